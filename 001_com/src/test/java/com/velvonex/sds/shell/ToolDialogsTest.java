/*
 * Opens the Find, Document Information and Options dialogs through menu commands and checks both
 * an accepted entry and the message or result each gives for a bad one. Text fields are reached by
 * index in find's depth-first order, so these tests depend on the order of each dialog's layout.
 * The confirm-box test drives a single MessageDialog four times, each time from a background
 * thread.
 */
package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static org.junit.Assert.*;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.util.FindDialog;
import com.velvonex.sds.util.MessageDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Find, Document Information, Options and the confirm box, each with a mistake it checks. */
public class ToolDialogsTest extends AppFixture {
	static JTextField field(Window w, int i) {
		return (JTextField)find(w, JTextField.class).get(i);
	}

	@Test
	public void findNextSelectsEachMatch() throws Exception {
		// not analysed: the unknowns A9, A10 and the NTCs A11, A12 have no quantity
		File aq = TestPlates.absoluteQuantification(new File(Files.createTempDirectory("sds").toFile(), "aq.sds"));
		// The second argument to doOpenFile is false here; the test uses only the returned
		// window's model.
		PlateDataModel pdm = edt(() -> ws.doOpenFile(aq, false)).getModel();
		// Wells (0, 2) and (0, 10) are reported as A3 and A11: row 0 is A and the column number is
		// the index plus one.
		edt(() -> { pdm.getWellBinDataModel(0, 2).setName("Liver"); pdm.getWellBinDataModel(0, 10).setName("Liver"); return null; });
		command("edit_find");
		Window f = showing(FindDialog.class);
		edt(() -> { field(f, 0).setText("Liver"); return null; });
		// After A11 the third search wraps back to A3.
		for (String well : new String[] { "A3", "A11", "A3" }) {
			press(f, "Find Next");
			assertEquals(well, edt(() -> pdm.getSelectedWells()[0].getWellLocationName()));
		}
		edt(() -> { field(f, 0).setText("Spleen"); return null; });
		// No well is named Spleen, so the search ends with the finished message.
		press(f, "Find Next");
		assertEquals("Finished searching the document", answer("OK"));
		press(f, "Close");
	}

	@Test
	public void documentInformation() throws Exception {
		PlateDataModel pdm = newDocument(0, "").getModel();
		// The first round accepts with OK and the second cancels, so the model must keep only
		// Batch7's values.
		for (String name : new String[] { "Batch7", "Batch8" }) {
			command("tool_docinfo");
			DocInfo d = (DocInfo)showing(DocInfo.class);
			edt(() -> { d.setName(name); d.setOperator("ann"); d.setComments("run " + name); return null; });
			// OK keeps the first; Cancel leaves the document as it was
			press(d, name.equals("Batch7") ? "OK" : "Cancel");
			gone(d);
		}
		assertEquals("Batch7", pdm.getBarcode());
		assertEquals("ann", pdm.getOwner());
		assertEquals("run Batch7", pdm.getComment());
	}

	@Test
	public void optionsTakeAnExistingDefaultFolder() throws Exception {
		File dir = Files.createTempDirectory("sds").toFile();
		command("tool_options");
		Window o = showing(OptionsDlg.class);
		// The missing folder is tried first: its OK is refused and the dialog stays open for the
		// real folder, whose OK closes it.
		for (File path : new File[] { new File(dir, "none"), dir }) {
			edt(() -> { field(o, 0).setText(path.getPath()); return null; });
			press(o, "OK");
			// a folder that isn't there is refused
			if (!path.exists())
				assertEquals("The default data directory is invalid.", answer("OK"));
		}
		gone(o);
		// The accepted folder is stored as an absolute path in a static field.
		assertEquals(dir.getAbsolutePath(), SDSWorkspace.mFileChooserPath);
	}

	/**
	 * The confirm box, used again and again, answers with the button pressed each time, and
	 * CLOSED_OPTION when its window is closed instead.
	 */
	@Test
	public void confirmBoxAnswersEachTime() throws Exception {
		MessageDialog md = edt(() -> new MessageDialog(ws.getParentFrame(), "Confirm"));
		// 99 matches none of the answers, so a call that never returns fails the assertion.
		int[] rc = { 99 };
		String[] ways = { "close", "Yes", "No", "close" };
		int[] answers = { JOptionPane.CLOSED_OPTION, JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CLOSED_OPTION };
		for (int i = 0; i < ways.length; i++) {
			// showConfirmDialog blocks until the user answers, so it runs on its own thread while
			// the test presses the buttons.
			Thread t = new Thread(() -> rc[0] = md.showConfirmDialog(JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, "Delete it?"));
			t.start();
			// The test polls until the dialog shows, because a button can only be pressed once it
			// is up.
			while (!edt(md::isShowing))
				Thread.sleep(50);
			if (ways[i].equals("close"))
				SwingUtilities.invokeLater(() -> md.dispatchEvent(new WindowEvent(md, WindowEvent.WINDOW_CLOSING)));
			else
				press(md, ways[i]);
			// The result is read only after the thread has ended or 5 seconds have passed.
			t.join(5000);
			// The way of answering is the failure message, so a failed assertion shows which round
			// failed.
			assertEquals(ways[i], answers[i], rc[0]);
		}
	}
}
