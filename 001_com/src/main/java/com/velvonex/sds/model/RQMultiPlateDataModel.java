/*
 * Holds a multi-plate document in which each added plate must match the document's row count,
 * column count and plate format tag and have a name not already present. Adding a plate registers
 * its wells with the inherited replicate manager, resets the table model, marks the document
 * modified and gives the plate the document's analysis options. Removing a plate undoes the
 * registration and frees it. importSDS2 and the two export methods move the plate list and the
 * display and analysis settings to and from SDS2MainComponent trees. Analysis runs plate by plate
 * unless RQ manager mode is on.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.RQMultiPlatePref;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2MultiPlateListComponent;
import com.velvonex.sds.io.SDS2PreferencesComponent;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.table.RQMultiPlateTableModel;
import com.velvonex.sds.tools.IProgress;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

public class RQMultiPlateDataModel extends MulticompPlateDM
{

	/**
	 * Plates in the order added; getPDMList returns this same list object, so a caller's reference
	 * shows later adds and removes.
	 */
	private final DefaultListModel mPlateList;

	protected boolean m_bRQManager;

	public RQMultiPlateDataModel(int plateFormatTag) {
		super(plateFormatTag);
		m_bRQManager = false;
		mPlateList = new DefaultListModel();
		// The document's own wells are taken out of the replicate manager, so it manages only the
		// wells of plates added later.
		getReplicateManager().removeWells(getWellArray());
	}

	public String getAddPlateError(PlateDataModel plate) {
		// Checks run in this order and the first failure is returned; null means the plate may be
		// added. The name check uses contains, which compares each held plate's toString with this
		// plate's getName.
		if (plate.getRowCount() != getRowCount())
			return "row count mismatch";
		if (plate.getColCount() != getColCount())
			return "column count mismatch";
		if (plate.getPlateFormatTag() != getPlateFormatTag())
			return "plate format tag mismatch";
		if (contains(plate.getName()))
			return "has already been added to this document";
		return null;
	}

	public final PlateDataModel addPlate(File file) throws IOException {
		SDS2MainComponent sdsDoc = new SDS2MainComponent();
		sdsDoc.loadFile(file);
		return addPlate(sdsDoc);
	}

	public final PlateDataModel addPlate(SDS2MainComponent sdsDoc) {
		return addPlate(PlateDataModel.createPlateDataModel(sdsDoc));
	}

	public synchronized PlateDataModel addPlate(PlateDataModel plate) {
		String errorMsg = getAddPlateError(plate);
		if (errorMsg == null) {
			mPlateList.addElement(plate);
			getReplicateManager().addWells(plate.getWellArray(), false);
			getTableModel().resetTable();
			setModified(true);
			// Every added plate is given the one document options object; freeMem detaches it from
			// each plate before freeing it.
			plate.setDocumentAnalysisOptions(getDocumentAnalysisOptions()); // Set same analysis options
		} else {
			// The reason from getAddPlateError becomes the exception message, e.g. a plate with a
			// different row count throws with "row count mismatch" and the list is left unchanged.
			throw new IllegalArgumentException(errorMsg);
		}
		return plate;
	}

	public boolean removePlate(PlateDataModel plate) {
		boolean removed = false;
		int i = 0;
		for (int plateCount = getPlateCount(); i < plateCount; i++) {
			// Matches by identity, not equals, and stops at the first hit; a plate not held gives
			// false with nothing changed.
			if (plate != getPlate(i))
				continue;
			removed = mPlateList.removeElement(getPlate(i));
			getReplicateManager().removeWells(plate.getWellArray());
			getTableModel().resetTable();
			// The removed plate is also freed here, so the caller learns only whether removal
			// happened.
			plate.freeMem();
			setModified(true);
			break;
		}

		return removed;
	}

	public void freeMem() {
		super.freeMem();
		for (int i = 0; i < getPlateCount(); i++) {
			// Every held plate must be an RQSinglePlateDataModel here, or the cast throws
			// ClassCastException.
			RQSinglePlateDataModel rqspdm = (RQSinglePlateDataModel) getPlate(i);
			// The shared options are detached from each plate, then freed once after the loop.
			rqspdm.setDocumentAnalysisOptions(null);
			rqspdm.freeMem();
		}

		mPlateList.clear();
		RQAnalOptions rqao = (RQAnalOptions) getDocumentAnalysisOptions();
		if (rqao != null)
			rqao.freeMem();
		setDocumentAnalysisOptions(null);
	}

	public int getPlateCount() {
		// mPlateList is still null while the superclass constructor runs, so any call during that
		// time gets 0 instead of a NullPointerException.
		return mPlateList != null ? mPlateList.size() : 0;
	}

	public PlateDataModel getPlate(int index) {
		return (PlateDataModel) mPlateList.elementAt(index);
	}

	public SDS2MainComponent exportSDS2Setup(boolean isTemplate) {
		SDS2MainComponent mpc = new SDS2MainComponent();
		mpc.setAssayTag(SDS2MainComponent.AssayTag_RelativeQuantificationStudy);
		mpc.setPlateTag(getPlateFormatTag());
		mpc.setRunTag(getRunType());
		SDS2PreferencesComponent pref = (SDS2PreferencesComponent) mpc.getUniqueComponentBySignature(
				com.velvonex.sds.io.SDS2PreferencesComponent.SIGNATURE, true);
		// A setting the document lacks is reported on standard output and left out, while the
		// other is still written.
		if (pref != null) {
			DocDisplayPreference docPref = getDocumentPreferences();
			if (docPref == null) {
				System.out.println("**************** WARNING: Doc Pref. object is null - can't save its settings");
			} else {
				SDS2DisplaySettingsComp dsc = docPref.getDisplayComponent();
				pref.setPreferences(dsc);
			}
			DocAnalysisOptions analOpt = getDocumentAnalysisOptions();
			if (analOpt == null) {
				System.out.println("**************** WARNING: Analysis Options object is null - can't save its settings");
			} else {
				SDS2AnalysisOptionsComp aoc = analOpt.getAnalysisOptionsComponent();
				pref.setPreferences(aoc);
			}
		}
		return mpc;
	}

	public void exportSDS2Acquisition(SDS2MainComponent mpc) {
		SDS2MultiPlateListComponent mplc = (SDS2MultiPlateListComponent) mpc.getUniqueComponentBySignature(
				com.velvonex.sds.io.SDS2MultiPlateListComponent.SIGNATURE, true);
		for (int i = 0; i < mPlateList.getSize(); i++) {
			PlateDataModel plate = getPlate(i);
			plate.getBarcode();
			String path = plate.getName();
			SDS2MainComponent plateMPC = plate.exportSDS2();

			// Each plate is stored with its name as the path; importSDS2 reads that path back into
			// the plate's name.
			mplc.addPlate(plateMPC, path);
		}

	}

	public void importSDS2(SDS2MainComponent mpc) {
		PlateTableModel ptm = getTableModel();
		// Table refreshes are held while plates load and released in finally, so the early return
		// below also releases them.
		ptm.setHoldRefresh(true);
		try {
		mPlateList.clear();
		SDS2MultiPlateListComponent mplc = (SDS2MultiPlateListComponent) mpc.getUniqueComponentBySignature(
				com.velvonex.sds.io.SDS2MultiPlateListComponent.SIGNATURE, false);
		if (mplc == null) {
			System.err.println("Document doesn't contain SDS2MultiPlateListComponent");
			return;
		}
		SDS2PreferencesComponent pref = (SDS2PreferencesComponent) mpc.getUniqueComponentBySignature(
				com.velvonex.sds.io.SDS2PreferencesComponent.SIGNATURE, true);
		if (pref != null) {
			SDS2AnalysisOptionsComp analComp = (SDS2AnalysisOptionsComp) pref.getPreferences(com.velvonex.sds.io.SDS2AnalysisOptionsComp.SIGNATURE);
			// Options are created before any plate is added, so addPlate gives each imported plate
			// these options.
			setDocumentAnalysisOptions(createDocumentAnalysisOptions(analComp));
		}
		for (Enumeration platesEnum = mplc.getPlatesEnum(); platesEnum.hasMoreElements();) {
			SDS2MainComponent aPlateMC = (SDS2MainComponent) platesEnum.nextElement();
			String aPlatePath = mplc.getPlatePath(aPlateMC);
			PlateDataModel aPlate = PlateDataModel.createPlateDataModel(aPlateMC);
			aPlate.setName(aPlatePath);
			// Two stored plates with the same path make addPlate throw IllegalArgumentException,
			// ending the import; refreshes are still released.
			addPlate(aPlate);
		}

		// Replicate groups are rebuilt once, after the wells of all plates are registered.
		getReplicateManager().updateGroups();
		} finally {
			ptm.setHoldRefresh(false);
		}
	}

	protected boolean contains(String name) {
		int plateCount = getPlateCount();
		boolean containsIt = false;
		for (int i = 0; i < plateCount; i++) {
			if (getPlate(i).toString().equals(name)) {
				containsIt = true;
				break;
			}
		}

		return containsIt;
	}

	public DefaultListModel getPDMList() {
		return mPlateList;
	}

	protected PlateTableModel createPlateTableModel() {
		return new RQMultiPlateTableModel();
	}

	protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp) {
		return new RQMultiPlatePref(dispComp);
	}

	/**
	 * True once at least one plate is held.
	 */
	public boolean hasAcquisitionData() {
		int plateCount = getPlateCount();
		if(plateCount>0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean analyzeThis(IProgress prog) {
		// If we're in RQ Manager mode, we lie about this
		if (m_bRQManager) 
		{
			mAnalysisUpToDate = true;
			return true;
		}
		
		boolean analysisOK = false;
		final int plateCount = getPlateCount();

		boolean stopProcessing = false;
		// Plates run in list order and cancel is checked only after each plate finishes, so the
		// plate in progress completes; with no plates the loop is skipped and the result is true.
		for (int p=0; p<plateCount; p++) 
		{
			MulticompPlateDM pdm = (MulticompPlateDM) getPlate(p);
			pdm.analyzeThis(prog);
			if (prog != null && prog.isProgressCancelled())		// Stop analysis of plate array if cancelled
			{
				stopProcessing = true;
				break;
			}
		}

		// After a cancel the up-to-date flag keeps its old value and false is returned.
		if (!stopProcessing) 
		{
			mAnalysisUpToDate = true;
			analysisOK = true;
		}

		return analysisOK;
	}

	public void resetAnalysis() {
		// Does nothing unless the analysis is marked up to date; otherwise it clears the flag and
		// resets each plate.
		if (mAnalysisUpToDate) {
			final int plateCount = getPlateCount();

			mAnalysisUpToDate = false;
			for (int p = 0; p < plateCount; p++) {
				MulticompPlateDM pdm = (MulticompPlateDM) getPlate(p);
				pdm.resetAnalysis();
			}

		}
	}
	
	public void setRQManagerMode(boolean mode)
	{
		m_bRQManager = mode;
	}
	
	public boolean getRQManagerMode()
	{
		return m_bRQManager;
	}
	
	// This override is to remove all plates BEFORE saving normally 
	public void saveTemplate()
	{
		int pCount = getPlateCount();
		
		// Index 0 is removed each time because every removal shifts the rest down; e.g. with 3
		// plates, index 0 is removed three times. Each removed plate is also freed, so the
		// document holds no plates after saving.
		for (int i=0; i<pCount; i++) 
		{
			removePlate(getPlate(0));
		}
		
		super.saveTemplate();
	}

}
