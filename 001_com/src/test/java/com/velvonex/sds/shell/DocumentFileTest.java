/*
 * Drives the running application through menu commands and answers its file choosers and message
 * boxes using the AppFixture helpers. It covers save, save as, templates, the save question on
 * close, and opening from the file history and File > Open. saved builds a document, names well A1
 * and saves it as a given file, and the tests below build on it. Each test uses a fresh temporary
 * folder, except the template, which must sit in the install folder.
 */
package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.AppFixture.*;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static org.junit.Assert.*;

import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Save, save as and templates; close with the save question; open again. */
public class DocumentFileTest extends AppFixture {
	/**
	 * Returns a new, empty temporary folder, so file names from different tests never collide.
	 */
	static File dir() throws Exception {
		return Files.createTempDirectory("sds").toFile();
	}

	/** A new document whose well A1 is named, saved as the file. */
	static BasicPlateWindow saved(String sample, File f) throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		name(pw, sample);
		command("file_saveas");
		// The dialog from choosing f must be gone before the window is returned, so callers can
		// read the saved file.
		gone(choose(f));
		return pw;
	}

	static void name(BasicPlateWindow pw, String sample) throws Exception {
		// The model is changed on the event thread, where the application's own code touches it.
		edt(() -> { pw.getModel().getWellBinDataModel(0, 0).setName(sample); return null; });
	}

	@Test
	public void saveSaveAsAndTemplate() throws Exception {
		File f = new File(dir(), "plate1.sds");
		BasicPlateWindow pw = saved("Liver", f);
		assertTrue(f.length() > 0);
		assertEquals("plate1.sds", pw.getTitleWithoutAssay());
		name(pw, "Kidney");
		command("file_save");
		// An empty task on the event thread lets the events queued by the save run before
		// isModified is checked.
		edt(() -> null);
		assertFalse(pw.isModified());
		// Save As onto a file that exists asks first; No keeps the dialog open
		command("file_saveas");
		choose(f);
		// Answering No leaves the chooser open, so it is cancelled next.
		assertEquals("That file name already exists; do you want to replace it?", answer("No"));
		chooser().cancelSelection();
		// a template in the install folder's Templates is offered by File > New
		File t = new File(SDSMain.findApplicationPath(), "Templates/kidney.sdt");
		command("file_saveas");
		gone(choose(t));
		assertTrue(t.exists() && pw.getModel().isTemplate());
		command("file_new");
		Window dlg = showing(SDSNewDlg.class);
		// Selects entry 1 of the dialog's third combo box. The check after OK expects well A1 to
		// carry the template's name, Kidney.
		edt(() -> { ((JComboBox)find(dlg, JComboBox.class).get(2)).setSelectedIndex(1); return null; });
		press(dlg, "OK");
		gone(dlg);
		assertEquals("Kidney", ((BasicPlateWindow)ws.getSelectedFrame()).getModel().getWellBinDataModel(0, 0).getName());
		// The template is outside any temporary folder, so it is removed here.
		t.delete();
	}

	@Test
	public void closeAsksToSaveChanges() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		name(pw, "Liver");
		command("file_close");
		// Cancel keeps the document open. The second close is answered No, which closes it without
		// saving.
		assertEquals("Save changes to the Document?", answer("Cancel"));
		assertFalse(pw.isClosed());
		command("file_close");
		answer("No");
		assertTrue(pw.isClosed());
	}

	@Test
	public void openFromTheFileHistoryAndFileOpen() throws Exception {
		File d = dir(), f = new File(d, "a.sds"), g = new File(d, "b.sds");
		saved("Liver", f);
		saved("Heart", g);
		for (int i = 0; i < 2; i++) {
			command("file_close");
			// Flushes the close before the next one, so each close acts on the remaining document.
			edt(() -> null);
		}
		edt(() -> { history(f).doClick(); return null; });
		assertEquals("Liver", ((BasicPlateWindow)ws.getSelectedFrame()).getModel().getWellBinDataModel(0, 0).getName());
		command("file_open");
		gone(choose(g));
		assertEquals("Heart", ((BasicPlateWindow)ws.getSelectedFrame()).getModel().getWellBinDataModel(0, 0).getName());
		// a file gone from its folder is refused with a message
		command("file_close");
		edt(() -> null);
		g.delete();
		// The click is queued rather than waited on, because the message box it raises is answered
		// from this thread.
		SwingUtilities.invokeLater(() -> history(g).doClick());
		assertEquals("b.sds is not a valid SDS file.", answer("OK"));
	}

	/** The close box asks too; the file history is written to the properties main reads. */
	@Test
	public void closeBoxAsksAndKeepsTheFileHistory() throws Exception {
		File f = new File(dir(), "h.sds");
		name(saved("Liver", f), "Heart");
		// Sends a close to the main window, as the close box does.
		SwingUtilities.invokeLater(() -> SDSMain.getInstance().dispatchEvent(new WindowEvent(SDSMain.getInstance(), WindowEvent.WINDOW_CLOSING)));
		assertEquals("Save changes to the Document?", answer("Cancel"));
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(SDSConstants.getGlobalDataDir(), "SDSProperties.properties"))) {
			p.load(in);
		}
		// The history path is in the properties file even though the close was cancelled.
		assertTrue(p.containsValue(f.getAbsolutePath()));
	}

	static javax.swing.JMenuItem history(File f) {
		for (SDSWorkspace.FileHistoryMenuItem m : ws.fileMenuItems)
			if (m != null && m.getFile().equals(f))
				return m;
		// A file missing from the history fails the test with that file named.
		throw new AssertionError(f);
	}
}
