package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.util.SDSConstants;

import coreUI.Detectors.Detector;

import java.awt.Color;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Manages the results obtained by the analyzing process. Values are read from
 * and written to the underlying plate data model, converting them where
 * needed.
 * 
 * @see PlateDataModel
 */
public class SDSResultManager {

	/**
	 * Convenience sub-class for AD, extends/implements IResultAD interface
	 */
	public class ADResults extends SDSResultManager implements IResultAD {

		/**
		 * Returns the number of markers in the marker list.
		 * @return the number of markers in the marker list
		 * @see ADPlateDM#getMarkerCount()
		 */
		public int getMarkerCount() {
			// Every method of this class casts the shared pdm to ADPlateDM or its wells to ADWell.
			// With another assay's plate they throw ClassCastException.
			return ((ADPlateDM)pdm).getMarkerCount();
		}

		/**
		 * Returns the enumeration of all markers.
		 * @return the enumeration of all markers
		 * @see ADPlateDM#getMarkerList()
		 */
		public Enumeration getMarkers() {
			return ((ADPlateDM)pdm).getMarkerList();
		}

		/**
		 * Gets the enumeration of the loci for the well specified, or an empty
		 * enumeration if the well is not enabled.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @return the enumeration of the loci
		 * @see ADPlateDM#getLociForWell(int, int)
		 */
		public Enumeration getMarkersForWell(int row, int col) {
			// A disabled well yields the shared empty enumeration without consulting its loci.
			if (pdm.getWellEnabled(row, col))
				return ((ADPlateDM)pdm).getLociForWell(row, col);

			return SDSResultManager.EMPTY_ENUM;
		}

		/**
		 * Returns an empty enumeration.
		 * @return an empty enumeration
		 */
		public Enumeration getSingleDetectors(){ return new Vector().elements(); }

		/**
		 * Returns the detector name for allele X.
		 * @return the detector name for allele X
		 * @see ADPlateDM#getAlleleXDetector(String)
		 */
		public String getAlleleXDetector(String marker) {
			return ((ADPlateDM)pdm).getAlleleXDetector(marker);
		}

		/**
		 * Returns the detector name for allele Y.
		 * @return the detector name for allele Y
		 * @see ADPlateDM#getAlleleYDetector(String)
		 */
		public String getAlleleYDetector(String marker) {
			return ((ADPlateDM)pdm).getAlleleYDetector(marker);
		}

		/**
		 * Returns the confidence of all wells.
		 * @return the confidence of all wells.
		 * @see ADPlateDM#getConfidenceValue()
		 */
		public float getConfidence() {
			return (float) ((ADPlateDM)pdm).getConfidenceValue();
		}

		/**
		 * Sets the confidence of all wells.
		 * @param confidence the confidence of all wells
		 * @see ADPlateDM#setConfidenceValue(float)
		 */
		public void setConfidence(float confidence) {
			((ADPlateDM)pdm).setConfidenceValue(confidence);
		}

		/**
		 * Gets the AD call confidence for the specified well and locus.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param marker the marker name
		 * @return the AD call confidence
		 * @see ADWell#getADCallConfidence(String)
		 */
		public float getCallConfidence(int row, int col, String marker) {
			ADWell adw = (ADWell) pdm.getWellBinDataModel(row, col);
			return adw.getADCallConfidence(marker);
		}

		/**
		 * Sets the AD call confidence for the specified well and locus.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param marker the marker name
		 * @param value the AD call confidence
		 * @see ADWell#setADCallConfidence(String, float)
		 */
		public void setCallConfidence(int row, int col, String marker, float value) {
			ADWell adw = (ADWell) pdm.getWellBinDataModel(row, col);
			adw.setADCallConfidence(marker, value);
		}

		/**
		 * Per-marker confidence, kept as double, while getConfidence covers all wells as float.
		 */
		public double getUserConfidence(String marker)
		{
			return ((ADPlateDM)SDSResultManager.pdm).getConfidenceValue(marker);
		}

		public void setUserConfidence(String marker, double value)
		{
			((ADPlateDM)SDSResultManager.pdm).setConfidenceValue(marker, value);
		}

		/**
		 * Gets the Rn of the detector in the designated well: the signal of the
		 * detector's reporter dye, divided by the passive reference signal when
		 * that is not zero.
		 * @param row row of well
		 * @param col column of well
		 * @param detector name of the detector
		 * @return Rn of the detector in the well
		 * @see WellBinDataModel#getDyeSignal(String, int)
		 */
		public float getDetectorRn(int row, int col, String detector) {
			// Rn is the reporter signal at sample index 0 divided by the passive reference. For
			// example, a reporter of 1200 with a reference of 400 gives 3.0; with no reference dye
			// the result is 1200.
			ADWell adw = (ADWell) pdm.getWellBinDataModel(row, col);
			float r = 0.0f;
			String reporter = ((ADPlateDM)pdm).getDetectorReporter(detector);

			// Only sample index 0 is read; setMarkerRns writes one-element arrays at that index.
			r = adw.getDyeSignal(reporter, 0);

			float passiveRef = getPassiveRefR(row, col);

			// A zero reference (no reference dye, or a zero signal) leaves r as the raw reporter
			// signal instead of dividing by zero.
			if (passiveRef != 0.0f)
			{
				r = r / passiveRef;
			}

			return r;
		}

		/**
		 * Gets the signal of the reference dye in the well, or 0 if the plate
		 * has no reference dye.
		 * @param row row of well
		 * @param col column of well
		 * @return the passive reference signal
		 */
		public float getPassiveRefR(int row, int col)
		{
			ADWell adw = (ADWell) pdm.getWellBinDataModel(row, col);
			// The reference dye is taken from the well's own plate model rather than from pdm.
			String refDye = ((ADPlateDM)adw.getPlateDataModel()).getReferenceDye();
			float r = 0.0f;

			// A null or empty reference dye name yields 0, which getDetectorRn treats as "do not
			// divide".
			if (refDye!=null && !refDye.equals(""))
				r = adw.getDyeSignal(refDye, 0);

			return r;
		}

		/**
		 * Gets the marker call.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param marker the marker name
		 * @return the call. Possible values: CALL_NO_AMPLIFICATION, CALL_UNKNOWN, CALL_ALLELE_HOMOZYGOTE_Y,
		 *         CALL_ALLELE_HOMOZYGOTE_X, CALL_ALLELE_HETEROZYGOTE.
		 * @see ADWell#getADClassification(String)
		 * @see IResultAD
		 */
		public int getMarkerCall(int row, int col, String marker) {
			// Translates the well's AD classification into the call numbering of IResultAD: 0->4,
			// 1->0, 2->2, 3->1, 4->3. For example, a stored classification 3 reads back as call 1.
			ADWell prw = (ADWell) pdm.getWellBinDataModel(row, col);

			switch (prw.getADClassification(marker)) {
				case 0:
				return 4;
				case 1:
				return 0;
				case 2:
				return 2;
				case 3:
				return 1;
				case 4:
				return 3;
				default:
				// A classification outside 0..4 reads as -1000.
				return -1000;
			}
		}

		/**
		 * Sets both Rn for detector X and detector Y of the marker, multiplied by
		 * the passive reference when that is not zero and the plate names a
		 * reference dye, as one-value float arrays
		 * for the signal of the corresponding reporter dye in the well. The
		 * passive reference is also stored as the signal of the reference dye.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param marker the marker name
		 * @param rnXVal value for first detector in locus
		 * @param rnYVal value for second detector in locus
		 * @param passiveRefR passive reference
		 * @see WellBinDataModel#setDyeSignals(String, float[])
		 */
		public void setMarkerRns(int row, int col, String marker, float rnXVal, float rnYVal, float passiveRefR)
		{
			// Inverse of getDetectorRn: values are multiplied by the reference so that a later
			// read, which divides by it, returns them. For example, rnX 3.0 with reference 400 is
			// stored as 1200 and reads back as 1200 / 400 = 3.0.
			ADWell adw = (ADWell)pdm.getWellBinDataModel(row,col);
			ADPlateDM adpdm = (ADPlateDM)pdm;
			String refDye = adpdm.getReferenceDye();

			// Without a reference dye getPassiveRefR returns 0, so the values are stored unscaled.
			// With a reference dye its signal is always written, so a zero passiveRefR stores the
			// values unscaled and a later getDetectorRn does not divide by an earlier reference.
			if (refDye!=null && !refDye.equals(""))
			{
				if (passiveRefR != 0.0f)
				{
					rnXVal = rnXVal * passiveRefR;
					rnYVal = rnYVal * passiveRefR;
				}

				float[] oneFloatArrayRef = new float[1];
				oneFloatArrayRef[0] = passiveRefR;
				adw.setDyeSignals(refDye, oneFloatArrayRef);
			}

			// Each allele detector is resolved to its reporter dye, because signals are stored per
			// dye, not per detector.
			String alleleX = adpdm.getAlleleXDetector(marker);
			String alleleY = adpdm.getAlleleYDetector(marker);
			String reporterX = adpdm.getDetectorReporter(alleleX);
			String reporterY = adpdm.getDetectorReporter(alleleY);

			// One-element arrays, so getDetectorRn reading index 0 gets exactly these values.
			float[] oneFloatArrayX = new float[1];
			float[] oneFloatArrayY = new float[1];
			oneFloatArrayX[0] = rnXVal;
			oneFloatArrayY[0] = rnYVal;

			adw.setDyeSignals(reporterX, oneFloatArrayX);
			adw.setDyeSignals(reporterY, oneFloatArrayY);
		}

		/**
		 * Sets the call for the well. The call is mapped to the well
		 * classification; it can be got using
		 * {@link #getMarkerCall(int, int, String)}
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param marker the name of the marker
		 * @param call the integer representation of the call
		 * @see ADWell#setADClassification(String, int)
		 */
		public void setMarkerCall(int row, int col, String marker, int call) {
			ADWell prw = (ADWell) pdm.getWellBinDataModel(row, col);

			// Inverse of getMarkerCall: call 0->1, 1->3, 2->2, 3->4, 4->0. A call outside 0..4
			// leaves the classification unchanged. Round trip: setMarkerCall(r, c, m, 1) stores 3,
			// and getMarkerCall(r, c, m) returns 1 again.
			switch (call) {
				case 0:
				prw.setADClassification(marker, 1);
				break;
				case 1:
				prw.setADClassification(marker, 3);
				break;
				case 2:
				prw.setADClassification(marker, 2);
				break;
				case 3:
				prw.setADClassification(marker, 4);
				break;
				case 4:
				prw.setADClassification(marker, 0);
				break;
			}
		}

		/**
		 * Plate-wide flag; its setter is setAutoAnalysisEnabled(boolean).
		 */
		public boolean isAutoCallingEnabled()
		{
			return ((ADPlateDM)SDSResultManager.pdm).getAutoAnalysisEnabled();
		}

		public void setAutoAnalysisEnabled(boolean flag)
		{
			((ADPlateDM)SDSResultManager.pdm).setAutoAnalysisEnabled(flag);
		}

		/**
		 * Per-marker counterpart of the plate-wide flag above.
		 */
		public boolean isAutoAnalysisEnabled(String marker)
		{
			return ((ADPlateDM)SDSResultManager.pdm).getAutoAnalysisEnabled(marker);
		}

		public void setAutoAnalysisEnabled(String marker, boolean flag)
		{
			((ADPlateDM)SDSResultManager.pdm).setAutoAnalysisEnabled(marker,flag);
		}
	}

	/**
	 * Convenience sub-class for Plus_Minus, extends/implements IResultPlusMinus interface
	 */
	public class PMResults extends SDSResultManager implements IResultPlusMinus {

		/**
		 * Gets the enumeration of detectors of the plate
		 * @return enumeration of the detectors
		 */
		public Enumeration getPlateDetectors() {
			// Every method of this class casts the shared pdm to a plus/minus or multicomponent
			// model, or its wells to PlusMinusWell. A plate of another assay type throws
			// ClassCastException.
			return ((MulticompPlateDM) pdm).getDetectorList(true);
		}

		/**
		 * Returns the confidence of all wells.
		 * @return the confidence of all wells.
		 * @see PlusMinusPlateDM#getConfidence()
		 */
		public float getConfidence() {
			return ((PlusMinusPlateDM)pdm).getConfidence();
		}

		/**
		 * Gets the deltaRn value for the given well and detector
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @return the deltaRn
		 */
		public float getDetectorDeltaRn(int row, int col, String detector)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			// The key must match the one setDetectorDeltaRn writes. If no value is stored, the
			// unboxing below throws NullPointerException.
			Float dRn = (Float)pmw.getDetectorValue(detector, "\u0394Rn");

			return dRn.floatValue();
		}

		/**
		 * Checks if any threshold has been set as a result of an analysed detector.
		 * @param row Well row
		 * @param col Well column
		 * @param detector detector name
		 * @return true if the selected detector has been analysed and threshold != null
		 */
		public boolean hasDetectorThreshold(int row, int col, String detector)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			Float detectorThreshold = (Float)pmw.getDetectorValue(detector, "Threshold");

			// Only the presence of a value is tested; the threshold itself is not examined.
			if (detectorThreshold != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Gets the threshold for a particular detector in a well.
		 * @param row Well row
		 * @param col Well column
		 * @param detector detector name
		 * @return threshold
		 */
		public float getDetectorThreshold(int row, int col, String detector)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			Float detectorThreshold = (Float)pmw.getDetectorValue(detector, "Threshold");

			// Unboxing throws NullPointerException when no threshold is stored, so check
			// hasDetectorThreshold first.
			return detectorThreshold.floatValue();
		}

		/**
		 * Gets the detector call for the well as an int value. The call can be set using
		 * {@link #setDetectorCall(int, int, String, int)}
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of the detector
		 * @return the integer representation of the call, or -1000 if unknown
		 */
		public int getDetectorCall(int row, int col, String detector)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			// Calls -2 to 1 pass through unchanged. setDetectorCall stores any int, so a value
			// outside that range, such as 5, reads back as -1000.
			switch (pmw.getCall(detector)) {
			case -2:
				return -2;
			case -1:
				return -1;
			case 0:
				return 0;
			case 1:
				return 1;
			default:
				return -1000;
			}
		}

		/**
		 * Sets the deltaRn value for the given well and detector
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @param ddRnVal deltaRn for this well and detector
		 */
		public void setDetectorDeltaRn(int row, int col, String detector, float ddRnVal)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			// Boxed as Float because getDetectorDeltaRn casts the stored value to Float. Another
			// box type would throw ClassCastException on read.
			pmw.setDetectorValue(detector, "\u0394Rn", new Float(ddRnVal));
		}

		/**
		 * Sets a threshold for the given well and detector
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @param detectorThreshold the threshold for this well and detector
		 */
		public void setDetectorThreshold(int row, int col, String detector, float detectorThreshold)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			// Boxed as Float to match the cast in hasDetectorThreshold and getDetectorThreshold.
			pmw.setDetectorValue(detector, "Threshold", new Float(detectorThreshold));
		}

		/**
		 * Sets the call for the well as an int value. The call can be got using
		 * {@link #getDetectorCall(int, int, String)}
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of the detector
		 * @param detectorCall the integer representation of the call
		 */
		public void setDetectorCall(int row, int col, String detector, int detectorCall)
		{
			PlusMinusWell pmw = (PlusMinusWell)pdm.getWellBinDataModel(row, col);

			pmw.setCall(detector, detectorCall);
		}
	}

	/**
	 * Convenience sub-class for All quantification assays, extends/implements IResultAQ and IResultRQ interfaces
	 */
	public class AQResults extends SDSResultManager implements IResultAQ, IResultRQ {

		/**
		 * Returns the number of detectors of the plate
		 * @return the number of detectors of the plate
		 */
		public int getPlateDetectorCount() {
			// Methods here cast pdm to MulticompPlateDM, PCRAmpPlateDM or RQStudyDataModel. The RQ
			// methods need a relative quantification study model, and a plate of the wrong type
			// throws ClassCastException.
			return ((MulticompPlateDM)pdm).getDetectorCount();
		}

		/**
		 * Returns the enumeration of detectors of the plate
		 * @return enumeration of the detectors
		 */
		public Enumeration getPlateDetectors() {
			return ((MulticompPlateDM)pdm).getDetectorList(true);
		}

		/**
		 * Returns the autobaseline for the plate and detector.
		 * @param detector name of the detector
		 * @return true if the plate has AutoBaseline enabled
		 * @see PCRAmpPlateDM#isAutoBaseline(String)
		 */
		public boolean isAutoBaseline(String detector) {
			return ((PCRAmpPlateDM)pdm).isAutoBaseline(detector);
		}

		/**
		 * Sets the autobaseline for the plate and detector.
		 * @param detector name of the detector
		 * @param flag true if the plate has AutoBaseline enabled
		 * @see PCRAmpPlateDM#setAutoBaseline(String, boolean)
		 */
		public void setAutoBaseline(String detector, boolean flag) {
			((PCRAmpPlateDM)pdm).setAutoBaseline(detector, flag);
		}

		/**
		 * Returns the auto threshold value for the plate and detector.
		 * @param detector name of the detector
		 * @return true if the plate has threshold enabled
		 * @see PCRAmpPlateDM#isAutoThreshold(String)
		 */
		public boolean isAutoThreshold(String detector) {
			return ((PCRAmpPlateDM)pdm).isAutoThreshold(detector);
		}

		/**
		 * Returns the slope value for the plate and detector.
		 * @param detector name of the detector
		 * @return the slope from the plate and detector
		 * @see PCRAmpPlateDM#getSlope(String)
		 */
		public float getSlope(String detector) {
			return ((PCRAmpPlateDM)pdm).getSlope(detector);
		}

		/**
		 * Returns the intercept value for the plate and detector.
		 * @param detector name of the detector
		 * @return the intercept from the plate and detector
		 * @see PCRAmpPlateDM#getYIntercept(String)
		 */
		public float getYIntercept(String detector) {
			return ((PCRAmpPlateDM)pdm).getYIntercept(detector);
		}

		/**
		 * Returns the R2 value for the plate and detector.
		 * @param detector name of the detector
		 * @return the R2 from the plate and detector
		 * @see PCRAmpPlateDM#getR2(String)
		 */
		public float getR2(String detector) {
			return ((PCRAmpPlateDM)pdm).getR2(detector);
		}

		/**
		 * Returns the value for the start baseline for the plate and detector
		 * @param detector name of the detector
		 * @return the start baseline from the plate and detector
		 * @see PCRAmpPlateDM#getBaselineStart(String)
		 */
		public int getBaselineStart(String detector) {
			return ((PCRAmpPlateDM)pdm).getBaselineStart(detector);
		}

		/**
		 * Returns the value for the stop baseline for the plate and detector
		 * @param detector name of the detector
		 * @return the stop baseline from the plate and detector
		 * @see PCRAmpPlateDM#getBaselineStop(String)
		 */
		public int getBaselineStop(String detector) {
			return ((PCRAmpPlateDM)pdm).getBaselineStop(detector);
		}

		/**
		 * Returns the threshold value for the plate and detector.
		 * @param detector name of the detector
		 * @return the threshold from the plate and detector
		 * @see PCRAmpPlateDM#getThreshold(String)
		 */
		public float getThreshold(String detector) {
			return ((PCRAmpPlateDM)pdm).getThreshold(detector);
		}

		/**
		 * Returns the number of PCR cycles for the assay.
		 * @return the number of PCR cycles for the assay
		 * @see PCRAmpPlateDM#getPCRStage()
		 */
		public int getCycleCount() {
			// The cycle count is the repetition count of the plate's PCR stage.
			return ((PCRAmpPlateDM) pdm).getPCRStage().getRepetition();
		}

		/**
		 * Returns the QV Threshold value for the plate and detector.
		 * @param detector name of the detector
		 * @return the threshold from the plate and detector
		 * @see PCRAmpPlateDM#getDetectorQVThreshold(String)
		 */
		public float getQVThreshold(String detector) {
			return ((PCRAmpPlateDM)pdm).getDetectorQVThreshold(detector);
		}

		/**
		 * Sets the QV Threshold value for the plate and detector.
		 * @param detector name of the detector
		 * @param value the value of the QVThreshold
		 * @see PCRAmpPlateDM#setDetectorQVThreshold(String, float)
		 */
		public void setQVThreshold(String detector, float value) {
			((PCRAmpPlateDM)pdm).setDetectorQVThreshold(detector, value);
		}

		/**
		 * Sets the number of PCR cycles for the assay.
		 * @param count the number of PCR cycles for the assay
		 * @see PCRAmpPlateDM#setPCRStage(int)
		 */
		public void setCycleCount(int count) {
			((PCRAmpPlateDM) pdm).setPCRStage(count);
		}

		/**
		 * Returns the number of detectors in the well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @return the number of detectors in the well
		 * @see WellBinDataModel#getDetectorCount()
		 */
		public int getWellDetectorCount(int row, int col) {
			return ((WellMulticompDM) pdm.getWellBinDataModel(row, col))
					.getDetectorCount();
		}

		/**
		 * Returns the detectors names included in the well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @return the detectors included in this well
		 * @see WellBinDataModel#getDetectors()
		 */
		public Enumeration getWellDetectors(int row, int col) {
			return ((WellMulticompDM) pdm.getWellBinDataModel(row, col))
					.getDetectors();
		}

		/**
		 * Returns the task type for the detector and well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @return the task type for the detector and well, or null if the well is
		 *         disabled or lacks the detector
		 * @see RealTimeRunWell#getDetectorTask(String)
		 */
		public String getDetectorTask(int row, int col, String detector) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			// The task is read only for an enabled well that holds the detector standalone;
			// otherwise null is returned.
			boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone(detector);

			return (hasDet) ? rtw.getDetectorTask(detector) : null;
		}

		/**
		 * Returns the detector cycle threshold for the detector and well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @return the detector cycle threshold for the detector and well
		 * @see RealTimeRunWell#getDetectorCt(java.lang.String)
		 */
		public float getDetectorCt(int row, int col, String detector) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));
			return rtw.getDetectorCt(detector);
		}

		/**
		 * Returns the detector quantity for the detector and well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @return the detector quantity for the detector and well
		 * @see RealTimeRunWell#getDetectorQuantity(java.lang.String)
		 */
		public float getDetectorQuantity(int row, int col, String detector) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));
			return rtw.getDetectorQuantity(detector);
		}

		/**
		 * Returns the detector quantity to report for the detector and well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector the name of the detector
		 * @return the detector quantity to report for the detector and well
		 * @see RealTimeRunWell#getDetectorQuantityToReport(java.lang.String)
		 */
		public float getDetectorQuantityToReport(int row, int col, String detector) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));
			return rtw.getDetectorQuantityToReport(detector);
		}

		/**
		 * Returns all the sample names of the plate.
		 * @return the sample names of all plate
		 * @see MulticompPlateDM#getSampleNames()
		 */
		public String[] getSampleNames()
		{
			return ((MulticompPlateDM)SDSResultManager.pdm).getSampleNames();
		}

		/**
		 * Returns the mean quantity for a detector in a sample
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName name of the sample
		 * @param detector name of the detector
		 * @return the mean quantity in the sample
		 * @see PCRAmpPlateDM#getDetectorTaskValue(ReplicateGroup, String, String, String, String)
		 */
		public float getMeanQuantity(int row, int col, String sampleName, String detector)
		{
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone(detector);

			// Here an empty string replaces the null task used by getDetectorTask, and it is the
			// task key passed to getDetectorTaskValue.
			String task = (hasDet) ? rtw.getDetectorTask(detector) : "";

			// The replicate group is found by sample name alone; row and col matter only through
			// the task. Getters pass false here, while setMeanQuantity and setStdDevQuantity pass
			// true.
			ReplicateGroup rg = ((PCRAmpPlateDM)SDSResultManager.pdm).getReplicateManager().getGroupForSampleName(sampleName, false);

			return ((PCRAmpPlateDM)SDSResultManager.pdm).getDetectorTaskValue(rg, detector, task,
					"Mean", null);
		}

		/**
		 * Returns the stdDev quantity for a detector in a sample
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName name of the sample
		 * @param detector name of the detector
		 * @return the stdDev quantity in the sample
		 * @see PCRAmpPlateDM#getDetectorTaskValue(ReplicateGroup, String, String, String, String)
		 */
		public float getStdDevQuantity(int row, int col, String sampleName, String detector)
		{
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone(detector);

			String task = (hasDet) ? rtw.getDetectorTask(detector) : "";

			ReplicateGroup rg = ((PCRAmpPlateDM)SDSResultManager.pdm).getReplicateManager().getGroupForSampleName(sampleName, false);

			return ((PCRAmpPlateDM)SDSResultManager.pdm).getDetectorTaskValue(rg, detector, task,
					"StdDev", null);
		}

		/**
		 * Sets the slope, intercept, R2 and standard deviation for the detector,
		 * if the plate data model is set.
		 * @param detector name of the detector
		 * @param slope calculated slope
		 * @see PCRAmpPlateDM#setDetectorData(String, float, float, float, float)
		 */
		public void setDetectorData(String detector, float slope, float yIntercept, float r2Val, float stdDevVal) {
			// The pdmSet guard makes this a no-op on an instance that never received a plate
			// model. setBaselineStart, setBaselineStop and setThreshold check it the same way.
			if(pdmSet)
				((PCRAmpPlateDM)pdm).setDetectorData(detector, slope, yIntercept, r2Val, stdDevVal);
		}

		/**
		 * Sets the baseline start for the plate and detector.
		 * @param detector name of the detector
		 * @param baselineStart value of baseline start
		 * @see PCRAmpPlateDM#setBaselineStart(String, int)
		 */
		public void setBaselineStart(String detector, int baselineStart) {
			if(pdmSet)
				((PCRAmpPlateDM)pdm).setBaselineStart(detector, baselineStart);
		}

		/**
		 * Sets the baseline stop for the plate and detector.
		 * @param detector name of the detector
		 * @param baselineStop value of baseline stop
		 * @see PCRAmpPlateDM#setBaselineStop(String, int)
		 */
		public void setBaselineStop(String detector, int baselineStop) {
			if(pdmSet)
				((PCRAmpPlateDM)pdm).setBaselineStop(detector, baselineStop);
		}

		/**
		 * Sets the threshold for the plate and the detector.
		 * @param detector name of the detector
		 * @param threshold calculated threshold
		 * @see PCRAmpPlateDM#setThreshold(String, float)
		 */
		public void setThreshold(String detector, float threshold) {
			if(pdmSet)
				((PCRAmpPlateDM)pdm).setThreshold(detector, threshold);
		}

		/**
		 * Sets the threshold auto flag for the plate and the detector.
		 * @param detector name of the detector
		 * @param flag true if the threshold is computed using an automatic algorithm, false otherwise.
		 * @see PCRAmpPlateDM#setAutoThreshold(String, boolean)
		 */
		public void setAutoFlag(String detector, boolean flag) {
			((PCRAmpPlateDM)pdm).setAutoThreshold(detector, flag);
		}

		/**
		 * Sets the cycle threshold for the well and detector.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of the detector
		 * @param detectorCt computed cycle threshold
		 * @see RealTimeRunWell#setDetectorCt(java.lang.String, float)
		 */
		public void setDetectorCt(int row, int col, String detector, float detectorCt) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			rtw.setDetectorCt(detector, detectorCt);

			// The plate flag is raised once any Ct is written and is never cleared here.
			if (!SDSResultManager.pdm.hasCtData) pdm.hasCtData = true;
		}

		/**
		 * Sets the calculated quantity for the well and detector.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of the detector
		 * @param detectorQuantity computed quantity
		 * @see RealTimeRunWell#setDetectorCalcQuantity(java.lang.String, float)
		 */
		public void setDetectorCalcQuantity(int row, int col, String detector, float detectorQuantity) {
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));
			rtw.setDetectorCalcQuantity(detector, detectorQuantity);
		}

		/**
		 * Sets the mean quantity for a detector in a sample
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName name of the sample
		 * @param detector name of the detector
		 * @param meanQuantity calculated mean quantity
		 * @see PCRAmpPlateDM#setDetectorTaskValue(ReplicateGroup, String, String, String, String, Object)
		 */
		public void setMeanQuantity(int row, int col, String sampleName, String detector, float meanQuantity)
		{
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone(detector);

			String task = (hasDet) ? rtw.getDetectorTask(detector) : "";

			// Passes true where the matching getter passes false.
			ReplicateGroup rg = ((PCRAmpPlateDM)SDSResultManager.pdm).getReplicateManager().getGroupForSampleName(sampleName, true);

			((PCRAmpPlateDM)SDSResultManager.pdm).setDetectorTaskValue(rg, detector, task, "Mean", null, new Float(meanQuantity));
		}

		/**
		 * Sets the stdDev quantity for a detector in a sample
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName name of the sample
		 * @param detector name of the detector
		 * @param stdDevQuantity calculated stdDev quantity
		 * @see PCRAmpPlateDM#setDetectorTaskValue(ReplicateGroup, String, String, String, String, Object)
		 */
		public void setStdDevQuantity(int row, int col, String sampleName, String detector, float stdDevQuantity)
		{
			RealTimeRunWell rtw = ((RealTimeRunWell) pdm.getWellBinDataModel(row, col));

			boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone(detector);

			String task = (hasDet) ? rtw.getDetectorTask(detector) : "";

			ReplicateGroup rg = ((PCRAmpPlateDM)SDSResultManager.pdm).getReplicateManager().getGroupForSampleName(sampleName, true);

			((PCRAmpPlateDM)SDSResultManager.pdm).setDetectorTaskValue(rg, detector, task, "StdDev", null, new Float(stdDevQuantity));
		}

		/**
		 * Returns the mean delta ct for the given sample and detector when Relative Quantification is used.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName sample whose mean delta ct is requested
		 * @param detector detector used in the sample
		 * @return the mean delta ct for the given sample in relative quantification
		 * @see RQStudyDataModel#getDetectorMeanDeltaCt(ReplicateGroup, String)
		 */
		public float getDeltaCt(int row, int col, String sampleName, String detector)
		{
			ReplicateGroup rg = ((RQStudyDataModel)pdm).getReplicateManager().getGroupForSampleName(sampleName, false);

			return ((RQStudyDataModel)SDSResultManager.pdm).getDetectorMeanDeltaCt(rg, detector);
		}

		/**
		 * Returns the confidence for a study when Relative Quantification is used.
		 * @return the confidence for a study
		 * @see RQStudyDataModel#getConfidence()
		 */
		public float getConfidence()
		{
			return ((RQStudyDataModel)SDSResultManager.pdm).getConfidence();
		}

		/**
		 * Sets the mean delta ct for the given sample and detector when Relative Quantification is used.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param sampleName sample whose mean delta ct is set
		 * @param detector detector used in the sample
		 * @param deltaCtVal the mean delta ct for the given sample and detector
		 * @see RQStudyDataModel#setDetectorMeanDeltaCt(ReplicateGroup, String, float)
		 */
		public void setDeltaCt(int row, int col, String sampleName, String detector, float deltaCtVal)
		{
			ReplicateGroup rg = ((RQStudyDataModel)pdm).getReplicateManager().getGroupForSampleName(sampleName, false);

			((RQStudyDataModel)SDSResultManager.pdm).setDetectorMeanDeltaCt(rg, detector, deltaCtVal);
		}

		/**
		 * Returns the detector count for the well
		 * @param row row of the well
		 * @param col column of the well
		 * @return the number of detectors in the well
		 * @see RealTimeRunWell#getDetectorCount()
		 */
		public int getDetectorCount(int row, int col) {
			return ((RealTimeRunWell) pdm.getWellBinDataModel(row, col)).getDetectorCount();
		}

		/**
		 * Returns the detector names added in the well element.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @return Enumeration of detectors in the well
		 * @see RealTimeRunWell#getDetectors()
		 */
		public Enumeration getDetectors(int row, int col) {
			return ((RealTimeRunWell) pdm.getWellBinDataModel(row, col)).getDetectors();
		}

		/**
		 * Returns the uncompensated values of the detector in the well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of detector
		 * @return the float representation of the uncompensated clipped data
		 */
		public float[] getUncompensatedClippedValues(int row, int col, String detector) {
			return ((RealTimeRunWell) pdm.getWellBinDataModel(row, col))
					.getClip(detector).getUncompensatedData();
		}

		/**
		 * Returns the compensated values of the detector in the well.
		 * @param row the row of the well
		 * @param col the column of the well
		 * @param detector name of detector
		 * @return the float representation of the compensated clipped data
		 */
		public float[] getCompensatedClippedValues(int row, int col, String detector) {
			return ((RealTimeRunWell) pdm.getWellBinDataModel(row, col))
					.getClip(detector).getData();
		}

		/**
		 * set the clipped data for a specific detector.
		 * 
		 * @param row
		 *            the row of the well
		 * @param col
		 *            the column of the well
		 * @param detector
		 *            name of the detector
		 * @param unCompValues
		 *            the array of uncompensated values
		 * @param compValues
		 *            the array of compensated values
		 * @param baselineStart
		 *            the baseline start value the well has been assigned
		 * @param baselineStop
		 *            the baseline stop value the well has been assigned
		 * @param threshold
		 *            the threshold value
		 */
		public void setClippedValues(int row, int col, String detector,
				float[] unCompValues, float[] compValues, int baselineStart,
				int baselineStop, float threshold) {
			((RealTimeRunWell) pdm.getWellBinDataModel(row, col))
					.setClippedValues(
							detector,
							((MulticompPlateDM) pdm).getDetectorReporter(detector),
							unCompValues, compValues, baselineStart,
							baselineStop, threshold);
			// The flags only ever go from false to true here, and only for non-null arrays. A null
			// array leaves them as they were.
			if (unCompValues != null && !pdm.hasUncompData)
				pdm.hasUncompData = true;
			if (compValues != null && !pdm.hasCompData)
				pdm.hasCompData = true;
		}

		/**
		 * Returns the omitReplicates arg as in RQAnalOptions.
		 * @return boolean flag
		 * @see RQAnalOptions#isAutoOutlierRemoval()
		 */
		public boolean getOmitReplicates()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.isAutoOutlierRemoval();
		}

		/**
		 * Sets the omitReplicates arg as in RQAnalOptions.
		 * @see RQAnalOptions#setAutoOutlierRemoval(boolean)
		 */
		public void setOmitReplicates(boolean omit)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setAutoOutlierRemoval(omit);
		}

		/**
		 * Returns the discardDeltaCtValue arg as in RQAnalOptions.
		 * @return discardDeltaCtValue
		 * @see RQAnalOptions#getDiscardDeltaCtValue()
		 */
		public float getOmitDeltaCtValue()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.getDiscardDeltaCtValue();
		}

		/**
		 * Sets the discardDeltaCtValue arg as in RQAnalOptions.
		 * @see RQAnalOptions#setDiscardDeltaCtValue(float)
		 */
		public void setOmitDeltaCtValue(float omitValue)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setDiscardDeltaCtValue(omitValue);
		}

		/**
		 * Returns the discardCertainDeltaCt flag as in RQAnalOptions.
		 * @return discardCertainDeltaCt flag
		 * @see RQAnalOptions#isDiscardDeltaCt()
		 */
		public boolean getOmitSamplesWithCertainDeltaCt()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.isDiscardDeltaCt();
		}

		/**
		 * Sets the discardCertainDeltaCt flag as in RQAnalOptions.
		 * @see RQAnalOptions#setDiscardDeltaCt(boolean)
		 */
		public void setOmitSamplesWithCertainDeltaCt(boolean omitSamples)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setDiscardDeltaCt(omitSamples);
		}

		/**
		 * Returns the calibration sample in RQAR.
		 * @see RQAnalOptions#getCalibratorSample()
		 */
		public String getCalibratorSample()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.getCalibratorSample();
		}

		/**
		 * Sets the calibration sample in RQAR.
		 * @see RQAnalOptions#setCalibratorSample(String)
		 */
		public void setCalibratorSample(String sample)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setCalibratorSample(sample);
		}

		/**
		 * Returns the endogenous control detector in RQAR.
		 * @see RQAnalOptions#getEndoCtrlDetector()
		 */
		public String getEndoControlDetector()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.getEndoCtrlDetector();
		}

		/**
		 * Sets the endogenous control detector in RQAR.
		 * @see RQAnalOptions#setEndoCtrlDetector(String)
		 */
		public void setEndoControlDetector(String endoDet)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setEndoCtrlDetector(endoDet);
		}

		/**
		 * Returns whether the endogenous control detector is multiplexed in RQAR.
		 * @see RQAnalOptions#isMultiplexed()
		 */
		public boolean isControlMultiplexed()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.isMultiplexed();
		}

		/**
		 * Sets whether the endogenous control detector is multiplexed in RQAR.
		 * @see RQAnalOptions#setMultiplexed(boolean)
		 */
		public void setControlMultiplexed(boolean multi)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setMultiplexed(multi);
		}

		/**
		 * Returns the confidence interval in RQAR.
		 * @see RQAnalOptions#getConfidenceIntervalAsString()
		 */
		public String getRqConfidence()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.getConfidenceIntervalAsString();
		}

		/**
		 * Sets the confidence interval in RQAR.
		 * @see RQAnalOptions#setConfidenceInterval(String)
		 */
		public void setRqConfidence(String confidence)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setConfidenceInterval(confidence);
		}

		/**
		 * Returns the exportDeltaCt flag in RQAR.
		 * @see RQAnalOptions#isExportDeltaCt()
		 */
		public boolean getExportIndivDeltaCts()
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			return options.isExportDeltaCt();
		}

		/**
		 * Sets the exportDeltaCt flag in RQAR.
		 * @see RQAnalOptions#setExportDeltaCt(boolean)
		 */
		public void setExportIndivDeltaCts(boolean flag)
		{
			RQAnalOptions options = ((RQStudyDataModel) pdm).getRQAnalOptions();
			options.setExportDeltaCt(flag);
		}

	}

	/**
	 * Private constructor; instances are obtained through createInstance.
	 */
	private SDSResultManager() {

	}

	/**
	 * Method that returns the only instance of this class. The correct subclass is
	 * returned: AD, AQ, PlusMinus.
	 * @param sdsObject can be a PlateDataModel or SDS2MainComponent
	 * @return the instance
	 */
	public static SDSResultManager createInstance(Object sdsObject) {
		// Singleton creation under a lock. While sdsRM is non-null, every later call returns the
		// existing instance and ignores sdsObject, so switching to another plate needs reinit()
		// first.
		synchronized (SDSResultManager.syncStr) {
			if (SDSResultManager.sdsRM == null) {
				// The outer instance must exist before createCorrectSubClassPerAssayType runs. The
				// assay subclasses are inner classes created as sdsRMEnclosing.new ..., and a null
				// qualifier there throws NullPointerException.
				SDSResultManager.sdsRMEnclosing = new SDSResultManager();

				if (sdsObject != null && sdsObject instanceof SDS2MainComponent) {
					int assayTag = (((SDS2MainComponent) sdsObject)
							.getAssayTag());
					prnt("assayTag: " + assayTag);
					// The subclass is chosen from the component's assay tag before any plate model
					// exists. setDataAndAnalyze is then called on that instance, so it fills the
					// shared pdm and sets pdmSet on the returned object.
					SDSResultManager.sdsRM = SDSResultManager
							.createCorrectSubClassPerAssayType(assayTag);
					prnt("created correct subclass.");
					sdsRM.setDataAndAnalyze((SDS2MainComponent) sdsObject);
					prnt("done setting data.");
					if (sdsRM == null)
						prnt("sdsRM is Null");

					return SDSResultManager.sdsRM;
				}

				if (sdsObject != null && sdsObject instanceof PlateDataModel) {
					// In this branch pdm is stored first, because the assay type is read from the
					// model itself.
					SDSResultManager.pdm = (PlateDataModel) sdsObject;

					int assayType = SDSResultManager.pdm.getAssayType();
					SDSResultManager.sdsRM = SDSResultManager
							.createCorrectSubClassPerAssayType(assayType);
					// pdmSet is per instance. The guarded AQResults setters do nothing on an
					// instance where it stayed false.
					SDSResultManager.sdsRM.pdmSet = true;
					return SDSResultManager.sdsRM;
				}

				// With no object, assay tag 0 is used and pdm is not assigned here, so pdmSet
				// stays false.
				if (sdsObject == null) {
					SDSResultManager.sdsRM = SDSResultManager
							.createCorrectSubClassPerAssayType(0);
					return SDSResultManager.sdsRM;
				}
				// Any other object type creates no subclass. Null is returned and sdsRM stays
				// null, so the next call tries again.
				return SDSResultManager.sdsRM;
			}
			return SDSResultManager.sdsRM;
		}
	}

	/**
	 * Clears the singleton, its outer instance and the shared plate, so the next createInstance
	 * builds everything anew. Instances handed out earlier still read the static pdm, which is now
	 * null.
	 */
	public static void reinit() {
		sdsRMEnclosing = null;
		sdsRM = null;
		pdm = null;
	}

	/**
	 * Utility debug method
	 * 
	 * @param s
	 */
	public static void prnt(String s) {
		if (debug)
			System.out.println(s);
	}

	/**
	 * Assigns to <code>sdsRM</code> the correct subclass for the given assay tag.
	 * 
	 * @param assayTag
	 *            the assay type to be used
	 * @return the correct sub-class
	 */
	private static SDSResultManager createCorrectSubClassPerAssayType(
			int assayTag) {
		// The three quantification tags share AQResults, which serves both IResultAQ and
		// IResultRQ. Besides being returned, the result is stored in sdsRM. An unmatched tag gives
		// a plain SDSResultManager that offers only the common plate methods.
		if (assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification
				|| assayTag == SDS2MainComponent.AssayTag_RelativeQuantification
				|| assayTag == SDS2MainComponent.AssayTag_RelativeQuantificationStudy) {
			SDSResultManager.sdsRM = sdsRMEnclosing.new AQResults();
		} else if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination) {
			SDSResultManager.sdsRM = sdsRMEnclosing.new ADResults();
		} else if (assayTag == SDS2MainComponent.AssayTag_PlusMinus) {
			SDSResultManager.sdsRM = sdsRMEnclosing.new PMResults();
		} else {
			sdsRM = new SDSResultManager();
		}

		return sdsRM;
	}

	public PlateDataModel getPlateDataModel() {
		// Returns the shared static model, which is null before a model is set and after reinit.
		return pdm;
	}

	/**
	 * Creates the PlateDataModel from the main component, stores it in this
	 * static object and analyses it if it is a multicomponent plate.
	 * 
	 * @param sds2mc
	 *            the main component to create the PlateDataModel from
	 * @return true if the analysis could be done
	 */
	private boolean setDataAndAnalyze(SDS2MainComponent sds2mc) {
		// pdm is cleared before creation, so an exception from createPlateDataModel leaves no
		// previous plate in place.
		SDSResultManager.pdm = null;
		SDSResultManager.pdm = PlateDataModel.createPlateDataModel(sds2mc);

		// pdmSet is raised only when a model was actually created.
		if (pdm != null)
			pdmSet = true;

		// Only multicomponent plates are analysed. Any other model, or a null one (instanceof is
		// false for null), returns false without analysis.
		if (SDSResultManager.pdm instanceof MulticompPlateDM) {
			MulticompPlateDM mpdm = (MulticompPlateDM) SDSResultManager.pdm;

			return mpdm.doAnalyze();
		}

		return false;
	}

	public void refreshUI() {
		((MulticompPlateDM) pdm).fireRefreshEvent();
	}

	/**
	 * Returns the number of plates.
	 * 
	 * @return number of plates
	 * @see PlateDataModel#getPlateCount()
	 */
	public int getPlateCount() {
		// The plate getters below all read the static pdm and throw NullPointerException while it
		// is null.
		return SDSResultManager.pdm.getPlateCount();
	}

	/**
	 * Gets the number of rows in the plate.
	 * 
	 * @return the number of rows in the plate
	 * @see PlateDataModel#getRowCount()
	 */
	public int getRowCount() {
		return SDSResultManager.pdm.getRowCount();
	}

	/**
	 * Gets the number of columns in the plate.
	 * 
	 * @return the number of columns in the plate
	 * @see PlateDataModel#getColCount()
	 */
	public int getColCount() {
		return SDSResultManager.pdm.getColCount();
	}

	/**
	 * Gets the number of wells in the plate.
	 * 
	 * @return the number of wells in the plate
	 * @see PlateDataModel#getWellCount()
	 */
	public int getWellCount() {
		return SDSResultManager.pdm.getWellCount();
	}

	/**
	 * Gets the barcode of the plate.
	 * 
	 * @return the barcode in the plate
	 * @see PlateDataModel#getBarcode()
	 */
	public String getBarCode() {
		return SDSResultManager.pdm.getBarcode();
	}

	/**
	 * Gets the name of the plate.
	 * 
	 * @return the name in the plate
	 * @see PlateDataModel#getName()
	 */
	public String getName() {
		return SDSResultManager.pdm.getName();
	}

	/**
	 * Sets the number of rows and columns in the plate.
	 * @param rows the number of rows in the plate
	 * @param cols the number of columns in the plate
	 * @see PlateDataModel#setInitPlateData(int, int)
	 */
	public void setInitPlateData(int rows, int cols) {
		SDSResultManager.pdm.setInitPlateData(rows, cols);
	}

	/**
	 * Gets the initial time of the run
	 * 
	 * @return the acquisition begin time
	 */
	public Date getPlateRuntime() {
		return SDSResultManager.pdm.getAcquisitionBeginTime();
	}

	/**
	 * Gets the number of samples for the well specified.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @return the sample count in the well
	 * @see WellMulticompDM#getSampleCount()
	 */
	public int getSampleCount(int row, int col) {
		return this.getWellMulticompDM(row, col).getSampleCount();
	}

	/**
	 * Gets the time stamp of the sample in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample of the well
	 * @return the timestamp value
	 * @see WellMulticompDM#getTimeStamp(int)
	 */
	public long getTimeStamp(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getTimeStamp(sampleIndex);
	}

	/**
	 * Gets the sample temperature for the sample and well specified.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample of the well
	 * @return the sample temperature value
	 * @see WellMulticompDM#getSampleTemperature(int)
	 */
	public int getSampleTemperature(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getSampleTemperature(
				sampleIndex);
	}

	/**
	 * Gets the stage of the sample in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample of the well
	 * @return the stage value
	 * @see WellMulticompDM#getStage(int)
	 */
	public int getStage(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getStage(sampleIndex);
	}

	/**
	 * Gets the step of the sample in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample of the well
	 * @return the step value
	 * @see WellMulticompDM#getStep(int)
	 */
	public int getStep(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getStep(sampleIndex);
	}

	/**
	 * Gets the repetition of the sample in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample of the well
	 * @return the repetition value
	 * @see WellMulticompDM#getRepetition(int)
	 */
	public int getRepetition(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getRepetition(sampleIndex);
	}

	/**
	 * Gets the number of components in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @return the multicomponent count
	 * @see WellMulticompDM#getMulticomponentCount()
	 */
	public int getDyeCountInWell(int row, int col) {
		return this.getWellMulticompDM(row, col).getMulticomponentCount();
	}

	/**
	 * Gets the reporter dye for a particular detector.
	 * 
	 * @param detector
	 *            detector name
	 * @return the encoded reporter dye name
	 * @see Detector#getReporter()
	 */
	public String getReporterDyeForDetector(String detector) {
		// The reporter and quencher names are passed through SDSConstants.encodeString, while the
		// color accessors return the Detector's value directly.
		BasicDetectorListDM detListDM = ((MulticompPlateDM) (pdm))
				.getDetectorListDM();
		Detector det = detListDM.findDetector(detector);
		return SDSConstants.encodeString(det.getReporter());
	}

	/**
	 * Gets the quencher dye for a particular detector.
	 * 
	 * @param detector
	 *            detector name
	 * @return the encoded quencher dye name
	 * @see Detector#getQuencher()
	 */
	public String getQuencherDyeForDetector(String detector) {
		BasicDetectorListDM detListDM = ((MulticompPlateDM) (pdm))
				.getDetectorListDM();
		Detector det = detListDM.findDetector(detector);
		return SDSConstants.encodeString(det.getQuencher());
	}

	/**
	 * Gets the color for the detector.
	 * @param detector the name of the detector
	 * @return the color of the detector
	 * @see Detector#getColor()
	 */
	public Color getColorForDetector(String detector) {
		BasicDetectorListDM detListDM = ((MulticompPlateDM) pdm)
				.getDetectorListDM();
		Detector det = detListDM.findDetector(detector);
		return det.getColor();
	}

	/**
	 * Sets the color for the detector.
	 * @param detector the name of the detector
	 * @param color the color of the detector
	 * @see Detector#setColor(java.awt.Color)
	 */
	public void setColorForDetector(String detector, Color color) {
		BasicDetectorListDM detListDM = ((MulticompPlateDM) pdm)
				.getDetectorListDM();
		Detector det = detListDM.findDetector(detector);
		det.setColor(color);
	}

	/**
	 * Gets the sample name for the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @return the name of the sample
	 * @see WellBinDataModel#getName()
	 */
	public String getSampleName(int row, int col) {
		return SDSResultManager.pdm.getWellBinDataModel(row, col).getName();
	}

	/**
	 * Gets the dye name for all dye components in the well.
	 * 
	 * @param row
	 *            the row of the well
	 * @param col
	 *            the column of the well
	 * @return the enumeration of the multicomponent names
	 * @see WellMulticompDM#getMulticomponentNames()
	 */
	public Enumeration getDyesInWell(int row, int col) {
		return this.getWellMulticompDM(row, col).getMulticomponentNames();
	}

	/**
	 * Gets the Rfu for the well and the dye specified.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param dyeName the name of the dye
	 * @param sampleIndex the sample of the well
	 * @return the related Rfu
	 * @see WellMulticompDM#getDyeSignal(String, int)
	 */
	public float getDyeSignal(int row, int col, String dyeName, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getDyeSignal(dyeName,
				sampleIndex);
	}

	/**
	 * Gets all the Rfu of the dye in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param dyeName the name of the dye
	 * @return the related Rfu
	 * @see WellMulticompDM#getDyeSignals(String)
	 */
	public float[] getDyeSignals(int row, int col, String dyeName) {
		return this.getWellMulticompDM(row, col).getDyeSignals(dyeName);
	}

	/**
	 * Gets the background value for the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample index of the well
	 * @return the background value
	 * @see WellMulticompDM#getBackground(int)
	 */
	public float getBackground(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getBackground(sampleIndex);
	}

	/**
	 * Gets the MSE of the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param sampleIndex the sample index of the well
	 * @return the MSE value
	 * @see WellMulticompDM#getMSE(int)
	 */
	public float getMSE(int row, int col, int sampleIndex) {
		return this.getWellMulticompDM(row, col).getMSE(sampleIndex);
	}

	/**
	 * Returns the svd of the well.
	 * 
	 * @param row
	 *            the row of the well
	 * @param col
	 *            the column of the well
	 * @see WellMulticompDM#getSVD()
	 */
	public float[] getSVD(int row, int col) {
		return this.getWellMulticompDM(row, col).getSVD();
	}

	/**
	 * Gets the pure dye inverse matrix of the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @return the pure dye inverse matrix
	 * @see WellMulticompDM#getPureDyeInverseMatrix()
	 */
	public float[][] getPureDyeInverseMatrix(int row, int col) {
		return this.getWellMulticompDM(row, col).getPureDyeInverseMatrix();
	}

	/**
	 * Gets the number of dyes included in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @return the number of dyes
	 * @see WellMulticompDM#getDyeCount()
	 */
	public int getDyeCount(int row, int col) {
		return this.getWellMulticompDM(row, col).getDyeCount();
	}

	/**
	 * Gets the name of the dye located at the given index in the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param dyeIndex the index of the dye in the list.
	 * @return the name of the dye
	 * @see WellMulticompDM#getDyeName(int)
	 */
	public String getDyeName(int row, int col, int dyeIndex) {
		return this.getWellMulticompDM(row, col).getDyeName(dyeIndex);
	}

	/**
	 * Returns whether the background is used as a component for this plate.
	 * The return value applies to the whole plate.
	 * 
	 * @return true if the background data can be handled as a multicomponent
	 *         data
	 * @see MulticompPlateDM#isBackgroundUsedAsComponent()
	 */
	public boolean isBackgroundMultiComponented() {
		return ((MulticompPlateDM) pdm).isBackgroundUsedAsComponent();
	}

	/**
	 * Returns whether the background is subtracted rather than used as a
	 * component for this plate. The return value applies to the whole plate.
	 * 
	 * @return true if the background data is subtracted from other components in
	 *         this plate
	 * @see MulticompPlateDM#isBackgroundUsedAsComponent()
	 */
	public boolean isBackgroundSubstracted() {
		// Exact negation of isBackgroundMultiComponented, so for the same plate exactly one of the
		// two is true.
		return !((MulticompPlateDM) pdm).isBackgroundUsedAsComponent();
	}

	/**
	 * Casts the well data model object to the corresponding multicomponent data
	 * model.
	 * 
	 * @param row
	 *            the row of the well
	 * @param col
	 *            the column of the well
	 * @return the whole multicomponent DM
	 */
	private WellMulticompDM getWellMulticompDM(int row, int col) {
		// The static pdm is reached through this. A well that is not a WellMulticompDM throws
		// ClassCastException.
		return ((WellMulticompDM) this.pdm
				.getWellBinDataModel(row, col));
	}

	/**
	 * Sets the signals in the well for the dye.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param dyeName the name of the dye
	 * @param dyeSignals the array of floats containing all the loaded data from
	 *            the well
	 * @see WellMulticompDM#setDyeSignals(String, float[])
	 */
	public void setDyeSignals(int row, int col, String dyeName,
	float[] dyeSignals) {
		this.getWellMulticompDM(row, col).setDyeSignals(dyeName, dyeSignals);
	}

	/**
	 * Sets the pure dye inverse matrix for the well.
	 * @param row the row of the well
	 * @param col the column of the well
	 * @param matrix the matrix with the pure dye inverse
	 * @see WellMulticompDM#setPureDyeInverseMatrix(float[][])
	 */
	public void setPureDyeInverseMatrix(int row, int col, float[][] matrix) {
		this.getWellMulticompDM(row, col).setPureDyeInverseMatrix(matrix);
	}

	/**
	 * The single instance returned by createInstance; null until one is created and again after
	 * reinit.
	 */
	private static SDSResultManager sdsRM = null;

	/**
	 * The outer instance the inner assay subclasses are bound to; it is needed only to construct
	 * them.
	 */
	private static SDSResultManager sdsRMEnclosing = null;

	/**
	 * Shared by every instance, including the inner subclasses, so replacing it changes what all
	 * existing instances read.
	 */
	private static PlateDataModel pdm = null;

	/**
	 * Lock object for createInstance.
	 */
	private static final String syncStr = "syncStr";

	/**
	 * Per instance; set only on the instance that received the plate model.
	 */
	private boolean pdmSet = false;

	/**
	 * Constant false, so prnt prints nothing.
	 */
	private static final boolean debug = false;
	
	public static final int test_int = 1;

	/**
	 * Shared and stateless, so one instance serves every caller. nextElement returns null instead
	 * of throwing, so callers must check hasMoreElements first.
	 */
	private static final Enumeration EMPTY_ENUM = new Enumeration() {
		public boolean hasMoreElements() {
			return false;
		}

		public Object nextElement() {
			return null;
		}
	};
}
