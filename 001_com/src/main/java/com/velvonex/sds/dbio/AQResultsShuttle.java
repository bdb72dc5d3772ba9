/*
 * Turns absolute quantification results into one row array per well and detector, and stores those
 * rows as a session. On retrieval, it writes each stored Ct and calculated quantity back into the
 * result manager. loadData requires at least one plate detector and records the session through
 * the base class. It then builds a map of dyes and threshold mode per detector, collects rows for
 * detectors that have a task, stores them and always releases the plate in cleanup. The row
 * positions written here are the ones retrieveData reads.
 */
package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.SDSResultManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Handles the analysis results of an Absolute Quantification plate.
 */

public class AQResultsShuttle extends AnalysisResultsShuttle
{

    /**
     * Typed view of mSRM, set at the start of loadData and of retrieveData.
     */
    private SDSResultManager.AQResults maqSRM;


    /**
     *  Class constructor.
     */
    AQResultsShuttle(PlateDataModel dm)
    {
        super(dm);
        mAnalysisType = AQ;
    } //constructor
    AQResultsShuttle(SDS2MainComponent sdsDoc)
    {
        super(sdsDoc);
        mAnalysisType = AQ;
    }

    public void loadData(String sessionName, String sessionDescription)
    {
        try
        {
            maqSRM = (SDSResultManager.AQResults)mSRM;
            if (maqSRM.getPlateDetectorCount() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_DETECTORS"));

            super.loadData(sessionName, sessionDescription);

            maqSRM = (SDSResultManager.AQResults)mSRM;

            mNumClipCycles = maqSRM.getCycleCount();

            mResults = new Vector();
            HashMap detectorHash = getDetectorMap();
            int rowCount = mSRM.getRowCount();
            int colCount = mSRM.getColCount();
            boolean analysed = ((MulticompPlateDM)mPDM).isAnalysisAvailable();

                    // Visits every well in row-major order; once the plate is analysed a well has a
                    // result for each detector it holds.
                    for (int r = 0; r < rowCount; r++)
                    {
                        for (int c = 0; c < colCount; c++)
                        {

                            Enumeration detectorEnum = maqSRM.getWellDetectors(r, c);

                            String sampleName = mSRM.getSampleName(r, c);
                            while (detectorEnum.hasMoreElements())
                            {
                                // Row layout: 0 row, 1 column, 2 detector, 3 sample name, 4 task,
                                // 5 Ct, 6 quantity to report, 7 to 11 unused, 12 the dye and
                                // threshold array from getDetectorMap.
                                String detector = (String)detectorEnum.nextElement();
                                String task = maqSRM.getDetectorTask(r, c, detector);
                                // A detector without a task in a well gets no row, and nothing is
                                // added until analysis is available. If that leaves no rows, the
                                // load fails below with NO_ANALYSIS_RESULTS.
                                if (analysed && task != null)
                                    mResults.add(new Object[] { r, c, detector, sampleName, task,
                                            maqSRM.getDetectorCt(r, c, detector), maqSRM.getDetectorQuantityToReport(r, c, detector),
                                            null, null, null, null, null, detectorHash.get(detector) });
                            }
                        }
                    }
            if (mResults.size() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS"));
            doFinalUpdates();

        }
        catch (Exception ex)
        {
            // Every failure, including the no-detector and no-result cases, is reported as
            // LOAD_FAILED followed by the original message.
            throw new DBIOException(MessageUtil.formatMessage("LOAD_FAILED") + "\n" + ex.getMessage());
        }
        finally
        {
            cleanup();
        }
    } //loadData()

    public void retrieveData(String sessionName)
    {
        super.retrieveData(sessionName);
        try
        {
            getSessionForRetrieve();
            maqSRM = (SDSResultManager.AQResults)mSRM;
            Enumeration plateDetectors = maqSRM.getPlateDetectors();
            int rowCount = mSRM.getRowCount();
            int colCount = mSRM.getColCount();

            HashMap map = new HashMap();

            // Each result back into its well
            for (int i = 0; i < mResults.size(); i++)
            {
                Object[] result = (Object[])mResults.get(i);
                // Index 5 goes back as the Ct and index 6 as the calculated quantity, both cast to
                // Float. A row of another shape throws and is reported as RETRIEVE_FAILED.
                maqSRM.setDetectorCt((Integer)result[0], (Integer)result[1], (String)result[2], (Float)result[5]);
                maqSRM.setDetectorCalcQuantity((Integer)result[0], (Integer)result[1], (String)result[2], (Float)result[6]);
            }
        }
        catch (Exception ex)
        {
            throw new DBIOException(MessageUtil.formatMessage("RETRIEVE_FAILED", mBarcode) + "\n" + ex.getMessage());
        }
    }
    /**
     * Maps each plate detector to its reporter dye, its quencher dye and its auto-threshold flag
     * as "true" or "false". A detector listed twice keeps its first entry.
     */
    private HashMap getDetectorMap()
    {
        HashMap results = new HashMap();
        Enumeration e = maqSRM.getPlateDetectors();
        while (e.hasMoreElements())
        {
            //get the detector dyes and threshold mode for each detector
            String dName = (String)e.nextElement();

            if (!results.containsKey(dName))
            {
                String rdye = mSRM.getReporterDyeForDetector(dName);
                String qdye = mSRM.getQuencherDyeForDetector(dName);
                boolean auto = maqSRM.isAutoThreshold(dName);
                results.put(dName, new String[] { rdye, qdye, String.valueOf(auto) });
            }
        }
        return results;
    }

    private void validateDetectors(Vector plateDetectorVector)
    {
        String[] plateDetectors = new String[plateDetectorVector.size()];
        plateDetectors = (String[])plateDetectorVector.toArray(plateDetectors);
    }

};
