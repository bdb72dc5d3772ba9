package com.velvonex.sds.util;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class includes many of the 'constants' which are used by the SDS. It also
 * provides access to resources such as images and screen attributes.
 */
public class SDSConstants
{

	public static String REPLICATE_DIR = "repl_dir";

	public static String SEPARATOR;

	static String TEMP_PREFIX = "~sds";
	static {
		 getJarPath(SDSConstants.class);
	}
	ResourceBundle msgBundle;
	ResourceBundle attrBundle;
	Locale locale;
	String mgsBaseName = "SDSMessages";
	String attrBaseName = "SDSAttributes";

	String propsName = "SDSProperties.properties";
	static SDSConstants cons;
	Properties globalProps;
	Hashtable attrs;
	File propFile;

	/**clipboard object which is used to share objects between the various (potentially
	 * independent, non-cooperating) SDS windows*/
	private static Clipboard cClipboard = new Clipboard("SDS");

	protected SDSConstants()
	{
		locale = Locale.US;
		attrs = new Hashtable();
		msgBundle = createBundle(mgsBaseName, locale);
		attrBundle = createBundle(attrBaseName, locale);
		SEPARATOR = attrBundle.getString("token");
		globalProps = new Properties();
		propFile = new File(getGlobalDataDir(), propsName);
		if (propFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(propFile);
				try {
					globalProps.load(fis);
				} finally {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**base directory for sds in the file system*/
	private static String mBaseDirectory;

	public static void setBaseDirectory(String dir) {
		mBaseDirectory = dir;
	}

	public static String getBaseDirectory() {
		return mBaseDirectory;
	}

	/**
	 * find out the absolute path to the jar that this class is in
	 */
	public static String getJarPath() 
	{
		return getJarPath(SDSConstants.class);
	}
	public static String getJarPath(Class aClass)
	{
		String filePrefix = "file:";
		String className = aClass.getName();
		int lastPeriod = className.lastIndexOf('.');
		if (lastPeriod > 0) {
			className = className.substring(lastPeriod+1, className.length());
		}
		className = className + ".class";
		URL fileURL = aClass.getResource(className);
		if (fileURL == null) {
			System.err.println("getJarPath: fileURL is null");
		}
		File f = new File((fileURL != null ? fileURL.getFile() : ""));
		String classPath = f.getAbsolutePath();
		int fileLoc = classPath.indexOf(filePrefix);
		int bangLoc = classPath.lastIndexOf('!');

		if (fileLoc > 0 && bangLoc >= 0) {
			// remove "file:\" from front & "!" from rear
			String dir = classPath.substring
				(fileLoc+filePrefix.length()+1, bangLoc);
			return URLDecoder.decode(dir);
		} else {
			if (classPath.contains("jar")){
				return URLDecoder.decode(classPath.substring(0,classPath.lastIndexOf("jar")+3));
			}
			return null;
		}
	}

	/**
	 * Returns the file of a native library named as on Windows (e.g. "lib/NativeUtil"), in the
	 * application's folder: the one holding sds.jar, or classes/ when run from the build.
	 */
	public static String getLibraryPath(String name)
	{
		File lib = new File(new File(URLDecoder.decode(SDSConstants.class.getProtectionDomain().getCodeSource().getLocation().getPath())).getParentFile(), name);
		return new File(lib.getParentFile(), System.mapLibraryName(lib.getName())).getPath();
	}

	public static SDSConstants getInstance() {
		if (cons == null) {
			cons = new SDSConstants();
		}
		return cons;
	}

	/**
	 * Sets the base name of the messages properties file (without the locale info).
	 * @param	s	The file name (without locale information)
	 */
	public void setMsgBaseName(String s)
	{
		mgsBaseName = s;
		msgBundle = createBundle(mgsBaseName, locale);
	}

	/**
	 * Sets the base name of the attributes properties file (without the locale info).
	 * @param	s	The file name (without locale information)
	 */
	public void setAttrBaseName(String s)
	{
		attrBaseName = s;
		attrBundle = createBundle(attrBaseName, locale);
	}

	/**
	 * Sets the locale information for the property file(s)
	 * @param	loc	The Locale
	 */
	public void setLocale(Locale loc)
	{
		locale = loc;
		msgBundle = createBundle(mgsBaseName, locale);
		attrBundle = createBundle(attrBaseName, locale);
	}

	/**
	 * @return	The locale for the property file(s)
	 */
	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * Centralized logic for creating resource bundles.
	 */
	private ResourceBundle createBundle(String name, Locale loc)
	{
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(name, loc);
		} catch(MissingResourceException mre) {
			mre.printStackTrace();
			return null;
		}
		return bundle;
	}

	/**
	 * Returns a value for the specified key from the attributes file using the default
	 * separator.  Assumes only one value is stored.
	 * @param	key	The key.
	 * @return	The value specified by the key.
	 */
	public String getAttribute(String key)
	{
		return getAttribute(key, SEPARATOR)[0];
	}

	/**
	 * Returns a value for the specified key from the attributes file using the default
	 * separator, but only returns the value at the specific index.   If the index does not
	 * exist, the key is returned.
	 * @param	key	The key.
	 * @param	index	The index position in the multiple value string.
	 * @return	The value specified by the key.
	 */
	public String getAttribute(String key, int index)
	{
		try {
			return getAttribute(key, SEPARATOR)[index];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return key;
		}
	}

	/**
	 * Returns the multiple value strings for a specified key.  The string is split up
	 * based on the passed in separator.
	 * @param	key	The key
	 * @param	sep	The separator token to use when parsing the multiple - value string.
	 * @return	An array of values.
	 */
	public String[] getAttribute(String key, String sep)
	{
		String[] values = (String[])attrs.get(key);
		if (values == null) {
			//isn't in cache yet, generate
			Vector parts = new Vector();
			int index1 = 0;
			int index2 = 0;

			String rawValue = attrBundle.getString(key);
			int size = rawValue.length();
			StringBuffer sb = new StringBuffer(rawValue);

			while (index2+1 < size)
			{
				index1 = index2;
				index2 = rawValue.indexOf(sep, index2+1);
				if (index2 != -1) {
					parts.addElement(rawValue.substring(index1 > 0 ? index1 + 1 : index1, index2));
				} else {
					if (index1 > 0) {
						index1++;
					}
					parts.addElement(rawValue.substring(index1));
					break;
				}
			}
			size = parts.size();
			values = new String[size];
			for (int i=0; i<size; i++) {
				values[i] = (String)parts.elementAt(i);
			}
			attrs.put(key, values);
			return values;
		} else {
			return values;
		}
	}

	/**
	 * Clears the attribute cache.
	 */
	public void recache()
	{
		attrs.clear();
	}

	/**
	 * Gets the value of the message specified by the key from the message bundle resource.
	 * @param	key	The message key.
	 * @return	The message.
	 */
	public String getMessage(String key)
	{
		return msgBundle.getString(key);
	}

	/**
	 * Returns an ImageIcon with the specified image.
	 * @param	path	The resource path of the image.
	 * @return	The ImageIcon.
	 */
	public static ImageIcon getImage(String path)
	{
		return new ImageIcon(ClassLoader.getSystemResource(path));
	}

	/**
	 * Simple test that loads the message and attribute files.
	 */
	public static void main (String []args)
	{
		SDSConstants.getInstance();
	}

	public static File getGlobalDataDir()
	{
		File globalDataDir = new File(mBaseDirectory, "Global Data");
		// check to see if this is a directory
		if (globalDataDir.exists() && !globalDataDir.isDirectory()) {
			// get rid of it if it is not
			globalDataDir.delete();
		}
		if (!globalDataDir.exists()) {
			globalDataDir.mkdir();
		}
		return globalDataDir;
	}

	public String getProperty(String key)
	{
		return globalProps.getProperty(key);
	}

	public void setProperty(String key, String value)
	{
		globalProps.setProperty(key, value);
	}

	public void save()
	{
		try {
			FileOutputStream fos = new FileOutputStream(propFile);
			try {
				globalProps.store(fos, getAttribute("main_title"));
			} finally {
				fos.close();
			}
		} catch (IOException ex) {
			System.out.println("Error in writing global properties.");
		}
	}

	/**
	 * the escape character
	 */
	public static final char ESCAPE_CHAR = '\\';

	/**
	 * convert given string so that newline, carriage return, tab and backslash
	 * characters are escaped with ESCAPE_CHAR
	 * @param s String original string
	 * @return String given string with those characters escaped
	 */
	public static String encodeString(String s)
	{
		StringBuffer sb = new StringBuffer((s == null ? "" : s));

		// replace newline with "\\n" and so on
		for (int i=0; i<sb.length(); i++) {
			// find control-chars to replace
			char escapeChar = '\u0000';
			switch (sb.charAt(i)) {
			case '\\':
				escapeChar = '\\';
				break;
			case '\n':
				escapeChar = 'n';
				break;
			case '\r':
				escapeChar = 'r';
				break;
			case '\t':
				escapeChar = 't';
				break;
			default:
				// leave nulls for chars to leave alone
				break;
			}

			// if found any, escape them
			if (escapeChar != '\u0000') {
				// change control-char to ESCAPE_CHAR
				sb.setCharAt(i, ESCAPE_CHAR);
				// insert escaped char
				sb.insert(i+1, escapeChar);
				// jump over inserted char
				i++;
			}
		}

		return sb.toString();
	}

	/**
	 * convert given string so that ESCAPE_CHAR-starting sequences
	 * are converted to the corresponding control character
	 * @param s String original string
	 * @return String given string with escaped sequences decoded
	 */
	public static String decodeString(String s)
	{
		StringBuffer sb = new StringBuffer((s == null ? "" : s));

		// replace "\\n" with newline and so on
		for (int i=0; i<sb.length(); i++) {
			// find escape-sequences to replace
			if (sb.charAt(i) == ESCAPE_CHAR) {
				sb.deleteCharAt(i);	// delete escape char
				if (i < sb.length()) {
					char escapedChar = 0;
					// delete escaped char and put unescaped one instead
					switch (sb.charAt(i)) {
					case 'n':
						escapedChar = '\n';
						break;
					case 'r':
						escapedChar = '\r';
						break;
					case 't':
						escapedChar = '\t';
						break;
					default:
						// leave nulls for chars to leave alone
						break;
					}
					if (escapedChar != 0) {
						sb.setCharAt(i, escapedChar);
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @return the clipboard object
	 */
	public static Clipboard getClipboard()
	{
		return cClipboard;
	}



}
