/*
 * Builds a queue-control panel with a Send To Queue button, a post-read-only checkbox and two
 * read-only Pre/Post stamp fields, and shows yes/no prompts before a plate is resent. The
 * real-time and post-read flags given to the constructor decide, in CreateUI, how the checkbox
 * starts and whether the stamp box is greyed. CreateUI must run before the setters or
 * ToggleButton, since the button and checkbox are null until then.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class QueuePanel extends SDSJPanel
{
	/**
	 * Display-only stamp fields: CreateUI disables them but keeps black text on a grey background.
	 */
	JTextField pre;
	JTextField post;
	private JButton sendQueue;
	JCheckBox postReadOnly;
	EventListener listener;
	boolean mbRealTime;
    boolean mbPostRead;
    
    /**
     * Leaves listener null, so a later CreateUI throws IllegalStateException; only the second
     * constructor can be followed by a working CreateUI.
     */
    public QueuePanel() {
    	this.setHelpMargin(2, 2);
		this.setHelpIndex(SDSHelpConstants.cQueueControls);
		this.setHelpOn(true);	
    }

    /**
     * theListener must implement ActionListener, because CreateUI casts it to wire the send
     * button.
     */
    public QueuePanel(String name, EventListener theListener, boolean bRealTime, 
    				  boolean postRead) 
    { 
    	this.setHelpMargin(2, 2);
		this.setHelpIndex(SDSHelpConstants.cQueueControls);
		this.setHelpOn(true);				
    	mbRealTime = bRealTime;
        listener = theListener;
        mbPostRead = postRead;
    }

    /**
     * In real-time mode the box is always cleared; otherwise it takes val. In both modes it is
     * disabled when val is true and enabled when false, so a real-time panel can end up enabled
     * and unchecked.
     */
    public void setPostReadOnly (boolean val)
    {
    	if (mbRealTime)
    		postReadOnly.setSelected(false);
        else
        	postReadOnly.setSelected(val);
        
    	if(val)
    		postReadOnly.setEnabled(false);
    	else
    		postReadOnly.setEnabled(true);
    }
    
    /**
     * Sets only the check state, leaving the enabled state and the real-time rule aside.
     */
    public void setPostReadOnlyState(boolean val)
    {    	
    	postReadOnly.setSelected(val);
    }
        
    public void CreateUI() throws IllegalStateException {
    	
        if (listener == null)
            throw new IllegalStateException();
        
        JPanel zeroThird = new JPanel();
        zeroThird.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));
        zeroThird.setSize(270, 40);
        zeroThird.setPreferredSize(new Dimension(270, 40));

        sendQueue = new JButton(RTConst.QUEUE_SEND);

        sendQueue.addActionListener((ActionListener) listener);
        sendQueue.setSize(129, 27);
        sendQueue.setPreferredSize(new Dimension(129, 27));

        zeroThird.add(sendQueue);

        JPanel plates = new JPanel();
        plates.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 9));
        plates.setSize(330, 38);
        plates.setPreferredSize(new Dimension(330, 38));

        postReadOnly = new JCheckBox("Collect post-read data only");

        // Three start states: real-time gives disabled and unchecked, post-read without real-time
        // gives disabled and checked, and neither leaves the box enabled and unchecked as created.
        if (mbRealTime)
        {
            postReadOnly.setEnabled(false);
            postReadOnly.setSelected(false);
        }

        if (mbPostRead && !mbRealTime)
        {
            postReadOnly.setEnabled(false);
            postReadOnly.setSelected(true);
        }
        
        plates.add(postReadOnly);

        JPanel botThird = new JPanel();
        botThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        botThird.setSize(300, 100);
        botThird.setPreferredSize(new Dimension(300, 100));
        // create the titled border
        TitledBorder bord = new TitledBorder(BorderFactory.createEtchedBorder(), RTConst.QUEUE_DATACOLLECT);
        bord.setTitlePosition(TitledBorder.TOP);
        botThird.setBorder(bord);

        JPanel TextbtmPanel = new JPanel();
        TextbtmPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
        TextbtmPanel.setSize(35, 70);
        TextbtmPanel.setPreferredSize(new Dimension(35, 70));
        JLabel preLabel;
        TextbtmPanel.add(preLabel = new JLabel("   Pre:"));
        JLabel postLabel;
        TextbtmPanel.add( postLabel = new JLabel("   Post:"));
           
        JPanel TextbtmField = new JPanel();
        TextbtmField.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
        TextbtmField.setSize(174, 70 );
        TextbtmField.setPreferredSize(new Dimension(175, 70));

        pre = new JTextField(13);
        TextbtmField.add(pre);
        pre.setEnabled(false);
        pre.setDisabledTextColor(Color.black);
        pre.setBackground(Color.lightGray);
        
        post = new JTextField(13);
        TextbtmField.add(post);
        post.setEnabled(false);
        post.setDisabledTextColor(Color.black);
        post.setBackground(Color.lightGray);
        
        // In real-time mode the stamp labels, panels and border title are greyed; the text fields
        // are already disabled in every mode.
        if (mbRealTime)
        {
            TextbtmPanel.setEnabled(false);
            botThird.setEnabled(false);
            preLabel.setEnabled(false);
            postLabel.setEnabled(false);
            bord.setTitleColor(Color.gray);
        }

        botThird.add(TextbtmPanel);
        botThird.add(TextbtmField);

        JPanel bottomMost = new JPanel();
        bottomMost.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 6));
        bottomMost.setSize(410, 40);
        bottomMost.setPreferredSize(new Dimension(410, 40));

        add(zeroThird);
        add(plates);
        add(botThird);
        add(bottomMost);
    }
     
   
    /**
     * Shows the prompt for the given message type and disables the send button when it is
     * accepted. Types 1 and 3 return the JOptionPane answer, with Yes disabling the button; any
     * type outside 1 to 3 disables the button with no prompt and returns NO_OPTION.
     */
    public int ToggleButton(short wAlertMessage)
    {
    	
    	int rc = JOptionPane.NO_OPTION;
    	switch(wAlertMessage)
		{
			case RTConst.PRE_DATA_EXISTS:
				rc = JOptionPane.showConfirmDialog(SDSMain.getInstance(), RTConst.PRE_DATA_Q,
										 		   SDSMain.getApplicationNameAndVersion(), 												           
												   JOptionPane.YES_NO_OPTION);
				if(rc == JOptionPane.YES_OPTION)
					sendQueue.setEnabled(false);
			break;
			
			case RTConst.PRE_POST_DATA_EXISTS:
				CheckBoxMsgBox cbg=new CheckBoxMsgBox(SDSMain.getApplicationNameAndVersion(), RTConst.PREPOST_DATA_Q);
			
				// combine the dialog answer with the overwrite pre/post flags
				rc=cbg.retValue*(1+cbg.overWritePre+2*cbg.overWritePost);
				
				// Here rc is not a JOptionPane code: for example retValue 1 with overWritePre 1
				// and overWritePost 0 gives 1*(1+1+0) = 2, while retValue 0 gives 0 whatever the
				// flags, so only a positive result disables the button.
				if(rc>0)
					sendQueue.setEnabled(false);
				
			break;
			case RTConst.REALTIME_DATA_EXISTS:
				rc = JOptionPane.showConfirmDialog(SDSMain.getInstance(), RTConst.REALTIME_EXISTS,
		  								           SDSMain.getApplicationNameAndVersion(),
		  								 		   JOptionPane.YES_NO_OPTION);
				if(rc == JOptionPane.YES_OPTION)
					sendQueue.setEnabled(false);
			break;
			default:
				sendQueue.setEnabled(false);
			break;
			}
		
		return rc;
    }    

    /**
     * Needs CreateUI first; sendQueue is null until then.
     */
    public void setEnableSendToQueue( boolean bFlag )
   {
	   sendQueue.setEnabled(bFlag);	   	   
   }	      
}
