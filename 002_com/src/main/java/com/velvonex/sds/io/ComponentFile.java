/*
 * Extends RandomAccessFile with big-endian unsigned writes that check their range, an unsigned int
 * read, and writes at a given offset that put the file pointer back afterwards.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A wrapper around the Java RandomAccessFile.
 * Adds methods to write unsigned short and int
 *
 */

public class ComponentFile extends RandomAccessFile {

	

	public ComponentFile(final File inFile, final String inMode) throws IOException {
		super(inFile, inMode);
		// Writing is allowed only when the mode string contains 'w', as in "rw".
		mWritingAllowed = (inMode.indexOf('w') >= 0);
	}

	public boolean isWritingAllowed() {
		return mWritingAllowed;
	}

	// unsigned I/O
	public void writeUnsignedByte(final int ub) throws IOException {
		writeByte(BitStuff.encodeUnsignedByteValue(ub));
	}

	public void writeUnsignedShort(final int us) throws IOException {
		// Values outside 0 to 65535 throw before any byte is written, so the file is never left
		// half updated.
		if (us < 0 || us > 0xFFFF) {
			throw new IllegalArgumentException("Value out of unsigned short range");
		}
		// The high byte goes first, so 0x1234 is written as 0x12 then 0x34.
		writeUnsignedByte(us >> 8 & 0xFF);
		writeUnsignedByte(us & 0xFF);
	}

	/**
	 * A long is returned because the top bit would make an int negative. Bytes FF 00 00 01 give
	 * 4278190081.
	 */
	public long readUnsignedInt() throws IOException {
		long l = 0;
		l = ((long) readUnsignedByte()) << 24;
		l += ((long) readUnsignedByte()) << 16;
		l += ((long) readUnsignedByte()) << 8;
		l += ((long) readUnsignedByte());
		return l;
	}

	public void writeUnsignedInt(final long ul) throws IOException {
		if (ul < 0 || ul > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("Value out of unsigned int range");
		}
		writeUnsignedByte((int) ((ul >> 24) & 0xFFL));
		writeUnsignedByte((int) ((ul >> 16) & 0xFFL));
		writeUnsignedByte((int) ((ul >> 8) & 0xFFL));
		writeUnsignedByte((int) (ul & 0xFFL));
	}

	public void writeUnsignedIntAt(final long ui, final long where) throws IOException {
		// Saving and restoring the pointer lets a value be patched at an earlier offset while
		// sequential writing continues where it was.
		final long marker = getFilePointer();
		seek(where);
		writeUnsignedInt(ui);
		seek(marker);
	}

	public void writeUnsignedShortAt(final int us, final long where) throws IOException {
		final long marker = getFilePointer();
		seek(where);
		writeUnsignedShort(us);
		seek(marker);
	}

	protected boolean mWritingAllowed = false;
}
