/*
 * Static helpers that read and write fixed-width big-endian primitives one byte at a time. Wider
 * values are built from narrower ones: an int is two shorts, a long is two ints, and floats and
 * doubles travel as their IEEE bit patterns. A read throws EOFException when the stream ends
 * mid-value, and the unsigned writers reject out-of-range input.
 */
package com.velvonex.sds.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes primitive values on streams, big-endian (the first byte is the most
 * significant), the same byte order as tools/BitStuff and ComponentFile.
 */
public class IOStreamUtil {

	public static int readUnsignedByte(InputStream is) throws IOException {
		// InputStream.read returns -1 at end of stream; turning that into EOFException keeps a
		// truncated value from yielding a partial result.
		int b = is.read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	public static int readUnsignedShort(InputStream is) throws IOException {
		// Java evaluates operands left to right, so the first byte read becomes the high byte:
		// bytes 0x12 0x34 give 0x1234.
		return (readUnsignedByte(is) << 8) | readUnsignedByte(is);
	}

	public static short readShort(InputStream is) throws IOException {
		return (short) readUnsignedShort(is);
	}

	public static int readInt(InputStream is) throws IOException {
		return (readUnsignedShort(is) << 16) | readUnsignedShort(is);
	}

	public static long readUnsignedInt(InputStream is) throws IOException {
		// The mask undoes sign extension, so an int of -1 becomes 4294967295.
		return readInt(is) & 0xFFFFFFFFL;
	}

	public static long readLong(InputStream is) throws IOException {
		// Both halves go through readUnsignedInt so the low half is not sign-extended over the
		// high 32 bits.
		return (readUnsignedInt(is) << 32) | readUnsignedInt(is);
	}

	public static float readFloat(InputStream is) throws IOException {
		return Float.intBitsToFloat(readInt(is));
	}

	public static double readDouble(InputStream is) throws IOException {
		return Double.longBitsToDouble(readLong(is));
	}

	public static boolean readBoolean(InputStream is) throws IOException {
		return readUnsignedByte(is) != 0;
	}

	public static void writeUnsignedShort(OutputStream os, int us) throws IOException {
		if (us < 0 || us > 65535)
			throw new IllegalArgumentException("Value out of unsigned short range");
		writeShort(os, us);
	}

	public static void writeShort(OutputStream os, int s) throws IOException {
		os.write((s >> 8) & 0xFF);
		os.write(s & 0xFF);
	}

	public static void writeInt(OutputStream os, int i) throws IOException {
		writeShort(os, i >> 16);
		writeShort(os, i);
	}

	public static void writeUnsignedInt(OutputStream os, long ul) throws IOException {
		if (ul < 0 || ul > 0xFFFFFFFFL)
			throw new IllegalArgumentException("Value out of unsigned int range");
		writeInt(os, (int) ul);
	}

	public static void writeLong(OutputStream os, long l) throws IOException {
		writeInt(os, (int) (l >> 32));
		writeInt(os, (int) l);
	}

	public static void writeFloat(OutputStream os, float f) throws IOException {
		writeInt(os, Float.floatToIntBits(f));
	}

	public static void writeDouble(OutputStream os, double d) throws IOException {
		writeLong(os, Double.doubleToLongBits(d));
	}

	public static void writeBoolean(OutputStream os, boolean b) throws IOException {
		os.write(b ? 1 : 0);
	}
}
