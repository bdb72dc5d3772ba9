package com.velvonex.sds.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SDSFileChooserTest {

	/** The chooser opens in the folder it is given, whatever the host's roots look like. */
	@Test
	public void opensInTheGivenFolder() throws Exception {
		File dir = Files.createTempDirectory("sds").toFile();
		assertEquals(dir.getCanonicalFile(), new SDSFileChooser(dir).getCurrentDirectory().getCanonicalFile());
	}
}
