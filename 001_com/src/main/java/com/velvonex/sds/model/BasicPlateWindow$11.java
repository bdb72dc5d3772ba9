/*
 * Background thread that opens or closes the instrument's plate door through the native instrument
 * library. While the door moves, it sets run status 8 and stops the workspace from accepting
 * instrument status messages. Afterwards it restores acceptance and status 1, the value the run
 * thread calls idle, and refreshes the menus both before and after the move.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.shell.SDSMain;

import javax.swing.JOptionPane;

final class BasicPlateWindow$11
  extends Thread
{
  private final BasicPlateWindow plateWindow;

  public void run()
  {
    try
    {
      // Open or close the door
      RavenJNI rj = new RavenJNI();
      // set the instrument status
      SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus( 8 );
      SDSMain.getWorkspace().getInstrumentStateManager().
        setAcceptInstStatusMsg(false);
      // This does NOT run on the event dispatch thread
      plateWindow.updateMenus();
      // Only UnsatisfiedLinkError is caught; any other throwable ends the thread before acceptance
      // and status are restored.
      rj.ravenOpenOrClosePlate();
    }
    catch (UnsatisfiedLinkError ule)
    {
      JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
        "Missing instrument control library:  lib/RavenCtl, " +
          "is missing. Door could not be opened or closed.",
        SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE );
    }
    // Runs after both a normal return and the missing-library dialog, so the restore happens on
    // either path.
    SDSMain.getWorkspace().getInstrumentStateManager().
      setAcceptInstStatusMsg(true);
    SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus( 1 );
    plateWindow.updateMenus();
  }

  BasicPlateWindow$11( BasicPlateWindow plateWindow )
  {
    this.plateWindow = plateWindow;
  }
}
