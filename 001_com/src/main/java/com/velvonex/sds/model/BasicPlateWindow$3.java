/*
 * Listener that copies a plate table's row selection into the window's plate data model and plate
 * grid. Intermediate events fire while the selection is still being dragged, so they are skipped
 * and only the final selection is applied.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.table.PlateTable;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BasicPlateWindow$3
  implements ListSelectionListener
{
  private final PlateTable thisTable;
  private final BasicPlateWindow plateWindow;

  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting()) 
    {
      return;
    }

    // Nothing happens when the window has no grid, or when the table reports that the current
    // selection is silent.
    if (plateWindow.mPlateGrid != null)
    {
      if (!thisTable.isSilentSelection())
      {
        IPlateGridWell[] selWells = thisTable.getSelectedWells();
        // The model is updated first; the grid then resynchronizes its selection, is told the
        // table changed the data, and repaints, and the repaint needs the grid to be a Component.
        plateWindow.mPlateDataModel.selectWells( selWells, true );
        plateWindow.mPlateGrid.synchronizeWellSelection();
        plateWindow.mPlateGrid.dataChanged( thisTable );
        ((Component) plateWindow.mPlateGrid).repaint();
      }
    }
  }

  BasicPlateWindow$3( BasicPlateWindow plateWindow, PlateTable thisTable )
  {
    this.plateWindow = plateWindow;
    this.thisTable = thisTable;
  }
}
