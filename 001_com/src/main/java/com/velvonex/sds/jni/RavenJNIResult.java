package com.velvonex.sds.jni;

public final class RavenJNIResult {
	
	/**
	 * Only code 0 counts as success.
	 */
	private static final int ERROR_NONE = 0;
	
	private int result = ERROR_NONE;
	private String description;
	private int value;

	public RavenJNIResult( int result, String desc, int value )
	{
		this.result = result;
		this.description = desc;
		this.value = value;
	}
	
	/**
	 * @return true if the result is success, false otherwise
	 */
	final public boolean isSuccess()
	{
		if ( result == ERROR_NONE )
			return true;
		return false;
	}
	
	/**
	 * @return true if the result of this result is because of a native error; false otherwise
	 */
	final public boolean isNativeError()
	{
		// Codes of 32768 and above mark native errors.
		if ( result >= 32768 )
			return true;
		return false;
	}
	
	final public int getResult()
	{
		return result;
	}
	final public int getValue()
	{
		return value;
	}
	final public String getDescription()
	{
		return description;
	}
	@Override
	final public String toString()
	{
		StringBuffer buff = new StringBuffer();
		// For example, 32770 prints as "native 2".
		buff.append( "result=" + ((result<32768)?String.valueOf(result):("native " + (result-32768))) );
		buff.append( " desc=\"" + (description==null?"_none_":description) + "\"" );
		buff.append( " value= " + value );
		return buff.toString();
	}
}
