/*
 * Sample control list whose header is a 2-byte child count. It creates
 * SDSSampleControlComplexComponent children for that class's signature and returns null for any
 * other. getSampleControlComplexComponentArray returns those controls.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Container class to encapsulate data stored in an SDS "sample control list" component.
 */
public class SDSSampleControlListComplexComponent extends StorableComponent
{
	public SDSSampleControlListComplexComponent( StorableComponent inParent )
	{
		super( SIGNATURE, inParent );
	}


	protected int loadHeader( InputStream is, int componentSize ) throws IOException
	{
		// The stored count is discarded. On store it is rebuilt from getComponentCount, so adding
		// or removing children needs no extra bookkeeping.
		IOStreamUtil.readUnsignedShort( is );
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

		if ( sig == SDSSampleControlComplexComponent.SIGNATURE )
		{
			sub = new SDSSampleControlComplexComponent( this );
        }

		return sub;
	}

	/**
	 * Returns every child carrying the control signature, typed as the base class. Callers cast to
	 * reach the control accessors.
	 */
	public StorableComponent [] getSampleControlComplexComponentArray()
	{
		return getComponentsBySignature( SDSSampleControlComplexComponent.SIGNATURE );
	}

	static final int SIGNATURE = BitStuff.encodeIntValue( "SMCT" );
}
