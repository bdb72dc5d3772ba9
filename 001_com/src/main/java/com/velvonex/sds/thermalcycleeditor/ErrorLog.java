package com.velvonex.sds.thermalcycleeditor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**********************************************************************
 * ErrorLog class handles output of messages to the error log.
 *********************************************************************/
public class ErrorLog
{
	/**********************************************************************
	 * write() passes the message to the main error log file.
	 *********************************************************************/
	public static void write(String message)
	{
		// Every message is also echoed to standard output.
		System.out.println(message);
		write(errorLog, message);
	}

	/**********************************************************************
	 * write() passes the message to the given log file, adding a date/time
	 * stamp and a line separator character.
	 *********************************************************************/
	public static void write(String filename, String message)
	{
		// The format is built on first use and reused afterwards.
		if (df == null)
		{
			df = DateFormat.getDateTimeInstance
				(DateFormat.MEDIUM, DateFormat.SHORT);
			df.setTimeZone(TimeZone.getDefault());
		}

		String currentTime = df.format(new java.util.Date());

		FileWriter aWriter = null;
		try
		{
			// Opened in append mode and closed again for each message.
			aWriter = new FileWriter(filename, true);
			// Each entry is the time stamp, a space, the message and TC_Const.NL.
			message = new StringBuilder(String.valueOf(currentTime)).append(" ").append(message).append(TC_Const.NL).toString();
			aWriter.write(message);
			aWriter.flush();
			aWriter.close();

			// Only the main log is rolled over; other files keep growing.
			if (filename.equals(errorLog))
			{
				// rename the error log file if its too big.
				File file = new File(filename);
				// Past 50000 bytes the log moves to Log/Error_MMddyy_HHmm.log and the next write
				// starts a new Error.log; two rollovers in the same minute give the same name.
				if (file.length() > 50000)
				{
					File newFile = new File("Log", "Error_" + createLogFilename() + ".log");
					if (file.renameTo(newFile))
						file.delete();
				}
			}
		}
		catch (IOException e)
		{
			// I/O errors are printed and never thrown to the caller.
			System.out.println("ErrorLog.write(): " + e);
			if (aWriter != null)
			{
				try
				{
					aWriter.close();
				}
				catch (IOException closeError)
				{
					System.out.println("ErrorLog.write(): " + closeError);
				}
			}
		}
	}

	/**********************************************************************
	 * Creates a file name for renaming the ErrorLog for storage based on the
	 * current date time.
	 *********************************************************************/
	private static String createLogFilename()
	{
		DateTime date = new DateTime();
		date.setToCurrentDateTime();
		StringBuffer filename = new StringBuffer();
		// Each field is padded to two digits, and the year keeps its last two digits.
		int num = date.get(Calendar.MONTH) + 1;
		if (num < 10)
			filename.append("0");
		filename.append(String.valueOf(num));
		num = date.get(Calendar.DAY_OF_MONTH);
		if (num < 10)
			filename.append("0");
		filename.append(String.valueOf(num));
		num = date.get(Calendar.YEAR);
		String year = String.valueOf(num);
		filename.append(year.substring(2) + "_");
		num = date.get(Calendar.HOUR_OF_DAY);
		if (num < 10)
			filename.append("0");
		filename.append(String.valueOf(num));
		num = date.get(Calendar.MINUTE);
		if (num < 10)
			filename.append("0");
		filename.append(String.valueOf(num));
		return filename.toString();
	}

	static DateFormat df = null;
	/**
	 * Relative path Log/Error.log, resolved against the working directory.
	 */
	static String errorLog = new StringBuilder("Log")
		.append(File.separatorChar).append("Error.log").toString();
}
