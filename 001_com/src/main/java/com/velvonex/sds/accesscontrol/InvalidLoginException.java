package com.velvonex.sds.accesscontrol;

/**
 * Indicates an invalid combination of user name and password has been
 * supplied
 *
 */
public class InvalidLoginException
    extends Exception
{
    /**
     * Constructs an <code>InvalidLoginException</code> with no detail message.
     */
    public InvalidLoginException()
    {
        // Checked exception, so callers must catch or declare it.
        super();
    }

    /**
     * Constructs an <code>InvalidLoginException</code> with the specified detail message.
     *
     * @param   msg   the detail message.
     */
    public InvalidLoginException( String msg )
    {
        super( msg );
    }
}
