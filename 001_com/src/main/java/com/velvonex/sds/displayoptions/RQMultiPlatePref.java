/*
 * Supplies display preferences for multi-plate relative-quantification documents. It gives its
 * superclass fixed tables for grid attributes, table attributes and views, plus the default
 * property file name. The six views are built by index in the same order as the rows of viewNames.
 * View names are used as lookup keys: the scale-type and title getters compare them against
 * "Amplification Plot" and "Gene Expression Plot" to pick attribute keys and defaults, and pass
 * other views on to the superclass.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

public class RQMultiPlatePref extends DocDisplayPreference {
	/**
	 * Each signature is a four-character attribute key. A value key and its priority key are
	 * paired in one row of gridAttribs or tableAttribs, so renaming one changes which row it
	 * belongs to.
	 */
	public static final String SIGNATURE_WELL_COLOR = "WCLR";
	public static final String SIGNATURE_WELL_COLOR_PRIORITY = "WCLP";
	public static final String SIGNATURE_WELL_NAME = "WNAM";
	public static final String SIGNATURE_WELL_NAME_PRIORITY = "WNMP";
	// For the grid & table attributes
	public static final String SIGNATURE_DET_COLOR_PRIORITY = "WDCP";
	public static final String SIGNATURE_DET_COLOR = "WDCN";
	public static final String SIGNATURE_NAME = "WNAN";
	public static final String SIGNATURE_NAME_PRIORITY = "WNAP";
	public static final String SIGNATURE_NUM_DET = "WNDN";
	public static final String SIGNATURE_NUM_DET_PRIORITY = "WNDP";
	public static final String SIGNATURE_TASKCODE = "WTSN";
	public static final String SIGNATURE_TASKCODE_PRIORITY = "WTSP";
	public static final String SIGNATURE_TABLE_SAMPLE_NAME = "TABN";
	public static final String SIGNATURE_TABLE_SAMPLE_PRIORITY = "TABP";
	public static final String SIGNATURE_TABLE_DETECTOR_NAME = "DETN";
	public static final String SIGNATURE_TABLE_DETECTOR_PRIORITY = "DETP";
	public static final String SIGNATURE_TABLE_TASK = "TTKN";
	public static final String SIGNATURE_TABLE_TASK_PRIORITY = "TTKP";
	/**
	 * Keys shorter than four letters are padded with trailing spaces, as in "QV  " and "CT  ", so
	 * they match the width of the others; the spaces are part of the key.
	 */
	public static final String SIGNATURE_TABLE_QV = "QV  ";
	public static final String SIGNATURE_TABLE_QV_PRIORITY = "QV P";
	public static final String SIGNATURE_TABLE_CT = "CT  ";
	public static final String SIGNATURE_TABLE_CT_PRIORITY = "CT P";
	public static final String SIGNATURE_TABLE_DEL_CT = "DCT ";
	public static final String SIGNATURE_TABLE_DEL_CT_PRIORITY = "DCTP";
	public static final String SIGNATURE_TABLE_MEAN_DEL_CT = "MDCT";
	public static final String SIGNATURE_TABLE_MEAN_DEL_CT_PRIORITY = "MDCP";
	public static final String SIGNATURE_TABLE_DEL_CT_STDDEV = "DCS ";
	public static final String SIGNATURE_TABLE_DEL_CT_STD_PRIORITY = "DCSP";
	public static final String SIGNATURE_TABLE_DEL_DEL_CT = "DDCT";
	public static final String SIGNATURE_TABLE_DEL_DEL_CT_PRIORITY = "DDCP";
	public static final String SIGNATURE_TABLE_QTY = "TQTN";
	public static final String SIGNATURE_TABLE_QTY_PRIORITY = "TQTP";
	public static final String SIGNATURE_TABLE_QTY_MIN = "TQmN";
	public static final String SIGNATURE_TABLE_QTY_MIN_PRIORITY = "TQmP";
	public static final String SIGNATURE_TABLE_QTY_MAX = "TQMN";
	public static final String SIGNATURE_TABLE_QTY_MAX_PRIORITY = "TQMP";
	public static final String SIGNATURE_TABLE_WCALL = "WECN";
	public static final String SIGNATURE_TABLE_WCALL_PRIORITY = "WECP";
	public static final String SIGNATURE_TABLE_OUTLIER = "OUTN";
	public static final String SIGNATURE_TABLE_OUTLIER_PRIORITY = "OUTP";

	/**
	 * Returned by getDefaultPropFileName.
	 */
	public static final String DEFAULT_PROPERTY_FILENAME = "RQ.gdf";

	public RQMultiPlatePref(SDS2DisplaySettingsComp sdsDisp) {
		super(sdsDisp);
	}

	protected String[][] getGridAttributes() {
		return gridAttribs;
	}

	protected String[][] getTableAttributes() {
		return tableAttribs;
	}

	public String[][] getViewsList() {
		return viewNames;
	}

	protected String getDefaultPropFileName() {
		return DEFAULT_PROPERTY_FILENAME;
	}

	/**
	 * The index is the row position in viewNames: 0 Results Grid, 1 Results Table, 2 Multicomp.
	 * Data Plot, 3 Amplification Plot, 4 CT vs. Well Position, 5 Gene Expression Plot. Any other
	 * index returns null, and reordering either list breaks the match.
	 */
	public BaseView createNewViewItem(int idx) {
		BaseView view = null;
		switch (idx) {
		case 0:
			view = new AttributeGridView("Results Grid", this);
			break;

		case 1:
			view = new AttributeListView("Results Table", this);
			break;

		case 2:
			view = new GraphDisplayView("Multicomp. Data Plot", "multidat_img",
					this);
			break;

		case 3:
			view = new GraphDisplayView("Amplification Plot", "ampplot_img",
					this);
			break;

		case 4:
			view = new CTvsWPDisplayView("CT vs. Well Position", "ctvswp_img",
					this);
			break;

		case 5:
			// Gene Expression Plot is a graph view whose scale tab is swapped for a bar-style X
			// axis.
			view = new GraphDisplayView("Gene Expression Plot", "geneexp_img",
					this) {
				protected void addAssaySpecificPane() {
					// The inherited scale panel is removed and an SDSRQScalePanel is inserted at
					// tab position 0, so the scale tab stays first. scPanel is reassigned so that
					// loadData and saveData work on the new panel's xPanel.
					tabPane.remove(scPanel);
					scPanel = new SDSRQScalePanel();
					tabPane.add(scPanel, 0);
					tkPanel.setEnableX(false);
				}

				public void loadData(DocDisplayPreference prefs) {
					super.loadData(prefs);
					// The X maximum field shows the width of the stored range, not its end: with a
					// minimum of 2 and a maximum of 10 it shows 8.
					scPanel.xPanel
							.setMaxValue(prefs.getXMaximum(mViewName)
									- prefs.getXMinimum(mViewName));
				}

				public boolean saveData(DocDisplayPreference prefs) {
					boolean bProceed = super.saveData(prefs);
					if (bProceed) {
						// Runs only when super.saveData returns true. The minimum is always saved
						// as 0 and the maximum as the value entered, so a loaded width of 8 is
						// saved back as the range 0 to 8.
						prefs.setXMinimum(0F, mViewName);
						prefs.setXMaximum(scPanel.xPanel.getMaxValue(),
								mViewName);
					}
					return bProceed;
				}

				// Left empty, so nothing assay-specific is saved or read beyond what loadData and
				// saveData handle.
				public void saveAssaySpecificData(
						DocDisplayPreference prefs) {
				}

				public void readAssaySpecificData(
						DocDisplayPreference prefs) {
				}
			};
			break;

		}
		return view;
	}

	/**
	 * Every view defaults to "0". viewName must not be null, and stored text that is not a
	 * byte-sized number makes Byte.parseByte throw NumberFormatException.
	 */
	public byte getXScaleType(String viewName) {
		String strTemp = "";
		if (viewName.equals("Amplification Plot"))
			strTemp = getAttribute("SXLN", viewName, "0");
		else if (viewName.equals("Gene Expression Plot"))
			strTemp = getAttribute("SXLN", viewName, "0");
		else
			strTemp = getAttribute("SXLN", viewName, "0");
		return Byte.parseByte(strTemp);
	}

	/**
	 * Only Amplification Plot defaults to "1"; all other views default to "0". Parsing works as in
	 * getXScaleType.
	 */
	public byte getYScaleType(String viewName) {
		String strTemp = "";
		if (viewName.equals("Amplification Plot"))
			strTemp = getAttribute("SYLN", viewName, "1");
		else if (viewName.equals("Gene Expression Plot"))
			strTemp = getAttribute("SYLN", viewName, "0");
		else
			strTemp = getAttribute("SYLN", viewName, "0");
		return Byte.parseByte(strTemp);
	}

	/**
	 * Gene Expression Plot reads its title from key TTLE, defaulting to an empty string; other
	 * views use the superclass lookup.
	 */
	public String getTitle(String viewName) {
		if (viewName.equals("Gene Expression Plot")) {
			return getAttribute("TTLE", viewName, "");
		} else {
			return super.getTitle(viewName);
		}
	}

	public String getXTitle(String viewName) {
		if (viewName.equals("Gene Expression Plot")) {
			return getAttribute("TTLX", viewName, "");
		} else {
			return super.getXTitle(viewName);
		}
	}

	/**
	 * Gene Expression Plot falls back to DEFAULT_RQ_CHART_Y_NAME when no Y title is stored.
	 */
	public String getYTitle(String viewName) {
		if (viewName.equals("Gene Expression Plot")) {
			return getAttribute("TTLY", viewName, DEFAULT_RQ_CHART_Y_NAME);
		} else {
			return super.getYTitle(viewName);
		}
	}

	public int getHelpConstant() {
		return SDSHelpConstants.cRQMultiPlateDisplayPreferencesHelp;
	}

	/**
	 * Each row holds a value key, its priority key and a display label. The grid has four rows.
	 */
	public static final String gridAttribs[][] = {	//
	{ SIGNATURE_WELL_COLOR, SIGNATURE_WELL_COLOR_PRIORITY, "Well Color" }, //
			{ SIGNATURE_DET_COLOR, SIGNATURE_DET_COLOR_PRIORITY,
					"Detector Color" }, //
			{ SIGNATURE_WELL_NAME, SIGNATURE_WELL_NAME_PRIORITY, "Detector" }, //
			{ SIGNATURE_NAME, SIGNATURE_NAME_PRIORITY, "Sample" }, //
	};

	public static final String tableAttribs[][] = {	//
	{ SIGNATURE_TABLE_SAMPLE_NAME, SIGNATURE_TABLE_SAMPLE_PRIORITY, "Sample" }, //
			{ SIGNATURE_TABLE_DETECTOR_NAME, SIGNATURE_TABLE_DETECTOR_PRIORITY,
					"Detector" }, //
			{ SIGNATURE_TABLE_TASK, SIGNATURE_TABLE_TASK_PRIORITY, "Task" }, //
			{ SIGNATURE_TABLE_CT, SIGNATURE_TABLE_CT_PRIORITY, "Ct" }, //
			{ SIGNATURE_TABLE_DEL_CT, SIGNATURE_TABLE_DEL_CT_PRIORITY,
					"\u0394Ct" }, //
			{ SIGNATURE_TABLE_MEAN_DEL_CT,
					SIGNATURE_TABLE_MEAN_DEL_CT_PRIORITY, "Avg \u0394Ct" }, //
			{ SIGNATURE_TABLE_DEL_CT_STDDEV,
					SIGNATURE_TABLE_DEL_CT_STD_PRIORITY, "\u0394Ct SD" },
			{ SIGNATURE_TABLE_DEL_DEL_CT,
					SIGNATURE_TABLE_DEL_DEL_CT_PRIORITY, "\u0394\u0394Ct" }, //
			{ SIGNATURE_TABLE_QTY, SIGNATURE_TABLE_QTY_PRIORITY, "RQ" }, //
			{ SIGNATURE_TABLE_QTY_MIN, SIGNATURE_TABLE_QTY_MIN_PRIORITY,
					"RQ min" }, //
			{ SIGNATURE_TABLE_QTY_MAX, SIGNATURE_TABLE_QTY_MAX_PRIORITY,
					"RQ max" }, //
			{ SIGNATURE_TABLE_OUTLIER, SIGNATURE_TABLE_OUTLIER_PRIORITY,
					"Outlier" }, //
	};

	/**
	 * Row order must match the switch in createNewViewItem. The second column is the view name
	 * that the getters compare against.
	 */
	public static final String viewNames[][] = { //
	{ "GRID", "Results Grid" }, //
			{ "TABL", "Results Table" }, //
			{ "MULV", "Multicomp. Data Plot" }, //
			{ "AMPV", "Amplification Plot" }, //
			{ "CTWP", "CT vs. Well Position" }, //
			{ "GEXP", "Gene Expression Plot" }, //
	};

	/**
	 * Default Y-axis title for the Gene Expression Plot.
	 */
	public static final String DEFAULT_RQ_CHART_Y_NAME = "Log10 (Relative Quantity)";

}
