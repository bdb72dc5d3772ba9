package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellMulticompDM;

/**
 * Undoable quantity change of one detector on a well.
 */
public class UndoableWellQtyChange extends SDSValueEdit 
{
	private String  mDetectorName;
	private boolean mSilentAction;
	private WellMulticompDM mWmdm;

	public UndoableWellQtyChange(WellMulticompDM dm, String detector, float qty, boolean silentAction)
	{
		super(new Float(dm.getDetectorQuantity(detector)), new Float(qty), "Quantity");
		mWmdm = dm;
		mDetectorName = detector;
		mSilentAction = silentAction;
	}

	protected void set(Object qty)
	{
		float q = ((Float)qty).floatValue();
		if (mSilentAction) 
			mWmdm.setDetectorQuantitySilently(mDetectorName, q);
		else 
			mWmdm.setDetectorQuantity(mDetectorName, q);

		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWmdm.setDBDirtyFlag( true );
	}
}
