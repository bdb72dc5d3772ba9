/*
 * Holds one spectrum as property children: timestamp, reference ID, name, colour, in-use, reserved
 * and channel data, each kept as raw header bytes. The header is a 2-byte child count, read and
 * discarded on load and rebuilt on store. Getters look children up without creating them and
 * return a default when one is absent. Setters look them up with creation enabled and replace the
 * bytes.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Container class to encapsulate data stored in an SDS "spectra" component.
 */
public class SDSSpectraComplexComponent extends StorableComponent
{
	public SDSSpectraComplexComponent( StorableComponent inParent )
	{
		super( SIGNATURE, inParent );
	}

	protected boolean isUnique() { return false; }

	/**
	 * The count is discarded and later regenerated from the children in storeHeader.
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
	 * Seven signatures become plain byte-carrying components and any other yields null. Colour,
	 * in-use and reserved are kept for round-tripping but have no accessors here.
	 */
	protected StorableComponent createComponentSelf( int sig )
	{
		StorableComponent sub = null;

		if ( sig == SIGNATURE_TIMESTAMP
			|| sig == SIGNATURE_REFERENCE_ID
			|| sig == SIGNATURE_NAME
			|| sig == SIGNATURE_COLOR
			|| sig == SIGNATURE_IN_USE
			|| sig == SIGNATURE_RESERVED
			|| sig == SIGNATURE_CHANNELS )
		{
			sub = new StorableComponent( sig, this );
		}

		return sub;
	}

    public String getName( )
    {
		String name = "";
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_NAME, false );
		if ( sc != null && sc.getHeaderBytes() != null )
		{
			name = new String( sc.getHeaderBytes() );
		}
		return name;
    }

    public void setName( String inName )
    {
		StorableComponent newName = getUniqueComponentBySignature( SIGNATURE_NAME, true );
		newName.setHeaderBytes( inName.getBytes().clone() );
    }

    /**
     * Returns -1 when absent. The unsigned 32-bit value is narrowed to int, so a stored 0xFFFFFFFF
     * also comes back as -1.
     */
    public int getReferenceID( )
    {
		int refID = -1;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_REFERENCE_ID, false );
		if ( sc != null )
		{
			refID = ( int )BitStuff.decodeUnsignedIntValue( sc.getHeaderBytes() );
		}
		return refID;
    }

    public void setReferenceID( int refID )
    {
		StorableComponent refIDComp = getUniqueComponentBySignature( SIGNATURE_REFERENCE_ID, true );
		refIDComp.setHeaderBytes( BitStuff.unsignedIntBytes( refID ) );
    }

    /**
     * Returns null when the timestamp child is absent.
     */
    public Date getCreationDate( )
    {
		Date when = null;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_TIMESTAMP, false );
		if ( sc != null )
		{
			// timestamp is stored as a Mac-epoch unsigned int
			when = BitStuff.macToJavaDate( BitStuff.decodeUnsignedIntValue( sc.getHeaderBytes() ) );
		}
		return when;
    }

    public void setCreationDate( Date when )
    {
		StorableComponent timeStamp = getUniqueComponentBySignature( SIGNATURE_TIMESTAMP, true );
		timeStamp.setHeaderBytes( BitStuff.unsignedIntBytes( BitStuff.javaToMacDate( when ) ) );
    }

    /**
     * The channel count is the header length divided by 4, so any trailing bytes are ignored: a
     * 10-byte header gives 2 values. Returns null when the child or its header is missing.
     */
    public float [] getSpectrum( )
	{
		float[] spectrum = null;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_CHANNELS, false );
		if ( sc != null )
		{
			byte[] header = sc.getHeaderBytes();
			if ( header != null )
			{
				// each channel is a 4-byte float bit pattern
				spectrum = new float [header.length / 4];
				for ( int i = 0; i < spectrum.length; i++ )
				{
					spectrum[i] = Float.intBitsToFloat( BitStuff.encodeIntValue( header, i * 4 ) );
				}
			}
		}

        return spectrum;
    }

    /**
     * Each value's bit pattern is written at offset i*4, giving a header of exactly 4 bytes per
     * channel that getSpectrum reads back unchanged.
     */
    public void setSpectrum( float[] spectrum )
	{
		StorableComponent channels = getUniqueComponentBySignature( SIGNATURE_CHANNELS, true );
		byte [] header = new byte[ spectrum.length * 4 ];
		for ( int i = 0; i < spectrum.length; i++ )
		{
			BitStuff.intBytes( Float.floatToIntBits( spectrum[i] ), header, i * 4 );
		}
		channels.setHeaderBytes( header );
    }


    /**
     * SIGNATURE identifies the spectrum itself. The other seven tag its property children.
     */
    public static final int         SIGNATURE                       = BitStuff.encodeIntValue( "SPEC" );

    public static final int         SIGNATURE_TIMESTAMP             = BitStuff.encodeIntValue( "TSMP" );
    public static final int         SIGNATURE_REFERENCE_ID          = BitStuff.encodeIntValue( "RFID" );
    public static final int         SIGNATURE_NAME                  = BitStuff.encodeIntValue( "SPNM" );
    public static final int         SIGNATURE_COLOR                 = BitStuff.encodeIntValue( "SPCL" );
    public static final int         SIGNATURE_IN_USE                = BitStuff.encodeIntValue( "SPON" );
    public static final int         SIGNATURE_RESERVED              = BitStuff.encodeIntValue( "SPRV" );
    public static final int         SIGNATURE_CHANNELS              = BitStuff.encodeIntValue( "SPCH" );
}
