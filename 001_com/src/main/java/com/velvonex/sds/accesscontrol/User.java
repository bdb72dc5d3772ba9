package com.velvonex.sds.accesscontrol;

import java.lang.reflect.Array;

/**
 * User is a data class for holding data about the current
 * user of Raven and determining his/her access privileges relative
 * to the various various objects in Raven (detectors, dyes, protocols
 * objectives, etc.
 */
public final class User {
    
    // identity information
    
    /**
     * The user's login name.
     */
    public String mName;
    
    /**
     * The user's password.
     */
    public String mPassword;
    
    /**
     * The user's access level.
     */
    private String mAccessLevel;     

    // object access privilege flags.
    public int mCanCreateObjectsFlag;
    /**
     * Each object flag is a bit mask indexed by DB object code: bit i set grants the privilege for
     * kAccessControlledDBObjects[i]. An int holds codes 0 to 31, the array's range.
     */
    public int mCanReadObjectsFlag;
    public int mCanUpdateObjectsFlag;
    public int mCanDeleteObjectsFlag;
    
    /**
     * The Owned flags cover the user's own objects. UserAccessManager checks the flags above for
     * objects owned by others.
     */
    public int mCanReadOwnedObjectsFlag;
    public int mCanUpdateOwnedObjectsFlag;
    public int mCanDeleteOwnedObjectsFlag;

    // Protocol privileges.
    public boolean mCanCreateProtocols;
    public boolean mCanReadProtocols;
    public boolean mCanUpdateProtocols;
    public boolean mCanDeleteProtocols; 

    /**
     * All privileges start off and the level is "Operator" until buildUserAccessProfile() and
     * setUserAccessLevel() are called.
     */
    public User() {
	mName = null;
	mPassword = null;
	
	// All access privileges are set to false by default.  buildUserAccessProfile() is used to initialize them properly.
	mCanCreateObjectsFlag = 0;
	mCanReadObjectsFlag = 0;
	mCanUpdateObjectsFlag = 0;
	mCanDeleteObjectsFlag = 0;
	mCanReadOwnedObjectsFlag = 0;
	mCanUpdateOwnedObjectsFlag = 0;
	mCanDeleteOwnedObjectsFlag = 0;
	mCanCreateProtocols = false;
	mCanReadProtocols = false;
	mCanUpdateProtocols = false;
	mCanDeleteProtocols = false; 
	mAccessLevel = "Operator";
    }
    
    public User(String inName) {
	mName = inName;
	mPassword = null;
	
	// All access privileges are set to false by default.  buildUserAccessProfile() is used to initialize them properly.
	mCanCreateObjectsFlag = 0;
	mCanReadObjectsFlag = 0;
	mCanUpdateObjectsFlag = 0;
	mCanDeleteObjectsFlag = 0;
	mCanReadOwnedObjectsFlag = 0;
	mCanUpdateOwnedObjectsFlag = 0;
	mCanDeleteOwnedObjectsFlag = 0;
	mCanCreateProtocols = false;
	mCanReadProtocols = false;
	mCanUpdateProtocols = false;
	mCanDeleteProtocols = false; 
	mAccessLevel = "Operator";
    }
    
    public User(String inName, String inPassword) {
	mName = inName;
	mPassword = inPassword;
	
	// All access privileges are set to false by default.  buildUserAccessProfile() is used to initialize them properly.
	mCanCreateObjectsFlag = 0;
	mCanReadObjectsFlag = 0;
	mCanUpdateObjectsFlag = 0;
	mCanDeleteObjectsFlag = 0;
	mCanReadOwnedObjectsFlag = 0;
	mCanUpdateOwnedObjectsFlag = 0;
	mCanDeleteOwnedObjectsFlag = 0;
	mCanCreateProtocols = false;
	mCanReadProtocols = false;
	mCanUpdateProtocols = false;
	mCanDeleteProtocols = false; 
	mAccessLevel = "Operator";
    }
    
    // Builds the user's access profile: one bit per access controlled object, taken from Privilege.
    public void buildUserAccessProfile() throws Exception {
	
	try {
	    // Object privileges are cleared before rebuilding; protocol privileges are granted.
	    mCanCreateObjectsFlag = 0;
	    mCanReadObjectsFlag = 0;
	    mCanUpdateObjectsFlag = 0;
	    mCanDeleteObjectsFlag = 0;
	    mCanReadOwnedObjectsFlag = 0;
	    mCanUpdateOwnedObjectsFlag = 0;
	    mCanDeleteOwnedObjectsFlag = 0;
	    mCanCreateProtocols = true;
	    mCanReadProtocols = true;
	    mCanUpdateProtocols = true;
	    mCanDeleteProtocols = true; 
	    
	    String name = null;
	    
	    int numObjects = Array.getLength(UserAccessManager.kAccessControlledDBObjects);
	    
	    for(int i=0;i<numObjects;++i) {
		
		String anObjectName = UserAccessManager.kAccessControlledDBObjects[i];
		
		// Empty names are skipped, so their bits stay 0. With the array as shown, only codes 10,
		// 11 and 12 can be set; create on 10 and 12 gives 1024 + 4096 = 5120.
		if(!anObjectName.equals("")) {
		    
		    mCanCreateObjectsFlag += Privilege.canCreate(i) ? 1<<i : 0; // bit i is 1, all other bits are 0. Adding it to mCanCreateObjectsFlag sets it.
		    mCanReadObjectsFlag += Privilege.canRead(i,false) ? 1<<i : 0;
		  
		    mCanReadOwnedObjectsFlag += Privilege.canRead(i,true) ? 1<<i : 0;
		    
		    mCanUpdateObjectsFlag += Privilege.canUpdate(i,false) ? 1<<i : 0;
		  
		    mCanUpdateOwnedObjectsFlag += Privilege.canUpdate(i,true) ? 1<<i : 0;
		    
		    mCanDeleteObjectsFlag += Privilege.canDelete(i,false) ? 1<<i : 0;
		    
		    mCanDeleteOwnedObjectsFlag += Privilege.canDelete(i,true) ? 1<<i : 0;

		}
	    }
	}
	catch(Exception e) {
	    // If Privilege throws partway, the flags keep the bits set so far, and the exception still
	    // reaches the caller.
	    e.printStackTrace();
	    throw e;
	}
	return;
    }
    
    public void setUserName(String inName) {
	mName = inName;
    }
    
    public String getUserName() {
	return mName;
    }
    
    public void setUserPassword(String inPassword) {
	mPassword = inPassword;
    }
    
    public String getUserPassword() {
	return mPassword;
    }
    
    public void setUserAccessLevel(String inRole) {
	mAccessLevel = inRole;
    }
    
    public String getUserAccessLevel() {
	return mAccessLevel;
    }

}
