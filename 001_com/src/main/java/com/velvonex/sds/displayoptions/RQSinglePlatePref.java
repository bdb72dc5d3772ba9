package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.util.SDSHelpConstants;

/**
 * Document display preferences for RQ 1-plate documents.
 */
public class RQSinglePlatePref extends AQPref {

	public RQSinglePlatePref(SDS2DisplaySettingsComp sdsDisp) {
		super(sdsDisp);
	}

	/**
	 * Only the table attributes and the view list are replaced. Grid attributes still come from
	 * AQPref.
	 */
	protected String[][] getTableAttributes() {
		return RQSinglePlatePref.tableAttribs;
	}

	/**
	 * Qualifying with the class name picks this class's arrays, which hide any fields of the same
	 * name in AQPref.
	 */
	public String[][] getViewsList() {
		return RQSinglePlatePref.viewNames;
	}

	protected String getDefaultPropFileName() {
		return "RQExp.gdf";
	}

	public int getHelpConstant() {
		return SDSHelpConstants.cRQSinglePlateDisplayPreferencesHelp;
	}

	// Attributes for the Results Table in 1-plate documents.
	public static final String tableAttribs[][] = {	//
	{ "TABN", "TABP", "Sample" }, //
			{ "TADN", "TADP", "Detector" }, //
			{ "TATN", "TATP", "Task" },
	};

	/** Display views for the relative quantification assay case. */
	static String viewNames[][] = { //
	{ "GRID", "Results Grid" }, //
			{ "TABL", "Results Table" }, //
			{ "BGDP", "Background Plot" }, //
			{ "RAWV", "Raw Data Plot" }, //
			{ "MULV", "Multicomp. Data Plot" }, //
			{ "AMPV", "Amplification Plot" }, //
	};

}
