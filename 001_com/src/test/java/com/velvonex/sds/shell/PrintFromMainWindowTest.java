/*
 * Prints from a main window built by SDSMainWindowTest, first the report of a new document and
 * then its Document Info, to a PDF printer. After each print the test waits until the PDF folder
 * in the user's home holds one more file than it did before.
 */
package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.button;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;

import com.velvonex.sds.print.PrintReportDlgSds;
import com.velvonex.sds.util.SDSControls;

import java.awt.Dialog;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintFromMainWindowTest {

	/** File > Print Report and Document Info's Print on a new document, to the PDF printer. */
	@Test(timeout = 120000)
	public void printReportAndDocumentInfo() throws Exception {
		// build sits outside the try, so close runs only once a window was built.
		SDSMainWindowTest.build();
		try {
			File dir = new File(System.getProperty("user.home"), "PDF");
			// A folder that does not exist yet counts as zero files.
			int printed = dir.exists() ? dir.list().length : 0;
			// invokeLater is used because the click opens a modal dialog, which would block an
			// invokeAndWait caller until the dialog closed.
			SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("file_new").doClick());
			click(button(showing(SDSNewDlg.class), "OK"));
			SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("file_printrpt").doClick());
			click(button(showing(PrintReportDlgSds.class), "Print"));
			printed = print(dir, printed);
			SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("tool_docinfo").doClick());
			click(button(showing(DocInfo.class), "Print"));
			print(dir, printed);
		} finally {
			SDSMainWindowTest.close();
		}
	}

	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Prints from the print dialog and waits for the PDF printer's file. */
	static int print(File dir, int printed) throws InterruptedException {
		// The system print dialog is found by its title "Print".
		click(button(showing(JDialog.class, w -> "Print".equals(((Dialog)w).getTitle())), "Print"));
		// The loop has no limit of its own; the test's 120-second timeout ends it if no file
		// appears.
		while (!dir.exists() || dir.list().length == printed)
			Thread.sleep(200);
		return printed + 1;
	}
}
