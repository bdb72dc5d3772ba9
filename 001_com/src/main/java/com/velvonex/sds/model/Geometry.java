/*
 * Static helpers. One builds an AWT Rectangle from two opposite corners; the other formats a
 * double as text with a fixed number of decimal places.
 */
package com.velvonex.sds.model;

import java.awt.Point;
import java.awt.Rectangle;

/** Various geometric functions */
public class Geometry {

	/**
	 * The corners may come in any order, and width and height are never negative. For example,
	 * (5,2) and (1,7) give x 1, y 2, width 4, height 5.
	 */
	public static Rectangle pointsToRect(Point point1, Point point2) {
		int x;
		int width;
		if (point1.x > point2.x) {
			x = point2.x;
			width = point1.x - point2.x;
		} else {
			x = point1.x;
			width = point2.x - point1.x;
		}
		int y;
		int height;
		if (point1.y > point2.y) {
			y = point2.y;
			height = point1.y - point2.y;
		} else {
			y = point1.y;
			height = point2.y - point1.y;
		}
		return new Rectangle(x, y, width, height);
	}

	/** A method to round a double to desired number of places and return a String */
	public static String round(double d, int places) {
		StringBuffer returnString = new StringBuffer();

		String sign = (d >= 0) ? "" : "-";
		double absD = Math.abs(d);

		long i = (long) Math.floor(absD);
		long f = Math.round((absD - i)*Math.pow(10, (double)places));
		// Carries into the integer part when the fraction rounds up to a whole. For -2.996 with 2
		// places, f rounds to 100, so i becomes 3 and f 0, and the result is "-3.00". With 0
		// places, 2.5 gives f 1, so the result is "3".
		if (f >= Math.pow(10,(double)places)) {
			++i;
			f -= Math.pow(10,(double)places);

		}

		returnString.append(sign);
		returnString.append(i);
		if (places > 0) {
			returnString.append('.');
			String floatStr = Long.toString(f);
			// Left-pads the fraction with zeros so that 1.05 prints as "1.05" and not "1.5".
			for (int k = places-floatStr.length(); k>0; k--) {
				returnString.append('0');
			}
			returnString.append(floatStr);
		}

		return returnString.toString();
	}

}
