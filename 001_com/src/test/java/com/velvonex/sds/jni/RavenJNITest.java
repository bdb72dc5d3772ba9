package com.velvonex.sds.jni;

import static org.junit.Assert.*;

import org.junit.Test;

public class RavenJNITest {

	/** The instrument library loads from the application's lib folder and passes the version check. */
	@Test
	public void loadsTheLibraryFromTheLibFolder() {
		RavenJNIResult res = new RavenJNI().getRavenCtlDLLVersion();
		assertTrue(res.isSuccess());
		assertTrue(res.getDescription().startsWith(RavenJNI.LIBRARY_VERSION_MAJOR_STR + "."));
	}
}
