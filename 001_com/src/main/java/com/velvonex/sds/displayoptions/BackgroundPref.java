/*
 * Supplies display-preference settings for one kind of document: the attributes shown in the
 * results grid and results table, the four available views, the default settings file name and a
 * help id. createNewViewItem turns a view index into its view page. Index 0 is the grid, 1 the
 * attribute table and 2 or 3 a plot. Any other index gives null.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

public class BackgroundPref extends DocDisplayPreference {

	public static final String SIGNATURE_WELL_COLOR = "WCLR";
	public static final String SIGNATURE_WELL_COLOR_PRIORITY = "WCLP";
	public static final String SIGNATURE_WELL_NAME = "WNAM";
	public static final String SIGNATURE_WELL_NAME_PRIORITY = "WNMP";
	public static final String SIGNATURE_TABLE_SAMPLE_NAME = "TABN";
	public static final String SIGNATURE_TABLE_SAMPLE_PRIORITY = "TABP";
	
    public BackgroundPref(SDS2DisplaySettingsComp comp) {
    	super(comp);
    }
    
    @Override
	protected String[][] getGridAttributes()
	{
		return gridAttribs;
	}
    
    @Override
	protected String[][] getTableAttributes()
	{
		return tableAttribs;
	}
	
	@Override
	public String[][] getViewsList()
	{
		return viewNames;
	}
	
	@Override
	protected String getDefaultPropFileName()
	{
		return "Background.gdf";
	}
	
	@Override
	public BaseView createNewViewItem(int idx)
	{
		BaseView view = null;
		
		// Cases follow the row order of viewNames, and both plot views use the "rawdat_img" image
		// key.
		switch(idx) {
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
		}
		
		return view;
	}
	
	@Override
	public int getHelpConstant()
	{
		return SDSHelpConstants.cBackgroundDisplayPreferencesHelp;
	}
	
	/**
	 * Each row holds the attribute's signature, the signature for its priority and the label shown
	 * to the user.
	 */
	final static String[][] gridAttribs = {		
		new String[] { SIGNATURE_WELL_COLOR, SIGNATURE_WELL_COLOR_PRIORITY, "Well Color" },
		new String[] { SIGNATURE_WELL_NAME, SIGNATURE_WELL_NAME_PRIORITY, "Sample" }
	};

	final static String[][] tableAttribs = {			
		new String[] { SIGNATURE_TABLE_SAMPLE_NAME, SIGNATURE_TABLE_SAMPLE_PRIORITY, "Sample" }
	};
	
	/**
	 * Each row pairs a four-character view code with its display name.
	 */
	static String[][] viewNames =
		new String[][] {
		new String[] {"GRID", "Results Grid"},
		new String[] {"TABL", "Results Table"},
		new String[] {"BGDP", "Background Plot"},
		new String[] {"RAWV", "Raw Data Plot"}
	};
}
