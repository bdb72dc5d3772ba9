package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.button;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static org.junit.Assert.assertTrue;

import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.RQStudyDataModel;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the document job tests: each class gets the main window as SDSMainWindowTest builds
 * it behind the licence check, working offline; menu commands and the dialogs they open. The
 * menu bar is built once per process, so each test class runs in a JVM of its own (pom).
 */
public abstract class AppFixture {
	protected static SDSWorkspace ws;

	@BeforeClass
	public static void start() throws Exception {
		SDSMainWindowTest.build();
		ws = SDSMain.getWorkspace();
	}

	@AfterClass
	public static void stop() {
		SDSMainWindowTest.close();
	}

	/** A showing window of the type, waited for. */
	public static Window window(Class<? extends Window> type) throws InterruptedException {
		return showing(type);
	}

	/** The components of the type inside the container, in layout order. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> all(Container c, Class<T> type) {
		return (List<T>)(List<?>)find(c, type);
	}

	/** Runs the menu command later on the event thread, as a menu pick does. */
	public static void command(String cmd) {
		SwingUtilities.invokeLater(() -> ws.actionPerformed(
				new ActionEvent(SDSMain.getInstance(), ActionEvent.ACTION_PERFORMED, cmd)));
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}

	/** Presses the button later, so that a modal dialog it opens doesn't block the test. */
	public static void press(Window w, String button) {
		SwingUtilities.invokeLater(button(w, button)::doClick);
	}

	/** The button of the text in the window; it must lie inside the window's content, so that it shows. */
	public static AbstractButton shownButton(Window w, String text) {
		Container in = ((RootPaneContainer)w).getContentPane();
		AbstractButton b = button(w, text);
		assertTrue(text + " shows", new Rectangle(in.getSize()).contains(SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), in)));
		return b;
	}

	/** Waits until the window is gone and the events it posted have run. */
	public static void gone(Window w) throws Exception {
		while (edt(w::isShowing))
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for a message box, answers it with the button and returns its message. */
	public static String answer(String button) throws Exception {
		Window w = showing(Window.class, m -> !find(m, JOptionPane.class).isEmpty());
		Object msg = ((JOptionPane)find(w, JOptionPane.class).get(0)).getMessage();
		press(w, button);
		gone(w);
		return msg.toString();
	}

	/** Types the text into the prompt that shows and presses OK. */
	public static void reply(String text) throws Exception {
		Window w = showing(Window.class, m -> !find(m, JOptionPane.class).isEmpty());
		edt(() -> { ((JTextField)find(w, JTextField.class).get(0)).setText(text); return null; });
		press(w, "OK");
		gone(w);
	}

	public static JFileChooser chooser() throws Exception {
		return (JFileChooser)find(showing(Window.class, w -> !find(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
	}

	/**
	 * Picks the file, and the file type that takes it, in the file dialog that shows; approves.
	 * Returns the dialog.
	 */
	public static Window choose(File f) throws Exception {
		JFileChooser fc = chooser();
		SwingUtilities.invokeLater(() -> {
			for (FileFilter ff : fc.getChoosableFileFilters())
				if (ff != fc.getAcceptAllFileFilter() && ff.accept(f))
					fc.setFileFilter(ff);
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		return SwingUtilities.getWindowAncestor(fc);
	}

	/** File > New with the assay at that place in the list and the plate name; OK. */
	public static BasicPlateWindow newDocument(int assay, String name) throws Exception {
		command("file_new");
		Window dlg = showing(SDSNewDlg.class);
		edt(() -> {
			((JComboBox)find(dlg, JComboBox.class).get(0)).setSelectedIndex(assay);
			((JTextField)find(dlg, JTextField.class).get(0)).setText(name);
			return null;
		});
		press(dlg, "OK");
		gone(dlg);
		return edt(() -> (BasicPlateWindow)ws.getSelectedFrame());
	}

	/** File > New, a study of 96-well plates; the plate added as the plate list adds it. */
	public static BasicPlateWindow newStudy(File plate) throws Exception {
		command("file_new");
		Window dlg = window(SDSNewDlg.class);
		edt(() -> {
			for (JComboBox c : all(dlg, JComboBox.class))
				for (int i = 0; i < c.getItemCount(); i++)
					if (c.getItemAt(i).toString().matches(".*Study|96 Wells Clear.*"))
						c.setSelectedIndex(i);
			return null; });
		press(dlg, "OK");
		gone(dlg);
		BasicPlateWindow w = edt(() -> (BasicPlateWindow)ws.getSelectedFrame());
		RQStudyDataModel study = (RQStudyDataModel)w.getModel();
		edt(() -> {
			study.addPlate(plate);
			study.updateDetectorAnalysisSettingsList();
			study.plateChangeRecalc();
			return null; });
		return w;
	}
}
