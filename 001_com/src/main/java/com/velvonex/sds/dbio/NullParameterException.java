package com.velvonex.sds.dbio;

/**
 * Unchecked like DBIOException, which is thrown without being declared.
 */
public class NullParameterException extends DBIOException
{

	/**
	 * Constructor for NullParameterException.
	 */
	public NullParameterException()
	{
		super();
	}

	/**
	 * Constructor for NullParameterException.
	 * @param message String
	 */
	public NullParameterException(String message)
	{
		super(message);
	}

}// end class NullParameterException
