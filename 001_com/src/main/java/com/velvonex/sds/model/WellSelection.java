package com.velvonex.sds.model;

import com.velvonex.sds.util.SDSClipSelection;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/** WellSelection.
 *  Transferable selection of plate wells.
 */
public class WellSelection extends SDSClipSelection {
	/**
	 * Whether the selected wells form a continuous rectangle.
	 */
    public boolean getContinuitySelection() {
    	return mbContinuous;
    }

    /**
     * The flavor is built from the Vector's class and also stored in the static mWellDataFlavor.
     * The last selection constructed therefore sets the flavor that getMethodDataFlavor returns.
     */
    public WellSelection(Vector dm) {
        super();
        mWellSelection = dm;
        // Store Data Model as elements of DataFlavor class
        mSDSSelectionFlavor = new DataFlavor(dm.getClass(), "Plate Selection");
        mWellDataFlavor = mSDSSelectionFlavor;
        mSupportedFlavors[0] = mSDSSelectionFlavor;

        int widthHeight[] = new int[2];
        // Continuity is measured on the wells as passed in, before they are replaced by copies.
        mbContinuous = getWidthHeightContinuity(mWellSelection, widthHeight);
        mWidth = widthHeight[0];
        mHeight = widthHeight[1];
        // Only a contiguous selection is replaced by new WellMulticompDM objects filled by
        // cloneforCopyOp, so its elements must then be WellMulticompDM.
        if ( mbContinuous) {
        	Vector<WellBinDataModel> wellTemp = new Vector<WellBinDataModel>();
        	Enumeration e = mWellSelection.elements();
        	while (e.hasMoreElements()) {
        		WellMulticompDM wbdm = (WellMulticompDM) e.nextElement();
        		WellMulticompDM newwbdm = new WellMulticompDM( wbdm.getPlateDataModel(), 0, 0);
                boolean bSetNameTemp = false;
                // Default-name status is read from the source well before cloning, and such copies
                // get the fixed name below.
                if ( wbdm.isDefaultName()) {
                	bSetNameTemp = true;
                }
                wbdm.cloneforCopyOp( newwbdm);
                if ( bSetNameTemp) {
                	newwbdm.setNameSilently( "xeeraf3dsafasfaafdsafasdfdaeafadsfasfas");
                }
                wellTemp.addElement(newwbdm);
        	}
        	mWellSelection = wellTemp;
        }
    }
	/**
	 * Gets mWellDataFlavor.
	 * 
	 * @return the well data flavor
	 */
    static public DataFlavor getMethodDataFlavor() {
        return mWellDataFlavor;
    }
	/**
	 * Gets the transferable object.
	 *  		
	 * @return Object
	 */
    public Object getTransferableObject() {
        return mWellSelection;
    }
	/**
	 * Get the width.
	 * 
	 * @return int
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * Get the height.
	 * 
	 * @return int
	 */
	public int getHeight() {
		return mHeight;
	}    
    /**
     * Check for the continuity of an array of Vectors representing 
     * a array of plate wells.
     * 
     * @param wellSelection -- Vector array of wells.
     * @param value -- array of integers representing: width and height.
     * @return boolean true: Continuous; false: Not continuous.
     */
	static public boolean getWidthHeightContinuity(Vector wellSelection, int value[]) {
		// Example: wells at (row, col) (0,0), (0,1), (1,0) and (1,1) give width 2, height 2 and
		// true. Dropping (1,1) leaves column 1 with one well and gives false.
		Vector<Integer> widthList = new Vector<Integer>();
    	Vector<Integer> heightList = new Vector<Integer>();
    	// Counters are indexed by column number, so columns must lie in 0 to 23.
    	int heightctr[] = new int[24];
    	int width = 0;
    	int height = 0;
    	// An empty selection is no block, so it is not continuous.
    	boolean continuous = !wellSelection.isEmpty();
    	Enumeration e = wellSelection.elements();
    	while (e.hasMoreElements()) {
    		WellBinDataModel elem = (WellBinDataModel)e.nextElement();
			Integer row = new Integer(elem.getRow());
			heightList.addElement(row);
			Integer col = new Integer(elem.getCol());
			widthList.addElement(col);
    	}
        Collections.sort(widthList);
        Collections.sort(heightList);
        e = (Enumeration)widthList.elements();
        int lastIntVal = -1;
    	while (e.hasMoreElements()) {
    		Integer elem = (Integer)e.nextElement();
    		if (lastIntVal == elem.intValue())
    			heightctr[elem.intValue()]++;
    		else {
	    		// A gap between sorted columns ends the scan, leaving the width counted so far and
	    		// height 0.
	    		if (((elem.intValue() - lastIntVal) > 1) && (lastIntVal!= -1)) {
	    			continuous = false;
	    			break;
	    		}
	    		width++;
	    		heightctr[elem.intValue()] = 1;
	    		lastIntVal = elem.intValue();
    		}
    	}
    	if (continuous == true) {
	        e = heightList.elements();
	        lastIntVal = -1;
	    	while (e.hasMoreElements()) {
	    		Integer elem = (Integer)e.nextElement();
	    		if (lastIntVal == elem.intValue())
	    			continue;
	    		else {
		    		if (((elem.intValue() - lastIntVal) > 1) && (lastIntVal!= -1)) {
		    			continuous = false;
		    			break;
		    		}
		    		height++;
		    		lastIntVal = elem.intValue();
	    		}
	    	}
	    	Integer firstCol = widthList.firstElement();
	    	// Each column in the range must hold exactly height wells, which rules out ragged
	    	// shapes.
	    	for (int idx = firstCol.intValue(); idx < (firstCol.intValue()+width); idx++)
	    		if (heightctr[idx] != height) {
	    			continuous = false;
	    			break;
	    		}
    	}
    	value[0] = width;
    	value[1] = height;
    	return continuous;
	}
    /* State */
    private Vector mWellSelection;
    private int mWidth;
    private int mHeight;
    private boolean mbContinuous = true;
    static protected DataFlavor mWellDataFlavor;
}
