/*
 * A fixed-length vector of doubles backed by its own array, which the constructors allocate at the
 * given length.
 */
package com.velvonex.sds.tools.math;

public class CDoubleVector extends CVector
{
	private double[] mDoubleArray = null;

	public CDoubleVector( int count )
	{
		super( count );
		mDoubleArray = new double[count];
	}

	public CDoubleVector( double[] copyMe )
	{
		super( copyMe.length );
		mDoubleArray = new double[copyMe.length];
		for( int i=0; i<copyMe.length; ++i )
			mDoubleArray[i] = copyMe[i];
	}

	public CDoubleVector( CVector cloneMe )
	{
		super( cloneMe.getSize() );
		mDoubleArray = new double[cloneMe.getSize()];
		copy( cloneMe );
	}

	public int getSize()
	{
		return mDoubleArray.length;
	}

	/**
	 * Returns the backing array itself, so writes through it change this vector.
	 */
	public double[] getArray()
	{
		return mDoubleArray;
	}

	public Object clone()
	{
		return new CDoubleVector(this);
	}

	/**
	 * Indices outside 0..getSize()-1 throw ArrayIndexOutOfBoundsException.
	 */
	public void setItemAt( int i, double value )
	{
		mDoubleArray[i] = value;
	}

	public double getItemAt( int i )
	{
		return mDoubleArray[i];
	}
}
