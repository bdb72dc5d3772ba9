package com.velvonex.sds.accesscontrol;

import java.util.StringTokenizer;

/**
 * Used to parse the database URL string into its parts.
 *
 *
 */
public class DatabaseURL
{
    private String mURL;

    /**
     * Holds the parts of "driver@host:port:service". For example, "drv@dbhost:1521:svc" gives host
     * "dbhost", port "1521", service "svc".
     */
    private String mDriver;
    private String mHost;
    private String mPort;
    private String mService;

    public DatabaseURL( String url )
    {
        // parse runs first, so a rejected URL throws before any field is set. A null url fails
        // inside StringTokenizer with a NullPointerException.
        parse( url );
        mURL = url;
    }

    /**
     * Examines URL and splits it up into several parts.
     *
     * @param url
     */
    private void parse( String url )
    {
        //expected form: driver@host:port:service
        //Seperate at each '@' character
        StringTokenizer first = new StringTokenizer( url, "@" );
        // StringTokenizer skips empty tokens. "a@@b" therefore counts as two parts and passes this
        // check.
        if( first.countTokens() != 2 )          //First check if the URL is invalidly formed
        {
            throw new ACIllegalArgumentException( "Unexpected URL" );
        }

        mDriver = first.nextToken();            //should be jdbc driver
        String hostPortService = first.nextToken();        //should be host:port:service
        StringTokenizer second = new StringTokenizer( hostPortService, ":" );
        if( second.countTokens() != 3 )         //Again check if the URL is invalidly formed
        {
            throw new ACIllegalArgumentException( "Unexpected URL" );
        }

        mHost = second.nextToken();             //host name or IP address of computer

        mPort = second.nextToken();             //ensure that a numeric is supplied.
        try
        {
            // Only the parse result matters. The port is kept as the original string, and negative
            // numbers such as "-1" pass.
            Integer.parseInt( mPort );
        }
        catch( NumberFormatException ex )
        {
            throw new ACIllegalArgumentException( "Unexpected URL" );
        }

        mService = second.nextToken();          //service name of instance
    }

    public String getHost()
    {
        return mHost;
    }

    public String getPort()
    {
        return mPort;
    }

    public String getServiceName()
    {
        return mService;
    }

    public String getURLString()
    {
        return mURL;
    }
}
