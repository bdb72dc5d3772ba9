/*
 * Turns the allelic discrimination results of a plate into one row array per well and marker, and
 * stores those rows as a session. On retrieval, it writes the stored rows back into the result
 * manager. loadData checks that the plate has markers and lets the base class record the session
 * name. It then builds a marker-to-detector map, fills mResults, stores the rows through
 * doFinalUpdates and always releases the plate in cleanup. retrieveData fetches the rows through
 * getSessionForRetrieve and reads them by the same column positions that loadData writes.
 */
package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.SDSResultManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Handles the analysis results of an Allelic Discrimination plate.
 */

public class ADResultsShuttle extends AnalysisResultsShuttle
{

    /**
     * This field is static, so every instance shares it; whichever shuttle last ran loadData or
     * retrieveData sets it.
     */
    private static SDSResultManager.ADResults madSRM;

    /**
     *  Class constructor.
     */
    ADResultsShuttle(PlateDataModel dm)
    {
        super(dm);
        mAnalysisType = AD;
    }
    ADResultsShuttle(SDS2MainComponent sdsDoc)
    {
        super(sdsDoc);
        mAnalysisType = AD;
    } //constructor

    /**
     * loadData processes an allelic discrimination result set.
     */
    public void loadData(String sessionName, String sessionDescription)
    {
        try
        {
            // A result manager of another type fails this cast; the ClassCastException is caught
            // below and rethrown as a DBIOException.
            madSRM = (SDSResultManager.ADResults)mSRM;
            if (madSRM.getMarkerCount() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_MARKERS"));

            // This call comes after the marker check, so a plate with no markers fails before the
            // session name is validated or recorded.
            super.loadData(sessionName, sessionDescription);

            mResults = new Vector();
            Vector markers = new Vector();
            HashMap detectorIdentifiers = getMarkerMap();

            Set<String> sampleNamesUsedThisPlate = new HashSet<String>();

            int rowCount = mSRM.getRowCount();
            int colCount = mSRM.getColCount();
            boolean analysed = ((MulticompPlateDM)mPDM).isAnalysisAvailable();
            // once the plate is analysed, one result for each marker of an enabled well
            for (int r = 0; r < rowCount; r++)
            {
                for (int c = 0; c < colCount; c++)
                {
                    Enumeration e = madSRM.getMarkersForWell(r, c);
                    while (analysed && e.hasMoreElements())
                    {
                        String marker = (String)e.nextElement();
                        // Row layout: 0 row, 1 column, 2 marker, 3 sample name, 4 to 6 unused, 7
                        // call, 8 confidence, 9 and 10 the Rn of the X and Y allele detectors, 11
                        // passive reference, 12 the detector and dye array from getMarkerMap;
                        // retrieveData depends on these positions.
                        mResults.add(new Object[] { r, c, marker, mSRM.getSampleName(r, c), null, null, null,
                                madSRM.getMarkerCall(r, c, marker), madSRM.getCallConfidence(r, c, marker),
                                madSRM.getDetectorRn(r, c, madSRM.getAlleleXDetector(marker)),
                                madSRM.getDetectorRn(r, c, madSRM.getAlleleYDetector(marker)),
                                madSRM.getPassiveRefR(r, c), detectorIdentifiers.get(marker) });
                    }
                }
            } //for each row
            // With no analysis available the inner loop never runs, so an unanalysed plate always
            // ends here.
            if (mResults.size() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS"));

            doFinalUpdates();

        }
        catch (Exception ex)
        {
            // Every failure is wrapped here, including the DBIOExceptions thrown above, and the
            // caught exception's message becomes this one's message.
            throw new DBIOException(ex);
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
            madSRM = (SDSResultManager.ADResults)mSRM;
            // Each row is cast by position: index 7 as Integer and indexes 8 to 11 as Float. A row
            // of another shape throws and is reported as RETRIEVE_FAILED.
            for (int i = 0; i < mResults.size(); i++)
            {
                Object[] result = (Object[])mResults.get(i);
                int r = (Integer)result[0], c = (Integer)result[1];
                String marker = (String)result[2];
                madSRM.setMarkerCall(r, c, marker, (Integer)result[7]);
                madSRM.setCallConfidence(r, c, marker, (Float)result[8]);
                madSRM.setMarkerRns(r, c, marker, (Float)result[9], (Float)result[10], (Float)result[11]);
            }
        }
        catch (Exception ex)
        {
            throw new DBIOException(MessageUtil.formatMessage("RETRIEVE_FAILED", mBarcode) + "\n" + ex.getMessage());
        }
    }

    /**
     * Builds a six-string array for each marker: the X detector, the Y detector, then the reporter
     * and quencher dyes of X, then those of Y. A marker listed twice keeps its first entry.
     */
    private HashMap getMarkerMap()
    {
        HashMap results = new HashMap();
        Vector markers = new Vector();
        Enumeration e = madSRM.getMarkers();
        while (e.hasMoreElements())
        {
            //get the detector dyes for each marker
            String markerName = (String)e.nextElement();
            if (!results.containsKey(markerName))
            {
                String det1 = madSRM.getAlleleXDetector(markerName);
                String det2 = madSRM.getAlleleYDetector(markerName);
                String det1_rdye = mSRM.getReporterDyeForDetector(det1);
                String det1_qdye = mSRM.getQuencherDyeForDetector(det1);
                String det2_rdye = mSRM.getReporterDyeForDetector(det2);
                String det2_qdye = mSRM.getQuencherDyeForDetector(det2);
                results.put(markerName, new String[] { det1, det2, det1_rdye, det1_qdye, det2_rdye, det2_qdye });
            }
        }
        return results;
    }

    private void validateMarkers(Vector plateMarkerVector)
    {
        String[] plateMarkers = new String[plateMarkerVector.size()];
        plateMarkers = (String[])plateMarkerVector.toArray(plateMarkers);
    }

};
