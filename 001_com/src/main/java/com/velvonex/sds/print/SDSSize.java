/*
 * Pairs a width and height as SDSUnit values and compares them by value. It also converts them to
 * an AWT Dimension in points, scales them, and makes clones that share the same unit objects.
 */
package com.velvonex.sds.print;

import java.awt.Dimension;

public class SDSSize implements Cloneable
{
    private SDSUnit width = new SDSInchUnit(0);
    private SDSUnit height = new SDSInchUnit(0);
    public SDSSize(SDSUnit parWidth, SDSUnit parHeight)
    {
	width = parWidth;
	height = parHeight;
    }
    public void setWidth(SDSUnit parWidth)
    {
	width = parWidth;
    }
    public SDSUnit getWidth()
    {
	return width;
    }
    public void setHeight(SDSUnit parHeight)
    {
	height = parHeight;
    }
    public SDSUnit getHeight()
    {
	return height;
    }
    /**
     * Each side's point value is truncated toward zero, so 612.9 points becomes 612.
     */
    public Dimension getDimension()
    {
	return new Dimension((int)width.getPoints(), 
		(int)height.getPoints());
    }
    /**
     * Replaces each side with the product returned by multiply rather than changing the held unit.
     */
    public void scale(SDSUnit parWidth, SDSUnit parHeight)
    {
	width = width.multiply(parWidth);
	height = height.multiply(parHeight);
    }
    /**
     * True only for another SDSSize whose width and height are both equal under SDSUnit.equals.
     */
    public boolean equals(Object parObject)
    {
	if(parObject instanceof SDSSize) {
	    SDSSize testObject = (SDSSize)parObject;
	    if(width.equals(testObject.getWidth()) 
		    && height.equals(testObject.getHeight()) ) {
		return true;
	    }
	}
	return false;
    }

    public String toString() {
        return "Width=" + width + " : Height="
	     + height;
    }

    /**
     * super.clone copies the field references, so the clone shares width and height with the
     * original until a setter replaces them. The class implements Cloneable, so the null fallback
     * is not reached.
     */
    public Object clone() {
     SDSSize result = null;
	 try {
	     result = (SDSSize)super.clone();
	 }catch(CloneNotSupportedException cnse) {
	     cnse.printStackTrace();
	 }
	 return result;

    }
}
