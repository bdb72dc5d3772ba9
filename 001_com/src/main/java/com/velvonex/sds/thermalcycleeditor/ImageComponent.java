/*
 * Loads an image resource relative to its class and paints it at the origin. When the resource is
 * missing it instead draws a small page outline with a folded corner inside a 16 by 16 area. The
 * icon size getters report 16 in that case, so layout matches the fallback drawing.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**********************************************************************
 * ImageComponent class holds a javax.swing.ImageIcon for use in a component.
 *********************************************************************/
class ImageComponent extends JComponent
{
	/**********************************************************************
	 * Constructor.
	 *********************************************************************/
	public ImageComponent(String filename)
	{
		super();
		// getResource resolves the name against this class's package unless it starts with a
		// slash; a null URL leaves image null, which selects the fallback in paint and in both
		// size getters.
		URL imageURL = getClass().getResource(filename);
		if (imageURL != null)
			image = new ImageIcon(imageURL);
	}

	public ImageIcon getImage()
	{
		return image;
	}

	/**********************************************************************
	 * paint(), draws a placeholder page icon when no image was loaded.
	 *********************************************************************/
	public void paint(Graphics g)
	{
		if (image == null)
		{
			g.setColor(Color.white);
			g.fillRect(5, 3, 3, 10);
			g.fillRect(9, 6, 2, 7);
			g.setColor(Color.black);
			g.drawLine(4, 2, 9, 2);
			g.drawLine(4, 14, 12, 14);
			g.drawLine(4, 2, 4, 14);
			g.drawLine(12, 5, 12, 14);
			g.drawLine(9, 2, 12, 5);
			g.drawLine(9, 2, 9, 5);
			g.drawLine(9, 5, 12, 5);
		}
		else image.paintIcon(this, g, 0, 0);
	}

	public int getIconHeight()
	{
		if (image == null)
			return 16;
		else return image.getIconHeight();
	}

	public int getIconWidth()
	{
		if (image == null)
			return 16;
		else return image.getIconWidth();
	}

	private ImageIcon image;
}
