package com.velvonex.sds.table;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.WellBinDataModel;
import com.velvonex.sds.model.WellMulticompDM;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.IWellModelListener;
import com.velvonex.sds.setupgrid.WellModelEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Each enabled multicomponent well gives one row, plus one row for each detector after its first.
 * The first detector is kept in table and never gets a row.
 */
public class PlateTableModel extends AbstractTableModel
	                          implements IWellModelListener
{
	static final String POSITION = "Position";
    static final String ROWNAME = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Holds well objects for master rows and detector entries for the rows below them. getValueAt
     * treats String entries as detector rows.
     */
    protected final Vector vWells = new Vector();
    /**
     * Maps each well to its first detector.
     */
    protected final Hashtable table = new Hashtable();

	protected PlateDataModel model;

    protected boolean mHoldRefresh = false; // Flag to suppress table refresh
    protected boolean mHoldReset = false; // Flag to defer calling resetTable during held refresh
    private boolean mResetting = false;

	public PlateTableModel(PlateDataModel d)
	{
        setPlateDataModel(d);
	}

    public PlateTableModel()
    {
    }

    /**
     * While held, well events and refreshes are dropped, and resets, also those that type 4 and 10
     * events ask for, are deferred. On release, either one deferred reset runs or there is a plain
     * refresh. Setting the same value again does nothing.
     */
    public void setHoldRefresh(boolean hold)
    {
        if (mHoldRefresh != hold)
        {
            mHoldRefresh = hold;
            if (hold) {
                mHoldReset = false;
            } else if (mHoldReset) {
                mHoldReset = false;
                resetTable();
            } else {
                dataChanged();
            }
        }
    }

    public boolean isHoldRefresh()
    {
        return mHoldRefresh;
    }


	/**
	 * Types 0 and 1, sent by a well, rebuild that well's detector rows. Type 3 refreshes the cells.
	 * Types 4 and 10 rebuild every row. Sources that are neither a PlateDataModel nor a
	 * WellMulticompDM are ignored.
	 */
	public void handleWellModelEvent(WellModelEvent e)
	{
        int type = e.getType();
	    if (mHoldRefresh && type != 4 && type != 10) return; // resetTable defers these
        Object obj = e.getSource();

        if (obj instanceof PlateDataModel || obj instanceof WellMulticompDM)
        {
            switch (type)
            {
                case 0:
                case 1:
                {
                    // remove old rows
                    int index = vWells.indexOf
                        (obj);
                    if (index != -1)
                    {
                        int row = index;
                        row++;
                        int size = vWells.size();
                        table.remove
                            (obj);
                        // Removes the old detector rows, which are the Strings that follow, and
                        // stops at the next well.
                        while (row < size &&
                               vWells.elementAt
                                   (row) instanceof String)
                        {
                            vWells.removeElementAt
                                (row);
                            size = vWells.size();                           
                        }

                        // add new rows                            
                        Enumeration detectors =
                            ((WellMulticompDM)obj).getDetectors();

                        if (detectors.hasMoreElements())
                        {
                            table.put
                                (obj, detectors.nextElement());
                        }
                        
                        // The remaining detectors go right after the master row, in enumeration
                        // order.
                        while (detectors.hasMoreElements())
                        {
                            vWells.insertElementAt
                                (detectors.nextElement(), ++index);
                        }
                    }

                    fireTableChanged
                        (new TableModelEvent(this));
                            
                    break;
                }

                case 3:
                    dataChanged();
                    break;
                    
                case 4:
                case 10:
                    resetTable();
                    break;

                default:
                    break;
            }
        }
	}

    /**
     * createWellData fires a type-10 change. If that event reaches this model again, mResetting
     * turns the nested call into a plain refresh, which avoids an endless rebuild. The rebuild
     * ends with a refresh of every row, on which the table view takes up the new row count.
     */
    public void resetTable()
    {
        if (mHoldRefresh) { // Defer actual reset until refresh is re-enabled.
            mHoldReset = true;
            return;
        }
        if (!mResetting) {
            mResetting = true;
            createWellData();
            mResetting = false;
            dataChanged();
        } else {
            dataChanged(); // reset already in progress; only refresh the rows
        }
    }

	protected void createWellData()
	{
		// remove current elements from vector
		vWells.removeAllElements();

		if (model == null)
			return;

		// one row per well, followed by a row for each further detector
		int rows = model.getRowCount();
		int cols = model.getColCount();

		for (int r=0; r < rows; r++)
        {
            for (int c=0; c < cols; c++)
            {
                WellBinDataModel wbdm = model.getWellBinDataModel(r, c);
                // Entries that are not WellMulticompDM get no row. Disabled wells keep their
                // master row but get no detector rows.
                if (wbdm instanceof WellMulticompDM)
                {
                    vWells.addElement
                        (wbdm);
                    Enumeration detectors =
                        ((WellMulticompDM)wbdm).getDetectors();
                    
                    if (wbdm.getEnabled() && detectors.hasMoreElements())
                    {
                        table.put
                            (wbdm, detectors.nextElement());
                        while (detectors.hasMoreElements())
                            vWells.addElement(detectors.nextElement());
                    }
                    else
                    {
                        table.remove
                            (wbdm);
                    }
                }
            }
        }
        model.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);        
	}

    protected int findMasterWellRow(IPlateGridWell ipgw)
    {
       return vWells.indexOf(ipgw);
    }

    /**
     * Walks upward to the nearest well row. Returns 0 if there is none. row must be below the row
     * count.
     */
    protected int findMasterWellRow(int row)
    {
        for (int index = row; index >= 0; index--)
        {
            if (vWells.elementAt(index) instanceof WellBinDataModel)
            {                
                return index;
            }
    	}
        return 0;
    }
    

    /**
     * Returns null when no well row is found at or above row, because row 0 then holds a detector.
     */
    public WellBinDataModel findParentWell(int row)
    {
        Object vw = vWells.elementAt ( findMasterWellRow(row) );
        if (vw instanceof WellBinDataModel)
            return (WellBinDataModel) vw;
        
        return null;
    }

	public int getRowCount()
	{
		return vWells.size();
	}

	public int getColumnCount()
	{
		return 3; // Position + Sample + one data column
	}

	/**
	 * Position and Sample are the first two columns.
	 */
	public Object getValueAt(int r, int c)
	{
        // if well row return header data else return blank
        if (vWells.elementAt(r) instanceof String)  // default for values in detector rows
        {
            if (c == 0 || c == 1)
                return "";
        }
        else
        {                
            if (c == 0)  // position
                  return "A1";
            else if (c == 1)
                  return "Unknown";
        }

        return "SM";  // dummy data for data row      
	}

	/**
	 * Fire data has changed
	 */
	public void dataChanged()
	{
	    if (mHoldRefresh) return; // Suppress all table refreshes when we're paused.
		fireTableRowsUpdated(0, getRowCount() - 1);
	}
	
	/**
	 * Values cannot be set; this method does nothing.
	 * @param obj object to put into this table model at the given coordinates
	 * @param i row index
	 * @param j column index
	 */
	public void setValueAt(Object obj, int i, int j)
	{

	}

	/**
	 * Changes the plate data model which serves as the source
	 * of data for this table model.
	 * @param pdm the new plate data model
	 */
	public void setPlateDataModel(PlateDataModel pdm)
	{
        model = pdm;
		createWellData();
	}

    public PlateDataModel getPlateDataModel()
    {
        return model;
    }
    
    /**
     * Converts a floating point data (which may be too long or beyond 
     * the decimal point) to a floating point pattern.  
     * @param fVal floating point number which might not be readable in table
     * @return formatted value.  Example: 1.2333333 to 1.23
     */
    protected String getFloatValue(Float fVal)
    {
        // A new formatter is made on each call. Example: 1.2333333 gives 1.23 and 123.456 gives
        // 1.23E2.
        NumberFormat formatter = NumberFormat.getInstance();
        if (formatter instanceof DecimalFormat)
        {
            ((DecimalFormat)formatter).setDecimalSeparatorAlwaysShown(false);
            ((DecimalFormat)formatter).setMaximumFractionDigits(2);
        }
        if ((fVal.floatValue() <= 10 && fVal.floatValue() >= 1) ||
        		fVal.floatValue() == 0) // EXCEPTION: 0.0 is treated as if it was in the range [1,10] 
        {
            if (formatter instanceof DecimalFormat)
                ((DecimalFormat)formatter).applyPattern("##.##");
        }
        else
        {
            if (formatter instanceof DecimalFormat)
                ((DecimalFormat)formatter).applyPattern("0.##E0");
        }

        return formatter.format(fVal);

    }

}
