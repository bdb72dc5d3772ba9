/*
 * Records a change of a well's sample name for undo and redo, writing the old or the new name back
 * through the well's setter, silently when asked.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellBinDataModel;

/**
 * Undoable sample name change on a well.
 */
public class UndoableWellSampleNameChange extends SDSValueEdit 
{
	private boolean mSilentAction;
	private WellBinDataModel mWell;

	public UndoableWellSampleNameChange(WellBinDataModel w, String name, boolean silentAction)
	{
		// The old name is read from the well here, so the edit must be built before the new name
		// is applied.
		super(w.getName(), name, "Sample Name");
		mWell = w;
		mSilentAction = silentAction;
	}

	protected void set(Object name)
	{
		if (mSilentAction) 
			mWell.setNameSilently((String)name);
		else 
			mWell.setName((String)name);
	}
}
