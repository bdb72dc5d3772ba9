/*
 * Adapts a PureDyeDM to a two-column Swing table: column 0 shows each dye's name and column 1 its
 * curve color. The row count always comes straight from the DM, and only the color column accepts
 * edits, which are written back to the DM by dye name.
 */
package com.velvonex.sds.model;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for pure dyes
 *
 */
public class PureDyeTableModel extends AbstractTableModel {

    public PureDyeTableModel(PureDyeDM dyeDM) {
        mPureDyeDM = dyeDM;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return mPureDyeDM.getPureDyeCount();
    }

    public Object getValueAt(int row, int col) {
        Object ret = null;

        // Any column other than 0 or 1 falls through and returns null.
        switch ( col ) {
            case 0:
                ret = mPureDyeDM.getPureDyeName(row);
                break;
            case 1:
                ret = mPureDyeDM.getCurveColor(row);
                break;
        }

        return ret;
    }

    public String getColumnName(int column) {
        String ret = "";

        switch ( column ) {
            case 0:
                ret = "Dye Name";
                break;
            case 1:
                ret = "Color";
                break;
        }

        return ret;
    }

    /**
     * The class is read from the value in row 0, so JTable picks its renderer and editor from that
     * runtime type.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        return col == 1;
    }

    public void setValueAt(Object aValue, int row, int column) {
        // The column argument is ignored, since only column 1 is editable. The row's name is
        // looked up first because the DM sets colors by dye name.
        mPureDyeDM.setPureDyeColor(mPureDyeDM.getPureDyeName(row),
                (Color) aValue);
    }

    // Private Data Members
    PureDyeDM mPureDyeDM = null;
}
