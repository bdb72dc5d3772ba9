package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.ICurveDataModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Overriding functions from TabDelimitedExport in order to provide export
 * functionality based on TmInfo object of a well.
 *
 */
public class TabDelimitedTmExport extends
						TabDelimitedExport {
	/**
	 * Tm steps are copied once here. The step count and order are fixed for the life of this
	 * exporter and set the order of the step blocks in the file.
	 */
	final ITCStep[] mTmSteps;
	private int mCurrentStepIndex = 0; 
	private int mCurrentDetectorIndex = 0;
	
	
	/**
	 * Save a plate data model object so we know what to export.
	 *
	 * @param pdm The PCRAmpPlateDM object this exporter will use
	 * as a source for its text file.
	 */
	public TabDelimitedTmExport(PCRAmpPlateDM pdm) {
		super(pdm);

		mTmSteps = new ITCStep[pdm.getTmStepCount()];
		
		for (int i = 0; i < mTmSteps.length; ++i) {
			mTmSteps[i] = pdm.getTmStep(i);
		}
		
	}

	/**
	 * Writes the main header block to a text file
	 *
	 * @param pw The output print stream
	 *
	 * @exception IOException Thrown on any errors writing to the
	 * text file.
	 */
	protected void writeMainHeader(PrintWriter pw) throws IOException {
		pw.println(SDSMain.getApplicationNameAndVersion() + "\t"
				   + "Dissociation Curve" + "\t" + "1.0");
	}

	/**
	 * Writes the dissociation data of the plate to a text file. For every Tm step,
	 * each of the given detectors is exported. If selectedWellsOnly is true, only
	 * selected wells are exported. If elements is null, no detector is exported.
	 *
	 * @param selectedWellsOnly If true, only export data on wells that are currently
	 * selected (i.e. false means export all data regardless of whether it is selected, true means
	 * only export data that has been selected).
	 *
	 * @exception IOException Thrown if there was an IO error writing to
	 * the document.
	 */
	public void export(File f, Enumeration elements, boolean selectedWellsOnly, IProgress prog)
							throws IOException {

		IOException ioException = null;

		// The detectors are copied into a Vector because an Enumeration can be walked only once,
		// while every Tm step needs the full list again.
		Vector detectors = new Vector();

		// Starts at 1 to match the lower progress bound. exportEnum adds one for each detector in
		// each step.
		mCurrentDetectorIndex = 1;
		
		if (elements != null) {
			while (elements.hasMoreElements()) {
				detectors.addElement(elements.nextElement());
			}
		}

		if (prog != null) {
			prog.setProgressBounds(1, detectors.size() * mTmSteps.length);
		}

		mExportFile = f;
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			fw = new FileWriter(f);
			pw = new PrintWriter(new BufferedWriter(fw, 10000));
			writeMainHeader(pw);
			
			// mCurrentStepIndex is a field because writeStepHeader and the exportOneWell* methods
			// read it to pick the step, so it must be set before they run. With zero steps only
			// the main header and footer are written.
			for (mCurrentStepIndex = 0; mCurrentStepIndex < mTmSteps.length; ++mCurrentStepIndex) {
				writeStepHeader(pw);
				if (detectors != null) {
					for (Enumeration e0 = detectors.elements(); e0.hasMoreElements();) {
						exportEnum(pw, selectedWellsOnly, prog, e0.nextElement());
					}
				} else {
					exportEnum(pw, selectedWellsOnly, prog, null);
				}

			}
			writeMainFooter(pw);
			// Closing the PrintWriter flushes the 10000-char buffer. PrintWriter itself never
			// throws IOException, so its error flag is checked and reported as an IOException.
			pw.close();
			if (pw.checkError()) {
				throw new IOException("Error writing " + f);
			}
		} catch (IOException ioe) {
			ioException = ioe;
		} finally {
			// Only the FileWriter is closed on the error path, and an error while closing is
			// ignored. The first IOException caught is rethrown after the file is closed.
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e1) {
			}
					
			if (ioException != null) {
				throw ioException;
			}
		}
	}

	protected void exportEnum(PrintWriter pw, boolean selectedWellsOnly, IProgress prog, Object elem)
							throws IOException {
		int rowCount = getPlateRowCount();
		int colCount = getPlateColCount();
		int wellsPerPlate = rowCount * colCount;
		String detector = (String)elem;
		if (prog != null) {
			prog.setProgressValue(mCurrentDetectorIndex++);
			prog.setProgressNote("Exporting " + detector);
		}
		// Writes three blocks per detector: temperatures, raw and derivative. Each uses the same
		// well filter and row-major order, so row k of each block belongs to the same well.
		writeEnumHeader(pw, elem);
		writeEnumHeaderTemperature(pw, elem);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				WellMulticompDM wbdm = (WellMulticompDM) mPDM.getWellBinDataModel(r, c);
				if (wbdm == null) {	// can't do much without a well object
					continue;
				}
				if (wbdm.getEnabled() && wbdm.hasDetectorStandalone(detector) && (wbdm.getSelected() || !selectedWellsOnly)) {
					exportOneWellTemperature(r, c, pw, elem);
				}
			}
		}
		writeEnumHeaderRaw(pw, elem);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				WellMulticompDM wbdm = (WellMulticompDM) mPDM.getWellBinDataModel(r, c);
				if (wbdm == null) {	// can't do much without a well object
					continue;
				}
				if (wbdm.getEnabled() && wbdm.hasDetectorStandalone(detector) && (wbdm.getSelected() || !selectedWellsOnly)) {
					exportOneWellRaw(r, c, pw, elem);
				}
			}
		}
		
		writeEnumHeaderDerivative(pw, elem);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				WellMulticompDM wbdm = (WellMulticompDM) mPDM.getWellBinDataModel(r, c);
				if (wbdm == null) {	// can't do much without a well object
					continue;
				}
				if (wbdm.getEnabled() && wbdm.hasDetectorStandalone(detector) && (wbdm.getSelected() || !selectedWellsOnly)) {
					exportOneWellDerivative(r, c, pw, elem);
				}
			}
		}

	}
	protected void writeStepHeader(PrintWriter pw) throws IOException {
		// A step line is written only when there are several steps. The stage is shown 1-based and
		// the step is written as returned.
		if (mTmSteps.length > 1) {
			printTab(pw, "Stage = " + Integer.toString(mTmSteps[mCurrentStepIndex].getStage() + 1));
			pw.println("Step = " + Integer.toString(mTmSteps[mCurrentStepIndex].getStep()));
			}
	}
	
	
	/**
	 * Write the header data block for all wells.
	 *
	 * @param pw The destination PrintWriter.
	 * @param elem The name of the enumeration (e.g. channel name).
	 *
	 * @exception IOException Thrown if there was an IO error writing to the document.
	 */
	protected void writeEnumHeader(PrintWriter pw, Object elem) throws IOException {
		PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;
		String detector = (String) elem;
		String reporter = pdm.getDetectorReporter(detector);
		printTab(pw, "Detector = " + detector);
		pw.println("Reporter = " + reporter);
	}

	protected void writeEnumHeaderTemperature(PrintWriter pw, Object elem) throws IOException {
		printTab(pw, "Well");
		pw.println(" Temperatures (Reading 1...N)");
	}
	protected void writeEnumHeaderRaw(PrintWriter pw, Object elem) throws IOException {
		printTab(pw, "Well");
		pw.println(" Raw Data (Reading 1...N)");
	}
	protected void writeEnumHeaderDerivative(PrintWriter pw, Object elem) throws IOException {
		printTab(pw, "Well");
		pw.println(" Derivative Data (Reading 1...N)");
	}


	/**
	 * Writes one line with the well number followed by the temperatures of its raw Tm curve.
	 */
	protected void exportOneWellTemperature(int r, int c, PrintWriter pw, Object elem) throws IOException {
		PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;
		RealTimeRunWell rtw = (RealTimeRunWell) pdm.getWellBinDataModel(r, c);
		String wellNumberStr = Integer.toString(getWellNumber(r, c));
		String detector = (String) elem;

		WellTmInfo wti = rtw.getWellTmInfo();
		pw.print(wellNumberStr);
		if (wti != null) {
			ICurveDataModel cdm = wti.getTmCurve(mTmSteps[mCurrentStepIndex], detector, false);
			if (cdm != null) {
				int pointCount = cdm.getPointCount();
				for (int p = 0; p < pointCount; p++) {
					pw.print("\t");
					// A disabled well still gets one tab per point, so its column count matches.
					if (rtw.getEnabled()) {
						// The X values of the raw curve are the temperatures.
						pw.print(cdm.getPointX(p));
					}
				}
			}
		}
		pw.println();
	}
	protected void exportOneWellRaw(int r, int c, PrintWriter pw, Object elem) throws IOException {
		PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;
		RealTimeRunWell rtw = (RealTimeRunWell) pdm.getWellBinDataModel(r, c);
		String wellNumberStr = Integer.toString(getWellNumber(r, c));
		String detector = (String) elem;

		WellTmInfo wti = rtw.getWellTmInfo();
		pw.print(wellNumberStr);
		if (wti != null) {
			ICurveDataModel cdm = wti.getTmCurve(mTmSteps[mCurrentStepIndex], detector, false);
			if (cdm != null) {
				int pointCount = cdm.getPointCount();
				for (int p = 0; p < pointCount; p++) {
					pw.print("\t");
					if (rtw.getEnabled()) {
						pw.print(cdm.getPointY(p));
					}
				}
			}
		}
		pw.println();
	}
	
						
	protected void exportOneWellDerivative(int r, int c, PrintWriter pw, Object elem) throws IOException {
		PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;
		RealTimeRunWell rtw = (RealTimeRunWell) pdm.getWellBinDataModel(r, c);
		String wellNumberStr = Integer.toString(getWellNumber(r, c));
		String detector = (String) elem;

		WellTmInfo wti = rtw.getWellTmInfo();
		pw.print(wellNumberStr);
		if (wti != null) {
			ICurveDataModel cdm = wti.getTmCurve(mTmSteps[mCurrentStepIndex], detector, true);
				ICurveDataModel rawC = wti.getTmCurve(mTmSteps[mCurrentStepIndex], detector, false);
			// A derivative row needs both curves for the padding. If either is missing, the row
			// holds only the well number.
			if (cdm != null && rawC != null) {
				int pointCount = cdm.getPointCount();
				// this is to pad with empty tab to match the placement of the data against the raw data
				for (int p = (rawC.getPointCount() - cdm.getPointCount())/2; p > 0; p--) {
					pw.print("\t");
			}
				for (int p = 0; p < pointCount; p++) {
					pw.print("\t");
					if (rtw.getEnabled()) {
						pw.print(cdm.getPointY(p));
					}
				}
			}
		}
		pw.println();
	}
	
	
	/**
		This method has been overridden in this class and should not be called.
	 */
	protected void exportOneWell(int r, int c, PrintWriter pw, Object elem) throws IOException {
		// Export goes through the three per-block methods instead, so this per-well path fails if
		// it is ever reached.
		throw new IllegalArgumentException("This method should never have been called");
	}

	
}
