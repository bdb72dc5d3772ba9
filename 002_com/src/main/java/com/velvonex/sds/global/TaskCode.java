/*
 * String constants naming task types in two forms: short codes whose names end in 6700, and longer
 * display names. Both forms use "NTC" for the no-template-control task.
 */
package com.velvonex.sds.global;

public class TaskCode {
    public static final String UNKNOWN6700 = "UNKN";
    public static final String STANDARD6700 = "STND";
    public static final String NTC6700 = "NTC";
    public static final String NAC6700 = "NAC";
    public static final String NPC6700 = "NPC";
    public static final String TARGET6700 = "TARG";
    public static final String ENDOCTRL6700 = "ENDO";

    public static final String UNKNOWN = "Unknown";
    public static final String STANDARD = "Standard";
    public static final String NTC = "NTC";
    public static final String IPCREF = "IPC+";
    public static final String IPC = "IPC";
    public static final String TARGET = "Target";
    public static final String ENDOCTRL = "Endogenous Control";
}
