package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2AcquisitionComponent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2WellAcquisitionData;
import com.velvonex.sds.tools.BitStuff;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Builds small 96-well plates through the program's own save path from made-up readings: each
 * reading is the background plus the pure dye spectra, weighted by amounts that follow a known
 * curve. Real-time reporters follow dRn(c) = A / (1 + exp(-(c - c0) / S)), which doubles every
 * cycle early on, so at threshold T the Ct is c0 - S ln(A/T - 1); c0 = C0 - log2(quantity).
 */
public class TestPlates
{
	public static final int CYCLES = 40, MELT = 36;
	public static final double A = 2, S = 1 / Math.log(2), C0 = 38, TM = 80;
	public static final float ROX_AMOUNT = 4000, RN_BASE = 0.5f, BG_AMOUNT = 1000;
	static final String[] DYES = {"FAM", "VIC", "ROX"};
	static final int[] PEAKS = {6, 12, 22};

	/** The Ct a well of this quantity has at threshold t. */
	public static double ct(double quantity, double t)
	{
		return C0 - Math.log(quantity) / Math.log(2) - S * Math.log(A / t - 1);
	}

	/** The reporter's Rn at a cycle in a well of this quantity (0: no template). */
	public static float rn(double quantity, int cycle)
	{
		return RN_BASE + (quantity == 0 ? 0 : (float)(A / (1 + Math.exp(-(cycle - C0 + Math.log(quantity) / Math.log(2)) / S))));
	}

	/**
	 * Standards 10000 to 10 and unknowns of 500, two of each, and two NTC wells, in row A; after
	 * the cycles a melt from 60 degrees, the product melting at TM.
	 */
	public static final float[] AQ_QTY = {10000, 10000, 1000, 1000, 100, 100, 10, 10, 500, 500, 0, 0};

	public static File absoluteQuantification(File f) throws IOException
	{
		MulticompPlateDM pdm = plate(SDS2MainComponent.AssayTag_AbsoluteQuantification);
		pdm.addDetector(new Detector("GeneA", "", true, "", "FAM", "Non Fluorescent", "", Color.blue, "", new Date(), new Date()), true);
		float[][] rn = new float[12][];
		for (int c = 0; c < 12; c++) {
			String task = c < 8 ? "Standard" : c < 10 ? "Unknown" : "NTC";
			well(pdm, c).addDetectorSilently("GeneA", task, AQ_QTY[c]);
			rn[c] = new float[CYCLES + MELT];
			for (int i = 0; i < CYCLES + MELT; i++)
				rn[c][i] = i < CYCLES ? rn(AQ_QTY[c], i + 1) : RN_BASE + (AQ_QTY[c] == 0 ? 0 : (float)(A / (1 + Math.exp((60 + i - CYCLES - TM) / 1.5))));
		}
		return save(pdm, f, 2, rn);
	}

	/**
	 * Relative quantification: each well holds the target (FAM) and the endogenous control (VIC);
	 * three wells of the calibrator sample "cal" and three of "treated", with eight times its target.
	 */
	public static File relativeQuantification(File f) throws IOException
	{
		MulticompPlateDM pdm = plate(SDS2MainComponent.AssayTag_RelativeQuantification);
		pdm.addDetector(new Detector("Target", "", true, "", "FAM", "Non Fluorescent", "", Color.blue, "", new Date(), new Date()), true);
		pdm.addDetector(new Detector("Control", "", true, "", "VIC", "Non Fluorescent", "", Color.red, "", new Date(), new Date()), true);
		float[][] fam = new float[6][CYCLES], vic = new float[6][CYCLES];
		for (int c = 0; c < 6; c++) {
			well(pdm, c).addDetectorSilently("Target", "Target");
			well(pdm, c).addDetectorSilently("Control", "Endogenous Control");
			pdm.setWellName(0, c, c < 3 ? "cal" : "treated");
			for (int i = 0; i < CYCLES; i++) {
				fam[c][i] = rn(c < 3 ? 1000 : 8000, i + 1);
				vic[c][i] = rn(10000, i + 1);
			}
		}
		return save(pdm, f, 2, fam, vic);
	}

	/** Allelic discrimination: from A1, two NTC wells, then four wells each of allele X (VIC), X/Y and allele Y (FAM). */
	public static File allelicDiscrimination(File f) throws IOException
	{
		MulticompPlateDM pdm = plate(SDS2MainComponent.AssayTag_AllelicDiscrimination);
		pdm.addDetector(new Detector("AlleleX", "", true, "", "VIC", "Non Fluorescent", "", Color.red, "", new Date(), new Date()), false);
		pdm.addDetector(new Detector("AlleleY", "", true, "", "FAM", "Non Fluorescent", "", Color.blue, "", new Date(), new Date()), false);
		pdm.getMarkerListDM().addMarker(new Marker("SNP1", "", "AlleleX", "AlleleY", "", Color.green, "", new Date(), new Date()));
		((ADPlateDM)pdm).setAutoAnalysisEnabled("SNP1", true);
		float[][] vic = new float[14][1], fam = new float[14][1];
		for (int c = 0; c < 14; c++) {
			well(pdm, c).addMarkerSilently("SNP1", c < 2 ? "NTC" : "Unknown");
			int g = c < 2 ? -1 : (c - 2) / 4;   // -1 NTC, 0 X, 1 X/Y, 2 Y
			vic[c][0] = 0.4f + (g == 0 ? 2f : g == 1 ? 1.2f : 0) + c * 0.01f;
			fam[c][0] = 0.4f + (g == 2 ? 2f : g == 1 ? 1.2f : 0) + c * 0.01f;
		}
		return save(pdm, f, 1, fam, vic);
	}

	/** Plus/minus: in row A, three NTC wells, four positive and three negative unknowns. */
	public static File plusMinus(File f) throws IOException
	{
		MulticompPlateDM pdm = plate(SDS2MainComponent.AssayTag_PlusMinus);
		pdm.addDetector(new Detector("Target", "", true, "", "FAM", "Non Fluorescent", "", Color.blue, "", new Date(), new Date()), true);
		float[][] fam = new float[10][1];
		for (int c = 0; c < 10; c++) {
			well(pdm, c).addDetectorSilently("Target", c < 3 ? "NTC" : "Unknown");
			fam[c][0] = (c >= 3 && c < 7 ? 2.5f : 0.5f) + c % 3 * 0.01f;
		}
		return save(pdm, f, 1, fam);
	}

	static WellMulticompDM well(MulticompPlateDM pdm, int i)
	{
		return (WellMulticompDM)pdm.getWellBinDataModel(i / 12, i % 12);
	}

	static MulticompPlateDM plate(int assay)
	{
		MulticompPlateDM pdm = (MulticompPlateDM)PlateDataModel.createPlateDataModel(assay, SDS2MainComponent.PlateTag_Plate96WellsClear);
		pdm.setInstrumentTag(SDS2MainComponent.InstrumentTag_Raven);
		pdm.setReferenceDye("ROX");
		// calibration: one pure dye spectrum per dye and row, one background per well
		PureDyeDM dyes = new PureDyeDM(pdm.getPlateFormatTag(), pdm.getInstrumentTag(), pdm.getRowCount());
		for (int d = 0; d < DYES.length; d++)
			for (int r = 0; r < pdm.getRowCount(); r++)
				System.arraycopy(spectrum(d), 0, dyes.addPureDyeSpectrum(new Date(), DYES[d], r), 0, 32);
		BackgroundDM bg = new BackgroundDM(pdm.getPlateFormatTag(), pdm.getInstrumentTag(), pdm.getRowCount(), pdm.getColCount(), new Date(), 0);
		for (int w = 0; w < pdm.getWellCount(); w++)
			System.arraycopy(spectrum(-1), 0, bg.addNewWell(new Date(), "", w), 0, 32);
		pdm.setPureDyes(dyes);
		pdm.setBackground(bg);
		return pdm;
	}

	/** Dye d's pure spectrum, a peak at its channel; d = -1 is the background's slope. */
	static float[] spectrum(int d)
	{
		float[] s = new float[32];
		for (int b = 0; b < 32; b++)
			s[b] = d < 0 ? 1 + b / 32f : (float)Math.exp(-Math.pow(b - PEAKS[d], 2) / 8);
		return s;
	}

	/**
	 * Gives the first wells the readings whose reporter Rn are rn[dye][well][sample] (dyes in
	 * DYES order), passes them to the plate through an acquisition component and saves it.
	 * Real-time plates read at 60 degrees in step 2 of stage 3 of the default method, once a cycle, then
	 * through a melt (readings past CYCLES); plate reads (stage 1) read once.
	 */
	public static File save(PlateDataModel pdm, File f, int stage, float[][]... rn) throws IOException
	{
		int wells = rn[0].length, samples = rn[0][0].length, n = SDS2WellAcquisitionData.BYTES_PER_SAMPLE;
		SDS2WellAcquisitionData[] recs = new SDS2WellAcquisitionData[wells];
		for (int w = 0; w < wells; w++) {
			byte[] b = new byte[samples * n];
			for (int i = 0; i < samples; i++) {
				int o = i * n;
				BitStuff.unsignedShortBytes(w + 1, b, o);
				boolean melt = i >= CYCLES;	// one reading a degree every 10 s (time in half seconds), in the next stage
				BitStuff.unsignedIntBytes(melt ? 60 * CYCLES + 20 * (i - CYCLES + 1) : 60 * (i + 1), b, o + 2);
				BitStuff.unsignedShortBytes(melt ? 600 + 10 * (i - CYCLES) : 600, b, o + 8);
				BitStuff.unsignedShortBytes(melt ? 1 : i + 1, b, o + 10);
				BitStuff.unsignedShortBytes(melt ? stage + 1 : stage, b, o + 12);
				BitStuff.unsignedShortBytes(melt ? 0 : 1, b, o + 14);
				float[] read = new float[32];
				for (int ch = 0; ch < 32; ch++)
					read[ch] = BG_AMOUNT * spectrum(-1)[ch] / 2 + ROX_AMOUNT * spectrum(2)[ch];
				for (int d = 0; d < rn.length; d++)
					for (int ch = 0; ch < 32; ch++)
						read[ch] += rn[d][w][i] * ROX_AMOUNT * spectrum(d)[ch];
				for (int ch = 0; ch < 32; ch++)
					BitStuff.unsignedShortBytes(Math.round(read[ch]), b, o + 16 + 2 * ch);
			}
			recs[w] = new SDS2WellAcquisitionData(w, samples, b);
		}
		SDS2MainComponent mc = new SDS2MainComponent();
		SDS2AcquisitionComponent acq = (SDS2AcquisitionComponent)mc.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, true);
		acq.setAcquisitionBeginTime(new Date());
		acq.setAcquisitionEndTime(new Date());
		acq.setWellRecs(recs);
		pdm.loadAcquisitionData(mc);
		pdm.getDocumentAnalysisOptions();
		pdm.saveFile(f);
		return f;
	}
}
