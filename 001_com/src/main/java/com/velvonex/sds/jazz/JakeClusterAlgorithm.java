package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.global.ISNPNTCFinder;
import com.velvonex.sds.tools.math.Distribution;

import java.util.ArrayList;

/**
* Contains classes and methods that are used to cluster samples based on the ratio intensities.<p>
*/


public class JakeClusterAlgorithm implements ISNPNTCFinder {

  /***************************** Begin Declarations ****************************/

   
  /**
  * The maximum number of iterations that the NTC finder will try.
  */
  public static final int cMaxNTCSearchIterations = 20;
  
  /**
   * The factor in which we offset the cartesian points for more cartesian ad stuff
   */
  public static final float cOriginShiftFactor = 0.00f;

  /**
  * The amplitude coefficient for the initial NTC threshold.
  * An initial threshold value is set to the AverageAmplitude() multiplied by this coefficient.
  * <p>
  * <b>Type:</b>Numeric
  * <p>
  */
  public static final double cNTCAmplitudeCoefficient = 0.25;
  
  /**
  * The threshold extension coefficient.
  * A extension coefficient used in extending the amplitude threshold on each iteration.
  * <p>
  * <b>Type:</b>Numeric
  * <p>
  */
  public static final double cNTCExtensionCoefficient = 0.2;
  
  /**
  * The name of the NTC finder needed for the base class.
  */
  public static final String NAME = "SDS Default - Zhongyuan";
  
  /**
  * NTC-finder parameter code.
  */
  public static final String PARAM_FINDNTC = "Find NTCs";
  
  /**
  * NTC-finder confidence parameter code.
  */
  public static final String PARAM_NTCCONF = "NTC Finder Confidence";

/***************************** End Declarations ****************************/





/***************************** Begin Parameter Getters and Setters ****************************/


  /**
  * Get the name of the algorithm.
  */
  public String getAlgorithmName() {
    
    return NAME;
  }
  
  
  /**
  * Sets a string parameter for the algorithm.
  * @param parameter the name of the parameter
  * @param value the value of the parameter
  */
  public void setParameter(String parameter, String value) {
    
    // parameter and value must not be null. For the find switch, any value other than 1, ON, TRUE
    // or + (in any case) turns the finder off.
    if (parameter.equalsIgnoreCase(PARAM_FINDNTC)) {
      mFindNTC = value.equalsIgnoreCase("1") || value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("+");
    }
    else if (parameter.equalsIgnoreCase(PARAM_NTCCONF)) {
    
      // Parse the value:
      try {
        mNTCConfidence = Float.parseFloat(value);
        
        // Limit the value:
        if (mNTCConfidence <= 95.0f) {
          // Values snap up to the next of 95, 97, 99, 99.5, 99.7 or 99.9. For example, 98.2
          // becomes 99.0, 150 becomes 99.9, and anything at or below 95 becomes 95. NaN fails
          // every comparison and becomes 99.9.
          mNTCConfidence = 95.0f;
        }
        else if (mNTCConfidence <= 97.0f) {
          mNTCConfidence = 97.0f;
        }
        else if (mNTCConfidence <= 99.0f) {
          mNTCConfidence = 99.0f;
        }
        else if (mNTCConfidence <= 99.5f) {
          mNTCConfidence = 99.5f;
        }
        else if (mNTCConfidence <= 99.7f) {
          mNTCConfidence = 99.7f;
        }
        else {
          mNTCConfidence = 99.9f;
        }
      
      }
      catch (NumberFormatException ex) {
        // The assignment never happened, so the previous confidence stays in force; the error is
        // only printed.
        System.err.println("invalid number format for " + parameter + ": " + value);
      }
      
    }
  }
  
	
  /**
  * Gets a string parameter from the algorithm object.

  */
  public String getParameter(String parameter) {

    if (parameter.equalsIgnoreCase(PARAM_FINDNTC)) {
      // ON and OFF are both accepted back by setParameter.
      return mFindNTC ? "ON" : "OFF";
    }
    else if (parameter.equalsIgnoreCase(PARAM_NTCCONF)) {
      // Returns the snapped value, e.g. 99.0 after setting 98.2.
      return Float.toString(mNTCConfidence);
    }
    
    // Unknown parameter names return null rather than throwing.
    return null;
  }
  
  
  
/***************************** End Parameter Getters and Setters ****************************/




/***************************** Begin Clustering and Cluster Calling Methods ****************************/
  
  

  /**
  * Get an arraylist of the cluster items, based on the raw data.
  * @param RnX R_n(x)
  * @param RnY R_n(y)
  * @param Rref R_ref
  * @param use the sample usage array.
  * @param call the current allele calls.
  */
  public static ArrayList buildClusterArrayList(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call) {

    // use, call and a non-null Rref must be at least RnX.length long. A null Rref gives every item
    // a reference intensity of 1.0. Samples with use false or call 5 get no item and can never be
    // called NTC.
    ArrayList theClusterItems = new ArrayList();
    
    for (int i = 0; i < RnX.length; i++) {
    
      // Make sure we're using this sample (call 5 is skipped):
      if (use[i] && call[i] != ADClassification.cOUTLIER) {
          
        // Initialize the cluster object:
        ClusterItem cItem = new ClusterItem(i, RnX[i], RnY[i], call[i]);
        
        // Save the raw ratios:
        cItem.setRefIntensity((Rref != null) ? Rref[i] : 1.0f);
      
        // Add this object to the list:
        theClusterItems.add(cItem);
      }
    }
    
    return theClusterItems;
  }
  
  
  /**
  * Extract ArrayList results into a given cluster assignment array.
  */
  public static void extractArrayListResults(ArrayList theClusterItems, int[] call) {
    
    // Extract the results
    for (int i = theClusterItems.size() - 1; i >= 0; i--) {
      // Only classification 4 is written back, through the well index each item was built with.
      // Other entries of call keep their values, so a call already 4 is never cleared.
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(i);

      // Update the assembly calls for items classified as NTC (4):
      if (theClusterItem.getADClassification() == ADClassification.cNTC) {
		  call[theClusterItem.getWellIndex()] = ADClassification.cNTC;
      }
    }
  }



  
  
  /**
  * Find and call NTCs.
  * @param RnX R_n(x)
  * @param RnY R_n(y)
  * @param Rref R_ref
  * @param use the sample usage array
  * @param call the array that contains the current call values.
  */
  public int findNTCs(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call) {
    
    // Check if we're finding
    if (!mFindNTC) {
      // mFindNTC is off until set through setParameter. The method returns before reading any
      // array, so call is left unchanged.
      return 0;
    }
    
    // Build the ArrayList:
    ArrayList theClusterItems = buildClusterArrayList(RnX, RnY, Rref, use, call);
    
    // Initialize the cluster parameters:
   JakeClusterInfo theClusterInfo = new JakeClusterInfo();   
   // Origin (0, 0) and extent (1, 1) make (p - origin) / extent equal p, so the helpers that scale
   // points work on raw plot points here. Amplitudes read through getAmplitude are whatever
   // setAmplitude stored.
   JazzPlotPoint theOrigin = new JazzPlotPoint(0.0f, 0.0f);
   JazzPlotPoint theExtent = new JazzPlotPoint(1.0f, 1.0f);

     //initialize the cluster through the cluster info object and return omit list, get rid of omitted stuff
     theClusterInfo.initialize(theClusterItems);
     // The returned items are appended back to the list only after the search. Only
     // extractArrayListResults sees them, so they are not counted in num_NTC. Any of them already
     // classified 4 is still written into call. They get neither setClusterInfo nor setAmplitude
     // below.
     ArrayList omitList = theClusterInfo.removeOmits();
    
    // Transfer the cluster info details:
    for (int index = theClusterItems.size() - 1; index >= 0; index--) {
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
      theClusterItem.setClusterInfo(theClusterInfo);
    }
    
    //turn on the scaling for NTC finding method only
     theClusterInfo.turnOnScaling();

    // Must follow turnOnScaling and the setClusterInfo loop above. The threshold search reads only
    // the amplitudes stored here.
    for (int index = theClusterItems.size() - 1; index >= 0; index--) {
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
    //use the newly calculate usable offset and extent to scale the amplitudes inside ClusterInfo
    //use inside clsuter item to set the scaled amplitudes
      theClusterItem.setAmplitude();
    }

    // Call the overloaded findNTCs
    int num_NTC = findNTCs(theClusterItems, theOrigin, theExtent);
    
    //put all the omitted samples back into the calculation
    theClusterItems.addAll(omitList);
    
    // Extract the values and return:
    extractArrayListResults(theClusterItems, call);
    
    // Return the number of NTCs called
    return num_NTC;
  }
  
  /*
    * Find and call NTCs.  This is an overloaded version of findNTCs that works on a list of cluster items.
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
   public int findNTCs(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
     
     int NTCsCalled = 0;
     int iterations = 0;
     double theUserThreshold = 0;
     
     //check for user input threshold and if it exists, call NTCs and return
     theUserThreshold = getUserNTCThreshold(theClusterItems, theOrigin, theExtent, iterations);
     // A positive value means at least one item already carries classification 4. Its largest
     // amplitude becomes the threshold and the gap search is skipped.
     if(theUserThreshold > 0) {
       // callNTCs marks only items strictly below this value. The existing NTC with the largest
       // amplitude sets the boundary, and every non-NTC below it is added.
       return callNTCs(theClusterItems, theOrigin, theExtent, theUserThreshold);
     }
     else {

       //this section checks for the user input confidence
       double theConfidenceCoefficient = Distribution.getTValue(384, mNTCConfidence);

       // theUserThreshold is always 0 on this branch, so the search has no lower bound. The
       // coefficient from Distribution.getTValue is the number of standard deviations a relative
       // gap must exceed the mean by.
       double theThreshold = getNTCThresholdByRelativeDifference(theClusterItems, theOrigin, theExtent, theUserThreshold, theConfidenceCoefficient);
       boolean somebodyFound = true;
      System.out.println("inside findNTCs the threshold  is " + theThreshold);

        // A threshold of 0 means no usable gap was found. Because callNTCs uses a strict <, only
        // negative amplitudes could then be called.
        NTCsCalled = callNTCs(theClusterItems, theOrigin, theExtent, theThreshold);
      System.out.println("NTCsCalled is " + NTCsCalled);
        return NTCsCalled;
    }
  }
  
   /*
    * Search for a non-annotated amplitude in between the threshold and the prospective threshold
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
    public static boolean searchClusterItemByAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double theThreshold, double theNewThreshold) {
      
      for (int index = theClusterItems.size() - 1; index >= 0; index--) {
        ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
        JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
        
        // do the stretching scale:
        double x = (theJazzPlotPoint.x - theOrigin.x) / theExtent.x;
        double y = (theJazzPlotPoint.y - theOrigin.y) / theExtent.y;
           
        // Get the amplitude
        double amplitude = Math.sqrt(x*x + y*y);
        // Both bounds are exclusive. The amplitude is recomputed from the plot point rather than
        // read from getAmplitude, and the first match returns.
        if(amplitude > theThreshold && amplitude < theNewThreshold)
            return true;
        }
       return false;
    }
  
      /*
    * Find the NTC amplitude threshold from the largest significant relative gap between sorted amplitudes
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    * @param theUserNTCThreshold the lowest threshold that may be returned
    * @param numOfSTD the number of standard deviations a gap must exceed the mean by to be significant
    */
    public static double getNTCThresholdByRelativeDifference(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double theUserNTCThreshold, double numOfSTD) {
      
      double averageAmplitude = averageScaledAmplitude(theClusterItems, theOrigin, theExtent);
      double theNTCAmplitude = 0.0f;
      double sum = 0.0f;
      
      ClusterItem theClusterItem1 = null;
      ClusterItem theClusterItem2 = null;
      
      // Sorting reorders the caller's list in place. The gap loop needs neighbouring items in
      // amplitude order.
      ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
      // At least two items are required. An empty list gives -1 here and the array allocation
      // throws NegativeArraySizeException. A single item passes the loops, but get(theIndex + 1)
      // below throws IndexOutOfBoundsException.
      int differenceSize = theClusterItems.size() - 1;
      System.out.println("inside the differenceSize is " + differenceSize);
      
      double[] theClusterItemsDifference = new double[differenceSize];
      
      for(int index = 0; index < differenceSize; index++) {
        theClusterItem1 = (ClusterItem) theClusterItems.get(index);
        theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);
        
        //get the difference in ordered amplitudes
        double difference = theClusterItem2.getAmplitude() - theClusterItem1.getAmplitude();
        
        //divide by first amplitudes to get relative difference
        difference /= (theClusterItem1.getAmplitude());
        
        // Gap relative to the item at index: amplitudes 0.1 then 0.3 give (0.3 - 0.1) / 0.1 = 2.0.
        // A zero amplitude at index gives Infinity, or NaN if the next is also zero.
        theClusterItemsDifference[index] = difference;
        sum += difference;
      }
      
      // calculate mean and std of the relative differences
      double std = 0.0f;
      double mean = sum / (double) differenceSize;
      double variance = 0.0f;
    
      for(int index = 0; index < differenceSize; index++) {
        double pointVariance = ((theClusterItemsDifference[index] - mean) * (theClusterItemsDifference[index] - mean));
        variance += pointVariance;
      }
      
      // If only one element, leave variance undivided.
      if(differenceSize > 1) {
        // Sample variance with an n - 1 divisor. With a single difference the mean equals that
        // difference, so the sum of squares is already 0.
        variance /= (double) (differenceSize - 1);
      }
      
      std = Math.sqrt(variance);
      
    System.out.println("inside findNTC the mean is " + mean);
    System.out.println("inside findNTC the std is " + std);

      //find the index with the largest difference
      double maxVariance = 0.0f;
      int theIndex = 0;
      int theFirstThreeIndex = 0;
      for(int index = 0; index < differenceSize; index++) {
        double pointVariance = ((theClusterItemsDifference[index] - mean));

        // Does this point have a gap large enough to be
        // significant?
        if (! (pointVariance <= (numOfSTD * std) ) ) {
          System.out.println("inside findNTC the index is " + index );

          // maxVariance starts at 0, so only gaps above the mean can be picked. A later
          // significant gap replaces the current pick only if it is larger. theIndex is set before
          // the user-threshold check, so a gap rejected there stays picked unless a larger one
          // follows. The loop stops early only at a new largest gap at index 3 or later whose
          // upper amplitude is above the user threshold.
          if(pointVariance > maxVariance) {
            maxVariance = pointVariance;
            theIndex = index;
            theClusterItem1 = (ClusterItem) theClusterItems.get(index);
            theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);

            // If the gap is not above the user defined threshold,
            // don't trust it and keep looking.
            if (theClusterItem2.getAmplitude() <= theUserNTCThreshold) {
              continue;
            } else if (index < 3) {
              // Remember gaps among the first three points as a
              // fallback.
              theFirstThreeIndex = index;
            } else {
              // Point is significant.  We're done.
              break;
            }
          }
        }
      }
      
      // If the largest gap lies in the top 20% of the differences, fall
      // back to the gap found among the first three points.
      if (theIndex > (0.8*differenceSize)) {
        // Example: with 10 differences, only index 9 exceeds 8.0, so only a pick of the last gap
        // is replaced. theFirstThreeIndex is 0 when no gap among indices 0 to 2 was picked.
        theIndex = theFirstThreeIndex;
      }
      
      theClusterItem1 = (ClusterItem) theClusterItems.get(theIndex);
      theClusterItem2 = (ClusterItem) theClusterItems.get(theIndex + 1);
      
      // Midpoint of the two amplitudes around the chosen gap: 0.10 and 0.30 give 0.20. When no gap
      // qualified, theIndex is 0 and the two first sorted amplitudes are used, subject to the
      // checks below.
      theNTCAmplitude = (theClusterItem2.getAmplitude() + theClusterItem1.getAmplitude()) / 2.0;
      // Re-sorting leaves the caller's list in sortClusterArrayList order rather than by
      // amplitude. The average used below was taken before either sort.
      ClusterAlgorithm.sortClusterArrayList(theClusterItems);
        
      // If the threshold is above 80% of the average amplitude, don't call NTCs.
      theNTCAmplitude = (theNTCAmplitude > (0.8*averageAmplitude)) ? 0.0f :
        theNTCAmplitude;
    
      // Limit the theNTCAmplitude to be no lower than the user threshold.
      theNTCAmplitude = (theNTCAmplitude <= theUserNTCThreshold ) ?
        theUserNTCThreshold : theNTCAmplitude;

      // Example: an average amplitude of 1.0 and a midpoint of 0.85 exceed the 0.8 limit, so 0 is
      // returned, or the user threshold if that is higher.
      return theNTCAmplitude;
    }

  /*
  * Check to see if the Cluster Items have any biModality
  * @param theClusterItems list of cluster items to be analyzed
  * @param numOfSTD the deviation from the mean in terms of std, anything above returns true
  */
  public static boolean hasBiModality(ArrayList theClusterItems, double numOfSTD) {
    double sum = 0.0f; 
    // Sorts the caller's list in place before taking neighbouring angle differences.
    ClusterAlgorithm.sortClusterArrayList(theClusterItems);
    
    // Create array to store the angle differences between points
    int differenceSize = theClusterItems.size() - 1;
    
    // A single item has no gap and returns false. An empty list gives -1, passes this check, and
    // the allocation throws NegativeArraySizeException.
    if(differenceSize == 0) return false;

      double[] theClusterItemsDifference = new double[differenceSize];
    
    ClusterItem theClusterItem1 = null;
    ClusterItem theClusterItem2 = null;

    for(int index = 0; index < differenceSize; index++) {
      theClusterItem1 = (ClusterItem) theClusterItems.get(index);
      theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);
      // get the angle difference between neighbouring items
      double difference = theClusterItem2.getAngle() - theClusterItem1.getAngle();
      theClusterItemsDifference[index] = difference;
      
      sum += difference;
    }
      
    // calculate the mean and std of the difference array
      double std = 0.0f;
      double mean = sum / (double) differenceSize;
      double variance = 0.0f;
        
      for(int index = 0; index < differenceSize; index++) {
        double pointVariance = ((theClusterItemsDifference[index] - mean) * (theClusterItemsDifference[index] - mean));
        variance += pointVariance;
      }
    
    // If only one element, leave variance undivided.
      if(differenceSize > 1) {
        variance /= (double) (differenceSize - 1);
      }     

     std = Math.sqrt(variance);
    //any difference far enough above the mean means biModality
      double maxVariance = 0.0f;
      int theIndex = -1;
      for(int index = 0; index < differenceSize; index++) {
        double pointVariance = ((theClusterItemsDifference[index] - mean));
        // Strict >. With two items the one difference equals the mean and std is 0, so the result
        // is false. Gaps 0.1 and 0.5 give mean 0.3 and std about 0.283; with numOfSTD 1, a
        // deviation of 0.2 does not exceed it, so the result is false.
        if (pointVariance > (numOfSTD * std)) {
          return true;
        }
      }
      return false;
  }

    /*
  * Get the angle differences between neighbouring sorted cluster items
  * @param theClusterItems list of cluster items to be analyzed
  * @return the differences, or null if there is only one item
  */
  public static double[] getDifferenceAngleArray(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
    double sum = 0.0f; 
    ClusterAlgorithm.sortClusterArrayList(theClusterItems);
    
    // Create array to store the angle differences between points
    int differenceSize = theClusterItems.size() - 1;
    
    // Returns null for one item. An empty list gives -1 and the allocation below throws. The list
    // is left in sortClusterArrayList order.
    if(differenceSize == 0) return null;

    double[] theClusterItemsDifference = new double[differenceSize];
    
    ClusterItem theClusterItem1 = null;
    ClusterItem theClusterItem2 = null;

    for(int index = 0; index < differenceSize; index++) {
      theClusterItem1 = (ClusterItem) theClusterItems.get(index);
      theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);
      // get the angle difference between neighbouring items
      double difference = theClusterItem2.getAngle() - theClusterItem1.getAngle();
      

      theClusterItemsDifference[index] = difference;
    }
    
    return theClusterItemsDifference;
  }

    /*
  * Square root of the summed squared deviations from the mean of the array
  * @param theArray the values to be analyzed
  */
  public static double getSTD(double[] theArray, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
    double sum = 0.0f; 
    
    // Fewer than two values have no spread.
    if (theArray.length <= 1) {
      return 0;
    }

    // calculate the mean and std of the array
    double std = 0.0f;
    double mean = getMean(theArray);
    
    double variance = 0.0f;
        
    for(int index = 0; index < theArray.length; index++) {
      double pointVariance = ((theArray[index] - mean) * (theArray[index] - mean));
      variance += pointVariance;
    }
    
    // The sum of squares is not divided by a count: [1, 2, 3] gives √2 ≈ 1.414, where dividing by
    // n - 1 would give 1.0.
    std = Math.sqrt(variance);

    return std;
  }

  public static double getMean(double[] theArray) {
    double sum = 0.0f;
    
    int arraySize = theArray.length;
    
    // An empty array has a mean of zero.
    if (arraySize == 0) {
      return 0;
    }

    for(int index = 0; index < arraySize; index++) {
      double difference = theArray[index];
      
      sum += difference;
    }
    
    // This cannot be zero.
    return sum / (double) arraySize;
  }

  public static boolean hasSignifigantGap(double[] theArray, double STD, double numOfStd) {
    double mean = getMean(theArray);
    
    // With STD 0, any value above the mean counts: [1, 1, 4] has mean 2, and 4 - 2 > 0. An empty
    // array returns false.
    for(int index = 0; index < theArray.length; index++) {
      double deviation = theArray[index] - mean;
      if (deviation > numOfStd * STD) {
        return true;
      }
    }
      return false;
  }


    /*
    * Retrieve a user defined NTC threshold
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    * @param iterations: Iteration number of the NTC search. This has to do with how much the algorithm expands the NTC zone
    */
  public static double getUserNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations) {
    
    // Starts at 0. With no item classified 4, or only non-positive NTC amplitudes, the result is
    // 0, which findNTCs treats as no user threshold.
    double maxNTCAmplitude = 0;

    for (int index = theClusterItems.size() - 1; index >= 0; index--) {
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
      
      // If the sample is labeled as an NTC (4), find the maximum amplitude
      // and use it as the NTC threshold:
      if (theClusterItem.getADClassification() == ADClassification.cNTC) {
        double amplitude = theClusterItem.getAmplitude();
        if (amplitude > maxNTCAmplitude)
          maxNTCAmplitude = amplitude;
      }
    }
        
    //this function delivers the user input NTC threshold, otherwise this return zero
    return maxNTCAmplitude;
  }
  
   /*
    * Guess the threshold based on the amplitude of all the cluster items
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
    public static double getNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations) {
      
      double averageAmplitude = averageScaledAmplitude(theClusterItems, theOrigin, theExtent);
      double smallestAmplitude = 100000.0;
      // The initial guess is 0.25 times the average, so an average of 2.0 gives 0.5. It is also
      // the result when no gap qualifies below.
      double theNTCAmplitude = cNTCAmplitudeCoefficient * averageAmplitude;
      double sum = 0.0f;
      
      // smallestAmplitude is fixed at 100000.0, so the early returns happen only when twice the
      // guess reaches it.
      if (theNTCAmplitude >= smallestAmplitude) {
          return theNTCAmplitude;
      }
      else if ((2 * theNTCAmplitude) >= smallestAmplitude) {
        return theNTCAmplitude;
      }
      else {
        // Reorders the caller's list in place; it is re-sorted by sortClusterArrayList before
        // returning.
        ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
        
        // An empty list makes this -1 and the allocation throws NegativeArraySizeException. At
        // least three items keep the variance divisor below nonzero.
        int differenceSize = theClusterItems.size() - 1;
        double[] theClusterItemsDifference = new double[differenceSize];
        
        // Compute the gaps between the sorted amplitudes:
        for (int index = 0; index < differenceSize; index++) {
          
          // Obtain the plot points:
          ClusterItem theClusterItem1 = (ClusterItem) theClusterItems.get(index);
          ClusterItem theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);
          
          double difference = theClusterItem2.getAmplitude() - theClusterItem1.getAmplitude();
          
          //divide by first amplitudes to get relative difference
          theClusterItemsDifference[index] = difference / (theClusterItem1.getAmplitude());
          sum += theClusterItemsDifference[index];

        }
        
        // calculate mean and std of the differences
        double std = 0.0f;
        double mean = sum /(double) differenceSize;
        double variance = 0.0f;
      
        for(int index = 0; index < differenceSize; index++) {
          double diff = (theClusterItemsDifference[index] - mean);
          double pointVariance = (Math.pow(diff, 2));
          variance += pointVariance;
        }

        variance /= (double) (differenceSize - 1);

       std = Math.sqrt(variance);

      
        for (int index = 0; index < differenceSize; index++) {
          
          // The first three gaps are never tested, so a list of one to four items always returns
          // the initial guess.
          if(index < 3) continue;
          
          double difference = theClusterItemsDifference[index] - mean;
          // The significance level is fixed at 5 standard deviations. The first qualifying gap
          // from index 3 wins, unlike the largest-gap search in
          // getNTCThresholdByRelativeDifference.
          if (! (difference <= (5 * std)) )  {
            
            // Obtain the plot points:
            ClusterItem theClusterItem1 = (ClusterItem) theClusterItems.get(index);
            ClusterItem theClusterItem2 = (ClusterItem) theClusterItems.get(index + 1);
            
            theNTCAmplitude = (theClusterItem2.getAmplitude() + theClusterItem1.getAmplitude()) / 2.0;
            break;
          }
          
        }
        
        ClusterAlgorithm.sortClusterArrayList(theClusterItems);

        return theNTCAmplitude;
      }
      
    }
    
    /*
    * Call the NTCs that have amplitude below the threshold
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    * @param threshold below which all the samples will be called NTC
    */
  public static int callNTCs(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double threshold) {
  
    // Counts only items newly marked here; items already 4 are skipped and not counted. Only the
    // list items change; call is updated later by extractArrayListResults.
    int NTCsCalled = 0;
    for (int index = theClusterItems.size() - 1; index >= 0; index--) {
      
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);

      // Skip items already classified as NTC (4)
      if(theClusterItem.getADClassification() == ADClassification.cNTC) continue;        
      
      // Get the sample's scaled amplitude, based on theExtent theOrigin position
      // of the point will change given the sliding origin
      double amplitude = theClusterItem.getAmplitude();

      
      // Call the sample an NTC if it is below the threshold:
      if (amplitude < threshold) {
        // Strict <, so an amplitude equal to the threshold is not called.
        theClusterItem.setADClassification(ADClassification.cNTC);
        NTCsCalled += 1;
      }
    }      
    return NTCsCalled;
  }
  
    /*
    * Extend the NTC threshold according to precalculated guidelines
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    * @param iterations: Iteration number of the NTC search. This has to do with how much the algorithm expands the NTC zone
    * @param theNTCAmplitude the ampltitude threshold for calling NTCs
    */
   public static double extendNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations, double theNTCAmplitude) {
     
     double theNTCSD = cartesianNTCDeviation(theClusterItems, theOrigin, theExtent);
     // Example: threshold 0.5, iterations 2 and NTC deviation 0.1 give 0.5 + 2 × 0.1 × 0.2 = 0.54.
     // Iteration 0, or fewer than two NTCs (deviation 0), leaves the threshold unchanged.
     theNTCAmplitude =  theNTCAmplitude + (double)iterations * theNTCSD * cNTCExtensionCoefficient;
     
     return theNTCAmplitude;
   }
  
    /*
    * Return the scaling factor for the theExtent
    * @param theExtent is the cartesian extent
    */
   public static JazzPlotPoint getScaleFactor(JazzPlotPoint theExtent) {
     
     double theXFactor = 1.0f;
     double theYFactor = 1.0f;
     
     // The shorter axis gets longer/shorter and the other axis gets 1. Extent (2, 1) gives (1, 2),
     // (1, 4) gives (4, 1), and equal extents give (1, 1). A zero component makes the float
     // division infinite or NaN.
     if(theExtent.x > theExtent.y) {
       theXFactor = 1.0f;
       theYFactor = theExtent.x / theExtent.y;
     }
     else {
       theXFactor = theExtent.y / theExtent.x;
       theYFactor = 1.0f;
     }
     
     return new JazzPlotPoint((float)theXFactor, (float)theYFactor);
   }
  
  /*
    * Calculates and returns the cartesian center of the NTCs in theClusterItems
    * @param theClusterItems most importantly this has cartesian data
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
   public static JazzPlotPoint cartesianNTCMean(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
     int theNTCs = 0;
     JazzPlotPoint theSum = new JazzPlotPoint();
     double amplitude = 0.0f;
     JazzPlotPoint theMean = new JazzPlotPoint();
     
     for (int index = 0; index < theClusterItems.size(); index++) {
       
       ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
       
       if(theClusterItem.getADClassification() != ADClassification.cNTC) continue;
       
       theNTCs += 1;
       
       JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
       
       // do the stretching scale:
       theSum.x += (theJazzPlotPoint.x - theOrigin.x) / theExtent.x;;
       theSum.y += (theJazzPlotPoint.y - theOrigin.y) / theExtent.y;;
     }
     
     // With no NTCs the mean stays as constructed instead of dividing by zero.
     if (theNTCs > 0) {
       theMean.x = theSum.x / theNTCs;
       theMean.y = theSum.y / theNTCs;
     }
        
     return theMean;
   }
  
   /*
    * Calculates and returns the cartesian deviation of the NTCs in theClusterItems
    * @param theClusterItems most importantly this has cartesian data
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
   public static double cartesianNTCDeviation(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
     
     int theNTCs = 0;
     double amplitude = 0.0f;
     double theNTCVariance = 0.0f;
     double standardDeviation = 0.0f;
     double theDistanceFromMean = 0.0f;
     
     JazzPlotPoint theNTCMean = cartesianNTCMean(theClusterItems, theOrigin, theExtent);
     
     for (int index = 0; index < theClusterItems.size(); index++) {
       
       ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
       
       // Make sure that this is an NTC (4):
       if (theClusterItem.getADClassification() != ADClassification.cNTC) continue;

       theNTCs += 1;
       
         JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
         
         theDistanceFromMean = distanceFromPoint(theNTCMean, theClusterPoint);
       
         theNTCVariance += (theDistanceFromMean * theDistanceFromMean);
     }
     
    // Sample deviation with n - 1; fewer than two NTCs give 0.
    if (theNTCs > 1)  {
      theNTCVariance /=  (double) (theNTCs - 1);
    } else {
      theNTCVariance = 0.0;
    }
    
    if ( theNTCVariance > 0.0 )
      standardDeviation = Math.sqrt(theNTCVariance);
    else
      standardDeviation = 0.0;
    
    return standardDeviation;
    }
   
  /*
    * Remove the items that have a ADClassification as NTC
    * @param theClusterItems most importantly this has the ADClassification for each cluster item
    */
   public static void removeNTCs(ArrayList theClusterItems) {
     // Runs backwards so remove(index) only shifts items already visited.
     for (int index = theClusterItems.size() - 1; index >= 0; index--) {
       ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
       
       if (theClusterItem.getADClassification() == ADClassification.cNTC) {
         theClusterItems.remove(index);
        }
      }
    }
  
  /*
  * The average scaled amplitude
  * @param theClusterItems most importantly this has the amplitude for each cluster item
  * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
  * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
  */
  public static double averageScaledAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
        
    double amplitude = 0.0f;
    double amplitudes = 0.0f;
    
    for (int index = 0; index < theClusterItems.size(); index++) {
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
      amplitude = theClusterItem.getAmplitude();
      amplitudes += amplitude;
    }
    // An empty list gives 0.0 / 0, which is NaN. Every comparison against NaN is false.
    return amplitudes/theClusterItems.size();

    }
    
    /*
   * Standard normal density at the given z value
   * @param zValue the z value
   */
  public static double getTrailArea (double zValue) {
    double pi = 3.141592653589793;
    
    // Example: z = 0 gives 1/√(2π) ≈ 0.3989, and z = 1 gives about 0.2420. This matches
    // getGaussianDensity(0, 1, z).
    return (Math.exp((-1.0 * (zValue*zValue))/ 2.0)/Math.sqrt(2.0*pi));
    
  
  }
  
   /*
    * Get the smallest scaled amplitude of all the cluster items
    * @param theClusterItems most importantly this has the amplitude for each cluster item
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
    public static double smallestScaledAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
        
      double amplitude = 0.0f;
      double theShortestAmplitude = 0.0f;
      // The first item seeds the minimum, so no sentinel is needed. An empty list returns 0.
      boolean initialized = false;
     
      for (int index = 0; index < theClusterItems.size(); index++) {
        ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
        
        JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
        
        // do the stretching scale:
        double x = (theJazzPlotPoint.x - theOrigin.x) / theExtent.x;
        double y = (theJazzPlotPoint.y - theOrigin.y) / theExtent.y;
        
        amplitude = Math.sqrt(x*x + y*y);

        if (initialized == false) {
          theShortestAmplitude = amplitude;
          initialized = true;
       
        }
        else if (amplitude < theShortestAmplitude) {
          theShortestAmplitude = amplitude;
        }
      }
        return theShortestAmplitude;
    }
  
    /*
    * Calculates and returns the mean unscaled amplitude of a particular theClusterAssignment
    * @param theClusterItems most importantly this has cartesian data
    * @param theClusterAssignment the cluster to average over
    */
   public static double cartesianClusterMean(ArrayList theClusterItems, int theClusterAssignment) {
     int clusterItems = 0;
     double clusterSum = 0.0f;
     double amplitude = 0.0f;
    double theClusterMean = 0.0f;
     
     for (int index = 0; index < theClusterItems.size(); index++) {
       
       ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
        
        if (theClusterItem.getClusterAssignment() != theClusterAssignment) continue;
        
        clusterItems++;
        JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
        
    
        // Distance of the raw point from (0, 0), with no origin or extent applied. The cluster's
        // NTC items are included.
        amplitude = Math.sqrt((theJazzPlotPoint.x * theJazzPlotPoint.x) + (theJazzPlotPoint.y * theJazzPlotPoint.y));
        clusterSum += amplitude;
        
      }
    // A cluster with no items returns 0.
    if (clusterItems > 0.0f)  {
      theClusterMean = clusterSum/clusterItems;
    }

       return theClusterMean;
      }

  
  
   /*
    * Scale the theJazzPlotPoint according to the scaling points
    * @param theJazzPlotPoint is the point to be scaled
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
   public static JazzPlotPoint scaleThePoint(JazzPlotPoint theJazzPlotPoint, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
     JazzPlotPoint theScalingFactor = getScaleFactor(theExtent);
     JazzPlotPoint theScaledPoint = new JazzPlotPoint();
     
     // Example: point (3, 5), origin (1, 1) and extent (2, 4) give (1, 1). Each axis uses its own
     // extent.
     theScaledPoint.x = (theJazzPlotPoint.x - theOrigin.x) / theExtent.x;
     theScaledPoint.y = (theJazzPlotPoint.y - theOrigin.y) / theExtent.y;
     
     return theScaledPoint;
   }
  
   /*
    * Calculates and returns the distance from a scaled point
    * @param theReferencePoint is the reference point to find the distance from
    * @param theClusterPoint one of the cluster points for analyzing distance
    * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
    * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
    */
   public static double distanceFromScaledPoint(JazzPlotPoint theReferencePoint, JazzPlotPoint theClusterPoint, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
     
     JazzPlotPoint theScaledReferencePoint = scaleThePoint(theReferencePoint, theOrigin, theExtent);
     JazzPlotPoint theScaledClusterPoint = scaleThePoint(theClusterPoint, theOrigin, theExtent);
     
     //use unscaled calculator method with scaled points
     return distanceFromPoint(theScaledReferencePoint, theScaledClusterPoint);
    }
  
   /*
    * Calculates and returns the unmodified distance from the specified point
    * @param theReferencePoint is a general 2 dimension point
    * @param theClusterPoint one of the cluster points for analyzing distance
    */
   public static double distanceFromPoint(JazzPlotPoint theReferencePoint, JazzPlotPoint theClusterPoint) {
     double theDistanceFromPoint = 0.0f;
     
     double x = theClusterPoint.x - theReferencePoint.x;
     double y = theClusterPoint.y - theReferencePoint.y;
     
     theDistanceFromPoint = Math.sqrt((x * x) + (y * y));
     
     return theDistanceFromPoint;
    }
  
  
   /*
    * Calculates and returns the cartesian deviation of the non-NTC items of a particular theClusterAssignment
    * @param theClusterMean the cluster's mean
    * @param theClusterItems most importantly this has cartesian data
    */
   public static double cartesianClusterDeviation(int theClusterAssignment, JazzPlotPoint theClusterMean, ArrayList theClusterItems) {
     
     int clusterItems = 0;
     double amplitude = 0.0f;
     double clusterVariance = 0.0f;
     double standardDeviation = 0.0f;
     double theDistanceFromMean = 0.0f;
    double index = 0;
     
     // Only non-NTC members count. The spread is measured around theClusterMean as passed in.
     for (index = 0; index < theClusterItems.size(); index++) {
       
       ClusterItem theClusterItem = (ClusterItem) theClusterItems.get((int) index);
       
       if (theClusterItem.getClusterAssignment() != theClusterAssignment) continue;
       //skip the NTCs (4)
       if (theClusterItem.getADClassification() == ADClassification.cNTC) continue;
       
       
       clusterItems += 1;
        
       JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
        
       theDistanceFromMean = distanceFromPoint(theClusterMean, theClusterPoint);
        
       clusterVariance += (theDistanceFromMean * theDistanceFromMean);
      }
    // Sample variance with n - 1; zero or one member gives 0.
    if (clusterItems > 1)  {
      clusterVariance /=  (double) (clusterItems - 1);
    } else {
      clusterVariance = 0.0;
    }
    
    if ( clusterVariance > 0.0 )
      standardDeviation = Math.sqrt(clusterVariance);
    else
      standardDeviation = 0.0;
    
       return standardDeviation;
    }
  
       /*
   * Calculates the standard deviation of the non-NTC cluster item angles of a particular theClusterAssignment
   * @param theClusterInfo most importantly this has the cluster's mean angle
   * @param theClusterItems most importantly this has cartesian data
   */
    public static double radialClusterDeviation(int theClusterAssignment, JakeClusterInfo theClusterInfo, ArrayList theClusterItems) {
      
      int clusterItems = 0;
      
      double amplitude = 0.0f;
      double clusterVariance = 0.0f;
      double standardDeviation = 0.0f;
      double theDistanceFromMean = 0.0f;
      double index = 0;
      
      // The mean angle comes from theClusterInfo, not from the items.
      double theClusterMeanAngle = theClusterInfo.getClusterAngle(theClusterAssignment);

        for (index = 0; index < theClusterItems.size(); index++) {
            
          ClusterItem theClusterItem = (ClusterItem) theClusterItems.get((int) index);
            
            if (theClusterItem.getClusterAssignment() != theClusterAssignment) continue;
            if (theClusterItem.getADClassification() == ADClassification.cNTC) continue;
        
            clusterItems++;
            
            double theClusterItemAngle = theClusterItem.getAngle();
            
            double pointVariance = ((theClusterItemAngle - theClusterMeanAngle) * (theClusterItemAngle - theClusterMeanAngle));

          clusterVariance += pointVariance;
        }
          // Sample variance with n - 1; zero or one non-NTC member gives 0.
          if (clusterItems > 1)  {
            clusterVariance /=  (double) (clusterItems - 1);
          } else {
            clusterVariance = 0.0;
          }

          if ( clusterVariance > 0.0 ) {
            standardDeviation = Math.sqrt(clusterVariance);
          }
          else {
            standardDeviation = 0.0;
          }

        return standardDeviation;
    }
      
  /*
  * Get the amount by which we want to shift the clusterInfo Origin for the cartesian offset
  * @param theClusterItems most importantly this has the unscaled amplitude for each cluster item
  * @param theClusterInfo holds the current offset and extent
  */
  public static JazzPlotPoint getOriginShift(ArrayList theClusterItems, ClusterInfo theClusterInfo) {
    
    JazzPlotPoint theOrigin = new JazzPlotPoint();
    JazzPlotPoint theExtent = new JazzPlotPoint();
    JazzPlotPoint theJakeOrigin = new JazzPlotPoint();
    JazzPlotPoint theShift = new JazzPlotPoint();
    
    JazzPlotPoint theScalarNTCMean = scalarNTCMean(theClusterItems, theClusterInfo.getOffset(), theClusterInfo.getExtent());
    JazzPlotPoint theScalarNTCDeviation = scalarNTCDeviation(theClusterItems, theClusterInfo.getOffset(), theClusterInfo.getExtent());
    
    // cOriginShiftFactor is 0.00, so the candidate origin is just the scaled NTC mean.
    theJakeOrigin.x = theScalarNTCMean.x - (cOriginShiftFactor * theScalarNTCDeviation.x);
    theJakeOrigin.y = theScalarNTCMean.y - (cOriginShiftFactor * theScalarNTCDeviation.y);
    
    theOrigin.x = theClusterInfo.getOffset().x;
    theOrigin.y = theClusterInfo.getOffset().y;
    
    // Shift components are only ever negative or zero: the origin can move only toward smaller
    // values on each axis.
    if(theJakeOrigin.x < theOrigin.x) {
      theShift.x = theJakeOrigin.x - theOrigin.x;
    }
    
    if(theJakeOrigin.y < theOrigin.y) {
      theShift.y = theJakeOrigin.y - theOrigin.y;
    }
    
    return theShift;
  }
  
  public static void resetOrigin(ClusterInfo theClusterInfo, JazzPlotPoint theShift) {
    JazzPlotPoint theNewOrigin = new JazzPlotPoint();
    JazzPlotPoint theNewExtent = new JazzPlotPoint();
    
    theNewOrigin.x = theClusterInfo.getOffset().x;
    theNewOrigin.x = theNewOrigin.x + theShift.x;
    
    theNewOrigin.y = theClusterInfo.getOffset().y;
    theNewOrigin.y = theNewOrigin.y + theShift.y;
    
    theNewExtent.x = theClusterInfo.getExtent().x;
    theNewExtent.y = theClusterInfo.getExtent().y;
    
    // The extent changes by the opposite of the offset's shift, keeping offset + extent fixed.
    // Offset 0.2, extent 1.0 and shift -0.1 give offset 0.1 and extent 1.1, with a far edge of 1.2
    // both times.
    theNewExtent.x = theNewExtent.x - theShift.x;
    theNewExtent.y = theNewExtent.y - theShift.y;
    
    theClusterInfo.setOffset(theNewOrigin);
    theClusterInfo.setExtent(theNewExtent);
    
  }
  
  /*
  * Get the scaled mean of all the cluster items ADC is NTC
  * @param theClusterItems most importantly this has the unscaled amplitude for each cluster item
  * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
  * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
  */
  public static JazzPlotPoint scalarNTCMean(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
    
    int theNTCs = 0;
    JazzPlotPoint theSum = new JazzPlotPoint();
    JazzPlotPoint scalarNTCMean = new JazzPlotPoint();
   
    for (int index = 0; index < theClusterItems.size(); index++) {
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);

      if(theClusterItem.getADClassification() != ADClassification.cNTC) continue;
      theNTCs++;

      JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();

      // shift by the origin:
      theSum.x += (theJazzPlotPoint.x - theOrigin.x);
      theSum.y += (theJazzPlotPoint.y - theOrigin.y);

    }

      // With no NTCs the division is skipped, and the constructed value is still divided by
      // theExtent below.
      if (theNTCs > 0)  {
        scalarNTCMean.x = theSum.x / theNTCs;
        scalarNTCMean.y = theSum.y / theNTCs;
      }

    // Scaled after averaging. NTC points (0.2, 0.4) and (0.4, 0.6) with origin (0, 0) and extent
    // (2, 1) average to (0.3, 0.5) and scale to (0.15, 0.5).
    scalarNTCMean.x = scalarNTCMean.x / theExtent.x;
    scalarNTCMean.y = scalarNTCMean.y / theExtent.y;


    return scalarNTCMean;
  }
  
     /*
   * Calculates the per-axis standard deviation of the scaled NTC points (ADC is NTC)
   * @param theClusterItems most importantly this has the points for each cluster item
   * @param theOrigin the cartesian offset, so we can have the sliding origin, given corresponding shifts
   * @param theExtent the cartesian extent, so we can have the stretching extents, given corresponding stretches
   */
    public static JazzPlotPoint scalarNTCDeviation(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
      
      int theNTCs = 0;
      JazzPlotPoint theScalarNTCVariance = new JazzPlotPoint();
      JazzPlotPoint theScalarStandardDeviation = new JazzPlotPoint();
      
      JazzPlotPoint theScalarNTCMean = scalarNTCMean(theClusterItems, theOrigin, theExtent);

      
      for (int index = 0; index < theClusterItems.size(); index++) {
        ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);

        if (theClusterItem.getADClassification() != ADClassification.cNTC) continue;

          
        theNTCs++;

        
          JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();

          float x = theScalarNTCMean.x - (theClusterPoint.x / theExtent.x);
          float y = theScalarNTCMean.y - (theClusterPoint.y / theExtent.y);
            
          theScalarNTCVariance.x += x * x;
          theScalarNTCVariance.y += y * y;
      }

      // Per-axis sample variance with n - 1; fewer than two NTCs give (0, 0).
      if (theNTCs > 1)  {
        theScalarNTCVariance.x /=  (theNTCs - 1);
        theScalarNTCVariance.y /=  (theNTCs - 1);

      } else {
        theScalarNTCVariance.x = 0;
        theScalarNTCVariance.y = 0;
      }

      if ( theScalarNTCVariance.x > 0.0 )
        theScalarStandardDeviation.x = (float) Math.sqrt(theScalarNTCVariance.x);
      else
        theScalarStandardDeviation.x = 0.0f;
      
      if ( theScalarNTCVariance.y > 0.0 )
        theScalarStandardDeviation.y = (float) Math.sqrt(theScalarNTCVariance.y);
      else
        theScalarStandardDeviation.y = 0.0f;

      return theScalarStandardDeviation;
    }
  
  /**
   * Cleanup of clusters at end of cluster algorithm.
   */
  public static void cleanupClusters(JakeClusterInfo theClusterInfo, ArrayList theClusterItems) {

    // Only radial outliers are marked here. One radial deviation is added per cluster in cluster
    // index order, taken before that cluster's outliers are marked.
    for (int theClusterIndex = 0; theClusterIndex < theClusterInfo.getNumberOfClusters(); theClusterIndex++) {

      // Now strip out all the outliers
      // First for the radial space
      double theRadialStdDev = removeRadialOutliers(theClusterIndex, theClusterInfo, theClusterItems);
      
      // Save the radial std dev as overall stddev for this cluster.
      theClusterInfo.addRadialStdDev(new Double(theRadialStdDev));
    }  
  }
    
  /**
  * Finds and marks cartesian space outliers (classification 5).
  * @param theClusterAssignment The cluster to process.
  * @param theClusterInfo The cluster info.
  * @param theClusterItems The cluster items.
  * @return the cartesian deviation of the cluster.
  */
  public static double removeCartesianOutliers(
    int theClusterAssignment, 
    ClusterInfo theClusterInfo, 
    ArrayList theClusterItems) {
          
    int outliers = 0;
    double cartesianOutlierCoefficient = 3.0f;
    
    // The cluster mean is taken at the origin
    JazzPlotPoint theClusterMean = new JazzPlotPoint(0.0f, 0.0f);

    // Compute the cluster deviation for the cluster
    double theCartesianClusterDeviation = 
      cartesianClusterDeviation(theClusterAssignment, theClusterMean, theClusterItems);
    
    // Process the list:
    for (int index = 0; index < theClusterItems.size(); index++) {
      
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
      
      // Skip if not in the cluster:
      if (theClusterItem.getClusterAssignment() != theClusterAssignment)
        continue;
      
      // Get the distance from the mean:
      JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
      // The deviation excludes NTC members, but every member, NTCs included, is tested against 3 ×
      // that deviation. With deviation 0, any member away from (0, 0) is marked 5.
      double theDistanceFromMean = distanceFromPoint(theClusterMean, theClusterPoint);
      
      // Check if too far out and if so, mark as outlier:
      if (theDistanceFromMean > cartesianOutlierCoefficient * theCartesianClusterDeviation) {
        theClusterItem.setADClassification(ADClassification.cOUTLIER);
        outliers++;
      }
    }
    
    return theCartesianClusterDeviation;
    
  }
  
  /**
  * Finds and marks radial space outliers (classification 5).
  * @param theClusterAssignment The cluster to process.
  * @param theClusterInfo The cluster info holding the cluster angles.
  * @param theClusterItems The cluster items.
  * @return the radial deviation of the cluster.
  */
  public static double removeRadialOutliers(        
    int theClusterAssignment, 
    JakeClusterInfo theClusterInfo, 
    ArrayList theClusterItems) {
    
    int outliers = 0;
    double radialOutlierCoefficient = 3.0f;
    
    // Computed once before marking. Members already 5 count toward it; NTCs (4) do not.
    double theRadialClusterDeviation = radialClusterDeviation(theClusterAssignment, theClusterInfo, theClusterItems);
    double theClusterMeanAngle = theClusterInfo.getClusterAngle(theClusterAssignment);
  
    // Process the list:
    for (int index = 0; index < theClusterItems.size(); index++) {
      
      ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
      
      // Skip if not in the cluster:
      if (theClusterItem.getClusterAssignment() != theClusterAssignment)
        continue;
      
      // Get the difference from the mean theClusterMeanAngle:
      double theClusterItemAngle = theClusterItem.getAngle();
      double angularDistanceFromMean = 
        Math.abs(theClusterItemAngle - theClusterMeanAngle);

      // Check if too far out and if so, mark as outlier:
      if (angularDistanceFromMean > radialOutlierCoefficient * (theRadialClusterDeviation)) {
        // Items already 5 are left alone and not counted again. With deviation 0 (at most one
        // non-NTC member), any member whose angle differs at all from the stored mean angle is
        // marked.
        if (theClusterItem.getADClassification() != ADClassification.cOUTLIER) {
          theClusterItem.setADClassification(ADClassification.cOUTLIER);
          outliers++;
        }
      }
    }
    
    return theRadialClusterDeviation;
  }
  
/**
 * Returns the normal distribution density at x.
  * @param mean The mean of the distribution.
  * @param std The standard deviation of the distribution.
  * @param x The value to analyze.
  */
  public static double getGaussianDensity(double mean, double std, double x)  {
      
    // std must be nonzero. Mean 10, std 2 and x 12 give exp(-0.5) / (2√(2π)) ≈ 0.1210.
    double exponent = -0.5 * (x-mean) * (x-mean) / (std*std);    
    return (Math.exp(exponent) / (std * Math.sqrt(2.0 * Math.PI)));
  }

/***************************** End Clustering and Cluster Calling Methods ****************************/





/***************************** Begin JakeClusterAlgorithm Fields ****************************/

  /**
  * NTC-finder on/off switch.
  */
  private boolean mFindNTC = false;
  
  /**
  * NTC-finder confidence parameter.
  */
  private float mNTCConfidence = 99.0f;
  
  
/***************************** End JakeClusterAlgorithm Fields ****************************/

}
