/*
 * Keeps a list of control IDs under the CNTL tag, each stored as its own 1CTL child whose 2-byte
 * header holds the ID. addControl appends one, resetControls removes all of them, and
 * getControlIDArray decodes them back into an int array.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSControlsComplexComponent extends StorableComponent {
	public SDSControlsComplexComponent(StorableComponent inParent) {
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
		if (sig == SIGNATURE_CONTROL) {
			// The anonymous subclass returns false from isUnique, so many 1CTL children can sit
			// under one CNTL.
			sub = new StorableComponent(sig, this) {
				public boolean isUnique() {
					return false;
				}
			};
		}
		return sub;
	}
	
	public void resetControls() {
		removeAllSubComponentsForSignature(SIGNATURE_CONTROL);
	}
	
	public void addControl(int ctrl) {
		StorableComponent sc = createComponent(SIGNATURE_CONTROL);
		sc.setHeaderBytes(BitStuff.unsignedShortBytes(ctrl));
	}
	
	public int[] getControlIDArray() {
		StorableComponent[] ctrlCompArray = getComponentsBySignature(SIGNATURE_CONTROL);
		int[] ctrls = new int[ctrlCompArray.length];
		for (int i = 0; i < ctrls.length; ++i) {
			// There is one entry per 1CTL child, in the order getComponentsBySignature returns
			// them; with no controls the result is a zero-length array.
			ctrls[i] = BitStuff.decodeUnsignedShortValue(ctrlCompArray[i].getHeaderBytes());
		}
		return ctrls;
	}
	
	static final int SIGNATURE = BitStuff.encodeIntValue("CNTL");
	static final int SIGNATURE_CONTROL = BitStuff.encodeIntValue("1CTL");
}
