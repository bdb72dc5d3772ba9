package com.velvonex.sds.wizards.puredye;

import static org.junit.Assert.*;

import com.velvonex.sds.shell.AppFixture;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.wellinspector.PureDyeWellInspector;
import com.velvonex.sds.wellinspector.TestClass;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 31's previews: wellinspector.TestClass shows the pure dye well inspector; cvtest, a main
 * window of its own, opens the pure dye wizard on a pure spectra document.
 */
public class PreviewsTest extends AppFixture {
	@Test
	public void wellInspectorPreview() throws Exception {
		TestClass.main(new String[0]);
		Window w = window(TestClass.class);
		assertEquals(1, all(w, PureDyeWellInspector.class).size());
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void cvtestOpensThePureDyeWizard() throws Exception {
		cvtest main = edt(() -> new cvtest());
		ws = SDSMain.getWorkspace();
		newDocument(3, "");
		SwingUtilities.invokeLater(() -> main.actionPerformed(new ActionEvent(main, 0, "anly_extdye")));
		Window wizard = window(PureDyeWizardDlgSds.class);
		press(wizard, "Cancel");
		gone(wizard);
		SwingUtilities.invokeAndWait(main::dispose);
	}
}
