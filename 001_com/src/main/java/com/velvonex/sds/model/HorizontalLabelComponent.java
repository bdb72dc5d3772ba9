/*
 * Paints one text label across a box whose height is fixed at 30 pixels and whose width can range
 * from 30 to 200 pixels. The text goes through ADTextAlignment.drawString.
 */
package com.velvonex.sds.model;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** HorizontalLabelComponent
 * <br><br>
 * A component that draws a single horizontal text label.
 *
 */
class HorizontalLabelComponent extends JComponent {
	//fixed scaling
	private static final int cDefaultHLabelComponentWidth = 200;
	private static final int cDefaultHLabelComponentMinWidth = 30;
	private static final int cDefaultHLabelComponentHeight = 30;

	private String mLabel;

	private void setTheSize() {
		setMinimumSize( new Dimension (cDefaultHLabelComponentMinWidth, cDefaultHLabelComponentHeight) );
		setMaximumSize( new Dimension (cDefaultHLabelComponentWidth, cDefaultHLabelComponentHeight) );
		setPreferredSize( new Dimension (cDefaultHLabelComponentWidth, cDefaultHLabelComponentHeight));
		setSize(new Dimension(cDefaultHLabelComponentWidth, cDefaultHLabelComponentHeight));
	}

	public HorizontalLabelComponent(String theLabel) {
		super();
		mLabel = theLabel;
		setTheSize();
	}

	/**
	 * Sets neither a label nor sizes, so mLabel stays null until setLabel is called.
	 */
	public HorizontalLabelComponent()  { }

	/**
	 * Does not repaint; the new text appears at the next paint.
	 */
	public void setLabel(String theLabel) {
		mLabel = theLabel;
	}


	public void paintComponent( Graphics g ) {
		super.paintComponent(g);
		if (g==null)
			return;

		Rectangle r= getBounds();
		// getBounds is given in the parent's coordinates, while g paints in this component's own
		// coordinates, so the origin is reset to 0,0 before drawing.
		r.x = 0;
		r.y = 0;
		ADTextAlignment.drawString(g, mLabel, r, (byte)0,
					(byte)0);
	}

}
