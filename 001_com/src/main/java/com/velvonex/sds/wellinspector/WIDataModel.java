/*
 * Adapts well inspector data to a Swing table with seven columns. The table starts with one row
 * per detector. When markers are shown, each locus then adds three rows in turn: the marker
 * itself, allele X and allele Y. The row classifiers turn a table row into a detector, locus or
 * allele index. getValueAt, setValueAt and isCellEditable branch on those indexes and find each
 * column by its heading through findColumn. Edits are written back to the wrapped data object and
 * then a cell-updated event fires; a rejected quantity fires a table event typed MIN_ERROR
 * instead.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Color;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class WIDataModel extends AbstractTableModel {
    /**
     * Array order sets the index that findColumn returns for each heading. The other methods look
     * columns up by heading rather than by a fixed number.
     */
    private static final String columnNames[] = {WI_Const.COLUMN_USE, WI_Const.COLUMN_MARKER, WI_Const.COLUMN_DETECTOR, WI_Const.COLUMN_DYE, WI_Const.COLUMN_TASK, WI_Const.COLUMN_QUANTITY, WI_Const.COLUMN_COLOR};
    private final IWellInspectorData iWellModel;
    private final IWellInspectorLocusData iWellModelAD;
    private final boolean   mShowMarkers;
    /**
     * Used as the type of the TableModelEvent fired for a rejected quantity, so listeners can tell
     * it apart from an ordinary update through getType().
     */
    public final int MIN_ERROR = 454;
    private boolean mbEnabled = true;
    public WIDataModel(IWellInspectorData iw, boolean showMarkers)
    {
        iWellModel = iw;
        mShowMarkers = showMarkers;
        // With markers shown, the data object must also implement IWellInspectorLocusData or this
        // cast throws ClassCastException. Otherwise the locus reference stays null, and every
        // locus branch is skipped because mShowMarkers is false.
        iWellModelAD = showMarkers?(IWellInspectorLocusData)iWellModel:null;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }
    public int getRowCount()
    {
        // For example, 2 detectors and 1 locus give 2 + 3*1 = 5 rows: rows 0 and 1 are detectors,
        // 2 is the marker, 3 is allele X and 4 is allele Y.
        return mShowMarkers?iWellModel.getDetectorCount() + 3*((IWellInspectorLocusData)iWellModel).getLocusCount():iWellModel.getDetectorCount();
    }
    /**
     * Only isCellEditable reads this flag; setValueAt does not check it.
     */
    public void setEnabled(boolean bVal)
    {
        mbEnabled = bVal;
    }
    public boolean getEnabled()
    {
        return mbEnabled;
    }
    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }
    public IWellInspectorData getWellInspectorData()
    {
        return iWellModel;
    }
    public boolean isRowDetector(int r) // returns true if r is a valid row index for a row corresponding to a detector
    {
        int detectorCount = iWellModel.getDetectorCount();
        if(r >= 0 && r < detectorCount)
        {
            return true;
        }
        else
            return false;
    }
    public boolean isRowMarker(int r) // returns true if r is a valid row index for a row corresponding to a locus/marker
    {
        int detectorCount = iWellModel.getDetectorCount();
        int locusCount = mShowMarkers?iWellModelAD.getLocusCount():0;
        // A row is a marker row when its offset from the first locus row is a multiple of 3. With
        // 2 detectors, that is rows 2, 5, 8 and so on.
        if(mShowMarkers && r >= detectorCount && r < detectorCount + locusCount*3 && ((r-detectorCount)%3) == 0)
        {
            return true;
        }
        else
            return false;
    }
    public boolean isRowAllele(int r) // returns true if r is a valid row for one of the alleles corresponding to a locus/marker
    {
        int detectorCount = iWellModel.getDetectorCount();
        int locusCount = mShowMarkers?iWellModelAD.getLocusCount():0;
        if(mShowMarkers && r >= detectorCount && r < detectorCount + locusCount*3 && ((r-detectorCount)%3) > 0)
        {
            return true;
        }
        else
            return false;
    }
    public int getRowDetectorIndex(int r)             // return r if valid index to a detector row, otherwise returns -1
    {
        return isRowDetector(r)?r:-1;
    }
    public int getRowMarkerIndex(int r)              // return index of locus if valid index to a locus/marker row, otherwise returns -1
    {
        int detectorCount = iWellModel.getDetectorCount();
        int locusCount = mShowMarkers?iWellModelAD.getLocusCount():0;
        // All three rows of a locus map to the same locus index. With 2 detectors, rows 2, 3 and 4
        // all give 0.
        return (mShowMarkers && r >= detectorCount && r < detectorCount + locusCount*3)?(r-detectorCount)/3:-1;
    }
    public int getRowAlleleIndex(int r)               // return 0 or 1 if r is a row corresponding to allele X or allele Y of a locus, otherwise return -1
    {
        int detectorCount = iWellModel.getDetectorCount();
        int locusCount = mShowMarkers?iWellModelAD.getLocusCount():0;
        // A marker row gives -1 here, the same as a non-locus row, so callers test isRowMarker to
        // tell the two apart.
        return (mShowMarkers && r >= detectorCount && r < detectorCount + locusCount*3)?((r-detectorCount)%3)-1:-1;  // (r-numdetectors)%3 = 0 means is row of locus/marker, 1 = allele X, 2 = allele Y
    }
    public Object getValueAt(int row, int col)
    {
        Object obj = null;
        if(iWellModel == null)
            return null;
        int detectorIndex = getRowDetectorIndex(row);
        int markerIndex = getRowMarkerIndex(row);
        boolean isRowDetector = isRowDetector(row);
        boolean isRowMarker = isRowMarker(row);
        int alleleIndex = getRowAlleleIndex(row);

        // Negative rows, rows past the last locus, and locus rows while markers are hidden all end
        // here and return null.
        if(!(detectorIndex >= 0 || markerIndex >=0))
        {
            System.out.println("The range is out of bounds.");
            return null;
        }
        // In allele rows the Use cell stays null.
        if(col == findColumn(WI_Const.COLUMN_USE))
        {
            if(isRowDetector)
            {
                obj = iWellModel.isInUse(detectorIndex);
            }
            else if(isRowMarker)
                obj = iWellModelAD.getLocusInUse(markerIndex);
        }
        else
        if(col == findColumn(WI_Const.COLUMN_MARKER))
        {
            obj = isRowMarker?iWellModelAD.getLocusName(markerIndex):"";
        }
        else
        if(col == findColumn(WI_Const.COLUMN_DETECTOR))
        {
            obj = "";
            if(isRowDetector)
            {
                obj = iWellModel.getDetectorName(detectorIndex);
            }
            else if(alleleIndex == 0)
            {
                // An alleleIndex of 0 means allele X and 1 means allele Y. Marker rows have -1 and
                // keep the empty string.
                obj = iWellModelAD.getAlleleX(markerIndex);
            }
            else if(alleleIndex == 1)
            {
                obj = iWellModelAD.getAlleleY(markerIndex);
            }
        }
        else
        if(col == findColumn(WI_Const.COLUMN_DYE))
        {
            obj = "";
            if(isRowDetector)
            {
                obj = iWellModel.getReporterDyeName(detectorIndex);
            }
            else if(alleleIndex == 0)
            {
                // The dye is found by looking up the allele's name in the locus data, not read
                // from a field of the row.
                obj = iWellModelAD.findAlleleReporter(iWellModelAD.getAlleleX(markerIndex));
            }
            else if(alleleIndex == 1)
            {
                obj = iWellModelAD.findAlleleReporter(iWellModelAD.getAlleleY(markerIndex));
            }
        }
        else
        if(col == findColumn(WI_Const.COLUMN_COLOR))
        {
            obj = Color.white;
            if(isRowDetector)
            {
                obj = iWellModel.getDetectorColor(detectorIndex);
            }
            else if(isRowMarker)
            {
                obj = iWellModelAD.getLocusColor(markerIndex);
            }
        }
        else
        if(col == findColumn(WI_Const.COLUMN_TASK))
        {
            obj = "";
            if(isRowDetector)
            {
                obj = iWellModel.getTaskName(detectorIndex);
                // A null task is shown as WI_Const.MIXEDTEXT. Since that is not "Standard",
                // isCellEditable then keeps the Quantity cell read-only.
                if(obj == null)
                    obj = WI_Const.MIXEDTEXT;
            }
            else if(isRowMarker)
            {
                obj = iWellModelAD.getLocusTaskName(markerIndex);
                if(obj == null)
                    obj = WI_Const.MIXEDTEXT;
            }
        }
        else
        if(col == findColumn(WI_Const.COLUMN_QUANTITY))
        {
            // For detector rows the table row equals the detector index, so row is passed on
            // unchanged. All other rows show 0.
            obj = isRowDetector?iWellModel.getQuantity(row):new Float(0);
        }
        return obj;
    }
    public void setValueAt(Object value, int row, int col)
    {
        if(iWellModel == null)
            return;
        int detectorIndex = getRowDetectorIndex(row);
        int markerIndex = getRowMarkerIndex(row);
        isRowDetector(row);
        isRowMarker(row);
        getRowAlleleIndex(row);

        if(!(detectorIndex >= 0 || markerIndex >=0))
        {
            System.out.println("The range is out of bounds.");
            return;
        }
        if(col == findColumn(WI_Const.COLUMN_USE))
        {
            // A value of any other type is ignored, but the cell-updated event at the end still
            // fires.
            if(value != null && (value instanceof Boolean))
            {
                // markerIndex is also set for allele rows, so a value sent to an allele row would
                // update its locus. isCellEditable stops JTable from editing those cells.
                if(detectorIndex >= 0)
                    iWellModel.setInUse(detectorIndex, ((Boolean)value).booleanValue());
                else
                if(markerIndex >= 0)
                    iWellModelAD.setLocusInUse(markerIndex,  ((Boolean)value).booleanValue());
            }
        }
        else if(col == findColumn(WI_Const.COLUMN_TASK))
        {
            if(value != null && (value instanceof String))
            {
                if(detectorIndex >= 0)
                    iWellModel.setTaskName(detectorIndex, (String)value);
                else
                if(markerIndex >= 0)
                    iWellModelAD.setLocusTaskName(markerIndex, (String)value);
            }
        }
        else if(col == findColumn(WI_Const.COLUMN_QUANTITY))
        {
            // The task is read with row used as the detector index, which matches only for
            // detector rows.
            boolean err = false;
            String task = iWellModel.getTaskName(row);
            // For an "Unknown" task the entered value is ignored and the quantity is reset to 0.
            if("Unknown".equals(task))
                iWellModel.setQuantity(row, 0.0f);
            else if((value instanceof String) && (((String)value).length() > 0))
               {
                   Float fVal = null;
                try
                {
                    fVal = new Float((String) value);
                }
                catch(NumberFormatException e)
                {
                    err = true;
                }
                // A "Standard" task accepts only values strictly between 0 and 4.0e30, while other
                // tasks accept any number that parses. For example, "-1" is rejected for Standard
                // but stored for NTC, and "abc" fails to parse and is rejected for every task.
                // Because err is tested first, fVal is not used when parsing failed.
                if(!err && ((fVal.floatValue() > 0 && fVal.floatValue() < 4.0e30) || (!"Standard".equals(task))))
                    iWellModel.setQuantity(row, fVal.floatValue());
                else
                {
                    // Fires the error-typed event and returns before the cell-updated event, so
                    // the stored quantity stays unchanged.
                    fireTableChanged(new TableModelEvent(this, row, row, col, MIN_ERROR));
                    return;
                }
               }
        }
        // Also reached when nothing was stored, such as for an empty quantity string or a column
        // with no write branch.
        fireTableCellUpdated(row, col);
    }
    public Class getColumnClass(int c)
    {
        // Returning Boolean.class and Float.class lets JTable use its check-box and number
        // renderers and editors for those columns.
        if(c == findColumn(WI_Const.COLUMN_USE))
            return Boolean.class;
        else
        if(c == findColumn(WI_Const.COLUMN_COLOR))
            return Color.class;
        else
        if(c == findColumn(WI_Const.COLUMN_QUANTITY))
            return Float.class;
        else
            return String.class;
    }

   public boolean isCellEditable(final int row, final int col) {

       if(iWellModel == null)
           return false;
       if(getEnabled() == false)
           return false;

       final int useIdx = findColumn(WI_Const.COLUMN_USE);
       final int taskIdx = findColumn(WI_Const.COLUMN_TASK);
       final int qtyIdx = findColumn(WI_Const.COLUMN_QUANTITY);

       //"Use" and "Task" are editable in detector and marker rows, but not in allele rows
       if(col == useIdx || col == taskIdx) {
           // Rows at or past the detector count pass only when their offset is a multiple of 3,
           // which are the marker rows. Allele rows at offsets 1 and 2 are refused.
           if(row < iWellModel.getDetectorCount() || (row - iWellModel.getDetectorCount()) % 3 == 0)
               return true;
           else
               return false;
       }
       else if(col == qtyIdx) {
           // quantity is editable only for detectors with the "Standard" task
           if (row < iWellModel.getDetectorCount() && 
               "Standard".equals( (String)getValueAt( row, taskIdx )) )
               return true;
           else
               return false;
       }
       else
           return false;
   }
}
