/*
 * Supplies a read-only table of allelic discrimination results. createWellData flattens the plate
 * into vWells. Each PlateReadWell adds its own row, and if enabled it adds one String row for each
 * locus after the first, since the first locus shares the well's row. getValueAt decides whether a
 * row is a well or a locus, then fills Position, Sample and the passive reference only on well
 * rows. The marker columns apply to any row that has a locus, and the result columns appear only
 * once the plate has results or analysis. mADPDM keeps a typed copy of the plate model in step
 * with the base class.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.model.ADPlateDM;
import com.velvonex.sds.model.ADWell;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PlateReadWell;
import com.velvonex.sds.model.WellBinDataModel;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.WellModelEvent;

import java.util.Enumeration;

public class AllelicTableModel extends PlateTableModel {

    /**
     * The cast raises ClassCastException for any plate model other than ADPlateDM.
     */
    public AllelicTableModel(PlateDataModel d)
    {
        super(d);
        mADPDM = (ADPlateDM)d;
    }


    @Override
	protected void createWellData() {
        // Rebuilds the list from scratch in row-major order (A1, A2, …), with each well's extra
        // locus rows placed right after it.
        vWells.removeAllElements();
        int rows = model.getRowCount();
        int cols = model.getColCount();

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                WellBinDataModel wbdm = model.getWellBinDataModel(r, c);

                // Wells that are not PlateReadWell get no row at all. The loci cast assumes that
                // these wells are ADWell.
                if (wbdm instanceof PlateReadWell) {
                    vWells.addElement(wbdm);

                    if (wbdm.getEnabled()) {
                    	// the first locus is shown on the well's own row
                    	Enumeration loci = ((ADWell) wbdm)
                            .getLoci();
                        // Skips the first locus. For example, loci L1, L2 and L3 give the rows
                        // [well, "L2", "L3"], and a well with no loci gives just its own row.
                        if (loci.hasMoreElements()) {
                            loci.nextElement();
                        }
                        while (loci.hasMoreElements()) {
                            vWells.addElement(loci.nextElement());
                        }
                    }
                }
            }
        }
        // Well-model listeners hear the silent-complete event before the inherited dataChanged
        // refreshes the table.
        model.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);
        dataChanged();
    }

    @Override
	public int getRowCount() {
        return vWells.size();
    }

    @Override
	public int getColumnCount() {
        return strCols.length;
    }

    @Override
	public String getColumnName(int column) {
        return strCols[column];
    }

    /**
     * Return the parent well for the one indicated by the row value.
     */
    @Override
	public WellBinDataModel findParentWell(int row) {
        // Walks back to the nearest well object. Locus rows always follow their own well, so the
        // first match is the parent; null comes back only when no well sits at or above the row.
        for (int index = row; index >= 0; index--) {
            if (vWells.elementAt(index) instanceof WellBinDataModel) {
                return (WellBinDataModel) vWells.elementAt(index);
            }
        }
        return null;
    }


    /**
     * Return the value at the specified location.
     */
    @Override
	public Object getValueAt(int r, int c) {
        final String colName = getColumnName(c);

        String theLocus = null;

        Object obj = vWells.elementAt(r);
        // Well rows are recognized by IPlateGridWell, and anything else is treated as a locus
        // String.
        boolean masterRow = obj instanceof IPlateGridWell;

        ADWell well;

        if (masterRow) {
            well = (ADWell) vWells.elementAt(r);
            // An enabled well row carries the well's first locus, while a disabled well has no
            // locus and shows only Position.
            if(well.getEnabled()) {
			    Enumeration loci = well.getLoci();
                if (loci.hasMoreElements()) {
                    theLocus = (String) loci.nextElement();
                }
            } else {
                theLocus = null;
            }
        } else {
            // Row is a kid of a pivot-table parent row, so the first column is
            // blank;
            // all other columns in it contain the locus names
            well = (ADWell) vWells.elementAt(findMasterWellRow(r));
            theLocus = (String) obj;
        }

        if (colName.equals("Position")) {
            // Child rows leave Position blank, so only the first row of each well shows the
            // position, such as "B3" for row 1 and column 2.
            return (masterRow) ? new StringBuilder(String
            		.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .charAt(well.getRow()))).append(well.getCol() + 1).toString() : "";
        }

        if(well.getEnabled()) {

            if (masterRow) {
                if (colName.equals("Sample")) {
                    return well.getName();
                } else if (colName.equals("Passive Ref R")) {
                    // The passive reference signal needs results or analysis, at least one locus
                    // and a non-empty reference dye; it reads that dye's signal at index 0.
                    if( (mADPDM.hasResultsData() || mADPDM.isAnalysisAvailable()) &&
                            well.getLoci().hasMoreElements() ) {
                        String refDye = mADPDM.getReferenceDye();
                        if(refDye != null && !refDye.equals("")) {
                            float refSig = well.getDyeSignal(refDye, 0);
                            return new Float(refSig);
                        }
                    }
                    return "";
                }
            }
            // theLocus is the first locus on a well row and the row's own String on a locus row,
            // so marker columns fill both kinds of row.
            if (theLocus != null) {
                if (colName.equals("Marker")) {
                    return theLocus;
                } else if (colName.equals("Task")) {
                    String task = well.getMarkerTask(theLocus);
                    return (task != null) ? task : "";
                } else if (mADPDM.hasResultsData() || mADPDM.isAnalysisAvailable()) {
                    // Each allele column follows the chain locus → allele detector → reporter dye
                    // → normalized signal at index 0.
                    if (colName.equals("Allele X Rn")) {
                        String detector = mADPDM.getAlleleXDetector(theLocus);
                        String reporter =  mADPDM.getDetectorReporter(detector);
                        float signal = well.getNormalizedDyeSignal(reporter, 0);
                        return new Float(signal);
                    } else if (colName.equals("Allele Y Rn")) {
                        String detector = mADPDM.getAlleleYDetector(theLocus);
                        String reporter =  mADPDM.getDetectorReporter(detector);
                        float signal = well.getNormalizedDyeSignal(reporter, 0);
                        return new Float(signal);
                    } else if (colName.equals("Call")) {
                        return well.getADClassificationString(theLocus);
                    } else if (colName.equals("Quality Value")) {
                        return well.getADCallConfidenceStr(theLocus);
                    } else if (colName.equals("Call Type")) {
                        // Any value other than exactly 101, NaN included, is reported as
                        // Automatic.
                        float confVal = well.getADCallConfidence(theLocus);
                        // a confidence of 101 marks a manual call
                        if(confVal != 101.0F) {
                            return "Automatic";
                        }
                        else {
                            return "Manual";
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
	public void setPlateDataModel(PlateDataModel pdm) {
        // Re-caches the typed reference after the base class swaps models, so mADPDM always
        // matches model.
        super.setPlateDataModel(pdm);
        mADPDM = (ADPlateDM)pdm;
    }

    /**
     * getValueAt matches these names with equals, so the order sets only the display position of
     * each column.
     */
    static final String[] strCols = { "Position", "Sample", "Marker", "Task", "Call", "Quality Value", "Call Type", "Allele X Rn", "Allele Y Rn", "Passive Ref R" };

    private ADPlateDM mADPDM;
}
