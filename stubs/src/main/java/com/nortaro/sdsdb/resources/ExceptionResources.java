package com.nortaro.sdsdb.resources;

import java.util.ListResourceBundle;

/**
 * Stands in for the database library's bundle of exception texts, which dbio/MessageUtil loads and
 * DBLogin compares a LoginFailureException's message with.
 */
public class ExceptionResources extends ListResourceBundle implements ExceptionResourceKeys
{
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{LFE_INVALID, "Invalid user name or password."},
		{LFE_BAD_URL, "Unable to reach the database at the URL of sdsdb.properties."},
		{LFE_UNABLE_LOAD_PROPS, "Unable to load the database properties."},
		{LFE_DRIVER_NOT_FOUND, "Database driver not found."},
	};
}
