/*
 * Background thread that loads a plate file into a new plate data model and opens a window for it.
 * It builds the model from the file, assay tag and emulation flag, reporting progress through the
 * shared status panel. It then attaches the given background and pure-dye data and shows a new
 * plate window. The status panel is cleaned up after both the success and the failure dialogs.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.util.SDSStatusPanel;

import java.io.File;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

final class BasicPlateWindow$4
  extends Thread
{
  private final PureDyeDM pureDyes;
  private final BackgroundDM background;
  private final boolean emulate163;
  private final int assayTag;
  private final File file;

  public void run()
  {
    PlateDataModel pdm = null;
    SDSStatusPanel progress = SDSStatusPanel.getInstance();

    try
    {
      pdm = PlateDataModel.createPlateDataModel( file, assayTag, progress, emulate163 );
    }
    catch ( IOException ioe )
    {
        JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(), ioe.getMessage(), "Error",
          JOptionPane.ERROR_MESSAGE );
    }
    // After an IOException the model is still null, so the user sees the exception message and
    // then this second dialog; a null return without an exception also lands here.
    if ( pdm == null )
    {
        JOptionPane.showMessageDialog( BasicPlateWindow.getParentFrame(),
          "no well collection vector.", "Error",
          JOptionPane.ERROR_MESSAGE );
    }
    else
    {
      pdm.setBackground( background );
      pdm.setPureDyes( pureDyes );

      BasicPlateWindow pw = BasicPlateWindow.createPlateWindow( pdm );
      ( (JInternalFrame)pw ).show();
    }
    progress.cleanup();
  }

  BasicPlateWindow$4( int assayTag, BackgroundDM background, boolean emulate163, File file,
      PureDyeDM pureDyes )
  {
    this.assayTag = assayTag;
    this.background = background;
    this.emulate163 = emulate163;
    this.file = file;
    this.pureDyes = pureDyes;
  }
}
