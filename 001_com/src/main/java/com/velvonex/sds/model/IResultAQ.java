package com.velvonex.sds.model;

import java.util.Enumeration;

//
//	Title:			IResultAQ
//	Description:	Interface exposed by Absolute Quatification result catalogs.
//
public interface IResultAQ extends IResultMultiComp, IResultClipped {

/** Returns the number of plate wide detectors. */
	public int	getPlateDetectorCount();

	/** Enumerates over the plate wide detectors. */
	public Enumeration	getPlateDetectors();

	/** Returns the auto baseline flag for a dye. */
	public boolean		isAutoBaseline(String dyeName);

/** Returns the auto threshold flag for a dye. */
	public boolean	isAutoThreshold(String dyeName);

	/** Returns the slope of the standard curve. */
	public float	getSlope(String dyeName);

/** Returns the Y intercept of the standard curve. */
	public float	getYIntercept(String dyeName);

	/** Returns the r square of the standard curve. */
	public float	getR2(String dyeName);

	/** Returns the baseline start cycle. */
	public int		getBaselineStart(String dyeName);

	/** Returns the baseline stop cycle. */
	public int		getBaselineStop(String dyeName);

	/** Returns the threshold */
	public float	getThreshold(String dyeName);

	/** Returns the number of detectors in a well. */
	public int		getWellDetectorCount(int platePosition, int sampleIndex);

	/** Enumerates over the detectors. */
	public Enumeration	getWellDetectors(int platePosition, int sampleIndex);

	/** Returns Ct. */
	public float	getDetectorCt(int platePosition, int sampleIndex, String dyeName);

/** Gets the calculated quantity of a detector. */
	public float	getDetectorQuantity(int platePosition, int sampleIndex, String dyeName);

	/** Returns the sample names that have mean and standard deviation. */
	public String[]		getSampleNames();

	/** Returns the mean quantity of a detector determined from standard replicates. */
	public float	getMeanQuantity(int platePosition, int sampleIndex, String dyeName, String sampleName);

/** Returns the standard deviation of a detector determined from standard replicates. */
	public float	getStdDevQuantity(int platePosition, int sampleIndex, String dyeName, String sampleName);

	/** Sets start cycle of baseline. */
	public void	setBaselineStart(String dyeName, int start) ;

	/** Sets stop cycle of baseline. */
	public void	setBaselineStop(String dyeName, int stop) ;

	/** Sets the threshold. */
	public void	setThreshold(String dyeName, float threshold) ;

	/** Sets the auto flags. */
	public void	setAutoFlag(String dyeName, boolean bAutoThreshold) ;

	/** Sets the Ct of a detector. */
	public void	setDetectorCt(int platePosition, int sampleIndex, String dyeName, float ct);

/** Sets the calculated quantity of a detector. */
	public void	setDetectorCalcQuantity(int platePosition, int sampleIndex, String dyeName, float val);

	/** Sets the mean quantity of a detector determined from standard replicates. */
	public void	setMeanQuantity(int platePosition, int sampleIndex, String dyeName, String sampleName, float val);

/** Sets the standard deviation of a detector determined from standard replicates. */
	public void	setStdDevQuantity(int platePosition, int sampleIndex, String dyeName, String sampleName, float val);

}
