package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellMulticompDM;

/**
 * Undoable task change of one detector on a well.
 */
public class UndoableWellTaskChange extends SDSValueEdit 
{
	private String  mDetectorName;
	private boolean mSilentAction;
	private WellMulticompDM mWmdm;

	public UndoableWellTaskChange(WellMulticompDM dm, String detector, String task, boolean silentAction)
	{
		super(dm.getDetectorTask(detector), task, "Task");
		mWmdm = dm;
		mDetectorName = detector;
		mSilentAction = silentAction;
	}

	protected void set(Object task)
	{
		if (mSilentAction) 
			mWmdm.setDetectorTaskSilently(mDetectorName, (String)task);
		else 
			mWmdm.setDetectorTask(mDetectorName, (String)task);

		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWmdm.setDBDirtyFlag( true );
	}
}
