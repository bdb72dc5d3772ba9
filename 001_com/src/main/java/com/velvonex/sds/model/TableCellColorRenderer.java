package com.velvonex.sds.model;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

public class TableCellColorRenderer
		extends DefaultTableCellRenderer {

	// the cell value is a Color and is shown as the cell background
	public void setValue(Object value) {
		// A non-Color value throws ClassCastException.
		setBackground((Color)value);
	}
}
