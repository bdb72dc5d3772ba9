/*
 * Holds a background plate as a row-by-column grid of per-well records, each with an extraction
 * date, a zero-based well number, a name and 32 float channel values. It reads and writes them in
 * a fixed binary layout: an 80-byte header, then one 176-byte record per well. Loading calls
 * loadHeader first, which sizes the grid from the plate-format tag, then loadRecord for each
 * record, which places it by its own well number. Saving writes the header, then each grid slot in
 * row-major order. The same layout serves .bgd files through FixedRecordFile and byte arrays
 * through the byte[] constructor and exportStorableArray.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.file.FixedRecordFile;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class BackgroundDM extends  ICurveFamilyAdapter
    implements FixedRecordFile.RecordInfo, IFreeMem {

  /**
   * Format version that saveHeader writes. Data read with version 10 or higher has plate and
   * instrument tags in the header and a two-byte well number in each record.
   */
  public static final long cVersion = 10;

  /**
   * One well's record. Its 32-entry channel array is created with the record and filled either
   * from the byte layout or by the caller through the array that getSignature returns.
   */
  protected class BackgroundRec implements IFreeMem {

    /**
     * Reads one record at offset: date at 0, well number at 6 (two bytes) or at 7 (one byte, below
     * version 10), name length at 8, name from 9, channel count at 47 and the floats from 48. The
     * arithmetic 48 + 32 * 4 = 176 matches RECORD_SIZE. Any channel count other than 32 throws
     * IllegalArgumentException.
     */
    public BackgroundRec(byte[] bytes, int offset, int version) {
      mExtractionDate = BitStuff.decodeDateValue(bytes, offset);
      if (version >= 10) {
        // Stored well numbers are one-based, so a stored 1 becomes well 0.
        mWellNumber = BitStuff.decodeUnsignedShortValue(bytes, offset + 6) - 1;
      }
      else {
        mWellNumber = BitStuff.decodeUnsignedByteValue(bytes[offset + 7]) - 1;
      }
      mWellName = new String(bytes, offset + 9, Math.min(bytes[offset + 8], 31));
      if (bytes[offset + 47] != CHANNEL_COUNT) {
        throw new IllegalArgumentException("Only " + CHANNEL_COUNT + " channels supported");
      }
      for (int i = 0; i < CHANNEL_COUNT; i++) {
        int value = BitStuff.encodeIntValue(bytes, offset + 48 + i * 4);
        mChannel[i] = Float.intBitsToFloat(value);
      }
    }

    /**
     * Creates a record whose channel values are all 0 until the caller fills the array from
     * getSignature.
     */
    public BackgroundRec(Date extractionDate, String wellName, int wellNumber) {
      mExtractionDate = extractionDate;
      mWellName = wellName;
      mWellNumber = wellNumber;
    }

    // write data to output array
    public void copyToByteArray(byte[] bytes, int offset) {
      // Writes the layout that the byte constructor reads, always in the version-10 form with a
      // two-byte well number.
      BitStuff.encodeDateValue(mExtractionDate, bytes, offset);
      BitStuff.unsignedShortBytes(0xBD, bytes, offset + 4);

      // well numbers are stored one-based
      BitStuff.unsignedShortBytes((mWellNumber + 1), bytes, offset + 6);

      // Names longer than 31 characters are cut to 31, and each character is written as its low
      // byte.
      bytes[offset + 8] = (byte) Math.min(31, mWellName.length());

      for (int i = 0; i < bytes[offset + 8]; i++) {
        bytes[offset + 9 + i] = (byte)mWellName.charAt(i);
      }

      bytes[offset + 47] = BitStuff.encodeUnsignedByteValue(CHANNEL_COUNT);
      for (int i = 0; i < CHANNEL_COUNT; i++) {
        BitStuff.intBytes(Float.floatToIntBits(mChannel[i]), bytes, offset + 48 + i * 4);
      }
    }

    /**
     * Returns the record's own array, not a copy, so writing into it changes the record. After
     * freeMem it returns null.
     */
    public float[] getSignature() {
      return mChannel;
    }

    public String getWellName() {
      return mWellName;
    }

    public int getWellNumber() {
      return mWellNumber;
    }

    public Date getExtractionDate() {
      return mExtractionDate;
    }

    public void freeMem() {
      mChannel = null;
    }

    public static final int CHANNEL_COUNT = 32;
    private Date mExtractionDate = null;
    private float[] mChannel = new float[CHANNEL_COUNT];
    private int mWellNumber = -1;
    private String mWellName = null;
  }

  // When newly loading a file we assume the name is the file name
  // with the extention chopped off.
  public BackgroundDM(File file) throws IOException {
    // A loaded background takes its name from the file, so plate1.bgd gives plate1. A name without
    // the extension is kept whole.
    String name = file.getName();
    if (name.endsWith(EXTENSION)) {
      mName = name.substring(0, name.length() - EXTENSION.length());
    }
    else {
      mName = name;
    }

    // This object is passed to FixedRecordFile as the RecordInfo that gives the header size, the
    // record size and how each one is decoded.
    FixedRecordFile theFile = new FixedRecordFile(file, this);
    theFile.loadFile(null);
  }

  // When instantiating a new object the name is a placeholder
  public BackgroundDM(int plateFormatTag, int instrumentTag, int rowCount, int colCount, Date acquisitionTime,
                      int exposureTime) {
    mPlateFormatTag = plateFormatTag;
    mInstrumentTag = instrumentTag;
    mExposureTime = exposureTime;
    // Every slot starts empty. addNewWell fills the slots, and save refuses to write until all of
    // them are filled.
    mBackgroundRecs = new BackgroundRec[rowCount][colCount];
    mName = "untitled" + EXTENSION;
  }

  public BackgroundDM(byte[] bytes) {
    // The following code hypothesizes a specific type of data array
    // passed in, will not work under a more general case.
    int wellCount = (bytes.length - 80) / 176;
    // The well count comes from the array length. A 96-well array of 80 + 96 * 176 = 16976 bytes
    // gives 96, which loadHeader then checks against the count in the header.
    loadHeader(bytes, wellCount);
    for (int i = 0; i < wellCount; i++) {
      loadRecord(i, bytes, 80 + i * 176);
    }
  }

  public byte[] exportStorableArray() {
    // The array is sized from the grid, so an 8 by 12 plate gives 80 + 96 * 176 bytes, with
    // records in row-major order.
    int recCount = getWellCount();
    byte[] theArray = new byte[getHeaderSize() + getRecordSize() * recCount];
    saveHeader(theArray);
    for (int i = 0; i < recCount; i++) {
      saveRecord(i, theArray, getHeaderSize() + i * getRecordSize());
    }
    return theArray;
  }

  public int getHeaderSize() {
    return HEADER_SIZE;
  }

  public int getRecordSize() {
    return RECORD_SIZE;
  }

  public String getExtension() {
    return EXTENSION;
  }

  public int getRecordsToSaveCount() {
    return getWellCount();
  }

  public void loadHeader(byte[] header, int recordCount) {
    // The first four bytes must equal SIGNATURE, which is built from the characters BGND. Any
    // other value is rejected before other fields are read.
    int readSig = BitStuff.encodeIntValue(header, 0);
    if (readSig != SIGNATURE) {
      throw new IllegalArgumentException("Invalid signature: " + BitStuff.intBytes(readSig));
    }
    // loadRecord also uses the version read here to decode each record that follows, so the header
    // must be loaded first.
    mVersionRead = BitStuff.decodeUnsignedIntValue(header, 4);
    int wellCount = BitStuff.decodeUnsignedShortValue(header, 8);
    BitStuff.decodeUnsignedShortValue(header, 10);
    mExposureTime = (int) BitStuff.decodeUnsignedIntValue(header, 16);
    if (mVersionRead >= 10) {
      mPlateFormatTag = BitStuff.encodeIntValue(header, 20);
      mInstrumentTag = BitStuff.encodeIntValue(header, 24);
      mInstrumentSerialNumber = BitStuff.decodeUnsignedIntValue(header, 28);

      // The serial string length is the absolute value of byte 32, capped at 31, and its
      // characters start at byte 33.
      int size = Math.min(31, Math.abs(header[32]));
      byte[] serialBytes = new byte[size];
      for (int i = 0; i < size; i++) {
        serialBytes[i] = header[33 + i];
      }
      mInstrumentSerialString = new String(serialBytes);
    }
    else {
      // older files carry no plate or instrument tags
      mPlateFormatTag = SDS2MainComponent.PlateTag_Plate96WellsClear;
      mInstrumentTag = SDS2MainComponent.InstrumentTag_7700;
    }

    // The caller's record count must match the well count in the header, or loading stops with
    // IllegalArgumentException.
    if (recordCount != wellCount) {
      throw new IllegalArgumentException("Inconsistent background data: header specifies " +
                                         wellCount + " wells yet there are " + recordCount +
                                         " well records in this file.");
    }
    int rowCount = 0,colCount = 0;
    // The 96-well tags give an 8 by 12 grid and the 384-well tags a 16 by 24 grid. Any other tag
    // prints a message and leaves a 0 by 0 grid.
    if ( (mPlateFormatTag == SDS2MainComponent.PlateTag_Card96Wells)
      || (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsClear)
      || (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsBlack) ) {
      rowCount = 8; colCount = 12;
    }
    else if ( (mPlateFormatTag == SDS2MainComponent.PlateTag_Card384Wells)
      || (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsClear)
      || (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsBlack) ) {
      rowCount = 16; colCount = 24;
    } else {System.out.println("Unsupported plate tag: " + BitStuff.intBytes(mPlateFormatTag));}
    
    if (recordCount > rowCount * colCount) { System.out.println("Something fishy: more records on file than wells on the plate."); }
      
    // Replaces any earlier grid, so records placed before this call are dropped.
    mBackgroundRecs = new BackgroundRec[rowCount][colCount];
  }

  public void saveHeader(byte[] header) {
    BitStuff.intBytes(SIGNATURE, header, 0);
    // Headers are always written with cVersion, whatever version the data was read from.
    BitStuff.unsignedIntBytes(cVersion, header, 4);
    BitStuff.unsignedShortBytes(getWellCount(), header, 8);
    BitStuff.unsignedShortBytes(getBinCount(), header, 10);
    BitStuff.unsignedIntBytes(getExposureTime(), header, 16);
    BitStuff.intBytes(getPlateFormatTag(), header, 20);
    BitStuff.intBytes(getInstrumentTag(), header, 24);
    BitStuff.unsignedIntBytes(getInstrumentSerialNumber(), header, 28);

    int size = mInstrumentSerialString.length();
    header[32] = (byte) size;
    for (int i = 0; i < size; i++) {
      header[33 + i] = (byte)mInstrumentSerialString.charAt(i);
    }
  }

  public void loadRecord(int recordNumber, byte[] bytes) {
    loadRecord(recordNumber, bytes, 0);
  }

  public boolean saveRecord(int recordNumber, byte[] bytes) {
    return saveRecord(recordNumber, bytes, 0);
  }

  public void loadRecord(int recordNumber, byte[] bytes, int offset) {
    BackgroundRec bgr = new BackgroundRec(bytes, offset, (int) mVersionRead);
    // The slot comes from the record's own well number, not recordNumber. In a 12-column grid,
    // well 13 goes to row 1, column 1.
    int r = bgr.getWellNumber() / getColCount();
    int c = bgr.getWellNumber() % getColCount();
    mBackgroundRecs[r][c] = bgr;
  }

  public boolean saveRecord(int recordNumber, byte[] bytes, int offset) {
    // Only indexes from 0 to the well count minus 1 are written; any other index returns false and
    // leaves bytes untouched. With 12 columns, record 25 comes from row 2, column 1.
    boolean valid = recordNumber >= 0 && recordNumber < getRecordsToSaveCount();
    if (valid) {
      int r = recordNumber / getColCount();
      int c = recordNumber % getColCount();
      mBackgroundRecs[r][c].copyToByteArray(bytes, offset);
    }
    return valid;
  }

  public void finishLoading(IProgress proc) {

  }

  public void finishSaving(IProgress proc) {

  }

  public int getRowCount() {
    return ((mBackgroundRecs != null) ? mBackgroundRecs.length : 0);
  }

  public int getColCount() {
    // Row 0 gives the column count; a grid with no rows has no columns.
    return  ((mBackgroundRecs != null && mBackgroundRecs.length > 0) ? mBackgroundRecs[0].length : 0);
  }

  /**
   * Places the new record by well number in row-major order and returns its own channel array for
   * the caller to fill.
   */
  public float[] addNewWell(Date date, String wellName, int wellNumber) {
    BackgroundRec bgr = new BackgroundRec(date, wellName, wellNumber);
    int r = wellNumber / getColCount();
    int c = wellNumber % getColCount();
    mBackgroundRecs[r][c] = bgr;

    return bgr.getSignature();
  }

  public boolean isComplete() {
    boolean complete = true;
    for (int r = 0; r < getRowCount() && complete; r++) {
      for (int c = 0; c < getColCount() && complete; c++) {
        BackgroundRec bgr = mBackgroundRecs[r][c];
        // A slot passes only if it holds a record whose well number equals its row-major index.
        // The first failure ends both loops.
        complete = (bgr != null && bgr.getWellNumber() == r * getColCount() + c);
      }
    }
    if (!complete) {
      System.out.println("This background plate is not complete.");
    }
    return complete;
  }

  /**
   * Scans the wells row by row and returns false at the first checked bin whose value is above
   * max.
   */
  public boolean isAcceptable(int max) {
    boolean acceptable = true;
    for (int r = 0; r < getRowCount(); r++) {
      for (int c = 0; c < getColCount(); c++) {
        float[] sig = mBackgroundRecs[r][c].getSignature();

        // the first two bins are not checked
        for (int bin = 2; bin < getBinCount(); bin++) {
          acceptable = sig[bin] <= max;
          if (!acceptable) break;
        }
        if (!acceptable) break;
      }
      if (!acceptable) break;
    }
    return acceptable;
  }

  /**
   * A partly filled grid throws IllegalStateException before FixedRecordFile is created.
   */
  public void save(File file) throws IOException {
    if (!isComplete()) {
      throw new IllegalStateException("Missing wells, can't save background");
    }
    FixedRecordFile theFile = new FixedRecordFile(file, this);
    theFile.saveFile(null);
  }

  public int getPlateFormatTag() {
    return mPlateFormatTag;
  }

  public int getInstrumentTag() {
    return mInstrumentTag;
  }

  public long getInstrumentSerialNumber() {
    return mInstrumentSerialNumber;
  }

  public void setInstrumentSerialNumber(long sn) {
    mInstrumentSerialNumber = sn;
  }

  public String getInstrumentSerialString() {
    return mInstrumentSerialString;
  }

  public void setInstrumentSerialString(String s) {
    mInstrumentSerialString = s;
  }

  public String getWellName(int r, int c) {
    return mBackgroundRecs[r][c].getWellName();
  }

  public int getWellCount() {
    return getRowCount() * getColCount();
  }

  public int getBinCount() {
    return BackgroundRec.CHANNEL_COUNT;
  }

  /**
   * An empty slot reads as 0 instead of failing.
   */
  public float getSignatureBin(int r, int c, int bin) {
    return ((mBackgroundRecs[r][c] != null) ?
        mBackgroundRecs[r][c].getSignature()[bin] : 0);
  }

  public int getExposureTime() {
    return mExposureTime;
  }

  public String getName() {
    return mName;
  }

  public void setName(String s) {
    mName = s;
  }

  /**
   * Returns the extraction date of the first record, in row-major order, that has one, or null
   * when none does.
   */
  public Date getAcquisitionTime() {
    Date d = null;

    int rs = getRowCount();
    int cs = getColCount();

    for (int r = 0; r < rs; r++) {
      for (int c = 0; c < cs; c++) {
        BackgroundRec br = mBackgroundRecs[r][c];
        if (br != null) {
          d = br.getExtractionDate();
        }
        if (d != null) {
          break;
        }
      }
      if (d != null) {
        break;
      }
    }

    return d;
  }

  /**
   * Returns null for an empty slot. Otherwise it returns the record's own channel array.
   */
  public float[] getBackgroundSignature(int row, int col) {
    float[] sig = (float[]) null;
    BackgroundRec bgr = mBackgroundRecs[row][col];
    if (bgr != null) {
      sig = bgr.getSignature();
    }
    return sig;
  }

  /**
   * Frees each record's channels and empties every slot. The grid keeps its size, so getRowCount,
   * getColCount and getWellCount are unchanged.
   */
  public void freeMem() {
    if (mBackgroundRecs != null) {
      for (int i = 0; i < mBackgroundRecs.length; i++) {
        int len = mBackgroundRecs[i].length;
        for (int j = 0; j < len; j++) {
          BackgroundRec bgr = mBackgroundRecs[i][j];
          if (bgr != null) {
            bgr.freeMem();
          }
          mBackgroundRecs[i][j] = null;
        }
      }
    }
  }

  public static final int SIGNATURE = BitStuff.encodeIntValue("BGND");
  public static final int HEADER_SIZE = 80;
  public static final int RECORD_SIZE = 176;
  public static final String EXTENSION = ".bgd";

  private BackgroundRec[][] mBackgroundRecs = null;
  private int mExposureTime = 0;
  private int mPlateFormatTag = 0;
  private int mInstrumentTag = 0;
  private long mInstrumentSerialNumber = 0;
  private String mInstrumentSerialString = "";
  /**
   * Starts at cVersion, so data built in memory is treated as the current version until loadHeader
   * replaces it with the version read.
   */
  private transient long mVersionRead = cVersion;

  private String mName = null;
}
