/*
 * Counts items into a fixed number of equal-width bins that span an Arc, with a built-in cursor
 * for reading the counts back in bin order. Callers choose the bin number themselves and call
 * bumpBin. getRadiansPerBin gives the bin width: an arc from 0 to π/2 with 10 bins yields about
 * 0.157 per bin. To read the counts, call reiterate, then call next while hasNext holds.
 */
package com.velvonex.sds.jazz;

public class Histogram
{
    private int         mNumberOfBins;
    private Arc         mBoundingArc;
    private int         mHistogram[];
    private int         mCounter;
    
    public Histogram (int numberOfBins, Arc boundingArc)
    {
        mNumberOfBins = numberOfBins;
        mBoundingArc = boundingArc;
        mHistogram = new int[numberOfBins];
        mCounter = 0;
    }
    
    protected int getNumberOfBins()
    {
        return mNumberOfBins;
    }
    
    protected Arc getBoundingArc()
    {
        return mBoundingArc;
    }
    
    protected int getCounter()
    {
        return mCounter;
    }
    
    protected double getRadiansPerBin()
    {
        return (mBoundingArc.getArcEnd() - mBoundingArc.getArcStart())/(double)mNumberOfBins;
    }
    
    /**
     * A bin number outside 0 to numberOfBins - 1 throws ArrayIndexOutOfBoundsException.
     */
    protected void bumpBin (int binNumber)
    {
        mHistogram[binNumber]++;
    }
    
    protected int binCount (int binNumber)
    {
        return mHistogram[binNumber];
    }
    
    protected void reiterate()
    {
        mCounter = 0;
    }
    
    protected boolean hasNext()
    {
        if (mCounter < mNumberOfBins)
            return true;
        else
            return false;
    }
    
    /**
     * Returns the count of the bin under the cursor, then advances the cursor; calling past the
     * last bin throws ArrayIndexOutOfBoundsException.
     */
    protected int next()
    {
        mCounter++;
        return mHistogram[mCounter-1];
    }
}
