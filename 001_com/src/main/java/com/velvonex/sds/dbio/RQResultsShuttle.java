/*
 * Moves relative quantitation results between a plate document's result manager and the session
 * state held by AnalysisResultsShuttle. loadData collects one row for each analysed detector in
 * each well into mResults, with each detector's dye and threshold settings attached. retrieveData
 * lets the base class read the session, then writes the stored Ct values back into the result
 * manager.
 */
package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.SDSResultManager;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Load and retrieve state and data for a quant session
 *
 *
 */

public class RQResultsShuttle extends AnalysisResultsShuttle {

	// results manager for the document
	private SDSResultManager.AQResults mrqSRM;

	RQResultsShuttle(PlateDataModel dm) {

		super(dm);

		// Both constructors fix the analysis type at 2 after the base constructor has run.
		mAnalysisType = 2;

	}

	RQResultsShuttle(SDS2MainComponent sdsDoc) {

		super(sdsDoc);

		mAnalysisType = 2;

	}


	@Override
	public void loadData(String sessionName, String sessionDesc) {

		try {

			// need the rq results manager for detectors
			mrqSRM = (SDSResultManager.AQResults) mSRM;

			// early out for no detectors

			if (mrqSRM.getPlateDetectorCount() == 0) {
				// Thrown inside the try, so the catch below wraps this message again after
				// LOAD_FAILED.
				throw new DBIOException(MessageUtil.formatMessage("NO_DETECTORS"));
			}

			// general
			super.loadData(sessionName, sessionDesc);

			mNumClipCycles = mrqSRM.getCycleCount();

		// Detectors

			mResults = new Vector();

			// Built once per load so every row for a detector shares one dye and threshold array
			// instead of querying per well.
			HashMap map = getDetectorMap();

			int rowCount = mSRM.getRowCount();
			int colCount = mSRM.getColCount();
			// If the document model is not a MulticompPlateDM, the ClassCastException is caught
			// below and reported as a load failure.
			boolean analysed = ((MulticompPlateDM) mPDM).isAnalysisAvailable();

			String detectorName;

			// once the plate is analysed, one result for each detector a well holds
			for (int r = 0; r < rowCount; r++) {
				for (int c = 0; c < colCount; c++) {

					Enumeration e = null;
					e = mrqSRM.getWellDetectors(r, c);

					String sampleName = mSRM.getSampleName(r, c);

					while (e.hasMoreElements()) {
						detectorName = (String) e.nextElement();
						String task = mrqSRM.getDetectorTask(r, c, detectorName);
						// A row is added only when the plate is analysed and the detector has a
						// task in that well. The array holds row, column, detector, sample, task,
						// Ct, six null slots and the detector's settings array, so index 5 is the
						// Ct that retrieveData reads back.
						if (analysed && task != null)
							mResults.add(new Object[] { r, c, detectorName, sampleName, task,
									mrqSRM.getDetectorCt(r, c, detectorName), null, null, null, null, null, null,
									map.get(detectorName) });
					} // end while (e.hasMoreElements())
				} // end for (int c = 0; c < colCount; c++)
			} // end for (int r = 0; r < rowCount; r++)

			// An unanalysed plate yields no rows and so always ends here.
			if (mResults.size() == 0) {
				throw new DBIOException(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS"));
			}


			doFinalUpdates();

		} catch (Exception t) {

			// Unknown RT error
			t.printStackTrace();
			throw new DBIOException(MessageUtil.formatMessage("LOAD_FAILED") + "\n" + t.getMessage());

		} finally {
			// cleanup runs after success and after every failure.
			cleanup();
		}

	}


	@Override
	public void retrieveData(String sessionName) {

		super.retrieveData(sessionName);

		try {

			getSessionForRetrieve();

			mrqSRM = (SDSResultManager.AQResults) mSRM;
			for (int i = 0; i < mResults.size(); i++) {
				Object[] result = (Object[]) mResults.get(i);
				// Indexes follow the row layout built in loadData: 0 row, 1 column, 2 detector
				// name, 5 Ct. A row with another layout raises ClassCastException, which is
				// reported as RETRIEVE_FAILED with the barcode.
				mrqSRM.setDetectorCt((Integer) result[0], (Integer) result[1], (String) result[2], (Float) result[5]);
			}

		} catch (Exception t) {

			throw new DBIOException(MessageUtil.formatMessage("RETRIEVE_FAILED", mBarcode) + "\n" + t.getMessage());
		}


	}


	private HashMap getDetectorMap() {

		HashMap map = new HashMap();

		String dName;

		Enumeration e = mrqSRM.getPlateDetectors();

		while (e.hasMoreElements()) {
			dName = (String) e.nextElement();
			// A detector listed more than once keeps its first entry.
			if (!map.containsKey(dName)) {
				// Value order is reporter dye, quencher dye, then the auto-threshold flag as the
				// string "true" or "false".
				map.put(dName, new String[] { mSRM.getReporterDyeForDetector(dName),
						mSRM.getQuencherDyeForDetector(dName), String.valueOf(mrqSRM.isAutoThreshold(dName)) });
			}
		}

		return map;
	}


	private void validateDetectors(Vector plateDetectorVector) {

		String[] plateDetectors = new String[plateDetectorVector.size()];

		plateDetectors = (String[]) plateDetectorVector.toArray(plateDetectors);

		Arrays.sort(plateDetectors);
	}

	public static void prnt(String toPrint) {
	}



}// end class RQResultsShuttle
