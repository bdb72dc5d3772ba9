/*
 * Draws a string aligned inside a rectangle, computing the x position and baseline from the
 * current font metrics.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextAlignment
{
	public static final byte TOP = -1;
	public static final byte CENTER = 0;
	public static final byte BOTTOM = 1;

	public static final byte LEFT = -1;
	public static final byte RIGHT = 1;

	/**
	 * Any alignment value other than -1 or 1 falls to the default branch and centers; for example,
	 * bbox.x=10, width=100 and a 40-pixel string give x=10+(100-40)/2=40.
	 */
	public static void drawString( Graphics g, String theString, Rectangle bbox, byte hAlign, byte vAlign )
	{
		FontMetrics metrics = g.getFontMetrics();
		int width = metrics.stringWidth(theString);

		int x = 0;
		switch(hAlign){
			case LEFT:
				x = bbox.x;
				break;
			case RIGHT:
				x = bbox.x + bbox.width - width;
				break;
			default:
				x = bbox.x + (bbox.width-width)/2;
			break;
		}

		// drawString takes a baseline, so each case subtracts the descent; for TOP, height minus
		// descent leaves leading plus ascent below bbox.y.
		int y = 0;
		switch(vAlign){
			case TOP:
				y = bbox.y + metrics.getHeight() - metrics.getDescent();
			break;
			case BOTTOM:
				y = bbox.y + bbox.height - metrics.getDescent();
			break;
			default:
				y = bbox.y + (bbox.height + metrics.getHeight())/2 - metrics.getDescent();
			break;
		}
		g.drawString(theString, x, y);
	}

}
