package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2CellComplexComponent;
import com.velvonex.sds.io.SDS2CellListComplexComponent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2RequiredDyesListComplexComponent;
import com.velvonex.sds.io.SDSCellComplexComponent;
import com.velvonex.sds.io.SDSCellsListComplexComponent;
import com.velvonex.sds.io.SDSControlsComplexComponent;
import com.velvonex.sds.io.SDSCopyNumberComplexComponent;
import com.velvonex.sds.io.SDSGlobalComplexComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.io.SDSPureDyeListComplexComponent;
import com.velvonex.sds.io.SDSSampleControlComplexComponent;
import com.velvonex.sds.io.SDSSampleControlListComplexComponent;
import com.velvonex.sds.io.SDSSpectraComplexComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.tools.IProgress;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Plate data model for multicomponent runs, holding detectors, markers and replicate groups.
 */
public class MulticompPlateDM extends PlateDataModel {

    private boolean _fromRQ =false;

    protected boolean mAnalysisUpToDate=false;

    public MulticompPlateDM(File f, IProgress progress, boolean emulate163) throws IOException {
        super(f, progress, emulate163);
        // By this point super(...) has returned and the field initializers have run (background
        // used as component, "ROX" reference, detector and marker lists), so the assignments below
        // take effect. importSDS1 assigns this "Unknown" task to AD markers.
        addTask("Unknown");
        // black plates do not use the background as a component
        mBackgroundUsedAsComponent = !(getPlateFormatTag() == SDS2MainComponent.PlateTag_Plate96WellsBlack
                || getPlateFormatTag() == SDS2MainComponent.PlateTag_Plate384WellsBlack);
        // Built after super(...) so the well array already exists.
        repMngr = new ReplicateManager(getWellArray());
        // Cleared last, after all setup calls.
        setModified(false);
    }

    public MulticompPlateDM(int plateFormatTag) {
        super(plateFormatTag);
        addTask("Unknown");
        // black plates do not use the background as a component
        mBackgroundUsedAsComponent = !(getPlateFormatTag() == SDS2MainComponent.PlateTag_Plate96WellsBlack
                || getPlateFormatTag() == SDS2MainComponent.PlateTag_Plate384WellsBlack);
        repMngr = new ReplicateManager(getWellArray());
        setModified(false);
    }

    /**
     * Set if run is from RQ instead of SDS
     */
    public void setFromRQ(boolean isFromRQ) { _fromRQ=isFromRQ; }

    /**
     * Get if run is from RQ instead of SDS
     * @return boolean true if run is from RQ
     */
    public boolean isFromRQ() { return _fromRQ; }

    /**
     * Performs post load tasks: updates the dye info of every well and recalculates the replicate data.
     */
    public void loadComplete() {
        int rCount=getRowCount();
        int cCount=getColCount();
        for (int r=0; r<rCount; ++r) {
            for (int c=0; c<cCount; ++c) {
                // Every well is a WellMulticompDM because createWell is overridden below.
                WellMulticompDM wmdm=(WellMulticompDM)getWellBinDataModel(r,c);
                wmdm.updateDyeInfo();
            }//for a column
        }//for a row

        // false, so the table model is told the data changed.
        calcReplicateData(false);
    }//loadComplete()

    /**
     * For Multicomp plates, we'll always assume run is valid
     * @return boolean validity of run
     */
    public boolean isRunValid() { return true; }

    public String getReferenceDye() {
        return mReferenceDye;
    }//getReferenceDye()

    public void setReferenceDye(String rReference) {
        // Only a real change, compared case-sensitively and null-safely, marks the plate modified
        // and resets the analysis.
        if ((mReferenceDye==null && rReference!=null)||
            (mReferenceDye!=null && !mReferenceDye.equals(rReference))) {
            mReferenceDye=rReference;
            setModified(true);
            resetAnalysis();
        }//if value is different
    }//setReferenceDye(String)

    public int getDyeCount() {
        PureDyeDM pPureDyes = getPureDyes();
        // Pure dyes, when present, replace the known dyes as the source, and indexes passed to
        // getDyeName must fit whichever source is in use.
        return (pPureDyes!=null)?pPureDyes.getPureDyeCount():getKnownDyesCount();
    }//getDyeCount()

    public String getDyeName(int rIndex) {
        PureDyeDM pPureDyes = getPureDyes();
        return (pPureDyes!=null)?pPureDyes.getPureDyeName(rIndex):getKnownDyeName(rIndex);
    }//getDyeName(int)

    public Enumeration getDyeList() {
        PureDyeDM pPureDyes = getPureDyes();
        return (pPureDyes!=null)?pPureDyes.getPureDyeList():getKnownDyesList();
    }//getDyeList()

    public boolean isReferenceDye(String rDyeName) {
        // With no reference dye only a null name matches. Otherwise the match ignores case, unlike
        // the change test in setReferenceDye.
        if (mReferenceDye==null) {
            return (rDyeName==null);
        } else {
            return mReferenceDye.equalsIgnoreCase(rDyeName);
        }//if no reference dye
    }//isReferenceDye(String)

    public boolean isBackgroundUsedAsComponent() {
        return mBackgroundUsedAsComponent;
    }//isBackgroundUsedAsComponent()

    public void setBackgroundUsedAsComponent(boolean rBackgroundUsedAsComponent) {
        if (mBackgroundUsedAsComponent!=rBackgroundUsedAsComponent) {
            mBackgroundUsedAsComponent=rBackgroundUsedAsComponent;
            resetAnalysis();
            setModified(true);
        }//if value was changed
    }//setBackgroundUsedAsComponent(boolean)

    /**
     * Called for each well, so every well in this plate is a WellMulticompDM, which the casts
     * throughout rely on.
     */
    protected WellBinDataModel createWell(int rRow, int rCol) {
        return new WellMulticompDM(this,rRow,rCol);
    }//createWell(int,int)

    private boolean mBackgroundUsedAsComponent=true;

    private boolean mBackgroundSubstracted=false;

    private boolean mUsingSpectralShiftCompensation=false;

    private String mReferenceDye="ROX";

    //====================================
    // DETECTOR and MARKER info
    //====================================
    private final BasicDetectorListDM mDetectorListDM = new BasicDetectorListDM();
    private final BasicMarkerListDM   mMarkerListDM = new BasicMarkerListDM(mDetectorListDM);

    public BasicDetectorListDM getDetectorListDM() { return mDetectorListDM; }
    public BasicMarkerListDM   getMarkerListDM() { return mMarkerListDM; }

    /**
     * Find out if Detector List in this DM is compatible with passed-in DM's List
     * @param otherList BasicDetectorListDM to compare with
     * @return a BasicDetectorListDM incompatible detectors, or null if compatible
     */
    public BasicDetectorListDM getIncompatibleDetectorList(BasicDetectorListDM otherList) {
        return getDetectorListDM().getIncompatibleDetectorList(otherList);
    }

    public int getDetectorCount() {
        // false counts every detector in the master list, not only standalone ones.
        return mDetectorListDM.getDetectorCount(false);
    } // getDetectorCount()

    public boolean hasDetector(String detName) {
        return (mDetectorListDM.findDetector(detName) !=null);
    }//hasDetector(String)

    public boolean hasMarker(String mrkName) {
        return (mMarkerListDM.findMarker(mrkName) !=null);
    }//hasMarker(String)

    public boolean hasDetectorStandalone(String detName) {
        int detIndex = mDetectorListDM.findDetectorIndex(detName, false);
        if (detIndex < 0) return false;
        if (!mDetectorListDM.isStandalone(detIndex)) return false;
        return true;
    }//hasDetectorStandalone(String)

    /**
     * Add a detector into the plate detectorlist
     * @param det Detector to be added to the list
     * @param isStandalone boolean whether detector is standalone or just from a Marker
     */
    public void addDetector(Detector det, boolean isStandalone) {
        mDetectorListDM.addDetector(det, isStandalone);
        setModified(true);
    }//addDetector(Detector, boolean)

    /**
     * Return true if all detectors in the passed-in list are present in this plate;
     *  false if empty list or any detector is not present
     * @param detectorList an Enumeration of all detectors to check
     * @return boolean whether plate DM has ALL detectors of passed-in list
     */
    public boolean hasDetectors(Enumeration detectorList) {
        // An empty enumeration yields false; the scan stops at the first detector that is not
        // present.
        boolean hasThemAll = false;
        while (detectorList.hasMoreElements()) {
            hasThemAll = true;
            if (!hasDetector((String)detectorList.nextElement())) {
                hasThemAll = false;
                break;
            }
        }
        return hasThemAll;
    }//hasDetectors(Enumeration)

    /**
     * @param detectorName String
     * @return Color of the detector, gray if not found
     */
    public Color getDetectorColor(String detectorName) {
        Color c=Color.gray;
        Detector det = mDetectorListDM.findDetector(detectorName);
        if (det!=null) {
            c = det.getColor();
        }
        return c;
    }//getDetectorColor(String)

    /**
     * @param detectorName String
     * @return String reporter dye of the detector
     */
    public String getDetectorReporter(String detectorName) {
        return mDetectorListDM.findReporter(detectorName);
    }//getDetectorReporter(String)

    /**
     * @param detectorName String
     * @return String quencher dye of the detector
     */
    public String getDetectorQuencher(String detectorName) {
        return mDetectorListDM.findQuencher(detectorName);
    }//getDetectorQuencher(String)

    /**
     * Since DetectorList objects now allow optional standalone detectors, we have to check if a detector
     * is "used" anywhere or used as standalone.
     * @return true if detector is present anywhere in detectorList of any well;
     * @param detName String to query detectorList in any well with
     */
    public boolean usesDetectorAnywhere(String detName) {
        // A detector missing from the master list gives false without scanning wells; otherwise
        // the scan returns at the first well that has it anywhere.
        boolean usesIt = hasDetector(detName); // check #1 -- is it in Masterlist
        if (usesIt) {
            usesIt = false;
            int plateCount = getPlateCount();
            int rowCount = getRowCount();
            int colCount = getColCount();
            for (int p = 0; p < plateCount; p++) {
                for (int r = 0; r < rowCount; r++) { // for every row
                    for (int c = 0; c < colCount; c++) { // for every column
                        WellMulticompDM wmdm = (WellMulticompDM) getWellBinDataModel(p, r, c);
                        if (wmdm.hasDetectorAnywhere(detName)) {
                            usesIt = true;
                            return usesIt;
                        }
                    } // for every column
                } // for every row
            }
        }//if present in masterlist, so continue check
        return usesIt;
    }//usesDetectorAnywhere(String)


    /**
     * Since DetectorList objects now allow optional standalone detectors, we have to check if a detector
     * is "used" anywhere or used as standalone.
     * @param detName String to query detectorList in any well with
     * @return true if detector is standalone within detectorList of any well
     */
    public boolean usesDetectorStandalone(String detName) {
        // Same short cut as usesDetectorAnywhere, but only standalone use in a well counts.
        boolean usesIt = hasDetector(detName); // check #1 -- is it in Masterlist
        if (usesIt) {
            usesIt = false;
            int plateCount = getPlateCount();
            int rowCount = getRowCount();
            int colCount = getColCount();
            for (int p = 0; p < plateCount; p++) {
                for (int r = 0; r < rowCount; r++) { // for every row
                    for (int c = 0; c < colCount; c++) { // for every column
                        WellMulticompDM wmdm = (WellMulticompDM) getWellBinDataModel(p,r, c);
                        if (wmdm.hasDetectorStandalone(detName)) {
                            usesIt = true;
                            return usesIt;
                        }
                    } // for every column
                } // for every row
            }
        }
        return usesIt;
    }//usesDetectorStandalone(String)

    /**
     * Checks whether a marker is used by any well.
     * @param mrkName String to query markerList in any well with
     * @return true if marker is present in the markerList of any well
     */
    public boolean usesMarker(String mrkName) {
        // A marker missing from the master list gives false without scanning wells.
        boolean usesIt = hasMarker(mrkName); // check #1 -- is it in Masterlist
        if (usesIt) {
            usesIt = false;
            int plateCount = getPlateCount();
            int rowCount = getRowCount();
            int colCount = getColCount();
            for (int p = 0; p < plateCount; p++) {
                for (int r = 0; r < rowCount; r++) { // for every row
                    for (int c = 0; c < colCount; c++) { // for every column
                        WellMulticompDM wmdm = (WellMulticompDM) getWellBinDataModel(p,r,c);
                        if (wmdm.hasMarker(mrkName)) {
                            usesIt = true;
                            return usesIt;
                        }
                    } // for every column
                } // for every row
            }
        }//if present in masterlist, so continue check
        return usesIt;
    }//usesMarker(String)

    /**
     * Removes the given detectors and markers, notifying listeners once at the end
     */
    public void removeDetectorsAndMarkers(Enumeration detList, Enumeration markerList) {
        // remove all Detectors first
        if (detList!=null) {
            while (detList.hasMoreElements()) {
                String aDet = (String)detList.nextElement();
                // Detectors go first, so a detector used by a marker that is also in markerList is
                // kept as non-standalone, since that marker still exists when the detector is
                // removed.
                removeDetector(aDet, false); // does not call notifyListeners quite yet!
            }//while it has more elements
        }//if detList not null
        if (markerList!=null) {
            while (markerList.hasMoreElements()) {
                String aMarker = (String)markerList.nextElement();
                removeMarker(aMarker, false); // does not call notifyListeners quite yet!
            }//while it has more elements
        }//if markerList not null
        // Listeners are notified once, even when both lists are null or empty.
        notifyListenersAfterSilentCalls();
    }//removeDetectorsAndMarkers(Enumeration det, Enumeration markers)

    public void removeDetector(String detName) {
        removeDetector(detName, true);
    }//removeDetector(String)


    /**
     * Removes a detector from the mDetectorListDM 'masterlist'.
     * Also ensures detector is removed from all wells' 'standalone' detectors, if present
     */
    public void removeDetector(String detName, boolean notifyListeners) {
        // Wells drop the detector silently first. The master list then keeps it as non-standalone
        // when a marker still uses it, or removes it otherwise. The analysis is reset only if some
        // well held the detector; the plate is marked modified in every case.
        int plateCount = getPlateCount();
        int rowCount = getRowCount();
        int colCount = getColCount();
        boolean removedFromWell = false;
        for (int p=0; p<plateCount; ++p) {
            for (int r=0; r<rowCount; ++r) { // for every row
                for (int c=0; c<colCount; ++c) { // for every column
                    WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(p,r,c);
                    if (wmdm.hasDetectorStandalone(detName)) {
                        if (!removedFromWell) {
                            removedFromWell=true;
                        }
                        wmdm.removeDetectorSilently(detName);
                    } // if this well uses detectorName as standalone
                } // for every column
            } // for every row
        }

        // if a Marker uses the detector, simply set standalone to 'false'; otherwise remove it from the MasterList
        if (mMarkerListDM.isDetectorUsedByMarkers(detName)) {
            // false searches all detectors, not only the standalone ones.
            int detIndex = mDetectorListDM.findDetectorIndex(detName, false);
            // false=all detectors in masterlist
            mDetectorListDM.setStandalone(detIndex,false);
        } else {
            mDetectorListDM.removeDetector(detName);
        }
        if (notifyListeners) notifyListenersAfterSilentCalls();

        if (removedFromWell) {
            resetAnalysis();
        }//if we had to remove it from any well
        setModified(true);
    }//removeDetector(String, boolean)

    /**
     * Removes a marker from the mMarkerListDM 'masterlist' and from all wells, notifying listeners.
     */
    public void removeMarker(String mrkName) {
        removeMarker(mrkName, true);
    }

    /**
     * Removes a marker from the mMarkerListDM 'masterlist'.
     * Also ensures marker is removed from all wells' markers, if present
     */
    public void removeMarker(String mrkName, boolean notifyListeners) {
        int plateCount = getPlateCount();
        int rowCount = getRowCount();
        int colCount = getColCount();
        boolean removedFromWell = false;
        for (int p=0; p<plateCount; ++p) {
            for (int r=0; r<rowCount; ++r) { // for every row
                for (int c=0; c<colCount; ++c) { // for every column
                    WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(p,r,c);
                    if (wmdm.hasMarker(mrkName)) {
                        if (!removedFromWell) {
                            removedFromWell=true;
                        }
                        wmdm.removeMarkerSilently(mrkName);
                    } // if this well uses the marker
                } // for every column
            } // for every row
        }

        // Removing a marker leaves its detectors in the detector master list.
        mMarkerListDM.removeMarker(mrkName);
        if (notifyListeners) notifyListenersAfterSilentCalls();

        if (removedFromWell) {
            resetAnalysis();
        }//if we had to remove it from any well
        setModified(true);
    }//removeMarker(String, boolean)

    /**
     * Returns all detectors present in the mDetectorListDM 'masterlist' or just the standalone detectors
     */
    public Enumeration getDetectorList(boolean standaloneOnly) {
        return mDetectorListDM.getDetectorList(standaloneOnly);
    }//getDetectorList(boolean)

    /**
     * Calculate a list of all **standalone** detectors used by any wells
     */
    public Enumeration calcListOfDetectorsInUse() {
        return calcListOfDetectorsInUse(true);
    }//calcListOfDetectorsInUse()

    /**
     * Calculate a list of all detectors used by any wells; optionally, restrict to only "standalone" detectors
     */
    public Enumeration calcListOfDetectorsInUse(boolean standaloneOnly) {
        Enumeration allDetectors = getDetectorList(false);
        Vector inUseDets = new Vector();
        while (allDetectors.hasMoreElements()) {
            String aDet = (String)allDetectors.nextElement();
            if (standaloneOnly) {
                if (usesDetectorStandalone(aDet)) {
                    inUseDets.addElement(aDet);
                }
            } else {
                if (usesDetectorAnywhere(aDet)) {
                    inUseDets.addElement(aDet);
                }//if it is *anywhere* in DetectorList
            }//if standaloneOnly or not
        }//while there are more detectors
        return inUseDets.elements();
    }//calcListOfDetectorsInUse(boolean)

    /**
     * Return Enumeration of standalone detectors used with the given task in any enabled well
     */
    public Enumeration getDetectorsByTask(final String taskname) {
        Vector v = new Vector();
        Enumeration detectors = getDetectorListDM().getDetectorList(true);
        while (detectors.hasMoreElements()) {
            String aDet = (String)detectors.nextElement();
            int plates = getPlateCount();
            int rows = getRowCount();
            int cols = getColCount();
            // The labeled break stops at the first enabled well with a matching task, so each
            // detector is listed at most once. taskname must be non-null.
            findDet: for (int p=0; p < plates; ++p) {
                PlateDataModel pdm = getPlate(p);
                for (int r=0; r < rows; ++r) {
                    for (int c=0; c < cols; ++c) {
                        WellMulticompDM wellDM = (WellMulticompDM)pdm.getWellBinDataModel(r,c);
                        if (wellDM.getEnabled()) {
                            if (wellDM.hasDetectorStandalone(aDet)) {
                                if (taskname.equals(wellDM.getDetectorTask(aDet))) {
                                    v.addElement(aDet);
                                    break findDet;
                                }
                            } //if detector standalone
                        } //if well enabled
                    } //for column
                } //for row
            } //for plate
        } //for detector
        return v.elements();
    } //getDetectorsByTask()

    public Enumeration getMarkersByTask(final String taskname) {
        Vector v = new Vector();
        Enumeration markers = getMarkerListDM().getMarkerList();
        while (markers.hasMoreElements()) {
            String aMark = (String)markers.nextElement();
            int plates = getPlateCount();
            int rows = getRowCount();
            int cols = getColCount();
            // As for detectors, each marker is listed at most once and taskname must be non-null.
            findMark: for (int p=0; p < plates; ++p) {
                PlateDataModel pdm = getPlate(p);
                for (int r=0; r < rows; ++r) {
                    for (int c=0; c < cols; ++c) {
                        WellMulticompDM wellDM = (WellMulticompDM)pdm.getWellBinDataModel(r,c);
                        if (wellDM.getEnabled()) {
                            if (wellDM.hasMarker(aMark)) {
                                if (taskname.equals(wellDM.getMarkerTask(aMark))) {
                                    v.addElement(aMark);
                                    break findMark;
                                }
                            } //if marker present
                        } //if well enabled
                    } //for column
                } //for row
            } //for plate
        } //for marker
        return v.elements();
    } //getMarkersByTask()


    /**
     * Adds to the superclass result the dyes of all detectors in use and the reference dye
     * that are missing from the calibration.
     * @return Vector of dye names that are missing from calibration
     * @param pddm PureDyeDM
     */
    public Vector calcDyesMissingFromCalibration(PureDyeDM pddm) {
        Vector missingDyes = super.calcDyesMissingFromCalibration(pddm);

        // Add in the dyes of all detectors used by any well.
        Enumeration dyes = mDetectorListDM.calcDyesInUseByDetectorSet(calcListOfDetectorsInUse(false)).elements();
        while (dyes.hasMoreElements()) {
            String aDye = (String)dyes.nextElement();
            // With no calibration (pddm null) every detector dye in use and the reference dye
            // count as missing.
            if (pddm != null && pddm.containsPureDye(aDye)) {
                continue;
            }
            missingDyes.addElement(aDye);
        }
        String refDye = getReferenceDye();
        // A null or empty reference dye is not reported.
        if (refDye != null && !refDye.equals("") && (pddm == null || !pddm.containsPureDye(refDye))) {
            missingDyes.addElement(refDye);
        }
        return missingDyes;
    } //calcDyesMissingFromCalibration(PureDyeDM)

    /**
     * This overloaded PlateDataModel method will return true if the strDyeName is the reference dye
     * specified for this plate or one of the known dyes
     * @param strDyeName
     * @return boolean
     */
    public boolean hasCalibDataForDye(String strDyeName){
        boolean foundDye = false;
        for (Enumeration dyes = getKnownDyesList(); dyes.hasMoreElements();){
            // strDyeName must be non-null. Known dyes are checked before the reference dye.
            if (strDyeName.equals((String)dyes.nextElement())){
                foundDye = true;
                break;
            }
        }
        if (!foundDye){
            if (strDyeName.equals(getReferenceDye())){
                foundDye = true;
            }
        }
        return foundDye;
    }

    public boolean isBackgroundSubstracted() {
        return mBackgroundSubstracted;
    }//isBackgroundSubstracted()

    public boolean isUsingSpectralShiftCompensation() {
        return mUsingSpectralShiftCompensation;
    }//isUsingSpectralShiftCompensation()

    public void setBackgroundSubstracted(boolean rBackgroundSubstracted) {
        if (mBackgroundSubstracted!=rBackgroundSubstracted) {
            mBackgroundSubstracted=rBackgroundSubstracted;
            resetAnalysis();
            setModified(true);
        }//if value was changed
    }//setBackgoundSubstracted(boolean)

    public void setUsingSpectralCompensation(boolean rUsingSpectralShiftCompensation) {
        if (mUsingSpectralShiftCompensation!=rUsingSpectralShiftCompensation) {
            mUsingSpectralShiftCompensation=rUsingSpectralShiftCompensation;
            resetAnalysis();
            setModified(true);
        }//if value was changed
    }//setUsingSpectralShiftCompensation(boolean)

    //====================================
    // ANALYSIS
    //====================================

    /**
     * Executes data analysis on this run.
     * <p>After the analysis is completed, the PlateDataModel object originates fireRefreshEvent() to notify
     *  all registered listeners the data was refreshed.</p>
     * @return boolean true if analysis was successful.
     */
    public final boolean doAnalyze(IProgress prog) {
        // The data flags are set and the refresh is fired after analyzeThis returns, whatever it
        // returned, so listeners read the updated flags.
        boolean analysisOK = analyzeThis(prog);
        super.hasCtData = true;
        super.hasCompData = true;
        super.hasUncompData = true;
        fireRefreshEvent();
        return analysisOK;
    }//doAnalyze()

    public final boolean doAnalyze() {
        return doAnalyze(null);
    }//doAnalyze()

    public boolean analyzeThis(IProgress prog) {
        boolean analysisOK = false;
        if (prog!=null) {
            // Progress runs from 0 to wellCount-1 and a well reports r*cols+c. On an 8x12 plate
            // well (2,3) reports 27 and the last well 95. Disabled wells report nothing, so the
            // bar can jump.
            prog.setProgressBounds(0,getWellCount()-1);
            prog.setProgressNote("Analyzing...");
        }//if progress monitor is provided
        // Groups are refreshed before any well is analyzed so calcReplicateData below works on the
        // current grouping.
        getReplicateManager().updateGroups();
        int rowCount = getRowCount();
        int colCount = getColCount();
        boolean stopProcessing=false;
        for (int r=0; r<rowCount; ++r) {
            for (int c=0; c<colCount; ++c) {
                WellMulticompDM wmdm=(WellMulticompDM)getWellBinDataModel(r,c);
                // Disabled wells are neither analyzed nor checked for cancellation. Cancellation
                // is seen only after an enabled well finishes, so that well is analyzed before the
                // loop stops.
                if (!wmdm.getEnabled()) continue; // move on
                wmdm.doAnalyze();
                if (prog==null) {
                    // NOOP
                } else if (prog.isProgressCancelled()) {
                    stopProcessing=true;
                    break;
                } else {
                    prog.setProgressValue(r*getColCount()+c);
                    prog.setProgressNote("Analyzing well "+wmdm.getWellLocationName());
                }//if we have a progress monitor
            }//for a column
            if (stopProcessing) break;
        }//for a row
        // After a cancel the up-to-date flag and replicate data stay as they were and false is
        // returned; wells analyzed before the cancel keep their results.
        if (!stopProcessing) {
            mAnalysisUpToDate=true;
            analysisOK=true;
            calcReplicateData(false);
        }//if not cancelled
        return analysisOK;
    }//analyzeThis(IProgress)

    /**
     * Resets the data analysis information of all wells. The analysis data can be recalculated
     * by invoking the doAnalyze() method.
     */
    public void resetAnalysis() {
        // Results data is cleared on every call, but wells are reset only while the analysis is
        // marked up to date, so repeated calls do no per-well work.
        setHasResultsData(false);
        if (mAnalysisUpToDate) {
            mAnalysisUpToDate=false;

            int rowCount = getRowCount();
            int colCount = getColCount();
            for (int r=0; r<rowCount; ++r) {
                for (int c=0; c<colCount; ++c) {
                    WellMulticompDM rtw=(WellMulticompDM)getWellBinDataModel(r,c);
                    rtw.reset();
                }//for c
            }//for r
            getReplicateManager().updateGroups();
            calcReplicateData(false);
            super.hasCtData = false;
            super.hasCompData = false;
            super.hasUncompData = false;
            fireAnalysisResetEvent();
        }//if analysis is up to date
    }//resetAnalysis()

    public void notifyListenersAfterSilentCalls() {
        fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);
    }//notifyListenersAfterSilentCalls()

    public boolean isAnalysisAvailable() {
        return mAnalysisUpToDate;
    }//isAnalysisAvailable()

    //=====================================
    // STORING ANALYSIS RESULTS
    //=====================================

    public void endStoringResults() {
        super.endStoringResults();
        // Results loaded from storage count as an up-to-date analysis, so a later resetAnalysis
        // will reset the wells.
        mAnalysisUpToDate=true;
    }//endStoringResults()

    //=====================================
    // IMPORT AND EXPORT
    //=====================================

    public void doExportMulticomp(File rFile, boolean rSelectedWellsOnly, boolean rSDS1WillOpen, IProgress rProgress) throws IOException {
        TabDelimitedMulticomponentExport pExport = new TabDelimitedMulticomponentExport(this);
        // The plate is split only when the file is meant for SDS1 and is not 8 rows by 12 columns.
        // It is then written as four quadrant files numbered 1 to 4 and suffixed NW, NE, SW, SE,
        // e.g. "run.txt" gives "run.txt_NW" through "run.txt_SE" in the same directory.
        if ((getColCount() != 12 || getRowCount() != 8) && rSDS1WillOpen) {
            // non-96-well plates are split into four quadrant files
            String[] name = new String[]{"NW", "NE", "SW", "SE"};
            for (int i = 1; i <= 4; i++) {
                pExport.setQuadrantExport(i);
                pExport.export(new File(rFile.getParentFile(),
                rFile.getName() + "_" + name[i - 1]), null, rSelectedWellsOnly, rProgress);
            }
        } else {
            pExport.export(rFile, null, rSelectedWellsOnly, rProgress);
        }
    }//doExportMulticomp(File, boolean, boolean, IProgress)

    public void doExportResults(File rFile, boolean rSelectedWellsOnly, IProgress rProgress) throws IOException {
    }//doExportResults(File,boolean,IProgress)

    public SDS2MainComponent exportSDS2Setup(boolean rSharedFormat) {
        // Aligns standalone flags with well usage before anything is written out.
        standaloneDetectorSanityCheck();

        final String ROXNAME = "ROX";
        final String FAMNAME = "FAM";

        SDS2MainComponent pMainComponent = super.exportSDS2Setup(rSharedFormat);

        pMainComponent.setReferenceDye(getReferenceDye());

        BasicDetectorListDM pDetectorListDM = getDetectorListDM();
        // Background and pure dye plates get no required dyes, detectors or markers here, but
        // their cells below still list per-well detectors and markers.
        if (!(this instanceof BackgroundPlateDM) && ! (this instanceof PureDyePlateDM)) {
            SDS2RequiredDyesListComplexComponent pRequiredDyesListComplex = pMainComponent.createRequiredDyesComponent();
            // required dyes: all detector dyes, the reference dye, and FAM whenever ROX is present
            IdentifierList dyeList = new IdentifierList(pDetectorListDM.calcDyesInUseByDetectorSet(pDetectorListDM.getDetectorList(false)).elements());
            String ref = getReferenceDye();
            // The reference dye is merged before the ROX test, so a ROX reference on its own is
            // enough to add FAM.
            if (ref != null && !ref.equals("")) {
                dyeList.mergeIdentifier(ref);
            }
            if (dyeList.getIdentifierIndex(ROXNAME) >= 0) {
                dyeList.mergeIdentifier(FAMNAME);
            }
            for (Enumeration dyes = dyeList.getEnumeration(); dyes.hasMoreElements();) {
                pRequiredDyesListComplex.addDye((String)dyes.nextElement());
            }

            // list all Detectors and those used standalone
            int allDetCount = pDetectorListDM.getDetectorCount(false);
            for (int i=0; i < allDetCount; ++i) {
                Detector d = pDetectorListDM.getDetector(i, false);
                // Index i runs over all detectors (false), the same index space isStandalone is
                // asked about.
                pMainComponent.addDetector(d, pDetectorListDM.isStandalone(i));
            }

            // list all Markers
            BasicMarkerListDM pMarkerListDM = getMarkerListDM();
            int markerCount = pMarkerListDM.getMarkerCount();
            for (int i=0; i < markerCount; ++i) {
                pMainComponent.addMarker(pMarkerListDM.getMarker(i));
            }
        } //not a Background or PureDye plate
        SDS2CellListComplexComponent pCellsListComplex = (SDS2CellListComplexComponent)pMainComponent.getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
        if (pCellsListComplex!=null) {
            StorableComponent[] pCellComplexArray = pCellsListComplex.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
            for (int i=0; i<pCellComplexArray.length; ++i) {
                SDS2CellComplexComponent pCellComplex = (SDS2CellComplexComponent)pCellComplexArray[i];
                // Unlike importSDS1, no offset is applied to the cell row and column.
                WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(pCellComplex.getRow(),pCellComplex.getCol());
                Enumeration dets = wmdm.getDetectors();
                while (dets.hasMoreElements()) {
                    String aDet = (String)dets.nextElement();
                    // The quantity is stored as raw float bits, e.g. 1.0f is written as 1065353216
                    // (0x3F800000).
                    pCellComplex.addDetector(
                        aDet,
                        wmdm.getDetectorTask(aDet),
                        Float.floatToIntBits(wmdm.getDetectorQuantity(aDet)));
                }//for all detectors
                Enumeration marks = wmdm.getMarkers();
                while (marks.hasMoreElements()) {
                    String aMark = (String)marks.nextElement();
                    pCellComplex.addMarker(
                        aMark,
                        wmdm.getMarkerTask(aMark));
                }//for all markers
            }//for each well
        }//if we have cells
        return pMainComponent;
    }//exportSDS2Setup(boolean)

    public void importSDS2(SDS2MainComponent rMainComponent) {
        super.importSDS2(rMainComponent);

        // Reference dye
        String ref = rMainComponent.getReferenceDye();
        // The reference dye is merged into the known dyes before it is set; a null reference keeps
        // the current one.
        if (ref!=null) {
            mergeKnownDye(ref);
            setReferenceDye(ref);
        }

        // get Detectors first
        BasicDetectorListDM pDetectorListDM = getDetectorListDM();
        // Detectors are loaded before markers because the marker list is built over this same
        // detector list.
        Enumeration dets = rMainComponent.getDetectorList();
        while (dets.hasMoreElements()) {
            String detName = (String)dets.nextElement();
            Detector det = rMainComponent.getDetector(detName);
            pDetectorListDM.addDetector(det, rMainComponent.isDetectorStandalone(detName), false);
        }

        // get Markers next
        BasicMarkerListDM pMarkerListDM = getMarkerListDM();
        Enumeration marks = rMainComponent.getMarkerList();
        while (marks.hasMoreElements()) {
            String markName = (String)marks.nextElement();
            Marker m = rMainComponent.getMarker(markName);
            pMarkerListDM.addMarker(m, false);
        }

        SDS2CellListComplexComponent pCellsListComplex = (SDS2CellListComplexComponent)rMainComponent.getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
        if (pCellsListComplex!=null) {
            //each cell
            StorableComponent[] pCellComplexArray = pCellsListComplex.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
            for (int i=0; i<pCellComplexArray.length; ++i) {
                SDS2CellComplexComponent pCellComplex = (SDS2CellComplexComponent)pCellComplexArray[i];
                WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(pCellComplex.getRow(),pCellComplex.getCol());
                //each detector
                StorableComponent[] pDetectorComplexArray = pCellComplex.getDetectorArray();
                for (int c=0; c<pDetectorComplexArray.length; ++c) {
                    StorableComponent pDetectorComplex = pDetectorComplexArray[c];
                    String detName = SDS2MainComponent.getDetectorName(pDetectorComplex);
                    String detTask = SDS2MainComponent.getDetectorTask(pDetectorComplex);
                    float detQty = SDS2MainComponent.getDetectorQuantity(pDetectorComplex);
                    wmdm.addDetectorSilently(detName,detTask,detQty);
                }
                //each marker
                StorableComponent[] pMarkerComplexArray = pCellComplex.getMarkerArray();
                for (int c=0; c<pMarkerComplexArray.length; ++c) {
                    StorableComponent pMarkerComplex = pMarkerComplexArray[c];
                    String markName = SDS2MainComponent.getMarkerName(pMarkerComplex);
                    String markTask = SDS2MainComponent.getMarkerTask(pMarkerComplex);
                    wmdm.addMarkerSilently(markName,markTask);
                }
            }//for each cell
        }//if we have cells
        // Runs after every well is filled, so hidden marker detectors that some well uses become
        // standalone and unused ones are dropped.
        standaloneDetectorSanityCheck();
        // Cleared last because setReferenceDye above marks the plate modified.
        setModified(false);
    }//importSDS2(SDS2MainComponent)

    /**
     * For each detector hidden behind a marker: if any well uses it, it is made standalone;
     * otherwise it is removed from the master list and reported on stderr.
     */
    public void standaloneDetectorSanityCheck() {
        BasicDetectorListDM pDetectorListDM = getDetectorListDM();
        // Only detectors still in the master list can appear here, since calcListOfDetectorsInUse
        // starts from that list.
        IdentifierList allDetectorsUsed = new IdentifierList(calcListOfDetectorsInUse(false));
        for (Enumeration hiddenEnum=getMarkerListDM().getHiddenDetectorsList(); hiddenEnum.hasMoreElements(); ) {
            String aDet = (String)hiddenEnum.nextElement();
            if (allDetectorsUsed.contains(aDet)) {
                int detIndex = pDetectorListDM.findDetectorIndex(aDet,false);
                pDetectorListDM.setStandalone(detIndex,true);
            } else {
                System.err.println("##### removing phantom detector: "+aDet);
                pDetectorListDM.removeDetector(aDet);
            }
        }//for all hidden detectors from markers
    }//standaloneDetectorSanityCheck()

    public void importSDS1(SDSMainComponent rMainComponent) {
        super.importSDS1(rMainComponent);

        Hashtable dyeTable = new Hashtable();
        Hashtable controlTable = new Hashtable();
        Hashtable taskTable = new Hashtable();

        String adLocusName = "AD";
        String quencherDye = null;
        String allele1Dye = null;
        String allele2Dye = null;

        String allele1Detector = null;
        String allele2Detector = null;


        SDSPureDyeListComplexComponent pPureDyeListComplexComponent = rMainComponent.getPureDyeListComplexComponent();
        if (pPureDyeListComplexComponent!=null) {
            StorableComponent[] pSpectrumComps = pPureDyeListComplexComponent.getComponentsBySignature(SDSSpectraComplexComponent.SIGNATURE);
            for (int idx = 0; idx < pSpectrumComps.length; idx++) {
                SDSSpectraComplexComponent spectrumComp = (SDSSpectraComplexComponent)pSpectrumComps[idx];
                String name = spectrumComp.getName();
                int ID = spectrumComp.getReferenceID();
                // Spectra with ID 65535 or an empty name are not entered, so later lookups of
                // those indexes return null.
                if (ID != 65535 && !name.equals("")) {
                    dyeTable.put(new Integer(ID), name);
                }//if we have a dye name
            }//for a spectra complex
        }//if we have a pure dye complex

        SDSGlobalComplexComponent pGlobalComplexComponent = rMainComponent.getGlobalComplexComponent();
        if (pGlobalComplexComponent!=null) {
            //quencher, allele and reference dyes
            quencherDye=(String)dyeTable.get(new Integer(pGlobalComplexComponent.getQuencherIndex()));
            allele1Dye=(String)dyeTable.get(new Integer(pGlobalComplexComponent.getAllele1Index()));
            allele2Dye=(String)dyeTable.get(new Integer(pGlobalComplexComponent.getAllele2Index()));
            // A reference index missing from the dye table sets the reference dye to null,
            // replacing the "ROX" default.
            setReferenceDye((String)dyeTable.get(new Integer(pGlobalComplexComponent.getReferenceIndex())));
        }//if we have a global

        // Unlike the pure dye and global components, the sample control list and the cells list
        // are used without a null check, so both must be present.
        SDSSampleControlListComplexComponent pSampleControlListComplexComponent = rMainComponent.getSampleControlListComplexComponent();
        //each sample control

        StorableComponent[] ctrls=pSampleControlListComplexComponent.getSampleControlComplexComponentArray();
        BasicDetectorListDM pDetectorListDM = getDetectorListDM();
        for (int i=0; i<ctrls.length; ++i) {
            SDSSampleControlComplexComponent pSampleControlComplexComponent = (SDSSampleControlComplexComponent)ctrls[i];
            String name = pSampleControlComplexComponent.getName();
            if (!name.equals("")) {
                String acronym = pSampleControlComplexComponent.getAcronym();
                Color theColor = pSampleControlComplexComponent.getColor();
                int ctrlCommand = pSampleControlComplexComponent.getControlCommand();
                int dyeIndex = pSampleControlComplexComponent.getDyeIndex();
                if (dyeIndex != 65535) {
                    String dyeName=(String)dyeTable.get(new Integer(dyeIndex));
                    Detector newDet = new Detector();
                    String detName = dyeName + " detector";
                    // Controls sharing a dye share one detector named after the dye, e.g. "FAM
                    // detector". Its color and the allele assignment below come from the first
                    // control with that dye.
                    if (pDetectorListDM.findDetectorIndex(detName, false) < 0) {
                        newDet.setName(detName);
                        newDet.setReporter(dyeName);
                        newDet.setQuencher(quencherDye);
                        newDet.setColor(theColor);
                        // The allele detectors are recorded only when the detector is first
                        // created here.
                        if (allele1Dye != null && allele1Dye.equals(dyeName)) {
                            allele1Detector = newDet.getName();
                        }//if this is the first allelic dye
                        if (allele2Dye != null && allele2Dye.equals(dyeName)) {
                            allele2Detector = newDet.getName();
                        }//if this is the second allelic dye
                        pDetectorListDM.addDetector(newDet, true);
                    }//if dye has not already been encountered

                    Integer ctrlKey = new Integer(ctrlCommand);
                    // The control-to-detector and control-to-task entries are written even when
                    // the detector already existed, so every control command with a dye resolves.
                    controlTable.put(ctrlKey, detName);
                    taskTable.put(ctrlKey, acronym);
                }//if we have a dye

            }//if the control has a name
        }//for every sample control complex

        // The AD marker is added only when both allele dyes matched some control's dye.
        if (allele1Detector!=null && allele2Detector!=null) {
            Marker m = new Marker(adLocusName);
            m.setAlleleX(allele1Detector);
            m.setAlleleY(allele2Detector);
            mMarkerListDM.addMarker(m);
        }//if both allele detectors were found

        SDSCellsListComplexComponent pCellsListComplexComponent = rMainComponent.getCellsListComplexComponent();

        //each cell
        StorableComponent[] cells=pCellsListComplexComponent.getCellComplexComponentArray();
        for (int i=0; i<cells.length; ++i) {
            SDSCellComplexComponent pCellComplexComponent = (SDSCellComplexComponent)cells[i];
            // SDS1 cells count rows and columns from 1. Subtracting 1 maps cell (1,1) to well
            // (0,0), and a cell with row or column 0 is skipped.
            int row = pCellComplexComponent.getRow() - 1;
            int col = pCellComplexComponent.getCol() - 1;
            if (row >= 0 && col >= 0) {
                WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(row,col);

                //each controls complex
                StorableComponent[] controls=pCellComplexComponent.getControlsComplexArray();
                for (int cntlIndex=0; cntlIndex < controls.length; ++cntlIndex) {
                    SDSControlsComplexComponent pControlsComplexComponent = (SDSControlsComplexComponent)controls[cntlIndex];
                    //each individual control
                    int[] controlIDArray=pControlsComplexComponent.getControlIDArray();
                    for (int ctrlIdx=0; ctrlIdx < controlIDArray.length; ++ctrlIdx) {
                        if (controlIDArray[ctrlIdx] != 30003) {
                            // Once the AD marker exists, every control other than 30003 adds the
                            // AD marker with task "Unknown" and the control table is never
                            // consulted, so such wells get no detectors.
                            if (allele1Detector!=null && allele2Detector!=null) {
                                // we have AD locus
                                wmdm.addMarkerSilently("AD","Unknown");
                            } else {
                                Integer ctrlKey = new Integer(controlIDArray[ctrlIdx]);
                                String detName=(String)controlTable.get(ctrlKey);
                                String taskName=(String)taskTable.get(ctrlKey);
                                if (detName!=null) {
                                    wmdm.addDetectorSilently(
                                        detName,
                                        convertTaskFromSDS1(taskName));
                                }//if control exists
                            }//else we have detectors
                        }//if valid control
                    }//for each control in complex
                }//for each complex

                StorableComponent[] copyNums=pCellComplexComponent.getCopyNumberComplexArray();

                if (copyNums!=null) {
                    //each copy number complex
                    for (int cncIndex=0; cncIndex < copyNums.length; ++cncIndex) {
                        SDSCopyNumberComplexComponent pCopyNumberComplexComponent = (SDSCopyNumberComplexComponent)copyNums[cncIndex];
                        float stdValue = pCopyNumberComplexComponent.getStandardValue();
                        int dyeCommand=pCopyNumberComplexComponent.getDyeCommand();
                        pCopyNumberComplexComponent.getStandardUnit();
                        String reporterName=(String)dyeTable.get(new Integer(dyeCommand));
                        if (reporterName!=null) {
                            // The copy number value only lands on a detector with that reporter
                            // that the well already holds, so the controls loop above must run
                            // first. A dye with no matching detector in the well is dropped.
                            String detectorName=wmdm.getDetectorForReporter(reporterName);
                            if (detectorName!=null) {
                                wmdm.setDetectorQuantitySilently(detectorName,stdValue);
                            }//if we have one for this dye
                        }//if we have reportername
                    }//for every copy number complex
                }//if copy numbers exist
            }//if well exists
        }//for every cell
        // The plate is left marked modified after an SDS1 import, whereas importSDS2 clears the
        // flag.
        setModified(true);
    }//importSDS1(SDSMainComponent)

    //=================================
    // ANALYSIS EVENT
    //=================================

    public interface IAnalysisRstEvntLstnr extends EventListener {

        void handleAnalysisReset();
    }//IAnalysisRstEvntLstnr

    public void addAnalysisResetEventListener(IAnalysisRstEvntLstnr rListener) {
        super.mListenerList.add(IAnalysisRstEvntLstnr.class, rListener);
    }//addAnalysisResetEventListener(IAnalysisRstEvntLstnr)

    public void removeAnalysisResetEventListener(IAnalysisRstEvntLstnr rListener) {
        super.mListenerList.remove(IAnalysisRstEvntLstnr.class, rListener);
    }//removeAnalysisResetEventListener(IAnalysisRstEvntLstnr)

    public void fireAnalysisResetEvent() {
        Object[] listeners = super.mListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==IAnalysisRstEvntLstnr.class) {
                ((IAnalysisRstEvntLstnr) listeners[i + 1]).handleAnalysisReset();
            }//if reset listener
        }//for each listener
    }//fireAnalysisResetEvent()

    public void addRefreshEventListener(IRefreshEventListener rListener) {
        super.mListenerList.add(IRefreshEventListener.class, rListener);
    }//addRefreshEventListener(IRefreshEventListener)

    public void removeRefreshEventListener(IRefreshEventListener rListener) {
        super.mListenerList.remove(IRefreshEventListener.class, rListener);
    }//removeRefreshEventListener(IRefreshEventListener)

    public void fireRefreshEvent() {
        // The array holds class/listener pairs, so the walk steps by 2 from the last pair and
        // calls each refresh listener, last registered first.
        Object[] listeners = super.mListenerList.getListenerList();
        //loop in reverse order
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if ((listeners[i] != null) && (listeners[i]==IRefreshEventListener.class)) {
                ((IRefreshEventListener) listeners[i + 1]).refresh();
            }//if non-null
        }//for each listener

    }//fireRefreshEvent()

    //****************************************************************************************************/
    //SUBSETS
    public ReplicateManager getReplicateManager() { return repMngr; }

    public void updateDetectorAnalysisSettingsList() {
        ;
    }

    protected IRefreshEventListener refreshEventListener = null;
    protected ReplicateManager repMngr;

    public final void calcReplicateData(boolean bSilent) {
        for (Iterator replicates = repMngr.getReplicateGroups(); replicates.hasNext();) {
            ReplicateGroup grp = (ReplicateGroup) replicates.next();
            calcReplicateGroupData(grp);
        }//for all replicates

        if (!bSilent){
            // In non-silent mode the table model is told once, after every group is recalculated.
            getTableModel().dataChanged();
        }
    }//calcReplicateData()

    /**
     * Calculates replicate data for the passed-in replicate group.  Override to calculate as required
     * by the subclasses.
     * @param replicategroup a ReplicateGroup object to have data calculated for
     */
    public void calcReplicateGroupData(ReplicateGroup replicategroup) {
        // noop is fine, derived classes should do work here
    }//calcReplicateGroupData(ReplicateManager.ReplicateGroup)

    /** retrieve the sorted replicate sample names in this plate */
    public final String[] getSampleNames() {
        int sampleCount = repMngr.getReplicatesCount();
        String[] sampleNames = new String[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            ReplicateGroup group = repMngr.getReplicateGroupAt(i);
            sampleNames[i] = group.getReplicateName();
        }//for
        // Natural String order, case-sensitive; a null replicate name would make the sort throw.
        Arrays.sort(sampleNames);
        return sampleNames;
    }//getSampleNames()

    /**
     * Releases all data that was consuming storage, including that of the replicate manager.
     */
    public void freeMem() {
        super.freeMem();
        // The replicate manager is freed after the superclass data.
        repMngr.freeMem();
    }

}//class MulticompPlateDM
