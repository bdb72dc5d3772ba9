package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.dbio.MessageUtil;

/**
 * Stores the database connection information.
 */
public class DBConnection implements ACResourceKeys
{
	private User		mUser;					// The user related to this connection, if any.
	private LoginInfo	mLoginInfo;				// The login info to we used to create this connection.
	private UserSession	mUserSession;			// The APL session data
	private String		mURLString;				// The URL as a string.
	private String		mDBName;				// The connects database name.
	
	// the AccessLevel associated with the connected user
	private String	mAccessLevel;
	private DatabaseURL		mDBUrl;
	/**
	 * Both flags stay false unless the group lookup below succeeds; a Scientist level sets neither
	 * of them.
	 */
	private boolean mIsAdminUser = false;
	private boolean mIsOperatorUser = false;
	
	/**
	 * Creates a new connection.
	 *
	 * @param info The login information; must not be <code>null</code>.
	 * @param url The URL to the database.
	 * @param userSession The current user session.
	 */
	public DBConnection(LoginInfo info, String url, UserSession userSession){
		// Arguments are checked before anything else. The URL must be non-null and not blank after
		// trimming.
		if(info == null){
			throw new ACIllegalArgumentException(MessageUtil.formatMessage("NULL_PARAMETER", "login info")); 
		}
		
		if((url == null) || (url.trim().equals(""))){
			throw new ACIllegalArgumentException(MessageUtil.formatMessage("NULL_PARAMETER", "url")); 
		}
		 
		String userName	= info.getUserName();
		String password = info.getPassword();
		
		
		// The user name and password must not be null here. If either is empty, the access level
		// is never looked up, so mAccessLevel stays null and both flags stay false.
		if(!userName.equals("") && !password.equals("")){
		   try{
		       // The group names come from the global UserSession access control, not from the
		       // userSession argument.
		       String[] names = UserSession.getACS().getUserGroupNames();

		       // Zero or several groups throw, and the exception is caught below; the level stays
		       // null and both flags stay false.
		       if (names.length != 1)
		          throw(new Exception("User must belong to one and only one Access Control User Group."));

		       mAccessLevel = names[0];
		       // A Service Engineer counts as an administrator as well.
		       if (mAccessLevel.equals(DBConstants.ADMINISTRATOR_LEVEL) ||
		    		   mAccessLevel.equals(DBConstants.SERVICE_ENGINEER_LEVEL)) {
		    	   
		    	   mIsAdminUser = true;
		       } else if (mAccessLevel.equals(DBConstants.OPERATOR_LEVEL)) {
		    	   mIsOperatorUser = true;
		       }
			} catch(Exception e){
            }	
		}
        
		mDBName = info.getDatabaseName();
		mLoginInfo = info;
		mUserSession = userSession;
	    mURLString = url.trim();
		mDBUrl = new DatabaseURL(url);
		

	}
	
	public LoginInfo getLoginInfo()
	{
		return mLoginInfo;
	}

	public UserSession getUserSession()
	{
		return mUserSession;
	}


	
	/**
	 * Returns the user name for this connection.
	 *
	 * @return The user name.
	 */
	public String getUserName(){
		return mLoginInfo.getUserName();
	}
	
	/**
	 * Returns the password entered for this connection.
	 *
	 * @return The password.
	 */
	public String getPassword(){
		return mLoginInfo.getPassword();
	}
	
	/**
	 * Returns the URL for this connection's database.
	 *
	 * @return The URL.
	 */
	public String getURL(){
		return mURLString;
	}

	/**
	 * Returns the host name for this connection's database.
	 *
	 * @return The host name.
	 */
	public String getHost(){
		return mDBUrl.getHost();
	}

	/**
	 * Returns the port number for this connection's database.
	 *
	 * @return The port number.
	 */
	public String getPort(){
		return mDBUrl.getPort();
	}

	/**
	 * Returns the service name for this connection's database.
	 *
	 * @return The service name.
	 */
	public String getServiceName(){
		return mDBUrl.getServiceName();
	}
	
	/**
	 * Returns the database name for this connection's database.
	 *
	 * @return The name.
	 */
	public String getDatabaseName(){
		return mDBName;
	}
	
	/**
	 * Returns the access level of the logged-in user for this connection's database.
	 *
	 * @return The access level.
	 */
	public String getAccessLevel(){
		// This returns null when the lookup was skipped or failed.
		return mAccessLevel;
	}

	

	public boolean isAdminUser() {
		return mIsAdminUser;
	}

	public boolean isOperatorUser() {
		return mIsOperatorUser;
	}
	
	public static void prnt(String toPrint){
		if ( DBConstants.DEBUG) System.out.println(toPrint);
	}
}
