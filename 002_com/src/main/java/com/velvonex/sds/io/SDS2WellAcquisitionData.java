package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.IFreeMem;

/**
 * SDS2WellAcquisitionData is a container for the acquisition samples of one well.
 * The samples are stored sequentially as raw bytes, each sample taking
 * BYTES_PER_SAMPLE bytes.
 */
public class SDS2WellAcquisitionData implements IFreeMem {

    public SDS2WellAcquisitionData(int zeroBasedWellNumber, int sampleCount) {
        mZeroBasedWellNumber = zeroBasedWellNumber;
        mDataArray = new byte[sampleCount * BYTES_PER_SAMPLE];
    }

    public SDS2WellAcquisitionData(int zeroBasedWellNumber, int sampleCount, byte[] data) {
        mZeroBasedWellNumber = zeroBasedWellNumber;
        mDataArray = data;
    }

    public int getZeroBasedWellNumber() {
        return mZeroBasedWellNumber;
    }

    public int getSampleCount() {
        int count = 0;
        if (mDataArray != null) {
            count = mDataArray.length / BYTES_PER_SAMPLE;
        }
        return count;
    }

    public void readSampleRecord(int sampleIndex, byte[] fromBuffer, int offset) {
        int wellNumberFromBuffer = BitStuff.decodeUnsignedShortValue(fromBuffer, offset);
        if (wellNumberFromBuffer != mZeroBasedWellNumber + 1 && wellNumberFromBuffer != 0) {
            String errorMsg = "Attempt to store well #" + wellNumberFromBuffer
                    + " into storage for well #" + (mZeroBasedWellNumber + 1);
            System.err.println(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        int myIndex = sampleIndex * BYTES_PER_SAMPLE;

        //write the whole sample to the buffer sequentially
        for (int i = 0; i < BYTES_PER_SAMPLE; i++) {
            mDataArray[myIndex] = fromBuffer[offset];

            myIndex++;
            offset++;
        }
    }

    public void writeSampleRecord(int sampleIndex, byte[] toBuffer, int offset) {
        int myIndex = sampleIndex * BYTES_PER_SAMPLE;

        for (int i = 0; i < BYTES_PER_SAMPLE; i++) {
            toBuffer[offset] = mDataArray[myIndex];

            myIndex++;
            offset++;
        }
    }

    public byte[] getStorageBytes() {
        return mDataArray;
    }

    public void setStorageBytes(byte[] buffer) {
        mDataArray = buffer;
    }

    public int getTimeStamp(int sampleIdx) {
        //skip first two bytes, they are for well number
        return getIntAt(sampleIdx, 2);
    }

    public int getBlockTemperature(int sampleIdx) {
        return getShortAt(sampleIdx, 6);
    }

    public int getSampleTemperature(int sampleIdx) {
        return getShortAt(sampleIdx, 8);
    }

    public int getRepetition(int sampleIdx) {
        return getShortAt(sampleIdx, 10);
    }

    public int getStage(int sampleIdx) {
        return getShortAt(sampleIdx, 12);
    }

    public int getStep(int sampleIdx) {
        return getShortAt(sampleIdx, 14);
    }

    public int getScale(int sampleIdx) {
        return 1000;
    }

    public int getSpectrumValue(int sampleIdx, int bin) {
        if (bin < 0) {
            return 0;
        }
        return getShortAt(sampleIdx, 16 + bin * 2);
    }

    //reads an unsigned short at the given byte offset within the sample
    private int getShortAt(int sampleIdx, int offset) {

        if (sampleIdx < 0) {
            throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
        }
        if (sampleIdx >= getSampleCount()) {
            throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
        }
        if (offset >= BYTES_PER_SAMPLE) {
            throw new IllegalArgumentException("Invalid offset: " + offset);
        }

        int intOffset = sampleIdx * BYTES_PER_SAMPLE + offset;

        return BitStuff.decodeUnsignedShortValue(mDataArray, intOffset);
    }

    private int getIntAt(int sampleIdx, int offset) {

        if (sampleIdx < 0) {
            throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
        }
        if (sampleIdx >= getSampleCount()) {
            throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
        }
        if (offset >= BYTES_PER_SAMPLE) {
            throw new IllegalArgumentException("Invalid offset: " + offset);
        }

        return (int)BitStuff.decodeUnsignedIntValue(mDataArray, sampleIdx * BYTES_PER_SAMPLE + offset);
    }


    public void freeMem() {
        mDataArray = null;
    }
    /**
     * Every sample is a block of 80 bytes
     * The first 2 bytes are the well number
     * Then an unsigned int of 4 bytes that is the time stamp of the sample
     * Then 2 bytes value for block temperature (16 bits)
     * Then 2 bytes value for sample temperature (16 bits)
     * Then 2 bytes value for repetition (16 bits)
     * Then 2 bytes value for stage (16 bits)
     * Then 2 bytes value for step (16 bits)
     * The rest - 64 bytes are consecutive 32 channels of data with every value
     * represented by 2 bytes (16 bits)
     */
    public static int BYTES_PER_SAMPLE = 80;
    private int mZeroBasedWellNumber;
    //all samples of the well, BYTES_PER_SAMPLE bytes each
    private byte[] mDataArray = null;
}
