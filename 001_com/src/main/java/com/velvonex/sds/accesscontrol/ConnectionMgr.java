package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSControls;

import java.awt.Component;
import java.awt.Frame;

/**
 * Manages a database connection for the SDS 21 application.
 */
public class ConnectionMgr implements IConnectionManager, ILoginConsumer
{
	
	/**
	 * Assigned from the constructor argument before cacheCurrentLoginInfo runs, which uses it to
	 * decide whether there is a current user to read a password from.
	 */
	private boolean mCurrentlyEnabled = true;
	private LoginInfo mLoginInfo;
	/**
	 * This is a key into ACResources, not display text; it is passed to DBLogin and returned by
	 * getLoginDialogTitle.
	 */
	private final static String loginTitle ="TTL__SDS_LOGIN";
	
	/**
	 * Creates an instance of ConnectionMgr.
	 */
	public ConnectionMgr(boolean currentlyConnected)
	{
		// This must be assigned before cacheCurrentLoginInfo, which reads it.
		mCurrentlyEnabled = currentlyConnected;
		
		// Cache the most recent login data.
		cacheCurrentLoginInfo();
			
		// Set up the static members of DBConstants that indicate the user
		// levels at which various connection tasks can be performed.
		DBConstants.MINIMUM_LOGIN_LEVEL = DBConstants.OPERATOR_LEVEL;
		// These static assignments replace the Scientist defaults in DBConstants for every reader
		// from now on; text already built from the old values keeps them.
		DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL = DBConstants.ADMINISTRATOR_LEVEL;
	}
	
	/**
	 * Launches the login dialog.
	 */
	public void login(){
		prnt("about to login.");		 
		// Only the cached user name is passed to the dialog. DBLogin reports back to this object
		// through successfulConnection or unsuccessfulConnection.
		new DBLogin(this, mLoginInfo.getUserName(), DBConstants.OPERATOR_LEVEL, 0, false, false, loginTitle );
	}
	
	/**
	 * Launches the login dialog.
	 * 
	 * @param fr The frame that owns the dialog box.
	 */
	public void login(Frame fr){
		prnt("about to login.");		 
		new DBLogin(fr, this, mLoginInfo.getUserName(), DBConstants.OPERATOR_LEVEL, 0, false, false, loginTitle );
	}
	
	/**
	 * The successfulConnection method is invoked by the DBLogin class when the user has
	 * managed to successfully connect to the database.
	 *
	 * @param loginInfo A LoginInfo containing the user's DB connection settings
	 * @param defaultParent The owner of the dialog window that called this method.
	 */
	public void successfulConnection(LoginInfo loginInfo, UserSession userSession, Component defaultParent ){

	    prnt("successful connection.");		 
		try{
			// Store the current session and URL in the DBConstants class.
			DBConstants.CURR_USER_SESSION = userSession;
            // The session must be stored in DBConstants first, because attachSession reads it from
            // there.
            attachSession();
			DBConstants.CURR_DB_URL = userSession.getJdbcUrl();

			// store the successful loginInfo data in the raven preferences,
			// so that it can be shown by default the next time the user
			// chooses to alter the connection settings
			String userName = loginInfo.getUserName();
            String password = loginInfo.getPassword();
            String dbName = loginInfo.getDatabaseName();
			
			// Preferences are saved before the user profile is built, so the last user and
			// database are remembered even if building the profile throws.
			Preferences.sPreferences.mRavenPreferences.mLastUserLoggedOn = userName;
            Preferences.sPreferences.mRavenPreferences.mLastDatabase = dbName;

			// write out the changes that have been made.
			Preferences.sPreferences.saveRavenPreferences();
		
			// Create a User object to encapsulate the connected user's credentials
			User user = new User(userName, password);
			// The user's level is the group the session answers.
			user.setUserAccessLevel(UserSession.getACS().getUserGroupNames()[0]);
			
			// Build the connected user's access profile
			user.buildUserAccessProfile();
			
			UserAccessManager.setCurrentUser(user);
			
			// See what access level the user has and store it in the DBConstants class
			DBConstants.CURR_USER_LEVEL = user.getUserAccessLevel();
			
		}catch(Exception e){
			// Exceptions are printed and the program works offline, as after a failed login.
			// Preferences saved before the failure stay as they are.
			e.printStackTrace();
			unsuccessfulConnection(true);
		}

	}
	
	/**
	 * The unsuccessfulConnection method is invoked by the DBLogin class when the user has
	 * failed to successfully connect to the database.
	 */
	public void unsuccessfulConnection(boolean workOffline){
	
		// Choosing to work offline clears the URL and then calls disable, which saves preferences
		// and drops the session. Declining ends the program with status 0.
		prnt("unsuccessful connection.");
		
		// Allow the user to work offline.
		if ( workOffline ){
			// clear the current db url
			DBConstants.CURR_DB_URL = "";
			// disable enterprise features, as well as privileges, so that menu items
			// properly reflect this change in state.
			SDSMain.setRunningAgainstDatabase(false);
			disable();
		}else{
			// End login attempt; shut down the program
			System.exit(0);
		}
	}
	
	/**
	 * Stores the latest user/database login information in a local variable.
	 */
	public void cacheCurrentLoginInfo(){
		
		String oldUser;
        String oldDatabase;
        // The empty default means no password is cached when the manager starts disconnected.
        String oldPassword = "";
		
		// Get the old/current user, database, and password values
		oldUser = Preferences.sPreferences.mRavenPreferences.mLastUserLoggedOn;
		oldDatabase = Preferences.sPreferences.mRavenPreferences.mLastDatabase;

		prnt("userName: " + oldUser);
        
		// get the password if we're currently connected to the 
		// database.  If it's not then there will be no current user.
		if (mCurrentlyEnabled) {
			// A current user is only expected to exist when connected, so it is read only in that
			// case.
			oldPassword = UserAccessManager.getCurrentUser().getUserPassword();
			attachSession();
		}
		
		mLoginInfo = new LoginInfo(oldUser, oldPassword, oldDatabase);
	}

	/**
	 * Indicates if the current external connection to the default login information
	 * can be disabled.
	 *
	 * @return Always <code>true</code>
	 */
	public boolean canDisableEnterprise() {
		return true;
	}

	/**
	 * Gets the login information of the default login.
	 *
	 * @return The login information of the default login, or
	 *		<code>null</code>.
	 */
	public LoginInfo getDefaultLoginInfo() {
		return mLoginInfo;
	}

	/**
	 * Gets a value indicating if a database connection is currently established.
	 * 
	 * @return true if enterprise features currently available; otherwise false.
	 */
	public boolean isCurrentlyConnected() {
		// This reports the application flag, not mCurrentlyEnabled, so it follows later enable and
		// disable calls.
		return SDSMain.runningAgainstDB();
	}
	
	/**
	 * Enables the database connection.
	 *
	 * @param loginInfo The LoginInfo to assign to the new connection.
	 * @param userSession The applications current user session.
	 */
	public void enable(LoginInfo loginInfo, UserSession userSession) {
			// mDBStatus is set here but not saved. It is written out by the saveRavenPreferences
			// call in switchConnection, and only if that call is reached.
			prnt("enabling.");
            // Set the Raven mDBStatus preference value.
            Preferences.sPreferences.mRavenPreferences.mDBStatus = "DBEnabled";
    
    		// indicate that this application is running in a database looged in state
    		// this will enable the menus for external database usage.
    		SDSMain.setRunningAgainstDatabase(true);
    
    		// Turn on the DB related menu items
            SDSControls.enableMenu("file_opendb");
            SDSControls.enableMenu("file_opentemplatedb");

    		// If the switch fails, switchConnection disables the connection, which clears the
    		// running flag and menus again.
    		switchConnection(loginInfo, userSession);
	}

	/**
	 * Disables the database connection.
	 */
	public void disable() {
        prnt("disabling");
        
		// Update the DB Status setting in raven.prefs
		Preferences.sPreferences.mRavenPreferences.mDBStatus = "DBDisabled";
        // Unlike enable, disable saves the status right away.
        Preferences.sPreferences.saveRavenPreferences();
    
    	// indicate that this application is no longer running in a database logged in state
    	// this will disable the menus for external database usage.
        SDSMain.setRunningAgainstDatabase(false);
    
		// Disable referenced system menu items.
        Privilege.disableAppropriateMenuItems();
    
    	// Clear the current user session
        DBConstants.CURR_USER_SESSION = null;
        
		// Disable the database related menu items
        SDSControls.disableMenu("file_opendb");
        SDSControls.disableMenu("file_savedocdb");
        SDSControls.disableMenu("file_saveresultsdb");
        SDSControls.disableMenu("file_opentemplatedb");
        SDSControls.disableMenu("file_savetemplatedb");
	}

	/**
	 * Gets a title that describes the action being taken before making the
	 * de/reactivate connection dialog.
	 *
	 * @return A title for the de/reactivate connection dialog.
	 */
	public String getLoginDialogTitle() {
		return loginTitle;
	}

	/**
	 * Switches to a different enterprise connection.
	 * <p>
	 * Hook method.
	 * <p>
	 * This is a hook method; all code necessary to switch the connection goes
	 * here.
	 *
	 * @param loginInfo The LoginInfo of the new connection.
	 * @param userSession The applications current user session.
	 */
	public void switchConnection(LoginInfo loginInfo, UserSession userSession) {
			prnt("switching");
            
            // Any exception ends the switch and disables the connection. Preferences already saved
            // are kept.
            try
            {
                DBConstants.CURR_USER_SESSION = userSession;
                // The session must be in DBConstants before attachSession reads it.
                attachSession();                
                DBConstants.CURR_DB_URL = userSession.getJdbcUrl();
    
                // Store the successful loginInfo data in the raven preferences,
                // so that it can be shown by default the next time the user
                // chooses to alter the connection settings
                String userName = loginInfo.getUserName();
                String password = loginInfo.getPassword();
                String dbName = loginInfo.getDatabaseName();
                
                Preferences.sPreferences.mRavenPreferences.mLastUserLoggedOn = userName;
                Preferences.sPreferences.mRavenPreferences.mLastDatabase = dbName;
    
                Preferences.sPreferences.saveRavenPreferences();
            
                // Create a User object to encapsulate the connected user's credentials
                User user = new User(userName, password);
                user.setUserAccessLevel(UserSession.getACS().getUserGroupNames()[0]);
                prnt("switching connection for " + userName);
                // Build the connected user's access profile
                user.buildUserAccessProfile();
                
                // See what access level the user has and store it in the DBConstants class
                DBConstants.CURR_USER_LEVEL = user.getUserAccessLevel();
                
                UserAccessManager.setCurrentUser(user);
                
                // Disable referenced system menu items.
                Privilege.disableAppropriateMenuItems();
                
                SDSMain.getWorkspace().updateDatabaseMenus();
                
            }catch(Exception e){
                // The user stays logged out and works offline
                e.printStackTrace();
                unsuccessfulConnection(true);
            }
    
	}

    /**
     * Attaches whatever session DBConstants holds, null included. Exceptions are discarded, so
     * callers cannot tell whether attaching worked.
     */
    private static void attachSession()
    {
        try
        {
            UserSession.attach(DBConstants.CURR_USER_SESSION);
        }
        catch(Exception e)
        {
            // Ignore
        }
    }

    /**
     * Prints to standard out only when DBConstants.DEBUG is true.
     */
    public static void prnt(String toPrint){
        if ( DBConstants.DEBUG) System.out.println(toPrint);
    }
}
