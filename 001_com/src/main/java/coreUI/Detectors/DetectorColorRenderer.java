package coreUI.Detectors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for <code>Color</code> values: the cell is a colour swatch, outlined when
 * bordered is true. The well inspector and the display options use it under their own names.
 */
public class DetectorColorRenderer extends KColorSwatchLabel implements TableCellRenderer
{
	public DetectorColorRenderer(boolean bordered)
	{
		super(null, bordered);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// A non-Color value throws ClassCastException.
		setSwatchColor((Color)value);
		return this;
	}
}
