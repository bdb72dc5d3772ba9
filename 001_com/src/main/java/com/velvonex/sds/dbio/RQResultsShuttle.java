package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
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

		// Set after super so the parent constructor cannot overwrite it.
		mAnalysisType = 2;

	}

	RQResultsShuttle(SDS2MainComponent sdsDoc) {

		super(sdsDoc);

		mAnalysisType = 2;

	}


	@Override
	public void loadData(String sessionName, String sessionDesc) {

		// Every failure below, including the DBIOExceptions thrown here, is caught and rethrown
		// with the LOAD_FAILED text prefixed, and cleanup() runs either way. A result manager that
		// is not AQResults fails the same way.
		try {

			// need the rq results manager for detectors
			mrqSRM = (SDSResultManager.AQResults) mSRM;

			// early out for no detectors

			if (mrqSRM.getPlateDetectorCount() == 0) {
				// Checked before super.loadData, so a plate without detectors does no general
				// loading.
				throw new DBIOException(MessageUtil.formatMessage("NO_DETECTORS"));
			}

			// general
			super.loadData(sessionName, sessionDesc);

			mNumClipCycles = mrqSRM.getCycleCount();

		// Detectors

			Vector temp = new Vector();

			getDetectorMap();

			int rowCount = mSRM.getRowCount();
			int colCount = mSRM.getColCount();

			String detectorName;

			for (int r = 0; r < rowCount; r++) {
				for (int c = 0; c < colCount; c++) {

					Enumeration e = null;
					e = mrqSRM.getWellDetectors(r, c);

					mSRM.getSampleName(r, c);

					while (e.hasMoreElements()) {
						detectorName = (String) e.nextElement();
					} // end while (e.hasMoreElements())
				} // end for (int c = 0; c < colCount; c++)
			} // end for (int r = 0; r < rowCount; r++)

			if (temp.size() == 0) {
				throw new DBIOException(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS"));
			}


			doFinalUpdates();

		} catch (Exception t) {

			// Unknown RT error
			t.printStackTrace();
			throw new DBIOException(MessageUtil.formatMessage("LOAD_FAILED") + "\n" + t.getMessage());

		} finally {
			cleanup();
		}

	}


	@Override
	public void retrieveData(String sessionName) {

		// Runs outside the try, so its exceptions pass through without the RETRIEVE_FAILED text.
		super.retrieveData(sessionName);

		try {

			getSessionForRetrieve();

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
			if (!map.containsKey(dName)) {
				mSRM.getReporterDyeForDetector(dName);
				mSRM.getQuencherDyeForDetector(dName);
				mrqSRM.isAutoThreshold(dName);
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
