package com.velvonex.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=======================================================================

/**
 * A component for storing a boolean value
 */
public class BooleanComponent extends StorableComponent {

	// =====================================
	// data
	//
	public boolean mFlag;

	// =====================================
	// constructor
	//
	public BooleanComponent(final int signature, final StorableComponent parent) {
		super(signature, parent);
	}

	/**
	 * To load the boolean value we just read it as a byte
	 */
	@Override
	protected int loadHeader(final InputStream is, final int componentSize) throws IOException {

		// Any nonzero byte reads as true; end of stream returns -1, which also reads as true.
		mFlag = (is.read() != 0);
		// Returns one byte consumed whatever componentSize says.
		return 1;
	} // end loadHeader

	/**
	 * To save the boolean value we just write it out as a byte
	 */
	@Override
	protected int storeHeader(final OutputStream os) throws IOException {

		// Writes exactly 1 or 0, so a store followed by a load gives back the same flag.
		os.write((mFlag) ? 1 : 0);
		return 1;
	}

}
