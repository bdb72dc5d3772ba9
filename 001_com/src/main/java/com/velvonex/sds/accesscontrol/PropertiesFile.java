package com.velvonex.sds.accesscontrol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * PropertiesFile class.  This class provides a simple interface to the Java Properties file 
 * manipulation functions.  Properties are read from the File by load(); a header and the call
 * to the save() function allows for the persistent storage of the properties.
 */
public class PropertiesFile {
    
    /**
     * Returned by the setters when the key had no previous value or that value did not parse. Also
     * used as the default by the one-argument getters, so a result of 0, 0.0 or false cannot tell
     * a missing key from a stored one.
     */
    public final static int NO_PREVIOUS_INT = 0;
    public final static float NO_PREVIOUS_FLOAT = 0;
    public final static boolean NO_PREVIOUS_BOOLEAN = false;

    /**
     * @param theFile File
     */
    public PropertiesFile( File theFile ){
	// A null header makes save() write an empty comment instead.
	this( theFile, null );
    }

    /**
     * @param theFile File
     * @param theHeader String
     */
    public PropertiesFile( File theFile, String theHeader) {
	file = theFile;
	header = theHeader;
	properties = new Properties();
	// Off by default, so getters only read until setAutoAddDefaults(true) is called.
	autoAddDefaults = false;
    }
    
    /**
     * @param inFile
     */
    public void setFile(File inFile) {
	// Only the reference changes; the loaded properties stay until load() is called.
	if( inFile != file ) {
	    file = inFile;
	}
    }
    
    /**
     * @return    File
     */
    public File getFile() {
	return file;
    }
    
    /**
     * @param inHeader
     */
    public void setHeader(String inHeader) {
	if( inHeader != header ) {
	    header = inHeader;
	}
    }
    
    /**
     * @return    String
     */
    public String getHeader() {
	return header;
    }
    
    /**
     * When set, getters store the default value of a property they fall back to.
     */
    public void setAutoAddDefaults(boolean flag){
	if( autoAddDefaults != flag ) {
	    autoAddDefaults = flag;
	}
    }
    
    /**
     * @return    int
     */
    public int getPropertyCount() {
	return properties.size();
    }
    
    /**
     * @param key String
     * @return    boolean
     */
    public boolean containsProperty(String key) {
	return properties.containsKey(key);
    }
    
    /**
     * @param key String
     * @return    String
     */
    public String deleteProperty(String key) {
	// Returns the removed value, or null when the key was absent.
	return (String) properties.remove(key);
    }
    
    /**
     * @return    boolean
     */
    public boolean getAutoAddDefaults() {
	return autoAddDefaults;
    }
    
    
    /**
     * @param key String
     * @param defaultValue String
     * @return    String
     */
    public String getString(String key, String defaultValue){
	
	String returnVal = properties.getProperty(key, defaultValue);
	
	// The null check keeps a null default from being put, which Hashtable rejects with
	// NullPointerException. A stored value equal to the default is also put again, unchanged.
	if( autoAddDefaults && returnVal != null && returnVal.equals( defaultValue ) ){
	    properties.put(key, defaultValue);
	}
	
	return returnVal;
    }
    
    /**
     * @param key String
     * @return String
     **/
    public String getString(String key){
	return getString(key, null);
    }
    
    /**
     * @param key String
     * @param value String
     * @return    String
     */
    public String setString(String key, String value){
	return (String) (properties.put(key, value));
    }
    
    
    /**
     * @param key String
     * @param defaultValue int
     * @return int
     * @exception InvalidPropertyException <br><br>
     */
    public int getInt(String key, int defaultValue) throws InvalidPropertyException{
	
	String defaultString = String.valueOf(defaultValue);
	// The default is kept as its decimal text, e.g. 7 becomes "7", so getProperty hands it back
	// when the key is missing.
	String stringValue = properties.getProperty( key, defaultString );
	
	try{
	    int returnVal = Integer.parseInt(stringValue);
	    
	    // The match is on the parsed number, so a stored "007" with default 7 is rewritten as "7".
	    if( autoAddDefaults && (returnVal == defaultValue) ){
		properties.put(key, defaultString);
	    }
	    
	    return returnVal;
	}
	catch (NumberFormatException e) {
	    // Unparseable text, e.g. "abc", is reported as InvalidPropertyException and nothing is
	    // stored.
	    throw new InvalidPropertyException();
	}
    }
    
    /**
     * @param key String
     * @return int
     * @exception InvalidPropertyException <br><br>
     **/
    public int getInt(String key)throws InvalidPropertyException{
	return getInt(key, NO_PREVIOUS_INT);
    }
    
    /**
     * @param key String
     * @param value int
     * @return    int
     */
    public int setInt(String key, int value){
	String stringValue = String.valueOf(value);
	// Returns the previous value, or NO_PREVIOUS_INT when there was none or it was not a number.
	String stringReturn = (String) properties.put(key, stringValue);
	
	if( stringReturn == null ){
	    return NO_PREVIOUS_INT;
	}
	
	try {
	    return Integer.parseInt(stringReturn);
	}
	catch( NumberFormatException nfe ) {
	    return NO_PREVIOUS_INT;
	}
    }
    
    /**
     * @param key String
     * @param defaultValue float
     * @return    float
     * @exception InvalidPropertyException <br><br>
     */
    public float getFloat(String key,  float defaultValue)throws InvalidPropertyException{
	
	// Float text always has a decimal point, e.g. 0 becomes "0.0" and 1.5f becomes "1.5".
	String defaultString = String.valueOf(defaultValue);
	String stringValue = properties.getProperty(key, defaultString);
	
	try {
	    float returnVal = (new Float(stringValue)).floatValue();
	    // This is float equality, so a NaN default never equals itself and is never stored.
	    if( autoAddDefaults && (returnVal == defaultValue) ){
		properties.put(key, defaultString);
	    }
	    return returnVal;
	}
	catch (NumberFormatException e){
	    throw new InvalidPropertyException();
	}
    }
    
    /**
     * @param key String
     * @return float
     * @exception InvalidPropertyException <br><br>
     **/
    public float getFloat(String key)throws InvalidPropertyException{
	return getFloat(key, NO_PREVIOUS_FLOAT);
    }
    
    /**
     * @param key String
     * @param value float
     * @return    float
     */
    public float setFloat(String key, float value){
	
	String stringValue = String.valueOf(value);
	String stringReturn = (String) properties.put(key, stringValue);
	
	if( stringReturn == null ) {
	    return NO_PREVIOUS_FLOAT;
	}
	
	try{
	    return (new Float(stringReturn)).floatValue();
	}
	catch( NumberFormatException nfe ) {
	    return NO_PREVIOUS_FLOAT;
	}
    }
    
    /**
     * @param key String
     * @param defaultValue boolean
     * @return    boolean
     */
    public boolean getBoolean(String key, boolean defaultValue){
	String defaultString = String.valueOf(defaultValue);
	// With a non-null default string, getProperty never returns null here.
	String stringValue = properties.getProperty(key, defaultString);
	
	if( autoAddDefaults && stringValue.equals( defaultString ) ){
	    properties.put(key, defaultString);
	}
	
	// Only the exact, case-sensitive text "true" reads as true; "TRUE" or "yes" read as false.
	return stringValue.equals("true");
    }
    
    /**
     * @param key String
     * @return boolean
     **/
    public boolean getBoolean(String key){
	return getBoolean(key, NO_PREVIOUS_BOOLEAN);
    }
    
    /**
     * @param key String
     * @param value boolean
     * @return    boolean
     */
    public boolean setBoolean(String key, boolean value){
	
	String stringValue = String.valueOf(value);
	// Returns true only when the previous value was exactly "true"; an absent key gives false.
	String stringReturn = (String) properties.put(key, stringValue);
	
	if( stringReturn != null ){
	    if( stringReturn.equals("true") ){
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Replaces the properties with the contents of the file, if it exists.
     */
    public void load(){
	// A null or missing file leaves the current properties untouched.
	if( (getFile() != null ) && getFile().exists() ){
	    try{
		// Cleared only once the file is known to exist. A read error after this leaves the
		// properties empty or partly loaded.
		properties.clear();
		FileInputStream fin = new FileInputStream(file);
		try{
		    properties.load(fin);
		}
		finally{
		    fin.close();
		}
	     }
	     catch(FileNotFoundException e) {
		 // Errors are printed, not thrown, so callers cannot tell that a load failed.
		 System.out.println("Error- PropertyFile Not found: " + file.getPath() );
	     }
	     catch(IOException e) {
		 System.out.println("Error- PropertyFile Trouble reading: " + file.getPath() );
	     }
	 }
    }
    
    /**
     * Writes the properties to the file, with the header if one is set.
     */
    public void save(){
	
	try {
	    // A null file writes nothing. An existing file is overwritten, not appended to.
	    if( file != null ) {
		FileOutputStream fos = new FileOutputStream(file);
		try{
		    if( header != null ){
			properties.save(fos, header);
		    }
		    else{
			properties.save( fos, "" );
		    }
		}
		finally{
		    fos.close();
		}
	    }
	}
	catch(IOException e) {
	    System.out.println("Error- PropertyFile Trouble writing: " + file.getPath() );
	}
	
    }
    
    private File file;

    private String header;
    
    private boolean autoAddDefaults;

    /**
     * Direct access bypasses the auto-add behaviour of the getters.
     */
    public Properties properties;
}
