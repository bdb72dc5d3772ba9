package com.velvonex.sds.displayoptions;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to deal with display option for the detectors (markers) that are
 * to be displayed in within the entity list view
 */
class AQMarkerModel extends AbstractTableModel {
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Rows come straight from the detector manager, so the count follows its current task list.
	 */
	public int getRowCount() {
		return iDect.getNumDects();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public AQMarkerModel(IDetectorManager id) {
		iDect = id;
	}

	/**
	 * Column 0 is the task name, 1 the marker size as Integer, 2 the Color.
	 */
	public Object getValueAt(int row, int col) {
		Object obj = null;
		if (row <= -1 || row > getRowCount()) {
			System.out.println("The range is out of bounds.");
			return null;
		}
		switch (col) {
		case 0:
			obj = iDect.getTaskName(row);
			break;
		case 1:
			obj = new Integer(iDect.getTaskSize(row));
			break;
		case 2:
			obj = iDect.getTaskColor(row);
			break;
		}
		return obj;
	}

	/**
	 * Types come from row 0, so the table needs at least one task.
	 */
	public Class getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 1) {
			return true;
		}
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		if (row <= -1 || row > getRowCount()) {
			System.out.println("The range is out of bounds.");
		}
		switch (col) {
		case 0:
			break;
		case 1: {
				// Edited sizes arrive as String. Empty text is ignored, and non-numeric text
				// throws NumberFormatException.
				if( ( (String)value ).length() <= 0 ) {
					break;
				} 
				Integer iVal = new Integer(Integer.parseInt((String)value));
				// Assuming that if marker size is greater than 1,000,000, then it does not make any sense.
				if (iVal.intValue() < 0 || iVal.intValue() > 1000000) {  
					break;
				}
				iDect.setTaskSize(row, iVal);
			}
			break;
		case 2:
			if (value instanceof Color)
				iDect.setTaskColor(row, (Color) value);
			else
				System.out.println("Error assigning a color.");
			break;
		}
		// Fired even when the input was rejected, so the cell redraws its stored value.
		fireTableCellUpdated(row, col);
	}

	final String[] columnNames = { "Task", "Size", "Color" };
	IDetectorManager iDect;
}
