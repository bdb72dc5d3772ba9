/*
 * Presents a multicomponent plate document in a window: a well inspector on the setup panel, an
 * amplification plot on the results panel, and the analysis, omit, fill and calibration-override
 * commands. It registers itself on the model as a detector, analysis-reset and refresh listener in
 * initDocument and hookupDataModelToView, and removes those registrations in
 * disposeMultiCompPlateDataModel. doAnalyze checks the model's calibration data and then runs the
 * model's analysis on a separate thread, with the UI and document locked. Fill down and fill right
 * copy well setups through undoable edits inside one compound update. updateMenus and
 * updateOmitWellMenu recompute menu states from the lock, analysis, selection and privilege state.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.undo.SDSUndoableEdit;
import com.velvonex.sds.undo.UndoableWellDetectorSelect;
import com.velvonex.sds.undo.UndoableWellMarkerSelect;
import com.velvonex.sds.undo.UndoableWellSampleNameChange;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSSplitPane;
import com.velvonex.sds.wellinspector.IWellInspectorData;
import com.velvonex.sds.wellinspector.WIDataModelEvent;
import com.velvonex.sds.wellinspector.WellInspector;
import com.velvonex.sds.wellinspector.WellInspectorEventListener;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.undo.UndoableEditSupport;

/**
 * Window for SDS multicomponent plate documents. <br>
 * <br>
 * 
 * It manages the {@link WellInspector} on the setup panel and the
 * amplification plot ({@link CtPanel}) on the results panel. <br>
 * <br>
 * 
 * This class also manages the menus and user controls (GUI) related
 * to multicomponent documents. Including analysis. <br>
 * <br>
 * 
 * handleDetectorEvent() is called when detectors change <br>
 * actionPerformed() handles the toggle of the WellInspector and the
 * analysis and fill commands<br>
 */

public class MulticompPlateWindow extends BasicPlateWindow  
                                  implements DetectorEventListener,
                                             MulticompPlateDM.IAnalysisRstEvntLstnr,
                                             IRefreshEventListener {
                                        
    /**
     * Built by createSetupPanel and set back to null by freeMem. isModified, setModified, lockUI,
     * unlockUI, lockStateBeforeRun and actionPerformed use it without a null check, so they assume
     * the setup panel has been built. singleRunEnd and freeMem do check for null.
     */
    WellInspector wellInsp;
 
    /**
     * Stays null until createCtPanel succeeds. Later calls to createCtPanel only show this panel
     * again, and updateMenus checks it for null before use.
     */
    protected CtPanel mCtPanel = null;

    public MulticompPlateWindow(MulticompPlateDM inPDM) {
        super(inPDM);
        // Packs and validates after the superclass constructor, so the layout covers all the
        // panels that constructor built.
        pack();
        validate();
    }

    /**
     * Registers this window for analysis-reset, refresh and detector events, then computes the
     * replicate data. disposeMultiCompPlateDataModel removes the same three registrations.
     */
    protected void initDocument() {
        super.initDocument();
        MulticompPlateDM mcpdm = (MulticompPlateDM) super.mPlateDataModel;
        mcpdm.addAnalysisResetEventListener(this);
        mcpdm.addRefreshEventListener(this);
        BasicDetectorListDM detList = mcpdm.getDetectorListDM();
        detList.addDetectorEventListener(this);
        // Calculate the replicate data
        mcpdm.calcReplicateData(false);
    }

    public void dispose() {
        // The listeners are detached only while a model is attached, and this happens before the
        // superclass releases the window.
        if (super.mPlateDataModel != null) {
            disposeMultiCompPlateDataModel();
        }
        super.dispose();
    }
    
    public final CtPanel getCtPanel() {
    	return mCtPanel;
    }

    /**
     * Detaches this view's listeners from the data model and
     * purges any available analysis.
     * 
     * Called from dispose() and dataModelLosingScope().
     */
    public void disposeMultiCompPlateDataModel() {
        MulticompPlateDM mcpdm = (MulticompPlateDM) super.mPlateDataModel;
        // The detector list is fetched only when a model exists. Analysis results are purged only
        // when both a detector list and analysis results are present.
        BasicDetectorListDM detList = mcpdm != null ? 
        		mcpdm.getDetectorListDM() : null;
        if (detList != null) {
            detList.removeDetectorEventListener(this);
            if (isAnalysisAvailable()) {
                purgeAnalysis();
            }
        }
        // The analysis-reset and refresh listeners are removed whenever a model exists, even when
        // there is no detector list.
        if (mcpdm != null) {
            mcpdm.removeAnalysisResetEventListener(this);
            mcpdm.removeRefreshEventListener(this);
        }
    }

    public void dataModelLosingScope() {
        // Detaches this window from the outgoing model before the superclass drops it.
        disposeMultiCompPlateDataModel();
        super.dataModelLosingScope();
    }

    /**
     * Re-registers the same three listeners as initDocument for a newly attached model. It updates
     * the replicate groups first, so the replicate data computed afterwards uses the current
     * grouping.
     */
    public void hookupDataModelToView() {
        super.hookupDataModelToView();
        MulticompPlateDM mcpdm =
                ((MulticompPlateDM) super.mPlateDataModel);
        mcpdm.addAnalysisResetEventListener(this);
        mcpdm.addRefreshEventListener(this);        
        BasicDetectorListDM detList = mcpdm.getDetectorListDM();
        detList.addDetectorEventListener(this);
        
        mcpdm.getReplicateManager().updateGroups();
        // Calculate the replicate data
        mcpdm.calcReplicateData(false);
    }


    protected final void initMCMenus() {
    }

    // Document Overrides Section

    public boolean isModified() {
        // The document counts as modified if either the superclass state or the well inspector
        // holds unsaved changes.
        if (wellInsp.isModified() || super.isModified()) {
            return true;
        }
        return false;
    }


    public void setModified(boolean b) {
        super.setModified(b);
        // Pushes the flag to the inspector as well. For example, setModified(false) after a save
        // also clears the inspector flag, so isModified then returns false.
        wellInsp.setModified(b);
    }

   
    //END OF Document Overrides Section

    // BEGIN WellInspector Section

    /**
     *  Adds this window's WellInspector to the setup panel
     *  created by super.
     */
    protected SDSSplitPane createSetupPanel() {
    	
        // The superclass builds the split pane, and the well inspector is added to it afterwards.
        SDSSplitPane setupPanel = super.createSetupPanel();
        
        WellSelectionInspectorDM wsidm = getWellSelectionDataModel();
    
        // The well-selection model is passed both as the inspector's event listener and as its
        // data source.
        wellInsp = createNewWellInspector(wsidm, wsidm);

        wellInsp.addClipboardOpListener(this);
        
        // Registering the inspector on the selection model lets selection changes reach the
        // inspector.
        wsidm.addWellInspectorEventListener(wellInsp);
        
        wellInsp.setSize(200, 300);

        // A locked document starts with a disabled inspector. updateMenus, lockUI and unlockUI
        // later change this state.
        wellInsp.setEnabled(! super.mPlateDataModel.isDocumentLocked());
        setupPanel.add(wellInsp, "1");
        // The "insp_img" key is the command that actionPerformed handles to show or hide the
        // inspector.
        addTogglePane("insp_img", wellInsp);
        return setupPanel;
    }

    protected WellInspector getWellInspector() {
    	return wellInsp;
    }
	
    /**
     * Factory hook that subclasses can override to supply a different inspector, which must take
     * the same listener and data-source arguments.
     */
    protected WellInspector createNewWellInspector(
    		WellInspectorEventListener wiel, 
    		IWellInspectorData wid) {
    	return new WellInspector(wiel, wid, false);
    }

    /**
     *  This method creates the CtPanel Panel
     */
    public void createCtPanel(ITCStep clipStage, 
    		                  boolean withDeltaCt) {
        // The panel is built only once. The model must be both a MulticompPlateDM and an
        // IPCRAmpThreshold, otherwise an IllegalArgumentException is thrown.
        if (mCtPanel == null) {
            if ((super.mPlateDataModel instanceof MulticompPlateDM) &&
                ((super.mPlateDataModel instanceof IPCRAmpThreshold))) {
                //
                // check the pcr stage
                //
                if ((clipStage == null) || 
                    (clipStage.getRepetition() < 5)) {
                    JOptionPane.showMessageDialog(
                    		BasicPlateWindow.getParentFrame(), 
                                                  "This plate does not contain a usable PCR stage. " +
                                                  "The clipped data can not be calculated.",
                                                  "Analysis", 
                                                  JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The results panel is created here, only when the plot is first built.
                SDSSplitPane resultsPanel = createResultsPanel();
                mCtPanel = new CtPanel((MulticompPlateDM) super.mPlateDataModel,
                    (IPCRAmpThreshold) super.mPlateDataModel, this,withDeltaCt);
                mCtPanel.setBorder(new TitledBorder(new BevelBorder(0),
                    "Amplification Plot", 1, 2));
                mCtPanel.addClipboardOpListener(this);
                resultsPanel.add(mCtPanel, "1");
                addTogglePane("ampplot_img", mCtPanel);
                mCtPanel.setHelpIndex(SDSHelpConstants.cAmplificationPlotHelp);
                mCtPanel.setHelpMargin(4, 10);
                updateTogglePaneToolbar();
                // Both graphers take the document's display preferences and axis values before the
                // first replot, so the plot is first drawn with those settings.
                setGraphDisplaySettings(mCtPanel.getRnVsCycleGrapher(), 
                		getModel().getDocumentPreferences(), 
                		"Amplification Plot");
                setGraphDisplaySettings(mCtPanel.getCtVsWellPositionGrapher(), 
                		getModel().getDocumentPreferences(),
                		"CT vs. Well Position");
                updateAxesValues(mCtPanel.getRnVsCycleGrapher(), 
                		"Amplification Plot");
                updateAxesValues(mCtPanel.getCtVsWellPositionGrapher(), 
                		"CT vs. Well Position");
                mCtPanel.replotGraph();

                ((MulticompPlateDM) getModel()).calcReplicateData(false);
            } else {
                throw new IllegalArgumentException(
                        "Can't create a CtPanel with this type of plate");
            }
        } else {
            mCtPanel.setVisible(true);
        }
    }


    /**
     * This method locks the UI before a run
     */
    public void lockStateBeforeRun() {
        // Disables the inspector for the run. singleRunEnd enables it again.
        super.lockStateBeforeRun();
        //
        // disable the well inspector
        //
        wellInsp.setEnabled(false);
    }


    public void singleRunEnd(int completeVal) {
        super.singleRunEnd(completeVal); // default behavior
        //
        // WellInspector control (from lockStateBeforeRun)
        //
        if (wellInsp != null) {
            wellInsp.setEnabled(true);
        }
    }    
                
    // END WellInspector Section

    public void handleDetectorEvent(DetectorEvent event) {
        // Reporter, quencher or locus changes invalidate existing results, so they are purged.
        // Removing the last detector only updates the menus. Every event type ends in a repaint.
        if ((event.getEventType() == DetectorEvent.REPORTER_CHANGED) ||
            (event.getEventType() == DetectorEvent.QUENCHER_CHANGED) ||
            (event.getEventType() == DetectorEvent.LOCUS_CHANGED)) {
            // reset analysis, which is no longer useful when
            // detectors change or sample types change.
            purgeAnalysis();
        }
        // update menus if there are no detectors left.
        if (event.getEventType() == DetectorEvent.DETECTOR_REMOVED) {
            if (((MulticompPlateDM) super.mPlateDataModel).getDetectorCount() < 1) {
                updateMenus();
            }
        }
        // require a refresh of this window to account for the changed 
        // data model			
		repaint();
    }
  
    /**
     * Handles the multicomponent commands: toggling the
     * WellInspector, analysis, omitting wells, fill down/right,
     * calibration override and dye management updates.
     */
    public void actionPerformed(ActionEvent e) {
        // Handles only the commands below. Every event, handled here or not, is then passed on to
        // super.actionPerformed at the end.
        String strCommand = e.getActionCommand();
        if(strCommand.equals("insp_img")) {
            // A hidden inspector is about to be shown, so tab 0 is selected first to make it
            // visible on screen.
            if (!wellInsp.isVisible()) {
                super.mTabbedPane.setSelectedIndex(0);
            }
            // The inspector's visibility flips, and the tabbed pane is relaid out and repainted to
            // show the change.
            wellInsp.setVisible(!wellInsp.isVisible());// Toggle visible
            super.mTabbedPane.validate();
            super.mTabbedPane.repaint();
            
            updateTogglePaneButton(strCommand);
        } else if (strCommand.equals("anly_anly")) {
            doAnalyze();
        } else if (strCommand.equals("anly_omit")) {
            // The new in-use flag is the inverse of the first selected well's enabled state. If
            // the first well is in use, the whole selection is omitted, whatever the states of the
            // other wells.
            IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
            if ((selectedWells != null) && (selectedWells.length > 0)) {
                wellInsp.setInUseFlag(!selectedWells[0].getEnabled());
                getModel().fireWellModelChanged(4);
            }
        } else if (strCommand.equals("edit_filldn")) {
            doFillDown();
        } else if (strCommand.equals("edit_fillrt")) {
            doFillRight();
        } else if (strCommand.equals("anly_adv_calovr")) { // advanced analysis calibration override
            // Four cases follow. Checking while on the original calibration tries the override:
            // success purges the results, failure unchecks the box. Checking while already
            // overridden does nothing. Unchecking while overridden restores the original
            // calibration and purges. Unchecking while on the original does nothing.
            JCheckBoxMenuItem cbItem = (JCheckBoxMenuItem) e.getSource();
            boolean calibrationIsOriginal = getModel().isActualCalibration();
            boolean overrideRequest = cbItem.isSelected();
            if (overrideRequest) {
                if (calibrationIsOriginal) {
                    if (doOverrideCalibration()) {
                        purgeAnalysis();
                    } else {
                        cbItem.setSelected(false);
                    }
                }
            } else {
                if (!calibrationIsOriginal) {
                    restoreOriginalCalibration();
                    purgeAnalysis();
                }
            }
        } else if (strCommand.equals("dye_dialog_done")) {
            // merge the dyes from dye management into the document
            SDSMain.getWorkspace();
			// The workspace's known dyes are merged into the plate model. The inspector's
			// passive-reference list is then rebuilt and reset to the selection model's passive
			// reference.
			Enumeration dyes = SDSWorkspace.getKnownDyes();
            super.mPlateDataModel.mergeKnownDyes(dyes);
            wellInsp.updatePassiveRefComboBox();
            wellInsp.setPassiveRef(getWellSelectionDataModel().getPassiveRefDye());
        }
        super.actionPerformed(e);
    }

    protected void dispatchExport(File f, 
    		                      String exportType, 
    		                      boolean selectedWellsOnly,
                                  IProgress prog) 
                                      throws IOException {
        // The model writes the "Multicomponent" export itself. Every other export type goes to the
        // superclass. updateExportItems offers this type only while analysis results exist.
        if (exportType.equals("Multicomponent")) {
            ((MulticompPlateDM)getModel()).doExportMulticomp(
                                                        f, 
                                                        selectedWellsOnly,
                                                        false,
                                                        prog);
        } else {
            super.dispatchExport(f, exportType,
                                 selectedWellsOnly, prog);
        }
    }

    /**
     * Replaces the detectors of all selected wells with the given detector.
     */
    public void doSetDetectorType(String detectorName) {
        // Works only while the plate grid is visible. Each selected well is cast to
        // WellMulticompDM, and all its detectors are replaced by the single named detector.
        if (isGridVisible()) {
        IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
            if (selectedWells != null) {
                for (int i = 0; i < selectedWells.length; i++) {
                    WellMulticompDM wbdm =
                            (WellMulticompDM) selectedWells[i];
                    wbdm.removeAllDetectors();
                    wbdm.addDetector(detectorName);
                }
                // Refreshes the grid once after all wells have changed, then purges the results,
                // since they no longer match the detector setup.
                getPlateGrid().dataChanged();
                // changing detector types invalidates Analysis results
                purgeAnalysis();
            }
        }
    }

	/**
	 * Extends the superclass lock to the inspector. The analysis thread calls this and unlockUI
	 * around the run.
	 */
	protected void lockUI() {
    	super.lockUI();
        wellInsp.setEnabled(false);
    }

    protected void unlockUI() {
    	super.unlockUI();
		wellInsp.setEnabled(true);
	}

    /**
     * Responds to an analysis-reset event from the model by purging the results and refreshing the
     * dependent UI.
     */
    public void handleAnalysisReset() {
	    purgeAnalysis();
    }

    /** 
     * Resets the analysis results and updates the menus
     * and export items.
     */
    public void purgeAnalysis() {
    	((MulticompPlateDM) super.mPlateDataModel).resetAnalysis();
        // Menus and export items depend on whether results exist, so both are recomputed right
        // after the reset.
        updateMenus();
        updateExportItems();
    }
    
    /**
     * A model refresh event is treated like a finished analysis: the table and export items are
     * refreshed.
     */
    public void refresh() {
		successfulAnalysis();
    }
    
    /**
     * Update table and export items
     */
    protected void successfulAnalysis() {
    	
        ((PlateTableModel)super.table.getModel()).dataChanged();

        // After the table model reports the data change, the export items are recomputed, then the
        // table is relaid out and repainted.
        updateExportItems();

        super.table.validate();
        super.table.repaint();

    }

    /**
     * Perform reality checks and method for performing 
     * analysis in a thread.
     */
    public void doAnalyze() {
		
		// Nothing happens without raw data or while an analysis is already running. The three
		// checks below run in order, and each shows an error and returns before any thread is
		// created.
		final MulticompPlateDM pdm = (MulticompPlateDM) super.mPlateDataModel;

		if (pdm.hasRawData() && (!isAnalyzing())) {
		if (pdm.getBackground() == null) {
		    JOptionPane.showMessageDialog(
		    		BasicPlateWindow.getParentFrame(), 
		                                  "This plate can not be analyzed:\n" +
		                                  "it is missing critical background information.\n" +
		                                  "\nThe instrument must be recalibrated, please check " +
		                                  "the user manual\nfor further information.",
		                                  "Analysis Error", 
		                                  JOptionPane.ERROR_MESSAGE);
		    return;
		}

		if (pdm.getPureDyes() == null) {
		    JOptionPane.showMessageDialog(
		    		         BasicPlateWindow.getParentFrame(), 
                        "This plate can not be analyzed:\n" +
                        "it is missing critical pure dye information.\n" +
                        "\nThe instrument must be recalibrated, please check " +
                        "the user manual\nfor further information.",
                        "Analysis Error", 
		                JOptionPane.ERROR_MESSAGE);
		    return;
		}

		// See if all the dyes required are ready for 
		// analysis 
		Vector missingDyes = pdm.calcDyesMissingFromCalibration();

		// With two missing dyes A and B, the loop builds "A\nB\n", which is shown as one name per
		// line in the dialog.
		if (missingDyes.size() > 0) {
		    // build a list of dye names, one per line.
		    String missingDyesStr = "";
		    Enumeration e = missingDyes.elements();
		    while (e.hasMoreElements()) {
			missingDyesStr = missingDyesStr + 
			                 (String) e.nextElement() + 
					 '\n';
		    }

		    JOptionPane.showMessageDialog(
		                      BasicPlateWindow.getParentFrame(), 
                      "This plate can not be analyzed.\n" +
		      "Missing calibration information for the following dyes:\n\n" +
		      missingDyesStr,
		      "Analysis Error", 
		      JOptionPane.ERROR_MESSAGE);
		    return; // bail!
		}

		// The thread purges old results first, then locks the UI and the document, marks the
		// window as analyzing, and updates the menus so the analysis commands reflect the running
		// state.
		Thread analyzeThread = new Thread() {
		    public void run() {
		            purgeAnalysis();
		            boolean bOutOfMemory = false;
		            boolean bFailed = false;
		        // Lock the UI
			    lockUI();
			    mPlateDataModel.setDocumentLocked(true);
			    setAnalyzing(true);
			    updateMenus();
			    
		    // The window reports the progress
		    IProgress progress = MulticompPlateWindow.this;

		    // Perform the analysis operation
		    try {
                // An OutOfMemoryError shows the workspace memory dialog. Any other Exception shows
                // a generic failure message. Both cases set a flag that the finally block reads.
                pdm.doAnalyze(progress);                    
		    } catch(OutOfMemoryError oome) {
		        SDSMain.getWorkspace().showMemoryErrorDlg();
		        bOutOfMemory = true;
		    } catch(Exception ex) {
		        bFailed = true;
		        JOptionPane.showMessageDialog(
		                BasicPlateWindow.getParentFrame(),
		                "The analysis could not be completed.",
		                "Analysis Error",
		                JOptionPane.ERROR_MESSAGE);
		    } finally {
		    	// Exceptions in this inner block are swallowed. If one occurs, the remaining steps
		    	// of this block are skipped, but updateMenus and progress.cleanup below still run.
		    	try {
                    unlockUI();
                    mPlateDataModel.setDocumentLocked(false);
                    // A cancelled, failed or out-of-memory run leaves partial results, and those
                    // are purged here.
                    if (progress.isProgressCancelled() 
                    	|| bOutOfMemory || bFailed) {
                    	purgeAnalysis();
                    }
                    setAnalyzing(false);
	            } catch (Exception error) {
	                // if we can't clean up, don't care.
	            }
	            updateMenus();
                progress.cleanup();
		    }
		    }
		};
		// The thread is handed to launchAnalysisThread rather than started here.
		launchAnalysisThread(analyzeThread);
	    } // if has raw data
    }

	/**
	 * Whether analysis results are available in the data model
	 */
	public boolean isAnalysisAvailable() {
		// Reads the availability of results from the model, not from any window state.
		return ((MulticompPlateDM) getModel()).isAnalysisAvailable();
	}

	public void setAnalyzing(boolean b) {
		super.setAnalyzing(b);
	}
    
    /**
     * The source column is the leftmost selected column. For each row, every selected well to its
     * right takes the setup of that row's source-column well, if that well is selected. For
     * example, with columns 2 to 4 selected in rows 0 and 1, wells (0,2) and (1,2) are copied to
     * columns 3 and 4.
     */
    public void doFillRight() {
    	String actionName = "Fill Right";
        PlateDataModel pdm = getModel();
        int rowCount = pdm.getRowCount();
        int colCount = pdm.getColCount();
        IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
        if ((selectedWells != null) && (selectedWells.length > 0)) {
            int srcCol = selectedWells[0].getCol();
            for (int i = 1; i < selectedWells.length; i++) {
                srcCol = Math.min(srcCol, selectedWells[i].getCol());
            }
            UndoableEditSupport ueSupport = pdm.getUndoableEditSupport();
            // All edits fall inside one beginUpdate/endUpdate pair, so the whole fill undoes as a
            // single step.
            ueSupport.beginUpdate();
            boolean firstWell = true;
            for (int r = 0; r < rowCount; r++) {
                for (int c = srcCol + 1; c < colCount; c++) {
                    // this is the well to copy from
                    WellBinDataModel fromWell = pdm.getWellBinDataModel(r, srcCol);
                    // this is the well to copy to
                    WellBinDataModel toWell = pdm.getWellBinDataModel(r, c);
                    if (fromWell.getSelected() && toWell.getSelected()) {
                        // Before the first copy, a silent end-of-multiwell edit is posted without
                        // being applied and with modified false. It marks the start of the
                        // multi-well operation on the undo stack.
                        if (firstWell) { 
                            firstWell = false;
        			        // put the beginning of the multiple well operation on the undo stack
        			        SDSUndoableEdit ue = pdm.createEndOfMultiWellSilentEdit(actionName);
        			        ue.setModified(false);
        			        ueSupport.postEdit(ue);
        			    }
                        copyWellSetup(ueSupport, fromWell, toWell, actionName);
                    }
                }
            }
            // The closing marker is applied and posted, and the model is marked modified, only
            // when at least one well was copied. If nothing was copied, no markers are posted and
            // the modified flag is unchanged.
            if (!firstWell) {
    	        SDSUndoableEdit ue = pdm.createEndOfMultiWellSilentEdit(actionName);
    	        ue.setModified(false);
    	        ue.redo();
			    ueSupport.postEdit(ue);
    	        pdm.setModified(true);

            }			  
            ueSupport.endUpdate();
        }
        // Asks the inspector to reload its data, even when no well was selected.
        WellSelectionInspectorDM wsidm = getWellSelectionDataModel();
        wsidm.fireWellInspectorEvent(WIDataModelEvent.GET_DATA);
    }

    /**
     * Same scheme as doFillRight, along columns. The source row is the topmost selected row, and
     * every selected well below it takes the setup of the selected well in the same column of that
     * row. For example, with rows 1 to 3 selected, row 1 is copied to rows 2 and 3.
     */
    public void doFillDown() {
    	String actionName = "Fill Down";
        PlateDataModel pdm = getModel();
        int rowCount = pdm.getRowCount();
        int colCount = pdm.getColCount();
        IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
        if ((selectedWells != null) && (selectedWells.length > 0)) {
            int srcRow = selectedWells[0].getRow();
            for (int i = 1; i < selectedWells.length; i++) {
                srcRow = Math.min(srcRow, selectedWells[i].getRow());
            }
            UndoableEditSupport ueSupport = pdm.getUndoableEditSupport();
            ueSupport.beginUpdate();
            boolean firstWell = true;
            // Rows at or above srcRow are never written. A column whose source-row well is not
            // selected is skipped.
            for (int r = srcRow + 1; r < rowCount; r++) {
                for (int c = 0; c < colCount; c++) {
                    // this is the well to copy from
                    WellBinDataModel fromWell = pdm.getWellBinDataModel(srcRow, c);
                    // this is the well to copy to
                    WellBinDataModel toWell = pdm.getWellBinDataModel(r, c);
                    if (fromWell.getSelected() && toWell.getSelected()) {
                        if (firstWell) { 
                            firstWell = false;
        			        // put the beginning of the multiple well operation on the undo stack
        			        SDSUndoableEdit ue = pdm.createEndOfMultiWellSilentEdit(actionName);
        			        ue.setModified(false);
        			        ueSupport.postEdit(ue);
        			    }
                        copyWellSetup(ueSupport, fromWell, toWell, actionName);
                    }
                }
            }
            // The closing marker is applied and the model marked modified only when at least one
            // copy was made.
            if (!firstWell) {
    	        SDSUndoableEdit ue = pdm.createEndOfMultiWellSilentEdit(actionName);
    	        ue.setModified(false);
    	        ue.redo();
			    ueSupport.postEdit(ue);
    	        pdm.setModified(true);

            }			  
            ueSupport.endUpdate();
        }
        WellSelectionInspectorDM wsidm = getWellSelectionDataModel();
        wsidm.fireWellInspectorEvent(WIDataModelEvent.GET_DATA);
    }
  
    private void copyWellSetup(UndoableEditSupport ues, 
    		                   WellBinDataModel fromWell, 
    		                   WellBinDataModel toWell,
    		                   final String msg) {
    	// Only multicomponent wells are copied. For any other pair of wells, nothing changes and
    	// no edit is posted.
    	if ((fromWell instanceof WellMulticompDM) && (toWell instanceof WellMulticompDM)) {
	        WellMulticompDM fw = (WellMulticompDM) fromWell;
	        WellMulticompDM tw = (WellMulticompDM) toWell;
	        PlateDataModel pdm = getModel();
		    // A source well with a default name leaves the target's name as it was. Otherwise the
		    // name change is applied and posted as an undoable edit.
		    if (!fw.isDefaultName()) {
		        UndoableWellSampleNameChange wiUndoSample = new UndoableWellSampleNameChange(tw, fw.getName(),true);
		        wiUndoSample.redo();
		        ues.postEdit(wiUndoSample);
		    }
	                            
		    // remove all detectors from this well before copying new ones
            Enumeration toDets = tw.getDetectors();
            while (toDets.hasMoreElements()) {
                String aDet = (String) toDets.nextElement();
                String aDetTask = tw.getDetectorTask(aDet);
                float aDetQty = tw.getDetectorQuantity(aDet);
                // Each edit reports the fill action name ("Fill Down" or "Fill Right") as its undo
                // label.
                UndoableWellDetectorSelect wiUndo = new UndoableWellDetectorSelect(tw, aDet, aDetTask, aDetQty, true) {
                    public String getPresentationName() {
                        return msg;
                    }
                };
	            // Each edit stores the model's modified flag at the moment it is created.
	            wiUndo.setModified(pdm.isModified());
	            wiUndo.setInUse(false);
	            ues.postEdit(wiUndo);
            }
            tw.removeAllDetectors();
            
		    // copy the source well's detectors
	        Enumeration fromDets = fw.getDetectors();
            // The source well's detectors, with their tasks and quantities, are applied to the
            // target through redo() and then posted, so the change and its undo record stay
            // together.
            while (fromDets.hasMoreElements()) {
                String aDet = (String) fromDets.nextElement();
                String aDetTask = fw.getDetectorTask(aDet);
                float aDetQty = fw.getDetectorQuantity(aDet);
                UndoableWellDetectorSelect wiUndo = new UndoableWellDetectorSelect(tw, aDet, aDetTask, aDetQty, true) {
                    public String getPresentationName() {
                        return msg;
                    }
                };
	            wiUndo.setModified(pdm.isModified());
		        wiUndo.redo();
		        ues.postEdit(wiUndo);
            }
		    
		    // Markers follow the same order as detectors: the target's current markers are
		    // recorded, all are removed, then the source's markers are applied.
		    Enumeration toMarkers = tw.getMarkers();
            while (toMarkers.hasMoreElements()) {
                String aMarker = (String) toMarkers.nextElement();
                String aMarkerTask = tw.getMarkerTask(aMarker);
                UndoableWellMarkerSelect wiUndo = new UndoableWellMarkerSelect(tw, aMarker, aMarkerTask, false, true) {
                    public String getPresentationName() {
                        return msg;
                    }
                };
	            wiUndo.setModified(pdm.isModified());
	            wiUndo.setInUse(false);
	            ues.postEdit(wiUndo);
            }
        	tw.removeAllMarkers();
            
		    Enumeration fromMarkers = fw.getMarkers();
            while (fromMarkers.hasMoreElements()) {
                String aMarker = (String) fromMarkers.nextElement();
                String aMarkerTask = fw.getMarkerTask(aMarker);
                UndoableWellMarkerSelect wiUndo = new UndoableWellMarkerSelect(tw, aMarker, aMarkerTask, false, true) {
                    public String getPresentationName() {
                        return msg;
                    }
                };
	            wiUndo.setModified(pdm.isModified());
		        wiUndo.redo();
		        ues.postEdit(wiUndo);
            }			    

		}
    }
    
    /**
     * Updates the multicomponent menu items
    */
    public void updateMenus() {
        // Runs only for the current window. The inspector's enabled state is refreshed from the
        // document lock at each call.
        if (isCurrentWindow()) {
            super.updateMenus();
            getWellInspector().setEnabled(! super.mPlateDataModel.isDocumentLocked());
            if (mCtPanel != null) {
                mCtPanel.updateAccessPrivileges();
            }
            // Analysis options are disabled while an analysis runs, when no well has a detector,
            // or when the user lacks the "anly_opt" privilege.
            if (isAnalyzing() || 
                (!hasDetectorsAssignedToWells()) || 
                (!Privilege.doIHaveAccess("anly_opt"))) {
                SDSControls.disableMenu("anly_opt");
            } else {
                SDSControls.enableMenu("anly_opt");
            }
            // The save-results-to-database item needs a plate from the current database, privilege
            // 10, results data and a supported assay type. This method only enables that item and
            // never disables it.
            if ((super.mPlateDataModel.isFromDatabase()) && 
            	(super.mPlateDataModel.isFromCurrentDatabase()) &&
                 (Privilege.doIHaveAccess(10)) &&
                 (super.mPlateDataModel.hasResultsData()) &&
                  (supportedDatabaseAssayType())) {                                     
                SDSControls.enableMenu("file_saveresultsdb");
            }
            // Without acquisition data, none of the advanced, calibration-override or analyze
            // items are changed by this method.
            if (hasAcquisitionData()) {
                if (isAnalyzing() == false) {
                    SDSControls.enableMenu("anly_adv");
                    SDSControls.enableMenu("anly_adv_calovr");
                }
                // The override check box is selected exactly when the model is not using its
                // actual calibration.
                SDSControls.setState("anly_adv_calovr", 
                		!getModel().isActualCalibration());
                // With results present, Analyze is enabled only if results data exists, and is
                // otherwise left as it was. With no results, it is enabled when the window is idle
                // and a detector is assigned, and disabled in every other case.
                if (isAnalysisAvailable()) {
                    if ((super.mPlateDataModel.isFromDatabase()) && 
                        (super.mPlateDataModel.isFromCurrentDatabase()) &&
                        (Privilege.doIHaveAccess(10)) &&
                        (supportedDatabaseAssayType())) {
                        SDSControls.enableMenu("file_saveresultsdb");
                    }
                    if (super.mPlateDataModel.hasResultsData()) {
                        SDSControls.enableMenu("anly_anly");
                    }
                } else if (!isAnalyzing() && hasDetectorsAssignedToWells()) {
                    // Enable analysis when no analysis is available yet
                    SDSControls.enableMenu("anly_anly");
				} else {
					SDSControls.disableMenu("anly_anly");
				}
            }
        }
    }

    /**
     * Whether the results of this plate's assay type can be
     * saved to the database.
     */
    public boolean supportedDatabaseAssayType() {
        // All preconditions must pass for saving to database
        if (super.mPlateDataModel instanceof RQMultiPlateDataModel) {
            return false;
        }
        else {
            int assay = super.mPlateDataModel.getAssayType();
            if ( (assay == SDS2MainComponent.AssayTag_AllelicDiscrimination) ||
                 (assay == SDS2MainComponent.AssayTag_RelativeQuantification) ||
                 (assay == SDS2MainComponent.AssayTag_AbsoluteQuantification) ) {
                return true;
            }
            else {
                return false;
            }
        }
               
    }

    /**
     * Updates menu items that should only be available 
     * with well selections
    */
    public void updateOmitWellMenu() {
    	// The omit and fill items need an unlocked UI and an unlocked document. When running
    	// against the database, they also need privilege 0.
    	boolean owEnabled = !(isUILocked() || 
    			               super.mPlateDataModel.isDocumentLocked());
    	
        if (owEnabled && 
        	(SDSMain.runningAgainstDB())) {
            owEnabled = Privilege.doIHaveAccess(0);
        }
        //     	
        // Do some caching action - avoid repeated calls to PlateDataModel
        //
        IPlateGridWell[] selectedWellsArray = 
        	               super.mPlateDataModel.getSelectedWells();
        //
        if (owEnabled && 
        	(selectedWellsArray != null) && 
            (selectedWellsArray.length > 0)) {

            SDSControls.enableMenu("anly_omit");
            
            // Filling needs at least two selected wells, since one well would have nothing to copy
            // to.
            if (selectedWellsArray.length > 1) {
                SDSControls.enableMenu("edit_filldn");
                SDSControls.enableMenu("edit_fillrt");
            } else {
                SDSControls.disableMenu("edit_filldn");
                SDSControls.disableMenu("edit_fillrt"); 
            }
            
            // actionIsOmit stays true only if every selected well is enabled. The first omitted
            // well found clears it and ends the loop.
            boolean actionIsOmit = true;
            for (int i = 0; i < selectedWellsArray.length; i++) {
                if (selectedWellsArray[i].getEnabled() == false) {
                    actionIsOmit = false;
                    break;
                }
            }
            //
            // The menu offers "omit" only when none of the selected
            // wells is omitted yet, otherwise it offers "don't omit".
            //
            if (selectedWellsArray.length > 1) {
                // more than one
                if (actionIsOmit == true) {
                    SDSControls.setMenuText("anly_omit", 
                    		SDSControls.getAttribute("anly_omits"));
                } else {
                    SDSControls.setMenuText("anly_omit", 
                    		SDSControls.getAttribute("anly_dontomits"));
                }
            } else {
                // just one
                if (actionIsOmit == true) {
                    SDSControls.setMenuText("anly_omit", 
                    		SDSControls.getAttribute("anly_omit"));
                } else {
                    SDSControls.setMenuText("anly_omit", 
                    		SDSControls.getAttribute("anly_dontomit"));
                }                
            }
        } else {
            // With no usable selection, the label goes back to the singular omit text and all
            // three items are disabled.
            SDSControls.setMenuText("anly_omit", 
            		SDSControls.getAttribute("anly_omit"));
            SDSControls.disableMenu("anly_omit");
            SDSControls.disableMenu("edit_filldn");
            SDSControls.disableMenu("edit_fillrt");
        }
    }

    public void updateExportItems() {
        super.updateExportItems();
        // The "Multicomponent" export choice exists only while analysis results are available.
        if (isAnalysisAvailable()) {
            super.fileChooser.addExportableItem(
            		"Multicomponent");
        } else {
            super.fileChooser.removeExportableItem(
            		"Multicomponent");
        }
    }
    
    /**
     * Stops detector events and purges results before the superclass closes the window. The purge
     * runs whenever a detector list exists, whether or not results are present.
     */
    public void close() {
    	// Stop listening to detector events and purge the analysis
    	// before the window closes.
    	MulticompPlateDM mcpdm = (MulticompPlateDM) super.mPlateDataModel;
        BasicDetectorListDM detList = mcpdm != null ? 
        		mcpdm.getDetectorListDM() : null;
        if (detList != null) {
            detList.removeDetectorEventListener(this);
            purgeAnalysis();
        }
        
    	super.close();
    }
    
    public void handleWellModelEvent(WellModelEvent e) {
		// Only a completed batch of silent changes resets the model's analysis and updates the
		// menus.
		if (e.getType() == WellModelEvent.SILENT_CHANGES_COMPLETE) {
			((MulticompPlateDM) getModel()).resetAnalysis();
			updateMenus();
			// For subtypes 0 and 1, the inspector also reloads its data. Every event is then
			// passed to the superclass.
			if ((e.getSubType() == 0) ||
 				(e.getSubType() == 1)) {
			    WellSelectionInspectorDM wsidm = getWellSelectionDataModel();
				wsidm.fireWellInspectorEvent(WIDataModelEvent.GET_DATA);
			}
		}
		super.handleWellModelEvent(e);
	}

    public boolean hasDetectorsAssignedToWells() {
    
    	// Scans the wells row by row and returns true at the first well with a detector, so the
    	// worst case visits all rows times columns wells. A plate with no rows returns false.
    	int row = super.mPlateDataModel.getRowCount();
    	int col = super.mPlateDataModel.getColCount();
    	
    	for (int i = 0; i < row; i ++) {
    		for (int j = 0; j < col; j++) {
    			// Each well is cast to WellMulticompDM, which requires the plate to hold only
    			// multicomponent wells.
    			WellMulticompDM well = (WellMulticompDM) 
    			     super.mPlateDataModel.getWellBinDataModel(i,j);
    			if (well.getDetectorCount() > 0) {
    				return true;
    			}
     		}
    	}
    	return false;
    }
    
 	public void freeMem() {
 		// Detaches the inspector's clipboard listener, releases its memory and clears the field.
 		// Methods that check wellInsp for null then skip it.
 		if (wellInsp != null) {
 			wellInsp.removeClipboardOpListener(this);
 			wellInsp.freeMem();
 			wellInsp = null;
 		}
 		super.freeMem();
	}
 	 	
}
