/*
 * Paints the label as a solid block of color, with an optional outline, and draws the label's own
 * text and icon over it.
 */
package coreUI.Detectors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

public class KColorSwatchLabel extends JLabel
{

	public KColorSwatchLabel()
	{
		super();
	}
	
	
	public KColorSwatchLabel(Color inColor)
	{
		super();
		mSwatchColor = inColor;
	}
	
	
	public KColorSwatchLabel(Color inColor, boolean inDrawBorder)
	{
		super();
		mSwatchColor = inColor;
		mDrawBorder = inDrawBorder;
	}
	
	
	public void paint(Graphics g)
	{
		Dimension theD = getSize();
		
		g.setColor(mSwatchColor);
		g.fillRect(0, 0, theD.width, theD.height);
		
		if (mDrawBorder)
		{
			// Width and height are reduced by one so the outline's right and bottom edges fall
			// inside the component.
			g.setColor(mBorderColor);
			g.drawRect(0, 0, theD.width-1, theD.height-1);
		}
		// Called last so the text and icon are drawn over the fill.
		super.paint(g);
	}
	
	
	/**
	 * The setters do not repaint, so a new color shows at the next paint.
	 */
	public void setSwatchColor(Color inColor)
	{
		mSwatchColor = inColor;
	}
	
	
	public Color getSwatchColor()
	{
		return mSwatchColor;
	}
	
	
	public void setDrawBorder(boolean inDrawBorder)
	{
		mDrawBorder = inDrawBorder;
	}
	
	
	public void setBorderColor(Color inColor)
	{
		mBorderColor = inColor;
	}
	
	
	private Color		mSwatchColor = null;
	private Color		mBorderColor = Color.black;
	private boolean		mDrawBorder = false;
}
