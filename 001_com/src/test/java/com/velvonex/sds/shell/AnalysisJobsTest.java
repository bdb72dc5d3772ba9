/*
 * Drives the whole main window set up by AppFixture: a plate built by TestPlates is opened in the
 * workspace or added to a new study, then analysed through the anly_anly command. Its settings are
 * then changed in the Analysis Settings dialog and it is analysed again, and the results are read
 * back from the wells or the study. Commands are posted to the event thread, and the test thread
 * waits on that thread, so each check runs after the window's work is done.
 */
package com.velvonex.sds.shell;

import static com.velvonex.sds.util.SDSControls.getMenuItem;
import static org.junit.Assert.*;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.model.ADPlateDM;
import com.velvonex.sds.model.ADPlateWindow;
import com.velvonex.sds.model.ADWell;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.PlusMinusWell;
import com.velvonex.sds.model.ReplicateGroup;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.setupgrid.PlateGrid;
import com.velvonex.sds.setupgrid.PlateGridEvent;

import coreUI.AnalysisOptionDialogs.PlusMinusAnalysisSettingsDialog;
import coreUI.AnalysisOptionDialogs.RQAnalysisSettingsDialog;

import java.awt.Window;
import java.util.Iterator;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New analysis settings reach the window, which analyses again. */
public class AnalysisJobsTest extends AppFixture {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Analyze, and waits until the run is over. */
	static void analyze(BasicPlateWindow w) throws Exception {
		// command only posts the pick; this empty edt call waits until the pick has run, so
		// isAnalyzing is read only after the command was handled.
		command("anly_anly");
		edt(() -> null);
		while (edt(() -> w.isAnalyzing()))
			Thread.sleep(50);
		// A final pass lets any events the finished analysis posted run before the caller reads
		// results.
		edt(() -> null);
	}

	/** Analysis Settings, with the item that matches picked in its combo box; OK. */
	static void settings(Class<? extends Window> type, String item) throws Exception {
		command("anly_opt");
		Window d = window(type);
		// Every combo box that lists the item gets it selected; a box without it keeps its choice.
		edt(() -> {
			for (JComboBox c : all(d, JComboBox.class))
				for (int i = 0; i < c.getItemCount(); i++)
					if (c.getItemAt(i).toString().equals(item))
						c.setSelectedIndex(i);
			return null; });
		// press clicks later so the modal dialog cannot block this thread; gone then waits for the
		// dialog to close and its posted events to run.
		press(d, "OK");
		gone(d);
	}

	@Test
	public void aNewConfidenceIsAnalysedAgain() throws Exception {
		BasicPlateWindow w = edt(() -> ws.doOpenFile(TestPlates.plusMinus(tmp.newFile("pm.sds")), false));
		// Column index 3 is A4, the first of the four positive unknowns in the plus/minus plate.
		PlusMinusWell a4 = (PlusMinusWell)w.getModel().getWellBinDataModel(0, 3);
		analyze(w);
		float threshold = (Float)a4.getDetectorValue("Target", "Threshold");
		// At a confidence of 99.9 the threshold must rise, yet A4's 2.5 against NTC readings near
		// 0.5 must still be called positive, 1.
		settings(PlusMinusAnalysisSettingsDialog.class, "99.9");
		assertTrue(getMenuItem("anly_anly").isEnabled());
		analyze(w);
		assertTrue((Float)a4.getDetectorValue("Target", "Threshold") > threshold);
		assertEquals(1, a4.getCall("Target"));
	}

	/** A call picked in the allelic plot's Call box reaches wells selected with an outlier call. */
	@Test
	public void aCallPickedForOutlierWellsIsApplied() throws Exception {
		ADPlateWindow w = (ADPlateWindow)edt(() -> ws.doOpenFile(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")), false));
		analyze(w);
		// Column index 2 is A3, the first of the four allele X wells that follow the two NTC
		// wells.
		ADWell a3 = (ADWell)w.getModel().getWellBinDataModel(0, 2);
		// The plot's Call box is told apart by its fourth item, Allele Y, which index 3 then
		// picks.
		JComboBox call = all(w, JComboBox.class).stream().filter(c -> c.getItemCount() > 3
				&& "Allele Y".equals(c.getItemAt(3))).findFirst().get();
		edt(() -> {
			// the marker's calls are made by hand from here on; the caller left A3 an outlier
			((ADPlateDM)w.getModel()).setAutoAnalysisEnabled("SNP1", false);
			a3.setADClassification("SNP1", ADClassification.cOUTLIER);
			// a click on well A3 in the plate grid
			PlateGrid grid = w.getPlateGrid();
			grid.selectWellAt(0, 2, true);
			// DRAG_END tells the window that the grid selection is finished, as the end of a click
			// does.
			w.handlePlateGridEvent(new PlateGridEvent(grid, PlateGridEvent.DRAG_END));
			call.setSelectedIndex(3);
			return null; });
		assertEquals(ADClassification.cYY, a3.getADClassification("SNP1"));
	}

	@Test
	public void anotherCalibratorGivesItsRQs() throws Exception {
		BasicPlateWindow w = newStudy(TestPlates.relativeQuantification(tmp.newFile("rq.sds")));
		RQStudyDataModel study = (RQStudyDataModel)w.getModel();
		analyze(w);
		// The test tries each sample as calibrator. Treated has eight times cal's target with the
		// same control, so treated's RQ is 8 against cal and cal's is 1/8 = 0.125 against treated.
		// The calibrator's own RQ is 1, each within 0.1.
		for (String calibrator : new String[] { "cal", "treated" }) {
			settings(RQAnalysisSettingsDialog.class, calibrator);
			for (Iterator it = study.getReplicateManager().getReplicateGroups(); it.hasNext(); ) {
				ReplicateGroup g = (ReplicateGroup)it.next();
				assertEquals(g.getReplicateName().equals(calibrator) ? 1 : calibrator.equals("cal") ? 8 : 0.125,
						study.getDetectorRQ(g, "Target"), 0.1);
			}
		}
	}
}
