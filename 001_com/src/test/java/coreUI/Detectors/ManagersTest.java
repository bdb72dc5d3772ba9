package coreUI.Detectors;

import static com.velvonex.sds.shell.AppFixture.*;
import static org.junit.Assert.*;

import com.velvonex.sds.model.BasicDetectorListDM;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.shell.AppFixture;
import com.velvonex.sds.shell.MultiSectionMessageDialog;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.util.TabDelimitedTokenizer;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The detector manager makes detectors (not one without a name), exports them, deletes
 * them and imports them back; the global detector file is written when it closes.
 */
public class ManagersTest extends AppFixture {
	/** Names new to the global files, which stay in the install folder from run to run. */
	static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@Test
	public void detectorManagerNewExportDeleteImport() throws Exception {
		command("tool_dtcmngr");
		Window m = window(DetectorSetupDialog.class);
		for (String name : new String[] { " ", "GAPDH" + RUN, "ACTB" + RUN }) {
			press(m, "New...");
			Window a = window(AddDetectorDialog.class);
			edt(() -> { all(a, JTextField.class).get(0).setText(name); return null; });
			press(a, "OK");
			if (name.trim().isEmpty()) {
				assertTrue(answer("OK").startsWith("The Detector name must contain at least one non-blank character."));
				press(a, "Cancel");
			}
			gone(a);
		}
		JTable table = all(m, JTable.class).get(0);
		File f = new File(Files.createTempDirectory("sds").toFile(), "Detectors.txt");
		assertEquals(2, (int)edt(() -> select(table)));
		press(m, "Export...");
		gone(choose(f));
		edt(() -> select(table));
		press(m, "Delete");
		answer("Yes");
		assertEquals(0, (int)edt(() -> select(table)));
		press(m, "Import...");
		choose(f);
		edt(() -> null);
		press(m, "Done");
		gone(m);
		BasicDetectorListDM list = ws.getDetectorList();
		assertNotNull(list.findDetector("GAPDH" + RUN));
		assertNotNull(list.findDetector("ACTB" + RUN));
		assertTrue(SDSWorkspace.getDetectorFile().exists());
	}

	/** A detectors file with a blank line, as an editor may leave at its end, imports its detectors. */
	@Test
	public void detectorFileWithABlankLineImports() throws Exception {
		BasicDetectorListDM list = new BasicDetectorListDM();
		list.addDetector(new Detector("GAPDH" + RUN, "", true, "", "FAM", "Non Fluorescent", "", Color.red, "", new Date(), new Date()));
		File f = new File(Files.createTempDirectory("sds").toFile(), "Detectors.txt");
		list.save(f, null);
		Files.write(f.toPath(), "\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		assertNotNull(BasicDetectorListDM.load(f, null).findDetector("GAPDH" + RUN));
	}

	/** The tokenizer that reads those lines counts as many tokens as it hands out. */
	@Test
	public void detectorLineTokensAreCountedAsTheyAreRead() {
		for (String line : new String[] { "GAPDH\tFAM\tNon Fluorescent", "GAPDH\t\tFAM", "GAPDH\t", "" }) {
			TabDelimitedTokenizer tok = new TabDelimitedTokenizer(line);
			int count = tok.countTokens(), read = 0;
			for (; tok.hasMoreTokens(); tok.nextToken())
				read++;
			assertEquals(line, read, count);
		}
	}

	/** After a document was opened, an export onto an existing file asks before replacing it. */
	@Test
	public void detectorExportAfterAnOpenAsksBeforeReplacing() throws Exception {
		File dir = Files.createTempDirectory("sds").toFile(), f = new File(dir, "Detectors.txt");
		command("file_open");
		gone(choose(TestPlates.absoluteQuantification(new File(dir, "aq.sds"))));
		Files.writeString(f.toPath(), "kept");
		command("tool_dtcmngr");
		Window m = window(DetectorSetupDialog.class);
		press(m, "New...");
		Window a = window(AddDetectorDialog.class);
		edt(() -> { all(a, JTextField.class).get(0).setText("RPLP0" + RUN + "e"); return null; });
		press(a, "OK");
		gone(a);
		edt(() -> { all(m, JTable.class).get(0).selectAll(); return null; });
		press(m, "Export...");
		Window c = choose(f);
		assertEquals("That file name already exists; do you want to replace it?", answer("No"));
		SwingUtilities.invokeLater(all(c, JFileChooser.class).get(0)::cancelSelection);
		gone(c);
		assertEquals("kept", Files.readString(f.toPath()));
		press(m, "Done");
		gone(m);
		command("file_close");
		edt(() -> null);
	}

	/** Selects the rows of this run's detectors or markers and counts them. */
	static int select(JTable t) {
		t.clearSelection();
		for (int r = 0; r < t.getRowCount(); r++)
			if (t.getValueAt(r, 0).toString().endsWith(RUN))
				t.addRowSelectionInterval(r, r);
		return t.getSelectedRowCount();
	}

	/**
	 * The marker manager makes a marker, its colour in a swatch, exports and imports it; an empty
	 * name is refused.
	 */
	@Test
	public void markerManagerNewExportImport() throws Exception {
		command("tool_locmngr");
		Window m = window(ADLocusSetupDialog.class);
		press(m, "New...");
		reply(" ");
		assertEquals("You must specify a marker name.", answer("OK"));
		reply("SNP" + RUN);
		// its colour shows in the bordered swatch
		JTable markers = all(m, JTable.class).get(0);
		assertTrue(markers.getCellRenderer(0, markers.getColumn("Color").getModelIndex()) instanceof DetectorColorRenderer);
		// exported, imported again (refused: it is there), deleted, imported back
		File f = new File(Files.createTempDirectory("sds").toFile(), "Markers.txt");
		assertEquals(1, (int)edt(() -> select(markers)));
		press(m, "Export...");
		gone(choose(f));
		press(m, "Import...");
		choose(f);
		assertTrue(answer("OK").startsWith("1 or more marker names are already present."));
		edt(() -> select(markers));
		press(m, "Delete");
		answer("Yes");
		assertEquals(0, (int)edt(() -> select(markers)));
		press(m, "Import...");
		gone(choose(f));
		assertEquals(1, (int)edt(() -> select(markers)));
		press(m, "Done");
		gone(m);
		assertNotNull(ws.getMarkerList().findMarker("SNP" + RUN));
		assertTrue(SDSWorkspace.getMarkerFile().exists());
	}

	/** Use ticked for two detectors puts them in the selected marker and shows them ticked; unticked takes one out; a click while another row repaints ticks the clicked one. */
	@Test
	public void markerManagerUseColumn() throws Exception {
		String x = RUN + "x", y = RUN + "y";
		edt(() -> {
			ws.getDetectorList().addDetector(new Detector(x, "", true, "", "VIC", "Non Fluorescent", "", Color.red, "", new Date(), new Date()));
			ws.getDetectorList().addDetector(new Detector(y, "", true, "", "FAM", "Non Fluorescent", "", Color.blue, "", new Date(), new Date()));
			return null; });
		command("tool_locmngr");
		Window m = window(ADLocusSetupDialog.class);
		press(m, "New...");
		reply(RUN + "m");
		JTable detectors = all(m, JTable.class).get(1);
		Marker marker = ws.getMarkerList().findMarker(RUN + "m");
		assertEquals(Boolean.TRUE, edt(() -> { use(detectors, x, true); return use(detectors, y, true); }));
		assertEquals(Boolean.TRUE, edt(() -> use(detectors, x, null)));
		assertTrue(marker.hasDetector(x) && marker.hasDetector(y));
		assertEquals(Boolean.FALSE, edt(() -> use(detectors, x, false)));
		assertFalse(marker.hasDetector(x));
		assertTrue(marker.hasDetector(y));
		// x's box clicked while y's ticked box paints between the press and the release ticks x
		assertEquals(Boolean.TRUE, edt(() -> {
			int use = detectors.getColumn("Use").getModelIndex(), rx = row(detectors, x), ry = row(detectors, y);
			detectors.editCellAt(rx, use);
			detectors.prepareRenderer(detectors.getCellRenderer(ry, use), ry, use);
			((AbstractButton)detectors.getEditorComponent()).doClick();
			return detectors.getValueAt(rx, use); }));
		assertTrue(marker.hasDetector(x) && marker.hasDetector(y));
		press(m, "Done");
		gone(m);
	}

	/** The report of markers copied to a plate shows the title it is given, else its own. */
	@Test
	public void copyReportTitle() throws Exception {
		java.util.Vector<String> copied = new java.util.Vector<>(java.util.Arrays.asList("SNP" + RUN));
		for (String title : new String[] { "Markers Copied", null }) {
			new Thread(() -> {
				if (title == null)
					new MultiSectionMessageDialog(ws.getParentFrame(), copied, null, null);
				else
					new MultiSectionMessageDialog(ws.getParentFrame(), title, copied, null, null);
			}).start();
			Window d = window(MultiSectionMessageDialog.class);
			String shown = edt(((java.awt.Dialog)d)::getTitle);
			press(d, "OK");
			gone(d);
			assertEquals(title == null ? "Copy Markers To Plate" : title, shown);
		}
	}

	static int row(JTable t, String detector) {
		int name = t.getColumn("Name").getModelIndex();
		for (int r = 0; ; r++)
			if (detector.equals(t.getValueAt(r, name)))
				return r;
	}

	/** The detector's Use cell, first ticked or unticked as its check box does unless value is null. */
	static Object use(JTable t, String detector, Boolean value) {
		int name = t.getColumn("Name").getModelIndex(), use = t.getColumn("Use").getModelIndex();
		for (int r = 0; ; r++)
			if (detector.equals(t.getValueAt(r, name))) {
				if (value != null)
					t.setValueAt(value, r, use);
				return t.getValueAt(r, use);
			}
	}

	/** The dye manager adds a custom dye, not a default one, and writes the global dye file. */
	@Test
	public void dyeManagerNew() throws Exception {
		command("tool_dyemngr");
		Window m = window(coreUI.DyeManager.DyeManagerDialog.class);
		press(m, "New...");
		reply("fam");
		assertEquals("The dye name fam is a default dye name. It cannot be added as a custom dye", answer("OK"));
		reply("Cy" + RUN);
		press(m, "Done");
		gone(m);
		assertTrue(SDSWorkspace.getKnownDyeList().getIdentifierIndex("Cy" + RUN) >= 0);
		assertTrue(SDSWorkspace.getDyeFile().exists());
	}
}
