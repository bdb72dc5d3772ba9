/*
 * A fixed-length vector of floats whose size is the length of its own backing array.
 */
package com.velvonex.sds.tools.math;

public class CFloatVector extends CVector
{
	private float[] mFloatArray = null;

	public CFloatVector( int count )
	{
		super( count );
		mFloatArray = new float[count];
	}

	/**
	 * Fills the new array element by element, leaving the caller's array unshared.
	 */
	public CFloatVector( float[] copyMe )
	{
		super( copyMe.length );
		mFloatArray = new float[copyMe.length];
		for( int i=0; i<copyMe.length; ++i )
			setItemAt( i, copyMe[i] );
	}

	public CFloatVector( CVector cloneMe )
	{
		super( cloneMe.getSize() );
		mFloatArray = new float[cloneMe.getSize()];
		copy( cloneMe );
	}

	public final int getSize()
	{
		return mFloatArray.length;
	}

	/**
	 * Returns the live backing array, not a copy.
	 */
	public float[] getArray()
	{
		return mFloatArray;
	}

	public Object clone()
	{
		return new CFloatVector( this );
	}

	/**
	 * Narrows the double to float, so precision beyond float is lost on storage.
	 */
	public void setItemAt( int i, double val )
	{
		mFloatArray[i] = (float) val;
	}

	public double getItemAt( int i )
	{
		return mFloatArray[i];
	}
}
