package com.velvonex.sds.model;

//
//	Title:			IResultPlusMinus
//	Description:	Interface exposed by +/- result catalogs.
//
public interface IResultPlusMinus extends IResultMultiComp {

/** Returns the delta Rn detected by a detector.   The detector is
   identified by the position in plate and dye name.
   The Rn is the fluorescence measured at the end of a cycling process.
   The delta Rn is Rn minus the background. */
	public float	getDetectorDeltaRn(int platePosition, int sampleIndex, String dyeName);

/** Returns true if detector has a usable threshold */
	public boolean	hasDetectorThreshold(int platePosition, int sampleIndex, String dyeName);

	/** Returns the threshold of a detector. */
	public float	getDetectorThreshold(int platePosition, int sampleIndex, String dyeName);

	/** Returns a detector call: negative, controlled negative, etc. */
	public int		getDetectorCall(int platePosition, int sampleIndex, String dyeName);

//----------------------------------------------------------

	/** Sets the delta Rn detected by a detector.   The detector is
	   identified by the position in plate and dye name. */
	public void	setDetectorDeltaRn(int platePosition, int sampleIndex, String dyeName, float deltaRn);

	/** Sets the threshold of a detector. */
	public void	setDetectorThreshold(int platePosition, int sampleIndex, String dyeName, float threshold);

	/** Sets a detector call: negative, controlled negative, etc. */
	public void	setDetectorCall(int platePosition, int sampleIndex, String dyeName, int call);

/** Undetermined detector response. */
	public static final int	 UNDETERMINED = 0;
/** Negative detector response. */
	public static final int	 NEGATIVE = -1;
/** Positive detector response. */
	public static final int	 POSITIVE = 1;
/** Controlled Negative detector response. */
	public static final int	 CONTROLLED_NEGATIVE = -2;

}
