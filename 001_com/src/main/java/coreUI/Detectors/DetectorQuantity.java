/*
 * Pairs a detector description with a numeric quantity, defaulting to an empty detector and zero.
 */
package coreUI.Detectors;

public class DetectorQuantity
{	

	public DetectorQuantity()
	{
		mDetector = new DetectorInfo();
		mQuantity = 0.0;		
	}
	
	public DetectorInfo getDetector()
	{
		return mDetector;
	}

	public double getQuantity()
	{
		return mQuantity;
	}



	public DetectorInfo					mDetector;
	public double						mQuantity;


}
