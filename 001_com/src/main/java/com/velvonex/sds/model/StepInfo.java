package com.velvonex.sds.model;

/**
 * a StepInfo object store information about a step in a cycle
 */
public class StepInfo implements ITCStep
{
	/**
	 * 
	 * @param nStage       Stage
	 * @param nStep        Step
	 * @param nRepetition  Repetition
	 * @param nTimeStamp   Time stamp
	 * @param fTemp        Temperature
	 */
	public StepInfo( int nStage, int nStep, int nRepetition, int nTimeStamp, float fTemp ) {
		// The measurement passed here seeds every minimum, maximum and the "last" values, but it
		// is not counted: getCount only counts later updates.
		mStage = nStage;
		mStep = nStep;
		mRepetition = nRepetition;
		mTimeStampBegin = nTimeStamp;
		mTimeStampEnd = nTimeStamp;
		mLastTimeStamp = nTimeStamp;
		mLowestTemp = fTemp;
		mHighestTemp = fTemp;
		mLastTemp = fTemp;
		mBiggestTempVariationRate = 0;
		mLongestTimeGap = 0;
		mMeasurementCount = 0;
	}

	public StepInfo( ITCStep oStep, int nTimeStamp, float fTemp ) {
		this( oStep.getStage(), oStep.getStep(), oStep.getRepetition(), nTimeStamp, fTemp );
	}

	/**
	 * These overloads do not override Object.equals; they compare only stage, step and repetition,
	 * and collections still compare StepInfo objects by identity.
	 */
	public final boolean equals( ITCStep oStep ) {
		return equals( oStep.getStage(), oStep.getStep(), oStep.getRepetition() );
	}

	public final boolean equals( int nStage, int nStep, int nRepetition ) {
		return this.mStage == nStage && this.mStep == nStep && this.mRepetition == nRepetition;
	}

	/**
	 * Update information with a measurement
	 * 
	 * @param nTimeStamp   Time stamp
	 * @param fTemp        Temperature
	 */
	public void updateInfoWithNextMeasurement( int nTimeStamp, float fTemp ) {
		// Only measurements strictly later than the previous one are taken; equal or earlier time
		// stamps are ignored, which also keeps the division below from being by zero.
		if( nTimeStamp > mLastTimeStamp ) {
			// Time stamps are in half seconds, so the factor 2 gives degrees per second, e.g. 60.0
			// to 62.0 over 4 half seconds (2 s) gives 2*2/4 = 1.0.
			float fTempVariationRate = 2 * ( fTemp - mLastTemp ) / ( nTimeStamp - mLastTimeStamp );
			// Compared by magnitude but stored with its sign, so the fastest cooling is kept as a
			// negative rate.
			if( Math.abs( fTempVariationRate ) > Math.abs( mBiggestTempVariationRate ) ) {
				mBiggestTempVariationRate = fTempVariationRate;
			}
			int nTimeGap = ( nTimeStamp - mLastTimeStamp );
			if( nTimeGap > mLongestTimeGap ) {
				mLongestTimeGap = nTimeGap;
			}
			if( nTimeStamp > mTimeStampEnd ) {
				mTimeStampEnd = nTimeStamp;
			}
			if( nTimeStamp < mTimeStampBegin ) {
				mTimeStampBegin = nTimeStamp;
			}
			if( mLowestTemp > fTemp ) {
				mLowestTemp = fTemp;
			}
			if( mHighestTemp < fTemp ) {
				mHighestTemp = fTemp;
			}
			mLastTimeStamp = nTimeStamp;
			mLastTemp = fTemp;
			++mMeasurementCount;
		}
	}

	/**
	 * Returns the time of the first measurement of this step in half second
	 */
	public final int getTimeBegin() {
		return mTimeStampBegin;
	}

	/**
	 * Returns the time of the last measurement of this step in half second
	 */
	public final int getTimeEnd() {
		return mTimeStampEnd;
	}

	/**
	 * Return the duration of this step in seconds 
	 */
	public final int getDuration() {
		// Integer division truncates, e.g. 5 half seconds gives a duration of 2 seconds.
		return (mTimeStampEnd - mTimeStampBegin ) / 2;
	}

	/**
	 * Return the longest time gap between 2 measurements during this step
	 */
	public final int getLongestTimeGap() {
		// Stored in half seconds and returned in whole seconds, truncated the same way as
		// getDuration.
		return mLongestTimeGap / 2;
	}

	/**
	 * Return the number of acquisitions that have been done during this step
	 */
	public final int getCount() {
		return mMeasurementCount;
	}

	/**
	 * Return the lowest temperature during this step
	 */
	public final float getLowestTemp() {
		return mLowestTemp;
	}

	/**
	 * Return the highest temperature during this step
	 */
	public final float getHighestTemp() {
		return mHighestTemp;
	}

	/**
	 * Return the temperature variation during this step
	 */
	public final float getTempDelta() {
		return mHighestTemp - mLowestTemp;
	}

	/**
	 * Return the biggest relative temperature variation during this step.
	 * If the temperature is heating during this step, it will be a positive number.
	 * If the temperature is cooling during this step, it will be a negative number.
	 */
	public final float getBiggestTempVariationRate() {
		return mBiggestTempVariationRate;
	}

	public final int getStage() {
		return mStage;
	}

	public final int getStep() {
		return mStep;
	}

	public final int getRepetition() {
		return mRepetition;
	}

	/** Stage of the step */
	private int mStage;
	/** Number of the step */
	private int mStep;
	/** Current repetition number */
	private int mRepetition;
	/** Time stamp of the first measurement of this step in half second */
	private int mTimeStampBegin;
	/** Time stamp of the last measurement of this step in half second */
	private int mTimeStampEnd;
	/** Time stamp of the last measurement during this step in half second */
	private int mLastTimeStamp;
	/** Longest time gap between 2 measurements during this step in half second */
	private int mLongestTimeGap;
	/** Number of measurements done during this step */
	private int mMeasurementCount;
	/** Lowest temperature used during during this step */
	private float mLowestTemp;
	/** Highest temperature used during during this step */
	private float mHighestTemp;
	/** Temperature of the last measurement during this step */
	private float mLastTemp;
	/**
	 * Biggest relative temperature variation during this step.
	 * If the temperature is heating during this step, it will be a positive number.
	 * If the temperature is cooling during this step, it will be a negative number.
	 */
	private float mBiggestTempVariationRate;
}
