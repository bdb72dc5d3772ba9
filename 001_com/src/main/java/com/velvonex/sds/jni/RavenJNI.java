package com.velvonex.sds.jni;

import com.velvonex.sds.util.SDSConstants;

/**
 * Loads the library and verifies its version on the first construction. Every native call needs an
 * instance, so the check always runs before any native call.
 */
public final class RavenJNI
{
	public static final String LIBRARY_VERSION_MAJOR_STR	= "2.0.2";
	public static final int LIBRARY_VERSION_MINOR_MINIMUM	= 31;
	/**
	 * This equals Integer.MAX_VALUE, so no parsed minor version can exceed it.
	 */
	public static final int LIBRARY_VERSION_MINOR_MAXIMUM	= 2147483647;

    public static final String LIBRARY_NAME = "lib/RavenCtl";

    /** Set once the library is loaded and its version checked. */
    private static boolean mDLLLoaded = false;

    public RavenJNI()
    {
    	// If any check throws, mDLLLoaded stays false and the next construction repeats the load
    	// and check.
    	if ( !mDLLLoaded )
    	{
	    	System.load(SDSConstants.getLibraryPath(LIBRARY_NAME));

	    	// version string is "<major>.<minor>"; the major part must match exactly
	    	RavenJNIResult res = getRavenCtlDLLVersion();
	    	// The library has to be loaded before this native call can be made.
	    	if ( !res.isSuccess() )
	    		throw new UnsatisfiedLinkError( "DLL version could not be loaded" );
	    	String versionString = res.getDescription();
	    	
	    	int lastDotIdx = versionString.lastIndexOf( '.' );
	    	String majorStr = versionString.substring( 0, lastDotIdx );
	    	String minorStr = versionString.substring( lastDotIdx+1, versionString.length() );
	    	
	    	int minor = 0;
	    	try {
	    		minor = Integer.parseInt( minorStr );
	    	} catch ( NumberFormatException ex ) {
	    		// Problems are reported as UnsatisfiedLinkError so that callers handle a bad
	    		// version the same way as a missing library.
	    		throw new UnsatisfiedLinkError( "DLL version error [minor version is not a number]" );
	    	}
	    	
	        if ( !LIBRARY_VERSION_MAJOR_STR.equals( majorStr ) ) {
	        	throw new UnsatisfiedLinkError( "DLL major version mismatch [expecting=" + LIBRARY_VERSION_MAJOR_STR + " got=" + majorStr + "]" );
	        }
	        // Minor versions below 31 are rejected even when the major part matches.
	        if ( minor < LIBRARY_VERSION_MINOR_MINIMUM ) {
	        	throw new UnsatisfiedLinkError( "DLL minor version mismatch [expecting at least =" + LIBRARY_VERSION_MINOR_MINIMUM + " got=" + minor + "]" );
	        }
	        if ( minor > LIBRARY_VERSION_MINOR_MAXIMUM ) {
	        	throw new UnsatisfiedLinkError( "DLL minor version mismatch [expecting at most =" + LIBRARY_VERSION_MINOR_MAXIMUM + " got=" + minor + "]" );
	        }
	        
	        mDLLLoaded = true;
    	}
    }

    
    /**
     * Severity levels accepted by writetoInstrumentLog.
     */
    public static final int DEBUG_MSG   = 0;
    public static final int INFO_MSG    = 1;
    public static final int WARNING_MSG = 2;
    public static final int ERROR_MSG   = 3;
    
    
    

	public native int getRavenSerialNumber();
	public native RavenJNIResult getRavenSerialNumberString();
	public native int getNumberRemainingDownloadPackets(); // returns the number remaining, does not use the "native method returning code" framework
	public native RavenJNIResult ravenAbortRun();
	public native RavenJNIResult ravenLoadPlate();
	public native RavenJNIResult ravenUnloadPlate();	    

	
	/**
	 * @param plateFile the name of the plate file for which this run is starting.
	 */
	public native RavenJNIResult ravenStartSingleRun( String plateFile );
	
	/**
	 * @param status a structure to be filled in by calling this function
	 */
	public native RavenJNIResult ravenGetStatus( RavenJNIRtStatus status );
	
	public native RavenJNIResult getCalibrationDataSize( int calibSize );
	public native RavenJNIResult loadCalibrationData( int calibSize, byte[] calibData );
	public native RavenJNIResult saveCalibrationData( int calibSize, byte[] calibData, boolean setCheckSumAndVersion );
    
    
	
	/**
	 * Adds a plate file to the download queue.
	 * @param plateFile file name to add to the queue
	 */
	public native RavenJNIResult enqueuePlate( String plateFile );
	
	/**
	 * Remove a plate from the download queue
	 * @param plateFile name of the plate file to be removed from the queue
	 */
	public native RavenJNIResult dequeuePlate( String plateFile );
	
		
	/**
	 * @param bootMode boot mode
	 */
	public native RavenJNIResult initializeInstrument( int bootMode );
	
	/**
	 * @param errLevel one of: { DEBUG_MSG, INFO_MSG, WARNING_MSG, ERROR_MSG }
	 * @param errMsg error message to be logged
	 */
	public native RavenJNIResult writetoInstrumentLog( int errLevel, String errMsg );
	
	/**
	 * @param setupFile setup file name to validate
	 */
	public native RavenJNIResult validateSetupFile( String setupFile );
	
	public native RavenJNIResult ravenOpenOrClosePlate();
	public native RavenJNIResult ravenOpenRavenCommPort();
	public native RavenJNIResult ravenCloseRavenCommPort();
	public native RavenJNIResult ravenOpenRavenDebugConsole();
	public native RavenJNIResult ravenCloseRavenDebugConsole();

	
	/**
	 * @return RavenJNIResult, where RavenJNIResult.getDescription() returns the version string
	 */
	public native RavenJNIResult getRavenCtlDLLVersion();        
        
	/**
	 * @return RavenJNIResult, where RavenJNIResult.getDescription() returns the version string
	 */
	public native RavenJNIResult getRavenAPIDLLVersion();
	
	/**
	 * @return RavenJNIResult, where RavenJNIResult.getDescription() returns the version string
	 */
	public native RavenJNIResult getRavenDownloadFirmwareVersion();
	
	/**
	 * @return RavenJNIResult, where RavenJNIResult.getDescription() returns the version string
	 */
	public native RavenJNIResult get9700FirmwareVersion();
	
	/**
	 * @param fileName Raven firmware file name
	 */
	public native RavenJNIResult downloadRavenFirmware( String fileName );
	
	/**
	 * @param fileName Raven9700 firmware file name
	 */
	public native RavenJNIResult downloadRaven9700Firmware( String fileName );
	
	public native RavenJNIResult getDwellTime();
	
	/**
	 * @param sDwellTime NTC dwell time to set for raven
	 */
	public native RavenJNIResult setDwellTime( String sDwellTime );
	
	/**
	 * @param serNum the serial to be set to the Raven.
	 */
	public native RavenJNIResult setRavenSerialNumber( int serNum );
	
	public native RavenJNIResult getPlateReadStatus();
	
	public native RavenJNIResult closeLogFile();
	
	public native int getRavenCodeType();
	
	public native int get9700MgrState();
	public native RavenJNIResult validate9700Firmware(String SWSDir);
	public native RavenJNIResult validateRavenFirmware(String SWSDir);
	
	public native RavenJNIResult getEventLogErrors();
	public native RavenJNIResult getEventLogWarnings();
	public native RavenJNIResult init7900EventLog();

        public native RavenJNIResult GetErrorMsg(int status);
}
