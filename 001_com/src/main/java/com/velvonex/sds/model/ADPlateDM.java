/*
 * Holds the data model for an allelic discrimination plate: a plate-read model whose wells are
 * ADWell objects, with per-marker well vectors, scatter plots and auto analysis settings.
 * analyzeThis runs the base analysis and then doADAnalysis. That rebuilds the marker maps, runs
 * doClusterAnalysis for each marker whose auto analysis is enabled, and resets the plot bounds.
 * Per-marker settings live in the ADAnalOptions returned by getDocumentAnalysisOptions. Detector
 * events keep them in sync with the marker list, and the SDS2 preferences component saves and
 * restores them. The maps filled by initializeMarkerWellVectorsAndScatterPlots decide which
 * markers get scatter plots and ADPrintReport sections.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.analysis.SNPModuleLoader;
import com.velvonex.sds.displayoptions.ADPreferences;
import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.io.SDS2ADComponent;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreferencesComponent;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.table.AllelicTableModel;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.IProgress;

import coreUI.AnalysisOptionDialogs.ADAnalysisSettings;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data model for an allelic discrimination plate.
 * Keeps a scatter plot and a vector of wells for each marker, and the
 * per-marker auto analysis settings.
 */
public class ADPlateDM extends PlateReadPlateDM implements DetectorEventListener
{
    /**
     * Maps a marker name to its ScatterPlotDataModel. A marker only gets an entry if it had at
     * least one enabled well when the maps were last built; resetAnalysis empties it.
     */
    private final Hashtable mScatterPlots = new Hashtable();
    /**
     * Maps a marker name to a Vector of the enabled wells carrying that marker, in row-major
     * order. Its keys choose which markers get a report section.
     */
    private final Hashtable mMarkerWellVectors = new Hashtable();

    /**
     * Plate-wide settings, separate from the per-marker settings in ADAnalOptions. The
     * constructors seed them with 95 and 100, but doClusterAnalysis reads only the per-marker
     * values.
     */
    private final ADAnalysisSettings mAutoAnalysisParameters = new ADAnalysisSettings();
    /**
     * Plate-wide flag; doClusterAnalysis and hasManualCall test each marker's own enabled state
     * instead.
     */
    private boolean mAutoAnalysisEnabled = true;


    /**
     * Report section for one marker, with one row per enabled well of that marker's well vector.
     * The columns are well number, sample, task, call, quality value and call type. The two header
     * lines give the marker's analysis mode and threshold.
     */
    class ADPrintReport extends ReportSectionAdapter
    {
        final String[] COLUMN_NAMES = { "Well", "Sample", "Task", "Call", "Quality Value", "Call Type" };

        /**
         * Index of the quality value column; it is the only column aligned with code 3 and it gets
         * width 75.
         */
        final int fIDX_CallConfidence = 4;
        final Marker mMarker;
        /**
         * Filled once in the constructor, so rows keep the vector's order and later enabling
         * changes are not seen.
         */
        final Vector vWellsInuse = new Vector();
        final Vector vLocusWells;
        WellBinDataModel well;
        static final int mMaxDetDisplayLength = 14;

        @Override
        public boolean sectionContainsData()
        {   return true;    }

        @Override
        public int getSectionColumnCount()
        {   return COLUMN_NAMES.length; }

        @Override
        public int getSectionRowCount()
        {   return vWellsInuse.size();  }

        @Override
        public String getSectionColumnHeader(int ci)
        {   return (ci >= 0 && ci < COLUMN_NAMES.length)?COLUMN_NAMES[ci] : "";         }

        @Override
        public int getSectionColumnHeaderAlignment(int ci)
        {   return 0;              }

        @Override
        public int getSectionColumnAlignment(int ci)
        {   return ci == fIDX_CallConfidence ? 3 : 0;        }

        @Override
        public int getSectionColumnWidth(int ci)
        {
            // The six widths add up to 465; any other index gets 10.
            switch (ci) {
                case 0:     return 30;
                case 1:     return 180;
                case 2:     return 50;
                case 3:     return 65;
                case fIDX_CallConfidence:   return 75;
                case 5:     return 65;
            }
            return 10;
        }


        @Override
        public int getSectionColumnDecimalPointOffset(int ci)
        {   return 35;      }

        @Override
        public Object getSectionCell(int ri, int ci)
        {
            // The cast holds because createWell only makes ADWell objects.
            ADWell well = (ADWell) vWellsInuse.elementAt(ri);
            int row = well.getRow();
            int col = well.getCol();

            switch (ci) {
                // Wells are shown 1-based, so well number 0 prints as "1".
                case 0:     return Integer.toString(1 + well.getNumber());
                case 1:     return well.getName();
                case 2:     return well.getMarkerTask(mMarker.getName());
                case 3:     return well.getADClassificationString(mMarker.getName());
                case fIDX_CallConfidence: return well.getADCallConfidenceStr(mMarker.getName());
                case 5:     {
                    // a confidence of 101 marks a manual call
                    float confVal = well.getADCallConfidence(mMarker.getName());
                    return (confVal != 101.0F ? "Automatic" : "Manual" );
                }
            }
            return "";
        }


        @Override
        public int getHeaderLineCount()
        {   return 2;   }

        @Override
        public String getHeaderLine(int i)
        {
            switch (i) {
                // Reads the marker's own enabled state from ADAnalOptions, not the plate-wide
                // mAutoAnalysisEnabled flag.
                case 0: return "Analysis Type: " + (getAutoAnalysisEnabled(mMarker.getName())?"Automatic":"Manual");
                case 1: return "Quality Value Threshold: " + getConfidenceValue(mMarker.getName());
            }

            return "";
        }


        /**
         * The marker must have an entry in mMarkerWellVectors, or vLocusWells is null and size()
         * throws. addReportSections meets this by building sections only from that map's keys.
         */
        public ADPrintReport(String markerName)
        {
            super((markerName + " AD"));
            mMarker = getMarkerListDM().findMarker(markerName);
            vLocusWells = getLocusWellVector(markerName);

            // Enabled state is checked again here, so a well disabled after the vector was built
            // is left out of the report.
            int wellCount = vLocusWells.size();
            for(int i=0; i<wellCount; i++)
            {
                well = (WellBinDataModel) vLocusWells.elementAt(i);
                if (well.getEnabled())
                    vWellsInuse.addElement(well);
            }
        }
    }

    /* --------------------------------------------------------------*/
    //  Auto analysis settings accessors
    /* --------------------------------------------------------------*/
    public ADAnalysisSettings getADAnalysisSettings()
    {   return mAutoAnalysisParameters;  }

    /**
     * The final field keeps the same object; values come in through copySettingsFrom, so
     * references from getADAnalysisSettings stay current. Always returns true.
     */
    public boolean setADAnalysisSettings(ADAnalysisSettings inADAnalysisSettings)
    {   mAutoAnalysisParameters.copySettingsFrom(inADAnalysisSettings);
        return true;
    }

    /* --------------------------------------------------------------*/
    //  per marker accessors for allele X, Y, and the confidence value
    /* --------------------------------------------------------------*/

    public String getAlleleXDetector(String marker)
    {
        // An unknown marker yields "", which doClusterAnalysis then passes on to findReporter.
        Marker m = getMarkerListDM().findMarker(marker);
        if (m == null)
            return "";
        else
            return m.getAlleleX();
    }

    public String getAlleleYDetector(String marker)
    {
        Marker m = getMarkerListDM().findMarker(marker);
        if (m == null)
            return "";
        else
            return m.getAlleleY();
    }

    /**
     * Plate-wide value; the overload taking a marker name reads that marker's settings instead.
     */
    public double getConfidenceValue()
    {   return mAutoAnalysisParameters.getConfidenceValue();     }

    public int getMaxNTCAllowed()
    {   return mAutoAnalysisParameters.getMaxNTCAllowed();   }

    /**
     * syncAnalysisSettingsMarkers tests getADAnalysisSettings for null, so a marker with no
     * settings entry makes the call below throw NullPointerException. Per-marker values are on a 0
     * to 100 scale.
     */
    public double getConfidenceValue(String marker)
    {
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final ADAnalysisSettings autoAnalysisParameters;
        autoAnalysisParameters = adOpts.getADAnalysisSettings(marker);
        
        return autoAnalysisParameters.getConfidenceValue();     
    }

    public int getMaxNTCAllowed(String marker)
    {
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final ADAnalysisSettings autoAnalysisParameters;
        autoAnalysisParameters = adOpts.getADAnalysisSettings(marker);
        
        return autoAnalysisParameters.getMaxNTCAllowed();   
    }


    /**
     * Changes the marker's settings object in place. It neither marks the document modified nor
     * re-runs analysis; analysisOptionsChanged does both.
     */
    public void setConfidenceValue(String marker, double value)
    {
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final ADAnalysisSettings autoAnalysisParameters;
        autoAnalysisParameters = adOpts.getADAnalysisSettings(marker);
        
        autoAnalysisParameters.setConfidenceValue(value);
    }


    /**
     * Sets only the plate-wide value; always returns true.
     */
    public boolean setConfidenceValue(double theConfidenceValue)
    {
        mAutoAnalysisParameters.setConfidenceValue(theConfidenceValue);
        return true;
    }

    public boolean setMaxNTCAllowed(int theMaxNTCAllowed)
    {
        mAutoAnalysisParameters.setMaxNTCAllowed(theMaxNTCAllowed);
        return true;
    }

    public boolean getAutoAnalysisEnabled()
    {  return mAutoAnalysisEnabled;  }

    public void setAutoAnalysisEnabled(boolean autoAnalysisEnabled)
    {  mAutoAnalysisEnabled = autoAnalysisEnabled;   }

    /**
     * Per-marker enabled state; doClusterAnalysis skips markers where it is false, so they keep
     * their earlier calls.
     */
    public boolean getAutoAnalysisEnabled(String marker)
    {
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final ADAnalysisSettings autoAnalysisParameters;
        autoAnalysisParameters = adOpts.getADAnalysisSettings(marker);
        
        return autoAnalysisParameters.getEnabledState();
    }

    public void setAutoAnalysisEnabled(String marker, boolean flag)
    {
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final ADAnalysisSettings autoAnalysisParameters;
        autoAnalysisParameters = adOpts.getADAnalysisSettings(marker);
        
        autoAnalysisParameters.setEnabledState(flag);        
    }


    /* --------------------------------------------------------------
    //  Constructors and initialization methods
    /* --------------------------------------------------------------*/

    public ADPlateDM(File f, IProgress progress, boolean emulate163) throws IOException
    {
        // Both constructors add the "Unknown" and "NTC" tasks, seed the plate-wide defaults, and
        // register with the marker list last. After that, marker changes reach
        // handleDetectorEvent.
        super(f, progress, emulate163);

        
        addTask("Unknown");
        addTask("NTC");
        setConfidenceValue(95);
        setMaxNTCAllowed(100);

        getMarkerListDM().addDetectorEventListener(this);
    }

    /**
     * Same set-up as the file constructor, for a new plate built from a format tag.
     */
    public ADPlateDM(int plateFormatTag)
    {
        super(plateFormatTag);

        addTask("Unknown");
        addTask("NTC");
        setConfidenceValue(95);
        setMaxNTCAllowed(100);

        getMarkerListDM().addDetectorEventListener(this);
    }

    /* --------------------------------------------------------------
    //  Overridden methods
    /* --------------------------------------------------------------*/

    @Override
    public String getDefaultTask()
    {  return "Unknown";  }


    /** Handles Detector events from contained detector data model.
     *   Whenever all markers are deleted, or a marker is inserted or deleted,
     *    the per-marker analysis settings are synced with the marker list.
     */
    public void handleDetectorEvent(DetectorEvent event)
    {
        // LOCUS_CHANGED also clears the analysis before syncing; MARKER_ADDED and MARKER_REMOVED
        // only resync the settings.
        if(event.getEventType() == DetectorEvent.LOCUS_CHANGED)
        {
            // The scatter plots, well vectors and classifications are cleared before the settings
            // are resynced.
            resetAnalysis();
            syncAnalysisSettingsMarkers();
        }
        else
            if( (event.getEventType() == DetectorEvent.MARKER_ADDED) ||
                (event.getEventType() == DetectorEvent.MARKER_REMOVED) )
            {
                    syncAnalysisSettingsMarkers();
            }
    }
    
    /**
     * 
     * This method's job is to prevent the AD analysis settings marker list from 
     * getting out of sync with the master marker list
     */
    public void syncAnalysisSettingsMarkers() {
        // First pass drops settings for markers no longer in the marker list. Second pass gives
        // every listed marker without settings a default ADAnalysisSettings. Duplicate names do
        // not add a second entry, since the null test fails after the first add.
        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        final Enumeration optionMarkers = adOpts.getMarkerList();
        while( optionMarkers.hasMoreElements() ) {
            String marker = (String) optionMarkers.nextElement();
            if( getMarkerListDM().findMarker(marker) == null )
                adOpts.remove(marker);
        }
        final Enumeration currentMarkers = getMarkerListDM().getMarkerList();
        while( currentMarkers.hasMoreElements() ) {
            String marker = (String) currentMarkers.nextElement();
            if( adOpts.getADAnalysisSettings(marker) == null )
                adOpts.addADAnalysisSettings(marker, new ADAnalysisSettings());
        }
        
    }

    /** Returns an allelic discrimination-specific plate table model for this plate
     *
     *  @return     A new PlateTableModel data model for this plate.
     */
    @Override
    protected PlateTableModel createPlateTableModel()
    {   return new AllelicTableModel(this);   }


    /**
     * A null locus returns null here, because Hashtable.get would throw on a null key. A marker
     * without an entry also gives null.
     */
    public ScatterPlotDataModel getScatterPlotDataModel(String locus)
    {
        if (locus != null)
            return (ScatterPlotDataModel) mScatterPlots.get(locus);
        else
            return null;
    }

    /**
     * Returns null for a marker with no enabled wells at the last build; a null locus throws
     * NullPointerException from the Hashtable.
     */
    public Vector getLocusWellVector(String locus)
    {
        return (Vector) mMarkerWellVectors.get(locus);
    }

    static final Color cColorCyanish = new Color(8, 115, 255);
    static final Color cColorLiteBlueish = new Color(24, 41, 173);
    static final Color cColorGreenish = new Color(0, 99, 82);
    static final Color cColorDarkBlueish = new Color(0, 0, 107);


    /**
     * The index is taken modulo 8, so index 10 gives 2 and yellow. A negative index leaves a
     * negative remainder in Java, matches no case and returns black.
     */
    public Color getLocusColor(int locusIndex)
    {
        Color     returnColor = Color.black;

        // Return a different "user-defined" allelic color based on the marker index
        switch (locusIndex % 8)
        {
            case 0:  returnColor = Color.red; break;
            case 1:  returnColor = Color.green; break;
            case 2:  returnColor = Color.yellow; break;
            case 3:  returnColor = cColorCyanish; break;
            case 4:  returnColor = Color.magenta; break;
            case 5:  returnColor = cColorLiteBlueish; break;
            case 6:  returnColor = cColorGreenish; break;
            case 7:  returnColor = cColorDarkBlueish; break;
        }

        return returnColor;
    }

    /**
     * Falls back to black when the name is null or the marker has no scatter plot yet.
     */
    public Color getClassificationColor(String markerName, int theADClassification)
    {
        Color   c = Color.black;        // <ALWAYS RETURNS VALUE> //

        if (markerName != null) {
            ScatterPlotDataModel theScatterPlotDataModel = getScatterPlotDataModel(markerName);

            if (theScatterPlotDataModel != null) {
                c = theScatterPlotDataModel.getADClassificationColor(theADClassification);
            }
        }

        return c;
    }

    /**
     * Uses the marker's own stored color, unlike the index-based overload above; an unknown marker
     * gives black.
     */
    public Color getLocusColor(String marker)
    {
        Color c = Color.black;
        Marker m = getMarkerListDM().findMarker(marker);
        if (m != null)
            c = m.getColor();
        return c;
    }

    public Enumeration getLociForWell(int r, int c)
    {
        ADWell prw = (ADWell) getWellBinDataModel(r,c);
        return prw.getMarkers();
    }

    public int getMarkerCount()
    {   return getMarkerListDM().getMarkerCount();  }

    public Enumeration getMarkerList()
    {   return getMarkerListDM().getMarkerList(); }

    /**
     * Same enumeration as getMarkerList; markers and loci are one list here.
     */
    public Enumeration getLocusList()
    {   return getMarkerListDM().getMarkerList();  }

    /** Creates a well data object.
     *
     *  @param  row, col    Row and column indices for the newly created well.
     *  @return             Newly created well.
     */
    @Override
    protected WellBinDataModel createWell(int row, int col)
    {   return new ADWell(this, row, col);   }



    @Override
    public void resetAnalysis()
    {
        // Classifications are invalidated while the marker list and wells are intact, then the
        // maps are emptied, then the base reset runs.
        invalidateADClassification();

        mScatterPlots.clear();
        mMarkerWellVectors.clear();
        super.resetAnalysis();
    }

    /**
     * Sets every well to undetermined for every marker, whether or not the well carries that
     * marker. The cost is markers times wells calls.
     */
    public void invalidateADClassification()
    {
        Enumeration markerNames = getMarkerList();
        while (markerNames.hasMoreElements()) {
            String theMarker = (String) markerNames.nextElement();            
            // Every well of every marker is set to undetermined. With 12 columns, index 14
            // maps to row 1 and column 2.
            for (int wellIndex = 0; wellIndex < getWellCount(); wellIndex++) {
                int theRow = wellIndex /  getColCount();
                int theCol = wellIndex % getColCount();
                ADWell theWellData = (ADWell) getWellBinDataModel(theRow, theCol); 
                theWellData.setADClassification(theMarker, ADClassification.cUNDETERMINED);
            }
        }
   }


    /** Check whether current set of plate data supports known analysis.
     *
     *  @return 	True if some marker has both allele X and allele Y set.
     */
    public boolean canAnalyze()
    {
        // True once any marker in the list has both alleles non-empty; markers missing from the
        // marker list are skipped. An empty list gives false.
        boolean hasData = false;
        Marker m;

        BasicMarkerListDM mldm = getMarkerListDM();
        Enumeration markers = getMarkerList();
        while(markers.hasMoreElements()) {
            String traceMarker = (String) markers.nextElement();
            m = mldm.findMarker(traceMarker);
            if(m == null)
                continue;
            String alleleX = m.getAlleleX();
            String alleleY = m.getAlleleY();
            if(     alleleX != null
                &&  !alleleX.equals("")
                &&  alleleY != null
                &&  !alleleY.equals("") )
                    hasData = true;
        }

        return hasData;
    }


    /** Called just before new results are stored.
     *
     *   Invalidates the classifications and rebuilds the per-marker well vectors and scatter plots.
     */
    @Override
    public void beginStoringResults()
    {
        // The base class prepares first; then calls are cleared and the marker maps are rebuilt
        // before any results arrive.
        super.beginStoringResults();

        // Invalidate any classification information
        invalidateADClassification();

        initializeMarkerWellVectorsAndScatterPlots();
    }   // end beginStoringResults


    @Override
    public void endStoringResults()
    {
        // Plot bounds are recomputed from the stored results before listeners are told to refresh.
        super.endStoringResults();

        updateGraphBounds();

        fireRefreshEvent();
    }   // end endStoringResults


    private void initializeMarkerWellVectorsAndScatterPlots()
    {
        String          markerName;
        Vector          wellVector;
        ScatterPlotDataModel  scatterPlot;

        // Create a map of wells by marker.
        mScatterPlots.clear();
        mMarkerWellVectors.clear();

        final Enumeration markers = getMarkerList();

        while(markers.hasMoreElements())
        {
            markerName = (String) markers.nextElement();

            // Markers with no enabled wells get neither a well vector nor a scatter plot, so
            // lookups for them return null and no report section is made.
            wellVector = createMarkerWellVector(markerName);
            if (wellVector.size() > 0) {
                mMarkerWellVectors.put(markerName, wellVector);

                // The plot is made straight from the constructor, not from
                // createMarkerScatterPlot; its bounds are set later by updateGraphBounds.
                scatterPlot = new ScatterPlotDataModel(this, markerName);
                mScatterPlots.put(markerName, scatterPlot);
            }
        }
    }

    public void updateGraphBounds()
    {
        Enumeration markers = getMarkerList();
        Object marker;
        ScatterPlotDataModel spdm;

        while (markers.hasMoreElements()) {
            marker = markers.nextElement();
            // Markers without a scatter plot are skipped.
            spdm = (ScatterPlotDataModel) mScatterPlots.get(marker);

            if (spdm != null)
                spdm.autoSetBoundingBox();
        }   
    }

    @Override
    public boolean analyzeThis(IProgress prog)
    {
        // AD calls are made only when the base analysis succeeds. The base result is returned
        // whatever the cluster analysis does.
        boolean analysisOK = super.analyzeThis(prog);
        if (analysisOK)
            doADAnalysis(prog);
        return analysisOK;
    }

    protected void doADAnalysis(IProgress prog)
    {
        // Called from analyzeThis and from applyAnalysisOptions with a null progress. It fires no
        // refresh event itself.
        initializeMarkerWellVectorsAndScatterPlots();

        doClusterAnalysis();

        updateGraphBounds();
    }


    public boolean hasManualCall()
    {
        return hasManualCall(getMarkerList());
    }

    /**
     * Uses up the enumeration it is given and stops at the first marker that is auto-enabled and
     * has a manual call. Markers with auto analysis off are not checked.
     */
    public boolean hasManualCall(Enumeration markers)
    {
        String theMarker;
        boolean autoAnalysisEnabled;

        while(markers.hasMoreElements()) {
            theMarker = (String) markers.nextElement();
            ADAnalOptions adOption = (ADAnalOptions) getDocumentAnalysisOptions();
            ADAnalysisSettings setting = adOption.getADAnalysisSettings(theMarker);
            autoAnalysisEnabled = setting.getEnabledState();
            
            if (autoAnalysisEnabled)
            {
                if (hasManualCall(theMarker))
                    return true;
            }
        }

        return false;
    }


    /**
     * Scans the whole plate; only enabled wells carrying the marker count.
     */
    public boolean hasManualCall(String marker)
    {
        ADWell well;
        int row,
            rowCount = getRowCount(),
            col,
            colCount = getColCount(),
            wellIndex;

        for(row=0; row<rowCount; row++)
            for(col=0; col<colCount; col++)
            {
                wellIndex = col + (colCount * row);
                well = (ADWell) getWellBinDataModel(row,col);

                if (   (well.getEnabled())  &&  (well.hasMarker(marker))    &&  well.hasManualCall(marker) )
                    return true;
            }

        return false;
    }

    /**
     * Markers with auto analysis disabled are skipped, so their wells keep whatever classification
     * they had.
     */
    public void doClusterAnalysis()
    {
        Enumeration markers = getMarkerList();
        while( markers.hasMoreElements()) {
            String theMarker = (String) markers.nextElement();
            ADAnalOptions adOption = (ADAnalOptions) getDocumentAnalysisOptions();
            ADAnalysisSettings setting = adOption.getADAnalysisSettings(theMarker);
            boolean autoAnalysisEnabled = setting.getEnabledState();
            if (autoAnalysisEnabled)
                doClusterAnalysis(theMarker);
        }
    }

    /*  Does as much of the work as possible in the ADPlateDM class,
     *    then simply uses the SNP modules for the actual calls.
     */
    public void     doClusterAnalysis(String marker)
    {
        final int   rowCount = getRowCount();
        final int   colCount = getColCount();
        final int   wellCount = getWellCount();

        // Some detector names
        final String    passiveRef = getReferenceDye();
        // A passive reference is used only when the reference dye name is non-null and non-empty.
        // Otherwise Rref stays null and the length check on it is skipped.
        final boolean   usesPassiveRef = passiveRef != null && !passiveRef.equals("");
        final String    detectorX = getAlleleXDetector(marker);
        final String    detectorY = getAlleleYDetector(marker);
        final BasicDetectorListDM detectorListDM = getDetectorListDM();
        // The reporters come from the marker's allele X and Y detectors; an unknown marker passes
        // "" for both.
        final String    reporterX = detectorListDM.findReporter(detectorX);
        final String    reporterY = detectorListDM.findReporter(detectorY);

        // Arrays to send to the call module
        final float[]   RnX = new float[wellCount];
        final float[]   RnY = new float[wellCount];
        final float[]   Rref = usesPassiveRef? new float[wellCount] : null;
        final boolean[] inUse = new boolean[wellCount];
        final int[]     call = new int[wellCount];
        final float[]   confidence = new float[wellCount];

        // Fill the arrays
        for(int r=0; r<rowCount; r++)
        {
            for(int c=0; c<colCount; c++)
            {
                final int wellIndex = r*colCount + c;
                final ADWell well = (ADWell) getWellBinDataModel(r,c);
                // Only enabled wells carrying the marker start in use; the prefilter may clear
                // more of them.
                inUse[wellIndex] = well.getEnabled() && well.hasMarker(marker);
                if( inUse[wellIndex] )
                {
                    RnX[wellIndex] = well.getNormalizedDyeSignal(reporterX);
                    RnY[wellIndex] = well.getNormalizedDyeSignal(reporterY);
                    if( usesPassiveRef )
                        Rref[wellIndex] = well.getDyeSignal(passiveRef,0);

                    // NTC wells are preset to the NTC call with confidence 1.0 before the call
                    // module runs, so it starts with them already classified.
                    if(     "NTC".equals(well.getMarkerTask(marker)) )
                    {
                        call[wellIndex] = ADClassification.cNTC;
                        confidence[wellIndex] = 1.0f;
                    }
                    else
                    {
                        call[wellIndex] = ADClassification.cUNDETERMINED;
                        confidence[wellIndex] = 0.0f;
                    }
                }

            } // colCount
        } // rowCount

        // Do the cluster analysis
        doClusterAnalysis(
            RnX,
            RnY,
            Rref,
            inUse,
            call,
            confidence,
            getMaxNTCAllowed(marker),
            (float) getConfidenceValue(marker) / 100.0f);

        // Set the call in each enabled well that has this marker
        for(int r=0; r<rowCount; r++)
        {
            for(int c=0; c<colCount; c++)
            {
                final int wellIndex = r*colCount + c;
                final ADWell well = (ADWell) getWellBinDataModel(r,c);
                // Wells that are disabled or lack the marker are not written, so they keep their
                // earlier classification.
                if( well.getEnabled() && well.hasMarker(marker) )
                {
                    final boolean   isNTCtask = "NTC".equals(well.getMarkerTask(marker));
                    // The fill loop set inUse to true for exactly these wells, so false here means
                    // a later stage cleared it.
                    well.setPrefilterRejected(marker, ! inUse[wellIndex]);
                    // NTC wells are forced back to the NTC call and confidence 100, whatever the
                    // call module returned for them.
                    well.setADClassification(marker, isNTCtask? ADClassification.cNTC : call[wellIndex]);
                    // Confidence goes back to a 0 to 100 scale: 0.87 is stored as 87.
                    well.setADCallConfidence(marker, isNTCtask? 100.0f : confidence[wellIndex] * 100.0f);
                }
            } // colCount
        } // rowCount

    }

    /** Does the prefiltering, NTC finding, and SNP Caller analysis.
     */
    public void doClusterAnalysis(
        final float[]   RnX,
        final float[]   RnY,
        final float[]   Rref,
        final boolean[] inUse,
        final int[]     call,
        final float[]   confidence,
        final int       maxNTCallowed,
        final float     minConfidence)
    {
        // Some sanity checks
        if( RnX == null || RnY == null || inUse == null || call == null || confidence == null )
            throw new IllegalArgumentException("doClusterAnalysis: Invalid null parameter.");

        // All required arrays must share one length.
        if(     RnX.length != RnY.length
            ||  RnX.length != inUse.length
            ||  RnX.length != call.length
            ||  RnX.length != confidence.length )
            throw new IllegalArgumentException("doClusterAnalysis: parameter arrays must all be of same length");

        if( Rref != null && RnX.length != Rref.length )
            throw new IllegalArgumentException("doClusterAnalysis: length of passive ref. array does not match " +
                                               "length of other arrays");

        // Do the Prefiltering
        SNPModuleLoader.getPrefilter().filter(RnX, RnY, Rref, inUse);

        // Do the NTC finding
        final int NTCcount;
        // If the NTC finder throws, its stack trace is printed and the count stays 0, so analysis
        // goes on.
        int nCount = 0;
        try {
            nCount = SNPModuleLoader.getNTCFinder().findNTCs(RnX, RnY, Rref, inUse, call);
        }catch(Exception e)
        {   e.printStackTrace(System.err);  }
        NTCcount = nCount;

        // With more NTCs than allowed, the method returns before the SNP caller runs. The call
        // array is left as the NTC finder left it, and the low-confidence step is skipped.
        if( NTCcount > maxNTCallowed )
        {
            System.err.println("Found too many NTCs to continue (" + NTCcount + " instead of " + maxNTCallowed +
                               " or less)");
            return;
        }

        // Do the analysis
        boolean statusOK = false;   // set conservatively
        // An exception from the SNP caller leaves statusOK false, so every call becomes
        // undetermined below.
        try {
            statusOK = SNPModuleLoader.getSNPCaller().analyze(RnX, RnY, Rref, inUse, call, confidence);
        }catch(Exception e)
        {   e.printStackTrace(System.err);  }

        // If all looks good, remove the low confidence calls
        if( statusOK )
            for(int i=0; i<call.length; i++)
            {
                // Only in-use wells under the threshold are reset: with 0.95, a confidence of 0.9
                // becomes undetermined. On failure every call is reset, including preset NTC ones,
                // which doClusterAnalysis(String) forces back to NTC.
                if( inUse[i] && confidence[i] < minConfidence )
                    call[i] = ADClassification.cUNDETERMINED;
            }
        else
            for(int i=0; i<call.length; i++)
                call[i] = ADClassification.cUNDETERMINED;
    }



    /**
     * Collects the enabled wells carrying the marker in row-major order. An empty result means the
     * marker gets no map entries.
     */
    protected Vector createMarkerWellVector(String markerName)
    {
        PlateReadWell prw;
        int row,
        	rowCount = getRowCount(),
            col,
            colCount = getColCount(),
            wellIndex;

        Vector theWells = new Vector();

        for(row=0; row<rowCount; row++)
            for(col=0; col<colCount; col++)
            {
                wellIndex = col + (colCount * row);
                prw = (PlateReadWell) getWellBinDataModel(row,col);

                if (   (prw.getEnabled())   &&  (prw.hasMarker(markerName)))
                    theWells.addElement(prw);
            }
        return theWells;
    }


  	/**
  	 * Computes starting plot edges from the extremes of the two normalized signals, with a 5%
  	 * margin. For x from 1.0 to 3.0 the width is 2.0 and the inset 0.1, giving edges 0.9 and 3.1.
  	 * An empty vector leaves all edges at 0.
  	 */
  	protected ScatterPlotDataModel createMarkerScatterPlot(Vector wellVector, String markerName)
    {
        ScatterPlotDataModel theScatterPlot = new ScatterPlotDataModel(this, markerName);

        theScatterPlot.getDetector1();
        theScatterPlot.getDetector2();
        String reporter1 = theScatterPlot.getReporter1();
        String reporter2 = theScatterPlot.getReporter2();

        // determine the plot edges
        boolean firstWell = true;
        float minReporter1 = 0;
        float maxReporter1 = 0;
        float minReporter2 = 0;
        float maxReporter2 = 0;

        // scan through all wells in the vector
        Enumeration wells = wellVector.elements();
        while (wells.hasMoreElements())
        {
            WellMulticompDM wbdm = (WellMulticompDM) wells.nextElement();
            // Wells that are disabled or lack the marker add nothing to the extremes.
            if (wbdm.getEnabled() && wbdm.hasMarker(markerName))
            {
                int row = wbdm.getRow();
                int col = wbdm.getCol();

                // ask appropriate method for the two r_n values to plot
                float x = getNormalizedDyeSignal(reporter1,row,col);
                float y = getNormalizedDyeSignal(reporter2,row,col);

                // collect extremes
                if (firstWell)
                {
                    firstWell = false;
                    minReporter1 = x;
                    maxReporter1 = x;
                    minReporter2 = y;
                    maxReporter2 = y;
                }
                else
                {
                    if (minReporter1 > x)
                        minReporter1 = x;

                    if (maxReporter1 < x)
                        maxReporter1 = x;

                    if (minReporter2 > y)
                        minReporter2 = y;

                    if (maxReporter2 < y)
                        maxReporter2 = y;
                }
            }
        }

        // set the plot edges
        float worldWidth = maxReporter1 - minReporter1;
        float xInset = 0.05f * worldWidth;
        float worldHeight = maxReporter2 - minReporter2;
        float yInset = 0.05f * worldHeight;

        theScatterPlot.setInitialCurveFamilyEdgeLeft(minReporter1 - xInset);
        theScatterPlot.setInitialCurveFamilyEdgeRight(maxReporter1 + xInset);
        // The top edge takes the largest Y value plus its inset, and the bottom edge the smallest
        // minus its inset.
        theScatterPlot.setInitialCurveFamilyEdgeTop(maxReporter2 + yInset);
        theScatterPlot.setInitialCurveFamilyEdgeBottom(minReporter2 - yInset);

        return theScatterPlot;
    }


    /** Creates the AD report section for the given marker.
     *
     *  @return     New print report section to be installed on the print report.
     */
	protected final IReportSectionDM createADReportSection(String locus)
	{   return new ADPrintReport(locus);	}

    @Override
    protected void addReportSections(ReportDM theReport)
    {
        // Add the sections of the superclass first
        super.addReportSections(theReport);

        // Then one AD section per marker with wells
        Enumeration markers = mMarkerWellVectors.keys();
        while(markers.hasMoreElements()) {
            theReport.addSection(createADReportSection((String) markers.nextElement()));
        }
    }


    @Override
    protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp)
    {
        return new ADPreferences(dispComp);
    }

    @Override
    protected DocAnalysisOptions createDocumentAnalysisOptions(SDS2AnalysisOptionsComp analComp)
    {
        // The options object is linked back to this model. Creating it clears the modified flag,
        // so building options alone does not mark the document changed.
        ADAnalOptions theADAnalOptions = new ADAnalOptions(analComp);
        theADAnalOptions.setDataModel(this);

        setModified(false);

        return theADAnalOptions;
    }

    /**
     * Applies the new options before marking the document modified.
     */
    public void analysisOptionsChanged()
    {
        applyAnalysisOptions();
        setModified(true);
    }

    /** Applies changed analysis options.
     *   If analysis results are available, the AD analysis is re-run
     *   and a refresh event is fired.
     */
    public void applyAnalysisOptions()
    {
        // Re-analysis happens only when results exist; otherwise the changed options wait for the
        // next analysis.
        if (isAnalysisAvailable()) {
            doADAnalysis(null);
            fireRefreshEvent();
        }
    }

    /** Writes the allelic results table, one block per marker. */
    @Override
    public void doExportResults(File f, boolean selectedWellsOnly, IProgress prog) throws IOException
    {
        // Nothing is written unless analysis results or results data are present.
        if (isAnalysisAvailable() || hasResultsData()) {
            TabDelADResultsExport exp = new TabDelADResultsExport(this);
            exp.export(f, getMarkerList(), selectedWellsOnly, prog);
        }
    }


    // ---------------------------------------------------------------------------------------------------------------------
    //   SDS2 import / export methods
    // ---------------------------------------------------------------------------------------------------------------------

    @Override
    public SDS2MainComponent exportSDS2Setup(boolean bIsTemplate)
    {
        // Adds one entry per marker held in ADAnalOptions, not per marker in the marker list. The
        // preferences component is fetched with true here, while the import passes false and
        // accepts null.
        SDS2MainComponent theSDS2MainComponent = super.exportSDS2Setup(bIsTemplate);
        SDS2PreferencesComponent theSDS2Prefs = (SDS2PreferencesComponent)
            theSDS2MainComponent.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);

        ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
        String marker = null;
        Enumeration markerList = adOpts.getMarkerList();
        while( markerList.hasMoreElements() ) {
            marker = (String) markerList.nextElement();
            ADAnalysisSettings theADSettings = adOpts.getADAnalysisSettings(marker);
            theSDS2Prefs.addADAnalysisSettings(marker,
                                               theADSettings.getConfidenceValue(),
                                               theADSettings.getMaxNTCAllowed(),
                                               theADSettings.getEnabledState());
        }

        return theSDS2MainComponent;
    }

    @Override
    public void importSDS2(SDS2MainComponent sdsDoc)
    {
        super.importSDS2(sdsDoc);

        // Fetched with false, so a document lacking the preferences component returns null and is
        // handled below.
        SDS2PreferencesComponent theSDS2Prefs =  (SDS2PreferencesComponent)
            sdsDoc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, false);
            // Not every document has this component so don't require it to be there

        // Do this only if there are saved preferences
        if (theSDS2Prefs != null) {
            Vector theADAnalysisPrefs = theSDS2Prefs.getADAnalysisSettings();

            ADAnalOptions adOpts = (ADAnalOptions) getDocumentAnalysisOptions();
            // The marker list enumeration is taken before the saved settings are copied in.
            Enumeration markerList = getMarkerList();

            // Each saved component is copied into the options in turn.
            if (theADAnalysisPrefs.size() > 0) {
                for (int i = 0; i < theADAnalysisPrefs.size(); i++) {
                    SDS2ADComponent theADComponent = (SDS2ADComponent) theADAnalysisPrefs.elementAt(i);
                    adOpts.copySettingsFrom(theADComponent);
                }
            }

            // The option marker names go into a list so contains can test membership. Any listed
            // marker without saved settings then gets defaults, while settings for markers not in
            // the list are kept.
            ArrayList markerArrayList = new ArrayList();
            Enumeration compMarkerList = adOpts.getMarkerList();
            String marker;
            while ( compMarkerList.hasMoreElements() ) {
                marker = (String) compMarkerList.nextElement();
                markerArrayList.add(marker);
            }
            
            while( markerList.hasMoreElements()) {
                marker = (String) markerList.nextElement();
                if( markerArrayList.contains(marker) )
                    continue;
                else
                    adOpts.addADAnalysisSettings(marker, new ADAnalysisSettings());
            }
        }
    }

    @Override
    public IReportSectionDM getDocumentInfoSection()
    {
        // These labels are handed to DocInfoReportSectionDM, which fills in the values shown for
        // this plate.
        final String[] rowLabels =
            {   "File Name: ",
                "Barcode: ",
                "Operator: ",
                "Assay: ",
                "Plate Format: ",
                "Instrument: ",
                "Instrument #: ",
                "Acquisition Started: ",
                "Acquisition Ended: ",
                "Last Modified: ",
                "Plate Comments: "       };

        return new DocInfoReportSectionDM(this, rowLabels);
    }


}
