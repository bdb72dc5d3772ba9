/*
 * Fixed integer codes for the analysis types the result shuttles handle.
 */
package com.velvonex.sds.dbio;

public final class DBIOConstants {

    public static final int AD = 0;

    public static final int AQ = 1;

    public static final int RQ = 2;

    public static final int PM = 3;

}
