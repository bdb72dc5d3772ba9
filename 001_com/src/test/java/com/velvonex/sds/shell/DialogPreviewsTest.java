/*
 * Runs developer main methods by reflection and checks that each one works. Each dialog preview's
 * main runs on its own thread. The test waits for a window that was not open beforehand, disposes
 * it on the event thread, and then checks that main threw nothing. The small mains run directly on
 * the test thread and pass if they return without throwing.
 */
package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The dialog previews and other developer mains, each run from its main. */
public class DialogPreviewsTest {

	static void runMain(String className) throws Exception {
		// The cast to Object passes the empty array as main's single argument instead of spreading
		// it as varargs, and the null receiver fits a static main.
		Class.forName(className).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
	}

	/** Each dialog preview shows its window. */
	@Test
	public void previewsShowTheirDialog() throws Exception {
		for (String c : new String[] { "com.velvonex.sds.shell.DocInfo", "com.velvonex.sds.shell.SDSNewDlg",
				"com.velvonex.sds.util.FindDialog", "com.velvonex.sds.util.MultiOptionDialog",
				"com.velvonex.sds.model.RQGroupManagerDlg", "com.velvonex.sds.model.TmplReplicatorDlg",
				"com.velvonex.sds.print.PrintReportDlgSds", "coreUI.AnalysisOptionDialogs.DetectorThresholdPanel" }) {
			// This snapshot lets the lookup below pick out only the window that this main opens.
			List<Window> before = Arrays.asList(Window.getWindows());
			// A one-element array lets the lambda record what main threw, since a captured local
			// must be effectively final.
			Throwable[] failure = { null };
			// The main runs off the test thread, so the test can find and close its window even if
			// main does not return until then.
			Thread main = new Thread(() -> {
				try { runMain(c); } catch (Throwable t) { failure[0] = t; }
			});
			main.start();
			Window w = showing(Window.class, x -> !before.contains(x));
			SwingUtilities.invokeAndWait(w::dispose);
			// Waits up to 5 seconds for main to finish before its recorded failure is checked.
			main.join(5000);
			assertNull(c, failure[0]);
		}
	}

	/** The two small mains and the licence server's main run through. */
	@Test
	public void smallMainsRun() throws Exception {
		for (String c : new String[] { "com.velvonex.sds.util.SDSConstants", "com.velvonex.sds.util.FilteredTextField",
				"com.nortaro.shared.library.registration.LicenseServerThread" })
			runMain(c);
	}
}
