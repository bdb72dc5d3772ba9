/*
 * Chooses one threshold for all wells from the span of each well's exponential region, using the
 * baselined data or, when none is stored, the raw data. Each GOOD_WELL contributes its signal at
 * the top (peak) and bottom of the region, while other wells get sentinel values that never limit
 * the result. The loop repeatedly drops the lowest peak and the highest bottom until the highest
 * remaining bottom no longer exceeds the lowest remaining peak, and that peak becomes the
 * threshold. If only sentinels remain, every well is marked THRESHOLDING and 0.2 is used.
 */
package com.velvonex.sds.analysis;

public class CtThresholder {

	public static void analyze(CtAutocaller.Info sdsAlgorithmInfo)
	{
		
		float[][] baselinedData = sdsAlgorithmInfo.getBaselinedData();
		float[][] y = sdsAlgorithmInfo.getUncompensatedData();
		
		if ( baselinedData == null)
		{
			System.out.println("no baselined data");
			baselinedData = y;
		}
		int numPoint = y[0].length;
		int	numWell = y.length;
		
		double peak_rfu[] = new double[numWell];
		double bottom_rfu[] = new double[numWell];
		
		double[] sig = new double[numPoint];
		
		
		//Get error codes
		int[] errorCode = sdsAlgorithmInfo.getErrorCodes();
		
		//Get peak and bottom RFU's
		for (int well = 0; well < numWell; well++)
		{
			for (int k = 0; k < numPoint; k++) {
				sig[k] = baselinedData[well][k];
			}
			
			int[] expReg = CtAutocaller.getExpRegion(sig, errorCode, well, 3);
			
			int expRegionBottom = expReg[0];
			
			int expRegionTop = expReg[1];
			
			peak_rfu[well] = sig[expRegionTop];
			bottom_rfu[well] = sig[expRegionBottom];
			
		}
		
		double threshold = 0;
		
		// NTC wells are excluded here as well, since only GOOD_WELL keeps its values.
		for(int w=0; w < numWell; w++)
			if (errorCode[w] != CtAutocaller.GOOD_WELL)
			{
				peak_rfu[w] = Double.MAX_VALUE;
				bottom_rfu[w] = -Double.MAX_VALUE;
			}
		
		
		while (true){
			int max_peak_num = -1, min_bottom_num = -1;
			double max_peak = Double.MAX_VALUE;
			double min_bottom = -Double.MAX_VALUE;
			
			for (int i = 0; i < peak_rfu.length; i++)
			{
				if (peak_rfu[i] < max_peak)
				{
					max_peak = peak_rfu[i];
					max_peak_num = i;
				}
				
				if (bottom_rfu[i] > min_bottom)
				{
					min_bottom = bottom_rfu[i];
					min_bottom_num = i;
				}
			}
			
			// max_peak holds the smallest peak and min_bottom the largest bottom. For example,
			// peaks [5,8] with bottoms [6,2] first drop 5 and 6, then 2 ≤ 8 gives threshold 8.
			// Once the arrays are empty, the starting bounds pass this test, so the loop always
			// ends.
			if (min_bottom <= max_peak)
			{
				threshold = max_peak;
				break;
			}
			
			// The two removals are independent and may remove different wells; an index still at
			// -1 means no entry beat the starting bound, so element 0 is dropped instead.
			if (max_peak_num < 0)
				max_peak_num = 0;
			
			if (min_bottom_num < 0)
				min_bottom_num = 0;
			
			double[] arrHelper = new double[(peak_rfu.length - 1)];
			
			for (int i = 0; i < max_peak_num; i++)
				arrHelper[i] = peak_rfu[i];
			
			for (int i = max_peak_num+1; i < peak_rfu.length; i++)
				arrHelper[i-1] = peak_rfu[i];
			
			peak_rfu = arrHelper;
			
			arrHelper = new double[(bottom_rfu.length - 1)];
			
			for (int i = 0; i < min_bottom_num; i++)
				arrHelper[i] = bottom_rfu[i];
			
			for (int i = min_bottom_num+1; i < bottom_rfu.length; i++)
				arrHelper[i-1] = bottom_rfu[i];
				
			bottom_rfu = arrHelper;

		}
		
		sdsAlgorithmInfo.setErrorCodes(errorCode);
		// A threshold of MAX_VALUE means only sentinel peaks were left.
		if (threshold == Double.MAX_VALUE)
		{
			for(int w=0; w < numWell; w++)
				errorCode[w] = CtAutocaller.THRESHOLDING;
			threshold = 0.2;
		}
		sdsAlgorithmInfo.setThreshold((float)threshold);
	}
}
