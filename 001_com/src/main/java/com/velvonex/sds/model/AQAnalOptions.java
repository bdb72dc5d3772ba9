/*
 * Analysis options for AQ experiments: gives the base class its attribute signatures, default
 * property file name and signature, and keeps the plate model to be told when the options change.
 * setDataModel or copySettingsFrom must supply that model before notifyChangesToModel is called.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2AnalysisOptionsComp;

/**
 * Analysis options for AQ experiments.
**/

public class
	AQAnalOptions extends DetectorThresholdOptions
{
	public final static String SIGNATURE_ANAL_SPECTRALSHIFT = "ANSS";

	// constructor
	public AQAnalOptions(SDS2AnalysisOptionsComp comp)
	{
		super(comp);
	}

	// overrides
	public void setDataModel(IPCRAmpThreshold dm)
	{
		super.setDataModel(dm);
		// The cast requires the model to be a PCRAmpPlateDM.
		mPlateDataModel = (PCRAmpPlateDM)dm;
	}

	// methods needed by super class
	protected String[] getAnalysisAttributes()
	{
		return analAttribs;
	}
	protected String getDefaultPropFileName()
	{
		return "AQAnalOptions.gdf";
	}
	protected String getDefaultPropSign()
	{
		return "AQAN";
	}

	public void notifyChangesToModel()
	{
		// notify model
		mPlateDataModel.analysisOptionsChanged();
	}

	public void copySettingsFrom(DetectorThresholdOptions from)
	{
		super.copySettingsFrom(from);
		// Only a source of the same type passes its plate model along; from any other type the
		// current model is kept.
		if (from instanceof AQAnalOptions)
			mPlateDataModel = ((AQAnalOptions)from).mPlateDataModel;
	}

	// analysis attribute signatures
	public static final String analAttribs[] =
	{
		"ANSS",
		"ANTH",
		"ANST",
		"ANSP"
	};

	// private data
	private PCRAmpPlateDM mPlateDataModel = null;
}
