/*
 * Holds the fixed English text used by the display-settings dialog and its panes: button and list
 * labels, table column headers, setup and results attribute names, plot names, axis labels, and
 * key names for a properties resource. DisplayOptions reads OK, CANCEL, APPLY, SELECT_PANE,
 * PROPERTIES and the USE_SETTINGS_PRE/POST pair directly as component text. As interface fields,
 * every constant is implicitly public, static and final, so an implementing class can use them
 * unqualified.
 */
package com.velvonex.sds.displayoptions;

public interface DO_Const {

    final static String OK = "Ok";
    final static String CANCEL = "Cancel";
    final static String APPLY = "Apply";
    /**
     * DisplayOptions puts the assay name in quotes between PRE and POST, so an assay name Std
     * gives the button text Use as defaults for "Std" documents. The trailing space here and the
     * leading space in POST supply the word gaps.
     */
    final static String USE_SETTINGS_PRE = "Use as defaults for ";
    final static String USE_SETTINGS_POST = " documents";
    final static String USE_SETTINGS = "Set default";
    final static String SELECT_PANE = "Select Pane/View";
    final static String MOVEUP = "Move Up";
    final static String MOVEDOWN = "Move Down";

    /**
     * These are column header texts, so code that finds a column by its header must match them
     * exactly, case included.
     */
    final static String COLUMN_PRIORITY = "Priority";
    final static String COLUMN_ATTRIBUTE = "Attribute";
    final static String COLUMN_SHOW = "Show";

    final static String SETUP_GRID = "Setup Grid";
    final static String RESULT_GRID = "Results Grid";
    /**
     * DisplayOptions adds one space and this word after the selected pane name to title the center
     * border, so the pane Results Table gives the title Results Table Properties.
     */
    final static String PROPERTIES = "Properties";
    final static String HELP= "Help";

    /*String Constants for property persistance*/
    final  static byte NULL = 0;
    // Setup Grid
        final static String SETUP_WELL_COLOR="Well Color";
        // Detector Properties (Detector table)
        final static String SETUP_DETECT_COLOR="Detector Color";
        final static String SETUP_DETECT_TASK_CODE="Task Code";
        /**
         * Several constants share a value: SETUP_DETECT_TASK, SETUP_LOCUS_TASK and AQ_TASK are all
         * Task, and SETUP_LOCUS_CALL and SETUP_PLUS_MINUS_CALL are both Call. A lookup by string
         * value cannot tell these constants apart.
         */
        final static String SETUP_DETECT_TASK="Task";
        final static String SETUP_DETECT_QV="QV";
        /**
         * The Δ in these labels is a non-ASCII character, so the source must be compiled with the
         * encoding it was saved in or the label text changes.
         */
        final static String SETUP_DETECT_DELTA_RN="ΔRn";
        final static String SETUP_DETECT_THRESHOLD="Threshold";
        final static String SETUP_DETECT_MEAN_DRN="Mean ΔRn";
        final static String SETUP_DETECT_DRN_STDDEV="ΔRn stddev";
        final static String SETUP_DETECT_QUANTITY="Quantity";
        final static String SETUP_DETECT_QMEAN="Qty mean";
        final static String SETUP_DETECT_QSTDDEV="Qty stddev";
        final static String SETUP_DETECT_NAME="Detector";

        // Marker Properties (Detector table)
        final static String SETUP_LOCUS_COLOR="Marker Color";
        final static String SETUP_LOCUS_NAME="Marker";
        final static String SETUP_LOCUS_TASK="Task";
        final static String SETUP_LOCUS_CALL="Call";
        final static String SETUP_LOCUS_CALL_TYPE="Call Type";
        final static String SETUP_LOCUS_CALL_CONFIDENCE="Quality Value";

        //Marker Properties (Marker Table)
        final static String SETUP_ALLELEX_RN="Allele X Rn";
        final static String SETUP_ALLELEY_RN="Allele Y Rn";
        final static String SETUP_PASSIVEREF_R="Passive Ref R";
        final static String SETUP_PLUS_MINUS_CALL="Call";
        final static String SETUP_NUM_LOCUS="Number of Markers";

    // Results Grid
        final static String REPORTER_RN="Reporter Rn";
        final static String QUENCHER_RN="Quencher Rn";
        final static String RESULTS_CT="Ct";
        final static String RESULTS_FINAL_DELTA_RN="Detector:Final Delta Rn";
        /**
         * These have the same text as ALLELE1 and ALLELE2 further down. In the same way,
         * RESULTS_CT equals CT, and SETUP_DETECT_NAME equals DETECTOR_NAME.
         */
        final static String ALLELEX="Allele X";
        final static String ALLELEY="Allele Y";
        final static String SETUP_SAMPLE_NAME="Sample";
        final static String SETUP_NUM_DETECTORS="Number of Detectors";
        final static String SETUP_STDDEV="Std. Dev.";
        final static String SETUP_TABLE="Setup Table";
        final static String RESULTS_TABLE="Results Table";
        /**
         * A view name equal to a list entry can be passed to DisplayOptions.selectView(String).
         * That method selects the first entry whose toString() matches exactly and does nothing
         * when none does.
         */
        final static String RESULTS_AMP_PLOT="Amplification Plot";
        final static String RESULTS_AD="Allelic Discrimination Plot";
        final static String RESULTS_MULTICOMP="Multicomp. Data Plot";
        final static String RESULTS_RAWDATA="Raw Data Plot";
        final static String RESULTS_STANDCURVE="Standard Curve Plot";
        final static String RESULTS_CTVSWELLPOS="CT vs. Well Position";
        final static String RESULTS_DISSOCIATION="Dissociation Curve";
        final static String RESULTS_BACKGROUND="Background Plot";
        final static String RESULTS_PUREDYES="Pure Dyes";
        final static String RESULTS_GENE_EXPRESSION="Gene Expression Plot";
        // Additional fields task, color and size.
        final static String AQ_TASK="Task";
        /**
         * AQ_SIZE and AQ_COLOR equal SIZE and COLOR below, so the same value-collision rule
         * applies.
         */
        final static String AQ_SIZE="Size";
        final static String AQ_COLOR="Color";

    // Task Types
    // used to enumerate the constant values only used in this module.
    final  static int LAST_BLOCK_TYPE=3;
    /*
        End. Property Constants.
     */

    //SetAxes
    final static String RBBOTTOM ="Bottom";
    final static String RBCENTER="Center";
    final static String RBTOP="Top";
    final static String RBRIGHT ="Right";
    final static String RBLEFT="Left";
    final static String SHOWLEGEND="Show Legend";
    final static String YAXIS="Y Axis";
    final static String XAXIS="X Axis";
    final static String RBLINEAR="Linear";
    final static String RBLOG="Log";
    final static String CBAUTOSCALE="Auto Scale";
    final static String MINIMUM="Minimum";
    final static String MAXIMUM="Maximum";
    final static String SCALE="Scale";
    final static String MAJOR="Major";
    final static String MINOR="Minor";
    final static String TICKS="Ticks";
    final static String LINES="Lines";
    final static String COLOR="Color";
    final static String STYLE="Style";
    final static String LINE="Line";
    final static String TITLE="Title";
    final static String TITLES="Titles";
    final static String VISIBLE="Visible";
    final static String OPTIONS="Options";
    final static String MARKER_SIZE="Marker Size";
    final static String LINE_WIDTH="Line Width";
    final static String TYPE="Type";
    final static String MARKER_OPTIONS="Marker Options";
    final static String ALLELE1="Allele X";
    final static String ALLELE2="Allele Y";
    final static String ALLELE12="Both";
    final static String NTC="NTC";
    /**
     * OUTLIER and AUTO_OUTLIER share the text Outlier, while UNRESOLVED shows Undetermined rather
     * than its own name.
     */
    final static String OUTLIER="Outlier";
    final static String UNRESOLVED="Undetermined";
    final static String SIZE="Size";
    final static String LEGEND="Legend";

    /**
     * This is the name of the properties resource, and the RESOURCE_ constants below are key
     * names. Only three of them, the name, last method and baud rate keys, have a DEFAULT_ value
     * here.
     */
    final static String RESOURCE_FILE = "PCRNet.properties";
    final static String RESOURCE_PC_NAME = "Name";
    final static String DEFAULT_NAME = "NoName";
    final static String RESOURCE_LAST_METHOD = "LastMethod";
    final static String DEFAULT_LAST_METHOD = "Amplitaq Gold";
    final static String RESOURCE_BAUD_RATE = "BaudRate";
    /**
     * The baud rate is held as a String like any property value, so code that needs the number
     * must parse it, as Integer.parseInt does to give 38400.
     */
    final static String DEFAULT_BAUD_RATE = "38400";
    final static String RESOURCE_COMM_PORT = "CommPort";
    final static String RESOURCE_NUM_USERS = "NumberOfUsers";
    final static String RESOURCE_USER = "User";
    final static String RESOURCE_VERSION = "Version";

 /* These constants are used in the setup pane and the result pane
  * for key field display and help.
  */
    final static String DETECTOR_NAME="Detector";
    final static String TARGET="Target";
    final static String CT="Ct";
    final static String MEAN_CT="Avg Ct";
    final static String DEL_CT="ΔCt";
    final static String DEL_CT_STDDEV="ΔCt SD";
    final static String MEAN_DEL_CT="Avg ΔCt";
    final static String DEL_DEL_CT="ΔΔCt";
    final static String DEL_DEL_CT_STDDEV="ΔΔCt SD";
    final static String REL_QTY_MIN="RQ min";
    final static String REL_QTY="RQ";
    final static String REL_QTY_MAX="RQ max";
    final static String WECHSER_CALL="Reliability";
    final static String AUTO_OUTLIER="Outlier";

    /**
     * It equals the text String.valueOf(true) produces, so it can be compared with a boolean
     * stored as a property string.
     */
    final static String TRUE="true";

    /* Color Chooser
     */
    final static String COLOR_CHOOSER_TITLE="Select Color";

    /* Scroll bar Visibility options
     */

    final static String HRZTL_SCROLLBAR="Show Horizontal Scroll Bar";
}
