/*
 * Error dialog saying the run was aborted, which the run thread queues onto the Swing event thread
 * when the result equals the user-abort code.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import javax.swing.JOptionPane;

final class BasicPlateWindow$10
  implements Runnable
{
  public void run()
  {
    JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
        "The run was aborted.", SDSMain.getApplicationNameAndVersion(),
        JOptionPane.ERROR_MESSAGE );
  }
}
