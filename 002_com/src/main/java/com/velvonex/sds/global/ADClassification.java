/*
 * Converts allele-discrimination call codes to display labels and back, and keeps boxed Integer
 * copies of the codes. The two lookup methods use the same six labels, so a label produced by
 * getADClassificationString maps back to its code through getADClassification.
 */
package com.velvonex.sds.global;

public class ADClassification {

    public static final int cUNDETERMINED = 0;
    public static final int cXX = 1;
    public static final int cXY = 2;
    public static final int cYY = 3;
    public static final int cNTC = 4;
    /**
     * cSize and cOUTLIER share the value 5, so a table sized by cSize has slots 0 to 4 and cannot
     * index the outlier code.
     */
    public static final int cSize = 5;
    public static final int cOUTLIER = 5;

    public static String getADClassificationString(int theADClassification)
    {
        // If the code matches no case, this newly created empty string is what gets returned.
        String theADString = new String();       
        // Codes are matched only against the six constants; for example 2 returns "Both" and 7
        // returns the empty string.
        switch (theADClassification)
        {
            case cXX:
                theADString = sXX;
                break;
            case cXY:
                theADString = sXY;
                break;
            case cYY:
                theADString = sYY;
                break;
            case cUNDETERMINED:
                theADString = sUNDETERMINED;
                break;
            case cNTC:
                theADString = sNTC;
                break;
            case cOUTLIER:
                theADString = sOUTLIER;
                break;
        }
        
        return theADString;
    }
    
    /**
     * The label must match exactly, including case. A null argument throws NullPointerException at
     * the first equals call.
     */
    public static int getADClassification(String theADString)
    {
        // Any label that matches none of the six, such as "both" in lower case, falls through and
        // stays cUNDETERMINED.
        int returnValue = cUNDETERMINED;
        
        if (theADString.equals(sXX))
        {
            returnValue = cXX;
        }
        else if (theADString.equals(sYY))
        {
            returnValue = cYY;
        }
        else if (theADString.equals(sXY))
        {
            returnValue = cXY;
        }
        else if (theADString.equals(sUNDETERMINED))
        {
            returnValue = cUNDETERMINED;
        }
        else if (theADString.equals(sNTC))
        {
            returnValue = cNTC;
        }
        else if (theADString.equals(sOUTLIER))
        {
            returnValue = cOUTLIER;
        }        
        return returnValue;
    }
    
    /**
     * These are boxed forms of the int codes, for use where an object is needed, such as a map
     * key.
     */
    public static final Integer ciUNDETERMINED = new Integer(cUNDETERMINED);
    public static final Integer ciXX = new Integer(cXX);
    public static final Integer ciXY = new Integer(cXY);
    public static final Integer ciYY = new Integer(cYY);
    public static final Integer ciNTC = new Integer(cNTC);
    public static final Integer ciOUTLIER = new Integer(cOUTLIER);
    public static final String sUNDETERMINED = "Undetermined";
    public static final String sXX = "Allele X";
    public static final String sXY = "Both";
    public static final String sYY = "Allele Y";
    public static final String sNTC = "NTC";
    public static final String sOUTLIER = "Outlier";
    
}
