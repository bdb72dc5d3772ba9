/*
 * Orders ClusterItem objects by ascending amplitude as cached by setAmplitude, nearest the origin
 * first; an amplitude never computed counts as 0.0, and NaN compares equal to everything.
 */
package com.velvonex.sds.jazz;

import java.util.Comparator;

public class ClusterItemComparatorByAmplitude implements Comparator
{  
    public int compare (Object item1, Object item2)
    {
        double amplitude1 = ((ClusterItem)item1).getAmplitude();
        double amplitude2 = ((ClusterItem)item2).getAmplitude();
        // Default return to equality
        int comparisonCode = 0;
        if (amplitude1 < amplitude2)
            comparisonCode = -1;
        else
            if (amplitude1 > amplitude2)
            comparisonCode = 1;
        
        return comparisonCode;
    }
}
