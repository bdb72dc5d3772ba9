package com.velvonex.sds.accesscontrol;

import java.lang.reflect.Array;

/**
 * UserAccessManager is a class for determining the Object (detectors, dyes, protocols
 * objectives, etc.) access privileges of the current user.
 */
public final class UserAccessManager {
    
    /*********************************************************
     * User is a data class for holding information about the current
     * user 
     */
    private static User sCurrentUser = null;
    
    /**
     * @param inUser User
     */
    public static void setCurrentUser(User inUser) {
	// One user for the whole process. A null user means nobody is logged on, and every check below
	// returns false.
	sCurrentUser = inUser;
    }

    /**
     * @return    User
     */
    public static User getCurrentUser() {
	return sCurrentUser;
    }

/**********************************************************
 * Access Level Methods
 */
    
    /**
     * Method isAccessLevel(String inLevel) : compares a user's
     * access level to the input and returns true if they match
     * 
     * @param inLevel String 
     * @return    boolean
     */
    public static boolean isAccessLevel(String inLevel) {
	if(sCurrentUser == null) {
	    return false;
	}
	// The comparison is case-insensitive, so "administrator" matches "Administrator". A null
	// inLevel throws NullPointerException.
	return inLevel.equalsIgnoreCase(sCurrentUser.getUserAccessLevel());
    }
    
    
    /**
     * Method isNotAccessLevel(String inLevel) : compares a user's
     * access level to the input and returns true if they do not match
     * 
     * @param inLevel String 
     * @return    boolean
     */
    public static boolean isNotAccessLevel(String inLevel) {
	// Also true when nobody is logged on.
	return !isAccessLevel(inLevel);
    }
    
    /**
     * Method getAccessLevel() : returns the logged in user's access level.
     * If there is no user logged in it will return a message indicating that. 
     * 
     * @return    String
     */
    public static String getAccessLevel() {
	if(sCurrentUser == null) {
	    // This message is returned instead of null, so callers should not compare it with a level
	    // name; isAccessLevel does that.
	    return "No User Logged In";
	}
	return sCurrentUser.getUserAccessLevel();
    }


/**********************************************************
 * Object Access  Methods
 */


    /**
     * Method userCanCreateProtocols() : Determines whether the
     * current user has privilege to create protocols.
     * 
     * @return    boolean
     */
    public static boolean userCanCreateProtocols() {
	if(sCurrentUser == null) {
	    return false;
	}
	// The protocol privileges are plain booleans, and buildUserAccessProfile() sets all four to
	// true.
	return sCurrentUser.mCanCreateProtocols;
    }

    /**
     * Method userCanViewProtocols() : Determines whether the
     * current user has privilege to view protocols.
     * 
     * @return    boolean 
     */
    public static boolean userCanViewProtocols() {
	if(sCurrentUser == null) {
	    return false;
	}
	return sCurrentUser.mCanReadProtocols;
    }
    

    /**Method userCanUpdateProtocols()
     * 
     * @return    boolean*/
    public static boolean userCanUpdateProtocols() {
	if(sCurrentUser == null) {
	    return false;
	}
	return sCurrentUser.mCanUpdateProtocols;
    }


    /** Method userCanDeleteProtocols()
     * 
     * @return    boolean*/
    public static boolean userCanDeleteProtocols() {
	if(sCurrentUser == null) {
	    return false;
	}
	return sCurrentUser.mCanDeleteProtocols;
    }



    /**
     * Method userCanCreateObjects(int objectDBCode) : Determines whether the
     * current user has privilege to create an instance of the given object type
     * 
     * @param objectDBCode
     * @return   boolean
     */
    public static boolean userCanCreateObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	// Java uses only the low five bits of a shift count, so without this check -1 would test bit
	// 31. Codes of 32 or more are not rejected: code 33 tests bit 1.
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	if((sCurrentUser.mCanCreateObjectsFlag & mask) != 0){ // if anded with access code is not 0 then it cotains privilege
	    return true;
	}
	return false;
    }

    /**
     * Method userCanViewObjects(int objectDBCode) : Determines whether the
     * current user has privilege to view instances of the given object type.
     * 
     * @param objectDBCode int
     * @return    boolean
     */
    public static boolean userCanViewObjects(int objectDBCode) {
 	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	
	// Viewing is allowed when either the owned or the non-owned read bit is set.
	if(((sCurrentUser.mCanReadObjectsFlag & mask) == 0) && ((sCurrentUser.mCanReadOwnedObjectsFlag & mask) == 0)){ // if anded with access code is not 0 then it cotains privilege
	    return false;
	}
	return true;
	}

    /**
     * Method userCanViewOwnedObjects(int objectDBCode) : Determines whether the
     * current user has privilege to view owned instances of the given object type.
     * 
     * @param objectDBCode int
     * @return    boolean
     */
    public static boolean userCanViewOwnedObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1 << objectDBCode; 
	// Only the owned read bit counts here.
	if((sCurrentUser.mCanReadOwnedObjectsFlag & mask) != 0){ 
	    return true;
	}
	return false;
    }

    /**
     * Method userCanViewNonOwnedObjects (int objectDBCode) : Determines whether the
     * current user has privilege to view non-owned instances of the given object type.
     * 
     * @param objectDBCode int
     * @return    boolean
     */
    public static boolean userCanViewNonOwnedObjects (int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1 << objectDBCode; 
	if((sCurrentUser.mCanReadObjectsFlag & mask) != 0){ 
	    return true;
	}
	return false;
    }

    /**
     * Determines whether the current user has privilege to update
     * instances of the given object type.
     * 
     * @param objectDBCode int
     * 
     * @return  boolean
     **/
    public static boolean userCanUpdateObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	
	if((sCurrentUser.mCanUpdateObjectsFlag & mask) != 0){ // if anded with access code is not 0 then it cotains privilege
	    return true;
	}
	return false;
    }


    /**
     * Determines whether the current user has privilege to update
     * owned instances of the given object type.
     * 
     * @param objectDBCode int
     * 
     * @return  boolean 
     **/
    public static boolean userCanUpdateOwnedObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	
	// The general update bit also grants update of owned objects.
	if(((sCurrentUser.mCanUpdateOwnedObjectsFlag & mask) == 0) && ((sCurrentUser.mCanUpdateObjectsFlag & mask) == 0)){ // if anded with access code is not 0 then it cotains privilege
	    return false;
	}
	return true;
    }

    /**
     * Determines whether the current user has privilege to update
     * non-owned instances of the given object type.
     * 
     * @param objectDBCode int
     * 
     * @return  boolean
     **/
    public static boolean userCanUpdateNonOwnedObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	
	if((sCurrentUser.mCanUpdateObjectsFlag & mask) != 0){ // if anded with access code is not 0 then it cotains privilege
	    return true;
	}
	return false;

    }
    /**
     * Method userCanDeleteObjects(int objectDBCode) : Determines whether the
     * current user has privilege to delete an instance of the given object type.
     * 
     * @param objectDBCode
     * @return    boolean
     */
    public static boolean userCanDeleteObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	// Either the non-owned or the owned delete bit is enough.
	if(((sCurrentUser.mCanDeleteObjectsFlag & mask) == 0) && ((sCurrentUser.mCanDeleteOwnedObjectsFlag & mask) == 0)){ // if anded with access code is not 0 then it cotains privilege
	    return false;
	}
	return true;
    }

    /**
     * Method userCanDeleteOwnedObjects(int objectDBCode) : Determines whether the
     * current user has privilege to delete an owned instance of the given object type.
     * 
     * @param objectDBCode
     * @return    boolean
     */
    public static boolean userCanDeleteOwnedObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	// Only the owned delete bit counts here.
	if((sCurrentUser.mCanDeleteOwnedObjectsFlag & mask) != 0){ 
	    return true;
	}
	return false;
    }

    /**
     * Method userCanDeleteNonOwnedObjects(int objectDBCode) : Determines whether the
     * current user has privilege to delete a non-owned instance of the given object type.
     * 
     * @param objectDBCode
     * @return    boolean
     */
    public static boolean userCanDeleteNonOwnedObjects(int objectDBCode) {
	if(sCurrentUser == null){
	    return false;
	}
	if(objectDBCode < 0) {
	    return false;
	}
	int mask  = 1<<objectDBCode; // only bit objectDBCode is set.
	if((sCurrentUser.mCanDeleteObjectsFlag & mask) != 0){ // if anded with access code is not 0 then it cotains privilege
	    return true;
	}
	return false;
    }

    /**************************************************************
     * Miscellaneous Methods
     */

    // This value is used to mask out where the Protocols are in the array of DB objects (bits 1 through 9)
    public static final int kAccessControlProtocolFlagsMask = 1022;

    // These values have to be kept in synch with the DB object codes.
    public static final int kDetectorType = 10;
    /**
     * Each code must equal the index of its name in kAccessControlledDBObjects: 10 is "Detector",
     * 11 is "Marker" and 12 is "Dye".
     */
    public static final int kMarkerType = 11;
    public static final int kDyeType = 12;
    

    /**
     * Returns the DB code of the named object, or 0 if the name is not found.
     * 
     * @param protocolName
     * 
     * @return  int
     **/
    public static int nameToDBObjectCode(String protocolName) {
	// Searches from the end, case-insensitively. A name that is not found gives 0, the same as
	// code 0. An empty name matches the last empty slot and gives 31. A null name throws
	// NullPointerException.
	int arrayLength = Array.getLength(kAccessControlledDBObjects);
	for (int i = arrayLength; --i >= 0; ){
	    if (protocolName.equalsIgnoreCase(kAccessControlledDBObjects[i])){
		return i;
	    }
	}
	return 0;
    }

    /**
     * Method objectIsAProtocol(int objectCode) : Checks an objectCode 
     * to see if it is a protocol.
     * 
     * @param objectCode
     * @return    boolean
     */
    public static boolean objectIsAProtocol(int objectCode) {
	if(objectCode < 1) {
	    return false;
	}
	// Codes 1 to 9 are the same bits as kAccessControlProtocolFlagsMask: 2 + 4 + ... + 512 = 1022.
	if(objectCode <= 9) {
	    return true;
	}
	return false;
    }

    /**
     * Determines whether the current user may set the in use flag of an
     * object owned by the given user.
     * 
     * @param objectOwnerName
     * 
     * @return  boolean
     **/
    public static boolean userCanSetInUseFlag(String objectOwnerName) {
	// return true if the object onwer is not null and threre is a currently logged on user
	if((objectOwnerName != null) && (sCurrentUser != null) && (isAccessLevel("Administrator") ||  isAccessLevel("Service Engineer") || (sCurrentUser.mName.equalsIgnoreCase(objectOwnerName)))) {
	    // Operators may not set the flag.
	    if(!isAccessLevel("Operator")) {
		// Reached only when the owner name matches case-insensitively or the level is
		// Administrator or Service Engineer. A logged-on user with a null name and another level
		// throws NullPointerException in the test above.
		return true;
	    }
	    return false;
	}
	// Also the result when nobody is logged on or the owner name is null.
	return false;
    }

    /** This array contains the names of all objects whose privileges are
     * maintained by UserAccessManager. Any index in this array corresponds to the 
     * DBcode for that object.
     */
    
    public static final String kAccessControlledDBObjects[] = new String[] {
	"",                   // 0
	"",                   // 1  
	"",                   // 2  
	"",                   // 3  
	""  ,                 // 4  
	"",                   // 5  
	"",                   // 6        This section is for Protocols
	"",                   // 7  
	"",                   // 8  
	"",                   // 9     
	"Detector",                   // 10        This section is for Set ups
	"Marker",                      // 11  
	"Dye",	              // 12        This section is for Objects
	"",                   // 13
	"",                   // 14
	"",                   // 15
	"",                   // 16
	"",                   // 17
	"",                   // 18
	"",                   // 19
	"",                   // 20
	"",                   // 21
	"",                   // 22
	"",                   // 23
	"",                   // 24
	"",                   // 25     
	"",                   // 26     
	"",                   // 27  
	"",                   // 28  
	"",                   // 29  
	"",                   // 30  
	"",                   // 31  
    };

    /**
     * This is an array of strings that is used to output the name of an object
     * the user is trying to access privileges for. The array is accessed by the database
     * code for that object type.
     */
    public static final String kTypeOfObjectString[] = new String[] {
	"object",               //0
	"",               //1  
	"", // 2
	"",          // 3
	"", //4
	"", //5
	"", //6
	"", //7
	"", //8
	"", //9
	"Detector Setup", //10
	"Marker", //11	
	"Dye", //12                
	"" ,               //13
	"", //14
	"" ,              //15
	"", // 16
	"", // 17
	"", // 18
	"", // 19
	"", // 20
	"", // 21
	"", // 22
	"", // 23  
	"", // 24  
	"", // 25  
	"", // 26
	"", // 27
	"", // 28
	"", // 29
	"", // 30
	"", // 31
    };
}
