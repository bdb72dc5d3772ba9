/*
 * Maps genotype call codes to display labels and back: each int code from 0 to 5 has an Integer
 * twin and a label string, and the two static lookups translate between an int code and its label.
 * For the six labels the lookups undo each other, while a code outside them gives an empty string
 * and a label outside them gives undetermined (0).
 */
package com.velvonex.sds.global;

/*A/D Classification Enum*/
public class ADClassification {

    /*Classification codes; cSize and cOUTLIER share the same value*/
    public final static int cUNDETERMINED = 0;
    public final static int cXX = 1;
    public final static int cXY = 2;
    public final static int cYY = 3;
    public final static int cNTC = 4;
    /**
     * Both cSize and cOUTLIER are 5, so a switch can name only one of them; the lookup below uses
     * cOUTLIER, and a value of cSize therefore also maps to Outlier.
     */
    public final static int cSize = 5;
    public final static int cOUTLIER = 5;
    
    /*Integer versions of the Classification ints*/
    public final static Integer ciUNDETERMINED = new Integer(ADClassification.cUNDETERMINED);
    public final static Integer ciXX = new Integer(ADClassification.cXX);
    public final static Integer ciXY = new Integer(ADClassification.cXY);
    public final static Integer ciYY = new Integer(ADClassification.cYY);
    public final static Integer ciNTC = new Integer(ADClassification.cNTC);
    public final static Integer ciOUTLIER = new Integer(ADClassification.cOUTLIER);
    
    /*Descriptions of each classification*/
    public final static String sUNDETERMINED = "Undetermined";
    public final static String sXX = "Allele X";
    public final static String sXY = "Both";
    public final static String sYY = "Allele Y";
    public final static String sNTC = "NTC";
    public final static String sOUTLIER = "Outlier";

    /**
     * This function returns the String value for the A/D classification.
     */
    public static String getADClassificationString( int theADClassification) {

        // The empty string is what comes back for any code that no case matches, for example 6 or
        // -1.
        String theADString = new String();

        switch (theADClassification) {
        case ADClassification.cUNDETERMINED:
            theADString = ADClassification.sUNDETERMINED;
            break;
        case ADClassification.cXX:
            theADString = ADClassification.sXX;
            break;
        case ADClassification.cXY:
            theADString = ADClassification.sXY;
            break;
        case ADClassification.cYY:
            theADString = ADClassification.sYY;
            break;
        case ADClassification.cNTC:
            theADString = ADClassification.sNTC;
            break;
        case ADClassification.cOUTLIER:
            theADString = ADClassification.sOUTLIER;
            break;
        }

        return theADString;

    }

    /**
     * This function returns the int value for the A/D classification.
     */
    public static int getADClassification( String classification ) {
        // Defaults to cUNDETERMINED (0), so an unmatched label yields 0 rather than an error;
        // matching is exact and case-sensitive, so "allele x" also gives 0.
        int result = 0;

        // Calling equals on the argument means a null label throws NullPointerException; passing a
        // result of getADClassificationString back in returns the code it came from.
        if( classification.equals( ADClassification.sXX ) ) {
            result = ADClassification.cXX;
        }
        else if( classification.equals( ADClassification.sYY ) ) {
            result = ADClassification.cYY;
        }
        else if( classification.equals( ADClassification.sXY ) ) {
            result = ADClassification.cXY;
        }
        else if( classification.equals( ADClassification.sUNDETERMINED ) ) {
            result = ADClassification.cUNDETERMINED;
        }
        else if( classification.equals( ADClassification.sNTC ) ) {
            result = ADClassification.cNTC;
        }
        else if( classification.equals( ADClassification.sOUTLIER ) ) {
            result = ADClassification.cOUTLIER;
        }

        return result;
    }
}
