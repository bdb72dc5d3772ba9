/*
 * Reads a tab-delimited plate setup file into detector, marker and per-well lists that callers
 * query after parse(). parseStream runs a fixed sequence of section parsers over one shared
 * BufferedReader. m_textLine, m_token and m_parsed carry the current line and field between them,
 * so each step depends on where the previous one left the reader. A local tokenizer splits lines
 * on single tabs and keeps empty fields, and decodeString undoes backslash escapes in detector and
 * marker fields. Well records from the detector and marker sections are merged by well number in
 * m_wellInfoTable, and WellDetectorInfo reaches back into the outer parser to resolve markers.
 */
package com.velvonex.sds.io;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class PlateSetupParser {
	//Tab-delimited file tags
	final static String k6700TabDelimitedFileHeader = "*** SDS Setup File Version";
	final static String k6700TabDelimitedPlateSizeTag = "*** Output Plate Size";
	final static String k6700TabDelimitedFileIDTag = "*** Output Plate ID";
	final static String k6700TabDelimitedDetectorTag = "*** Number of Detectors";
	final static String k6700TabDelimitedMarkerTag = "*** Number of Markers";
	/**
	 * The first field of the first line must equal this text exactly, and the second field of that
	 * line holds the integer version.
	 */
	final static String k6700TabDelimitedSetupFileVersionTag = "*** SDS Setup File Version";

	/**
	 * decodeString drops each backslash and turns a following n, r or t into the matching control
	 * character.
	 */
	static final char ESCAPE_CHAR = '\\';		// backslash (\)

	/**
	 * Splits one line on single tab characters. Unlike StringTokenizer, adjacent tabs yield an
	 * empty field, so positional columns stay aligned.
	 */
	private class TabDelimitedTokenizer {
		//the string being tokenized
		private String mString = null;
		/**
		 * Index of the first character of the next field; nextToken moves it one past the tab that
		 * ends the field.
		 */
		private int mIndex = 0;

		public TabDelimitedTokenizer(String string) {
			mString = string;
		}

		/**
		 * Counts the fields nextToken returns from the start: "a\tb\tc" gives 3, "a\t" gives 1.
		 */
		public int countTokens() {
			int x  = 0;

			int len = mString.length();
			for (int i = 0; i < len; i++) {
				if (mString.charAt(i) == '\t') {
					x++;
				}
			}
			if (len > 0 && mString.charAt(len - 1) != '\t') {
				x++;
			}

			return(x);
		}

		/**
		 * True while unread characters remain, so a trailing tab does not produce a final empty
		 * field: after "a\t" only "a" is returned.
		 */
		public boolean hasMoreTokens() {
			int len = mString.length();
			if (mIndex < len) {
				return(true);
			} else {
				return(false);
			}
		}

		/**
		 * Scans from mIndex to the next tab or the end of the line and returns the text between
		 * them; for "a\t\tb", successive calls give "a", "", "b". The first check reads
		 * charAt(mIndex), so it must be called only while hasMoreTokens is true, otherwise it
		 * throws StringIndexOutOfBoundsException.
		 */
		public String nextToken() {
			int len = mString.length();

			int start = mIndex;
			while (mString.charAt(mIndex) != '\t') {
				mIndex++;
				if (mIndex >= len) break;
			}
			int stop = mIndex;
			mIndex++;

			return(mString.substring(start, stop));
		}
	}

	/**
	 * One detector entry from a well record: detector name, task and quantity. The quantity stays
	 * 0 when its field is empty or absent.
	 */
	public class WellDetectorInfo {
		public void setName(String name) {
			m_name = name;
		}

		public void setTask(String task) {
			m_task = task;
		}

		public void setQuantity(float quantity) {
			m_quantity = quantity;
		}

		public String getName() {
			return(m_name);
		}

		public String getTask() {
			return(m_task);
		}

		public float getQuantity() {
			return(m_quantity);
		}

		/**
		 * Looks the detector name up in the outer parser's detector-to-marker table, which only
		 * detector lines of version 2 or lower fill, then finds that marker by case-insensitive
		 * name. Returns null if either step finds nothing.
		 */
		public Marker getMarker() {
			String markerName = (String)PlateSetupParser.this.m_detectorMarkerTable.get(m_name);

			if (markerName != null) {
				return findMarker(markerName);
			}
			else {
				return null;
			}
		}

		private String m_name = null;
		private String m_task = null;
		private float m_quantity = 0;
	}

	/**
	 * One marker entry from a well record: marker name and task.
	 */
	public class WellMarkerInfo {
		public void setName(String name) {
			m_name = name;
		}

		public void setTask(String task) {
			m_task = task;
		}

		public String getName() {
			return(m_name);
		}

		public String getTask() {
			return(m_task);
		}

		private String m_name = null;
		private String m_task = null;
	}

	/**
	 * Collects everything known about one well; addWellInfoToList merges later records with the
	 * same well number into the first instance.
	 */
	public class WellInfo {
		public void setNumber(int number) {
			m_number = number;
		}

		public void setName(String name) {
			m_name = name;
		}

		public void addDetectorInfo(WellDetectorInfo detectorInfo) {
			m_detectors.add(detectorInfo);
		}

		public void addDetectorInfo(Vector detectorInfo) {
			m_detectors.addAll(detectorInfo);
		}

		public void addMarkerInfo(WellMarkerInfo markerInfo) {
			m_markers.add(markerInfo);
		}

		public void addMarkerInfo(Vector markerInfo) {
			m_markers.addAll(markerInfo);
		}

		public int getNumber() {
			return m_number;
		}

		public String getName() {
			return m_name;
		}

		/**
		 * Returns the live vector rather than a copy; addWellInfoToList uses it to append another
		 * record's entries.
		 */
		public Vector getDetectorInfoList() {
			return m_detectors;
		}

		public Vector getMarkerInfoList() {
			return m_markers;
		}

		public int getNumDetectors() {
			return m_detectors.size();
		}

		/**
		 * The index accessors use elementAt, so an index outside 0 to getNumDetectors()-1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public String getDetectorName(int index) {
			WellDetectorInfo detectorInfo = (WellDetectorInfo)m_detectors.elementAt(index);
			return detectorInfo.getName();
		}

		public String getDetectorTask(int index) {
			WellDetectorInfo detectorInfo = (WellDetectorInfo)m_detectors.elementAt(index);
			return detectorInfo.getTask();
		}

		public float getDetectorQuantity(int index) {
			WellDetectorInfo detectorInfo = (WellDetectorInfo)m_detectors.elementAt(index);
			return detectorInfo.getQuantity();
		}

		public Marker getMarkerForDetector(int index) {
			WellDetectorInfo detectorInfo = (WellDetectorInfo)m_detectors.elementAt(index);
			return detectorInfo.getMarker();
		}

		public int getNumMarkers() {
			return m_markers.size();
		}

		public String getMarkerName(int index) {
			WellMarkerInfo markerInfo = (WellMarkerInfo)m_markers.elementAt(index);
			return markerInfo.getName();
		}

		public String getMarkerTask(int index) {
			WellMarkerInfo markerInfo = (WellMarkerInfo)m_markers.elementAt(index);
			return markerInfo.getTask();
		}

		private int m_number = 0;
		private String m_name = null;
		private Vector m_detectors = new Vector();
		private Vector m_markers = new Vector();
	}

	/**
	 * Wraps the file in a buffered stream; nothing is read until parse().
	 */
	public PlateSetupParser(File f) throws FileNotFoundException {
		this(new BufferedInputStream(new FileInputStream(f)));
	}

	public PlateSetupParser(InputStream in) {
		m_stream = in;
	}

	/**
	 * Reads the whole stream and closes it, so the getters return results only after this returns.
	 */
	public void parse() throws PlateSetupParserException {
		parseStream(m_stream);
	}

	public Vector getDetectors() {
		return(m_detectorList);
	}

	public Vector getMarkers() {
		return(m_markerList);
	}

	public int getWellCount() {
		return(m_wellCount);
	}

	public String getPlateName() {
		return(m_plateName);
	}

	/**
	 * Check this before calling the per-well getters below, which dereference a null WellInfo for
	 * a well number not in the file.
	 */
	public boolean containsInfoForWell(int wellNumber) {
		Integer wellKey = new Integer(wellNumber);
		return m_wellInfoTable.containsKey(wellKey);
	}

	public String getWellName(int wellNumber) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getName();
	}

	public int getNumDetectors(int wellNumber) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getNumDetectors();
	}

	public String getDetectorName(int wellNumber, int detectorIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getDetectorName(detectorIndex);
	}

	public String getDetectorTask(int wellNumber, int detectorIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getDetectorTask(detectorIndex);
	}

	public float getDetectorQuantity(int wellNumber, int detectorIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getDetectorQuantity(detectorIndex);
	}

	public Marker getMarkerForDetector(int wellNumber, int detectorIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getMarkerForDetector(detectorIndex);
	}

	public int getNumMarkers(int wellNumber) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getNumMarkers();
	}

	public String getMarkerName(int wellNumber, int markerIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getMarkerName(markerIndex);
	}

	public String getMarkerTask(int wellNumber, int markerIndex) {
		WellInfo wellInfo = getWellInfo(wellNumber);
		return wellInfo.getMarkerTask(markerIndex);
	}

	/**
	 * Returns null when no record used this well number.
	 */
	private WellInfo getWellInfo(int wellNumber) {
		Integer wellKey = new Integer(wellNumber);
		return (WellInfo)m_wellInfoTable.get(wellKey);
	}

	/**
	 * Runs the sections in file order: version, plate size and ID, detector count, detectors,
	 * marker count, markers, then well records for detectors and then for markers. The order
	 * cannot change because each step reads the lines the previous one left, and parseNumDetectors
	 * reads its count from the tokenizer that parseDetectorType built. An IOException is rewrapped
	 * as FILE_READ_ERROR, while unchecked exceptions, such as a non-numeric quantity, pass through
	 * unchanged.
	 */
	private void parseStream(InputStream in) throws PlateSetupParserException {
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		m_br = new BufferedReader(inputStreamReader);
		try {
			parseHeader();
			// Versions above DEFAULT_VERSION (3) are rejected, and any lower version is accepted.
			if(m_fileVersion > DEFAULT_VERSION) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR, PlateSetupParserException.INVALID_VERSION_ERROR);
			}
			// Null here means the file ended after the version line; parsing then stops without
			// error and all lists stay empty.
			if (m_textLine != null) {
				parsePlateAndFileInfo();
				parseDetectorType();
				parseNumDetectors();
				parseDetectors();
				parseNumMarkers();
				parseMarkers();
				parseDetectorInfo();
				parseMarkerInfo();
			}
		}
		catch (java.io.IOException ex) {
			throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.FILE_READ_ERROR);
		}
		finally {
			// All three are closed whether parsing succeeded or threw, and errors on close are
			// ignored.
			try {
				m_br.close();
				inputStreamReader.close();
				in.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Consumes the version line and leaves the following line in m_textLine.
	 */
	private void parseHeader() throws java.io.IOException, PlateSetupParserException  {

		// read header
		m_textLine = m_br.readLine();
		// At end of input m_textLine is null and a version parse error is thrown.
		m_token = new TabDelimitedTokenizer(m_textLine);
		if(m_textLine != null) {
			m_parsed = m_token.nextToken();
			if(!m_parsed.equals(k6700TabDelimitedSetupFileVersionTag)) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR, PlateSetupParserException.VERSION_PARSE_ERROR);
			}
			m_parsed = m_token.nextToken();
			try {
				// For example, a first line of "*** SDS Setup File Version", a tab and "3" gives
				// version 3.
				m_fileVersion = Integer.parseInt(m_parsed);
			} catch (NumberFormatException ex) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.VERSION_PARSE_ERROR);
			}
			// the version is on its own line; read the plate size line for parsePlateAndFileInfo
			m_textLine = m_br.readLine();
		}
		else {
			throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR, PlateSetupParserException.VERSION_PARSE_ERROR);
		}
	}

	/**
	 * Expects the plate size line already in m_textLine, then reads the plate ID line itself. The
	 * second field of each becomes m_wellCount and m_plateName respectively.
	 */
	private void parsePlateAndFileInfo() throws java.io.IOException, PlateSetupParserException  {

		//parse for well count & file ID
		m_token = new TabDelimitedTokenizer(m_textLine);
		if (m_token != null) {

			m_parsed = m_token.nextToken();
			if (m_parsed.compareTo(k6700TabDelimitedPlateSizeTag) != 0) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.PLATE_SIZE_INVALID_ERROR);
			}

			m_parsed = m_token.nextToken();
			int importWellCount = 0;
			try {
				m_wellCount = Integer.parseInt(m_parsed);
			} catch (NumberFormatException ex) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.WELL_COUNT_INVALID_ERROR);
			}

			// read the next line
			m_textLine = m_br.readLine();
			m_token = new TabDelimitedTokenizer(m_textLine);
			if (m_token != null) {
				// m_fileID receives the tag text itself, while the ID value is the plate name in
				// the next field.
				m_fileID = m_token.nextToken();
				if (m_fileID.compareTo(k6700TabDelimitedFileIDTag) != 0) {
					throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
							PlateSetupParserException.FILE_ID_INVALID_ERROR);
				}
				m_plateName = m_token.nextToken();
			} else {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.FILE_ID_PARSE_ERROR);
			}

		} else {
			throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.PLATE_SIZE_PARSE_ERROR);
		}

	}

	/**
	 * Reads the detector count line and checks its tag, leaving m_token positioned at the count
	 * field for parseNumDetectors.
	 */
	private void parseDetectorType() throws java.io.IOException, PlateSetupParserException  {

		//parse for detector type
		m_textLine = m_br.readLine();
		m_token = new TabDelimitedTokenizer(m_textLine);
		if (m_token != null) {
			m_detectorTag = m_token.nextToken();
			if(!m_detectorTag.equals(k6700TabDelimitedDetectorTag)) {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.DETECTOR_TAG_INVALID_ERROR);
			}
		} else {
			throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.DETECTOR_TAG_PARSE_ERROR);
		}

	}

	/**
	 * Reads the count from the tokenizer parseDetectorType left, then reads and discards the
	 * following line without checking it, so the first detector line comes next.
	 */
	private void parseNumDetectors() throws java.io.IOException, PlateSetupParserException  {

		//parse for num detectors
		m_parsed = m_token.nextToken();	//second token contains the number of detectors
		try {
			m_numDetectors = Integer.parseInt(m_parsed);
		} catch (NumberFormatException ex) {
			throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.DETECTOR_COUNT_PARSE_ERROR);
		}

		//skip a line
		m_br.readLine();

	}

	/**
	 * Each detector line has name, reporter and quencher, then an optional description and
	 * comments, each passed through decodeString. An empty trailing description or comment field
	 * is skipped because hasMoreTokens ignores a final tab.
	 */
	private void parseDetectors() throws java.io.IOException, PlateSetupParserException  {

		//parse detectors
		for (int detectorIndex = 0; detectorIndex < m_numDetectors; detectorIndex++) {

			//read a line
			String textLine = m_br.readLine();
			m_token = new TabDelimitedTokenizer(textLine);
			if (m_token != null) {
				Detector det = new Detector();
				m_parsed = m_token.nextToken();
				det.setName(decodeString(m_parsed));

				m_parsed = m_token.nextToken();
				det.setReporter(decodeString(m_parsed));
				m_parsed = m_token.nextToken();
				det.setQuencher(decodeString(m_parsed));

				//parse description, if present
				if (m_token.hasMoreTokens()) {
					m_parsed = m_token.nextToken();
					det.setDescription(decodeString(m_parsed));
				}

				//parse comments, if present
				if (m_token.hasMoreTokens()) {
					m_parsed = m_token.nextToken();
					det.setComments(decodeString(m_parsed));
				}

				// read marker information
				// marker information contained here only for older versions
				if (m_fileVersion <= LAST_VERSION_WITH_MARKER_INFO_ON_DETECTOR_LINE) {
					if (m_token.hasMoreTokens()) {
						m_parsed = m_token.nextToken();
						if(m_parsed != null && m_parsed.trim().length() > 0)
						{
							// Stores the raw, undecoded marker field, keyed by the decoded
							// detector name; WellDetectorInfo.getMarker reads this table.
							m_detectorMarkerTable.put(det.getName(),m_parsed);

							// The match is case-insensitive, so "m1" on a later line joins the
							// existing marker "M1".
							Marker m = this.findMarker(m_parsed);
							if(m == null)
							{
								m = new Marker(m_parsed);
								m.setAlleleX(det.getName());
								this.m_markerList.add(m);
							}
							else
							{
								if(m.getAlleleY() != null && !m.getAlleleY().equals("")) {
									throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
											"Marker " + m.getName() + "has more than two alleles! " +
											"Cannot import the file.");
								}
								m.setAlleleY(det.getName());
							}
						}
					}
				}
				m_detectorList.add(det);
			} else {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.DETECTOR_PARSE_ERROR);
			}

		}

	}

	/**
	 * If the first field is not the markers tag, the line is consumed anyway and m_numMarkers
	 * stays -1, so parseMarkers reads nothing and no extra line is skipped. When the tag matches,
	 * the line after it is read and discarded before the marker lines.
	 */
	private void parseNumMarkers() throws java.io.IOException, PlateSetupParserException  {

		// parse for num markers
		m_textLine = m_br.readLine();
		TabDelimitedTokenizer markerTokenizer = new TabDelimitedTokenizer(m_textLine);;
		if (markerTokenizer != null) {
			m_parsed = markerTokenizer.nextToken();
			if (m_parsed.equals(k6700TabDelimitedMarkerTag)) {
				m_parsed = markerTokenizer.nextToken();	//second token contains the number of markers
				try {
					m_numMarkers = Integer.parseInt(m_parsed);
				} catch (NumberFormatException ex) {
					throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
							PlateSetupParserException.MARKER_COUNT_PARSE_ERROR);
				}
				if(m_numMarkers >= 0) {
					//read a line
					m_textLine = m_br.readLine();
				}
			}
		}

	}

	/**
	 * Each marker line holds name, allele X, allele Y and an optional description and comments,
	 * all decoded. m_numMarkers lines are read, then one more line is discarded before the well
	 * records; with a count of -1, neither happens.
	 */
	private void parseMarkers() throws java.io.IOException, PlateSetupParserException  {

		for (int markerIndex = 0; markerIndex < m_numMarkers; markerIndex++) {

			//read a line
			m_textLine = m_br.readLine();
			m_token = new TabDelimitedTokenizer(m_textLine);
			if (m_token != null) {
				m_parsed = m_token.nextToken();
				Marker m = new Marker(decodeString(m_parsed));

				m_parsed = m_token.nextToken();
				m.setAlleleX(decodeString(m_parsed));
				m_parsed = m_token.nextToken();
				m.setAlleleY(decodeString(m_parsed));

				//parse description, if present
				if (m_token.hasMoreTokens()) {
					m_parsed = m_token.nextToken();
					m.setDescription(decodeString(m_parsed));
				}

				//parse comments, if present
				if (m_token.hasMoreTokens()) {
					m_parsed = m_token.nextToken();
					m.setComments(decodeString(m_parsed));
				}

				m_markerList.add(m);
			} else {
				throw new PlateSetupParserException(PlateSetupParserException.FILE_PARSE_ERROR,
						PlateSetupParserException.MARKER_PARSE_ERROR);
			}

		}

		//read a line
		if(m_numMarkers >= 0) {
			m_textLine = m_br.readLine();
		}

	}

    /**
     * Reads well records until end of input or the first line whose first field is not an integer.
     * That line is consumed and acts as the separator before the marker records. Each record is
     * well number, well name, then repeated groups of detector name, task and quantity. For
     * example, "1\tA1\tFAM\tUNKN\t\tVIC\tSTND\t2.5" gives well 1 with FAM (task UNKN, quantity 0)
     * and VIC (task STND, quantity 2.5).
     */
    private void parseDetectorInfo() throws java.io.IOException {
		while((m_textLine = m_br.readLine()) != null) {
			
			// create an object to store parsed well-specific info
			WellInfo wellInfo = new WellInfo();
			
			// parse the line
			m_token = new TabDelimitedTokenizer(m_textLine);
			
			// get the well number
			m_parsed = m_token.nextToken();
			int wellNumber = 0;
			try {
				wellNumber = Integer.parseInt(m_parsed);
				wellInfo.setNumber(wellNumber);
			}
			catch (NumberFormatException ex) {
				// assume that we're out of records and return
				return;
			}
		
			// get the well name
			String wellName = m_token.nextToken();
			wellInfo.setName(wellName);
		
			while(m_token.hasMoreTokens()) {
				
				// create an object to store parsed detector-specific info
				WellDetectorInfo detectorInfo = new WellDetectorInfo();
						
				// get the detector name
				String detectorName = m_token.nextToken();
				detectorInfo.setName(detectorName);
		
				// get the well task
				String wellTask = m_token.nextToken();
				detectorInfo.setTask(wellTask);
				
				// get the well quantity
				String wellQuantity = "";
				if(m_token.hasMoreTokens())
				{
					wellQuantity = m_token.nextToken();
				}
				float q = 0.0f;
				// An empty quantity field keeps the default of 0, while a non-numeric one throws
				// NumberFormatException out of parse.
				if(wellQuantity.compareTo("") != 0) {
					q = Float.parseFloat(wellQuantity);
					detectorInfo.setQuantity(q);
				}
				
				// add the info for this detector
				wellInfo.addDetectorInfo(detectorInfo);
			}
			
			// add the info for this well to the list
			addWellInfoToList(wellInfo);
		}	
	}

    /**
     * Uses the same stopping rule as parseDetectorInfo, but the fields after number and name are
     * pairs of marker name and task. A record for a well already seen in the detector section is
     * merged into that well's existing WellInfo.
     */
    private void parseMarkerInfo() throws java.io.IOException {
		while((m_textLine = m_br.readLine()) != null) {
			
			// create an object to store parsed well-specific info
			WellInfo wellInfo = new WellInfo();
			
			// parse the line
			m_token = new TabDelimitedTokenizer(m_textLine);
			
			// get the well number
			m_parsed = m_token.nextToken();
			int wellNumber = 0;
			try {
				wellNumber = Integer.parseInt(m_parsed);
				wellInfo.setNumber(wellNumber);
			}
			catch (NumberFormatException ex) {
				// assume that we're out of records and return
				return;
			}
		
			// get the well name
			String wellName = m_token.nextToken();
			wellInfo.setName(wellName);
		
			while(m_token.hasMoreTokens()) {
				
				WellMarkerInfo markerInfo = new WellMarkerInfo();
				
				// get the marker name
				String markerName = m_token.nextToken();
				markerInfo.setName(markerName);

				// get the well task
				String wellTask = m_token.nextToken();
				markerInfo.setTask(wellTask);
				
				// add the marker info for this well
				wellInfo.addMarkerInfo(markerInfo);
			}
			
			// add the info for this well to the list
			addWellInfoToList(wellInfo);
		}	
	}


    /**
     * Removes each backslash and maps a following n, r or t to newline, carriage return or tab.
     * Any other following character is kept as is and skipped by the loop, so two backslashes
     * yield one. A trailing lone backslash is dropped, and null becomes an empty string. For
     * example, the characters a, backslash, t, b become a, tab, b.
     */
    private static String decodeString(String s) {
        StringBuffer sb = new StringBuffer((s != null) ? s : "");
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ESCAPE_CHAR) {
                sb.deleteCharAt(i);
                if (i < sb.length()) {
                    switch (sb.charAt(i)) {
                    case 'n':
                        sb.setCharAt(i, '\n');
                        break;
                    case 'r':
                        sb.setCharAt(i, '\r');
                        break;
                    case 't':
                        sb.setCharAt(i, '\t');
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }

	/**
	 * Linear, case-insensitive search by name that returns the first match or null.
	 */
	private Marker findMarker(String markerName)
	{
		Marker foundMarker = null;

		int markerCount = m_markerList.size();
		for(int i = 0;i < markerCount;i++)
		{
			Marker iMark = (Marker)m_markerList.elementAt(i);
			if(iMark.getName().equalsIgnoreCase(markerName))
			{
				foundMarker = iMark;
				break;
			}
		}
		return foundMarker;
	}

	/**
	 * When merging, the new record's well name is discarded and the first record's name is kept.
	 */
	private void addWellInfoToList(WellInfo wellInfo) {
		
		// A well may appear in more than one entry; if the well
		// is already known, its detector and marker info is
		// added to the existing well.
		
		WellInfo wellInfoInTable = (WellInfo)m_wellInfoTable.get(new Integer(wellInfo.getNumber()));
		if (wellInfoInTable == null) {
			m_wellInfoTable.put(new Integer(wellInfo.getNumber()), wellInfo);
		}
		else {
			Vector detectorInfoList = wellInfo.getDetectorInfoList();
			wellInfoInTable.addDetectorInfo(detectorInfoList);
			Vector markerInfoList = wellInfo.getMarkerInfoList();
			wellInfoInTable.addMarkerInfo(markerInfoList);
		}
	}

	/**
	 * Detector objects in file order.
	 */
	Vector m_detectorList =  new Vector();
	/**
	 * Holds markers created from detector lines (version 2 or lower) first, then those from the
	 * marker section.
	 */
	Vector m_markerList = new Vector();
	/**
	 * Maps the well number, as an Integer, to its WellInfo.
	 */
	Hashtable m_wellInfoTable = new Hashtable();
	/**
	 * Maps detector name to raw marker name; only detector lines of version 2 or lower fill it.
	 */
	final Hashtable m_detectorMarkerTable = new Hashtable();
	/**
	 * Highest file version accepted.
	 */
	final int DEFAULT_VERSION = 3;
	final int LAST_VERSION_WITH_MARKER_INFO_ON_DETECTOR_LINE = 2;
	int m_numDetectors = -1;
	/**
	 * Stays -1 when the markers tag is missing, so parseMarkers reads nothing.
	 */
	int m_numMarkers = -1;
	String m_parsed = null;
	/**
	 * Line the current step is working on; parseHeader leaves the plate size line here for
	 * parsePlateAndFileInfo.
	 */
	String m_textLine = null;
	TabDelimitedTokenizer m_token = null;
	BufferedReader m_br = null;
	InputStream m_stream = null;

	// for storing setup file info
	int m_wellCount;
	String m_fileID;
	String m_detectorTag;
	String m_plateName;
	int m_fileVersion;
}
