package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A component representing the genetic copy number for a channel,
 * within the context of a target.
 *
 */
public class SDSCopyNumberComplexComponent extends StorableComponent {
	/**
	 * Constructor with the parent component
	 * @param inParent <tt>StorableComponent</tt> to attach
	 */
	public SDSCopyNumberComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/** CPNM - <tt>StorableComponent</tt> header signature */
	static final int SIGNATURE = BitStuff.encodeIntValue("CPNM");
	static final int SIGNATURE_STANDARD_VALUE = BitStuff.encodeIntValue("STVL");
	static final int SIGNATURE_STANDARD_UNIT = BitStuff.encodeIntValue("STUM");
	static final int SIGNATURE_DYE_COMMAND = BitStuff.encodeIntValue("DYCD");
	
	/**
	 * Not unique, so several CPNM entries, one per channel, can sit under the same list.
	 */
	protected boolean isUnique() {
		return false;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The stored count is discarded, because storeHeader writes the live child count.
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if ((sig == SIGNATURE_STANDARD_VALUE) || (sig == SIGNATURE_STANDARD_UNIT) || (sig == SIGNATURE_DYE_COMMAND)) {
			sub = new StorableComponent(sig, this);
		}
		return sub;
	}
	
	/**
	 * Command identifying the dye.
	 * @return -1 if not set
	 */
	public int getDyeCommand() {
		int dye = -1;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DYE_COMMAND, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			// Only a 4-byte header is accepted. A missing entry or any other size leaves -1.
			if (null != header && 4 == header.length) {
				dye = BitStuff.encodeIntValue(header);
			}
		}
		return dye;
	}
	
	/**
	 * Command identifying the dye.
	 */
	public void setDyeCommand(int dye) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DYE_COMMAND, true);
		if (null != sc) {
			sc.setHeaderBytes(BitStuff.intBytes(dye));
		}
	}
	
	/**
	 * Standard concentration setting for this dye
	 * @return 0 if not defined
	 */
	public float getStandardValue() {
		// Stays 0 when the entry is missing or its header is not exactly 4 bytes.
		float value = 0;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_VALUE, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			if (null != header && 4 == header.length) {
				// The float is kept as its raw IEEE 754 bits in 4 bytes, so 1.0f is stored as
				// 0x3F800000.
				value = Float.intBitsToFloat(BitStuff.encodeIntValue(header));
			}
		}
		return value;
	}
	
	/**
	 * Set the standard concentration setting
	 */
	public void setStandardValue(float val) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_VALUE, true);
		if (null != sc) {
			sc.setHeaderBytes(BitStuff.intBytes(Float.floatToIntBits(val)));
		}
	}
	
	/**
	 * Standard concentration unit for this dye
	 * @return -1 if not defined
	 */
	public int getStandardUnit() {
		int unit = -1;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_UNIT, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			// Only a 2-byte header is accepted. Anything else leaves -1.
			if (null != header && 2 == header.length) {
				unit = BitStuff.encodeShortValue(header);
			}
		}
		return unit;
	}
	/**
	 * Set the standard concentration unit
	 */
	public void setStandardUnit(int unit) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_UNIT, true);
		if (null != sc) {
			// The cast keeps only the low 16 bits, so a unit of 40000 is written as the short
			// -25536.
			sc.setHeaderBytes(BitStuff.shortBytes((short)unit));
		}
	}
}
