package com.nortaro.sdsdb.resources;

/**
 * Stands in for the database library's keys of its exception texts (see ExceptionResources).
 */
public interface ExceptionResourceKeys
{
    public static final String LFE_INVALID            = "LFE_INVALID";
    public static final String LFE_BAD_URL            = "LFE_BAD_URL";
    public static final String LFE_UNABLE_LOAD_PROPS  = "LFE_UNABLE_LOAD_PROPS";
    public static final String LFE_DRIVER_NOT_FOUND   = "LFE_DRIVER_NOT_FOUND";
}
