package com.velvonex.sds.model;

//
// Title:			ISelectionOwner
// Description: Interface implemented by component that includes exclusive 
//		selection. Components implementing ISelectionOwner have the ability to 
//		gain and release a selection.
//
public interface ISelectionOwner {

/** Sets the current owner of a selection owner. */
	public void selectionGained(ISelectionOwner owner);

/** notification of a lost selection.  */
	public void selectionLost(ISelectionOwner owner);

}
