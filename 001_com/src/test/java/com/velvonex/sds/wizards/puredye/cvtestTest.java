package com.velvonex.sds.wizards.puredye;

import static org.junit.Assert.*;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PureDyePlateWindow;
import com.velvonex.sds.shell.SDSMain;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class cvtestTest {

	/** The developer main builds its main window, in which a pure-dye document opens offline. */
	@Test(timeout = 60000)
	public void mainOpensAPureDyeDocument() throws Exception {
		SDSMain.setRunningAgainstDatabase(true); // as at a start on an enterprise install
		SwingUtilities.invokeAndWait(() -> cvtest.main(new String[0]));
		SDSMain main = SDSMain.getInstance();
		try {
			assertTrue(main instanceof cvtest);
			File f = File.createTempFile("dyes", ".sds");
			f.deleteOnExit();
			PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_PureDyes,
				PlateDataModel.getSupportedPlateFormatTags()[0]).saveFile(f);
			Object[] pw = new Object[1];
			SwingUtilities.invokeAndWait(() -> pw[0] = SDSMain.getWorkspace().doOpenFile(f, false));
			assertTrue(pw[0] instanceof PureDyePlateWindow);
		} finally {
			main.dispose();
		}
	}
}
