package com.velvonex.sds.global;

/**
 *
 * Base level interface for algorithms.
 *
 */
public interface IAlgorithm {

	/**
	 * Get a descriptive name for this algorithm.
	 */
	public String getAlgorithmName();

	/**
	 * Set a parameter, using a string value.
	 */
	public void setParameter( String s, String value );

	/**
	 * Get a parameter as a string value.
	 */
	public String getParameter( String s );
}
