package com.velvonex.sds.dbio;

public class DBIOException extends RuntimeException {

	Throwable t = null;

	public DBIOException()
	{
		super();
	}
	//constructor(String)
	public DBIOException(String s)
	{
		super(s);
	}
	public DBIOException(Throwable cause)
	{
		// A null cause throws NullPointerException here. The message may be null.
		super(cause.getMessage());
		this.t = cause;
	}
	/**
	 * Returns the cause stored by the Throwable constructor; it is null after the other
	 * constructors.
	 */
	public Throwable getCause()
	{
		return t;
	}
	public String getExceptionName()
	{
		if (t == null)
			return this.getClass().getName(); //this will be DBIOException
		return t.getClass().getName(); //this will allow for some diversity of behavior
	}
	public void printStackTrace()
	{
		super.printStackTrace();
		if (t != null)
		{
			// The cause's trace goes to System.out, while super.printStackTrace() writes to
			// System.err.
			System.out.println("Caused by:");
			t.printStackTrace();
		}
	}
}
