package com.velvonex.sds.model;

import java.util.Enumeration;

/** IResultAD
 * <br><br>
 * Interface for results of "Allelic Discrimination", where
 * two different alleles are detected/quantified in a single well.
 *
 */
public interface IResultAD extends IResultMultiComp
{
    // Marker Call definitions
    public static final int ALLELE_X = 0;
    /**
     * Codes 0 to 4 are the ints that getMarkerCall returns and setMarkerCall accepts, so a new
     * call type needs an unused value.
     */
    public static final int ALLELE_Y = 1;
    public static final int ALLELE_XY = 2;
    public static final int NTC = 3;
    public static final int UNDETERMINED = 4;

    /**
     * An Enumeration can be walked only once, so a second pass needs a new call.
     */
    Enumeration getMarkers ();
    Enumeration getSingleDetectors ();

    // returns either Allele X Detector or Allele Y Detector
    String getAlleleXDetector (String strDetectorName);
    /**
     * Both take a detector name and return the name of the matching allele detector.
     */
    String getAlleleYDetector (String strDetectorName);

    // gets the Rn value of the allele detected by 'strDetectorName' for marker 'iMarkerIdx'
    // of specimen 'iSpecimenIdx'
    float getDetectorRn (int iSpecimenIdx, int iMarkerIdx, String strDetectorName);

    // passive reference R extracted from the given specimen with the given marker
    float getPassiveRefR (int iSpecimenIdx, int iMarkerIdx);

    // gets the call for the marker
    int getMarkerCall (int iSpecimenIdx, int iMarkerIdx, String strDetectorName);

    // sets the Rn values for the two alleles that comprise a marker
    // and the passive reference R for a specimen
    void setMarkerRns (int iSpecimenIdx, int iMarkerIdx, String strDetectorName, float fX, float fY, float fRefR);

    // sets the call for the marker
    void setMarkerCall (int iSpecimenIdx, int iMarkerIdx, String strDetectorName, int iCall);

}
