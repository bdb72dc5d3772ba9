/*
 * Makes a method name from a fixed-width byte buffer into a string usable as a Windows file name,
 * and rewrites the caller's buffer in place while doing so.
 */
package com.velvonex.sds.thermalcycleeditor;

public class TC_Util {

    //--------------------------------------------------------------------------
    //                             static
    //--------------------------------------------------------------------------
    static String version;
    static String lastMethodRun = null;
    static int numLevels;


    //--------------------------------------------------------------------------
    //                           static synchronized
    // Converts method names with invalid chars to valid for Windows file names.
    //--------------------------------------------------------------------------
    static synchronized String filterMethodName(byte[] xbuf)
    {
        char[] unicode   = {0xAE, 'R', 0};
        char[] trademark = {'T', 'M', 0};
        char[] illegal = {'_','\\','/',':','*','?','\"','<','>','|','#'};
        char legal = ' ';
        int i=0;
        // Only indexes 0 to 16 are scanned, so the buffer must be at least 17 bytes long, and up
        // to three more when the 142 byte appears near the end.
        while (i<17){
            if (new String(illegal).indexOf(xbuf[i]) != -1){
                xbuf[i]=(byte)legal;
            } else if (xbuf[i]==-114) {   // byte 142 is written as " TM"
                xbuf[i++]=(byte)legal;
                xbuf[i++]=(byte)trademark[0];
                xbuf[i++]=(byte)trademark[1];
                xbuf[i]=(byte)trademark[2];
                // Writing a 0 after the marker and breaking cuts the name there, because the
                // string is later ended at the first NUL.
                break;
            } else if (xbuf[i]==-112) {   // ascii code 144/ANSI 174 sign "®"
                xbuf[i++]=(byte)unicode[0];
                xbuf[i]=(byte)unicode[2];
                break;
            }
            i++;
        }
        String s = new String(xbuf);
        // The whole buffer is decoded with the platform charset and only the text before the first
        // 0 is kept; if there is no 0 byte, indexOf gives -1 and substring throws.
        return (s.substring(0, s.indexOf(0)));
    }

}
