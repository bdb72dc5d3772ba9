package com.velvonex.sds.print;

/**
 * A point on a page, x and y in any SDSUnit. The setters store the passed units themselves.
 */
public class SDSPoint implements Cloneable
{
	private SDSUnit x;
	private SDSUnit y;

	public SDSPoint(SDSUnit parX, SDSUnit parY)
	{
		x = parX;
		y = parY;
	}

	public SDSUnit getX()
	{
		return x;
	}

	public void setX(SDSUnit parX)
	{
		x = parX;
	}

	public SDSUnit getY()
	{
		return y;
	}

	public void setY(SDSUnit parY)
	{
		y = parY;
	}

	public void setLocation(SDSUnit parX, SDSUnit parY)
	{
		x = parX;
		y = parY;
	}

	/**
	 * Moves the point by the passed distances.
	 */
	public void translate(SDSUnit parDx, SDSUnit parDy)
	{
		x = x.add(parDx);
		y = y.add(parDy);
	}

	/**
	 * The clone is shallow: both copies share the unit objects until one of them is given new
	 * ones.
	 */
	public Object clone()
	{
		try {
			return super.clone();
		}
		catch(CloneNotSupportedException cnse) {
			cnse.printStackTrace();
			return null;
		}
	}
}
