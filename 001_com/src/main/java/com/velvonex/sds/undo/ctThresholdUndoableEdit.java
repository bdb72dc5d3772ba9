package com.velvonex.sds.undo;

import com.velvonex.sds.model.IPCRAmpThreshold;

/**
 * Undoable threshold move of one detector. The model's own event redraws the plot.
 */
public class ctThresholdUndoableEdit extends SDSValueEdit 
{
	private String mDetector;
	private IPCRAmpThreshold mModel;

	public ctThresholdUndoableEdit(String detector, IPCRAmpThreshold model, float threshold)
	{
		super(new Float(model.getThreshold(detector)), new Float(threshold), "Threshold");
		mDetector = detector;
		mModel = model;
	}

	protected void set(Object threshold) { mModel.setThreshold(mDetector, ((Float)threshold).floatValue()); }
}
