/*
 * Defines the quantification display preferences on top of DocDisplayPreference. It supplies
 * attribute tables for the grid and table views, nine named views that createNewViewItem builds by
 * index, and two task kinds (standard, unknown), each with a per-view name, color and marker size.
 * Every setting is a string attribute read with getAttribute(code, view, default) and written with
 * setAttribute(code, value, view), so an unset value falls back to the default given at the call.
 * Colors pass through parseColor and getColorFormat, and sizes and scale types are parsed as
 * integers and bytes.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.Color;

/**
    A <code>DocDisplayPreference</code> subclass to manage document-specific display 
    preferences for quantification.
 */

public class AQPref extends DocDisplayPreference {
	
	/**
	 * Task indices accepted by the task getters and setters; getTaskCount returns 2, one for each
	 * of these values.
	 */
	public static final int STANDARD = 0;
	public static final int UNKNOWN = 1;
	
	/**
	 * Four-character attribute codes, mostly in pairs: one key holds the attribute's shown state
	 * and the other its priority.
	 */
	public static final String SIGNATURE_WELL_COLOR              = "WCLR";
	public static final String SIGNATURE_WELL_COLOR_PRIORITY     = "WCLP";
	
	public static final String SIGNATURE_WELL_NAME               = "WNAM";
	public static final String SIGNATURE_WELL_NAME_PRIORITY      = "WNMP";
	
	public static final String SIGNATURE_DET_COLOR_PRIORITY      = "WDCP";
	public static final String SIGNATURE_DET_COLOR               = "WDCN";
	public static final String SIGNATURE_NAME                    = "WNAN";
	public static final String SIGNATURE_NAME_PRIORITY           = "WNAP";
	public static final String SIGNATURE_NUM_DET                 = "WNDN";
	public static final String SIGNATURE_NUM_DET_PRIORITY        = "WNDP";
	public static final String SIGNATURE_TASKCODE                = "WTSN";
	public static final String SIGNATURE_TASKCODE_PRIORITY       = "WTSP";
	
	public static final String SIGNATURE_TABLE_SAMPLE_NAME       = "TABN";
	public static final String SIGNATURE_TABLE_SAMPLE_PRIORITY   = "TABP";
	
	public static final String SIGNATURE_TABLE_DET_NAME          = "TADN";
	public static final String SIGNATURE_TABLE_DET_PRIORITY      = "TADP";
	
	public static final String SIGNATURE_TABLE_DETTASK           = "TATN";
	public static final String SIGNATURE_TABLE_DETTASK_PRIORITY  = "TATP";
	
	public static final String SIGNATURE_TABLE_RESULTS           = "TARN";
	public static final String SIGNATURE_TABLE_RESULTS_PRIORITY  = "TARP";
	
	public static final String SIGNATURE_TABLE_QV                = "TAqN";
	public static final String SIGNATURE_TABLE_QV_PRIORITY       = "TAqP";
	
	public static final String SIGNATURE_TABLE_QTY               = "TAQN";
	public static final String SIGNATURE_TABLE_QTY_PRIORITY      = "TAQP";
	
	public static final String SIGNATURE_TABLE_QMEAN             = "TAqN";
	public static final String SIGNATURE_TABLE_QMEAN_PRIORITY    = "TAqP";
	
	public static final String SIGNATURE_TABLE_QSTDDEV           = "TAsN";
	public static final String SIGNATURE_TABLE_QSTDDEV_PRIORITY  = "TAsP";
	
	/**
	 * Per-task settings: a name, a color and a marker size for each of the two task kinds.
	 */
	public static final String SIGNATURE_TABLE_STANDARD_TASK_NAME   = "TKSN"; // standard
	public static final String SIGNATURE_TABLE_STANDARD_TASK_COLOR  = "TKSC"; // standard
	public static final String SIGNATURE_TABLE_STANDARD_TASK_SIZE   = "TKSS"; // standard
	public static final String SIGNATURE_TABLE_UNKNOWN_TASK_NAME   = "TKUN"; // unknown
	public static final String SIGNATURE_TABLE_UNKNOWN_TASK_COLOR  = "TKUC"; // unknown
	public static final String SIGNATURE_TABLE_UNKNOWN_TASK_SIZE   = "TKUS"; // unknown

	
	/**
		Constructor.
		
		@param cp 	Calling component that owns this document.
	 */
	 
	public AQPref(SDS2DisplaySettingsComp cp)
	{
		super(cp);		
	}
	
	protected String[][] getGridAttributes()
	{
		return gridAttribs;
	}
	
	protected String[][] getTableAttributes()
	{
		return tableAttribs;
	}
	
	public String[][] getViewsList()
	{
		return viewNames;
	}
	
	protected String getDefaultPropFileName()
	{
		return "Aq.gdf";
	}
	
	/**
	 * Index idx matches the row of viewNames with the same display name, e.g. 7 gives "Standard
	 * Curve Plot"; any index outside 0 to 8 returns null.
	 */
	public BaseView createNewViewItem(int idx)
	{
		BaseView view = null;
		switch(idx)
		{
			case 0:
				view = new AttributeGridView("Results Grid",this);
				break;
			case 1:
				view = new AttributeListView("Results Table",this);
				break;
			case 2://background plot
				view = new GraphDisplayView("Background Plot", "rawdat_img", this);
				break;
			case 3://raw data plot
				view = new GraphDisplayView("Raw Data Plot", "rawdat_img", this);
				break;
			case 4://multicomponent data plot
				view = new GraphDisplayView("Multicomp. Data Plot", "multidat_img", this);
				break;	
			case 5:
				view = new GraphDisplayView("Amplification Plot", "ampplot_img", this);
				break;
			case 6://CT vs WP
				view = new CTvsWPDisplayView("CT vs. Well Position", "ctvswp_img", this);
				break;
			case 7://std curve view
				view = new AQGraphView("Standard Curve Plot", this);
				break;
			case 8://dissociation curve
				view = new GraphDisplayView("Dissociation Curve", "disgph_img", this);
				break;	
			default:
				break;
      }
      return view;
  }

	public int getTaskCount() {
		return 2;
	}

	/**
	 * An unset standard color defaults to "0,0,0" (black) and an unset unknown color to "255,0,0"
	 * (red); any other index returns Color.black without a lookup.
	 */
	public Color getTaskColor(int index, String strView) {
		switch(index)
		{
		case STANDARD:
			return parseColor(getAttribute(SIGNATURE_TABLE_STANDARD_TASK_COLOR,strView,"0,0,0"));
		case UNKNOWN:
			return parseColor(getAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_COLOR,strView,"255,0,0"));
		default:
			break;
		}
		return Color.black;
	}

	/**
	 * Stores the color in the text form produced by getColorFormat, under the given view; an index
	 * other than STANDARD or UNKNOWN is ignored.
	 */
	public void setTaskColor(Color clr, int index, String strView) {
		switch(index)
		{
		case STANDARD:
			setAttribute(SIGNATURE_TABLE_STANDARD_TASK_COLOR,getColorFormat(clr),strView);
			break;
		case UNKNOWN:
			setAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_COLOR,getColorFormat(clr),strView);
			break;
		default:
			break;
		}
	}

	/**
	 * Falls back to "Standard" or "Unknown" when nothing is stored; any other index returns null,
	 * so callers looping past getTaskCount must handle null.
	 */
	public String getTaskName(int index, String strView) {
		switch(index)
		{
		case STANDARD:
			return getAttribute(SIGNATURE_TABLE_STANDARD_TASK_NAME,strView,"Standard");
		case UNKNOWN:
			return getAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_NAME,strView,"Unknown");
		default:
			break;
		}
		return null;
	}

	public void setTaskName(String value, int index, String strView) {
		switch(index)
		{
		case STANDARD:
			setAttribute(SIGNATURE_TABLE_STANDARD_TASK_NAME,value,strView);
			break;
		case UNKNOWN:
			setAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_NAME,value,strView);
			break;
		default:
			break;
		}
	}

	/**
	 * Both tasks default to size 5 and an out-of-range index returns 1; a stored value that is not
	 * an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public int getTaskMarkerSize(int index, String strView) {
		switch(index)
		{
		case STANDARD:
			return Integer.parseInt(getAttribute(SIGNATURE_TABLE_STANDARD_TASK_SIZE,strView,"5"));
		case UNKNOWN:
			return Integer.parseInt(getAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_SIZE,strView,"5"));
		default:
			break;
		}
		return 1;
	}

	/**
	 * The size is stored as its decimal string, which is the form getTaskMarkerSize parses back.
	 */
	public void setTaskMarkerSize(int value, int index, String strView) {
		switch(index)
		{
		case STANDARD:
			setAttribute(SIGNATURE_TABLE_STANDARD_TASK_SIZE,String.valueOf(value),strView);
			break;
		case UNKNOWN:
			setAttribute(SIGNATURE_TABLE_UNKNOWN_TASK_SIZE,String.valueOf(value),strView);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only "Standard Curve Plot" defaults to "1"; every other view defaults to "0". A null
	 * viewName throws NullPointerException at equals.
	 */
	public byte getXScaleType(String viewName) {
		String strTemp;
		if(viewName.equals("Standard Curve Plot"))
			strTemp = getAttribute("SXLN", viewName, "1");
		else
			strTemp = getAttribute("SXLN", viewName, "0");
		return Byte.parseByte(strTemp);
	}

	/**
	 * Same scheme as getXScaleType, using the "SYLN" key; here "Amplification Plot" is the only
	 * view that defaults to "1".
	 */
	public byte getYScaleType(String viewName) {
		String strTemp;
		if(viewName.equals("Amplification Plot"))
			strTemp = getAttribute("SYLN", viewName, "1");
		else
			strTemp = getAttribute("SYLN", viewName, "0");
		return Byte.parseByte(strTemp);
	}
	
	/**
	 * Each row holds the state code, the priority code and the label shown in the grid options.
	 */
	public static final String gridAttribs[][] = {
		{SIGNATURE_WELL_COLOR, SIGNATURE_WELL_COLOR_PRIORITY, "Well Color"},
		{SIGNATURE_DET_COLOR, SIGNATURE_DET_COLOR_PRIORITY, "Detector Color"},
		{SIGNATURE_WELL_NAME, SIGNATURE_WELL_NAME_PRIORITY, "Detector"},
		{SIGNATURE_NAME,SIGNATURE_NAME_PRIORITY,"Sample"},
	};
	
	/**
	 * Rows for the table view, in the same column layout as gridAttribs.
	 */
	public static final String tableAttribs[][] = {
		{SIGNATURE_TABLE_SAMPLE_NAME,SIGNATURE_TABLE_SAMPLE_PRIORITY,"Sample"},
		{SIGNATURE_TABLE_DET_NAME,SIGNATURE_TABLE_DET_PRIORITY,"Detector"},
		{SIGNATURE_TABLE_DETTASK,SIGNATURE_TABLE_DETTASK_PRIORITY,"Task"},
		{SIGNATURE_TABLE_RESULTS,SIGNATURE_TABLE_RESULTS_PRIORITY,"Ct"},
		{SIGNATURE_TABLE_QTY,SIGNATURE_TABLE_QTY_PRIORITY,"Quantity"},
		{SIGNATURE_TABLE_QMEAN,SIGNATURE_TABLE_QMEAN_PRIORITY,"Qty mean"},
		{SIGNATURE_TABLE_QSTDDEV,SIGNATURE_TABLE_QSTDDEV_PRIORITY,"Qty stddev"}
	};
	
	/**
	 * Each row pairs a four-character view code with the display name that createNewViewItem
	 * passes to the view.
	 */
	static String viewNames[][]={
		{"GRID", "Results Grid"},
		{"TABL", "Results Table"},
		{"BGDP", "Background Plot"},
		{"RAWV", "Raw Data Plot"},
		{"MULV", "Multicomp. Data Plot"},
		{"AMPV", "Amplification Plot"},
		{"CTWP", "CT vs. Well Position"},
		{"STDV", "Standard Curve Plot"},
		{"DISV", "Dissociation Curve"}
	};
	@Override
	public int getHelpConstant() {
		return SDSHelpConstants.cAQDisplayPreferencesHelp;
	}
}
