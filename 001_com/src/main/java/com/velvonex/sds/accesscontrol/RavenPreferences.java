/*
 * Holds preferences in public fields (last user, password and database, a database status and an
 * admin password), with constants for the two status values and default administrator credentials.
 */
package com.velvonex.sds.accesscontrol;

public class RavenPreferences {
    
    public final static String kDBEnabled = "DBEnabled";
    public final static String kDBDisabled = "DBDisabled";
    
    public final static String kDefaultAdminUser = "sdsadmin";
    public final static String kDefaultAdminPassword = "sdsadmin";
    
    public String mLastUserLoggedOn;
    public String mLastUserPassword;
    public String mLastDatabase;
    
    public String mDBStatus;
    public String mAdminPassword;
    
    /**
     * Last-session fields start as empty strings rather than null; status starts enabled.
     */
    public RavenPreferences() {
	mLastUserLoggedOn = "";
	mLastUserPassword = "";
	mLastDatabase = "";
	mDBStatus = kDBEnabled;
	mAdminPassword = kDefaultAdminPassword;
    }

}
