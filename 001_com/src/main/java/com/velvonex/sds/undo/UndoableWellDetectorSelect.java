/*
 * Undoable adding or removal of one detector on a well's multicomponent model. mInUse records the
 * direction of the original action: when true, redo adds and undo removes, and when false the
 * reverse. Removal first records the detector's task and quantity so a later add can restore them.
 * Each add or remove marks the well dirty for the database, and the silent flag selects the
 * model's Silently methods.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellMulticompDM;

import javax.swing.undo.CannotUndoException;

public class UndoableWellDetectorSelect  extends SDSUndoableEdit 
{
	private boolean mInUse;
	private String  mDetectorName;
	private String  mTask=null;
	private float   mQuantity=0;
	private WellMulticompDM mWmdm;
	private boolean mSilentAction = false;
	
	public UndoableWellDetectorSelect(WellMulticompDM dm, String name, boolean inUseVal, boolean silentAction) 
	{
		// The constructor called here sets mInUse to true, so the flag is set again afterward.
		this( dm, name, null, 0.0F, silentAction );
		mInUse = inUseVal;
	}
	
	public UndoableWellDetectorSelect(WellMulticompDM dm, String name, boolean inUseVal) 
	{
		this( dm, name, null, 0.0F, false );
		mInUse = inUseVal;
	}
	
	public UndoableWellDetectorSelect(WellMulticompDM dm, String name, String task, float qty)
	{
		this( dm, name, task, qty, false );
	}

	public UndoableWellDetectorSelect(WellMulticompDM dm, String name, String task, float qty, boolean silentAction)
	{
		mWmdm         = dm;
		mDetectorName = name;
		mTask  = task;
		mQuantity = qty;
		// Defaults to true, so the task and quantity forms record an add.
		mInUse = true;
		mSilentAction = silentAction;
	}

	public void setInUse( boolean val )
	{
		mInUse = val;
	}
	
	public void undo()	throws CannotUndoException 
	{
		if (mInUse)  
			remove( );
		else         
			add();
	}

	public void redo()  throws CannotUndoException 
	{
		if( mInUse ) 
			add();
		else                         
			remove( );
	}

	private void add() 
	{
		if (mSilentAction) 
		{
			// A null task, which the boolean constructors leave in place, selects the name-only
			// add; after a remove, mTask holds whatever the model returned.
			if (mTask == null) 
				mWmdm.addDetectorSilently(mDetectorName);
			else               
				mWmdm.addDetectorSilently(mDetectorName, mTask, mQuantity);
		}
		else 
		{
			if (mTask == null) 
				mWmdm.addDetector(mDetectorName);
			else               
				mWmdm.addDetector(mDetectorName, mTask, mQuantity);
		}
		
		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWmdm.setDBDirtyFlag( true );
	}

	private void remove() 
	{
		// These are read before removal because the removal and the blanking below clear them.
		mTask     = mWmdm.getDetectorTask(mDetectorName);
		mQuantity = mWmdm.getDetectorQuantity(mDetectorName);

		if (mSilentAction) 
		{
			mWmdm.removeDetectorSilently(mDetectorName);
			mWmdm.setDetectorTaskSilently(mDetectorName, "");
			mWmdm.setDetectorQuantitySilently(mDetectorName, 0.0F);
		}
		else 
		{
			mWmdm.removeDetector(mDetectorName);
			// Task and quantity are blanked through the silent setters even on the notifying path.
			mWmdm.setDetectorTaskSilently(mDetectorName, "");
			mWmdm.setDetectorQuantitySilently(mDetectorName, 0.0F);
		}
		
		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWmdm.setDBDirtyFlag( true );
	}
	 
	public boolean canUndo() 
	{
		return true;
	}
    
	public boolean canRedo() 
	{
		return true;
	}
    
	public String getPresentationName() 
	{
		return "in use toggle";
	}
}
