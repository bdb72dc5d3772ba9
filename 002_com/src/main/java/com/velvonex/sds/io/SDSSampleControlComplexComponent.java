/*
 * Holds one sample control as a set of child components, one for each property, with the value in
 * each child's raw header bytes. Each getter looks its child up without creating it and falls back
 * to a default when the child or its bytes are missing. Each setter looks the child up with
 * creation enabled and replaces its header bytes. The component's own header is only a 2-byte
 * child count, regenerated from the live children on store.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Container class to encapsulate data stored in an SDS "sample control" component.
 */
public class SDSSampleControlComplexComponent extends StorableComponent
{
	public SDSSampleControlComplexComponent( StorableComponent inParent )
	{
		super( SIGNATURE, inParent );
	}

	protected boolean isUnique( ) { return false; }

	/**
	 * The stored count is read and discarded. storeHeader recomputes it from the children.
	 */
	protected int loadHeader( InputStream is, int componentSize ) throws IOException
	{
		IOStreamUtil.readUnsignedShort( is );
		return 2;
	}

	protected int storeHeader( OutputStream os ) throws  IOException
	{
		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		return 2;
	}

	/**
	 * Each of the six property signatures becomes a plain StorableComponent that only carries raw
	 * header bytes. Unknown signatures yield null.
	 */
	protected StorableComponent createComponentSelf( int sig )
	{
		StorableComponent sub = null;

		if ( sig == SIGNATURE_COLOR
			|| sig == SIGNATURE_ACRONYM
			|| sig == SIGNATURE_NAME
			|| sig == SIGNATURE_COMMAND_NUMBER
			|| sig == SIGNATURE_DYE_INDEX
			|| sig == SIGNATURE_IS_EDITABLE )
		{
			sub = new StorableComponent( sig, this );
        }

		return sub;
	}

	/**
	 * Defaults to red when no colour child exists. Each channel is stored twice in a 6-byte
	 * header, so only bytes 0, 2 and 4 are read. For example, bytes 200,200,10,10,0,0 give
	 * Color(200,10,0).
	 */
	public Color getColor( )
	{
		Color c = Color.red;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_COLOR, false );
		if ( sc != null )
		{
			byte [] rgb = sc.getHeaderBytes();
			c = new Color( BitStuff.decodeUnsignedByteValue(rgb[0]), BitStuff.decodeUnsignedByteValue(rgb[2]), BitStuff.decodeUnsignedByteValue(rgb[4]) );
		}
		return c;
	}

	/**
	 * Unlike the other setters, this one checks the lookup result for null before writing.
	 */
	public void  setColor( Color c )
	{
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_COLOR, true );
		if ( sc != null )
		{
			byte [] rgb = new byte [6];		// r r g g b b
			rgb[0] = BitStuff.encodeUnsignedByteValue( c.getRed() );
			rgb[1] = rgb[0];
			rgb[2] = BitStuff.encodeUnsignedByteValue( c.getGreen() );
			rgb[3] = rgb[2];
			rgb[4] = BitStuff.encodeUnsignedByteValue( c.getBlue() );
			rgb[5] = rgb[4];
			sc.setHeaderBytes( rgb );
        }
	}

	public String getAcronym( )
	{
		String acronym = "";
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_ACRONYM, false );
		if ( sc != null )
		{
			// Bytes are decoded with the platform default charset, matching setAcronym's getBytes.
			acronym = new String( sc.getHeaderBytes() );
		}
		return acronym;
	}

	public void  setAcronym( String acronym )
	{
		StorableComponent ac = getUniqueComponentBySignature( SIGNATURE_ACRONYM, true );
		ac.setHeaderBytes( acronym.getBytes().clone() );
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

	public void  setName( String name )
	{
		StorableComponent nc = getUniqueComponentBySignature( SIGNATURE_NAME, true );
		nc.setHeaderBytes( name.getBytes().clone() );
	}

	/**
	 * Returns -1 when the child is absent or its header is not exactly 2 bytes. Otherwise it
	 * returns the unsigned 16-bit value, 0 to 65535.
	 */
	public int getControlCommand( )
	{
		byte header[];
		int ctrl = -1;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_COMMAND_NUMBER, false );
		if ( sc != null )
		{
			header = sc.getHeaderBytes();
			if ( header != null && header.length == 2 )
				ctrl = BitStuff.decodeUnsignedShortValue( header );
		}
		return ctrl;
	}

	public void  setControlCommand( int ctrl )
	{
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_COMMAND_NUMBER, true );
		sc.setHeaderBytes( BitStuff.unsignedShortBytes(ctrl) );
	}

	public int getDyeIndex( )
	{
		int index = -1;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_DYE_INDEX, false );
		if ( sc != null )
		{
			byte[] header = sc.getHeaderBytes();
			if ( header != null && header.length == 2 )
				index = BitStuff.decodeUnsignedShortValue( header );
		}
		return index;
	}

	public void  setDyeIndex( int index )
	{
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_DYE_INDEX, true );
		sc.setHeaderBytes( BitStuff.unsignedShortBytes( index ) );
	}

	/**
	 * Defaults to true when the child is absent or its header is not a single byte. Any nonzero
	 * byte reads as true.
	 */
	public boolean  isEditable( )
	{
		boolean flag = true;
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_IS_EDITABLE, false );
		if (sc != null)
		{
			byte [] b = sc.getHeaderBytes();
			if ( b != null && b.length == 1 )
				flag = (( b[0] != 0 ) ? true : false); 
		}
		return flag;
	}

	public void  setEditable( boolean flag )
	{
		StorableComponent sc = getUniqueComponentBySignature( SIGNATURE_IS_EDITABLE, true );
		byte [] b = new byte[1];
		// True is written as 0xff, and isEditable accepts any nonzero byte as true.
		b[0] = ( byte )(( flag == true ) ? 0xff : 0x00 );

		sc.setHeaderBytes( b );
	}

	/**
	 * The first signature identifies the control itself. The rest tag its property children.
	 */
	static final int SIGNATURE						= BitStuff.encodeIntValue( "CNTL" );

	static final int SIGNATURE_COLOR				= BitStuff.encodeIntValue( "COLR" );
	static final int SIGNATURE_ACRONYM				= BitStuff.encodeIntValue( "ACRO" );
	static final int SIGNATURE_NAME					= BitStuff.encodeIntValue( "CYCR" );
	static final int SIGNATURE_COMMAND_NUMBER		= BitStuff.encodeIntValue( "CMMD" );
	static final int SIGNATURE_DYE_INDEX			= BitStuff.encodeIntValue( "CDYI" );
	static final int SIGNATURE_IS_EDITABLE			= BitStuff.encodeIntValue( "CEDT" );
}
