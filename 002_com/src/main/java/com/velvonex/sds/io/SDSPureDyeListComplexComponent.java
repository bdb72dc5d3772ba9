/*
 * Dye list container whose header is a 2-byte child count. Its only recognised child is
 * SDSSpectraComplexComponent; createComponentSelf returns null for any other signature.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Container class to encapsulate data stored in an SDS "pure dye list" component.
 */
public class SDSPureDyeListComplexComponent extends StorableComponent
{
	public SDSPureDyeListComplexComponent( StorableComponent inParent )
	{
		super( SIGNATURE, inParent );
	}


	protected int loadHeader( InputStream is, int componentSize ) throws IOException
	{
		// The count read here is kept in mDyeCount, but storeHeader writes the actual number of
		// children instead, so this value is never written back.
		mDyeCount = IOStreamUtil.readUnsignedShort( is );
		return 2;
	}

	protected int storeHeader( OutputStream os ) throws IOException
	{
		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		return 2;
	}

	protected StorableComponent createComponentSelf( int sig )
	{
		StorableComponent sub = null;

		if ( sig == SDSSpectraComplexComponent.SIGNATURE )
		{
			sub = new SDSSpectraComplexComponent( this );
		}

		return sub;
	}

	static final int SIGNATURE = BitStuff.encodeIntValue( "DYES" );
	int mDyeCount = 0;
}
