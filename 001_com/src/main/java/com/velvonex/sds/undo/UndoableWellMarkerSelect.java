/*
 * Undoable change to a marker on a well's multicomponent model, in one of two modes. In task-only
 * mode, add sets the new task and remove restores the task read at construction; otherwise add and
 * remove add or drop the marker itself. mInUse selects which of the two redo performs, and undo
 * performs the other. Redo marks the well dirty for the database, and undo does not.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellMulticompDM;

import javax.swing.undo.CannotUndoException;

public class UndoableWellMarkerSelect extends SDSUndoableEdit {
	
	
	private boolean mInUse;
	private String  mMarkerName;
	private String  mTask=null;
	private WellMulticompDM mWmdm;
	private boolean mSilentAction = false;
	
	private boolean mSetTaskOnly=false;
	
	/**
	 * Read once in the constructor, so the edit must be built before the task change is applied.
	 */
	private final String mFormerTask;
	
	
	public UndoableWellMarkerSelect(WellMulticompDM dm, 
			                        String name, 
			                        boolean inUseVal, 
				                    boolean silentAction) 
	{
		// The constructor called here sets mInUse to true, so the flag is set again afterward.
		this( dm, name, null, false, silentAction );
		mInUse = inUseVal;
	}

	public UndoableWellMarkerSelect(WellMulticompDM dm, 
                                    String name, 
                                    String task,
                                    boolean setTaskOnly,
				                    boolean silentAction)
	{
		mWmdm         = dm;
		mMarkerName   = name;
		mTask         = task;
		mInUse        = true;
		mSetTaskOnly  = setTaskOnly;
		mSilentAction = silentAction;
		mFormerTask   = mWmdm.getMarkerTask( mMarkerName );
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

		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mWmdm.setDBDirtyFlag( true );
	}

	private void add() 
	{
		if (mSetTaskOnly)
		{
			if (mSilentAction) {
				mWmdm.setMarkerTaskSilently(mMarkerName, mTask);
			} else {
				mWmdm.setMarkerTask(mMarkerName, mTask);
			}
		}
		else if (mSilentAction) 
		{
			// A null task, which the four-argument constructor passes, selects the name-only add.
			if (mTask == null) 
				mWmdm.addMarkerSilently(mMarkerName);
			else               
				mWmdm.addMarkerSilently(mMarkerName, mTask);
		}
		else 
		{
			if (mTask == null) 
				mWmdm.addMarker(mMarkerName);
			else               
				mWmdm.addMarker(mMarkerName, mTask);
		}
	}

	private void remove() 
	{
		if(mSetTaskOnly)
		{
			if (mSilentAction) {
				mWmdm.setMarkerTaskSilently(mMarkerName, mFormerTask);
			} else {
				mWmdm.setMarkerTask(mMarkerName, mFormerTask);
			}
		}
		else
		{
			// In marker mode the current task is recorded so a later add restores it; mFormerTask
			// is used only in task-only mode.
			mTask = mWmdm.getMarkerTask(mMarkerName);

			if (mSilentAction) 
			{
				mWmdm.removeMarkerSilently(mMarkerName);
				mWmdm.setMarkerTaskSilently(mMarkerName, "");
			}
			else 
			{
				mWmdm.removeMarker(mMarkerName);
				// The task is blanked through the silent setter on both paths.
				mWmdm.setMarkerTaskSilently(mMarkerName, "");
			}
		}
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
