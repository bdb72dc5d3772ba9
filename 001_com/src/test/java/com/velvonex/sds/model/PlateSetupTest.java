package com.velvonex.sds.model;

import static com.velvonex.sds.shell.AppFixture.*;
import static org.junit.Assert.*;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.AppFixture;
import com.velvonex.sds.table.PlateTableModel;

import coreUI.Detectors.Detector;

import java.awt.Color;
import java.util.Date;

import org.junit.Test;

/**
 * Detectors, tasks, quantities and sample names set on several wells through the well
 * inspector's model, then undone and redone from the Edit menu.
 */
public class PlateSetupTest extends AppFixture {
	@Test
	public void setupOnSeveralWellsWithUndoAndRedo() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		MulticompPlateDM pdm = (MulticompPlateDM)pw.getModel();
		WellSelectionInspectorDM wi = pw.mWellSelectionDataModel;
		edt(() -> {
			Detector d = new Detector("GAPDH");
			d.setReporter("FAM");
			pdm.addDetector(d, true);
			pw.mPlateGrid.selectWellRange(pdm.getWellBinDataModel(0, 0), pdm.getWellBinDataModel(0, 2), true);
			wi.refreshSelection();
			wi.setInUse(0, true);
			wi.setTaskName(0, "Standard");
			wi.setQuantity(0, 250f);
			wi.setSampleName("Liver");
			return null;
		});
		assertSetup(pdm, "Liver", "Standard", 250f);
		// each undo puts the old value back: name, quantity, task, then the detector goes
		WellMulticompDM a3 = (WellMulticompDM)pdm.getWellBinDataModel(0, 2);
		undo();
		assertEquals("A3", a3.getName());
		undo();
		assertEquals(0f, a3.getDetectorQuantity("GAPDH"), 0f);
		undo();
		assertEquals("Unknown", a3.getDetectorTask("GAPDH"));
		undo();
		assertFalse(a3.hasDetectorAnywhere("GAPDH"));
		for (int i = 0; i < 4; i++) command("edit_redo");
		edt(() -> null);
		assertSetup(pdm, "Liver", "Standard", 250f);
		// an empty sample name gives the wells back their location names
		edt(() -> { wi.setSampleName(""); return null; });
		assertEquals("A3", pdm.getWellBinDataModel(0, 2).getName());
	}

	/** Cut with no well selected puts nothing on the clipboard, as copy does. */
	@Test
	public void cutWithNoWellSelectedPutsNothingOnTheClipboard() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		WellSelectionInspectorDM wi = pw.mWellSelectionDataModel;
		java.awt.datatransfer.Clipboard clip = new java.awt.datatransfer.Clipboard("wells");
		edt(() -> {
			pw.mPlateGrid.deselectAll();
			wi.refreshSelection();
			wi.cutToClipboard(clip);
			return null;
		});
		assertNull(clip.getContents(null));
	}

	/** A well that reports a detector removed loses that detector's row in the table. */
	@Test
	public void wellReportingADetectorRemovedLosesItsTableRow() throws Exception {
		MulticompPlateDM pdm = TestPlates.plate(SDS2MainComponent.AssayTag_AbsoluteQuantification);
		WellMulticompDM a1 = twoDetectorsOnA1(pdm);
		PlateTableModel tm = pdm.getTableModel();
		int rows = tm.getRowCount();
		a1.removeDetectorSilently("GeneB");
		tm.handleWellModelEvent(new WellModelEvent(a1, WellModelEvent.DETECTOR_REMOVED));
		assertEquals(rows - 1, tm.getRowCount());
		assertSame(pdm.getWellBinDataModel(0, 1), tm.findParentWell(1));
	}

	/** A well omitted while the table is held loses its detector rows when the table is let go. */
	@Test
	public void wellOmittedWhileTheTableIsHeldLosesItsRowsOnRelease() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		MulticompPlateDM pdm = (MulticompPlateDM)pw.getModel();
		PlateTableModel tm = pdm.getTableModel();
		int rows = edt(() -> { twoDetectorsOnA1(pdm); return tm.getRowCount(); });
		edt(() -> {
			pw.setHoldTableUpdates(true);
			pdm.setWellEnabled(0, 0, false);
			pdm.fireWellModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_USE);
			pw.setHoldTableUpdates(false);
			return null;
		});
		assertEquals(rows - 1, tm.getRowCount());
	}

	/** Well A1 with the detectors GeneA (FAM) and GeneB (VIC), and the table rebuilt. */
	static WellMulticompDM twoDetectorsOnA1(MulticompPlateDM pdm) {
		WellMulticompDM a1 = (WellMulticompDM)pdm.getWellBinDataModel(0, 0);
		for (String[] d : new String[][] { { "GeneA", "FAM" }, { "GeneB", "VIC" } }) {
			pdm.addDetector(new Detector(d[0], "", true, "", d[1], "Non Fluorescent", "", Color.blue, "", new Date(), new Date()), true);
			a1.addDetectorSilently(d[0], "Unknown");
		}
		pdm.getTableModel().resetTable();
		return a1;
	}

	static void undo() throws Exception {
		command("edit_undo");
		edt(() -> null);
	}

	static void assertSetup(MulticompPlateDM pdm, String name, String task, float qty) {
		for (int c = 0; c < 3; c++) {
			WellMulticompDM w = (WellMulticompDM)pdm.getWellBinDataModel(0, c);
			assertEquals(name, w.getName());
			assertEquals(task, w.getDetectorTask("GAPDH"));
			assertEquals(qty, w.getDetectorQuantity("GAPDH"), 0f);
		}
	}
}
