package com.velvonex.sds.analysis;

import com.velvonex.sds.tools.math.NumericalRecipes;

import java.util.Arrays;

/**
 * Keeps the per-well fit in static fields, so only one analyze call may run at a time. Two threads
 * would overwrite each other's start, stop, slope and intercept.
 */
public class CardBaseliner {
	/*
	 * Baseline removes the early-cycle background fluorescence from the fluorescent data as
     * measured in the experiment.
     *
     * When possible, the linear baseline fit ignores the early cycles and stops before
     * signal growth. The fit is a linear regression over the cycles before the start of growth.
     * cycle 1 is the first recorded well data point.
     *
     * A prerequisite part of the baseline algorithm is to calculate the ROX dye compensated Rn,
     * which is used to locate the start of signal growth.
	 */
	public static void analyze(CtAutocaller.Info sdsAlgorithmInfo){
		//get data
		float[][] data = sdsAlgorithmInfo.getUncompensatedData();
		float[][] passiveRef = sdsAlgorithmInfo.getPassiveReference();
		int numPoint = data[0].length;
		int numWell = data.length;
		int[] errorCode = sdsAlgorithmInfo.getErrorCodes();
		
		//create baselined data array
		float[][] baselinedData = new float[numWell][numPoint];
		
		// Cycle numbers (1-based)
        double[] newX = new double[numPoint];
        for (int j=0;j<numPoint;j++)
            newX[j] = j+1;
        
		for(int w=0;w<numWell;w++){
			// Scratch buffer that receives the ROX-compensated Rn inside fitBaselineCard. It is
			// not read afterwards here.
			float[] roxCompensatedRn = new float[data[w].length];
			//do baselining
			fitBaselineCard(data[w],passiveRef[w],roxCompensatedRn);
			// When both fit values are zero the well is flagged, and compensateBaselineCard leaves
			// its copy unchanged.
			if(mSlope == 0.0f && mIntercept == 0.0f)
				errorCode[w] = CtAutocaller.BASELINING;
			
			//copy to baselinedData
			for(int i=0;i<data[w].length;i++)
				baselinedData[w][i] = data[w][i];
			
			// Compensate
	        compensateBaselineCard(baselinedData[w], mSlope, mIntercept);	
		}
		
		//set baselined data
		sdsAlgorithmInfo.setBaselinedData(baselinedData);
		sdsAlgorithmInfo.setErrorCodes(errorCode);
		
	}
	
	private static void calcRoxCompensatedRn  (float zRoxCompensatedRn []     ,
			   float compensatedValues[]     ,
			   float passiveReference  []     )   
	{
		// Any zero reference value leaves the output array untouched, so the growth search then
		// runs on whatever it held, which is all zeros when called from analyze.
		int  numPts = compensatedValues .length;

		//
		//  Check for 0.0 passive reference values.
		//

		for (int i = 0;  i < numPts;  i++)
			if (passiveReference [i] == 0.0f) 
				return;
		

		//
		//  Calculate the compensated Rn using the passive reference data.
		//

		for (int i = 0;  i < numPts;  i++)
			zRoxCompensatedRn [i] = compensatedValues [i] * passiveReference [i];

		//
		//  Estimate the median slope of the passive reference.
		//

		float  zSlope = 0.0f;

		int  zNumSlopePts = numPts - 1;

		float[]  zSlopes = new float [zNumSlopePts];

		for (int i = 0;  i < zNumSlopePts;  i++)
			zSlopes [i] = passiveReference [i + 1] - passiveReference [i];

		Arrays.sort(zSlopes);

		// Median of the successive differences. With 5 points there are 4 differences, so the mean
		// of sorted entries 1 and 2 is used.
		if (zNumSlopePts % 2 == 1) 
			zSlope = zSlopes [zNumSlopePts / 2];
		 else 			
			zSlope = (zSlopes [zNumSlopePts / 2 - 1] + zSlopes [zNumSlopePts / 2]) / 2.0f;
		
		if (zSlope > 0.0f)					//  Don't let the median slope
			zSlope = 0.0f;					//  go positive.

		// With zSlope at most zero, each divisor gains |zSlope| per cycle, for example 0.1 at
		// index 10 for a median slope of -0.01.
		for (int i = 0;  i < numPts;  i++)
			zRoxCompensatedRn [i] /= (passiveReference [i] - zSlope * (float) i);
		
	}
	
	private static void fitBaselineCard(float[] compensatedValues, float[] passiveReference, float[] zRoxCompensatedRn)
	{
		float  rFit = 0.0f;
		int  numPts = compensatedValues .length;

		//
		//  make sure we have enough data
		//

		if (compensatedValues .length < 10) {
			mSlope = 0.0f;
			mIntercept = 0.0f;
			return;
		}

		//
		//  Calculate the ROX compensated Rn.
		//

		calcRoxCompensatedRn(zRoxCompensatedRn, 
						compensatedValues, 
						passiveReference);

		//
		//  Now start the baseline algorithim
		//

		float[] zSmoothedRn = new float [numPts+4];

		//
		//  smoothe the rn values over a 3 pt window.
		//

		for (int i = 1;  i <= numPts - 2;  i++)
			zSmoothedRn [i - 1] = (zRoxCompensatedRn [i - 1] + zRoxCompensatedRn [i] + zRoxCompensatedRn [i + 1])/3;

		//
		//  make sure we don't use the end points as the start cycle.
		//  compute a fictious rn value so our search criteria will
		//  stop fitting before including the end points.
		//

		zSmoothedRn [numPts - 2] = (float) ((zRoxCompensatedRn [numPts - 2] + 2.0 * zRoxCompensatedRn [numPts - 1] + 1.5 * (zRoxCompensatedRn [numPts - 1] - zRoxCompensatedRn [numPts - 2]))/3.0f);
		// Extrapolated tail. If the last two values are 1.0 and 1.2, these entries become 1.233
		// and 1.55, then each further entry doubles (3.1, 6.2, ...). Once the last value exceeds
		// 0.02, those deltas pass the growth test, so the search stops before reaching the real
		// end points.
		zSmoothedRn [numPts - 1] = (float) (zRoxCompensatedRn [numPts - 1] + 1.75  * (zRoxCompensatedRn [numPts - 1] - zRoxCompensatedRn [numPts - 2]) );
		zSmoothedRn [numPts    ] = zSmoothedRn [numPts - 1] * 2.0f;
		zSmoothedRn [numPts + 1] = zSmoothedRn [numPts    ] * 2.0f;
		zSmoothedRn [numPts + 2] = zSmoothedRn [numPts + 1] * 2.0f;
		zSmoothedRn [numPts + 3] = zSmoothedRn [numPts + 2] * 2.0f;
		
		//
		//  the delta between zSmoothedRn must be below CARDMINGROWTHSLOPE
		//  once and then greater than it for 5 consecutive cycles
		//  to signal the start of growth.
		//

		int  i;
		// Each i reads smoothed entries i+2 through i+8. At the last i, numPts-5, that reaches
		// numPts+3, which is why the array has four extra slots. Without a match the loop exits
		// with i = numPts-4.
		for (i = -1;  i <= numPts - 5;  i++) {
			if (zSmoothedRn[i + 3] - zSmoothedRn[i + 2] < CARDMINGROWTHSLOPE &&
					zSmoothedRn[i + 4] - zSmoothedRn[i + 3] > CARDMINGROWTHSLOPE &&
					zSmoothedRn[i + 5] - zSmoothedRn[i + 4] > CARDMINGROWTHSLOPE &&
					zSmoothedRn[i + 6] - zSmoothedRn[i + 5] > CARDMINGROWTHSLOPE &&
					zSmoothedRn[i + 7] - zSmoothedRn[i + 6] > CARDMINGROWTHSLOPE &&
					zSmoothedRn[i + 8] - zSmoothedRn[i + 7] > CARDMINGROWTHSLOPE)
				break;
		}

		zSmoothedRn = null;
		zRoxCompensatedRn = null;

		// With 40 points and no growth, stop is 36 and start 33. Growth at i = 10 gives stop 13
		// and start 9, a five-point fit.
		if (i > numPts - 5) {      		//  no growth found: fit the
			mStop = numPts - 4;				//  last cycles before the end.
			mStart = mStop - 3;
		} else if (i < 0) {			//  growth starts immediately.
			mStart = 3;
			mStop = 3;
		} else {
			mStop = i + 3;				//  fit up to 4 cycles before growth.
			if (mStop > 7)
				mStart = mStop - 4;
			else 					//  can ignore cycles 0-2.
				mStart = 3;
		}

		//
		//  No fit if growth starts in the early cycles
		//
		
		if (mStop == 3) {
			// The slope is cleared and the intercept taken from 0-based index 2.
			mSlope = 0.0f;
			mIntercept = compensatedValues[mStop - 1];
			rFit = 1.0f;
			return;
		}

		//
		//  Carry out the baseline fitting by performing a linear regression
		//  on the points between start and stop.
		//

		int  z = mStop - mStart + 1;

		float[]  zCycle = new float [z];
		float[]  zRn = new float [z];

		// The regression x values are the 1-based cycles mStart through mStop.
		for (i = 0;  i < z;  i++) {
			int index = mStart + i - 1;
			zCycle [i] = index + 1;
			zRn [i] = compensatedValues [index];
		}

		//
		//  R-Fit value gives an indication of how well the curve is fit
		//

		rFit = NumericalRecipes.pearsn(zCycle, zRn);

		float[]  temp = NumericalRecipes.fit(zCycle, zRn, null, false);

		// The returned array holds the intercept at 0 and the slope at 1.
		mSlope = temp[1];
		mIntercept = temp[0];

	}
	
	/**
	 * The loops use the 1-based cycles mStart..numPts. The first loop reads up to index mStart, so
	 * mStart must be below the array length. Each entry before the start becomes half a
	 * three-point curvature term, built from neighbours not yet rewritten.
	 */
	private static void compensateBaselineCard(float[] compensatedValues, float slope, float intercept)
	{
		int  numPts = compensatedValues .length;

		//
		//  check for no baseline compensation
		//

		if (slope == 0.0f && intercept == 0.0f) 
			return;

		//
		//  compensate all the values up to the start cycle
		//

		for (int i = 1;  i < mStart;  i++)
			compensatedValues [i-1] = (compensatedValues [i] * 2.0f - compensatedValues [i-1] - compensatedValues [i+1]) / 2.0f;

		//
		//  now remove the baseline by subtracting 
		//  the linear fit equation (slope * cycle + intercept)
		//  from compensatedValues from the start cycle
		//  through the last cycle.
		//

		for (int i = mStart;  i <= numPts;  i++)
			compensatedValues [i-1] -= (slope * (float) i + intercept);

	}
	
	/**
	 * Written by fitBaselineCard and read by analyze and compensateBaselineCard. The slope and
	 * intercept are cleared when a well gets no regression fit.
	 */
	private static int  mStart         = 0;
	private static int  mStop          = 0;
	private static float  mSlope         = 0.0f;
	private static float  mIntercept     = 0.0f;
	private static float  mRFit          = 0.0f;
	
	/**
	 * Per-cycle rise in the smoothed ROX-compensated Rn that counts as growth.
	 */
	public static final float CARDMINGROWTHSLOPE = 0.02f;
}
