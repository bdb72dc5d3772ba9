package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;

/**
 * Container class for global access control constants.
 * <p>
 * <strong>THIS CLASS CANNOT BE EXTENDED.</strong>
 */
public final class DBConstants
{
	/** The connected user session if any. */
	public static UserSession CURR_USER_SESSION = null;
	
	/** The active enterprise URL If any. */
	public static String CURR_DB_URL = "";		// Initialized to an empty string rather than null.

    /** The connected user if any. */
    public static String CURR_USER = "";
    
	/** Indicates the "Service Engineer" user level. */
	public static final String SERVICE_ENGINEER_LEVEL = "Service Engineer";

	/** Indicates the "Administrator" user level. */
	public static final String ADMINISTRATOR_LEVEL = "Administrator";

    /** Indicates the "Scientist" user level. */
	public static final String SCIENTIST_LEVEL= "Scientist";
    
	/** Indicates the "Operator" user level. */
	public static final String OPERATOR_LEVEL = "Operator";
	
	/** The access level of the currently connected user. */
	public static String CURR_USER_LEVEL = SCIENTIST_LEVEL;

	/** 
	 * The access level that the currently connected user must have
	 * in order to connect to an Enterprise database. 
	 */
	public static String MINIMUM_LOGIN_LEVEL = SCIENTIST_LEVEL;

	/**
	 * The access level that the currently connected user must have
	 * in order to change the Enterprise database connection. 
	 */
	public static String MINIMUM_CHANGE_CONNECTION_LEVEL = SCIENTIST_LEVEL;

	/**
	 * Prefix to standard JDBC URLs. Has the format of:
	 *   jdbc:oracle:thin:@HOSTNAME:PORTNUMBER:SERVICENAME
	 */
	public static final String URL_PREFIX = "jdbc:oracle:thin:@";
	
	/**
	 * The debug setting for the Access Control classes.  Set to <code>true</code>
	 * to automatically display debug messages to standard out while the Access
	 * Control classes are used.
	 */
	public static boolean DEBUG = false;
	
    /**
     * The default name of a preloaded user with administrator privileges. 
     */
    public static final String DEFAULT_ADMIN_USER = "sdsadmin";
	
}
