/*
 * Loads and stores a small set of login and database settings in a properties file named "General"
 * inside the global data directory, keeping them in shared static fields. Building a Preferences
 * creates the RavenPreferences holder and makes the directory if needed. It then loads the file,
 * copies each stored value into the holder through Base64Codec decoding, and writes the holder
 * back through Base64Codec encoding before saving. Later callers change the RavenPreferences
 * fields and call saveRavenPreferences to persist them.
 */
package com.velvonex.sds.accesscontrol;

import com.velvonex.sds.util.SDSConstants;

import java.io.File;

public class Preferences
{
	/**
	 * Set to the newest instance; the other static fields are likewise replaced by each
	 * construction.
	 */
	public static Preferences sPreferences = null;

	public static File mPreferencesFolder = null;
	public static File mRavenPreferencesFile = null;

	public static RavenPreferences mRavenPreferences = null;
	public static PropertiesFile mRavenPropertiesFile = null;

	public Preferences()
	{
		Preferences.sPreferences = this;

		try
		{
			// Determine file components and create the file.
			Preferences.mRavenPreferences = new RavenPreferences();
			
			Preferences.mPreferencesFolder = SDSConstants.getGlobalDataDir();
			// mkdirs creates any missing parent folders and returns false without throwing when
			// the folder already exists, so the steps below run either way.
			Preferences.mPreferencesFolder.mkdirs();
			Preferences.mRavenPreferencesFile = new File(Preferences.mPreferencesFolder,"General");
			Preferences.mRavenPropertiesFile = new PropertiesFile(Preferences.mRavenPreferencesFile);
			// Load the stored properties.
			Preferences.mRavenPropertiesFile.load();
			
			// Read the Missing Preferences.
			readRavenPreferences();
			// Write the missing Preferences.
			saveRavenPreferences();
		}
		catch(Exception theException)
		{
			// Any failure stops the remaining steps and is only printed, so later statics such as
			// mRavenPropertiesFile can stay null.
			System.out.println("Preferences::Preferences -> " + theException);
		}
	}

	public void readRavenPreferences()
	{
		try
		{
			String theLastUserName = "";
			String theLastUserPassword = "";
			String theLastDatabase = "";
			String theDBStatus = "";
			String theAdminPassword = "";

			// Read Last User Name.
			theLastUserName = Preferences.mRavenPropertiesFile.getString("GeneralPref1", "");
			theLastUserPassword = Preferences.mRavenPropertiesFile.getString("GeneralPref2", "");
			theLastDatabase = Preferences.mRavenPropertiesFile.getString("GeneralPref3", "");
			theDBStatus = Preferences.mRavenPropertiesFile.getString("GeneralPref4", "");
			theAdminPassword = Preferences.mRavenPropertiesFile.getString("GeneralPref5", "");
			
 			// Decode Preferences.
			if (theLastUserName.length() != 0) Preferences.mRavenPreferences.mLastUserLoggedOn = Base64Codec.base64Decode(theLastUserName);
			// Keys GeneralPref1 to GeneralPref5 feed last user, last password, last database, DB
			// status and admin password, in that order. An empty stored string leaves the holder's
			// field at its existing value. An exception from any decode is swallowed and skips the
			// keys after it.
			if (theLastUserPassword.length() != 0) Preferences.mRavenPreferences.mLastUserPassword = Base64Codec.base64Decode(theLastUserPassword);
			if (theLastDatabase.length() != 0) Preferences.mRavenPreferences.mLastDatabase = Base64Codec.base64Decode(theLastDatabase);
			if (theDBStatus.length() != 0) Preferences.mRavenPreferences.mDBStatus = Base64Codec.base64Decode(theDBStatus);
			if (theAdminPassword.length() != 0) Preferences.mRavenPreferences.mAdminPassword = Base64Codec.base64Decode(theAdminPassword);
		}
		catch(Exception e) {}
	}

	public void saveRavenPropertiesToPropertiesFile()
	{
		try
		{
			String theLastUserName = "";
			String theLastUserPassword = "";
			String theLastDatabase = "";
			String theDBStatus = "";
			String theAdminPassword = "";
			
			// Encode Preferences.
			if (Preferences.mRavenPreferences.mLastUserLoggedOn.length() != 0)
			{
				theLastUserName = Base64Codec.base64Encode( Preferences.mRavenPreferences.mLastUserLoggedOn );
				// Save Encoded Names.
				Preferences.mRavenPropertiesFile.setString("GeneralPref1", theLastUserName);
			}
			// Each field must be non-null because length() is called on it. Only non-empty fields
			// are written, so a field emptied in memory leaves that key's earlier value in the
			// file. An exception is printed with its stack trace and skips the fields after it.
			if (Preferences.mRavenPreferences.mLastUserPassword.length() != 0)
			{
				theLastUserPassword = Base64Codec.base64Encode(Preferences.mRavenPreferences.mLastUserPassword);
				Preferences.mRavenPropertiesFile.setString("GeneralPref2", theLastUserPassword);
			}
			if (Preferences.mRavenPreferences.mLastDatabase.length() != 0)
			{
				theLastDatabase = Base64Codec.base64Encode(Preferences.mRavenPreferences.mLastDatabase);
				Preferences.mRavenPropertiesFile.setString("GeneralPref3", theLastDatabase);
			}
			if (Preferences.mRavenPreferences.mDBStatus.length() != 0)
			{
				theDBStatus = Base64Codec.base64Encode(Preferences.mRavenPreferences.mDBStatus);
				Preferences.mRavenPropertiesFile.setString("GeneralPref4", theDBStatus);
			}
			if (Preferences.mRavenPreferences.mAdminPassword.length() != 0)
			{
				theAdminPassword = Base64Codec.base64Encode(Preferences.mRavenPreferences.mAdminPassword);
				Preferences.mRavenPropertiesFile.setString("GeneralPref5", theAdminPassword);
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public void saveRavenPreferences()
	{
		if (Preferences.mRavenPreferencesFile != null)
		{
			saveRavenPropertiesToPropertiesFile();
			// Writes the file only after the call above has placed the encoded values in the
			// properties.
			Preferences.mRavenPropertiesFile.save();
		}
		else
		{
			System.out.println("mRavenPreferencesFile is null.");
		}
	}
}
