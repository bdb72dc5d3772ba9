/*
 * Sorts cluster items into three clusters by angle, flags outliers and writes the result back onto
 * each item as an allele classification and a confidence value. The clusters are split by two
 * inner gaps lying between the three cluster mean angles, and two outer thresholds mark the far
 * edges of the outer clusters. All methods share the item list, the three cluster angles, the four
 * gap values, an origin, a scale factor and a cached pooled deviation, so call order matters.
 * Seeding the angles needs the list sorted with at least three items, and the gaps are built from
 * the angles. Classification reads the gaps, and the outlier filters read the assignments that
 * classification writes. An assignment of 0 means unassigned, 1 to 3 name a cluster, and a
 * negative value marks an outlier whose absolute value is its former cluster.
 */
package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ADClassification;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Cluster state for one plot; every method reads or mutates the single shared item list in place.
 */
public class JakeClusterInfo extends ClusterInfo {
    private ArrayList mClusterItems;
	/**
	 * Outer limit above cluster 3; non-NTC items beyond it are flagged by removeOutsideOutliers.
	 */
	private double mUpperOutsideGap;
	/**
	 * Boundary between clusters 2 and 3: angles at or above it go to cluster 3 and angles below it
	 * go to cluster 2 (unless below mLowerGap).
	 */
	private double mUpperGap;
	/**
	 * Boundary between clusters 1 and 2; an angle equal to it lands in cluster 2 because the test
	 * is strict.
	 */
	private double mLowerGap;
	/**
	 * Outer limit below cluster 1, the mirror of mUpperOutsideGap.
	 */
	private double mLowerOutsideGap;
	/**
	 * Current angle of cluster 1, the lowest cluster; it is seeded from the sorted list and later
	 * replaced by the mean angle of the cluster.
	 */
	private double mClusterAngle1;
	private double mClusterAngle2;
	private double mClusterAngle3;
	private JazzPlotPoint mJakeOrigin;
	/**
	 * Origin subtracted from plot points before measuring distance in averageAmplitude(int).
	 */
	private JazzPlotPoint mAveragePoint;
	private boolean mIsScaled;
	/**
	 * Divisor applied per axis to plot coordinates; (1,1) means unscaled.
	 */
	private JazzPlotPoint mScaleFactor;
	/**
	 * Cached by findPooledStdDev and read by resetGaps, so resetGaps uses whatever value the last
	 * pooled calculation left here.
	 */
	private double mPooledStandardDeviation;
    private int cMaxNTCSearchIterations=2;
	
	public JakeClusterInfo(){
		// The constructor's empty list is replaced by the caller's list in initialize.
		mClusterItems=new ArrayList();
		mUpperOutsideGap=0.0;
		mUpperGap=0.0;
		mLowerGap=0.0;
		mLowerOutsideGap=0.0;
		mClusterAngle1=0.0;
		mClusterAngle2=0.0;
		mClusterAngle3=0.0;
	
		mAveragePoint = new JazzPlotPoint();
		mIsScaled=false;
		mJakeOrigin=new JazzPlotPoint(0.0f, 0.0f);
		mScaleFactor=new JazzPlotPoint(1.0f,1.0f);
		mPooledStandardDeviation=0.0;
	}
	@Override
	public ArrayList getClusterItems(){
		return mClusterItems;
	}

	/* Initialize the JakeClusterInfo object with the ArrayList of JazzClusterItems*/
	@Override
	public void initialize(ArrayList theClusterItems) {

		// The field now refers to the caller's list object, so every later removal and
		// reassignment is visible to the caller through that same list.
		mClusterItems=theClusterItems;
		// Origin and scale are reset so values left from an earlier data set do not carry into
		// distance and scale calculations.
		mJakeOrigin=new JazzPlotPoint(0.0f,0.0f);
		mScaleFactor=new JazzPlotPoint(1.0f,1.0f);

		//initialize the cluster assignments (and also the classifications if they are not NTCs
		for (int i=0; i<mClusterItems.size(); i++){
			// A failure on one item (for example a non-ClusterItem element failing the cast) is
			// printed and the loop moves on, leaving that item untouched.
			try{
				ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
				theClusterItem.setClusterAssignment(0);  //give 0 if not assigned yet to any group
				// NTC items keep their classification so that later filters can still tell them
				// apart; all other items start as undetermined.
				if (theClusterItem.getADClassification()!=ADClassification.cNTC){
			     theClusterItem.setADClassification(ADClassification.cUNDETERMINED);
				}
			}
			catch(Exception e){
			  System.out.println("the exception is"+e.toString());	
			}

		}
	}
	public JazzPlotPoint findTrueOrigin(ArrayList theClusterItems) {

		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;

		// Scans the shared list for the lowest X and the lowest Y independently, so the result
		// need not be an actual data point.
		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.getJazzPlotPoint().getX() < minX) {
				minX = theClusterItem.getJazzPlotPoint().getX();
			}
			if (theClusterItem.getJazzPlotPoint().getY() < minY) {
				minY = theClusterItem.getJazzPlotPoint().getY();
			}
		}

		// An empty list yields a point built from Double.MAX_VALUE narrowed to float.
		return new JazzPlotPoint((float) minX, (float) minY);
	}
	
	public void setJakeOrigin(JazzPlotPoint theNewOrigin){
	 // A null argument is ignored and the previous origin is kept.
	 if (theNewOrigin!=null){mJakeOrigin=theNewOrigin;}
	 }
	public JazzPlotPoint getJakeOrigin(){
	 return mJakeOrigin;}
	

	
	public ArrayList removeNTCs() {
		ArrayList NTCClusterItems = new ArrayList();

		// go through and remove all NTCs from mClusterItems and add them to the returned list
		for (int i = mClusterItems.size()-1; i >=0; i--) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.getADClassification() == ADClassification.cNTC) {
				NTCClusterItems.add(theClusterItem);
				mClusterItems.remove(i);
			}
		}

		return NTCClusterItems;
	}
	
	public ArrayList removeOmits(){
		ArrayList omittedClusterItems = new ArrayList();
		ClusterItem theClusterItem=null;
		
		// Same backward walk as removeNTCs so removals do not skip the next element.
		for (int i = mClusterItems.size()-1; i >=0; i--) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.isOmitted()) {
				omittedClusterItems.add(theClusterItem);
				mClusterItems.remove(i);
			}
		}
		return omittedClusterItems;
	}
	
	public ArrayList amplitudeFilter(){

		ArrayList outliers=new ArrayList();
		double cutOff=0.6;

		// The average covers every item, NTCs included, even though NTCs are never removed below.
		double averageAmplitude=averageAmplitude();
		// Example: an average square-root amplitude of 10 gives a cut-off of 6, so an item with
		// amplitude 30 (square root about 5.48) is moved to outliers.
		averageAmplitude=cutOff*averageAmplitude;
		
		//move through each cluster item (as long as its classification is not 4) and if the square root of the rn amplitude
		//is at most 60% of the average amplitude then move it to outliers
		for(int i=mClusterItems.size()-1; i>=0; i--) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.getADClassification() != ADClassification.cNTC && Math.sqrt(theClusterItem.getAmplitude()) <= averageAmplitude) {
				outliers.add(theClusterItem);
				mClusterItems.remove(i);
			}
		}

		return outliers;
	 }

	public ArrayList amplitudeFilter(int clusterAssignment){
        
		ArrayList outliers=new ArrayList();
		ClusterItem theClusterItem;
		double cutOff=0.6;
		
		// The average here is the mean scaled distance from mJakeOrigin of items in this cluster,
		// not a square-root amplitude.
		double averageAmplitude=averageAmplitude(clusterAssignment);
		averageAmplitude=cutOff*averageAmplitude;
		
		//move through each cluster item and if the rn amplitude
		//is at most 60% of the average amplitude of the cluster that it's been assigned to, then put it in outliers
		for(int i=mClusterItems.size()-1; i>=0; i--){
			theClusterItem=(ClusterItem)mClusterItems.get(i);
			// Matching items stay in the list; only their assignment changes.
			if (theClusterItem.getClusterAssignment() ==clusterAssignment && theClusterItem.getAmplitude() <= averageAmplitude){
					outliers.add(theClusterItem);
					// -4 is not in the range 1..3, so the filters that require an assignment above
					// 0 and the per-cluster counts pass over these items.
					theClusterItem.setClusterAssignment(-4); //doing this to prevent using it later on
			}
		}
		return outliers;
	}
	public JazzPlotPoint calcNTCMean(JazzPlotPoint theExtent){
		
		int theNTCs=0;
		JazzPlotPoint theSum=new JazzPlotPoint();
		JazzPlotPoint theScalarNTCMean=new JazzPlotPoint();
		
		// Only NTC items contribute; the sum and count cover the whole shared list.
		for(int i=0; i<mClusterItems.size(); i++){
			ClusterItem theClusterItem=(ClusterItem)mClusterItems.get(i);
			if (theClusterItem.getADClassification()==ADClassification.cNTC){
				theNTCs++;
				JazzPlotPoint theJazzPlotPoint=theClusterItem.getJazzPlotPoint();
				theSum.x=theSum.x+theJazzPlotPoint.x;
				theSum.y=theSum.y+theJazzPlotPoint.y;
				
			}
		}
		// With no NTCs the mean stays a freshly constructed point, avoiding a division by zero.
		if(theNTCs>0){
			theScalarNTCMean.x=theSum.x/theNTCs;
			theScalarNTCMean.y=theSum.y/theNTCs;
		}
		
		return theScalarNTCMean;
	}
	public void turnOnScaling(){
		
		// calcScaleFactor may already have written mScaleFactor itself; this line stores its
		// returned value either way.
		JazzPlotPoint theScaleFactor=calcScaleFactor();
		mScaleFactor=theScaleFactor;
	}
	
	public void turnOffScaling(){
		
		// Restores identity scaling so averageAmplitude(int) measures unscaled distances.
		mScaleFactor=new JazzPlotPoint(1.0f,1.0f);
	}
	public void setInitialGaps(){
		//does nothing
	}


    /**
     * Needs the list sorted by angle with at least three items, since both helpers index the first
     * and last three elements.
     */
    public void setInitialClusterAngle(){
	mClusterAngle1=findMinJakeAngle();
	mClusterAngle3=findMaxJakeAngle();
	// Example: seeds of 10 and 80 place cluster 2 at 45 until real assignments exist.
	mClusterAngle2=(mClusterAngle1+mClusterAngle3)/2;
}

	/* Reset the values of the two gaps that determine the cluster assignments */
	public void resetGaps() {
		
		// Both inner gaps are midpoints of neighbouring cluster angles, so the cluster angles must
		// be current before this runs.
		mUpperGap = findUpperGap();   
		mLowerGap = findLowerGap();	
		// The outer limits mirror the spacing past each end cluster and widen it by three pooled
		// deviations. Example: angles 10, 45 and 80 with a pooled deviation of 2 give gaps 27.5
		// and 62.5, a lower limit of 10-35-6 = -31 and an upper limit of 80+35+6 = 121.
		mLowerOutsideGap=mClusterAngle1-(mClusterAngle2-mClusterAngle1)-3*mPooledStandardDeviation;
		mUpperOutsideGap=mClusterAngle3+(mClusterAngle3-mClusterAngle2)+3*mPooledStandardDeviation;
		
		
}

/* This method returns the average of the square roots of the amplitudes of all the RnPoints. 
 * This is used to determine which points are outliers. */
public double averageAmplitude(){

	double amplitudes=0.0;
	ClusterItem theClusterItem=null;
	double amplitude=0.0;
	
	// Averages the square root of every item's amplitude; an empty list gives 0.0/0, which is NaN.
	for (int i = 0; i < mClusterItems.size(); i++) {
		theClusterItem = (ClusterItem) mClusterItems.get(i);

		amplitude=Math.sqrt(theClusterItem.getAmplitude());
		amplitudes = amplitudes + amplitude;
	}

    //return a single average amplitude taken across all clusters
	return amplitudes/mClusterItems.size();
	}
	
	public double averageAmplitude(int theClusterAssignment){

		double amplitudes=0.0;
		ClusterItem theClusterItem=null;
		double amplitude=0.0;
		int counter=0;
		for(int i=0; i<mClusterItems.size(); i++){
			theClusterItem=(ClusterItem)mClusterItems.get(i);
			if(theClusterItem.getClusterAssignment()==theClusterAssignment){
				counter++;
				JazzPlotPoint theJazzPlotPoint=theClusterItem.getJazzPlotPoint();
		        // Distance is taken in scaled coordinates. Example: point (4,7), origin (1,1) and
		        // scale (1,2) give x = 3 and y = 3, so the distance is about 4.24.
		        double x=(theJazzPlotPoint.x - mJakeOrigin.x)/mScaleFactor.x;
		        double y=(theJazzPlotPoint.y - mJakeOrigin.y)/mScaleFactor.y;
		        amplitude=Math.sqrt(x*x + y*y);
		        amplitudes=amplitudes+amplitude;
				
		     }
		}
		//return zero if no cluster items in this cluster yet...
		if (counter==0){
		return 0.0;}
		else{
		return amplitudes/counter;}
}


	/* Set each of the three cluster angles */
	public void setClusterAngles(){

      // Each angle becomes the mean of its current members; an empty cluster keeps its previous
      // angle.
      mClusterAngle1=getClusterAngle(1);
	   mClusterAngle2=getClusterAngle(2);
	   mClusterAngle3=getClusterAngle(3);
	}
	
	public double getClusterAngle(int theGenotype) {

		double theSum=0.0;
		double clusterSize=0.0;
		double theClusterAngle=0.0;

		// NTC items with a matching assignment are counted here, unlike in findClusterDeviation
		// and getArrayListByAssign.
		for(int itemIndex=0; itemIndex<mClusterItems.size(); itemIndex++) {
				ClusterItem theClusterItem = (ClusterItem)mClusterItems.get(itemIndex);
				int theClusterAssignment = theClusterItem.getClusterAssignment();
				if (theGenotype == theClusterAssignment) {
					double theAngle = theClusterItem.getAngle();
					theSum = theSum + theAngle;
					clusterSize = clusterSize + 1.0;
				}
		}

		//if the particular cluster size is zero then the angle for that cluster is the currently stored angle
	
		if(clusterSize==0.0){
			// A genotype outside 1..3 with no members falls through the switch and returns 0.0.
			switch(theGenotype){
				case 1: theClusterAngle=mClusterAngle1;
							break;
				case 2: theClusterAngle=mClusterAngle2;
				        break;
				case 3: theClusterAngle=mClusterAngle3;
						break;
			}
		}
		else{theClusterAngle=theSum/clusterSize;}
		return theClusterAngle;
	}

	
	public void removeOutsideOutliers() {
		
		ClusterItem theClusterItem=null;
		
		for (int i=0; i<mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			double theAngle = theClusterItem.getAngle();
			// Only items assigned to a cluster (above 0) can be flagged, so unassigned items and
			// items flagged earlier stay as they are.
			if (theClusterAssignment > 0 && theClusterItem.getADClassification() != ADClassification.cNTC
					&& (theAngle > mUpperOutsideGap || theAngle < mLowerOutsideGap)) {
				// Negating keeps the original cluster recoverable as its absolute value. Only
				// positive, non-NTC assignments are flipped.
				theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
			}
		}
	}

	private double getClosestGap(double theAngle){
		
		// Checks upper-outside, upper, lower, then lower-outside; a tie keeps the earlier gap
		// because each test uses a strict less-than.
		double theClosestGap=mUpperOutsideGap;
		double theDistanceToClosestGap=Math.abs(mUpperOutsideGap-theAngle);
		double theTestDistanceToGap=Math.abs(mUpperGap-theAngle);
		
		if(theTestDistanceToGap<theDistanceToClosestGap) {
			theDistanceToClosestGap=theTestDistanceToGap;
			theClosestGap=mUpperGap;
		}
		theTestDistanceToGap=Math.abs(mLowerGap-theAngle);
		if(theTestDistanceToGap<theDistanceToClosestGap) {
			theDistanceToClosestGap=theTestDistanceToGap;
			theClosestGap=mLowerGap;
		}
		theTestDistanceToGap=Math.abs(mLowerOutsideGap-theAngle);
		if(theTestDistanceToGap<theDistanceToClosestGap) {
			theDistanceToClosestGap=theTestDistanceToGap;
			theClosestGap=mLowerOutsideGap;
		}

		return theClosestGap;  
	}

	public void removeOutliers(double tValueForGap, double tValueForMean) {
		
		// Also refreshes the cached mPooledStandardDeviation as a side effect.
		double thePooledStdDev=findPooledStdDev();
		double angularToleranceForGap=tValueForGap*thePooledStdDev;
		double angularToleranceForMean=0.0;
		ClusterItem theClusterItem=null;
		double theClusterMeanAngle=0.0;
		
		// Deviations and means are taken once before the loop, so negating items inside the loop
		// does not change the reference values for later items.
		double clusterDeviation1=findClusterDeviation(1);
		double clusterDeviation2=findClusterDeviation(2);
		double clusterDeviation3=findClusterDeviation(3);
		
		double theClusterMeanAngle1=getClusterAngle(1);
		double theClusterMeanAngle2=getClusterAngle(2);
		double theClusterMeanAngle3=getClusterAngle(3);
		
		for (int i=0; i<mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.getADClassification() !=ADClassification.cNTC){
				int theClusterAssignment = theClusterItem.getClusterAssignment();
				if(theClusterAssignment>0){
					double theAngle=theClusterItem.getAngle();
					
					//do the check for distance relative to gap
					double theClosestGap=getClosestGap(theAngle);
					
					//do the check for distance relative to cluster mean
					if(theClusterAssignment==1){
						angularToleranceForMean=tValueForMean*clusterDeviation1;
						theClusterMeanAngle=theClusterMeanAngle1;
					}
					else if(theClusterAssignment==2){
						angularToleranceForMean=tValueForMean*clusterDeviation2;
						theClusterMeanAngle=theClusterMeanAngle2;
					}
					else {
						angularToleranceForMean=tValueForMean*clusterDeviation3;
						theClusterMeanAngle=theClusterMeanAngle3;
					}
					
					if(Math.abs(theClosestGap-theAngle)<angularToleranceForGap && Math.abs(theClusterMeanAngle-theAngle)>angularToleranceForMean){
							theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
					}
				 }
				}
			}

		}
	public void removeOutliersFromGap(double tValue) {
		
		double thePooledStdDev=findPooledStdDev();
		double angularTolerance=tValue*thePooledStdDev;
		ClusterItem theClusterItem=null;
		
		
		for (int i=0; i<mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			double theAngle=theClusterItem.getAngle();
			double theClosestGap=getClosestGap(theAngle);
			if (theClusterItem.getADClassification() !=ADClassification.cNTC){
				// Flags any assigned non-NTC item whose angle lies within tValue pooled deviations
				// of the nearest of the four gaps. Example: pooled deviation 2 and tValue 1.5 give
				// a tolerance of 3, so an angle of 60 against a gap at 62.5 is flagged.
				if(theClusterAssignment>0 && Math.abs(theClosestGap-theAngle)<angularTolerance){
					theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
				}
			}
		}
	}
	public void removeOutliersFromMedianGap(double tValue){
		
		double medianAngle1=getMedianAngle(1);
		double medianAngle2=getMedianAngle(2);
		double medianAngle3=getMedianAngle(3);
		
		// These assignments permanently replace the inner gaps, so later classification uses the
		// median-based gaps.
		mUpperGap=(medianAngle2+medianAngle3)/2;
		mLowerGap=(medianAngle2+medianAngle1)/2;
		// Each cluster must be non-empty, or getMedianAngle indexes position -1 and throws.
		removeOutliersFromGap(tValue);
	}
	
	public double getMedianAngle(int theClusterAssignment){
		
		// Returns the middle element(s) in list order, which is a true median only if the list is
		// ordered by angle.
		ArrayList cluster=getArrayListByAssign(theClusterAssignment);
		int size=cluster.size();
		// For an odd size both indices point at the same element; for an even size they point at
		// the two middle elements. Example: size 5 gives 3 and 3, and size 4 gives 2 and 3
		// (one-based).
		int index1=(int)Math.floor((size+1)/2.0);
		int index2=(int)Math.ceil((size+1)/2.0);
		ClusterItem clusterItem1=(ClusterItem)cluster.get(index1-1);
		ClusterItem clusterItem2=(ClusterItem)cluster.get(index2-1);
		double medianAngle1=clusterItem1.getAngle();
		double medianAngle2=clusterItem2.getAngle();
		return (medianAngle1+medianAngle2)/2;
	}
	
	
	public void removeOutliersFromMean(double tValue) {
		
		double thePooledStdDev=findPooledStdDev();
		double angularTolerance=tValue*thePooledStdDev;
		ClusterItem theClusterItem=null;
		double theClusterMeanAngle=0.0;
		
		double clusterDeviation1=findClusterDeviation(1);
		double clusterDeviation2=findClusterDeviation(2);
		double clusterDeviation3=findClusterDeviation(3);
		
		double theClusterMeanAngle1=getClusterAngle(1);
		double theClusterMeanAngle2=getClusterAngle(2);
		double theClusterMeanAngle3=getClusterAngle(3);
		
		for (int i=0; i<mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			double theAngle=theClusterItem.getAngle();
			
			// The mean is chosen before the NTC and assignment checks; non-positive assignments
			// pick cluster 3's mean but are never flagged.
			if(theClusterAssignment==1)
				theClusterMeanAngle=theClusterMeanAngle1;
			else if(theClusterAssignment==2)
				theClusterMeanAngle=theClusterMeanAngle2;
			else
				theClusterMeanAngle=theClusterMeanAngle3;
			
			if (theClusterItem.getADClassification() !=ADClassification.cNTC){
				// The tolerance is tValue times the pooled deviation, the same for every cluster.
				if(theClusterAssignment>0 && Math.abs(theClusterMeanAngle- theAngle)>angularTolerance){
					theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
				}
			}
		}
	}
	
	public void removeOutliersFromMedian(double tValue){
		
		double thePooledStdDev=findPooledStdDev();
		double angularTolerance=tValue*thePooledStdDev;
		
		ClusterItem theClusterItem=null;
		
		double clusterDeviation1=findClusterDeviation(1);
		double clusterDeviation2=findClusterDeviation(2);
		double clusterDeviation3=findClusterDeviation(3);
		
		for (int i=0; i <mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			// Only assigned items are measured, which also keeps getMedianAngle from being asked
			// for an unassigned cluster.
			if (theClusterAssignment > 0){
				double theAngle = theClusterItem.getAngle();
				// The median is recomputed for each item, after earlier items in this pass may
				// already have been negated out of the cluster, so the outcome can depend on list
				// order.
				double theClusterMeanAngle = getMedianAngle(theClusterAssignment);
				if (theClusterItem.getADClassification()!=ADClassification.cNTC){
					// The per-cluster tolerance overrides the pooled one set before the loop.
					if(theClusterAssignment==1){
						angularTolerance=tValue*clusterDeviation1;
					}
					else if (theClusterAssignment==2){
						angularTolerance=tValue*clusterDeviation2;
					}
					else{
						angularTolerance=tValue*clusterDeviation3;
					}
					if(theClusterAssignment>0 && Math.abs(theClusterMeanAngle-theAngle)>angularTolerance){
						theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
					}
				}
			 }
		}
	}

	public void removeOutliersUsingDiscriminantAnalysis(double confidenceValue) {
		
		double angularTolerance=0.0;
		
		double clusterDeviation1=findClusterDeviation(1);
		double clusterDeviation2=findClusterDeviation(2);
		double clusterDeviation3=findClusterDeviation(3);
		
		double theClusterMeanAngle1=getClusterAngle(1);
		double theClusterMeanAngle2=getClusterAngle(2);
		double theClusterMeanAngle3=getClusterAngle(3);
		ClusterItem theClusterItem=null;
		
		for (int i=0; i <mClusterItems.size(); i++)
		{
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			double theAngle = theClusterItem.getAngle();
			if (theClusterItem.getADClassification()!=ADClassification.cNTC){
				// getTrailArea turns each angular distance, in units of a deviation, into an area
				// used below as a relative weight for that cluster.
				double tValue1=Math.abs(theAngle-theClusterMeanAngle1)/clusterDeviation1;
				//need to get the area under the student t   distribution...
				double area1=JakeClusterAlgorithm.getTrailArea(tValue1);
				
				double tValue2=Math.abs(theAngle-theClusterMeanAngle2)/clusterDeviation1;  //use the cluster1 deviation for all t-values
				double area2=JakeClusterAlgorithm.getTrailArea(tValue2);
				
				double tValue3=Math.abs(theAngle-theClusterMeanAngle3)/clusterDeviation1;  //use clusterDeviation1 for all tValues
				double area3=JakeClusterAlgorithm.getTrailArea(tValue3);
				
				if(theClusterAssignment==1){
					// An item is flagged when its own cluster's share against either other cluster
					// falls below confidenceValue. Example: area1 0.4 and area2 0.1 give 0.8,
					// which is flagged at a confidence of 0.9.
					if(area1/(area1+area2)<confidenceValue || area1/(area1+area3)<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
					}
				}
				else if(theClusterAssignment==2){
					if(area2/(area1+area2)<confidenceValue || area2/(area2+area3)<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
					}
				}
				else if(theClusterAssignment==3){
					if(area3/(area3+area2)<confidenceValue || area3/(area1+area3)<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment); //outlier
					}
				}
				
			}
		}
	}
	public double clusterOutlierPercentage(int theClusterID){
		
		ClusterItem theClusterItem;
		int clusterItemCount=0;
		int clusterItemOutlierCount=0;
		
		for (int i=0; i<mClusterItems.size(); i++) {
			     theClusterItem = (ClusterItem) mClusterItems.get(i);
			     int theClusterAssignment = theClusterItem.getClusterAssignment();
			     // Counts current members and items flagged from the same cluster by their negated
			     // assignment.
			     if(theClusterAssignment==theClusterID){
				    clusterItemCount++;
			     }
			     if(theClusterAssignment==-theClusterID){
				    clusterItemOutlierCount++;
			     }
		 }
		// Example: 8 members and 2 flagged give 0.2; with neither present, 0.0/0 gives NaN.
		return (double)clusterItemOutlierCount/(clusterItemCount+clusterItemOutlierCount);
	 }
	public void classifyClusterItems(boolean filterOutNoCalls)  {
			
		ClusterItem theClusterItem=null;
		
		for (int i=0; i<mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			// With the filter on, only unassigned items (0) are skipped; negative outliers are
			// reclassified like any other item.
			if (theClusterItem.getClusterAssignment() != 0 || !(filterOutNoCalls)) {
				double theAngle = theClusterItem.getAngle();

				// Example with gaps 27.5 and 62.5: angle 20 goes to 1, angle 27.5 to 2, and angle
				// 62.5 to 3.
				if (theAngle < mLowerGap){ 
					theClusterItem.setClusterAssignment(1);
				}
				else if (theAngle < mUpperGap) {
					theClusterItem.setClusterAssignment(2);
				}
				else {
					theClusterItem.setClusterAssignment(3);
				}
			}
		}
	}
	
	public void classifyClusterItems() {
			
		ClusterItem theClusterItem=null;
		
		for (int i=0; i<mClusterItems.size(); i++){
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			// Unlike the boolean overload, this skips NTCs and negative outliers, so flagged items
			// keep their flags.
			if (theClusterItem.getClusterAssignment() >=0 && theClusterItem.getADClassification() !=ADClassification.cNTC ){
				double theAngle = theClusterItem.getAngle();

				if (theAngle < mLowerGap){ 
					theClusterItem.setClusterAssignment(1);
				}
				else if (theAngle < mUpperGap) {
					theClusterItem.setClusterAssignment(2);
				}
				else {
					theClusterItem.setClusterAssignment(3);
				}
			}

		}
	}
	
	public void adjustGap() {
		// Gaps come from the current angles, assignments come from the new gaps, and the angles
		// are then recomputed from the new assignments; a caller repeating this converges the
		// three values step by step.
		resetGaps();
		classifyClusterItems();
		setClusterAngles();  //need to reset the cluster angles too
	}


    public boolean doADClassification(){
	int cluster1Num=0;
	int cluster2Num=0;
	int cluster3Num=0;

	ClusterItem theClusterItem=null;
	for(int i=0; i<mClusterItems.size(); i++){
		theClusterItem = (ClusterItem)mClusterItems.get(i);
 
		//skip points assigned to NTC cluster
		if(theClusterItem.getADClassification() !=ADClassification.cNTC){
			// Omitted items are made undetermined whatever their assignment.
			if(theClusterItem.isOmitted()){
				theClusterItem.setADClassification(ADClassification.cUNDETERMINED);
			}

			else{
			//assign AD classification based on cluster assignment
			switch(theClusterItem.getClusterAssignment()){
				case -3:
				case -2:
				case -1:
				case 0:
					theClusterItem.setADClassification(ADClassification.cUNDETERMINED); //not assigned (yet)
					break;
				case 1:
					theClusterItem.setADClassification(ADClassification.cXX);
					cluster1Num++;
					break;
				case 2:
					theClusterItem.setADClassification(ADClassification.cXY);
					cluster2Num++;
					break;
				case 3:
					theClusterItem.setADClassification(ADClassification.cYY);
					cluster3Num++;
					break;
			}
		  }
	     }
       }
	
	//check that each of the three clusters received at least one classification
	if (cluster1Num*cluster2Num*cluster3Num!=0){
	  	return true;
	}
    return false;
    }	
										
public void setUpperOutsideThreshold() {
	double theUpperClusterAngle=getClusterAngle(3);
	double theMiddleClusterAngle=getClusterAngle(2);
	// Example: cluster angles 80 and 45 give 80 + 35 + 10000 = 10115.
	double theThreshold=theUpperClusterAngle+ (theUpperClusterAngle-theMiddleClusterAngle+10000.0);
	mUpperOutsideGap=theThreshold;
}

public void setLowerOutsideThreshold() {
	double theLowerClusterAngle=getClusterAngle(3);
	double theMiddleClusterAngle=getClusterAngle(2);
	double theThreshold=theLowerClusterAngle-(theLowerClusterAngle-theMiddleClusterAngle + 10000.0);
	mLowerOutsideGap=theThreshold;
}
		
public void setUpperThreshold(double theThreshold) {
	mUpperGap=theThreshold; }
	
public void setLowerThreshold(double theThreshold) {
	mLowerGap=theThreshold;}

public void sortClusterItems(){
	// findInitialMin/MaxJakeAngle and findMin/MaxJakeAngle read positions 0..2 and the last three,
	// so this sort must run first.
	Collections.sort(mClusterItems, new ClusterItemComparator());
}


public double findInitialMinJakeAngle(){
	// Throws on an empty list; the value is a minimum only once the list is sorted.
	ClusterItem clusterItem=(ClusterItem) mClusterItems.get(0);
	return clusterItem.getAngle();
}

public double findInitialMaxJakeAngle(){
	ClusterItem clusterItem=(ClusterItem) mClusterItems.get(mClusterItems.size()-1);
	return clusterItem.getAngle();
}
	
public double findMinJakeAngle(){
	
	ClusterItem clusterItem=(ClusterItem) mClusterItems.get(0);
	double firstLow=clusterItem.getAngle();
	double secondLow=((ClusterItem) mClusterItems.get(1)).getAngle();
	double thirdLow=((ClusterItem) mClusterItems.get(2)).getAngle();

	double spread=findInitialMaxJakeAngle()-findInitialMinJakeAngle();
	double threshhold=.15*spread;
	if(secondLow -firstLow >threshhold){
		return firstLow;
	}
	else if (thirdLow-secondLow>threshhold){
		return secondLow;
	}
	else{
		return thirdLow;
	}
}
		
public double findMaxJakeAngle(){

	int size=mClusterItems.size();
	double firstHigh=((ClusterItem) mClusterItems.get(size-1)).getAngle();
	double secondHigh=((ClusterItem) mClusterItems.get(size-2)).getAngle();
	double thirdHigh=((ClusterItem) mClusterItems.get(size-3)).getAngle();

	double spread=findInitialMaxJakeAngle()-findInitialMinJakeAngle();
	double threshhold=.15*spread;
	if(firstHigh -secondHigh >threshhold){
		return firstHigh;
	}
	else if (secondHigh-thirdHigh>threshhold){
		return secondHigh;
	}
	else{
		return thirdHigh;
	}
	
}

public double findUpperGap(){
        return (mClusterAngle3+mClusterAngle2)/2;
    }
	
public double findLowerGap(){
	return (mClusterAngle2+mClusterAngle1)/2;
    }
	
public double findClusterDeviation(int theClusterAssignment){

		int clusterItems=0;
		double amplitude=0.0;
		double clusterVariance=0;
		double standardDeviation=0.0;
		double theDistanceFromMean=0.0;
		// Sample standard deviation around the cluster's mean angle using n-1, counting non-NTC
		// members only.
		double theClusterMeanAngle=getClusterAngle(theClusterAssignment);
		for(int i=0; i<mClusterItems.size(); i++) {
				ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
				if(theClusterItem.getClusterAssignment()==theClusterAssignment && theClusterItem.getADClassification()!=ADClassification.cNTC){
					clusterItems++;
					double theClusterItemAngle=theClusterItem.getAngle();
					double pointVariance=(theClusterItemAngle-theClusterMeanAngle)*(theClusterItemAngle-theClusterMeanAngle);
					clusterVariance=clusterVariance+pointVariance;
				}
		}
			// Fewer than two members give a deviation of 0, which also makes the pooled weight
			// (size-1) times deviation squared vanish for a size of 1.
			if(clusterItems>1){
			    clusterVariance=clusterVariance/(clusterItems-1);
			}
			else{clusterVariance=0.0;}
			if(clusterVariance>0.0){
				standardDeviation=Math.sqrt(clusterVariance);
			}
			else{standardDeviation=0.0;}
			return standardDeviation;
	}

public double findPooledStdDev(){
        
        ArrayList clusterList=new ArrayList();
        double sumOfNumerator=0.0;
        int totalSize=0;

        // An empty cluster adds nothing to totalSize or to the
        // numerator. Sizes 10, 10 and 0 give 9+9 = 18.
        for(int i=1; i<4; i++){
                int clusterSize=getArrayListSizeByAssign(i);
                double deviation=findClusterDeviation(i);
                sumOfNumerator=sumOfNumerator+(clusterSize-1)*deviation*deviation;
                totalSize=totalSize+Math.max(clusterSize-1,0);
        }
        
        //there might be two clusters with zero elements...
        if(totalSize!=0){  //do this to avoid causing a divide by zero error...
          // Stored as well as returned, so resetGaps sees it; when the total is 0 the cached value
          // is left as it was.
          mPooledStandardDeviation=Math.sqrt(sumOfNumerator/totalSize);
          return mPooledStandardDeviation;
        }
        else{return 0.0;}
}


  public ArrayList getArrayListByAssign(int theClusterAssignment){

            ArrayList list=new ArrayList();
            ClusterItem theClusterItem;

        for(int i=0; i<mClusterItems.size(); i++){
                theClusterItem=(ClusterItem)mClusterItems.get(i);
                // Keeps list order and leaves NTC items out, matching findClusterDeviation.
                if(theClusterItem.getClusterAssignment()==theClusterAssignment && theClusterItem.getADClassification()!=ADClassification.cNTC){
                        list.add(theClusterItem);
                }
        }

        return list;
    }
	
	/**
	 * Same filter as getArrayListByAssign but only counts, avoiding a list allocation.
	 */
	public int getArrayListSizeByAssign(int theClusterAssignment){

            ClusterItem theClusterItem;
			int size=0;

        for(int i=0; i<mClusterItems.size(); i++){
                theClusterItem=(ClusterItem)mClusterItems.get(i);
                if(theClusterItem.getClusterAssignment()==theClusterAssignment && theClusterItem.getADClassification()!=ADClassification.cNTC){
                        size++;
                }
        }

        return size;
  }	

	
	/* Find the scale factor for the Jake plot. X is never scaled. If the average Y/X ratio
	 * exceeds 2 while the maximum ratio is also above 1, (1, 2) is returned directly; otherwise
	 * mScaleFactor is set to (1, ratio of the Y range to the X range) and returned. */
	public JazzPlotPoint calcScaleFactor() {
	
		double xFactor=1.0;  
		double yFactor=1.0;
		
		
		// The extremes are clamped: minima never exceed 100 nor fall below 0, and maxima never
		// fall below 0.
		float Max_X=getMax_X();
		float Max_Y = getMax_Y();
		float Min_X=getMin_X();
		float Min_Y=getMin_Y();

		float Avg_X = (Max_X + Min_X) / 2;
		float Avg_Y = (Max_Y + Min_Y) / 2;
		float range_X = ( Max_X - Min_X);
		float range_Y = ( Max_Y - Min_Y );

		// Ratios are float divisions; a zero X value gives Infinity or NaN instead of throwing.
		float MaxRatio = Max_Y / Max_X;
		float AvgRatio = Avg_Y / Avg_X;
		float rangeRatio = range_Y / range_X;
		
		// Example: X from 0 to 10 and Y from 0 to 30 give MaxRatio 3 and AvgRatio 3, so (1,2) is
		// returned and mScaleFactor is left untouched.
		if( ( MaxRatio >1 && AvgRatio >1 ) || ( MaxRatio <1 && AvgRatio <1 ) ){
			if(AvgRatio > 2)
				return new JazzPlotPoint(1.0f,2.0f);
			else if (AvgRatio < .5)
				mScaleFactor=new JazzPlotPoint(1.0f,.5f);
			else
				mScaleFactor=new JazzPlotPoint(1.0f,AvgRatio);
		}
		else 
			mScaleFactor=new JazzPlotPoint(1.0f, AvgRatio );
		
			mScaleFactor=new JazzPlotPoint(1.0f,rangeRatio);
		// Example: X from 2 to 10 and Y from 1 to 15 give ranges 8 and 14, so (1, 1.75) is stored
		// and returned.
		return mScaleFactor;
	}

	public JazzPlotPoint getScaleFactor(){
		return mScaleFactor;
	}

	public float getMax_Y(){
		// Starting at 0 means an all-negative Y set reports 0, and an empty list also reports 0.
		float Max_Y=0.0f;

		for(int i=0; i<mClusterItems.size(); i++){
			ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
			float cur_Y=theClusterItem.getJazzPlotPoint().getY();
			if(cur_Y>Max_Y)
				Max_Y=cur_Y;
		}
		return Max_Y;
	}
			
	public float getMax_X(){
		float Max_X=0.0f;
		
		for(int i=0; i<mClusterItems.size(); i++){
			ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
			float cur_X=theClusterItem.getJazzPlotPoint().getX();
			if(cur_X>Max_X)
				Max_X=cur_X;
		}
		return Max_X;
	}
	public float getMin_Y(){
		// Starting at 100 means that if every Y is above 100 the result is 100, not the true
		// minimum.
		float Min_Y=100.0f;
		for(int i=0; i<mClusterItems.size(); i++){
			ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
			float cur_Y=theClusterItem.getJazzPlotPoint().getY();
			if(cur_Y<Min_Y)
				Min_Y=cur_Y;
		}
		if(Min_Y>=0.0F)
			return Min_Y;
		else
			return 0.0f;
	}
	public float getMin_X(){
		float Min_X=100.0f;
		for(int i=0; i<mClusterItems.size(); i++){
			ClusterItem theClusterItem=(ClusterItem) mClusterItems.get(i);
			float cur_X=theClusterItem.getJazzPlotPoint().getX();
			if(cur_X<Min_X)
				Min_X=cur_X;
		}
		if(Min_X>=0.0f)
			return Min_X;
		else
			return 0.0f;
	}
	public void calculateConfidence(){
		
		// Also refreshes the cached pooled deviation.
		double pooledSTD = findPooledStdDev();
		double size1Fraction=0.0;
		double size2Fraction=0.0;
		double size3Fraction=0.0;
		double p1=0.0;
		double p2=0.0;
		double p3=0.0;
		ClusterItem theClusterItem = null;
		double confidenceValue=0.0;
		
		ArrayList clusterList1=getArrayListByAssign(1);
		int size1=clusterList1.size();
		ArrayList clusterList2=getArrayListByAssign(2);
		int size2=clusterList2.size();
		ArrayList clusterList3=getArrayListByAssign(3);
		int size3=clusterList3.size();
		// Each cluster's share of assigned items weights its density; with no assigned items all
		// three fractions are NaN.
		size1Fraction=(double)size1/(size1+size2+size3);
		size2Fraction=(double)size2/(size1+size2+size3);
		size3Fraction=(double)size3/(size1+size2+size3);

		// Overwrites the stored cluster angles with the current means as a side effect.
		mClusterAngle1=getClusterAngle(1);
		mClusterAngle2=getClusterAngle(2);
		mClusterAngle3=getClusterAngle(3);

		for(int i=0;i<mClusterItems.size();i++){
			theClusterItem=(ClusterItem)mClusterItems.get(i);
			double angle=theClusterItem.getAngle();
			double sumOfProbability=0.0;
			double maxProbability=0.0;
			// Every item, NTCs and outliers included, gets weighted densities at the three cluster
			// angles with one shared pooled deviation.
			p1=JakeClusterAlgorithm.getGaussianDensity(mClusterAngle1,pooledSTD,angle);
			p1=p1*size1Fraction;
			if(p1>maxProbability){
				maxProbability=p1;
			}
			sumOfProbability=sumOfProbability+p1;
			p2=JakeClusterAlgorithm.getGaussianDensity(mClusterAngle2,pooledSTD,angle);
			p2=p2*size2Fraction;
			if(p2>maxProbability){
				maxProbability=p2;
			}
			sumOfProbability=sumOfProbability+p2;
			p3=JakeClusterAlgorithm.getGaussianDensity(mClusterAngle3,pooledSTD,angle);
			p3=p3*size3Fraction;
			if(p3>maxProbability){
				maxProbability=p3;
			}
			sumOfProbability=sumOfProbability+p3;
			// Confidence is the largest weighted density over their sum. Example: 0.3, 0.1 and 0
			// give 0.75. Below 0.0001 the item keeps its previous value.
			if(maxProbability >=0.0001){
				confidenceValue=maxProbability/sumOfProbability;
				theClusterItem.setConfidenceValue(confidenceValue);
			}
		}
		
	}
}
