/*
 * Wraps the raw bytes of one well's acquisition samples, where each sample occupies 80 bytes read
 * as 40 unsigned 16-bit values. Every accessor goes through getShortAt, which reads the pair
 * starting at byte sampleIdx*80 + 2*slot after checking both indexes. Slots 1 to 7 hold the named
 * per-sample values and slots from 8 hold the spectrum.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

public class WellAcquisitionData
{
	public final static int BYTES_PER_SAMPLE = 0x50;

	public WellAcquisitionData(int sampleCount)
	{
		// The array starts zeroed; getStorageBytes hands out this array itself, so filling it
		// fills this object.
		mDataArray = new byte[sampleCount * BYTES_PER_SAMPLE];
	}

	public int getWellNumber()
	{
		int wn = -1;
		if (mDataArray != null && mDataArray.length > 0)
			wn = BitStuff.decodeUnsignedShortValue(mDataArray[ 0 ], mDataArray[ 1 ]);
		return wn;
	}

	public int getSampleCount()
	{
		int count = 0;
		if (mDataArray != null)
			count = mDataArray.length / BYTES_PER_SAMPLE;
		return count;
	}

	public byte[] getStorageBytes()
	{
		return mDataArray;
	}

	public int getTimeStamp(int sampleIdx)
	{
		return getShortAt(sampleIdx, 1);
	}

	public int getBlockTemperature(int sampleIdx)
	{
		return getShortAt(sampleIdx, 2);
	}

	public int getSampleTemperature(int sampleIdx)
	{
		return getShortAt(sampleIdx, 3);
	}

	public int getRepetition(int sampleIdx)
	{
		return getShortAt(sampleIdx, 4);
	}

	public int getStage(int sampleIdx)
	{
		return getShortAt(sampleIdx, 5);
	}

	public int getStep(int sampleIdx)
	{
		return getShortAt(sampleIdx, 6);
	}

	public int getScale(int sampleIdx)
	{
		return getShortAt(sampleIdx, 7);
	}

	public int getSpectrumValue(int sampleIdx, int bin)
	{
		if (bin < 0)
			return 0;
		// Spectrum bins start at slot 8, so bins 0 to 31 fit; bin 32 reaches slot 40 and
		// getShortAt throws, while a negative bin returns 0.
		return getShortAt(sampleIdx, 8 + bin);
	}

	private int getShortAt(int sampleIdx, int shortOffset)
	{
		if (sampleIdx < 0)
			throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
		if (sampleIdx >= getSampleCount())
			throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
		if (shortOffset >= BYTES_PER_SAMPLE / 2)
			throw new IllegalArgumentException("Invalid offset: " + shortOffset);
		// Example: sample 2, slot 3 reads bytes 166 and 167.
		return BitStuff.decodeUnsignedShortValue(mDataArray[ sampleIdx * BYTES_PER_SAMPLE + 2 * shortOffset ],
																						 mDataArray[ sampleIdx * BYTES_PER_SAMPLE + 2 * shortOffset + 1 ]);
	}

	private byte[] mDataArray = null; /* readonly */
} // end class WellAcquisitionData
