/*
 * Renders a table cell as a centred, opaque text label whose colours follow the table's selection
 * colours. Unselected cells get a tinted background only while mbEnabled is set and the cell holds
 * a non-empty value; otherwise they are white.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class  DetectorRenderer extends JLabel  implements TableCellRenderer   {
	private final Color tristateback;

	public DetectorRenderer() {
		this(new Color(222, 222, 222));
	}
	
    public DetectorRenderer(Color c) {
    	tristateback = c;
        setHorizontalAlignment(CENTER);
        setOpaque(true);
    }

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					   boolean hasFocus, int row, int column) {
	    if (isSelected) {
        		setForeground(table.getSelectionForeground());
        		setBackground(table.getSelectionBackground());
		setEnabled(true);
	    } else {
        		setForeground(table.getForeground());
	    		// equals("") treats an empty value the same as null, so only cells with actual
	    		// text get the tint.
	    		setBackground((mbEnabled && value != null && !value.equals("")) ? tristateback : Color.white);
		setEnabled(mbEnabled);
            }
	    setFont(table.getFont());

		setText((String)value);

	    return this;
	}
	
	/**
	 * Read on every render, so changing it takes effect on the next repaint; selected cells are
	 * always drawn enabled.
	 */
	public boolean mbEnabled = true;

    }
