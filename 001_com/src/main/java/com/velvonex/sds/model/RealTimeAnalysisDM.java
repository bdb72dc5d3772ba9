/*
 * Holds only the plate model given at construction.
 */
package com.velvonex.sds.model;

class RealTimeAnalysisDM {

	RealTimeRunPlateDM mPlateDataModel = null;

	public RealTimeAnalysisDM(RealTimeRunPlateDM pdm) {

		mPlateDataModel = pdm;
	}
}
