package com.velvonex.sds.dbio;

/**
 * Holds no state, so logoff() can be called any number of times.
 */
public class Logoff {

	// currently does nothing
	public static void logoff() {
	}

}// end class Logoff
