/*
 * Plate data model for one relative-quantification plate with exactly two tasks, "Target" and
 * "Endogenous Control". calcSingleplexDetectorTables has to run first: it fills two maps from
 * detector name to the enabled wells that carry only target or only control detectors.
 * calcSingleplexDeltaCts then reads those maps for each replicate group, averages Ct values after
 * max-cycle and optional outlier filtering, and writes average Ct, standard errors and delta Ct
 * values into the group. While a study is attached through setStudy, resetAnalysis skips the reset
 * and only resetMulticompAnalysis performs it; freeMem empties both maps and drops the study.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.RQSinglePlatePref;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.table.RQSinglePlateTableModel;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.math.SVector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public final class RQSinglePlateDataModel extends PCRAmpPlateDM {

	/**
	 * Null until setStudy is called and again after freeMem; while it is non-null, resetAnalysis
	 * does nothing.
	 */
	private RQStudyDataModel mStudy = null;

	/**
	 * Target detector name mapped to an ArrayList of RQWellDM; lists are created lazily by
	 * getWellArrayList, including empty ones made by the public getters.
	 */
	private final HashMap mSingleplexTargetWells = new HashMap();
	/**
	 * Endogenous control detector name mapped to an ArrayList of RQWellDM, filled the same way as
	 * the target map.
	 */
	private final HashMap mSingleplexControlWells = new HashMap();

    //-----------------------------------------------------------------------------------------------------------------
    //  Inner class
    //-----------------------------------------------------------------------------------------------------------------
    class RQPrintReport extends AQPrintReport {

        //-------------------------------------------------------------------------------------------------------------

        public RQPrintReport(String detector) {

            super(detector);
        }

        //-------------------------------------------------------------------------------------------------------------
        public int getSectionColumnCount() {

            return 3;   //  Well, Sample Name, Task, thus 3 columns
        }

        //-------------------------------------------------------------------------------------------------------------
        public String getSectionColumnHeader(int ci) {

            // Any column index outside 0 to 2 gets an empty header.
            switch (ci) {
                case 0:  return "Well";
                case 1:  return "Sample Name";
                case 2:  return "Task";
            }

            return "";
        }

        //-------------------------------------------------------------------------------------------------------------
        public int getSectionColumnWidth(int ci) {

            // Any column index outside 0 to 2 falls back to a width of 50.
            switch (ci) {
                case 0: return 30;
                case 1: return 150;     //  For the Sample Name
                case 2: return 150;     //  For the Task
            }

            return 50;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

	public RQSinglePlateDataModel(File f, IProgress progress, boolean emulate163) throws IOException {

		// initModel runs after the superclass has loaded the file, so its task list replaces any
		// tasks already present.
		super(f, progress, emulate163);

		initModel();
	}

	//-----------------------------------------------------------------------------------------------------------------

	public RQSinglePlateDataModel(int plateFormatTag) {

		super(plateFormatTag);

		initModel();
	}

	//-----------------------------------------------------------------------------------------------------------------
	protected void initModel() {

		// The task names added here must match the strings that calcSingleplexDetectorTables looks
		// up, or no well would be sorted into either map.
		getTCEDM().setAddDissociationCycle(false);
		// Clearing first leaves exactly the two RQ tasks, in this order.
		removeAllTasks();
		addTask("Target");
		addTask("Endogenous Control");
	}

	//-----------------------------------------------------------------------------------------------------------------
    protected PlateTableModel createPlateTableModel() {

    	return new RQSinglePlateTableModel();
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected WellBinDataModel createWell(int row, int col) {

        // Every well is an RQWellDM; the casts in calcSingleplexDetectorTables,
        // clearDetectorValues and the Ct helpers depend on this.
        return new RQWellDM(this, row, col);
    }

	//-----------------------------------------------------------------------------------------------------------------

    protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp) {

		return new RQSinglePlatePref(dispComp);
	}

	//-----------------------------------------------------------------------------------------------------------------

	public void setStudy(RQStudyDataModel study) {

		// Attaching a study changes resetAnalysis into a no-op for this plate.
		mStudy = study;
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void doPostClipProcessing() {
        //  Do nothing.
	}

	//-----------------------------------------------------------------------------------------------------------------

    public void calcUnknownQtys(String targetTask, boolean calcAvgCont) {
        //  Do nothing.
    }

	//-----------------------------------------------------------------------------------------------------------------

	public void resetAnalysis() {

		// With a study attached the call is ignored; resetMulticompAnalysis performs the
		// superclass reset either way.
		if (mStudy == null)
			super.resetAnalysis();
	}

	//-----------------------------------------------------------------------------------------------------------------

	public void resetMulticompAnalysis() {
		super.resetAnalysis();
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void removeNonClipSamples(ITCStep theStep) {

		int rows = getRowCount();
		int cols = getColCount();

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				// Each well is cast to RealTimeRunWell and drops its own samples for the given
				// step.
				RealTimeRunWell aWell = (RealTimeRunWell)getWellBinDataModel(r, c);
				aWell.removeNonClipSamples(theStep);
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  Using well's enumeration among all tasks, accumulate list of wells per detector
    public void calcSingleplexDetectorTables() {

        int rows = getRowCount();
        int cols = getColCount();

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                RQWellDM aWell = (RQWellDM)getWellBinDataModel(r, c);
                // Disabled wells never enter either map.
                if (aWell.getEnabled()) {
                    Enumeration targetDets = aWell.getDetectorsForTask("Target");
                    Enumeration controlDets = aWell.getDetectorsForTask("Endogenous Control");

                    if (targetDets.hasMoreElements() && controlDets.hasMoreElements())
                        continue;       //  Skip wells that hold both target and control detectors (not singleplex)

                    // A well with only target detectors A and B is added to both the A list and
                    // the B list; a well with no detectors for either task adds nothing.
                    while (targetDets.hasMoreElements())
                        getWellArrayList(mSingleplexTargetWells, (String)targetDets.nextElement(), true).add(aWell);

                    while (controlDets.hasMoreElements())
                        getWellArrayList(mSingleplexControlWells, (String)controlDets.nextElement(), true).add(aWell);
                }
            }
        }
    }

	/**
	 * Returns the stored list for the detector; a new empty list is stored and returned only when
	 * createIfMissing is true, otherwise a missing detector yields null.
	 */
	private static final ArrayList getWellArrayList(HashMap table, String detector, boolean createIfMissing) {

		ArrayList v = (ArrayList)table.get(detector);
		if (v == null && createIfMissing)
			table.put(detector, v = new ArrayList());
		return v;
	}

	//-----------------------------------------------------------------------------------------------------------------

    public Iterator getSingleplexControls() {
        // HashMap key order is unspecified, so callers must not rely on any detector ordering.
        return mSingleplexControlWells.keySet().iterator();
    }

    //-----------------------------------------------------------------------------------------------------------------

    public Iterator getSingleplexTargets() {
    	return mSingleplexTargetWells.keySet().iterator();
    }

    //-----------------------------------------------------------------------------------------------------------------

    //  This method creates the element with empty ArrayList if missing. Don't use its return value as a boolean.

    public ArrayList getSingleplexControlWellArrayList(String controlDetector) {
    	// Asking for a detector not yet in the map adds it as a key, so it then also shows up in
    	// getSingleplexControls.
    	return getWellArrayList(mSingleplexControlWells, controlDetector, true);
	}

	//-----------------------------------------------------------------------------------------------------------------

    //  This method creates the element with empty ArrayList if missing. Don't use its return value as a boolean.

	public ArrayList getSingleplexTargetWellArrayList(String targetDetector) {
		return getWellArrayList(mSingleplexTargetWells, targetDetector, true);
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void calcSingleplexDeltaCts(String controlDetector, float maxCycle, boolean outlierRemoval) {

		// If calcSingleplexDetectorTables has not run, this is an empty list and no group receives
		// any value.
		ArrayList controlWellVector = getSingleplexControlWellArrayList(controlDetector);

        for (Iterator groups = getReplicateManager().getReplicateGroups(); groups.hasNext(); ) {

			ReplicateGroup aGroup = (ReplicateGroup)groups.next();

			// Ct values of the group's replicate wells that are also control wells for this
			// detector, after max-cycle and optional outlier filtering.
			ArrayList controlSampleCTs = calcCtArrayList(aGroup.getReplicates(), controlWellVector, controlDetector, outlierRemoval);

			int controlSampleCount = controlSampleCTs.size();
			// A group without a single usable control Ct gets no values at all, not even for its
			// targets.
			if (controlSampleCount > 0) {
                float controlSampleAvg = (float)SVector.avg(controlSampleCTs);
                // Standard error of the mean: the stddev divided by the square root of the count,
                // e.g. a stddev of 0.4 over 4 Cts gives 0.2.
                float controlSampleStdDev = (float)(SVector.stddev(controlSampleCTs) / Math.sqrt(controlSampleCount));

				aGroup.setDetectorValue(controlDetector, "AvgCt", new Float(controlSampleAvg));

				// A standard error is stored only when more than one Ct contributed.
				if (controlSampleCount > 1)
					aGroup.setDetectorValue(controlDetector, "AvgCtStdDev", new Float(controlSampleStdDev));

				//  All targets

				Iterator targetDetectors = getSingleplexTargets();

				while (targetDetectors.hasNext()) {

					String aTarget = (String)targetDetectors.next();

					// Same filtering as for the control, applied to this group's wells that are
					// singleplex wells for the target.
					ArrayList targetSampleCTs = calcCtArrayList(aGroup.getReplicates(), getSingleplexTargetWellArrayList(aTarget), aTarget, outlierRemoval);

					int targetSampleCount = targetSampleCTs.size();
					if (targetSampleCount > 0) {
                        float targetSampleAvg = (float)SVector.avg(targetSampleCTs);

						aGroup.setDetectorValue(aTarget, "AvgCt", new Float(targetSampleAvg));

                        float targetSampleStdDev = (float)(SVector.stddev(targetSampleCTs) / Math.sqrt(targetSampleCount));

						if (targetSampleCount > 1)
							aGroup.setDetectorValue(aTarget, "AvgCtStdDev", new Float(targetSampleStdDev));

						//  No delta Ct when neither average is below the max cycle.

						if (!(targetSampleAvg < maxCycle) && !(controlSampleAvg < maxCycle))
							continue;

						//  Delta Ct = Avg Sample Ct for target - Avg Sample Ct for control.
                        float deltaCt = targetSampleAvg - controlSampleAvg;
                        // The two standard errors combine in quadrature, e.g. 0.3 and 0.4 give
                        // sqrt(0.09 + 0.16) = 0.5.
                        float deltaCtStdDev = (float)Math.sqrt(Math.pow(targetSampleStdDev, 2) + Math.pow(controlSampleStdDev, 2));
                        // For example, 3 target Cts and 3 control Cts give 3 + 3 - 2 = 4 degrees
                        // of freedom.
                        int deltaCtDegFree = targetSampleCount + controlSampleCount - 2;

						// Both averages at or above maxCycle were skipped above, so at most one of
						// the two checks below can match.
						String wechserCondition = "Neither Ct is max";
						if (targetSampleAvg >= maxCycle)
							wechserCondition = "Max Target";
						if (controlSampleAvg >= maxCycle)
							wechserCondition = "Max Endogenous Control";

						// All delta values are stored under the target detector name within the
						// group.
						aGroup.setDetectorValue(aTarget, "DeltaCt DegreesOfFreedom", new Integer(deltaCtDegFree));
						aGroup.setDetectorValue(aTarget, "DeltaCt", new Float(deltaCt));
						// The delta standard error needs more than one Ct on both sides; with a
						// single Ct on either side it is left unset.
						if (targetSampleCount > 1 && controlSampleCount > 1)
							aGroup.setDetectorValue(aTarget, "DeltaCtStdDev", new Float(deltaCtStdDev));
						aGroup.setDetectorValue(aTarget, "Max status", wechserCondition);
					}
				}
			}
		}
    }

    //-----------------------------------------------------------------------------------------------------------------
    //  This methods takes an array list of wells and removes those whose Ct equals the max cycle.
    //  With outlier removal: remove all wells that have Ct equal to max cycles if they are not the majority, or if they are the majority then remove all wells
    //  that do not have the max cycles.
    public static void removeMaxCycleWellsFromReplicateVector (ArrayList wellList, String detectorName, int maxCycle, boolean outlierRemoval) {
        
        // Modifies the given list in place and returns nothing.
        int wellCount = wellList.size();
        if ( wellCount < 1) {
            return;     //  Nothing in the list
        }
        
        //  Collect the wells with max cycles
        
        ArrayList wellsWithMaxCt = new ArrayList();
        
        Iterator wellIterator = wellList.iterator();
        
        while ( wellIterator.hasNext() ) {
            RQWellDM aWell = (RQWellDM)wellIterator.next();
            float ct = aWell.getCt(detectorName);

            // Exact equality is required; a Ct only close to maxCycle is treated as a normal
            // value.
            if (ct == maxCycle)
                wellsWithMaxCt.add(aWell);
        }
        
        int maxCtCount = wellsWithMaxCt.size();
        
        if ( outlierRemoval ) {   //  Keep whichever group is the majority
            // Majority means strictly more than half: with 5 wells and 3 at max, 3 > 2 keeps only
            // those 3; with 4 wells and 2 at max, 2 > 2 fails and those 2 are removed.
            if ( maxCtCount > wellCount/2)
                wellList.retainAll(wellsWithMaxCt);     //  Removes all except those with max Ct's
            else
                wellList.removeAll(wellsWithMaxCt);     //  Removes all those with max Ct's
        } else {                  //  No outlier removal: drop the max Ct wells unless all wells have max Ct
            // Only when every well sits at max cycle does the list stay whole, e.g. 3 of 3 wells
            // at max are all kept.
            if ( wellCount > maxCtCount ) { 
                wellList.removeAll(wellsWithMaxCt);
            }
        }
    }     //  End of removeMaxCycleWellsFromReplicateVector
    
    //-----------------------------------------------------------------------------------------------------------------

	private ArrayList calcCtArrayList(ArrayList wellsToGoThrough, ArrayList wellMustBeInVector, String detectorName, boolean outlierRemoval) {

		//  Use the wells and add the well Ct to the ArrayList -
        int maxCycle = getClipCycleCount();

        // Working on a copy keeps the group's own replicate list unchanged by the filtering below.
        ArrayList wellList = new ArrayList(wellsToGoThrough);
        wellList.retainAll(wellMustBeInVector);     //  Only these wells
        
        // The max cycle used here is the plate's clip cycle count, not the maxCycle passed to
        // calcSingleplexDeltaCts.
        removeMaxCycleWellsFromReplicateVector(wellList, detectorName, maxCycle, outlierRemoval);

		ArrayList ctList = new ArrayList();

		for (Iterator wellIterator = wellList.iterator(); wellIterator.hasNext(); ) {

			RQWellDM aWell = (RQWellDM)wellIterator.next();
			float ct = aWell.getCt(detectorName);

			// ctList stays index-aligned with wellList, which the outlier step below receives side
			// by side.
			ctList.add(new Float(ct));
		}

		// Outlier handling is handed to RQStudyDataModel with both parallel lists; the list
		// returned is the same object passed to it.
		if (outlierRemoval)
			RQStudyDataModel.removeOutliers(detectorName, ctList, wellList);

		return ctList;
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void clearDetectorValues() {

		// Group values are cleared first, then each well's own detector values.
		Iterator _enum = getReplicateManager().getReplicateGroups();
		while (_enum.hasNext())
			((ReplicateGroup)_enum.next()).clearDetectorValues();

        int rows = getRowCount();
        int cols = getColCount();

        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
				((RQWellDM)getWellBinDataModel(r, c)).clearDetectorValues();
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void freeMem() {

		super.freeMem();

		// Clears both singleplex maps through the study model's helper so stale well lists do not
		// survive into the next use.
		RQStudyDataModel.clearCollectionHashMap(	mSingleplexTargetWells		);
		RQStudyDataModel.clearCollectionHashMap(	mSingleplexControlWells		);

		mStudy = null;
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void doExportClipped(File f, boolean selectedWellsOnly, IProgress prog) throws IOException {
		
		// Without completed analysis or acquisition data the call returns silently and writes no
		// file.
		if(isAnalysisAvailable() && hasAcquisitionData()) {
			TabDelimitedClippedExport exp = new TabDelimitedClippedExport(this, false);
			exp.export(f, getDetectorList(), selectedWellsOnly, prog);
		}

	}

	//-----------------------------------------------------------------------------------------------------------------
	protected void addReportSections(ReportDM theReport) {

		// Only the thermal cycling section is added to the report here.
		theReport.addSection(RealTimeRunPlateDM.createTCReportSection(super.mThermalCycleDM));
	}
    //-----------------------------------------------------------------------------------------------------------------

    protected IReportSectionDM createReportSection(String detector) {

        // Per-detector report sections use the three-column layout of RQPrintReport.
        return new RQPrintReport(detector);
    }

}
