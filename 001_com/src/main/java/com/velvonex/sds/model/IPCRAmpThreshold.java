package com.velvonex.sds.model;

import java.util.Enumeration;

	/**
	* IPCRAmpThreshold
	*
	* This allows the models to return the thresholds and their default values
	*/
	public interface IPCRAmpThreshold
		{
		// in order to supply the dropdown in the Threshold dialogs
		// this method will list the detectors that the application knows about
		public Enumeration getDetectorList();

		// these methods will enable us to retrive the threshold and baselines
		// first pass the name of the detector then it will give you the threshold
		// or the baseline start or stop depending on what method is called
		// each are like a get by key
		public float getThreshold(String detector);
		/**
		 * Baseline bounds are ints while the threshold is a float. All values are looked up by
		 * detector name.
		 */
		public int getBaselineStart(String detector);
		public int getBaselineStop(String detector);

		// these methods set the threshold and baselines for the given detector
		public void setThreshold(String detector, float newThreshold);

		/**
		 * The setters take the same detector keys that the getters use.
		 */
		public void setBaselineStart(String detector, int newBaselineStart);
		public void setBaselineStop(String detector, int newBaselineStop);
		// use this to signal the use of automatic baseline
		public boolean isAutoBaseline(String detector);
		// use this to signal the use of automatic thresholds
		public boolean isAutoThreshold(String detector);
		}
