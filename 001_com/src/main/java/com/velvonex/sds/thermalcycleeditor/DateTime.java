package com.velvonex.sds.thermalcycleeditor;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**********************************************************************
 * DateTime class standardizes formating and access to date data.
 *********************************************************************/
public class DateTime extends GregorianCalendar
{
	/**********************************************************************
	 * Constructor.
	 *********************************************************************/
	public DateTime()
	{
		super();
		// The formats are static, so each new DateTime resets the shared formats to the current
		// default zone.
		dateTimeFormat.setTimeZone(TimeZone.getDefault());
		timeFormat.setTimeZone(TimeZone.getDefault());
	}

	/**********************************************************************
	 * setDateTime(), passing in date/time values.
	 *********************************************************************/
	public void setDateTime
		( int year, int month, int day, int hour, int minute, int am_pm )
	{
		// Takes a two-digit year: 94 to 99 become 1994 to 1999, anything else gets 2000 added,
		// e.g. 5 becomes 2005 and 93 becomes 2093.
		year += (year >= 94) ? 1900 : 2000;
		// am_pm 1 means pm; 12 keeps its value whether am or pm, and other am hours are used as
		// given.
		if (am_pm == 1 && hour < 12)	// pm
			hour += 12;

		set(year, month - 1, day, hour, minute);
	}

	/**********************************************************************
	 * setDateTime(), passing in date/time string.
	 *********************************************************************/
	public void setDateTime(String text)
	{
		try
		{
			setTime(dateTimeFormat.parse(text));
		}
		catch (ParseException e)
		{
			// On a parse failure the error is logged and the previous date and time are kept.
			ErrorLog.write("DateTime.setDateTime(): " + e);
		}
	}

	/**********************************************************************
	 * setToCurrentDateTime(), sets date/time values to the current date/time.
	 *********************************************************************/
	public void setToCurrentDateTime()
	{
		Date currTime = new java.util.Date();
		setTime(currTime);
	}

	/**********************************************************************
	 * getDateTimeString(), returns the date/time in string format.
	 *********************************************************************/
	public String getDateTimeString()
	{
		return dateTimeFormat.format(getTime());
	}

	/**********************************************************************
	 * getTimeString(), returns the time in string format.
	 *********************************************************************/
	public final String getTimeString()
	{
		return timeFormat.format(getTime());
	}

	/**********************************************************************
	 * getYear(), returns the year setting as an offset from 1900, or from
	 * 2000 for years from 2000 on.
	 *********************************************************************/
	public byte getYear()
	{
		int year = get(Calendar.YEAR);
		// The inverse of setDateTime: 1999 gives 99 and 2005 gives 5.
		year -= (year >= 2000) ? 2000 : 1900;
		return (byte)year;
	}

	/**********************************************************************
	 * getMonth(), returns the month setting.
	 *********************************************************************/
	public byte getMonth()
	{
		// Turns Calendar's 0-based month back into 1 to 12.
		return (byte)(get(Calendar.MONTH) + 1);
	}

	/**********************************************************************
	 * getDay(), returns the day of the month setting.
	 *********************************************************************/
	public byte getDay()
	{
		return (byte)get(Calendar.DAY_OF_MONTH);
	}

	/**********************************************************************
	 * getHour(), returns the hour setting.
	 *********************************************************************/
	public byte getHour()
	{
		return (byte)get(Calendar.HOUR_OF_DAY);
	}

	/**********************************************************************
	 * getMinute(), returns the minute setting.
	 *********************************************************************/
	public byte getMinute()
	{
		return (byte)get(Calendar.MINUTE);
	}

	/**
	 * Shared by all instances; DateFormat objects are not thread-safe.
	 */
	static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance
		(DateFormat.MEDIUM, DateFormat.SHORT);
	static DateFormat timeFormat = DateFormat.getTimeInstance
		(DateFormat.SHORT);
}
