/*
 * Loads an SDS2 document from a file or a stream into an SDS2MainComponent and strips any
 * acquisition and pre-read acquisition components. It then marks the acquisition status as no data
 * and, unless saveBarcode is true, blanks the barcode, leaving only the plate setup. Well-level
 * accessors map a row and column to a cell component through a cell matrix taken once at
 * construction. Detectors and markers are registered in central lists and assigned to wells.
 * Before each save to a file or stream, the required-dyes component is rebuilt from the declared
 * detectors and the reference dye.
 */
package com.velvonex.sds.io;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class <code>SDS2FileAPI</code> serves as a wrapper that hides the complexity of the SDS2MainComponent class.
 */
public class SDS2FileAPI {

    public SDS2FileAPI(File f) throws IOException {
        this(f, false);
    }

    public SDS2FileAPI(File f, boolean saveBarcode) throws IOException {
        // Only the File constructors check compliance; the stream constructors load without this
        // check.
        if (!SDS2MainComponent.fileIsCompliant(f)) {
            throw new IOException("Not an SDS2 file.");
        }
        mMain = new SDS2MainComponent();
        mMain.loadFile(f);
        // Taken right after loading, this matrix is reused by every row and column method on this
        // object.
        mCellMatrix = mMain.extractCellMatrix();
        // With false, nothing is created when the component is absent. Removing it drops acquired
        // data so that a saved copy holds only the setup.
        StorableComponent acq = mMain.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
        if (acq != null) {
            mMain.removeSubComponent(acq);
        }
        StorableComponent preacq = mMain.getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
        if (preacq != null) {
            mMain.removeSubComponent(preacq);
        }
        mMain.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);
        if (!saveBarcode) {
            // An empty barcode is stored unless the caller asked to keep the loaded one.
            mMain.setBarcodeString("");
        }
    }

    public SDS2FileAPI(InputStream is, int byteCount) throws IOException {
        this(is, byteCount, false);
    }

    /**
     * Same steps as the File constructor, with byteCount passed to load as the size to read and no
     * compliance check.
     */
    public SDS2FileAPI(InputStream is, int byteCount, boolean saveBarcode) throws IOException {
        mMain = new SDS2MainComponent();
        mMain.load(is, byteCount);
        mCellMatrix = mMain.extractCellMatrix();
        StorableComponent acq = mMain.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
        if (acq != null) {
            mMain.removeSubComponent(acq);
        }
        StorableComponent preacq = mMain.getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
        if (preacq != null) {
            mMain.removeSubComponent(preacq);
        }
        mMain.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);
        if (!saveBarcode) {
            mMain.setBarcodeString("");
        }
    }

    public SDS2MainComponent getSDS2MainComponent() {
        return mMain;
    }

    /**
     * Assuming all plate content info has been setuped, this top level method will save the designated file to disk.
     */
    public void saveFile(File f) throws IOException {
        // Must run before writing so that the required dyes match the detectors as they are now.
        computeRequiredDyesComponent();
        mMain.saveFile(f);
    }

    public void saveStream(OutputStream os) throws IOException {
        computeRequiredDyesComponent();
        mMain.store(os);
    }

    /**
     * Parse all detectors and compute the RequiredDyesComplexComponent.
     */
    private void computeRequiredDyesComponent() {
        SDS2RequiredDyesListComplexComponent reqDyes;
        reqDyes = mMain.createRequiredDyesComponent();

        // iterate all detectors declared
        Enumeration detectorSet = mMain.getDetectorInstanceList();
        Vector dyeList = new Vector();
        while (detectorSet.hasMoreElements()) {
            SDS2DetectorComplexComponent aDet;
            aDet = (SDS2DetectorComplexComponent) detectorSet.nextElement();

            // eliminate double entries
            String reporter = aDet.getReporter();
            // Vector.contains compares with equals, so a dye shared by several detectors is listed
            // once, in order of first appearance. For example, two detectors that both use FAM as
            // reporter and TAMRA as quencher yield [FAM, TAMRA].
            if (!dyeList.contains(reporter)) {
                dyeList.addElement(reporter);
            }
            String quencher = aDet.getQuencher();
            if (!dyeList.contains(quencher)) {
                dyeList.addElement(quencher);
            }
        }

        // also add reference dye if it is properly set in header
        String refDye = mMain.getReferenceDye();
        // A null or empty reference dye is skipped.
        if ((refDye != null) && (!refDye.equals("")) && !dyeList.contains(refDye)) {
            dyeList.addElement(refDye);
        }

        // FAM is always required when ROX is used
        if (dyeList.contains("ROX") && !dyeList.contains("FAM")) {
            dyeList.addElement("FAM");
        }

        // then dump all dyes in RequiredDyesComplexComponent component
        Enumeration dyes = dyeList.elements();
        while (dyes.hasMoreElements()) {
            reqDyes.addDye((String) dyes.nextElement());
        }
    }

    public int getRowCount() {
        return mMain.getRowCount();
    }

    public int getColCount() {
        return mMain.getColCount();
    }

    public void setBarcodeString(String barcode) {
        mMain.setBarcodeString(barcode);
    }

    public String getBarcodeString() {
        return mMain.getBarcodeString();
    }

    public void setComment(String comment) {
        SDS2GlobalComplexComponent gcc;
        // true makes the global component available for writing. getComment passes false and
        // returns "" when it is absent, so reading never adds a component.
        gcc = (SDS2GlobalComplexComponent) mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE,
                true);
        gcc.setComment(comment);
    }

    public String getComment() {
        SDS2GlobalComplexComponent gcc;
        gcc = (SDS2GlobalComplexComponent) mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE,
                false);
        return (gcc != null) ? gcc.getComment() : "";
    }

    public void setSampleName(int row, int col, String sampleName) {
        mMain.setWellName(mCellMatrix.getCellComponent(row, col), sampleName);
    }

    public String getSampleName(int row, int col) {
        return mMain.getWellName(mCellMatrix.getCellComponent(row, col));
    }

    public void setInUse(int row, int col, boolean inUse) {
        mMain.setWellInUse(mCellMatrix.getCellComponent(row, col), inUse);
    }

    public boolean isInUse(int row, int col) {
        return mMain.isWellInUse(mCellMatrix.getCellComponent(row, col));
    }

    public void addDetector(String detectorName,
            String reporter,
            String quencher,
            String description,
            String comments,
            String owner,
            Color color,
            Date creationDate,
            Date modificationDate,
            boolean standalone) {
        // No duplicate-name check is made here; the Detector and the separate standalone flag are
        // handed to the main component.
        Detector aDet = new Detector(detectorName);
        aDet.setReporter(reporter);
        aDet.setQuencher(quencher);
        aDet.setDescription(description);
        aDet.setComments(comments);
        aDet.setOwner(owner);
        aDet.setColor(color);
        aDet.setCreationDate(creationDate);
        aDet.setModificationDate(modificationDate);
        mMain.addDetector(aDet, standalone);
    }

    public void addMarker(String markerName,
            String alleleX,
            String alleleY,
            String description,
            String comments,
            String owner,
            Color color,
            Date creationDate,
            Date modificationDate) {
        Marker aMarker = new Marker(markerName);
        aMarker.setAlleleX(alleleX);
        aMarker.setAlleleY(alleleY);
        aMarker.setDescription(description);
        aMarker.setComments(comments);
        aMarker.setOwner(owner);
        aMarker.setColor(color);
        aMarker.setCreationDate(creationDate);
        aMarker.setModificationDate(modificationDate);
        mMain.addMarker(aMarker);
    }

    public Detector[] getDetectors() {
        return mMain.getDetectors();
    }

    public Marker[] getMarkers() {
        return mMain.getMarkers();
    }

    public void assignDetectorToWell(int row, int col, String detectorName, String task, float quantity) {
        // The detector name is not checked here against the registered detectors.
        mMain.addWellDetector(mCellMatrix.getCellComponent(row, col), detectorName, task, quantity);
    }

    public void assignMarkerToWell(int row, int col, String markerName, String task) {
        mMain.addWellMarker(mCellMatrix.getCellComponent(row, col), markerName, task);
    }

    /**
     * Removes all Detectors and Markers from the cell. When all cells need to be processed, use
     * clearDetectorsAndMarkers().
     */
    public void clearDetectorsAndMarkersFromWell(int row, int col) {
        StorableComponent sc;
        sc = mCellMatrix.getCellComponent(row, col);
        // Only this cell's detector and marker task entries are removed; the central detector and
        // marker lists are left as they are.
        sc.removeAllSubComponentsForSignature(SDS2CellDetectorTask.SIGNATURE);
        sc.removeAllSubComponentsForSignature(SDS2CellMarkerTask.SIGNATURE);
    }

    /**
     * Remove all registered Detectors and Markers from Cell and central lists in file.
     */
    public void clearDetectorsAndMarkers() {
        // Clears every cell first, then empties both central lists. Passing true to
        // getUniqueComponentBySignature lets each list be cleared even when the file had none.
        int rows = mMain.getRowCount();
        int cols = mMain.getColCount();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                clearDetectorsAndMarkersFromWell(r, c);
            }
        }
        SDS2DetectorListComplexComponent detListComp;
        detListComp = (SDS2DetectorListComplexComponent) mMain.getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,
                true);
        detListComp.removeAllSubComponentsForSignature(SDS2DetectorComplexComponent.SIGNATURE);
        SDS2MarkerListComplexComponent mrkListComp;
        mrkListComp = (SDS2MarkerListComplexComponent) mMain.getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,
                true);
        mrkListComp.removeAllSubComponentsForSignature(SDS2MarkerComplexComponent.SIGNATURE);
    }

    /**
     * Owns the loaded document; every accessor and save goes through it.
     */
    private final SDS2MainComponent mMain;
    /**
     * Row and column lookup for well components, taken from mMain once at construction.
     */
    private final SDS2MainComponent.CellMatrix mCellMatrix;
}
