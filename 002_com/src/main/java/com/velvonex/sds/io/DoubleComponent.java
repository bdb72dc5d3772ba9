/*
 * Component whose whole header is one double, read and written through IOStreamUtil.
 */
package com.velvonex.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=======================================================================

/**
 * A component for storing a single double
 */
public class DoubleComponent extends StorableComponent {

	// ======================================
	// data
	//
	public double mDoubleValue;

	// ======================================
	// constructor
	//
	public DoubleComponent(final int signature, final StorableComponent parent) {
		super(signature, parent);
	}

	// ======================================
	// loader
	//
	@Override
	protected int loadHeader(final InputStream is, final int componentSize) throws IOException {

		// componentSize is not used. The method always reports the fixed 8 bytes of a double as
		// consumed.
		mDoubleValue = IOStreamUtil.readDouble(is);
		return 8;
	} // end loadHeader

	// ======================================
	// storer
	//
	@Override
	protected int storeHeader(final OutputStream os) throws IOException {
		// Returns 8, the number of bytes written, which matches the count loadHeader reports so a
		// stored value reads back with the same size.
		IOStreamUtil.writeDouble(os, mDoubleValue);
		return 8;
	} // end storeHeader

}
