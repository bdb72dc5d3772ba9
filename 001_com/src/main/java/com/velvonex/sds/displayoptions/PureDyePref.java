/*
 * Describes display preferences for the pure dye assay: a two-row grid table (well color and
 * sample), a one-row results table, the same four views and index mapping as the plus/minus
 * preferences, its own property file name and its own help id.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

public class PureDyePref extends DocDisplayPreference {
	/**
	 * Value keys pair with priority keys ending in P. The sample grid key is "WNAM", but its
	 * priority key is "WNMP".
	 */
	public static final String SIGNATURE_WELL_COLOR = "WCLR";
	public static final String SIGNATURE_WELL_COLOR_PRIORITY = "WCLP";
	public static final String SIGNATURE_WELL_NAME = "WNAM";
	public static final String SIGNATURE_WELL_NAME_PRIORITY = "WNMP";

	public static final String SIGNATURE_TABLE_SAMPLE_NAME = "TABN";
	public static final String SIGNATURE_TABLE_SAMPLE_PRIORITY = "TABP";

	public PureDyePref(SDS2DisplaySettingsComp configInfo) {
		super(configInfo);
	}

	/*
	 * @see com.velvonex.sds.model.DocDisplayPreference#getGridAttributes()
	 */
	protected String[][] getGridAttributes() {
		// Returns the shared static array itself, so a caller's change is seen by every instance.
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
		return viewNames;
	}

	/*
	 * @see
	 * com.velvonex.sds.model.DocDisplayPreference#getDefaultPropFileName()
	 */
	protected String getDefaultPropFileName() {
		// The property file name used for the defaults.
		return "PureDye.gdf";
	}

	/*
	 * @see
	 * com.velvonex.sds.model.DocDisplayPreference#createNewViewItem(int)
	 */
	public BaseView createNewViewItem(int idx) {
		BaseView view = null;

		// Indices 0 to 3 build the grid, table, background plot and raw data plot views in
		// viewNames order; both plots use icon key "rawdat_img", and any other index returns null.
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
		return SDSHelpConstants.cPureDyeDisplayPreferencesHelp;
	}

	// 2D array of attributes: SIGNATURE_NAME, SIGNATURE_PRIORITY,
	// user-friendly name
	static final String[][] gridAttribs = {
			{ PureDyePref.SIGNATURE_WELL_COLOR,
					PureDyePref.SIGNATURE_WELL_COLOR_PRIORITY, "Well Color" },
			{ PureDyePref.SIGNATURE_WELL_NAME,
					PureDyePref.SIGNATURE_WELL_NAME_PRIORITY, "Sample" } };

	// 2D array of attributes: SIGNATURE_NAME, SIGNATURE_PRIORITY,
	// user-friendly name
	static final String[][] tableAttribs = {
			{ PureDyePref.SIGNATURE_TABLE_SAMPLE_NAME,
					PureDyePref.SIGNATURE_TABLE_SAMPLE_PRIORITY, "Sample" } };

	// 2D array of views: view name, user-friendly name
	static String[][] viewNames = 
		{ 
			{"GRID", "Results Grid" },
			{"TABL", "Results Table" },
			{"BGDP", "Background Plot" }, 
			{"RAWV", "Raw Data Plot"} };

}
