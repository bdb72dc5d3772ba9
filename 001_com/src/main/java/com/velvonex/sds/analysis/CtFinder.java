/*
 * Finds the fractional cycle at which a baselined curve crosses the threshold (Ct), with numPoint
 * used as the no-Ct value. For each GOOD_WELL or NTC well, analyze(Info) finds the last point at
 * or below the threshold and fits a cubic to the seven points around it. It takes an accepted real
 * root of that fit, falling back to simpleCT's two-point interpolation near the end of the curve.
 * Results outside (0, numPoint] become numPoint, and analyze(float[], float) applies the same
 * steps to a single curve without error codes.
 */
package com.velvonex.sds.analysis;

import com.velvonex.sds.tools.math.Roots;
import com.velvonex.sds.tools.math.ToolBox;

public class CtFinder {

	
	/**
	 * Interpolates linearly at the first step from a point in [0, threshold] to a point above it
	 * and returns a 1-based cycle. For example, threshold 1 with 0.5 at index 4 and 1.5 at index 5
	 * gives 4.5, then 5.5. With no such step the result is the array length, and curves of two or
	 * fewer points return 1.
	 */
	public static float simpleCT(float[] baselinedData, float threshold)
	{
		float CT = baselinedData.length - 1;
		
		if (baselinedData.length <= 2)
		{
			return (float) 1.0;
		}
		else {
			for (int i = 1; i < baselinedData.length; i++) {
				if ((baselinedData[i] > threshold) && 
					(baselinedData[i - 1] >= 0) && (baselinedData[i - 1] <= threshold)) {
					float y1 = baselinedData[i];
					y1 -= threshold;
					float y0 = baselinedData[i-1];
					y0 -= threshold;
					CT = i - y1 /(y1-y0);
					break;
				}
			}

			CT++;
		} // end if-else baselinedData length
		return CT;
	}
	
	public static void analyze(CtAutocaller.Info sdsAlgorithmInfo)
	{
		//Get data
		float[][] y = sdsAlgorithmInfo.getUncompensatedData();
		int numPoint = y[0].length;
		int	numWell = y.length;
		double[] sig = new double[numPoint];

		//Get error codes
		int[] errorCode = sdsAlgorithmInfo.getErrorCodes();
		double[] x = new double[7];
		double[] yd = new double[7];
	
		float[] Ct = new float[numWell];
		float[][] baselinedData = sdsAlgorithmInfo.getBaselinedData();
		
		//Get threshold
		double threshold = (double)sdsAlgorithmInfo.getThreshold();

		for (int well = 0; well < numWell; well++) {

			if (errorCode[well] == CtAutocaller.GOOD_WELL || errorCode[well] == CtAutocaller.NTC) {
				for (int k = 0; k < numPoint; k++) {
					sig[k] = baselinedData[well][k];
				}

				// j ends at the last index not above the threshold, or at 0 if every point from
				// index 1 onward is above it.
				int j = numPoint-1;
				 
				while ( (sig[j] > threshold) && (j > 0))
				{
					j--;
				}
				
			     // The seven-point window j-3..j+3 needs j to lie between 3 and numPoint-4; its x
			     // values are 1-based.
			     if ((j >= 3) && (j <= (numPoint-4)) )
			     {
			    	
			    	 try {
						for (int k = 0; k < 7; k++) {
							   x[k] = j-3+k+1;
							   
							   yd[k] = sig[j-3+k];
					         
						}
						
						double[] poly = ToolBox.polyfit(x, yd, 3); 
						
						// Roots then solves the fitted cubic with coefficient 0 reduced by the
						// threshold, so, given that index 0 holds the constant term, the roots
						// mark where the fit meets the threshold.
						poly[0] = poly[0] - threshold;
						
						Roots r = new Roots(poly);
						
						double[] realVal = r.getRootsReal();
						
						double[] imagVal = r.getRootsImag();
						
						boolean foundCt = false;
						
						if ( (realVal != null) && (realVal.length !=0))
						{
							
						      for (int k = 0; k < realVal.length; k++)
						      {
						    	  // A root is kept only if it is purely real and lies within
						    	  // 1-based cycles j to j+3; for example, j=20 accepts roots from
						    	  // 20 to 23. A later match overwrites an earlier one.
						    	  if (imagVal[k] == 0 && ((realVal[k] - 1.0) >= (j - 1)) && ((realVal[k] - 1.0) <= (j + 2) ) )
							      {
									Ct[well] = (float)realVal[k];
									foundCt = true;
							       }
				
						      }
						}
			        
					
						if (!foundCt)
						{
							     // use the current point as Ct
								Ct[well] = j + 1;
								// Without an accepted root, the 1-based cycle of point j is used
								// and the well is marked CTTING.
								errorCode[well] = CtAutocaller.CTTING;
						}
					
			    	 }catch (Exception ex)
					{
			    		 Ct[well] = numPoint;
			    		 errorCode[well] = CtAutocaller.CTTING;
			    	}
			     
			     }
			     // Curve did not catch threshold with at least 3 points to
			     // fit well to so using simple 2 point linear interpolation
			     else if (j > numPoint - 4) {
			      Ct[well] = simpleCT( baselinedData[well] , (float)threshold );
			     }
			} else {

			     // assign null ct to failed curves
			     Ct[well] = numPoint;
			    }
			
		}// end for loop for calling simpleCT

		// check if outside range, assign null ct
		for (int well = 0; well < numWell; well++) {
			// Turns non-positive values into numPoint, including the 0 left when j is below 3 and
			// no branch above assigned a Ct.
			if (Ct[well] <= 0 || Ct[well] > numPoint) {
				Ct[well] = numPoint;
			}
		}
			sdsAlgorithmInfo.setCts(Ct);
	}
	
	
	public static float analyze(float[] baselinedData, float threshold)
	{
		int numPoint = baselinedData.length;
		
		float Ct = numPoint;
		double[] x = new double[7];
		double[] yd = new double[7];
		
		double[] sig = new double[numPoint];
	
		for (int k = 0; k < numPoint; k++) {
			sig[k] = baselinedData[k];
		}

		int j = numPoint-1;
		 
		while ( (sig[j] > threshold) && (j > 0))
		{
			j--;
		}
		
	     // Unlike the per-well analyze, a j below 3 also falls through to simpleCT here, and no
	     // error code records a missed root or an exception.
	     if ((j >= 3) && (j <= (numPoint-4)) )
	     {
	    	 try {
				for (int k = 0; k < 7; k++) {
					   x[k] = j-3+k+1;
					   
					   yd[k] = sig[j-3+k];
			         
				}
				
				double[] poly = ToolBox.polyfit(x, yd, 3); 
				
				
				poly[0] = poly[0] - threshold;
				
				Roots r = new Roots(poly);
				
				double[] realVal = r.getRootsReal();
				
				double[] imagVal = r.getRootsImag();
				
				boolean foundCt = false;
				
				if ( (realVal != null) && (realVal.length !=0))
				{
					
				      for (int k = 0; k < realVal.length; k++)
				      {
				    	  if (imagVal[k] == 0 && ((realVal[k] - 1.0) >= (j - 1)) && ((realVal[k] - 1.0) <= (j + 2) ) )
					      {
							Ct = (float)realVal[k];
							foundCt = true;
					       }
		
				      }
				}
		        
			
				if (!foundCt)
				{
					     // use the current point as Ct
						Ct = j + 1;
				}
			
	    	 }catch (Exception ex)
			{
	    		 Ct = numPoint;
	    	}
	     
	     }
	     // Curve did not catch threshold with at least 3 points to
	     // fit well to so using simple 2 point linear interpolation
	     else {
	       Ct = simpleCT( baselinedData, threshold );

	   }
		// check if outside range, assign null ct
			if (Ct <= 0 || Ct > numPoint) {
				Ct = numPoint;
			}
			
		return Ct;
	}
}
