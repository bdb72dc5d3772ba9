package com.nortaro.ui.platequery;

import java.util.Date;

/**
 * Stands in for the database library's description of one stored document: its barcode, run time
 * and analysis session ("" when it has no results).
 */
public class QueryInfo
{
	private String mBarcode;
	private Date mRuntime;
	private String mSessionID;

	public QueryInfo(String barcode, Date runtime, String sessionID)
	{
		mBarcode = barcode;
		mRuntime = runtime;
		mSessionID = sessionID;
	}

	public String getBarcode()
	{
		return mBarcode;
	}

	public Date getRuntime()
	{
		return mRuntime;
	}

	public String getSessionID()
	{
		return mSessionID;
	}
}
