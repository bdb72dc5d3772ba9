package com.velvonex.sds.model;

import java.util.Enumeration;

//
//	Title:			IResultMultiComp
//	Description:	Interface exposed by multiple component result catalogs.
//
public interface IResultMultiComp {

/** Returns the count of cycles in a well. */
	public int		getSampleCount(int platePosition, int sampleIndex);

	/** Returns the timestamp of a cycle. */
	public long		getTimeStamp(int platePosition, int sampleIndex, int cycle);

/** Returns the temperature of a cycle. */
	public int		getSampleTemperature(int platePosition, int sampleIndex, int cycle);

	/** Returns the stage of a cycle. */
	public int		getStage(int platePosition, int sampleIndex, int cycle);

	/** Returns the step of a cycle. */
	public int		getStep(int platePosition, int sampleIndex, int cycle);

	/** Returns the step repetition count of a sample. */
	public int		getRepetition(int platePosition, int sampleIndex, int cycle);

	/** Returns the count of dyes in a well. */
	public int			getDyeCountInWell(int platePosition, int sampleIndex);

/** Enumerates over the dyes. */
	public Enumeration	getDyesInWell(int platePosition, int sampleIndex);

	/** Returns the signal for a dye at a given cycle. */
	public float	getDyeSignal(int platePosition, int sampleIndex, String dyeName, int cycle);

	/** Returns the signals for a dye. */
	public float[]	getDyeSignals(int platePosition, int sampleIndex, String dyeName);

/** Returns the background noise at a given cycle. */
	public float	getBackground(int platePosition, int sampleIndex, int cycle);

	/** Returns the average MSE at a given cycle. */
	public float	getMSE(int platePosition, int sampleIndex, int cycle);

/** Returns the singular values of a well. */
	public float[]	getSVD(int platePosition, int sampleIndex);

	/** Returns the pure dye inverse matrix of a well. */
	public float[][]	getPureDyeInverseMatrix(int platePosition, int sampleIndex);

	/** Returns the count of dyes. */
	public int		getDyeCount(int platePosition, int sampleIndex);

/** Returns the name of a dye. */
	public String	getDyeName(int platePosition, int sampleIndex, int dyeIndex);

	/** Returns true if background is multi component. */
	public boolean	isBackgroundMultiComponented();

/** Returns true if background of results is substracted. */
	public boolean	isBackgroundSubstracted();

	/** Sets the dye signals. */
	public void	setDyeSignals(int platePosition, int sampleIndex, String dyeName, float[] signals);

/** Sets the pure dye inverse matrix of a well. */
	public void	setPureDyeInverseMatrix(int platePosition, int sampleIndex, float[][] data);

}
