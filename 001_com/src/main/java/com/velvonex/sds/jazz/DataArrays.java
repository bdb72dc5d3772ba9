package com.velvonex.sds.jazz;

class DataArrays
{
	// These fields are FINAL, and the arrays are public.
	public final int[] 		mWellIndex;
	public final String[] 	mSampleName;
	public final float[] 	mRnX;
	public final float[] 	mRnY;
	public final float[] 	mRref;
    public final int[] 		mCall;
	public final boolean[] 	mUse;
	public final float[] 	mConfidence;

	/**
	 * Creates a new DataArrays with "size" elements.
	 * If "useRef" is false, member mRref will be set to null.
	*/
	public DataArrays( int size, boolean useRef )
	{
		mWellIndex = new int[size];
		mSampleName = new String[size];
		mRnX = new float[size];
		mRnY = new float[size];
		// Null when no reference dye is used, so every reader of mRref must check for null.
		mRref = useRef ? new float[size] : null;
		mCall = new int[size];
		mUse = new boolean[size];
		mConfidence = new float[size];

		// Initialize all boolean flags to false.
		for( int i = 0; i < size; ++i )
		{
			mUse[i] = false;
		}
	}

	/**
	 * Creates a new DataArrays with "size" elements copied from
	 * clone.
	 * If "clone.mRref" is null, then member mRref will be set
	 * to null.
	*/
	public DataArrays( DataArrays clone, int size )
	{
		mWellIndex = new int[size];
		mSampleName = new String[size];
		mRnX = new float[size];
		mRnY = new float[size];
		// mRref stays null when the source has none, so nullness carries over to the copy.
		mRref = (clone.mRref != null) ? new float[size] : null;
		mCall = new int[size];
		mUse = new boolean[size];
		mConfidence = new float[size];

		// Truncates when size is smaller than the source and pads when it is larger. The source
		// length is taken from mRnX.
		final int copyIndexCount = Math.min( clone.mRnX.length, size );

		// Copy the elements.
		for(int i = 0; i < copyIndexCount; ++i)
		{
			mWellIndex[i] = clone.mWellIndex[i];
			mSampleName[i] = clone.mSampleName[i];
			mRnX[i] = clone.mRnX[i];
			mRnY[i] = clone.mRnY[i];
			if (mRref != null)
				mRref[i] = clone.mRref[i];
			mCall[i] = clone.mCall[i];
			mUse[i] = clone.mUse[i];
			mConfidence[i] = clone.mConfidence[i];
		}

		// Padded wells are unused, with zero numbers and null sample names.
		for(int i = copyIndexCount; i < size; i++)
		{
			mUse[i] = false;
		}
	}
}
