/*
 * Background thread that exports plate data to a file while showing a progress dialog. It sets the
 * window's exporting flag for the duration and passes the export format string and selected-wells
 * option to dispatchExport. An IOException is reported in a dialog naming the file, then the
 * dialog is closed and the flag cleared.
 */
package com.velvonex.sds.model;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class BasicPlateWindow$5
  extends Thread
{
  private final boolean selectedWellsOnly;
  private final String strExport;
  private final File file;
  private final BasicPlateWindow bpw;
  private final PlateDataModel pdm;
  private final BasicPlateWindow plateWindow;

  public void run()
  {
    plateWindow.bExporting = true;
    // The progress range spans well indices from 0 to the count minus one; a 96-well model gives 0
    // to 95.
    ProgressDialog theDialog = new ProgressDialog( "Exporting", 0,
        pdm.getWellCount() - 1 );
    try
    {
      bpw.dispatchExport( file, strExport, selectedWellsOnly, theDialog );
    }
    catch ( IOException ioe )
    {
      JOptionPane.showMessageDialog(
        BasicPlateWindow.getParentFrame(),
        "Could not export to \""
          + file.getName() + "\".\n" + ioe, "Error",
                                    JOptionPane.ERROR_MESSAGE );
    }
    // Reached after a caught IOException as well; any other exception leaves the dialog open and
    // the flag set.
    theDialog.cleanup();
    plateWindow.bExporting = false;
  }

  BasicPlateWindow$5( BasicPlateWindow bpw, File file, PlateDataModel pdm, boolean selectedWellsOnly,
      String strExport, BasicPlateWindow plateWindow )
  {
    this.bpw = bpw;
    this.file = file;
    this.pdm = pdm;
    this.selectedWellsOnly = selectedWellsOnly;
    this.strExport = strExport;
    this.plateWindow = plateWindow;
  }
}
