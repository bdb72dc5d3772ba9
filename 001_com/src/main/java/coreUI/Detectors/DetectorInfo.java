/*
 * Holds one detector's name with its probe, forward primer and reverse primer concentrations as
 * public fields, which toString prints and clone copies field by field.
 */
package coreUI.Detectors;

public class DetectorInfo
{	
	public static final int  kMaxDetectorInfoCount		= 12;

	public String  			 mDetectorName;
	public double 			 mForwardPrimerConcentration;
	public double 			 mReversePrimerConcentration;
	public double 			 mProbeConcentration; 
	

	public DetectorInfo()
	{
		mDetectorName = "";
		
		mForwardPrimerConcentration = 0;
		mReversePrimerConcentration = 0;
		mProbeConcentration = 0;
	}

	/**
	 * Only the name is set, and the three concentrations keep Java's default of 0.
	 */
	public DetectorInfo(String inDetectorName)
	{
		mDetectorName = inDetectorName;
	}

	/**
	 * The parameters take the probe first, then the forward and reverse primers, which differs
	 * from the field order, so callers must match this order.
	 */
	public DetectorInfo(	String inDetectorName,
							double inProbeConcentration,
							double inForwardPrimerConcentration,
							double inReversePrimerConcentration)
	{
		mDetectorName = inDetectorName;
		mForwardPrimerConcentration = inForwardPrimerConcentration;
		mReversePrimerConcentration = inReversePrimerConcentration;
		mProbeConcentration = inProbeConcentration;
	}

	public String toString()
	{		
		return "[DetectorInfo] - Detector Name: " + mDetectorName 
				+ "; [Probe]: " + mProbeConcentration
				+ "; [Forward Primer] " + mForwardPrimerConcentration
				+ "; [Reverse Primer]: " + mReversePrimerConcentration;		
	}

	public Object clone()
	{
		// Built with new rather than Object.clone; sharing the name is harmless because strings
		// are immutable.
		DetectorInfo theNewObject		= new DetectorInfo();		

		theNewObject.mDetectorName = mDetectorName;
		
		theNewObject.mForwardPrimerConcentration = mForwardPrimerConcentration;
		theNewObject.mReversePrimerConcentration = mReversePrimerConcentration;
		theNewObject.mProbeConcentration = mProbeConcentration;	

		return (Object)theNewObject;
	}
}
