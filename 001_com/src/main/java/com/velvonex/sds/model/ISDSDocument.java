package com.velvonex.sds.model;

//	Title:		ISDSDocument
//
public interface ISDSDocument {

	/** Returns the code identifying the plate format. */
	public int	getPlateFormatTag();

	/** Sets the code identifying the plate format. */
	public void	setPlateFormatTag(int platFormat);

	/** Returns the code identifying the instrument tag. */
	public int	 getInstrumentTag();

	/** Sets the code identifying the instrument tag. */
	public void	setInstrumentTag(int instTag);

	/** Returns the thermocycler program (temperature scheme). */
	public byte[]	getThermocyclerProgram();

	/** Sets the thermocycler program. */
	public void	setThermocyclerProgram(byte[] program);

}
