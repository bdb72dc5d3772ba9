/*
 * Options for the plus/minus analysis, adding a confidence attribute to the shared attribute
 * storage and naming its own default property file and signature.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2AnalysisOptionsComp;

public class PMAnalOptions extends DocAnalysisOptions
{

	public PMAnalOptions(SDS2AnalysisOptionsComp comp)
	{
		super(comp);
	}
	
	protected String[] getAnalysisAttributes() { return analAttribs; }
	protected String getDefaultPropFileName() { return DEFAULT_PROP_FILENAME; }
	protected String getDefaultPropSign() { return SIGNATURE_PLUSMINUS_ANALYSIS; }
	
	public static final String SIGNATURE_PLUSMINUS_ANALYSIS = "PMAN";
	public static final String SIGNATURE_ANAL_PM_CONFIDENCE = "CONF";

	public static final String DEFAULT_PROP_FILENAME = "PMAnalysisOPtions.gdf";
	
	
	public void setConfidence(float c)
	{
		setAttribute(SIGNATURE_ANAL_PM_CONFIDENCE, Float.toString(c));	
	}
	/**
	 * Returns 99 when the stored attribute is empty; otherwise it parses the text, so "95.0" gives
	 * 95, and non-numeric text throws NumberFormatException.
	 */
	public float getConfidence()
	{
		float theConf = 99;
		
		String theAttribute = getAttribute(SIGNATURE_ANAL_PM_CONFIDENCE);
		
		if(!theAttribute.equals(""))
			theConf = Float.parseFloat(theAttribute);
		
		return theConf;
	}
	
	//Attribute signatures specific to the plus/minus analysis
	public static final String [] analAttribs =
	{
		SIGNATURE_ANAL_PM_CONFIDENCE,
	};
}
