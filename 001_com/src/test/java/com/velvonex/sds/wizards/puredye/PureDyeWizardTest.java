package com.velvonex.sds.wizards.puredye;

import com.velvonex.sds.shell.AppFixture;
import com.velvonex.sds.shell.SDSMain;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** cvtest, a main window of its own, opens the pure dye wizard on a pure spectra document. */
public class PureDyeWizardTest extends AppFixture {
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
