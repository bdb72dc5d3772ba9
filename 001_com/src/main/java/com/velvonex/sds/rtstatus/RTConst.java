/*
 * Holds the captions, messages and codes shared by the plate-read and queue panels; as interface
 * fields they are all implicitly public static final, so classes in the package refer to them as
 * RTConst.NAME.
 */
package com.velvonex.sds.rtstatus;

public interface RTConst
{
	public static final String JRE_VERSION                  = "1.2.2";
	public static final String REMOVE_FROMQUEUE = "Remove from Queue";
	public static final String SEND_TOQUEUE = "Send To Queue";
	public static final String START = "Start";
	public static final String YES = "Yes";
	public static final String NO = "No";
	/**
	 * Also the pre-read button's caption while a read runs; PlateRead swaps it back to
	 * PLATEREAD_PREREAD after a confirmed stop.
	 */
	public static final String STOP = "Stop";
	/**
	 * PlateRead shows DISCONNECT while connected and CONNECT otherwise, on the same button.
	 */
	public static final String DISCONNECT = "Disconnect";
	public static final String CONNECT = "Connect";
	public static final String OPENCLOSE = "Open/Close";
	public static final String HELP = "Help";
	public static final String QUEUE_HELP = "Queue Help";
	
	//Tab Names
	public static final String TAB_REALTIME = "Real-Time";
	public static final String TAB_PLATEREAD = "Plate Read";
	public static final String TAB_QUEUE = "Queue";
	
	//Tab Indexes
	public static final byte TABIDX_INSTRUMENT = 0;
	/**
	 * Tab positions count from 0: instrument, plate read, queue.
	 */
	public static final byte TABIDX_PLATEREAD = 1;
	public static final byte TABIDX_QUEUE = 2;

	//Message types
	public static final byte PRE_DATA_EXISTS = 1;
	/**
	 * Message types 1 to 3 select the prompt in QueuePanel.ToggleButton; as byte constants they
	 * can serve as case labels when switching on a short, and any other value takes that switch's
	 * default branch.
	 */
	public static final byte PRE_POST_DATA_EXISTS = 2;
	public static final byte REALTIME_DATA_EXISTS = 3;
	
	//Instrument Panel
	public static final String INSTRUMENT_STATUS = "Status:  ";
	/**
	 * Trailing spaces in these captions add room before the value shown next to them.
	 */
	public static final String INSTRUMENT_TIMEREM = "Time Remaining:  ";
	public static final String INSTRUMENT_BYTESREM = "Packets Remaining:  ";
	public static final String INSTRUMENT_TEMP = "Temperature";
	public static final String INSTRUMENT_SAMPLE = "Sample:  ";
	public static final String INSTRUMENT_AMBIENT = "Ambient:  ";
	public static final String INSTRUMENT_COVER = "Cover:  ";
	public static final String INSTRUMENT_BLOCK = "Block:  ";
	public static final String INSTRUMENT_STAGE = "Stage: ";
	public static final String INSTRUMENT_STEP = "Step: ";
	public static final String INSTRUMENT_TIME = "Time: ";
	public static final String INSTRUMENT_REP = "Rep: ";
	public static final String INSTRUMENT_STATE = "State: ";
	public static final String INSTRUMENT_CYCLE = "Cycle: ";
	
	//QueuePanel
	public static final String QUEUE_STATE_PRE = "Plate:  ";
	public static final String QUEUE_INSID = "Instrument ID:";
	public static final String QUEUE_STATUS = "Status:";
	/**
	 * QueuePanel captions its send button with this, not SEND_TOQUEUE, though the text matches.
	 */
	public static final String QUEUE_SEND = "Send To Queue";
	public static final String QUEUE_REMOVE = "Remove From Queue";
	/**
	 * Title of the etched border around the Pre/Post stamp box in both panels.
	 */
	public static final String QUEUE_DATACOLLECT = "Data Collection Stamp";
		
	//Plate Read
	public static final String PLATEREAD_PREREAD = "Pre Read";
	public static final String PLATEREAD_POSTREAD = "Post Read";
	public static final String PLATEREAD_POST = "Post:";
	public static final String PLATEREAD_PRE = "Pre:";

	//Messages
	public static final String PRE_DATA_Q = "The Pre data already exists. Do you want to resend the plate to the queue and overwrite the pre data? ";
	/**
	 * Shown for PRE_POST_DATA_EXISTS through CheckBoxMsgBox; its answer is combined with the
	 * overwrite flags instead of being read as a plain yes or no.
	 */
	public static final String PREPOST_DATA_Q = "The Pre and post data already exists. Do you want to resend the plate to the queue?";
	public static final String REALTIME_EXISTS = "Real-Time data already exists. Overwrite this data?";
	public static final String REMOVE_QUEUE = "Remove the plate from the queue? Data collection may be incomplete.";
	public static final String CBDLG_OVERWRITEPRE = "Overwrite pre data";
	public static final String CBDLG_OVERWRITEPOST = "Overwrite post data";
	/**
	 * PreReadClicked asks this before starting a read over existing data, while PostReadClicked
	 * asks PRDATA_EXISTS_SC.
	 */
	public static final String DATA_EXISTS_SC = " Data already exists. Do you want to start data collection and overwrite this data?";
	/**
	 * Used by both PreReadClicked and PostReadClicked when bToStop is false.
	 */
	public static final String STOP_PLATEREAD = "Do you want to stop the run in progress? Data collection may be incomplete.";
	public static final String PRDATA_EXISTS_SC = "Pre data already exists. Continue the plate read and overwrite this data?";
	public static final String POSTRDATA_EXISTS_SC = "Post data already exists. Continue the plate read and overwrite this data?";
	public static final String FIX_1448 = "This operation will take approximately 10 minutes...";
}
