/*
 * Manages one instrument connection through the RavenJNI native layer, from opening the COM port
 * through firmware updates and live status polling. setInstrumentOwner opens the port, initializes
 * the instrument, and classifies the thermal cycler state with get9700State. It compares firmware
 * versions against the application's firmware folder, then either connects the owner or tears the
 * connection down. When an update is needed, doDownloadFirmware prompts, validates and downloads
 * on its own thread, moving mRunStatus through download and reboot states. The polling thread from
 * createInstrumentStatusThread watches those states while it copies live status into an RTStatus
 * display every few seconds. mRunStatus, mInstrumentOwner and mOwnsCOMPort are shared by the
 * caller's thread, the polling thread, the download thread and the Swing event thread.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.jni.RavenJNIRtStatus;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSStatusPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Each method builds its own RavenJNI object for its calls rather than keeping one in a field.
 * Only the fields declared near the end of the class carry state between calls.
 */
public class InstrumentStateManager {

	/**
	 * mInstrumentID is only stored and returned by these two accessors; no other code in this
	 * class reads it.
	 */
	public String getInstrumentID()
	{
		return this.mInstrumentID;
	}
	public void setInstrumentID(String val)
	{
		this.mInstrumentID = val;
	}
	/**
	 * Read only by the polling thread. When false, a status of "Idle" is not shown, and the loop
	 * falls through to getPlateReadStatus and shows that description instead.
	 */
	public void setAcceptInstStatusMsg(boolean val)
	{
		this.mbAcceptInstStatusMsg = val;
	}	
	/**
	 * When false, the polling thread stops updating the status text, except for "Infinite Hold"
	 * and the "Disconnected" texts it sets before disconnecting.
	 */
	public void setDisplayInstStatusMsg(boolean val)
	{
		this.mbDisplayInstStatusMsg = val;
	}
	public boolean getDisplayInstStatusMsg()
	{
		return this.mbDisplayInstStatusMsg;
	}
	/**
	 * True once openCOMPort succeeds, and cleared only when a close call succeeds.
	 * setInstrumentOwner reads it to decide whether to open the port on connect or close it on
	 * disconnect. setOwnsCOMPort changes the flag without touching the port.
	 */
	public boolean getOwnsCOMPort()
	{
		return this.mOwnsCOMPort;
	}	
	public void setOwnsCOMPort(boolean val)
	{
		this.mOwnsCOMPort = val;
	}

	/**
	 * These predicates each compare mRunStatus with one or two CRUNSTATUS codes. The polling and
	 * download threads also write that field, so an answer can be out of date as soon as it is
	 * returned.
	 */
	public boolean isInFirmwareDwld()
	{
		if (mRunStatus == CRUNSTATUS_DOWNLOADING_FIRMWARE) 
			return true; 
		return false;
	}
	/**
	 * Boot covers both the wait after a Raven image download (INST_REBOOT) and the thermal cycler
	 * flash-programming phase (9700_REBOOT), which the polling thread ends when the cycler reports
	 * "Idle".
	 */
	public boolean isInFirmwareBoot()
	{
		if ((mRunStatus == CRUNSTATUS_FIRMWARE_INST_REBOOT) || (mRunStatus == CRUNSTATUS_FIRMWARE_9700_REBOOT))
			return true; 
		return false;
	}
	public boolean isInRun()
	{
		if (mRunStatus == CRUNSTATUS_RUNNING) 
			return true; 
		return false;
	}
	public boolean isAborting()
	{
		if (mRunStatus == CRUNSTATUS_ABORTING)
			return true; 
		return false;
	}
	public boolean isIdle()
	{
		if (mRunStatus == CRUNSTATUS_IDLE)         
		   return true; 
		return false;
	}
	public boolean isOpeningOrClosingDoor()
	{
		if (mRunStatus == CRUNSTATUS_OPENCLOSE_DOOR) 
			return true; 
		return false;
	}
	
	/**
	 * Bit mask from the last connect: C9700_OUT_OF_DATE (1), CINST_OUT_OF_DATE (2) and
	 * CCHECK_9700STATUS (4). The forced path stores 0x0006, that is CINST_OUT_OF_DATE plus
	 * CCHECK_9700STATUS, and the download thread may OR in C9700_OUT_OF_DATE.
	 */
	public byte getFirmwareUpdateValue()
	{
		return mbUpdatedWhichFirmware;
	}
	
	public int getRunStatus()
	{
		return mRunStatus;
	}
	/**
	 * The status panel text is chosen first: RUNNING shows the plate name as running, and any
	 * other value shows connected or disconnected depending on whether an owner is set. The
	 * running branch reads the owner's plate name, so it expects an owner to be present. Code in
	 * this class that assigns mRunStatus directly skips this panel update.
	 */
	public void setRunStatus(int val)
	{
	    SDSConstants cons = SDSConstants.getInstance();
	    
		if (val == InstrumentStateManager.CRUNSTATUS_RUNNING)
		{
			SDSStatusPanel.getInstance().setConnMsg(
					SDSConstants.getImage(cons.getAttribute("connected_img")), 
					"Running '"+this.mInstrumentOwner.getPlateName()+"'  ");
		}
        else
        {
            if (mInstrumentOwner != null)
            {
        		SDSStatusPanel.getInstance().setConnMsg(
        				SDSConstants.getImage(cons.getAttribute("connected_img")), 
        				"Connected to '"+this.mInstrumentOwner.getPlateName()+"'  ");
            }
            else
            {
        		SDSStatusPanel.getInstance().setConnMsg(
        				SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
        				"Disconnected   ");            	
            }        	
        }
		this.mRunStatus = val;
	}
	public IInstrumentOwner getInstrumentOwner()
	{
		return mInstrumentOwner;
	}
	/**
	 * Passes a null RTStatus, so a connection made this way starts no polling thread.
	 */
	public boolean setInstrumentOwner(IInstrumentOwner val)
	{
		return setInstrumentOwner(val, null);
	}
	/**
	 * A non-null val connects and a null val disconnects. The return is true on a successful
	 * connect or any disconnect whose port close did not fail. The method is synchronized and
	 * re-entered from Swing runnables, from the polling thread and from the download thread. Those
	 * callers all pass null to drop the connection.
	 */
	public synchronized boolean setInstrumentOwner(IInstrumentOwner val, RTStatus rts)
	{
		boolean rc = true;
		SDSConstants cons = SDSConstants.getInstance();
		
		// The port is opened only when not already owned, so a reconnect reuses an open port. A
		// failed open leaves rc false and skips the whole connect block.
		if ((val != null) && (!mOwnsCOMPort))
		{
			rc = this.openCOMPort();
		}
		if ((rc) && (val != null))
		{
			try {
			  boolean bForceRavenDownload = false;
			  boolean bInstrumentBusy = false;
			  RavenJNI rj = new RavenJNI();	        
			  // Initialization runs before any state query. Its result code decides whether this
			  // is a normal connect, a forced Raven download (10049), or a tolerated partial start
			  // (10010) that later needs the cycler to be indeterminate.
			  final RavenJNIResult res = rj.initializeInstrument(0);
			  // bForceRavenDownload is assigned inside the condition and only evaluated when init
			  // failed, so it stays false on success. Example: result 10049 makes the whole test
			  // false, sets the force flag and goes to the else branch. Result 10010 also reaches
			  // the else branch with the flag false, and any other failure code lands here.
			  if ((!res.isSuccess()) && 
			  	  (!(bForceRavenDownload = (res.getResult() == 10049))) && 
			  	  (!(res.getResult() == 10010)))
			  {
				// Hard init failure: the owner is cleared, the port is closed if owned, and a
				// message is queued. The log file is closed and rc is set false. The disconnect
				// block further down needs val == null, so nothing else runs for this call.
				this.mInstrumentOwner = null;
		        SDSStatusPanel.getInstance().setConnMsg(
			    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
			    		"Disconnected   ");
				if (mOwnsCOMPort)
				{
					RavenJNIResult resClose = rj.ravenCloseRavenCommPort();
					if (resClose.isSuccess())
						this.mOwnsCOMPort = false;
				}
				if (mbShowErrorMsg)
				{
					// Dialogs go through invokeLater so they appear on the Swing event thread.
					// Result code 10013 gets the InstrumentCheckDlg instead of the generic
					// warning; res is final so this inner class can read it.
					Runnable doMsgBox = new Runnable(){
						public void run()
			            {
					        if (res.getResult() == 10013)
					        {
						        InstrumentCheckDlg dlg = new InstrumentCheckDlg(SDSMain.getInstance(), true);
						        SDSMain.centerInScreen(SDSMain.getInstance(), dlg);
						        dlg.setVisible(true);        	
					        }
					        else
					        	JOptionPane.showMessageDialog(SDSMain.getInstance(), "Cannot connect to the instrument." +
					        		"  Error Desc: " + res.getDescription(), 
				        		SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
			            }};
			        SwingUtilities.invokeLater(doMsgBox);
				}			    
			    rj.closeLogFile();
			    rc = false;
			  }
			  else
			  {
			      // The mask is reset before the state checks so a mask from an earlier connect
			      // cannot trigger a download.
			      mbUpdatedWhichFirmware = 0;
				  if (!bForceRavenDownload)
				  {
					  // The values tested below are get9700State codes: 1 is boot code needing
					  // an upgrade, 3 is flash programming, 4 is a run in progress, 2 is fatal, 5
					  // is indeterminate, and 0 (idle) falls to the final else.
					  int result9700 = this.get9700State();					  
		              // Boot code on the cycler: versions are checked, including the cycler's, and
		              // the Raven download is forced. A download still needs a non-zero mask from
		              // isFirmwareCurrent.
		              if (result9700 == C9700STATUS_BOOTCODE_RUNNING)
		              {
		            	  mbUpdatedWhichFirmware = this.isFirmwareCurrent(true);
					      bForceRavenDownload = true; // Going to download a new Raven image						  					    
					  }
		              else if (result9700 == C9700STATUS_FLASH_PRGING)
		              {
		            	  // A flash programming run is under way, so the connect proceeds (rc
		            	  // stays true) but is marked busy. bInstrumentBusy skips both the
		            	  // download and the serial number check. The 9700_REBOOT status lets the
		            	  // polling thread wait for "Idle" and report completion or failure.
		            	  this.mRunStatus = CRUNSTATUS_FIRMWARE_9700_REBOOT;
		            	  bInstrumentBusy = true;
		            	 if (val != null)
		          			val.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD9700_STARTED);		 
		              }
		              else if (result9700 == C9700STATUS_IN_RUN)
		              {
                        // A run is already in progress, so the connect is refused. rc false makes
                        // the failure branch below close the port now. The queued runnable calls
                        // setInstrumentOwner(null) again once the user dismisses the dialog.
                        Runnable doMsgBox = new Runnable(){
				            public void run() { 
				            	JOptionPane.showMessageDialog(SDSMain.getInstance(),
					   		          "The Thermal Cycler is not in idle mode.  " + 
		            		          "Please wait for the operation to complete or power off if nothing is running.", 
			            		      SDSMain.getApplicationNameAndVersion(), 
			            		      JOptionPane.ERROR_MESSAGE);
		            	         setInstrumentOwner(null);}};              	  
                        SwingUtilities.invokeLater(doMsgBox);
                        rc = false;		            	 
		              }
		              else if ((res.getResult() == 10010) && (result9700 == C9700STATUS_INDETERMINENT))
		              {
		            	  mbUpdatedWhichFirmware = this.isFirmwareCurrent(true);		            	  
		            	  if (mbUpdatedWhichFirmware == 0)
		            	  {
                            Runnable doMsgBox = new Runnable(){
					            public void run() { 
					            	JOptionPane.showMessageDialog(SDSMain.getInstance(),
						   		     	"The Thermal Cycler is not in idle mode.  " + 
			            		      	"Please wait for the operation to complete or power off if nothing is running.", 
			            		      SDSMain.getApplicationNameAndVersion(), 
			            		      JOptionPane.ERROR_MESSAGE);
			            		    setInstrumentOwner(null);}};			            		    
	                        rc = false;		            	  						  
		            	    SwingUtilities.invokeLater(doMsgBox);
		            	  }
		              }
		              else if ((result9700 == C9700STATUS_FATAL_STATE) || (result9700 == C9700STATUS_INDETERMINENT)) /* if fatal or if initial state run with an error that did not */
		              {                                                /* properly initialize the instrument */
    		              rc = false;
		              }
		              else
		            	  this.mbUpdatedWhichFirmware = this.isFirmwareCurrent(true);
				  }
				  else 
				  {  /* Must be truly out of date firmware */
					  String dirVer = this.findLatestRavenVer();
					  if (dirVer.equals(""))
					  {
						  Runnable doMsgBox = new Runnable(){
						      public void run() { 
						    	JOptionPane.showMessageDialog(SDSMain.getInstance(),
							      	  "The firmware cannot be found.  " + 
	            		          	  "You must reinstall the software before you can connect to the instrument.", 
		            		          SDSMain.getApplicationNameAndVersion(), 
		            		          JOptionPane.ERROR_MESSAGE);
							      	  setInstrumentOwner(null);}};
						  SwingUtilities.invokeLater(doMsgBox);
			              rc = false;		            	 
					  }				     
					  else
					  {
						  mbUpdatedWhichFirmware = 0x0006;
						  mRavenVer = "Unknown";
						  mRavenFileVer = dirVer;
					  }	
				  }
			      // A download starts only if the connect is still good, something is out of date,
			      // and the instrument is not busy. mRunStatus is set at once so that the polling
			      // thread, started below, sleeps instead of querying status while the download
			      // prompt is open.
			      if ((rc) && (this.mbUpdatedWhichFirmware > 0) && (!bInstrumentBusy))
			      {
						if (rc)
						{						
							this.doDownloadFirmware(mbUpdatedWhichFirmware, bForceRavenDownload);
							mRunStatus = InstrumentStateManager.CRUNSTATUS_DOWNLOADING_FIRMWARE;
						}
						else // Currently nothing has been detected that could fail this...
						{
							Runnable doMsgBox = new Runnable(){
								public void run() {
			        	JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			        		"The firmware file is corrupt and out of date." + 
			  		  	    "   You must reinstall the software before you can update your firmware.", 
		            	 SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE); }};
		            	  SwingUtilities.invokeLater(doMsgBox);
		            	  if (bForceRavenDownload)			  
		            	       rc = false;
		            	  mbUpdatedWhichFirmware = 0;
					}
			      }
			      // The serial number is checked only when no update is pending and the instrument
			      // is not busy. Example: serial 12345 becomes "12345", whose length 5 differs
			      // from VALID_SERIALNUM_LENGTH, so the user is asked for a new one.
			      if ((this.mbUpdatedWhichFirmware == 0) && (!bInstrumentBusy))
			      {
				      int serialNum = rj.getRavenSerialNumber();
				      String str = String.valueOf(serialNum);
				      this.checkForSerialString(rj, str);  
			      }
				  // mInstrumentOwner is assigned only here, after every check has passed. A
				  // polling thread starts only when the caller passed an RTStatus.
				  if (rc) /* Successfully connected, set this up */
				  {
				      this.mInstrumentOwner = val;
				      SDSStatusPanel.getInstance().setConnMsg(
				  	  SDSConstants.getImage(cons.getAttribute("connected_img")), 
				  	  "Connected to '"+this.mInstrumentOwner.getPlateName()+"'  ");
				      if (rts != null)
					      this.createInstrumentStatusThread(rts);
				  }
				  else
				  {
					// Common failure path after a successful init: same cleanup as the hard
					// failure above, with the generic "Cannot connect" warning when messages are
					// enabled.
					this.mInstrumentOwner = null;
			        SDSStatusPanel.getInstance().setConnMsg(
			    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
			    		"Disconnected   ");
			  		if (mbShowErrorMsg)
					{
						Runnable doMsgBox = new Runnable(){
							public void run() { 
								
					        JOptionPane.showMessageDialog(SDSMain.getInstance(), 
					        	"Cannot connect to the instrument." +
					        		"  Error Desc: " + res.getDescription(), 
				        		SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE); }};
						SwingUtilities.invokeLater(doMsgBox);
					}			  			  
			  		rc = false;
			  		if (mOwnsCOMPort)
					{
						RavenJNIResult resClose = rj.ravenCloseRavenCommPort();
						if (resClose.isSuccess()) 
							this.mOwnsCOMPort = false;
					}
		            rj.closeLogFile();
				  }
			  }
		   }
		   catch (UnsatisfiedLinkError ex)
		   {
				this.mInstrumentOwner = null;
		        SDSStatusPanel.getInstance().setConnMsg(
			    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
			    		"Disconnected   ");
		        rc = false;
		   }
		}
		else if (val == null)
		{
			mInstrumentOwner = null;
	        SDSStatusPanel.getInstance().setConnMsg(
		    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
		    		"Disconnected   ");
	        rc = true;
		}
		// The port is closed only when this object owns it. rc then reports whether that close
		// succeeded. The log file close is attempted separately and ignores a missing library.
		if ((val == null) && (mOwnsCOMPort))
		{
			rc = this.closeCOMPort();
	           try {
	              RavenJNI rj = new RavenJNI();
	              rj.closeLogFile();
	            }
	            catch (UnsatisfiedLinkError e) {}
	        SDSStatusPanel.getInstance().setConnMsg(
		    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
		    		"Disconnected   ");
		}

		return rc;		
	}
	/**
	 * Only refreshes the connected message (for example after the plate name changes); it does
	 * nothing when no owner is set.
	 */
	public void updateStatusPanel()
	{
	    SDSConstants cons = SDSConstants.getInstance();
	    
		 if (this.mInstrumentOwner != null)
		 {
	         SDSStatusPanel.getInstance().setConnMsg(
			   SDSConstants.getImage(cons.getAttribute("connected_img")), 
			   "Connected to '"+this.mInstrumentOwner.getPlateName()+"'  ");
		 }	
	}
	/**
	 * Only one polling thread is kept. A previous one is told to stop through mTerminateThread,
	 * and this loop spins until it has died or cleared mActiveThread. The old thread checks the
	 * flag only between polls, so this can wait out one of its 2 to 4 second sleeps. The flag is
	 * reset before the new thread is created.
	 */
	public void createInstrumentStatusThread(final RTStatus rt)
	{	
		if (this.mActiveThread != null)
		{
			this.mTerminateThread = true;
			while ((this.mActiveThread != null) && (this.mActiveThread.isAlive()))
			{
				System.out.println("Waiting for thread to die");
			}
			this.mTerminateThread = false;
		}
	    this.mActiveThread =
	    	new Thread()
	    	{
                public void run()
                {      	 
                    // Flash programming progress for the cycler, local to this thread. It starts
                    // when mRunStatus becomes 9700_REBOOT and ends on "Idle" or timeout.
                    boolean bInFlashProg = false;
                    int flashWaitCtr = 0;

                    try {
                    	RavenJNIResult res;
                    	RavenJNI rj = new RavenJNI();
	                    // disconnectCt counts consecutive failed status reads. timeoutValue counts
	                    // 3-second sleeps in the Raven reboot state, so passing 180 means the
	                    // 181st sleep, about 543 s.
	                    int disconnectCt = 0;
	                    int timeoutValue = 0;
	                    // secondsStart holds epoch seconds when the infinite hold display began,
	                    // and 0 means not started. bInInfiniteHold is set from the stage number on
	                    // one poll and only acts on the status branch of the next poll.
	                    long secondsStart = 0;
	                    boolean bInInfiniteHold = false;
	                    RavenJNIRtStatus rtsJNI = new RavenJNIRtStatus();	                    
	                    // The loop ends when any code clears the owner (every disconnect path
	                    // does) or when a replacement thread is requested.
	                    while ((getInstrumentOwner() != null) && (!mTerminateThread))
  	                    {
  	                    	// The hold stage is re-read each poll from the current owner, so a
  	                    	// changed method takes effect on the next poll.
  	                    	int stageOfInfiniteHold = getInstrumentOwner().getInfiniteHoldStageNum();
  	                    	
	                    	// While a Raven download or reboot is in progress the instrument is
	                    	// not polled; the thread only sleeps 3 s per pass. The DOWNLOADING
	                    	// state has no timeout here, and only INST_REBOOT counts toward one.
	                    	if ((mRunStatus == CRUNSTATUS_DOWNLOADING_FIRMWARE) || 
	                    		(mRunStatus == CRUNSTATUS_FIRMWARE_INST_REBOOT))
	                    	{
		                        Thread.sleep(3000);
		                        if ((mRunStatus == CRUNSTATUS_FIRMWARE_INST_REBOOT) && (++timeoutValue > 180))
		                        {
		                        	rt.setStatusText("Disconnected");
			                        // After the reboot timeout, the message is shown, the
			                        // connection is dropped and the buttons are disabled. break
			                        // leaves the loop so the time field is cleared below.
			                        JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			                          "There was an error rebooting the instrument.  " + 
			               		  	  "Restart the software, reboot the instrument and try again.", 
		           		        	  SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
		                        	setInstrumentOwner(null);
		                        	rt.disableInstrumentButtons();
		                        	break;
		                        }
	                    	}
	                    	else
	                    	{
	                    	    timeoutValue = 0;
          	                    // ravenGetStatus fills the rtsJNI string fields, which are then
          	                    // copied to the display. An empty field means no value this poll.
          	                    res = rj.ravenGetStatus(rtsJNI);
          	                    if (res.isSuccess() == true)
          	                    {
    	                    	     int STATE9700_INFINITE_HOLD = 9;
    	                    	     
   	                    	      	 // Infinite hold is shown only when the previous poll matched
   	                    	      	 // the hold stage and the manager also reports state 9. The
   	                    	      	 // first such poll records the start time for the elapsed
   	                    	      	 // clock.
   	                    	      	 if ((bInInfiniteHold == true) && (rj.get9700MgrState() == STATE9700_INFINITE_HOLD))
   	                    	      	 {
    	                    		     rt.setStatusText("Infinite Hold");
    	                    		     if (secondsStart == 0)
    	                    		     {
    	                    		         GregorianCalendar cal = new GregorianCalendar();
    	                    		         secondsStart = cal.getTime().getTime();   
             									secondsStart = secondsStart/1000;
    	                    		     }
   	                    	      }
             						 else if ((rtsJNI.Status.length() > 0) && 
             	                             (!rtsJNI.Status.equals("Idle") || 
             	                              (mbAcceptInstStatusMsg)) &&
             	                              (mbDisplayInstStatusMsg))
    	                             {
    									 rt.setStatusText(rtsJNI.Status);
    	                    	         bInInfiniteHold = false;
    	                    	         secondsStart = 0;               	      
    	                             }
    	                    	     else
    	                    	     {
    	                    	    	 // Used when the status is empty, or is "Idle" while Idle
    	                    	    	 // is not accepted. The plate read status description is
    	                    	    	 // shown instead, if display is enabled.
    	                    	    	 res = rj.getPlateReadStatus();
    	                    	    	 if (mbDisplayInstStatusMsg)
    	                    	    	 	rt.setStatusText(res.getDescription());
    	                    	         bInInfiniteHold = false;
    	                    	         secondsStart = 0;               	      
    	                    	     }
    	                    	 
    	                    	     // The same pattern repeats for each field below. A non-empty
    	                    	     // value is shown when not in hold, and in hold the field is
    	                    	     // blanked, with "-----" for time remaining. An empty value
    	                    	     // outside a hold leaves the previous text on screen.
    	                    	     if ((rtsJNI.TimeRemaining.length() > 0) && (!bInInfiniteHold)) 
    	                             {
    	                    	         rt.setTimeRemaining(rtsJNI.TimeRemaining); 
    	                             }
              						else if (bInInfiniteHold)
              						{
  	                    	    	    rt.setTimeRemaining("-----");
              						}	                    	      
	                    	     
    	                    	     if ((rtsJNI.TempSample.length() > 0) && (!bInInfiniteHold)) 
    	                             {
    								     rt.setSample(rtsJNI.TempSample);	                    	         
    	                             }
       								else if (bInInfiniteHold)
       								{
  	                    	    	    rt.setSample("");
       								}	                    	      
	                    	      
    	                    	     if ((rtsJNI.TempCover.length() > 0) && (!bInInfiniteHold)) 
    	                             {
    	                    	         rt.setCover(rtsJNI.TempCover); 
    	                             }
       								else if (bInInfiniteHold)
       								{
  	                    	    	    rt.setCover("");
       								}	                    	      
    	                    	     
    	                    	     if ((rtsJNI.TempBlock.length() > 0) && (!bInInfiniteHold)) 
    	                             {
    	                    	    	 rt.setBlock(rtsJNI.TempBlock);                    	             
    	                             }
       								else if (bInInfiniteHold)
       								{
  	                    	    	    rt.setBlock("");
       								}	                    	      
       	                      
     	                    	  // The stage is always shown. It must parse as an integer, and
     	                    	  // when it equals the owner's infinite-hold stage and no abort is
     	                    	  // under way, the hold flag is set. The step, time, rep and state
     	                    	  // fields below already treat it as a hold in this same poll.
     	                    	  if (rtsJNI.CycleStage.length() > 0) 
    	                          {
    							     rt.setStage(rtsJNI.CycleStage);
    							     if ((rtsJNI.CycleStage.length() > 0) && 
                                         (Integer.parseInt(rtsJNI.CycleStage) == stageOfInfiniteHold) &&
                                         (!isAborting()))
                                     {
                                         bInInfiniteHold = true;
                                     }
    	                          }
    	            	          if ((rtsJNI.CycleStep.length() > 0) && (!bInInfiniteHold)) 
    	                          {
    	            		        	 rt.setStep(rtsJNI.CycleStep);                    	        	             
    	                          }
    	            		      else if (bInInfiniteHold)
    	            		      {
      	                    	      rt.setStep("");
    	            		      }	                    	      
     	                    	 
    	                    	  // In a hold the device's cycle time is replaced by locally
    	                    	  // counted elapsed seconds, formatted by getTimeString. Nothing
    	                    	  // is shown until the next poll has recorded secondsStart.
    	                    	  if ((rtsJNI.CycleTime.length() > 0) && (!bInInfiniteHold)) 
    	                          {
    	            		        	 rt.setTimeValue(rtsJNI.CycleTime);                    	        	             
    	                          }
    	            		      else if ((bInInfiniteHold) && (secondsStart != 0))
    	            		      { // Elapsed time in the infinite hold, computed locally
    	            		          GregorianCalendar cal = new GregorianCalendar();
             									long currentSeconds = cal.getTime().getTime();
             									currentSeconds = currentSeconds/1000;
                                       rt.setTimeValue(getTimeString(currentSeconds-secondsStart));
    	            		      }	
    	                    	  if ((rtsJNI.CycleRep.length() > 0) && (!bInInfiniteHold)) 
    	                          {
    	            		        	 rt.setRep(rtsJNI.CycleRep);                    	        	             
    	                          }
    	            		      else if (bInInfiniteHold)
    	            		      {
      	                    	      rt.setRep("");
    	            		      }	                    	      
    	                    	  if ((rtsJNI.CycleState.length() > 0) && (!bInInfiniteHold)) 
    	                          {
    	            		        	 rt.setState(rtsJNI.CycleState);                    	        	             
    	                          }
    	            		      else if (bInInfiniteHold)
    	            		      {
      	                    	      rt.setState("");
    	            		      }
    	                    	  // A good read clears the failure count, so only consecutive
    	                    	  // failures lead to a disconnect.
    	                    	  disconnectCt = 0;
    	            		      // Flash programming ends either when the cycler reports "Idle",
    	            		      // which notifies the owner with IFIRMWARE_DWLD_COMPLETED, or on
    	            		      // timeout, which notifies with IFIRMWARE_DWLD_FAILED. flashWaitCtr
    	            		      // grows by 2 each poll, so 500 is passed on the 251st poll, about
    	            		      // 502 s at 2 s per poll.
    	            		      if ((mRunStatus == CRUNSTATUS_FIRMWARE_9700_REBOOT) && (bInFlashProg == false))
    	            		      {
    	            		    	  bInFlashProg = true;
    	            		    	  flashWaitCtr = 0;
    	            		      }
    	            		      if ((rtsJNI.Status.equals("Idle")) && (mRunStatus == CRUNSTATUS_FIRMWARE_9700_REBOOT))
    	            		      {
    	            		    	  bInFlashProg = false;
    	            		    	  mRunStatus = CRUNSTATUS_IDLE;
    	            		    	  mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD_COMPLETED);
    	            		      }
    	            		      if (bInFlashProg)
    	            		      {
    	            		    	  flashWaitCtr++;
    	            		    	  if (++flashWaitCtr > 500)
    	            		    	  {
    	            		    		  mRunStatus = InstrumentStateManager.CRUNSTATUS_IDLE;
    	            		    		  mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD_FAILED);
    	            		    		  bInFlashProg = false;
    	            		    		  flashWaitCtr = 0;
    	            		    	  }   
    	            		      }
          	                }
          	                else
          	                {
          	                	// CNUM_RETRIES_B4_DISCONNECT (4) consecutive failed reads drop the
          	                	// connection. The owner is saved first because
          	                	// setInstrumentOwner(null) clears the field, and updateMenus is
          	                	// still needed on it afterwards.
          	                	if ((++disconnectCt) >= CNUM_RETRIES_B4_DISCONNECT)
          	                	{
          	               		    IInstrumentOwner iio = mInstrumentOwner; 
                                    rt.setStatusText("Disconnected");
                                    setInstrumentOwner(null);
	            		        	rt.disableInstrumentButtons();
		                            JOptionPane.showMessageDialog(SDSMain.getInstance(), 
		                              "SDS has lost the communication with the instrument",
		                       		  SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
		                            iio.updateMenus();
                				    break;
          	                	}
          	                }                           	                     	                 
          	                // The sleep is skipped when a stop was requested, so a waiting
          	                // createInstrumentStatusThread is not held up. The interval is 4 s
          	                // when idle and 2 s in any other state.
          	                if (!mTerminateThread)
          	                	Thread.sleep((getRunStatus() == CRUNSTATUS_IDLE)? 4000 : 2000);
	                    	}
 	                    }
  	                    // On a normal exit the time field is cleared, and mActiveThread is nulled
  	                    // so createInstrumentStatusThread's wait loop can finish.
  	                    rt.setTimeRemaining("");
	                    mActiveThread = null;
                    }
                    catch (UnsatisfiedLinkError ex)
	                {
	                   JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			                "Missing instrument control library:  " +
			                "lib/RavenCtl, is missing. A run could" +
			                	" not be started.", "Error", JOptionPane.ERROR_MESSAGE);	                        
	                }
                    catch (InterruptedException ex)
	                {
	                   JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			                "The run was terminated abruptly" +
			                ", check the log for more information. ", 
			                	SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);	                        
	                }
                }
	    	};
	        this.mActiveThread.start(); 														
	}		
    /**
     * Builds the out-of-date mask and records the version pair for each image that differs, for
     * the download prompt. The 9700 versions are compared as exact strings, and only when the
     * folder has a file. A failed native read leaves that bit clear.
     */
    public byte isFirmwareCurrent(boolean bCheckFor9700)
    {
    	String instVer, dirVer; 
    	byte bNeedUpdate = 0x0000;
    	RavenJNIResult res;

        try {
          RavenJNI rj = new RavenJNI();
          
          if (bCheckFor9700)
          {
              res = rj.get9700FirmwareVersion();
              System.out.println("Getting 9700 firmware version.");
              if (res.isSuccess() == true)
              {
            	  instVer = res.getDescription();  	  
            	  dirVer = this.findLatest9700Ver();
                  if ((!dirVer.equals("")) && (!dirVer.equals(instVer)))
            	  {
               	      bNeedUpdate = C9700_OUT_OF_DATE; 
               	      System.out.println("9700 firmware update NEEDED");            	  
        		      this.mInstVer = instVer;
        		      this.mInstFileVer = dirVer;  
            	  }
                  else
        	      {
        		      this.mInstVer = "";
        		      this.mInstFileVer = "";             	  
        	      }
              }
          }
          // The Raven versions are compared as floats, so folder "2.1" and instrument "2.10" count
          // as equal. With no Raven file in the folder, parsing "" throws before iInstVer is set,
          // iDirVer stays null, and no update is flagged. A numeric folder version with an
          // unparsable instrument version does flag an update.
          res = rj.getRavenDownloadFirmwareVersion();
          System.out.println("Getting Raven Download Version");
          if (res.isSuccess() == true)
          {
            instVer = res.getDescription();  	  
            instVer = instVer.trim();
            dirVer = this.findLatestRavenVer();
            Float iDirVer = null;
            Float iInstVer = null;
            try {
               iDirVer = new Float(dirVer);
               iInstVer = new Float(instVer);

               if (!dirVer.equals(""))
               {
            	   if ((iDirVer).floatValue() != (iInstVer).floatValue())
            	   {
            		   bNeedUpdate |= CINST_OUT_OF_DATE;
            		   mRavenVer = instVer;
            		   mRavenFileVer = dirVer;
            	   }
                   else
            	   {
            		   mRavenVer = "";
            		   mRavenFileVer = "";            		   
            	   }
               }
            } 
            catch (NumberFormatException ex) 
            {
               if (iDirVer != null)
               {
            	  mRavenVer = instVer;
            	  mRavenFileVer = dirVer;
                  bNeedUpdate |= CINST_OUT_OF_DATE;           
               }
            }
          }
        } 
        catch (UnsatisfiedLinkError e) {}  
        return bNeedUpdate;  	  
    }
    /**
     * Accepts names that start with "tec9700" (case-sensitive) and end in "bin" in any case.
     */
    class List9700Filter implements FilenameFilter {
    	final String CPREVARIABLE9700NAME = "tec9700"; 
        public boolean accept(File dir, String name)  {
            if ((name.toLowerCase().endsWith("bin")) && 
               (name.startsWith(CPREVARIABLE9700NAME)))
               return true;
            return false;
          }
    }
    /**
     * Accepts names that start with "ravenapp" (case-sensitive) and end in "bin" in any case.
     */
    class ListRavenFilter implements FilenameFilter {
    	final String CPREVARIABLERAVENNAME = "ravenapp"; 
        public boolean accept(File dir, String name)  {
            if ((name.toLowerCase().endsWith("bin")) && (name.startsWith(CPREVARIABLERAVENNAME)))
               return true;
            return false;
          }
    }
    /**
     * The version is the text between the first and last underscore. Example: "tec9700_3_05_x.bin"
     * gives "3_05", returned as "3.05". Candidates are ordered with String.compareTo, and the
     * largest one's File is kept in m9700UpdateFile. A name without an underscore returns "" for
     * the whole search. A missing folder makes list() return null, which also gives "" and leaves
     * the file field as it was.
     */
    public String findLatest9700Ver()
    {
       String latestVer = "";
            
       File lookup = new File(SDSMain.findApplicationPath(), "firmware");
       String[] fileList = lookup.list(new List9700Filter());
       if (fileList != null)
       {
          for (int idx = 0; idx < fileList.length; idx++)
          {
        	 int searchIdx;        	 
        	 String filename = fileList[idx];
        	 searchIdx = filename.indexOf('_');
        	 if (searchIdx < 0)
        		 return ""; 
        	 filename = filename.substring(searchIdx+1);
        	 searchIdx = filename.lastIndexOf('_');
        	 if (searchIdx < 0)
         		 return "";
        	 filename = filename.substring(0, searchIdx);
             if (  (latestVer.length() > 0) && (!(latestVer.compareTo(filename) < 0)) )
                continue;
             latestVer = filename;
             m9700UpdateFile = new File(lookup, (fileList[idx]));
          }
          latestVer = latestVer.replace('_', '.');
          latestVer = latestVer.toUpperCase();
       }
       return latestVer;
    }   
    /**
     * The "ravenapp" prefix and everything from ".bin" on are stripped, and underscores become
     * dots before parsing. Example: "ravenapp1_25.bin" gives 1.25. Names that do not parse are
     * skipped. Only a strictly larger value replaces the current best, so the first of equal
     * versions wins, and the empty start counts as 0. mRavenUpdateFile changes only when a better
     * file is found.
     */
    public String findLatestRavenVer()
    {
       String latestVer = "";
       String filename;
       final String CRAVEN_PREFIX = "ravenapp";
       
       File lookup = new File(SDSMain.findApplicationPath(), "firmware");
       String[] fileList = lookup.list(new ListRavenFilter());
       if (fileList != null)
       {
          for (int idx = 0; idx < fileList.length; idx++)
          {
        	 int index;
             filename = fileList[idx];
   	    	 filename = filename.substring(CRAVEN_PREFIX.length());
   	    	 index = filename.toLowerCase().indexOf(".bin"); 
             filename = filename.substring(0, index);
             
             Float iDirCurrent = null;
             Float iDirLatest = null;
             String compareLatestFileName = latestVer.replace('_', '.');
             String compareCurrentFileName = filename.replace('_', '.');
             try {
            	if (compareLatestFileName.equals(""))
            	{
                	iDirLatest = new Float(0);   
				}
            	else
            	{
            	   iDirLatest = new Float(compareLatestFileName);
				}
            	iDirCurrent = new Float(compareCurrentFileName);              
			} 
            catch (NumberFormatException ex) 
            {
               continue;
            }            
            if (iDirCurrent.floatValue() > iDirLatest.floatValue())
            {
            	latestVer = filename;
                mRavenUpdateFile = new File(lookup, (fileList[idx]));           	
                System.out.println("Raven firmware is different");
            }
          }
          latestVer = latestVer.replace('_', '.');
          latestVer = latestVer.toUpperCase();
      }
      return latestVer;
   }
   /**
    * The prompt is built once from the version fields at call time, and the real work happens on a
    * new thread. So this synchronized method returns at once and holds the lock only while it sets
    * up. The Raven and thermal cycler lines are left out when isFirmwareCurrent last set mRavenVer
    * or mInstVer to "".
    */
   public synchronized void 
		 doDownloadFirmware(final byte downloadWhich, final boolean bForceDownload)
   {
		   final String SPACE_FOR_9700 = "                  ";
		   final String SPACE_FOR_RAVEN = "                          ";
		   final String CPROMT_MSG = (("SDS 2.0 has detected firmware version difference between the instrument and what" + 
			   " resides in the firmware folder.\nApplied Biosystems recommends that you download the version" +
			   " for optimal performance and accuracy.")) +
			   ((this.mRavenVer == "") ? "" : "\nInstrument Version:         " + this.mRavenVer +
			   SPACE_FOR_RAVEN + "To Be Downloaded:  " + this.mRavenFileVer) + 
			   ((this.mInstVer == "") ? "" : "\nThermal Cycler Version: " + this.mInstVer + SPACE_FOR_9700 +
			   "To Be Downloaded:  " + this.mInstFileVer); 
		   final String CDOWNLOAD_NOW = "Download Now";
		   final String CDOWNLOAD_LATER = "Download Later";
			
	       try {
	    	  final RavenJNI rj = new RavenJNI();	        
	    	  Thread firmwareDwldThread =  new Thread(){
	    	    public void run( ) {
				   int n = 0;
				   // A forced download offers only "Download Now", and n is set to 0 whatever the
				   // user does with the dialog. Otherwise "Download Later" (1) or closing the
				   // dialog (-1) goes to the else branch, which only resets the status and
				   // refreshes menus.
				   if (bForceDownload)
				   {
					   Object[] options = {CDOWNLOAD_NOW};
					   n = JOptionPane.showOptionDialog(SDSMain.getInstance(),
					                      CPROMT_MSG,
					        			  SDSMain.getApplicationNameAndVersion(),
								          JOptionPane.YES_NO_OPTION,
					        			  JOptionPane.INFORMATION_MESSAGE,
					        			  null,     
					        			  options,  
					        			  options[0]);
					   n = 0;
				   }
				   else
				   {
					   Object[] options = {CDOWNLOAD_NOW, CDOWNLOAD_LATER};
					   n = JOptionPane.showOptionDialog(SDSMain.getInstance(),
		                                                CPROMT_MSG,
		        			                            SDSMain.getApplicationNameAndVersion(),
									          			JOptionPane.YES_NO_OPTION,
		        		        		    			JOptionPane.QUESTION_MESSAGE,
		        		        		    			null,     
		        		        		    			options,  
		        		        		    			options[0]); 
				   }
				   if (n == 0)
				   {
					   // Both images are validated before anything is written to the instrument.
					   // Each failure sets its own bit, so 3 means both failed, and any non-zero
					   // result aborts with the matching message and a disconnect.
					   int firmware_error = 0;
					   RavenJNIResult res;
					   final int RAVEN_CORRUPT = 0x0001;
					   final int _9700_CORRUPT = 0x0002;
					   final int BOTH_CORRUPT  = RAVEN_CORRUPT | _9700_CORRUPT;

					   if (mRavenUpdateFile != null)
					   {
						   res = rj.validateRavenFirmware(mRavenUpdateFile.getAbsolutePath());
						   if (res.isSuccess())
							   System.out.println("Raven firmware validation passed");
						   else
							   firmware_error |= RAVEN_CORRUPT;
					   }
					   if (m9700UpdateFile != null)
					   {
						   res = rj.validate9700Firmware(m9700UpdateFile.getAbsolutePath());
						   if (!res.isSuccess())
							   firmware_error |= _9700_CORRUPT;
					   }
					   if (firmware_error == BOTH_CORRUPT)
					   {
					      try
					      {
					          Thread.sleep(500);
					      }
					      catch (InterruptedException e1) {}	
						   JOptionPane.showMessageDialog(SDSMain.getInstance(), "The download cannot proceed because both firmware download images failed checksum validation." +
				                            "Please call service.", SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
					   }
					   else if (firmware_error == RAVEN_CORRUPT)
					   {
					      try
					      {
					          Thread.sleep(500);
					      }
					      catch (InterruptedException e1) {}	
						   JOptionPane.showMessageDialog(SDSMain.getInstance(), "The download cannot proceed because the 7900 firmware download image is corrupt. Please call service.", 
	    			               SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
					   }
					   else if (firmware_error == _9700_CORRUPT)
					   {
					      try
					      {
					          Thread.sleep(500);
					      }
					      catch (InterruptedException e1) {}	
						   JOptionPane.showMessageDialog(SDSMain.getInstance(), "The download cannot proceed because the 9700 firmware download image is corrupt. Please call service.", 
						        	SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
					   }
					   if (firmware_error > 0)
					   {
						   setInstrumentOwner(null);
						   mRunStatus = CRUNSTATUS_IDLE;
													   
						   return;
					   }				   
					   // The Raven image goes first. On success the status moves to INST_REBOOT,
					   // where the polling thread runs its reboot timeout. This thread then waits
					   // 59 s and requires getRavenCodeType() to return 2, or it disconnects. An
					   // interrupt during that wait skips the check and goes straight on to the
					   // 9700 step.
					   mRunStatus = CRUNSTATUS_DOWNLOADING_FIRMWARE;
					   if ((downloadWhich & CINST_OUT_OF_DATE) > 0)
				       {
						   if (mInstrumentOwner != null)
						       mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD_STARTED);						      
				           res = rj.downloadRavenFirmware(mRavenUpdateFile.getAbsolutePath());
				           try {
				              if (res.isSuccess() == false)
				              {
				            	  System.out.println("downloadRavenFirmware failed");
								  if (mInstrumentOwner != null)
									  mInstrumentOwner.instStateChanged(IInstrumentOwner.IINSTRUMENT_DISCONNECTING);						      
									  
				        	      try
				        	      {
				        		      Thread.sleep(500);
				        	      }
				        	      catch (InterruptedException e1) {}	
				        	      
				        	      JOptionPane.showMessageDialog(SDSMain.getInstance(), 
					                 "There was an error downloading firmware1:  " +
					                    res.getDescription(), SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);	                        
                			     setInstrumentOwner(null);
		                         mRunStatus = CRUNSTATUS_IDLE;
		                         return;				            	  
				              }
				              else
				              {
				            	  System.out.println("downloadRavenFirmware success");
				    			  mRunStatus = CRUNSTATUS_FIRMWARE_INST_REBOOT;
					   			  if (mInstrumentOwner != null)
    							      mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD_BOOTING);						      
  
					   			  Thread.sleep(59000);
					              if (rj.getRavenCodeType() != 2)
					              {
					            	  if (mInstrumentOwner != null)
					      				mInstrumentOwner.instStateChanged(IInstrumentOwner.IINSTRUMENT_DISCONNECTING);						      
								
   					            	  try
				        	          {
				        		          Thread.sleep(500);
				        	          }
				        	          catch (InterruptedException e1) {}	             
				            		  JOptionPane.showMessageDialog(SDSMain.getInstance(), 
					                      "There was an error downloading firmware error.  " +
					                      "Restart the software and instrument and try again.", 
					                      SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);
					            	  setInstrumentOwner(null);
			                          mRunStatus = CRUNSTATUS_IDLE;
			                          return;				            	  			            		  
					              }
					              else
					            	  mRunStatus = CRUNSTATUS_IDLE;
				              }	
				           }
				           catch (InterruptedException e1) {}	             
				       }
					   boolean download9700 = false;
					   // CCHECK_9700STATUS is set only on the forced path. download9700 is set
					   // here when the cycler is idle (0) and the version check reports it
					   // out of date, or when it runs boot code (1) and a file is found.
					   if ((downloadWhich & CCHECK_9700STATUS) > 0 )
					   {
						   // getRavenCodeType() returning 2 leaves the status IDLE, so the polling
						   // thread resumes normal polling while the cycler state is read here.
						   int tcState = get9700State();
						   if (tcState == C9700STATUS_IDLE)
						   {
							   if ((isFirmwareCurrent(true) & C9700_OUT_OF_DATE) > 0)
							   {
								   download9700 = true;
								   mbUpdatedWhichFirmware |= C9700_OUT_OF_DATE;
							   }
						   }
						   else if ((tcState == C9700STATUS_BOOTCODE_RUNNING) && (findLatest9700Ver().length() > 0))
						   {
							   download9700 = true;
						   }
					   }
					   // A cycler download that succeeds leaves the status at 9700_REBOOT. From
					   // there the polling thread reports IFIRMWARE_DWLD_COMPLETED on "Idle" or
					   // IFIRMWARE_DWLD_FAILED on timeout. With no cycler download, completion is
					   // reported right away in the else branch.
					   if (((downloadWhich & C9700_OUT_OF_DATE) > 0) || (download9700 == true))
				       {
						   mRunStatus = CRUNSTATUS_DOWNLOADING_FIRMWARE;
						   if (mInstrumentOwner != null)
						       mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD9700_STARTED);
				           res = rj.downloadRaven9700Firmware(m9700UpdateFile.getAbsolutePath());
				           if (res.isSuccess() == false)
				           {
		            	       if (mInstrumentOwner != null)
		  					       mInstrumentOwner.instStateChanged(IInstrumentOwner.IINSTRUMENT_DISCONNECTING);						      
	
		            	       try
				        	   {
				        		  Thread.sleep(500);
				        	   }
				        	   catch (InterruptedException e1) {}	
				        	      
				        	   JOptionPane.showMessageDialog(SDSMain.getInstance(), 
					                 "There was an error downloading firmware2:  " +
					                    res.getDescription(), SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE);	                        
                			   setInstrumentOwner(null);
		                       mRunStatus = CRUNSTATUS_IDLE;
		                       return;				            	  
				           }	
				           else
				        	  mRunStatus = CRUNSTATUS_FIRMWARE_9700_REBOOT;
				       }
					   else if (mInstrumentOwner != null)
						   mInstrumentOwner.instStateChanged(IInstrumentOwner.IFIRMWARE_DWLD_COMPLETED);						      
					   
				   }
				   else
				   {
					   mRunStatus = CRUNSTATUS_IDLE;
					   if (mInstrumentOwner != null)
					         mInstrumentOwner.updateMenus();
				   }	   			 						
			   }
			};
		    firmwareDwldThread.start();						
		   }
	       catch (UnsatisfiedLinkError e) {}
   }
	/**
	 * The debug console is opened before the port. On failure the owner and ownership flag are
	 * cleared, the panel shows disconnected, and a warning is queued. The log file is closed, and
	 * setInstrumentOwner sees false and skips the connect.
	 */
	private boolean openCOMPort()
	{
	    SDSConstants cons = SDSConstants.getInstance();

		boolean rc = true;
		try
		{
			RavenJNI rj = new RavenJNI();
			rj.ravenOpenRavenDebugConsole();
			final RavenJNIResult res = rj.ravenOpenRavenCommPort();
			if (res.isSuccess())
				mOwnsCOMPort = true;
			else
			{
				this.mOwnsCOMPort = false;
				this.mInstrumentOwner = null;
	        	SDSStatusPanel.getInstance().setConnMsg(
			    		SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
			    		"Disconnected   ");
				if (mbShowErrorMsg)
				{
					Runnable doMsgBox = new Runnable(){
						public void run()
				        {  JOptionPane.showMessageDialog(SDSMain.getInstance(), 
					        	"Cannot connect to the instrument." +
					        	  "  Error Desc: " + res.getDescription(), 
				        	    	SDSMain.getApplicationNameAndVersion(), JOptionPane.WARNING_MESSAGE); }};
		            SwingUtilities.invokeLater(doMsgBox);
				}			    
				rc = false;                   		
				rj.closeLogFile();
			}
		}
		catch (UnsatisfiedLinkError ex)
		{
			mOwnsCOMPort = false;
			this.mInstrumentOwner = null;
			Runnable doMsgBox = new Runnable(){
				public void run() { 
		            JOptionPane.showMessageDialog(SDSMain.getInstance(), 
				                "Missing instrument control library:  " +
				                  "lib/RavenCtl, is missing. ", 
			                     SDSMain.getApplicationNameAndVersion(), 
		        		         JOptionPane.ERROR_MESSAGE);			                        
		        }};
		     SwingUtilities.invokeLater(doMsgBox);
	         SDSStatusPanel.getInstance().setConnMsg(
		        	SDSConstants.getImage(cons.getAttribute("disconnected_img")), 
		        	"Disconnected   ");		            
			 rc = false;
		}	
		return rc;
	}
	/**
	 * A failed close returns false and keeps mOwnsCOMPort true, so a later disconnect tries again.
	 * The owner is still notified and cleared either way.
	 */
	private boolean closeCOMPort()
	{
		boolean rc = true;
		try
		{
			RavenJNI rj = new RavenJNI();
			RavenJNIResult res = rj.ravenCloseRavenCommPort();
			if (res.isSuccess())
				mOwnsCOMPort = false;		 
			else
			{
				rc = false;
			}
			if (mInstrumentOwner != null)
			    mInstrumentOwner.instStateChanged(IInstrumentOwner.IINSTRUMENT_DISCONNECTING);
		    mInstrumentOwner = null;
		}
		catch (UnsatisfiedLinkError ex)
		{
			rc = false;
			mOwnsCOMPort = false;
			this.mInstrumentOwner = null;
		}
		return rc;
	}
	/**
	 * Maps the status string to a code. "Download Required" gives 1,
	 * C9700STATUS_BOOTCODE_RUNNING. "Programming Flash" gives 3, run states give 4, and "Idle"
	 * gives 0. A failed read or any other text gives 5.
	 */
	private int get9700State()
	{
		   int rc = 0;
		   RavenJNIResult res;
		   try
		   {
			   RavenJNI rj = new RavenJNI();

	           RavenJNIRtStatus rtsJNIInit = new RavenJNIRtStatus();
	           res = rj.ravenGetStatus(rtsJNIInit);
               if ((res.isSuccess() == true) && (rtsJNIInit.Status.equals("Download Required")))
			   {
                   rc = C9700STATUS_BOOTCODE_RUNNING; // Boot code active.  Requires upgrade.
			   }
               else if ((res.isSuccess() == true) && (rtsJNIInit.Status.equals("Programming Flash")))
               {
            	   rc = C9700STATUS_FLASH_PRGING;
               }
               else if ((res.isSuccess() == true) && (rtsJNIInit.Status.equals("Retrieving Who")))
			   {
				   // "Retrieving Who" is waited out for at most 45 one-second polls. "Idle" or
				   // "Download Required" ends the wait with 0 or 1. Every other status counts as a
				   // try, so reaching 45 yields C9700STATUS_FATAL_STATE (2) and queues a message
				   // plus a disconnect.
				   int tries = 0;
				   while (tries < 45)
				   {
		  	           res = rj.ravenGetStatus(rtsJNIInit);
		               if (rtsJNIInit.Status.equals("Retrieving Who"))
					   {
		                   tries++;
		                   try { Thread.sleep(1000); }
		                   catch (InterruptedException ex) {}
					   }
		               else
		               {
		            	  if (rtsJNIInit.Status.equals("Idle"))
					      {
		            		  rc = C9700STATUS_IDLE;
		            		  break;
					      }
		            	  if (rtsJNIInit.Status.equals("Download Required"))
						  {
                              rc = C9700STATUS_BOOTCODE_RUNNING; // Boot code active.  Requires upgrade.
		            		  break;
						  }
		            	  tries++;
		            	  try { Thread.sleep(1000); }
		            	  catch (InterruptedException ex) {}
		               }
				   }
	               if (tries >= 45)
	               {
	            	  Runnable doMsgBox = new Runnable(){
					  	  public void run() {
					  	  JOptionPane.showMessageDialog(SDSMain.getInstance(), 
		  		  			  "The 9700 firmware cannot load the boot code.  This is" +
		  		  			  " a unrecoverable error.  Contact a service engineer.",
		                      SDSMain.getApplicationNameAndVersion(), 
			        	      JOptionPane.ERROR_MESSAGE);
			        	  setInstrumentOwner(null);
		  		   }};				        	  				  
				   SwingUtilities.invokeLater(doMsgBox);
				   rc = C9700STATUS_FATAL_STATE; // Fatal Software Error
	               }
			   }
	           else if ((res.isSuccess() == true) && 
	        		   ((rtsJNIInit.Status.equals("Method Running")) ||
	        		    (rtsJNIInit.Status.equals("Infinite Hold")) ||
	        		    (rtsJNIInit.Status.equals("Waiting For Exit")) ||
	        		    (rtsJNIInit.Status.equals("Loading Method")) ||
	        		    (rtsJNIInit.Status.equals("Method Starting")) ||
	        		    (rtsJNIInit.Status.equals("Waiting For Heated Cover")) ||
	        		    (rtsJNIInit.Status.equals("9700 Waiting For Exit")) ||
	        		    (rtsJNIInit.Status.equals("Waiting For Method Stop")))) 
			   {
	               rc = C9700STATUS_IN_RUN;
			   }
	           else if ((res.isSuccess() == true) && (rtsJNIInit.Status.equals("Idle")))
			   {
	              rc = C9700STATUS_IDLE;
			   }
	           else
	           {
	              rc = C9700STATUS_INDETERMINENT;
	           }
		   }
		   catch (UnsatisfiedLinkError ex)
		   {
		      rc = C9700STATUS_INDETERMINENT;
		   }
		   return rc;		
	}
	/**
	 * Serial numbers whose decimal text is not 6 characters trigger a prompt on the Swing thread.
	 * The SerialMsgBox constructor blocks until the dialog closes. An accepted entry is parsed and
	 * written to the instrument with setRavenSerialNumber. Cancel changes nothing and the user is
	 * not asked again during this connect.
	 */
	private void checkForSerialString(final RavenJNI rj, String serialNum)
	{
	  String str = String.valueOf(serialNum);
	  if (str.length() != VALID_SERIALNUM_LENGTH)
	  {
		 Runnable getSerialNum = new Runnable () {
		               public void run()
		          	   {
		         	       try {
		         	          boolean valid = false;
		         	          SerialMsgBox msgBox = new SerialMsgBox(SDSMain.getInstance(), true);
		         	          if (msgBox.accepted)
		         	          {
		         	       	     int snVal = Integer.parseInt(msgBox.input.getText());
		         	       	     
		         	             RavenJNIResult rtVal = rj.setRavenSerialNumber(snVal);
			                     if (rtVal.isSuccess())
			                     {
		         	                   JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			       	        			      "The serial number of the instrument has been updated.", 
		         	        		      SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);		         	                  			           
		         	                 }
		         	                 else
		         	                 {
		       	        		         JOptionPane.showMessageDialog(SDSMain.getInstance(), 
			       	        			    "There was a problem updating the instrument's serial number.", 
		         		        		  SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);		         	                  			           
		         	                 }
		         	              }
		         		      } catch (UnsatisfiedLinkError ex) {
		       	        	      JOptionPane.showMessageDialog(SDSMain.getInstance(), 
		         	        		 "There was a problem updating the instrument's serial number.", 
			       	        	SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);		         	                  			           
		         	                
		         		      }
		         		  }
		         	   };
		 SwingUtilities.invokeLater(getSerialNum);	 
	  }	 
	}
	/**
	 * Example: 3725 s gives hour 1, min 2, sec 5, returned as "1:02:05". Minutes and seconds are
	 * padded to two digits, but hours are not.
	 */
	private String getTimeString(long secondCount)
	{
        long hour = secondCount / 3600;
        long min = (secondCount - (3600*hour)) / 60;
        long sec = secondCount - (3600*hour) - (60*min);
        return hour+":"+(min>=10 ? "": "0")+min+":"+(sec>=10 ? "": "0")+sec;						
	}
	/**
	 * A non-null owner means connected. The polling loop runs only while it is set, so clearing it
	 * stops polling.
	 */
	private IInstrumentOwner mInstrumentOwner = null;
	private boolean mOwnsCOMPort = false;
	/**
	 * mActiveThread and mTerminateThread form the handshake between createInstrumentStatusThread
	 * and its polling thread. The thread nulls mActiveThread when it exits normally.
	 */
	private Thread mActiveThread = null;
	private boolean mTerminateThread = false;
	private boolean mbShowErrorMsg = true;
    private boolean mbAcceptInstStatusMsg = true;
    private boolean mbDisplayInstStatusMsg = true;
    /**
     * Set as side effects of findLatest9700Ver and findLatestRavenVer, then used by the download
     * thread for validation and download. They keep the last file found until a later scan
     * replaces it.
     */
    private File m9700UpdateFile = null;
    private File mRavenUpdateFile = null;
    /**
     * Instrument and folder version pairs recorded by isFirmwareCurrent (or the forced path) for
     * the download prompt. The file versions start as null.
     */
    private String mInstVer = "";
    private String mInstFileVer;
    private String mRavenVer = "";
    private String mRavenFileVer;
	private byte mbUpdatedWhichFirmware = 0;
	/**
	 * Starts idle. Direct assignments in this class do not go through setRunStatus, so the panel
	 * text changes only through that setter.
	 */
	private int mRunStatus = CRUNSTATUS_IDLE;
	private String mInstrumentID = "";
	
	/**
	 * A modal dialog shown by its own constructor. OK closes it only with exactly 6 characters; accepted
	 * records that OK closed it.
	 */
	class SerialMsgBox extends JDialog implements ActionListener {
		boolean accepted=false;
		JButton ok, can;
		FilteredTextField input;
		void addOKCancelPanel(boolean okcan) {
			JPanel p = new JPanel();
			p.setLayout(new FlowLayout());
			createOKButton(p);
			if(okcan) createCancelButton(p);
			getContentPane().add("South",p);
		}
		void createOKButton(JPanel p) {
			p.add(ok = new JButton("OK"));
			ok.addActionListener(this);
		}
		void createCancelButton(JPanel p) {
			p.add(can = new JButton("Cancel"));
			can.addActionListener(this);
		}
		/**
		 * The dialog is centered and then shifted up 25 and left by 320, half of DLG_WIDTH. This
		 * runs before pack() in the constructor.
		 */
		void createFrame(){
			SDSMain.centerInScreen(SDSMain.getInstance(),this);
			Point pt = getLocation();
			pt.x -= 320;
			pt.y -= 25;
			setLocation(pt);
		}
		/**
		 * accepted becomes true only through OK with exactly VALID_SERIALNUM_LENGTH characters.
		 * Shorter input keeps the dialog open, while Cancel or closing the window leaves it false.
		 */
		public void actionPerformed(ActionEvent ae) {
			if(ae.getSource() == ok) {
            	String str = input.getText();
				if (str.length() == VALID_SERIALNUM_LENGTH)
				{
					accepted=true;
					this.setVisible(false);
				}
			} else if (ae.getSource() == can) {
				this.setVisible(false);
			} 
		}
		final int DLG_HEIGHT = 50;
		final int DLG_WIDTH = 640;
		/**
		 * The dialog is modal, so setVisible(true) at the end blocks until it is hidden. The
		 * caller can read accepted and input as soon as the constructor returns.
		 */
		SerialMsgBox(Frame frame,boolean okcan) {
			super(frame, SDSMain.getApplicationNameAndVersion(), true);
			getContentPane().setLayout(new BorderLayout());
			JPanel jp = new JPanel();
			jp.setPreferredSize(new Dimension(DLG_WIDTH,DLG_HEIGHT));
			input = new FilteredTextField(4,"",6,6);
			JLabel lb=new JLabel("Your serial number is invalid.  Please enter the valid 6-digit serial number located on the back of your instrument");
			jp.add(lb);
			jp.add(input);
			getContentPane().add("Center",jp);
			addOKCancelPanel(okcan);
			createFrame();
			pack();
			setVisible(true);
		}
	}	

	private final String CCANNOT_CONNECT = "Cannot connect to the instrument.  Error Desc: ";
	/**
	 * Number of consecutive failed status reads the polling thread tolerates before it drops the
	 * connection.
	 */
	private final int CNUM_RETRIES_B4_DISCONNECT = 4;
	private final String CFIRMWARE_DIRECTORY = "firmware\\";
	/**
	 * Bits of the firmware mask, combined with | and tested with &. CCHECK_9700STATUS is set only
	 * by the forced path in setInstrumentOwner.
	 */
	public final byte C9700_OUT_OF_DATE = 0x0001;
	public final byte CINST_OUT_OF_DATE = 0x0002;
	private final byte CCHECK_9700STATUS   = 0x0004;
	private final int VALID_SERIALNUM_LENGTH = 6;
    /**
     * Values of mRunStatus. The connect path, the download thread and the polling thread move it
     * between IDLE, DOWNLOADING_FIRMWARE, FIRMWARE_INST_REBOOT and FIRMWARE_9700_REBOOT, and the
     * polling loop branches on them.
     */
    public static final int CRUNSTATUS_IDLE   = 1;
    public static final int CRUNSTATUS_RUNNING = 2;
    public static final int CRUNSTATUS_ABORTING = 3;
    public static final int CRUNSTATUS_DOWNLOADING_FIRMWARE = 4;
    public static final int CRUNSTATUS_FIRMWARE_INST_REBOOT = 5;
    public static final int CRUNSTATUS_FIRMWARE_9700_REBOOT = 6;
    public static final int CRUNSTATUS_FIRMWARE_WAITING_FOR_IDLE = 7;
    public static final int CRUNSTATUS_OPENCLOSE_DOOR = 8;
    /**
     * Codes returned by get9700State and tested in setInstrumentOwner.
     */
    public static final int C9700STATUS_IDLE = 0;
    public static final int C9700STATUS_BOOTCODE_RUNNING = 1;
    public static final int C9700STATUS_FATAL_STATE = 2;
    public static final int C9700STATUS_FLASH_PRGING = 3;
    public static final int C9700STATUS_IN_RUN = 4;
    public static final int C9700STATUS_INDETERMINENT = 5;
}
