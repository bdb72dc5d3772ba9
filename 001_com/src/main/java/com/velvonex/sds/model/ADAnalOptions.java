/*
 * Holds allelic discrimination analysis options in two stores: a table of ADAnalysisSettings keyed
 * by marker name, and per-locus string attributes inherited from DocAnalysisOptions. Each
 * attribute key is a signature prefix followed by the locus index. Settings enter the table from
 * an SDS2ADComponent or from another ADAnalOptions, and are read back by marker name.
 * saveADAnalysisOptions moves one settings object's max NTC and confidence into a locus's
 * attributes and then calls save. notifyChangesToModel reaches the plate model only after
 * setDataModel has supplied one.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2ADComponent;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;

import coreUI.AnalysisOptionDialogs.ADAnalysisSettings;

import java.util.Enumeration;
import java.util.Hashtable;

/***************************************************************************
 * ADAnalOptions.java
 * ----------
 * AD analysis options
****************************************************************************/
public class ADAnalOptions extends DocAnalysisOptions
{
	/** Signatures for AD Analysis options
	 */
	//	AD Analysis parameter
	public static final String    SIGNATURE_ANAL_AD_LOCUS_NAME        = "LOC";
	/**
	 * Each prefix is joined to a locus index to form an attribute key; for example THX with index
	 * 2 gives the key THX2.
	 */
	public static final String    SIGNATURE_ANAL_AD_NTC_X_THRESHOLD   = "THX";
	public static final String    SIGNATURE_ANAL_AD_NTC_Y_THRESHOLD   = "THY";
	public static final String    SIGNATURE_ANAL_AD_HOMO_DYE1_THRESHOLD = "TH1";
	public static final String    SIGNATURE_ANAL_AD_HOMO_DYE2_THRESHOLD = "TH2";
	public static final String    SIGNATURE_ANAL_AD_CONFIDENCE_VALUE    = "CFD";
	public static final String    SIGNATURE_ANAL_AD_Max_NTC    = "NTC";
	
	/**
	 * Stays null until setDataModel is called, and notifyChangesToModel does nothing while it is
	 * null.
	 */
	private ADPlateDM mPlateDataModel = null;

	/**
	 * Returned unchanged by getAnalysisAttributes.
	 */
	public String[]        mADAnalAttributeSignatures = null;
	/**
	 * Maps marker name to its ADAnalysisSettings; keys are unique, so a later put for the same
	 * marker replaces the earlier entry.
	 */
	private Hashtable mMarkerSettings = new Hashtable();

	public ADAnalOptions(SDS2AnalysisOptionsComp anSDS2AnalysisOptionsComp) 
	{
		super(anSDS2AnalysisOptionsComp);
	}

	/**
	 * Overwrites any entry already held for the marker; Hashtable throws NullPointerException on a
	 * null marker or setting.
	 */
	public void addADAnalysisSettings(String marker, ADAnalysisSettings setting) {
		mMarkerSettings.put(marker, setting);
	}
	
	/**
	 * Replaces any existing entry for the component's name. When the component carries no values,
	 * confidence defaults to 95.0, max NTC allowed to 100 and the enabled state to true.
	 */
	public void copySettingsFrom(SDS2ADComponent theADComponent) 
	{
		double confidenceValue = theADComponent.hasConfidenceValue() ? theADComponent.getConfidenceValue()
				: 95.0;

		int maxNTCAllowed = theADComponent.hasMaxNTCAllowed() ? theADComponent.getMaxNTCAllowed() : 100;

		String marker = theADComponent.getName();
		
		boolean state = theADComponent.hasEnabledState() ? theADComponent.getEnabledState() : true;
		ADAnalysisSettings theADSettings = new ADAnalysisSettings(confidenceValue, state);
		theADSettings.setMaxNTCAllowed(maxNTCAllowed);
		mMarkerSettings.put(marker, theADSettings);
	}
	
	/**
	 * Merges entry by entry: markers held only here are kept, and shared markers take the other
	 * instance's settings. The settings objects are stored by reference, so later changes to one
	 * are seen through both instances.
	 */
	public void copySettingsFrom(ADAnalOptions from) {
		Enumeration markerEnum = from.getMarkerList();
		while (markerEnum.hasMoreElements()) {
			String aDet = (String)markerEnum.nextElement();
			ADAnalysisSettings ds = from.getADAnalysisSettings(aDet);
			mMarkerSettings.put(aDet, ds);
		}
	}

	public void setDataModel(ADPlateDM ADpdm)
	{
		mPlateDataModel = ADpdm;
	}

	public Enumeration getMarkerList() {
		return mMarkerSettings.keys();
	}
	
	public ADAnalysisSettings getADAnalysisSettings(String marker) {
		return (ADAnalysisSettings)mMarkerSettings.get(marker);
	}
	
	/** Gets all AD Analysis Attributes.
	 * @return all analysis attributes 
	 */
	protected String[] getAnalysisAttributes()
	{
		return mADAnalAttributeSignatures;
	}

	/** Gets name of default property file.
	 * @return name
	 */
	protected String getDefaultPropFileName()
	{
		return "ADAnalOptions.gdf";
	}

	/** Gets signature of default property file.
	 * @return signature
	 */
	protected String getDefaultPropSign()
	{
		return "ADAN";
	}

	public String getLocusName(int theLocusIndex)
	{
		return getLocusNameString(SIGNATURE_ANAL_AD_LOCUS_NAME, theLocusIndex);
	}

	public String getLocusNameString(String theSignaturePrefix,
			int theLocusIndex)
	{
		String  theSignature;

		// For example prefix LOC and index 3 give the key LOC3.
		theSignature = theSignaturePrefix + getLocusIndexString(theLocusIndex);
		return getAttribute(theSignature);
	}

	public void setLocusName(String theLocusName, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_LOCUS_NAME + getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theLocusName));
	}

	private String getLocusIndexString(int theLocusIndex)
	{
		// Plain decimal text of the index, so 12 gives "12" and -1 gives "-1".
		return new Integer(theLocusIndex).toString();
	}

	public double getThreshold(String theSignaturePrefix, 
			int theLocusIndex)
	{
		String     theSignature;
		String     theAttribute;
		double     theThreshold;

		// An empty attribute leaves the result at 0.0. Text that is not a number makes parseDouble
		// throw NumberFormatException.
		theThreshold = 0.0;

		theSignature = theSignaturePrefix + getLocusIndexString(theLocusIndex);
		theAttribute = getAttribute(theSignature);

		if (!theAttribute.equals("")) {
			theThreshold = Double.parseDouble(theAttribute);
		}

		return theThreshold;
	}
	
	public void remove(String marker) {
		mMarkerSettings.remove(marker);
	}

	public double getNTCXThreshold(int theLocusIndex)
	{
		return getThreshold(SIGNATURE_ANAL_AD_NTC_X_THRESHOLD,theLocusIndex);
	}
	
	public double getConfidenceValue(int theLocusIndex)
	{
		return getThreshold(SIGNATURE_ANAL_AD_CONFIDENCE_VALUE,theLocusIndex);
	}
	
	public int getMaxNTCAllowed(int theLocusIndex)
	{
		// The narrowing cast truncates toward zero: a stored "100" parses to 100.0 and returns
		// 100, while "99.9" would return 99.
		return (int)getThreshold(SIGNATURE_ANAL_AD_Max_NTC,theLocusIndex);
	}

	public double getNTCYThreshold(int theLocusIndex)
	{
		return getThreshold(SIGNATURE_ANAL_AD_NTC_Y_THRESHOLD,theLocusIndex);
	}
	
	public double getHomoDye1Threshold(int theLocusIndex)
	{
		return getThreshold(SIGNATURE_ANAL_AD_HOMO_DYE1_THRESHOLD,theLocusIndex);
	}
	
	public double getHomoDye2Threshold(int theLocusIndex)
	{
		return getThreshold(SIGNATURE_ANAL_AD_HOMO_DYE2_THRESHOLD, theLocusIndex);
	}

	public void setNTCXThreshold(double theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_NTC_X_THRESHOLD + getLocusIndexString(theLocusIndex);

		// String.valueOf writes forms such as "95.0", which getThreshold parses back with
		// Double.parseDouble.
		setAttribute(theSignature, String.valueOf(theThreshold));
	}
	
	public void setConfidenceValue(double theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_CONFIDENCE_VALUE + getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theThreshold));
	}
	
	public void setMaxNTCAllowed(int theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_Max_NTC + getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theThreshold));
	}

	public void setNTCYThreshold(double theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_NTC_Y_THRESHOLD
		+ getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theThreshold));
	}

	public void setHomoDye1Threshold(double theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_HOMO_DYE1_THRESHOLD 
		+ getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theThreshold));
	}
	
	public void setHomoDye2Threshold(double theThreshold, int theLocusIndex)
	{
		String  theSignature;

		theSignature = SIGNATURE_ANAL_AD_HOMO_DYE2_THRESHOLD 
		+ getLocusIndexString(theLocusIndex);

		setAttribute(theSignature, String.valueOf(theThreshold));
	}

	public void saveADAnalysisOptions(ADAnalysisSettings theADAnalysisSettings,int theLocusIndex)
	{
		// Only max NTC and confidence are written to the locus attributes; the enabled state is
		// not stored by this call.
		setMaxNTCAllowed(theADAnalysisSettings.getMaxNTCAllowed(), theLocusIndex);
		setConfidenceValue(theADAnalysisSettings.getConfidenceValue(), theLocusIndex);

		// Writes the attributes set above in one step, after both values are in place.
		save();
	}
	
	/** Check all marker in the marker set have the same confidence.
	 * If not, we can't display one number for everybody
	 */
	public boolean areConfidenceIdenticalForKeySet(Enumeration markerEnum)
	{
		double firstConfidence;
		ADAnalysisSettings autoAnalysisParameters;
		// The enumeration is consumed while it is compared. An empty one counts as identical and
		// returns true. A name with no table entry gets null from getADAnalysisSettings, so the
		// next call on it throws NullPointerException.
		if (markerEnum.hasMoreElements())
		{
			autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
			firstConfidence = autoAnalysisParameters.getConfidenceValue();
			while (markerEnum.hasMoreElements())
			{
				autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
				// Exact double comparison, so 95.0 and 95.00001 count as different values.
				if (firstConfidence != autoAnalysisParameters.getConfidenceValue())
					return false;
			}
		}
		return true;
	}

	/** Check all marker in the marker set have the same max NTC allowed.
	 * If not, we can't display one number for everybody
	 */
	public boolean areMaxNTCIdenticalForKeySet(Enumeration markerEnum)
	{
		int firstMaxNTC;
		ADAnalysisSettings autoAnalysisParameters;
		// Same walk as the confidence check, comparing int values. An empty enumeration returns
		// true, for example an empty marker set.
		if (markerEnum.hasMoreElements())
		{
			autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
			firstMaxNTC = autoAnalysisParameters.getMaxNTCAllowed();
			while (markerEnum.hasMoreElements())
			{
				autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
				if (firstMaxNTC != autoAnalysisParameters.getMaxNTCAllowed())
					return false;
			}
		}
		return true;
	}
	
	/** Check all marker in the marker set have the same enabled state.
	 * If not, we can't display one value for everybody
	 */
	public boolean areEnabledStateIdenticalForKeySet(Enumeration markerEnum)
	{
		boolean firstEnabledState;
		ADAnalysisSettings autoAnalysisParameters;
		// Same walk comparing enabled flags; the first marker's flag is the reference for all
		// later ones.
		if (markerEnum.hasMoreElements())
		{
			autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
			firstEnabledState = autoAnalysisParameters.getEnabledState();
			while (markerEnum.hasMoreElements())
			{
				autoAnalysisParameters = getADAnalysisSettings((String) markerEnum.nextElement());
				if (firstEnabledState != autoAnalysisParameters.getEnabledState())
					return false;
			}
		}
		return true;
	}

	/** Notify the model that the AD analysis options have changed
	 */
	public void notifyChangesToModel()
	{
		// Without a model this is a silent no-op, so call setDataModel first if change notices
		// must reach the plate.
		if(mPlateDataModel != null)
			mPlateDataModel.analysisOptionsChanged();
	}
}
