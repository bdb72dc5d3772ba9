package com.velvonex.sds.model;

import com.velvonex.sds.analysis.CtFinder;
import com.velvonex.sds.tools.math.NumericalRecipes;
import com.velvonex.sds.tools.math.SVector;

import java.util.Arrays;

/**
 * One dye's amplification curve: raw values, a baseline-corrected copy, baseline statistics and
 * the elbow position. Cycles are 1-based, so cycle c is stored at index c - 1.
 */
public final class ElbowVector {
	/** Name of the signal.  */
    private final String     mDyeName;
    /** Raw experimental data.  */
    private final float[]    mUncompensatedValues;
    /** Baseline subtracted data.  */
    private final float[]    mCompensatedValues;
    
    private int              mStart       = 0;  // start of baseline region (cycle)
    private int              mStop        = 0;  // stop of baseline region (cycle)
    private boolean          mIsCard      = false;
    private float            mSlope       = 0.0f;
    private float            mIntercept   = 0.0f;
    private float            mRFit        = 0.0f;
    private float            mMean        = 0.0f;
    private float            mStdDev      = 0.0f;
    private float            mThreshold   = 0.0f;
    private float            mMax         = 0.0f;
    private float			 mElbow       = 0.0f;  
    private float            mQualityValue          = 0.0f;
    private float            mQVThreshold           = 0.0f;
    private boolean          mAutoCt      = false;  // an automatically (true) or manually (false) set elbow 
    private boolean          mExternalBaseline  = false;

    private final           float[] mPassiveReference;
    public static final    float  CARDMINGROWTHSLOPE = 0.02f;

    /** create an empty Elbow vector of length size.
     * recalc must be called after creating a default vector.
     */
    public
    ElbowVector (final int size, final String dyeName, final int startCycle, final int stopCycle, final float threshold, final boolean card)
    {
        mDyeName                = dyeName;
        mIsCard                 = card;
        mUncompensatedValues    = new float[size];
        mCompensatedValues      = new float[size];
        mPassiveReference       = new float[size];
        // Start and stop are clamped to 1..size. For example, with size 40, 0 becomes 1 and 50
        // becomes 40.
        mStart                  = Math.min (size, Math.max (1, startCycle));
        mStop                   = Math.min (size, Math.max (1, stopCycle));
        mThreshold              = threshold;

        SVector.set (mCompensatedValues, 0.0f);
        SVector.set (mPassiveReference, 0.0f);
        // must call recalc to finish.
    }



    /**
     * Create a vector from existing data arrays.
     * The arrays must not be modified after creating this vector or
     * results will be unpredictable.
     * @param reporter name of the signal
     * @param uncompVals raw data
     * @param compVals baseline subtracted data (must be a different array than uncompVals)
     * @param baselineStart start of baseline region (cycle)
     * @param baselineStop stop of baseline region (cycle)
     * @param threshold threshold
     */
    public
    ElbowVector (final String   reporter,
        final   float[] uncompVals,
        final   float[] compVals,
        final   int     baselineStart,
        final   int     baselineStop,
        final   float   threshold)
    {
        // recalc copies the raw values into the compensated array and then subtracts in place. A
        // shared array would lose the raw data, so the same array is refused.
        if (uncompVals == compVals)
        {
            throw new IllegalArgumentException ("Attempted to use same array for compensated and uncompensated vector");
        }

        mDyeName                = reporter;
        mIsCard                 = false;
        mUncompensatedValues    = uncompVals;
        mCompensatedValues      = compVals;
        mPassiveReference       = null;

        // Unlike the sized constructor, start and stop are kept unclamped here until setStart or
        // setStop is called.
        mStart = baselineStart;
        mStop = baselineStop;
        mThreshold = threshold;
    }


    /**
     * Get Start
     */
    public int getStart()
    {
        return mStart;
    }

    public void setStart(int f)
    {
        // Clamped to 1..length, the same as in the sized constructor.
        mStart = Math.min (mCompensatedValues.length, Math.max (1, f));
    }

    public int getStop()
    {
        return mStop;
    }

    public void setStop(int f)
    {
        mStop = Math.min (mCompensatedValues.length, Math.max (1, f));
    }

    public float getThreshold()
    {
        return mThreshold;
    }

    public void    setThreshold (final float f)
    {
        mThreshold  = f;
    }

    public float  getElbow()
    {
        return  mElbow;        
    }

    public void  setElbow(float elbowVal)
    {
    	mElbow = elbowVal;
    }

    public float getQualityValue()
    {
        return  mQualityValue;        
    }

    public void  setQualityValue(float qv)
    {
    	mQualityValue = qv;
    }

    public float getQVThreshold()
    {
        return  mQVThreshold;        
    }

    public void  setQVThreshold(float qvt)
    {
    	mQVThreshold = qvt;
    }

    /**
     * returns whether or not the elbow position was automatically
     * (true) or manually (false) set.
     * @return  true if automatically calculated elbow exists
     */
    public boolean
    isAutoCt ()
    {
        return mAutoCt;
    }



    /**
     * Set whether or not the elbow position was automatically
     * (true) or manually (false) set.
     * @param   flag  true if automatically calculated elbow exists
     */
    public void
    setAutoCt (final boolean flag)
    {
        mAutoCt = flag;
    }



    public boolean isExternalBaseline()
    {
        return mExternalBaseline;
    }



    public void setExternalBaseline(  boolean flag   )
    {
        mExternalBaseline = flag;        
    }




    /**
     * Get standard deviation
     */
    public float getStdDev()
    {
        return mStdDev;
    }

    /**
     * Get mean
     */
    public float getMean(){return mMean;}

    /**
     * Get max
     */
    public float getMax(){return mMax;}

    /**
     * Get passive reference for Card
     */
    public float[]  getPassiveReference ()
    {
        return mPassiveReference;
    }

    /**
     * Get Data
     */
    public float[] getData() {return mCompensatedValues;}

    /**
     * Get Uncompensated data
     */
    public float[] getUncompensatedData() {return mUncompensatedValues;}

    /**
     * An auto-Ct vector is left untouched. With an external baseline, only the elbow is
     * recomputed. Otherwise the steps must run in this order: restore the raw copy, fit a line to
     * the baseline window, subtract that line, then take the window statistics and subtract the
     * mean.
     */
    public void recalc()
    {
        if (isAutoCt ())
        {
            // do nothing.... just pass through
            return;
        }

        if (!isExternalBaseline ())
        {
            uncompensateBaseline ();
            fitBaseline ();
            compensateBaseline ();
            calcBaseline ();
        }
        calcElbow ();

    }


    /** Fit the baseline.
     *
     */
    private void fitBaseline()
    {
        fitBaselinePlate ();
    }

    /** Fit the plate baseline.
     */

    private void fitBaselinePlate()
    {
        // Zeroed first, so an early return subtracts nothing for plates. For cards, a zero fit
        // also makes compensateBaselineCard skip all changes.
        mSlope = 0;
        mIntercept = 0;
        mRFit = 0;

        if(mStart<1) return;
        if(mStop<2) return;

        // For example, start 3 and stop 15 give 13 points, read from indices 2..14.
        final int nCycles = mStop - mStart + 1;
        if(nCycles<2) return;

        final float[] zCycle = new float[nCycles];
        final float[] zRn = new float[nCycles];

        for (int iCycle=0; iCycle < nCycles; iCycle++)
        {
            final int index = mStart + iCycle - 1;
            zCycle[iCycle] = index + 1;
            zRn[iCycle] = mCompensatedValues[index];
        }

        mRFit = NumericalRecipes.pearsn(zCycle, zRn);
        // result[0] is taken as the intercept and result[1] as the slope.
        final float[] result = NumericalRecipes.fit(zCycle, zRn, null, false);
        mSlope = result[1];
        mIntercept = result[0];
    }

 
    /** Calculate Baseline statistics, Calculate the statisics of the baseline. and range
     */
    private void calcBaseline()
    {
        int i;
        // If stop is before start, N <= 0 and the mean stays 0. If N is 1, stdDev stays 0, since
        // the sample deviation divides by N - 1.
        final int N = mStop - mStart + 1;
        float mean = 0;
        float stdDev = 0;
        float maxVal;
        float   temp;

        if(N > 0)
        {
            for (i = mStart - 1; i < mStop; i++)
            {
                mean += mCompensatedValues[i];
            }
            mean /= N;
        }

        if (N > 1)
        {
            for (i = mStart - 1; i < mStop; i++)
            {
                temp = mCompensatedValues[i] - mean;
                stdDev += (temp * temp);
            }
            stdDev = (float)Math.sqrt(stdDev / (N - 1));
        }

        // find the maximum value from the end of the baseline on, not below the mean.
        maxVal = mean;
        for (i = mStop - 1; i < mCompensatedValues.length; i++)
        {
            if (mCompensatedValues[i] > maxVal)
            {
                maxVal = mCompensatedValues[i];
            }
        }

        // mMean and mMax are stored before the mean is subtracted, so mMax - mMean is the peak
        // height above the baseline.
        mMean    = mean;
        mStdDev  = stdDev;
        mMax     = maxVal;

        // subtract the mean from the values.
        for (i = 0; i < mCompensatedValues.length; i++)
        {
            mCompensatedValues[i] -= mMean;
        }
    }

    /**
     *  Calculate a compensated vector
     */
    private void   compensateBaseline()
    {
        if (mIsCard)
        {
            compensateBaselineCard ();
        }
        else
        {
            compensateBaselinePlate ();
        }
    }

    /**
     *  Calculate a compensated vector for Plate
     */
    private void   compensateBaselinePlate()
    {
        int index;

        for (index = 1; index <= mCompensatedValues.length; index++)
        {
            // Index is the 1-based cycle, so the value at index - 1 loses the line evaluated at
            // that cycle.
            mCompensatedValues[index - 1] -= (index * mSlope + mIntercept);
        }
    }

    /**
     *  Calculate a compensated vector for Card
     *  It will fill section before baseline start
     *  with values derived from the neighbouring data points
     */
    private void   compensateBaselineCard()
    {
        final int size = mCompensatedValues.length;
        int index;

        // With no fitted line, card data is left entirely as copied, including the cycles before
        // the start.
        if ((mSlope == 0.0f) && (mIntercept == 0.0f))
        {
            return;
        }

        // combine the data before and after the cycle position
        // with the cycle position
        for (index = 1; index < mStart; index++)
        {
            mCompensatedValues[index - 1] =
                ((2.0f * mCompensatedValues[index]) -
                (mCompensatedValues[index - 1]) -
                (mCompensatedValues[index + 1])) / 2.0f;
        }

        for (index = mStart; index <= size; index++)
        {
            mCompensatedValues[index - 1] -= (index * mSlope + mIntercept);
        }
    }

    /**
     * uncompensates the ElbowVector
     */
    private void   uncompensateBaseline()
    {
        // With either array missing, the compensated data keeps its current values.
        if(mUncompensatedValues == null) return;
        if(mCompensatedValues == null) return;
        SVector.copy(mUncompensatedValues, mCompensatedValues);
    }


    /** returns the uncompensated value of the data point at (iCycle), or 0 if out of range.
     * @param iCycle 1-based cycle number
     * @return the uncompensated value
     */
    public float getUncompensatedValue(final short iCycle)
    {
        // Takes a 1-based cycle and returns 0 when it is out of range or there is no raw data.
        float x = 0.0f;
        if(mUncompensatedValues != null)
        {
            final int size = mUncompensatedValues.length;
            if((iCycle>=1) && (iCycle<=size))
            {
                x=mUncompensatedValues[iCycle - 1];
            }
        }
        return x;
    }


    /** returns the compensated value, or 0 if out of range.
     * @param iCycle 1-based cycle number
     * @return the compensated value
     */
    public float getCompensatedValue(final int iCycle)
    {
        float x = 0.0f;
        final int size = mCompensatedValues.length;
        if((iCycle>=1) && (iCycle<=size))
        {
            x=mCompensatedValues[iCycle - 1];
        }
        return x;
    }


    /** Calculate the elbow point of the curve for a particular trace.
     * @return  elbow position, or the existing elbow if automatically set
     */
    public float
    calcElbow ()
    {
        // A manually set elbow is returned unchanged, without calling CtFinder.
        if (isAutoCt ())
        {
            // use old
            return mElbow;
        }

        final int nCycles = mCompensatedValues.length;

        final float threshold  = mThreshold;
        float Co= nCycles;

        // The elbow comes from the compensated data at its current stage and the current
        // threshold.
        Co = CtFinder.analyze(getData(), threshold);

        mElbow = Co;

        return Co;
    }


    /**
     * Clone the array and return a new representation
     * @return the copy
     */
    public Object clone()
    {
        // The sized constructor re-clamps start and stop to 1..length. mRFit, the quality values
        // and the auto-Ct and external-baseline flags are not copied, so the clone gets their
        // defaults.
        final ElbowVector theClone = new ElbowVector(mCompensatedValues.length, mDyeName, mStart, mStop, mThreshold, mIsCard);
        theClone.mSlope = mSlope;
        theClone.mIntercept = mIntercept;
        theClone.mMean = mMean;
        theClone.mStdDev = mStdDev;
        theClone.mMax = mMax;
        theClone.mElbow = mElbow;

        // The clone gets its own arrays, so later changes to either vector do not reach the other.
        SVector.copy(mCompensatedValues, theClone.getData());
        SVector.copy(mUncompensatedValues, theClone.getUncompensatedData());
        SVector.copy(mPassiveReference, theClone.getPassiveReference());

        return theClone;
    }

    /**
     * Normalize Data of curve
     */
    private void calcRoxCompensatedRn(final float[] zRoxCompensatedRn)
    {
    	float slope = 0.0f;

        final int size = mCompensatedValues.length;

        for (int i = 0; i < size; i++)
        {
            if (mPassiveReference[i] == 0)
            {
                return;
            }
        }
    	
        for (int i = 0; i < size; i++)
        {
            zRoxCompensatedRn[i] = mCompensatedValues[i] * mPassiveReference[i];
        }

    	final int numSlopes = size - 1;
        final float[] pSlopes = new float [numSlopes];
	
        for (int i = 0; i < numSlopes; i++)
	{
            pSlopes[i] = mPassiveReference[i+1] - mPassiveReference[i];
	}
	
	// Get the median of the Rx slope list

        Arrays.sort (pSlopes);
                
        if ((numSlopes % 2) == 1)
        {
            // odd - middle element
            slope = pSlopes[numSlopes / 2];
        }
        else
        {
            // even - average of the two middle elements
            slope = (pSlopes[(numSlopes / 2) - 1] +
                        pSlopes[(numSlopes / 2)]) / 2.0f;
        }
	if (slope > 0.0f)
        {
            slope = 0.0f;
        }
	    
        for (int i = 0; i < size; i++)
        {
            zRoxCompensatedRn[i] /= (mPassiveReference[i] - (slope * i));
	}
    }
}
