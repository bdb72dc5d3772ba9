/*
 * Orders cluster-mean values as ascending Doubles; any other element type throws
 * ClassCastException, and NaN compares equal to every value.
 */
package com.velvonex.sds.jazz;

import java.util.Comparator;

public class ClusterMeanComparator implements Comparator
{  
    public int compare (Object item1, Object item2)
    {
        double angle1 = ((Double)item1).doubleValue();
        double angle2 = ((Double)item2).doubleValue();
        // Default return to equality
        int comparisonCode = 0;
        if (angle1 < angle2)
            comparisonCode = -1;
        else
            if (angle1 > angle2)
            comparisonCode = 1;
        
        return comparisonCode;
    }
}
