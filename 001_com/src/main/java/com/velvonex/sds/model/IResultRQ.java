package com.velvonex.sds.model;

/**
 * Adds delta Ct values, each keyed by a target dye and reference dye pair.
 */
public interface IResultRQ extends IResultAQ {

	/** Returns the ratio of quantity of a reference dye to the quantity of a target dye. */
	public float	getDeltaCt(int platePosition, int sampleIndex, String targetDye, String refDye);

	/** Sets the ratio of quantity of a reference dye to the quantity of a target dye. */
	public void	setDeltaCt(int platePosition, int sampleIndex, String targetDye, String refDye, float val);

}
