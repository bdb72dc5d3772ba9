/*
 * Undo manager that also listens for new edits, and asks the window to refresh its undo/redo menu
 * when edits are added or discarded. Around an undo or redo, fillEventsToBeFired collects the
 * pending edits keyed by event string, and fireEvents then lets each collected edit post its
 * notification, so edits that share one ID fire once.
 */
package com.velvonex.sds.undo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class SDSUndoManager extends UndoManager implements UndoableEditListener 
{
	/**
	 * Used without a null check, so the constructor argument must not be null.
	 */
	private IUndoUIUpdate mBasicPlateWindow = null;

	public SDSUndoManager(IUndoUIUpdate sdsInstr) 
	{
		super( );
		mBasicPlateWindow = sdsInstr;
	}

	public void discardAllEdits() {
		super.discardAllEdits();
		mBasicPlateWindow.refreshUndoRedoMenu();
	}

	public void undoableEditHappened(UndoableEditEvent evt) 
	{
		super.undoableEditHappened(evt);
		mBasicPlateWindow.refreshUndoRedoMenu();
	}

	/**
	 * Call this before undo() or redo(); after either call, editToBeUndone and editToBeRedone
	 * point at a different edit.
	 */
	public void fillEventsToBeFired(Hashtable hashtbl, boolean bUndo)
	{
		UndoableEdit undoEdit = editToBeUndone();
		if( bUndo )
			undoEdit = editToBeUndone();
		else
			undoEdit = editToBeRedone();

		if(undoEdit instanceof SDSCompoundEdit)
		{
			Vector vect = ((SDSCompoundEdit)undoEdit).getEdits();
			if( vect != null )
			{
				// The loop runs last to first, so when IDs repeat, the earliest edit in the
				// compound is stored last and is kept.
				for( int i = vect.size(); i-- > 0; )	
				{
					SDSUndoableEdit e = (SDSUndoableEdit)vect.elementAt(i);
					String val = e.getEventStringID();
					if( val != null )
						hashtbl.put( val, e );
				}
			}
		}
		else
		{
			// A non-compound edit must be an SDSUndoableEdit, and an edit must be pending.
			if( ((SDSUndoableEdit)undoEdit).getEventStringID() != null )
				hashtbl.put( ((SDSUndoableEdit)undoEdit).getEventStringID(), undoEdit );
		}
	}

	public void fireEvents( Hashtable hashtbl )
	{
		Enumeration list = null;
		list = hashtbl.elements();

		while( list.hasMoreElements( ) )
		{
			SDSUndoableEdit e = (SDSUndoableEdit)list.nextElement();
			e.postUndoRedo( );
		}
	}

}
