package com.velvonex.sds.model;

/**
 * A data structure that maps a detector object to a data source
 *
 */
public interface IDetector {
	/** method getName ()
	 *	defines the name of a detector object. This name must be unique
	 *	and is usually a string identifying the target and is part of a
	 *	target/allele/SNP presentation.
	 */
	public String getName ();

	/**
	 * Reporter and quencher can be changed, but the name, which must stay unique, has no setter in
	 * this interface.
	 */
	public String getReporter();

	public void setReporter (String strRep);

	public String getQuencher();

	public void setQuencher (String strRep);
}
