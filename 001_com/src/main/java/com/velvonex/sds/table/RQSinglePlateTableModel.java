package com.velvonex.sds.table;

import com.velvonex.sds.model.WellMulticompDM;
import com.velvonex.sds.setupgrid.IPlateGridWell;

/**
 * This table model displays a plate with one well per row. For wells with multiple
 * detectors, the table will have multiple rows for each well.   
 */
public class RQSinglePlateTableModel extends PlateTableModel
{
	/**********************************************************************
	 * Interface methods from AbstractTableModel
	 *********************************************************************/
	public int getColumnCount()
	{
		return strCols.length;
	}

	public String getColumnName(int column)
	{
		return strCols[column];
	}

	/* 
	* Note:
	* mulitple detectors per well are mapped to multiple rows within each well.
	* The number of rows within the table will be greater
	* than the number of rows on the plate.
	*/
	public Object getValueAt(int row, int column)
	{
		Object obj = vWells.elementAt(row);

		IPlateGridWell well;
		// A detector row shows no Position or Sample and reads its task from the well that
		// findMasterWellRow returns.
		if (obj instanceof String)	// returns detector name
		{
			int r = findMasterWellRow(row);
			well = (IPlateGridWell)vWells.elementAt(r);
			if (getColumnName(column).equals("Position"))
				return "";
			else if (getColumnName(column).equals("Sample"))
				return "";
		}
		else
		{
			well = (IPlateGridWell)vWells.elementAt(row);
			if (getColumnName(column).equals("Position"))
				return new StringBuilder(String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(well.getRow())))
					   .append(well.getCol() + 1)
					   .toString();
			else if (getColumnName(column).equals("Sample"))
				return well.getName();
			obj = table.get(well);
		}

		String colName = getColumnName(column);

		if (colName.equals("Detector"))
			return obj != null ? obj : "";

		if (colName.equals("Task"))
			return obj != null ? ((WellMulticompDM) well).getDetectorTask((String) obj) : "";

		return "";
	}

	/**
	 * Cells are read-only; edits are dropped.
	 */
	public void setValueAt(Object value, int row, int column)
	{
	}

	String[] strCols =
	{
		"Position", "Sample", "Detector", "Task"
	};
}
