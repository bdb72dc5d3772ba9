package com.velvonex.sds.model;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.shell.SDSMain;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Worker for one run. It loads the plate, starts the run, unloads the plate, posts the outcome
 * message to the event thread and finally resets the instrument status.
 */
final class BasicPlateWindow$7
  extends Thread
{
  private final BasicPlateWindow plateWindow;
  private final int cuserAbort;
  private final RTStatus rt;

  public void run()
  {
    // The final rc decides the message: 0 reports success, cuserAbort reports an abort, and any
    // other value reports an error.
    int rc = 0;
    RavenJNIResult res;

    try
    {
      // open the raven debug console
      RavenJNI rj = new RavenJNI();
      rj.ravenOpenRavenDebugConsole();
      SDSMain.getWorkspace().getInstrumentStateManager().
        setAcceptInstStatusMsg(false);
      rt.setStatusText( "Loading plate into instrument, please wait..." );

      // Load Plate
      res = rj.ravenLoadPlate();
      rc = res.getResult();
      // If the run status has changed while loading, treat it as a
      // user abort so the plate is not scanned
      int runStatus = SDSMain.getWorkspace().getInstrumentStateManager().
        getRunStatus();
      if (runStatus != 2)
      {
        // Forcing rc to cuserAbort makes the check below fail without showing the load error
        // dialog.
        rc = cuserAbort;
      }

      if ( res.isSuccess() && ( rc != cuserAbort ) )
      {

        // Update the RTStatus with some more info
        if ( plateWindow.mPlateDataModel.isRealTimeRun() )
        {
          rt.setStatusText( "Heating Cover, please wait..." );
        }
        else
        {
          rt.setStatusText( "Scanning Plate, please wait..." );
        }

        // Start Run
        res = rj.ravenStartSingleRun( plateWindow.mPlateFileName );
        rc = res.getResult();
        // An abort code from the run is not treated as an error, so no dialog is shown and no
        // abort is sent.
        if ( !res.isSuccess() && ( rc != cuserAbort ) )
        {
          JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
                                        "There was a problem running the plate: err= " + rc +
                                        " : " + rj.GetErrorMsg( rc ).getDescription(), SDSMain.getApplicationNameAndVersion(),
                                        JOptionPane.ERROR_MESSAGE );
          // Clear any error state on the instrument
          res = rj.ravenAbortRun();
          // A failed abort is only logged. rc keeps the run's error code.
          if ( !res.isSuccess() )
          {
            // Write the error to the instrument log
            rj.writetoInstrumentLog( 3,
                                    "DLLRavenAbortRun failed rc=" + res.
                                    getResult() );
          }
        }
        else
        {
          // set the status of the instrument to Scanning
          InstrumentStateManager instrumentStateManager1 = SDSMain.getWorkspace().getInstrumentStateManager();
          // A successful start leaves rc as the start result.
          instrumentStateManager1.setRunStatus(3);
        }

      }
      else
      {
        if ( rc != cuserAbort )
        {
          rc = res.getResult();
          rj.writetoInstrumentLog( 3, "LoadPlate failed (rc=" + rc + ")" );
          JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
                                        "Unable to load the plate due to an instrument error:" + rc +
                                        " : " + rj.GetErrorMsg( rc ).getDescription(), SDSMain.getApplicationNameAndVersion(),
                                        JOptionPane.ERROR_MESSAGE );
        }
      }

      if ( SDSMain.getWorkspace().getInstrumentStateManager().
         getDisplayInstStatusMsg() )
      {
        rt.setStatusText( "Lifting plate from scan position, please wait..." );
      }

      // Unload Plate
      res = rj.ravenUnloadPlate();
      // The unload runs whenever this try block reaches it, including after a failed load or an
      // aborted run. Its failure is only logged and does not change rc.
      if ( !res.isSuccess() )
      {
        int unrc = res.getResult();
        rj.writetoInstrumentLog( 3,
                                "DLLUnloadPlate failed (Error #" +
                                unrc +
                                ")" );
      }

    }
    catch ( java.lang.UnsatisfiedLinkError ule )
    {
      JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
                                    "Missing instrument control library:  lib/RavenCtl, " +
                                    "is missing. A run could not be started.",
                                    "Error", JOptionPane.ERROR_MESSAGE );
      // set the status of the instrument to Idle
      InstrumentStateManager instrumentStateManager = SDSMain.getWorkspace().getInstrumentStateManager();
      instrumentStateManager.setRunStatus(1);
      // Turn instrument status messages back on
      SDSMain.getWorkspace().getInstrumentStateManager().
        setDisplayInstStatusMsg(true);
      // A nonzero rc leads to the error message below unless cuserAbort is also 1.
      rc = 1;
    }

    // Finish the run
    plateWindow.singleRunEnd(rc);

    // Clear any modal windows if still active
    rt.clearAllModalWindows();

    // display a message about the outcome of the run;
    // Run a notification on the SWING Thread
    // since we are on a new thread
    if ( rc == 0 )
    {
      // rc 0 is the only outcome reported as success.
      Runnable msgThread = new BasicPlateWindow$8();
      javax.swing.SwingUtilities.invokeLater( msgThread );
    }
    else
    {
      if ( rc != cuserAbort )
      {
        Runnable msgThread = new BasicPlateWindow$9();
        javax.swing.SwingUtilities.invokeLater( msgThread );
      }
      else if ( rc == cuserAbort )
      {
        Runnable msgThread = new BasicPlateWindow$10();
        javax.swing.SwingUtilities.invokeLater( msgThread );
      }
    }

    // Done with the run reset instrument status and status menu
    SDSMain.getWorkspace().getInstrumentStateManager().setAcceptInstStatusMsg(true);
    // Both message flags and run status 1 are reset last, after singleRunEnd and after the outcome
    // message has been queued.
    SDSMain.getWorkspace().getInstrumentStateManager().setDisplayInstStatusMsg(true);

    // set the status of the instrument to Idle
    InstrumentStateManager instrumentStateManager = SDSMain.getWorkspace().getInstrumentStateManager();
    instrumentStateManager.setRunStatus(1);
  }

  BasicPlateWindow$7( int cuserAbort, RTStatus rt, BasicPlateWindow plateWindow )
  {
    this.cuserAbort = cuserAbort;
    this.rt = rt;
    this.plateWindow = plateWindow;
  }
}
