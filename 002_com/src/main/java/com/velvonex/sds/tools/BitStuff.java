/*
 * Static helpers that move Java's signed byte, short and int values to and from unsigned values
 * held in the next wider type. They also pack and unpack those values big-endian, most significant
 * byte first, in byte arrays. Decode methods widen a signed value to its unsigned reading, and
 * encode methods range-check and narrow it back. The array, offset and String overloads are built
 * from these two steps. Dates are stored as 32-bit unsigned seconds, and Mac-epoch seconds are
 * shifted by MAC_EPOCH.
 */
package com.velvonex.sds.tools;

import java.util.Date;

public class BitStuff {

	/**
	 * Millisecond offset added to a Mac time in milliseconds to get Java time; it is negative, so
	 * the Mac epoch lies before the Java epoch.
	 */
	public static final long MAC_EPOCH = -2082844800000L;
	
	/**
	 * Accepts only 0..255, otherwise throws; values above 127 wrap to negative, e.g. 200 becomes
	 * 200 - 256 = -56.
	 */
	public static byte encodeUnsignedByteValue(int ub) {
		byte b = (byte)ub;
		
		if(!((ub >= 0) && (ub <= 255))) {
			throw new IllegalArgumentException("Value out of unsigned byte range");
		}
		
		if(ub > 127) 
			b = (byte)(ub - 256);
		
		return b;
	}
	
	/**
	 * Inverse of encodeUnsignedByteValue: -56 becomes 256 + (-56) = 200, and 0..127 pass through
	 * unchanged.
	 */
	public static int decodeUnsignedByteValue(byte b) {
		int ub = (int)b;
		
		if(b < 0) {
			ub = 256 + b;
		}
		
		return ub;
	}
	
	/**
	 * Accepts only 0..65535; e.g. 40000 becomes 40000 - 65536 = -25536.
	 */
	public static short encodeUnsignedShortValue(int us) {
		if(!((us >= 0) && (us <= 65535))) {
			throw new IllegalArgumentException("Value out of unsigned short range");
		}
		
		short s = (short)us;
		
		if(us > 32767)
			s = (short)(us - 65536);
		
		return s;
	}
	
	public static int decodeUnsignedShortValue(short s) {
		int us = (int)s;
		
		if(s < 0)
			us = 65536 + (int)s;
		
		return us;
	}
	
	/**
	 * b1 is the high byte: 0x01 and 0xFF give 256 + 255 = 511.
	 */
	public static int decodeUnsignedShortValue(byte b1, byte b2) {
		int s = (decodeUnsignedByteValue(b1) << 8);
		s += decodeUnsignedByteValue(b2);
		return s;
	}
	
	public static int decodeUnsignedShortValue(byte[] b) {
		if(b.length != 2) {
			throw new IllegalArgumentException("Byte array must be 2 bytes long for short conversion");
		}
		return decodeUnsignedShortValue(b[0], b[1]);
	}
	
	/**
	 * Reads b[offset] and b[offset + 1] with no length check, so an array too short for the offset
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static int decodeUnsignedShortValue(byte[] b, int offset) {
		return decodeUnsignedShortValue(b[offset], b[offset + 1]);
	}
	
	/**
	 * Builds the signed short from two big-endian bytes: 0xFF, 0xFE decode to 65534, which encodes
	 * to -2.
	 */
	public static short encodeShortValue(byte b1, byte b2) {
		return encodeUnsignedShortValue(decodeUnsignedShortValue(b1, b2));
	}
	
	public static short encodeShortValue(byte[] b) {
		return encodeUnsignedShortValue(decodeUnsignedShortValue(b));
	}
	
	public static short encodeShortValue(byte[] b, int offset) {
		return encodeUnsignedShortValue(decodeUnsignedShortValue(b, offset));
	}
	
	/**
	 * Accepts only 0..4294967295; e.g. 3000000000 becomes 3000000000 - 4294967296 = -1294967296.
	 */
	public static int encodeUnsignedIntValue(long ui) {
		if(!((ui >= 0) && (ui <= 4294967295L))) {
			throw new IllegalArgumentException("Value out of unsigned int range");
		}
		
		int i = (int)ui;
		
		if(ui > 2147483647L)
			i = (int)(ui - 4294967296L);
		
		return i;
	}
	
	public static long decodeUnsignedIntValue(int i) {
		long ui = (long)i;
	
		if(i < 0)
			ui = 4294967296L + (long)i;
		
		return ui;
	}
	
	public static long decodeUnsignedIntValue(byte[] b) {
		if(b.length != 4) {
			throw new IllegalArgumentException("Byte array must be 4 bytes long for int conversion");
		}
		return decodeUnsignedIntValue(b, 0);
	}
	
	public static long decodeUnsignedIntValue(byte[] b, int offset) {
		return decodeUnsignedIntValue(b[offset], b[offset + 1], b[offset + 2], b[offset + 3]);
	}
	
	/**
	 * Each char is cast to byte, keeping only its low 8 bits, so characters above 255 lose their
	 * high bits before the four are combined big-endian.
	 */
	public static long decodeUnsignedIntValue(String s) {
		if(s.length() != 4) {
			throw new IllegalArgumentException("String must be 4 bytes long for int conversion");
		}
		return decodeUnsignedIntValue((byte)s.charAt(0), (byte)s.charAt(1), (byte)s.charAt(2), (byte)s.charAt(3));
	}
	
	/**
	 * Each byte is widened to long before shifting, so a high byte of 200 shifted by 24 cannot
	 * overflow int; b1 is the most significant byte.
	 */
	public static long decodeUnsignedIntValue(byte b1, byte b2, byte b3, byte b4) {
		long i = ((long)decodeUnsignedByteValue(b1) << 24);
		i += ((long)decodeUnsignedByteValue(b2) << 16);
		i += ((long)decodeUnsignedByteValue(b3) << 8);
		i += (long)decodeUnsignedByteValue(b4);
		
		return i;
	}
	
	public static int encodeIntValue(byte b1, byte b2, byte b3, byte b4)  {
		return encodeUnsignedIntValue(decodeUnsignedIntValue(b1, b2, b3, b4));
	}
	
	public static int encodeIntValue(byte[] b) {
		return encodeUnsignedIntValue(decodeUnsignedIntValue(b));
	}
	
	public static int encodeIntValue(byte[] b, int offset) {
		return encodeUnsignedIntValue(decodeUnsignedIntValue(b, offset));
	}
	
	public static int encodeIntValue(String s) {
		return encodeUnsignedIntValue(decodeUnsignedIntValue(s));
	}
	
	/**
	 * Returns a new two-byte big-endian array: -2 reads as 65534 and gives 0xFF, 0xFE.
	 */
	public static byte[] shortBytes(short s) {
		byte[] b = new byte[2];
		int i = decodeUnsignedShortValue(s);
		
		b[0] = encodeUnsignedByteValue((i >> 8) & 0xFF);
		b[1] = encodeUnsignedByteValue((i) & 0xFF);
		
		return b;
	}
	
	public static byte[] intBytes(int i) {
		byte[] b = new byte[4];
		long l = decodeUnsignedIntValue(i);
		
		b[0] = encodeUnsignedByteValue((int)((l >> 24) & 0xFF));
		b[1] = encodeUnsignedByteValue((int)((l >> 16) & 0xFF));
		b[2] = encodeUnsignedByteValue((int)((l >> 8) & 0xFF));
		b[3] = encodeUnsignedByteValue((int)(l & 0xFF));
		
		return b;
	}
	
	public static byte[] unsignedShortBytes(int us) {
		return shortBytes(encodeUnsignedShortValue(us));
	}
	
	public static byte[] unsignedIntBytes(long ui) {
		return intBytes(encodeUnsignedIntValue(ui));
	}
	
	/**
	 * Writes into the caller's array at offset and offset + 1, overwriting those bytes.
	 */
	public static void shortBytes(short s, byte[] b, int offset) {
		int i = decodeUnsignedShortValue(s);
		
		b[offset] = encodeUnsignedByteValue((i >> 8) & 0xFF);
		b[offset + 1] = encodeUnsignedByteValue((i) & 0xFF);
	}
	
	public static void intBytes(int i, byte[] b, int offset) {
		long l = decodeUnsignedIntValue(i);
		
		b[offset] = encodeUnsignedByteValue((int)((l >> 24) & 0xFF));
		b[offset + 1] = encodeUnsignedByteValue((int)((l >> 16) & 0xFF));
		b[offset + 2] = encodeUnsignedByteValue((int)((l >> 8) & 0xFF));
		b[offset + 3] = encodeUnsignedByteValue((int)(l & 0xFF));
	}
	
	public static void unsignedShortBytes(int us, byte[] b, int offset) {
		shortBytes(encodeUnsignedShortValue(us), b, offset);
	}
	
	public static void unsignedIntBytes(long ui, byte[] b, int offset) {
		intBytes(encodeUnsignedIntValue(ui), b, offset);
	}
	
	/**
	 * The four bytes are read as unsigned whole seconds since the Java epoch, then scaled to
	 * milliseconds.
	 */
	public static Date decodeDateValue(byte[] b, int offset) {
		return new Date(decodeUnsignedIntValue(b, offset) * 1000L);
	}
	
	/**
	 * Seconds are clamped to 0..0xFFFFFFFF, so earlier dates store 0 and later ones store the
	 * maximum; the division drops sub-second milliseconds.
	 */
	public static void encodeDateValue(Date d, byte[] b, int offset) {
		BitStuff.unsignedIntBytes(Math.max(0, Math.min(0xFFFFFFFFL, d.getTime() / 1000L)), b, offset);
	}
	
	/**
	 * macDate is in seconds: it is scaled to milliseconds, then shifted by MAC_EPOCH.
	 */
	public static Date macToJavaDate(long macDate) {
		return new Date((macDate * 1000L) + MAC_EPOCH);
	}
	
	/**
	 * Integer division truncates toward zero, so milliseconds are lost and a round trip through
	 * macToJavaDate may differ by under a second.
	 */
	public static long javaToMacDate(Date javaDate) {
		return (javaDate.getTime() - MAC_EPOCH) / 1000L;
	}
}
