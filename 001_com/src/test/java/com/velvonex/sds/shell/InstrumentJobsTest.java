package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.button;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static org.junit.Assert.*;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.model.BackgroundDM;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.CalibrationDM;
import com.velvonex.sds.model.InstrumentStateManager;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PureDyeDM;
import com.velvonex.sds.model.TmplReplicatorDlg;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.wizards.puredye.PureDyeWizardDlgSds;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The instrument jobs on the instrument stand-in, in the order a user meets them: the calibration
 * is extracted before the runs that check it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstrumentJobsTest {

	static InstrumentStateManager sIsm;
	static BasicPlateWindow sDoc;
	static RavenJNI sRaven = new RavenJNI();

	@BeforeClass
	public static void build() throws Exception {
		SDSMainWindowTest.build();
		sIsm = SDSMain.getWorkspace().getInstrumentStateManager();
		sDoc = open(SDS2MainComponent.AssayTag_AbsoluteQuantification, ".sds");
	}

	@AfterClass
	public static void close() {
		SDSMainWindowTest.close();
	}

	/** Saves a new document of the assay and opens it, as File > Open does. */
	static BasicPlateWindow open(int assay, String ext) throws Exception {
		File f = File.createTempFile("inst", ext);
		f.deleteOnExit();
		PlateDataModel.createPlateDataModel(assay, PlateDataModel.getSupportedPlateFormatTags()[0]).saveFile(f);
		BasicPlateWindow[] pw = { null };
		SwingUtilities.invokeAndWait(() -> pw[0] = SDSMain.getWorkspace().doOpenFile(f, false));
		return pw[0];
	}

	/** Runs a menu command on the document from the event thread. */
	static void command(BasicPlateWindow pw, String cmd) {
		SwingUtilities.invokeLater(() -> pw.actionPerformed(new ActionEvent(pw, 0, cmd)));
	}

	/** Waits for a message box, answers it with the option and returns its message. */
	static String answer(String option) throws InterruptedException {
		for (int i = 0; i < 600; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, JOptionPane.class).isEmpty()) {
					String msg = String.valueOf(((JOptionPane)find(w, JOptionPane.class).get(0)).getMessage());
					SwingUtilities.invokeLater(button(w, option)::doClick);
					while (w.isShowing())
						Thread.sleep(50);
					return msg;
				}
		throw new AssertionError("no message box");
	}

	static boolean shows(RTStatus rts, String text) {
		return find(rts, JLabel.class).stream().anyMatch(l -> text.equals(((JLabel)l).getText()));
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	static CalibrationDM calibration(int tag) {
		byte[] b = new byte[sRaven.getCalibrationDataSize(tag).getValue()];
		sRaven.loadCalibrationData(tag, b);
		return new CalibrationDM(b, true);
	}

	/** A document with acquired data from this instrument, as a run leaves it. */
	static BasicPlateWindow acquired(int assay) throws Exception {
		BasicPlateWindow pw = open(assay, ".sds");
		for (Object[] v : new Object[][] { { "mHasValidAcquisitionData", true }, { "mAcquisitionEndTime", new java.util.Date() } }) {
			java.lang.reflect.Field f = PlateDataModel.class.getDeclaredField((String)v[0]);
			f.setAccessible(true);
			f.set(pw.getModel(), v[1]);
		}
		pw.getModel().setInstrumentSerialNumber(sRaven.getRavenSerialNumber());
		return pw;
	}

	/** A new document takes the instrument; Disconnect and Connect release and take it back. */
	@Test
	public void a_connectAndDisconnect() throws Exception {
		assertSame(sDoc, sIsm.getInstrumentOwner());
		command(sDoc, "instr_disconnect");
		waitFor(() -> sIsm.getInstrumentOwner() == null && !sDoc.getInstrumentControlPanel().getConnected());
		Thread.sleep(4500); // the status thread ends at its next poll
		command(sDoc, "instr_connect");
		waitFor(() -> sIsm.getInstrumentOwner() == sDoc && sDoc.getInstrumentControlPanel().getConnected());
	}

	/** A short serial number asks for the right one; OK on a short entry then Cancel writes none. */
	@Test
	public void a_serialNumberPromptCancelled() throws Exception {
		int serial = sRaven.getRavenSerialNumber();
		sRaven.setRavenSerialNumber(12345);
		try {
			command(sDoc, "instr_disconnect");
			waitFor(() -> sIsm.getInstrumentOwner() == null && !sDoc.getInstrumentControlPanel().getConnected());
			Thread.sleep(4500);
			command(sDoc, "instr_connect");
			Window dlg = showing(JDialog.class, w -> !find(w, com.velvonex.sds.util.FilteredTextField.class).isEmpty());
			SwingUtilities.invokeAndWait(() -> {
				((JTextField)find(dlg, JTextField.class).get(0)).setText("123");
				button(dlg, "OK").doClick();
			});
			assertTrue(dlg.isShowing());
			SwingUtilities.invokeAndWait(button(dlg, "Cancel")::doClick);
			waitFor(() -> sIsm.getInstrumentOwner() == sDoc);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(12345, sRaven.getRavenSerialNumber());
		} finally {
			sRaven.setRavenSerialNumber(serial);
		}
	}

	/** About shows the instrument library's versions and the connected instrument's serial number. */
	@Test
	public void b_aboutShowsTheLibraryVersions() throws Exception {
		SwingUtilities.invokeLater(() -> com.velvonex.sds.util.SDSControls.getMenuItem("help_abt").doClick());
		Window about = showing(StartupDialog.class, w -> w.getOwner() == SDSMainWindowTest.sMain);
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (Component l : find(about, JLabel.class))
			texts.add(((JLabel)l).getText());
		SwingUtilities.invokeAndWait(about::dispose);
		assertTrue(texts.contains("2.0.2.31"));
		assertTrue(texts.contains(String.valueOf(sRaven.getRavenSerialNumber())));
	}

	/** The instrument panel shows the instrument's status as it polls it. */
	@Test
	public void b_liveStatus() throws Exception {
		waitFor(() -> shows(sDoc.getInstrumentControlPanel(), "Idle") && shows(sDoc.getInstrumentControlPanel(), "25.0"));
	}

	/** Extract background writes the background plate's background into the calibration. */
	@Test
	public void c_extractBackground() throws Exception {
		BasicPlateWindow pw = acquired(SDS2MainComponent.AssayTag_Background);
		command(pw, "anly_extbg");
		assertEquals("Background calibration information updated.", answer("OK"));
		assertNotNull(calibration(pw.getModel().getPlateFormatTag()).getBackground());
	}

	/** A background or pure dye file that cannot be opened is reported to the caller, not taken as read or written. */
	@Test
	public void c_calibrationFileThatCannotBeOpened() throws Exception {
		File dir = Files.createTempDirectory("cal").toFile();
		assertThrows(IOException.class, () -> new BackgroundDM(new File(dir, "none.bgd")));
		assertThrows(IOException.class, () -> new PureDyeDM(new File(dir, "none.pdy")));
		PlateDataModel m = sDoc.getModel();
		PureDyeDM dyes = new PureDyeDM(m.getPlateFormatTag(), m.getInstrumentTag(), m.getRowCount());
		assertThrows(IOException.class, () -> dyes.save(new File(dir, "none/dyes.pdy")));
	}

	/** An empty background or pure dye file is reported as a read error. */
	@Test
	public void c_emptyCalibrationFile() throws Exception {
		File empty = File.createTempFile("empty", ".bgd");
		empty.deleteOnExit();
		assertThrows(IOException.class, () -> new BackgroundDM(empty));
		assertThrows(IOException.class, () -> new PureDyeDM(empty));
	}

	/** The pure dye wizard extracts the dyes and merges them into the calibration. */
	@Test
	public void d_pureDyeWizard() throws Exception {
		BasicPlateWindow pw = acquired(SDS2MainComponent.AssayTag_PureDyes);
		pw.getModel().setBackground(calibration(pw.getModel().getPlateFormatTag()).getBackground());
		command(pw, "anly_extdye");
		Window wiz = showing(PureDyeWizardDlgSds.class);
		for (Component b : find(wiz, JButton.class))
			if (((JButton)b).getMnemonic() == 'N')
				SwingUtilities.invokeLater(((JButton)b)::doClick);
		assertTrue(answer("OK").startsWith("Pure Dye calibration information was updated"));
		assertNotNull(calibration(pw.getModel().getPlateFormatTag()).getPureDyes());
	}

	/** A run is refused on an instrument other than the one the calibration was made on. */
	@Test
	public void e_runRefusedOnAnotherInstrument() throws Exception {
		int serial = sRaven.getRavenSerialNumber();
		sRaven.setRavenSerialNumber(serial + 1);
		try {
			command(sDoc, "instr_start");
			assertTrue(answer("OK").startsWith("The calibration files were not calibrated on this instrument."));
			assertFalse(sIsm.isInRun());
		} finally {
			sRaven.setRavenSerialNumber(serial);
		}
	}

	/** A run goes through its states to its end; the document is then read again from its file. */
	@Test
	public void e_runToTheEnd() throws Exception {
		PlateDataModel before = sDoc.getModel();
		command(sDoc, "instr_start");
		waitFor(sIsm::isInRun);
		assertEquals("The run completed successfully.", answer("OK"));
		waitFor(sIsm::isIdle);
		assertNotSame(before, sDoc.getModel());
		assertFalse(sDoc.getModel().isDocumentLocked());
	}

	/** Stop asks, aborts the run and reports it aborted. */
	@Test
	public void f_stop() throws Exception {
		command(sDoc, "instr_start");
		waitFor(() -> shows(sDoc.getInstrumentControlPanel(), "Method Running"));
		command(sDoc, "instr_stop");
		assertTrue(answer("Yes").startsWith("Do you want to stop the run"));
		assertEquals("The run was aborted.", answer("OK"));
		waitFor(sIsm::isIdle);
	}

	/** Open/Close moves the tray; the instrument is busy until it is done. */
	@Test
	public void g_tray() throws Exception {
		command(sDoc, "instr_eject");
		waitFor(sIsm::isOpeningOrClosingDoor);
		waitFor(sIsm::isIdle);
	}

	/** Alt+T in the instrument panel sets the dwell time the instrument keeps. */
	@Test
	public void h_dwellTime() throws Exception {
		RTStatus rts = sDoc.getInstrumentControlPanel();
		SwingUtilities.invokeLater(() -> rts.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_MASK))
				.actionPerformed(new ActionEvent(rts, 0, "")));
		Window dlg = showing(JDialog.class, w -> !find(w, JSlider.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			((JSlider)find(dlg, JSlider.class).get(0)).setValue(5);
			button(dlg, "Ok").doClick();
		});
		assertEquals("5", sRaven.getDwellTime().getDescription());
	}

	/** Post-read of an allelic discrimination document and pre-read of a plus/minus one. */
	@Test
	public void i_plateReads() throws Exception {
		command(sDoc, "instr_disconnect");
		Thread.sleep(4500);
		for (Object[] read : new Object[][] { { SDS2MainComponent.AssayTag_AllelicDiscrimination, "instr_postrd" },
				{ SDS2MainComponent.AssayTag_PlusMinus, "instr_prerd" } }) {
			BasicPlateWindow pw = open((Integer)read[0], ".sds");
			waitFor(() -> sIsm.getInstrumentOwner() == pw);
			command(pw, (String)read[1]);
			waitFor(sIsm::isInRun);
			assertEquals("The run completed successfully.", answer("OK"));
			waitFor(sIsm::isIdle);
			command(pw, "instr_disconnect");
			Thread.sleep(4500);
		}
	}

	/** A firmware image in the firmware folder other than the instrument's asks for a download. */
	@Test
	public void j_firmwarePrompt() throws Exception {
		File img = new File(SDSMain.findApplicationPath(), "firmware/ravenapp9_99.bin");
		img.getParentFile().mkdirs();
		Files.write(img.toPath(), new byte[1024]);
		try {
			SwingUtilities.invokeAndWait(() -> SDSMain.getWorkspace().select(sDoc));
			command(sDoc, "instr_connect");
			assertTrue(answer("Download Later").contains("To Be Downloaded:  9.99"));
			waitFor(() -> sIsm.getInstrumentOwner() == sDoc && sIsm.isIdle());
		} finally {
			img.delete();
		}
	}

	/** The firmware download question shows both its buttons; Download Now answers 1. */
	@Test
	public void j_firmwareQuestionShowsItsButtons() throws Exception {
		com.velvonex.sds.util.FirmwareDwnldDlg[] d = { null };
		Thread t = new Thread(() -> d[0] = new com.velvonex.sds.util.FirmwareDwnldDlg("Firmware"));
		t.start();
		JDialog w = (JDialog)showing(com.velvonex.sds.util.FirmwareDwnldDlg.class);
		AppFixture.shownButton(w, "Download Later");
		SwingUtilities.invokeAndWait(AppFixture.shownButton(w, "Download Now")::doClick);
		t.join(5000);
		assertEquals(1, d[0].retValue);
	}

	/** Send to queue queues a document and locks it; for a template the replicator queues its copies. */
	@Test
	public void k_sendToQueue() throws Exception {
		sDoc.getModel().setBarcode("P1");
		command(sDoc, "instr_sendto");
		answer("Yes");
		assertTrue(answer("Yes").startsWith("Sending this plate to the queue"));
		assertTrue(answer("OK").contains("has been added to the Automation queue"));
		assertEquals(SDS2MainComponent.AcquisitionTag_Queued, sDoc.getModel().getAcquisitionStatus());
		BasicPlateWindow tmpl = open(SDS2MainComponent.AssayTag_AbsoluteQuantification, ".sdt");
		command(tmpl, "instr_sendto");
		TmplReplicatorDlg dlg = (TmplReplicatorDlg)showing(TmplReplicatorDlg.class);
		File dir = Files.createTempDirectory("repl").toFile();
		SwingUtilities.invokeAndWait(() -> dlg.setReplicateDir(dir));
		SwingUtilities.invokeLater(button(dlg, "New...")::doClick);
		Window add = showing(JDialog.class, w -> w.getOwner() == dlg);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField)find(add, JTextField.class).get(0)).setText("P2");
			button(add, "OK").doClick();
		});
		SwingUtilities.invokeLater(button(dlg, "Create")::doClick);
		assertEquals("1 template replicate(s) were created.\n1 plate(s) were sent to the Automation queue.", answer("OK"));
		SwingUtilities.invokeAndWait(button(dlg, "Done")::doClick);
	}

	/** A document never saved, as File > New from a template with a barcode makes it, is saved before it is queued. */
	@Test
	public void l_sendToQueueSavesANewDocumentFirst() throws Exception {
		BasicPlateWindow pw = open(SDS2MainComponent.AssayTag_AbsoluteQuantification, ".sds");
		SwingUtilities.invokeAndWait(() -> {
			pw.setSDSFile(null);
			pw.getModel().setBarcode("P3");
			pw.setModified(false);
		});
		File f = new File(Files.createTempDirectory("queue").toFile(), "p3.sds");
		command(pw, "instr_sendto");
		assertTrue(answer("Yes").startsWith("Save plate document?"));
		AppFixture.choose(f);
		assertTrue(answer("Yes").startsWith("Sending this plate to the queue"));
		assertTrue(answer("OK").contains("has been added to the Automation queue"));
		assertTrue(f.length() > 0);
		assertEquals(SDS2MainComponent.AcquisitionTag_Queued, pw.getModel().getAcquisitionStatus());
	}
}
