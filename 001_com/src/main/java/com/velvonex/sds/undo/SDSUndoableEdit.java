/*
 * Base undo edit for the application: undo and redo do nothing and both can-flags return true.
 * postUndoRedo gives the undo manager a notification hook, and getEventStringID gives the key used
 * to remove duplicate notifications, where null means no event.
 */
package com.velvonex.sds.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class SDSUndoableEdit extends AbstractUndoableEdit 
{
	protected int mSDSIDUndo = 0;
	protected boolean mModified;
	
	/**
	 * Both accessor pairs read and write the same mSDSIDUndo field.
	 */
	public int getUpdateUIID() 
	{ 
		return mSDSIDUndo; 
	}
	
	public void setUpdateUIID( int theUpdateUIID ) 
	{
		mSDSIDUndo = theUpdateUIID; 
	}

	public int getSDSIDUndo() {
		return mSDSIDUndo;
	}


	public void setSDSIDUndo(int value) {
		this.mSDSIDUndo = value;
	}

	public boolean getModified() {
		return mModified;
	}
	
	public void setModified( boolean isModified ) {
		mModified = isModified;
	}


	
	public void undo()	throws CannotUndoException  { }
	
	public void redo()  throws CannotUndoException  { }
	
	public void postUndoRedo() {}
	
	public String getEventStringID() { return null; }

	public boolean canUndo()  { return true; }

	public boolean canRedo()  {	return true; }

}
