/*
 * Builds and drives a Swing panel for running a plate read, with pre-read, post-read, Stop,
 * Connect/Disconnect and Open/Close buttons, a status line, a time-remaining line and a titled box
 * of pre and post stamps. CreateUI must run before any call that touches a component, because
 * every button and label field is null until it does. All five buttons report to the one listener
 * given to the constructor. The Clicked methods show yes/no dialogs and return the JOptionPane
 * answer for the caller to act on.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PlateRead extends SDSJPanel {

	private JButton preRead;
	private JButton postRead;
	private JButton stopButton;
	private JButton disconnectButton;
	private JButton opencloseButton;
	/**
	 * CreateUI casts this to ActionListener for every button, so an object that does not implement
	 * that interface makes CreateUI throw ClassCastException.
	 */
	private EventListener m_eventListener;	
	private boolean	bPostReadOnly = true;
	private boolean bPostReadOnlyEnable = true;
		
	public JLabel statusText;
	public JLabel timeRemaining;
	public JLabel timeRemainingField;
	public JLabel sample;
	public JLabel ambient;
	public JLabel cover;
	public JLabel block;
	public JLabel pre;
	public JLabel post;
	
		
	/**
	 * Only stores the listener and sets up help; no components exist yet, so CreateUI must follow
	 * before the panel is shown or any enable or set method is called.
	 */
	public PlateRead( EventListener el ) {
		this.setHelpMargin(2, 2);
		this.setHelpIndex(SDSHelpConstants.cPlateReadRunHelp);
		this.setHelpOn(true);
		m_eventListener = el;
	}

	public void setPostReadOnly( boolean bPostOnly ) {
		bPostReadOnly = bPostOnly;
	}

	public void setPostReadEnabled( boolean bPostOnly ) {
		bPostReadOnlyEnable = bPostOnly;
	}
	
	/**
	 * enablePreRead, enablePostRead, setEnableStop and setEnableOpenClose act on buttons made in
	 * CreateUI and throw NullPointerException if called before it; unlike the disconnect-button
	 * methods they have no null check.
	 */
	public void enablePreRead( boolean val ) {
		preRead.setEnabled(val);
	}

	public void enablePostRead( boolean val ) {
		postRead.setEnabled(val);
	}

	public void setEnableStop( boolean val ) {
		stopButton.setEnabled(val);
	}
	
	public void setEnableOpenClose( boolean val ) { 
		opencloseButton.setEnabled(val);
	}
	
   /**
    * Adds four rows to this panel in order: the button row, the status and time-remaining row, the
    * titled Pre/Post box and an empty 410x40 row; bConnected picks the first caption of the
    * connect button.
    */
   public void CreateUI (boolean bEnableStart, boolean bConnected) {

		JPanel zeroThird = new JPanel();				
		zeroThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
		zeroThird.setSize(480,76);
		zeroThird.setPreferredSize(new Dimension(480,76));
		
		// At 104 pixels wide with no horizontal gap only one 99-pixel button fits per row, so Pre
		// Read and Post Read stack: the first sits at y=5, the second at 5+27+5 = 37 and ends at
		// 64, inside the 67-pixel height.
		JPanel prepostRunPanel = new JPanel();		
		prepostRunPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		prepostRunPanel.setSize(104,67);
		prepostRunPanel.setPreferredSize(new Dimension(104, 67));
		
		preRead = new JButton(RTConst.PLATEREAD_PREREAD);		
		preRead.addActionListener((ActionListener) m_eventListener);
		preRead.setSize(99,27);
		preRead.setPreferredSize(new Dimension(99, 27));
				
		postRead = new JButton(RTConst.PLATEREAD_POSTREAD);
		postRead.addActionListener((ActionListener) m_eventListener);
		postRead.setSize(99,27);
		postRead.setPreferredSize(new Dimension(99, 27));
		
		prepostRunPanel.add(preRead);
		prepostRunPanel.add(postRead);
			
		// Stop (59), Connect (99) and Open/Close (109) with 8-pixel gaps take 8+59+8+99+8+109+8 =
		// 299 pixels, so they share one row in the 339-pixel width; the 20-pixel vertical gap
		// drops them to y=20.
		JPanel otherButtonPanel =  new JPanel();
		otherButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 20));
		otherButtonPanel.setSize(339,67);
		otherButtonPanel.setPreferredSize(new Dimension(339, 67));
		
		stopButton = new JButton(RTConst.STOP);		
		stopButton.addActionListener((ActionListener) m_eventListener);
		stopButton.setSize(59,27);
		stopButton.setPreferredSize(new Dimension(59, 27));
		
		disconnectButton = new JButton(RTConst.DISCONNECT);		
		disconnectButton.addActionListener((ActionListener) m_eventListener);
		disconnectButton.setSize(99,27);
		disconnectButton.setPreferredSize(new Dimension(99, 27));
		disconnectButton.setText(bConnected ? RTConst.DISCONNECT : RTConst.CONNECT);
		
		opencloseButton = new JButton(RTConst.OPENCLOSE);		
		opencloseButton.addActionListener((ActionListener) m_eventListener);
		opencloseButton.setSize(109,27);
		opencloseButton.setPreferredSize(new Dimension(109, 27));
		
		otherButtonPanel.add(stopButton);
		otherButtonPanel.add(disconnectButton);		
		otherButtonPanel.add(opencloseButton);
		
		// 104 + 339 = 443 pixels fits the 480-pixel row with no gap, so both button groups sit
		// side by side.
		zeroThird.add(prepostRunPanel);
		zeroThird.add(otherButtonPanel);
		
		JPanel topThird = new JPanel();
		topThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		topThird.setSize(330,52);
		topThird.setPreferredSize(new Dimension(330, 52));
				
		JPanel TextPanel = new JPanel();
		TextPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 4));
		TextPanel.setSize(310,24);
		TextPanel.setPreferredSize(new Dimension(310, 24));
		TextPanel.add(new JLabel(RTConst.INSTRUMENT_STATUS));
		
		JPanel TextField = new JPanel();
		TextField.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 4));
		TextField.setSize(310,24);
		TextField.setPreferredSize(new Dimension(310, 24));
		timeRemainingField = new JLabel(RTConst.INSTRUMENT_TIMEREM);
		TextField.add(timeRemainingField);
		
		statusText = new JLabel("Disconnected");
		TextPanel.add(statusText);
		
		timeRemaining = new JLabel();
		TextField.add(timeRemaining);
		TextField.add(timeRemaining);
		
		topThird.add(TextPanel);
		topThird.add(TextField);
				
		JPanel botThird = new JPanel();
		botThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		botThird.setSize(300,80);
		botThird.setPreferredSize(new Dimension(300,80));
		
		// create the titled border
		TitledBorder bord = new TitledBorder(BorderFactory.createEtchedBorder(),RTConst.QUEUE_DATACOLLECT);
	    bord.setTitlePosition(TitledBorder.TOP);
	    botThird.setBorder(bord);
		
		JPanel TextbtmPanel = new JPanel();
		TextbtmPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
		TextbtmPanel.setSize(35,45);
		TextbtmPanel.setPreferredSize(new Dimension(35, 45));
		
		TextbtmPanel.add(new JLabel("   Pre:"));
		TextbtmPanel.add(new JLabel("   Post:"));
		
		JPanel TextbtmField = new JPanel();
		TextbtmField.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 4));
		TextbtmField.setSize(225,45);
		TextbtmField.setPreferredSize(new Dimension(225,45));		
		pre = new JLabel();
		pre.setSize(225, 17);
		pre.setPreferredSize(new Dimension(225, 17));
		TextbtmField.add(pre);
		post = new JLabel();
		post.setSize(225, 16);
		post.setPreferredSize(new Dimension(225, 16));
		TextbtmField.add(post);
		
		botThird.add(TextbtmPanel);
		botThird.add(TextbtmField);
		
		JPanel bottomMost = new JPanel();
		bottomMost.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 6));
		bottomMost.setSize(410,40);
		bottomMost.setPreferredSize(new Dimension(410,40));
		
		add(zeroThird);
		add(topThird);
		add(botThird);
		add(bottomMost);
		
	}

	
	/**
	 * Each setter here updates one label and needs that label to exist, so it must run after
	 * CreateUI.
	 */
	public void setStatus(String data) {
		String val = statusText.getText();
		if ( val != data ) statusText.setText(data);
	}

	public void settimeRemaining(String data) {
		String val =  timeRemaining.getText();
		if ( val != data ) timeRemaining.setText(data);
	}
	
	public void setSample(String data) {
		String val = sample.getText();
		if ( val != data ) sample.setText(data);
	}
	
	public void setAmbient(String data) {
		String val = ambient.getText();
		if ( val != data ) ambient.setText(data);
	}
	
	public void setCover(String data) {
		String val = cover.getText();
		if ( val != data ) cover.setText(data);
	}
	
	public void setBlock(String data) {
		String val = block.getText();
		if ( val != data ) block.setText(data);
	}
	
	public void setPre(String data) {
		String val = pre.getText();
		if ( val != data ) pre.setText(data);
	}	
	
	public void setPost(String data) {
		String val = post.getText();
		if ( val != data ) post.setText(data);

	}	
		
	/**
	 * Handles a click on the pre-read button. With bToStop true: if szData is not null the user
	 * must confirm overwriting data, and No returns at once with the caption unchanged; otherwise
	 * the caption becomes Stop. With szData null no dialog appears, the caption still becomes Stop
	 * and NO_OPTION is returned. With bToStop false it asks whether to stop the run, and Yes
	 * restores the Pre Read caption.
	 */
	public int PreReadClicked(boolean bToStop, String szData) {

		 	int rc = JOptionPane.NO_OPTION;
		 	if(bToStop)
			{
				if( szData != null )
				{
					rc = JOptionPane.showConfirmDialog(SDSMain.getInstance(), RTConst.DATA_EXISTS_SC, 
													   			   SDSMain.getApplicationNameAndVersion(),
														           JOptionPane.YES_NO_OPTION);  	
					if(rc == JOptionPane.NO_OPTION)
						return rc;
				}							
				preRead.setText(RTConst.STOP);
			}
			else
			{
				rc = JOptionPane.showConfirmDialog(this, RTConst.STOP_PLATEREAD,
										   			  	 SDSMain.getApplicationNameAndVersion(),
														 JOptionPane.YES_NO_OPTION);
				if(rc == JOptionPane.YES_OPTION)
					preRead.setText(RTConst.PLATEREAD_PREREAD);
			}	
			return rc;		
	}
	
	public void readDataClicked() {
		
	}
	
	/**
	 * Same choice as PreReadClicked for the post-read button, but it never changes a caption: with
	 * bToStop true and bPostReadData set it asks about overwriting pre data and returns the
	 * answer, with bToStop true and no data it returns NO_OPTION without a dialog, and with
	 * bToStop false it asks whether to stop the run.
	 */
	public int PostReadClicked(boolean bToStop, boolean bPostReadData) {
		 	
		 	int rc = JOptionPane.NO_OPTION;
		 	if(bToStop)
			{
				if (bPostReadData)
				{											
					rc = JOptionPane.showConfirmDialog(this,RTConst.PRDATA_EXISTS_SC, 
													   		SDSMain.getApplicationNameAndVersion(),
														    JOptionPane.YES_NO_OPTION);  	
					if(rc == JOptionPane.NO_OPTION)
						return rc;				
				}							
			}
			else
			{
				rc = JOptionPane.showConfirmDialog(this,RTConst.STOP_PLATEREAD,
									   	   	   	 SDSMain.getApplicationNameAndVersion(),
													 JOptionPane.YES_NO_OPTION);
			}
			
			return rc;
	}
	
	/**
	 * The null check lets this run before CreateUI with no effect; the caption rule matches the
	 * one used when the button is built.
	 */
	public void setConnected(boolean bConnected) {
		if (disconnectButton != null)
			disconnectButton.setText(bConnected ? RTConst.DISCONNECT : RTConst.CONNECT);
	}
	
	public void setStartButtonEnabled(boolean flag) {
	}

	public void setDisconnectBtnEnabled(boolean bEnabled) {
		if (disconnectButton != null)
			disconnectButton.setEnabled(bEnabled);
	}
	
	/**
	 * Returns false before CreateUI, when no button exists yet.
	 */
	public boolean getDisconnectBtnEnabled() {
		if (disconnectButton != null)
			return disconnectButton.isEnabled();
		else
			return false;
	}
	
}
