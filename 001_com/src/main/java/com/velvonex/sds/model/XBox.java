package com.velvonex.sds.model;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Legend swatch of the standard curve: an X corner to corner, as ScPanel draws an unknown.
 */
class XBox extends JComponent {
	/**
	 * The marker colour; it shows at the next repaint.
	 */
	Color clr = Color.black;

	public void paint(Graphics g) {
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g.setColor(clr);
		g.drawLine(0, 0, w, h);
		g.drawLine(0, h, w, 0);
	}
}
