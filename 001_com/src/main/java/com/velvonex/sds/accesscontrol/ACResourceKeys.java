/*
 * String constants that serve as lookup keys into a resource bundle, grouped by the kind of text
 * they name: error descriptions, error titles, buttons, labels, tool tips and window titles.
 * Interface fields are implicitly public, static and final. A class such as LoginInfo that
 * implements this interface can therefore use the names without qualification. Because each value
 * is a compile-time constant, the Java compiler copies it into the classes that use it, so a
 * changed value takes effect in a caller only after that caller is recompiled.
 */
package com.velvonex.sds.accesscontrol;

/**
 * Provides keys to access the resource bundle.
 *
 */
public interface ACResourceKeys
{
    //error descriptions
    public static final String BAD_PROPERTIES_FILE                = "BAD_PROPERTIES_FILE";
    /**
     * For most constants here the value is the identifier spelled the same way, so a bundle entry
     * named CONNECTION_LOST is the text for CONNECTION_LOST. The lookup uses the value, not the
     * Java name, so renaming a constant without touching its value leaves the bundle entry
     * unchanged.
     */
    public static final String CONNECTION_LOST                    = "CONNECTION_LOST";
    public static final String CONNECTION_NOT_FOUND               = "CONNECTION_NOT_FOUND";
    public static final String CONTACT_ADMIN                      = "CONTACT_ADMIN";
    public static final String DB_DRIVER_NOT_FOUND                = "DB_DRIVER_NOT_FOUND"; 
    public static final String INVALID_ACCESS_LEVEL               = "INVALID_ACCESS_LEVEL";
    public static final String INVALID_CONNECTION_INPUT           = "INVALID_CONNECTION_INPUT";
    public static final String INVALID_DIRECTORY                  = "INVALID_DIRECTORY";
    public static final String INVALID_DB_URL                     = "INVALID_DB_URL";
    public static final String INVALID_FIRST_CHARACTER            = "INVALID_FIRST_CHARACTER";
    public static final String INVALID_USERNAME_PASSWORD          = "INVALID_USERNAME_PASSWORD";
    public static final String LOGIN_ALPHA_NUMERIC                = "LOGIN_ALPHA_NUMERIC";
    public static final String MODIFY_SETTINGS                    = "MODIFY_SETTINGS"; 
    public static final String NULL_PARAMETER                     = "NULL_PARAMETER";
    public static final String ONE_USER_GROUP                     = "ONE_USER_GROUP";
    public static final String PLEASE_ENTER_USERNAME_PASSWORD     = "PLEASE_ENTER_USERNAME_PASSWORD";
    public static final String OR_CONTACT_ADMIN                   = "OR_CONTACT_ADMIN";
    public static final String PROPERTIES_FILE_NOT_FOUND          = "PROPERTIES_FILE_NOT_FOUND";    
    public static final String RUN_OFFLINE                        = "RUN_OFFLINE";
    public static final String SUCCESSFUL_CONNECTION_TEST         = "SUCCESSFUL_CONNECTION_TEST";
    public static final String UNKNOWN_LOGIN_ERROR                = "UNKNOWN_LOGIN_ERROR";
    public static final String WRONG_ACCESS_LEVEL                 = "WRONG_ACCESS_LEVEL";
    
    //error titles
    public static final String INVALID_PORT_SIZE          = " INVALID_PORT_SIZE";
    /**
     * The value is used as the key exactly as written, character for character, so the bundle
     * entry must match it exactly.
     */
    public static final String INVALID_SERVICE_SIZE 	= " INVALID_SERVICE_SIZE";
    public static final String INVALID_HOST_SIZE 	= " INVALID_HOST_SIZE";
    
    //buttons
    public static final String BUTTON_BROWSE            = "BUTTON_BROWSE";
    /**
     * If two constants held the same value, they would resolve to the same bundle entry, so each
     * new key needs a value not used above or below.
     */
    public static final String BUTTON_CANCEL            = "BUTTON_CANCEL";
    public static final String BUTTON_OK                = "BUTTON_OK";
    public static final String BUTTON_EXIT              = "BUTTON_EXIT";
    public static final String BUTTON_NEW               = "BUTTON_NEW";
    public static final String BUTTON_OPEN              = "BUTTON_OPEN";
    public static final String BUTTON_HELP              = "BUTTON_HELP";
    public static final String BUTTON_TEST              = "BUTTON_TEST";
    public static final String BUTTON_TEST_CONNECTION   = "BUTTON_TEST_CONNECTION";
    public static final String BUTTON_ALTER_CONNECTION  = "BUTTON_ALTER_CONNECTION";
    public static final String BUTTON_SETUP             = "BUTTON_SETUP";
    public static final String BUTTON_DATABASE_SETUP    = "BUTTON_DATABASE_SETUP";
    
    //labels
    public static final String LABEL_USER_NAME					= "LABEL_USER_NAME";
    /**
     * These label keys are plain strings too; nothing in this interface checks that a matching
     * bundle entry exists.
     */
    public static final String LABEL_PASSWORD 					= "LABEL_PASSWORD";
    public static final String LABEL_DATABASE_NAME 		        = "LABEL_DATABASE_NAME";
    public static final String LABEL_DB_CONNECTION		 		= "LABEL_DB_CONNECTION";    
    public static final String LABEL_SERVICE_NAME               = "LABEL_SERVICE_NAME";
    public static final String LABEL_HOST_NAME                  = "LABEL_HOST_NAME";
    public static final String LABEL_PORT_NUMBER                = "LABEL_PORT_NUMBER";
    public static final String LABEL_ENABLE_ENTERPRISE_FEATURES = "LABEL_ENABLE_ENTERPRISE_FEATURES";
    public static final String LABEL_DATABASE                   = "LABEL_DATABASE";
    public static final String LABEL_GENERAL                    = "LABEL_GENERAL";
    public static final String LABEL_DONT_CHECK_INSTRUMENT      = "LABEL_DONT_CHECK_INSTRUMENT";
    public static final String LABEL_DEFAULT_DATA_DIR           = "LABEL_DEFAULT_DATA_DIR";
    
    //tool tips
    public static final String TOOLTIP_BROWSE_FILES           = "TOOLTIP_BROWSE_FILES";
    /**
     * Tool tip keys follow the same rule as the rest: the string value, not the constant name, is
     * what reaches the bundle.
     */
    public static final String TOOLTIP_OPTIONS_OK             = "TOOLTIP_OPTIONS_OK";
    public static final String TOOLTIP_CANCEL                 = "TOOLTIP_CANCEL";
    public static final String TOOLTIP_ALTER_CONNECTION       = "TOOLTIP_ALTER_CONNECTION";
    public static final String TOOLTIP_TEST_CONNECTION        = "TOOLTIP_TEST_CONNECTION";
    public static final String TOOLTIP_TEST_NEW_CONNECTION    = "TOOLTIP_TEST_NEW_CONNECTION";
    
    //titles
    public static final String TTL_SDS_LOGIN = "TTL__SDS_LOGIN";
    /**
     * As elsewhere, the lookup uses the right-hand string, so any change to it must be matched by
     * the bundle entry.
     */
    public static final String TTL_SNP_LOGIN = "TTL_SNP_LOGIN";
    public static final String TTL_RQ_LOGIN = "TTL_RQ_LOGIN";
    public static final String TTL_SDS_PLATE_UTIL = "TTL_SDS_PLATE_UTIL";
    public static final String TTL_SETUP = "TTL_SETUP";
    public static final String TTL_DATABASE_CONNECTION = "TTL_DATABASE_CONNECTION";
    public static final String TTL_ERROR = "TTL_ERROR";
    public static final String TTL_SUCCESSFUL_CONNECTION = "TTL_SUCCESSFUL_CONNECTION";
    public static final String TTL_OPTIONS = "TTL_OPTIONS";
    
}
