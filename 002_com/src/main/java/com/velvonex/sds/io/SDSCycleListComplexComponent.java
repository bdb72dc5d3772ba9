/*
 * Holds the thermal cycle records tagged CYCL under a CYCS component. The header is the 2-byte
 * child count, which is read and discarded on load and written from getComponentCount on store.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCycleListComplexComponent extends StorableComponent {
	/**
	 * constructor with parent component
	 * @param inParent <tt>StorableComponent</tt> to attach
	 */
	public SDSCycleListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/**
	 * component signature - CYCS
	 */
	public static final int SIGNATURE = BitStuff.encodeIntValue("CYCS");

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, this.getComponentCount());
		return 2;
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		// Only CYCL signatures produce a child; any other tag returns null.
		if (sig == SDSCycleComplexComponent.SIGNATURE) {
			sub = new SDSCycleComplexComponent(this);
		}
		return sub;
	}

	public StorableComponent[] getCycleArray() {
		// Returns all CYCL children of this list.
		return getComponentsBySignature(SDSCycleComplexComponent.SIGNATURE);
	}
}
