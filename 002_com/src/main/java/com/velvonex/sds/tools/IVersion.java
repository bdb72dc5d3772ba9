/*
 * Contract for reporting a major, minor and sub-minor version, a status code and a string form;
 * status constants run from development through final.
 */
package com.velvonex.sds.tools;

public interface IVersion {

	public static final int VERSION_DEV = 0;
	public static final int VERSION_ALPHA = 1;
	public static final int VERSION_BETA = 2;
	public static final int VERSION_FINAL = 100;
	
	public int getVersionMajor();
	public int getVersionMinor();
	public int getVersionSubMinor();
	public int getVersionStatus();
	public String getVersionString();
	
}
