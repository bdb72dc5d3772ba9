/*
 * Holds the state of one clustering pass: four scalar thresholds, index-aligned per-cluster lists
 * of means and radial and Cartesian standard deviations, the ClusterItem list being clustered, and
 * an offset and extent point. The per-cluster lists use the same cluster index that each
 * ClusterItem stores as its assignment, so getClusterSize counts the items whose assignment equals
 * that index. The two standard-deviation lists start out null and must be supplied through their
 * setters before any per-index add, get, set or remove on them.
 */
package com.velvonex.sds.jazz;

import java.util.ArrayList;

public class ClusterInfo 
{
    private double				mNTCXThreshold;
    private double              mNTCYThreshold;
    private double              mHomoDye1Threshold;
    private double				mHomoDye2Threshold;
    /**
     * getNumberOfClusters reports this list's size, so the entries added here define how many
     * clusters exist. Entries are read back either as Double (getClusterMean, getClusterMeanAngle)
     * or as JazzPlotPoint (getClusterMeanLocation), so a caller must store the type its reader
     * casts to, or a ClassCastException follows.
     */
    private ArrayList           mClusterMeans;
    /**
     * Both standard-deviation lists stay null after either constructor, so every per-index
     * accessor on them throws NullPointerException until a list has been set.
     */
    private ArrayList           mRadialStdDevs;
    private ArrayList           mCartesianStdDevs;
    /**
     * Holds ClusterItem objects; getClusterSize casts every element to ClusterItem.
     */
    private ArrayList           mClusterItems;
    private	JazzPlotPoint		mOffset = null;
    private	JazzPlotPoint		mExtent = null;
    
    public void setNTCXThreshold (double theNTCXThreshold)
    {
        this.mNTCXThreshold = theNTCXThreshold;
    }

    public double getNTCYThreshold ()
    {
        return this.mNTCYThreshold;
    }

    public void setNTCYThreshold (double theNTCYThreshold)
    {
        this.mNTCYThreshold = theNTCYThreshold;
    }

    public double getHomoDye1Threshold ()
    {
        return this.mHomoDye1Threshold;
    }

    public void setHomoDye1Threshold (double theHomoDye1Threshold)
    {
        this.mHomoDye1Threshold = theHomoDye1Threshold;
    }
	
    public double getHomoDye2Threshold ()
    {
        return this.mHomoDye2Threshold;
    }

    public void setHomoDye2Threshold (double theHomoDye2Threshold)
    {
        this.mHomoDye2Threshold = theHomoDye2Threshold;
    }

    public ArrayList getClusterMeans ()
    {
        return this.mClusterMeans;
    }

    public void setClusterMeans (ArrayList theClusterMeans)
    {
        this.mClusterMeans = theClusterMeans;
    }

    public ArrayList getRadialStdDevs ()
    {
        return this.mRadialStdDevs;
    }

    public void setRadialStdDevs (ArrayList theRadialStdDevs)
    {
        this.mRadialStdDevs = theRadialStdDevs;
    }

    public ArrayList getCartesianStdDevs ()
    {
        return this.mCartesianStdDevs;
    }

    public void setCartesianStdDevs (ArrayList theCartesianStdDevs)
    {
        this.mCartesianStdDevs = theCartesianStdDevs;
    }

    public ArrayList getClusterItems ()
    {
        return this.mClusterItems;
    }

    public void setClusterItems (ArrayList theClusterItems)
    {
        this.mClusterItems = theClusterItems;
    }

    public JazzPlotPoint getExtent()
    {
        return this.mExtent;
    }
    
    public void setExtent(JazzPlotPoint theExtent)
    {
        this.mExtent = theExtent;
    }
    
    public JazzPlotPoint getOffset()
    {
        return this.mOffset;
    }
    
    public void setOffset(JazzPlotPoint theOffset)
    {
        this.mOffset = theOffset;
    }
    
    /**
     * Starts with all thresholds at zero, empty mean and item lists, the offset at (0, 0) and a
     * unit extent of (1, 1).
     */
    public ClusterInfo ()
    {
        mNTCXThreshold = 0.0;
        mNTCYThreshold = 0.0;
        mHomoDye1Threshold = 0.0;
        mHomoDye2Threshold = 0.0;
        mClusterMeans = new ArrayList ();
        mRadialStdDevs = null;
        mCartesianStdDevs = null;
        mClusterItems = new ArrayList ();
        mOffset =  new JazzPlotPoint();
        mExtent =  new JazzPlotPoint((float)1.0, (float)1.0);
    }
    
    /**
     * Unlike the no-argument constructor, this leaves both NTC thresholds at Java's default 0.0
     * and sets the extent to (0, 0) rather than (1, 1).
     */
    public ClusterInfo (double theHomoDye1Threshold, double theHomoDye2Threshold)
    {
        this.mHomoDye1Threshold = theHomoDye1Threshold;
        this.mHomoDye2Threshold = theHomoDye2Threshold;
        mClusterMeans = new ArrayList ();
        mRadialStdDevs = null;
        mCartesianStdDevs = null;
        mClusterItems = new ArrayList ();
        mOffset =  new JazzPlotPoint();
        mExtent =  new JazzPlotPoint();
    }
    
    /**
     * Keeps the caller's list by reference, so later changes made through either holder are seen
     * by the other.
     */
    public void initialize (ArrayList theClusterItems)
    {
        mClusterItems = theClusterItems;
    }
    
    public void addClusterMean (JazzPlotPoint theClusterMean)
    {
        mClusterMeans.add (theClusterMean);
    }
    
    /**
     * Removing a mean shifts every later cluster index down by one, so items assigned to a higher
     * index then point at a different cluster.
     */
    public void removeClusterMean (int index)
    {
        mClusterMeans.remove (index);
    }
    
    public Double getClusterMean (int theClusterIndex)
    {
        return (Double)mClusterMeans.get (theClusterIndex);
    }
    
    public void setClusterMean (int theClusterIndex, Object theClusterMean)
    {
        mClusterMeans.set (theClusterIndex, theClusterMean);
    }
    
    public void addRadialStdDev (Double theRadialStdDev)
    {
        mRadialStdDevs.add (theRadialStdDev);
    }
    
    public void removeRadialStdDev (int index)
    {
        mRadialStdDevs.remove (index);
    }
    
    public double getRadialStdDev (int theClusterIndex)
    {
        Double theRadialStdDev = (Double)mRadialStdDevs.get (theClusterIndex);
        return theRadialStdDev.doubleValue ();
    }
    
    public void setRadialStdDev (int theClusterIndex, Double theRadialStdDev)
    {
        mRadialStdDevs.set (theClusterIndex, theRadialStdDev);
    }
    
    public void addCartesianStdDev (Double theCartesianStdDev)
    {
        mCartesianStdDevs.add (theCartesianStdDev);
    }
    
    public void removeCartesianStdDev (int index)
    {
        mCartesianStdDevs.remove (index);
    }
    
    public double getCartesianStdDev (int theClusterIndex)
    {
        Double theCartesianStdDev = (Double)mCartesianStdDevs.get (theClusterIndex);
        return theCartesianStdDev.doubleValue ();
    }
    
    public void setCartesianStdDev (int theClusterIndex, Double theCartesianStdDev)
    {
        mCartesianStdDevs.set (theClusterIndex, theCartesianStdDev);
    }
    
    /**
     * Unboxes the Double stored at the index; a null entry throws NullPointerException.
     */
    public double getClusterMeanAngle (int theClusterIndex)
    {
        double theClusterAngle;

        Double theClusterMean = (Double)mClusterMeans.get (theClusterIndex);
        theClusterAngle = theClusterMean.doubleValue ();
        
        return theClusterAngle;
    }
    
    public JazzPlotPoint getClusterMeanLocation (int theClusterIndex)
    {
        return (JazzPlotPoint)mClusterMeans.get (theClusterIndex);
    }
    
    /**
     * Counts with a linear scan over all items instead of a stored tally, so the result always
     * reflects the current assignments. An index with no assigned items, or one out of range,
     * gives 0.
     */
    public int getClusterSize (int theClusterIndex)
    {
        int theClusterSize = 0;

        for (int index = 0; index < mClusterItems.size (); index++)
        {
            ClusterItem theClusterItem = (ClusterItem)mClusterItems.get (index);
            if (theClusterItem.getClusterAssignment () == theClusterIndex)
                theClusterSize++;
        }
        
        return theClusterSize;
    }
    
    public int getNumberOfClusters ()
    {
        return mClusterMeans.size ();
    }
    
    /**
     * Returns the lower-left corner of the bounding box of the given items' points: the smallest x
     * and the smallest y, taken independently, so they may come from different items. For points
     * (3, 5), (1, 7) and (4, 2) it returns (1, 2), and an empty list returns (0, 0). It reads the
     * argument rather than mClusterItems and does not store the result in mOffset.
     */
    public JazzPlotPoint getClusterOffset (ArrayList theClusterItems)
    {
        boolean uninitialized = true;
        float xOffset = (float)0.0;
        float yOffset = (float)0.0;
        
        for (int index = 0; index < theClusterItems.size (); index++)
        {
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get (index);
            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint ();
            // Seeding from the first point keeps the initial 0.0 out of the minimum, which would
            // otherwise win whenever all coordinates are positive.
            if (uninitialized)
            {
					xOffset = theJazzPlotPoint.getX();
					yOffset = theJazzPlotPoint.getY();
					uninitialized = false;
            }   
            else
            {
                if (theJazzPlotPoint.getX() < xOffset)
                    xOffset = theJazzPlotPoint.getX();
                if (theJazzPlotPoint.getY() < yOffset)
                    yOffset = theJazzPlotPoint.getY();          
            }         
        }
        
        return new JazzPlotPoint (xOffset, yOffset);
    }
}
