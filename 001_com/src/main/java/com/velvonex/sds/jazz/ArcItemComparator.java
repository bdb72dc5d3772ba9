package com.velvonex.sds.jazz;

import java.util.Comparator;

/**
 * Define how to compare Arc (more precisely, the arc extent) for sorting
 */
class ArcItemComparator implements Comparator
{
	/**
	 * Ascending by extent. A NaN extent compares equal to anything.
	 */
	public int compare(Object item1,Object item2)
	{
		double angle1 = ((Arc)item1).getArcExtent();
		double angle2 = ((Arc)item2).getArcExtent();

		int comparisonCode;
		if (angle1<angle2)
		{
			comparisonCode = -1;
		}
		else if (angle1>angle2)
		{
			comparisonCode = 1;
		}
		else
		{
			comparisonCode = 0;
		}
		return comparisonCode;
	}
}
