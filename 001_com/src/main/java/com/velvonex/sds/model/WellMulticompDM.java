/*
 * Holds one well's multicomponent setup and the results of analysing it. The setup is a sorted
 * list of standalone detector names and a sorted list of marker names, each with a task, optional
 * quantities and per-name property tables. The public add methods first pass OKtoAddDetector or
 * OKtoAddMarker, which check dye clashes against the plate's detector and marker lists; the public
 * add and remove methods then fire a well event, mark the plate modified and reset the plate
 * analysis. doAnalyze rebuilds the dye list from every detector, marker alleles included, and
 * builds a bins-by-components matrix from the calibrated pure dye signatures and an optional
 * background column. It lets a hook adjust that matrix for spectral shift, then applies the
 * pseudo-inverse to each sample spectrum. Results go into mAnalysisArrays under dye names plus
 * reserved background and error keys, where getDyeSignal, getBackground and getMSE read them.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.tools.math.SMatrix;
import com.velvonex.sds.tools.math.SVector;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends the bin-data well; the per-sample spectra read through getSpectralBinValue and
 * getSampleCount come from the superclass, and this class adds the detector setup and the dye
 * decomposition on top.
 */
public class WellMulticompDM extends WellBinDataModel {

    /**
     * Starts with no dye list, the shared empty curve object and no matrices. The dye list stays
     * null until updateDyeInfo runs, so getDyeCount, getDyeName and getDyes must not be called
     * before that.
     */
    public WellMulticompDM(PlateDataModel pdm, int row, int col) {

        super(pdm, row, col);
        mDetectorDyeList = null;
        mCurveDM = sEmptyCurves;
        mPureDyeMatrix = null;
        mPureDyeInverseMatrix = null;
        mSVD = null;

    }

    /**
     * Copies this well's detector and marker setup into the given well and returns that well. The
     * target's lists and tables are emptied first, so repeated copies never pile up entries. Names
     * are appended in this well's order, which is already sorted. Each property table is copied
     * into a new Hashtable, so a later put on one well's table does not appear in the other,
     * though the stored values themselves are shared.
     */
    @Override
    public Object cloneforCopyOp(Object wbdm0) {

        WellMulticompDM wbdm = (WellMulticompDM) wbdm0;
        super.cloneforCopyOp(wbdm);

        wbdm.getDetectorCount();
        wbdm.mDetectors.removeAllElements();
        wbdm.mDetectorTasks.clear();
        wbdm.mDetectorQuant.clear();
        wbdm.mDetectorProperties.clear();
        wbdm.mMarkers.removeAllElements();
        wbdm.mMarkerTasks.clear();
        wbdm.mMarkerProperties.clear();

        Enumeration iterator = mDetectors.elements();

        while (iterator.hasMoreElements()) {

            String detName = (String) iterator.nextElement();

            wbdm.mDetectors.addElement(detName);

            float f = getDetectorQuantity(detName);

            // Only nonzero quantities are copied, matching addDetectorSilently, which never stores
            // a zero; getDetectorQuantity reports 0 for a missing entry in either case.
            if (f != 0.0) {
                wbdm.mDetectorQuant.put( detName, new Float(f));

            }

            String s = getDetectorTask(detName);

            if (s != "") {
                wbdm.mDetectorTasks.put( detName, s);

            }

            // Passing false reads an existing table without creating an empty one for a detector
            // that has no properties.
            Hashtable h = getDetectorTable(detName, false);
            if (h != null) {
            	wbdm.mDetectorProperties.put( detName, new Hashtable(h));
            }

        }

        iterator = mMarkers.elements();

        while (iterator.hasMoreElements()) {

            String markerName = (String) iterator.nextElement();

            wbdm.mMarkers.addElement(markerName);

            String s = getMarkerTask(markerName);

            if (s != "") {

                wbdm.mMarkerTasks.put( markerName, s);

            }

            Hashtable h = getMarkerTable(markerName, false);
            if (h != null) {
            	wbdm.mMarkerProperties.put( markerName, new Hashtable(h));
            }

        }

        return wbdm;

    }

    /**
     * Clears analysis results, curves and matrices, and also every detector and marker property
     * table, including the calculated quantities kept under CALC_QTY. Because updateDyeInfo and
     * doAnalyze call this, re-analysing discards those values. Detector and marker lists, tasks,
     * entered quantities and the dye list are kept.
     */
    public void reset() {

        mAnalysisArrays.clear();
        mCurveDM = sEmptyCurves;
        mDetectorProperties.clear();
        mMarkerProperties.clear();

        mPureDyeMatrix = null;
        mPureDyeInverseMatrix = null;
        mSVD = null;

    }

    public boolean isBackgroundSubstracted() {

        return ((MulticompPlateDM) getPlateDataModel()).isBackgroundSubstracted();

    }

    /**
     * Decides whether doAnalyze fits the background as an extra component. The plate option must
     * be on, the plate must have a background model with a signature for this row and column, and
     * at least one bin must be above zero. Example: a signature of all zeros or all negative
     * values leaves maxBin at its starting 0 and gives false.
     */
    public boolean isBackgroundUsedAsComponent() {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (!mcpdm.isBackgroundUsedAsComponent()) {

            return false;

        } else {

            BackgroundDM bdm = mcpdm.getBackground();

            if (bdm == null) {

                return false;

            }

            float[] bgd = bdm.getBackgroundSignature(getRow(), getCol());

            if (bgd == null) {

                return false;

            } else {

                float maxBin = 0.0f;

                for (int bin = 0; bin < bgd.length; bin++) {

                    maxBin = Math.max(bgd[bin], maxBin);

                }

                if (maxBin > 0.0f) {

                    return true;

                } else {

                    return false;

                }
            }
        }

    }

    public int getDetectorCount() {

        return mDetectors.size();

    }

    public Enumeration getDetectors() {

        return mDetectors.elements();

    }

    public int getMarkerCount() {

        return mMarkers.size();

    }

    public Enumeration getMarkers() {

        return mMarkers.elements();

    }

    /**
     * Merges the standalone detectors with the X and Y allele detector names of each marker that
     * the plate's marker list can resolve; markers it cannot find add nothing. The dye list and
     * the clash checks in OKtoAddDetector both work from this combined set.
     */
    public Enumeration getAllDetectors() {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        BasicMarkerListDM bmldm = mcpdm.getMarkerListDM();

        IdentifierList detList = new IdentifierList(this.getDetectors());

        Enumeration markers = this.getMarkers();
        while (markers.hasMoreElements()) {

            Marker m = bmldm.findMarker((String) markers.nextElement());
            if (m != null) {

                detList.mergeIdentifier(m.getAlleleX());
                detList.mergeIdentifier(m.getAlleleY());

            }

        }

        return detList.getEnumeration();

    }

    /**
     * Returns true only of the specified detector was standalone (i.e. was not
     * part of a marker).
     *
     * @param detectorName String the name of the detector
     * @return boolean true if it was in a standalone detector
     */
    public boolean hasDetectorStandalone(String detectorName) {

        boolean hasDet = false;

        Enumeration iterator = mDetectors.elements();

        while (iterator.hasMoreElements()) {

            if (detectorName.equals((String) iterator.nextElement())) {

                hasDet = true;
                break;

            }
        }

        return hasDet;

    }

    /**
     * Like hasDetectorStandalone(String) but takes an enuemration as argument.
     *
     * @param detectorList Enumeration an enumeration of detector names
     * @return boolean true only if all of the detectors were in the well as
     * standalone detectors
     */
    public boolean hasDetectorsStandalone(Enumeration detectorList) {

        boolean hasDet = false;

        // The loop consumes the caller's enumeration up to the first absent name, so it cannot be
        // reused afterwards.
        while (detectorList.hasMoreElements()) {

            hasDet = hasDetectorStandalone((String) detectorList.nextElement());

            if (hasDet == false) {

                break;

            }
        }

        return hasDet;

    }

    /**
     * Returns true if the specified detector is in this well. The detector does
     * not need to be a standalone detector because it may be used as part of a
     * marker.
     *
     * @param detectorName String the name of the detector
     * @return boolean true if the detector is used in this well
     */
    public boolean hasDetectorAnywhere(String detectorName) {

        // Marker alleles are scanned only when the name is not standalone. Each marker name is
        // resolved through the plate's marker list, and names not found there are skipped.
        boolean hasDet = hasDetectorStandalone(detectorName);

        if (hasDet == false) {

            MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
            BasicMarkerListDM bmldm = mcpdm.getMarkerListDM();

            Marker m;

            Enumeration iterator = mMarkers.elements();

            while (iterator.hasMoreElements()) {

                m = bmldm.findMarker((String) iterator.nextElement());

                if (m != null) {

                    if (detectorName.equals(m.getAlleleX())
                            || detectorName.equals(m.getAlleleY())) {

                        hasDet = true;
                        break;

                    }
                }
            }
        }

        return hasDet;

    }

    /**
     * Like hasDetectorAnywhere(String) but takes an enumeration as argument.
     *
     * @param detectorList Enumeration an enumeration of detector names
     * @return boolean true only if all of the detectors are used by this well
     */
    public boolean hasDetectorsAnywhere(Enumeration detectorList) {

        boolean hasDet = false;

        while (detectorList.hasMoreElements()) {

            hasDet = hasDetectorAnywhere((String) detectorList.nextElement());

            if (hasDet == false) {

                break;

            }
        }

        return hasDet;

    }

    /**
     * Return true only if the specified marker is used by this well.
     *
     * @param markerName String the name of the marker.
     * @return boolean true if the marker is used
     */
    public boolean hasMarker(String markerName) {

        boolean hasMarker = false;

        Enumeration iterator = mMarkers.elements();

        while (iterator.hasMoreElements()) {

            if (markerName.equals((String) iterator.nextElement())) {

                hasMarker = true;
                break;

            }
        }

        return hasMarker;

    }
    /**
     * Like hasMarker(String) but takes an enumeration as argument.
     *
     * @param markerList Enumeration an enumeration of marker names
     * @return boolean true only if all of the markers are used by this well
     */
    public boolean hasMarkers(Enumeration markerList) {

        boolean hasMarker = false;

        while (markerList.hasMoreElements()) {

            hasMarker = hasMarker((String) markerList.nextElement());

            if (hasMarker == false) {

                break;

            }
        }

        return hasMarker;

    }

    /**
     * Returns true only if the argument well has the same detectors and markers.
     *
     * @param anotherWell WellMulticompDM the other well to compare
     * @return boolean true only if both wells have the same detector
     * configuration.
     */
    public boolean hasSameDetectorConfiguration(WellMulticompDM anotherWell) {

        // Counts are compared first, so wells with different numbers of detectors or markers are
        // rejected without any name lookups.
        boolean isSame = (getDetectorCount() == anotherWell.getDetectorCount())
                && (getMarkerCount() == anotherWell.getMarkerCount());

        if (isSame) {

            // Equal counts plus containment mean equal sets, because the add methods never store a
            // duplicate name. Both helpers return false for an empty enumeration, so an empty set
            // is accepted through its count instead.
            isSame = (getDetectorCount() == 0 || anotherWell.hasDetectorsStandalone(mDetectors.elements())) &&
                        (getMarkerCount() == 0 || anotherWell.hasMarkers(mMarkers.elements()));

        }

        return isSame;
    }

    /**
     * Returns true only if the argument well has the same detectors as standalone detectors.
     *
     * @param anotherWell WellMulticompDM the other well to compare
     * @return boolean true only if both wells have the same detector
     * configuration.
     */
    public boolean hasSameDetectorConfigurationStandalone(WellMulticompDM anotherWell) {

        boolean isSame = (getDetectorCount() == anotherWell.getDetectorCount());

        if (isSame) {

            isSame = (getDetectorCount() == 0) || anotherWell.hasDetectorsStandalone(mDetectors.elements());

        }

        return isSame;
    }

    /**
     * Returns true only if the argument well has the same detectors, markers and tasks.
     *
     * @param anotherWell WellMulticompDM a well to compare the detector config
     * with.
     * @return boolean true only if both wells have the same detectors and tasks
     */
    public boolean hasSameDetectorAndTaskConfiguration(WellMulticompDM anotherWell) {

        // Each detector and marker of this well must exist in the other well with an equal task
        // string. Empty lists need no special case here, because the loops simply do not run and
        // isSame stays true.
        boolean isSame = (getDetectorCount() == anotherWell.getDetectorCount())
                && (getMarkerCount() == anotherWell.getMarkerCount());

        if (isSame) {
            Enumeration dets = mDetectors.elements();
            while (dets.hasMoreElements()) {
                String aDet = (String) dets.nextElement();
                String aTask = getDetectorTask(aDet);
                if (anotherWell.hasDetectorStandalone(aDet) == false) {
                    isSame = false;
                    break;
                }
                if (anotherWell.getDetectorTask(aDet).equals(aTask) == false) {
                    isSame = false;
                    break;
                }
            }
        }

        if (isSame) {
            Enumeration marks = mMarkers.elements();
            while (marks.hasMoreElements()) {
                String markerName = (String) marks.nextElement();
                String markerTask = getMarkerTask(markerName);
                if (anotherWell.hasMarker(markerName) == false) {
                    isSame = false;
                    break;
                }
                if (anotherWell.getMarkerTask(markerName).equals(markerTask) == false) {
                    isSame = false;
                    break;
                }
            }
        }
        return isSame;
    }

    /**
     * Searches standalone detectors first and marker alleles after them. Returns the first
     * detector whose reporter dye, as recorded in the plate's detector list, equals the argument,
     * or null if none does.
     */
    public String getDetectorForReporter(String reporter) {

        String det = null;

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        Enumeration detList = this.getAllDetectors();

        while (detList.hasMoreElements()) {
            String detName = (String) detList.nextElement();
            if (reporter.equals(mcpdm.getDetectorListDM().findReporter(detName))) {
                det = detName;
                break;
            }
        }

        return det;

    }

    /**
     * Returns true only if the well has at least one detector or marker in the
     * task argument.
     *
     * @param taskName String the name of the task
     * @return boolean true only if the well uses this task
     */
    public boolean hasTask(String taskName) {

        boolean hasTask = false;

        Enumeration iterator = mDetectors.elements();
        while (iterator.hasMoreElements()) {
            if (taskName.equals(getDetectorTask((String) iterator.nextElement()))) {
                hasTask = true;
                break;
            }
        }

        if (hasTask == false) {
            iterator = mMarkers.elements();
            while (iterator.hasMoreElements()) {
                if (taskName.equals(getMarkerTask((String) iterator.nextElement()))) {
                    hasTask = true;
                    break;
                }
            }
        }

        return hasTask;

    }

    /**
     * Returns the first detector in the task argument found when looping over
     * the detectors.
     *
     * @param taskName String the name of the task.
     * @return String the name of the detector; null if there is none.
     */
    public String getDetectorForTask(String taskName) {

        String detector = null;

        // mDetectors is re-sorted on every add, so the first match here is the alphabetically
        // first detector with that task.
        Enumeration iterator = mDetectors.elements();
        while (iterator.hasMoreElements()) {
            String aDet = (String) iterator.nextElement();
            if (taskName.equals(getDetectorTask(aDet))) {
                detector = aDet;
                break;
            }
        }
        return detector;

    }

    /**
     * Returns an enumeration of the detectors in the task argument.
     *
     * @param taskName String the name of the task.
     * @return Enumeration of strings.
     */
    public Enumeration getDetectorsForTask(String taskName) {

        // Results are collected into a new Vector, so the returned enumeration is not affected if
        // this well's detectors change while it is being walked.
        Vector v = new Vector();
        Enumeration iterator = mDetectors.elements();
        while (iterator.hasMoreElements()) {
            String aDet = (String) iterator.nextElement();
            if (taskName.equals(getDetectorTask(aDet))) {
                v.addElement(aDet);
            }
        }

        return v.elements();

    }

    /**
     * Returns the first marker in the task argument found when looping over the markers.
     *
     * @param taskName String the name of the task.
     * @return String the name of the marker; null if there is none.
     */
    public String getMarkerForTask(String taskName) {

        String marker = null;

        // As with detectors, the marker list is kept sorted, so the first match is the
        // alphabetically first marker with that task.
        Enumeration iterator = mMarkers.elements();
        while (iterator.hasMoreElements()) {
            String aMarker = (String) iterator.nextElement();
            if (taskName.equals(getMarkerTask(aMarker))) {
                marker = aMarker;
                break;
            }
        }
        return marker;

    }

    /**
     * Returns an enumeration of the markers in the task argument.
     *
     * @param taskName String the name of the task.
     * @return Enumeration of strings.
     */
    public Enumeration getMarkersForTask(String taskName) {

        Vector v = new Vector();
        Enumeration iterator = mMarkers.elements();
        while (iterator.hasMoreElements()) {
            String aMarker = (String) iterator.nextElement();
            if (taskName.equals(getMarkerTask(aMarker))) {
                v.addElement(aMarker);
            }
        }

        return v.elements();

    }

    /**
     * Builds a multi-line tooltip: the superclass text, then a "Detectors:" block and a "Markers:"
     * block. Each entry is a name, two spaces, a dash, two spaces and the task. Example with one
     * detector D1 on task Unknown and no markers: the superclass text, a newline, "Detectors:", a
     * newline, three spaces, then "D1  -  Unknown".
     */
    @Override
    public String getTooltip() {

        StringBuffer strb = new StringBuffer();

        String superTooltip = super.getTooltip();

        if (superTooltip != null) {

            strb.append(superTooltip);

            // The disabled check sits inside the null test, so a disabled well whose superclass
            // tooltip is null still lists its detectors and markers.
            if (getEnabled() == false) {
                return strb.toString();
            }

            if (getDetectorCount() > 0 || (getMarkerCount() > 0)) {
                strb.append("\n");
            }
        }

        if (getDetectorCount() > 0) {

            strb.append("Detectors:");

            Enumeration dets = getDetectors();
            while (dets.hasMoreElements()) {
                String detector = (String) dets.nextElement();
                strb.append("\n   ");
                strb.append(detector);
                strb.append("  -  ");
                strb.append(getDetectorTask(detector));
            }
        }

        if (getMarkerCount() > 0) {

            if (getDetectorCount() > 0) {
                strb.append("\n");
            }

            strb.append("Markers:");

            Enumeration marks = getMarkers();
            while (marks.hasMoreElements()) {
                String marker = (String) marks.nextElement();
                strb.append("\n   ");
                strb.append(marker);
                strb.append("  -  ");
                strb.append(getMarkerTask(marker));
            }
        }

        return strb.toString();

    }

    /**
     * Returns true if a detector with the specified name can be added to this well.
     * A detector already used in this well is always OK. Otherwise the conditions are:
     * 1-The detector must be found in the detector list.
     * 2-Its reporter dye must be set and be different from the reference dye.
     * 3-Its reporter dye must be different from the reporters and quenchers of the
     * detectors already used in the well, and its quencher must be different from
     * their reporters.
     * @param detectorName String the argument detector name.
     * @return boolean true if the detector can be added to this well.
     */
    public boolean OKtoAddDetector(String detectorName) {

        if ((detectorName == null) || detectorName.equals("")) {
            return false;
        }

        // A detector already present, either standalone or as a marker allele, passes at once.
        // addDetectorSilently rejects it separately, so it is never stored twice.
        if (hasDetectorAnywhere(detectorName)) {
            return true;
        }

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        BasicDetectorListDM dldm = mcpdm.getDetectorListDM();

        Detector theNewDetector = dldm.findDetector(detectorName);
        if (theNewDetector == null) {
            return false;
        }
        String theNewReporter = theNewDetector.getReporter();
        String theNewQuencher = theNewDetector.getQuencher();

        if ((theNewReporter == null) || theNewReporter.equals("")) {
            return false;
        }

        if (theNewReporter.equals(mcpdm.getReferenceDye())) {
            return false;
        }

        // The candidate is compared with every detector in use, marker alleles included, each
        // looked up in the plate's detector list. Example: a new detector with reporter A and
        // quencher Q fails against an existing detector whose reporter is Q, or whose quencher is
        // A.
        Enumeration dets = getAllDetectors();
        while (dets.hasMoreElements()) {
            String detName = (String) dets.nextElement();
            Detector det = dldm.findDetector(detName);
            String theOldReporter = det.getReporter();
            String theOldQuencher = det.getQuencher();
            if (theNewReporter.equals(theOldReporter)) {
                return false;
            }
            // Null or empty quenchers are skipped, so a detector without a quencher can only clash
            // through its reporter.
            if ((theOldQuencher != null) && !theOldQuencher.equals("")) {
                if (theNewReporter.equals(theOldQuencher)) {
                    return false;
                }
            }
            if ((theNewQuencher != null) && !theNewQuencher.equals("")) {
                if (theOldReporter.equals(theNewQuencher)) {
                    return false;
                }
            }
            if ((theNewReporter.equals(theOldQuencher) && !theOldQuencher.equals(""))
                    || (theOldReporter.equals(theNewQuencher) && !theNewQuencher.equals(""))) {
                return false;
            }
        }

        return true;

    }

    /**
     * Like OKtoAddDetector(String) except it takes a whole list of detectors to add
     * as argument.
     * @param detList Enumeration an enumeration of Strings.
     * @return boolean true if all detectors are OK to add to this well.
     */
    public boolean OKtoAddDetectors(Enumeration detList) {

        // Stops at the first name that fails, and an empty enumeration returns true.
        boolean OK = true;

        while (detList.hasMoreElements()) {
            if (OKtoAddDetector((String) detList.nextElement()) == false) {
                OK = false;
                break;
            }
        }

        return OK;
    }

    /**
     * Determines if a new marker can be added to this well.
     * Both of its alleles must pass OKtoAddDetector(String), and neither of them
     * may already be used in this well.
     * @param markerName String the argument marker name.
     * @return boolean true only if it is OK to add the marker.
     */
    public boolean OKtoAddMarker(String markerName) {

        // An already used marker passes at once. OKtoAddDetector alone would accept an allele that
        // is already in the well, so the two hasDetectorAnywhere tests are what stop a new marker
        // from sharing a detector with a standalone detector or with another marker.
        if (hasMarker(markerName)) {
            return true;
        }

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        BasicMarkerListDM bmldm = mcpdm.getMarkerListDM();

        Marker m = bmldm.findMarker(markerName);
        if (m == null) {
            return false;
        }
        String alX = m.getAlleleX();
        String alY = m.getAlleleY();

        return (OKtoAddDetector(alX) && OKtoAddDetector(alY)
                && (hasDetectorAnywhere(alX) == false)
                && (hasDetectorAnywhere(alY) == false));

    }
    /**
     * Like OKtoAddMarker(String) except it takes an enumeration of marker
     * as argument.
     * @param markerNames Enumeration
     * @return boolean
     */
    public boolean OKtoAddMarkers(Enumeration markerNames) {

        // An empty enumeration returns true, and checking stops at the first marker that fails.
        boolean OK = true;

        while (markerNames.hasMoreElements()) {
            if (OKtoAddMarker((String) markerNames.nextElement()) == false) {
                OK = false;
                break;
            }
        }

        return OK;

    }

    /**
     * Uses the plate's default task and a zero quantity, and a zero quantity stores no quantity
     * entry.
     */
    public void addDetector(String detectorName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        addDetector(detectorName, mcpdm.getDefaultTask(), 0.0f);

    }

    public void addDetector(String detectorName, String task) {

        addDetector(detectorName, task, 0.0f);

    }

    /**
     * Public add path: the name is validated, stored through addDetectorSilently, and then
     * DETECTOR_ADDED is fired, the plate is marked modified and its analysis is reset, since the
     * dye set may have changed. If validation fails, nothing is stored and no event fires.
     */
    public void addDetector(String detectorName, String task, float quantity) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (OKtoAddDetector(detectorName)) {
            addDetectorSilently(detectorName, task, quantity);
            fireModelChanged(WellModelEvent.DETECTOR_ADDED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();
        }

    }

    /**
     * Only standalone detectors are matched here. A name used only as a marker allele is not in
     * mDetectors, so it causes no change and no event.
     */
    public void removeDetector(String detectorName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (mDetectors.contains(detectorName)) {

            removeDetectorSilently(detectorName);
            fireModelChanged(WellModelEvent.DETECTOR_REMOVED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();

        }

    }

    public void addDetectorSilently(String detectorName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        addDetectorSilently(detectorName, mcpdm.getDefaultTask(), 0.0f);

    }

    public void addDetectorSilently(String detectorName, String task) {

        addDetectorSilently(detectorName, task, 0.0f);

    }

    /**
     * Stores the detector without events or plate updates, for bulk edits followed by one
     * fireDetectorsChanged call. Re-sorting after each insert keeps getDetectors and the
     * first-match lookups in String natural order. A zero quantity is not put into mDetectorQuant.
     */
    public void addDetectorSilently(String detectorName, String task, float quantity) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (OKtoAddDetector(detectorName) && (hasDetectorAnywhere(detectorName) == false )) {

            mDetectors.addElement(detectorName);
            Collections.sort(mDetectors);
            mDetectorTasks.put( detectorName, task);
            if (quantity != 0.0f) {
                mDetectorQuant.put( detectorName, new Float(quantity));
            }

        }

    }

    /**
     * Removes the first equal name. Because adds refuse duplicates, that first match is the only
     * one.
     */
    public void removeDetectorSilently(String detectorName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        for (int i = 0; i < mDetectors.size(); i++) {

            if (detectorName.equals((String) mDetectors.elementAt(i))) {

                mDetectors.removeElementAt(i);
                break;

            }
        }

    }
    /**
     * Companion to the silent add and remove methods: whatever the edits were, it fires a single
     * DETECTOR_ADDED event, marks the plate modified and resets its analysis.
     */
    public void fireDetectorsChanged() {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        fireModelChanged(WellModelEvent.DETECTOR_ADDED);
        mcpdm.setModified(true);
        mcpdm.resetAnalysis();
    }

    /**
     * Clears only standalone detectors; markers stay. No event fires when the list is already
     * empty.
     */
    public void removeAllDetectors() {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (mDetectors.size() > 0) {

            mDetectors.removeAllElements();
            fireModelChanged(WellModelEvent.DETECTOR_REMOVED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();

        }

    }

    /**
     * Returns null for a detector that has no task entry.
     */
    public String getDetectorTask(String detectorName) {

        return (String) mDetectorTasks.get(detectorName);

    }

    public void setDetectorTaskSilently(String detectorName, String task) {

        mDetectorTasks.put( detectorName, task);

    }

    /**
     * Fires a task-change event and marks the plate modified but, unlike adds and removes, leaves
     * the plate analysis alone. The name is not checked against the detector list.
     */
    public void setDetectorTask(String detectorName, String task) {

        mDetectorTasks.put( detectorName, task);
        fireModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_TASK);
        getPlateDataModel().setModified(true);

    }

    /**
     * Accepts every task; the paired explanation method returns an empty string to match.
     */
    public boolean setDetectorTaskOK(String detectorName, String task) {

        return true;

    }

    public String setDetectorTaskFailExplanation(String detectorName, String task) {

        return "";

    }

    /**
     * Returns the first character of the task. The detector must have a non-empty task, since
     * substring on an empty string throws and a missing task is null.
     */
    public String getTaskCode(String detector) {

        return getDetectorTask(detector).substring(0, 1);

    }

    /**
     * Returns 0 for a detector with no stored quantity, which is also how a zero quantity is
     * represented.
     */
    public float getDetectorQuantity(String detectorName) {

        Float Q = (Float) mDetectorQuant.get( detectorName);

        return Q != null ? Q.floatValue() : 0.0f;

    }

    public void setDetectorQuantitySilently(String detectorName, float q) {

        mDetectorQuant.put( detectorName, new Float(q));

    }

    /**
     * Unlike the silent variant, this fires DETECTOR_DATA_CHANGED_QTY and marks the plate
     * modified.
     */
    public void setDetectorQuantity(String detectorName, float q) {

        mDetectorQuant.put( detectorName, new Float(q));
        fireModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_QTY);
        getPlateDataModel().setModified(true);


    }
    /**
     * Key under which calculated quantities live in the detector property tables. reset clears
     * those tables, so these values do not survive updateDyeInfo or doAnalyze.
     */
    public static final String CALC_QTY = "Calculated Quantity";

    public float getDetectorCalcQuant(String detectorName) {

        // Returns 0 when the detector has no property table or no calculated value.
        Float Q = (Float) getDetectorValue(detectorName, CALC_QTY);

        return Q != null ? Q.floatValue() : 0.0f;

    }

    public void setDetectorCalcQuantity(String detectorName, float q) {

        setDetectorCalcQuantitySilently(detectorName, q);
        fireModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_CALCQTY);

    }

    /**
     * Silent only about the event: the plate is still marked modified.
     */
    public void setDetectorCalcQuantitySilently(String detectorName, float q) {

        setDetectorValue(detectorName, CALC_QTY, new Float(q));
        getPlateDataModel().setModified(true);

    }

    /**
     * Chooses the value by task, and only for standalone detectors. Standard gives the entered
     * quantity; Unknown and NTC give the calculated quantity; any other task, or a detector used
     * only in a marker, gives 0.
     */
    public float getDetectorQuantityToReport(String detectorName) {
    	float value = 0;
    	if (hasDetectorStandalone(detectorName)) {
        	String task = getDetectorTask(detectorName);
        	if ("Standard".equals(task)) {
        		value = getDetectorQuantity(detectorName);
        	} else if ("Unknown".equals(task)) {
        		value = getDetectorCalcQuant(detectorName);
        	} else if ("NTC".equals(task)) {
        		value = getDetectorCalcQuant(detectorName);
        	}
        }
        return value;
    }

    /**
     * Same task rules as getDetectorQuantityToReport, but returns null instead of 0 when nothing
     * applies or nothing is stored, so callers can tell a missing value from a real zero.
     */
    public Float getDetectorQuantityObj(String detectorName) {
    	Float value = null;
    	if (hasDetectorStandalone(detectorName)) {
        	String task = getDetectorTask(detectorName);
        	if ("Standard".equals(task)) {
        		value = (Float)mDetectorQuant.get(detectorName);
        	} else if ("Unknown".equals(task) || "NTC".equals(task)) {
        		value = (Float)getDetectorValue(detectorName, CALC_QTY);
        	}
        }
        return value;
    }

    /**
     * Returns an empty string when there is no value, otherwise Float.toString, for example "2.5".
     */
    public String getDetectorQuantityToReportStr(String detectorName) {
    	String strVal = "";
    	Float qty = getDetectorQuantityObj(detectorName);
    	if (qty != null) {
    		strVal = qty.toString();
    	}
        return strVal;
    }

    public void addMarker(String markerName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        addMarker(markerName, mcpdm.getDefaultTask());

    }

    /**
     * Same sequence as addDetector: validate, store silently, fire DETECTOR_ADDED, mark the plate
     * modified, reset the analysis.
     */
    public void addMarker(String markerName, String task) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (OKtoAddMarker(markerName)) {
            addMarkerSilently(markerName, task);
            fireModelChanged(WellModelEvent.DETECTOR_ADDED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();
        }

    }

    /**
     * Fires DETECTOR_REMOVED for markers too, since removing a marker removes its allele detectors
     * from getAllDetectors.
     */
    public void removeMarker(String markerName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (mMarkers.contains(markerName)) {

            removeMarkerSilently(markerName);
            fireModelChanged(WellModelEvent.DETECTOR_REMOVED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();

        }

    }

    public void addMarkerSilently(String markerName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();
        addMarkerSilently(markerName, mcpdm.getDefaultTask());

    }

    public void addMarkerSilently(String markerName, String task) {

        addMarkerSilently(markerName, task, 0.0f);

    }

    /**
     * Only a task is recorded for a marker; the list is re-sorted after each insert, like the
     * detector list.
     */
    public void addMarkerSilently(String markerName, String task, float quantity) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (OKtoAddMarker(markerName) && (hasMarker(markerName) == false )) {

            mMarkers.addElement(markerName);
            Collections.sort(mMarkers);
            mMarkerTasks.put( markerName, task);

        }

    }

    /**
     * Removes the first equal name, which is the only one because addMarkerSilently refuses
     * duplicates.
     */
    public void removeMarkerSilently(String markerName) {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        for (int i = 0; i < mMarkers.size(); i++) {

            if (markerName.equals((String) mMarkers.elementAt(i))) {

                mMarkers.removeElementAt(i);
                break;

            }
        }

    }

    /**
     * No event fires when there are no markers to remove.
     */
    public void removeAllMarkers() {

        MulticompPlateDM mcpdm = (MulticompPlateDM) getPlateDataModel();

        if (mMarkers.size() > 0) {

            mMarkers.removeAllElements();
            fireModelChanged(WellModelEvent.DETECTOR_REMOVED);
            mcpdm.setModified(true);
            mcpdm.resetAnalysis();

        }

    }

    public String getMarkerTask(String markerName) {

        return (String) mMarkerTasks.get(markerName);

    }

    public void setMarkerTaskSilently(String markerName, String task) {

        mMarkerTasks.put( markerName, task);

    }
    public void setMarkerTask(String markerName, String task) {

        setMarkerTaskSilently(markerName, task);
        fireModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_TASK);
        getPlateDataModel().setModified(true);

    }

    public boolean setMarkerTaskOK(String markerName, String task) {

        return true;

    }

    public String setMarkerTaskFailExplanation(String markerName, String task) {

        return "";

    }

    /**
     * Like getTaskCode, this needs a non-empty task for the marker.
     */
    public String getMarkerTaskCode(String markerName) {

        return getMarkerTask(markerName).substring(0, 1);

    }

    /**
     * Requires updateDyeInfo to have run; before that the dye list is null.
     */
    public int getDyeCount() {

        return mDetectorDyeList.getCount();

    }

    /**
     * Dye indices follow the dye list order, which is also the row order of
     * getPureDyeSpectraForAllDyes and the column order of the pure dye matrix.
     */
    public String getDyeName(int dyeIndex) {

        return mDetectorDyeList.getIdentifierAt(dyeIndex);

    }

    public Enumeration getDyes() {

        return mDetectorDyeList.getEnumeration();

    }

    /**
     * Counts every stored result array, including the background and MSE entries. Example: three
     * dyes with background fitting give 5.
     */
    public int getMulticomponentCount() {

        return mAnalysisArrays.size();

    }

    public Enumeration getMulticomponentNames() {

        // Hashtable key order, not dye-list order; the reserved background and MSE keys appear
        // among the dye names.
        return mAnalysisArrays.keys();

    }

    /**
     * Resets the analysis, then creates the list of dyes uses in the detectors and
     * sets the mDetectorDyeList list internal structure.
     */
    public void updateDyeInfo() {

        final String ROXNAME = "ROX";
        final String SYBRNAME = "SYBR";
        final String FAMNAME = "FAM";

        // The dye set may change, so previous matrices and results are discarded first.
        reset();

        MulticompPlateDM mpdm = (MulticompPlateDM) getPlateDataModel();
        // The dyes come from the plate's detector list for every detector in the well, marker
        // alleles included.
        mDetectorDyeList = new IdentifierList(
                                mpdm.getDetectorListDM().
                                calcDyesInUseByDetectorSet(getAllDetectors()).
                                elements());

        String referenceDye = mpdm.getReferenceDye();
        if ((referenceDye != null) && !referenceDye.equals("")) {

            // Adding the reference dye makes it a fitted component, so its signal ends up in
            // mAnalysisArrays, where getNormalizedDyeSignal looks for it as the normalizer.
            mDetectorDyeList.mergeIdentifier(referenceDye);

        }

        // If ROX is present, then FAM must be added on automatically.
        // If SYBR is present, then FAM cannot be added on.

        if ((mDetectorDyeList.getIdentifierIndex(ROXNAME) >= 0) &&
                (mDetectorDyeList.getIdentifierIndex(FAMNAME) < 0) &&
                (mDetectorDyeList.getIdentifierIndex(SYBRNAME) < 0)) {

            // FAM is added only if the calibration has a FAM signature for this well's row.
            // Otherwise a message is printed and the dye list goes on without it.
            PureDyeDM pureDyes = getPlateDataModel().getPureDyes();
            if (pureDyes != null) {

                int row = getRow();

                float[] famSpectrum = pureDyes.
                        getPureDyeSignature(FAMNAME, row);

                if (famSpectrum == null) {
                    String wellLoc = getWellLocationName();
                    System.err.println("Well " + wellLoc +
                      ": could not auto-add FAM because it is not available in the calibration.");
                } else {
                    mDetectorDyeList.mergeIdentifier(FAMNAME);
                }

            }

        }

    }


    /**
     * Analyze a multicomponent well.
     *
     * Calls updateDyeInfo() first, which resets the previous analysis and
     * rebuilds the dye list from the detectors.
     */
     public void doAnalyze() {
        updateDyeInfo();

        // With no dyes the method returns right after reset, leaving no result arrays.
        if (getDyeCount() <= 0) {
            return;
        }


        // Components are ordered as the dyes in dye-list order, then the background column when it
        // is used; doAnalyze relies on this order when storing results.
        boolean useBackground = isBackgroundUsedAsComponent();
        float[][] pureDyeSpectra = getPureDyeSpectraForAllDyes();
        float[] backgroundSpectrum = useBackground ?
                                     getNormalizedBackgroundSpectrum() : null;
        calculateTransformMatrix(pureDyeSpectra, backgroundSpectrum); // fills in SVD too

        // The inverse has one row per component and one column per useful bin. Example: 16-bin
        // signatures with 4 dyes and background give a 5-by-14 inverse, so componentCount is 5 and
        // binCount is 14.
        int componentCount = mPureDyeInverseMatrix.length;
        int binCount = mPureDyeInverseMatrix[0].length;
        int sampleCount = getSampleCount();
        int dyeCount = getDyeCount();
        float[] wellBackground = useBackground ?
                                 getNormalizedBackgroundSpectrum() : null;
        float[] estimateSpectrum = new float[binCount];
        float[] sampleSpectrum = new float[binCount];
        float[] decomposition;

        // One per-sample array for each component plus one more at index componentCount for the
        // fit error.
        Object analysisArray[]; // the last of which is for MSE
        analysisArray = new Object[componentCount + 1];

        for (int compIndex = 0; compIndex < analysisArray.length; compIndex++) {
            analysisArray[compIndex] = new float[sampleCount];
        }

        for (int sample = 0; sample < sampleCount; sample++) {

            // Use bins starting at mBinStart.
            for (int bin = 0; bin < binCount; bin++) {
                // The same bin window as the matrix, starting at mBinStart, so spectrum bins line
                // up with matrix rows.
                sampleSpectrum[bin] = (float) getSpectralBinValue(sample, mBinStart + bin);
            }
            // Each entry of the product is the fitted amount of one component for this sample.
            decomposition = SMatrix.multiply(mPureDyeInverseMatrix, sampleSpectrum);
            for (int compIndex = 0; compIndex < componentCount; compIndex++) {
                ((float[]) analysisArray[compIndex])[sample] =
                        decomposition[compIndex];
            }

            // The fit is rebuilt from the coefficients and compared with the measured spectrum.
            // The error stored is sqrt(sum of squared differences / (bins − components)); for
            // example 14 bins and 5 components divide by 9.
            float residual = 0.0f;

            for (int bin = 0; bin < binCount; bin++) {

                estimateSpectrum[bin] = 0.0f;

                for (int dyeIndex = 0; dyeIndex < dyeCount; dyeIndex++) {

                    estimateSpectrum[bin] += decomposition[dyeIndex] *
                            mPureDyeMatrix[bin][dyeIndex];

                }

                if (useBackground) {
                    // The background column term uses the same normalized shape that filled the
                    // matrix's last column.
                    estimateSpectrum[bin] += decomposition[dyeCount] *
                            wellBackground[mBinStart + bin];
                }

                residual += Math.pow(sampleSpectrum[bin] - estimateSpectrum[bin], 2);

            }


            ((float[]) analysisArray[componentCount])[sample] = (float) Math.sqrt(
                        residual / (binCount - componentCount));

        }

        // Cleared again so only this run's results remain, even if a setter added entries after
        // updateDyeInfo.
        mAnalysisArrays.clear();

        for (int dyeIndex = 0; dyeIndex < dyeCount; dyeIndex++) {

            // Array index i belongs to dye-list entry i, which matches matrix column i.
            mAnalysisArrays.put(getDyeName(dyeIndex), analysisArray[dyeIndex]);

        }

        if (useBackground) {

           mAnalysisArrays.put(sBGDkey, analysisArray[dyeCount]);

        }

        mAnalysisArrays.put(sMSEkey, analysisArray[componentCount]);
    }

    public ICurveAndLegend getCurveDM() {

        return mCurveDM;

    }

    public float[] getSVD() {

        return mSVD;

    }

    public float[][] getPureDyeInverseMatrix() {

        return mPureDyeInverseMatrix;

    }
    /**
     * Builds mPureDyeMatrix with one row per useful bin and one column per component. It lets
     * updatePureDyeMatrixBeforeInversion adjust the matrix in place, then stores its
     * pseudo-inverse. mSVD is allocated with one slot per component and passed to
     * SMatrix.pseudoInverse to be filled.
     */
    protected void calculateTransformMatrix(
            float[][] pureDyeSpectra, float[] backgroundSpectrum) {

        // Callers must pass spectra; getPureDyeSpectraForAllDyes returns an empty array, not null,
        // when there are no dyes.
        if (pureDyeSpectra == null) {

            throw new IllegalArgumentException(
                    "calculateTransformMatrix: " +
                    "attempt to use null pure dye matrix.");

        }

        int row = getRow();
        int col = getCol();

        int dyeCount = pureDyeSpectra.length;
        int compCount = ((backgroundSpectrum != null) ?
                         dyeCount + 1 : dyeCount);
        // The bin count is taken from the first dye, so every signature is read over the same
        // window.
        int binCount = pureDyeSpectra[0].length;
        int usefulBins = binCount - 2; // first two bins are skipped

        mPureDyeMatrix = new float[usefulBins][compCount];
        mSVD = new float[compCount];

        // Column dyeIndex holds dye dyeIndex's signature from bin mBinStart onward. With 16 bins
        // this covers source bins 2 to 15.
        for (int dyeIndex = 0; dyeIndex < dyeCount; dyeIndex++) {

            float[] dyeSignature = pureDyeSpectra[dyeIndex];

            // the columns of the matrix are the dye signatures
            for (int binIndex = 0; binIndex < usefulBins; binIndex++) {

                mPureDyeMatrix[binIndex][dyeIndex] =
                        dyeSignature[mBinStart + binIndex];

            }

        }

        // The background column comes last and uses the same bin window.
        if (backgroundSpectrum != null) {

            // the column of the background is the background line shape
            for (int binIndex = 0; binIndex < usefulBins; binIndex++) {

                mPureDyeMatrix[binIndex][dyeCount] =
                        backgroundSpectrum[mBinStart + binIndex];

            }

        }

        updatePureDyeMatrixBeforeInversion(mPureDyeMatrix); // this is the virtual function

        // Inversion happens after the hook, so any spectral-shift adjustment is part of the stored
        // inverse.
        mPureDyeInverseMatrix = SMatrix.pseudoInverse(mPureDyeMatrix, mSVD);

    }

    public boolean isUsingSpectralShiftCompensation() {

        return ((MulticompPlateDM) getPlateDataModel()).
                isUsingSpectralShiftCompensation();

    }

    /**
     * Runs on the matrix just before inversion and changes it in place. Subclasses can override
     * it; here it only applies the spectral-shift step when the plate enables it.
     */
    protected void updatePureDyeMatrixBeforeInversion(
            float[][] pureDyeMatrix) {

        if (isUsingSpectralShiftCompensation()) {

            doCompensateForSpectralShift(pureDyeMatrix);

        }

    }

    /**
     * Adjusts each dye column of the pure matrix in place for a shift along the bins. It averages
     * measured sample spectra, then fits them with the pure columns plus a numerical bin
     * derivative of each dye column. Each dye column then gains its derivative, scaled by the
     * ratio of the derivative's fitted coefficient to the dye's. The background column, when
     * present, is fitted but not changed.
     */
    protected void doCompensateForSpectralShift(float[][] pure) {
        boolean substractBackground = isBackgroundSubstracted();
        boolean multicompBackground = isBackgroundUsedAsComponent();

    	int lastSampleIndex = 32767;

    	// A single pass. kNumAverage is the half-width of the sample averaging window, and
    	// maxOrder caps how many neighbours on each side the derivative uses.
    	int kNumIter = 1;
    	int kNumAverage = 3;
    	int maxOrder = 2;

    	// Rows are the useful bins and columns the components, as built by
    	// calculateTransformMatrix.
    	int numBins = pure.length;
    	int numComponents = pure[0].length;
    	int numDyes;

    	// The background, when fitted, is the last column and gets no derivative column.
    	if (multicompBackground) {
    		numDyes = numComponents - 1;
    	} else {
    		numDyes = numComponents;
    	}

    	// Example: 3 dyes plus background give 4 pure columns and 3 derivative columns, 7 in all,
    	// with the derivative of dye i at column 4 + i.
    	int numDerivComponents = numComponents + numDyes;

    	int sampleCount = getSampleCount();

    	float[][] purePlusDeriv = new float[numBins][numDerivComponents];

    	// rawSpec starts at zero as a new array, which the accumulation below depends on.
    	float[] rawSpec = new float[numBins];
    	float[] spectralData = new float[numBins];
    	float[] bkgndSpec = null;

    	// Read only when background subtraction is on.
    	bkgndSpec = getNormalizedBackgroundSpectrum();

    	//	coefficients of the derivative calculation
    	//
    	//	Savitzky-Golay
    	//	order	2	3	4	5	6
    	//	-4	0	0	0	0	-0.034632034632
    	//	-3	0	0	0	-0.057498057498	-0.061979687205
    	//	-2	0	0	-0.10606060606	-0.097707847708	-0.074758574829
    	//	-1	0.083333333333	-0.23015873016	-0.16245791246	-0.1033411033	-0.065684315684
    	//	0	-0.66666666667	-0.26587301587	-0.11952861953	-0.057109557109	-0.027472527473
    	//	1	0.66666666667	0.23015873016	0.11952861953	0.057109557109	0.027472527473
    	//	2	0	0.23015873016	0.10606060606	0.097707847708	0.074758574829
    	//	3	0	0	0.16245791246	0.1033411033	0.065684315684
    	//	4	0	0	0	0.057498057498	0.034632034632
    	double[][] sg =
            {
            { 0, 0, 0, 0, 0, 0},
            { 0.083333333, -0.66666667, 0, 0, 0, 0},
            { 0.087301587, -0.26587302, -0.23015873, 0, 0, 0},
            { 0.072390572, -0.11952862, -0.16245791, -0.10606061, 0, 0},
            { 0.058275058, -0.057109557, -0.1033411, -0.097707848, -0.057498057, 0},
            { 0.047161172, -0.027472527, -0.065684316, -0.074758575, -0.061979687, -0.034632035}
    	};

    	// Average the spectra around lastSampleIndex, clamped to the available samples.
    	int startSpec = lastSampleIndex - kNumAverage;

    	if (startSpec < 0) {
    		startSpec = 0;
    	}

    	if (startSpec >= sampleCount) {
    		startSpec = sampleCount - 1;
    	}

    	// Worked clamp: with 40 samples, startSpec 32764 and finishSpec 32770 both clamp to 39, so
    	// a single spectrum, the last one, is averaged.
    	int finishSpec = lastSampleIndex + kNumAverage;

    	if (finishSpec < 0) {
    		finishSpec = 0;
    	}

    	if (finishSpec >= sampleCount) {
    		finishSpec = sampleCount - 1;
    	}


    	// Sums each bin over the window, reading from mBinStart so the bins match the matrix rows.
    	for (int sampleIndex = startSpec; sampleIndex <= finishSpec; sampleIndex++) {


    		for (int bin = 0; bin < numBins; bin++) {


                rawSpec[bin] += (float) getSpectralBinValue(sampleIndex,mBinStart + bin);

    		}

    	}


    	// Divides by the number of spectra summed, for example 1 for the clamped window above.
    	SVector.divide( rawSpec, finishSpec - startSpec + 1 );


    	if (substractBackground) {
    		for (int bin = 0; bin < numBins; bin++) {
    			// Subtracts the normalized background signature bin by bin, over the same window.
    			rawSpec[bin] -= bkgndSpec[mBinStart + bin];
    		}

    	}

    	// make the combined spectral matrix
    	for (int r = 0; r < numBins; r++) {

    		// The first numComponents columns are a copy of the pure matrix; derivative columns
    		// fill the rest.
    		for (int c = 0; c < numComponents; c++) {

    			purePlusDeriv[r][c] = pure[r][c];

    		}

    	}

    	for (int iter = 0; iter < kNumIter; iter++) {

    		// d is the bin's distance to the nearer edge, capped at maxOrder, and sets how many
    		// neighbours on each side enter the derivative.
    		int midBin = numBins / 2;
    		int dCol = numComponents;

    		for (int i = 0; i < numDyes; i++) {

    			float[] dComponent = new float[numBins];

    			for (int j = 0; j < numBins; j++) {

    				spectralData[j] = purePlusDeriv[j][i];
    			}

    			for (int j = 0; j < numBins; j++) {

    				int d = j;

    				// Example with 14 bins: midBin is 7; bins 0 and 13 get d = 0 and no terms; bin
    				// 1 gets d = 1, whose row of sg is zero; bin 5 gets d = 2 and the value
    				// 0.083333333·(s[3] − s[7]) − 0.66666667·(s[4] − s[6]).
    				if (d >= midBin) {
    					d = numBins - d - 1;
    				}

    				if (d > maxOrder) {
    					d = maxOrder;
    				}

    				// Each term takes the left neighbour minus the right neighbour at distance k,
    				// weighted by the same coefficient.
    				for (int k = d; k > 0; k--) {

    					dComponent[j] += spectralData[j - k] * sg[d - 1][d - k];
    					dComponent[j] -= spectralData[j + k] * sg[d - 1][d - k];
    				}
    			}

    			// The derivative of dye i goes into column numComponents + i.
    			SMatrix.setCol(purePlusDeriv, dCol++, dComponent);
    		}

       		float[][] tmpInverse = SMatrix.pseudoInverse(purePlusDeriv, null);
    		// Entry i is dye i's fitted amount and entry numComponents + i is the amount of its
    		// derivative.
    		float[] pRowWithShift = SMatrix.multiply(tmpInverse, rawSpec);
    		dCol = numComponents;

    		for (int i = 0; i < numDyes; i++) {

    			float m = pRowWithShift[i];
    			float n = pRowWithShift[dCol];


    			for (int bin = 0; bin < numBins; bin++) {

    				spectralData[bin] = purePlusDeriv[bin][i];

    				// A zero coefficient on either side leaves the column unchanged and avoids
    				// dividing by zero.
    				if ((n != 0.) && (m != 0.)) {

    					// Example: m = 2 and n = 0.1 add 0.05 times the derivative to each bin.
    					spectralData[bin] +=  (n / m) * purePlusDeriv[bin][dCol];

    				}

    			}

    			dCol++;

    			// Writing into pure changes the caller's matrix, which calculateTransformMatrix
    			// then inverts; writing into purePlusDeriv keeps the combined matrix in step for
    			// any further pass.
    			SMatrix.setCol(pure, i, spectralData);

    			SMatrix.setCol(purePlusDeriv, i, spectralData);

    		} // for

    	}

    }

    /**
     * Looks up the calibration signature by the dye name at that index and this well's row.
     */
    public float[] getPureDyeSpectrum(int dyeIndex) {

        PureDyeDM pureDyes = getPlateDataModel().getPureDyes();
        int row = getRow();

        return pureDyes.getPureDyeSignature(getDyeName(dyeIndex), row);

    }

    /**
     * Return the normalized background signature.
     *
     * @return float[]
     */
    public float[] getNormalizedBackgroundSpectrum() {

        // doAnalyze and the spectral-shift step both take the background from here, so the matrix
        // column and the rebuilt fit use the same shape.
        float[] norm = SVector.clone(getBackgroundSignature());

        SVector.normalize(norm);
        return norm;

    }

    public float getDyeSignal(int dyeIndex, int sampleIndex) {

        // Out-of-range indices and missing results both return 0, so a 0 here does not prove a
        // measured zero.
        if ((dyeIndex < 0) || (dyeIndex >= getDyeCount()) ||
                (sampleIndex < 0) || (sampleIndex >= getSampleCount())) {

            return 0.0f;

        }

        float[] dyeArray = (float[]) mAnalysisArrays.get(getDyeName(dyeIndex));

        return dyeArray != null ? dyeArray[sampleIndex] : 0.0f;

    }

    public float getDyeSignal(String dyeName, int sampleIndex) {

        if ((sampleIndex < 0) || (sampleIndex >= getSampleCount())) {
            return 0.0f;
        }

        float[] dyeArray = (float[]) mAnalysisArrays.get(dyeName);

        return dyeArray != null ? dyeArray[sampleIndex] : 0.0f;

    }


    public float[] getDyeSignals(String dyeName) {

        // Returns the stored array itself, or null; writing into it changes the stored results.
        return (float[]) mAnalysisArrays.get(dyeName);
    }

    public void setDyeSignals(String dyeName, float[] signals) {
        // Replaces or adds a result array; the next doAnalyze or updateDyeInfo clears it.
        mAnalysisArrays.put(dyeName,signals);
    }

    /**
     * Divides the reporter signal by the reference dye signal at the same sample when both arrays
     * exist and the reference value is nonzero. Otherwise the raw signal, or 0 for an unknown
     * reporter, is returned. Example: reporter 200 and reference 50 give 4.0.
     */
    public float getNormalizedDyeSignal(String reporterName, int sampleIndex) {

        if (sampleIndex < 0) {
            return 0.0f;
        }

        MulticompPlateDM pdm = (MulticompPlateDM) getPlateDataModel();
        String normalizerName = pdm.getReferenceDye();
        float[] reporterArray = (float[]) mAnalysisArrays.get(reporterName);

        float signal = 0.0f;

        if (reporterArray != null) {

            signal = reporterArray[sampleIndex];

            if ((normalizerName != null) && !normalizerName.equals("")) {

                float[] normalizerArray = (float[]) mAnalysisArrays.get(
                                                  normalizerName);

                if (normalizerArray != null) {

                    float normalizer = normalizerArray[sampleIndex];

                    if (normalizer != 0.0f) {
                        signal /= normalizer;
                    }

                }

            }

        }

        return signal;

    }

    public float getBackground(int sampleIndex) {

        if ((sampleIndex < 0) || (sampleIndex >= getSampleCount())) {

            return 0.0f;

        }

        // Present only when the last analysis fitted the background.
        float[] bgdArray = (float[]) mAnalysisArrays.get(sBGDkey);

        return bgdArray != null ? bgdArray[sampleIndex] : 0.0f;

    }

    public float getMSE(int sampleIndex) {

        if ((sampleIndex < 0) || (sampleIndex >= getSampleCount())) {
            return 0.0f;
        }

        // Holds the per-sample fit error computed in doAnalyze.
        float[] mseArray = (float[]) mAnalysisArrays.get(sMSEkey);

        return mseArray != null ? mseArray[sampleIndex] : 0.0f;

    }

    public void setDetectorValue(String detector, String key, Object val) {

        Hashtable h = getDetectorTable(detector, true);

        // Hashtable rejects null values, so a null value removes the key instead.
        if (val == null) {
            h.remove(key);
        } else {
            h.put(key, val);
        }

    }

    public Object getDetectorValue(String detector, String key) {

        Hashtable h = getDetectorTable(detector, false);

        return h != null ? h.get(key) : null;

    }

    public void clearDetectorValues() {
        mDetectorProperties.clear();
    }

    /**
     * With create false an absent table is returned as null; with true an empty table is made and
     * registered.
     */
    protected Hashtable getDetectorTable(String detector, boolean create) {

        Hashtable h = (Hashtable) mDetectorProperties.get(detector);

        if ((h == null) && create) {
            h = new Hashtable(6, 0.5f);
            mDetectorProperties.put(detector, h);
        }

        return h;

    }

    public void setMarkerValue(String marker, String key, Object val) {

        Hashtable h = getMarkerTable(marker, true);

        // The table is created on demand, as for detectors.
        h.put(key, val);

    }

    public Object getMarkerValue(String marker, String key) {

        Hashtable h = getMarkerTable(marker, false);

        return h != null ? h.get(key) : null;

    }

    public void clearMarkerValues() {
        mMarkerProperties.clear();
    }

    protected Hashtable getMarkerTable(String marker, boolean create) {

        Hashtable h = (Hashtable) mMarkerProperties.get(marker);

        // Readers pass false, so only writers create marker tables.
        if ((h == null) && create) {
            h = new Hashtable();
            mMarkerProperties.put(marker, h);
        }

        return h;

    }

    public void setPureDyeInverseMatrix(float[][] matrix) {

        // Stored by reference; the next doAnalyze replaces it through calculateTransformMatrix.
        mPureDyeInverseMatrix = matrix;
    }

    /**
     * Empties every list and table and drops the matrices before the superclass frees its part.
     * Unlike reset, it sets the curve object to null rather than to the shared empty one.
     */
    @Override
    public void freeMem() {

    	mDetectors.removeAllElements();
    	mDetectorTasks.clear();
    	mDetectorQuant.clear();
    	mMarkers.removeAllElements();
    	mMarkerTasks.clear();
    	mDetectorProperties.clear();
        mMarkerProperties.clear();
        if (mDetectorDyeList != null) {
        	mDetectorDyeList.getList().removeAllElements();
        }
        mAnalysisArrays.clear();

        mCurveDM = null;

        mPureDyeMatrix = null;
        mPureDyeInverseMatrix = null;
        mSVD = null;

        super.freeMem();

    }

    /**
     * Returns one calibration signature per dye in dye-list order, or a 0-by-0 array when there
     * are no dyes.
     */
    protected float[][] getPureDyeSpectraForAllDyes() {

        int dyeCount = getDyeCount();

        if (dyeCount <= 0) {
            return new float[0][0];
        }

        // Only the first signature's length sizes the array; each row is then replaced by the
        // signature array returned for that dye.
        int binCount = getPureDyeSpectrum(0).length;

        float[][] pureDyeSpectra = new float[dyeCount][binCount];

        for (int i = 0; i < dyeCount; i++) {

            pureDyeSpectra[i] = getPureDyeSpectrum(i);

        }

        return pureDyeSpectra;

    }

    /**
     * One shared empty curve object for all wells, used until real curves are set.
     */
    protected static final ICurveAndLegend sEmptyCurves = new ICurveAndLegendAdapter();
    /**
     * Standalone detector names, kept sorted and without duplicates by the add methods.
     */
    private final Vector mDetectors = new Vector();
    private final Hashtable mDetectorTasks = new Hashtable(10, 0.5f);
    /**
     * Entered quantities; the add paths store only nonzero values, and 0 is reported for a missing
     * entry.
     */
    private final Hashtable mDetectorQuant = new Hashtable(10, 0.5f);
    /**
     * Per-detector property tables, including calculated quantities under CALC_QTY; reset clears
     * them.
     */
    private final Hashtable mDetectorProperties = new Hashtable(5, 0.5f);
    private final Vector mMarkers = new Vector();
    private final Hashtable mMarkerTasks = new Hashtable(5, 0.5f);
    private final Hashtable mMarkerProperties = new Hashtable(5, 0.5f);
    /**
     * Dyes to fit, built by updateDyeInfo; null until then.
     */
    private IdentifierList mDetectorDyeList;
    /**
     * Reserved keys that share mAnalysisArrays with dye names, one for the fit error and one for
     * the background component.
     */
    protected static final String sMSEkey = ("___MSE___");
    protected static final String sBGDkey = ("___BACKGROUND___");
    /**
     * Maps each dye name and reserved key to a float array with one value per sample.
     */
    protected final Hashtable mAnalysisArrays = new Hashtable(5, 0.5f);
    protected ICurveAndLegend mCurveDM;
    /**
     * Rows are useful bins and columns are components, dyes first and background last.
     */
    protected float[][] mPureDyeMatrix;
    protected float[][] mPureDyeInverseMatrix;
    /**
     * One value per component, filled by SMatrix.pseudoInverse during calculateTransformMatrix.
     */
    protected float[] mSVD;
    protected static final int mBinStart = 2; // bins 0-1 are skipped

}
