package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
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
     * Static and shared by all instances; loadData sets it before getMarkerMap reads it.
     */
    private static SDSResultManager.ADResults madSRM;

    /**
     *  Class constructor.
     */
    ADResultsShuttle(PlateDataModel dm)
    {
        super(dm);
        // setStudyID checks this value; AD is one of the two types it accepts.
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
            // A result manager of another type fails this cast, and the ClassCastException is
            // wrapped below as a DBIOException.
            madSRM = (SDSResultManager.ADResults)mSRM;
            // Checked before super.loadData, so a plate with no markers fails before the session
            // name is stored.
            if (madSRM.getMarkerCount() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_MARKERS"));

            super.loadData(sessionName, sessionDescription);

            Vector tempResults = new Vector(); //temp var for inserts
            Vector markers = new Vector();
            HashMap<String,Integer> detectorIdentifiers = getMarkerMap();

            Set<String> sampleNamesUsedThisPlate = new HashSet<String>();

            int rowCount = mSRM.getRowCount();
            int colCount = mSRM.getColCount();
            for (int r = 0; r < rowCount; r++)
            {
            } //for each row
            if (tempResults.size() == 0)
                throw new DBIOException(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS"));

            doFinalUpdates();

        }
        catch (Exception ex)
        {
            // Every exception is wrapped, including a DBIOException thrown above. The wrapper
            // copies the message and keeps the original as its cause.
            throw new DBIOException(ex);
        }
        finally
        {
            // Runs on both success and failure.
            cleanup();
        }
    } //loadData()
    public void retrieveData(String sessionName)
    {
        super.retrieveData(sessionName);
    }

    /**
     * Reads madSRM, so it is only valid after loadData has assigned it.
     */
    private HashMap getMarkerMap()
    {
        HashMap results = new HashMap();
        Vector markers = new Vector();
        Enumeration e = madSRM.getMarkers();
        while (e.hasMoreElements())
        {
            //get the detector dyes for each marker
            String mName = (String)e.nextElement();
            if (!results.containsKey(mName))
            {
                String det1 = madSRM.getAlleleXDetector(mName);
                String det2 = madSRM.getAlleleYDetector(mName);
                String det1_rdye = mSRM.getReporterDyeForDetector(det1);
                String det1_qdye = mSRM.getQuencherDyeForDetector(det1);
                String det2_rdye = mSRM.getReporterDyeForDetector(det2);
                String det2_qdye = mSRM.getQuencherDyeForDetector(det2);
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
