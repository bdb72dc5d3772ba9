/*
 * Hosts a two-tab pane whose first tab is either a RealTimePanel or a PlateRead panel, chosen by
 * the run mode given at construction, and whose second tab is a QueuePanel. Outside callers push
 * status text and button states through setters. Each setter looks up tab 0, checks its type and
 * forwards the call, and does nothing until DisplayPanel has built the tabs, so construction must
 * be followed by DisplayPanel. Button clicks from the child panels come back to actionPerformed as
 * command strings, which record the current run action and route the work to the IAcquireData
 * handler. While a firmware download dialog exists, status and remaining-count updates go to that
 * dialog instead of the tabs.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.model.IAcquireData;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

/**
 * RTStatus displays the run status and queue tabs
 *
 */

public class RTStatus extends JPanel implements ActionListener {

	
	//Run action types
	public static final int  PRE_READ_ACTION = 0;
	public static final int  POST_READ_ACTION = 1;
	/**
	 * Stored by the Start command; Pre Read, Post Read and Send To Queue store the other two
	 * values, and getCurrentRunAction reads the stored value back.
	 */
	public static final int  REAL_TIME_ACTION = 2;
	
	
	/**
	 * One label shared by every instance and dialog, shown only while the status text equals
	 * "Programming Flash" in any letter case. Because a Swing component has one parent, each new
	 * FirmwareStatusDlg that adds it takes it out of any earlier dialog.
	 */
	private static final JLabel LABEL_DOWNLOADMSG = new JLabel("This operation will take approximately 10 minutes...");

	/**
	 * Create the real-time panel
	 *
	 */
    public RTStatus() {
		// Sets the layout and the fixed 430 by 40 size before any tabs exist; DisplayPanel later
		// fills the center.
		super();
		bBoldedTitle = true;
		setLayout(new BorderLayout());
		this.setSize(430, 40);
		this.setPreferredSize(new Dimension(430, 40));

  	// Opens a modal DwellTimeDlg centered on the main window; setVisible blocks until that dialog
  	// closes.
  	final Action dwellAction;
    dwellAction = new AbstractAction("DwellTime")	{
    		public void actionPerformed(ActionEvent evt) {

    				DwellTimeDlg dlg = new DwellTimeDlg();
		    			SDSMain.centerInScreen(SDSMain.getInstance(), dlg);
		    			dlg.setVisible(true);

    			}
    }
;
    // Alt+T opens the dwell time dialog
    final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_T,
	        KeyEvent.ALT_MASK);
	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Alt+T work while focus is anywhere inside this
	// panel, including controls on either tab.
	this.registerKeyboardAction(dwellAction, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

	/**
	 * Create the real-time panel
	 * @param name user entered plate name
	 * @param dataRun data acquisition handler for the run
	 * @param bRealTime true for a real-time run, false for a plate read
	 */
	public RTStatus(String name, IAcquireData dataRun, boolean bRealTime) {
		// Chains to the no-argument constructor for layout and key binding, then stores the flags
		// that DisplayPanel passes on to CreateUI. Start and connected both begin false.
		this();
		miDataRun = dataRun;
		plateName = name;
		this.m_bEnableStart = false;
		this.m_bEnabledConnected = false;
		// Decides whether DisplayPanel builds a RealTimePanel or a PlateRead panel; nothing
		// changes it afterwards.
		mbRealTime = bRealTime;

	}
	
	private boolean mbDownloadFirmware = false;
	/**
	 * Uses the instrument-control message, as for startFirmwareDownload(true).
	 */
	public void startFirmwareDownload() {
		startFirmwareDownload(true);
	}
	/**
	 * Shows the dialog on a new thread because the dialog is modal and displayDlg blocks until it
	 * is disposed. mDlg is assigned before that thread starts, so status calls go to the dialog at
	 * once.
	 */
	public void startFirmwareDownload(final boolean bInstrument) {
		// A second call while a dialog is open only changes its status text and resets the packets
		// label; it never creates a second dialog.
		if (mDlg == null) {
			final FirmwareStatusDlg dlg = new FirmwareStatusDlg(SDSMain.getInstance());
			dlg.statusValue.setText(bInstrument ? "Downloading Instrument Control Firmware" : "Downloading Thermal Cycler Firmware");
			mDlg = dlg;
			Thread firmwareDwldThread = new Thread() {
				@Override
				public void run() {
					// If endFirmwareDownload ran before this thread started, mDlg no longer refers
					// to this dialog and it is never shown.
					if (mDlg == dlg)
						dlg.displayDlg();
					// Reached only after displayDlg returns, that is, once the modal dialog has
					// been closed.
					System.out.println("finished dialog");
				}
			};
			firmwareDwldThread.start();
		} else {
			mDlg.statusValue.setText(bInstrument ? "Downloading Instrument Controller Firmware" : "Downloading Thermal Cycler Firmware");
			mDlg.packetsRemainingField.setText("Packets Remaining:");
		}
	}
	/**
	 * Disposing the modal dialog returns displayDlg on the download thread. Clearing mDlg sends
	 * later status calls back to the tabs and lets the next startFirmwareDownload build a fresh
	 * dialog.
	 */
	public void endFirmwareDownload(){
		if (mDlg != null)
			mDlg.dispose();
		mDlg = null;
	}
	
	/**
	 * The flag is stored inverted, so a later DisplayPanel hands the post-read-only state to the
	 * QueuePanel; if the tabs already exist they are updated directly.
	 */
	public void setPreAndPostPlateRead(boolean preandpostRun){
		mbPostReadOnly = !preandpostRun;
        if (realtimeDisplay != null)
  	  	{
        	PlateRead prPanel;
      	    // Tab 0 is cast to PlateRead without a type check, so this path expects a plate-read
      	    // run; in real-time mode the cast throws ClassCastException.
      	    prPanel = (PlateRead)realtimeDisplay.getComponentAt(0);
      	    prPanel.setPostReadOnly(!preandpostRun);
  	  	    // The pre-read button is enabled only while the stored connected flag is true.
  	  	    if (m_bEnabledConnected == true)
  	  	    	prPanel.enablePreRead(preandpostRun);
      	    QueuePanel qPanel =  (QueuePanel)realtimeDisplay.getComponentAt(1);
      	    if(qPanel != null)
      	    		qPanel.setPostReadOnly(!preandpostRun);
  	  	} 
	}
	
	/**
	 * Only a RealTimePanel has a modal window to clear; a plate-read panel is left alone.
	 */
	public void clearAllModalWindows(){
		
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel prPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if (prPanel instanceof RealTimePanel)
			{
				RealTimePanel displayPanel = (RealTimePanel)prPanel;
			    displayPanel.clearModalWindow();
			}
		}	
	}

	public String getPlateName(){ return plateName; }

	public void setPlateName(String val){ plateName = val;}
	
	/**
	 * Stores the flag first, so a call made before DisplayPanel still reaches the panel through
	 * CreateUI; after that it forwards to whichever panel type tab 0 holds.
	 */
	public void setEnableStartButton(boolean val)
	{
		m_bEnableStart = val;
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.setStartButtonEnabled(val);
  	  	    }
  	  	    else if (displayPanel instanceof PlateRead){
  	  	    	PlateRead plateRead = (PlateRead) displayPanel;
  	  	    	plateRead.setStartButtonEnabled(val);
  	  	    }	
  	  	}
	}
	
	/**
	 * Follows the same store-then-forward pattern as setEnableStartButton. The stored value is
	 * also what setPreAndPostPlateRead checks before enabling pre-read.
	 */
	public void setConnected(boolean val)
	{
		m_bEnabledConnected = val;
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.setConnected(val);
  	  	    }
	  	  	else if (displayPanel instanceof PlateRead){
	  	  	    PlateRead plateRead = (PlateRead) displayPanel;
	  	  	    plateRead.setConnected(val);
	  	  	}
  	  	}
	}
	
	public boolean getConnected(){ return m_bEnabledConnected; }
	
	/**
	 * Nothing is stored here, so a call made before DisplayPanel is lost.
	 */
	public void setDisconnectBtnEnabled(boolean val)
	{
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.setDisconnectBtnEnabled(val);
  	  	    }
	  	  	else if (displayPanel instanceof PlateRead){
	  	  		PlateRead plateRead = (PlateRead) displayPanel;
	  	  	    plateRead.setDisconnectBtnEnabled(val);
	  	  	}
  	  	}
	}
	
	/**
	 * Returns 0 (PRE_READ_ACTION) until actionPerformed has set another value.
	 */
	public int getCurrentRunAction()
	{
		return miCurrentRunAction;
	}
	
	public void setQueuePostReadOnly(boolean b)
	{
		// realtimeDisplay is not checked for null, so call this only after DisplayPanel.
		QueuePanel qPanel =  (QueuePanel)realtimeDisplay.getComponentAt(1);
		if(qPanel !=null){
			qPanel.setPostReadOnlyState(b);
		}
	}
	
	/**
	 * Used by the Start branch of actionPerformed; tab 0 must be a RealTimePanel for the cast.
	 */
	public void startClicked() {
		if (realtimeDisplay != null)
  	  	{
  	  	    RealTimePanel displayPanel = (RealTimePanel)realtimeDisplay.getComponentAt(0);
   	  	    displayPanel.startClicked();
  	  	}
	}
	
	/**
	 * Used by both the Pre Read and Post Read branches; tab 0 must be a PlateRead panel.
	 */
	public void plateReadClicked() {
		if (realtimeDisplay != null)
  	  	{
  	  	    PlateRead displayPanel = (PlateRead)realtimeDisplay.getComponentAt(0);
   	  	    displayPanel.readDataClicked();
  	  	}
	}

	/**
	 * Real-time mode only; tab 0 is cast to RealTimePanel.
	 */
	public void runCompleted(boolean bStartButtonEnabled) {
		if (realtimeDisplay != null)
  	  	{
  	  	    RealTimePanel displayPanel = (RealTimePanel)realtimeDisplay.getComponentAt(0);
   	  	    displayPanel.runCompleted(bStartButtonEnabled);
  	  	}
	}
	
	public void plateCompleted(boolean flag){
	}

	/**
	 * Turns off every instrument control. A plate-read panel also loses its pre-read and post-read
	 * buttons, and any tab-0 panel that is not a RealTimePanel is treated as PlateRead.
	 */
	public void disableInstrumentButtons(){
		if (realtimeDisplay != null)
  	  	{
  	  	    JPanel  aPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (aPanel instanceof RealTimePanel)
  	  	    {
  	  	    	RealTimePanel displayPanel = (RealTimePanel)aPanel;
  	  	    	displayPanel.setEnableStop(false);
  	  	    	displayPanel.setStartButtonEnabled(false);
  	  	    	displayPanel.setDisconnectBtnEnabled(false);
  	  	    	displayPanel.setEnableOpenClose(false);
  	  	    }
   	  	    else
  	  	    {
  	  	    	PlateRead displayPanel = (PlateRead)aPanel;
  	  	    	displayPanel.enablePostRead(false);
  	  	    	displayPanel.enablePreRead(false);
  	  	    	displayPanel.setEnableStop(false);
  	  	    	displayPanel.setDisconnectBtnEnabled(false);
  	  	    	displayPanel.setEnableOpenClose(false);
  	  	    }
  	  	}
	}

	/**
	 * Forwards to the queue tab at index 1.
	 */
	public void setEnableQueueButton(boolean val)
	{
		if (realtimeDisplay != null)
  	  	{
  	  	    QueuePanel qPanel =  (QueuePanel)realtimeDisplay.getComponentAt(1);  
  	  	    if(qPanel != null)
  	  	    		qPanel.setEnableSendToQueue(val);
  	  	}
	}
	
	/**
	 * Defaults to true when the tabs are not built, so Send To Queue before DisplayPanel would
	 * select POST_READ_ACTION.
	 */
	public boolean getQueuePostOnlyCheckbox() {
		boolean rc = true;
		if (realtimeDisplay != null)
  	  	{
  	  	    QueuePanel qPanel =  (QueuePanel)realtimeDisplay.getComponentAt(1);  
  	  	    if(qPanel != null)
  	  	    		rc = qPanel.postReadOnly.getModel().isSelected();
  	  	}
		return rc;
	}
	
	/**
	 * The result comes from the real-time panel. A plate-read panel only has its stop button
	 * disabled and true is returned, and true is also returned when no tabs exist.
	 */
	public boolean stopClicked(boolean bSilent) {
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	return realTimePanel.stopClicked(bSilent);
  	  	    }
	  	  	else if (displayPanel instanceof PlateRead){
	  	  		PlateRead plateRead = (PlateRead) displayPanel;
	  	  	    plateRead.setEnableStop(false);
	  	  	}
  	  	}
		return true;
	}

	// Status message set here
	public void setStatusText(String value) {
		// An open firmware dialog takes precedence, so tab 0 is not updated during a download.
		if (mDlg != null) {
			mDlg.statusValue.setText(value);
			// Showing the label grows the dialog's content; displayDlg has already packed the
			// dialog with the label visible, so room for it is reserved.
			if (value.equalsIgnoreCase("Programming Flash"))
				LABEL_DOWNLOADMSG.setVisible(true);
			else
				LABEL_DOWNLOADMSG.setVisible(false);
		}
		else
		if (realtimeDisplay != null)
	  	{
//	  		 Hopefully this Component is a real-time display panel
	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
	  	    if (displayPanel instanceof RealTimePanel){
	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
	  	    	realTimePanel.statusText.setText(value);
	  	    }
  	  	    else {
  	  	    	PlateRead plateRead = (PlateRead) displayPanel;
  	  	    	plateRead.statusText.setText(value);
  	  	    }
	  	}
	}

	
    /**
     * Modal dialog (the true passed to super), so setVisible blocks its caller until dispose.
     * DO_NOTHING_ON_CLOSE stops the window's close button, leaving endFirmwareDownload as the way
     * to close it. The grid has the shared message across row 0, Status and its value on row 1,
     * and the packets label and value on row 2.
     */
    class FirmwareStatusDlg extends JDialog {
		public JLabel statusValue;
		public JLabel packetsRemainingValue, packetsRemainingField;;


		/**
		 * Blocks the calling thread until the dialog is disposed, which is why
		 * startFirmwareDownload calls this on its own thread.
		 */
		void displayDlg() {
			// Size the dialog with the download message shown, then hide the message.
			LABEL_DOWNLOADMSG.setVisible(true);
			pack();
			LABEL_DOWNLOADMSG.setVisible(false);
			SDSMain.centerInScreen( SDSMain.getInstance(), this );
			this.setVisible(true);
		}
		
		FirmwareStatusDlg(Frame parentFrame) {
			super(parentFrame, SDSMain.getApplicationNameAndVersion(), true);
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			getContentPane().setLayout(new FlowLayout());

			this.setResizable(false);

			// Status Panel
			javax.swing.JPanel statusBevelPanel;
			Dimension fieldSize = new Dimension(150, 25);
			statusBevelPanel = new JPanel(new GridBagLayout());

			GridBagConstraints gbcDownloadMsg = new GridBagConstraints();
			gbcDownloadMsg.gridx = 0;
			gbcDownloadMsg.gridy = 0;
			gbcDownloadMsg.gridwidth = GridBagConstraints.REMAINDER;
			gbcDownloadMsg.insets = new java.awt.Insets(5, 0, 0, 0);
			// Adding the shared label here moves it out of any earlier dialog that held it.
			statusBevelPanel.add(LABEL_DOWNLOADMSG, gbcDownloadMsg);

			GridBagConstraints gbcDlg = new GridBagConstraints();
			gbcDlg.weightx = 1;
			gbcDlg.weighty = 1;
			gbcDlg.insets = new java.awt.Insets(10, 10, 0, 10);
			gbcDlg.fill = GridBagConstraints.BOTH;
			gbcDlg.gridy = 1;
			gbcDlg.gridx = 0;
			JLabel status = new JLabel("Status:");
			statusBevelPanel.add(status, gbcDlg);

			gbcDlg.fill = GridBagConstraints.HORIZONTAL;
			gbcDlg.weighty = 0;
			gbcDlg.gridx = 1;
			// The run of spaces gives the label an initial preferred width, so pack leaves room
			// for longer status messages.
			statusValue = new JLabel("                                       ");
			statusBevelPanel.add(statusValue, gbcDlg);


			gbcDlg.gridy = 2;
			gbcDlg.gridx = 0;

			gbcDlg.insets = new java.awt.Insets(0, 10, 10, 10);
			statusBevelPanel.add(packetsRemainingField = new JLabel("Packets Remaining:"), gbcDlg);
			gbcDlg.gridx = 1;
			gbcDlg.fill = GridBagConstraints.HORIZONTAL;
			gbcDlg.weighty = 0;
			packetsRemainingValue = new JLabel("                              ");
			statusBevelPanel.add(packetsRemainingValue, gbcDlg);

			getContentPane().add(statusBevelPanel);

		}

	}
    /**
     * Non-null means a download dialog exists. startFirmwareDownload sets it on the calling thread
     * and endFirmwareDownload clears it; every status setter checks it first.
     */
    private FirmwareStatusDlg mDlg;

	
	/**
	 * During a download the value becomes the packets-remaining count; otherwise it is the time
	 * remaining on tab 0.
	 */
	public void setTimeRemaining(String value) {
		if (mDlg != null) {
			mDlg.packetsRemainingValue.setText(value);
		}
		else
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.timeRemaining.setText(value);
  	  	    }
	  		else {
	  	    	PlateRead plateRead = (PlateRead) displayPanel;
	  	    	plateRead.timeRemaining.setText(value);
	  	    }
	  	}
	}


	
	/**
	 * Sets the caption beside the value that setTimeRemaining writes, in the dialog during a
	 * download or on tab 0 otherwise.
	 */
	public void setTimeRemainingField(String value) {
		if (mDlg != null) {
			mDlg.packetsRemainingField.setText(value);
		}
		else
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.timeRemainingField.setText(value);
  	  	    }
  	  	    else {
  	  	    	PlateRead plateRead = (PlateRead) displayPanel;
  	  	    	plateRead.timeRemainingField.setText(value);
  	  	    }
  	  	}
	}

	/**
	 * Real-time only; when tab 0 is a PlateRead panel, this call and the cover, block, stage,
	 * step, time, rep and state setters that follow do nothing.
	 */
	public void setSample(String value) {
				
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if (displayPanel instanceof RealTimePanel)
			{
				RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
			    realTimePanel.sample.setText(value); 
			}
		}		
	}

	public void setCover(String value) {
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if (displayPanel instanceof RealTimePanel)
			{
				RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
			    realTimePanel.cover.setText(value);
			}
		}			
	}

	public void setBlock(String value) {
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if (displayPanel instanceof RealTimePanel)
			{
				RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
			    realTimePanel.block.setText(value);
			 }
		}			
	}

	/**
	 * Plate-read only, as is setPreAcquisitionTime; a RealTimePanel ignores both.
	 */
	public void setPostAcquisitionTime(String value) {
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if(displayPanel instanceof PlateRead)
			{
				PlateRead plateRead = (PlateRead) displayPanel;
			    plateRead.post.setText(value);
			}
		}			
	}

	public void setPreAcquisitionTime(String value) {
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if(displayPanel instanceof PlateRead)
			{
				PlateRead plateRead = (PlateRead) displayPanel;
			    plateRead.pre.setText(value);
			}
		}			
	}

	public void setStage(String value) {
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.stage.setText(value);
  	  	    }
  	  	}			
	}
	
	public void setStep(String value) {
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.step.setText(value);
  	  	    }
  	  	}			
	}

	
	public void setTimeValue(String value) {
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.time.setText(value);
  	  	    }
  	  	}			
	}

	
	public void setRep(String value) {
		if (realtimeDisplay != null)
  	  	{
//  	  		 Hopefully this Component is a real-time display panel
  	  	    JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  	    if (displayPanel instanceof RealTimePanel){
  	  	    	RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
  	  	    	realTimePanel.rep.setText(value);
  	  	    }
  	  	}			
	}

	
	public void setState(String value) {
		if(realtimeDisplay != null)
		{
//			 Hopefully this Component is a real-time display panel
			JPanel displayPanel = (JPanel)realtimeDisplay.getComponentAt(0);
			if (displayPanel instanceof RealTimePanel)
			{
				RealTimePanel realTimePanel = (RealTimePanel) displayPanel;
			    realTimePanel.state.setText(value);
			}
		}			
	}
	
	
	/**
	 * No null check on realtimeDisplay. The int is narrowed to short, so values above 32767 wrap;
	 * for example, 40000 becomes -25536.
	 */
	public void ToggleQueueButton(int errormsg){
		QueuePanel displayPanel = (QueuePanel)realtimeDisplay.getComponentAt(1);
		displayPanel.ToggleButton((short)errormsg);
	}


	/**
	 * Create the run status tab and the queue tab.
	 */
	public void DisplayPanel() {	
	   		
		// Each call builds new panels and a new tab pane, so this is called once after
		// construction.
		JPanel aPanel;
		
		// mbRealTime, fixed at construction, picks the panel type for tab 0.
		if(mbRealTime)
				aPanel = new RealTimePanel(this);
		else
				aPanel = new PlateRead(this);
		aPanel.setLayout(new FlowLayout( FlowLayout.LEFT,10,0) );
		aPanel.setSize(450, 310);
		aPanel.setPreferredSize(new Dimension(420,310));
	
		// The queue panel takes mbPostReadOnly as left by the last setPreAndPostPlateRead before
		// this call.
		QueuePanel qPanel = new QueuePanel(plateName, this, mbRealTime, mbPostReadOnly);
		qPanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,0));
		qPanel.setSize(450, 270);
		qPanel.setPreferredSize(new Dimension(420,270));
		
		// The status thread may poll already; it sees the tabs once they are built.
		JTabbedPane tabs = new JTabbedPane();
		add(tabs, BorderLayout.CENTER);
		
		// CreateUI runs after addTab and receives the stored start and connected flags, so setter
		// calls made before DisplayPanel take effect here.
		if(mbRealTime){
			tabs.addTab("Real-Time", aPanel );
			((RealTimePanel)aPanel).CreateUI(m_bEnableStart, this.m_bEnabledConnected);
		}
		else
		{
			tabs.addTab("Plate Read", aPanel );
			((PlateRead)aPanel).CreateUI(m_bEnableStart, this.m_bEnabledConnected);
		}				
		tabs.addTab("Queue", qPanel );
		qPanel.CreateUI();
		realtimeDisplay = tabs;
		
		// queue tab is only enabled if autocontrol is installed
		realtimeDisplay.setEnabledAt(realtimeDisplay.indexOfComponent(qPanel), SDSMain.isAutoCtrlInstalled());

	}
	
	/**
	 * Listeners added here are notified only by fireActionEvent.
	 */
	public void addActionListener(ActionListener listener) {
		mListenerList.add(ActionListener.class, listener);
	}
	public void removeActionListener(ActionListener listener) {
		mListenerList.remove(ActionListener.class, listener);
	}

	/**
	 * EventListenerList stores class and listener pairs, so the loop steps back two at a time and
	 * notifies listeners in reverse order of registration. eventType becomes the event id, and the
	 * command string is empty.
	 */
	public void fireActionEvent(int eventType, ActionListener item,Object src) {
			Object listeners[] = mListenerList.getListenerList();
			ActionEvent event;
			event = new ActionEvent(src, eventType, "");
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == ActionListener.class) {
					    ((ActionListener) listeners[i + 1]).actionPerformed(event);
				  }
			  }
		  return;
	}
	
	
	
	/**
	 * Values 0, 1 and 2 pick a look and feel; any other value changes nothing but still returns
	 * true. False is returned when the class cannot be loaded, instantiated or accessed, or is
	 * unsupported on the platform.
	 */
	public boolean SetLookAndFeel(byte lf)
		{
			try
			{
				if(lf == 0)
				{
	//				select windows look and feel
					UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
					// UIManager's setting is global, but updateComponentTreeUI restyles only this
					// panel's component tree.
					SwingUtilities.updateComponentTreeUI( this );
				}
				else if(lf == 1)
				{
	//				select macintosh look and feel
					UIManager.setLookAndFeel( "javax.swing.plaf.mac.MacLookAndFeel" );
					SwingUtilities.updateComponentTreeUI( this );
				}
				else if(lf == 2)
				{
	//				select motif look and feel
					UIManager.setLookAndFeel( "com.sun.java.swing.plaf.motif.MotifLookAndFeel" );
					SwingUtilities.updateComponentTreeUI( this );
				}
				return true;
			}
			catch (IllegalAccessException ex)
			{
				return false;
			} 
			catch ( UnsupportedLookAndFeelException ex ) 
			{
				return false;
			}
			catch ( ClassNotFoundException ex ) 
			{
				return false;
			} 
			catch ( InstantiationException ex ) 
			{
				return false;
			}
		}
	
	/**
	 * Forwards to either panel type; a tab-0 panel that is not a RealTimePanel is treated as
	 * PlateRead, as in setEnableStop.
	 */
	public void setEnableOpenClose(boolean bFlag)
		{
			if (realtimeDisplay != null)
	  	  	{
	  	  	    
	  	  		JPanel aPanel = (JPanel)realtimeDisplay.getComponentAt(0);
	  	  		if (aPanel instanceof RealTimePanel)
	  	  	    {
	  	  			RealTimePanel displayPanel = (RealTimePanel)aPanel;
	  	  	    	displayPanel.setEnableOpenClose(bFlag);
	  	  	    }
	  	  		else
	  	  		{
	  	  			PlateRead displayPanel = (PlateRead)aPanel;
	  	  	    	displayPanel.setEnableOpenClose(bFlag);
	  	  		}
	  	  	}
		}
	
	public void setEnableStop(boolean bFlag)
	{
		if (realtimeDisplay != null)
  	  	{
  	  	    
  	  		JPanel aPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  		if (aPanel instanceof RealTimePanel)
  	  	    {
  	  	    	RealTimePanel displayPanel = (RealTimePanel)aPanel;
  	  	    	displayPanel.setEnableStop(bFlag);
  	  	    }
  	  		else
  	  		{
  	  	    	PlateRead displayPanel = (PlateRead)aPanel;
  	  	    	displayPanel.setEnableStop(bFlag);
  	  		}
  	  	}
	}
	
	
	/**
	 * Plate-read only, as is setEnablePostRead; a RealTimePanel ignores both.
	 */
	public void setEnablePreRead(boolean bFlag)
	{
		if (realtimeDisplay != null)
  	  	{
  	  	    
  	  		JPanel aPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  		if (aPanel instanceof PlateRead)
  	  	    {
  	  	    	PlateRead displayPanel = (PlateRead)aPanel;
  	  	    	displayPanel.enablePreRead(bFlag);
  	  	    }
	  	  	}
	}
	
	public void setEnablePostRead(boolean bFlag)
	{
		if (realtimeDisplay != null)
  	  	{
  	  	    
  	  		JPanel aPanel = (JPanel)realtimeDisplay.getComponentAt(0);
  	  		if (aPanel instanceof PlateRead)
  	  	    {
  	  	    	PlateRead displayPanel = (PlateRead)aPanel;
  	  	    	displayPanel.enablePostRead(bFlag);
  	  	    }
	  	  	}
	}
	
	
	/**
	 * actionPerformed is called when event generated from any
	 * component in the real-time panel
	 */
	public void actionPerformed(ActionEvent e) {
		
		// Commands are matched case-sensitively, except Send To Queue, which ignores letter case.
		String strCommand = e.getActionCommand();

		if (strCommand.equals("Start")) {
			// The run action is set before the handler is called, so getCurrentRunAction already
			// returns it there. A false result from preStartRun stops the sequence before the
			// panel is touched or the run starts.
			miCurrentRunAction = REAL_TIME_ACTION;
			if(!miDataRun.preStartRun(this))
				return;
			startClicked();
			miDataRun.startRun(this);
		}
		else if (strCommand.equals("Stop")) 
			miDataRun.abortRun(this);
		else if (strCommand.equals("Disconnect")) 
			miDataRun.disconnectClicked(this);
		else if (strCommand.equals("Connect")) 
			miDataRun.connectClicked(this);
		else if (strCommand.equalsIgnoreCase("Send To Queue")) 
		{
			// A checked post-read-only box gives POST_READ_ACTION and an unchecked box gives
			// PRE_READ_ACTION; without tabs the box counts as checked.
			if (getQueuePostOnlyCheckbox() == true)
				miCurrentRunAction = POST_READ_ACTION;
			else
				miCurrentRunAction = PRE_READ_ACTION;
			miDataRun.sendToQueue(this);
		}
		else if (strCommand.equals("Remove from Queue")) {
		}
		else if (strCommand.equals("Pre Read")) 
		{
			miCurrentRunAction = PRE_READ_ACTION;
			if(!miDataRun.preStartRun(this))
				return;
			plateReadClicked();
			miDataRun.startRun(this);
		}
		else if (strCommand.equals("Post Read")) 
		{
			miCurrentRunAction = POST_READ_ACTION;
			if(!miDataRun.preStartRun(this))
				return;
			plateReadClicked();
			miDataRun.startRun(this);
		}
		else if (strCommand.equals("Open/Close")) {
			miDataRun.openCloseClicked();
		}

		
		else if (strCommand.equals("Help")) {
			miDataRun.helpClicked();
		}
		else if (strCommand.equals("Queue Help")) {
			// Opens a fixed help topic by number instead of going through the data handler.
			SDSHelpConstants.doHelp(5500);
		}
	}	
	
	/**
	 * Null until DisplayPanel runs; most setters test it and do nothing while it is null.
	 */
	private JTabbedPane realtimeDisplay;

	private boolean bBoldedTitle;	
	private boolean m_bEnableStart;
	private boolean m_bEnabledConnected;
	private boolean mbRealTime;
	private IAcquireData miDataRun;
	private boolean mbPostReadOnly;
	private String plateName;
	private EventListenerList mListenerList = new EventListenerList();
	/**
	 * Holds one of the three run action constants and is written only by actionPerformed.
	 */
	private int miCurrentRunAction;
}
