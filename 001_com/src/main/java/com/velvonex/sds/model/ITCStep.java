package com.velvonex.sds.model;

//
//	Title:			ITCStep
//	Description:	Read Only Interface to identify a thermocycler step.
//					Used for WellItem with more than one sample.
//
public interface ITCStep {

/** Returns the step of this sample. */
	public int	getStep();

/** Returns the stage of this sample. */
	public int	getStage();

/** Returns the step repetition of this sample. */
	public int	getRepetition();

}
