/*
 * Keeps a rectangle as an SDSPoint location and an SDSSize size, both starting at zero inches. The
 * per-coordinate setters change the held objects in place, while setLocation and setSize replace
 * them with the caller's objects, which then share those edits.
 */
package com.velvonex.sds.print;

public class SDSRectangle 
{
    private SDSPoint location = new SDSPoint(new SDSInchUnit(0),new SDSInchUnit(0));
    private SDSSize size = new SDSSize(new SDSInchUnit(0),new SDSInchUnit(0));
    public void setX(SDSUnit parX)
    {
	location.setX(parX);
    }
    public void setY(SDSUnit parY)
    {
	location.setY(parY);
    }
    public void setLocation(SDSPoint parPoint)
    {
	location = parPoint;
    }
    public void setWidth(SDSUnit parWidth)
    {
	size.setWidth(parWidth);
    }
    public void setHeight(SDSUnit parHeight)
    {
	size.setHeight(parHeight);
    }
    public void setSize(SDSSize parSize)
    {
	size = parSize;
    }
}
