/*
 * Supplies a read-only two-column table that lists each well's position and, for enabled wells,
 * its sample name.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.setupgrid.IPlateGridWell;

public class BGTableModel extends PlateTableModel {

    @Override
	public int getColumnCount() {
        return strCols.length;
    }

    @Override
	public String getColumnName(int column) {
        return strCols[column];
    }

    /**
     * Return the value at the specified location.
     */
    @Override
	public Object getValueAt(int r, int c) {
        // Every row is cast to IPlateGridWell, so vWells must hold only wells for this model.
        IPlateGridWell well = (IPlateGridWell) vWells.elementAt(r);

        if (getColumnName(c).equals("Position")) {
            return new StringBuilder(
            		String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(well
                            .getRow()))).append(well.getCol() + 1).toString();
        } else if (c == 1) {
            // The Sample column is picked by index 1 rather than by name. A disabled well shows a
            // single space, while any other column gives "".
            if (well.getEnabled()) {
                return well.getName();
            }
            return " ";
        }
        return "";
    }

    /**
     * No Editable Cells !
     * 
     * @see PlateTableModel#setValueAt
     */
    @Override
	public void setValueAt(Object value, int row, int column) {
    }

    String[] strCols = { "Position", "Sample" };
}
