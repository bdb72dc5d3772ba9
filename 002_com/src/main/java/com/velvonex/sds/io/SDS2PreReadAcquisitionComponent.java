/*
 * Reads and writes one block of interleaved per-well samples, together with optional acquisition
 * begin and end times. loadHeader pulls the whole component into a byte array with
 * readComponentBytes and then parses it by fixed offsets: a version, a well count, an optional
 * date block, one-based well numbers, and then frames of samples. storeHeader always writes the
 * version-2 layout back out from the same fields. mWellDataArray and the two Date fields are
 * shared by both directions and by the accessors, and freeMem releases the well data.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * SDS2PreReadAcquisitionComponent is a storage component that contains sample data for one or more wells.
 * The samples are "interleaved", meaning that each record is read across the specified wells,
 * then over time.
 * 
 */
public class SDS2PreReadAcquisitionComponent extends StorableComponent {

	/**
	 * Create SDS2PreReadAcquisitionComponent with specified parent
	 * @param inParent parent component
	 */
	public SDS2PreReadAcquisitionComponent(StorableComponent inParent) {
		this(inParent, true);
	}

	/**
	 * Create SDS2PreReadAcquisitionComponent with specified parent. 
	 * @param inParent parent component
	 * @param loadSubComponents whether or not to load sub-components if data is saved to a file.
	 */
	public SDS2PreReadAcquisitionComponent(StorableComponent inParent, boolean loadSubComponents) {
		super(SIGNATURE, inParent, loadSubComponents);
	}

	/*
	 * Overrides from StorableComponent. See StorableComponent Description.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The whole component is read into memory first, so every later offset indexes this one
		// array. A body shorter than the 4-byte version and well-count prefix is rejected.
		byte[] data = readComponentBytes(is, componentSize);
		if(data.length < 4) {
			throw new IOException("Pre-read acquisition component too short: " + data.length);
		}
		
		mVersionRead = BitStuff.decodeUnsignedShortValue(data, 0);
		int wellCount = BitStuff.decodeUnsignedShortValue(data, 2);
		
		int offsetToData;
		// Version 1 or lower has no date block, so the well numbers start right after the 4-byte
		// prefix. Later versions store a length at offset 4, and adding 2 for that field itself
		// gives the gap. storeHeader writes 12 there, so startIndex = 4 + 2 + 12 = 18, just past
		// the two 6-byte timestamps at bytes 6 to 17.
		if(mVersionRead <= 1) {
			offsetToData = 0;
		}
		else {
			if(data.length < 18) {
				throw new IOException("Pre-read acquisition component too short: " + data.length);
			}
			offsetToData = 2 + BitStuff.decodeUnsignedShortValue(data, 4);
		}

		int startIndex = 4 + offsetToData;
		// The sum is done in long so a large well count cannot overflow. Only the well-number
		// table is checked here; the samples are sized from whatever bytes remain.
		if((long)startIndex + 2L * wellCount > data.length) {
			throw new IOException("Pre-read acquisition component data exceeds component size");
		}
		
		int frameSize = wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE;
		
		if(mVersionRead > 1) {
			// Each time field is one signed byte, and the year is an offset from 2000.
			int beginYear = data[6];
			int beginMonth = data[7];
			int beginDay = data[8];
			int beginHour = data[9];
			int beginMinute = data[10];
			int beginSecond = data[11];
			int endYear = data[12];
			int endMonth = data[13];
			int endDay = data[14];
			int endHour = data[15];
			int endMinute = data[16];
			int endSecond = data[17];
			
			Calendar cal = new GregorianCalendar();
			
			// An all-zero block means no time was recorded. Out-of-range fields also give null
			// instead of throwing, so a bad timestamp does not stop the samples from loading.
			if(beginYear == 0 && beginMonth == 0 && beginDay == 0 && beginHour == 0 
					&& beginMinute == 0 && beginSecond==0) {
				mAcquisitionBegin = null;
			}
			else if(beginMonth < 1 || beginMonth > 12 || beginDay < 1 || beginDay > 31 || beginHour > 23
					|| beginMinute > 59 || beginSecond > 59) {
				//probably corrupted file, just ignore it.
				mAcquisitionBegin = null;
			}
			else {
				// The calendar is shared by the begin and end times, so clear() drops fields such
				// as milliseconds that set() would otherwise leave over from the current time or
				// the earlier parse.
				cal.clear();
				cal.set(2000 + beginYear, beginMonth - 1, beginDay, beginHour, beginMinute, beginSecond);
				mAcquisitionBegin = cal.getTime();
			}
	
			if(endYear == 0 && endMonth == 0 && endDay == 0 && endHour == 0 
					&& endMinute == 0 && endSecond==0) {
				mAcquisitionEnd = null;
			}
			else if(endMonth < 1 || endMonth > 12 || endDay < 1 || endDay > 31 || endHour > 23
					|| endMinute > 59 || endSecond > 59) {
				//probably corrupted file, just ignore it.
				mAcquisitionEnd = null;
			}
			else {
				cal.clear();
				cal.set(2000 + endYear, endMonth - 1, endDay, endHour, endMinute, endSecond);
				mAcquisitionEnd = cal.getTime();
			}
		}
		else {
			mAcquisitionBegin = null;
			mAcquisitionEnd = null;
		}
		
		
		if(wellCount > 0) {
			int acqArraySize = componentSize - startIndex - 2 * wellCount;
			
			int[] wellNumbers = new int[wellCount];
			for(int i = 0; i < wellCount; i++) {
				// Well numbers are one-based on disk; the constructor call below turns them into
				// zero-based numbers by subtracting 1.
				wellNumbers[i] = BitStuff.decodeUnsignedShortValue(data, startIndex + 2*i);
			}
			
			long acqStartLoc = startIndex + 2*wellCount;
			long acqDataSize = componentSize - acqStartLoc;
			// Integer division drops a trailing partial record and a partial frame. For example, 3
			// wells and 10 records give 3 frames, and the tenth record is ignored.
			int acqRecordCount = (int) (acqDataSize / SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
			int acqFrameCount = acqRecordCount / wellCount;
			mWellDataArray = new SDS2WellAcquisitionData[wellCount];
			for(int wellRecIdx = 0; wellRecIdx < wellCount; wellRecIdx++) {
				mWellDataArray[wellRecIdx] = new SDS2WellAcquisitionData(wellNumbers[wellRecIdx]-1, acqFrameCount);
			}
			for(int acqFrameIdx = 0; acqFrameIdx < acqFrameCount; acqFrameIdx++) {
				for(int recIdx = 0; recIdx < wellCount; recIdx++) {
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					// Samples are interleaved, so frame f of well r starts at acqStartLoc + (f *
					// wellCount + r) * BYTES_PER_SAMPLE. With 3 wells, frame 2 of well 1 is record
					// 7.
					wa.readSampleRecord(acqFrameIdx, data, (int) (acqStartLoc + acqFrameIdx * wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE + recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE));
				}
			}
		}
		// The full size is returned because readComponentBytes consumed every byte of the
		// component.
		return componentSize;
	}

	/**
	 * Reads exactly size bytes. The buffer starts at no more than 8192 bytes and doubles up to
	 * size, so memory grows with the data actually received rather than with the declared size. A
	 * stream that ends early raises EOFException.
	 */
	private static byte[] readComponentBytes(InputStream is, int size) throws IOException {
		if(size < 0) {
			throw new IOException("Invalid component size: " + size);
		}
		byte[] data = new byte[Math.min(size, 8192)];
		int total = 0;
		while(total < size) {
			if(total == data.length) {
				data = Arrays.copyOf(data, (int)Math.min((long)size, 2L * data.length));
			}
			int n = is.read(data, total, data.length - total);
			if(n < 0) {
				throw new EOFException("Unexpected end of stream in pre-read acquisition component");
			}
			total += n;
		}
		return data;
	}

	/*
	 * Overrides from StorableComponent. See StorableComponent Description.
	 */
	protected int storeHeader(OutputStream os) throws IOException {
		// Always writes the cVersion layout, with 12 as the date-block length at offset 4,
		// matching what loadHeader expects for versions above 1.
		GregorianCalendar cal = new GregorianCalendar();
		int writtenBytes = 0;
		int wellCount = getWellRecCount();
		IOStreamUtil.writeUnsignedShort(os, cVersion);
		writtenBytes += 2;
		IOStreamUtil.writeUnsignedShort(os, wellCount);
		writtenBytes += 2;
		IOStreamUtil.writeUnsignedShort(os, 12);
		writtenBytes += 2;
		
		boolean useBlank = true;
		if(mAcquisitionBegin != null) {
			cal.setTime(mAcquisitionBegin);
			int year = cal.get(Calendar.YEAR) - 2000;
			// Only years that fit in a signed byte are written; any other year becomes a blank
			// block, which loading reads back as null. os.write keeps the low 8 bits, and loading
			// reads the byte back as signed, so negative offsets round-trip.
			if(year >= Byte.MIN_VALUE && year <= Byte.MAX_VALUE) {
				useBlank = false;
				os.write(year);
				os.write(cal.get(Calendar.MONTH) + 1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));
				os.write(cal.get(Calendar.MINUTE));
				os.write(cal.get(Calendar.SECOND));
				writtenBytes += 6;
			}
		}
		if(useBlank) {
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			writtenBytes += 6;
		}

		// The flag is reset so the end time gets its own blank-or-date decision.
		useBlank = true;
		if(mAcquisitionEnd != null) {

			cal.setTime(mAcquisitionEnd);
			int year = cal.get(Calendar.YEAR) - 2000;
			if(year >= Byte.MIN_VALUE && year <= Byte.MAX_VALUE) {
				useBlank = false;
				os.write(year);
				os.write(cal.get(Calendar.MONTH) + 1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));
				os.write(cal.get(Calendar.MINUTE));
				os.write(cal.get(Calendar.SECOND));
				writtenBytes += 6;
			}
		}
		if(useBlank) {
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			writtenBytes += 6;
		}
		
		
		for(int wellIdx = 0; wellIdx < wellCount; wellIdx++) {
			// Converts back to the one-based well numbers that loadHeader expects.
			IOStreamUtil.writeUnsignedShort(os, mWellDataArray[wellIdx].getZeroBasedWellNumber()+1);
			writtenBytes += 2;
		}
		// One frame buffer is reused for every frame, so each frame goes out in a single write.
		byte[] frameBuffer = new byte[wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE];
		// The number of frames comes from the first well. The per-well check below keeps a well
		// with fewer samples from being read past its end.
		for(int sampleIdx = 0; wellCount > 0 && sampleIdx < mWellDataArray[0].getSampleCount(); sampleIdx++) {
			for(int recIdx = 0; recIdx < wellCount; recIdx++) {
				if(sampleIdx < mWellDataArray[recIdx].getSampleCount()) {
					mWellDataArray[recIdx].writeSampleRecord(sampleIdx, frameBuffer, recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
				}
			}
			os.write(frameBuffer);
			writtenBytes += frameBuffer.length;
		}
		return writtenBytes;
	}

	/**
	 * getWellRecCount
	 * @return count of well recs in this component
	 */
	public int getWellRecCount() {
		return mWellDataArray != null ? mWellDataArray.length : 0;
	}

	/**
	 * setWellRecs
	 * @param wellArray array of SDS2WellAcquisitionData to set
	 */
	public void setWellRecs(SDS2WellAcquisitionData[] wellArray) {
		mWellDataArray = wellArray;
	}

	/**
	 * getAcquisitionBeginTime
	 * @return time when acquisition began
	 */
	public Date getAcquisitionBeginTime() {
		return mAcquisitionBegin;
	}

	/**
	 * setAcquisitionBeginTime
	 * @param when time when acquisition began.
	 */
	public void setAcquisitionBeginTime(Date when) {
		mAcquisitionBegin = when;
	}

	/**
	 * getAcquisitionEndTime
	 * @return time when acquisition ended
	 */
	public Date getAcquisitionEndTime() {
		return mAcquisitionEnd;
	}

	/**
	 * setAcquisitionEndTime
	 * @param when time when acquisition ended.
	 */
	public void setAcquisitionEndTime(Date when) {
		mAcquisitionEnd = when;
	}

	
	/**
	 * getWellRecs
	 * @return well recoder array for this component
	 */
	public SDS2WellAcquisitionData[] getWellRecs() {
		return mWellDataArray;
	}

	/*
	 * Overrides from StorableComponent. See StorableComponent Description.
	 */
	public void freeMem()
	{
		// Each well's data is freed and its slot nulled before the array reference is dropped;
		// then the base class frees its own state.
		if (mWellDataArray != null)
		{
			for (int ii = 0; ii < mWellDataArray.length; ii++)
			{
				SDS2WellAcquisitionData data = mWellDataArray[ii];
				data.freeMem();
				mWellDataArray[ii] = null;
			}
			mWellDataArray = null;
		}
		super.freeMem();
	}

	public static final int SIGNATURE = BitStuff.encodeIntValue("PRRW");
	
	public static final int cVersion = 2;
	public static final int cSignature = 0;
	
	private int mVersionRead = 0;
	/**
	 * Stays null until loadHeader or setWellRecs fills it; getWellRecCount treats null as zero
	 * wells.
	 */
	private SDS2WellAcquisitionData[] mWellDataArray = null;
	
	private Date mAcquisitionBegin = null;
	private Date mAcquisitionEnd = null;
}
