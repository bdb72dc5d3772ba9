/*
 * Reads and writes raw acquisition data. The layout is a version and well count, then, from
 * version 2, an offset, begin and end timestamps, a table of well numbers, and then one frame per
 * sample holding a fixed-size record for each well. Loading builds one SDS2WellAcquisitionData per
 * well. For each frame it also appends sample temperatures to a shared TimePlotDataModel for
 * plotting. Storing always writes the version 2 layout from the well array set by setWellRecs or
 * by loading.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.graphing.TimePlotDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SDS2AcquisitionComponent extends StorableComponent{
		/**
		 * loadSubComponents is passed straight to the parent constructor; the single-argument
		 * constructor uses true.
		 */
		public SDS2AcquisitionComponent(StorableComponent inParent, boolean loadSubComponents){
		super(SIGNATURE,inParent,loadSubComponents);
	}

		public SDS2AcquisitionComponent(StorableComponent inParent){
	    this(inParent,true);

	}
	protected int loadHeader(InputStream is, int componentSize) throws IOException{
		int readBytes=0;
		mVersionRead=IOStreamUtil.readUnsignedShort(is);
		readBytes+=2;
		int wellCount=IOStreamUtil.readUnsignedShort(is);
		readBytes+=2;
		// One frame holds a record for each well, so 4 wells give 4 × BYTES_PER_SAMPLE bytes per
		// frame.
		int frameSize=wellCount*SDS2WellAcquisitionData.BYTES_PER_SAMPLE;
		int offsetToData=0;

	// version supports newer Acquisition times format
	if(mVersionRead>1){
		// Counts the bytes that follow this field before the well-number table. storeHeader writes
		// 12, which is exactly the two 6-byte timestamps.
		offsetToData=IOStreamUtil.readUnsignedShort(is);
        readBytes+=2;

	    // Here readBytes is 6, so the bytes consumed by the timestamp section can be subtracted
	    // from offsetToData afterwards.
	    int beginSectionPos = readBytes;
		int beginYear = (byte) is.read(); // year is stored as a signed byte, it may be negative
		readBytes++;
		int beginMonth=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int beginDay=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int beginHour=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int beginMinute=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int beginSecond=IOStreamUtil.readUnsignedByte(is);
		readBytes++;

		int endYear = (byte) is.read(); // year is stored as a signed byte, it may be negative
		readBytes++;
		int endMonth=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int endDay=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int endHour=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int endMinute=IOStreamUtil.readUnsignedByte(is);
		readBytes++;
		int endSecond=IOStreamUtil.readUnsignedByte(is);
		readBytes++;

		Calendar cal = new GregorianCalendar();

		// Six zero bytes mark an unset time; storeHeader writes this blank form for a null Date.
		if(beginYear==0&&
		   beginMonth==0&&
		   beginDay==0&&
		   beginHour==0&&
		   beginMinute==0&&
		   beginSecond==0)
		mAcquisitionBegin=null;
		else if( beginMonth<1||beginMonth>12||
		         beginDay<1||beginDay>31||
		         beginHour>23||
		         beginMinute>59||
		         beginSecond>59){
			mAcquisitionBegin=null;
		} else {
			// clear() drops the current time, including milliseconds, so the Date depends only on
			// the stored fields. The year is an offset from 2000 and the month is 1-based: bytes
			// 24, 3, 15 give 15 March 2024.
			cal.clear();
			cal.set(2000+beginYear, beginMonth-1, beginDay, beginHour, beginMinute, beginSecond);
			mAcquisitionBegin=cal.getTime();
		}

		if(endYear==0&&
		   endMonth==0&&
		   endDay==0&&
		   endHour==0&&
		   endMinute==0&&
		   endSecond==0)
		mAcquisitionEnd=null;
		else if( endMonth<1||endMonth>12||
		         endDay<1||endDay>31||
		         endHour>23||
		         endMinute>59||
		         endSecond>59){
			mAcquisitionEnd=null;
		} else {
			cal.clear();
			cal.set(2000+endYear, endMonth-1, endDay, endHour, endMinute, endSecond);
			mAcquisitionEnd=cal.getTime();
		}
	// end version >  1
	offsetToData-=(readBytes-beginSectionPos);

	} else {
  	    // Version 1 data has no timestamp section, so both times are unset.
  	    mAcquisitionBegin=null;
  	    mAcquisitionEnd=null;
	}
	if(offsetToData>0){
        StorableComponent.skip(is, offsetToData);
        readBytes+=offsetToData;
    }

	if(wellCount>0){
			// The bytes left after the header minus the 2-byte well numbers. For example,
			// componentSize 1000, readBytes 18 and 4 wells give 1000 − 18 − 8 = 974. The max keeps
			// a short component from going negative.
			int acqArraySize=Math.max(0,componentSize-readBytes-2*wellCount);

			int[] wellNumbers=new int[wellCount];

			for(int i=0; i<wellCount; i++){
			      wellNumbers[i]=IOStreamUtil.readUnsignedShort(is);
			      readBytes+=2;
			}

			// Integer division drops any trailing partial record, and then any partial frame.
			// Sample records are stored frame by frame, so records ÷ wells gives the frame count.
			int acqRecordCount=(acqArraySize/(SDS2WellAcquisitionData.BYTES_PER_SAMPLE));
	        int acqFrameCount=acqRecordCount/wellCount;

			mWellDataArray=new SDS2WellAcquisitionData[wellCount];

			for(int wellRecIdx=0; wellRecIdx<wellCount; wellRecIdx++){
			      // Well numbers are 1-based in the stream and zero-based in memory; storeHeader
			      // adds the 1 back.
			      mWellDataArray[wellRecIdx]=new SDS2WellAcquisitionData((wellNumbers[wellRecIdx]-1),acqFrameCount);
			}

			byte[] frameBuffer = new byte[frameSize];
			for(int acqFrameIdx=0; acqFrameIdx<acqFrameCount; acqFrameIdx++){
				// Each frame holds the wells' records in the same order as the well-number table,
				// so recIdx gives both the slot in the frame and the array index.
				is.readNBytes(frameBuffer,0,frameSize);
				readBytes+=frameSize;
				for(int recIdx=0; recIdx<wellCount; recIdx++){
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					wa.readSampleRecord(acqFrameIdx,frameBuffer,recIdx*SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
				}
				// create TimePlotDataModel data for sample temperature, wells in reverse order
				for(int recIdx=(wellCount-1); recIdx>=0; recIdx--){
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					mTimePlotDataModel.addNewTimeRec(wa.getTimeStamp(acqFrameIdx),wa.getSampleTemperature(acqFrameIdx));
				}

			}
		} else {
		    mWellDataArray=new SDS2WellAcquisitionData[0]; // should not need this but keep code from failing on null pointer
		}

    // Skips any trailing bytes and reports the full componentSize, so the stream ends up just past
    // this component whatever the data held.
    if(readBytes<componentSize){
			StorableComponent.skip(is, componentSize-readBytes);
			readBytes=componentSize;
		}


		return readBytes;
	}

	protected int storeHeader(OutputStream os) throws IOException{
		// Always writes version 2 (cVersion), whatever version was read.
		GregorianCalendar cal=new GregorianCalendar();
		int writtenBytes=0;
		int wellCount=getWellRecCount();
	        IOStreamUtil.writeUnsignedShort(os,cVersion);
		// new in version 2 store Begin and End Acquisition times
		writtenBytes+=2;
		IOStreamUtil.writeUnsignedShort(os,wellCount);
		writtenBytes+=2;
	// new in version 2 store offset to AqTimes
		IOStreamUtil.writeUnsignedShort(os,12);
		writtenBytes+=2;
    	// new in version 2 store Acquisition time stamps
    	boolean useBlank=true;
    	if(mAcquisitionBegin!=null){
			cal.setTime(mAcquisitionBegin);
			// The year must fit a signed byte relative to 2000, covering years 1872 to 2127; 2024
			// is stored as 24. A time outside that range is written as the blank form and reads
			// back as null.
			int year = cal.get(Calendar.YEAR)-2000;
	    	if(year>=Byte.MIN_VALUE&&year<=Byte.MAX_VALUE){
				useBlank=false;
				// OutputStream.write keeps only the low 8 bits, so a negative offset is stored as
				// its two's-complement byte, and the loader's (byte) cast restores the sign.
				os.write(year);
				os.write(cal.get(Calendar.MONTH)+1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));
				os.write(cal.get(Calendar.MINUTE));
				os.write(cal.get(Calendar.SECOND));
				writtenBytes+=6;
    		}
    	}
    	if(useBlank){
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
			writtenBytes+=6;
    	}
    	useBlank=true;
    	if(mAcquisitionEnd!=null){
			cal.setTime(mAcquisitionEnd);
			int year = cal.get(Calendar.YEAR)-2000;
	    	if(year>=Byte.MIN_VALUE&&year<=Byte.MAX_VALUE){
				useBlank=false;
				os.write(year);
				os.write(cal.get(Calendar.MONTH)+1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));
				os.write(cal.get(Calendar.MINUTE));
				os.write(cal.get(Calendar.SECOND));
				writtenBytes+=6;
    		}
    	}
    	if(useBlank){
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
    		os.write(0);
			writtenBytes+=6;
    	}
    	// end new in Version 2

		for(int wellIdx=0; wellIdx<wellCount; wellIdx++){
		    IOStreamUtil.writeUnsignedShort(os,(mWellDataArray[wellIdx].getZeroBasedWellNumber()+1));
			writtenBytes+=2;
		}
		// The frame count comes from the first well. A well with fewer samples leaves its slot as
		// zero bytes, because each new frame buffer starts zeroed.
		for(int sampleIdx=0; wellCount>0 && sampleIdx<mWellDataArray[0].getSampleCount(); sampleIdx++){
			byte[] frameBuffer= new byte[wellCount*SDS2WellAcquisitionData.BYTES_PER_SAMPLE];

			for(int recIdx=0; recIdx<wellCount; recIdx++){
			    if(sampleIdx<mWellDataArray[recIdx].getSampleCount())
				mWellDataArray[recIdx].writeSampleRecord(sampleIdx,frameBuffer,recIdx*SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
			}
			os.write(frameBuffer);
			writtenBytes+=frameBuffer.length;
		}

		return writtenBytes;
	}
	public int getWellRecCount(){
		// Returns 0 before any load or set, and after freeMem.
		return (mWellDataArray!=null?mWellDataArray.length:0);
	}

	public void setWellRecs(SDS2WellAcquisitionData[] wellArray){
		// Stores the caller's array itself; storeHeader later reads from it directly.
		mWellDataArray=wellArray;
	}

	public Date getAcquisitionBeginTime(){
	    return mAcquisitionBegin;
	}
	public void setAcquisitionBeginTime(Date when){
	    mAcquisitionBegin=when;
	}
	public Date getAcquisitionEndTime(){
	    return mAcquisitionEnd;
	}
	public void setAcquisitionEndTime(Date when){
	    mAcquisitionEnd=when;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// This method returns a object suitable for plotting data for a Sds2 a File
	/////////////////////////////////////////////////////////////////////////////////
	public TimePlotDataModel getTimePlotDataModel(){
		return mTimePlotDataModel;
	}
	public SDS2WellAcquisitionData[] getWellRecs(){
		return mWellDataArray;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// freeMem
	// free large block of memory from this object
	/////////////////////////////////////////////////////////////////////////////////
	public void freeMem(){
		if (mWellDataArray!=null){
			for (int ii=0;ii<mWellDataArray.length;ii++) {
				SDS2WellAcquisitionData data=mWellDataArray[ii];
				data.freeMem();
				mWellDataArray[ii]=null;
			}
			mWellDataArray=null;
		}
		mTimePlotDataModel=null;
		super.freeMem();
	}
	//---------------------------------------------------------------------
	// public Constants
	//---------------------------------------------------------------------
	public static final int SIGNATURE = BitStuff.encodeIntValue("RAWa");
	/**
	 * The version written by storeHeader; loadHeader reads the timestamp section only when the
	 * stored version is above 1.
	 */
	public static final int cVersion = 2;
	public static final int cSignature = 0;


	//---------------------------------------------------------------------
	// Implementation Data
	//---------------------------------------------------------------------
	private int							mVersionRead=0;
	private SDS2WellAcquisitionData[]	mWellDataArray=null;
	/**
	 * Created once per instance, and every load appends frames to it.
	 */
	private TimePlotDataModel           mTimePlotDataModel=new TimePlotDataModel();
    private Date						mAcquisitionBegin=null;
    private Date						mAcquisitionEnd=null;
}
