package com.velvonex.sds.jni;

import com.velvonex.sds.util.SDSConstants;

/**
 * The native library is loaded when this class initializes. If it cannot be found,
 * UnsatisfiedLinkError is thrown on first use of the class.
 */
public class NativeUtil {
	
    public static final String LIBRARY_NAME = "lib/NativeUtil";

    static {
        System.load(SDSConstants.getLibraryPath(LIBRARY_NAME));
    }

    /**
     * Executes a windows help topic
     */
    public native void helpByTopic(String helpFileName, String topicName);

    /**
     * Executes a windows help context
     */
    public native void helpByContext(String helpFileName, int helpContext);

    /**
     * Executes the table of contents for a help file
     */
    public native void helpByTOC(String helpFileName);


    /**
     * Checks whether the given appName is running.
     */
    public native boolean isAppRunning(String appName);

	public native String getRegistryKeyValue( String key, String valname );
	
	public native String getEnvVariable( String envVar );
	
	/**
	 * Reports free space for the given path.
	 */
	public native long getFreeDiskSpace( String path );
	
	public native void setRegistryKeyValue( String key, String valname, String value );
	
	public native String getDLLVersion( String dllName );

}
