/*
 * Shows a caller-owned Vector of Attribute entries as a three-column table: a 1-based priority
 * number taken from the row position, the attribute name, and an editable Show flag. Edits and the
 * row moves change the shared Attribute objects and the Vector directly, so the caller sees them
 * without copying.
 */
package com.velvonex.sds.displayoptions;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to deal with display option for the attributes that are to
 * be displayed in within the entity list view
 */
class ALTableModel extends AbstractTableModel {
    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return mAttribList.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public ALTableModel(Vector list) {
        mAttribList = list;
    }

    /**
     * Column 0 is row+1 rather than the stored mPriority, so it follows the current position.
     * Columns other than 0, 1 and 2 return an empty string.
     */
    public Object getValueAt(int row, int col) {
        Object obj = "";
        Attribute rowthAtt = (Attribute)mAttribList.elementAt(row);
        if (row < 0 || row >= getRowCount()) {
            System.out.println("The range is out of bounds.");
            return obj;
        }
        if (rowthAtt == null) {
            System.out.println("Missing attribute for row #" + row);
        } else {
            switch (col) {
                case 0:
					obj = new Integer( row+1 );
                	break;
                case 1:
                    obj = rowthAtt.mAttribName;
                    break;
                case 2:
                    obj = new Boolean(rowthAtt.mbShow);
                    break;
            }
        }
        return obj;
    }

    /**
     * The column class comes from row 0's value (Integer, String or Boolean), which lets a JTable
     * render column 2 as a checkbox.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        if (col == 2) {
            return true;
        }
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
        if (row <= -1 || row > getRowCount()) {
            System.out.println("The range is out of bounds.");
        }

        switch (col) {
            case 2:
                if (value instanceof Boolean) {
                    ((Attribute)mAttribList.elementAt(row)).mbShow = ((Boolean)value).booleanValue();
                }
                break;
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Swaps the row with the one above it and renumbers both as 1-based priorities. For idx 2, the
     * entry at index 1 gets priority 3, and the moved entry gets priority 2 and is reinserted at
     * index 1. Row 0 does not move.
     */
    public void moveRowUp(int idx) {
        if (idx > 0) {
	        Attribute obj = (Attribute)mAttribList.elementAt(idx);
	        Attribute objup = (Attribute)mAttribList.elementAt(idx-1);
	        objup.mPriority = idx+1;
	        mAttribList.removeElement(obj);
	        obj.mPriority = idx;            
	        mAttribList.insertElementAt( obj, idx-1 );
        }
    }

    /**
     * Works as the mirror of moveRowUp. For idx 2, the entry at index 3 gets priority 3, and the
     * moved entry gets priority 4 at index 3; the last row does not move.
     */
    public void moveRowDown(int idx) {
        if (idx < mAttribList.size() - 1) {
	        Attribute obj = (Attribute)mAttribList.elementAt(idx);
	        Attribute objdown = (Attribute)mAttribList.elementAt(idx+1);
	        objdown.mPriority = idx+1;
	        mAttribList.removeElement(obj);
	        obj.mPriority = idx+2;    
	        mAttribList.insertElementAt( obj, idx+1 );
        }
    }

    final String[] columnNames = {
        "Priority",
        "Attribute",
        "Show"
    };
    Vector mAttribList; // Attribute entries
}
