package com.velvonex.sds.model;

//
//	Title:			ITCStepArray
//	Description:	Array of steps in a well
//
//
public interface ITCStepArray {

/** Returns the number of samples in the well. */
	public int		getSampleCount();

/** Returns the step of a sample. */
	public int		getStep(int sampleIndex);

	/** Returns the stage of a sample. */
	public int		getStage(int sampleIndex);

	/** Returns the step repetition of a sample. */
	public int		getRepetition(int sampleIndex);

}
