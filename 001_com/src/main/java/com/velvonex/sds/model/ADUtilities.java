package com.velvonex.sds.model;

import com.velvonex.sds.global.ADClassification;

import java.awt.Color;
import java.awt.Graphics;

/***************************************************************************
 * ADUtilities.java
 * ----------
 * Simple utility class.
 ****************************************************************************/

public class ADUtilities
{
	public static final Color    colorBrown        = new Color(153, 103, 58);

	public static final Color colorDarkGreen = new Color(0, 180 ,0);

	/** Gets default AD plot color according to call classification.
	 */
	public static Color getDefaultADPlotColor(int theADClassification)
	{
		Color theColor;

		// Codes 0 through 5 are the classifications; any other value is drawn gray.
		theColor = Color.gray;

		switch(theADClassification)
		{
			case ADClassification.cUNDETERMINED:
				theColor = Color.black;
				break;

			case ADClassification.cXX:
				theColor = Color.red;
				break;

			case ADClassification.cXY:
				theColor =	colorDarkGreen;
				break;

			case ADClassification.cYY:
				theColor = Color.blue;
				break;

			case ADClassification.cNTC:
				theColor = Color.black;
				break;

			case ADClassification.cOUTLIER:
				theColor = Color.black;
				break;
		}

		return theColor;
	}

	/**
	 * Specify the geometric shape of a symbol to be plotted
	 * Shapes by classification:
	 * SHAPE_X: undetermined
	 * SHAPE_CIRCLE: XX and YY
	 * SHAPE_LOZENGE: XY
	 * SHAPE_SQUARE: NTC
	 * SHAPE_LIFESAVER: outlier
	 */
	public final static int SHAPE_CIRCLE = 0;
	public final static int SHAPE_SQUARE = 1;
	public final static int SHAPE_X = 2;
	public final static int SHAPE_LOZENGE = 3;
	public final static int SHAPE_LIFESAVER = 4;

	/** Return the geometric shape of a symbol to be plotted according to the classification*/
	public static int getADPlotShape(int theADClassification)
	{
		// An unknown classification falls through to SHAPE_CIRCLE.
		int theShape = SHAPE_CIRCLE;
		switch(theADClassification)
		{
			case ADClassification.cUNDETERMINED:
				theShape = SHAPE_X;
				break;

			case ADClassification.cXX:
				theShape = SHAPE_CIRCLE;
				break;

			case ADClassification.cXY:
				theShape = SHAPE_LOZENGE;
				break;

			case ADClassification.cYY:
				theShape = SHAPE_CIRCLE;
				break;

			case ADClassification.cNTC:
				theShape = SHAPE_SQUARE;
				break;

			case ADClassification.cOUTLIER:
				theShape = SHAPE_LIFESAVER;
				break;
		}	
		return theShape;
	}

	/**
	 * this method draw a specified shape.
	 */
	public static void drawDesiredShape(int theADClassification, Graphics g, int x, int y, int width, int height)
	{
		int	aShape	=	getADPlotShape(theADClassification);
		
		switch(aShape){
			case SHAPE_CIRCLE:
				g.fillOval(x, y, width, height);
				break;
			case SHAPE_SQUARE:
				g.fillRect(x,y, width, height);
				break;
			case SHAPE_X:
				g.drawLine(x, y, x + width, y + height);
				g.drawLine(x, y + height, x + width, y);
				// The X is drawn a second time, one pixel to the right, to thicken its strokes.
				x++;
				g.drawLine(x, y, x + width, y + height);
				g.drawLine(x, y + height, x + width, y);
				break;
			case SHAPE_LOZENGE:
				g.fillOval(x,y,width,height);
				break;
			case SHAPE_LIFESAVER:
				g.fillOval(x,y,width,height);
				break;
		}	
	}

	/** Returns an input double as a string,
	 * formatted to a certain number of decimal places.
	 */
	public static String round(double d, int places)
	{
		// The fraction is rounded separately, so a carry is handled by hand. round(2.996, 2) gives
		// fraction 100, which becomes integer part 3 and "3.00". Leading zeros are padded:
		// round(1.05, 2) gives "1.05". The sign is taken before rounding, so round(-0.001, 2)
		// gives "-0.00".
		StringBuffer	returnString	=	new StringBuffer();
		String			sign			=	(d >= 0.0) ? ("") : ("-");

		d	=	Math.abs(d);
		long	integerPart	=	(long)	Math.floor(d);
		long	floatPart	=	Math.round(  (d - integerPart) * Math.pow(10, places)   );

		if (floatPart >= Math.pow(10, places))
		{
			integerPart++;
			floatPart	=	(long)	(floatPart - Math.pow(10, places));
		}

		returnString.append(sign);
		returnString.append(integerPart);
		if (places > 0)
		{
			returnString.append('.');
			String floatPartStr	=	Long.toString(floatPart);
			for (int i = places - floatPartStr.length(); i > 0; i--)
				returnString.append('0');
			returnString.append(floatPartStr);
		}

		return returnString.toString();
	}  

	public static final int cDefaultAlleleSymbolSize = 6;

} // end class
