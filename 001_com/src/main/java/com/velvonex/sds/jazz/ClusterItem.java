package com.velvonex.sds.jazz;

/**
 * Represents one sample well in the plot: its well index, sample name, x/y intensity point,
 * reference intensity, original classification, confidence, omission flag and the index of its
 * assigned cluster. Angle and amplitude are cached fields, computed from the point relative to the
 * origin and scale factor held by the linked JakeClusterInfo. setAngle and setAmplitude must run
 * once that link and the point are in place, because getAngle, getDistanceToMean and the
 * comparators read only the cached values. getIndexOfClosestMean and testClusterAssignment compare
 * the cached angle with each cluster mean in that JakeClusterInfo.
 */
public class ClusterItem 
{
    //---------------------------
    // ClusterItem Data Structure
    //---------------------------
    private JakeClusterInfo  mClusterInfo;              // JakeClusterInfo reference
    private boolean		mOmitted = false;
    
    private int          mWellIndex;                    // Sample Plate Well Index
    private JazzPlotPoint   mJazzPlotPoint;             // Jazz Plot data structure
    private double			mReferenceIntensity;		// ROX Dye Intensity
    private int             mClusterAssignment;         // Cluster Assignment
    private int             mADClassification;          // Original A/D Classification
    private double			mConfidenceValue;
    
    protected String mSampleName = "";					// Sample name (may be empty!!)   
    
    /**
     * Set by setAngle to a value in radians in (-π, π], from Math.atan2; it stays 0.0 until then.
     */
    private double          angle = 0.0;                // Angle between X-Axis and JazzPlotPoint
    private double          amplitude = 0.0;            // Vector length between Jake Origin and JazzPlotPoint
    //------------------------
    // ClusterItem constructor
    //------------------------
    public ClusterItem ()
    {

    }
    
    /**
     * Starts in cluster 0. The other constructors leave mClusterInfo null, so calcAngle and
     * calcAmplitude throw NullPointerException until setClusterInfo is called.
     */
    public ClusterItem (JakeClusterInfo theClusterInfo, int theWellIndex, JazzPlotPoint theJazzPlotPoint, int theADClassification)
    {
        mClusterInfo = theClusterInfo;
        mWellIndex = theWellIndex;
        mJazzPlotPoint = theJazzPlotPoint;
        mADClassification = theADClassification;
        mClusterAssignment = 0;        
    }
    
    public ClusterItem (int theWellIndex, float PointX, float PointY, int theADClassification)
    {
        mWellIndex = theWellIndex;
        mJazzPlotPoint = new JazzPlotPoint(PointX,PointY);
        mADClassification = theADClassification;
        mClusterAssignment = 0;        
    }
    
    /**
     * mClusterAssignment is not set here, so it starts at Java's default of 0, the same as in the
     * other constructors.
     */
    public ClusterItem (int theWellIndex, JazzPlotPoint theJazzPlotPoint, int theADClassification, 
		String sampleName)
    {
        mWellIndex = theWellIndex;
        mJazzPlotPoint = theJazzPlotPoint;
        mADClassification = theADClassification;
		mSampleName = sampleName;		
    }
    
    public void setOmitted(boolean omitted)
    {
        mOmitted = omitted;
    }
    
    public boolean isOmitted()
    {
        return mOmitted;
    }
    
	public double getConfidenceValue()
	{
		return mConfidenceValue;
	}

	public void setConfidenceValue(double value)
	{
		mConfidenceValue = value;
	}

	
	public double getIntensityX()
	{
		return mJazzPlotPoint.getX();
	}
	
	/**
	 * Writes straight into the JazzPlotPoint, narrowing the value to float, so any other holder of
	 * that point sees the change. The cached angle and amplitude are not recomputed.
	 */
	public void setIntensityX( double intensity )
	{
		mJazzPlotPoint.x = (float)intensity;
	}
	
	public double getIntensityY()
	{
		return mJazzPlotPoint.getY();
	}
	
	public void setIntensityY( double intensity )
	{
		mJazzPlotPoint.y = (float)intensity;
	}
	
	public double getRefIntensity()
	{
		return mReferenceIntensity;
	}
	
	public void setRefIntensity( double intensity )
	{
		mReferenceIntensity = intensity;
	}

	public JakeClusterInfo getClusterInfo()
	{
		return mClusterInfo;
	}
	
	public void setClusterInfo(JakeClusterInfo theClusterInfo)
	{
		mClusterInfo = theClusterInfo;
	}
	
	public int getWellIndex()
	{
		return mWellIndex;
	}
	
	public void setWellIndex(int theWellIndex)
	{
		mWellIndex = theWellIndex;
	}
	
	public String getSampleName()
	{
		return mSampleName;
	}
	
	public void setSampleName( String sampleName )
	{
		mSampleName = sampleName;
	}
	
	public JazzPlotPoint getJazzPlotPoint()
	{
		return mJazzPlotPoint;
	}
	
	public void setJazzPlotPoint(JazzPlotPoint theJazzPlotPoint)
	{
		mJazzPlotPoint = theJazzPlotPoint;
	}
	
    public int getADClassification()
    {
        return mADClassification;
    }
    
    public void setADClassification(int theADClassification)
    {
        mADClassification = theADClassification;
    }

    public int getClusterAssignment()
    {
        return mClusterAssignment;
    }
    
    /**
     * A negative current assignment locks the item: once it is set below zero, later calls leave
     * it unchanged. For example, setting -1 and then 2 leaves -1.
     */
    public void setClusterAssignment(int theClusterAssignment)
    {
        if (this.getClusterAssignment() >= 0)
            mClusterAssignment = theClusterAssignment;
    }    
    
    public double getAngle()
    {
        return angle;
    }
    
    public void setAngle ()
    {
        angle = calcAngle ();
    }
    
    /**
     * Delegates to JazzPlotPoint.getAngle with the origin and scale factor from the linked
     * JakeClusterInfo, so the angle is measured in scaled coordinates.
     */
    public double calcAngle ()
    {
        JazzPlotPoint theScaleFactor = mClusterInfo.getScaleFactor();
        JazzPlotPoint theOrigin = mClusterInfo.getJakeOrigin();
        return mJazzPlotPoint.getAngle(theOrigin, theScaleFactor);
    }
	
    public void setAmplitude ()
    {
		amplitude = calcAmplitude ();
    }
    
    public double getAmplitude()
    {
        return amplitude;
    }
    
    /**
     * Gives the Euclidean length from the origin after dividing each axis by the scale factor; the
     * local name theExtent holds that scale factor.
     */
    public double calcAmplitude ()
    {
        JazzPlotPoint theExtent = mClusterInfo.getScaleFactor();
		JazzPlotPoint theJakeOrigin = mClusterInfo.getJakeOrigin();
        return mJazzPlotPoint.getVector(theJakeOrigin, theExtent);
    }
    
     public double getAngle (JazzPlotPoint theJakeOrigin, JazzPlotPoint theScaleFactor)
    {
        return mJazzPlotPoint.getAngle(theJakeOrigin, theScaleFactor);
    }
     
    /**
     * Uses the angle cached by setAngle, not a fresh calculation: with a mean of 1.2 and a cached
     * angle of 0.9, the distance is 0.3. No wrap-around is applied, so angles near -π and π count
     * as far apart.
     */
    public double getDistanceToMean (int theClusterIndex)
    {
        double theClusterMean = mClusterInfo.getClusterMeanAngle (theClusterIndex);
        double theAngle = getAngle ();
        return Math.abs (theClusterMean - theAngle);
    }
    
    /**
     * Returns -1 when there are no clusters. On equal distances the lower index wins, because only
     * a strictly smaller distance replaces the current best.
     */
    public int getIndexOfClosestMean()
    {
        double theDistance;
        double smallestDistance = -1.0;
        int indexOfClosestMean = -1;
        
        for (int theClusterIndex = 0; theClusterIndex < mClusterInfo.getNumberOfClusters (); theClusterIndex++)
        {
            theDistance = getDistanceToMean (theClusterIndex);
            // Index 0 seeds the best distance, so the -1.0 start value is never compared.
            if (theClusterIndex == 0)
            {
                smallestDistance = theDistance;
                indexOfClosestMean = theClusterIndex;
            }
            else if (theDistance < smallestDistance)
            {
                smallestDistance = theDistance;
                indexOfClosestMean = theClusterIndex;
            }
        }
        return indexOfClosestMean;
    }
    
    /**
     * True when the current assignment equals the index of the closest mean; with no clusters the
     * closest index is -1, so only an assignment of -1 then passes.
     */
    public boolean testClusterAssignment ()
    {
        boolean clusterAssignmentOK = true;
        int theClusterAssignment = getClusterAssignment ();
        int indexOfClosestMean = getIndexOfClosestMean ();
        if (indexOfClosestMean != theClusterAssignment)
            clusterAssignmentOK = false;
        return clusterAssignmentOK;
    } 
}
