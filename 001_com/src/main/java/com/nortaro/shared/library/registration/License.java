/*
 * Turns a license code of letters into eleven 4-bit digits, packs them into six bytes, and checks
 * them. The last two digits form a scramble code: it picks runs of a pseudo-random byte stream
 * that unscramble the first nine digits, and both a 4-bit checksum and a secondary code from a
 * 451-entry table must then match. setLicenseCode only checks the format. areLicenseDigitsValid
 * must run afterwards to do the full check and fill the serial, app and user getters. A
 * LicenseClientThread can be started and stopped, and LicenseServerThread responses counted over a
 * wait time are compared with an allowed count.
 */
package com.nortaro.shared.library.registration;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * This class implements the decoding of the license key 
 */
public class License {
	private static final short NUMBER_CODE_DIGITS = 13;
	private static final short NUMBER_REG_CODE_DIGITS = 11;
	private static final short NUMBER_DIGITS_TO_SCRAMBLE = 9;
	private static final short NUMBER_LICENSE_BITS = 6;
	
	private String licenseCode = "";
	/**
	 * Decoded digits, each 0..15; index 9 and 10 hold the scramble code and indexes 0..8 are the
	 * scrambled payload.
	 */
	private byte[] licenseDigits = new byte[NUMBER_REG_CODE_DIGITS];
	/**
	 * The 11 nibbles packed two per byte in reverse digit order; the low nibble of the last byte
	 * is always zero.
	 */
	private byte[] licenseBits = new byte[NUMBER_LICENSE_BITS];
	/**
	 * Set true only by a successful areLicenseDigitsValid and cleared by each setter, so a new
	 * input always needs a new check.
	 */
	private boolean licenseHasBeenValidated = false;
	private short appNumber = 0;
	private short serialNumber = 0;
	private short numUsers = 0;
	/**
	 * Result of the format check done when the code was last set; it says nothing about the
	 * checksum.
	 */
	private boolean codeValidity = false;
	
	/**
	 * Null until startListening assigns it, and set back to null by a successful stopListening.
	 */
	LicenseClientThread listeningThread;
	

	public License() {
	}
	
	public License(String licenseCode) {
		this();
		this.setLicenseCode(licenseCode);
	}

	public String getLicenseCode() {
		return licenseCode;
	}
	public void setLicenseCode(String licenseCode) {
		// Upper-casing lets lower-case letters decode. A null argument throws NullPointerException
		// here, and a format check re-decodes licenseDigits and licenseBits as a side effect.
		this.licenseCode = licenseCode.toUpperCase();
		this.licenseHasBeenValidated = false;
		this.codeValidity = this.IsCodeValid();
	}
	public byte[] getLicenseDigits() {
		return licenseDigits;
	}
	public void setLicenseDigits(byte[] licenseDigits) {
		// Clears every slot first, so a shorter input leaves trailing zeros and a longer one is
		// cut to 11. licenseBits are not recomputed here.
		for (int i=0; i<this.licenseDigits.length; i++) this.licenseDigits[i] = 0;
		int num = Math.min(this.licenseDigits.length, licenseDigits.length);
		for (int i=0; i<num; i++) this.licenseDigits[i] = licenseDigits[i];
		this.licenseHasBeenValidated = false;
	}
	public byte[] getLicenseBits() {
		return licenseBits;
	}
	public void setLicenseBits(byte[] licenseBits) {
		for (int i=0; i<this.licenseBits.length; i++) this.licenseBits[i] = 0;
		int num = Math.min(this.licenseBits.length, licenseBits.length);
		for (int i=0; i<num; i++) this.licenseBits[i] = licenseBits[i];
		this.licenseHasBeenValidated = false;
		// Keeps licenseDigits in step with the new bytes; the low nibble of the sixth byte is
		// dropped.
		this.convertLicenseBitsToDigits();
	}

	public short getAppNumber() {
		return appNumber;
	}

	public short getSerialNumber() {
		return serialNumber;
	}
	
	public short getNumUsers() {
		return this.numUsers;
	}
	
	public boolean getCodeValidity() {
		return this.codeValidity;
	}

	/**
	 * Only counts accepted letters; it overwrites licenseDigits and, when the count fits,
	 * licenseBits, but runs neither the checksum nor the scramble check.
	 */
	public boolean IsCodeValid() {
		return convertLicenseCodeToBits();
	}
	
	private boolean convertLicenseCodeToBits() {
		boolean valid = this.convertLicenseCodeToDigits();
		// Bits are repacked only on success; after a failure licenseDigits holds a partial decode
		// and licenseBits keep their earlier content.
		if (valid) this.convertLicenseDigitsToBits();
		return valid;
	}

	private boolean convertLicenseCodeToDigits() {	
		
		boolean valid = true;

		// Zeroing first means unfilled slots after a short code read as 0.
		for (short k=0; k<licenseDigits.length; k++) licenseDigits[k] = 0;

		byte c;
		int i = 0;
		int numDigit = 0;
		// Stops at 11 digits, so letters past the eleventh accepted one are ignored and the code
		// still counts as valid.
		while (i < licenseCode.length() && numDigit < licenseDigits.length) {
			// The cast keeps only the low 8 bits of the char, so a non-ASCII char whose low byte
			// falls in an accepted range is decoded too.
			c = (byte) licenseCode.charAt(i);
			// R, S, W, T and V are tested before the A..P range; A..P map to 0..15 (C gives 2),
			// and any other char, such as a digit, space or hyphen, is skipped without consuming a
			// slot.
			if (c == 82) licenseDigits[numDigit++] = 0; // 0 = 'R'
			else if (c == 83) licenseDigits[numDigit++] = 4; // 4 = 'S'
			else if (c == 87) licenseDigits[numDigit++] = 5; // 5 = 'W'
			else if (c == 84) licenseDigits[numDigit++] = 8; // 8 = 'T'
			else if (c == 86) licenseDigits[numDigit++] = 14; // 14 = 'V'
			else if (c >= 65 && c <=80) licenseDigits[numDigit++] = (byte) (c - 65); 
			i++;
		}

		// Exactly 11 accepted letters are required; fewer fail.
		valid = (numDigit == NUMBER_REG_CODE_DIGITS);

		return valid;
	}

	private void convertLicenseDigitsToBits() {
		// Digit 10 goes to the high nibble and digit 9 to the low one. For example, 3 and 12 give
		// (3<<4)+12 = 60. A high digit of 8 or more makes the byte negative, so the reverse path
		// must mask.
		licenseBits[0] = (byte) ((licenseDigits[10]<<4) + licenseDigits[9]);
		licenseBits[1] = (byte) ((licenseDigits[8]<<4) + licenseDigits[7]);
		licenseBits[2] = (byte) ((licenseDigits[6]<<4) + licenseDigits[5]);
		licenseBits[3] = (byte) ((licenseDigits[4]<<4) + licenseDigits[3]);
		licenseBits[4] = (byte) ((licenseDigits[2]<<4) + licenseDigits[1]);
		licenseBits[5] = (byte) ((licenseDigits[0]<<4));
	}
	
	private void convertLicenseBitsToDigits() {
		byte d = licenseBits[0];
		// The byte is sign-extended to int, and masking with 0xf0 before the shift keeps the
		// result in 0..15. For example, byte -16 gives 0xF0 and then 15.
		licenseDigits[10] = (byte) ((d & 0xf0)>>4);
		licenseDigits[9] = (byte) (d & 0x0f);
		d = licenseBits[1];
		licenseDigits[8] = (byte) ((d & 0xf0)>>4);
		licenseDigits[7] = (byte) (d & 0x0f);
		d = licenseBits[2];
		licenseDigits[6] = (byte) ((d & 0xf0)>>4);
		licenseDigits[5] = (byte) (d & 0x0f);
		d = licenseBits[3];
		licenseDigits[4] = (byte) ((d & 0xf0)>>4);
		licenseDigits[3] = (byte) (d & 0x0f);
		d = licenseBits[4];
		licenseDigits[2] = (byte) ((d & 0xf0)>>4);
		licenseDigits[1] = (byte) (d & 0x0f);
		d = licenseBits[5];
		licenseDigits[0] = (byte) ((d & 0xf0)>>4);
	}
	
	/**
	 * Works on licenseDigits as they stand, so call it after setLicenseCode, setLicenseDigits or
	 * setLicenseBits.
	 */
	public boolean areLicenseDigitsValid() {
		
		byte[] digit = new byte[NUMBER_REG_CODE_DIGITS];
		
		// Reset first so that any failed check leaves all three getters at zero.
		this.appNumber = 0;
		this.serialNumber = 0;
		this.numUsers = 0;

		// Digits 9 and 10 are read unscrambled and give a value in 0..255. For example, 3 and 10
		// give 58.
		long scrambleCode = licenseDigits[NUMBER_DIGITS_TO_SCRAMBLE] * 16
				+ licenseDigits[NUMBER_DIGITS_TO_SCRAMBLE+1];
		unscrambleDigits(licenseDigits, digit, scrambleCode);
		
		// Now check validity by computing CRC over the first numDigitsToCRC digits
		// and comparing result to digit[numDigitsToCRC] 
		long numDigitsToCRC = NUMBER_DIGITS_TO_SCRAMBLE - 1;
        // Checksum of clear digits 0..7, compared with clear digit 8 on the next lines.
        byte crc = getCRCDigits(digit, numDigitsToCRC);
        byte testCrc = digit[NUMBER_DIGITS_TO_SCRAMBLE-1];
        boolean valid = crc == testCrc;
		if(valid) {
			// Get s/n, app number and number of users, and compute secondary scramble code to compare to given code
			int testSerialNumber = digit[0]*16*16*16 + digit[1]*16*16 + digit[2]*16
						+ digit[3];
			// Digits 4..6 form a 12-bit number, 0..4095; the serial number above uses digits 0..3
			// as 16 bits, 0..65535.
			int testAppNumber = digit[4]*16*16 + digit[5]*16 + digit[6];
			// A single nibble, so at most 15 users.
			int testNumUsers = digit[7];
			// The sum is at most 65535+4095+15 = 69645, which is non-negative, so the table index
			// is always in 0..450.
			int testScrambleCode = scrambleCode(testSerialNumber + testAppNumber + testNumUsers);
			
			// Links the unscrambled fields to the two plain digits; changing any field without
			// recomputing digits 9 and 10 fails here.
			valid = scrambleCode == testScrambleCode;
			if (valid) {
				this.licenseHasBeenValidated = true;
				this.appNumber = (short) testAppNumber;
				// The short cast wraps serial numbers above 32767 to negative values.
				this.serialNumber = (short) testSerialNumber;
				this.numUsers = (short) testNumUsers;
			}
		} 
		return valid;
	}


	/*
	 * Returns a pseudo-random value in [0..255] - declared as byte so you have to do & 0xFF
	 * to get the unsigned value
	 */
	private byte getNthRandomByte(long num) {


		// Steps a fixed 32-bit multiplicative sequence from 1 by num+12 iterations and scales the
		// final value to one byte. The cost grows linearly with num.
		long r, kSevenToThe5, kTwoToThe31MinusTwo, kTwoToThe31MinusOne, kByteScaling, kTwoToThe32Plus1, b;
		int k;
		byte b0;

		kTwoToThe31MinusOne = 2147483647;
		kTwoToThe31MinusTwo = kTwoToThe31MinusOne - 1;
		// Integer division gives 8388607, so r/kByteScaling reaches 256 when r is at least
		// 2147483392, and the byte cast then wraps it to 0.
		kByteScaling = (kTwoToThe31MinusOne-1)/256;
		
		// The value is 2^32, so adding it to a negative int result restores the unsigned 32-bit
		// reading.
		kTwoToThe32Plus1 = (long)(kTwoToThe31MinusOne * 2 + 2); // + 2, not just + 1
		// 7^5 = 16807. With r below 2^31 the product stays under 2^46, so the long does not
		// overflow before the int cast.
		kSevenToThe5 = 7*7*7*7*7;
		r = 1;
		// With num = 0 this runs 12 times; the largest index used by unscrambleDigits, 2303, costs
		// 2315 iterations.
		for (k = 0; k<(num + 12); k++) {
			r *= kSevenToThe5;
			r = (int)r; // to get it to wrap as a 32-bit value
			if( r < 0) r += kTwoToThe32Plus1; // add back in if we went negative
			r %= kTwoToThe31MinusOne;
		}
		b = r / kByteScaling;
		
		b0 = (byte)b;  // explicit cast to byte
		return b0;
		
	}

	/**
	 * Each call to getNthRandomByte re-runs the sequence from the start, so unscrambling nine
	 * digits costs nine full walks.
	 */
	private void unscrambleDigits(byte[] scramDigits, byte[] clearDigits, long scrambleCode) {
		// gets unscrambled data in clearDigits
		byte nthrandombyte;
		long scramblebyte;
		for (int k=0; k<NUMBER_DIGITS_TO_SCRAMBLE; k++) {
			// Each scramble code owns its own run of nine stream positions. For example, code 58
			// uses indexes 522..530.
			scramblebyte = (NUMBER_DIGITS_TO_SCRAMBLE * scrambleCode + k);
			nthrandombyte = getNthRandomByte(scramblebyte);
			 // 0xF keeps digit within 0..F
			clearDigits[k] = (byte) ((scramDigits[k] - nthrandombyte) & 0x0F);
		}

	}
	
	/**
	 * Rotates the running 4-bit value left by one and adds the next digit mod 16. For example,
	 * digits 9 then 3 give 9, then 18 becomes 19, plus 3 is 22, masked to 6.
	 */
	private byte getCRCDigits(byte[] digit, long numToCRC) {	
		long crc = 0;
		for (int k=0; k<numToCRC; k++) {
			crc = crc << 1;
			// After the shift, a value above 15 means bit 3 moved out to bit 4; setting bit 0
			// carries it around, and the mask below drops bit 4.
			if (crc > 15) crc |= 1;
			crc += digit[k];
			crc &= 15;
		}
		return (byte) crc;
	}		

	/**
	 * Looks up a fixed key for number mod 451. For example, 1000 gives index 98.
	 */
	private short scrambleCode(long number) { // Get secondary scramble code from the combined number
		short key;
		int irandnumkeyindex;
		int scrambleCase;
 
		// The int cast binds before %, so a negative number would give a negative index and fall
		// to the default key.
		irandnumkeyindex = (int) (number) % 451;
		
		scrambleCase = irandnumkeyindex;
				
		switch (scrambleCase) {
		case 0: key = 90; break;
		case 1: key = 181; break;
		case 2: key = 255; break;
		case 3: key = 226; break;
		case 4: key = 162; break;
		case 5: key = 202; break;
		case 6: key = 55; break;
		case 7: key = 51; break;
		case 8: key = 228; break;
		case 9: key = 37; break;
		case 10: key = 43; break;
		case 11: key = 14; break;
		case 12: key = 183; break;
		case 13: key = 198; break;
		case 14: key = 199; break;
		case 15: key = 118; break;
		case 16: key = 137; break;
		case 17: key = 122; break;
		case 18: key = 38; break;
		case 19: key = 7; break;
		case 20: key = 8; break;
		case 21: key = 244; break;
		case 22: key = 50; break;
		case 23: key = 193; break;
		case 24: key = 218; break;
		case 25: key = 241; break;
		case 26: key = 25; break;
		case 27: key = 235; break;
		case 28: key = 147; break;
		case 29: key = 185; break;
		case 30: key = 26; break;
		case 31: key = 227; break;
		case 32: key = 169; break;
		case 33: key = 127; break;
		case 34: key = 22; break;
		case 35: key = 107; break;
		case 36: key = 58; break;
		case 37: key = 142; break;
		case 38: key = 215; break;
		case 39: key = 130; break;
		case 40: key = 20; break;
		case 41: key = 141; break;
		case 42: key = 110; break;
		case 43: key = 66; break;
		case 44: key = 180; break;
		case 45: key = 182; break;
		case 46: key = 174; break;
		case 47: key = 150; break;
		case 48: key = 46; break;
		case 49: key = 45; break;
		case 50: key = 210; break;
		case 51: key = 5; break;
		case 52: key = 170; break;
		case 53: key = 135; break;
		case 54: key = 149; break;
		case 55: key = 65; break;
		case 56: key = 54; break;
		case 57: key = 173; break;
		case 58: key = 146; break;
		case 59: key = 247; break;
		case 60: key = 74; break;
		case 61: key = 158; break;
		case 62: key = 19; break;
		case 63: key = 245; break;
		case 64: key = 9; break;
		case 65: key = 203; break;
		case 66: key = 248; break;
		case 67: key = 240; break;
		case 68: key = 222; break;
		case 69: key = 160; break;
		case 70: key = 129; break;
		case 71: key = 88; break;
		case 72: key = 108; break;
		case 73: key = 82; break;
		case 74: key = 80; break;
		case 75: key = 49; break;
		case 76: key = 113; break;
		case 77: key = 84; break;
		case 78: key = 1; break;
		case 79: key = 176; break;
		case 80: key = 12; break;
		case 81: key = 3; break;
		case 82: key = 64; break;
		case 83: key = 6; break;
		case 84: key = 191; break;
		case 85: key = 47; break;
		case 86: key = 163; break;
		case 87: key = 184; break;
		case 88: key = 100; break;
		case 89: key = 251; break;
		case 90: key = 189; break;
		case 91: key = 73; break;
		case 92: key = 212; break;
		case 93: key = 39; break;
		case 94: key = 211; break;
		case 95: key = 239; break;
		case 96: key = 166; break;
		case 97: key = 188; break;
		case 98: key = 232; break;
		case 99: key = 121; break;
		case 100: key = 17; break;
		case 101: key = 159; break;
		case 102: key = 42; break;
		case 103: key = 128; break;
		case 104: key = 161; break;
		case 105: key = 18; break;
		case 106: key = 109; break;
		case 107: key = 249; break;
		case 108: key = 79; break;
		case 109: key = 53; break;
		case 110: key = 116; break;
		case 111: key = 81; break;
		case 112: key = 167; break;
		case 113: key = 0; break;
		case 114: key = 77; break;
		case 115: key = 134; break;
		case 116: key = 139; break;
		case 117: key = 187; break;
		case 118: key = 56; break;
		case 119: key = 152; break;
		case 120: key = 168; break;
		case 121: key = 164; break;
		case 122: key = 83; break;
		case 123: key = 194; break;
		case 124: key = 209; break;
		case 125: key = 172; break;
		case 126: key = 126; break;
		case 127: key = 151; break;
		case 128: key = 192; break;
		case 129: key = 145; break;
		case 130: key = 60; break;
		case 131: key = 196; break;
		case 132: key = 178; break;
		case 133: key = 94; break;
		case 134: key = 197; break;
		case 135: key = 186; break;
		case 136: key = 27; break;
		case 137: key = 224; break;
		case 138: key = 34; break;
		case 139: key = 230; break;
		case 140: key = 234; break;
		case 141: key = 213; break;
		case 142: key = 15; break;
		case 143: key = 96; break;
		case 144: key = 48; break;
		case 145: key = 44; break;
		case 146: key = 123; break;
		case 147: key = 231; break;
		case 148: key = 52; break;
		case 149: key = 220; break;
		case 150: key = 179; break;
		case 151: key = 219; break;
		case 152: key = 148; break;
		case 153: key = 76; break;
		case 154: key = 41; break;
		case 155: key = 11; break;
		case 156: key = 29; break;
		case 157: key = 91; break;
		case 158: key = 36; break;
		case 159: key = 62; break;
		case 160: key = 144; break;
		case 161: key = 156; break;
		case 162: key = 28; break;
		case 163: key = 153; break;
		case 164: key = 92; break;
		case 165: key = 206; break;
		case 166: key = 106; break;
		case 167: key = 236; break;
		case 168: key = 204; break;
		case 169: key = 61; break;
		case 170: key = 89; break;
		case 171: key = 217; break;
		case 172: key = 223; break;
		case 173: key = 238; break;
		case 174: key = 115; break;
		case 175: key = 40; break;
		case 176: key = 207; break;
		case 177: key = 86; break;
		case 178: key = 63; break;
		case 179: key = 154; break;
		case 180: key = 132; break;
		case 181: key = 68; break;
		case 182: key = 177; break;
		case 183: key = 102; break;
		case 184: key = 254; break;
		case 185: key = 131; break;
		case 186: key = 32; break;
		case 187: key = 175; break;
		case 188: key = 136; break;
		case 189: key = 229; break;
		case 190: key = 67; break;
		case 191: key = 75; break;
		case 192: key = 30; break;
		case 193: key = 114; break;
		case 194: key = 70; break;
		case 195: key = 237; break;
		case 196: key = 157; break;
		case 197: key = 93; break;
		case 198: key = 120; break;
		case 199: key = 95; break;
		case 200: key = 165; break;
		case 201: key = 171; break;
		case 202: key = 71; break;
		case 203: key = 201; break;
		case 204: key = 221; break;
		case 205: key = 205; break;
		case 206: key = 125; break;
		case 207: key = 216; break;
		case 208: key = 97; break;
		case 209: key = 112; break;
		case 210: key = 119; break;
		case 211: key = 98; break;
		case 212: key = 99; break;
		case 213: key = 101; break;
		case 214: key = 140; break;
		case 215: key = 155; break;
		case 216: key = 24; break;
		case 217: key = 31; break;
		case 218: key = 250; break;
		case 219: key = 10; break;
		case 220: key = 4; break;
		case 221: key = 195; break;
		case 222: key = 72; break;
		case 223: key = 138; break;
		case 224: key = 111; break;
		case 225: key = 59; break;
		case 226: key = 16; break;
		case 227: key = 246; break;
		case 228: key = 13; break;
		case 229: key = 200; break;
		case 230: key = 143; break;
		case 231: key = 23; break;
		case 232: key = 252; break;
		case 233: key = 124; break;
		case 234: key = 21; break;
		case 235: key = 105; break;
		case 236: key = 35; break;
		case 237: key = 57; break;
		case 238: key = 242; break;
		case 239: key = 117; break;
		case 240: key = 243; break;
		case 241: key = 103; break;
		case 242: key = 69; break;
		case 243: key = 85; break;
		case 244: key = 214; break;
		case 245: key = 133; break;
		case 246: key = 104; break;
		case 247: key = 33; break;
		case 248: key = 233; break;
		case 249: key = 225; break;
		case 250: key = 253; break;
		case 251: key = 78; break;
		case 252: key = 2; break;
		case 253: key = 190; break;
		case 254: key = 208; break;
		case 255: key = 87; break;
		case 256: key = 204; break;
		case 257: key = 6; break;
		case 258: key = 241; break;
		case 259: key = 110; break;
		case 260: key = 140; break;
		case 261: key = 111; break;
		case 262: key = 200; break;
		case 263: key = 73; break;
		case 264: key = 56; break;
		case 265: key = 247; break;
		case 266: key = 188; break;
		case 267: key = 30; break;
		case 268: key = 237; break;
		case 269: key = 7; break;
		case 270: key = 240; break;
		case 271: key = 252; break;
		case 272: key = 217; break;
		case 273: key = 87; break;
		case 274: key = 104; break;
		case 275: key = 131; break;
		case 276: key = 196; break;
		case 277: key = 130; break;
		case 278: key = 39; break;
		case 279: key = 14; break;
		case 280: key = 21; break;
		case 281: key = 41; break;
		case 282: key = 190; break;
		case 283: key = 107; break;
		case 284: key = 5; break;
		case 285: key = 211; break;
		case 286: key = 122; break;
		case 287: key = 230; break;
		case 288: key = 248; break;
		case 289: key = 78; break;
		case 290: key = 213; break;
		case 291: key = 177; break;
		case 292: key = 67; break;
		case 293: key = 102; break;
		case 294: key = 60; break;
		case 295: key = 195; break;
		case 296: key = 138; break;
		case 297: key = 79; break;
		case 298: key = 84; break;
		case 299: key = 181; break;
		case 300: key = 141; break;
		case 301: key = 219; break;
		case 302: key = 245; break;
		case 303: key = 33; break;
		case 304: key = 222; break;
		case 305: key = 218; break;
		case 306: key = 36; break;
		case 307: key = 212; break;
		case 308: key = 244; break;
		case 309: key = 183; break;
		case 310: key = 186; break;
		case 311: key = 57; break;
		case 312: key = 234; break;
		case 313: key = 71; break;
		case 314: key = 156; break;
		case 315: key = 246; break;
		case 316: key = 154; break;
		case 317: key = 193; break;
		case 318: key = 129; break;
		case 319: key = 108; break;
		case 320: key = 225; break;
		case 321: key = 40; break;
		case 322: key = 115; break;
		case 323: key = 151; break;
		case 324: key = 146; break;
		case 325: key = 253; break;
		case 326: key = 11; break;
		case 327: key = 109; break;
		case 328: key = 159; break;
		case 329: key = 135; break;
		case 330: key = 149; break;
		case 331: key = 116; break;
		case 332: key = 18; break;
		case 333: key = 194; break;
		case 334: key = 65; break;
		case 335: key = 152; break;
		case 336: key = 51; break;
		case 337: key = 2; break;
		case 338: key = 8; break;
		case 339: key = 228; break;
		case 340: key = 163; break;
		case 341: key = 62; break;
		case 342: key = 168; break;
		case 343: key = 150; break;
		case 344: key = 81; break;
		case 345: key = 192; break;
		case 346: key = 27; break;
		case 347: key = 185; break;
		case 348: key = 13; break;
		case 349: key = 124; break;
		case 350: key = 16; break;
		case 351: key = 250; break;
		case 352: key = 61; break;
		case 353: key = 113; break;
		case 354: key = 83; break;
		case 355: key = 82; break;
		case 356: key = 167; break;
		case 357: key = 214; break;
		case 358: key = 98; break;
		case 359: key = 42; break;
		case 360: key = 31; break;
		case 361: key = 136; break;
		case 362: key = 93; break;
		case 363: key = 236; break;
		case 364: key = 95; break;
		case 365: key = 173; break;
		case 366: key = 139; break;
		case 367: key = 197; break;
		case 368: key = 32; break;
		case 369: key = 189; break;
		case 370: key = 207; break;
		case 371: key = 145; break;
		case 372: key = 227; break;
		case 373: key = 117; break;
		case 374: key = 132; break;
		case 375: key = 224; break;
		case 376: key = 19; break;
		case 377: key = 176; break;
		case 378: key = 74; break;
		case 379: key = 191; break;
		case 380: key = 68; break;
		case 381: key = 216; break;
		case 382: key = 127; break;
		case 383: key = 208; break;
		case 384: key = 96; break;
		case 385: key = 0; break;
		case 386: key = 35; break;
		case 387: key = 172; break;
		case 388: key = 15; break;
		case 389: key = 29; break;
		case 390: key = 126; break;
		case 391: key = 48; break;
		case 392: key = 106; break;
		case 393: key = 174; break;
		case 394: key = 49; break;
		case 395: key = 220; break;
		case 396: key = 23; break;
		case 397: key = 148; break;
		case 398: key = 166; break;
		case 399: key = 97; break;
		case 400: key = 64; break;
		case 401: key = 105; break;
		case 402: key = 158; break;
		case 403: key = 25; break;
		case 404: key = 4; break;
		case 405: key = 3; break;
		case 406: key = 38; break;
		case 407: key = 72; break;
		case 408: key = 24; break;
		case 409: key = 91; break;
		case 410: key = 9; break;
		case 411: key = 239; break;
		case 412: key = 10; break;
		case 413: key = 20; break;
		case 414: key = 55; break;
		case 415: key = 26; break;
		case 416: key = 88; break;
		case 417: key = 143; break;
		case 418: key = 77; break;
		case 419: key = 133; break;
		case 420: key = 75; break;
		case 421: key = 223; break;
		case 422: key = 155; break;
		case 423: key = 90; break;
		case 424: key = 210; break;
		case 425: key = 164; break;
		case 426: key = 52; break;
		case 427: key = 242; break;
		case 428: key = 58; break;
		case 429: key = 238; break;
		case 430: key = 160; break;
		case 431: key = 125; break;
		case 432: key = 86; break;
		case 433: key = 85; break;
		case 434: key = 215; break;
		case 435: key = 182; break;
		case 436: key = 226; break;
		case 437: key = 251; break;
		case 438: key = 123; break;
		case 439: key = 187; break;
		case 440: key = 99; break;
		case 441: key = 112; break;
		case 442: key = 92; break;
		case 443: key = 147; break;
		case 444: key = 89; break;
		case 445: key = 203; break;
		case 446: key = 184; break;
		case 447: key = 76; break;
		case 448: key = 44; break;
		case 449: key = 101; break;
		case 450: key = 231; break;
		// Reached only for a negative index; the caller in this class never passes one.
		default: key = 0;
		}
		return key;
	}


	
	/**
	 * Both calls run in order on the new thread object before start.
	 */
	public void startListening(String licenseString) {
		// Starts the thread that answers other copies' queries about this license

		try {
			// Any exception is discarded, so the caller gets no sign of failure; if the
			// constructor throws, listeningThread keeps its earlier value.
			this.listeningThread = new LicenseClientThread(licenseString);
			this.listeningThread.initialize();
			this.listeningThread.start();
		} catch (Exception ex2) {
		}

	}
	
	public boolean isExceedsLegalLicenseCount(int numCopiesAllowed, String licenseString) {
		return isExceedsLegalLicenseCount( numCopiesAllowed, licenseString, 300);  // check in 300ms
	}
		
	/**
	 * Blocks the caller for waitTime milliseconds while responses are counted.
	 */
	public boolean isExceedsLegalLicenseCount(int numCopiesAllowed, String licenseString, long waitTime) {	
		 
		boolean exceedsLegalCount;
	
		LicenseServerThread thread = null;
		try {
			thread = new LicenseServerThread(licenseString); 
		}  catch (Exception ex) {
			 // Only prints. thread stays null, so the initialize call below then throws
			 // NullPointerException to the caller.
			 System.out.println("Can't create LicenseServerThread");
		}
					 
		thread.initialize();
		thread.start();
		// The loop below spins on the clock rather than sleeping, keeping a CPU busy for the whole
		// wait; a waitTime of zero or less skips it.
		Date timeStarted = new Date();
		long timeStartedLong = timeStarted.getTime();
		Date currentTime = new Date();
		// Pause for waitTime (e.g., 300 ms)
		while (currentTime.getTime() < timeStartedLong + waitTime) {
			currentTime = new Date();
		}
		// Stopping and closing before the count is read means only responses from the wait time
		// are counted.
		thread.stopThread();
		thread.closeSockets();
		
		int numResponses = thread.getNumReponses();
		
		// Equal counts as exceeding. For example, with one copy allowed, a single response returns
		// true.
		if (numResponses >= numCopiesAllowed) exceedsLegalCount = true;
		else exceedsLegalCount = false;
		

		return exceedsLegalCount;
	}

	
	/**
	 * Splits on spaces only, upper-cases each piece and joins them. For example, " ab cd " gives
	 * "ABCD". Tabs inside the string are kept.
	 */
	public static String processLicenseString(String licenseString ) { // discard spaces and convert to upper case
		String strLicense = "";
		StringTokenizer st = new StringTokenizer(licenseString.trim(), " ", false);  
		String t ="";
		if (st.countTokens() > 0) {
			while(st.hasMoreElements()){
				t += ((String) st.nextElement()).toUpperCase();
			}  
			return t;
		} // else fall through
		// Reached only when there are no tokens, such as an empty or all-space string, which
		// yields "".
		t = licenseString.trim().toUpperCase();
		return t;
	}
	
		
	public void stopListening() {
		// Does nothing if startListening never assigned a thread.
		if (this.listeningThread != null) {
			try {
				// If stopThread or closeSockets throws, the exception is discarded and
				// listeningThread is not set to null.
				this.listeningThread.stopThread();
				this.listeningThread.closeSockets();
				this.listeningThread = null;
			} catch (Exception ex3) {
			}
		}
	}

}
