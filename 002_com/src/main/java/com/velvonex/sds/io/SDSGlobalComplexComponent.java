package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines the Global Complex SDS Component (objects of class <code>ComplexComponent</code>
 * that contain data at the global level of experiments.
 */
public class SDSGlobalComplexComponent extends StorableComponent {

    // Signatures
    public static final int SIGNATURE = BitStuff.encodeIntValue("GLBL");
    /**
     * Each value below lives in its own sub-component, keyed by a four-character signature. A new
     * signature also has to be added to createComponentSelf, or it is not recognised when loading.
     */
    public static final int SIGNATURE_VERSION = BitStuff.encodeIntValue("VERS");
    public static final int SIGNATURE_COMMENT = BitStuff.encodeIntValue("COMM");
    public static final int SIGNATURE_PCR_VOL = BitStuff.encodeIntValue("PCRV");
    public static final int SIGNATURE_QUENCHER_IDX = BitStuff.encodeIntValue("QIDX");
    public static final int SIGNATURE_REFERENCE_IDX = BitStuff.encodeIntValue("RIDX");
    public static final int SIGNATURE_CURRENT_DYE = BitStuff.encodeIntValue("CDYE");
    public static final int SIGNATURE_UNIT = BitStuff.encodeIntValue("UOMC");
    public static final int SIGNATURE_FAST_READ = BitStuff.encodeIntValue("FTRD");
    public static final int SIGNATURE_DARK_CURRENT_SUBSTRACT = BitStuff.encodeIntValue("DRKS");
    public static final int SIGNATURE_ALLELE_1 = BitStuff.encodeIntValue("ADa1");
    public static final int SIGNATURE_ALLELE_2 = BitStuff.encodeIntValue("ADa2");
    public static final int SIGNATURE_PRE_READ_FLAG = BitStuff.encodeIntValue("PRER");
    public static final int SIGNATURE_POST_READ_FLAG = BitStuff.encodeIntValue("POSR");
    public static final int SIGNATURE_EXPOSURE_TIME = BitStuff.encodeIntValue("EXPO");
    public static final int SIGNATURE_LOG_TEXT = BitStuff.encodeIntValue("LOGT");
    
    // Units
    // Amounts
    public static final int UNIT_COPY_NUMBER = 1;
    /**
     * Unit codes as returned by getMeasurementUnit. Codes 2 and 8 have no constant here.
     */
    public static final int UNIT_MICRO_MOL = 3;
    public static final int UNIT_NANO_MOL = 4;
    public static final int UNIT_PICO_MOL = 5;
    public static final int UNIT_FEMTO_MOL = 6;
    public static final int UNIT_ATTO_MOL = 7;
    // Masses
    public static final int UNIT_MILLIGRAM = 9;
    public static final int UNIT_MICROGRAM = 10;
    public static final int UNIT_NANOGRAM = 11;
    public static final int UNIT_PICOGRAM = 12;
    public static final int UNIT_FEMTOGRAM = 13;
    

    // Attributes
    private int mStoredComponentCount = 0;


    // Public Methods
    /**
     * Returns the version number.
     * @return A 4-byte value, or -1 if the version was not set.
     */
	public long getVersion() {
        // Returned as long because an unsigned 4-byte value can reach 4294967295, which does not
        // fit in an int. -1 can never be a decoded value, so it marks "not set".
        long version = -1;
        // The getters pass false and check the result for null. The setters pass true and use the
        // result without a check.
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            // A version stored with any length other than 4 bytes is treated as absent and gives
            // -1.
            if ((b != null) && (b.length == 4)) {
                version = BitStuff.decodeUnsignedIntValue(b);
            }
        }

        return version;
    }

    public void setVersion(long inVersion) {
        // Should always replace version
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, true);
        // Overwrites the header bytes of the single VERS child, so repeated calls never add a
        // second one.
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(inVersion));
    }

    /**
     * Returns the comment attached to the experiment file.
     * @return <code>null</code> is no comment has been provided.
     */
    public String getComment() {
        String comment = null;

        // Read the comment if present
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COMMENT, false);
        if (sc != null) {
            // Decoded with the platform default charset, and setComment encodes the same way. The
            // stored text depends on the charset of the machine that wrote it.
            comment = new String(sc.getHeaderBytes());
        }

        return comment;
    }

    public void setComment(String inComment) {
        // Should always replace the comment
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_COMMENT, true);
        // inComment must not be null, because getBytes() would throw.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    /**
     * Returns the PCR volume for the run.
     * @return -1 if the volume was not set.
     */
    public int getPCRVolume() {
        // The 2-byte value decodes to 0..65535, so -1 cannot clash with a stored volume.
        int volume = -1;

        // Read the volume if present
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            // Only exactly 2 header bytes are accepted. Any other length reads back as -1.
            if ((b != null) && (b.length == 2)) {
                volume = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return volume;
    }

    public void setPCRVolume(int inVolume) {
        // Should always replace
        StorableComponent newVersion = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, true);
        // Only values in 0..65535 fit the 2 bytes that the getter reads back.
        newVersion.setHeaderBytes(BitStuff.unsignedShortBytes(inVolume));
    }

    /**
     * Returns the index of the quencher dye name in the Dye Names array.
     */
    public int getQuencherIndex() {
        // -1 when the QIDX child is missing or is not exactly 2 bytes long.
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUENCHER_IDX, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 2)) {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return idx; 
    }

    public void setQuencherIndex(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUENCHER_IDX, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(value));
    }

    /**
     * Returns the index of the passive reference dye name in the Dye Names array.
     */
    public int getReferenceIndex() {
        // Same 2-byte layout and -1 default as the quencher index.
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_IDX, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 2)) {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return idx; 
    }

    public void setReferenceIndex(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_IDX, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(value));
    }

    /**
     * Index of the current dye, 2 bytes unsigned, or -1 when not set.
     */
    public int getCurrentDyeIndex() {
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CURRENT_DYE, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 2)) {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return idx;
    }

    public void setCurrentDyeIndex(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CURRENT_DYE, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(value));
    }

    /**
     * Returns the measurement unit for Cts data.
     * <p><ul>
     * <li> 1: copy number
     * <li> 3: micromole
     * <li> 4: nanomole
     * <li> 5: picomole
     * <li> 6: femtomole
     * <li> 7: attomole
     * <li> 9: milligram
     * <li> 10: microgram
     * <li> 11: nanogram
     * <li> 12: picogram
     * <li> 13: femtogram
     * </ul>
     */
    public int getMeasurementUnit() {
        // -1 when no unit is stored. Otherwise the stored code, matching the UNIT_ constants.
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 2)) {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return idx;
    }

    public void setMeasurementUnit(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(value));
    }

    public boolean isFastRead() {
        boolean fastRead = false;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            // A flag must be exactly 1 byte. Any non-zero byte reads as true, so 0x01 and 0xFF
            // both mean set.
            if ((b != null) && (b.length == 1)) {
                fastRead = (b[0] != 0);
            }
        }

        return fastRead;
    }

    public void setFastRead(boolean flag) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, true);
        byte b[] = new byte[1];
        // true is written as 0xFF and false as 0x00, the same for every flag in this class.
        b[0] = (flag) ? (byte)0xFF : (byte)0x00;
        sc.setHeaderBytes(b);
    }

    /**
     * Returns a flag stating whether the SDS engine should substract
     * dark current values from measured data when computing Cts.
     */
    public boolean isSubstractDarkCurrent() {
        // false is returned both when the flag is absent and when it is stored as 0.
        boolean dc = false;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 1)) {
                dc = (b[0] != 0);
            }
        }

        return dc;
    }

    public void setSubstractDarkCurrent(boolean flag) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, true);
        byte b[] = new byte[1];
        b[0] = (flag) ? (byte)0xFF : (byte)0x00;
        sc.setHeaderBytes(b);
    }

    /**
     * Returns the index in the Dye Names array of the first allele's measurement dye.
     */
    public int getAllele1Index() {
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_1, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            // The allele index is stored in 4 bytes, unlike the 2-byte dye indices.
            if ((b != null) && (b.length == 4)) {
                // Decoded as unsigned, then cast to int. A stored 4294967295 becomes -1, the same
                // result as a missing component, and anything above 2147483647 turns negative.
                idx = (int)BitStuff.decodeUnsignedIntValue(b);
            }
        }

        return idx;
    }

    public void setAllele1Index(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_1, true);
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(value));
    }

    /**
     * Returns the index in the Dye Names array of the second allele's measurement dye.
     */
    public int getAllele2Index() {
        int idx = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_2, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 4)) {
                idx = (int)BitStuff.decodeUnsignedIntValue(b);
            }
        }

        return idx;
    }

    public void setAllele2Index(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_2, true);
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(value));
    }

    public boolean isPreRead() {
        boolean pr = false;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 1)) {
                // Same 1-byte rule as the other flags: only a length of exactly 1 is read.
                pr = (b[0] != 0x00);
            }
        }

        return pr;
    }

    public void setPreRead(boolean flag) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, true);
        byte b[] = new byte[1];
        b[0] = (flag) ? (byte)0xFF : (byte)0x00;
        sc.setHeaderBytes(b);
    }

    public boolean isPostRead() {
        boolean pr = false;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 1)) {
                pr = (b[0] != 0);
            }
        }

        return pr;
    }

    public void setPostRead(boolean flag) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, true);
        byte b[] = new byte[1];
        b[0] = (flag) ? (byte)0xFF : (byte)0x00;
        sc.setHeaderBytes(b);
    }

    /**
     * Returns the exposure time, or -1 if it was not set.
     */
    public int getExposureTime() {
        // -1 when not set. A stored value is always in 0..65535.
        int et = -1;

        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, false);
        if (sc != null) {
            byte b[] = sc.getHeaderBytes();
            if ((b != null) && (b.length == 2)) {
                et = BitStuff.decodeUnsignedShortValue(b);
            }
        }

        return et;
    }

    public void setExposureTime(int value) {
        // Should always replace
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(value));
    }

    /**
     * Returns the content of the LOGT component, if found in the file.
     */
    public String getLogText() {
        String comment = null;

        // Read the comment if present
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, false);
        if (sc != null) {
            // Same charset handling as getComment.
            comment = new String(sc.getHeaderBytes());
        }

        return comment;
    }

    public void setLogText(String inComment) {
        // Should always replace the comment
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, true);
        // inComment must not be null.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    public SDSGlobalComplexComponent(StorableComponent inParent) {
        // Registers under the GLBL signature with the given parent.
        super(SIGNATURE, inParent);
    }

    public SDSPlateTypeComponent getPlateTypeComponent() {
        // Returns null when no plate type child was loaded or added.
        return (SDSPlateTypeComponent)getUniqueComponentBySignature(SDSPlateTypeComponent.SIGNATURE, false);
    }

    /**
     * Reads the 2-byte count of stored sub-components.
     */
    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // The stored count is kept only in this field. The return value is the number of header
        // bytes consumed.
        mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);

        return 2;
    }

    /**
     * Writes the 2-byte count of sub-components.
     */
    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        // Writes the current number of children, not the count that was read, so added or removed
        // children are reflected.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        // Signatures not listed here give null. This class does not fall back to the superclass.
        StorableComponent sub = null;

        // The plate type has its own class. Every other known signature becomes a plain
        // StorableComponent whose value is its header bytes.
        if (sig == SDSPlateTypeComponent.SIGNATURE) {
            sub = new SDSPlateTypeComponent(this);
        } else if ((sig == SIGNATURE_VERSION) ||
                   (sig == SIGNATURE_COMMENT) ||
                   (sig == SIGNATURE_PCR_VOL) ||
                   (sig == SIGNATURE_QUENCHER_IDX) ||
                   (sig == SIGNATURE_REFERENCE_IDX) ||
                   (sig == SIGNATURE_CURRENT_DYE) ||
                   (sig == SIGNATURE_UNIT) ||
                   (sig == SIGNATURE_FAST_READ) ||
                   (sig == SIGNATURE_DARK_CURRENT_SUBSTRACT) ||
                   (sig == SIGNATURE_ALLELE_1) ||
                   (sig == SIGNATURE_ALLELE_2) ||
                   (sig == SIGNATURE_PRE_READ_FLAG) ||
                   (sig == SIGNATURE_POST_READ_FLAG) ||
                   (sig == SIGNATURE_EXPOSURE_TIME) ||
                   (sig == SIGNATURE_LOG_TEXT)) {
            // Handle all more-or-less simple budlets
            sub = new StorableComponent(sig, this);
        }

        return sub;
    }
}
