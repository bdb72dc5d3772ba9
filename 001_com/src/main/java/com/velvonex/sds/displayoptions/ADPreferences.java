/*
 * Stores the display settings of the allelic discrimination views as per-view attributes kept by
 * the base preference class. Each marker category (allele 1, allele 2, both alleles, no DNA,
 * blank, resolve) has a size and a color under its own four-character key, and each getter falls
 * back to a fixed default when the view has nothing stored. Sizes are stored as decimal text, and
 * colors are stored in the text form made by getColorFormat and read back with parseColor. The
 * view list, the grid and table attribute tables and createNewViewItem describe the views this
 * preference set offers.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.Color;

/**
 * All the temporary variables for allelic discrimination viewer are
 * transformed into persistent variables that can be saved to disk so that
 * users do not need to reconfigure view setting each time when redisplaying
 * the same data set.
 */
public class ADPreferences extends DocDisplayPreference {
    /**
     * The settings component goes straight to the base class; apart from the scratch string and
     * the two axis labels, this class keeps no state of its own.
     */
    public ADPreferences(SDS2DisplaySettingsComp comp) {
        super(comp);
    }

    protected String[][] getGridAttributes() {
        return gridAttribs;
    }

    protected String[][] getTableAttributes() {
        return tableAttribs;
    }
    /**
     * Each row pairs a four-character view code with its display title, and the row order matches
     * the index switch in createNewViewItem.
     */
    public String[][] getViewsList() {
        return viewNames;
    }
    /**
     * Gives the default settings file name for this assay type.
     */
    protected String getDefaultPropFileName() {
        return "Allelic.gdf";
    }

    /**
     * Builds the view for a position in viewNames: 0 is the grid, 1 the table, 2 and 3 are graph
     * views that both use the rawdat_img icon key, and 4 is the allelic plot with display_img. Any
     * other index falls through the switch and returns null, so callers stay within 0 to 4.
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
                view = new GraphDisplayView("Background Plot", "rawdat_img", this);
                break;
            case 3:
                view = new GraphDisplayView("Raw Data Plot", "rawdat_img", this);
                break;
            case 4:
                view = new AllelicGraphView("Allelic Discrimination Plot", "display_img", this);
                break;
        }
        return view;
    }

    /**
     * Adding a row here needs a matching case in createNewViewItem, or that index yields null.
     */
    static String[][] viewNames = {
            { "GRID", "Results Grid" },
            { "TABL", "Results Table" },
            { "BGDP", "Background Plot" },
            { "RAWV", "Raw Data Plot" },
            { "ALDV", "Allelic Discrimination Plot" },
    };

    /**
     * Every getter below reuses this scratch field, so after a call it holds only the last
     * attribute text read.
     */
    String strTemp;
    /**
     * Reads the stored size for this view and falls back to "5". Integer.parseInt throws
     * NumberFormatException if the stored text is not a whole number. The other size getters
     * follow the same pattern with their own keys.
     */
    public int getAllele1Size(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE1_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    /**
     * Stores the size as decimal text, so 7 becomes "7", which getAllele1Size parses back.
     */
    public void setAllele1Size(int i, String viewName) {
        setAttribute(SIGNATURE_ALLELE1_SIZE, String.valueOf(i), viewName);
    }


    public int getAllele2Size(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE2_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    public void setAllele2Size(int i, String viewName) {
        setAttribute(SIGNATURE_ALLELE2_SIZE, String.valueOf(i), viewName);
    }

    public int getAllele12Size(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE12_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    public void setAllele12Size(int i, String viewName) {
        setAttribute(SIGNATURE_ALLELE12_SIZE, String.valueOf(i), viewName);
    }

    public int getNoDNASize(String viewName) {
        strTemp = getAttribute(SIGNATURE_NODNA_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    public void setNoDNASize(int i, String viewName) {
        setAttribute(SIGNATURE_NODNA_SIZE, String.valueOf(i), viewName);
    }

    public int getBlankSize(String viewName) {
        strTemp = getAttribute(SIGNATURE_BLANK_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    public void setBlankSize(int i, String viewName) {
        setAttribute(SIGNATURE_BLANK_SIZE, String.valueOf(i), viewName);
    }

    public int getResolveSize(String viewName) {
        strTemp = getAttribute(SIGNATURE_RESOLVE_SIZE, viewName, "5");
        return Integer.parseInt(strTemp);
    }
    public void setResolveSize(int i, String viewName) {
        setAttribute(SIGNATURE_RESOLVE_SIZE, String.valueOf(i), viewName);
    }

    public String getAllele1Name(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE1_NAME, viewName, "5");
        return strTemp;
    }
    public void setAllele1Name(String name, String viewName) {
        setAttribute(SIGNATURE_ALLELE1_NAME, name, viewName);
    }

    /**
     * This class has no matching getter for this name; the value is written under MA2N.
     */
    public void setAllele2Name(String name, String viewName) {
        setAttribute(SIGNATURE_ALLELE2_NAME, name, viewName);
    }

    /**
     * The default color is red for allele 1, blue for allele 2, green for both alleles, and black
     * for no DNA, blank and resolve. The default is first turned into text by getColorFormat, so
     * parseColor treats stored and default values the same way.
     */
    public Color getAllele1Color(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE1_COLOR, viewName, getColorFormat(Color.red));
        return parseColor(strTemp);
    }
    /**
     * Colors go through getColorFormat so that getAllele1Color can read them back with parseColor.
     */
    public void setAllele1Color(Color clr, String viewName) {
        setAttribute(SIGNATURE_ALLELE1_COLOR, getColorFormat(clr), viewName);
    }

    public Color getAllele2Color(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE2_COLOR, viewName, getColorFormat(Color.blue));
        return parseColor(strTemp);
    }
    public void setAllele2Color(Color clr, String viewName) {
        setAttribute(SIGNATURE_ALLELE2_COLOR, getColorFormat(clr), viewName);
    }

    public Color getAllele12Color(String viewName) {
        strTemp = getAttribute(SIGNATURE_ALLELE12_COLOR, viewName, getColorFormat(Color.green));
        return parseColor(strTemp);
    }
    public void setAllele12Color(Color clr, String viewName) {
        setAttribute(SIGNATURE_ALLELE12_COLOR, getColorFormat(clr), viewName);
    }

    public Color getNoDNAColor(String viewName) {
        strTemp = getAttribute(SIGNATURE_NODNA_COLOR, viewName, getColorFormat(Color.black));
        return parseColor(strTemp);
    }
    public void setNoDNAColor(Color clr, String viewName) {
        setAttribute(SIGNATURE_NODNA_COLOR, getColorFormat(clr), viewName);
    }

    public Color getBlankColor(String viewName) {
        strTemp = getAttribute(SIGNATURE_BLANK_COLOR, viewName, getColorFormat(Color.black));
        return parseColor(strTemp);
    }
    public void setBlankColor(Color clr, String viewName) {
        setAttribute(SIGNATURE_BLANK_COLOR, getColorFormat(clr), viewName);
    }

    public Color getResolveColor(String viewName) {
        strTemp = getAttribute(SIGNATURE_RESOLVE_COLOR, viewName, getColorFormat(Color.black));
        return parseColor(strTemp);
    }
    public void setResolveColor(Color clr, String viewName) {
        setAttribute(SIGNATURE_RESOLVE_COLOR, getColorFormat(clr), viewName);
    }

    /**
     * The axis labels live in plain fields rather than going through setAttribute, so unlike the
     * marker settings they are not keyed per view: every view of this object shares one X label
     * and one Y label.
     */
    public String strLabelX = "Allele X";
    public String getLabelX() {
        return strLabelX;
    }
    public void setLabelX(String strLb) {
        strLabelX = strLb;
    }

    public String strLabelY = "Allele Y";
    public String getLabelY() {
        return strLabelY;
    }
    public void setLabelY(String strLb) {
        strLabelY = strLb;
    }

    /**
     * Returns the help topic for this preferences set.
     */
    public int getHelpConstant() {
        return SDSHelpConstants.cADDisplayPreferencesHelp;
    }

    /**
     * Marker keys are M, then the category (A1, A2, 12, DN, BK or RS), then N for name, S for size
     * or C for color.
     */
    final public static String SIGNATURE_ALLELE1_NAME = "MA1N";
    final public static String SIGNATURE_ALLELE1_SIZE = "MA1S";
    final public static String SIGNATURE_ALLELE1_COLOR = "MA1C";

    final public static String SIGNATURE_ALLELE2_NAME = "MA2N";
    final public static String SIGNATURE_ALLELE2_SIZE = "MA2S";
    final public static String SIGNATURE_ALLELE2_COLOR = "MA2C";

    final public static String SIGNATURE_ALLELE12_SIZE = "M12S";
    final public static String SIGNATURE_ALLELE12_COLOR = "M12C";

    final public static String SIGNATURE_NODNA_SIZE = "MDNS";
    final public static String SIGNATURE_NODNA_COLOR = "MDNC";

    final public static String SIGNATURE_BLANK_SIZE = "MBKS";
    final public static String SIGNATURE_BLANK_COLOR = "MBKC";

    final public static String SIGNATURE_RESOLVE_SIZE = "MRSS";
    final public static String SIGNATURE_RESOLVE_COLOR = "MRSC";

    /**
     * Grid keys begin with W, and each value key is paired with a priority key; gridAttribs below
     * joins each pair with a label.
     */
    final public static String SIGNATURE_WELL_COLOR = "WCLR";
    final public static String SIGNATURE_WELL_COLOR_PRIORITY = "WCLP";

    final public static String SIGNATURE_WELL_NAME = "WNAM";
    final public static String SIGNATURE_WELL_NAME_PRIORITY = "WNMP";

    final public static String SIGNATURE_DET_COLOR_PRIORITY = "WDCP";

    final public static String SIGNATURE_DET_COLOR = "WDCN";

    final public static String SIGNATURE_NAME = "WNAN";
    final public static String SIGNATURE_NAME_PRIORITY = "WNAP";

    final public static String SIGNATURE_NUM_DET = "WNDN";
    final public static String SIGNATURE_NUM_DET_PRIORITY = "WNDP";

    final public static String SIGNATURE_LOC_COLOR = "WLCN";
    final public static String SIGNATURE_LOC_COLOR_PRIORITY = "WLCP";

    final public static String SIGNATURE_LOC_NAME = "WLNN";
    final public static String SIGNATURE_LOC_NAME_PRIORITY = "WLNP";

    final public static String SIGNATURE_LOC_CALL = "WLLN";
    final public static String SIGNATURE_LOC_CALL_PRIORITY = "WLLP";

    final public static String SIGNATURE_NUM_LOC = "WNLN";
    final public static String SIGNATURE_NUM_LOC_PRIORITY = "WNLP";

    // Attributes shown in the results table
    final public static String SIGNATURE_TABLE_SAMPLE_NAME = "TABN";
    /**
     * Table keys begin with T and follow the same value and priority pairing as the grid keys.
     */
    final public static String SIGNATURE_TABLE_SAMPLE_PRIORITY = "TABP";

    final public static String SIGNATURE_TABLE_LOC_NAME = "TALN";
    final public static String SIGNATURE_TABLE_LOC_NAME_PRIORITY = "TALP";

    final public static String SIGNATURE_TABLE_ALLELEX = "TAXN";
    final public static String SIGNATURE_TABLE_ALLELEX_PRIORITY = "TAXP";

    final public static String SIGNATURE_TABLE_ALLELEY = "TAXN";
    final public static String SIGNATURE_TABLE_ALLELEY_PRIORITY = "TAXP";

    final public static String SIGNATURE_TABLE_PASSIVEREF = "TARN";
    final public static String SIGNATURE_TABLE_PASSIVEREF_PRIORITY = "TARP";

    final public static String SIGNATURE_TABLE_LOC_TASK = "TALt";
    final public static String SIGNATURE_TABLE_LOC_TASK_PRIORITY = "TALT";

    final public static String SIGNATURE_TABLE_LOC_CALL = "TLLN";
    final public static String SIGNATURE_TABLE_LOC_CALL_PRIORITY = "TLLP";

    final public static String SIGNATURE_TABLE_LOC_CONF = "TLCN";
    final public static String SIGNATURE_TABLE_LOC_CONF_PRIORITY = "TLCP";

    final public static String SIGNATURE_TABLE_LOC_CALL_TYPE = "TCTN";
    final public static String SIGNATURE_TABLE_LOC_CALL_TYPE_PRIORITY = "TCTP";

    /**
     * Each row holds a value key, its priority key and the label shown to the user.
     * getGridAttributes returns this array itself, so any change to it is seen by every caller.
     */
    final static String[][] gridAttribs = {
            {SIGNATURE_WELL_COLOR, SIGNATURE_WELL_COLOR_PRIORITY, "Well Color"},
            {SIGNATURE_NAME, SIGNATURE_NAME_PRIORITY, "Sample"},
            {SIGNATURE_LOC_COLOR, SIGNATURE_LOC_COLOR_PRIORITY, "Marker Color"},
            {SIGNATURE_LOC_NAME, SIGNATURE_LOC_NAME_PRIORITY, "Marker"},
            {SIGNATURE_LOC_CALL, SIGNATURE_LOC_CALL_PRIORITY, "Call"},
            {SIGNATURE_NUM_LOC, SIGNATURE_NUM_LOC_PRIORITY, "Number of Markers"}
    };

    /**
     * The results table uses the same three-column layout as gridAttribs, and getTableAttributes
     * returns this array itself.
     */
    final static String[][] tableAttribs = {
            {SIGNATURE_TABLE_SAMPLE_NAME, SIGNATURE_TABLE_SAMPLE_PRIORITY, "Sample"},
            {SIGNATURE_TABLE_LOC_NAME, SIGNATURE_TABLE_LOC_NAME_PRIORITY, "Marker"},
            {SIGNATURE_TABLE_ALLELEX, SIGNATURE_TABLE_ALLELEX_PRIORITY, "Allele X Rn"},
            {SIGNATURE_TABLE_ALLELEY, SIGNATURE_TABLE_ALLELEY_PRIORITY, "Allele Y Rn"},
            {SIGNATURE_TABLE_PASSIVEREF, SIGNATURE_TABLE_PASSIVEREF_PRIORITY, "Passive Ref R"},
            {SIGNATURE_TABLE_LOC_TASK, SIGNATURE_TABLE_LOC_TASK_PRIORITY, "Task"},
            {SIGNATURE_TABLE_LOC_CALL, SIGNATURE_TABLE_LOC_CALL_PRIORITY, "Call"},
            {SIGNATURE_TABLE_LOC_CONF, SIGNATURE_TABLE_LOC_CONF_PRIORITY, "Quality Value"},
            {SIGNATURE_TABLE_LOC_CALL_TYPE, SIGNATURE_TABLE_LOC_CALL_TYPE_PRIORITY, "Call Type"}
    };
}
