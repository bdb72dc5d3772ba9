/*
 * Declares read and write access to clipped dye signals, uncompensated and compensated, for each
 * well sample.
 */
package com.velvonex.sds.model;

import java.util.Enumeration;

public interface IResultClipped {
	int			getDetectorCount(int platePosition, int sampleIndex);

	Enumeration	getDetectors(int platePosition, int sampleIndex);

	float[] getUncompensatedClippedValues(int platePosition, int sampleIndex, String dyeName);

	float[] getCompensatedClippedValues(int platePosition, int sampleIndex, String dyeName);

	/**
	 * Stores both arrays for one dye together with their cycle range and a minimum value.
	 */
	void		setClippedValues(int platePosition, int sampleIndex, String dyeName, float[] uncomp, float[] comp,
	    int startCycle, int stopCycle, float iMinValue);
}
