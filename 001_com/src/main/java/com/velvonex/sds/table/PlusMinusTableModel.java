/*
 * Supplies the cells of a plate table in which each well takes one row and each further detector
 * of that well takes an extra row that holds only its detector name. getValueAt resolves a row to
 * its well and detector name. It fills Position and Sample from the well, and Detector and Task
 * from the detector. The ΔRn, threshold, mean, stddev and call columns are read only when the
 * model is a PlusMinusPlateDM whose analysis is available; otherwise they stay blank.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.model.PlusMinusPlateDM;
import com.velvonex.sds.model.PlusMinusWell;
import com.velvonex.sds.setupgrid.IPlateGridWell;

public class PlusMinusTableModel extends PlateTableModel
{
	/**********************************************************************
	 * Interface methods from AbstractTableModel
	 *********************************************************************/
	public int getColumnCount() { return strCols.length; }
	public String getColumnName(int column) { return strCols[column]; }

	public Object getValueAt(int row, int column)
	{
		if (model == null)
			return "";

		Object obj = vWells.elementAt(row);
		
		IPlateGridWell well;
		if (obj instanceof String)	// returns detector name
		{
			// An extra detector row has no well object of its own, so the owning well is read at
			// the row returned by findMasterWellRow, and Position and Sample are left blank.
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
			// The row index picks the letter and the column is shown one-based, so row 1, column 4
			// gives "B5".
			if (getColumnName(column).equals("Position"))
				return new StringBuilder(String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(well.getRow())))
					   .append(well.getCol() + 1)
					   .toString();
			else if (getColumnName(column).equals("Sample"))
				return well.getName();
			// On a well row, obj changes from the well to the detector name stored for it in
			// table; a well with no entry shows blank cells.
			obj = table.get(well);
		}
		
		String colName = getColumnName(column);
		if (obj == null)
			return "";
		String detectorName = (String)obj;
		PlusMinusWell pmWell = (PlusMinusWell)well;

		if (colName.equals("Detector"))
			return detectorName;

		if (colName.equals("Task"))
			return pmWell.getDetectorTask(detectorName);
				
		if (!(model instanceof PlusMinusPlateDM)) 
			return "";

		PlusMinusPlateDM pmDm = (PlusMinusPlateDM)model;
		if (!pmDm.isAnalysisAvailable())
			return "";

		if (colName.equals("\u0394Rn"))
		{
			String reporterName = pmDm.getDetectorReporter(detectorName);			
			return new Float(pmWell.getNormalizedDyeSignal(reporterName));
		}

		if (colName.equals("Threshold"))
			return (Float)pmWell.getDetectorValue(detectorName, "Threshold");
		
		if (colName.equals("Mean \u0394Rn"))
			return (Float)pmWell.getDetectorValue(detectorName, "Mean \u0394Rn");
		
		if (getColumnName(column).equals("\u0394Rn stddev"))
			return (Float)pmWell.getDetectorValue(detectorName, "\u0394Rn stddev");
				
		if (getColumnName(column).equals("Call"))
			return pmWell.getCallCode((String)obj);

		return "";
	}

	static final String[] strCols =
	{
		"Position", "Sample", "Detector", "\u0394Rn", "Threshold", 
		"Mean \u0394Rn", "\u0394Rn stddev", "Task", "Call"
	};
}  // PlusMinusTableModel
