package com.velvonex.sds.print;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Base of everything a page prints. Positions are page coordinates, top left = 0,0.
 */
public abstract class SDSPrintObject
{
	private SDSPoint position = new SDSPoint(new SDSInchUnit(0), new SDSInchUnit(0));
	private SDSSize size = new SDSSize(new SDSInchUnit(0), new SDSInchUnit(0));
	private SDSPage page;
	/**
	 * Print objects drawn over this one by printChilds.
	 */
	protected Vector childs = new Vector();

	/**
	 * Draws the object at its position.
	 */
	public abstract void print(Graphics2D parG);

	/**
	 * Returns where the next object of a flow starts when this one starts at pt.
	 */
	public abstract SDSPoint getNextPosition(SDSPoint pt);

	/**
	 * Keeps a copy, so the caller may go on moving the passed point.
	 */
	public void setPosition(SDSPoint parPosition)
	{
		position = (SDSPoint)parPosition.clone();
	}

	public SDSPoint getPosition()
	{
		return position;
	}

	public void setSize(SDSSize parSize)
	{
		size = parSize;
	}

	public void setPage(SDSPage parPage)
	{
		page = parPage;
	}

	public SDSPage getPage()
	{
		return page;
	}

	public SDSPoint getDrawingOrigin()
	{
		return position;
	}

	public SDSSize getDrawingSize()
	{
		return size;
	}

	protected void printChilds(Graphics2D parG)
	{
		for (int i=0; i<childs.size(); i++)
			((SDSPrintObject)childs.elementAt(i)).print(parG);
	}
}
