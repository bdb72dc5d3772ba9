package com.velvonex.sds.accesscontrol;

/**
 * Indicates an invalid combination of server properties has been
 * supplied
 *
 */
public class InvalidPropertyException
    extends Exception
{
    /**
     * Constructs an <code>InvalidPropertyException</code> with no detail message.
     */
    public InvalidPropertyException()
    {
        // Checked exception, so callers must catch or declare it.
        super();
    }

    /**
     * Constructs an <code>InvalidPropertyException</code> with the specified detail message.
     *
     * @param   msg   the detail message.
     */
    public InvalidPropertyException( String msg )
    {
        super( msg );
    }
}
