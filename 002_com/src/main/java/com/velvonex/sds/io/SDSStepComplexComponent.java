/*
 * Holds one thermal step as typed property children: three doubles stored as long bit patterns,
 * three boolean flags and two short times. Accessors go through the superclass helpers for unique
 * long, short and boolean children, passing a default for absent values. createComponentSelf
 * chooses the child class for each signature on load. The header is a 2-byte child count,
 * discarded on load and rebuilt on store.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSStepComplexComponent extends StorableComponent
{
	public SDSStepComplexComponent( StorableComponent parent )
	{
		super( SIGNATURE, parent );
	}

	protected boolean isUnique() { return false; }

	/**
	 * The count is discarded on load. storeHeader recomputes it from the live children.
	 */
	protected int loadHeader( InputStream is, int componentSize ) throws IOException
	{
		IOStreamUtil.readUnsignedShort( is );
		return 2;
	}

	protected int storeHeader( OutputStream os ) throws IOException
	{
		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		return 2;
	}

	/**
	 * The double is kept as its IEEE long bit pattern. The default is the bit pattern of 0.0, so a
	 * missing child reads as 0.0 rather than as some other value.
	 */
	public double getTemperature( )
	{
		return Double.longBitsToDouble( getUniqueComponentLongValue( SIGNATURE_TEMPERATURE, Double.doubleToLongBits( 0d ) ) );
	}

	public void  setTemperature( double temperature )
	{
		setUniqueComponentLongValue( SIGNATURE_TEMPERATURE, Double.doubleToLongBits( temperature ) );
	}

	public double getTemperatureExtension( )
	{
		return Double.longBitsToDouble( getUniqueComponentLongValue( SIGNATURE_TEMPERATURE_EXTENSION, Double.doubleToLongBits( 0d ) ) );
	}

	public void  setTemperatureExtension( double temperatureExtension )
	{
		setUniqueComponentLongValue( SIGNATURE_TEMPERATURE_EXTENSION, Double.doubleToLongBits( temperatureExtension ) );
	}

	public double getTimeExtension( )
	{
		return Double.longBitsToDouble( getUniqueComponentLongValue( SIGNATURE_TIME_EXTENSION, Double.doubleToLongBits( 0d ) ) );
	}

	public void  setTimeExtension( double timeExtension )
	{
		setUniqueComponentLongValue( SIGNATURE_TIME_EXTENSION, Double.doubleToLongBits( timeExtension ) );
	}

	/**
	 * Hold and ramp times use the short-valued helpers with default 0, so the ints passed to the
	 * setters are stored in short form.
	 */
	public int getHoldTime( )
	{
		return getUniqueComponentShortValue( SIGNATURE_HOLDTIME, 0 );
	}

	public void  setHoldTime( int t )
	{
		setUniqueComponentShortValue( SIGNATURE_HOLDTIME, t );
	}

	public int getRampTime( )
	{
		return getUniqueComponentShortValue( SIGNATURE_RAMPTIME, 0 );
	}

	public void  setRampTime( int t )
	{
		setUniqueComponentShortValue( SIGNATURE_RAMPTIME, t );
	}

	public boolean getCollectOnRamp( )
	{
		return getUniqueComponentBooleanValue( SIGNATURE_COLLECT_ON_RAMP, false );
	}

	public void  setCollectOnRamp( boolean flag )
	{
		setUniqueComponentBooleanValue( SIGNATURE_COLLECT_ON_RAMP, flag );
	}

	public boolean getCollectOnHold( )
	{
		return getUniqueComponentBooleanValue( SIGNATURE_COLLECT_ON_HOLD, false );
	}

	public void  setCollectOnHold( boolean flag )
	{
		setUniqueComponentBooleanValue( SIGNATURE_COLLECT_ON_HOLD, flag );
	}

	public boolean getInfiniteHold( )
	{
		return false;
	}

	public void  setInfiniteHold( boolean flag )
	{
		setUniqueComponentBooleanValue( SIGNATURE_INFINITE_HOLD, flag );
	}

	/**
	 * The three temperature and time doubles get LongComponent, the three flags get
	 * BooleanComponent, and hold and ramp times get plain StorableComponent. Any other signature
	 * yields null. A new property needs a case here so that it gets the child class its accessors
	 * expect.
	 */
	protected StorableComponent createComponentSelf( int sig )
	{
		StorableComponent sub = null;

		if ( sig == SIGNATURE_TEMPERATURE
		 || sig == SIGNATURE_TEMPERATURE_EXTENSION
		 || sig == SIGNATURE_TIME_EXTENSION )
		{
			sub = new LongComponent( sig, this );
		}
		else if ( sig == SIGNATURE_COLLECT_ON_RAMP
			   || sig == SIGNATURE_COLLECT_ON_HOLD
			   || sig == SIGNATURE_INFINITE_HOLD )
		{
			sub = new BooleanComponent( sig, this );
		}
		else if ( sig == SIGNATURE_HOLDTIME
			   || sig == SIGNATURE_RAMPTIME )
		{
			sub = new StorableComponent( sig, this );
        }

		return sub;
	}


    /**
     * SIGNATURE identifies the step itself. The rest tag its property children and are matched in
     * createComponentSelf.
     */
    public static final int     SIGNATURE								= BitStuff.encodeIntValue( "STEP" );

    public static final int     SIGNATURE_TEMPERATURE					= BitStuff.encodeIntValue( "TEMP" );
    public static final int     SIGNATURE_TEMPERATURE_EXTENSION			= BitStuff.encodeIntValue( "TPEX" );
    public static final int     SIGNATURE_TIME_EXTENSION				= BitStuff.encodeIntValue( "TMEX" );
    public static final int     SIGNATURE_HOLDTIME						= BitStuff.encodeIntValue( "HLDT" );
    public static final int     SIGNATURE_RAMPTIME						= BitStuff.encodeIntValue( "RMPT" );
    public static final int     SIGNATURE_COLLECT_ON_RAMP				= BitStuff.encodeIntValue( "CRMP" );
    public static final int     SIGNATURE_COLLECT_ON_HOLD				= BitStuff.encodeIntValue( "CHLD" );
    public static final int     SIGNATURE_INFINITE_HOLD					= BitStuff.encodeIntValue( "FVER" );
}
