package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.Attribute;
import com.velvonex.sds.displayoptions.BaseView;
import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.displayoptions.DisplayOptionsListener;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2ViewsComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base Abstract class containing Document Display preferences.
 * It has the following main task <br>
 * 1. Save and manage all properties with a single Properties Object <br>
 * 2. Retrieve preferences for extended classes 
 */
public abstract class DocDisplayPreference {
	/** The grid page properties */
	public static final String SIGNATURE_GRID = 	"GRID";
	
	/** The Table page properties **/
	public static final String SIGNATURE_TABLE = 	"TABL";
	
	/** The Amplification Plot Preference **/
	public static final String SIGNATURE_AMP_PLOT = "AMPV";
	
	/** The CT vs. Well Position displayer preference **/
	public static final String SIGNATURE_CT_VS_WELLPOS =	"CTWP";
	
	/** The Standard Curve Plot Preference **/
	public static final String SIGNATURE_STDCURVE_PLOT =	"STDV";
	
	/** The Background Plot Preference **/
	public static final String SIGNATURE_BACKGROUND_PLOT =	"BGDP";
	
	/** The Raw Data Plot Preference **/
	public static final String SIGNATURE_RAWDATA_PLOT =		"RAWV";
	
	/** The Dissociation Plot Preference **/
	public static final String SIGNATURE_DISASS_PLOT =		"DISV";
	
	/** The Multi Components Plot Preference **/
	public static final String SIGNATURE_MULTICOMP_PLOT =	"MULV";
	
	/** The Allelic Discrimination Plot Preference **/
	public static final String SIGNATURE_AD_PLOT =			"ALDV";
	
	/** The Gene Expression Plot Preference **/
	public static final String SIGNATURE_GENE_EXP = 		"GEXP";

	// Keys that represent specific properties from a given View
	protected static final String LEGEND_SHOW = 	"LSHW";
	protected static final String LEGEND_POSITION = "LPOS";
	
	protected static final String SCALE_X_TYPE = "SXLN";
	protected static final String SCALE_Y_TYPE = "SYLN";
	protected static final String SCALE_X_AUTO = "SXAT";
	protected static final String SCALE_Y_AUTO = "SYAT";
	protected static final String SCALE_X_MAX = "SXMX";
	protected static final String SCALE_Y_MAX = "SYMX";
	protected static final String SCALE_X_MIN = "SXMN";
	protected static final String SCALE_Y_MIN = "SYMN";

	protected static final String TICK_X_MAJ_TICK = "TXJT";
	protected static final String TICK_Y_MAJ_TICK = "TYJT";
	protected static final String TICK_X_MIN_TICK = "TXNT";
	protected static final String TICK_Y_MIN_TICK = "TYNT";
	protected static final String TICK_X_MAJ_LINE = "TXJL";
	protected static final String TICK_Y_MAJ_LINE = "TYJL";
	protected static final String TICK_X_MIN_LINE = "TXNL";
	protected static final String TICK_Y_MIN_LINE = "TYNL";
	protected static final String TICK_COLOR = 		"TCLR";
	protected static final String TICK_STYLE = 		"TSTY";

	protected static final String TITLE_VIS = 		"TTLV";
	protected static final String TITLE_X_VIS = 	"TLXV";
	protected static final String TITLE_Y_VIS = 	"TLYV";
	protected static final String TITLE = 			"TTLE";
	protected static final String TITLE_X = 		"TTLX";
	protected static final String TITLE_Y = 		"TTLY";
	
	protected static final String SIGNATURE_MARKER_SIZE = "MKSZ";
	protected static final String SIGNATURE_LINE_WIDTH = 	"MKLW";
	protected static final String SIGNATURE_CHART_TYPE =       "MKCH";
	
	protected static final String SIGNATURE_TABLE_AUTOSCROLL = "TBSC";

	public static final String DEFAULT = "default";
	public static final String TRUE = "true";

    /** Displays Xml Document modification state - false by default **/
	public boolean bModified = false;
	
	/**
	 * Each row is {state signature, priority signature, display name}. find searches column 2 by
	 * name, and column 0 and column 1 are the keys for the on/off flag and the priority.
	 */
	String[][] gridAttrib;
	String[][] tableAttrib;
	/**
	 * Each row is {view signature, view name}. getAttribute and setAttribute find views by name in
	 * column 1.
	 */
	String[][] viewsAttrib;

	SDS2DisplaySettingsComp dsComp;
	SDS2ViewsComponent comp;
	Properties props;
	
	DisplayOptionsListener listener;
	String strTemp;
	int sign;
	boolean bModelExists = true;

    /**
     * Holds the views in pane index order; getView(int) and the save and update loops depend on
     * this order.
     */
    protected Vector mViewList;
    /**
     * Keyed by the name from viewsAttrib at load time.
     */
    protected Hashtable views;
    
    private boolean bNewComp = false;
    
    
    // Default displayed titles, keyed by view name
    public static final Hashtable sDefaultNames = new Hashtable();
	static {
		// The View Name is also the hashTable key

		// AmpPlot Entries
		addDefaultNames("Amplification Plot", "Amplification Plot", "Cycle", "Rn");
		
		// Allelic Discrimination Plot Entries
		addDefaultNames("Allelic Discrimination Plot", "Allelic Discrimination Plot", "Allele X", "Allele Y");
		
		// Multi comp. Data Plot 
		addDefaultNames("Multicomp. Data Plot", "Multicomponent Plot", "Time (1/2s)", "Fluorescence");
		
		// Raw Data Plot 
		addDefaultNames("Raw Data Plot", "Raw Data Plot", "bin", "amplitude");
		
		// std curve Plot 
		addDefaultNames("Standard Curve Plot", "Standard Plot", "Quantity", "Ct");
		
		// ct vs. well 
		addDefaultNames("CT vs. Well Position", "Ct vs. Well Position", "Well", "Ct");
		
		// Dissociation curve
		addDefaultNames("Dissociation Curve", "Dissociation Curve", "Temperature (C)", "Rn");
		
		// Gene expression plot
		addDefaultNames("Gene Expression Plot", "Gene Expression", "Relative Quantity", "Targets");
		
		// Background plot
		addDefaultNames("Background Plot", "Background", "bin", "amplitude");
		
		// Pure Dyes
		addDefaultNames("Pure Dyes", "Pure Dyes", "bin", "amplitude");
		
		
	}
	

	public static final void addDefaultNames(String viewName, String title, String titleX, String titleY) {
		Hashtable names = new Hashtable();
		// The inner table is registered before it is filled. Registering the same view name again
		// replaces its earlier titles.
		sDefaultNames.put(viewName, names);
		names.put(TITLE, title);
		names.put(TITLE_X, titleX);
		names.put(TITLE_Y, titleY);
	}
	
	/**
	 * Constructor for DocDisplayPreferences <br>
	 * Retrieves properties from the data in SDS2DisplaySettingsComp Object 
	 * and set to the Properties 
	 *
	 */
	public DocDisplayPreference(SDS2DisplaySettingsComp c) {
		// Created before either branch because loadFromFile and loadDefaults both write into it;
		// loadDefaults also calls the abstract getDefaultPropFileName during construction.
		props = new Properties();  // created first because loadFromFile and loadDefaults fill it
		if (c != null && c.getComponentCount () > 0)
			loadFromFile(c);
		else {                      // no information in the xml file
			// Recorded so hasDefaultData can report that the document had no display settings of
			// its own.
			bNewComp = true;			
			loadDefaults();
			// An empty component replaces a null or empty one, so dsComp is never null after
			// construction.
			c = new SDS2DisplaySettingsComp (null);
		}

		// keeps a reference to dsComp
		this.dsComp = c;

		// Set the current model we are using
		gridAttrib = getGridAttributes();
		tableAttrib = getTableAttributes();
		viewsAttrib = getViewsList();

		// Must run after viewsAttrib is set, since loadViewList sizes its loop by getNumPanes()
		// and calls createNewViewItem for each index. The abstract getters above run inside this
		// constructor, before any subclass field initializers have run, so their results must not
		// depend on subclass instance fields.
		init();
	}	
	
	//	 retrieves Properties from xml SDS2DisplaySettingsComp 
	private void loadFromFile(SDS2DisplaySettingsComp comp) {
		int iViews, iViewAttribs;
		int j;

		iViews = comp.getComponentCount();

		for (int i = 0; i < iViews; i++) {
			SDS2ViewsComponent tempView; // the views component

			tempView = (SDS2ViewsComponent) comp.getComponentAt(i);

			iViewAttribs = tempView.getComponentCount();

			for (j = 0; j < iViewAttribs; j++) {
				StorableComponent temp; // the component that contains the key/value pair
				
				String key, value;
				int sign;

				temp = tempView.getComponentAt(j);

				sign = temp.getSignature();

				// Built in the same "<view>_<attribute>" form that getAttribute and setAttribute
				// use, so document values and defaults share one key space.
				key = tempView.getSignature() + "_" + sign;
				value = tempView.getProperty(sign);

				props.setProperty(key, value);
			}
		}
		
		setSpecialChars(props);
	}
	
	// Checks for values that should be Greek letters & replaces them with the correct Unicode
	private void setSpecialChars(Properties props)
	{
		// Runs over every stored value, including those read from the defaults file. Changing
		// values for existing keys during this enumeration adds no keys.
		Enumeration keys = props.keys();
		while (keys.hasMoreElements())
		{
			String strKey= (String) keys.nextElement();
			String strValue = props.getProperty(strKey);
			
			if (strValue.startsWith("?"))
				props.setProperty(strKey, "\u0394" + strValue.substring(1));
		}
		
	}

	
	// initialize views & views list
	private void init () {
		views = new Hashtable ();
		mViewList = new Vector();
		loadViewList();
	}
	
	
	/**
	 * Return the help constant to the displayed help document
	 * @return The help constant
	 */
	public int getHelpConstant () {
		return 2200;
	}

	public int getNumGridAttributes() {
		return gridAttrib.length;
	}

	public int getNumTableAttributes() {
		return tableAttrib.length;
	}

	public String getGridAttribute(int index) {
		return gridAttrib[index][2];
	}

	public String getTableAttribute(int index) {
		return tableAttrib[index][2];
	}

	public boolean getGridAttributeState(String strName, String viewName) {
		int index;

		index = find(gridAttrib, 2, strName);
		// Unknown attribute names count as shown.
		if (index != -1) {
			strTemp = getAttribute(gridAttrib[index][0], viewName, DocDisplayPreference.TRUE);
			return (strTemp.equals(DocDisplayPreference.TRUE));
		} else
			return true;
	}

	public int getGridAttributePriority(String strName, String viewName) {
		int index;

		index = find(gridAttrib, 2, strName);

		// The default priority is the row position plus one, so the third row defaults to 3, and
		// an unparsable stored value also gives 3.
		strTemp = getAttribute(gridAttrib[index][1], viewName, String.valueOf(index+1));

		try {
			return Integer.parseInt(strTemp);
		} catch (Exception ex) {
			return index+1;
		}
	}

	public void setGridAttributeState(String strName, boolean b, String viewName) {
		int index;

		index = find(gridAttrib, 2, strName);

		setAttribute(gridAttrib[index][0], String.valueOf(b), viewName);
	}

	public void setGridAttributePriority(String strName, int i, String viewName) {
		int index;

		index = find(gridAttrib, 2, strName);

		setAttribute(gridAttrib[index][1], String.valueOf(i), viewName);
	}

	public boolean getTableAttributeState(String strName, String viewName) {
		int index;

		index = find(tableAttrib, 2, strName);
		strTemp = getAttribute(tableAttrib[index][0], viewName, DocDisplayPreference.TRUE);
		return (strTemp.equals(DocDisplayPreference.TRUE));
	}

	public int getTableAttributePriority(String strName, String viewName) {
		int index;

		index = find(tableAttrib, 2, strName); // [0]:ON,OFF [1]: Priority [2]: Attribute Name

		strTemp = getAttribute(tableAttrib[index][1], viewName, String.valueOf(index+1));
		
		try {
			return Integer.parseInt(strTemp);
		} catch (Exception ex) {
			return index+1;
		}
	}

	public void setTableAttributeState(String strName, boolean b, String viewName) {
		int index;

		index = find(tableAttrib, 2, strName);

		setAttribute(tableAttrib[index][0], String.valueOf(b), viewName);
	}

	public void setTableAttributePriority(String strName, int i, String viewName) {
		int index;

		index = find(tableAttrib, 2, strName);

		setAttribute(tableAttrib[index][1], String.valueOf(i), viewName);
	}

	public Vector getTableData (String viewName) {
		return getData (tableAttrib, viewName);
	}

	public Vector getGridData (String viewName) {
		return getData (gridAttrib, viewName);
	}

	/**
	 * Util method that returns an Attribute Vector with the "String[][]" data passed in<br>
	 * @param arr The String[][] data
	 * @return A Vector with Attribute Objects that have the display options 
	 */
	private Vector getData (String[][] arr, String viewName) {
		int  count;
		int i;
		count = arr.length;

		Vector vData = new Vector();
		Attribute attr;
		
		// Build the attribute vector
		for (i = 0; i < count; i++) {
			attr = new Attribute();
			
			attr.mAttribName = arr[i][2]; 
			
			try {                                        // if not set, set to index+1 for positional order
				// An unset or non-numeric priority falls back to the row position: row 0 gets 1,
				// row 2 gets 3.
				attr.mPriority =  Integer.parseInt(getAttribute(arr[i][1], viewName, String.valueOf(i+1)));
			} catch (Exception ex) {
				attr.mPriority = i+1;
			}
			
			try {
				strTemp = getAttribute(arr[i][0], viewName, DocDisplayPreference.TRUE);
				attr.mbShow = (strTemp.equals(DocDisplayPreference.TRUE));
			} catch (Exception ex) {
				attr.mbShow = true;			// default to show table or grid column
			}
			
			vData.addElement(attr);

			// The list is re-sorted after every addition; the returned Vector is ordered by
			// priority.
			sort(vData);
		}

		return vData;
	}

	// sorts using priority
	private void sort(Vector vData) {  // bubble sort
		int size = vData.size();
		int j, i;
		Object obj;

		if (size <= 1)  // no need to sort
			return;
		
		// performs bubble sort
		for (i = size; --i >= 0; ) {
			for (j = 0; j < i; j++) {
				// Swaps only when compareTo returns 1, so elements not ranked strictly after their
				// neighbour keep their insertion order.
				if ( ((Attribute)vData.elementAt(j)).compareTo(vData.elementAt(j+1))==1 )  {
					obj = vData.elementAt(j);
					vData.setElementAt(vData.elementAt(j+1), j);
					vData.setElementAt(obj, j+1);
				}
			}
		}
	}

	// returns the row from the 2-d String array whose given column matches value
	// else return -1 
	private int find(String[][] arr, int column, String value) 
	{
		int i, count;

		count = arr.length;
		for (i = 0; i < count; i++) {
			if (arr[i][column].equals(value))
				return i;
		}

		return -1;
	}
	
	
	/**
	 * Returns attribute. This method may return a default value
	 * if the SDS2ViewsComponent does not have the particular value.
	 *
	 * @param signature The Attribute Signature. Eg. AMPGRID
	 * @param view The View Name in which the Attribute Signature is made
	 * @param defaultVal The defaultVal to use if no such Attribute exists
	 * @return The String Attribute value
	 */
	protected String getAttribute(String signature, String view, String defaultVal) {
		
		try {
			int index, viewSign;
		
			index = find(viewsAttrib, 1, view);
		
			// An unknown view makes find return -1, so this index throws and the catch returns
			// defaultVal; unknown views therefore read as defaults.
			viewSign = getIntSignatureValue(viewsAttrib[index][0]);
			strTemp = null;
			sign = getIntSignatureValue(signature);
		
			// Keys have the form "<encoded view signature>_<encoded attribute signature>", both
			// written as decimal ints. getDisplayComponent parses both halves back, so any other
			// key format is not saved.
			strTemp = props.getProperty(String.valueOf(viewSign)+"_"+sign, defaultVal);

			return strTemp;
		} catch (Exception ex) {
			return defaultVal;
		}
	}
	
	protected float getFloatAttribute(String signature, String view, float defaultVal) {
		float f = defaultVal;
		strTemp = getAttribute(signature, view, Float.toString(defaultVal));
		// A stored "NaN" is treated as unset and yields defaultVal; an unparsable value is logged
		// and also yields defaultVal.
		if (strTemp != null && !strTemp.equals("NaN")) {
			try
			{
				f = Float.parseFloat(strTemp);
			}
			catch (java.lang.NumberFormatException ex)
			{
				System.out.println("DocDisplayPreferences.getFloatAttribute() failed. Trying to read: " + strTemp);
			}
		}
		
		return f;
	}

	/**
	 * Sets attribute. Sets the value of an attribute into the component
	 *
	 * @param signature The attribute Sign
	 * @param value The String Attribute Value
	 * @param view The View Name
	 */
	protected void setAttribute(String signature, String value, String view) {
		int index, viewSign;

		index = find(viewsAttrib, 1, view);
		// Writes for an unknown view are dropped silently, unlike reads, which fall back to the
		// default.
		if (index != -1) {
		
			viewSign = getIntSignatureValue(viewsAttrib[index][0]);
			sign = getIntSignatureValue(signature);

			props.setProperty(String.valueOf(viewSign)+"_"+sign, value);
		}
	}

	
	/**
	 * Saves the data in Properties as defaults. 
	 * Saves to system folder for global settings
	 */
	public void saveAsDefaults() {
		Properties pTemp = props;
		try {
			pTemp = (Properties) props.clone();	
			
			// Views write into an empty Properties so that the defaults file holds only what the
			// views save now, not stale document keys.
			props = new Properties();		// clear out values & create file with defaults only

			int count = mViewList.size(); 
			
			for (int idx = 0; idx < count; idx++)
			{
				BaseView vm = (BaseView) mViewList.elementAt(idx);
				
				// Any view refusing to save restores the document properties and writes no file.
				if (!vm.saveData(this)) {
					props = pTemp;
					return;
				}
			}
			// Save the properties	
			File f = SDSConstants.getGlobalDataDir();
			FileOutputStream fos = new FileOutputStream(
						f.getAbsolutePath() + "/" + getDefaultPropFileName());
			
			props.store(fos, null);
			
			fos.close();

			// The document keeps its own values; the defaults written above affect only later
			// documents created without display settings.
			props = pTemp;
						
	} catch (Exception ex) {
		props = pTemp;
		System.out.println("Message: Error in saving default settings");
	}
	
	} // save as defaults
	
	
	/**
	 * Converts the Attribute Signature into its integer value
	 *
	 * @param signature The Attribute Signature
	 * @return The Integer Value of the signature
	 */
	private int getIntSignatureValue(String signature) {
		return BitStuff.encodeIntValue(signature);
	}
	
	
	// Loads default values - for initial startup, and load general SDS settings
	private void loadDefaults() {
		bModelExists = false;

		// A missing or unreadable defaults file leaves props empty, so every getter returns its
		// hard-coded default.
		try {
		
			File f = SDSConstants.getGlobalDataDir();
			
			FileInputStream fis = new FileInputStream(
						f.getAbsolutePath() + "/" + getDefaultPropFileName());
			
			// Reads the file written by saveAsDefaults.
			props.load(fis);
			
			fis.close();
			
			setSpecialChars(props);
		} catch (Exception e) {
		}	
	}
	
	public boolean isShowLegend(String viewName) {
		return getAttribute(LEGEND_SHOW, viewName, DocDisplayPreference.TRUE).equals(DocDisplayPreference.TRUE);
	}
	
	public void setShowLegend(boolean b, String viewName) {
		setAttribute(LEGEND_SHOW, String.valueOf(b), viewName);
	}
	
	public String getLegendLoc(String viewName) {
		strTemp = getAttribute(LEGEND_POSITION, viewName, "East");
		return strTemp;
	}
	
	public void setLegendLoc(String b, String viewName) {
		setAttribute(LEGEND_POSITION, b, viewName);
	}
	
	public byte getXScaleType(String viewName) {
		strTemp = getAttribute(SCALE_X_TYPE, viewName, "0");
		// A stored value that is not a valid byte throws NumberFormatException to the caller; only
		// a missing key gives 0.
		return Byte.parseByte(strTemp);
	}
	
	public void setXScaleType(byte b, String viewName) {
		setAttribute(SCALE_X_TYPE, String.valueOf(b), viewName);
	}
	
	public boolean isXAutoScale(String viewName) {
		strTemp = getAttribute(SCALE_X_AUTO, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setXAutoScale(boolean b, String viewName) {
		setAttribute(SCALE_X_AUTO, String.valueOf(b), viewName);
	}
	
	public float getXMinimum(String viewName) {
		return getFloatAttribute(SCALE_X_MIN, viewName, 0.0f);
	}
	
	public void setXMinimum(float f, String viewName) {
		setAttribute(SCALE_X_MIN, Float.toString(f), viewName);
	}
	
	public float getXMaximum(String viewName) {
		return getFloatAttribute(SCALE_X_MAX, viewName, 1.0f);
	}
	
	public void setXMaximum(float f, String viewName) {
		setAttribute(SCALE_X_MAX, Float.toString(f), viewName);
	}
	
	public byte getYScaleType(String viewName) {
		strTemp = getAttribute(SCALE_Y_TYPE, viewName, "0");
		return Byte.parseByte(strTemp);
	}
	
	public void setYScaleType(byte b, String viewName) {
		setAttribute(SCALE_Y_TYPE, String.valueOf(b), viewName);
	}
	
	public boolean isYAutoScale(String viewName) {
		strTemp = getAttribute(SCALE_Y_AUTO, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setYAutoScale(boolean b, String viewName) {
		setAttribute(SCALE_Y_AUTO, String.valueOf(b), viewName);
	}
	
	public float getYMinimum(String viewName) {
		return getFloatAttribute(SCALE_Y_MIN, viewName, 0.0f);
	}
	
	public void setYMinimum(float f, String viewName) {
		setAttribute(SCALE_Y_MIN, Float.toString(f), viewName);
	}
	
	public float getYMaximum(String viewName) {
		return getFloatAttribute(SCALE_Y_MAX, viewName, 1.0f);
	}
	
	public void setYMaximum(float f, String viewName) {
		setAttribute(SCALE_Y_MAX, Float.toString(f), viewName);
	}
	
	public boolean hasMajorTicksX(String viewName) {
		strTemp = getAttribute(TICK_X_MAJ_TICK, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMajorTicksX(boolean b, String viewName) {
		setAttribute(TICK_X_MAJ_TICK, String.valueOf(b), viewName);
	}
	
	public boolean hasMajorLinesX(String viewName) {
		strTemp = getAttribute(TICK_X_MAJ_LINE, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMajorLinesX(boolean b, String viewName) {
		setAttribute(TICK_X_MAJ_LINE, String.valueOf(b), viewName);
	}
	
	public boolean hasMinorTicksX(String viewName) {
		strTemp = getAttribute(TICK_X_MIN_TICK, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMinorTicksX(boolean b, String viewName) {
		setAttribute(TICK_X_MIN_TICK, String.valueOf(b), viewName);
	}
	
	public boolean hasMinorLinesX(String viewName) {
		strTemp = getAttribute(TICK_X_MIN_LINE, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMinorLinesX(boolean b, String viewName) {
		setAttribute(TICK_X_MIN_LINE, String.valueOf(b), viewName);
	}
	
	public boolean hasMajorTicksY(String viewName) {
		strTemp = getAttribute(TICK_Y_MAJ_TICK, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMajorTicksY(boolean b, String viewName) {
		setAttribute(TICK_Y_MAJ_TICK, String.valueOf(b), viewName);
	}
	
	public boolean hasMajorLinesY(String viewName) {
		strTemp = getAttribute(TICK_Y_MAJ_LINE, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMajorLinesY(boolean b, String viewName) {
		setAttribute(TICK_Y_MAJ_LINE, String.valueOf(b), viewName);
	}
	
	public boolean hasMinorTicksY(String viewName) {
		strTemp = getAttribute(TICK_Y_MIN_TICK, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMinorTicksY(boolean b, String viewName) {
		setAttribute(TICK_Y_MIN_TICK, String.valueOf(b), viewName);
	}
	
	public boolean hasMinorLinesY(String viewName) {
		strTemp = getAttribute(TICK_Y_MIN_LINE, viewName, DocDisplayPreference.TRUE);
		return strTemp.equals(DocDisplayPreference.TRUE);
	}
	
	public void setMinorLinesY(boolean b, String viewName) {
		setAttribute(TICK_Y_MIN_LINE, String.valueOf(b), viewName);
	}
	
	public Color getLineColor(String viewName) {
		strTemp = getAttribute(TICK_COLOR, viewName, "192,192,192");
		return parseColor(strTemp);
	}
	
	public void setLineColor(Color clr, String viewName) {
		setAttribute(TICK_COLOR, getColorFormat(clr), viewName);
	}
	
	public float getLineStyle(String viewName) {
		strTemp = getAttribute(TICK_STYLE, viewName, "1.0");
		return Float.parseFloat(strTemp);
	}
	
	public void setLineStyle(float f, String viewName) {
		setAttribute(TICK_STYLE, String.valueOf(f), viewName);
	}
	
	public boolean isTitleVisible(String viewName) {
		return getAttribute(TITLE_VIS, viewName, DocDisplayPreference.TRUE).equals(DocDisplayPreference.TRUE);
	}
	
	public void setTitleVisible(boolean b, String viewName) {
		setAttribute(TITLE_VIS, String.valueOf(b), viewName);
	}
	
	public boolean isXTitleVisible(String viewName) {
		return getAttribute(TITLE_X_VIS, viewName, DocDisplayPreference.TRUE).equals(DocDisplayPreference.TRUE);
	}
	
	public void setXTitleVisible(boolean b, String viewName) {
		setAttribute(TITLE_X_VIS, String.valueOf(b), viewName);
	}
	
	public boolean isYTitleVisible(String viewName) {
		return getAttribute(TITLE_Y_VIS, viewName, DocDisplayPreference.TRUE).equals(DocDisplayPreference.TRUE);
	}
	
	public void setYTitleVisible(boolean b, String viewName) {
		setAttribute(TITLE_Y_VIS, String.valueOf(b), viewName);
	}
	
	public String getTitle(String viewName)
	{
		Hashtable h = (Hashtable) sDefaultNames.get(viewName);
		String s = h != null ? (String) h.get(TITLE) : null;
		
		// Falls back to the per-view title from sDefaultNames, and to "default" for views not
		// registered there.
		return getAttribute(TITLE, viewName, s != null ? s : DocDisplayPreference.DEFAULT);
	}
	
	public void setTitle(String strTitle, String viewName) {
		// A null title is stored as the text "null".
		setAttribute(TITLE, String.valueOf(strTitle), viewName);	
	}
	
	public String getXTitle(String viewName) {
		
		Hashtable h = (Hashtable) sDefaultNames.get(viewName);
		String s = h != null ? (String) h.get(TITLE_X) : null;
		return getAttribute(TITLE_X, viewName, s != null ? s : DocDisplayPreference.DEFAULT);
	}
	
	public void setXTitle(String strTitle, String viewName) {
		setAttribute(TITLE_X, String.valueOf(strTitle), viewName);	
	}
	
	
	public String getYTitle(String viewName) {
		Hashtable h = (Hashtable) sDefaultNames.get(viewName);
		String s = h != null ? (String) h.get(TITLE_Y) : null;
		return getAttribute(TITLE_Y, viewName, s != null ? s : DocDisplayPreference.DEFAULT);
	}
	
	
	public void setYTitle(String strTitle, String viewName) {
		setAttribute(TITLE_Y, String.valueOf(strTitle), viewName);	
	}
	
	public int getMarkerSize(String viewName)
	{
		strTemp = getAttribute(SIGNATURE_MARKER_SIZE, viewName, "0");
		// A non-integer stored value throws NumberFormatException; a missing key gives 0.
		return Integer.parseInt(strTemp);
	}
	
	public int getLineWidthSize(String viewName)
	{
		strTemp = getAttribute(SIGNATURE_LINE_WIDTH, viewName, "0");
		return Integer.parseInt(strTemp);
	}
	
	public void setMarkerSize(int size, String viewName)
	{
		setAttribute(SIGNATURE_MARKER_SIZE, String.valueOf(size), viewName);
	}
	
	public void setLineWidthSize(int size, String viewName)
	{
		setAttribute(SIGNATURE_LINE_WIDTH, String.valueOf(size), viewName);
	}
	
	
	public byte getTypeChart(String viewName)
	{
		strTemp= getAttribute(SIGNATURE_CHART_TYPE, viewName, "0");
		return Byte.parseByte(strTemp);
	}
	
	public void setTypeChart(byte val, String viewName)
	{
		setAttribute(SIGNATURE_CHART_TYPE, String.valueOf(val), viewName); 
	}
	

	// color format is r,g,b (separated by commas)
	protected Color parseColor(String str) {
		int r, g, b, idx;
		String strTemp;

		try {
			b = 0;
			strTemp = str;

			// Expects exactly "r,g,b". For example "192,192,192" gives light grey. A missing comma
			// makes substring throw, and the result is black.
			idx = strTemp.indexOf(",");
			r = Integer.parseInt(strTemp.substring(0, idx));

			strTemp = strTemp.substring(idx+1);
			idx = strTemp.indexOf(",");
			g = Integer.parseInt(strTemp.substring(0, idx));
			b = Integer.parseInt(strTemp.substring(idx+1));

			// Components outside 0..255 make the Color constructor throw, which also yields black.
			return new Color(r, g, b);
		} catch (Exception ex) {
			return Color.black;
		}

	}

	// color format is r,g,b (separated by commas)
	protected String getColorFormat(Color clr) {
		// Written in the same "r,g,b" form that parseColor reads.
		return clr.getRed() + "," + clr.getGreen() + "," + clr.getBlue();
	}


	public void fireOptionsChanged(DisplayOptionsEvent e) {
		// Requires setDisplayEventListener to have been called first; listener starts out null.
		listener.handleDisplayOptionsEvent (e);
	}

	abstract protected String[][] getGridAttributes();

	abstract protected String[][] getTableAttributes();

	abstract public String[][] getViewsList();

	abstract protected String getDefaultPropFileName();

	abstract protected BaseView createNewViewItem(int index);
	
	
	
	/**
	 * Returns the number of panes
	 * @return The number of panes in the model
	 */
	public final int getNumPanes() {
		return viewsAttrib.length;
	}
	
	/**
	 * Returns the Panel View
	 * @param index The index of the view
	 * @return The panel view component
	 */
	public final JPanel getPanel(int index) {
		return getView(index).createView();
	}
	
	/**
	 * Returns the view name.<br>
	 * @param index The index of the view
	 * @return The view name
	 */
	public final String getPaneName(int index) {
		if (getView(index) == null) 
			return viewsAttrib[index][1];
		else
			return getView(index).getViewName();
	}
	
	
	
	
	/**
	 * Sets the DisplayOptionsListener for ths document	
	 */
	public void setDisplayEventListener(DisplayOptionsListener l) {
		listener = l;
	}
	
	
	/**
	 * Retrieves the Listener for this document
	 * @return The DisplayOptionsListener
	 */
	public DisplayOptionsListener getDisplayEventListener() {
		return listener;
	}
	
	/**
	 * Gets the Icon associated with this particular view
	 * @param index The view index
	 * @return The view icon
	 */
	public ImageIcon getPaneImageIcon(int index) {
		return getView(index).getViewIcon();
	}
	
	
	/**
	 * Loads the Viewable components that make this document<br>
	 * Uses a Model-View Paradigm, and returns <br>
	 * true if load was successful, else returns false
	 */
	public boolean loadViewList() {
		int ct = getNumPanes();
		for (int idx = 0; idx < ct; idx++)
		{
			BaseView vm = createNewViewItem(idx);
			// getView(idx) is still null here because addView runs on the next line, so
			// getPaneName falls back to viewsAttrib[idx][1] and the table is keyed by that listed
			// name, not by the view's own getViewName().
			views.put(getPaneName(idx), vm);
			addView(vm);
		}
		
		// Reports false only when the subclass lists no views.
		if (ct > 0)
			return true;
		
		return false;
	}

	
	public void addView(BaseView vi) {
		mViewList.addElement(vi);
	}
	
	
	public void loadDataFromModel() {
		int ct = getNumPanes();
		for (int idx = 0; idx < ct; idx++) {
			BaseView vm = getView(idx);
			vm.loadData(this);
		}
	}
	
	public BaseView getView(int idx) {
	    try {	    
	        // An index past the end yields null instead of an exception; callers such as getPanel
	        // then fail on the null.
	        return (BaseView) mViewList.elementAt(idx);
	    } catch (ArrayIndexOutOfBoundsException ex) {
	        return null;
	    }
	}

	public BaseView getView (String strViewName) {
		int i, count;
		BaseView view;

		count = getNumPanes();
		for (i = 0; i < count; i++) {
			view = getView(i);

			// Assumes one view per pane, with mViewList filled by loadViewList.
			if (view.getViewName().equals(strViewName))
				return view;
		}

		return null;

	}


	public boolean saveDisplayOptions() 
	{
		try {
			BaseView vm;
			int idx, count;
			
			count = mViewList.size();
			for(idx = 0; idx < count; idx++) {
				vm = (BaseView) ( mViewList.elementAt(idx) );
				// Stops at the first view that fails. Views already processed have written their
				// values into props and stay written.
				if (!vm.saveData(this)) return false;

				// Listeners hear only from views that changed, and the flag is cleared so the next
				// save does not notify them again.
				if (vm.isChanged()) {
					vm.notifyListeners();
					vm.setChanged(false);
				}
			}

     	}
     	catch (Exception e) {
     		e.printStackTrace();
     		return false;
      	}

     	return true;
	} // saveDisplayOptions()

	/**
	 * Exits this panel<br>
	 * 
	 * @param index The view index associated with the display view
	 * @return The result of the view's exit
	 */
	public final boolean exitPanel(int index) {
		return getView(index).exitView();
	}
	
	
	public void updateViews() {
		
		int ct = getNumPanes();	
		for (int idx = 0; idx < ct; idx++) {					// ensure underlying views are updated.
			BaseView vm = getView(idx);
			// Marks each view changed so that notifyListeners reaches its listeners even when
			// nothing was edited, then clears the flag.
			vm.setChanged((true));
	        vm.notifyListeners();
	        vm.setChanged(false);
		}
	}
	
	/**
	 * Retrieves a SDS2DisplaySettingsComp object,
	 * Gets the contained properties and returns a SDS2DisplaySettingsComp with 
	 * all the data from the handled Properties
	 * 
	 *
	 * @return SDS2DisplaySettingsComp with Data from Properties
	 */
	public SDS2DisplaySettingsComp getDisplayComponent() {

		// A new component is built from props on every call. dsComp is not updated, so edits reach
		// the document only through this return value.
		SDS2DisplaySettingsComp dispComp = new SDS2DisplaySettingsComp(null);

		Enumeration keys = props.propertyNames();
		String key;
		
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			
			try {
				int index = key.indexOf("_");
			
				// Keys without "_", such as stray lines read from the defaults file, are reported
				// and skipped rather than aborting the save.
				if (index < 0) throw new NumberFormatException();  // cause a state jump to catch block
				int sign;

				sign = Integer.parseInt(key.substring(0,index)); 
				SDS2ViewsComponent viewComp = dispComp.getViewComponent(sign);

				// The attribute half is everything after the first "_", so a key like "12_34" sets
				// attribute 34 on view 12.
				sign = Integer.parseInt(key.substring(index+1)); 
				viewComp.setProperty(sign, props.getProperty(key));
			} catch (NumberFormatException ex) {
				System.out.println("Warning: " + key + " not saved.");
			}
		}

		return dispComp;
	}

	
	/**
	 * Determines if this particular document has 
	 * default data.
	 * 
	 * @return <code>True</code> if doc has default data, else returns <code>False</code> 
	 */
	public boolean hasDefaultData() {
		// True only when the constructor received a null or empty component and loaded the
		// defaults file.
		return bNewComp;
	}
	

	/**
	 * Determines if the model has been changed
	 * 
	 * @return <code>True</code> if modified, else returns <code>False</code>
	 */
	public boolean isModified() {
		return bModified;
	}
	
	/**
	 *  Sets the model changed value
	 * @param bFlag <code>True</code> if changed, else <code>False</code>
	 */
	public void setModified (boolean bFlag) {
		bModified = bFlag;
	}

	
	/*************************************************************************
	 * Determines if showing data table scroll bar
	 * @param viewName  The name of the view associated with DisplayPreferences
	 * @return True if need to show data table scroll bar; oherwise, return false.
	 */
    public boolean getShowTableScrollBar(String viewName) {
        String strTemp = getAttribute(SIGNATURE_TABLE_AUTOSCROLL, viewName, DocDisplayPreference.TRUE);
        return strTemp.equals(DocDisplayPreference.TRUE);
    }

    
	/*************************************************************************
	 * Sets to show data table scroll bar for auto scroll
	 * @param bFlag  true if auto scroll; otherwise, false
	 * @param viewName The view name
	 */
    public void setShowTableScrollBar(boolean bFlag, String viewName ) {
        setAttribute(SIGNATURE_TABLE_AUTOSCROLL, String.valueOf(bFlag), viewName);
    }


	
} // DocDisplayPreference
