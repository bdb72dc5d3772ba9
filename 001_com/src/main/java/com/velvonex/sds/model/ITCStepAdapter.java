package com.velvonex.sds.model;

//	Title:			ITCStepAdapter
//	Description:	Read Only Adapter for a step (step, stage repetition).
//
public class ITCStepAdapter implements ITCStep {

/** Constructs an ITCStepAdapter. */
	public ITCStepAdapter(int step, int stage, int repeat) {
		// Argument order is step, stage, repeat, which differs from the getter pairing used
		// elsewhere.
		mStep = step;
		mStage = stage;
		mRepetition = repeat;
	}

/** Returns the step of this sample. */
	public int	getStep() {
		return mStep;
	}

/** Returns the stage of this sample. */
	public int	getStage() {
		return mStage;
	}

/** Returns the step repetition of this sample. */
	public int	getRepetition() {
		return mRepetition;
	}


	/**
	 * Fields are public and mutable, so the getters return whatever was last assigned.
	 */
	public int	mStep;
	public int	mStage;
	public int	mRepetition;

}
