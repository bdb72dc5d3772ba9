/*
 * Supplies a read-only table of absolute quantitation results. The inherited vWells list mixes
 * well objects, which form parent rows, with detector-name Strings, which form child rows. For a
 * parent row, the detector comes from the inherited table keyed by the well. getValueAt resolves
 * the well and the detector, then selects the cell by column name: task, Ct, QV, quantity, or the
 * replicate mean and standard deviation that the plate model derives for that detector.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.model.PCRAmpPlateDM;
import com.velvonex.sds.model.RealTimeRunWell;
import com.velvonex.sds.model.ReplicateGroup;
import com.velvonex.sds.model.WellMulticompDM;

/**
 * This class is implemented to list the quantity etc. data about each sample
 * aka Absolute Quantitiation
 */
public class AQTableModel extends PlateTableModel {

    @Override
	public int getColumnCount() {
        return strCols.length;
    }

    @Override
	public String getColumnName(int column) {
        return strCols[column];
    }

    /**
     * Return the value at the specified location.
     */
    @Override
	public Object getValueAt(int r, int c) {
        // The column checks below use ==, which matches because getColumnName hands back the same
        // literal objects held in strCols. A new column must be added to strCols as a literal; an
        // equal string built at run time would not match.
        final String colName = getColumnName(c);
        PCRAmpPlateDM pdm = (PCRAmpPlateDM) model;
        Object obj = vWells.elementAt(r);
        WellMulticompDM well;

        if (obj instanceof String) {
            // Row is a kid of a pivot-table parent row, so the position and
            // sample columns are blank;
            // the row itself holds the detector name
            well = (WellMulticompDM) vWells.elementAt(findMasterWellRow(r));
            if (colName == "Position") {
                return "";
            } else if (colName == "Sample") {
                return "";
            }
        } else {
            // Row is a parent; fill in the position and the sample name,
            // the detector comes from the table
            well = (WellMulticompDM) vWells.elementAt(r);
            if (colName == "Position") {
                // The row index picks a letter, and the column index is shown one-based; for
                // example, row 2 and column 4 give "C5".
                return new StringBuilder(
                		String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(well
                                .getRow()))).append(well.getCol() + 1).toString();
            } else if (colName == "Sample") {
                return well.getName();
            }
            obj = table.get(well);
        }

        // check for only empty wells.
        if (obj == null)
            return "";

        // Past the null check, obj is always the detector name: the table entry for a parent row,
        // or the row's own String for a child row. A parent with no entry yields blanks in every
        // remaining column.
        String detectorName = (String) obj;
        if (colName == "Detector") {
            return detectorName;
        } else if (colName == "Task") {
            return well.getDetectorTask(detectorName);
        } else if (colName == "QV") {
            // The Ct, QV and Quantity columns cast the well to RealTimeRunWell, so every well in
            // this model must be of that type.
            return ((RealTimeRunWell) well).getDetectorCtQVStr(detectorName);
        } else if (colName == "Ct") {
            return ((RealTimeRunWell) well).getDetectorCtStr(detectorName);
        } else if (colName == "Quantity") {
            // A quantity appears only when the detector has a valid standard curve or the well's
            // task is Standard. Otherwise the cell gets null rather than "", while a null or NaN
            // quantity gives "".
            if (pdm.hasValidStandardCurve(detectorName)
                    || well.getDetectorTask(detectorName).equals(
                            "Standard")) {
                Float fQty = ((RealTimeRunWell) well)
                        .getDetectorQuantityObj(detectorName);
                return (fQty == null || fQty.isNaN()) ? "" : fQty;
            } else
                return null;
        } else if (colName == "Qty mean") {
            // Mean and standard deviation need a valid standard curve and a replicate group found
            // by sample name, and they stay blank for Standard wells.
            if (pdm.hasValidStandardCurve(detectorName) == false)
                return "";
            ReplicateGroup grp = (pdm.getReplicateManager())
                    .getGroupForSampleName(well.getName(), false);
            if (grp == null)
                return "";
            String task = well.getDetectorTask(detectorName);
            if ("Standard".equals(task))
                return "";

            Float fMean = pdm.getDetectorTaskValue(grp, detectorName,
                    task, "Mean", null);
            return (fMean == null || fMean.isNaN()) ? "" : fMean;
        } else if (colName == "Qty stddev") {
            if (pdm.hasValidStandardCurve(detectorName) == false)
                return "";
            ReplicateGroup grp = (pdm.getReplicateManager())
                    .getGroupForSampleName(well.getName(), false);
            if (grp == null)
                return "";
            String task = well.getDetectorTask(detectorName);
            if ("Standard".equals(task))
                return "";
            Float fStdDev = pdm.getDetectorTaskValue(grp,
                    detectorName, task, "StdDev", null);
            return (fStdDev == null || fStdDev.isNaN()) ? "" : fStdDev;
        }
        return "";
    }

    /**
     * No Editable Cells !
     */
    @Override
	public void setValueAt(Object value, int row, int column) {
    }

    /**
     * The array's order fixes the column indices, and its literals are the objects getValueAt
     * compares against.
     */
    String[] strCols = { "Position", "Sample", "Detector", "Task", "QV", "Ct",
            "Quantity", "Qty mean", "Qty stddev" };

}
