/*
 * Holds the NTC X and Y thresholds, the two homo dye thresholds, a confidence value, a maximum NTC
 * count and an enabled flag, with getters and setters for each. The no-argument constructor fills
 * every field from the kDefault constants. The two-argument constructor sets only the confidence
 * value and the enabled flag. Copies come from cloneADAnalysisSettings or from copySettingsFrom.
 */
package coreUI.AnalysisOptionDialogs;

public class ADAnalysisSettings implements Cloneable
{
	
	/**
	 * The default constructor uses this one constant to seed both the X and the Y NTC thresholds.
	 */
	public static final double kDefaultNTCThreshold = 1.25;
	public static final double kDefaultHomoDye1Threshold = 0.20;
	public static final double kDefaultHomoDye2Threshold = 8.0;
	public static final double kDefaultConfidenceValue = 95.0;
	public static final int kDefaultMaxNTCAllowed = 100;
	
	public static final boolean kDefaultEnabledState = true;
	
	private double mNTCXThreshold = 0.0;
	private double mNTCYThreshold = 0.0;
	private double mHomoDye1Threshold = 0.0;
	private double mHomoDye2Threshold = 0.0;
	private double mConfidenceValue = 0.0;
	private int mMaxNTCAllowed = 0;
	private boolean mEnabled = false;
	
	
	// Constructors
	//
	
	public ADAnalysisSettings()
	{
		// Initialize to some default values.
		//
		mNTCXThreshold = kDefaultNTCThreshold;
		mNTCYThreshold = kDefaultNTCThreshold;
		mHomoDye1Threshold = kDefaultHomoDye1Threshold;
		mHomoDye2Threshold = kDefaultHomoDye2Threshold;
		mConfidenceValue = kDefaultConfidenceValue;
		mMaxNTCAllowed = kDefaultMaxNTCAllowed;
		mEnabled = kDefaultEnabledState;
	}

	/**
	 * Every threshold keeps the 0.0 from its field initializer and the NTC limit keeps 0, so
	 * callers that need defaults must set them or use the no-argument constructor.
	 */
	public ADAnalysisSettings(double theConfidenceValue, boolean state)
	{
		mConfidenceValue = theConfidenceValue;
		mEnabled = state;
	}
	
	
	// Getters
	//
	
	public double getNTCXThreshold()
	{
		return mNTCXThreshold;
	}
	
	public double getConfidenceValue()
	{
		return mConfidenceValue;
	}
	
	public int getMaxNTCAllowed()
	{
		return mMaxNTCAllowed;
	}
	
	public double getNTCYThreshold()
	{
		return mNTCYThreshold;
	}
	
	public double getHomoDye1Threshold()
	{
		return mHomoDye1Threshold;
	}
	
	public double getHomoDye2Threshold()
	{
		return mHomoDye2Threshold;
	}
	
	public boolean getEnabledState(){
		return this.mEnabled;
	}
	
	
	// Setters
	//
	
	public void setConfidenceValue(double theConfidenceValue)
	{
		mConfidenceValue = theConfidenceValue;
	}
	
	public void setMaxNTCAllowed(int theMaxNTCAllowed)
	{
		mMaxNTCAllowed = theMaxNTCAllowed;
	}
	
	public void setNTCXThreshold(double theNTCXThreshold)
	{
		mNTCXThreshold = theNTCXThreshold;
	}
	
	public void setNTCYThreshold(double theNTCYThreshold)
	{
		mNTCYThreshold = theNTCYThreshold;
	}
	
	public void setHomoDye1Threshold(double theHomoDye1Threshold)
	{
		mHomoDye1Threshold = theHomoDye1Threshold;
	}
		
	public void setHomoDye2Threshold(double theHomoDye2Threshold)
	{
		mHomoDye2Threshold = theHomoDye2Threshold;
	}

	public void setEnabledState(boolean state){
		mEnabled = state;
	}
		
	// SDS specific methods
	//
	
	/**
	 * @return		A clone of the current ADAnalysisSettings object.
	 */
	public ADAnalysisSettings cloneADAnalysisSettings()
	{
		// Object.clone makes a field-by-field copy, and since all fields are primitives the copy
		// shares no state with the original. The class implements Cloneable, and null is returned
		// only if the exception is thrown anyway.
		try
		{
			return (ADAnalysisSettings)clone();
		}
		
		catch(CloneNotSupportedException ex)
		{
			return null;
		}
	}
	
	/**
	 * Copies data members from the supplied ADAnalysisSettings object.
	 * 
	 * @param 	from	The ADAnalysisSettings object to copy the data from.
	 */
	public void copySettingsFrom(ADAnalysisSettings from)
	{
		// Copies the thresholds, the confidence value and the NTC limit but not mEnabled, so the
		// target keeps its own enabled state.
		mNTCXThreshold = from.mNTCXThreshold;
		mNTCYThreshold = from.mNTCYThreshold;
		mHomoDye1Threshold = from.mHomoDye1Threshold;
		mHomoDye2Threshold = from.mHomoDye2Threshold;
		mConfidenceValue = from.mConfidenceValue;
		mMaxNTCAllowed = from.mMaxNTCAllowed;
	}
}
