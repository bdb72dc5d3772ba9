package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.util.SDSClipSelection;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;
import java.util.Vector;

/**********************************************************************
 * The class manages the clipboard selection and exportable interfaces for the 
 * clipboard. 
 *********************************************************************/
public class MethodSelection extends SDSClipSelection
{
	/**********************************************************************
	 * MethodSelection constructor.
	 *********************************************************************/
	public MethodSelection(MethodDraw md)
	{
		mMethodDraw = md;
		// The flavor is built once per run from the first MethodDraw's class, and all later
		// selections share it through the static fields.
		if (mSDSSelectionFlavor == null)
		{
			mSDSSelectionFlavor =
				new DataFlavor(mMethodDraw.getClass(), "TCE method");
			mMethodDataFlavor = mSDSSelectionFlavor;
			mSupportedFlavors[0] = mSDSSelectionFlavor;
		}
		// make a copy of the method's segments

		Vector tempVect = mMethodDraw.parseSegmentsfromMethodDraw();
		CycleSegment cs = null;
		int numofSS = 0;
		for (Enumeration e = tempVect.elements(); e.hasMoreElements();)
		{
			// Each segment is cloned before it is stored.
			Segment slp = (Segment)e.nextElement();
			Segment nSeg = (Segment)slp.clone();
			if (nSeg instanceof CycleSegment)
			{
				// A cycle's numSegs is recounted as the plain segments up to the next cycle. If
				// the count differs, numReps drops to 1: a 3-segment cycle repeated 40 times with
				// 2 segments selected becomes 2 segments, 1 repetition.
				if (cs != null)
				{
					if (cs.getNumSegs() != numofSS)
					{
						cs.setNumReps(1);
					}
					cs.setNumSegs(numofSS);
				}
				cs = (CycleSegment)nSeg;
				numofSS = 0;

			}
			else
			{
				numofSS++;
			}
			mSegments.addElement(nSeg);
		}
		
		// The last cycle runs to the end of the selection, so it is fixed up after the loop.
		if (cs != null)
		{
			if (cs.getNumSegs() != numofSS)
			{
				cs.setNumReps(1);
			}
			cs.setNumSegs(numofSS);
		}
	}

	/**********************************************************************
	 * Returns the DataFlavor object used to identify the exported method data.
	 *********************************************************************/
	public static DataFlavor getMethodDataFlavor()
	{
		return mMethodDataFlavor;
	}

	/**********************************************************************
	 * Returns the object to be transferred to the clipboard.
	 *********************************************************************/
	public Object getTransferableObject()
	{
		// Returns the stored Vector itself, not a copy.
		return (Object)mSegments;
	}

	/**********************************************************************
	 * Provides a way to notifiy that the user selection command has been
	 * processed.
	 *********************************************************************/
	public void postCutSelection()
	{
		// A cut deletes the selected panels' setpoints from the method.
		mMethodDraw.getTCE().deleteSetpoints(mMethodDraw.getSelectedPanels());
	}

	// data
	private MethodDraw mMethodDraw;
	private Vector mSegments = new Vector();
	
	protected static DataFlavor mMethodDataFlavor;
}
