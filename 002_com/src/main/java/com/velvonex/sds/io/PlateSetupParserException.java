/*
 * Carries a parse failure as a short category message plus a detail sub-message. The parser passes
 * FILE_PARSE_ERROR as the message and one of the other constants, or built text, as the detail.
 */
package com.velvonex.sds.io;

public class PlateSetupParserException extends Exception {
	public static final String FILE_PARSE_ERROR = "File Parse Error";
	public static final String FILE_READ_ERROR = "Could not read from 6700 import file.";
	public static final String PLATE_SIZE_PARSE_ERROR = "Could not parse plate size from 6700 import file.";
	public static final String PLATE_SIZE_INVALID_ERROR = "Plate size tag invalid from 6700 import file.";
	public static final String WELL_COUNT_INVALID_ERROR = "Well count invalid in 6700 import file.";
	public static final String FILE_ID_PARSE_ERROR = "Could not parse file ID from 6700 import file.";
	public static final String FILE_ID_INVALID_ERROR = "File ID tag invalid from 6700 import file.";
	public static final String DETECTOR_TAG_PARSE_ERROR = "Could not parse detectors tag from 6700 import file.";
	public static final String DETECTOR_TAG_INVALID_ERROR = "Detectors tag invalid from 6700 import file.";
	public static final String DETECTOR_COUNT_PARSE_ERROR = "Could not parse detector count from 6700 import file.";
	public static final String DETECTOR_PARSE_ERROR = "Could not parse detector from 6700 import file.";
	public static final String MARKER_COUNT_PARSE_ERROR = "Could not parse marker count from 6700 import file.";
	public static final String MARKER_PARSE_ERROR = "Could not parse marker from 6700 import file.";
	public static final String INVALID_VERSION_ERROR = "File is of an incorrect version and cannot be loaded.";
	public static final String VERSION_PARSE_ERROR = "Could not parse version from 6700 import file.";
	/**
	 * Detail text; the one-argument constructor sets it to an empty string.
	 */
	String m_subMessage = null;

	public PlateSetupParserException(String message) {
		this(message, "");
	}

	public PlateSetupParserException(String message, String subMessage) {
		super(message);
		m_subMessage = subMessage;
	}

	/**
	 * Returns the detail, which is null only if null was passed explicitly to the two-argument
	 * constructor.
	 */
	public String getSubMessage() {
		return m_subMessage;
	}
}
