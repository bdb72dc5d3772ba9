package com.velvonex.sds.model;

//
//	Title:			IRunData
//	Description:	Interface with the run data.
//
public interface IRunData {

	/** Returns the number of wells in the run. */
	public int		getWellCount();

	/** Returns the number of spectral bins in the run. */
	public int		getSpectralBinCount();

	/** Returns the number of samples in a well. */
	public int		getSampleCountForWell(int wellIndex);

	/** Returns a spectral bin value of a a well at a cycle. */
	public int		getSpectralBinValue(int wellIndex, int spectralBinIndex, int cycle);

	/** Returns the timestamp of a cycle of a well. */
	public int		getTimeStamp(int wellIndex, int cycle);

	/** Returns the temperature of a well at a cycle. */
	public int		getBlockTemp(int wellIndex, int cycle);

}
