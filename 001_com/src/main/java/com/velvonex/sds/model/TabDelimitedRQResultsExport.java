/*
 * Writes Relative Quantitation study results as tab-delimited text. The output has a metadata
 * header, a column-title row, one line per well/detector pair and a summary with one row per
 * detector and replicate group. Per-well lines combine the well's own values with replicate
 * averages taken from the study model, and print an empty cell wherever a value is null. The same
 * two filters, a selected-detector list and an optional target/sample omit callback, apply to both
 * the per-well lines and the summary rows. Small-study mode changes the header layout and adds a
 * trailing Filename cell to the title row and to each per-well line.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 Export for tab-delimited text format Relative Quantitation results file.

 Reminder that detector names can contain spaces!
 */
public class TabDelimitedRQResultsExport extends TabDelimitedExport {
    /**
     * Fixed at construction. True selects the per-plate metadata block and adds the Filename cell.
     * Summary rows never get that cell.
     */
    private final boolean mSmallStudyMode;


    /**
     * When true, detectors not found in selDetsList are skipped. selDetsList only exists after
     * setExportSelDetectorsOnly has been called with true.
     */
    private boolean mExpSelDetectors = false;
    /**
     * Replaced whenever selection is switched on. A null or empty name array gives an empty list.
     * Every lookup is gated by mExpSelDetectors, so a list left over from an earlier call is
     * ignored once the flag is false.
     */
    private java.util.ArrayList selDetsList;

    /**
     * Null means nothing is omitted. Every use checks for null before calling the callback.
     */
    private final TabDelimitedRQResultsExport.ITargetSampleOmit mTargetSampleOmit;

    /** A simple way for the caller to prevent exporting results for certain target/sample combos
     */
    public interface ITargetSampleOmit {
        /** Return true to omit a given target/sample
         */
        public boolean isTargetSampleOmitted(String target, String sample);
    }


    /**
     * omitList may be null. The study model is passed to the superclass and is later read back as
     * mPDM, cast to RQStudyDataModel.
     */
    public TabDelimitedRQResultsExport(RQStudyDataModel pdm, boolean smallStudyMode, TabDelimitedRQResultsExport.ITargetSampleOmit omitList) {
        super(pdm);
        mSmallStudyMode = smallStudyMode;
        mTargetSampleOmit = omitList;
    }

    public TabDelimitedRQResultsExport(RQStudyDataModel pdm, boolean smallStudyMode) {
        this(pdm, smallStudyMode, null);
    }

    /**
     * Defaults to small-study mode with no omit filter.
     */
    public TabDelimitedRQResultsExport(RQStudyDataModel pdm) {
        this(pdm, true, null);
    }


    /** Can be used to export only data from certain select detectors.
     * Otherwise, all detectors are exported.
     */
    public void setExportSelDetectorsOnly(boolean flagSelDet, String[] expTheseDets) {
        mExpSelDetectors = flagSelDet;
        // A null or empty array selects no detectors and replaces any previous list.
        if (flagSelDet) {
            // Matching is exact and case-sensitive because contains uses String.equals. For
            // example, {"IL6"} lets "IL6" through but drops "il6".
            selDetsList = new java.util.ArrayList(expTheseDets != null ? expTheseDets.length : 0);
            if (expTheseDets != null)
                selDetsList.addAll(java.util.Arrays.asList(expTheseDets));
        }
    }

    ///////////////// Export Group Summary ONLY. //////////////////
    public void exportGroupResultsOnly(File f) {
        // The file is recorded in the inherited field before opening, so it is set even if opening
        // then fails.
        mExportFile = f;
        FileWriter fw = null;
        try {
            // Creates or truncates the file and writes in the platform default encoding.
            fw = new FileWriter(f);
            PrintWriter pw = new PrintWriter(new BufferedWriter(fw, 10000));
            // Only the metadata block and the summary are written. The column-title row and the
            // per-well lines are left out.
            writeMainHeaderCommonSection(pw);
            writeMainFooter(pw);

            // Closing flushes the 10000-char buffer and closes fw. PrintWriter records write
            // errors internally instead of throwing them, so the catch below mostly sees failures
            // from opening the file.
            pw.close();

        } catch (IOException ioe) {
            // The failure is only printed to standard output. The caller gets no indication and
            // may be left with a partial or empty file.
            System.out.println(ioe);

        } finally {
            // Releases the file handle when an exception skipped pw.close. Closing fw again after
            // pw.close is harmless, and any error from close is ignored.
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException ioe) {
            }
        }
    } // exportGroupResultsOnly


    //////////////////// main header ///////////////////
    protected void writeMainHeader(PrintWriter pw) throws IOException {
        // Metadata comes first, then the title row. The column order must match the cell order in
        // exportWellDetectorLine, or values land under the wrong titles.
        writeMainHeaderCommonSection(pw);

        printTab(pw, "Well"); //
        printTab(pw, "PlateID"); // plate Name or barcode
        printTab(pw, "Sample"); //  well name
        printTab(pw, "Detector"); // DetectorName
        printTab(pw, "Task");
        printTab(pw, "Ct"); // cycle threshold.
        printTab(pw, "delta Rn"); // Rn=Fluor/reference (rox)
        printTab(pw, "delta Ct"); // dCt = Ct_Detector - Ct_Endogenous
        printTab(pw, "Ct Avg"); //
        printTab(pw, "Ct SD"); // replicate Ct std dev
        printTab(pw, "Avg Delta Ct"); // replicate delta Ct mean
        printTab(pw, "delta Ct SD"); // replicate delta Ct std dev.
        printTab(pw, "Endo Ct Avg"); // endogenous control Ct mean
        printTab(pw, "Endo Ct SD"); // endogenous control Ct std dev
        printTab(pw, "delta delta Ct"); // ddCt =  dCt_Detector - dCt_Calibrator
        printTab(pw, "RQ"); // Relative quantitation = 2^(ddCt)
        printTab(pw, "RQ Min");
        printTab(pw, "RQ Max");
        printTab(pw, "Baseline Type");
        printTab(pw, "Baseline Start");
        printTab(pw, "Baseline Stop");
        printTab(pw, "Threshold Type");
        printTab(pw, "Threshold");
        printTab(pw, "Instrument");
        // The last fixed column is printed without a tab. This lets the optional Filename cell add
        // its own leading tab.
        pw.print("Outlier");

        if (mSmallStudyMode)
            pw.print('\t' + "Filename");
        pw.println();
    } // writeMainHeader

    private void writeMainHeaderCommonSection(PrintWriter pw) throws IOException {
        if (mSmallStudyMode) {
            // Concatenation starts from a String, so '\t' is appended as a tab character rather
            // than added as a number.
            pw.println(SDSMain.getApplicationNameAndVersion() + '\t' + "RQ Results" + '\t' + "1.0");
            pw.println("Filename" + '\t' + mPDM.getName());
            pw.println("Assay Type" + '\t' + "RQ Study");

            RQStudyDataModel pdm = (RQStudyDataModel) mPDM;
            final int plateCount = pdm.getPlateCount();

            // Writes one four-line block per plate in plate-index order. ThermalCycleParams is
            // always written with an empty value.
            for (int i = 0; i < plateCount; ++i) {
                RQSinglePlateDataModel spdm = (RQSinglePlateDataModel) pdm.getPlate(i);
                pw.println("EmbeddedFile" + '\t' + spdm.getName());
                pw.println("Run DateTime" + '\t' + spdm.getAcquisitionBeginTime());
                pw.println("Operator" + '\t' + spdm.getOwner());
                pw.println("ThermalCycleParams" + '\t');
            } // for plate
        } else {
            // Large-study mode writes only study-level name and owner lines, with no per-plate
            // details.
            pw.println("RQ Manager 1.0 RQ Study Results");
            pw.println("StudyName" + '\t' + mPDM.getName());
            pw.println("Operator" + '\t' + mPDM.getOwner());
        }
        // A blank line separates the metadata from what follows.
        pw.println();
    }


    ///////////////// exportOneWell ///////////////////
    /** For single plate, plate index = 0 */
    protected void exportOneWell(int r, int c, PrintWriter pw, Object elem) throws IOException {
        // A single-plate caller is mapped onto plate index 0 of the study.
        exportOneWell(0, r, c, pw, elem);
    }

    ///////////////// exportOneWell ///////////////////////
    /** called once for every Enum value of IChartPointsSource.getEnum().
     * @param elem is unused.
     */
    protected void exportOneWell(int plate, int r, int c, PrintWriter pw, Object elem) throws IOException {
        RQWellDM well = (RQWellDM) mPDM.getWellBinDataModel(plate, r, c);
        String sampleName = well.getName();

        // Each detector in the well yields at most one line. The selection filter is checked
        // first, then the omit callback, which receives the detector as the target.
        Enumeration detList = well.getDetectors();
        while (detList.hasMoreElements()) { // for all detectors in the well.
            String detector = (String) detList.nextElement();
            if (mExpSelDetectors && !selDetsList.contains(detector))
                continue;
            if (mTargetSampleOmit != null && mTargetSampleOmit.isTargetSampleOmitted(detector, sampleName))
                continue;

            exportWellDetectorLine(pw, well, detector);
        } // for detectors
    } // exportOneWell



    /**
     Writes one result line for the given well and detector.
     */
    protected void exportWellDetectorLine(PrintWriter pw, RQWellDM well, String detector) throws IOException {
        RQStudyDataModel mpdm = (RQStudyDataModel) mPDM;
        RQAnalOptions analysisOptions = (RQAnalOptions) mpdm.getDocumentAnalysisOptions();
        analysisOptions.isMultiplexed();
        RQSinglePlateDataModel spdm = (RQSinglePlateDataModel) well.getPlateDataModel();

        // Disabled wells and detectors not present standalone produce no line at all. Inside the
        // block hasDet is true, so the Task cell always holds the well's task.
        boolean hasDet = well.getEnabled() && well.hasDetectorStandalone(detector);
        String sampleName = well.getName();

        // The endogenous control's Ct averages are repeated on every line, including the control's
        // own lines.
        String endoDetector = analysisOptions.getEndoCtrlDetector();


        if (hasDet) {
            String wellNumberStr = Integer.toString(getWellNumber(well.getRow(), well.getCol()));

            // Two replicate groups are looked up by sample name. The study-wide group supplies
            // delta Ct, ddCt and RQ. The plate-level group supplies the Ct averages. So Ct Avg
            // pools only replicates on this well's plate, while RQ pools replicates across all
            // plates.
            ReplicateGroup wellReplicateGroup = mpdm.getReplicateManager().getGroupForSampleName(sampleName, false);
            ReplicateGroup wellPlateRepGroup = ((MulticompPlateDM) well.getPlateDataModel()).getReplicateManager().getGroupForSampleName(sampleName, false);
            Float dct = mpdm.getDetectorMeanDeltaCt(wellReplicateGroup, detector);
            Float ddct = mpdm.getDetectorMeanDeltaDeltaCt(wellReplicateGroup, detector);
            Float ddctsd = mpdm.getDetectorMeanDeltaCtStdDev(wellReplicateGroup, detector);
            Float rq = mpdm.getDetectorRQ(wellReplicateGroup, detector);
            Float rqMin = mpdm.getDetectorRQMin(wellReplicateGroup, detector);
            Float rqMax = mpdm.getDetectorRQMax(wellReplicateGroup, detector);
            Float ctAvg = mpdm.getDetectorMeanCt(wellPlateRepGroup, detector);
            Float ctAvgStdDev = mpdm.getDetectorMeanCtStdDev(wellPlateRepGroup, detector);
            Float endoCtAvg = mpdm.getDetectorMeanCt(wellPlateRepGroup, endoDetector);
            Float endoCtAvgStdDev = mpdm.getDetectorMeanCtStdDev(wellPlateRepGroup, endoDetector);

            boolean autoThreshold = mpdm.isAutoThreshold(detector);
            boolean autoBaseline = mpdm.isAutoBaseline(detector);

            printTab(pw, wellNumberStr);
            printTab(pw, spdm.getBarcode());
            printTab(pw, sampleName);
            printTab(pw, detector);
            printTab(pw, hasDet ? well.getDetectorTask(detector) : "");
            printTab(pw, well.getDetectorCtStr(detector));
            printTab(pw, Float.toString(well.getDetectorDeltaRn(detector)));
            // The per-well delta Ct is read by the "DeltaCt" key and only needs to be a Number.
            // Null gives an empty cell.
            final Number dctF = (Number) well.getDetectorValue(detector, "DeltaCt");
            printTab(pw, dctF != null ? dctF.toString() : "");
            printTab(pw, ctAvg != null ? ctAvg.toString() : "");
            printTab(pw, ctAvgStdDev != null ? ctAvgStdDev.toString() : "");
            // The order dct, ddctsd follows the title row's "Avg Delta Ct", "delta Ct SD" columns.
            printTab(pw, dct != null ? dct.toString() : "");
            printTab(pw, ddctsd != null ? ddctsd.toString() : "");
            printTab(pw, endoCtAvg != null ? endoCtAvg.toString() : "");
            printTab(pw, endoCtAvgStdDev != null ? endoCtAvgStdDev.toString() : "");
            printTab(pw, ddct != null ? ddct.toString() : "");
            printTab(pw, rq != null ? rq.toString() : "");
            printTab(pw, rqMin != null ? rqMin.toString() : "");
            printTab(pw, rqMax != null ? rqMax.toString() : "");
            printTab(pw, autoBaseline ? "Automatic" : "Manual");
            // Baseline start and stop are left empty when the baseline is automatic. The threshold
            // value is printed either way.
            printTab(pw, autoBaseline ? "" : Integer.toString(mpdm.getBaselineStart(detector)));
            printTab(pw, autoBaseline ? "" : Integer.toString(mpdm.getBaselineStop(detector)));
            printTab(pw, autoThreshold ? "Automatic" : "Manual");
            printTab(pw, Float.toString(mpdm.getThreshold(detector)));
            printTab(pw, Long.toString(spdm.getInstrumentSerialNumber()));
            // "X" marks an outlier and an empty cell marks a non-outlier. No tab follows, so the
            // optional Filename cell can add its own.
            pw.print(well.isOutlier(detector) ? "X" : "");

            if (mSmallStudyMode)
                pw.print('\t' + spdm.getName());
            pw.println();
        } // if enabled & det
    } // exportWellDetectorLine




    ////////////// main footer ////////////

    /** Endogenous control first, followed by the target detectors sorted case-insensitively.
     */
    protected Iterator getDetectorIterator() {
        RQStudyDataModel mpdm = (RQStudyDataModel) mPDM;
        RQAnalOptions analysisOptions = (RQAnalOptions) mpdm.getDocumentAnalysisOptions();
        final String endoDetector = analysisOptions.getEndoCtrlDetector();
        // The array is sorted case-insensitively in place. For example, {"il6","GAPDH","Actb"}
        // becomes "Actb","GAPDH","il6".
        String[] detNames = mpdm.getTargetDetectorNames();
        java.util.Arrays.sort(detNames, new java.util.Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }

            public boolean equals(Object o) {
                return false;
            }
        });
        // The extra slot holds the endogenous control, which is always inserted first.
        ArrayList detectorList = new ArrayList(detNames.length + 1);
        detectorList.add(endoDetector);
        detectorList.addAll(java.util.Arrays.asList(detNames));

        return detectorList.iterator();
    } // getDetectorIterator()

    /** the remaining results:  Replicate group info (average among replicates).
     */
    protected void writeMainFooter(PrintWriter pw) throws IOException {
        RQStudyDataModel mpdm = (RQStudyDataModel) mPDM;

        RQAnalOptions analysisOptions = (RQAnalOptions) mpdm.getDocumentAnalysisOptions();

        analysisOptions.getEndoCtrlDetector();
        mpdm.getConfidence();

        // A blank line then the title separate the summary from any per-well lines above it.
        pw.println();
        pw.println("Summary Data for Study " + mpdm.getName());
        pw.println("Endogenous Control" + '\t' + analysisOptions.getEndoCtrlDetector());
        pw.println("Calibrator" + '\t' + analysisOptions.getCalibratorSample());
        pw.println("Multiplicity" + '\t' + (analysisOptions.isMultiplexed() ? "Multiplex" : "Non-Multiplex"));


        // The title row has nine tab-separated cells, and "Threshold" ends the line. Each data row
        // below follows the same order.
        printTab(pw, "PlateID"); // plate Name or barcode
        printTab(pw, "Sample"); //  well name
        printTab(pw, "Detector"); // DetectorName
        printTab(pw, "Avg delta Ct"); // replicate delta Ct mean
        printTab(pw, "delta Ct SD"); // replicate delta Ct std dev.
        printTab(pw, "delta delta Ct"); // ddCt =  dCt_Detector - dCt_Calibrator
        printTab(pw, "RQ"); // Relative quantitation = 2^(ddCt)
        printTab(pw, "RQ Min");
        printTab(pw, "RQ Max");
        pw.println("Threshold");

        // Detector order is the outer loop, so rows are grouped by detector, with the endogenous
        // control first. The selection filter also applies to the control.
        final java.util.Iterator detIt = getDetectorIterator();
        while (detIt.hasNext()) {
            final String detector = (String) detIt.next();
            if (mExpSelDetectors && !selDetsList.contains(detector))
                continue;

            // A fresh group iterator is fetched for each detector, so every detector walks all
            // replicate groups.
            final java.util.Iterator groups = mpdm.getReplicateManager().getReplicateGroups();
            while (groups.hasNext()) {
                final ReplicateGroup aGroup = (ReplicateGroup) groups.next();
                final String sampleName = aGroup.getReplicateName();

                if (mTargetSampleOmit != null && mTargetSampleOmit.isTargetSampleOmitted(detector, sampleName))
                    continue;

                // determine the common barcode-name
                final java.util.Iterator wellList = aGroup.getReplicates().iterator();
                // Walks the group's wells to find a shared plate barcode. For example, "P1","P1"
                // gives "P1". "P1","P2" gives "mixed" and stops the scan early. A group with no
                // wells gives "unknown".
                String groupBarcode = null;
                while (wellList.hasNext()) {
                    final WellBinDataModel wellDM = (WellBinDataModel) wellList.next();
                    final String barcode = wellDM.getPlateDataModel().getBarcode();
                    if (groupBarcode == null)
                        groupBarcode = barcode;
                    else if (!groupBarcode.equals(barcode)) {
                        groupBarcode = "mixed";
                        break; // foreach well in group...
                    }
                }
                if (groupBarcode == null)
                    groupBarcode = "unknown";

                // Summary values come from the study-wide group. They match the per-well columns
                // Avg Delta Ct, delta Ct SD, delta delta Ct, RQ, RQ Min and RQ Max.
                final Float dct = mpdm.getDetectorMeanDeltaCt(aGroup, detector);
                final Float ddct = mpdm.getDetectorMeanDeltaDeltaCt(aGroup, detector);
                mpdm.getDetectorMeanDeltaCtDegFree(aGroup, detector);
                final Float ddctsd = mpdm.getDetectorMeanDeltaCtStdDev(aGroup, detector);
                final Float rq = mpdm.getDetectorRQ(aGroup, detector);
                final Float rqMin = mpdm.getDetectorRQMin(aGroup, detector);
                final Float rqMax = mpdm.getDetectorRQMax(aGroup, detector);

                printTab(pw, groupBarcode);
                printTab(pw, sampleName);
                printTab(pw, detector);
                printTab(pw, dct != null ? dct.toString() : "");
                printTab(pw, ddctsd != null ? ddctsd.toString() : "");
                printTab(pw, ddct != null ? ddct.toString() : "");
                printTab(pw, rq != null ? rq.toString() : "");
                printTab(pw, rqMin != null ? rqMin.toString() : "");
                printTab(pw, rqMax != null ? rqMax.toString() : "");
                // The threshold ends the row. It is per detector, so it repeats on every group row
                // for that detector.
                pw.println(Float.toString(mpdm.getThreshold(detector)));
            } // groups
        } // detectors
    } // writeMainFooter

} // class TabDelimitedRQResultsExport
