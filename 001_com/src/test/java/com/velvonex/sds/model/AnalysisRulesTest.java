/*
 * Opens plates built by TestPlates the way the program does and checks the rules the analysis
 * keeps. These cover Cts and quantities under fixed and automatic thresholds, melt Tm, allelic
 * calls and their settings, a relative quantification study, and each kind of export. open builds
 * the assay's model from a loaded document, and analyzedAQ gives an analysed absolute
 * quantification plate that several tests share.
 */
package com.velvonex.sds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvonex.sds.io.SDS2MainComponent;

import java.io.File;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the analysis rests on, on plates opened as the program opens them. */
public class AnalysisRulesTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The model class comes from the assay in the file, so callers cast to the type their plate
	 * needs.
	 */
	PlateDataModel open(File f) throws Exception
	{
		SDS2MainComponent doc = new SDS2MainComponent();
		doc.loadFile(f);
		return PlateDataModel.createPlateDataModel(doc);
	}

	PCRAmpPlateDM analyzedAQ() throws Exception
	{
		PCRAmpPlateDM pdm = (PCRAmpPlateDM)open(TestPlates.absoluteQuantification(tmp.newFile("aq.sds")));
		// doAnalyze returns true when the analysis succeeds.
		assertTrue(pdm.doAnalyze(null));
		return pdm;
	}

	/** Each well's Ct at threshold t lies on its curve, and the quantities are those the wells were made with. */
	void assertCtsAt(PCRAmpPlateDM pdm, double t, double qtyError)
	{
		// Wells A1 to A10, each made with AQ_QTY[c].
		for (int c = 0; c < 10; c++) {
			RealTimeRunWell w = (RealTimeRunWell)pdm.getWellBinDataModel(0, c);
			assertEquals(TestPlates.ct(TestPlates.AQ_QTY[c], t), w.getDetectorCt("GeneA"), 0.05);
			// qtyError is a fraction of the quantity: 0.01 lets 1000 be off by 10.
			assertEquals(TestPlates.AQ_QTY[c], w.getDetectorQuantityToReport("GeneA"), TestPlates.AQ_QTY[c] * qtyError);
		}
	}

	@Test
	public void aThresholdEditMovesEveryCtAlongItsCurve() throws Exception
	{
		PCRAmpPlateDM pdm = analyzedAQ();
		assertCtsAt(pdm, 0.2, 0.01);
		// Raising the threshold from 0.2 to 0.8 moves each Ct later along its own curve.
		pdm.setThreshold("GeneA", 0.8f);
		assertCtsAt(pdm, 0.8, 0.01);
	}

	@Test
	public void theMeltGivesEachProductItsTm() throws Exception
	{
		PCRAmpPlateDM pdm = analyzedAQ();
		// A single melt step, and each of the ten wells must have its Tm within 0.5 of TM.
		assertEquals(1, pdm.getTmStepCount());
		for (int c = 0; c < 10; c++)
			assertEquals(TestPlates.TM, ((RealTimeRunWell)pdm.getWellBinDataModel(0, c)).getWellTmInfo().getTm(pdm.getTmStep(0), "GeneA"), 0.5);
	}

	@Test
	public void theAutomaticThresholdCallsCtsOnTheSameCurves() throws Exception
	{
		PCRAmpPlateDM pdm = analyzedAQ();
		DetectorThresholdOptions opt = (DetectorThresholdOptions)pdm.getDocumentAnalysisOptions();
		opt.setAutoThreshold("GeneA", true);
		opt.setAutoBaseline("GeneA", true);
		// The options are changed first and analysisOptionsChanged runs afterwards; the threshold
		// to check against is then read back from the plate.
		pdm.analysisOptionsChanged();
		// each well's own baseline window leaves a little more spread in the quantities
		assertCtsAt(pdm, pdm.getThreshold("GeneA"), 0.03);
	}

	@Test
	public void allelicResultsAreExportedOnlyOnceAnalysed() throws Exception
	{
		ADPlateDM pdm = (ADPlateDM)open(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")));
		File out = new File(tmp.getRoot(), "ad.txt");
		pdm.doExportResults(out, false, null);
		// No file is written before the plate is analysed.
		assertFalse(out.exists());
		pdm.doAnalyze(null);
		pdm.doExportResults(out, false, null);
		assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath())).contains("B2\tSNP1\t"));
	}

	/** A plate read's post-read is each well's one reading; a plate with no pre-read gives 0 for it. */
	@Test
	public void theNormalizedSignalTakesTheReadAskedFor() throws Exception
	{
		ADPlateDM pdm = (ADPlateDM)open(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")));
		pdm.doAnalyze(null);
		// A3 holds allele X: FAM at 0.42 of ROX
		assertEquals(0.42, pdm.getNormalizedDetectorSignal("AlleleY", 0, 2, true), 0.001);
		assertEquals(0, pdm.getNormalizedDetectorSignal("AlleleY", 0, 2, false), 0);
	}

	/** A marker the saved settings do not name gets the default ones, and so its genotypes are called. */
	@Test
	public void aMarkerWithDefaultSettingsIsCalled() throws Exception
	{
		ADPlateDM pdm = (ADPlateDM)open(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")));
		((ADAnalOptions)pdm.getDocumentAnalysisOptions()).remove("SNP1");
		// Once SNP1's settings are removed, syncing gives the marker default settings before the
		// analysis runs.
		pdm.syncAnalysisSettingsMarkers();
		pdm.doAnalyze(null);
		StringBuilder calls = new StringBuilder();
		for (int c = 0; c < 14; c++)
			calls.append(((ADWell)pdm.getWellBinDataModel(c / 12, c % 12)).getADClassificationString("SNP1")).append(' ');
		assertEquals("NTC NTC AlleleX AlleleX AlleleX AlleleX Both Both Both Both AlleleY AlleleY AlleleY AlleleY ", calls.toString());
	}

	/** A marker's max NTC allowed is saved with the plate and comes back when it is opened again. */
	@Test
	public void aMarkersMaxNTCAllowedIsKeptInTheDocument() throws Exception
	{
		ADPlateDM pdm = (ADPlateDM)open(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")));
		// 100 before any change.
		assertEquals(100, pdm.getMaxNTCAllowed("SNP1"));
		((ADAnalOptions)pdm.getDocumentAnalysisOptions()).getADAnalysisSettings("SNP1").setMaxNTCAllowed(3);
		File again = tmp.newFile("again.sds");
		pdm.saveFile(again);
		// The value 3 comes back from the reopened file, not from the model still in memory.
		assertEquals(3, ((ADPlateDM)open(again)).getMaxNTCAllowed("SNP1"));
	}

	@Test
	public void aStudyFindsTheTargetsFoldChangeAgainstTheCalibrator() throws Exception
	{
		// An empty study; it gets its plate and analysis settings in the steps below.
		RQStudyDataModel study = (RQStudyDataModel)PlateDataModel.createPlateDataModel(
				SDS2MainComponent.AssayTag_RelativeQuantificationStudy, SDS2MainComponent.PlateTag_Plate96WellsClear);
		// as the plate list adds a plate
		study.addPlate(open(TestPlates.relativeQuantification(tmp.newFile("rq.sds"))));
		// The detector list and recalculation follow the added plate before the analysis.
		study.updateDetectorAnalysisSettingsList();
		study.plateChangeRecalc();
		assertTrue(study.doAnalyze(null));
		study.getRQAnalOptions().setCalibratorSample("cal");
		study.getRQAnalOptions().setEndoCtrlDetector("Control");
		study.analysisOptionsChanged();
		// The calibrator sample is cal and Control is the endogenous control; the RQ analysis runs
		// after the options change.
		study.performRQAnalysis();
		for (Iterator it = study.getReplicateManager().getReplicateGroups(); it.hasNext(); ) {
			ReplicateGroup g = (ReplicateGroup)it.next();
			// The calibrator's RQ is 1 and every other group's is 8, within 0.1.
			assertEquals(g.getReplicateName().equals("cal") ? 1 : 8, study.getDetectorRQ(g, "Target"), 0.1);
		}
		File out = new File(tmp.getRoot(), "rq.txt");
		study.doExportResults(out, false, null);
		// The first line must end in RQ Results and 1.0, and a later treated Target line must
		// carry a value starting 7.9.
		assertTrue(export(out).matches("(?s)[^\n]*\tRQ Results\t1.0\n.*\ttreated\tTarget\t[^\n]*\t7\\.9.*"));
	}

	@Test
	public void aNewStudysChartSettingsAskNothing() throws Exception
	{
		RQStudyDataModel study = new RQStudyDataModel(SDS2MainComponent.PlateTag_Plate96WellsClear);
		javax.swing.SwingUtilities.invokeLater(() -> study.getDocumentPreferences());
		// Waits 1.5 s for any dialog the queued call might open. Each one found counts as a
		// question and is closed.
		Thread.sleep(1500);
		boolean asked = false;
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof javax.swing.JDialog && w.isShowing()) {
				asked = true;
				w.dispose();
			}
		assertFalse(asked);
	}

	String export(File f) throws Exception
	{
		// Reads the whole file as one string in the platform charset.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()));
	}

	@Test
	public void eachExportKindWritesTheDataItNames() throws Exception
	{
		PCRAmpPlateDM pdm = analyzedAQ();
		File dir = tmp.getRoot();
		pdm.doExportSetup(new File(dir, "setup.txt"), false, null);
		assertTrue(export(new File(dir, "setup.txt")).contains("GeneA\tFAM"));
		pdm.doExportRawSpectra(new File(dir, "raw.txt"), false, null, true);
		// Raw spectra go to one file per well, named from the given path; well 1's file must have
		// CYCLES + MELT + 1 lines.
		assertEquals(TestPlates.CYCLES + TestPlates.MELT + 1, export(new File(dir, "raw well #1.txt")).split("\n").length);
		pdm.doExportPureSpectra(new File(dir, "pure.txt"), false, null);
		assertTrue(export(new File(dir, "pure.txt")).contains("A\tFAM\t" + TestPlates.spectrum(0)[0]));
		pdm.doExportBackgroundSpectra(new File(dir, "bg.txt"), false, null);
		assertTrue(export(new File(dir, "bg.txt")).contains("\n1\t1.0\t1.03125\t"));
		pdm.doExportTm(new File(dir, "tm.txt"), false, null);
		assertTrue(export(new File(dir, "tm.txt")).contains("Derivative Data"));
		pdm.doExportClipped(new File(dir, "clip.txt"), false, null);
		String[] well1 = export(new File(dir, "clip.txt")).split("\n")[2].split("\t");
		// Well Nb, Reporter, Rn, then one Rn a cycle
		assertEquals(TestPlates.rn(10000, 30), Float.parseFloat(well1[3 + 29]), 0.001);
	}
}
