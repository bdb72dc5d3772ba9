/*
 * Draws a rectangle at the object's drawing origin and size, converted to points. It is filled
 * first if a fill colour is set, then outlined with the given thickness and line colour, and then
 * its children are printed. getNextPosition returns the point unchanged, so in a flow a frame
 * takes up no space.
 */
package com.velvonex.sds.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class SDSFrame extends SDSPrintObject
{
	private double tickness=1;
	private Color lineColor=Color.black;
	/**
	 * null means the frame is outlined only, not filled.
	 */
	private Color fillColor=null;
	private Rectangle2D.Double rectangle;
	
	public void setTickness(double parTickness)
	{
		tickness=parTickness;
	}
	
	public double getTickness()
	{
		return tickness;
	}
	
	public void setLineColor(Color parLineColor)
	{
		lineColor=parLineColor;
	}
	
	public Color getLineColor()
	{
		return lineColor;
	}
	
	public void setFillColor(Color parFillColor)
	{
		fillColor=parFillColor;
	}
	
	public Color getFillColor()
	{
		return fillColor;
	}
	
	public void print(Graphics2D parG)
	{
		// Only the colour is restored afterwards; the stroke set below is left on the Graphics.
		Color saveForeground=parG.getColor();
		
		//-+ Create the shape to draw
		rectangle=new Rectangle2D.Double(getDrawingOrigin().getX().getPoints(),
																			getDrawingOrigin().getY().getPoints(),
																			getDrawingSize().getWidth().getPoints(), 
																			getDrawingSize().getHeight().getPoints());
		//-+ Fill the frame if required
		if (fillColor!=null)
		{
			parG.setColor(fillColor);
			parG.fill(rectangle);
		}
		
		//-+ Draw outline
		Stroke lineStroke=new BasicStroke((float)tickness);
		parG.setStroke(lineStroke);
		parG.setColor(lineColor);
		parG.draw(rectangle);
		parG.setColor(saveForeground);		
		// Children are printed after the outline, so they draw on top of the frame.
		printChilds(parG);
	}
	
	public SDSPoint getNextPosition(SDSPoint pt)
	{
		return pt;
	}
}
