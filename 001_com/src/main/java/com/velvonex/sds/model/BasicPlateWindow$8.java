/*
 * Information dialog reporting a successful run, which the run thread queues onto the Swing event
 * thread when the result code is 0.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import javax.swing.JOptionPane;

final class BasicPlateWindow$8
  implements Runnable
{
  public void run()
  {
    JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
        "The run completed successfully.",
        SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE );
  }
}
