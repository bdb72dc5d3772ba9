/*
 * Keeps pure-dye spectral signatures, 32 float channels per dye and per row, in a table from dye
 * name to a per-row record array. It reads and writes them as an 80-byte header followed by
 * 176-byte records, either through FixedRecordFile or as a byte array. Loading must read the
 * header first, since its version and row count shape every record after it. Saving writes records
 * dye by dye across all rows, in the name order that saveHeader rebuilds. The same data drives a
 * curve graph: each dye is a curve, each channel a point and each row a layer, and only the
 * selected row is drawn.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.file.FixedRecordFile;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import static com.velvonex.sds.tools.BitStuff.decodeDateValue;
import static com.velvonex.sds.tools.BitStuff.decodeUnsignedIntValue;
import static com.velvonex.sds.tools.BitStuff.decodeUnsignedShortValue;
import static com.velvonex.sds.tools.BitStuff.encodeDateValue;
import static com.velvonex.sds.tools.BitStuff.encodeIntValue;
import static com.velvonex.sds.tools.BitStuff.encodeUnsignedByteValue;
import static com.velvonex.sds.tools.BitStuff.intBytes;
import static com.velvonex.sds.tools.BitStuff.unsignedIntBytes;
import static com.velvonex.sds.tools.BitStuff.unsignedShortBytes;

public class PureDyeDM
	extends ICurveFamilyAdapter
	implements FixedRecordFile.RecordInfo, IFreeMem {

	public PureDyeDM(File f) throws IOException {
		String fileName = f.getName();
		// A name such as plate1.pdy becomes plate1; any other name is kept whole.
		if (fileName.endsWith(EXTENSION)) {
			mName = fileName.substring(0, fileName.length() - EXTENSION.length());
		} else mName = fileName;
		// FixedRecordFile is given this object as its RecordInfo, so the header and record methods
		// below define the file layout it works with.
		FixedRecordFile theFile = new FixedRecordFile(f, this);
		theFile.loadFile(null);
		sanityCheck();
	}

	// Report each pure dye that lacks a signature for some row
	public void sanityCheck() {
		// Only prints the incomplete dyes; unlike save, nothing is removed here.
		Vector iDyes = locateIncompletePureDyes(false);
		Enumeration dyeEnum = iDyes.elements();
		while (dyeEnum.hasMoreElements()) {
			String dye = (String) dyeEnum.nextElement();
			System.out.println("Inconsistency detected in pure dye data: spectral information for "+
				dye+" is not available for all rows.");
		}
	}
	
	/**
	 * Empty model for building data in memory; the row count fixes the size of every dye's record
	 * array created later. Here the name keeps the extension, unlike the file constructor.
	 */
	public PureDyeDM(int formatTag, int instrumentTag, int rowCount) {
		mPlateFormatTag = formatTag;
		mInstrumentTag = instrumentTag;
		mRowCount = rowCount;
		mName = "untitled"+EXTENSION;
	}

	public PureDyeDM(byte[] data) {
		int header = getHeaderSize();
		int rec = getRecordSize();
		// Bytes past the last whole record are ignored; for example 1136 bytes give (1136 - 80) /
		// 176 = 6 records.
		int recordCount = (data.length - header) / rec;
		// The header must be read before the records, because it sets the version that decides how
		// rows are decoded and the row count that sizes each dye's array.
		loadHeader(data, recordCount);
		for (int recNum=0; recNum < recordCount; recNum++) {
			loadRecord(recNum, data, header + recNum * rec);
		}
		sanityCheck();
	}

	public byte[] exportStorableArray() {
		int recCount = getRecordsToSaveCount();
		// With 2 dyes and 3 rows the array is 80 + 176 * 6 = 1136 bytes; rows a dye lacks stay
		// zero, since saveRecord writes nothing for them.
		byte[] theArray = new byte[getHeaderSize() + getRecordSize() * recCount];
		// saveHeader also rebuilds the dye name list that saveRecord uses to map record indices to
		// dyes, so it has to run first.
		saveHeader(theArray);
		for (int recNum = 0; recNum < recCount; recNum++) {
			saveRecord(recNum, theArray, getHeaderSize() + recNum * getRecordSize());
		}
		return theArray;
	}

	protected synchronized void updateDyeList() {
		if (mPureDyeNames.size() > 0) mPureDyeNames.removeAllElements();
		// The order follows the Hashtable's key enumeration, not insertion order, so the curve and
		// record index of a dye can shift whenever a dye is added or removed.
		Enumeration dyes = mPureDyeRecs.keys();
		while (dyes.hasMoreElements()) {
			String dyeName = (String) dyes.nextElement();
			mPureDyeNames.addElement(dyeName);
		}
	}
	
	/**
	 * Returns the new record's own channel array, all zeros, which the caller fills by writing
	 * into it. A dye that already has a color in some row keeps that color.
	 */
	public float[] addPureDyeSpectrum(Date when, String name, int row) {
		// extract color if available, create otherwise
		Color c = getPureDyeColor(name);
		if ( c == null ) {
		// Attribute a color to the new pureDye
			c = getCurveColor(getCurveCount());
		}
		return addPureDyeSpectrum(when, name, row, c);
	}

	public float[] addPureDyeSpectrum(Date when, String name, int row, Color color) {
		// A negative row stores this one record in every row of the dye.
		PureDyeRec pdr = new PureDyeRec(when, name, row, color);
		addPureDyeRec(pdr);
		return pdr.getSignature();
	}

	protected void addPureDyeRec(PureDyeRec pdr) {
		// A dye seen for the first time gets an array sized to the current row count.
		PureDyeArray pda = getPureDyeArray(pdr.getDyeName(), true);
		pda.addDyeRecord(pdr);
	}

	protected PureDyeArray getPureDyeArray(String dyeName, boolean createIfNeeded) {
		PureDyeArray pda = (PureDyeArray) mPureDyeRecs.get(dyeName);
		if ((pda == null) && (createIfNeeded)) {
			pda = new PureDyeArray(getRowCount(), dyeName);
			mPureDyeRecs.put(dyeName, pda);
			updateDyeList();
		}
		return pda;
	}

	/**
	 * Stores the given array object itself, and rebuilds the name list only for a new dye, since
	 * replacing an existing one leaves the set of names unchanged.
	 */
	protected void setPureDyeArray(String dyeName, PureDyeArray theArray) {
		boolean performUpdate = !containsPureDye(dyeName);
		mPureDyeRecs.put(dyeName, theArray);
		if (performUpdate) updateDyeList();
	}

	/**
	 * Returns null when the dye is unknown or that row has no record; a row outside 0 to rowCount
	 * - 1 throws ArrayIndexOutOfBoundsException.
	 */
	protected PureDyeRec getPureDyeRec(String dyeName, int row) {
		PureDyeRec pdr = null;
		PureDyeArray pda = getPureDyeArray(dyeName, false);
		if (pda != null) pdr = pda.getDyeRec(row);
		return pdr;
	}

	/**
	 * One record slot per row for a single dye; the dye counts as complete only when no slot is
	 * null.
	 */
	protected class PureDyeArray {
		private PureDyeRec[] mDyeRecords = null;
		private String mDyeName = null;

		public PureDyeArray(int rowCount, String dyeName) {
			mDyeName = new String(dyeName);
			mDyeRecords = new PureDyeRec[rowCount];
		}

		public String getDyeName() { return mDyeName; }

		public boolean isComplete() {
			for (int r = 0; r < mDyeRecords.length; r++) {
				if (mDyeRecords[r] == null) return false;
			}
			return true;
		}

		public void addDyeRecord(PureDyeRec pdr) {
			// A negative row, such as the -1 of records from files before version 10, applies the
			// spectrum to every row, so the same record fills all slots.
			if (pdr.getRow() < 0) {
				for (int r = 0; r < mDyeRecords.length; r++) {
					mDyeRecords[r] = pdr;
				}
				return;
			}
			mDyeRecords[pdr.getRow()] = pdr;
		}

		public float[] getSignature(int row) {
			PureDyeRec pdr = mDyeRecords[row];
			return (pdr != null) ? pdr.getSignature() : null;
		}

		public PureDyeRec getDyeRec(int row) {
			return mDyeRecords[row];
		}
	}

	/**
	 * One spectrum for one dye and row. In its 176-byte record the date is at 0, the row at 4, the
	 * name length at 8 with up to 31 name bytes from 9, red, green and blue as unsigned shorts at
	 * 40, 42 and 44, the channel count at 47 and 32 floats from 48 to 175.
	 */
	protected class PureDyeRec {
		public static final int CHANNEL_COUNT = 32;

		private Date mExtractionDate = null;
		private String mDyeName = null;
		private int mRow = -1;
		private float[] mChannel = new float[CHANNEL_COUNT];
		private Color mColor = null;

		public PureDyeRec(byte[] record, int offset, int version) {
			mExtractionDate = decodeDateValue(record, offset);
			// The unsigned value is cast to short, so a stored 65535 comes back as row -1; older
			// versions leave mRow at -1.
			if (version >= 10) mRow = (short) decodeUnsignedShortValue(record, offset + 4);
			mDyeName = new String(record, offset + 9, Math.min(record[offset + 8], 31));
			// Each component is taken modulo 256 to fit Color's 0 to 255 range, so 300 becomes 44.
			mColor = new Color(
				decodeUnsignedShortValue(record, offset + 40) % 256,
				decodeUnsignedShortValue(record, offset + 42) % 256,
				decodeUnsignedShortValue(record, offset + 44) % 256
			);
			// Any other channel count aborts the whole load with IllegalArgumentException.
			if (record[offset + 47] != 32) {
				throw new IllegalArgumentException("Only 32 channels supported");
			}
			for (int i=0; i<CHANNEL_COUNT; i++) {
				// The four bytes of each channel hold a float's raw bits.
				mChannel[i] = Float.intBitsToFloat(encodeIntValue(record, offset + 48 + i * 4));
			}
		}

		public void copyToByteArray(byte[] record, int offset) {
			encodeDateValue(mExtractionDate, record, offset);
			unsignedShortBytes(mRow, record, offset + 4);
			// Names longer than 31 characters are cut to 31, and each char is narrowed to one
			// byte.
			record[offset + 8] = (byte) Math.min(31, mDyeName.length());
			for (int i=0; i<record[offset + 8]; i++) {
				record[offset + 9 + i] = (byte) mDyeName.charAt(i);
			}
			unsignedShortBytes(mColor.getRed(), record, offset + 40);
			unsignedShortBytes(mColor.getGreen(), record, offset + 42);
			unsignedShortBytes(mColor.getBlue(), record, offset + 44);
			record[offset + 47] = encodeUnsignedByteValue(CHANNEL_COUNT);
			for (int i=0; i<CHANNEL_COUNT; i++) {
				intBytes(Float.floatToIntBits(mChannel[i]), record, offset + 48 + i * 4);
			}
		}
		
		/**
		 * Channels start at zero and are filled by the caller through getSignature.
		 */
		public PureDyeRec(Date when, String name, int row, Color color) {
			mExtractionDate = when;
			mDyeName = name;
			mRow = row;
			mColor = color;
		}
		
		/**
		 * Returns the internal array, so writes by a caller change the stored spectrum.
		 */
		public float[] getSignature() {
			return mChannel;
		}

		public String getDyeName() {
			return mDyeName;
		}

		public int getRow() {
			return mRow;
		}

		public Color getColor() {
			return mColor;
		}

		public void setColor(Color color) {
			mColor = color;
		}

	}

	public static final int SIGNATURE = encodeIntValue("Pure");
	public static final int HEADER_SIZE = 80;
	/**
	 * 48 bytes of fields plus 32 channels of 4 bytes each.
	 */
	public static final int RECORD_SIZE = 176;
	public static final String EXTENSION = ".pdy";
	/**
	 * Files of version 10 or later carry a row count, row numbers and instrument fields; older
	 * files are read as a single row.
	 */
	public static final long cVersion = 10L;

	private Hashtable mPureDyeRecs = new Hashtable();
	private Vector mPureDyeNames = new Vector();
	private int mPlateFormatTag = 0;
	private int mInstrumentTag = 0;
	private long mInstrumentSerialNumber = 0;
	private String mInstrumentSerialString = "";
	private int mExposureTime = 0;
	/**
	 * Version of the data being loaded; it stays at cVersion for models built in memory.
	 */
	private transient long mVersionRead = cVersion;
	private int mRowCount = -1;
	private String mName = "Untitled";
	private int mCurrentRowToDisplay = 0;
	/**
	 * Layer the grapher is currently asking about, set through setCurrentLayer.
	 */
	private int mCurrentRowHandledByGrapher = 0;

	public int getChannelCount() { return PureDyeRec.CHANNEL_COUNT; }
	public int getHeaderSize() { return HEADER_SIZE; }
	public int getRecordSize() { return RECORD_SIZE; }
	public String getExtension() { return EXTENSION; }
	/**
	 * Each dye is saved with one record per row; 3 dyes and 4 rows give 12 records.
	 */
	public int getRecordsToSaveCount() { return getPureDyeCount() * getPureDyeRows(); }


	public void loadHeader(byte[] header, int recordCount) {
		int sigRead = encodeIntValue(header, 0);
		if (sigRead != SIGNATURE) {
			throw new IllegalArgumentException("Invalid signature: "+intBytes(sigRead));
		}
		mVersionRead = decodeUnsignedIntValue(header, 4);
		// The stored dye count is read and discarded; the dye set is rebuilt from the records.
		decodeUnsignedShortValue(header, 8);
		mRowCount = (mVersionRead >= 10) ? decodeUnsignedShortValue(header, 10) : 1;
		mExposureTime = (int) decodeUnsignedIntValue(header, 16);
		if (mVersionRead >= 10) {
			mPlateFormatTag = encodeIntValue(header, 20);
			mInstrumentTag = encodeIntValue(header, 24);
			mInstrumentSerialNumber = decodeUnsignedIntValue(header, 28);
			// The serial string is capped at 31 bytes.
			int serialStringLen = Math.min(31, Math.abs(header[32]));
			byte[] serialStr = new byte[serialStringLen];
			for (int i=0; i<serialStringLen; i++) {
				serialStr[i] = header[33 + i];
			}
			mInstrumentSerialString = new String(serialStr);
		}
	}

	public void saveHeader(byte[] header) {
		intBytes(SIGNATURE, header, 0);
		unsignedIntBytes(cVersion, header, 4);
		unsignedShortBytes(getPureDyeCount(), header, 8);
		unsignedShortBytes(getRowCount(), header, 10);
		unsignedIntBytes(0, header, 16);
		unsignedIntBytes(getExposureTime(), header, 16);
		intBytes(getPlateFormatTag(), header, 20);
		intBytes(getInstrumentTag(), header, 24);
		unsignedIntBytes(getInstrumentSerialNumber(), header, 28);
		int strLen = mInstrumentSerialString.length();
		header[32] = (byte) strLen;
		for (int i=0; i<strLen; i++) header[33 + i] = (byte) mInstrumentSerialString.charAt(i);
		// Rebuilding the name list here fixes the dye order that saveRecord depends on for the
		// records written after the header.
		updateDyeList();
	}

	public void loadRecord(int recordIndex, byte[] record) {
		loadRecord(recordIndex, record, 0);
	}

	public boolean saveRecord(int recordIndex, byte[] record) {
		return saveRecord(recordIndex, record, 0);
	}

	public void loadRecord(int recordIndex, byte[] record, int offset) {
		// Uses the version read from the header, so loadHeader must run first; a later record for
		// the same dye and row replaces the earlier one.
		PureDyeRec pdr = new PureDyeRec(record, offset, (int) mVersionRead);
		addPureDyeRec(pdr);
	}

	public boolean saveRecord(int recordIndex, byte[] record, int offset) {
		// Records run dye by dye, each covering every row: with 4 rows, record 9 is dye 9 / 4 = 2,
		// row 9 % 4 = 1. Returns false and writes nothing when the index is out of range or that
		// row has no record.
		boolean OKtoSave = ((recordIndex >= 0) && (recordIndex < getRecordsToSaveCount()));
		if (OKtoSave) {
			int dyeIndex = recordIndex / getRowCount();
			int rowIndex = recordIndex % getRowCount();
			String dyeName = (String) mPureDyeNames.elementAt(dyeIndex);
			PureDyeRec pdr = getPureDyeRec(dyeName, rowIndex);
			OKtoSave = (pdr != null);
			if (OKtoSave) pdr.copyToByteArray(record, offset);
		}
		return OKtoSave;
	}

	public void finishLoading(IProgress iprogress) {
	}

	public void finishSaving(IProgress iprogress) {
	}

	public void save(File f) throws IOException {
		// Incomplete dyes are dropped from the model itself, not just the file, so every saved dye
		// has a record for each row.
		locateIncompletePureDyes(true);
		FixedRecordFile theFile = new FixedRecordFile(f, this);
		theFile.saveFile(null);
	}

	public Vector locateIncompletePureDyes(boolean removeThem) {
		Vector incompleteDyes = new Vector();
		Enumeration dyeList = mPureDyeRecs.keys();
		while (dyeList.hasMoreElements()) {
			String dyeName = (String) dyeList.nextElement();
			PureDyeArray pda = getPureDyeArray(dyeName, false);
			if (!pda.isComplete()) {
				incompleteDyes.addElement(dyeName);
				// Each removal also fires a curve family event.
				if (removeThem) removePureDye(dyeName);
			}
		}
		return incompleteDyes;
	}

	public boolean containsPureDye(String dyeName) {
		return mPureDyeRecs.containsKey(dyeName);
	}

	public Enumeration getPureDyeList() {
		return mPureDyeRecs.keys();
	}

	public int getPureDyeCount() {
		return mPureDyeRecs.size();
	}

	protected int getPureDyeRows() {
		return mRowCount;
	}
	public void removePureDye(String dyeName) {
		if (mPureDyeRecs.containsKey(dyeName)) {
			mPureDyeRecs.remove(dyeName);
			updateDyeList();
		}
		fireCurveFamilyEvent();
	}

	public void merge(PureDyeDM newDyes, boolean overwrite) {
		if (newDyes == null) return;

		// Both models must have the same plate format and instrument tags, or an
		// IllegalArgumentException is thrown before anything changes.
		if (getPlateFormatTag() != newDyes.getPlateFormatTag()) {
			throw new IllegalArgumentException(
				"Dye data model can not be updated: incompatible plate format"+
				" (existing: "+intBytes(getPlateFormatTag())+" - new: "+
				intBytes(newDyes.getPlateFormatTag())+")"
			);
		}
		if (getInstrumentTag() != newDyes.getInstrumentTag()) {
			throw new IllegalArgumentException(
				"Dye data model can not be updated: incompatible instrument"+
				" (existing: "+intBytes(getInstrumentTag())+" - new: "+
				intBytes(newDyes.getInstrumentTag())+")"
			);
		}

		Enumeration newDyeList = newDyes.getPureDyeList();
		while (newDyeList.hasMoreElements()) {
			String newDyeName = (String) newDyeList.nextElement();
			PureDyeArray oldPDA = getPureDyeArray(newDyeName, false);
			PureDyeArray newPDA = newDyes.getPureDyeArray(newDyeName, false);
			// We don't erase the old dyes, except if asked explicitly (overwrite is true)
			if ((overwrite) || (oldPDA == null)) {
				// The new model's array object is stored as is, so both models then share it.
				setPureDyeArray(newDyeName, newPDA);
			}
		}
	}

	public float[] getPureDyeSignature(String dyeName, int row) {
		float[] sig = null;
		PureDyeRec pdr = getPureDyeRec(dyeName, row);
		if (pdr != null) sig = pdr.getSignature();
		return sig;
	}

	public Color getPureDyeColor(String dyeName) {
	// we return the color for the first defined spectrum
		Color c = null;
		// Returns null when no row of the dye has a record.
		for (int r = 0; r < getRowCount(); r++) {
			c = getPureDyeColor(dyeName, r);
			if (c != null) break;
		}
		return c;
	}

	public Color getPureDyeColor(String dyeName, int row) {
		Color c = null;
		PureDyeRec pdr = getPureDyeRec(dyeName, row);
		if (pdr != null) c = pdr.getColor();
		return c;
	}

	public void setPureDyeColor(String dyeName, Color c) {
		// Rows without a record are skipped; one event is fired after all rows are updated.
		for (int row = 0; row < getRowCount(); row++) {
			PureDyeRec pdr = getPureDyeRec(dyeName, row);
			if (pdr != null) pdr.setColor(c);
		}
		fireCurveFamilyEvent();
	}

	public int getPlateFormatTag() { return mPlateFormatTag; }

	public void setPlateFormatTag(int tag) {
		// Warns only when a nonzero tag is replaced by a different one; the new tag is applied
		// either way.
		if ((tag != mPlateFormatTag) && (mPlateFormatTag != 0)) {
			System.err.println("Warning: plate format tag of pure dye was updated.");
		}
		mPlateFormatTag = tag;
	}

	public int getInstrumentTag() { return mInstrumentTag; }

	public void setInstrumentTag(int tag) { mInstrumentTag = tag; }

	public long getInstrumentSerialNumber() { return mInstrumentSerialNumber; }

	public void setInstrumentSerialNumber(long sn) { mInstrumentSerialNumber = sn; }

	public String getInstrumentSerialString() { return mInstrumentSerialString; }

	public void setInstrumentSerialString(String s) { mInstrumentSerialString = s; }

	public String getPureDyeName(int i) {
		return ((i >= 0) && (i < mPureDyeNames.size())) ? (String) mPureDyeNames.elementAt(i) : null;
	}

	public int getRowCount() { return mRowCount; }

	public int getExposureTime() { return mExposureTime; }

	public String getName() {
		return mName;
	}

	public void setName(String s) {
		mName = s;
	}

	public void setRowToDisplay(int row) {
		// An out-of-range row is ignored and fires no event.
		if (row>=0 && row < getRowCount()) {
			mCurrentRowToDisplay = row;
			fireCurveFamilyEvent();
		}
	}

	public int getDisplayRow() {
		return mCurrentRowToDisplay;
	}

	public boolean displayThisRow() {
	    // The grapher sets each layer through setCurrentLayer; only the layer equal to the display
	    // row gets curves, so just one row's spectra are drawn.
	    if (mCurrentRowToDisplay == mCurrentRowHandledByGrapher) return true;
		else return false;
	}

	// Implementation of ICurveFamily
	public int getLayersCount() {
		// At least one layer, even while the row count is still -1.
		return (getRowCount() > 0) ? getRowCount() : 1;
	}
	public void setCurrentLayer(int l) {
		mCurrentRowHandledByGrapher = l;
	}
	
	public int getCurveCount() {
		// only display the pure dyes for the selected row
		return (displayThisRow()) ? getPureDyeCount() : 0;
	}

	public int getCurvePointCount(int ci) {
		return getChannelCount();
	}

	public float getCurvePointX(int ci, int pi) {
		return (float)pi;
	}

	public float getCurvePointY(int ci, int pi) {
		float[] f = getPureDyeSignature(getPureDyeName(ci), mCurrentRowHandledByGrapher);
		// A missing dye or row plots as 0.
		return (f != null) ? f[pi] : 0.f;
	}

	public String getCurveName(int ci) {
		return getPureDyeName(ci);
	}

	public String getTickCaptionX(float x) {
		return Integer.toString(Math.round(x));
	}

	public String getTickCaptionY(float y) {
		return MathUtilities.round(y, 1);
	}

	public float getCurveFamilyEdgeRight() {
		// X runs over channel indices, so the last point is channel 31.
		return (float)31;
	}

	// Colors are stored with the pure dye records. When the curve
	// has no pure dye or no color yet, we fall back to the
	// ICurveFamilyAdapter default color
	public Color getCurveColor(int ci) {
		String dyeName = getPureDyeName(ci);
		Color c = null;
		if (dyeName != null ) {
				// Uses row 0 only, unlike getPureDyeColor(String), which scans rows for the first
				// record.
				c = getPureDyeColor(dyeName, 0);
		}
		return c!=null ? c : super.getCurveColor(ci);
	}

	
	// Do it only if underlying dye data pointed to by curve number exist
	public void setCurveColor(int ci, Color newColor) {
			String dyeName = getPureDyeName(ci);
			// A null color or an index with no dye is ignored; otherwise the color goes both into
			// the records and into the adapter.
			if (( dyeName != null ) && ( newColor != null )) {
				setPureDyeColor(dyeName, newColor);
				super.setCurveColor(ci, newColor);
			}
	}
	
	public void freeMem() {
		// After this, any method that touches the dye tables throws NullPointerException.
		mPureDyeRecs = null;
		mPureDyeNames = null;
	}
}
