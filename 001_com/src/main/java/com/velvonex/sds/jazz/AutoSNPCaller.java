package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.global.ISNPCaller;
import com.velvonex.sds.tools.math.Distribution;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * auto call interface, adapted from JAKE algorithm
 */
public class AutoSNPCaller implements ISNPCaller
{
	public String getAlgorithmName()
	{
		return NAME;
	}

	/**
	 * Read parameters from a file of name=value lines; lines containing '#' are skipped
	 */
	public void setParameters(File in_file)
	{
		String inline;
		StringTokenizer st;

		RandomAccessFile inFile = null;
		try
		{
			inFile = new RandomAccessFile(in_file,"r");
			
			// A '#' anywhere drops the whole line. Text is not trimmed, so "Noise = 0.3" yields
			// the name "Noise " and matches nothing.
			while((inline = inFile.readLine()) != null)
			{
				if(inline.length()>=1 && inline.indexOf('#')<0)
				{
					// StringTokenizer skips empty tokens, so "Noise==0.3" still gives "0.3".
					// Tokens after the second are ignored.
					st = new StringTokenizer(inline,"=");
					String parameter = null;
					if (st.hasMoreTokens())
					{
						parameter = st.nextToken();
						String value;
						if (st.hasMoreTokens())
						{
							value = st.nextToken();
							setParameter(parameter, value);
						}
						else
						{
							System.err.print("File "+in_file.getName()+": could not read value for parameter "+parameter);
							System.err.println(" (must use = as delimiter)");
						}
					}
				}
			}
		}
		catch(IOException e)
		{
			// Errors only print. Parameters read before the failure keep their new values.
			System.out.println("read input text file error: "+e);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		finally 
		{
			if (inFile != null)
			{
				try 
				{
					inFile.close();
				}
				catch (IOException e)
				{
					
				}
			}
		}

		
	}

	/**
	 * Set a single algorithm parameter by name
	 */
	public void setParameter(String parameter, String value)
	{
		// Names match case-insensitively, and unknown names are ignored. An unparsable number
		// leaves the previous value.
		if(parameter.equalsIgnoreCase(PARAM_SEPARATION))
		{
			try
			{
				mSeparation = Double.parseDouble(value);
			}
			catch(NumberFormatException e)
			{
				System.err.println("invalid number format for "+parameter+": "+value);
			}
		}
		else if(parameter.equalsIgnoreCase(PARAM_NOISE))
		{
			try
			{
				mNoise = Double.parseDouble(value);
			}
			catch(NumberFormatException e)
			{
				System.err.println("invalid number format for "+parameter+": "+value);
			}
		}
		else if(parameter.equalsIgnoreCase(PARAM_BOUNDARY))
		{
			try
			{
				mBoundary = Double.parseDouble(value);
			}
			catch(NumberFormatException e)
			{
				System.err.println("invalid number format for "+parameter+": "+value);
			}
		}
		else if(parameter.equalsIgnoreCase(PARAM_PRUNE))
		{
			// Any other value, including "yes", turns pruning off.
			mPrune = value.equalsIgnoreCase("1") || 
					   value.equalsIgnoreCase("ON") || 
					   value.equalsIgnoreCase("TRUE") || 
					   value.equalsIgnoreCase("+");
		}
		else if(parameter.equalsIgnoreCase(PARAM_SNPCONF))
		{
		  try
		  {
		    // Snapped upward to 95, 97, 99, 99.5, 99.7 or 99.9, e.g. 98 gives 99 and 50 gives 95.
		    mSNPConfidence = Float.parseFloat(value);
		        if(mSNPConfidence <= 95)
		        {
		          mSNPConfidence = 95;
		        }
		        else if (mSNPConfidence <=97)
		        {
		          mSNPConfidence = 97.f;
		        }
			else if (mSNPConfidence <=99)
		        {
			  mSNPConfidence = 99.f;
		        }
			else if (mSNPConfidence <=99.5)
                {
                          mSNPConfidence = 99.5f;
                }
			else if (mSNPConfidence <=99.7)
                {
                          mSNPConfidence = 99.7f;
                }
			else
		        {
		          //anything higher than 99.7
                          mSNPConfidence = 99.9f;
		        }
		  }
		  catch(NumberFormatException e)
		  {
		    System.err.println("invalid number format for "+parameter+": "+value);
		  }
		}

	}

	/**
	 * Returns null for unknown names.
	 */
	public String getParameter(String parameter)
	{
		if(parameter.equalsIgnoreCase(PARAM_SEPARATION))
			return Double.toString(mSeparation);
		else if(parameter.equalsIgnoreCase(PARAM_NOISE))
			return Double.toString(mNoise);
		else if(parameter.equalsIgnoreCase(PARAM_BOUNDARY))
			return Double.toString(mBoundary);
		else if(parameter.equalsIgnoreCase(PARAM_PRUNE))
			return mPrune?"ON":"OFF";
		else if(parameter.equalsIgnoreCase(PARAM_SNPCONF))
		    return Float.toString(mSNPConfidence);

		
		else return null;
	}

	/**
	 * Build a representation of the plate data as an arraylist of ClusterItems
	 * required by the algorithm code before executing the algorithm.
	 */
	public static ArrayList buildClusterArrayList(float[] RnX, float[] RnY, 
		  float[] Rref, boolean[] use, int[] call)
	{
		// initialize the array list
		ArrayList theClusterItems = new ArrayList();
		
		// keep the used points, skipping those with call code 5
		for (int i=0; i<RnX.length; i++)
		{
			// All arrays are indexed in parallel with RnX. The well index is kept so results map
			// back to the caller's arrays.
			if(use[i] && call[i] != ADClassification.cOUTLIER)
			{
				ClusterItem cItem = new ClusterItem(i, RnX[i], RnY[i], call[i]);
				// A null Rref gives every item a reference intensity of 1.
				cItem.setRefIntensity(Rref!=null?Rref[i]:1);
				theClusterItems.add(cItem);
			}
		}
		return theClusterItems;
	}

	/**
	 * Copy the results of the cluster items back into the call and confidence arrays
	 */
	public static void extractArrayListResults(ArrayList theClusterItems, int call[], float confidence[])
	{
		// Only wells present in the list are written. Other entries of call and confidence keep
		// their values.
		for (int i=theClusterItems.size()-1; i>=0; i--)
		{
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(i);
			call[theClusterItem.getWellIndex()] = theClusterItem.getADClassification();
			confidence[theClusterItem.getWellIndex()] = (float)theClusterItem.getConfidenceValue();
		}
	}

	/**
	 * organizes data points into clusters if possible and returns true if clustered
	 * or false if no clusters can be made
	 */
	public boolean analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, 
						   int[] call, float confidence[])
	{
		// call and confidence are written only on the path that returns true. Every false return
		// leaves them untouched.
		double thePooledStdDev = 0;
		
		// set up an arraylist of ClusterItem based on the arrays given
		ArrayList theClusterItems = buildClusterArrayList(RnX, RnY, Rref, use, call);
		
		// initialize a cluster info class for all the points
		JakeClusterInfo theClusterInfo = new JakeClusterInfo();
		
		// use the origin point on the plot as the offset and 1, 1 for the scale factor
		JazzPlotPoint theOffset = new JazzPlotPoint(0f, 0f);
		JazzPlotPoint theExtent = new JazzPlotPoint(1f, 1f);

		// get the total number of points the experiment will analyze
		int nTestNum = RnX.length;

		// if there are points in the experiment, continue with alg.
		if (nTestNum > 0)
		{
			// Take in data and initialize the cluster info class
			theClusterInfo.initialize(theClusterItems);
			
			// Init each cluster item with the above initialized cluster info class
			int index;
			for (index=theClusterItems.size()-1; index>=0; index--)
			{
				ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
				theClusterItem.setClusterInfo(theClusterInfo);
			}
			
			// Remove the omitted points
			ArrayList omitList = theClusterInfo.removeOmits();
			

			// Scaling must be on before amplitudes, the NTC mean and the origin are computed from
			// scaled values.
			theClusterInfo.turnOnScaling();
			for (index=theClusterItems.size()-1; index>=0; index--)
			{
				ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
		 		theClusterItem.setAmplitude();
			}
			
			int NTC = 0;

			// scale initial data before establishing the NTC mean
			theExtent = theClusterInfo.getScaleFactor();
			// The deviation is taken while the offset is still (0, 0), before the NTC mean becomes
			// the origin.
			JazzPlotPoint theScalarNTCMean = theClusterInfo.calcNTCMean(theExtent);

			// calculate the scalar deviation before moving the JakeOrigin
			JakeClusterAlgorithm.scalarNTCDeviation(theClusterItems, theOffset, theExtent);
			
			// Update the origin with the centroid of NTCs
			JazzPlotPoint JakeOrigin = new JazzPlotPoint(theScalarNTCMean.getX(),
														 theScalarNTCMean.getY());
								  
			theClusterInfo.setJakeOrigin(JakeOrigin);
			
			
			// Update the angle and amplitude for all items based on the current origin
			// Note no NTCs have been removed in this point
			for (index=theClusterItems.size()-1; index>=0; index--)
			{
				ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
				theClusterItem.setAngle();													 
				theClusterItem.setAmplitude();												  
			}

			// Sort data points by angle and start equal angle clustering
			ClusterAlgorithm.sortClusterArrayList(theClusterItems);
			// Remove all NTCs from set 
			ArrayList NTCArrayList = theClusterInfo.removeNTCs();
			
			// Items removed here and by removeNTCs are kept aside and added back later.
			ArrayList lowIntensityList = theClusterInfo.amplitudeFilter();
			
			// Stop calling if too few points remain
			if (theClusterItems.size() == 0)
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;
			}
			else if (theClusterItems.size() < 3)
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;				
			}
			else
			{
				// Set the initial cluster angles
				theClusterInfo.setInitialClusterAngle();
			} 
			
			// Make large steps of 10 adjustments without prunning
			int iterations = 10;
			for (int i = 0; i < iterations; i++)
			{
				theClusterInfo.adjustGap();
			}

			// The "Gap width" parameter sets the confidence used here. Half of the resulting t
			// value is the gap-outlier threshold.
			double tValue = Distribution.getTValue(384, mSNPConfidence);	

		    theExtent = theClusterInfo.getScaleFactor();
		    
		    // Sanity checks on the cluster sizes
		    ArrayList cluster1 = theClusterInfo.getArrayListByAssign(1);
			ArrayList cluster2 = theClusterInfo.getArrayListByAssign(2);
			ArrayList cluster3 = theClusterInfo.getArrayListByAssign(3);

			int cluster1Size = cluster1.size();
			int cluster2Size = cluster2.size();
			int cluster3Size = cluster3.size();
						
			// A zero product means at least one of the three clusters is empty.
			if ( (cluster1Size  * cluster2Size * cluster3Size ) == 0 )
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;	
			}
	 	
			else if ( cluster1Size == 1 && cluster2Size > ( 2 * cluster3Size ) )
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;
			}
		
			else if ( cluster3Size == 1 && cluster2Size > ( 2 * cluster1Size ) )
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;
			}
			
			else if ( ( theClusterInfo.getMedianAngle( 2 ) - theClusterInfo.getMedianAngle( 1 )) < 0.17 )
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;			
			}

			else if ( ( theClusterInfo.getMedianAngle( 3 ) - theClusterInfo.getMedianAngle( 2 )) < 0.17 )
			{
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return false;			
			}
			else 
			{
				// Remove outliers from gap region
				theClusterInfo.removeOutliersFromGap( tValue / 2 );
				
				// Remove outliers from the cluster means using the boundary parameter
				theClusterInfo.removeOutliersFromMean(mBoundary);
				
				// Outlier removal can shrink the set below three items.
				if(theClusterItems.size() < 3)
				{
					theClusterItems.addAll(NTCArrayList);
					theClusterItems.addAll(lowIntensityList);
					return false;
				}
				
				// Low-intensity items return for the second round of adjustment; NTCs stay out.
				theClusterItems.addAll(lowIntensityList);
				
				// Make large steps of 10 adjustments without prunning again
				for (int i = 0; i < iterations; i++)
				{
					theClusterInfo.adjustGap();			   
				}
				
				thePooledStdDev = theClusterInfo.findPooledStdDev();
								
				// Remove outliers from gap region
				theClusterInfo.removeOutliersFromGap( tValue / 2 );

				// Remove outliers from the cluster means using the boundary parameter
				theClusterInfo.removeOutliersFromMean(mBoundary);
					
				// Check to make sure no cluster has too high of a percentage of outliers
				for (int check = 1; check <=3; check++)
				{
					// Any single noisy cluster stops the call for the whole plate.
					if (theClusterInfo.clusterOutlierPercentage(check) > mNoise)
					{
						theClusterItems.addAll(NTCArrayList);
						for (index=theClusterItems.size()-1; index>=0; index--)
						{
							ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
					 		theClusterItem.setADClassification(ADClassification.cUNDETERMINED);
						}
						
						theClusterItems.addAll(NTCArrayList);
						return false;
					}
				}
			}

			// Filter each cluster by amplitude
			theClusterInfo.amplitudeFilter(1);
			theClusterInfo.amplitudeFilter(2);
			theClusterInfo.amplitudeFilter(3);
			
			if (mPrune)
			{
				// Prune each cluster by amplitude
				if (!pruneCluster(theClusterInfo, theOffset, theExtent, 5, 1))
				{
					theClusterItems.addAll(NTCArrayList);
					return false;
				}

				if (!pruneCluster(theClusterInfo, theOffset, theExtent, 5, 2))
				{
				     theClusterItems.addAll(NTCArrayList);
					 return false;
				}

				if (!pruneCluster(theClusterInfo, theOffset, theExtent, 5, 3))
				{
					theClusterItems.addAll(NTCArrayList);
					return false;
				}	
			}

			
			// After pruning, neighbouring cluster angles must differ by at least the Separation
			// parameter.
			if ( ( theClusterInfo.getClusterAngle( 2 ) - theClusterInfo.getClusterAngle( 1 )) < mSeparation )
			{
				theClusterItems.addAll(NTCArrayList);
				return false;			
			}

			else if ( ( theClusterInfo.getClusterAngle( 3 ) - theClusterInfo.getClusterAngle( 2 )) < mSeparation )
			{
				theClusterItems.addAll(NTCArrayList);
				return false;			
			}

			else 
			{
				if ( !theClusterInfo.doADClassification() )
				{
					theClusterItems.addAll(NTCArrayList);
					return false;
				}
				else
				{
					// NTCs and omitted items are restored before confidence and extraction, so
					// their wells are written as well.
					theClusterItems.addAll(NTCArrayList);
					theClusterItems.addAll(omitList);
					theClusterInfo.calculateConfidence();
					//recover the results
					extractArrayListResults(theClusterItems, call, confidence);
					return true;
				}	
			}					
    	}
		else
		{
			return false;
		}
	}	


	/**
	 * Marks the low-amplitude end of a cluster when it is separated from the rest
	 * by an unusually large amplitude gap
	 */
	public static boolean pruneCluster( JakeClusterInfo theClusterInfo, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double numOfSTD, int theClusterAssignment)
	{
		// returns a list
		ArrayList theClusterItems = theClusterInfo.getArrayListByAssign(theClusterAssignment);
		
		// Sort cluster by amplitudes
		ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
		
		int theClusterItemsSize = theClusterItems.size();

		int differenceSize = theClusterItemsSize - 1;
		
		// An empty cluster has nothing to prune.
		if (differenceSize < 0 )
		{
			return true;
		}
		
		else if (differenceSize == 0)
		{
			switch (theClusterAssignment)
			{
			   case 1 :
        		     if ( ( theClusterInfo.getClusterAngle( 2 ) - theClusterInfo.getClusterAngle( 1 )) >= 0.17 )
			     {
				return true;			
			     }           
		     	     else 
			     {
				return false;
			     }
			   case 2 :
		     	     return false;
			  case 3 : 
			     if ( ( theClusterInfo.getClusterAngle( 3 ) - theClusterInfo.getClusterAngle( 2 )) >= 0.17 )
			     {
				return true;			
			     }           
			     else 
			     {
				return false;
			     }
			  default : break;
			}

		}
		
		else if (differenceSize == 1)
		{
			// In a two-item edge cluster, the first item after the amplitude sort is unassigned
			// when the gap exceeds 5 pooled standard deviations.
			if ( theClusterAssignment == 2 )
			{
				return false;
			}
			
			double thePooledStdDev = theClusterInfo.findPooledStdDev();	
			
			ClusterItem theClusterItem1 = (ClusterItem) theClusterItems.get(0);
            ClusterItem theClusterItem2 = (ClusterItem) theClusterItems.get(1);
            
            double difference = Math.abs(theClusterItem2.getAmplitude() - theClusterItem1.getAmplitude());
			
		    if (difference > ( 5.0 * thePooledStdDev ))
		    {
		    	theClusterItem1.setClusterAssignment(0);
		    }
		    
			return true;			
		}
		else if (differenceSize < 2)
		{
			return true;
		}

					
		averageScaledAmplitude( theClusterItems, theOrigin, theExtent );
											
		double theClusterItemsSum = 0;
		// init the size of the array
		double[] theClusterItemsDifference = new double[differenceSize];
		
		for ( int index = 0; index < differenceSize; index ++)
		{
			ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
			ClusterItem theClusterItemNext = (ClusterItem) theClusterItems.get(index + 1);
			
			double difference = theClusterItemNext.getAmplitude() - theClusterItem.getAmplitude();
						
						
			theClusterItemsDifference[index] = difference;
			theClusterItemsSum += difference;
		}
		
		double average = theClusterItemsSum / differenceSize;

		double varianceSum = 0;
		for ( int index = 0; index < differenceSize; index ++ )
		{
			double pointVariance = Math.pow( theClusterItemsDifference[index] - average, 2 );
			varianceSum += pointVariance;			
		}
		
		// Sample variance with n-1. differenceSize is at least 2 here, so the divisor is never
		// zero.
		double variance = varianceSum / (differenceSize - 1);
		
		// square root of variance
		double std = Math.sqrt(variance);
		
		double maxVariance = 0;		
		int theIndex = -1;
		// A gap qualifies only if it exceeds the mean gap by more than 10 standard deviations.
		// When all gaps are equal, none do.
		for (int index = 0; index < differenceSize; index ++)
		{
			double pointVariance = theClusterItemsDifference[index] - average;
			// keep the largest gap that exceeds 10 standard deviations
			if ( pointVariance > 10 * std)
			{
				if (pointVariance > maxVariance )
				{
					maxVariance = pointVariance;
					theIndex = index;
				}
			}
		}

		// nothing to prune if the largest gap lies beyond the lowest 20% of the cluster
		if ( theIndex > 0.2 * differenceSize )
		{
			return true;
		}

		for (int j = 0; j <= theIndex; j++)
		{
			if ( theIndex > 0.8 * differenceSize)
			{
				break;
			}
			
			ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(j);
			theClusterItem.setClusterAssignment(-theClusterAssignment);	
		}
		// Restores angle order after the amplitude sort.
		ClusterAlgorithm.sortClusterArrayList(theClusterItems);
		return true;
	}


	
	/**
	 * Method to return the average amplitude of the cluster items
	 */
	public static double averageScaledAmplitude( ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent)
	{	
		// initialize the amplitudes
			
		double amplitudes = 0;
		double amplitude = 0;

		for (int index = 0; index < theClusterItems.size(); index ++ )
		{
			ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
			amplitude = theClusterItem.getAmplitude();
			amplitudes += amplitude;

		}				
				
		// An empty list gives NaN.
		return amplitudes / theClusterItems.size();				  	
	}

	
	// algorithm parameters
	private double mSeparation = 0.14;
	private double mNoise      = 0.20;
	private double mBoundary   = 3.5;
	private boolean mPrune      = true;

	private float mSNPConfidence = 99.f;

	// some constants
	public static final String NAME = "SDS Default - Zhongyuan";
	public static final String PARAM_SEPARATION = "Separation";
	public static final String PARAM_NOISE = "Noise";
	public static final String PARAM_BOUNDARY = "Boundary";
	public static final String PARAM_PRUNE = "Prune";
	/**
	 * This name sets mSNPConfidence, not a width.
	 */
	public static final String PARAM_SNPCONF = "Gap width";
}
