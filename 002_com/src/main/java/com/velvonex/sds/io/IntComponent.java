/*
 * Component whose whole header is one int, read and written through IOStreamUtil.
 */
package com.velvonex.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=======================================================================

/**
 * A component for storing a single int
 */
public class IntComponent extends StorableComponent {

	// ======================================
	// data
	//
	public int mIntValue;

	// ======================================
	// constructor
	//
	public IntComponent(final int signature, final StorableComponent parent) {
		super(signature, parent);
	}

	// ======================================
	// loader
	//
	@Override
	protected int loadHeader(final InputStream is, final int componentSize) throws IOException {

		// componentSize is not used. The method always reports the 4 bytes of an int as consumed.
		mIntValue = IOStreamUtil.readInt(is);
		return 4;
	} // end loadHeader

	// ======================================
	// storer
	//
	@Override
	protected int storeHeader(final OutputStream os) throws IOException {
		// Returns 4, the number of bytes written, which matches the count loadHeader reports, so a
		// round trip keeps the same size.
		IOStreamUtil.writeInt(os, mIntValue);
		return 4;
	} // end storeHeader

}
