/*
 * Models one cell record tagged CELL. Its row, column, in-use flag, name and description are
 * stored as small child components, each holding its value in header bytes, and it also has nested
 * copy-number list and controls children. Getters look the child up with false as the second
 * argument and return a default when the child is absent or wrongly sized. Setters pass true, then
 * replace the child's header bytes.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCellComplexComponent extends StorableComponent {
	/**
	 * Multiple CellComplexComponents representing cells within the current cell
	 * group.
	 */
	public SDSCellComplexComponent(StorableComponent parent) {
		super(SIGNATURE, parent);
	}

	/**
	 * Returns false, so CELL records are not treated as unique under their parent.
	 */
	protected boolean isUnique() {
		return false;
	}

	/**
	 * The stored child count is read and discarded, and 2 is reported as the header size in bytes.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	/**
	 * Writes the child count present at store time as an unsigned short.
	 */
	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	public int getRow() {
		int row = -1;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ROW, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			// Only a 2-byte header is decoded; a missing child or a header of another size leaves
			// -1, so real rows fall in 0 to 65535.
			if (null != header && 2 == header.length) {
				row = BitStuff.decodeUnsignedShortValue(header, 0);
			}
		}
		return row;
	}

	public void setRow(int row) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ROW, true);
		if (null != sc) {
			sc.setHeaderBytes(BitStuff.unsignedShortBytes(row));
		}
	}

	public int getCol() {
		int col = -1;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLUMN, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			if (null != header && 2 == header.length) {
				col = BitStuff.decodeUnsignedShortValue(header, 0);
			}
		}
		return col;
	}

	public void setCol(int col) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLUMN, true);
		if (null != sc) {
			sc.setHeaderBytes(BitStuff.unsignedShortBytes(col));
		}
	}

	public boolean isInUse() {
		boolean inUse = true;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_IN_USE, false);
		if (null != sc) {
			byte[] header = sc.getHeaderBytes();
			// Defaults to true when the HDAT child is absent or its header is not exactly one
			// byte; any nonzero byte reads as in use.
			if (null != header && 1 == header.length) {
				inUse = header[0] != 0;
			}
		}
		return inUse;
	}

	public void setInUse(boolean flag) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_IN_USE, true);
		if (null != sc) {
			byte[] header = new byte[1];
			header[0] = (byte)(flag ? 0x01 : 0x00);
			sc.setHeaderBytes(header);
		}
	}

	public String getName() {
		String name = null;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_NAME, false);
		if (null != sc) {
			// Bytes are decoded with the platform default charset, the same charset setName uses
			// to encode.
			name = new String(sc.getHeaderBytes());
		}
		return name;
	}
	
	public void setName(String inName) {
		StorableComponent newName = getUniqueComponentBySignature(SIGNATURE_NAME, true);
		// A null inName throws NullPointerException at getBytes.
		newName.setHeaderBytes(inName.getBytes().clone());
	}
	
	public String getDescription() {
		String desc = null;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, false);
		if (null != sc) {
			desc = new String(sc.getHeaderBytes());
		}
		return desc;
	}
	
	public void setDescription(String inDescription) {
		StorableComponent newDesc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, true);
		newDesc.setHeaderBytes(inDescription.getBytes().clone());
	}
	
	public StorableComponent[] getCopyNumberComplexArray() {
		SDSCopyNumberListComplexComponent copyList = (SDSCopyNumberListComplexComponent)getUniqueComponentBySignature(SDSCopyNumberListComplexComponent.SIGNATURE, false);
		// Returns null rather than an empty array when there is no copy-number list child.
		return (null != copyList) ? copyList.getCopyNumberComplexComponentArray() : null;
	}
	
	public StorableComponent[] getControlsComplexArray() {
		// Controls children are collected directly from this cell, so several CNTL entries can be
		// returned.
		return getComponentsBySignature(SDSControlsComplexComponent.SIGNATURE);
	}
	
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		// Scalar fields become plain components that hold their value in header bytes; any
		// unrecognised signature yields null.
		if ((sig == SIGNATURE_ROW) || (sig == SIGNATURE_COLUMN) || (sig == SIGNATURE_IN_USE)
				|| (sig == SIGNATURE_NAME) || (sig == SIGNATURE_DESCRIPTION)) {
			sub = new StorableComponent(sig, this);
		} else if (sig == SDSCopyNumberListComplexComponent.SIGNATURE) {
			sub = new SDSCopyNumberListComplexComponent(this);
		} else if (sig == SDSControlsComplexComponent.SIGNATURE) {
			sub = new SDSControlsComplexComponent(this);
		}
		return sub;
	}

	/**
	 * Each signature is a four-character tag packed into an int by BitStuff.encodeIntValue.
	 */
	public static final int SIGNATURE = BitStuff.encodeIntValue("CELL");
	
	public static final int SIGNATURE_ROW = BitStuff.encodeIntValue("ROWN");
	public static final int SIGNATURE_COLUMN = BitStuff.encodeIntValue("COLN");
	public static final int SIGNATURE_IN_USE = BitStuff.encodeIntValue("HDAT");
	public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("NAME");
	public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");
}
