package com.velvonex.sds.model;

import coreUI.Detectors.Marker;
import coreUI.Detectors.MarkerDataModel;

import java.awt.Color;
import java.util.Date;

//
//	Title:		MarkerListDelegate
//
public class MarkerListDelegate extends MarkerDataModel
    implements DetectorEventListener {

	/**
	 * Registers itself on the marker list and takes the detector list from it once, at
	 * construction.
	 */
	public MarkerListDelegate(BasicMarkerListDM markerList) {
		super();
		mMarkerList = markerList;
		mMarkerList.addDetectorEventListener(this);
		mDetectorList = markerList.getDetectorListDM ();
		updateDataSize ();
	}

/** Returns the Marker list of this Delegate */
	public BasicMarkerListDM  getMarkerListDM ()
	{
		return mMarkerList;
	}

	/** Returns the Detector list of this Delegate */
	public BasicDetectorListDM  getDetectorListDM ()
	{
		return mDetectorList;
	}



/* Overriden TableData methods */

	/** Ignored: the row count comes from the marker list. */
	@Override
	public void setDataSize (int nSamples) {
	}

	/** Ignored: the row count comes from the marker list. */
	@Override
	public void setDataSize (int nSamples, int nChannels) {
	}

	/**
	 * Rows are read live from the marker list; setDataSize calls have no effect.
	 */
	@Override
	public int getRowCount() {
		return (mMarkerList != null) ? mMarkerList.getMarkerCount() : 0;
	}

	/** Gets the value of a cell based on the column position of a cell and its value */
	@Override
	public Object getValueAt(int viewRow, int column){
		Marker m;
		Object v = null;
		// Maps the view row through the sort; a negative result means no model row, so the cell is
		// empty.
		int	row = getSortedRowIndex( viewRow );

		if (row < 0)
			return null;

		m = mMarkerList.getMarker (row);
		if (m != null) {
			String cName = getColumnName (column);
			if (cName == null || cName.equals(""))
				return null;
			
			// Column names are compared by identity, so getColumnName must return these exact
			// literal strings.
			if (cName == "Name")
				v = m.getName();
			else if (cName == "Allele X")  {
				// A missing allele is shown as an empty string rather than null.
				v =  m.getAlleleX ();
				if (v == null)
					v = "";
			} else if (cName == "Allele Y")  {
				v =  m.getAlleleY ();
				if (v == null)
					v = "";
			} else  if (cName == "Color")
				v =  m.getColor();
			else  if (cName == "Modification Date")
				v =  m.getModificationDate();
			else  if (cName == "Owner")
				v =  m.getOwner();
			else  if (cName == "Creation Date")
				v =  m.getCreationDate();
		}
		return v;
	}

	/** Sets the value of a cell  based on the column position of a cell and its value */
	@Override
	public void setValueAt(Object aValue, int viewRow, int column){
		Marker m;
		m = mMarkerList.getMarker (getSortedRowIndex( viewRow )) ;
		if(    m != null ) {
			String cName = getColumnName (column);
			if (cName != null && !cName.equals("")) {
				// The value's type must match the column (String, Color or Date), or the cast
				// throws ClassCastException.
				if (cName == "Name")
					m.setName ((String)aValue);
				else if (cName == "Allele X") 
					m.setAlleleX ((String)aValue);
				else if (cName == "Allele Y")  
					m.setAlleleY ((String)aValue);
				else  if (cName == "Color") 
					m.setColor ((Color)aValue);
				else  if (cName == "Modification Date") 
					m.setModificationDate( (Date)aValue);
				else  if (cName == "Owner") 
					m.setOwner ((String)aValue);
				else  if (cName == "Creation Date") 
					m.setCreationDate ((Date)aValue);
			}
		}
		// The update fires even when no marker or column matched.
		fireTableCellUpdated(viewRow, column);
	}


	/** Listener for the DetectorEvents coming from the DetectorList. */
	@Override
	public void handleDetectorEvent(DetectorEvent e)    {
		// Only MARKER_ADDED and MARKER_REMOVED events trigger a resize and full refresh; other
		// events are ignored.
		if ( e.getEventType() == DetectorEvent.MARKER_ADDED ||
		    e.getEventType() == DetectorEvent.MARKER_REMOVED ) {
			updateDataSize ();
			// Called after the resize, so the range covers the new row count and views reread
			// every row.
			fireTableRowsDeleted(0, getRowCount ());
		}
	}


	/*  Methods */

	/** Returns the marker at a row of the marker list. */
	public Marker getMarker(int row) {
		return mMarkerList.getMarker (row);
	}

	/**
	 * Takes a view row, while getMarker(int) takes a model row.
	 */
	public Marker getSortedMarker( int viewRow ) {
		return mMarkerList.getMarker (getSortedRowIndex( viewRow ) );
	}

/** Returns a marker with a name. */
	public Marker getMarker(String name) {
		return mMarkerList.findMarker (name);
	}

	/** Clears the list of markers. */
	public void  resetMarkerList()
	{
		// Clears the list, then resizes, then notifies; this order lets views see the empty count.
		mMarkerList.removeAllMarkers ();
		updateDataSize ();
		fireTableRowsDeleted(0, getRowCount ());
	}

	/* Attributes */
	final BasicMarkerListDM  mMarkerList;
	final BasicDetectorListDM  mDetectorList;

}
