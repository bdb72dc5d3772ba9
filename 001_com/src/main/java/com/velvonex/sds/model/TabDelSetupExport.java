/*
 * Writes a plate setup as tab-delimited text. The file has a version line and the well count, then
 * a plate ID line, detector and marker tables, and well rows with detector assignments. It ends
 * with well rows with marker assignments. writeMainHeader zeroes a plate counter that
 * writeEnumFooter reads and advances, so each footer picks its plate by call order, not by its
 * elem argument. Both well-row writers print a one-based well number and the sample name, then
 * per-assignment columns with task names shortened by get6700TaskCode.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.util.SDSConstants;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

public class TabDelSetupExport extends TabDelimitedExport {
    // File parsing constants
    public static final String LEADER                           = "*** SDS Setup File Version\t3";
    public static final String PLATE_SIZE_STR                   = "*** Output Plate Size\t";
    public static final String PLATE_ID_STR                     = "*** Output Plate ID\t";
    public static final String DETECTOR_COUNT_STR               = "*** Number of Detectors\t";
    public static final String MARKER_COUNT_STR                 = "*** Number of Markers\t";
    public static final String DETECTOR_SECTION_HEADER          = "Detector\tReporter\tQuencher\tDescription\tComments";
    public static final String MARKER_SECTION_HEADER            = "Marker\tAlleleX\tAlleleY\tDescription\tComments";
    public static final String WELL_SECTION_HEADER_DETECTORS    = "Well\tSample Name\tDetector\tTask\tQuantity";
    public static final String WELL_SECTION_HEADER_MARKERS      = "Well\tSample Name\tMarker\tTask";


    /**
     * Index of the plate the next writeEnumFooter call writes markers for; zeroed by
     * writeMainHeader and incremented at the end of each footer.
     */
    private int mPlateCounter = 0;

    public TabDelSetupExport (PlateDataModel dataModel) {
        super(dataModel);
    }

    /**
     * Writes the file version and plate size, and resets the plate counter
     * @param pw PrintWriter
     * @throws IOException
     */
    protected void writeMainHeader (PrintWriter pw) throws IOException {
        // Zeroing here makes a new export start its footers at plate 0 again.
        mPlateCounter = 0;
        pw.println(LEADER);
        // The size is the model's total well count, so a model with 96 wells writes "*** Output
        // Plate Size\t96".
        pw.print (PLATE_SIZE_STR); pw.println(mPDM.getWellCount());
        }

    /**
     * Write subsubsidiary header data, if applicable
     * @param elem The element that defines the block
     * @param pw The PrintWriter object
     * @throws IOException
     */
    protected void writeEnumHeader(PrintWriter pw, Object elem) throws IOException {
        String barcode = mPDM.getBarcode();
        String name    = mPDM.getName();

        // The barcode is preferred; a null or empty barcode falls back to the name. Both are read
        // from mPDM, not from elem.
        pw.println(PLATE_ID_STR + ((barcode != null && !barcode.equals("")) ? barcode : name));

        // Detectors are always written, with a count of 0 when the model is not a
        // MulticompPlateDM; markers are written only when there are some, so their count line may
        // be absent.
        exportDetectors(pw);
        exportMarkers(pw);

        // Column header for the detector well rows: well, sample name, then detector, task and
        // quantity for each detector.
        pw.println(WELL_SECTION_HEADER_DETECTORS);
    }

    protected void writeEnumFooter(PrintWriter pw, Object elem) throws IOException {

        // The footer must run once per plate, in order, because the counter picks the plate. A
        // plate that is not a MulticompPlateDM has no markers.
        PlateDataModel plate = mPDM.getPlate(mPlateCounter);
        MulticompPlateDM pdm = (plate instanceof MulticompPlateDM) ? (MulticompPlateDM) plate : null;

        // Now, the codes (for markers) for the plate setup
        int markerCount = (pdm != null) ? pdm.getMarkerListDM().getMarkerCount() : 0;
        // Only plates with at least one marker get a marker well section. Unlike exportOneWell,
        // this loop writes every well, enabled or not.
        if (markerCount > 0) {
            
            pw.println(WELL_SECTION_HEADER_MARKERS);

            int rows = pdm.getRowCount();
            int cols = pdm.getColCount();

            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // --- get one well
                    WellMulticompDM wmdm = (WellMulticompDM) pdm.getWellBinDataModel(r, c);

                    // save info for a well
                    pw.print(1 + wmdm.getNumber());
                    pw.print("\t");
                    pw.print(wmdm.getName());
        
                    // save markers and tasks
                    Enumeration markers = wmdm.getMarkers();
                    // Each marker adds a name and task pair to the well's line; a well with no
                    // markers writes only its number and name.
                    while (markers.hasMoreElements()) {
                        String aMark = (String) markers.nextElement();
                        pw.print("\t");
                        pw.print(aMark);
                        pw.print("\t");
                        pw.print(get6700TaskCode(wmdm.getMarkerTask(aMark)));
                    }
                    pw.println();
                }
            }
        }

        // Incremented even when nothing was written, so the next footer moves on to the next
        // plate.
        mPlateCounter++;
    }

    /**
     * This form always exports from plate 0.
     */
    protected void exportOneWell (int r, int c, PrintWriter pw, Object elem) throws IOException{
        exportOneWell(0, r, c, pw, elem);
    }

    protected void exportOneWell (int p, int r, int c, PrintWriter pw, Object elem) throws IOException {
        PlateDataModel pdm = mPDM.getPlate(p);

        // --- get one well
        WellBinDataModel wbdm = pdm.getWellBinDataModel(r, c);
        // Disabled wells produce no line at all, not even an empty one.
        if (!wbdm.getEnabled()) {
            return;
        }

        // Wells with detectors get one detector, task and quantity triple per detector on the same
        // line; all other enabled wells take the blank-cell branch below.
        if (wbdm instanceof WellMulticompDM && ((WellMulticompDM)wbdm).getDetectorCount() > 0) {
            WellMulticompDM wmdm = (WellMulticompDM) wbdm;

            // save info for a well
            pw.print(1 + wmdm.getNumber());
            pw.print("\t");
            pw.print(wmdm.getName());

            // save detectors and data
            Enumeration detList = wmdm.getDetectors();
            while (detList.hasMoreElements()) {
                String aDet = (String) detList.nextElement();
                pw.print("\t");
                pw.print(aDet);
                pw.print("\t");
                pw.print(get6700TaskCode(wmdm.getDetectorTask(aDet)));
                pw.print("\t");
                pw.print(wmdm.getDetectorQuantity(aDet));
                }
            }
        else {
            // save info for a well

            pw.print(1 + wbdm.getNumber());
            pw.print("\t");
            pw.print(wbdm.getName());
            // Three tabs leave the detector, task and quantity columns empty, so the row still
            // spans the five header columns.
            pw.print("\t");
            pw.print("\t");
            pw.print("\t");
        }

        pw.println();
        // Flushed after every well, so each line reaches the writer's destination as soon as it is
        // complete.
        pw.flush();
    }


    /**
     * Translates a task code, as currently understood by SDS, to the text equivalents
     * understood by the original 6700 software
     * @param sdsTaskCode The new code, as a string
     * @return The original code, as a string
     */
    private String get6700TaskCode (final String sdsTaskCode) {
        // Matches are exact and case-sensitive; e.g. "Endogenous Control" becomes "ENDO", while
        // "NTC", "IPC" and "IPC+" keep their text. Anything unmatched, including null, is returned
        // unchanged, and putting the constant first means a null code never throws here.
        if ("Unknown".equals(sdsTaskCode)) {
            return "UNKN";
        }
        else if ("Standard".equals(sdsTaskCode)) {
            return "STND";
        }
        else if ("NTC".equals(sdsTaskCode)) {
            return "NTC";
        }
        else if ("Target".equals(sdsTaskCode)) {
            return "TARG";
        }
        else if ("Endogenous Control".equals(sdsTaskCode)) {
            return "ENDO";
        }
        else if ("IPC+".equals(sdsTaskCode)) {
            return "IPC+";
        }
        else if ("IPC".equals(sdsTaskCode)) {
            return "IPC";
        }        
        else {
            return sdsTaskCode;
        }
    }

    //export detectors (main header)
    protected void exportDetectors(PrintWriter pw) throws  IOException {
        pw.print(DETECTOR_COUNT_STR);

        if (mPDM instanceof MulticompPlateDM) {
            // ---- obtain detectors
            MulticompPlateDM pdm = (MulticompPlateDM) mPDM;
            BasicDetectorListDM detListDM = pdm.getDetectorListDM();
            // Passes the same false flag as the getDetector calls in the loop below.
            int detCount = detListDM.getDetectorCount(false);

            pw.println(detCount);
            pw.println(DETECTOR_SECTION_HEADER);

            for (int detIdx = 0; detIdx < detCount; detIdx++) {
                Detector det = detListDM.getDetector(detIdx, false);
                // Every field goes through SDSConstants.encodeString before printing, and each row
                // ends with a trailing tab before the line break.
                pw.print(SDSConstants.encodeString(det.getName()));
                pw.print("\t");
                pw.print(SDSConstants.encodeString(det.getReporter()));
                pw.print("\t");
                pw.print(SDSConstants.encodeString(det.getQuencher()));
                pw.print("\t");
                pw.print(SDSConstants.encodeString(det.getDescription()));
                pw.print("\t");
                pw.print(SDSConstants.encodeString(det.getComments()));
                pw.print("\t");
                pw.println();
            }
        }
        else {
            // Non-multicomponent models still write a zero count and the column header, so the
            // detector section is always present.
            pw.println("0");
            pw.println(DETECTOR_SECTION_HEADER);
        }

        pw.flush();
    }

    //export markers (main header)
    protected void exportMarkers(PrintWriter pw) throws  IOException {
        if (mPDM instanceof MulticompPlateDM) {
            // ---- obtain markers
            MulticompPlateDM pdm = (MulticompPlateDM) mPDM;
            BasicMarkerListDM markListDM = pdm.getMarkerListDM();
            int markCount = markListDM.getMarkerCount();
            // An empty list writes no count line and no header, unlike the detector section.
            if (markCount > 0) {
                pw.print(MARKER_COUNT_STR);
                pw.println(markCount);
                pw.println(MARKER_SECTION_HEADER);

                for (int markIdx = 0; markIdx < markCount; markIdx++) {
                    Marker m = markListDM.getMarker(markIdx);
                    pw.print(SDSConstants.encodeString(m.getName()));
                    pw.print("\t");
                    pw.print(SDSConstants.encodeString(m.getAlleleX()));
                    pw.print("\t");
                    pw.print(SDSConstants.encodeString(m.getAlleleY()));
                    pw.print("\t");
                    pw.print(SDSConstants.encodeString(m.getDescription()));
                    pw.print("\t");
                    pw.print(SDSConstants.encodeString(m.getComments()));
                    pw.print("\t");
                    pw.println();
                }
            }
        }
        // Flushed even when no marker lines were written.
        pw.flush();
    }
}
