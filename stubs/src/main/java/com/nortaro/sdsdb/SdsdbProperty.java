package com.nortaro.sdsdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stands in for the database library's settings: the properties file that the system property
 * sdsdb.config names, or sdsdb.properties, in the working folder. Its JDBC_URL names the server.
 */
public class SdsdbProperty
{
	public static final String SDSDB_CONFIG = "sdsdb.config";

	/**
	 * Reads the file; a missing one fails with "File NAME doesn't exist.", which DBLogin and
	 * DBOptions recognise.
	 */
	public static Properties getProperties() throws IOException
	{
		String name = System.getProperty(SDSDB_CONFIG, "sdsdb.properties");
		if (!new File(name).exists())
			throw new IOException("File " + name + " doesn't exist.");
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(name)) {
			prop.load(in);
		}
		return prop;
	}

	/**
	 * Sets one property and writes the file back.
	 */
	public static void setProperty(String key, String value) throws IOException
	{
		Properties prop = getProperties();
		prop.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(System.getProperty(SDSDB_CONFIG, "sdsdb.properties"))) {
			prop.store(out, null);
		}
	}
}
