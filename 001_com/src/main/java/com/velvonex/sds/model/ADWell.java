package com.velvonex.sds.model;

import com.velvonex.sds.global.ADClassification;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An extension of the PlateReadWell class which keeps track of Allelic Discrimination
 * specific data for a well: calls, call confidences and prefilter rejections per marker.
 * @see PlateDataModel
 */
public class ADWell extends PlateReadWell
{
  /**
   * Creates a new ADWell
   * @param pdm the ADPlateDM for this widget.
   * @param row the row index of this well.
   * @param col the colum index of this well.
   */
  public ADWell(PlateDataModel pdm, int row, int col)
  {
    super(pdm, row, col);
  }

  /**
   * Returns the ADClassification for the well and locus.  This is a cached value.
   * @param locus the locus name
   * @return the ADClassification for the well and locus. This value is cached.
   */
  public int getADClassification(String locus)
  {
    // An NTC task always reports NTC, whatever call is stored. With no stored call the result is
    // undetermined.
    if ("NTC".equals(getMarkerTask(locus)))
      return ADClassification.cNTC;
    if (mLocusCalls.containsKey(locus))
      return ((Integer) mLocusCalls.get(locus)).intValue();
    else
      return ADClassification.cUNDETERMINED;
  }

  /**
   * Returns a string representing the call reported for this well (NTC's use
   * NTC).
   * @param locus name of the locus
   * @return the string representing the ADClassification.
   */
  public String getADClassificationString(String locus)
  {
    // XX and YY are reported by the detector name the plate model gives for the locus.
    ADPlateDM pdm = (ADPlateDM) getPlateDataModel();
    switch (getADClassification(locus))
    {
      case ADClassification.cXX:
        return pdm.getAlleleXDetector(locus);

      case ADClassification.cXY:
        return "Both";

      case ADClassification.cYY:
        return pdm.getAlleleYDetector(locus);

      case ADClassification.cUNDETERMINED:
        return "Undetermined";

      case ADClassification.cNTC:
        return "NTC";

      case ADClassification.cOUTLIER:
        return "Outlier";

      default:
        return "Undetermined";
    }
  }

  /**
   * Sets whether or not this well is excluded due to a reject status from the
   * auto genotyping prefilter.
   * @param markerName the name of the marker.
   * @param bad true if this well is to be excluded/prefilter rejected.
   */
  public void setPrefilterRejected(String markerName, boolean bad)
  {
    // Without this guard, adding twice would duplicate the marker, and removeElement drops only
    // the first copy.
    boolean wasBad = mFilteredMarkers.contains(markerName);
    if (wasBad != bad)
    {
      if (bad)
        mFilteredMarkers.addElement(markerName);
      else
        mFilteredMarkers.removeElement(markerName);
    }
  }

  /**
   * Returns true if this well was rejected at the prefilter stage.
   * @param markerName the AD assay being tested.
   * @return true if prefilter rejected, false otherwise.
   */
  public boolean isPrefilterRejected(String markerName)
  {
    return mFilteredMarkers.contains(markerName);
  }

  /**
   * Sets the numerical estimate of allelic call confidence.
   * @param markerName the name of the marker.
   * @param confidence confidence value.
   */
  public void setADCallConfidence(String markerName, float confidence)
  {
    mCallConfidence.put(markerName, new Float(confidence));
  }

  /**
   * Gets the numerical estimate of allelic call confidence.
   * @param markerName the name of the marker.
   * @return confidence value.
   */
  public float getADCallConfidence(String markerName)
  {
    // 101 marks a manual call, as hasManualCall shows. A missing confidence also returns 101, so
    // use hasManualCall to tell the two cases apart.
    Float f = (Float) mCallConfidence.get(markerName);
    return (f != null ? f.floatValue() : 101f);
  }

  /**
   * Gets the numerical estimate of allelic call confidence, truncated to two
   * decimal places.
   * @param markerName the name of the marker.
   * @return string formatted confidence value.
   */
  public String getADCallConfidenceStr(String markerName)
  {
    // Truncates rather than rounds: 97.456 gives floor(9745.6)/100 = 97.45. No value gives "", and
    // a manual call shows as "100.0".
    Float f = (Float) mCallConfidence.get(markerName);
    if (f == null)
      return "";
    else if (f.floatValue() == 101f)
      return "100.0";
    else
      return Double.toString(Math.floor(f.floatValue() * 100) / 100.0d);
  }

  /**
   * Returns true if this well/marker combination has had a manual call
   * made.
   * @param markerName name of the marker
   * @return true if a manual call has been made.
   */
  public boolean hasManualCall(String markerName)
  {
    Float f = (Float) mCallConfidence.get(markerName);
    if (f == null)
      return false;
    else if (f.floatValue() == 101f)
      return true;
    else
      return false;
  }

  /**
   * Sets and caches the ADClassification for a locus.
   * @param locus the locus to set the classification for.
   * @param theADClassification the ADClassification for the locus.
   */
  public void setADClassification(String locus, int theADClassification)
  {
    // Unknown codes are stored as undetermined, so getADClassification only returns the codes
    // listed here.
    switch (theADClassification)
    {
      case ADClassification.cXX:
        mLocusCalls.put(locus, ADClassification.ciXX);
        break;

      case ADClassification.cXY:
        mLocusCalls.put(locus, ADClassification.ciXY);
        break;

      case ADClassification.cYY:
        mLocusCalls.put(locus, ADClassification.ciYY);
        break;

      case ADClassification.cUNDETERMINED:
        mLocusCalls.put(locus, ADClassification.ciUNDETERMINED);
        break;

      case ADClassification.cNTC:
        mLocusCalls.put(locus, ADClassification.ciNTC);
        break;

      case ADClassification.cOUTLIER:
        mLocusCalls.put(locus, ADClassification.ciOUTLIER);
        break;

      default:
        mLocusCalls.put(locus, ADClassification.ciUNDETERMINED);
        break;
    }
  }

  /**
   * Gets the color for this well/marker combination. May return the selection
   * color if the well is currently selected.
   * @param locus the marker to check the well for.
   * @return the color for this well.
   */
  public java.awt.Color getPlotColor(String locus)
  {
    // Selection overrides the call color.
    return (this.getSelected() ? getADPlotSelectionColor() : getCallColorForLocus(locus));
  }

  /**
   * Gets the color for this well/marker combination. This method will not
   * return the selection color.
   * @param locus the marker to get the color for.
   * @return the color for this well.
   */
  public java.awt.Color getCallColorForLocus(String locus)
  {
    ADPlateDM pdm = (ADPlateDM) getPlateDataModel();
    int theADClassification = getADClassification(locus);

    return pdm.getClassificationColor(locus, theADClassification);
  }

  /**
   * Returns the plot shape for this well/marker combination.
   * @param locus name of the assay.
   * @return the ADUtilities shape value for this locus's classification.
   */
  public int getPlotShape(String locus)
  {
    int theClassification = getADClassification(locus);
    return ADUtilities.getADPlotShape(theClassification);
  }

  /**
   * Gets the GUI color which represents a selected well in PlateEdit.
   * @return the GUI color which represents a selected well in PlateEdit.
   */
  public static java.awt.Color getADPlotSelectionColor()
  {
    return Color.cyan;
  }

  /**
   * The names of the plate's loci that this well has.
   * @see PlateReadWell
   * @return an Enumeration of the loci names.
   */
  public Enumeration getLoci()
  {
    ADPlateDM pdm = (ADPlateDM) getPlateDataModel();
    Vector loci = new Vector();
    // Order follows the plate's marker list, keeping only the markers this well has.
    for (Enumeration e = pdm.getMarkerList(); e.hasMoreElements();)
    {
      String aLocus = (String) e.nextElement();
      if (this.hasMarker(aLocus))
        loci.addElement(aLocus);
    }
    return loci.elements();
  }

  /** Maps locus to ADClassification */
  private final Hashtable mLocusCalls = new Hashtable();

  /** Markers for which this well was rejected by the prefilter */
  private final Vector mFilteredMarkers = new Vector();

  /** Maps locus to float confidence values */
  private final Hashtable mCallConfidence = new Hashtable();
}
