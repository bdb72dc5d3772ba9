/*
 * Holds shared text and codes for the well inspector: column headings, field labels, button
 * captions, placeholder cell text, instrument and queue status labels, and the questions asked
 * before data is overwritten or a read is stopped. WIDataModel builds its columns from these
 * headings, finds columns by them, and shows MIXEDTEXT when the data returns no task.
 */
package com.velvonex.sds.wellinspector;

public interface WI_Const {

    // Columns 
    public static final String COLUMN_USE = "Use";
    /**
     * Each heading is both the header text and the key that findColumn matches in WIDataModel, so
     * renaming one changes every lookup of that column.
     */
    public static final String COLUMN_MARKER = "Marker";
    public static final String COLUMN_DETECTOR = "Detector";
    public static final String COLUMN_DYE = "Reporter";
    public static final String COLUMN_TASK = "Task";
    public static final String COLUMN_QUANTITY = "Quantity";    
    public static final String COLUMN_COLOR = "Color";
    
    // Labels
    public static final String SAMPLE_NAME = "Sample Name:";
    public static final String PASSIVE_REF = "Passive Reference:";
    
    // Buttons
    public static final String ADD_DETECTOR = "Add Detector...";
    public static final String ADD_MARKER = "Add Marker...";    
    public static final String REMOVE = "Clear";
    public static final String COPYTODETMGR = "Copy to Manager";
    
    /**
     * The three codes are distinct, one for each kind of data already present: pre data, pre and
     * post data, or real-time data.
     */
    public static final byte PRE_DATA_EXISTS = 0;
    public static final byte PRE_POST_DATA_EXISTS = 1;
    public static final byte REALTIME_DATA_EXISTS = 2;
    
    /**
     * WIDataModel places this in the Task cell when the data returns a null task name.
     */
    public static final String MIXEDTEXT = "* Mixed *";
    public static final String NOTINUSETEXT = "- Not In Use -";
    
    // Timing Icon
    public static final String INSTRUMENT_TEMP = "Temperature";
    public static final String INSTRUMENT_SAMPLE = "Sample:";
    public static final String INSTRUMENT_AMBIENT = "Ambient:";
    public static final String INSTRUMENT_COVER = "Cover:";
    public static final String INSTRUMENT_BLOCK = "Block:";


    public static final String INSTRUMENT_STAGE = "Stage:";
    public static final String INSTRUMENT_STEP = "Step:";
    public static final String INSTRUMENT_TIME = "Time:";

    public static final String INSTRUMENT_REP = "Rep:";
    public static final String INSTRUMENT_STATE = "State:";

    /**
     * These two strings have spaces at their inner ends, so text placed between them stays
     * separated.
     */
    public static final String QUEUE_STATE_PRE = "Plate ";
    public static final String QUEUE_STATE_POST = " is queued on:";
    public static final String QUEUE_INSID = "Instrument ID:";
    public static final String QUEUE_STATUS = "Status:";
    public static final String QUEUE_SEND = "Send To Queue";
    public static final String QUEUE_REMOVE = "Remove From Queue";
    public static final String QUEUE_DATACOLLECT = "Data Collection Stamp";
    
    public static final String PLATEREAD_PREREAD = "Pre Read";
    public static final String PLATEREAD_POSTREAD = "Post Read";
    public static final String PLATEREAD_POST = "Post:";
    public static final String PLATEREAD_PRE = "Pre:";
    
    public static final String PRE_DATA_Q = "The Pre data already exists. Do you want to resend the plate to the queue and overwrite the pre data? ";
    public static final String PREPOST_DATA_Q = "The Pre and post data already exists. Do you want to resend the plate to the queue?";
    public static final String REALTIME_EXISTS = "Real-Time data already exists. Overwrite this data?";
    public static final String REMOVE_QUEUE = "Remove the plate from the queue? Data collection may be incomplete.";
    
    public static final String CBDLG_OVERWRITEPRE = "Overwrite pre data";
    public static final String CBDLG_OVERWRITEPOST = "Overwrite post data";
    
    /**
     * Starts with a space, so it reads as a sentence only when appended to other text.
     */
    public static final String DATA_EXISTS_SC = " Data already exists. Do you want to start data collection and overwrite this data?";
    public static final String STOP_PLATEREAD = "Do you want to stop the plate read? Data collection may be incomplete.";
    public static final String PRDATA_EXISTS_SC = "Post data already exists. Continue the plate read and overwrite this data?";
    
}
