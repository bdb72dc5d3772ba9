/*
 * Shared constants for the setup grid: datalist field keys, legend and column spacing sizes, name
 * and message size limits, separator and filename-check characters, window titles and tab indexes.
 * The probe keys 1005 to 1009 repeat the values that ProbeElement declares, so both sets must
 * change together for VDatalist key lookups to keep matching.
 */
package com.velvonex.sds.setupgrid;

/**
 * Interface SG_Const contains global constants
 */

public interface SG_Const {
  // Version and copyright
  public static final String VER 				= "0.44";
  public static final String COPYRIGHT 		= "Copyright \u00A9 1998 Sample Labs Inc.";
  public static final String JRE_VERSION		= "1.2.2";

  // Array indexes into probe datalist
  public static final int INDEX_TASKCODE 	= 1005;
  public static final int INDEX_COLOR 		= 1006;
  public static final int INDEX_QUANITY 	= 1007;
  public static final int INDEX_PNAME   	= 1008;
  public static final int INDEX_PTASK   	= 1009;
  /**
   * These keys, 900 and 901, differ from every probe key, so sample and detector fields can share
   * one VDatalist with probe fields.
   */
  public static final int INDEX_SAMPLE_NAME 		= 900;
  public static final int INDEX_DETECTOR_COUNT 	= 901;

  /**
   * ProbeElement.COLORBOX_SIZE is 10, so it does not match this value.
   */
  public static final int COLORBOX_SIZE 		= 14;
  public static final int SPACE_BETWEEN_COLUMN  = 3;

  public static final int SIZE_OF_SERIAL_WRAPPER	 	= 6;
  public static final int SIZE_OF_9700_NAME 			= 17;
  public static final int SIZE_OF_METHOD_NAME 		= 17;
  public static final int SIZE_OF_USER_NAME 			= 7;
  public static final int MAX_MESSAGE_SIZE 			= 650;
  public static final int MAX_METHOD_SEGMENTS 		= 52;
  public static final int MAX_SERIAL_INSTRUMENTS 		= 256;
  public static final int MAX_METHOD_STATUS_DIALOGS 	= 4;


  public static final byte NULL = 0x00;
  public static final char COLON = ':';
  public static final char PLUS = '+';
  public static final char MINUS = '-';
  /**
   * Read from the system property when the interface is initialized, so it follows the host
   * platform's line ending.
   */
  public static final String NL 	= System.getProperty("line.separator");
  public static final String SEP = "_";
  public static final String COLONS = ":";
  /**
   * Each character of this string is one character that a filename must not contain; the display
   * variant below puts spaces between the same characters.
   */
  public static final String BAD_FILENAME_CHARS =         "_\\/:*?\"<>|#";
  public final static String DISPLAY_BAD_FILENAME_CHARS = "_  \\  /  :  *  ?  \"  <  >  |  #";
  public static final String WHOS_THERE_TITLE = "9700s on the LAN";
  public static final String METHOD_MANAGER_TITLE = "Methods on this computer";
  public static final String PE_USER_NAME 	= "<<pe>>";
  public static final byte TABIDX_THERMAL_PROFILE = 0;
  public static final byte TABIDX_AUTO_INC = 1;
  public static final byte TABIDX_RAMP_RATE = 2;

}
