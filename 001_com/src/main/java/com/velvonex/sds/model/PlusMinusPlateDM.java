/*
 * Plus/minus plate model: once the base analysis succeeds, it groups the enabled wells by detector
 * configuration and stores replicate means and standard deviations of the normalized reporter
 * signal. It then derives thresholds from the NTC wells as mean plus t times stddev, and uses them
 * to make each well's IPC call and its Unknown calls. The per-configuration threshold tables and
 * mConfigurationList are shared state, rebuilt on each pass by
 * determineWellDetectorConfigurations, which must run before the threshold and call steps.
 * Changing the confidence resets the analysis, which clears each well's detector values.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.PlusMinusPref;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.table.PlusMinusTableModel;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.math.Distribution;
import com.velvonex.sds.tools.math.SVector;

import coreUI.AnalysisOptionDialogs.PlusMinusAnalysisSettings;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PlusMinusPlateDM extends PlateReadPlateDM {

	//------------------------------------------------------------
	//                    Constructor(s)
	//------------------------------------------------------------

	public PlusMinusPlateDM(int plateFormatTag) {
		super(plateFormatTag);

		// The analysis below finds wells and detectors by these exact task strings, so renaming
		// one here breaks the threshold and call logic.
		addTask("NTC");
		addTask("IPC");
		addTask("IPC+");
	}

	protected PlateTableModel createPlateTableModel() {
		return new PlusMinusTableModel();
	}

	protected WellBinDataModel createWell(int row, int col) {
		return new PlusMinusWell(this, row, col);
	}

	/**
	 * The plus/minus calls run only when the base analysis returns true, and the base result is
	 * returned unchanged.
	 */
	public boolean analyzeThis(IProgress prog) {
		boolean analysisOK = super.analyzeThis(prog);

		if (analysisOK) {
			updatePlusMinusAnalysis();
		}

		return analysisOK;
	}

	/**
	 * Clears the mean, stddev and threshold values the plus/minus analysis wrote to each well
	 * before the base reset, so no values from an earlier confidence remain.
	 */
	public void resetAnalysis() {
		int rows = getRowCount();
		int cols = getColCount();

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				PlusMinusWell pmw = (PlusMinusWell) getWellBinDataModel(r, c);
				pmw.clearDetectorValues();
			}
		}

		super.resetAnalysis();
	}

	/**
	 * Export PlusMinus analysis results to delimited Text.
	 */
	public void doExportResults(File f, boolean selectedWellsOnly, IProgress prog) throws IOException {
		// With neither analysis nor stored results present, the method returns without calling the
		// exporter.
		if (isAnalysisAvailable() || hasResultsData()) {
			TabDelPlusMinusResultsExport exp = new TabDelPlusMinusResultsExport(this);
			exp.export(f, getDetectorList(true), selectedWellsOnly, prog);
		}
	}


	// ------------------------------------------------------------
	// Analysis option setting
	// ------------------------------------------------------------

	public PlusMinusAnalysisSettings getPlusMinusAnalysisSettings() {
		return mAnalysisSettings;
	}

	/**
	 * Only the confidence is copied into the held settings object, which stays the same instance,
	 * and the analysis resets only when equals reports a difference.
	 */
	public void setPlusMinusAnalysisSettings(PlusMinusAnalysisSettings settings) {
		if ( !mAnalysisSettings.equals(settings) ) {
			mAnalysisSettings.setConfidence( settings.getConfidence() );
			resetAnalysis();
		}
	}

	public float getConfidence() {
		return mAnalysisSettings.getConfidence();
	}

	public void setConfidence(float conf) {
		// Wraps the value in new settings so it goes through the same compare-and-reset path.
		setPlusMinusAnalysisSettings( new PlusMinusAnalysisSettings(conf) );
	}


	/**
	 * initializes the persistent analysis settings to Default
	 */
	public void initializePersistentDefaults() {
		// Default settings are stored only when the workspace has none, so existing persistent
		// settings are kept.
		if ( SDSWorkspace.getPersistentPlusMinusSettings() == null ) {
			PlusMinusAnalysisSettings theInitialDefaultSettings = new PlusMinusAnalysisSettings();
			SDSWorkspace.setPersistentPlusMinusSettings(theInitialDefaultSettings);
		}
	}


	// ------------------------------------------------------------
	// Analysis
	// ------------------------------------------------------------

	public void updatePlusMinusAnalysis() {
		// Must run first, because it rebuilds mConfigurationList and allocates the threshold
		// arrays that the following steps index by each well's configuration index.
		determineWellDetectorConfigurations();

		Vector aVec;
		Enumeration configList = mConfigurationList.elements();
		while ( configList.hasMoreElements() ) {
			aVec = (Vector)configList.nextElement();

			calculateDeltaRnReplicateAverageAndStddev(aVec);

			// The order is required: NTC thresholds must be stored before callIPCs reads them, and
			// callUnknowns reads the IPC call set by callIPCs to choose CALL_INHIBITED.
			calculateThresholds(aVec);

			callIPCs(aVec);

			callUnknowns(aVec);
		}

		fireWellModelChanged(WellModelEvent.WELL_DATA_CHANGED);
	}


	/**
	 * For each replicate group, collects this configuration's wells that belong to the group,
	 * buckets their normalized reporter signals by task and detector (NTC and tasks that are null
	 * are left out), then writes the mean and stddev to every well whose task for that detector
	 * matches the bucket. Example: three Unknown replicates with signals 1, 2 and 3 each get a
	 * Mean ΔRn of 2.
	 */
	private void calculateDeltaRnReplicateAverageAndStddev(Vector configWellList) {
				// Both collections are reused across replicate groups and emptied at the end of
				// each non-empty group.
				Vector aVec = new Vector();
				Hashtable taskHash = new Hashtable();



				Iterator replicateGroups = getReplicateManager().getReplicateGroups();
				while ( replicateGroups.hasNext() ) {
					ReplicateGroup aGroup = (ReplicateGroup)replicateGroups.next();

					Enumeration cfWells = configWellList.elements();
					while ( cfWells.hasMoreElements() ) {
						PlusMinusWell pmw = (PlusMinusWell) cfWells.nextElement();
						if ( aGroup.containsWell(pmw) ) {
							aVec.addElement(pmw);
						}
					}

					int subgroupSize = aVec.size();
					if ( subgroupSize > 0 ) {

						// Detectors come from the list's first well, because the wells of one list
						// were grouped as having the same detector configuration.
						Enumeration detList = ( (PlusMinusWell)configWellList.elementAt(0) ).getDetectors();
						while ( detList.hasMoreElements() ) {
							String aDet = (String) detList.nextElement();
							String reporter = getDetectorReporter(aDet);

							for (int i = 0; i < subgroupSize; ++i) {
								PlusMinusWell pmw = (PlusMinusWell)aVec.elementAt(i);
								if ( pmw.getEnabled() ) {
									Float RN = new Float( pmw.getNormalizedDyeSignal(reporter) );
									String task = pmw.getDetectorTask(aDet);

									if (task != null && !task.equals("NTC") ) {

										Hashtable detHash = (Hashtable) taskHash.get(task);
										if (detHash == null) {
											detHash = new Hashtable();
											taskHash.put(task, detHash);
										}

										Vector detVec = (Vector) detHash.get(aDet);
										if (detVec == null) {
											detVec = new Vector();
											detHash.put(aDet, detVec);
										}

										detVec.addElement(RN);

									}

								}
							}
						}

						Enumeration tasks = taskHash.keys();
						while ( tasks.hasMoreElements() ) {
							String aTask = (String) tasks.nextElement();
							Hashtable detHash = (Hashtable) taskHash.get(aTask);
							Enumeration dets = detHash.keys();
							while ( dets.hasMoreElements() ) {
								String aDet = (String) dets.nextElement();
								Vector v = (Vector) detHash.get(aDet);
								if (v != null) {
									// decide whether to display average and std dev
									Float avg = (v.size() <= 0 ? null : new Float( SVector.avg(v) ) );
									// The stddev needs at least two values, so a single replicate
									// gets a mean but no stddev.
									Float stddev = (v.size() <= 1 ? null : new Float( SVector.stddev(v) ) );

									for (int i = 0; i < subgroupSize; ++i) {
										PlusMinusWell pmw = (PlusMinusWell)aVec.elementAt(i);
										if (pmw.hasDetectorStandalone(aDet) && pmw.getDetectorTask(aDet).equals(aTask) ) {
											if (avg != null) {
												pmw.setDetectorValue(aDet, "Mean \u0394Rn", avg);
											}
											if (stddev != null) {
												pmw.setDetectorValue(aDet, "\u0394Rn stddev", stddev);
											}
										}
									}
								}
							}
						}
						aVec.removeAllElements();
						taskHash.clear();
					}//if (subgroupSize > 0)
				}// while
	}

	private void calculateThresholds(Vector configWellList) {
		// Runs the NTC threshold search once for each detector of the configuration, taken from
		// its first well.
		PlusMinusWell firstWell = (PlusMinusWell) configWellList.elementAt(0);

		Enumeration detList = firstWell.getDetectors();
		while ( detList.hasMoreElements() ) {
			String aDet = (String) detList.nextElement();
			calculateThresholds(aDet, configWellList);
		}
	}

	/**
	 * Splits the wells whose task for this detector is NTC into sets that share the same IPC+
	 * detector, or that all lack one, and computes one threshold per set. Example: NTC wells A, B
	 * and C with IPC+ detector X and D, E with none give the sets {A,B,C} keyed by X and {D,E}
	 * with null. Each well leaves the copy once it has been handled, so none is grouped twice.
	 */
	private void calculateThresholds(String detector, Vector configWellList) {

		Vector wellListCopy = (Vector)configWellList.clone();
		while (wellListCopy.size() > 0) {

			PlusMinusWell w0 = (PlusMinusWell) wellListCopy.elementAt(0);
			wellListCopy.removeElementAt(0);

			if ( "NTC".equals( w0.getDetectorTask(detector) ) ) {

				Vector listOfSimilarWells = new Vector();
				listOfSimilarWells.addElement(w0);

				String IPCPlusDetector = w0.getDetectorForTask("IPC+");

				// Enumerates a second clone because matched wells are removed from wellListCopy
				// inside this loop.
				Enumeration remainingWells = ((Vector)wellListCopy.clone()).elements();
				while ( remainingWells.hasMoreElements() ) {
					PlusMinusWell w = (PlusMinusWell) remainingWells.nextElement();
					if ( "NTC".equals( w.getDetectorTask(detector) ) ) {
						String IPCinW = w.getDetectorForTask("IPC+");
						if (IPCPlusDetector == null) {
							if (IPCinW == null) {
								listOfSimilarWells.addElement(w);
								wellListCopy.removeElement(w);
							}
						} else {
							if ( IPCPlusDetector.equals(IPCinW) ) {
								listOfSimilarWells.addElement(w);
								wellListCopy.removeElement(w);
							}
						}
					}
				}

				if ( listOfSimilarWells.size() > 0 ) {
					calculateThreshold(detector, listOfSimilarWells, IPCPlusDetector);
				}
			}//if ( "NTC".equals( w0.getDetectorTask(detector) ) )
		}//while (wellListCopy.size() > 0)
	}

	/**
	 * Needs more than two NTC wells; with two or fewer, no threshold is stored and the later calls
	 * for this detector fall back to 0. The threshold goes to the no-IPC table when the set has no
	 * IPC+ detector, otherwise it is keyed under that IPC+ detector name.
	 */
	private void calculateThreshold(String detector, Vector similarWellsList, String IPCPlusDetector) {
		int wellCount = similarWellsList.size();
		if (wellCount > 2) {
			PlusMinusWell w0 = (PlusMinusWell) similarWellsList.elementAt(0);
			int configIndex = w0.getDetectorConfigurationIndex();
			String reporter = getDetectorReporter(detector);

			float Rns[] = new float[wellCount];
			for (int i = 0; i < wellCount; ++i) {
				PlusMinusWell w = (PlusMinusWell) similarWellsList.elementAt(i);
				Rns[i] = w.getNormalizedDyeSignal(reporter);
			}

			// decide whether to display average and std dev
			Float avg = (wellCount <= 0 ? null : new Float( SVector.avg(Rns) ) );
			Float stddev = (wellCount <= 1 ? null : new Float( SVector.stddev(Rns) ) );

				if ( IPCPlusDetector == null ) {
					setThresholdWithoutIPC(configIndex, detector, Rns);
				} else {
					setThresholdWithIPC(configIndex, detector, IPCPlusDetector, Rns);
				}

			for (int i = 0; i < wellCount; ++i) {
				PlusMinusWell pmw = (PlusMinusWell) similarWellsList.elementAt(i);

				if (avg != null) {
					pmw.setDetectorValue(detector, "Mean \u0394Rn", avg);
				}

				if (stddev != null) {
					pmw.setDetectorValue(detector, "\u0394Rn stddev", stddev);
				}

			}
		}
	}

	private void setThresholdWithoutIPC(int configIndex, String detector, float[] Rns) {
		// Per configuration index, this table maps detector to Float threshold and is created on
		// first use.
		Hashtable h = mNoIPCThresholds[configIndex];
		if ( h == null ) {
			h = new Hashtable ();
			mNoIPCThresholds[configIndex] = h;
		}

		if ( Rns.length >= 3 ) {
			h.put(detector, new Float( calcThreshold(Rns) ) );
		}
	}

	private void setThresholdWithIPC(int configIndex, String detector, String IPC, float[] Rns) {
		// Nested per configuration index: detector to a table from IPC+ detector name to Float
		// threshold.
		Hashtable h = mIPCThresholds[configIndex];

		if ( h == null ) {
			h = new Hashtable ();
			mIPCThresholds[configIndex] = h;
		}

		Hashtable hi = (Hashtable) h.get(detector);
		if ( hi == null ) {
			hi = new Hashtable();
			h.put(detector, hi);
		}

		hi.put( IPC , new Float( calcThreshold(Rns) ) );
	}

	/**
	 * Callers check this before getThresholdWithoutIPC, since the getter returns 0 both when a
	 * threshold is missing and when it is 0.
	 */
	private boolean hasThresholdWithoutIPC(int configIndex, String detector) {
		boolean found = false;
		Hashtable h = mNoIPCThresholds[configIndex];
		if (h != null) {
			if ( h.get(detector) != null ) {
				found = true;
			}
		}

		return found;
	}

	/**
	 * Guards getThresholdWithIPC in the same way, because that getter also returns 0 when no
	 * threshold exists.
	 */
	private boolean hasThresholdWithIPC(int configIndex, String detector, String IPC) {
		boolean found = false;
		Hashtable h = mIPCThresholds[configIndex];
		if (h != null) {
			Hashtable hi = (Hashtable) h.get(detector);
			if (hi != null) {
				if ( hi.get(IPC) != null ) {
					found = true;
				}
			}
		}

		return found;
	}

	private float getThresholdWithoutIPC(int configIndex, String detector) {
		float f = 0;

		Hashtable h = mNoIPCThresholds[configIndex];
		if (h != null) {
			Float F = (Float) h.get(detector);
			if ( F != null ) {
				f = F.floatValue();
			}
		}

		return f;
	}

	private float getThresholdWithIPC(int configIndex, String detector, String IPC) {
		float f = 0;

		Hashtable h = mIPCThresholds[configIndex];
		if (h != null) {
			Hashtable hi = (Hashtable) h.get(detector);
			if (hi != null) {
				Float F = (Float) hi.get(IPC);
				if ( F != null ) {
					f = F.floatValue();
				}
			}
		}

		return f;
	}

	/**
	 * Threshold is the mean plus t times stddev, with t taken for n minus 1 degrees of freedom at
	 * the current confidence (99.5 by default). Example: three NTC signals give 2 degrees of
	 * freedom; with mean 0.10, stddev 0.02 and a t of 10, the threshold would be 0.30.
	 */
	private float calcThreshold(float Rns[]) {
		// wellCount had better be greater than 2!!
		// be sure to check before calling this method
		int degreesOfFreedom = Rns.length - 1;
		float average = SVector.avg(Rns);
		float stddev = SVector.stddev(Rns);
		float tValue = (float) Distribution.getTValue(degreesOfFreedom, getConfidence() );
		return (average + (tValue * stddev) );
	}

	/**
	 * Each well's IPC call is 0 when it has no IPC detector or no no-IPC threshold exists for that
	 * detector, 1 when its signal is strictly above the threshold, and -1 otherwise, including a
	 * signal equal to the threshold.
	 */
	private void callIPCs(Vector configWellList) {
		PlusMinusWell firstWell = (PlusMinusWell) configWellList.elementAt(0);
		int configIndex = firstWell.getDetectorConfigurationIndex();

		int wellCount = configWellList.size();

		for (int i = 0; i < wellCount; ++i) {
			PlusMinusWell pmw = (PlusMinusWell) configWellList.elementAt(i);
			String IPCdetector = pmw.getDetectorForTask("IPC");
			if (IPCdetector == null) {
				pmw.setIPCCall(0);

			} else {

				if ( hasThresholdWithoutIPC(configIndex, IPCdetector) ) {
					float threshold = getThresholdWithoutIPC(configIndex, IPCdetector);
					pmw.setDetectorValue(IPCdetector, "Threshold", new Float(threshold) );

					float RnIPC = pmw.getNormalizedDyeSignal( getDetectorReporter(IPCdetector) );
					if (RnIPC > threshold) {
						pmw.setIPCCall(1);
					} else {
						pmw.setIPCCall(-1);
					}

				} else {
					pmw.setIPCCall(0);
				}
			}
		}
	}

	/**
	 * For each detector whose task is Unknown: a well with an IPC task is judged against the
	 * threshold stored under its IPC detector name, which therefore must match the IPC+ detector
	 * name in the NTC wells; a well without one uses the no-IPC threshold.
	 */
	private void callUnknowns(Vector configWellList) {
		PlusMinusWell firstWell = (PlusMinusWell) configWellList.elementAt(0);
		int configIndex = firstWell.getDetectorConfigurationIndex();

		int wellCount = configWellList.size();
		Enumeration detectors = firstWell.getDetectors();
		while ( detectors.hasMoreElements() ) {
			String aDet = (String) detectors.nextElement();

			for (int i = 0; i < wellCount; ++i) {
				PlusMinusWell pmw = (PlusMinusWell) configWellList.elementAt(i);

				if ( "Unknown".equals( pmw.getDetectorTask(aDet) ) ) {

					float Rn = pmw.getNormalizedDyeSignal( getDetectorReporter(aDet) );
					if ( pmw.hasTask("IPC") ) {
						String IPCDet = pmw.getDetectorForTask("IPC");
						if ( hasThresholdWithIPC(configIndex, aDet, IPCDet) ) {
							float threshold = getThresholdWithIPC(configIndex, aDet, IPCDet);
							pmw.setDetectorValue(aDet, "Threshold", new Float(threshold) );
							// A result at or below the threshold gives CALL_INHIBITED only when
							// the IPC call is 1; a failed or missing IPC call gives 0, never -1.
							if (Rn > threshold) {
								pmw.setCallSilently(aDet, 1);
							} else {
								// Calls "inhibited" means IPC passed, but the
								// current detector is calling negative.
								// IPC call must have been made at this point
								if ( pmw.getIPCCall() == 1 ){
									pmw.setCallSilently(aDet, CALL_INHIBITED);
								} else {
									pmw.setCallSilently(aDet, 0);
								}
							}
						} else {
							// "protect" the user against erronious calls
							// by making No Call, since IPC threshhold is not available
							pmw.setCallSilently(aDet, 0);
						}
					} else {
						// No IPC task in this well
						// apply threshold without IPC
						if (hasThresholdWithoutIPC(configIndex, aDet)) {
							float threshold = getThresholdWithoutIPC(configIndex, aDet);
							pmw.setDetectorValue(aDet, "Threshold", new Float(threshold) );
							// A value equal to the threshold counts as negative, giving -1.
							if (Rn > threshold) {
								pmw.setCallSilently(aDet, 1);
							} else {
								pmw.setCallSilently(aDet, -1);
							}
						} else {
							pmw.setCallSilently(aDet, 0);
						}
					}

				}
			}
		}
	}

	/**
	 * Clears the groups and drops the old threshold tables, sorts every well, and then allocates
	 * one table slot per configuration so that indexes 0 to count minus 1 match
	 * mConfigurationList.
	 */
	private void determineWellDetectorConfigurations() {
		mConfigurationList.removeAllElements();

		mNoIPCThresholds = null;
		mIPCThresholds = null;

		int rows = this.getRowCount();
		int cols = this.getColCount();

		for (int r = 0; r < rows; ++r) {
		for (int c = 0; c < cols; ++c) {
			sortWellByDetectorConfiguration( (PlusMinusWell)this.getWellBinDataModel(r, c) );
		}
		}

		int configCount = mConfigurationList.size();
		mNoIPCThresholds = new Hashtable [configCount];
		mIPCThresholds = new Hashtable [configCount];
	}

	/**
	 * Enabled wells are compared with the first well of each group in turn and join the first
	 * match; with no match a new group is appended, with its index equal to the old group count.
	 * Example: the first well goes to group 0, a well with different detectors to group 1, and a
	 * third well matching the first back to group 0. Disabled wells get index -1 and join no
	 * group.
	 */
	private void sortWellByDetectorConfiguration(PlusMinusWell WMDM) {

		// If we do not skip wells here, the well "seems like"
		// it has this other/odd configuration by itself
		if (WMDM.getEnabled()) {

			WMDM.getDetectorCount();
			WMDM.getDetectors();

			int confCount = mConfigurationList.size();

			Vector wellGroupForThisWell = null;
			int indexOfGroup = -1;

			// loop through each detector configuration
			for (int confIdx = 0; confIdx < confCount; confIdx++) {
				Vector wellGroup = (Vector)mConfigurationList.elementAt(confIdx);
				PlusMinusWell refWell = (PlusMinusWell)wellGroup.elementAt(0);

				if (refWell.hasSameDetectorConfigurationStandalone(WMDM)) {
					// This is the one
					wellGroupForThisWell = wellGroup;
					indexOfGroup = confIdx;
					break;
				}
			}

			if (wellGroupForThisWell == null) {
				wellGroupForThisWell = new Vector();
				indexOfGroup = mConfigurationList.size();
				mConfigurationList.addElement(wellGroupForThisWell);
			}

			wellGroupForThisWell.addElement(WMDM);
			WMDM.setDetectorConfigurationIndex(indexOfGroup);
		}
		else
		{
			WMDM.setDetectorConfigurationIndex(-1);
		}

	}

	protected DocAnalysisOptions createDocumentAnalysisOptions(SDS2AnalysisOptionsComp analComp) {
		return new PMAnalOptions(analComp);
	}

	/**
	 * IPC+ maps to IPC and IPC- maps to NTC; importSDS1 then turns the IPC detectors of NTC wells
	 * back into IPC+. Other values, and null, go to the superclass.
	 */
	public String convertTaskFromSDS1(String sds1Task) {
		if (sds1Task != null) {

			if ( sds1Task.equals("NTC") ) {
				return "NTC";
			}

			if ( sds1Task.equals("IPC+") ) {
				return "IPC";
			}

			if ( sds1Task.equals("IPC-") ) {
				return "NTC";
			}

			if ( sds1Task.equals("UNKN") ) {
				return "Unknown";
			}
		}

		return super.convertTaskFromSDS1(sds1Task);
	}

	/**
	 * Example: an SDS1 well holding IPC- and IPC+ imports as NTC plus IPC, and this loop turns it
	 * into NTC plus IPC+, the form calculateThresholds groups on.
	 */
	public void importSDS1(SDSMainComponent sdsDoc) {
		super.importSDS1(sdsDoc);

		int rows = getRowCount();
		int cols = getColCount();
		for (int r = 0; r < rows; ++r)
		for (int c = 0; c < cols; ++c) {

			WellMulticompDM wmdm = (WellMulticompDM) getWellBinDataModel(r, c);

			if ( (wmdm != null) && wmdm.hasTask("NTC") ) {
				// if any of the components in this well is an IPC+
				// Then these should be reflected correctly as IPC+ 
				// instead of just IPC.

				Enumeration dets = wmdm.getDetectors();
				while ( dets.hasMoreElements() ) {
					String aDet = (String) dets.nextElement();
					if ("IPC".equals(wmdm.getDetectorTask(aDet)) ) {
						wmdm.setDetectorTask(aDet, "IPC+");
					}
				}
			}
		}
	}

	protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp) {
		return new PlusMinusPref(dispComp);
	}

	// ------------------------------------------------------------
	// Members/Data
	// ------------------------------------------------------------

	private final static int CALL_INHIBITED = -2;

	/**
	 * The instance is never replaced; setPlusMinusAnalysisSettings changes its confidence in
	 * place.
	 */
	private final PlusMinusAnalysisSettings mAnalysisSettings = new PlusMinusAnalysisSettings(99.5f);

	/**
	 * Each element is a Vector of the enabled wells of one detector configuration, and its first
	 * well is the reference for matching.
	 */
	private final Vector mConfigurationList = new Vector();

	/**
	 * Both stay null until determineWellDetectorConfigurations allocates them, and they are
	 * indexed by a well's configuration index.
	 */
	private Hashtable[] mNoIPCThresholds = null;
	private Hashtable[] mIPCThresholds = null;
}
