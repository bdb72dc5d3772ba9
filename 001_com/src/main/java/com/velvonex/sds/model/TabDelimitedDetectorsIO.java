/*
 * Reads and writes detector definitions as a tab-delimited text file made of two header lines and
 * then one line per detector, holding escaped text fields, a creation date, an RGB color and a
 * modification date. write walks the BasicDetectorListDM and hands each detector to exportItem.
 * read checks the headers with readMainHeader, which also records whether the file is version 2.0,
 * then parses each line with importOneElement and adds the result to the list. Text fields pass
 * through encodeStr on output and decodeStr on input, so embedded tabs and line breaks cannot
 * split a record. On a 2.0 import the locus column also fills mMarkerInfo, which get20MarkerList
 * and get20MarkerInfo expose once read returns.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.util.TabDelimitedTokenizer;

import coreUI.Detectors.Detector;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class TabDelimitedDetectorsIO
{
	/**
	 * The list that write exports from and read adds to; set once by the constructor.
	 */
	protected				BasicDetectorListDM				mDetectorList = null;
	/**
	 * First header lines for 2.0 and 2.1 files; readMainHeader accepts a first line that equals
	 * one of these or is a prefix of it.
	 */
	public static final	String							DETECTOR_20_HEADER_MAIN = "SDS2.0[GDF[Global Detector File";
	public static final	String							DETECTOR_21_HEADER_MAIN = "SDS2.1[GDF[Global Detector File";
	/**
	 * Second header line of older 2.0 files: it stops after the color columns, so such rows carry
	 * no modification date or locus.
	 */
	public static final	String							DETECTOR_20_HEADER_OLD_SUB = "Detector\tReporter\tQuencher\tDescription\tComment\tOwner\tModification Date\tMonth\tDay\tHour\tMinutes\tSeconds\tColor R\tG\tB";
	/**
	 * 2.0 second header: the 2.1 columns plus a trailing Locus column, which is read only when
	 * m20Import is set.
	 */
	public static final	String							DETECTOR_20_HEADER_SUB = "Detector\tReporter\tQuencher\tDescription\tComment\tOwner\tCreation Year\tMonth\tDay\tHour\tMinutes\tSeconds\tColor R\tG\tB\tModification Year\tMonth\tDay\tHour\tMinutes\tSeconds\tLocus";
	/**
	 * The second header that writeMainHeader produces; exportItem emits its 21 columns in this
	 * order.
	 */
	public static final	String							DETECTOR_21_HEADER_SUB = "Detector\tReporter\tQuencher\tDescription\tComment\tOwner\tCreation Year\tMonth\tDay\tHour\tMinutes\tSeconds\tColor R\tG\tB\tModification Year\tMonth\tDay\tHour\tMinutes\tSeconds";
	/**
	 * Starts a two-character escape in text fields, e.g. a tab is stored as this character
	 * followed by 't'.
	 */
	public static final	char								ESCAPE_CHAR = '\\';
	/**
	 * Set by readMainHeader and checked by importOneElement to decide whether to read the locus
	 * column.
	 */
	protected 			boolean								m20Import = false;

	public TabDelimitedDetectorsIO(BasicDetectorListDM bdldm)
	{
		mDetectorList = bdldm;
	}

	public void write(File f, IProgress prog) throws IOException
	{
		int						detIndex, detectorCount;
		BasicDetectorListDM		bdldm = mDetectorList;

		detectorCount = bdldm.getDetectorCount(false);
		if (prog != null)
		{
			// Progress runs from 0 to the detector count and is moved to each detector's index
			// just before that detector is written.
			prog.setProgressBounds(0, detectorCount);
			prog.setProgressNote(getProgressNoteStart());
		}

		FileWriter							fw = null;

		try
		{
			fw = new FileWriter(f);
			// A large buffer keeps the many short print calls from each reaching the file.
			PrintWriter						pw = new PrintWriter(new BufferedWriter(fw, 100000));

			writeMainHeader(pw);
			if (prog != null)
				prog.setProgressNote(getProgressNote(null,  0));
			for(detIndex=0; detIndex<detectorCount; detIndex++)
			{
				if (prog != null)
					prog.setProgressValue(detIndex);
				exportItem(pw, bdldm.getDetector(detIndex, false));
			}
			// PrintWriter swallows IOExceptions, so after closing it, checkError is the only way
			// write learns that output failed; it then throws.
			pw.close();
			if (pw.checkError())
				throw new IOException("Error writing detectors file");
		}
		finally
		{
			// Closes the FileWriter again in case an exception skipped pw.close; an error from
			// this close is ignored so it cannot replace the original exception.
			try { if (fw != null) fw.close();	} catch(IOException ioX) { }
		}
	}

	public void read(File f, IProgress prog) throws IOException
	{
		// Marker data from an earlier read is discarded, but the detector list is not cleared, so
		// detectors are added to whatever it already holds.
		mMarkerInfo.clear();

		FileReader							fr = null;
		BufferedReader						br = null;

		try
		{
			fr = new FileReader(f);
			br = new BufferedReader(fr);

			// Both header lines are consumed here, so the loop below starts at the first detector
			// row.
			if (!readMainHeader(br))
				throw new IOException("Invalid header: not a detectors file, or unsupported version");
			
			try
			{
				while(true)
				{
					String							aLine;

					aLine = br.readLine();
					if (aLine == null)
						break;
					// A null result means the row had no complete color, and the row is skipped.
					Detector						det = (Detector)importOneElement(aLine);

					if (det != null)
						mDetectorList.addDetector(det);
				}
			}
			catch(EOFException eof)
			{
				// OK, done
			}
		}
		finally
		{
			if (br != null) br.close();
			if (fr != null) fr.close();
		}
	}

	/**
	 * Escapes newline, carriage return, tab and backslash as a backslash followed by n, r, t or a
	 * second backslash, e.g. the three characters a, tab, b become the four characters a \ t b.
	 * Null input yields an empty result.
	 */
	public static String encodeStr(String s)
	{
		StringBuffer	sb = new StringBuffer((s != null) ? s : "");

		for(int i=0; i<sb.length(); i++)
		{
			char		c = 0;

			switch(sb.charAt(i))
			{
				case '\n':
					c = 'n';
					break;
					
				case '\r':
					c = 'r';
					break;
					
				case '\t':
					c = 't';
					break;
					
				case '\\':
					c = '\\';
					break;
				
				default:
					break;
			}
			if ( c != 0 )
			{
				sb.setCharAt(i, ESCAPE_CHAR);
				sb.insert(i+1, c);
				// Skipping the inserted letter keeps it from being examined again; without this,
				// an escaped backslash would be escaped once more on every pass and the loop would
				// never end.
				i++;	// Advance beyond the char we just set
			}
		}
		return( sb.toString() );
	}

	/**
	 * Reverses encodeStr: each escape character is removed and a following n, r or t becomes the
	 * control character. Any other following character, a second backslash included, is kept and
	 * then passed by the loop's i++, so two backslashes decode to one.
	 */
	public static String decodeStr(String s)
	{
		StringBuffer	sb = new StringBuffer((s != null) ? s : "");

		for(int i=0; i<sb.length(); i++)
		{
			if (sb.charAt(i) == ESCAPE_CHAR)
			{
				sb.deleteCharAt(i);
				// An escape character at the very end has nothing after it and is simply dropped.
				if (i < sb.length())
				{
					switch(sb.charAt(i))
					{
						case 'n':
							sb.setCharAt(i, '\n');
							break;
							
						case 'r':
							sb.setCharAt(i, '\r');
							break;
							
						case 't':
							sb.setCharAt(i, '\t');
							break;

						default:
							break;
					}
				}
			}
		}
		return(sb.toString());
	}

	protected String getProgressNoteStart()
	{
		return("Preparing to export...");
	}

	protected String getProgressNote(Object currentObject, int objIndex)
	{
		return("Exporting...");
	}

	protected void writeMainHeader(PrintWriter pw) throws IOException
	{
		// Writes the 2.1 headers, so a file written here reads back with m20Import false.
		pw.println(DETECTOR_21_HEADER_MAIN);
		pw.println(DETECTOR_21_HEADER_SUB);
	}

	/**See if this import file is a supported GDF file.
	 * @param br	the open data file
	 * @return		true if we know how to import this data
	 * @throws IOException if there is a problem reading
	 */
	protected boolean readMainHeader(BufferedReader br) throws IOException
	{
		String			headerMain = br.readLine();
		String			headerSub = br.readLine();

		if ((headerMain == null) || (headerSub == null))
			return(false);

		// startsWith is called on the constant, so the first line only has to be a prefix of it;
		// the 2.0 test accepts either the current or the old second header.
		boolean is20 = (DETECTOR_20_HEADER_MAIN.startsWith(headerMain))
			&& ((DETECTOR_20_HEADER_SUB.equals(headerSub)) || (DETECTOR_20_HEADER_OLD_SUB.equals(headerSub)));
		boolean is21 = (DETECTOR_21_HEADER_MAIN.startsWith(headerMain))
			&& (DETECTOR_21_HEADER_SUB.equals(headerSub));

		// Recorded before the validity test, so it is also updated when the headers are rejected.
		m20Import = is20;

		if (!is20 && !is21)
		{
			return(false);
		}
		return(true);
	}

	/**
	 * Every field, the last included, is followed by a tab, so each row ends with a tab before its
	 * line break; null prints as an empty field.
	 */
	protected static void printTab(PrintWriter pw, String str)
	{
		if (str != null)
			pw.print(str);
		pw.print("\t");
	}

	/**
	 * Writes one row in DETECTOR_21_HEADER_SUB column order. Calendar months are 0-based, so March
	 * is held in the calendar as 2 and written as 3; importOneElement subtracts 1 again.
	 */
	protected static void exportItem(PrintWriter pw, Object item) throws IOException
	{
		Detector det = (Detector)item;

		Calendar creationCal = new GregorianCalendar();
		creationCal.setTime(det.getCreationDate());
		Calendar modifCal = new GregorianCalendar();
		modifCal.setTime(det.getModificationDate());

		printTab(pw, encodeStr(det.getName()));
		printTab(pw, encodeStr(det.getReporter()));
		printTab(pw, encodeStr(det.getQuencher()));
		printTab(pw, encodeStr(det.getDescription()));
		printTab(pw, encodeStr(det.getComments()));
		printTab(pw, encodeStr(det.getOwner()));
		printTab(pw, Integer.toString(creationCal.get(Calendar.YEAR)));
		printTab(pw, Integer.toString(creationCal.get(Calendar.MONTH)+1));
		printTab(pw, Integer.toString(creationCal.get(Calendar.DAY_OF_MONTH)));
		printTab(pw, Integer.toString(creationCal.get(Calendar.HOUR_OF_DAY)));
		printTab(pw, Integer.toString(creationCal.get(Calendar.MINUTE)));
		printTab(pw, Integer.toString(creationCal.get(Calendar.SECOND)));
		printTab(pw, Integer.toString(det.getColor().getRed()));
		printTab(pw, Integer.toString(det.getColor().getGreen()));
		printTab(pw, Integer.toString(det.getColor().getBlue()));
		printTab(pw, Integer.toString(modifCal.get(Calendar.YEAR)));
		printTab(pw, Integer.toString(modifCal.get(Calendar.MONTH)+1));
		printTab(pw, Integer.toString(modifCal.get(Calendar.DAY_OF_MONTH)));
		printTab(pw, Integer.toString(modifCal.get(Calendar.HOUR_OF_DAY)));
		printTab(pw, Integer.toString(modifCal.get(Calendar.MINUTE)));
		printTab(pw, Integer.toString(modifCal.get(Calendar.SECOND)));
		// Time to print the line terminator
		pw.println();
	}

	/**
	 * Parses a row the same way as importOneElement but never reads a locus column, and is static
	 * so it needs no instance or marker table.
	 */
	protected static Object importItem(String line) throws IOException
	{
		Detector				det = new Detector();
		int						year = -1;
		int						month = -1;
		int						day = -1;
		int						hour = -1;
		int						minute = -1;
		int						second = -1;
		int						red = -1;
		int						green = -1;
		int						blue = -1;

		TabDelimitedTokenizer	tok = new TabDelimitedTokenizer(line);

		if (tok.hasMoreTokens())
			det.setName(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setReporter(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setQuencher(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setDescription(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setComments(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setOwner(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			year = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			month = Integer.parseInt(tok.nextToken())-1;
		if (tok.hasMoreTokens())
			day = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			hour = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			minute = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			second = Integer.parseInt(tok.nextToken());
		// Date columns missing from the row stay -1 and are passed to the calendar as they are.
		Calendar creationCal = new GregorianCalendar(year, month, day, hour, minute, second);
		det.setCreationDate(creationCal.getTime());
		if (tok.hasMoreTokens())
			red = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			green = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			blue = Integer.parseInt(tok.nextToken());
		// Each component must be 0-255. A line that ends before the blue column leaves -1 here,
		// so it is skipped.
		if ((red < 0) || (green < 0) || (blue < 0))
			return(null);
		det.setColor(new Color(red, green, blue));
		if (tok.hasMoreTokens())
			year = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			month = Integer.parseInt(tok.nextToken())-1;
		if (tok.hasMoreTokens())
			day = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			hour = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			minute = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			second = Integer.parseInt(tok.nextToken());
		Calendar modifCal = new GregorianCalendar(year, month, day, hour, minute, second);
		det.setModificationDate(modifCal.getTime());
		return(det);
	}

	/**
	 * Turns one data row into a Detector, reading columns strictly left to right; each is read
	 * only if the tokenizer has one left, so a short row leaves the later fields unset. A
	 * non-numeric number column throws NumberFormatException from Integer.parseInt.
	 */
	protected Object importOneElement(String line) throws IOException
	{
		Detector					det = new Detector();
		int							year = -1;
		int							month = -1;
		int							day = -1;
		int							hour = -1;
		int							minute = -1;
		int							second = -1;
		int							red = -1;
		int							green = -1;
		int							blue = -1;

		TabDelimitedTokenizer	tok = new TabDelimitedTokenizer(line);

		if (tok.hasMoreTokens())
			det.setName(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setReporter(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setQuencher(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setDescription(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setComments(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			det.setOwner(decodeStr(tok.nextToken()));
		if (tok.hasMoreTokens())
			year = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			month = Integer.parseInt(tok.nextToken())-1;
		if (tok.hasMoreTokens())
			day = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			hour = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			minute = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			second = Integer.parseInt(tok.nextToken());
		// e.g. the columns 2004, 3, 15, 9, 30, 0 give month index 2 and a creation date of March
		// 15, 2004, 09:30:00.
		Calendar creationCal = new GregorianCalendar(year, month, day, hour, minute, second);
		det.setCreationDate(creationCal.getTime());
		if (tok.hasMoreTokens())
			red = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			green = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			blue = Integer.parseInt(tok.nextToken());
		// A component missing from the row keeps -1, so the row yields null and read skips it.
		if ((red < 0) || (green < 0) || (blue < 0))
			return(null);
		det.setColor(new Color(red, green, blue));
		// year through second are not reset, so a row in the old 2.0 layout, which ends after
		// blue, gets a modification date equal to its creation date.
		if (tok.hasMoreTokens())
			year = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			month = Integer.parseInt(tok.nextToken())-1;
		if (tok.hasMoreTokens())
			day = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			hour = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			minute = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens())
			second = Integer.parseInt(tok.nextToken());
		Calendar modifCal = new GregorianCalendar(year, month, day, hour, minute, second);
		det.setModificationDate(modifCal.getTime());
		// On a 2.0 import, the locus column maps each marker to its detectors in a separate table.
		if ( m20Import && tok.hasMoreTokens() )
		{
			String						locusName = decodeStr(tok.nextToken());

			// An empty locus links this detector to no marker.
			if ( !locusName.equals("") )
			{
				// Each locus name maps to the detector names in file order; a name repeated under
				// the same locus is added again.
				Vector<String>			v = (Vector<String>)mMarkerInfo.get(locusName);

				if ( v == null )
				{
					v = new Vector();
					mMarkerInfo.put(locusName, v);
				}
				v.addElement(det.getName());
			}
		}

		return(det);
	}

	/**
	 * These accessors report what the last read found; marker data appears only after a 2.0
	 * import.
	 */
	public boolean is20Import()					{ return(m20Import);			}
	public Enumeration get20MarkerList()		{ return(mMarkerInfo.keys()); }
	public Enumeration get20MarkerInfo(String markerName)
	{
		Vector<String>		markerDetectors = (Vector)mMarkerInfo.get(markerName);
		
		// An unknown marker name yields an enumeration with no elements rather than null.
		return((markerDetectors != null) ? markerDetectors.elements() : EMPTY_ENUMERATION);
	}

	// A table that maps marker name, as a String, to the detector names, as Strings.
	protected final					Hashtable			mMarkerInfo = new Hashtable();
	/**
	 * Shared enumeration that never has elements, returned by get20MarkerInfo for unknown markers.
	 */
	protected static final				Enumeration		EMPTY_ENUMERATION = new Enumeration()
	{
		public boolean hasMoreElements()	{ return(false); }
		public Object nextElement()			{ return(null); }
	};
}
