/*
 * Provides the window for a real-time PCR plate document. The instrument tab pairs a thermal cycle
 * editor with an RTStatus instrument panel. After a successful analysis it adds multicomponent,
 * amplification (Ct), standard curve and dissociation (Tm) result panels. Editor changes reach the
 * plate data model in two ways: handleThermalCycleDMEvent copies them on each method edit, and
 * doSave copies them again before saving. Instrument state codes arrive in instStateChanged, which
 * updates the status panel and may start background threads that poll once a second. Listeners are
 * added in the constructor and hookupDataModelToView and removed in dispose and
 * dataModelLosingScope; purgeAnalysis and freeMem null the panel fields so later analyses rebuild
 * them.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.AQPref;
import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.PlateGridEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.thermalcycleeditor.IThermalCycleDMEvntLstnr;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleDMEvent;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditor;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditorDM;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSSplitPane;
import com.velvonex.sds.wellinspector.QuantityRenderer;

import coreUI.AnalysisOptionDialogs.AbsoluteQuantificationDlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * RealTimeRunPlateWindow holds all UI(view) elements for analysis and displaying data and results.
 */
public class RealTimeRunPlateWindow extends MulticompPlateWindow implements DetectorEventListener,
        IThermalCycleDMEvntLstnr, IPCRAmpPlateDMEvntLstnr, IHidePaneUpdateUI, IAcquireData, IClipboardOpListener {

    /**
     * Set only by createInstrumentPanel, and only when the plate has thermal cycle data; otherwise
     * it stays null.
     */
    protected ThermalCycleEditor mTCE = null;
    /**
     * Built once by successfulAnalysis and cleared by purgeAnalysis and freeMem; the grid,
     * display-option and toggle handlers check it for null.
     */
    protected MulticompPanel mMulticompCurvesPanel = null;
    /**
     * Built by createStandardCurvePanel on its first call; later calls only make it visible again.
     */
    protected ScPanel mScPanel = null;
    private Point mLastMouseDragPos;
    /**
     * Tab container for the dissociation view, created by createTmPanel only when the plate has Tm
     * steps; the graph itself is theTmPanel, which is placed inside it.
     */
    private JPanel mTmPanel;
    /**
     * Created in the constructor and used by the instrument tab, the run-end handler and every
     * branch of instStateChanged.
     */
    private RTStatus rtStatus;
    /**
     * The dissociation graph panel that successfulAnalysis places inside mTmPanel.
     */
    private TmPanel theTmPanel = null;

    /**
     * Builds the window from a real-time plate model, sets up the RT menus and status panel, and
     * registers for PCR amplification events.
     */
    public RealTimeRunPlateWindow(RealTimeRunPlateDM inPDM) {
        super(inPDM);



        // Export is switched off while acquisition data exists; successfulAnalysis switches it
        // back on once results are built.
        initRTMenus();

        // The status panel is labelled with the plate name and given this window as its owner.
        rtStatus = new RTStatus(mPlateDataModel.getName(), this, true);
        // Registration lets handlePCRAmpPlateDMEvent refresh the well table;
        // disposeRTPlateDataModel undoes it.
        if (mPlateDataModel instanceof PCRAmpPlateDM) {

            ((PCRAmpPlateDM) mPlateDataModel).addPCRAmpPlateDMEventListener(this);
        }

        // Lays out the window again now that the RT parts have been added.
        this.pack();
        this.validate();

    }

    /**
     * Stores pending thermal cycle editor changes in the plate data model, then saves.
     *
     * @param f file to save to
     * @throws IOException
     */
    public void doSave(File f) throws IOException {
        // obtain the TCE data model and update the plate data model with the updated TCE data model
        if (mTCE != null) {
            // Commits any edit still pending in the editor's fields before the dirty check, so
            // that edit is part of the save.
            mTCE.validateAndSetData();
            // The model's method bytes and flags are copied only when the editor reports changes;
            // otherwise the plate keeps the array it already holds.
            if (mTCE.getDataModel().isTCEDirty()) {
                // The editor serializes its method into a byte stream, and the plate stores it as
                // a raw byte array.
                ByteArrayOutputStream baos = mTCE.getDataModel().getMethodData();
                ((RealTimeRunPlateDM) mPlateDataModel).setThermalCycleArray(baos.toByteArray());
                // The infinite-hold and emulation flags are copied with the method so the saved
                // document stays consistent with it.
                mPlateDataModel.set9700InfiniteHold(mTCE.getDataModel().hasInfiniteHold());
                mPlateDataModel.set9600EmulationMode(mTCE.getDataModel().isIn9600EmulationMode());
            }
        }

        // perform default Doc save operation
        super.doSave(f);
    }

    /**
     * Detaches this window from both the plate model and the editor model before the superclass
     * tears down, so neither model sends events to a disposed window.
     */
    public void dispose() {
        disposeRTPlateDataModel();
        if (mTCE != null) {
            ThermalCycleEditorDM theModel = mTCE.getDataModel();
            if (theModel != null) {
                // Undoes the registration made in createInstrumentPanel.
                theModel.removeThermalCycleEventListener(this);
            }
        }
        super.dispose();
    }

    /**
     * Counterpart of the registration in the constructor and in hookupDataModelToView.
     */
    public void disposeRTPlateDataModel() {
        if (mPlateDataModel instanceof PCRAmpPlateDM) {
            ((PCRAmpPlateDM) mPlateDataModel).removePCRAmpPlateDMEventListener(this);
        }
    }

    /**
     * Drops the PCR listener when the model goes out of scope; hookupDataModelToView adds it back
     * when a model is attached again.
     */
    public void dataModelLosingScope() {
        disposeRTPlateDataModel();
        super.dataModelLosingScope();

    }

    /**
     * Registers for PCR events before the superclass wiring runs.
     */
    public void hookupDataModelToView() {

        if (mPlateDataModel instanceof PCRAmpPlateDM) {

            ((PCRAmpPlateDM) mPlateDataModel).addPCRAmpPlateDMEventListener(this);

        }

        super.hookupDataModelToView();

    }

    /**
     * Instrument Tab View: builds the thermal cycle editor and the instrument status pane.
     *
     * @return the instrument panel
     */
    protected JComponent createInstrumentPanel() {
        // Vertical split holding the editor above the status panel, sized 700x490 and 400x490.
        JPanel panTCE = new JPanel();
        mInstrumentPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
        RealTimeRunPlateDM pdm = (RealTimeRunPlateDM) mPlateDataModel;
        // Editing is allowed only on a plate with no acquired data that is not locked. For
        // example, after a run has stored data the editor opens read-only.
        boolean allowEditing = (!pdm.hasAcquisitionData() && !pdm.isDocumentLocked());
        String message = (allowEditing ? "Thermocycle Editor" : "Thermocycle Editor (read-only)");
        ThermalCycleEditorDM model = pdm.getTCEDM();
        // The editor shares the plate's undo support, so thermal cycle edits join the document's
        // undo history.
        model.setUndoableSupport(mPlateDataModel.getUndoableEditSupport());
        // When there is no thermal cycle data, a message is shown and the panel is returned empty:
        // mTCE stays null and no status pane is added.
        if (pdm.getThermalCycleArray() == null) {
            JOptionPane.showMessageDialog(SDSMain.getInstance(), "No Thermocycle Data Available.");
        } else {
            //instantiate the ThermalCycleEditor
            mTCE = new ThermalCycleEditor(model);
            mTCE.addClipboardOpListener(this);
            // Passes a minimum ramp rate of 2 percent to the editor.
            mTCE.setMinRampRatePercent(2);
            // Lets handleThermalCycleDMEvent see each edit made in the editor.
            model.addThermalCycleEventListener(this);
            mTCE.setVisible(true);
            mTCE.setEditable(allowEditing);
            mTCE.setPreferredSize(new Dimension(700, 490));
            //add the tce to the pane
            mInstrumentPanel.add(mTCE, "1");

            // The instrument counts as connected when any owner is registered with the workspace's
            // instrument state manager.
            boolean bConnected = (SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() != null);
            boolean bIsOwner = false;
            // A missing NoCheckInstrument property is replaced by a placeholder so the equals test
            // below cannot fail on null; only the value "true" skips the ownership claim.
            String noCheck = SDSConstants.getInstance().getProperty("NoCheckInstrument");
            if (noCheck == null) {
                noCheck = "defaultvalue";
            }
            // Ownership is claimed only when checking is on, no one owns the instrument, the plate
            // has no data, it is not queued for acquisition and the window is not a template.
            if (!noCheck.equals("true") && !bConnected && !pdm.hasAcquisitionData() && pdm.getAcquisitionStatus() != SDS2MainComponent.AcquisitionTag_Queued && !isTemplate()) {

                bIsOwner = SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner(this, rtStatus);
            }

            // The status panel is displayed and shown before it is added as the lower pane.
            rtStatus.DisplayPanel();

            rtStatus.setVisible(true);

            rtStatus.setPreferredSize(new Dimension(400, 490));

            //add the instrument status panel/pane
            mInstrumentPanel.add(rtStatus, "1");

        }
        // The name is used as the tab title.
        mInstrumentPanel.setName("Instrument");
        return mInstrumentPanel;
    }

    public RTStatus getInstrumentControlPanel() {
        return rtStatus;
    }

    /**
     * Creates the tab lazily and adds it to the tabbed pane, only once and only when the plate has
     * at least one Tm step. It returns null on plates without Tm steps and the same panel on later
     * calls until purgeAnalysis clears it.
     */
    protected final JComponent createTmPanel() {
        if (mTmPanel == null && mPlateDataModel instanceof RealTimeRunPlateDM && ((RealTimeRunPlateDM) mPlateDataModel).getTmStepCount() > 0) {
            mTmPanel = new JPanel(new BorderLayout());
            mTmPanel.setName("Dissociation Curve");
            addTabbedPane(mTmPanel);
        }
        return mTmPanel;
    }

    /**
     * Turns export off for plates that already hold acquisition data.
     */
    protected final void initRTMenus() {
        if (mPlateDataModel.hasAcquisitionData()) {
            enableExport(false);
        }
    }

    /**
     * The editor is made read-only for the length of the run; singleRunEnd makes it editable again
     * if no data was acquired.
     */
    public void lockStateBeforeRun() {
        super.lockStateBeforeRun();
        mTCE.setEditable(false);
    }

    /**
     * A completion code of 0 shows "Run completed" and 10005 shows "Run aborted"; any other code
     * leaves the status text unchanged.
     */
    public void singleRunEnd(int completeVal) {
        super.singleRunEnd(completeVal);
        if (completeVal == 0) {
            rtStatus.setStatusText("Run completed");
        } else if (completeVal == 10005) {
            //run was aborted
            rtStatus.setStatusText("Run aborted");
        }

        if (rtStatus != null && mPlateDataModel != null) {
            // runCompleted is passed true only when no data was acquired and this window still
            // owns the instrument.
            rtStatus.runCompleted(!(mPlateDataModel.hasAcquisitionData()) && (SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this));
            // Clears the remaining-time display left over from the run.
            rtStatus.setTimeRemaining("");
        }

        // A plate that acquired data keeps its editor read-only.
        if (mPlateDataModel != null && mPlateDataModel.hasAcquisitionData() == false) {
            mTCE.setEditable(true);
        }
    }

    // region Analysis

    public void doSetAnalysisOptions() {
        // Opens the absolute quantification options dialog for this document's AQ options.
        PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPlateDataModel;
        AQAnalOptions aqAnal = (AQAnalOptions) mPlateDataModel.getDocumentAnalysisOptions();

        // Recomputes the PCR extension stage before the dialog reads the cycle count.
        pdm.autoComputePCRExtensionStage();

        // The cycle limit passed to the dialog is the clip cycle count once data exists; before
        // that it is the repetition count of the editor's PCR stage.
        AbsoluteQuantificationDlog AnalysisOptionsDlog = new AbsoluteQuantificationDlog(BasicPlateWindow.getParentFrame(), pdm.hasAcquisitionData() ? pdm.getClipCycleCount() : mTCE.getDataModel().getRepsFromPCRStage());
        SDSMain.centerInScreen(BasicPlateWindow.getParentFrame(), AnalysisOptionsDlog);
        AnalysisOptionsDlog.showDialog(aqAnal);
    }

    /**
     * Removes the result and dissociation tabs and the toggle panes, then nulls every result panel
     * field so the next successfulAnalysis builds new ones. The Tm tab is only removed inside the
     * branch where a result panel exists.
     */
    public void purgeAnalysis() {
        // remove the result panel from the layout
        if (mResultPanel != null) {
            removeTabbedPane(mResultPanel);
            freeMem(mResultPanel);
            mResultPanel.removeAll();
            mResultPanel = null;
            removeTabbedPane(mTmPanel);
            freeMem(mTmPanel);
            if (mTmPanel != null) {
                mTmPanel.removeAll();
                mTmPanel = null;
            }
        }

        // The toggle panes are registered under the same command names that actionPerformed
        // handles.
        removeTogglePane("multidat_img");
        removeTogglePane("ampplot_img");
        removeTogglePane("stdcurve_img");

        // The fields are nulled after the panes are removed so later handlers see no panels.
        mMulticompCurvesPanel = null;
        // remove existing Rn vs. Cycle graph panel
        mCtPanel = null;
        mScPanel = null;
        theTmPanel = null;

        super.purgeAnalysis();
    }
    // endregion Analysis

    public void handlePlateGridEvent(PlateGridEvent event) {
        super.handlePlateGridEvent(event);
        if (event.getEventType() == PlateGridEvent.DRAG_END || event.getEventType() == PlateGridEvent.DATA_CHANGED) {
            IPlateGridWell[] selectedWellsArray = getPlateGrid().getSelectedWells();

            if (mMulticompCurvesPanel != null && selectedWellsArray != null && selectedWellsArray.length > 0) {
                // Only the first selected well is shown; a selection of several wells shows the
                // earliest one in the array.
                RealTimeRunWell rtrw = (RealTimeRunWell) selectedWellsArray[0];
                mMulticompCurvesPanel.setWell(rtrw.getRow(), rtrw.getCol());
            }

            if (mCtPanel != null) {
                mCtPanel.replotGraph();
            }
            if (mScPanel != null) {
                mScPanel.refresh();
            }
        }
    }

    /**
     * Pane toggle commands flip the visibility of the matching panel. Instrument commands are
     * renamed to the command strings RTStatus understands: instr_start becomes "Start", instr_stop
     * "Stop" and instr_sendto "Send To Queue". Every command is then passed on to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        ActionEvent rtEvent;
        String strAction = e.getActionCommand();

        if (strAction.equals("ampplot_img")) {
            // The results tab is brought forward before a hidden plot is shown, so the user sees
            // the plot appear.
            if (mCtPanel != null && mCtPanel.isVisible() == false) {
                mTabbedPane.setSelectedComponent(mResultPanel);
            }
            mCtPanel.setVisible(!mCtPanel.isVisible());
        } else if (strAction.equals("multidat_img")) {
            if (mMulticompCurvesPanel != null && mMulticompCurvesPanel.isVisible() == false) {
                mTabbedPane.setSelectedComponent(mResultPanel);
            }
            mMulticompCurvesPanel.setVisible(!mMulticompCurvesPanel.isVisible());
        } else if (strAction.equals("stdcurve_img")) {
            if (mScPanel != null && mScPanel.isVisible() == false) {
                mTabbedPane.setSelectedComponent(mResultPanel);
            }
            mScPanel.setVisible(!mScPanel.isVisible());
        } else if (strAction.equals("instr_start")) {
            rtEvent = new ActionEvent(e.getSource(), e.getID(), "Start");
            rtStatus.actionPerformed(rtEvent);
        } else if (strAction.equals("instr_stop")) {
            rtEvent = new ActionEvent(e.getSource(), e.getID(), "Stop");
            rtStatus.actionPerformed(rtEvent);
        } else if (strAction.equals("instr_sendto")) {
            rtEvent = new ActionEvent(e.getSource(), e.getID(), "Send To Queue");
            rtStatus.actionPerformed(rtEvent);
        } else if (strAction.equals("disgph_img") && mTmPanel != null) {
            // The dissociation command adds the tab and selects it when it is absent, and removes
            // it when it is present.
            if (mTabbedPane.indexOfComponent(mTmPanel) < 0) {
                mTabbedPane.add(mTmPanel);
                mTabbedPane.setSelectedComponent(mTmPanel);
            } else {
                mTabbedPane.remove(mTmPanel);
            }
        }

        // Runs after the local handling, for every command, including ones handled here.
        super.actionPerformed(e);
    }

    /**
     * Left empty so menu locking in the superclass does not apply to this window.
     */
    protected void lockMenus() {
    }

    protected void unlockMenus() {
    }

    /**
     * Maps instrument state codes to status panel updates. Codes 1 and 4 start the download
     * display, 2 follows a finished firmware boot, 3 a started boot, 6 a failed download and 5 a
     * disconnect; other codes are ignored.
     */
    public void instStateChanged(int val) {
        if (val == 1 || val == 4) {
            // startFirmwareDownload receives true for code 1 and false for code 4.
            rtStatus.startFirmwareDownload((val != 4));
            try {
                // If the native library cannot be linked, the UnsatisfiedLinkError is caught, no
                // polling thread is started, and the menus are still updated.
                final RavenJNI rj = new RavenJNI();
                // Polls once a second for as long as the state manager reports a download in
                // progress, showing the remaining packet count in the time-remaining field; an
                // interrupt ends the loop.
                Thread firmwareDwldThread = new Thread() {
                    public void run() {
                        try {
                            rtStatus.disableInstrumentButtons();
                            // show the remaining download packets once a second
                            while (SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareDwld()) {
                                int rem = rj.getNumberRemainingDownloadPackets();
                                rtStatus.setTimeRemaining(String.valueOf(rem));
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException ie) {
                        }
                    }
                };
                firmwareDwldThread.start();
            } catch (UnsatisfiedLinkError ex) {
            }
            updateMenus();
        } //fw boot finished
        else if (val == 2) {
            rtStatus.endFirmwareDownload();
            // The download display is closed before the user is asked to confirm the download.
            confirmFirmwareDownload();

            // Instrument controls are re-enabled for a new run only when the plate has no acquired
            // data.
            if (mPlateDataModel != null && mPlateDataModel.hasAcquisitionData()) {
                rtStatus.runCompleted(false);
            } else {
                rtStatus.runCompleted(true);
            }

            updateMenus();
        } //fw boot started
        else if (val == 3) {
            rtStatus.setStatusText("Resetting Instrument...");
            rtStatus.setTimeRemainingField("");
            rtStatus.setTimeRemaining("");
            // The status text alternates between two strings each second while the firmware boots.
            // For example, it shows the version with a star, then the one without, then the star
            // again.
            Thread firmwareBootThread = new Thread() {
                public void run() {
                    try {
                        byte bSlash = 0;

                        // blink the status text while the firmware boots
                        while (SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareBoot()) {
                            if (bSlash == 0) {
                                rtStatus.setStatusText("Resetting Instrument   *");
                                bSlash = 1;
                            } else if (bSlash == 1) {
                                rtStatus.setStatusText("Resetting Instrument    ");
                                bSlash = 0;
                            }

                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ie) {
                    }
                }
            };
            firmwareBootThread.start();

            updateMenus();
        } //fw download failed
        else if (val == 6) {
            rtStatus.endFirmwareDownload();
            // Reports the failed download in a modal message after closing the download display.
            JOptionPane.showMessageDialog(SDSMain.getInstance(), "Firmware download failed. Check interlocks and restart 7900 and SDS.", SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
        } //disconnected
        else if (val == 5) {
            rtStatus.endFirmwareDownload();
            rtStatus.setStatusText("Disconnected");
        }
    }

    /**
     * Reads the stage number straight from the editor model.
     */
    public int getInfiniteHoldStageNum() {
        return mTCE.getDataModel().getInfiniteHoldStage();
    }

    /**
     * Returns early unless this is the current window. Otherwise it refreshes the editor's access
     * using the same rule as createInstrumentPanel, and it enables the inspector command when data
     * exists but no analysis is available.
     */
    public void updateMenus() {
        if (isCurrentWindow() == false) {
            return;
        }
        super.updateMenus();
        if (mTCE != null) {
            boolean allowEditing = (!mPlateDataModel.hasAcquisitionData() && !mPlateDataModel.isDocumentLocked());
            mTCE.updateAccessPrivileges(allowEditing);
        }
        if (hasAcquisitionData() && !isAnalysisAvailable()) {
            SDSControls.enableMenu("insp_img");
        }
    }

    /**
     * True only for a real-time plate model with a Tm step count above zero.
     */
    public boolean hasTmStages() {
        if (mPlateDataModel instanceof RealTimeRunPlateDM) {
            RealTimeRunPlateDM rtDM = (RealTimeRunPlateDM) mPlateDataModel;
            if (rtDM.getTmStepCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the items offered for export by the file chooser.
     */
    public void updateExportItems() {
        // Dissociation export follows whether Tm stages exist. With no analysis and no stored
        // results, all three items are then removed. For example, a plate with Tm stages but no
        // results first gets "Dissociation Curve" added, then has it removed.
        super.updateExportItems();
        if (hasTmStages()) {
            fileChooser.addExportableItem("Dissociation Curve");
        } else {
            fileChooser.removeExportableItem("Dissociation Curve");
        }
        if (!isAnalysisAvailable() && mPlateDataModel.hasResultsData() == false) {
            fileChooser.removeExportableItem("Dissociation Curve");
            fileChooser.removeExportableItem("Clipped");
            fileChooser.removeExportableItem("Results Table");
        } else {
            fileChooser.addExportableItem("Clipped");
            fileChooser.addExportableItem("Results Table");
        }
    }

    /**
     * Builds the result panels after a successful analysis.
     */
    protected void successfulAnalysis() {
        // Runs after the superclass has processed the analysis. The results pane is filled in this
        // order: multicomponent, standard curve, Ct plot for the PCR stage, then the optional
        // dissociation tab.
        super.successfulAnalysis();

        final PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPlateDataModel;

        // Row and column default to 0, so with no selection the multicomponent view shows the well
        // at (0, 0).
        int r = 0, c = 0;
        IPlateGridWell[] selectedWellsArray;

        RealTimeRunWell rtrw;

        // The multicomponent panel is built only once and is reused by later analyses until
        // purgeAnalysis or freeMem clears it.
        if (mMulticompCurvesPanel == null) {
            mMulticompCurvesPanel = new MulticompPanel(pdm, this);
            mMulticompCurvesPanel.addStandardResultMenus();
            mMulticompCurvesPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "Multicomponent", TitledBorder.LEFT, TitledBorder.TOP));
            // The panel shows only the data at the end of each stage.
            mMulticompCurvesPanel.setDataDisplayMode(PCRAmpPlateDM.SHOW_STAGE_END_ONLY);
            addTogglePane("multidat_img", mMulticompCurvesPanel);
            selectedWellsArray = getPlateGrid().getSelectedWells();
            if (selectedWellsArray != null && selectedWellsArray.length > 0) {
                rtrw = (RealTimeRunWell) selectedWellsArray[0];
                r = rtrw.getRow();
                c = rtrw.getCol();
            }
            mMulticompCurvesPanel.setWell(r, c);
            mMulticompCurvesPanel.setHelpIndex(SDSHelpConstants.cMulticomponentHelp);
            mMulticompCurvesPanel.setHelpMargin(3, 10);
            // Starts hidden; the multidat_img toggle shows it.
            mMulticompCurvesPanel.setVisible(false);

            // The view name "Multicomp. Data Plot" is the same key that handleDisplayOptionsEvent
            // and the report use.
            updateAxesValues(mMulticompCurvesPanel.getGrapher(), "Multicomp. Data Plot");
            setGraphDisplaySettings(mMulticompCurvesPanel.getGrapher(), getModel().getDocumentPreferences(), "Multicomp. Data Plot");
        }

        // Set up results tab panes
        SDSSplitPane rsltPanel = createResultsPanel();
        // Adds the reused multicomponent panel to the results split pane.
        rsltPanel.add(mMulticompCurvesPanel, "1");

        // Generates the standard curve panel and makes it visible
        createStandardCurvePanel();
        // Build the CT panel for the PCR stage
        createCtPanel(pdm.getPCRStage(), true);

        // if the standard curve panel exists, but no standard wells, hide it
        if ((pdm.plateContainsTask("Standard", 2) == false) && (mScPanel != null)) {
            // The standard curve panel is hidden when no well carries the Standard task.
            mScPanel.setVisible(false);
        }

        enableExport(true);

        // createTmPanel returns null on plates without Tm steps, so that case skips the
        // dissociation setup.
        JComponent tmPanel = createTmPanel();
        if (tmPanel != null) {
            // Clears the old graph so a repeated analysis replaces it instead of adding a second
            // one.
            tmPanel.removeAll();
            theTmPanel = new TmPanel((RealTimeRunPlateDM) mPlateDataModel);
            tmPanel.add(theTmPanel, BorderLayout.CENTER);

            updateAxesValues(theTmPanel.getGrapher(), "Dissociation Curve");
            setGraphDisplaySettings(theTmPanel.getGrapher(), getModel().getDocumentPreferences(), "Dissociation Curve");
            setScaleSettings(theTmPanel.getGrapher(), pdm.getDocumentPreferences(), "Dissociation Curve");
            theTmPanel.setHelpIndex(SDSHelpConstants.cDissociationCurvePanelHelp);
            theTmPanel.setHelpMargin(-1, 0);
        }

        // Dyes whose clipped signal went negative in some well.
        IdentifierList badDyeList = pdm.getListOfDyesWithNegativeClipSignal();

        // A null or empty reference dye skips the warning below.
        String referenceDye = ((MulticompPlateDM) mPlateDataModel).getReferenceDye();

        // warn if the passive reference dye went negative
        if (referenceDye != null && referenceDye.equals("") == false && badDyeList.getIdentifierIndex(referenceDye) >= 0) {

            // The warning runs through invokeLater, so it appears after the current event has
            // finished building the result panels.
            Runnable msgThread = new Runnable() {
                public void run() {
                    java.awt.Frame f = BasicPlateWindow.getParentFrame();
                    JOptionPane.showMessageDialog(f, "The passive reference signal reached negative values in some wells and could be causing invalid results.\nPlease check the Multicomponent view for details.", "Negative Signal Warning", JOptionPane.WARNING_MESSAGE);
                }
            };
            SwingUtilities.invokeLater(msgThread);
        }
    }

    /**
     * The dissociation button is enabled only when the Tm tab exists, and shown as selected only
     * while that tab is in the tabbed pane.
     */
    protected void updateTogglePaneButton(String attrib) {
        if (attrib.equals("disgph_img")) {
            boolean bEnableFlag = false;
            boolean bToggleFlag = false;
            if (mTmPanel != null) {
                bEnableFlag = true;
                bToggleFlag = (mTabbedPane.indexOfComponent(mTmPanel) >= 0);
            }
            SDSControls.setToolButtonEnabled("disgph_img",
                    bEnableFlag);
            SDSControls.setToolButtonSelected("disgph_img",
                    bToggleFlag);
        } else {
            // Any other button is left to the superclass.
            super.updateTogglePaneButton(attrib);
        }
    }

    // region Rendering
    /**
     * Applies the task colors and marker sizes to the standard curve plot.
     *
     * @param grapher
     * @param pref
     * @param viewName - Standard curve plot
     */
    protected void setTypeSettings(BGrapher grapher, DocDisplayPreference pref, String viewName) {
        // In the standard curve view, preference task indices 0 and 1 map to the panel's task
        // indices 1 and 2.
        super.setTypeSettings(grapher, pref, viewName);
        if (viewName.equals("Standard Curve Plot")) {
            mScPanel.setTaskColor(1, ((AQPref) pref).getTaskColor(0, viewName));
            mScPanel.setTaskColor(2, ((AQPref) pref).getTaskColor(1, viewName));
            mScPanel.setMarkerSize(1, ((AQPref) pref).getTaskMarkerSize(0, viewName));
            mScPanel.setMarkerSize(2, ((AQPref) pref).getTaskMarkerSize(1, viewName));
        }
    }

    /**
     * Requires a PCR amplification plate model and throws IllegalArgumentException for any other
     * kind.
     */
    public void createStandardCurvePanel() {
        if (mScPanel == null) {
            if (mPlateDataModel instanceof PCRAmpPlateDM == false) {
                throw new IllegalArgumentException("Can't create a standard curve panel with this type of plate.");
            }
            PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPlateDataModel;
            SDSSplitPane resultsPanel = createResultsPanel();

            mScPanel = new ScPanel(pdm, this);
            mScPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "Standard Curve Plot", TitledBorder.LEFT, TitledBorder.TOP));
            mScPanel.setHelpIndex(SDSHelpConstants.cStandardCurvePlotHelp);
            mScPanel.setHelpMargin(4, 10);
            // Adds the new panel to the results split pane and registers it as the stdcurve_img
            // toggle pane.
            resultsPanel.add(mScPanel, "1");
            addTogglePane("stdcurve_img", mScPanel);

            // Display settings are applied before the axes values here, the reverse of the order
            // used for the multicomponent panel.
            setGraphDisplaySettings(mScPanel.getGrapher(), getModel().getDocumentPreferences(), "Standard Curve Plot");
            updateAxesValues(mScPanel.getGrapher(), "Standard Curve Plot");
        } else {
            mScPanel.setVisible(true);
        }
    }
    // endregion Rendering

    // region Export

    /**
     * Exports results, clipped or dissociation data; other types go to the super class.
     *
     * @param f
     * @param exportType
     * @param selectedWellsOnly
     * @param prog
     * @throws IOException
     */
    public void dispatchExport(File f, String exportType, boolean selectedWellsOnly, IProgress prog) throws IOException {
        // Results, clipped and dissociation exports are handled by the PCR amplification model.
        // Any other type, or any other model, goes to the superclass.
        boolean dispatched = true;

        if (getModel() instanceof PCRAmpPlateDM) {
            PCRAmpPlateDM pdm = (PCRAmpPlateDM) getModel();

            if (exportType.equals("Results Table")) {
                pdm.doExportResults(f, selectedWellsOnly, prog);
            } else if (exportType.equals("Clipped")) {
                pdm.doExportClipped(f, selectedWellsOnly, prog);
            } else if (exportType.equals("Dissociation Curve")) {
                pdm.doExportTm(f, selectedWellsOnly, prog);
            } else {
                dispatched = false;
            }
        } else {
            dispatched = false;
        }
        if (dispatched == false) {
            super.dispatchExport(f, exportType, selectedWellsOnly, prog);
        }
    }
    // endregion Export

    // region TableModel;
    /**
     * Columns of the well table: detectors, tasks and quantity.
     */
    public Vector getColumns() {
        // Three columns: Detectors, Tasks and Quantity.
        Vector columns = new Vector();
        TableColumn col;
        col = new TableColumn();
        col.setHeaderValue("Detectors");
        columns.addElement(col);

        col = new TableColumn();
        col.setHeaderValue("Tasks");
        columns.addElement(col);

        col = new TableColumn();
        col.setHeaderValue("Quantity");
        columns.addElement(col);

        // At this point col is the Quantity column, so only that column gets the quantity
        // renderer.
        col.setCellRenderer(new QuantityRenderer());
        return columns;
    }

    /**
     * One table row per detector of the well: detector, task and quantity.
     */
    public Vector getAttributes(WellBinDataModel well) {
        // One row per detector, in the order the well enumerates them, holding the detector name,
        // its task and its quantity as a string. A well with no detectors gives an empty vector.
        Vector data = new Vector();
        Vector vTemp;

        // Assumes every well in this table is a multicomponent well.
        WellMulticompDM w = (WellMulticompDM) well;
        Enumeration detectors = w.getDetectors();

        while (detectors.hasMoreElements()) {
            vTemp = new Vector();

            String detector = (String) detectors.nextElement();
            vTemp.addElement(detector);
            vTemp.addElement(w.getDetectorTask(detector));
            vTemp.addElement(String.valueOf(w.getDetectorQuantity(detector)));

            data.addElement(vTemp);
        }
        return data;
    }
    // endregion TableModel;

    // region Display Options
    public void handleDisplayOptionsEvent(DisplayOptionsEvent e) {
        // Picks the grapher for the event's view, but only when that view's panel exists, and then
        // applies the setting named by the view property. When no grapher is found, only the
        // superclass handles the event.
        String strView = e.getView();
        BGrapher grapher = null;
        DocDisplayPreference pref = mPlateDataModel.getDocumentPreferences();
        String strViewProp = e.getViewProperty();

        if (strView.equals( "Amplification Plot" ) && mCtPanel != null) {
            grapher = mCtPanel.getRnVsCycleGrapher();
        } else if (strView.equals( "CT vs. Well Position" ) && mCtPanel != null) {
            grapher = mCtPanel.getCtVsWellPositionGrapher();
        } else if (strView.equals( "Dissociation Curve" ) && mTmPanel != null) {
            // Dissociation events are guarded by the tab field but read the graph from theTmPanel.
            grapher = theTmPanel.getGrapher();
        } else if (strView.equals( "Standard Curve Plot" ) && mScPanel != null) {
            grapher = mScPanel.getGrapher();
            // Legend changes apply only to the standard curve view in this window.
            if (strViewProp.equals( "Legend" )) {
                mScPanel.setLegendLocation( pref.getLegendLoc( strView ) );
                mScPanel.showLegend( pref.isShowLegend( strView ) );
            }
            if (strViewProp.equals( "Type" )) {
                mScPanel.setTaskColor( 1, ((AQPref) pref).getTaskColor( 0, strView ) );
                mScPanel.setTaskColor( 2, ((AQPref) pref).getTaskColor( 1, strView ) );
                mScPanel.setMarkerSize( 1, ((AQPref) pref).getTaskMarkerSize( 0, strView ) );
                mScPanel.setMarkerSize( 2, ((AQPref) pref).getTaskMarkerSize( 1, strView ) );
                mScPanel.refresh();
            }
        } else if (strView.equals( "Multicomp. Data Plot" ) && mMulticompCurvesPanel != null) {
            grapher = mMulticompCurvesPanel.getGrapher();
            // update the thermal plot's x-axis legend
            mMulticompCurvesPanel.getThermalPlot().setXAxisLegend( pref.getXTitle( strView ) );
            if (strViewProp.equals( "Scale" )) {
                BGrapher thermalPlot = mMulticompCurvesPanel.getThermalPlot();
                // With auto-scaling on, the thermal plot uses the curve family edges of the main
                // multicomponent grapher; with it off, it uses the preference minimum and maximum.
                if (pref.isXAutoScale( strView )) {
                    thermalPlot.setAutoScaleX( true );
                    thermalPlot.setUseCurveFamilyEdges( true );
                    thermalPlot.setCurveEdgeRight( grapher.getCurveFamilyDataModel().getCurveFamilyEdgeRight() );
                    thermalPlot.setCurveEdgeLeft( grapher.getCurveFamilyDataModel().getCurveFamilyEdgeLeft() );

                } else {
                    thermalPlot.setAutoScaleX( false );
                    thermalPlot.setUseCurveFamilyEdges( false );
                    thermalPlot.setCurveEdgeRight( pref.getXMaximum( strView ) );
                    thermalPlot.setCurveEdgeLeft( pref.getXMinimum( strView ) );
                }
            }
        }

        if (grapher != null) {
            if (strViewProp.equals( "Scale" )) {
                setScaleSettings( grapher, pref, strView );
            }
            if (strViewProp.equals( "Titles" )) {
                setTitleSettings( grapher, pref, strView );
                // A title change on the amplification plot also redisplays that graph in its
                // current setting.
                if (mCtPanel != null && grapher == mCtPanel.getRnVsCycleGrapher()) {
                    mCtPanel.displayGraphForCurrentSetting();
                }
            }
            if (strViewProp.equals( "Ticks" )) {
                setTicksSettings( grapher, pref, strView );
            }
            if (strViewProp.equals( "Type" )) {
                setTypeSettings( grapher, pref, strView );
            }

            // Marks the grapher for repainting after any property change.
            grapher.needsRepaint();
        }

        // The superclass handles every event after the local updates.
        super.handleDisplayOptionsEvent( e );
        pref = null;
    }

    // endregion Display Options

    // region TCEDMEventHandler

    /**
     * Marks the document modified and stores the thermal cycle data after a set-data event.
     *
     * @param event
     */
    public void handleThermalCycleDMEvent(ThermalCycleDMEvent event) {
        // Every editor event marks the document modified. Only a method change copies the method
        // bytes and flags into the plate model, the same steps doSave performs, so the model holds
        // the edited method even before a save.
        setModified(true);
        if (event.getEventType() == ThermalCycleDMEvent.METHOD_MODIFIED && mTCE != null) {
            ByteArrayOutputStream baos = mTCE.getDataModel().getMethodData();
            ((RealTimeRunPlateDM) mPlateDataModel).setThermalCycleArray(baos.toByteArray());
            mPlateDataModel.set9700InfiniteHold(mTCE.getDataModel().hasInfiniteHold());
            mPlateDataModel.set9600EmulationMode(mTCE.getDataModel().isIn9600EmulationMode());
        }
    }
    // endregion TCEDMEventHandler

    public void UpdateUIfromPaneUpdate() {
        // Refreshes the toggle pane toolbar after a pane update.
        updateTogglePaneToolbar();
    }

    // region PCRAmpPlateDMEventHandler
    public void handlePCRAmpPlateDMEvent(PCRAmpPlateDMEvent event) {
        // Any PCR amplification event tells the well table model that its data changed.
        mPlateDataModel.getTableModel().dataChanged();
    }
    // endregion PCRAmpPlateDMEventHandler

    // region Report Generation
    protected void addGraphSections(ReportDM theReport) {
        // Appends four graph sections after the superclass's sections, in the order
        // multicomponent, amplification, standard curve, dissociation. Each section takes the
        // panel field as it stands at that moment.
        super.addGraphSections(theReport);
        GraphReportSectionAdapter rpt;

        // multicomp curves
        rpt = new GraphReportSectionAdapter("Multicomp. Data Plot", mMulticompCurvesPanel);
        theReport.addSection(rpt);

        // amplification plot
        rpt = new GraphReportSectionAdapter("Amplification Plot", mCtPanel);
        theReport.addSection(rpt);

        // std curve plot
        rpt = new GraphReportSectionAdapter("Standard Curve Plot", mScPanel);
        theReport.addSection(rpt);

        // dissoc plot
        rpt = new GraphReportSectionAdapter("Dissociation Curve", theTmPanel);
        theReport.addSection(rpt);
    }
    // endregion Report Generation

    public void freeMem() {
        // Drops the editor and panel references before the superclass frees its own.
        mTCE = null;

        mMulticompCurvesPanel = null;

        // remove existing Rn vs. Cycle graph panel
        mCtPanel = null;
        mScPanel = null;
        super.freeMem();
    }

    public final void doSaveTemplate() {
        super.doSaveTemplate();
        // Editing is turned back on after the template has been saved.
        mTCE.setEditable(true);
    }

    public void updateInstrumentControlStatus() {
        // Adds no behaviour of its own.
        super.updateInstrumentControlStatus();
    }

    // region PlateWin

    public ThermalCycleEditor getThermalCycleEditor() {
        // Null when the plate had no thermal cycle data when the instrument panel was built.
        return mTCE;
    }
    // endregion PlateWin
}
