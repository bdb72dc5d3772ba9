package com.velvonex.sds.displayoptions;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws one line of the well examples of <code>AttributeGridView</code>. The examples only show
 * the chosen attributes, so a line is never drawn as selected.
 */
public class ExampleListRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		return super.getListCellRendererComponent(list, value, index, false, false);
	}
}
