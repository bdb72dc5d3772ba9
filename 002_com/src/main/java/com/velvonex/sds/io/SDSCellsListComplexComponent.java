/*
 * Holds the list of CELL records under the CELS tag. Its header is the child count, which is read
 * and discarded on load and written from getComponentCount on store.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCellsListComplexComponent extends StorableComponent {
	public SDSCellsListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/*
	 * SDSCELL:=(number of SDSCELL - CELL <unsigned short>)
	 */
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
		// Only CELL signatures are built here; any other signature returns null.
		if (sig == SDSCellComplexComponent.SIGNATURE) {
			sub = new SDSCellComplexComponent(this);
		}
		return sub;
	}

	public StorableComponent[] getCellComplexComponentArray() {
		return getComponentsBySignature(SDSCellComplexComponent.SIGNATURE);
	}

	/**
	 * The signature has package access, unlike the public one on SDSCellComplexComponent.
	 */
	static final int SIGNATURE = BitStuff.encodeIntValue("CELS");
}
