package com.velvonex.sds.undo;

import com.velvonex.sds.model.WellMulticompDM;

import javax.swing.undo.CannotUndoException;

/**
 * Undoable paste into the well newdm. The constructor snapshots the well and then applies the
 * paste itself.
 */
public class UndoableWellCopySelect extends SDSUndoableEdit {
	
	
	private WellMulticompDM mOriginalDestWmdm;
	private WellMulticompDM mOldWmdm;
	private WellMulticompDM mNewWmdm;
	private boolean mSilentAction = false;
	
	public UndoableWellCopySelect(WellMulticompDM newdm, WellMulticompDM olddm, boolean silentAction )
	{
		mSilentAction = silentAction;
		mOriginalDestWmdm = olddm;
		mNewWmdm  = newdm;
		// The snapshot is taken before redo(), so undo can put back what the well held before the
		// paste.
		mOldWmdm  = new WellMulticompDM( newdm.getPlateDataModel(), newdm.getRow(), newdm.getCol() );
		newdm.cloneforCopyOp( mOldWmdm );
		// The paste is already done by construction, so the caller posts this edit without calling
		// redo.
		redo( );
	}

	
	public void undo() throws CannotUndoException 
	{
		
		// Saved before the copy because the copy overwrites them.
		int oldrow = mNewWmdm.getRow();
		int oldcol = mNewWmdm.getCol();
				
		
		mOldWmdm.cloneforCopyOp(mNewWmdm);
		mNewWmdm.reset();

		//The row and col values work differently that all of the other values.
		//When copying values to a new WellMulticompDM instance, we maintain its original
		//identity.  This means we need to restore the row/col to its original values.
		mNewWmdm.setRow(oldrow);
		mNewWmdm.setCol(oldcol);
		
		
	}

	
	public void redo() throws CannotUndoException 
	{
		int oldrow = mNewWmdm.getRow();
		int oldcol = mNewWmdm.getCol();
		
		mOriginalDestWmdm.cloneforCopyOp( mNewWmdm );
		mNewWmdm.reset();
				
		//The row and col values work differently that all of the other values.
		//When copying values to a new WellMulticompDM instance, we maintain its original
		//identity.  This means we need to restore the row/col to its original values.
		mNewWmdm.setRow(oldrow);
		mNewWmdm.setCol(oldcol);
		
		// Set the dirty flag on the wmdm, forcing it to write out to the database
		mNewWmdm.setDBDirtyFlag( true );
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
		return "Paste Wells";
	}
	
	
}
