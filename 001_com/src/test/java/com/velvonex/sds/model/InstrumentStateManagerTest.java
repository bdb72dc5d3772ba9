package com.velvonex.sds.model;

import static org.junit.Assert.*;

import com.velvonex.sds.shell.SDSMain;

import java.io.File;

import org.junit.Test;

public class InstrumentStateManagerTest {

	/**
	 * The images offered for download: instrument images compare as decimals (2.9 beats 2.15,
	 * unnumbered ones are skipped), thermal cycler images by the text between their underscores.
	 */
	@Test
	public void newestFirmwareImages() throws Exception {
		File dir = new File(SDSMain.findApplicationPath(), "firmware");
		dir.mkdirs();
		String[] names = { "ravenapp2_9.bin", "ravenapp2_15.bin", "ravenapp.bin", "tec9700_1_07_rel.bin", "tec9700_1_05_rel.bin" };
		try {
			for (String n : names)
				new File(dir, n).createNewFile();
			InstrumentStateManager ism = new InstrumentStateManager();
			assertEquals("2.9", ism.findLatestRavenVer());
			assertEquals("1.07", ism.findLatest9700Ver());
		} finally {
			for (String n : names)
				new File(dir, n).delete();
		}
	}
}
