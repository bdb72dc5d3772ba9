package com.velvonex.sds.wellinspector;

import static org.junit.Assert.*;

import com.velvonex.sds.shell.SDSMain;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TestClassTest {

	/** The developer main shows the pure-dye inspector over its test dyes, usable with no login. */
	@Test
	public void mainShowsTheInspector() throws Exception {
		SDSMain.setRunningAgainstDatabase(true); // as at a start on an enterprise install
		SwingUtilities.invokeAndWait(() -> TestClass.main(new String[0]));
		JComboBox dyes = ((PureDyeWellInspector)TestClass.gui.wi).cbDyes;
		assertTrue(dyes.isShowing() && dyes.isEnabled());
		assertEquals(1 + TestModel.TEST_DYES.length, dyes.getItemCount());
		TestClass.gui.dispose();
	}
}
