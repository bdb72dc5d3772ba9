/*
 * Holds the fixed 20-byte body of a plate type component: two ints, three shorts, one padding
 * short and a format int. loadHeader reads them in that order and storeHeader writes them back in
 * the same order. Plain getters and setters expose the fields. isCard and setCard turn the format
 * int into a boolean and back, using one of two format codes. Most constants are built from
 * four-character tags by BitStuff.encodeIntValue; the run, tray and analysis values are small
 * integers.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Container class to encapsulate data stored in an SDS "plate type" component.
 */
public class SDSPlateTypeComponent extends StorableComponent
{
	public SDSPlateTypeComponent( StorableComponent inParent )
	{
		super( SIGNATURE, inParent );
	}

	public int getPlateType()
	{
		return mPlateType;
	}
	public int getInstrumentType()
	{
		return mInstrumentType;
	}
	public short getRunType()
	{
		return mRunType;
	}
	public short getTrayType()
	{
		return mTrayType;
	}
	public short getAnalysisType()
	{
		return mAnalysisType;
	}
	/**
	 * True only when the format equals the card code. Any other value, including an unrecognised
	 * one read from a stream, reports false.
	 */
	public boolean isCard()
	{
        if ( mPlateFormat == PLATE_FORMAT_CARD )
        {
			return true;
		}

		return false;
	}

	public void setPlateType( int pt )
	{
		mPlateType = pt;
	}
	public void setInstrumentType( int it )
	{
		mInstrumentType = it;
	}
	public void setRunType( short rt )
	{
		mRunType = rt;
	}
	public void setTrayType( short tt )
	{
		mTrayType = tt;
	}
	public void setAnalysisType( short at )
	{
		mAnalysisType = at;
	}
	/**
	 * Always stores one of the two known codes, so an unrecognised format read from a stream is
	 * lost once this is called.
	 */
	public void setCard( boolean isCard )
	{
		mPlateFormat = isCard ? PLATE_FORMAT_CARD : PLATE_FORMAT_PLATE;
	}


    /**
     * The size is checked before any byte is read. Any size other than 20 (4+4+2+2+2+2+4) throws
     * IllegalArgumentException, so the return value is always 20 when reading succeeds.
     */
    protected int loadHeader( InputStream is, int componentSize ) throws IOException
	{
		if ( componentSize != 20 )
		{
			throw new IllegalArgumentException( "Invalid plate type component size" );
        }

		int readBytes = 0;

        mPlateType		= IOStreamUtil.readInt( is );
		readBytes += 4;
        mInstrumentType	= IOStreamUtil.readInt( is );
		readBytes += 4;
        mRunType		= IOStreamUtil.readShort( is );
		readBytes += 2;
        mTrayType		= IOStreamUtil.readShort( is );
		readBytes += 2;
        mAnalysisType	= IOStreamUtil.readShort( is );
		readBytes += 2;
		// This short sits between analysis type and plate format. It is read only to keep the
		// later int aligned. storeHeader writes zero in its place, so its original value does not
		// survive a load and store.
		IOStreamUtil.readShort( is );	// junk
		readBytes += 2;
        mPlateFormat	= IOStreamUtil.readInt( is );
		readBytes += 4;

		return readBytes;
	}

	/**
	 * The order must match loadHeader field for field, or a stored component will not read back.
	 * Returns 20 bytes written.
	 */
	protected int storeHeader( OutputStream os ) throws IOException
	{
		int writtenBytes = 0;

		IOStreamUtil.writeInt( os, mPlateType );
        writtenBytes += 4;
		IOStreamUtil.writeInt( os, mInstrumentType );
        writtenBytes += 4;
		IOStreamUtil.writeShort( os, mRunType );
        writtenBytes += 2;
		IOStreamUtil.writeShort( os, mTrayType );
        writtenBytes += 2;
		IOStreamUtil.writeShort( os, mAnalysisType );
        writtenBytes += 2;
		// Junk short
		IOStreamUtil.writeShort( os, ( short )0 );
        writtenBytes += 2;
        IOStreamUtil.writeInt( os, mPlateFormat );
        writtenBytes += 4;

		return writtenBytes;
	}


	/**
	 * Passed to the superclass constructor as this component's identifying signature.
	 */
	public static final int			SIGNATURE										= BitStuff.encodeIntValue( "PLPT" );

	// values that may be set for mPlateType
    public static final int			PLATE_TYPE_SINGLE_PROBE_EXTERNAL_STND			= BitStuff.encodeIntValue( "SPes" );
    public static final int			PLATE_TYPE_MULTI_PROBE_EXTERNAL_STND			= BitStuff.encodeIntValue( "MPes" );
    public static final int			PLATE_TYPE_ALLELIC_DISCRIMINATION				= BitStuff.encodeIntValue( "Alle" );
    public static final int			PLATE_TYPE_BACKGROUND							= BitStuff.encodeIntValue( "BGND" );
    public static final int			PLATE_TYPE_PURE_SPECTRA							= BitStuff.encodeIntValue( "PScm" );

	// values that may be set for mInstrumentType
	public static final int			INSTRUMENT_TYPE_UNKNOWN							= -1;
    public static final int			INSTRUMENT_TYPE_7700							= BitStuff.encodeIntValue( "iATC" );
    public static final int			INSTRUMENT_TYPE_LCATC							= BitStuff.encodeIntValue( "lcTC" );
    public static final int			INSTRUMENT_TYPE_LCPR							= BitStuff.encodeIntValue( "lcPR" );
    public static final int			INSTRUMENT_TYPE_LS50B							= BitStuff.encodeIntValue( "LS50" );
    public static final int			INSTRUMENT_TYPE_NETWORK_TC						= BitStuff.encodeIntValue( "nTCs" );
    public static final int			INSTRUMENT_TYPE_RAVEN							= BitStuff.encodeIntValue( "Ravn" );

	// values that may be set for mRunType
	public static final int			RUN_TYPE_NONE									= 0;
	public static final int			RUN_TYPE_REAL_TIME								= 1;
	public static final int			RUN_TYPE_PLATE_READ								= 2;

	// values that may be set for mTrayType
	public static final int			TRAY_TYPE_NONE									= 0;
	public static final int			TRAY_TYPE_MICRO_PLATE							= 1;
	public static final int			TRAY_TYPE_MICRO_TUBE							= 2;

	// values that may be set for mAnalysisType
	public static final int			ANALYSIS_TYPE_NONE								= 0;
	public static final int			ANALYSIS_TYPE_SINGLE_PROBE						= 1;
	public static final int			ANALYSIS_TYPE_MULTI_PROBE						= 2;
	public static final int			ANALYSIS_TYPE_ALLELIC_DISC						= 3;
	public static final int			ANALYSIS_TYPE_BACKGROUND						= 5;
	public static final int			ANALYSIS_TYPE_PURE_SPECTRA						= 6;

	// values that may be set for mPlateFormat
    public static final int			PLATE_FORMAT_PLATE								= BitStuff.encodeIntValue( "plat" );
    public static final int			PLATE_FORMAT_CARD								= BitStuff.encodeIntValue( "card" );


	// -------------------- instance data ------------------------------------
	private int						mPlateType					= PLATE_TYPE_SINGLE_PROBE_EXTERNAL_STND;
	private int						mInstrumentType				= INSTRUMENT_TYPE_7700;
	private short					mRunType					= RUN_TYPE_NONE;
	private short					mTrayType					= TRAY_TYPE_NONE;
	private short					mAnalysisType				= ANALYSIS_TYPE_NONE;
	private int						mPlateFormat				= PLATE_FORMAT_PLATE;


}
