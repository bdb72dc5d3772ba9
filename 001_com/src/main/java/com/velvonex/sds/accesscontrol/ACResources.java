/*
 * Supplies the access-control texts as a ListResourceBundle: one static table pairs each lookup
 * key with an error message, button label, label, tooltip or window title. getContents hands that
 * table to the ListResourceBundle machinery, which answers every key lookup from it. Entries
 * containing {0} or {1} are MessageFormat patterns that callers fill in. For example, DBConnection
 * passes "NULL_PARAMETER" with "url" to MessageUtil.formatMessage. One tooltip reads shared state
 * from DBConstants when the class initializes, so its text depends on what ran before.
 */
package com.velvonex.sds.accesscontrol;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the texts of the access control classes.
 */
public class ACResources extends ListResourceBundle implements ACResourceKeys

{



	/**
	 * ListResourceBundle calls this on the first lookup and builds its key map from the returned
	 * pairs. Lookups of keys absent from the table fall through to any parent bundle.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, so any change to its rows would affect every
		// instance of this bundle.
		return contents;
	}


	/**
	 * Each row is {key, value}. Formatting WRONG_ACCESS_LEVEL with Operator and Administrator
	 * gives "In your current role as Operator, you do not have access to this feature. Please
	 * login as Administrator, ...". TOOLTIP_ALTER_CONNECTION concatenates
	 * DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL once, during class initialization. If the class
	 * loads before a ConnectionMgr is constructed, the tooltip keeps "Scientist". If it loads
	 * afterwards, it shows "Administrator".
	 */
	static final Object[][] contents = {


		{"BAD_PROPERTIES_FILE","Unable to load sdsdb.properties."},

		{"CONNECTION_LOST","Your database connection appears to have become unstable.\n" +
		"Click OK to return to the connections test panel,\n" +
		"or Exit to exit the application"},
		
		{"CONNECTION_NOT_FOUND","Failed to establish database connection. Either database\n" +
			"is unavailable, or database URL is invalid."},

		{"CONTACT_ADMIN","Please contact your system administrator."},

		{"DB_DRIVER_NOT_FOUND","Unable to locate database driver (classes12.zip).\n" +
			"Please contact your system administrator."},

		{"INVALID_ACCESS_LEVEL", "Invalid access level"},
		
		{"INVALID_CONNECTION_INPUT","Service Name, Host Name, and Port Number\n" + " must be entered in order to test the database connection."},

		{"INVALID_DB_URL","Sorry, the database URL appears to be incorrect. Please check your\n" +
			"settings and try again."},

		{"INVALID_DIRECTORY","The default data directory is invalid."},

		{"INVALID_FIRST_CHARACTER","The first character of user name and password must be a letter."},

		{"INVALID_USERNAME_PASSWORD","The user name and/or password you entered is not valid\n" + 
			"Please check the spelling of the user name and password\n" +
			"and try again, or contact your system administrator."},

		{"LOGIN_ALPHA_NUMERIC","User name and password can only contain alpha-numeric characters."},
		
		{"MODIFY_SETTINGS","The connection to the database is not working. Close this\n" +
			"dialog box and click the Database Settings... button and\n" +
			"check the database connection settings. "},
			
		{"NULL_PARAMETER","{0} cannot be null."},

		{"ONE_USER_GROUP", "User must belong to one and only one Access Control User Group."},
				
		{"OR_CONTACT_ADMIN",", or contact your system administrator."},
		
		{"PLEASE_ENTER_USERNAME_PASSWORD","Please enter a name and password."},

		{"PROPERTIES_FILE_NOT_FOUND", "Unable to locate file {0}.\n" + "Please check for file" +
			", or contact your system administrator."},
			
		{"RUN_OFFLINE","The connection to the database is not working. Click OK to work offline," + 
			"or Cancel to exit the application."},

		{"SUCCESSFUL_CONNECTION_TEST", "The DB Connection test was successful."},

		{"UNKNOWN_LOGIN_ERROR","An unknown login error has occurred. Please check your\n" +
			"connection settings and check that the database is available"},

		{"WRONG_ACCESS_LEVEL", "In your current role as {0}, you do not have access to this feature.\n" + 
			"Please login as {1}, or contact your system administrator."},


		{" INVALID_PORT_SIZE", "Port must be 1-5 digits"},

		{" INVALID_SERVICE_SIZE", "Service name must be 1-24 characters"},

		{" INVALID_HOST_SIZE", "Host must be 1-32 characters"},

			
		{"BUTTON_BROWSE", "Browse..."},
		{"BUTTON_CANCEL", "Cancel"},
		{"BUTTON_OK", "  OK  "},
		{"BUTTON_EXIT", "Exit"},
		{"BUTTON_NEW", "New..."},
		{"BUTTON_OPEN", "Open"},
		{"BUTTON_HELP", "Help"},
		{"BUTTON_TEST_CONNECTION", "Test Connection"},
		{"BUTTON_TEST","Test..."},
		{"BUTTON_ALTER_CONNECTION","Alter Connection"},
		{"BUTTON_SETUP", "Setup..."},
		{"BUTTON_DATABASE_SETUP", "Database Setup..."},

			
		{"LABEL_USER_NAME", "User Name: "},
		{"LABEL_PASSWORD", "Password: "},
		{"LABEL_DATABASE_NAME", "Database Name: "},
		{"LABEL_DB_CONNECTION", "Current Selected Connection"},
		{"LABEL_ENABLE_ENTERPRISE_FEATURES", "Enable Enterprise Features"},
		{"LABEL_SERVICE_NAME", "Service Name: "},
		{"LABEL_HOST_NAME", "Host Name: "},
		{"LABEL_PORT_NUMBER", "Port Number: "},
		{"LABEL_DATABASE", "Database"},
		{"LABEL_GENERAL", "General"},
		{"LABEL_DONT_CHECK_INSTRUMENT", "Don't check for instrument when an Allelic Discrimination or unread document is opened."},
		{"LABEL_DEFAULT_DATA_DIR", "Default Data Folder:"},	
		
		{"TOOLTIP_BROWSE_FILES", "Launch file chooser dialog"},
		{"TOOLTIP_OPTIONS_OK", "Save current settings"},
		{"TOOLTIP_CANCEL", "Close this Dialog"},
		{"TOOLTIP_ALTER_CONNECTION", "Save the tested connection (" + DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL + " or above)."},
		{"TOOLTIP_TEST_NEW_CONNECTION", "Test a new connection"},
		{"TOOLTIP_TEST_CONNECTION", "Test the connection"},
		
		{"TTL_SETUP", "Setup"},
		{"TTL_DATABASE_CONNECTION", "Database Connection"},
		
		{"TTL_ERROR", "Error"},
		{"TTL_SUCCESSFUL_CONNECTION", "Successful DB Connection"},
		{"TTL__SDS_LOGIN", "SDS2.1 Log In"},
		{"TTL_SNP_LOGIN", "SNP Manager Log In"},
		{"TTL_RQ_LOGIN", "RQ Manager Log In"},
		{"TTL_SDS_PLATE_UTIL", "SDS Plate Utility Log In"},
		{"TTL_OPTIONS", "Options"},
		
	};




}
