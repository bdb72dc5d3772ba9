/*
 * Orders ClusterItem objects by ascending angle as cached by setAngle, from -π upward; an angle
 * never computed counts as 0.0, and NaN compares equal to everything.
 */
package com.velvonex.sds.jazz;

import java.util.Comparator;

public class ClusterItemComparator implements Comparator
{  
    public int compare (Object item1, Object item2)
    {
        double angle1 = ((ClusterItem)item1).getAngle();
        double angle2 = ((ClusterItem)item2).getAngle();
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
