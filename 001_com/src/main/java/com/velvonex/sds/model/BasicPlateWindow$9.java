/*
 * Error dialog reporting a failed run and pointing to the log, which the run thread queues when
 * the result code is neither 0 nor the user-abort code.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import javax.swing.JOptionPane;

final class BasicPlateWindow$9
  implements Runnable
{
  public void run()
  {
    JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
        "The run did not complete successfully due to one or more errors.  Please " +
        "check the log.",
        SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE );
  }
}
