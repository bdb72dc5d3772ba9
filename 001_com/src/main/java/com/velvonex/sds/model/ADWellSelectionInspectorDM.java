package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.PlateGrid;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.undo.SDSUndoableEdit;
import com.velvonex.sds.undo.UndoableWellMarkerSelect;
import com.velvonex.sds.wellinspector.IWellInspectorLocusData;
import com.velvonex.sds.wellinspector.WIDataModelEvent;

import coreUI.Detectors.Marker;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

/**
 *	<p>Extends WellSelectionInspectorDM by adding the
 *	functionality necessary for inspecting wells
 *	containing loci rather than multicomps.
**/
public class ADWellSelectionInspectorDM
	extends WellSelectionInspectorDM
	implements IWellInspectorLocusData
{
	/**
	 *	@param pdm Data model of owner.
	 *	@param theGrid PlateGrid that owns us.
	**/
	public ADWellSelectionInspectorDM(ADPlateDM pdm, PlateGrid theGrid)
	{
		super(pdm, theGrid);
	}

	// implement WellSelectionInspectorDM methods
	public void refreshSelection()
	{
		// The locus list is rebuilt from the marker list before the base refresh runs.
		if (super.mMarkerListDM != null && mLocusVector != null) {
			mLocusVector.removeAllElements();
			Enumeration locusNames = super.mMarkerListDM.getMarkerList();
			while (locusNames.hasMoreElements()) {
				String markerName = (String)locusNames.nextElement();
				if (markerName != null && !markerName.equals("")) {
					Marker m = super.mMarkerListDM.findMarker(markerName);
					if (m != null) {
						String d1=m.getAlleleX(), d2 = m.getAlleleY();
						// Markers without both allele names are left out, so locus indices cover
						// only complete markers.
						if (d1 != null && d2 != null && !d1.equals("") && !d2.equals(""))
							// add only fully defined markers
							mLocusVector.addElement(markerName);
					}	
				}
			}	
		}
		super.refreshSelection();
	}

	// implement IWellInspectorLocusData interface - derived from plateDM
	public int getLocusCount()
	{
		// Locus index i is a position in mLocusVector. An index out of range throws from
		// Vector.elementAt.
		return mLocusVector.size();
	}

	public Color getLocusColor(int i)
	{
		return ((ADPlateDM)super.mPDM).getLocusColor(getLocusName(i));
	}

	public String getLocusName(int i)
	{
		return (String)mLocusVector.elementAt(i);
	}

	public String getAlleleX(int i)
	{
		return super.mMarkerListDM.findMarker(getLocusName(i)).getAlleleX();
	}

	public String getAlleleY(int i)
	{
		return super.mMarkerListDM.findMarker(getLocusName(i)).getAlleleY();
	}

	public String findAlleleReporter(String alleleName)
	{
		return super.mDetectorsDM.findReporter(alleleName);
	}

	/**
	 * Returns "" if nothing is selected or no selected well uses the marker. Returns the shared
	 * task if all wells using it agree, with a null task counted as "". Returns null if they
	 * differ.
	 */
	public String getLocusTaskName(int i)
	{
		String taskName = "";
		if (super.mSelectionVector != null && super.mSelectionVector.size() != 0)
		{
			String markerName = getLocusName(i);

			// get the task name for the first well, and make sure there aren't
			// other wells that don't match it
			boolean first = true;
			Enumeration e = super.mSelectionVector.elements();
			while(e.hasMoreElements())
			{
				Object elem = e.nextElement();
				if (elem instanceof WellMulticompDM)
				{
					WellMulticompDM wmdm = (WellMulticompDM)elem;
					if (wmdm.hasMarker(markerName))
					{
						String thisTask = wmdm.getMarkerTask(markerName);
						if (thisTask == null)
							thisTask = "";
						if (first)
						{
							taskName = thisTask;
							first = false;
						}
						else if (taskName != null && !taskName.equals(thisTask))
						{
							// we've found a task that doesn't match, so we're
							// done looking through the wells
							taskName = null;
							break;
						}
					}
				}
			}
		}
		return taskName;
	}

	public Boolean getLocusInUse(int i)
	{
		// will be true if all the selected wells use the locus,
		// false if none of them use the locus, null if only some of them use
		// the locus (multiple selection)
		Boolean inUse = null;
		String locusName = getLocusName(i);
		boolean value = false;
		boolean mixed = false;

		// get the inUse value for the first well, and make sure there aren't
		// other wells that don't match it
		boolean first = true;
		// Only WellMulticompDM entries count, and an empty selection yields FALSE rather than
		// null.
		Enumeration e = super.mSelectionVector.elements();
		while(e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellMulticompDM)
			{
				WellMulticompDM wmdm = (WellMulticompDM)elem;
				boolean hasIt = wmdm.hasMarker(locusName);
				if (first)
				{
					value = hasIt;
					first = false;
				}
				else if (value != hasIt)
				{
					// we've found a value that doesn't match, so we're done
					// looking through the wells
					mixed = true;
					break;
				}
			}
		}

		if (!mixed)
			inUse = new Boolean(value);
		return inUse;
	}

	public void setLocusInUse(int i, boolean inUse)
    {
		boolean firstElement = true;
		String locusName = getLocusName(i);

        // Every well is checked before anything changes, so one incompatible well cancels the
        // whole change and no edit is posted.
        if (inUse)
        {
            // make sure that adding this marker won't cause problems (incompatible markers
            // or detectors)
            Enumeration e = super.mSelectionVector.elements();
            while(e.hasMoreElements())
            {
				Object elem = e.nextElement();
				if (elem instanceof WellMulticompDM)
                {
					WellMulticompDM wmdm = (WellMulticompDM)elem;
                    if (!wmdm.OKtoAddMarker(locusName))
                    {
                        JOptionPane.showMessageDialog(super.mPlateGrid.getParent().getParent(),
						"This Marker cannot be used in the selected wells, because one of its\ndetectors is incompatible with other detectors or markers already in use.");
						fireWellInspectorEvent(WIDataModelEvent.STOP_WAIT_CURSOR);
                        return;
                    }
                }
            }
        }

		super.mPDM.setModified(true);
		UndoableEditSupport ueSupport = super.mPDM.getUndoableEditSupport();
		// Everything between beginUpdate and endUpdate becomes a single undo step.
		ueSupport.beginUpdate();

		UndoableWellMarkerSelect wiUndo = null;
		Enumeration e = super.mSelectionVector.elements();
		while(e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellMulticompDM)
			{
				ADWell wmdm = (ADWell)elem;
				// Only wells whose state differs from the request are changed: missing the marker
				// when adding, or having it when removing.
				if (inUse == !wmdm.hasMarker(locusName))
				{
					wiUndo =  new UndoableWellMarkerSelect(wmdm, locusName, inUse, true);
					if (firstElement)
					{
						// A silent end-of-multi-well edit is posted ahead of the first real edit.
						// A second one closes the group, so the group ends with one of these
						// whichever way it is replayed.
						SDSUndoableEdit ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
						ue.setModified(false);
						ueSupport.postEdit(ue);
						firstElement = false;
					}
					wiUndo.redo();
					ueSupport.postEdit(wiUndo);
				}
				// The closing edit is only added when at least one well changed, and only when the
				// last selected element is a WellMulticompDM.
				if (!e.hasMoreElements() && wiUndo != null)
				{
					SDSUndoableEdit ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
					ue.setModified(false);
					// Only the closing edit is run now, followed by one model-changed notification
					// for the whole group.
					ue.redo();
					super.mPDM.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);
					ueSupport.postEdit(ue);
				}
			}
		}
		ueSupport.endUpdate();
	}

	public void setLocusTaskName(int i, String taskName)
	{
		String markerName = getLocusName(i);

		// make sure that changing the task name won't cause problems (i.e. incompatible markers)
		boolean OK = true;
		String why = "";
		Enumeration w = super.mSelectionVector.elements();
		while(w.hasMoreElements())
        {
			Object elem = w.nextElement();
			if (elem instanceof WellMulticompDM)
            {
				WellMulticompDM wmdm = (WellMulticompDM)elem;
                // Only wells already using the marker are checked. The first failure's explanation
                // is shown and no well is changed.
                if (wmdm.hasMarker(markerName) && !wmdm.setMarkerTaskOK(markerName, taskName))
                {
					OK = false;
					why = wmdm.setMarkerTaskFailExplanation(markerName, taskName);
					break;
                }
            }
		}
		if (OK)
		{
			UndoableEditSupport ueSupport = super.mPDM.getUndoableEditSupport();
			boolean firstElement = true;
			ueSupport.beginUpdate();

			UndoableWellMarkerSelect wiUndo = null;
			Enumeration e = super.mSelectionVector.elements();
			while(e.hasMoreElements())
			{
				Object elem = e.nextElement();
				if (elem instanceof WellMulticompDM)
				{
					WellMulticompDM wmdm = (WellMulticompDM)elem;
					// Wells that already have that task are skipped. taskName must not be null.
					if (wmdm.hasMarker(markerName) && !taskName.equals(wmdm.getMarkerTask(markerName)))
					{
						wiUndo = new UndoableWellMarkerSelect(wmdm, markerName, taskName, true, true);
						if (firstElement)
						{
							SDSUndoableEdit ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
							ue.setModified(false);
							ueSupport.postEdit(ue);
							firstElement = false;
						}
						wiUndo.redo();
						ueSupport.postEdit(wiUndo);
					}
					if (!e.hasMoreElements() && wiUndo != null)
					{
						SDSUndoableEdit ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
						ue.setModified(false);
						ue.redo();
						super.mPDM.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);
						ueSupport.postEdit(ue);
					}
				}
			}
			ueSupport.endUpdate();
		}
		else
		{
			JOptionPane.showMessageDialog(super.mPlateGrid.getParent().getParent(), why);
		}
	}

	// overridden method for cleaning up
	public void freeMem()
	{
		// mLocusVector is final, so it is emptied rather than replaced.
		mLocusVector.removeAllElements();
		super.freeMem();
	}

	// instance data
	protected final Vector mLocusVector = new Vector();
}
