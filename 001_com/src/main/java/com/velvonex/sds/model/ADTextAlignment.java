package com.velvonex.sds.model;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/***************************************************************************
 * ADTextAlignment.java
 * ----------
 * Vertical and Horizontal String alignment class
****************************************************************************/

public class ADTextAlignment 
{  
	/** Text alignment options
	 */
	public static final byte TOP		=	-1;
	/**
	 * TOP shares -1 with LEFT and BOTTOM shares 1 with RIGHT. Any other value, in either switch,
	 * centers.
	 */
	public static final byte CENTER		=	0;
	public static final byte BOTTOM		=	1;
	public static final byte LEFT		=	-1;
	public static final byte RIGHT		=	1;  
			
	/*
	 * Aligns the text inside bbox according to horizontal (LEFT, CENTER, RIGHT)
	 * and vertical (TOP, CENTER, BOTTOM) alignment values.
	 */
	public static void drawString(Graphics g, String theString, Rectangle bbox, byte hAlignment, byte vAlignment)
	{
		FontMetrics	aFM	=	g.getFontMetrics();
		int stringWidth =	aFM.stringWidth(theString);
		int x, y;
		
		switch (hAlignment)
		{
			case LEFT:
				x = bbox.x;
				break;
            case RIGHT:
            	// When the string is wider than bbox, x falls left of bbox.x and the text
            	// overflows on both sides.
            	x	=	bbox.x	+	bbox.width	-	stringWidth;
            	break;
            default:
        		x	=	bbox.x	+	(bbox.width - stringWidth)/2;
        		break;
		}

		switch (vAlignment)
		{
			case TOP:
				// The baseline sits leading plus ascent below the top. With height 15 and descent
				// 3 it is 12 pixels down.
				y	=	bbox.y		+	aFM.getHeight()	-	aFM.getDescent();
				break;
			case BOTTOM:
				y	=	bbox.y		+	bbox.height		-	aFM.getDescent();
				break;
			default:
				// Example: bbox.y 0, height 40, font height 15, descent 3 gives (40+15)/2 - 3 =
				// 24.
				y	=	bbox.y		+	(bbox.height + aFM.getHeight())/2 - aFM.getDescent();
				break;
		}

		g.drawString(theString, x, y);
	}// end draw string	

	/*
	 * Draws vertical string inside bbox according to horizontal (LEFT, CENTER, RIGHT)
	 * and vertical (TOP, CENTER, BOTTOM) alignment values.
	 */
	public static void drawVerticalString(Graphics g, String theString, Rectangle bbox, byte hAlignment, byte vAlignment)
	{
		FontMetrics	aFM	=	g.getFontMetrics();
		int			aCharHeight		=	aFM.getHeight()	-	aFM.getDescent();
		int			aCharWidth		=	aFM.charWidth('M');
		// This is the vertical extent of the characters stacked one per line, despite the name.
		int			aDrawingWidth	=	aCharHeight	*	theString.length();
		int			aDrawingHeight	=	aFM.stringWidth(theString);
		int			x, y, i;
	    int			aCharCenterX, aCharCenterY;   

		String		aChar;
	    
	    // Without Graphics2D the text cannot be rotated, so characters are stacked top to bottom,
	    // each aCharHeight below the last.
	    if (!(g instanceof Graphics2D))// true if is not instance of Graphics2D
		{	
	    	switch (hAlignment)
			{
            case RIGHT:
            	x	=	bbox.x	+	bbox.width		-	aCharWidth;
            	break;
            case LEFT:
            	x	=	bbox.x;
            	break;
            default:
            	x	=	bbox.x	+	(bbox.width		-	aCharWidth)/2;
            	break;
			}// end horizontal switch

			switch (vAlignment)
			{
			case TOP:
				y	=	bbox.y	+	aCharHeight;
				break;
			case BOTTOM:
				// If the stack is taller than bbox, y moves above bbox.y.
				y	=	bbox.y	+	aCharHeight	+	bbox.height	-	aDrawingWidth;
				break;
			default:
				// if string height is greater than plot area height, there is no free room for centering
				int anExtraRoomToCenter =	bbox.height	-	aDrawingWidth;
				if	(anExtraRoomToCenter < 0)
			    	anExtraRoomToCenter	=	0;	
				y	=	bbox.y	+	aCharHeight	+	anExtraRoomToCenter/2;
				break;
			}// end vertical switch

			for	(i=0; i < theString.length(); i++)
			{
				aChar	=	theString.substring(i, i+1);
				g.drawString(aChar, x, y + i*aCharHeight);
			}// end for
		}// end if Graphics		
		else //use Graphics2D 
		{
			Graphics2D g2d = (Graphics2D)g;
			
			// After the -90 degree rotation the text runs bottom to top. hAlignment therefore
			// picks the starting y: LEFT starts at the bottom edge, and RIGHT ends the text at the
			// top edge.
			switch (hAlignment)
			{
		    	case LEFT:
        			aCharCenterY	=	bbox.y	+	bbox.height;
        			break;
        		case RIGHT:
        			aCharCenterY	=	bbox.y	+	aDrawingHeight;
        			break;
        		default:
        			aCharCenterY	=	bbox.y	+	(bbox.height	+	aDrawingHeight)/2;
        			break;
			}// end horizontal switch

			// vAlignment picks the x of the rotated baseline. TOP puts the glyph ascent against
			// the left edge of bbox.
			switch (vAlignment)
			{
				case TOP:
					aCharCenterX	=	bbox.x	+	aCharHeight;
					break;
				case BOTTOM:
					aCharCenterX	=	bbox.x	+	bbox.width;
					break;
				default:
					// if character height is greater than box width, there is no free room for centering
					int anExtraRoomToCenter =	bbox.width	-	aCharHeight;
					if	(anExtraRoomToCenter < 0)
				    	anExtraRoomToCenter	=	0;	
					aCharCenterX	=	bbox.x	+	aCharHeight	+	anExtraRoomToCenter/2;
					break;
			}// end vertical switch
        			
			g2d.rotate(	-Math.PI/2, aCharCenterX, aCharCenterY);

			g2d.drawString(theString, aCharCenterX, aCharCenterY);

			// Undo the rotation about the same pivot so later drawing on g is not rotated.
			g2d.rotate(	Math.PI/2, aCharCenterX, aCharCenterY);		

		}
	}// end draw vertical string	

}// end class
