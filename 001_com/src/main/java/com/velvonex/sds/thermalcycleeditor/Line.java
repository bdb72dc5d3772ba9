/*
 * Lightweight AWT component that draws one line across its own bounds. The line rises diagonally,
 * falls diagonally or runs horizontally along the top, and it can be three pixels thick.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

class Line extends Component
{

	/*
	 1 - diag /
	 2 - diag \
	 any other value - horizontal along the top
	 */

	public Line(int x, int y, int width, int height, Color clr)
	{
		setBounds(x, y, width, height);
		// Slope 3 selects the horizontal case; the no-argument constructor leaves bSlope at 0,
		// which falls to the default and also draws along the top because both y values stay 0.
		bSlope = 3;
		thickH = false;
		LineColor = clr;
	}

	public Line()
	{
		LineColor = Color.black;
		thickH = false;
	}

	/* set bSlope */
	public void setSlope(byte value)
	{
		bSlope = value;
	}

	/* get bSlope */
	public byte getSlope()
	{
		return bSlope;
	}

	/* set color of line */
	public void setColor(Color cr)
	{
		LineColor = cr;
	}

	/*===========================================================*/
	/* paint */
	/*===========================================================*/
	public void paint(Graphics g)
	{
		g.setColor(LineColor);
		Rectangle rect = getBounds();
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0; //cordinates for end of line

		x1 = 0;
		x2 = rect.width;

		switch (bSlope)
		{
			// Slope 1 runs from bottom-left to top-right, so bounds 40 wide and 10 high draw from
			// (0,10) to (40,0).
			case (1):
				y1 = rect.height;
				break; /* diag / */
			case (2):
				y2 = rect.height;
				break; /* diag \ */
			case (3):
				y1 = 0;
				y2 = 0;
				break; /* horizontal */
			default:
				break;
		}


		if (!thickH)
			g.drawLine(x1, y1, x2, y2);
		else
		{
			g.drawLine(x1, y1, x2, y2);
			g.drawLine(x1, y1 + 1, x2, y2 + 1);
			g.drawLine(x1, y1 + 2, x2, y2 + 2);
		}

	}

	byte bSlope;
	public boolean thickH;
	Color LineColor;
}
