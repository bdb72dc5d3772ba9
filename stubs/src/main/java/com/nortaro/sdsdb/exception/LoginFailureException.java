package com.nortaro.sdsdb.exception;

/**
 * Stands in for the database library's login failure: UserSession.login throws it with one of the
 * texts of ExceptionResources, or with the message of the failure behind it.
 */
public class LoginFailureException extends Exception
{
	public LoginFailureException(String message)
	{
		super(message);
	}
}
