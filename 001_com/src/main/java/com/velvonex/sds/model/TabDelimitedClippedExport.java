/*
 * Exports clipped amplification data as tab-delimited text. A header names the application and
 * format, then each enabled well and reporter gets one line with Rn values per cycle followed by
 * Delta Rn values per cycle. The cycle count is fixed at construction from the PCR stage
 * repetition. A Plate column holding the barcode is added only when the model has more than one
 * plate.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;

public class TabDelimitedClippedExport extends TabDelimitedExport {

	/**
	 * When false, Delta Rn values are left out of every well line, though the header still lists
	 * their columns.
	 */
	final boolean mExportDeltaRnValues;
	final int		mCycleCount;

	public TabDelimitedClippedExport (PCRAmpPlateDM pdm, boolean exportDeltaRn) {
		super(pdm);
		mExportDeltaRnValues = exportDeltaRn;
		// Sets the number of value columns; e.g. 40 repetitions give columns 1 to 40 under Rn and
		// again under Delta Rn.
		mCycleCount = pdm.getPCRStage().getRepetition();
		}

	public TabDelimitedClippedExport (PCRAmpPlateDM pdm) {
		this(pdm, true);
		}

	public TabDelimitedClippedExport (RQStudyDataModel pdm) {
		super(pdm);
		mExportDeltaRnValues = true;
		mCycleCount = pdm.getPCRStage().getRepetition();
		}

	protected void writeMainHeader (PrintWriter pw) throws IOException {
		pw.println(SDSMain.getApplicationNameAndVersion() + "\tClipped\t1.0");
		if (mPDM.getPlateCount() > 1) {
			pw.print ("Plate\t");
			}
		pw.print ("Well Nb\tReporter\tRn");

		for (int cycle = 1; cycle <= mCycleCount; cycle ++) {
			pw.print("\t" + Integer.toString(cycle));
			}
		pw.print("\tDelta Rn");
		for (int cycle = 1; cycle <= mCycleCount; cycle ++) {
			pw.print("\t" + Integer.toString(cycle));
			}


		pw.println();
		}

	/**
	 * Exports one well of the first plate
	 * @param r Row of the well
	 * @param c Column of the well
	 * @param pw	The PrintWriter object
	 * @param elem - The reporter name, as a String
	 * @throws IOException - On write error
	 */
	protected void exportOneWell (int r, int c, PrintWriter pw, Object elem) throws IOException {
		exportOneWell(0, r, c, pw, elem);
		}

	protected void exportOneWell (int p, int r, int c, PrintWriter pw, Object elem) throws IOException {
		PlateDataModel  pdm     = mPDM.getPlate(p);
		RealTimeRunWell rtw     = (RealTimeRunWell) pdm.getWellBinDataModel(r, c);

		if (!rtw.getEnabled()) {
			return;
			}

		String wellNumberStr = Integer.toString(getWellNumber(r, c));
		ElbowVector clip = rtw.getClip((String)elem);

		if (mPDM.getPlateCount() > 1) {
			pw.print(pdm.getBarcode() + "\t");
			}

		pw.print (wellNumberStr);
		pw.print ("\t" + (String)elem);

		if (clip != null) {
			if (clip.getUncompensatedData() == null) {
				// The first tab fills the Rn label column; missing uncompensated data then writes
				// one empty cell per cycle so the Delta Rn block stays aligned.
				pw.print("\t");
				for (short cycle = 1; cycle <= mCycleCount; cycle ++) {
					pw.print("\t");
					}
				}
			else {
				pw.print("\t");
				for (short cycle = 1; cycle <= mCycleCount; cycle ++) {
					// Cycles are passed one-based, from 1 to mCycleCount, matching the header
					// numbering.
					pw.print("\t" + Float.toString(clip.getUncompensatedValue(cycle)));
					}
				}

			// Delta Rn cells are written only when compensated data exists and the flag is set;
			// otherwise the line ends after the Rn cells.
			if (clip.getData() != null && mExportDeltaRnValues) {
				pw.print("\t");
				for (int cycle = 1; cycle <= mCycleCount; cycle ++) {
					pw.print("\t" + Float.toString(clip.getCompensatedValue(cycle)));
					}
				}
			}

		pw.println();
		}
	}
