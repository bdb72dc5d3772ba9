package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ADClassification;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Static routines that bin item angles to find the widest empty arc, seed and iterate cluster
 * means over angle, and assign AD classifications. Many helpers read the first and last list
 * elements as the smallest and largest angle, so lists must be sorted ascending by angle first.
 */
public class ClusterAlgorithm {
		
    //------------------------------------------------------------
    //
    // Convenience routines for sorting.
    //
	public static void sortClusterArrayList(ArrayList theClusterItems)
		{
		Collections.sort(theClusterItems, new ClusterItemComparator() );		
		}
		
	public static void sortClusterArrayListByAmplitude(ArrayList theClusterItems)
		{
		Collections.sort(theClusterItems, new ClusterItemComparatorByAmplitude() );		
		}
		
	public static void sortClusterMeans(ArrayList theClusterMeans)
		{
		Collections.sort(theClusterMeans, new ClusterMeanComparator() );	
		}
	
    //------------------------------------------------------------
    //
    // Routine to get the ClusterItem with the largest angle.
    //
    public static ClusterItem getItemWithLargestAngleInSortedArrayList(ArrayList theClusterItems) {
		ClusterItem largest = null;
		
		// An empty list gives null, so callers that read the angle directly need a non-empty list.
		if ( theClusterItems.size() > 0 )
			largest = (ClusterItem)theClusterItems.get(theClusterItems.size()-1);	
			
		return largest;
		}

    //------------------------------------------------------------
    //
    // Routine to get the ClusterItem with the smallest angle.
    //
    public static ClusterItem getItemWithSmallestAngleInSortedArrayList(ArrayList theClusterItems) {
		ClusterItem smallest = null;
		
		// Index 0 is the smallest angle only when the list is sorted ascending by angle.
		if ( theClusterItems.size() > 0 )
			smallest = (ClusterItem)theClusterItems.get(0);	
			
		return smallest;
		}

    //------------------------------------------------------------
    //
    // Main loop for looking for gaps.  First try with a small number
    // of intervals and iterate if necessary.
    //
	public static Arc findLargestGap(ArrayList theClusterItems)
		{
		// Stays null when no pass finds a gap. The item list must be non-empty, since the bounding
		// angles are dereferenced directly.
		Arc theLargestGap = null;		
		int      kGapIterationLimit = 4;
        int      kInitialIntervalCount = 10;
		ArrayList theGapList = null;
		
		// Starts at 1, so the passes use 10, 20 and 30 bins. Finer bins can expose a narrower
		// empty run when coarse bins show none.
		for(int iteration = 1; iteration < kGapIterationLimit; iteration++)
			{
			// How many bins in the histogram?
			int numberOfBins = kInitialIntervalCount * iteration;
			
			// Find the ClusterItem with the smallest angle
			double smallestAngle = getItemWithSmallestAngleInSortedArrayList(theClusterItems).getAngle();
			
			// Find the ClusterItem with the largest angle
			double largestAngle = getItemWithLargestAngleInSortedArrayList(theClusterItems).getAngle();
			
			// Bound the histogram by the smallest and largest angles
			Arc histogramBoundingArc  = new Arc(smallestAngle, largestAngle);	
			
			// Make the histogram.
			Histogram theHistogram = buildHistogram(theClusterItems, numberOfBins, histogramBoundingArc);
			
			// Find the gaps in the histogram.
			theGapList = findGaps(theHistogram);

			// If there's a gap then we're done
			if ( theGapList.size() > 0 )
				break;
			}
			
		// If there are gaps then get the largest one and return it
		if ( theGapList.size() > 0 )
			{
			Collections.sort(theGapList, new ArcItemComparator() );
			// The last element after sorting is taken as the largest, so the ascending order of
			// ArcItemComparator decides which gap wins.
			theLargestGap = (Arc)theGapList.get(theGapList.size()-1);	
			}	
			
		return theLargestGap;	
		}
 
    //------------------------------------------------------------
    //
    // Build a histogram over the bounding arc
    //   
	public static Histogram buildHistogram(ArrayList theClusterItems, int numberOfBins, Arc histogramBoundingArc) 
		{
		// Find the angular interval for each histogram bin.
		double radiansPerBin = histogramBoundingArc.getArcExtent() / numberOfBins;
			
		// Make a histogram
		Histogram theHistogram = new Histogram(numberOfBins, histogramBoundingArc);
			
		// Fill the histogram
		for(int index = 0; index < theClusterItems.size(); index++)
			{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);

			// The bin index is the offset from the arc start divided by the bin width, truncated.
			// With start 0.2, extent 1.0 and 10 bins, an angle of 0.55 gives 3.5, so bin 3. When
			// all angles are equal the extent is zero, 0/0 is NaN, and NaN casts to 0, so every
			// item lands in bin 0.
			int intervalIndex = (int) ( (theClusterItem.getAngle() - histogramBoundingArc.getArcStart() )  / radiansPerBin);;			
		
			// The largest angle divides out to exactly numberOfBins, one past the last bin, so it
			// is folded into the last bin.
			if ( intervalIndex == numberOfBins ) intervalIndex--;
			
			theHistogram.bumpBin(intervalIndex);
			}
			
		return theHistogram;			
		}
					
    //------------------------------------------------------------
    //
    // Look through the histogram for bins with zero counts.  Structure
    // the zero count regions into Arcs.
    //		
	public static ArrayList findGaps(Histogram theHistogram)
		{
		ArrayList theArrayList = new ArrayList();
			
		int firstBin = -1;
		int lastBin  = -1;
        boolean dataFound = false;
			
		// Iterate through the bins looking for gaps.
		while ( theHistogram.hasNext() )
			{
			int nextBinCount = theHistogram.next();
			
            if(nextBinCount != 0) {
			    dataFound = true;
            }

			// Zero bins are collected only after a non-empty bin has been seen, so leading empty
			// bins never form a gap. A run is closed only by a following non-empty bin. With
			// bounds taken from the smallest and largest angles, the last bin holds the largest
			// item, so no run is left open.
			if( nextBinCount == 0 && dataFound)
				{
				if ( firstBin == -1 )
					firstBin = theHistogram.getCounter();
				lastBin = theHistogram.getCounter();
				}
			else if (firstBin != -1)
				{
                double arcOffset = theHistogram.getBoundingArc().getArcStart();
			
				// The arc spans bin widths firstBin-1 through lastBin. With 0.1 radians per bin,
				// firstBin 4 and lastBin 6, it covers 0.3 to 0.6 past the bounding start.
				double arcStart = theHistogram.getRadiansPerBin() * (firstBin - 1);
				double arcEnd   = theHistogram.getRadiansPerBin() * (lastBin);
                
                Arc theArc = new Arc( arcStart + arcOffset, arcEnd + arcOffset);
				theArrayList.add(theArc);

				// Reset so the next zero run starts a new arc.
				firstBin = lastBin = -1;
				}
			}
		return theArrayList;
		}
	
    //------------------------------------------------------------
    //
    // Get the arc between the smallest angle and the smallest angle
    // in the larger gap
    //
	public static Arc getInArc1(ArrayList theClusterItems, Arc theLargestGap)
		{
		double smallestAngleInGap = theLargestGap.getArcStart();
		
		// The gap start is matched to the closest item at or below it, so the lower arc ends on a
		// real item angle rather than a bin edge.
		ClusterItem theLastClusterItemBeforeGap = getClosestClusterItemLessThanOrEqualToAngle(theClusterItems, smallestAngleInGap);
		double theLastClusterItemBeforeGapAngle = theLastClusterItemBeforeGap.getAngle();
		
		double smallestAngle = getItemWithSmallestAngleInSortedArrayList(theClusterItems).getAngle();
		
		return new Arc(smallestAngle, theLastClusterItemBeforeGapAngle);
		}
	
    //------------------------------------------------------------
    //
    // Get the arc between the largest angle and the largest angle
    // in the larger gap
    //
	public static Arc getInArc2(ArrayList theClusterItems, Arc theLargestGap)
		{
		double largestAngle = getItemWithLargestAngleInSortedArrayList(theClusterItems).getAngle();

		double largestAngleInGap = theLargestGap.getArcEnd();
		// Likewise, the upper arc starts on the first item at or above the gap end.
		ClusterItem theFirstClusterItemAfterGap = getClosestClusterItemGreaterThanOrEqualToAngle(theClusterItems, largestAngleInGap);
		double theFirstClusterItemAfterGapAngle = theFirstClusterItemAfterGap.getAngle();
		
		return new Arc(theFirstClusterItemAfterGapAngle, largestAngle);
		}

    //------------------------------------------------------------
    //
    // Return the first item from the list whose angle is equal to
    // or greater than theAngle, or the last item if there is none.
    //
	public static ClusterItem getClusterItemFromAngle(ArrayList theClusterItems, double theAngle)
		{
		ClusterItem targetClusterItem = null;
				
		double lastDifference = 0.0;
		
		for(int index = 0; index < theClusterItems.size(); index++)
			{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
			double clusterItemAngle = theClusterItem.getAngle();
			// The test parses as (theAngle >= clusterItemAngle) == false, so it matches the first
			// item whose angle is equal to or strictly above theAngle; a NaN angle also matches.
			if ( clusterItemAngle == theAngle || theAngle >= clusterItemAngle == false )
				{
				targetClusterItem = theClusterItem;
				break;
			 	}
			}
			
		// Falls back to the last item when every angle is below theAngle; an empty list gives
		// null.
		if ( targetClusterItem == null )
			targetClusterItem = getItemWithLargestAngleInSortedArrayList(theClusterItems);	

		return targetClusterItem;	
		}
		
     //------------------------------------------------------------
    //
    // Return the next ClusterItem with an angle greater than or equal
    // to theAngle.
    //
	public static ClusterItem getClosestClusterItemGreaterThanOrEqualToAngle(ArrayList theClusterItems, double theAngle)
		{
		ClusterItem theClusterItem = null;
		
		for(int index = 0; index < theClusterItems.size(); index++)
			{
				
			theClusterItem = (ClusterItem)theClusterItems.get(index);
			double clusterItemAngle = theClusterItem.getAngle();
			// If no item qualifies, the loop leaves the last item in theClusterItem. The fallback
			// below is therefore reached only for an empty list, where it also yields null.
			if ( clusterItemAngle > theAngle || clusterItemAngle == theAngle ) break;
			}
			
		if ( theClusterItem == null )
			theClusterItem = getItemWithLargestAngleInSortedArrayList(theClusterItems);	

		return theClusterItem;
		}

     //------------------------------------------------------------
    //
    // Return the next ClusterItem with an angle less than or equal
    // to theAngle.
    //
	public static ClusterItem getClosestClusterItemLessThanOrEqualToAngle(ArrayList theClusterItems, double theAngle)
		{
		ClusterItem theClusterItem = null;
		ClusterItem lastClusterItem = null;
		
		for(int index = 0; index < theClusterItems.size(); index++)
			{	
			lastClusterItem = theClusterItem;
			theClusterItem = (ClusterItem)theClusterItems.get(index);
			double clusterItemAngle = theClusterItem.getAngle();
			// Stops at the first item above theAngle and returns the item before it. If the first
			// item already exceeds theAngle, the fallback returns the smallest item, even though
			// it lies above theAngle.
			if ( clusterItemAngle > theAngle ) break;
			}	
			
		if ( lastClusterItem == null )
			lastClusterItem = getItemWithSmallestAngleInSortedArrayList(theClusterItems);
			
		return lastClusterItem;	
		}
		
    //------------------------------------------------------------
    //
    // Seed the cluster means based upon the gap location.
    //
    public static ArrayList seedInitialMeansFromGap(JakeClusterInfo theClusterInfo, ArrayList theClusterItems, Arc theLargestGap, JazzPlotPoint theOffset)
		{
		ArrayList theClusterMeans = new ArrayList();

        // Find the region below the gap.
		Arc bottomArc = getInArc1(theClusterItems, theLargestGap);
			
		// And the region above the gap.
		Arc topArc = getInArc2(theClusterItems, theLargestGap);	
				
        // Seed the means with the arc boundaries.
		double angle1 = bottomArc.getArcStart();
		// The four seeds are, in order, the item angles at the start and end of the lower arc and
		// at the start and end of the upper arc.
		ClusterItem item1 = getClusterItemFromAngle(theClusterItems, angle1);
        double mean1 = item1.getAngle();
		theClusterMeans.add(new Double(mean1));
		
		double angle2 = bottomArc.getArcEnd();
		ClusterItem item2 = getClusterItemFromAngle(theClusterItems, angle2);
        double mean2 = item2.getAngle();
		theClusterMeans.add(new Double(mean2));
		
		double angle3 = topArc.getArcStart();
		ClusterItem item3 = getClusterItemFromAngle(theClusterItems, angle3);
        double mean3 = item3.getAngle();
		theClusterMeans.add(new Double(mean3));
		
		double angle4 = topArc.getArcEnd();
		ClusterItem item4 = getClusterItemFromAngle(theClusterItems, angle4);
        double mean4 = item4.getAngle();
		theClusterMeans.add(new Double(mean4));
				
		return theClusterMeans;
		}
		
    //------------------------------------------------------------
    //
    // Run one iteration of the K-Means algorithm.
    //
	public static ArrayList nextMeans(JakeClusterInfo theClusterInfo, ArrayList theClusterItems, JazzPlotPoint theOffset, JazzPlotPoint theDataExtent)
		{			
		// Run through the cluster items and make cluster assignments based on distance to the cluster means.
		for(int itemIndex = 0; itemIndex < theClusterItems.size(); itemIndex++)
			{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);
			int theClosestMeanIndex = theClusterItem.getIndexOfClosestMean();
			// Cluster assignments are numbered from 1.
			theClusterItem.setClusterAssignment(theClosestMeanIndex+1);
			}
			
	    // Run through the cluster items again and sum the ones with the same classification
	    // and get the cluster pop size in each cluster. Clusters are assigned 1, 2, 3, and 4.
		double sum0 = 0.0;
		double sum1 = 0.0;
		double sum2 = 0.0;
		double sum3 = 0.0;
		int count0 = 0;
		int count1 = 0;
		int count2 = 0;
		int count3 = 0;
		
		for(int itemIndex = 0; itemIndex < theClusterItems.size(); itemIndex++)
			{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);
			int theClusterMeanIndex = theClusterItem.getClusterAssignment();		
			// Converts back to a zero-based index. Assignments outside 1 to 4 fall through the
			// switch and add to no sum.
			switch ( --theClusterMeanIndex )
				{
				case 0:
					sum0 += theClusterItem.getAngle();
					count0++;
					break;
				
				case 1:	
					sum1 += theClusterItem.getAngle();
					count1++;
					break;	
					
				case 2:	
					sum2 += theClusterItem.getAngle();
					count2++;
					break;	
					
				case 3:	
					sum3 += theClusterItem.getAngle();
					count3++;
					break;						
				}		
			}
		
        // Set the new mean to the average.
		ArrayList theNewClusterMeans = new ArrayList();
		
		double mean0;
		// An empty cluster keeps its previous mean instead of dividing zero by zero.
		if ( count0 == 0 )
			mean0 = theClusterInfo.getClusterMeanAngle(0);
		else 
			mean0 = sum0 /count0;
	
        // Add the new means to a new set
		theNewClusterMeans.add(new Double(mean0));

		double mean1;
		if ( count1 == 0 )
			mean1 = theClusterInfo.getClusterMeanAngle(1);
		else 
			mean1 = sum1 /count1;
			
        // Add the new means to a new set
		theNewClusterMeans.add(new Double(mean1));
		
		double mean2;		
		if ( count2 == 0 )
			mean2 = theClusterInfo.getClusterMeanAngle(2);
		else 
			mean2 = sum2 /count2;
			
        // Add the new means to a new set
		theNewClusterMeans.add(new Double(mean2));		
		
		// The fourth mean is added only for four or more clusters, so the result holds three or
		// four means in index order.
		if ( theClusterInfo.getNumberOfClusters() >= 4 )
			{
			double mean3;		
			if ( count3 == 0 )
				mean3 = theClusterInfo.getClusterMeanAngle(3);
			else 
				mean3 = sum3 /count3;
			
            // Add the new means to a new set
			theNewClusterMeans.add(new Double(mean3));		
			}
			
        for(int index = 0; index < theClusterInfo.getNumberOfClusters(); index++)
            {
            double theAngle    = ((Double)theNewClusterMeans.get(index)).doubleValue();
            double theDegrees = theAngle * 360.0 / (Math.PI * 2.0);
            }
			
        // return the new set of means.
		return theNewClusterMeans;
		}
		
    //------------------------------------------------------------
    //
    // Given a Jazz classification, assign Allele Diff classifications.  Farthest
    // out is AA = 0, middle is AB = 1, inner is BB = 2.
    //
	public static void doADClassification(ArrayList theClusterItems)
		{
		for(int index = 0; index < theClusterItems.size(); index++)
			{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);	
			// Assignments 0, 1 and 2 map to AD classifications 1, 2 and 3; every other value gets
			// 0.
			switch ( theClusterItem.getClusterAssignment() )
				{
				case 0 : // Major AA
					theClusterItem.setADClassification(ADClassification.cXX); // 1 is major aa
					break;
								
				case 1 : // Major AB
					theClusterItem.setADClassification(ADClassification.cXY); // 2 is major ab
					break;				
				
				case 2 : // Major BB
					theClusterItem.setADClassification(ADClassification.cYY); // 3 is major bb
					break;	
					
				default :
					theClusterItem.setADClassification(ADClassification.cUNDETERMINED);	// 0 is NoCall				
				}				
			}
		}
	
    //------------------------------------------------------------
    //
    // Assume homozygous values fall below a line set by the threshold
    // for homodye determination.
    //
    public static void classifyClusterItems(ClusterInfo theClusterInfo) {
        
        for(int index=0; index < theClusterInfo.getClusterItems().size(); index++) {
            
            ClusterItem theClusterItem = (ClusterItem)theClusterInfo.getClusterItems().get(index);

            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();

            float xOrigin = theClusterInfo.getOffset().x;
            float yOrigin = theClusterInfo.getOffset().y;
        
            // Each threshold acts as a slope through the offset, and the boundary x at the point's
            // height is (y - yOrigin) / threshold + xOrigin. With offset (0,0), threshold 2 and y
            // 10, the boundary is x 5, so x 4 falls left of it. A threshold of zero passes the >=
            // 0 test and gives an infinite or NaN boundary in float.
            float homoDye2ThresholdX = (theJazzPlotPoint.y - yOrigin)/(float)theClusterInfo.getHomoDye2Threshold() + xOrigin;
            float homoDye1ThresholdX = (theJazzPlotPoint.y - yOrigin)/(float)theClusterInfo.getHomoDye1Threshold() + xOrigin;
    
            // One allele homozygous
            if(theClusterInfo.getHomoDye2Threshold() >= 0 && theJazzPlotPoint.x < homoDye2ThresholdX) {
                theClusterItem.setADClassification(ADClassification.cYY);                                
            }
            // One allele homozygous
            else if(theClusterInfo.getHomoDye1Threshold() >= 0 && theJazzPlotPoint.x > homoDye1ThresholdX) {
                theClusterItem.setADClassification(ADClassification.cXX);                                
            }
            // Assume heterozygous
             else {
                theClusterItem.setADClassification(ADClassification.cXY);                                
            }
        }
    }
    
    //-----------------------------------------------------------------
    //
    // Run a voting routine to assign a cluster to the majority AD classification.
    //
    public static int vote(int clusterIndex, ArrayList theClusterItems)
        {
        int theClassification = 0;
        
        int sector1=0;
        int sector2=0;
        int sector3=0;

        int    biggest = 0;
        int sector = 0;
        
        for(int index=0; index < theClusterItems.size(); index++)
            {
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);

            // If we're looking at a cluster item with the requested clusterIndex
            if ( theClusterItem.getClusterAssignment() == clusterIndex)
                {
                // Only AD classifications 1 to 3 are counted; any other value is ignored.
                switch (theClusterItem.getADClassification())
                    {
                    case ADClassification.cXX :
                        sector1++;
                        break;
                    case ADClassification.cXY :
                        sector2++;
                        break;
                    case ADClassification.cYY :
                        sector3++;
                        break;                                
                    }
                }
            }
            
        // Strict comparisons give ties to the lower classification. With no matching items every
        // count is zero and the result is 0.
        if ( sector1 > biggest ) { biggest = sector1; sector = 1; }
        if ( sector2 > biggest ) { biggest = sector2; sector = 2; }
        if ( sector3 > biggest ) { biggest = sector3; sector = 3; }
            
        // Passes the winning sector through unchanged, with 0 meaning no vote.
        switch ( sector )
            {
            case 1 :
                theClassification = 1;
                break;
            case 2 :
                theClassification = 2;
                break;
            case 3 :
                theClassification = 3;
                break;
            default:
                theClassification = 0;
            }

        return theClassification;
        }
			
    //------------------------------------------------------------
    //
    // Routine to find incorrect cluster assignments using the original
    // classification method.
    //
	public static void testClusterAssignment(ArrayList theClusterItems) {
        int incorrectItems = 0;
        for(int itemIndex=0; itemIndex < theClusterItems.size(); itemIndex++) {
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);
            
            if ( ! theClusterItem.testClusterAssignment() ) {
                incorrectItems++;
            }
        }       
        
        // error flow
        if(incorrectItems != 0) {
            // Only reports the count; no item is changed.
            System.out.println(incorrectItems + " incorrectly assigned cluster items.");
        System.out.println("");
        }
	}	
	
	
    //------------------------------------------------------------
    //
    // After running classifyClusterItems check to see if any
    // cluster items appear more to be a member of another cluster.
    // An item is moved to the cluster whose mean angle is closest when
    // its distance ratio exceeds 0.666 and its angle to that mean is
    // less than a third of its angle to the original mean.
    //
	public static int postClassificationCheck(ClusterInfo theClusterInfo, ArrayList theClusterItems) {
        int itemsChanged=0;
        
        for(int clusterItemIndex=0; clusterItemIndex < theClusterItems.size(); clusterItemIndex++) {
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(clusterItemIndex);
            
            double theClusterItemAngle = theClusterItem.getAngle();
            
            int theOriginalClusterMeanIndex = theClusterItem.getClusterAssignment() - 1;
            Double theOriginalClusterMean =  theClusterInfo.getClusterMean(theOriginalClusterMeanIndex);
            double theOriginalClusterMeanAngle = theOriginalClusterMean.doubleValue();
            
            double theOriginalMeanItemAngle = Math.abs(theOriginalClusterMeanAngle - theClusterItemAngle);
            
            int theClosestMeanAngleIndex = -1;
            double theClosestMeanItemAngle = 0.;

            for(int clusterMeanIndex = 0; clusterMeanIndex < theClusterInfo.getNumberOfClusters(); clusterMeanIndex++) {
                Double theClusterMean = theClusterInfo.getClusterMean(clusterMeanIndex);
                double theClusterMeanAngle = theClusterMean.doubleValue();
                double theMeanItemAngle = Math.abs(theClusterMeanAngle - theClusterItemAngle);
                
                // The first mean seeds the running minimum. Later means replace it only when
                // strictly closer, so ties keep the lower index.
                if(clusterMeanIndex == 0) {
                    theClosestMeanAngleIndex = clusterMeanIndex; 
                    theClosestMeanItemAngle = theMeanItemAngle; 
                }

                else if(theMeanItemAngle < theClosestMeanItemAngle) {
                    theClosestMeanAngleIndex = clusterMeanIndex; 
                    theClosestMeanItemAngle = theMeanItemAngle; 
                }
            }
            
            int theClusterAssignment = theClusterItem.getClusterAssignment() - 1;
            if(theClosestMeanAngleIndex != theClusterAssignment) {
                double theDistanceToClosestMean = theClusterItem.getDistanceToMean(theOriginalClusterMeanIndex);
                double theDistanceToClosestAngle = theClusterItem.getDistanceToMean(theClosestMeanAngleIndex);
                
                // Moves the item only when both hold: its distance ratio exceeds 0.666, and its
                // angle to the closest mean is under a third of its angle to its own mean. With
                // 0.3 radians to its own mean, the closest must be under 0.1. A zero distance to
                // the closest mean makes the ratio infinite, or NaN when both distances are zero,
                // and NaN fails the comparison.
                if( theDistanceToClosestMean/theDistanceToClosestAngle > 0.666 && theClosestMeanItemAngle < theOriginalMeanItemAngle/3.0) {
                    // Mean indices are zero-based here, while assignments are stored numbered from
                    // 1.
                    theClusterItem.setClusterAssignment(theClosestMeanAngleIndex+1);
                    itemsChanged++;
                }
            }
        }
       // The count of items moved to another cluster.
       return itemsChanged; 
    }
 
    //------------------------------------------------------------
    //
    // Merge the closest cluster means into one.
    //
	public static void mergeClosestMeans(JakeClusterInfo theClusterInfo)
		{
		// Sort the clusters.
		sortClusterMeans(theClusterInfo.getClusterMeans());

		// Means are sorted first so only neighbouring pairs need comparing. For means 0.2, 0.5,
		// 0.55 and 1.1, the pair at index 1 merges to 0.525, leaving 0.2, 0.525 and 1.1.
		int    theClosestPairIndex = -1;
		// Replaced on the first pair; this 90-degree value only stands if the loop never runs.
		double theSmallestDifference = Math.PI / 2.0;  // 90 degrees
		
		// Run through the clusters and find the closest pair.
		for(int index=0; index < theClusterInfo.getNumberOfClusters()-1; index++)
			{
			double theAngle1 = theClusterInfo.getClusterMeanAngle(index);
			double theAngle2 = theClusterInfo.getClusterMeanAngle(index + 1);
			double theDifference = Math.abs(theAngle1 - theAngle2);
			
			if ( index == 0 )
				{
				theClosestPairIndex = 0;
				theSmallestDifference = theDifference;				
				}
			else if ( theDifference < theSmallestDifference )
				{
				theClosestPairIndex = index;
				theSmallestDifference = theDifference;	
				}
			}
		
		// Find the mean of the first closest pair
		double theFirstClusterMean = theClusterInfo.getClusterMeanAngle(theClosestPairIndex);
	
		// Find the mean of the second closest pair
		double theSecondClusterMean = theClusterInfo.getClusterMeanAngle(theClosestPairIndex+1);
		
		// Find the mean angle
		double theNewClusterMean = ( theFirstClusterMean + theSecondClusterMean ) / 2.0;
		
		// Re-set the mean of the first
		theClusterInfo.setClusterMean(theClosestPairIndex, new Double(theNewClusterMean));
		
		// Remove the second
		theClusterInfo.removeClusterMean(theClosestPairIndex+1);
		
		}
		
    //------------------------------------------------------------
    //
    // Before merging the closest means, check to see if the two 
    // closest means contain data that after being rotated 90
    // degrees, contains two distributions. If so, do not merge these
    // means.
    //
	public static boolean checkBimodalityBeforeMergeClosestMeans(JakeClusterInfo theClusterInfo)
		{
		
		ArrayList cluster1 = theClusterInfo.getArrayListByAssign(1);
		
		ArrayList cluster2 = theClusterInfo.getArrayListByAssign(2);
		
		ArrayList cluster3 = theClusterInfo.getArrayListByAssign(3);
		
		ArrayList cluster4 = theClusterInfo.getArrayListByAssign(4);

        boolean cXYHasBimodality = true;
        boolean c34HasBimodality = true;
		
       
		theClusterInfo.turnOnScaling();		
        
		// 0.16 radians is about 9.2 degrees. The difference is taken without abs, so the means
		// must be in ascending order. A pair closer than this is treated as not bimodal without
		// testing. Means 0 to 3 are read, so four means are required.
		if ( theClusterInfo.getClusterMeanAngle(1) - theClusterInfo.getClusterMeanAngle(0) < 0.16 )
			{
			cXYHasBimodality = false;
			}
		else
			{
			// Pools the items assigned 1 and 2 before the test, adding them to the list returned
			// for assignment 1.
			cluster1.addAll(cluster2);
			cXYHasBimodality = JakeClusterAlgorithm.hasBiModality(cluster1, 5.0);   // use 5% cutoff
			}
			
		if ( theClusterInfo.getClusterMeanAngle(3) - theClusterInfo.getClusterMeanAngle(2) < 0.16 )
			{	
			c34HasBimodality = false;
			}
		else 
			{
			cluster3.addAll(cluster4);
			c34HasBimodality = JakeClusterAlgorithm.hasBiModality(cluster3, 5.0);   // use 5% cutoff
		    }
		
		// If XY was clearly bimodal but 34 was not and vice versa return true. (We want to merge 34).
		// If they are both true or both false, then there's no difference between them return false.
		if ( (cXYHasBimodality && c34HasBimodality) || (cXYHasBimodality == false && c34HasBimodality == false) )
			return false;
		else
			return true;
		}
	}
