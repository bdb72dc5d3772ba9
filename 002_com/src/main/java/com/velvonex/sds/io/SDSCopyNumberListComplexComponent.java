/*
 * Groups the copy-number records tagged CPNM under a CPLT component. The header is the child
 * count, which is read and discarded on load and rewritten from getComponentCount on store; only
 * CPNM signatures can be built as children.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCopyNumberListComplexComponent extends StorableComponent {

	public SDSCopyNumberListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}
	
	protected int loadHeader(InputStream is, int componentSize)
			throws IOException {
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if (sig == SDSCopyNumberComplexComponent.SIGNATURE) {
			sub = new SDSCopyNumberComplexComponent(this);
		}
		return sub;
	}
	
    public StorableComponent[] getCopyNumberComplexComponentArray() {
		// Returns all CPNM children; SDSCellComplexComponent reaches this through
		// getCopyNumberComplexArray.
		return getComponentsBySignature(SDSCopyNumberComplexComponent.SIGNATURE);
	}

	static final int SIGNATURE = BitStuff.encodeIntValue("CPLT");

}
