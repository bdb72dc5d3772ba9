package com.velvonex.sds.model;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Legend swatch of the standard curve: a filled square, as ScPanel draws a standard.
 */
class RectangleBox extends JComponent {
	/**
	 * The marker colour; it shows at the next repaint.
	 */
	Color clr = Color.black;

	public void paint(Graphics g) {
		g.setColor(clr);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
