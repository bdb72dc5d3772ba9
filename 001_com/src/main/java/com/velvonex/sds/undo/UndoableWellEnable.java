/*
 * Undoable include or omit of a well: redo applies mEnable and undo applies its negation, each
 * through the silent or the notifying setter chosen at construction.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellBinDataModel;

import javax.swing.undo.CannotUndoException;

public class UndoableWellEnable  extends SDSUndoableEdit 
{
	private boolean mEnable;
	private String  mDetectorName;
	private String  mTask=null;
	private float   mQuantity = 0;
	private boolean mSilentAction = false;
	private WellBinDataModel mWell;
	
	public UndoableWellEnable(WellBinDataModel w, boolean enable, boolean silentAction)
	{
		mWell = w;
		mEnable		  = enable;
		mSilentAction = silentAction;
	}

	public UndoableWellEnable(WellBinDataModel w, boolean enable)
	{
		this( w, enable, false);
	}

	/**
	 * Undo does not touch the database dirty flag; only redo sets it.
	 */
	public void undo()	throws CannotUndoException { if (mSilentAction) mWell.setEnabledSilently(!mEnable); else mWell.setEnabled(!mEnable); }

	public void redo()  throws CannotUndoException 
	{
		if (mSilentAction) 
		{
			mWell.setEnabledSilently(mEnable);
		}
		else 
		{
			mWell.setEnabled(mEnable);
		}

		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWell.setDBDirtyFlag( true );
	}

	/**
	 * The label follows the redo direction, so true shows Include Well.
	 */
	public String getPresentationName() { return mEnable ? "Include Well" : "Omit Well"; }
}
