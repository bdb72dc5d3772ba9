package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ISNPPrefilter;

public class SNPPrefilter implements ISNPPrefilter
{
	public String getAlgorithmName() { return NAME; }

	/**
	 * Names match without regard to case. An unparsable value keeps the previous factor, and
	 * unknown names are ignored.
	 */
	public void setParameter( String name, String value )
	{
		if( name.equalsIgnoreCase( PARAM_TFACTOR ) )
		{
			try
			{
				mRoxTFactor = Float.parseFloat( value );
			}
			catch( NumberFormatException e )
			{
				System.err.println( "invalid number format for "+name+": "+value );
			}
		}
	}

	public String getParameter( String name )
	{
		if( name.equalsIgnoreCase( PARAM_TFACTOR ) )
		{
			return Float.toString( mRoxTFactor );
		}
		else
			return null;
	}

	/**
	 * use must be at least as long as Rref. The mean and the sample std dev come only from wells
	 * already in use, and they are computed before any well is disabled, so later removals do not
	 * change them.
	 */
	public void filter( float[] RnX, float[] RnY, float[] Rref, boolean[] use )
	{
		// This algorithm uses the ROX dye intensity values. If there
		// are none available, then we can't do anything.
		if( Rref == null ) return;

		// Compute the mean.
		int count = 0;
		double sum = 0.0;
		for( int i = 0; i < Rref.length; i++ )
		{
			if( use[i] )
			{	++count;
				sum += Rref[i];
			}
		}
		// With no wells in use, count is 0 and this is NaN. The last loop then changes nothing.
		double averageRef = sum / count;

		// Compute the variance.
		double sumOfSquares = 0.0;
		for( int i = 0; i < Rref.length; i++ )
		{
			if( use[i] )
			{
				sumOfSquares += Math.pow( averageRef - Rref[i], 2 );
			}
		}

		// Compute the std dev.
		double stdevRef = Math.sqrt( sumOfSquares / (count-1) );

		// Disable wells whose ROX signal is not "close" to the mean.
		for( int i = 0; i < Rref.length; i++ )
		{
			if( use[i] ) {
				// Skip wells with non-positive ROX values.
				if( Rref[i] <= 0.0 )
					use[i] = false;
				else
				{
					// A well is kept only if its reference intensity lies strictly inside mean ±
					// factor·stdev. For example, mean 100, stdev 10 and factor 5 keep values
					// strictly between 50 and 150. With one well in use, stdev is NaN and that
					// well is dropped.
					double halfRange = mRoxTFactor * stdevRef;
					use[i] = ( averageRef - halfRange < Rref[i])
				          && (  Rref[i] < averageRef + halfRange );
				}
			}
		}
	}

	float mRoxTFactor = 5.0F;
	public static final String NAME = "SDS Default - Zhongyuan";
	public static final String PARAM_TFACTOR = "ROX TFactor";
}
