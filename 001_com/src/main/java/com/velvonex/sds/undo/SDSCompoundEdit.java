package com.velvonex.sds.undo;

import java.util.Vector;

import javax.swing.undo.CompoundEdit;

// This class extends CompoundEdit and exposes the internal list of UndoableEdit
//   objects that are contained in it.  It is used as part of an undo/redo operation
//  where we need to get and fire events.
public class SDSCompoundEdit extends CompoundEdit
{
	// getEdits( )
	// returns a vector of the edits that are currently in the compound
	public Vector getEdits( )
	{
		// Returns CompoundEdit's own list, not a copy, so changes to it alter this compound.
		return edits;
	}

}
