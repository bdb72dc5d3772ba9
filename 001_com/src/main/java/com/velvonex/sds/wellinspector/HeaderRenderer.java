/*
 * Draws column header cells to match the table's own header: colours and font are copied from the
 * header on each render call, the border is set once, and the one shared label is greyed out while
 * mbEnabled is false.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header drawn like the table's own header, greyed out while mbEnabled is false.
 */
class HeaderRenderer extends JLabel implements TableCellRenderer {

	public HeaderRenderer() {
		setHorizontalAlignment(CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					   boolean hasFocus, int row, int column) {
		JTableHeader header = table.getTableHeader();
		setForeground(header.getForeground());
		setBackground(header.getBackground());
		setFont(header.getFont());
		setEnabled(mbEnabled);
		// A null value shows as an empty label rather than the text "null".
		setText(value == null ? "" : value.toString());
		return this;
	}

	public boolean mbEnabled = true;
}
