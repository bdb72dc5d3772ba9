package com.velvonex.sds.accesscontrol;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSControls;

public class Privilege {

	public static final String kServiceEngineerUserLevel = "Service Engineer";
	public static final String kAdministratorUserLevel = "Administrator";
	public static final String kScientistUserLevel = "Scientist";
	public static final String kOperatorUserLevel = "Operator";

	
	// These are the menu items whose initial state in the program is to be enabled.
	// Otherwise, they will be disabled.
	public static final String[] INITIALLY_ENABLED_MENU_ITEMS = { "tool_dtcmngr", "tool_dyemngr", "tool_locmngr", "file_new" };

	// This is the list of menu items that can be toggled off through privileges.
	// Specifying a user group of "Administrator" means that this menu item will only be enabled for those
	// users with at least the "Administrator" user group.
	private static final String[][] kMenuPrivilegeList = {
		{ "tool_dtcmngr", kScientistUserLevel },
		{ "tool_dyemngr", kScientistUserLevel },
		{ "tool_locmngr", kScientistUserLevel },
		{ "file_import",  kScientistUserLevel },
		{ "anly_opt",     kScientistUserLevel },
		{ "anly_extdye",  kScientistUserLevel },
		{ "anly_extbg",   kScientistUserLevel },
		{ "file_new",     kScientistUserLevel },
		{ "file_saveas",  kScientistUserLevel } };

	
	public static final int kInvalidUIComponent =
		-1;

	public static final int kWellInspectorDialog =
		0;
	public static final int kThermalCycleEditorDialog =
		1;
	public static final int kAmpPlotThresholdBar =
		2;
	public static final int kAmpPlotStartStopBaseline =
		3;
	public static final int kDisplaySettingsUseForNewDocs =
		4;
	public static final int kImportToolBarButton =
		5;
	public static final int kADLocusWellInspectorDialog =
		6;
	public static final int kEnterpriseFeatureOption =
		7;
	public static final int kBGrapher =
		8;
	public static final int kSaveAs =
		9;
	public static final int kSaveResultsToDB =
		10;
	public static final int kRetrieveResultsFromDB =
		11; 
	public static final int kSaveTemplateToDB =
		12; 

	private static final Criteria[] kUICompPrivilegeList = {
        new Criteria( kWellInspectorDialog, kScientistUserLevel ),
        new Criteria( kThermalCycleEditorDialog, kScientistUserLevel ),
        new Criteria( kAmpPlotThresholdBar, kScientistUserLevel ),
        new Criteria( kAmpPlotStartStopBaseline, kScientistUserLevel ),
        new Criteria( kDisplaySettingsUseForNewDocs, kScientistUserLevel ),
        new Criteria( kImportToolBarButton, kScientistUserLevel ),
        new Criteria( kADLocusWellInspectorDialog, kScientistUserLevel ),
        new Criteria( kEnterpriseFeatureOption, kAdministratorUserLevel ),
        new Criteria( kBGrapher, kScientistUserLevel ),
        new Criteria( kSaveAs, kScientistUserLevel ),
        new Criteria( kSaveResultsToDB, kScientistUserLevel ),
        new Criteria( kRetrieveResultsFromDB, kScientistUserLevel ),
        new Criteria( kSaveTemplateToDB, kScientistUserLevel )
    };
	


	public static void disableAppropriateMenuItems() {
		// Wander through all the menu items that have been specified as ones that can be toggled off
		// by privilege...
		for (int i = 0; i < INITIALLY_ENABLED_MENU_ITEMS.length; i++) {
			String 	menuItem		= INITIALLY_ENABLED_MENU_ITEMS[i];
			// Is this user privileged to use this menu item?
			if (Privilege.doIHaveAccess(menuItem)) {
				// Yes -- they can use this menu item.
				SDSControls.enableMenu( menuItem );
			}
			else {
				// No -- they can NOT use this menu item.
				SDSControls.disableMenu( menuItem );
			}
		}
	}	// disableAppropriateMenuItems.



	private static boolean isUserInGroupOrHigher(String usergroup) {
		boolean ret_val = false;
		if (kOperatorUserLevel.equalsIgnoreCase(usergroup)) {
			ret_val = UserAccessManager.isAccessLevel(kOperatorUserLevel) ||
								UserAccessManager.isAccessLevel(kScientistUserLevel) ||
								UserAccessManager.isAccessLevel(kAdministratorUserLevel) ||
								UserAccessManager.isAccessLevel(kServiceEngineerUserLevel);

		} else if (kScientistUserLevel.equalsIgnoreCase(usergroup)) {
			ret_val = UserAccessManager.isAccessLevel(kScientistUserLevel) ||
								UserAccessManager.isAccessLevel(kAdministratorUserLevel) ||
								UserAccessManager.isAccessLevel(kServiceEngineerUserLevel);

		} else if (kAdministratorUserLevel.equalsIgnoreCase(usergroup)) {
			ret_val = UserAccessManager.isAccessLevel(kAdministratorUserLevel) ||
								UserAccessManager.isAccessLevel(kServiceEngineerUserLevel);

		} else if (kServiceEngineerUserLevel.equalsIgnoreCase(usergroup)) {
			ret_val = UserAccessManager.isAccessLevel(kServiceEngineerUserLevel);

		}
		return ret_val;
	}



	/* -----------------------------------------------------------------
	 *
	 *   Method:  	getRequiredUserGroup
	 *  Purpose:
	 *
	 *   Input:		menuItem - 	Menu item to search for in the kMenuPrivilegeList array.
	 * ---------------------------------------------------------------*/
	private static String getRequiredUserGroup(String menuItem) {
		String ret_val = null;
		for (int i = 0; i < kMenuPrivilegeList.length; i++ ) {
			if (kMenuPrivilegeList[i][0].equalsIgnoreCase(menuItem) ) {
				// found it.
				ret_val = kMenuPrivilegeList[i][1];
				break;
			}
		}
		return ret_val;
	}



	/* -----------------------------------------------------------------
	 *
	 * Note: This method uses a very simple user level algorithm, that grants
	 *       whatever user level in a list or will have that feature, but also
	 *       has all others above it. The current user levels and their
	 *       hierarchy from top to bottom are:
	 *
	 *        Benchtop Machine    Enterprise Machine
	 *       Operator             Easy Orbit
	 *        Scientist           Curator
	 *       Administrator        Technician
	 *       Service Engineer     Builder
	 *
	 *   Method:  	doIHaveAccess
	 *  Purpose:  	Lets you know if the current user has access to this menu item.
	 *
	 * ---------------------------------------------------------------*/
	public static boolean doIHaveAccess(String menuItem) {
		boolean ret_val = true;
		
		// Punt via the privilege checks if not running against the database.
		if( SDSMain.runningAgainstDB() == false )
			ret_val = true;
		// Otherwise, compute privileges for this menu item.
		else {
			// What level?
			String usergroup = getRequiredUserGroup(menuItem);
			if (usergroup != null) {
				ret_val = isUserInGroupOrHigher(usergroup);
			}
		}
		return ret_val;
	}



	/* -----------------------------------------------------------------
	 *
	 *   Method:  	getRequiredUserGroup
	 *  Purpose:
	 *
	 *   Input:		UIComponent - 	Component id to search for in the kUICompPrivilegeList array.
	 * ---------------------------------------------------------------*/
	private static String getRequiredUserGroup(int UIComponent) {
		String ret_val = null;
		for (int i = 0; i < kUICompPrivilegeList.length; i++ ) {
			if (kUICompPrivilegeList[i].uIComponentID == UIComponent) {
				// found it.
				ret_val = kUICompPrivilegeList[i].userLevel;
				break;
			}
		}
		return ret_val;
	}



	/* -----------------------------------------------------------------
	 *
	 * Note: This method uses a very simple user level algorithm, that grants
	 *       whatever user level in a list or will have that feature, but also
	 *       has all others above it. The current user levels and their
	 *       hierarchy from top to bottom are:
	 *
	 *        Benchtop Machine    Enterprise Machine
	 *       Operator             Easy Orbit
	 *        Scientist           Curator
	 *       Administrator        Technician
	 *       Service Engineer     Builder
	 *
	 *   Method:  	doIHaveAccess
	 *  Purpose:  	Lets you know if the current user has access to this feature.
	 *   Input:		UIComponent - The component to check access for.
	 *  Returns:		boolean - true if the user is privileged to use this feature.
	 *
	 * ---------------------------------------------------------------*/
	public static boolean doIHaveAccess(int UIComponent) {
		boolean ret_val = true;
		
		// Punt via the privilege checks if not running against the database.
		if( SDSMain.runningAgainstDB() == false )
			ret_val = true;
		// Otherwise, compute privileges for this menu item.
		else {
			// What level?
			String usergroup = getRequiredUserGroup(UIComponent);
			if (usergroup != null) {
				ret_val = isUserInGroupOrHigher(usergroup);
			}
		}
		return ret_val;
	}

	private static boolean canXXX(int objectType, boolean forOwner, int pMode) throws Exception
	{
		boolean can = true;
		
		// Punt via the privilege checks if not running against the database.
		if( SDSMain.runningAgainstDB() == false )
			can = true;
		// Otherwise, determine the desired privilege for this type.
		else
		{
			// Throws for classes without access restrictions.
			getClassName(objectType);
			// Determine the user name.
			String userName = null;
			userName = "";
		}
		
		return(can);
	}	// canXXX.
	
	/* Return true if the current mUser can read the object.
		If forOwner is true, it will determine privileges for the user, else for the mUser's group.
	*/
	
	public static boolean canRead(int objectType, boolean forOwner) throws Exception
	{
		return (canXXX(objectType, forOwner, 8));
	}	// canRead.

	/* Return true if the current mUser can create the object.
		Will always determine privileges relative to mUser's group.
	*/
	
	public static boolean canCreate(int objectType) throws Exception
	{
		return (canXXX(objectType, false, 04));
	}	// canCreate.

	/* Return true if the current mUser can update the object.
		If forOwner is true, it will determine privileges for the user, else for the mUser's group.
	*/
	
	public static boolean canUpdate(int objectType, boolean forOwner) throws Exception
	{
		return (canXXX(objectType, forOwner, 02));
	}	// canUpdate.

	/* Return true if the current mUser can delete the object.
		If forOwner is true, it will determine privileges for the user, else for the mUser's group.
	*/
	
	public static boolean canDelete(int objectType, boolean forOwner) throws Exception
	{
		return(canXXX(objectType, forOwner, 01));
	}	// canDelete.

	/*
		Computes the class name.
	*/
	private static String getClassName(int libraryObjectType) throws Exception
	{
		String className = null;

		switch (libraryObjectType)
		{
		case UserAccessManager.kDetectorType:
		case UserAccessManager.kMarkerType:
		case UserAccessManager.kDyeType:
			className = UserAccessManager.kAccessControlledDBObjects[libraryObjectType];
			break;
		}
		if (className == null)
	    {
	    	throw new Exception("Attempting to determine Access Control for a class without Access Restrictions.");
	    }
		return className;
	}	// getClassName
}
