/*
 * Records a move of one detector's baseline start cycle for undo and redo, boxing both cycles as
 * Integer values that set unboxes into the model.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.IPCRAmpThreshold;

/**
 * Undoable move of one detector's baseline start cycle.
 */
public class ctBaselineStartUndoableEdit extends SDSValueEdit 
{
	private String mDetector;
	private IPCRAmpThreshold mModel;

	public ctBaselineStartUndoableEdit(String detector, IPCRAmpThreshold model, int start)
	{
		// The old cycle is read from the model here, so the edit must be built before the start
		// moves.
		super(new Integer(model.getBaselineStart(detector)), new Integer(start), "Baseline Start");
		mDetector = detector;
		mModel = model;
	}

	protected void set(Object cycle) { mModel.setBaselineStart(mDetector, ((Integer)cycle).intValue()); }
}
