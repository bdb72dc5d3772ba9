/*
 * Lays out the wells of every plate in a multi-plate relative-quantification model as table rows
 * and supplies their cells. createWellData rebuilds vWells and table. For each plate position it
 * adds the well, maps it to its first Target or Endogenous Control detector, and adds each later
 * such detector as a separate String row. getValueAt turns a row back into a well and a detector
 * name. It answers per-well columns from the well and group statistics from the replicate group of
 * the well's sample. setValueAt ignores every edit.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.RQMultiPlateDataModel;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.model.RQWellDM;
import com.velvonex.sds.model.ReplicateGroup;
import com.velvonex.sds.model.WellMulticompDM;

import java.util.Enumeration;

public class RQMultiPlateTableModel extends PlateTableModel
{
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

		String columnName = getColumnName(column);

		RQWellDM well;
		if (obj instanceof String)	// returns detector name
		{
			// A detector-name row has no well object, so the well comes from the row
			// findMasterWellRow returns; Position and Sample are blank on such rows.
			int r = findMasterWellRow(row);
			well = (RQWellDM)vWells.elementAt(r);
			if (columnName == "Position")
				return "";
			else if (columnName == "Sample")
				return "";
		}
		else
		{
			well = (RQWellDM)vWells.elementAt(row);
			// Position puts the plate's toString and a colon before the row letter and one-based
			// column, so plate text "P" with row 2, column 11 gives "P:C12"; a disabled well shows
			// only its Position, and every other column is blank.
			if (columnName == "Position")
				return new StringBuilder(String.valueOf(well.getPlateDataModel().toString()))
				   	   .append(":")
				   	   .append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(well.getRow()))
					   .append(well.getCol() + 1)
					   .toString();
			else if (well.getEnabled() == false)
				return "";
			else if (columnName == "Sample")
				return well.getName();
			obj = table.get(well);
		}

		String detectorName = (String)obj;
		if (detectorName == null)
			return "";
			
		if (columnName == "Detector")
			return detectorName;

		if (columnName == "Task")
			return well.hasDetectorStandalone(detectorName) ? well.getDetectorTask(detectorName) : "";
		
		if (columnName == "QV")
			return well.getDetectorCtQVStr(detectorName);

		if (columnName == "Ct")
			return well.getDetectorCtStr(detectorName);
		
		if (columnName == "\u0394Ct")
			return well.getDetectorValue(detectorName, "DeltaCt");

		// The group columns need both the study model and the replicate group of the well's
		// sample; without either, the rest of the row is blank, and even with a group the
		// averaged, ΔΔCt, RQ and reliability values appear only for Target detectors.
		RQStudyDataModel pdm = (RQStudyDataModel)model;		
		if (pdm == null)
			return "";
		
		ReplicateGroup group = pdm.getReplicateManager().getGroupForSampleName(well.getName(), false);
		if (group == null)
			return "";
		
		if (columnName == "Avg \u0394Ct")
			return "Target".equals(well.getDetectorTask(detectorName)) 
			? pdm.getDetectorMeanDeltaCt(group, detectorName) : "";

		if (columnName == "\u0394Ct SD")
			return "Target".equals(well.getDetectorTask(detectorName))
			? pdm.getDetectorMeanDeltaCtStdDev(group, detectorName) : "";

		if (columnName == "\u0394\u0394Ct")
			return "Target".equals(well.getDetectorTask(detectorName)) 
			? pdm.getDetectorMeanDeltaDeltaCt(group, detectorName) : "";
		
		if (columnName == "RQ min")
			return "Target".equals(well.getDetectorTask(detectorName)) 
			? pdm.getDetectorRQMin(group, detectorName) : "";
			
		if (columnName == "RQ")
			return "Target".equals(well.getDetectorTask(detectorName))
			? pdm.getDetectorRQ(group, detectorName) : "";
		
		if (columnName == "RQ max")
			return "Target".equals(well.getDetectorTask(detectorName))
			? pdm.getDetectorRQMax(group, detectorName) : "";

		if (columnName == "Outlier")
			return well.isOutlier(detectorName) ? "X" : "";

		if (columnName == "Reliability")
			return "Target".equals(well.getDetectorTask(detectorName))
			? pdm.getDetectorReliabilityStr(group, detectorName) : "";

		return "";
	}

	public void setValueAt(Object value, int row, int column)
	{
	}

	static final String[] strCols =
	{
		"Position", "Sample", "Detector", "Task", "Ct", "\u0394Ct", "Avg \u0394Ct", "\u0394Ct SD",
		"\u0394\u0394Ct", "RQ", "RQ min", "RQ max", "Outlier"
	};

	@Override
	protected void createWellData() 
	{ 
		// Both collections are cleared first, so a rebuild never keeps rows from an earlier model,
		// and a null model leaves the table empty.
		vWells.removeAllElements();
		table.clear();
		
		if (model == null)
			return;

		RQMultiPlateDataModel mpdm = (RQMultiPlateDataModel)model;
		int plateCount = mpdm.getPlateCount();
		int rows = mpdm.getRowCount();
		int cols = mpdm.getColCount();

		for (int plate = 0; plate < plateCount; plate++)
		{
			PlateDataModel pdm = mpdm.getPlate(plate);
			
			for (int row = 0; row < rows; row++)
			{				
				for (int col = 0; col < cols; col++)
				{
					// The cast requires every well bin to be a WellMulticompDM; the well is added
					// even when it is disabled or has no qualifying detector, so every plate
					// position gets a row.
					WellMulticompDM wbdm = (WellMulticompDM)pdm.getWellBinDataModel(row, col);
					vWells.addElement(wbdm);
					// first is reset for each well, so each well keeps its first qualifying
					// detector in table and every later one becomes a String row right after it; a
					// well enumerating Target X, Target Y and control Z gives rows well, "Y", "Z",
					// with table mapping the well to X.
					boolean first = true;
	
					if (wbdm.getEnabled() && (wbdm instanceof WellMulticompDM))
					{
						Enumeration detectors = wbdm.getDetectors();
						while (detectors.hasMoreElements())
						{
							String detName = (String)detectors.nextElement();
		
							// add first detector; others are separate wells
							if ("Target".equals(wbdm.getDetectorTask(detName)) || 
								"Endogenous Control".equals(wbdm.getDetectorTask(detName)))
							{
								if (first)
								{
									table.put(wbdm, detName);
									first = false;
								}
								else
								{
									vWells.addElement(detName);
								}
							}
						}
					}
				}
			}
		}
	}
}
