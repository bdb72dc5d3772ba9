package com.velvonex.sds.accesscontrol;

/**
 * Represents user name and password data needed for a log in.
 *
 */
public class LoginInfo implements ACResourceKeys
{

    /**
     * Fields start as "" and are only replaced by non-null input, so the getters never return
     * null.
     */
    private String mUserName = "";
    private String mPassword = "";
    private String mDBName = "";

    /**
     * Load the login data. Null parameters leave the corresponding value empty; all values are trimmed.
     *
     * @param   userName	the user name
     * @param   password	the password
     * @param   dbName		the database that the login will refer to
     */
    public LoginInfo( String userName, String password, String dbName )
    {
        if( userName != null )
        {
            // Trimming means a name made only of spaces becomes "".
            mUserName = userName.trim(); // remove whitespace from front and back of the String
        }
        boolean noUserName = userName == null || mUserName.equals( "" );
        if( password != null )
        {
            // Passwords are trimmed too, so leading or trailing spaces the user typed are not
            // kept.
            mPassword = password.trim(); // remove whitespace from front and back of the String
        }
        if( dbName != null )
        {
            mDBName = dbName.trim();     // remove whitespace
        }

    }



    public LoginInfo( String userName, String password )
    {
        // This form never sets a database name, so getDatabaseName returns "".
        if( userName != null )
        {
            mUserName = userName.trim(); // remove whitespace from front and back of the String
        }
        boolean noUserName = userName == null || mUserName.equals( "" );
        if( password != null )
        {
            mPassword = password.trim(); // remove whitespace from front and back of the String
        }
    }

    /**
     * Get the user name.
     *
     * @return the user name
     */
    public String getUserName()
    {

        return mUserName;
    }

    /**
     * Get the password.
     *
     * @return the password
     */
    public String getPassword()
    {
        return mPassword;
    }

    /**
     * Gets the database name the user has selected.
     *
     * @return  the database name.
     */
    public String getDatabaseName()
    {
        return mDBName;
    }
}
