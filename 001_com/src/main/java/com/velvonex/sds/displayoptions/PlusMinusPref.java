/*
 * Describes display preferences for the plus/minus assay: signature keys and labels for grid and
 * table attributes, four view names, a default property file, a help id, and the view object to
 * build for each view index. Each row of the attribute tables holds a value key, its priority key
 * and a label, in display order. createNewViewItem maps indices 0 to 3 in the same order as
 * viewNames and returns null for any other index.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

/**
 * Adds only constant tables and the mapping from view index to view, and hands configInfo to the
 * parent class.
 */
public class PlusMinusPref extends DocDisplayPreference {
	// Signatures for grid attributes
	public static final String SIGNATURE_WELL_COLOR = "WCLR";
	/**
	 * Each grid attribute has a four-character value key and a matching priority key ending in P;
	 * all grid keys start with W.
	 */
	public static final String SIGNATURE_WELL_COLOR_PRIORITY = "WCLP";
	public static final String SIGNATURE_WELL_NAME = "WNMN";
	public static final String SIGNATURE_WELL_NAME_PRIORITY = "WNMP";
	public static final String SIGNATURE_DET_COLOR_PRIORITY = "WDCP";
	public static final String SIGNATURE_DET_COLOR = "WDCN";
	public static final String SIGNATURE_NAME = "WNAN";
	public static final String SIGNATURE_NAME_PRIORITY = "WNAP";
	public static final String SIGNATURE_NUM_DET = "WNDN";
	public static final String SIGNATURE_NUM_DET_PRIORITY = "WNDP";
	public static final String SIGNATURE_TASKCODE = "WTSN";
	public static final String SIGNATURE_TASKCODE_PRIORITY = "WTSP";
	public static final String SIGNATURE_DELTA_RN = "WRNN";
	public static final String SIGNATURE_DELTA_RN_PRIORITY = "WRNP";
	public static final String SIGNATURE_CALL = "W+-N";
	public static final String SIGNATURE_CALL_PRIORITY = "W+-P";

	// Signatures for Table attributes
	public static final String SIGNATURE_TABLE_SAMPLE_NAME = "TABN";
	/**
	 * Each table attribute also has a value key and a priority key ending in P; all table keys
	 * start with T, apart from the grid keys above.
	 */
	public static final String SIGNATURE_TABLE_SAMPLE_PRIORITY = "TABP";
	public static final String SIGNATURE_TABLE_DET_NAME = "TADN";
	public static final String SIGNATURE_TABLE_DET_PRIORITY = "TADP";
	public static final String SIGNATURE_TABLE_DELTA_RN = "TRNN";
	public static final String SIGNATURE_TABLE_DELTA_RN_PRIORITY = "TRNP";
	public static final String SIGNATURE_TABLE_THRESHOLD = "TT_N";
	public static final String SIGNATURE_TABLE_THRESHOLD_PRIORITY = "TT_P";
	public static final String SIGNATURE_TABLE_MEAN_DRN = "TMRN";
	public static final String SIGNATURE_TABLE_MEAN_DRN_PRIORITY = "TMRP";
	public static final String SIGNATURE_TABLE_DRN_STDDEV = "TSRN";
	public static final String SIGNATURE_TABLE_DRN_STDDEV_PRIORITY = "TSRP";
	public static final String SIGNATURE_TABLE_CALL = "TCLN";
	public static final String SIGNATURE_TABLE_CALL_PRIORITY = "TCLP";
	public static final String SIGNATURE_TABLE_TASK = "TTKN";
	public static final String SIGNATURE_TABLE_TASK_PRIORITY = "TTKP";

	public PlusMinusPref(SDS2DisplaySettingsComp configInfo) {
		super(configInfo);
	}

	/*
	 * @see com.velvonex.sds.model.DocDisplayPreference#getGridAttributes()
	 */
	protected String[][] getGridAttributes() {
		// Returns the shared static array, not a copy, so any change a caller makes is seen by
		// every instance.
		return gridAttribs;
	}

	/*
	 * @see com.velvonex.sds.model.DocDisplayPreference#getTableAttributes()
	 */
	protected String[][] getTableAttributes() {
		return tableAttribs;
	}

	/*
	 * @see com.velvonex.sds.model.DocDisplayPreference#getViewsList()
	 */
	public String[][] getViewsList() {
		// The second column of each row matches the view name that createNewViewItem passes for
		// the same index.
		return viewNames;
	}

	/*
	 * @see
	 * com.velvonex.sds.model.DocDisplayPreference#getDefaultPropFileName()
	 */
	protected String getDefaultPropFileName() {
		// The property file name used for the defaults.
		return "Plusminus.gdf";
	}

	/*
	 * @see
	 * com.velvonex.sds.model.DocDisplayPreference#createNewViewItem(int)
	 */
	public BaseView createNewViewItem(int idx) {
		BaseView view = null;

		// Index 2 gives a GraphDisplayView named "Background Plot" with icon key "rawdat_img", and
		// index 3 shares that key. Neither plot name is "Amplification Plot" or "Dissociation
		// Curve", so the constructor's special cases for axis type and Y title do not apply. Index
		// 4 returns null.
		switch (idx) {
		case 0:
			view = new AttributeGridView("Results Grid", this);
			break;
		case 1:
			view = new AttributeListView("Results Table", this);
			break;
		case 2:
			view = new GraphDisplayView("Background Plot", "rawdat_img", this);
			break;
		case 3:
			view = new GraphDisplayView("Raw Data Plot", "rawdat_img", this);
			break;
		default:
			break;
		}
		return view;
	}

	/*
	 * @see
	 * com.velvonex.sds.model.DocDisplayPreference#getHelpConstant()
	 */
	public int getHelpConstant() {
		// The help id for this assay's display preferences.
		return SDSHelpConstants.cPlusMinusDisplayPreferencesHelp;
	}

	// 2D array of attributes: SIGNATURE_NAME, SIGNATURE_PRIORITY,
	// user-friendly name
	static final public String[][] gridAttribs = {
			{ PlusMinusPref.SIGNATURE_WELL_COLOR,
					PlusMinusPref.SIGNATURE_WELL_COLOR_PRIORITY, "Well Color" },
			{ PlusMinusPref.SIGNATURE_DET_COLOR,
					PlusMinusPref.SIGNATURE_DET_COLOR_PRIORITY,
					"Detector Color" },
			{ PlusMinusPref.SIGNATURE_WELL_NAME,
					PlusMinusPref.SIGNATURE_WELL_NAME_PRIORITY, "Detector" },
			{ PlusMinusPref.SIGNATURE_NAME,
					PlusMinusPref.SIGNATURE_NAME_PRIORITY, "Sample" },
			{ PlusMinusPref.SIGNATURE_DELTA_RN,
					PlusMinusPref.SIGNATURE_DELTA_RN_PRIORITY, "\u0394Rn" },
			{ PlusMinusPref.SIGNATURE_CALL, PlusMinusPref.SIGNATURE_CALL_PRIORITY,
					"Call" },
			{ PlusMinusPref.SIGNATURE_NUM_DET,
					PlusMinusPref.SIGNATURE_NUM_DET_PRIORITY,
					"Number of Detectors" } };

	// 2D array of attributes: SIGNATURE_NAME, SIGNATURE_PRIORITY,
	// user-friendly name
	static final public String[][] tableAttribs = {
			{ PlusMinusPref.SIGNATURE_TABLE_SAMPLE_NAME,
					PlusMinusPref.SIGNATURE_TABLE_SAMPLE_PRIORITY, "Sample" },
			{
					PlusMinusPref.SIGNATURE_TABLE_DET_NAME,
					PlusMinusPref.SIGNATURE_TABLE_DET_PRIORITY,
					"Detector" },
			{ PlusMinusPref.SIGNATURE_TABLE_DELTA_RN,
					PlusMinusPref.SIGNATURE_TABLE_DELTA_RN_PRIORITY,
					"\u0394Rn" },
			{ PlusMinusPref.SIGNATURE_TABLE_THRESHOLD,
					PlusMinusPref.SIGNATURE_TABLE_THRESHOLD_PRIORITY,
					"Threshold" },
			{ PlusMinusPref.SIGNATURE_TABLE_MEAN_DRN,
					PlusMinusPref.SIGNATURE_TABLE_MEAN_DRN_PRIORITY,
					"Mean \u0394Rn" },
			{ PlusMinusPref.SIGNATURE_TABLE_DRN_STDDEV,
					PlusMinusPref.SIGNATURE_TABLE_DRN_STDDEV_PRIORITY,
					"\u0394Rn stddev" },
			{ PlusMinusPref.SIGNATURE_TABLE_TASK,
					PlusMinusPref.SIGNATURE_TABLE_TASK_PRIORITY,
					"Task" },
			{ PlusMinusPref.SIGNATURE_TABLE_CALL,
					PlusMinusPref.SIGNATURE_TABLE_CALL_PRIORITY,
					"Call" } };

	// 2D array of views: view name, user-friendly name
	static String[][] viewNames = 
		{ 
			{"GRID", "Results Grid" }, 
			{"TABL", "Results Table" },
			{"BGDP", "Background Plot" }, 
			{"RAWV", "Raw Data Plot"} };

}
