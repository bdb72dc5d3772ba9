/*
 * Records a move of one detector's baseline stop cycle for undo and redo, boxing both cycles as
 * Integer values that set unboxes into the model.
 */
package com.velvonex.sds.undo;

import com.velvonex.sds.model.IPCRAmpThreshold;

/**
 * Undoable move of one detector's baseline stop cycle.
 */
public class ctBaselineStopUndoableEdit extends SDSValueEdit 
{
	private String mDetector;
	private IPCRAmpThreshold mModel;

	public ctBaselineStopUndoableEdit(String detector, IPCRAmpThreshold model, int stop)
	{
		// The old cycle is read from the model here, so the edit must be built before the stop
		// moves.
		super(new Integer(model.getBaselineStop(detector)), new Integer(stop), "Baseline Stop");
		mDetector = detector;
		mModel = model;
	}

	protected void set(Object cycle) { mModel.setBaselineStop(mDetector, ((Integer)cycle).intValue()); }
}
