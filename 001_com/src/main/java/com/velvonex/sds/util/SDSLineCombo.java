package com.velvonex.sds.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 *    This the combobox class for a few fixed options of
 * line width and style combination
 *
 */
public class SDSLineCombo extends JComboBox {

	/**
	 * One panel is reused for every cell. Each item must be a String that parses as a float line
	 * width.
	 */
	class SDSLineRenderer extends JPanel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// A non-numeric item throws NumberFormatException here while rendering.
			lineWidth = (value == null) ? 0f : Float.parseFloat((String) value);

			selected = isSelected;
			return this;
		}

		public void paint(Graphics g) {
			super.paint(g);

			if (selected) {
				g.setColor(Color.blue);
			} else {
				g.setColor(Color.white);
			}
			// Fills the whole cell first, blue when selected and white otherwise, so no earlier
			// content shows through.
			g.fillRect(0, 0, getWidth(), getHeight());
			// Draw with the currently set font, color, line-width, etc.

			g.setColor(Color.black);
			Graphics2D gd = (Graphics2D) g;
			BasicStroke bs = new BasicStroke(lineWidth);
			gd.setStroke(bs);
			// The line runs at mid-height; with the preferred height of 13 it sits at y=6.
			g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);

		}

		public SDSLineRenderer() {
			super();
			setPreferredSize(new Dimension(20, 13));
		}

		boolean selected = false;

		float lineWidth;
	}

	/**
	 *     Constructs an SDSLineCombo control
	 */
	public SDSLineCombo() {
		super();
		setRenderer(new SDSLineRenderer());

	}

	/** Constructs an SDSLineCombo control
	* @param aString Ignored.
	*
	*/
	public SDSLineCombo(String aString) {
		super();
		setRenderer(new SDSLineRenderer());

	}

	/**
	 *    Return the float value at the position given by
	 * <i>anIndex</i>.
	 * @param anIndex An integer indicating the item to return.
	 *
	 * @return the float value at <i>anIndex</i>
	 */
	public float getValueAt(int anIndex) {
		// Throws NumberFormatException if the item is not numeric text.
		return Float.parseFloat((String) getItemAt(anIndex));
	}

	/**
	 * Returns the float value of the selected item.
	 *
	 * @return the float value of the selected item
	 */
	public float getSelectedValue() {
		return Float.parseFloat((String) getSelectedItem());
	}

}
