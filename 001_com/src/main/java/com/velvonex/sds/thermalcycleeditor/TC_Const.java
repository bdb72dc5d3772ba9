/*
 * Gathers shared constants for the thermal cycle editor: labels and button texts, property keys,
 * file names and extensions, layout sizes and fonts, and numeric codes for segment types, button
 * sets, edit targets, tabs and method errors. Because this is an interface, every field is
 * implicitly public, static and final, and a class can implement it to use the names unqualified.
 * In this package, MsgBox reads the button-set codes and button labels, TC_EditableField takes the
 * colon and infinity characters for its time set, and the segment classes take their type codes
 * from here.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.awt.Dimension;
import java.awt.Font;

public interface TC_Const {

    static final String
            VER                          = "0.44",
            COPYRIGHT                    = "Copyright \u00A9 1998 Sample Instruments Ltd",
            JRE_VERSION                  = "1.2.2";

    /**
     * These are compile-time constants, so their values are inlined into the classes that read
     * them, and changing one means recompiling those classes.
     */
    static final boolean
                      DEBUG = true, // info for warnings and initialization.
                      DEBUG2 = false, // track all temp commands
                      TALKING_TO_REAL_9700 = true;

    /**
     * The three port numbers are consecutive. The name and method-name sizes include a terminator,
     * so 17 leaves room for 16 visible characters, and the user-name size of 7 leaves room for 6.
     */
    static final int
                    PORT_9700 = 9700        // may need  for  menu selection
                  , PORT_PC = 9701          // may need  for  menu selection
                  , PORT_ROBOT = 9702       // may need  for  menu selection

    , SIZE_OF_9700_HEADER = 14    // must include protocol
          , SIZE_OF_SERIAL_WRAPPER = 6       // STX .. .. .. CheckSum ETX
          , SIZE_OF_9700_NAME = 17

          , SIZE_OF_METHOD_NAME = 17        // must include terminator
          , SIZE_OF_USER_NAME = 7           // must include terminator

          , MAX_MESSAGE_SIZE = 650
          , MAX_METHOD_SEGMENTS = 52

          , MAX_SERIAL_INSTRUMENTS = 256

          , MAX_METHOD_STATUS_DIALOGS = 4;

    /**
     * A byte of value zero under the name NULL, which is unrelated to Java's null reference.
     */
    static final byte NULL = 0;                 // Careful: Two char '0's look like one

    /**
     * COLON also goes into TC_EditableField's TIME character set.
     */
    static final char
                 COLON = ':'
                 , PLUS = '+'
    , MINUS = '-';

    /**
     * NL is read from the line.separator system property when the interface is initialised, so it
     * follows the platform. BAD_FILENAME_CHARS starts with SEP and contains COLONS; the display
     * string lists the same characters separated by blanks, so a character added to one must be
     * added to the other.
     */
    static final String
    NL       = System.getProperty("line.separator"),
               SEP      = "_",
               COLONS   = ":",

	BAD_FILENAME_CHARS         = SEP + "\\" + "/"  + COLONS + "*?\"<>|#",
    // Note on display_bad_filename: Must match BAD_FILENAME_CHARS exactly

    DISPLAY_BAD_FILENAME_CHARS = SEP + "  \\  /  " + COLONS + "  *"
				   + "  ?  \"  <  >  |  #";

    static final String

    WHOS_THERE_TITLE           = "9700s on the LAN";

    static final String
                 METHOD_MANAGER_TITLE = "Methods on this computer",
    PE_USER_NAME = "<<pe>>";

    static final String SERIAL_BASE_ADDR  = "0.0.0.";

    /**
     * Durations in milliseconds, for example ONE_MINUTE = 60 * 1000 = 60000. They are long so that
     * sums with millisecond clock values stay in long arithmetic.
     */
    static final long  HALF_SECOND  = 500,
                       ONE_SECOND  = 1000,
                       TWO_SECONDS = 2000,
                       TEN_SECONDS = 10000,
                       ONE_MINUTE  = 60000;

    static final int   HOLDFOREVER = 5940,
                       CURRENT_TEMP = 0,
                       PREV_TEMP = 1;

    /**
     * Block codes run from 0 to 3 as shorts.
     */
    static final short
                BLOCK_96_WELL        = 0,
    BLOCK_DUAL384        = 1,
                BLOCK_PT5_ML         = 2,
                BLOCK_ROB_DUAL384    = 3; // Dual 384 block with a robot slot on it

    /**
     * Equals the highest block code, 3, so the range 0..LAST_BLOCK_TYPE covers all four blocks; a
     * new block type needs this updated too.
     */
    static final int LAST_BLOCK_TYPE = BLOCK_ROB_DUAL384;

    /**
     * Apart from zero, the values 1, 2 and 4 are distinct single bits.
     */
    static final byte   // Note different than status in Comm
                  NOT_RUNNING = 0,
                  RAMPING = 1,
                  HOLDING = 2,
                  PAUSING = 4;

    /**
     * Type codes stored through Segment.setType: SetpointSegment uses 3 and PauseSegment uses 4.
     */
    static final int    CYCLE_SEGMENT = 2,
                        SETPOINT_SEGMENT = 3,
                        PAUSE_SEGMENT = 4;

    /**
     * The ternary yields 100 either way. PIXELS_FULL_SCALE = 100 * 2 = 200, and PIXELS_PER_DEGREE
     * = 200 / 100 = 2 by integer division, so the full scale should divide evenly.
     */
    static final int
                   PANEL_HEIGHT = 250,
                   RAMP_PANEL_WIDTH = 40,
                   HOLD_PANEL_WIDTH = 58,
                   DEGREES_FULL_SCALE =  DEBUG ? 100 : 100,
                   PIXELS_FULL_SCALE = DEGREES_FULL_SCALE * 2,
                   PIXELS_PER_DEGREE = PIXELS_FULL_SCALE / DEGREES_FULL_SCALE,
                   OFFSET_TO_100C = 20;

    static final int
                 FIELD_HEIGHT = 19; // changes for Metal vs. window default

    static final int    // for akInstrument
                   WAITING_FOR_ACKNOWLEDGE = 1,
                   ACKNOWLEDGED = 2;

    /**
     * MsgBox reads these codes: 0 shows a single OK and disposes the dialog on click, 1 shows OK
     * and Cancel, 2 shows Yes and No, and 3 shows no buttons.
     */
    static final int
    OKonly = 0,
                 OKCan = 1,
                 YesNo = 2,
                 NoButtons = 3;

    /**
     * The codes are consecutive from 1 to 16, so a new one should take 17 to stay distinct.
     */
    static final int    // for PlateIDWindow
		    SETPOINT  =  1,
		      HOLDTIME  =  2,
		      PAUSETIME  =  3,
		      AUTOXTEMP  =  4,
		      AUTOXTIME  =  5,
		      RAMPRATE  =  6,
		      NUMREPS  =  7,
		      ADD_SETPOINT  =  8,
		      ADD_PAUSE  =  9,
		      DELETE_SETPOINT = 10,
                      ADD_COLLECTION = 11,
                      DELETE_COLLECTION = 12,
                      REACTION_VOL_IDX = 13,
                      CYCLE_NUMS_IDX = 14,
                      ADD_SETPOINTS = 15,
                      SET_9600EMULATION = 16;
    
    /**
     * Dialog and Monospaced are Java logical font names mapped to platform fonts; LIGHT is plain
     * weight at 8 points, not a lighter weight.
     */
    static final Font BOLD       = new Font("Dialog", Font.BOLD, 12),
		      PLAIN      = new Font("Dialog", Font.PLAIN, 12),
		      MONO       = new Font("Monospaced", Font.PLAIN, 12),
		      LIGHT      = new Font("Dialog", Font.PLAIN, 8);

    /**
     * A 20-by-1 size, usable as a horizontal gap.
     */
    static final Dimension HPAD20     = new Dimension(20, 1);

    static final Dimension HPAD10by10 = new Dimension(10, 10);

    /**
     * Labels for fields and columns, shown as written.
     */
    static final String
	RUN_HISTORY_FILES    = "Run history files",
        RUNTIME_DATA_FILES   = "Runtime data files",
        EXPORT_DATA_FILES    = "Export data files",
        EXPORTED_DATA_FILES  = "Exported data files",
        BAD_FILE_NAME = "Bad file name",
        BLOCK_TYPE = "Block type",
        COMMENT = "Comment",
        CONTROLLER = "Controller",
        DATE_OF_RUN = "Date of run",
        DATE_STORED = "Date stored",
        INSTRUMENT = "Instrument",
        METHOD = "Method",
        MONITOR_ONLY = "Monitor only",
        RAMP_SPEED = "Ramp speed",
        REACTION_VOL = "Reaction vol",
        RUN_ON_THIS_7900 = "Run on this 7900",
        RUN_ID1 = "Run ID 1",
        RUN_ID2 = "Run ID 2",
        RUN_STARTED_AT = "Run started at",
        RUN_WILL_END_AT = "Run will end at",
        SAMPLE_TEMP = "Sample temp",
        SOURCE = "Source",
        STATUS = "Status",
        STOP_THIS_7900 = "Stop this 7900",
        STORE_DATA = "Store data",
	STORE_HISTORY  = "Store history",
        USER = "User";  // connected user

    /**
     * Menu item texts; the ones ending in an ellipsis follow the usual sign for an item that opens
     * a further window.
     */
    static final String
	STATUS_MI  = "Status...",
	HISTORY_MI = "Run history...",
	OPTIONS_MI = "Options",
	CONFIGURE_MI = "Configure",
	ISS_MI   = "Idle state setpoint",
	PAUSE_MI   = "Pause time-out",
	METHODS_MI = "Upload method...",
	RELEASE_MI = "Release",
	REMOVE_MI = "Remove";

    /**
     * Keys and defaults for a properties file; DEFAULT_BAUD_RATE is a string, so it must be parsed
     * to get a number.
     */
    static final String RESOURCE_FILE = "PCRNet.properties",
	                    RESOURCE_PC_NAME = "Name", 
                            DEFAULT_NAME = "NoName", 
	RESOURCE_LAST_METHOD = "LastMethod",
        DEFAULT_LAST_METHOD = "Amplitaq Gold" ,
        RESOURCE_BAUD_RATE = "BaudRate",
        DEFAULT_BAUD_RATE = "38400",
        RESOURCE_COMM_PORT = "CommPort",
        RESOURCE_NUM_USERS = "NumberOfUsers",
	RESOURCE_USER = "User",
	RESOURCE_VERSION = "Version";

    // Files

    static final String CONFIG_FILE = "Instruments.cfg",
                        ERROR_LOG = "Error.log",
    DEFAULT_METHOD_FILE = "Default Method.meth";

    // Directories

    static final String METHOD_DIRECTORY = "Methods",
	                RUNS_DIRECTORY = "Runs",
	LOG_DIRECTORY = "Log",
        LIFETEST_DIRECTORY = "Life test";

    /**
     * Every extension includes its leading dot except METHOD_FILE_EXT2, which is the same text
     * without the dot.
     */
    static final String RUN_FILE_EXT = ".run",
	                METHOD_FILE_EXT = ".meth", // full dot string
                        METHOD_FILE_EXT2  = "meth", // partial undotted string
	DATA_FILE_EXT = ".data",
	EXPORT_FILE_EXT = ".expt",
	    TEMP_FILE_EXT = ".tmp",
                        ZIP_FILE_EXT = ".zip",
        LOG_FILE_EXT = ".log";

    /**
     * INFINITY_SYMBOL is the Unicode infinity sign and is also accepted in TC_EditableField's TIME
     * set.
     */
    static final String DEGREE_SYMBOL = "\u2218",
                        INFINITY_SYMBOL = "\u221e",
                        ALERT = "Alert!",
        NO_ID = "No ID",
        NO_COMMENT = "No comment",
	NO_NAME = "No name",
	NO_CONTROLLER = "Local",
                        ARCHIVE_FILES = "Archive files";

    // Button String Context dependent;
    // SPACES HERE ARE 2 EM WIDTH.

    static final String
                 CANCEL  = "  Cancel  ",
                 CLEAR   = "  Clear   ",
                 CLOSE   = "  Close   ", 
                 CREATE  = "  Create  ", 
                 CYCLE_ADD = "Add Cycle",
		 DELETE    = "  Delete  ", 
	DELETE_FILES  = "Delete files",
		 DOWNLOAD = "Download the method",
	DOWNLOAD_AND_RUN = "Download the method and start the run",
		 EDIT     = "   Edit   ", 
		 EXPORT_DATA = "Export data",
		 HISTORY  = "Run history",
	HOLD_ADD  = "Add Hold",
		 NO = "    No    ",
		 OK = "    OK    ",
	PAUSE_LABEL = "Pause", // label
		 PAUSE    = "   Pause  ", 
	PAUSE_ADD   = "Add pause", 
	PAUSE_DELETE = "Delete pause",
	PAUSE_EDIT = "Edit pause",
		 PRINT    = "  Print   ", 
	RESUME        = "  Resume  ",
		 RUN      = "   Run    ", 
	SAVE        = " Save...  ", 
	SAVE_AS  = "Save as...",
	SEARCH   = "  Search Again  ",
	SETPOINT_ADD = "Add Step",
	SETPOINT_DELETE = "Delete Step",
	HELP = "Help",
	STATUS_BUTTON  = "  Status  ",
		 STOP     = "   Stop   ", 
	STOP_THE_RUN = "Stop the run",
	UPLOAD_THE_METHOD = "Upload the method",
		 VIEW     = "   View   ", 
	VIEW_RUN = "View run history",
		 YES  = "   Yes    ";

    /**
     * Window title and the text for adding a dissociation stage.
     */
    static final String THERMAL_TITLE = "Thermal Cycler Protocol", 
                        DISSOCIATION_PROTO = "Add Dissociation Stage";
    
    static final String TAB_THERMAL_PROFILE = "Thermal Profile" ;
    static final String TAB_AUTO_INC = "Auto Increment" ; 
    static final String TAB_RAMP_RATE = "Ramp Rate" ;
    static final String TAB_DATA_COLLECTION = "Data Collection" ;
    static final String TAB_RUNNING = "Running..." ;

    /**
     * Tab positions 0 to 3, held as bytes.
     */
    static final byte
                 TABIDX_THERMAL_PROFILE = 0,
                 TABIDX_AUTO_INC = 1,
                 TABIDX_RAMP_RATE = 2,
                 TABIDX_DATA_COLLECTION = 3
            ;
    
    /**
     * Method error codes numbered consecutively from 1 to 7.
     */
    static final int METHOD_ERROR_CYCLE_INDEX_OUT_OF_RANGE = 1,
                     METHOD_ERROR_INVALID_METHOD = 2,
                     METHOD_ERROR_MAX_SETPOINTS_CYCLE = 3,
                     METHOD_ERROR_MAX_SETPOINTS_METHOD =4,
                     METHOD_ERROR_CANNOT_ADD_INF_HOLD =5, 
                     METHOD_ERROR_ACTION_NOT_SUPPORTED =6,
                     METHOD_ERROR_CANNOT_ADD_SEGMENT = 7;

    /**
     * The message ends with "and ", so it reads complete only once the upper bound is appended.
     */
    public static final String REACTIONVOL_RANGEERROR = "The reaction volume must be between 5 and ";

}
