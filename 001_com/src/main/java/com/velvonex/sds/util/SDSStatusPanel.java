package com.velvonex.sds.util;

import com.velvonex.sds.tools.IProgress;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * SDSStatusPanel is a status bar that displays a detail message,
 * a progress bar and a connection message.
 * 
 * This class is designed to be a singleton.
 */
public class SDSStatusPanel extends JPanel implements IProgress
{
	
    /** 
     * Report Text Field 
     */
    static SDSLabel lbDetailMsg;
    
    /** 
     * Connection Message Field 
     */
    static SDSLabel lbConnMsg;
    
    /**
     * The static fields are shared by every instance. The static setters dereference labels
     * created in the constructor, so getInstance must run before them.
     */
    static JPanel connPanel;
    static JPanel m_Panel;
    static SDSStatusPanel statusPanel;  // For singleton implementation
    
    Font ft;
    
    private JProgressBar mPBar = null;
    
    private volatile boolean mCancelRequested = false;
        
    private JPanel progressPanel;
    
    private JButton btnCancel;
	/**
     * An extended JLabel class which sets the default font.
     *
     */
    class SDSLabel extends JLabel
	{
        private void custom()
        {
            // Each SDSLabel overwrites the outer ft. The constructor always builds two labels, so
            // ft is set before the cancel button uses it.
            ft = new Font("Arial", Font.PLAIN, 10);
            setFont(ft);
        }
    
        SDSLabel()
        {
            custom();
        }
        
        SDSLabel( String s )
        {
            super( s );
            custom();
        }
    }

    /**
     * Default constructor
     */
    protected SDSStatusPanel()
    {
        // Every constructor call rebinds the static labels, including calls from subclasses.
        lbDetailMsg = new SDSLabel("Ready");
        lbConnMsg = new SDSLabel("Online");
        connPanel = new JPanel();
        drawComponents();
    }
    
    /**
     * Implementation of the Singleton for this status bar
     */
    static public SDSStatusPanel getInstance()
    {
        if( statusPanel == null )
        {
            statusPanel = new SDSStatusPanel();
        }
        return statusPanel; 
    }
    
	/**
     * Sets the layout an adds the components.
     */
    protected void drawComponents()
	{
		lbDetailMsg.setHorizontalAlignment(SwingConstants.LEFT);
		lbDetailMsg.setHorizontalTextPosition(SwingConstants.LEFT);
		
               
        setBorder( new BevelBorder(BevelBorder.LOWERED) );
        setLayout(new GridLayout(1,3));
        connPanel.setBorder( new BevelBorder(BevelBorder.LOWERED) );
        connPanel.setLayout(new GridLayout(1,1));
        connPanel.add(lbConnMsg);
        add(lbDetailMsg);

		//Add progress bar    
		progressPanel = new JPanel(new GridBagLayout());
        
		GridBagConstraints cg = new GridBagConstraints();

        mPBar = new JProgressBar();

		// These constraints fill out the horizontal space

		cg.gridx = GridBagConstraints.RELATIVE;
		cg.gridy = 0;
		cg.weightx = 1;
        cg.gridy = -15;
		cg.fill = GridBagConstraints.HORIZONTAL;
		progressPanel.add(mPBar, cg);
        
        cg.insets=new Insets(3,5,3,50);
        cg.weightx=0;
       
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        
        // only on Windows NT other than version 4.0
        if ( ((osName.equals("Windows NT")) && (osVersion.equals("4.0")) != true) )
        {
            btnCancel = new JButton("Cancel" );
            btnCancel.setFont(ft);
            btnCancel.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancel();
                    }
                });
                progressPanel.add(btnCancel, cg);
        }
        
		add(progressPanel);
        // Progress stays hidden until setProgressBounds starts a run.
        progressPanel.setVisible( false );

        m_Panel = new JPanel(new FlowLayout( FlowLayout.RIGHT ));
        m_Panel.add(connPanel);
        add(m_Panel);
    }
        
	/**
     * This method sets the text of the detail message to blank.
     */
    public static void clear()
	{
        setDetailMsg("");
    }
    
	/**
     * This method sets the detail message string of the status
     * bar to input text.
	 *
	 * @param text - New text for report label.
     */
 	public static void setDetailMsg(String text)
    {
        lbDetailMsg.setText( text );
    }
    
	/**
     * This method sets the icon and text for the connection label
     */
    public static void setConnMsg( Icon icon, String text )
    {
        lbConnMsg.setIcon( icon );
        lbConnMsg.setText( text );
    }
    
	/**
     * This method sets the connection message string of the status
     * bar to input text.
	 *
	 * @param text - New text for connection label.
     */
 	public static void setConnMsg(String text)
    {
        lbConnMsg.setText( text );
    }
    
	public void setProgressNote(String inMessage)
	{
		lbDetailMsg.setText(inMessage);
	}
    
	public void setProgressBounds(int min, int max)
	{
		if (mPBar!=null)
		{	
			progressPanel.setVisible(true);
            // A new run clears any cancel request left from the previous one.
            mCancelRequested = false;
            
			mPBar.setMinimum(min);
			mPBar.setMaximum(max);
		}
	}
               	        
	public void setProgressValue(int inValue)
	{
        if (mPBar != null)
        {
            mPBar.setValue(inValue);
        }
	}
    public boolean isProgressCancelled()
    {
        return mCancelRequested;
    }
    
    public void cancel()
    {
        // Only sets a flag. The running task must poll isProgressCancelled to stop.
        mCancelRequested = true;
    }
          	
	public void cleanup()
	{
		// mPBar is always created in drawComponents, so it is non-null here.
		mPBar.setValue(0);
		lbDetailMsg.setText("");
        enableCancelButton();
        progressPanel.setVisible(false);
	}
    
    public void disableCancelButton()
	{
		if ((mPBar != null) && (btnCancel!=null))
        {
            btnCancel.setEnabled(false);
        }
	}
    
    public void enableCancelButton()
	{
		if ((mPBar != null) && (btnCancel!=null))
        {
            btnCancel.setEnabled(true);
        }        
	}
    
    public void removeConnectionPanel()
	{
        remove(m_Panel);
        // Fills the cell freed in the 1x3 grid with a 22-pixel vertical strut.
        add(Box.createVerticalStrut(22));
    }    
}//class SDSStatusPanel
