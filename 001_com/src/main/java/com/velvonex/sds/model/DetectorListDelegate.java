/*
 * Presents a BasicDetectorListDM as table rows, one per detector, with each column picked by its
 * name (Name, Reporter, Quencher, Color, Owner and the two dates). The constructor registers this
 * object as a detector event listener on the list, so list-level add and remove events cause a row
 * refresh. addDetector, removeDetector and resetDetectorList change the list directly and fire the
 * narrower table event that matches the change. Every table row index passes through
 * getSortedRowIndex before it reaches the list, so view order can differ from list order.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSWorkspace;

import coreUI.Detectors.Detector;
import coreUI.Detectors.DetectorDataModel;

import java.awt.Color;
import java.util.Date;

/*
 *	Table model view on a BasicDetectorListDM.
 *	This class acts as a listener and responds to detector events
 */
public class DetectorListDelegate extends DetectorDataModel implements DetectorEventListener
{
	/**
	 * Needs a non-null list, because it is used at once to register and to size. After that every
	 * row operation except getRowCount dereferences it.
	 */
	public DetectorListDelegate(BasicDetectorListDM theDetectorList)
	{
		mDetectorList = theDetectorList;
		mDetectorList.addDetectorEventListener(this);
		updateDataSize();
	}

	public BasicDetectorListDM getDetectorListDM() {return mDetectorList;}

	/**
	 * Left empty because the row count is always read live from the list in getRowCount. Size
	 * requests from outside therefore change nothing.
	 */
	public void setDataSize(int theSize){}
	public void setDataSize(int theRows, int theCols){}

	public int getRowCount() {return ((mDetectorList != null)? mDetectorList.getDetectorCount(false):0);}
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object the_object = null;
		// The table row is mapped through the sort order first. If no detector comes back, the
		// cell is null, and so is any column name not matched below.
		Detector det = getSortedDetector(rowIndex);
		if(det != null)
		{
			String col_name = getColumnName(columnIndex);
			if( (col_name != null) && !col_name.equals("") )
				if(col_name == "Name") the_object = det.getName();
				else if(col_name == "Reporter")
				{
					the_object = det.getReporter();
					// A missing reporter is shown as an empty string rather than null.
					if(the_object == null) the_object = "";
				}
				else if(col_name == "Quencher")
				{
					the_object = det.getQuencher();
					// A quencher that is null or empty is shown as the workspace's non-fluorescent
					// quencher name.
					if(the_object == null || the_object.equals("")) the_object = SDSWorkspace.getNonFluorescentQuencherName();
				}
				else if(col_name == "Color") the_object = det.getColor();
				else if(col_name == "Modification Date") the_object = det.getModificationDate();
				else if(col_name == "Owner") the_object = det.getOwner();
				else if(col_name == "Creation Date") the_object = det.getCreationDate();
		}
		return the_object;
	}

	/**
	 * The value must match the column's type (String, Color or Date), or the cast throws
	 * ClassCastException. The cell-updated notice is sent even when no detector sits at that row.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Detector det = getSortedDetector(rowIndex);
		if(det != null)
		{
			String col_name = getColumnName(columnIndex);
			if( (col_name != null) && !col_name.equals("") )
				if(col_name == "Name") det.setName((String)aValue);
				else if(col_name == "Reporter") det.setReporter((String)aValue);
				else if(col_name == "Quencher") det.setQuencher((String)aValue);
				else if(col_name == "Color") det.setColor((Color)aValue);
				else if(col_name == "Modification Date") det.setModificationDate((Date)aValue);
				else if(col_name == "Owner") det.setOwner((String)aValue);
				else if(col_name == "Creation Date") det.setCreationDate((Date)aValue);
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	//DetectorEventListener Interface methods
	// Detector added and removed events refresh all rows
	public void handleDetectorEvent(DetectorEvent e)
	{
		// All other event types are ignored. Added and removed events both recount the rows and
		// then fire a deletion notice starting at row 0 and spanning the new count.
		if( (e.getEventType() == DetectorEvent.DETECTOR_ADDED) ||
			(e.getEventType() == DetectorEvent.DETECTOR_REMOVED) )
		{
			updateDataSize();
			fireTableRowsDeleted(0, getRowCount());
		}
		// else do nothing
	}

	public boolean addDetector(Detector det)
	{
		boolean added = false;
		String newDetName = det.getName();
		// Names are unique: if a detector with this name already exists, nothing is added and
		// false is returned.
		int index = mDetectorList.findDetectorIndex(newDetName, false);
		if(index < 0)
		{
			added = mDetectorList.addDetector(det, false);
			// The index is looked up again after adding because the list decides where the new
			// detector lands. That list index is what the insertion notice reports.
			int newIndex = mDetectorList.findDetectorIndex(newDetName, false);
			updateDataSize();
			fireTableRowsInserted(newIndex, newIndex);
		}
		return added;
	}

	public boolean removeDetector(String detName)
	{
		boolean removed = false;
		int index = mDetectorList.findDetectorIndex(detName, false);
		if(index >= 0)
		{
			// The row starts as the list index and is replaced by the view row whose sorted index
			// maps to it. For example, list index 2 shown at view row 0 gives row 0. This is
			// worked out before removal because the mapping changes afterwards.
			int row = index;
			for(int r = 0; r < getRowCount(); r++)
				if(getSortedRowIndex(r) == index) row = r;
			removed = mDetectorList.removeDetector(detName);
			updateDataSize();
			fireTableRowsDeleted(row, row);
		}
		return removed;
	}

	public Detector getSortedDetector(int index) {return mDetectorList.getDetector(getSortedRowIndex(index), false);}
	public Detector getDetector(String detName) {return mDetectorList.findDetector(detName);}
	/**
	 * The count is taken before clearing, so the deletion notice covers rows 0 to count-1; for
	 * example, 4 rows gives 0..3. An empty list fires no event.
	 */
	public void resetDetectorList() {int count = getRowCount(); mDetectorList.removeAllDetectors(); updateDataSize(); if(count > 0) fireTableRowsDeleted(0, count - 1);}

// Symbol Table
	BasicDetectorListDM mDetectorList = null;
}
