package com.velvonex.sds.jazz;

/**
 * this class represents a single cluster segment that will circled on the
 * <code>JazzPlot</code>
 */
public class Arc
{
	/**
	 * constructor
	 */
	public Arc(double theArcStart, double theArcEnd)
	{
		mArcStart = theArcStart;
		mArcEnd   = theArcEnd;
	}

	/**
	 * return the start degree of this arc
	 */
	public double getArcStart()
	{
		return mArcStart;
	}

	/**
	 * return the end degree of this arc
	 */
	public double getArcEnd()
	{
		return mArcEnd;
	}

	/**
	 * return the length (degree) of this arc
	 */
	public double getArcExtent()
	{
		// No wrap-around: an arc from 350 to 10 gives -340.
		return mArcEnd - mArcStart;
	}


	// data members
	// the start angle (degree)
	public double mArcStart;
	// the end angle (degree)
	public double mArcEnd;

}
