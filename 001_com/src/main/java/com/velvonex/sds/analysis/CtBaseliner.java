/*
 * Subtracts a baseline from each well's amplification curve in a CtAutocaller.Info and records a
 * status code per well. analyze first flags wells whose passive reference fails
 * goodPassiveReference, or whose noise around the sg702-filtered curve is out of range. It then
 * fits and subtracts a baseline for wells still GOOD_WELL or NTC, and gives every other well a
 * linear whole-curve baseline at half scale. Finally it zeroes BADREFERENCE wells. The error code
 * array is updated in place across these passes and stored back with the baselined data, so the
 * order of the passes decides the code and data each well ends with.
 */
package com.velvonex.sds.analysis;

import com.velvonex.sds.tools.math.ToolBox;

public class CtBaseliner {

	/**
	 * Compares the first and last nonzero values of the reference trace and passes only when their
	 * ratio is strictly between 0.1 and 10. For example, a first value of 2.0 and a last value of
	 * 1.0 give a ratio of 2 and pass, while an all-zero trace leaves x2 at 0 and fails.
	 */
	public static boolean goodPassiveReference(float[] y_roxArray)
	{
		boolean pass = false;
		float x1=0;
		float x2=0;
		int length = y_roxArray.length;
		for (int index = 0; index < length; index++) {

			x1 = y_roxArray[index];
			if (x1 != 0)
				break;
		}

		for (int index = length -1; index >= 0; index--) {

			x2 = y_roxArray[index];
			if (x2 != 0)
				break;
		}

		if (x2 == 0)
		{
			pass = false;
		}
		else{
		
			float ratio = x1/x2;
			
			if (ratio < 10 && ratio >0.1)
			{
				pass = true;
			}
		
	  }
		
		return pass;

	}
	
	/**
	 * Returns true only for a non-null array in which every element is exactly 1; null gives false
	 * and an empty array gives true.
	 */
	public static boolean isFromRQ(float[] y_roxArray)
	{
		boolean pass = true;
		if (y_roxArray != null)
		{
			int length = y_roxArray.length;
			for (int index = 0; index < length; index++)
			{

				float x1 = y_roxArray[index];
				if (x1 != 1)
				{
					pass = false;
					break;
				}
			}
		}
		else 
			pass = false;
		
		return pass;

	}
	public static void analyze(CtAutocaller.Info sdsAlgorithmInfo)
	{
		//Get data
		float[][] y = sdsAlgorithmInfo.getUncompensatedData();
		float[][] p_ref = sdsAlgorithmInfo.getPassiveReference();
		int numPoint = y[0].length;
		int	numWell = y.length;
		double[] sig = new double[numPoint];
		
		//Get error codes
		int[] errorCode = sdsAlgorithmInfo.getErrorCodes();
		
		for (int well = 0; well < numWell; well++) {

			// Assess data from passive reference
			boolean hasPassiveRef = p_ref[well] != null;
			boolean rq = false;

			for (int k = 0; k < numPoint; k++) {
				sig[k] = y[well][k];
			}
			
			if (p_ref[well] != null) {
				rq = isFromRQ(p_ref[well]);
			}
		
			
			double[] smooth_sig = CtAutocaller.sg702.applyFilter(sig);
			
			// calculate the standard deviation of this data set
			double[] residuals = new double[numPoint];

			for (int k = 0; k < numPoint; k++) {
				residuals[k] = sig[k] - smooth_sig[k];
			}

			// Only the residuals at indices 3 to numPoint-4 enter the spread, so a curve needs at
			// least 6 points or this allocation throws.
			double[] good_residuals = new double[numPoint - 6];
			
			
			for (int k = 0; k < numPoint - 6; k++)
				good_residuals[k] = residuals[3 + k];

			double this_sd = CtAutocaller.std(good_residuals);
  
			// rq can only be true when the reference is non-null, so goodPassiveReference never
			// sees null here. A failing reference takes precedence over the noise test, and a
			// spread above 1.0 or exactly 0 marks the well PRE_FILTERB.
			if (hasPassiveRef || rq)
			{
				
				 if (!goodPassiveReference( p_ref[well] ))
				 {
					 errorCode[well] = CtAutocaller.BADREFERENCE;
				  }
				 else if (this_sd > 1.0 || this_sd == 0)
				 {
					 errorCode[well] = CtAutocaller.PRE_FILTERB;
					 
				 }
			
			 }
		
		}

		float[][] baselinedData = new float[numWell][numPoint];

		for (int well = 0; well < numWell; well++) {

			for (int k = 0; k < numPoint; k++) {
				sig[k] = y[well][k];
			}
			// These two calls run before the status check below and both receive the error code
			// array and well index, so any code they record for this well decides whether it is
			// baselined here or in the fallback pass.
			CtAutocaller.checkFirstDerivative(sig, errorCode, well, .03);
			// exponential region
			int[] expReg = CtAutocaller.getExpRegion(sig, errorCode, well, 2);

			// create baseline
			if (errorCode[well] == CtAutocaller.GOOD_WELL || errorCode[well] == CtAutocaller.NTC) {

				int expRegionBottom = expReg[0];
				int expRegionTop = expReg[1];
				int polyOrder = 3;
				// The baseline window runs from index 1 to expRegionBottom, with 1-based x values
				// (index + 1), so length equals expRegionBottom. For example, 15 gives 14
				// intervals and the cubic branch, 8 gives 7 intervals and a direct line, and 5 or
				// less gives the mean.
				int blineStart = 1;
				int blineEnd = expRegionBottom;

				int length = blineEnd - blineStart + 1;

				double[] baseline = new double[numPoint];
				double[] baselined = new double[numPoint];

				try {
					if ((length-1) >= 10) {
						//polynomial fit of order polyOrder		
						double[] xData = new double[length];
						double[] yData = new double[length];

						for (int i = 0; i < length; i++) {
							xData[i] = blineStart + i + 1;

							yData[i] = sig[blineStart + i];
						}
						double[] poly = ToolBox.polyfit(xData, yData, polyOrder); 
						
						double[] x = new double[numPoint];
						
						for(int i=0; i< x.length; i++)
			    		  x[i] = i+1;
						
						double[] fittedBaseline = ToolBox.polyval(poly, x);
							
						// Variable to be populated with the most stable region
					    int stableRegStart = blineEnd- 5;
					    // moving window, stops at the first segment that is close to linear
					    for (int i = blineStart; i <= stableRegStart; i++)
					    {
					      // Each window spans index i to blineEnd of the cubic fit and shrinks by
					      // one per step, down to six points. The first window whose line fit has
					      // a mean squared deviation (sum/(n-1)) no greater than 0.005 sets
					      // stableRegStart; if none qualifies, it stays at blineEnd-5, the last
					      // six points.
					      int length2 = blineEnd - i + 1;
					      double[] xData2 = new double[length2];
					      double[] yData2 = new double[length2];

							for (int j = 0; j < length2; j++) {
								xData2[j] = i + j + 1;

								yData2[j] = fittedBaseline[i+j];
							}
					     
							double[] p = ToolBox.polyfit(xData2, yData2, 1);
										
					      
							double[] y1 = ToolBox.polyval(p, xData2);

					      double r_square = 0;
					      for(int k = 0; k < xData2.length; k++)
					      {
					    	  double ydiff = y1[k] - fittedBaseline[k+i];
					    	  r_square += ydiff*ydiff;
					      }
					      
					      r_square = r_square/(xData2.length-1);
					      
					      if (!(r_square > 0.005))
					      {
					        stableRegStart = i;
					        break;
					      }
					         
					    }

					    // Linear fit to the most stable region found by the
					    // previous sliding method

						int length2 = blineEnd - stableRegStart + 1;
						// The final baseline is a straight line fitted to the cubic curve over
						// stableRegStart..blineEnd and evaluated at every cycle.
						double[] xData2 = new double[length2];
						double[] yData2 = new double[length2];

						for (int i = 0; i < length2; i++) {
							xData2[i] = stableRegStart + i + 1;

							yData2[i] = fittedBaseline[stableRegStart+i];
						}
				     
						double[] p = ToolBox.polyfit(xData2, yData2, 1);
									
				      
						fittedBaseline = ToolBox.polyval(p, x);
			
						baseline = fittedBaseline;
			            
					} else if ((length-1) < 10 && (length-1) > 4) {

						// With 5 to 9 intervals, a line is fitted directly to the raw points of
						// the window, with no cubic fit or stability search.
						int length2 = blineEnd - blineStart + 1;
						double[] xData2 = new double[length2];
						double[] yData2 = new double[length2];

						for (int i = 0; i < length2; i++) {
							xData2[i] = blineStart + i + 1;

							yData2[i] = sig[blineStart + i];
						}
				     
						double[] p = ToolBox.polyfit(xData2, yData2, 1);			      
						double[] x = new double[numPoint];
						
						for(int i=0; i< x.length; i++)
			    		  x[i] = i+1;
						
						double[] fittedBaseline = ToolBox.polyval(p, x);
			

						baseline = fittedBaseline;
			        
				    } else {

						// With 4 or fewer intervals, the baseline is flat at the mean of the
						// window.
						int length2 = blineEnd - blineStart + 1;
						double[] xData2 = new double[length2];
						
						for (int i = 0; i < xData2.length; i++) {
							xData2[i] = sig[blineStart + i];
						}
						
						double mean = CtAutocaller.mean(xData2);
						
						for(int i=0; i< baseline.length; i++)
							baseline[i] = mean;
					
					}

				for(int i=0; i< baselined.length; i++)
					baselined[i] = sig[i] - baseline[i];
				
				
				// Set baselinedData
				for (int k = 0; k < numPoint; k++)
					baselinedData[well][k] = (float)baselined[k];
				
				}catch (Exception ex)
				{
					// An exception before the copy leaves this well's row of baselinedData at
					// zeros and sets BASELINING, which also sends the well through the fallback
					// pass below.
					errorCode[well] = CtAutocaller.BASELINING;
				} // end try-catch for baseline
			} // end of if (errorCode(well) == 0 || errorCode(well) == 10)
		} // end for loop for each well

		for (int well = 0; well < numWell; well++) {
			// This pass runs after the main one, so wells that failed baselining above are covered
			// too. A line is fitted to indices 2 through the last (x values 3 to numPoint), and
			// the subtracted result is halved.
			if ((errorCode[well] != CtAutocaller.GOOD_WELL) && (errorCode[well] != CtAutocaller.NTC)) {
			
				for (int k = 0; k < y[well].length; k++) {
					sig[k] = y[well][k];
				}

				double[] baseline = new double[numPoint];
				
				try {
					
					int polyOrder = 1;
					int blineStart = 2;
					int blineEnd = y[well].length - 1;
					int length2 = y[well].length - 2;
					
					// calculate the baseline parameters for subtraction
					
					double[] xData2 = new double[length2];
					double[] yData2 = new double[length2];	

					double[] x = new double[numPoint];
					
					for(int i=0; i< x.length; i++)
		    		  x[i] = i+1;
					
					for (int i = 0; i < length2; i++) {
						xData2[i] = blineStart + i + 1;

						yData2[i] = y[well][blineStart+i];
					}
				 
					double[] p = ToolBox.polyfit(xData2, yData2, polyOrder);
								
			      
					double[] fittedBaseline = ToolBox.polyval(p, x);
						
					baseline = fittedBaseline;

				} catch (Exception ex) {
					// If the fit throws, baseline stays all zeros, so the well's output is its raw
					// data halved.
					ex.printStackTrace();
				}
				
				for (int k = 0; k < y[well].length; k++) {
					baselinedData[well][k] = (y[well][k] - (float)baseline[k]) / 2f;
				}
				
			}
		} // End for loop for wells

		for (int well = 0; well < numWell; well++) {
			// This pass runs last, so BADREFERENCE wells end as zeros even though the fallback
			// pass filled them.
			if (errorCode[well] == CtAutocaller.BADREFERENCE) {
				for (int k = 0; k < y[well].length; k++) {
					baselinedData[well][k] = 0;
				}
			}
		}
		
		sdsAlgorithmInfo.setBaselinedData(baselinedData);
		sdsAlgorithmInfo.setErrorCodes(errorCode);
	}
}
