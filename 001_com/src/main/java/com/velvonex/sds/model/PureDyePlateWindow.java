/*
 * Provides the Swing window for a pure dye plate document. It extends the real-time run plate
 * window with four kinds of work: editing selected wells, archiving and selecting background and
 * dye files, and driving instrument runs. It also runs pure dye extraction, which reads the
 * calibration from the instrument through RavenJNI, checks the background's age and the instrument
 * serial number, disables contaminated wells, runs the wizard, and then merges the extracted dyes
 * back into a freshly read calibration. The thermal cycle editor's method data is copied into the
 * plate model both before saving and on each METHOD_MODIFIED event. The well inspector is set only
 * in createSetupPanel. The dye_dialog_done branch and lockStateBeforeRun use it without a null
 * check, while updateMenus checks it for null first.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleDMEvent;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditor;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSSplitPane;
import com.velvonex.sds.wellinspector.PureDyeWellInspector;
import com.velvonex.sds.wizards.puredye.PureDyeWizardDlgSds;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

public class PureDyePlateWindow extends RealTimeRunPlateWindow {
    /**
     * Action command strings matched by actionPerformed. The extract and instrument commands there
     * are compared as literals instead.
     */
    public static final String cArchiveCommand = "Archive";
    public static final String cExtractCommand = "Extract";
    public static final String cSetDyeCommand = "Set Dye";
    public static final String cSelectBackgroundCommand = "Select Background";
    public static final String cEnableCommand = "Enable";
    public static final String cDisableCommand = "Disable";
    private JButton mEnableButton = null;

    /**
     * Assigned in createSetupPanel, where it replaces the parent's setup panel contents.
     */
    PureDyeWellInspector wellInsp;
    /**
     * Captured once in the constructor. The instr_start and instr_stop commands are forwarded to
     * it.
     */
    RTStatus rtStatus;

    /**
     * Shows the selected background's name. It is updated only by setBackgroundDM, and only for a
     * non-null background.
     */
    protected JLabel mBackgroundNameLabel = new JLabel();

    public PureDyePlateWindow(PureDyePlateDM inPDM) {
        super(inPDM);
        pack();
        validate();
        rtStatus = getInstrumentControlPanel();
    }

    /**
     * Copies the editor's current method bytes, infinite hold flag and 9600 emulation flag into
     * the model before super.doSave writes it. Without these steps, edits that never raised
     * METHOD_MODIFIED would be missing from the file.
     */
    public void doSave(File f) throws IOException {
        ByteArrayOutputStream baos = getThermalCycleEditor().getDataModel().getMethodData();
        ((RealTimeRunPlateDM) mPlateDataModel).setThermalCycleArray(baos.toByteArray());
        mPlateDataModel.set9700InfiniteHold(getThermalCycleEditor().getDataModel().hasInfiniteHold());
        mPlateDataModel.set9600EmulationMode(getThermalCycleEditor().getDataModel().isIn9600EmulationMode());
        super.doSave(f);
    }

    protected JComponent createInstrumentPanel() {
        JComponent comp = super.createInstrumentPanel();
        ThermalCycleEditor editor = getThermalCycleEditor();
        // Applied to the editor after the parent has built the instrument panel, so the panel is
        // returned with temperature-only editing in force.
        editor.setCanOnlyModifyTemp(true);
        return comp;
    }

    public void actionPerformed(ActionEvent e) {
        // Commands are tested in order, and anything unmatched falls through to the parent. For
        // cSetDyeCommand, the event source must be a JComboBox holding Strings, or the casts
        // throw.
        String strCommand = e.getActionCommand();
        if (strCommand.equals(cSetDyeCommand))
            doSelectDye((String) ((JComboBox) e.getSource()).getSelectedItem());
        else if (strCommand.equals(cEnableCommand))
            doEnable(true);
        else if (strCommand.equals(cDisableCommand))
            doEnable(false);
        else if (strCommand.equals(cArchiveCommand))
            doArchive();
        else if (strCommand.equals(cSelectBackgroundCommand))
            doSelectBackground();
        else if (strCommand.equals("anly_extdye"))
            doExtractPureDyeWizard();

        else if (strCommand.equals("instr_start")) {
            // The menu command is re-sent to rtStatus as "Start", keeping the original source and
            // event id.
            ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Start");
            rtStatus.actionPerformed(rtEvent);
        } else if (strCommand.equals("instr_stop")) {
            // Same translation as instr_start, using "Stop".
            ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Stop");
            rtStatus.actionPerformed(rtEvent);
        } else if (strCommand.equals("instr_sendto")) {
            sendToQueue(getInstrumentControlPanel());
        } else if (strCommand.equals("dye_dialog_done")) {
            SDSMain.getWorkspace();
            // Merges the workspace's known dyes into the plate model, then refreshes the
            // inspector's dye list so that new dyes can be picked. This step needs wellInsp to
            // have been created.
            Enumeration dyes = SDSWorkspace.getKnownDyes();
            mPlateDataModel.mergeKnownDyes(dyes);
            wellInsp.updateDyeComboBox();
        } else
            super.actionPerformed(e);
    }

    /**
     * Renames every selected well to the chosen dye, and only while the grid is visible. A null
     * selection returns early. An empty array skips the loop, but dataChanged still redraws the
     * grid once.
     */
    public void doSelectDye(String dyeName) {
        if (isGridVisible()) {
            IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
            if (selectedWells == null)
                return;
            for (int i = 0; i < selectedWells.length; i++) {
                WellBinDataModel wbdm = (WellBinDataModel) selectedWells[i];
                wbdm.setName(dyeName);
            }
            getPlateGrid().dataChanged();

        }
    }

    public void doExtractPureDyeWizard() {
        // Returns silently for no model, a non-pure-dye model, or a plate with no acquisition
        // data. The dialogs below are reached only after all three checks pass.
        if (mPlateDataModel == null)
            return;
        if (!(mPlateDataModel instanceof PureDyePlateDM))
            return;
        if (!mPlateDataModel.hasAcquisitionData())
            return;


        try {
            // Creating RavenJNI sits inside the outer try, so a missing native library ends up in
            // the UnsatisfiedLinkError handler instead of propagating.
            RavenJNI rj = new RavenJNI();

            try {
                int formatTag = mPlateDataModel.getPlateFormatTag();
                // The calibration is read in two steps: first its size is queried, then a buffer
                // of exactly that size is filled for the plate's format tag.
                RavenJNIResult res = rj.getCalibrationDataSize(formatTag);
                byte[] calBytes = new byte[res.getValue()];
                res = rj.loadCalibrationData(formatTag, calBytes);
                CalibrationDM theCal = new CalibrationDM(calBytes, true);

                BackgroundDM calibrationBackground = theCal.getBackground();
                if (calibrationBackground == null) {
                    JOptionPane.showMessageDialog(SDSMain.getInstance(),
                            "You need to run and extract a background before you can extract pure dyes.\n",
                            "Missing Background", JOptionPane.ERROR_MESSAGE);
                } else {
                    // Serves as the connection check. If the serial string can't be read, the
                    // "cannot connect" dialog is shown and no extraction happens.
                    RavenJNIResult strRes = rj.getRavenSerialNumberString();
                    if (strRes.isSuccess()) {
                        long currentSN = rj.getRavenSerialNumber(); // current instrument
                        long pdySN = mPlateDataModel.getInstrumentSerialNumber();  // pure dye plate

                        Date now = new Date();
                        // The limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. A background
                        // acquired 80 hours ago (288,000,000 ms) is rejected, while one acquired
                        // 71 hours ago passes on to the serial check.
                        if (now.getTime() - calibrationBackground.getAcquisitionTime().getTime() > (3L * 24L) * 60L * 60L * 1000L) {
                            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                                    "The current background calibration information is more than 3 days old.\n" +
                                            "Before you can extract any pure dyes, you must run a new background plate and perform a\n" +
                                            "background extraction.",
                                    "Background too old", JOptionPane.ERROR_MESSAGE);

                        } else if (currentSN != pdySN) {
                            // Reached only for a fresh background. The plate's recorded instrument
                            // serial must equal the connected instrument's serial.
                            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                                    "The current instrument's serial number is " + currentSN + ",\n" +
                                            "but this pure dye plate was acquired on instrument " + pdySN + "; you can not extract these pure dyes\n" +
                                            "to the current calibration set.",
                                    "Instrument mismatch", JOptionPane.ERROR_MESSAGE);
                        } else {
                            // Compares the plate's averaged acquisition data with the calibration
                            // background and disables wells where the background dominates. A true
                            // result only triggers this warning; extraction continues with the
                            // remaining wells.
                            if (((PureDyePlateDM)mPlateDataModel).disableContaminatedWells(mPlateDataModel.averageAcquisitionData(0,0,0),
                                                                                            calibrationBackground)) {
                                JOptionPane.showMessageDialog(SDSMain.getInstance(),
                                                      "The background signal is higher than the dye signal in some of the wells.\n" +
                                                      "This is characteristic of a contaminated block. The corresponding wells have been disabled.\n" +
                                                      "You should clean the block and recalibrate the background as soon as possible for best accuracy.\n" +
                                                      "Note that any dye that is not present in at least one well on each row will not be extracted.",
                                                                                          "Block Contamination Alert", JOptionPane.WARNING_MESSAGE);
                            }


                            // launch wizard
                            PureDyeWizardDlgSds dlg = new PureDyeWizardDlgSds(null, (PureDyePlateDM) mPlateDataModel, calibrationBackground);
                            // The result is read as soon as setVisible returns. When no dyes were
                            // extracted, nothing is written to the instrument.
                            dlg.setVisible(true);
                            if (dlg.wereDyesExtracted()) {
                                PureDyeDM pureDyeDM = dlg.getPureDyeDM();
                                // Hands the wizard's dyes to updatePureDyes, which reads the
                                // calibration again instead of reusing theCal.
                                updatePureDyes(rj, pureDyeDM);
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                                "Cannot connect to the instrument. \n" +
                                        "Document needs to be connected to the instrument for which pure dyes data is being extracted.",
                                "Calibration Update Error", JOptionPane.ERROR_MESSAGE);
                    }
                }

            } catch (IllegalArgumentException iae) {
                // Any IllegalArgumentException from the reads, checks or wizard is shown as a
                // dialog. Control then continues to the desktop repaint, which is skipped only on
                // UnsatisfiedLinkError.
                JOptionPane.showMessageDialog(SDSMain.getInstance(), iae,
                        "Pure Dye Extraction Error", JOptionPane.ERROR_MESSAGE);
            }

            // Redraw the desktop
            getDesktopPane().repaint();

        } catch (UnsatisfiedLinkError ex) {
            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                    "Missing instrument control library:  lib/RavenCtl, is missing. The new calibration information could not be saved.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Same selection handling as doSelectDye, but each selected well's enabled flag is set instead
     * of its name.
     */
    public void doEnable(boolean flag) {
        if (isGridVisible()) {
            IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
            if (selectedWells == null)
                return;
            for (int i = 0; i < selectedWells.length; i++) {
                WellBinDataModel wbdm = (WellBinDataModel) selectedWells[i];
                wbdm.setEnabled(flag);
            }
            getPlateGrid().dataChanged();

        }
    }

    public void doSelectBackground() {
        // Starts browsing in the process working directory. Cancelling leaves no selected file, so
        // the method returns before anything changes.
        SDSFileChooser fileChooser = new SDSFileChooser();
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fileChooser.showOpenDialog(this.getParent(), ".bgd", "Background files");
        File f = fileChooser.getSelectedFile();
        if (f == null)
            return;
        try {
            BackgroundDM bgd = new BackgroundDM(f);
            // A background that fails to load is only logged to the model, and the current
            // background and label stay as they were.
            setBackgroundDM(bgd);
        } catch (IOException ioe) {
            mPlateDataModel.log(ioe.getMessage());
        }

    }

    public void doArchive() {
        String cSelectionMask = "*.pdy";
        FileDialog chooser = new FileDialog((Frame) null, "Save background file:", FileDialog.SAVE);
        // "*.pdy".substring(1) gives ".pdy", so a plate named "Plate1" is offered the default file
        // name "Plate1.pdy".
        chooser.setFile(mPlateDataModel.getName() + cSelectionMask.substring(1));
        chooser.show();
        if (chooser.getFile() != null) {
            // The full path is built by joining the dialog's directory string and file name.
            File f = new File(chooser.getDirectory() + chooser.getFile());
            // Extracts against the model's current background, as set through setBackgroundDM.
            // Save failures are logged, not shown.
            PureDyeDM pddm = ((PureDyePlateDM) mPlateDataModel).extractPureDye(mPlateDataModel.getBackground());
            try {
                pddm.save(f);
            } catch (IOException ioe) {
                mPlateDataModel.log(ioe.getMessage());
            }
        }
    }

    public void updateMenus() {
        // Does nothing unless this window is current, so menu state set by another window is left
        // alone.
        if (!isCurrentWindow())
            return;
        super.updateMenus();
        // disable anly_adv_calovr only after calling super.updateMenus()
        SDSControls.disableMenu("anly_adv_calovr");
        // Clears the item's checked state as well as disabling it.
        SDSControls.setState("anly_adv_calovr", false);
        if (wellInsp != null) {
            // The inspector allows edits only while the document is not locked.
            wellInsp.updateAccessPrivileges(!mPlateDataModel.isDocumentLocked());
        }

        PlateDataModel pdm  = getModel();
        // The extract item is enabled only when there is acquisition data and the user holds the
        // anly_extdye privilege. This method never disables it.
        if ((pdm != null) && pdm.hasAcquisitionData())
            if (Privilege.doIHaveAccess("anly_extdye"))
                SDSControls.enableMenu("anly_extdye");
		
		// These items are disabled every time this window is current, whatever the model holds.
		SDSControls.disableMenu("file_import");
		SDSControls.disableMenu("file_export");
		SDSControls.disableMenu("insp_img");
		SDSControls.setToolButtonSelected("insp_img", false);
		
    }

    public void updatePureDyes(RavenJNI rj, PureDyeDM newPureDyes) {
        int formatTag = mPlateDataModel.getPlateFormatTag();
        // The calibration is read again from the instrument rather than reusing the copy loaded
        // before the wizard. If it can't be read, nothing is written back.
        byte[] calBytes = loadCalibrationBytes(rj, formatTag);
        if (calBytes == null) {
            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                    "The calibration information could not be read from the instrument.",
                    "Calibration Update Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        CalibrationDM theCal = new CalibrationDM(calBytes, true);
        theCal.getBackground();
        // The merge depends on what the instrument already holds. If there are no pure dyes, the
        // new set is stored as is. A nonzero format or instrument tag that differs from the new
        // set rejects the merge with no write. Otherwise, zero tags are filled in and the sets are
        // merged.
        PureDyeDM oldPureDyes = theCal.getPureDyes();
        boolean pureDyesChanged = false;

        if (oldPureDyes == null) {
            // always merge if not present
            theCal.setPureDyes(newPureDyes);
            pureDyesChanged = true;
        } else if (oldPureDyes.getPlateFormatTag() != 0
                && oldPureDyes.getPlateFormatTag() != newPureDyes.getPlateFormatTag()) {
            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                    "There is a plate format tag discrepancy.\n"
                            + "These dyes can not be merged with the current calibration.",
                    "Calibration Error", JOptionPane.ERROR_MESSAGE);
        } else if (oldPureDyes.getInstrumentTag() != 0
                && oldPureDyes.getInstrumentTag() != newPureDyes.getInstrumentTag()) {
            JOptionPane.showMessageDialog(SDSMain.getInstance(),
                    "This document was not run on the same instrument as the current calibration.\n"
                            + "These dyes can not be merged with the current calibration.",
                    "Calibration Error", JOptionPane.ERROR_MESSAGE);
        } else {
            // A zero format tag takes the plate's format tag, not the new dyes' tag. For example,
            // an old tag of 0 with a plate tag of 5 becomes 5 before the merge.
            if (oldPureDyes.getPlateFormatTag() == 0)
                oldPureDyes.setPlateFormatTag(formatTag);

            if (oldPureDyes.getInstrumentTag() == 0)
                oldPureDyes.setInstrumentTag(newPureDyes.getInstrumentTag());

            pureDyesChanged = true;
            oldPureDyes.merge(newPureDyes, true);
        }

        if (pureDyesChanged) {
            // The whole calibration is exported and written back. If the write fails, the summary
            // dialog is skipped.
            calBytes = theCal.exportStorableArray(true);
            RavenJNIResult res = rj.saveCalibrationData(formatTag, calBytes, true);
            if (!res.isSuccess()) {
                JOptionPane.showMessageDialog(SDSMain.getInstance(),
                        "The pure dye calibration information could not be saved to the instrument.",
                        "Calibration Update Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The summary lists only the names in the newly extracted set, not every dye in the
            // merged calibration.
            Enumeration dyeNames = newPureDyes.getPureDyeList();
            StringBuffer msg = new StringBuffer(
                    "Pure Dye calibration information was updated for the following dyes: \n");
            while (dyeNames.hasMoreElements()) {
                msg.append((String) dyeNames.nextElement());
                msg.append("\n");
            }
            JOptionPane.showMessageDialog(SDSMain.getInstance(), msg, "Calibration Update Complete",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void setBackgroundDM(BackgroundDM bgd) {
        // A null background is passed through to the model, but the label keeps its previous text.
        mPlateDataModel.setBackground(bgd);
        if (bgd != null)
            mBackgroundNameLabel.setText(bgd.getName());
    }

    // Define the raw data screen table columns
    public Vector getColumns() {
        // Two header columns are defined for the raw data table: detector and intensity.
        Vector columns = new Vector();
        TableColumn col;
        col = new TableColumn();
        col.setHeaderValue("Detector");
        columns.addElement(col);
        col = new TableColumn();
        col.setHeaderValue("Fluorescence Intensity");
        columns.addElement(col);
        return columns;
    }

    // Return the well attributes to display in the raw data screen
    public Vector getAttributes(WellBinDataModel well) {
        Vector data = new Vector();
        // The well must be a WellMulticompDM. Each row holds one element, the detector, so the
        // intensity column has no value in these rows.
        WellMulticompDM w = (WellMulticompDM) well;
        Enumeration detectors = w.getDetectors();
        while (detectors.hasMoreElements()) {
            Vector row = new Vector();
            row.addElement(detectors.nextElement());
            data.addElement(row);
        }
        return data;
    }

    public int getInfiniteHoldStageNum() {
        return getThermalCycleEditor().getDataModel().getInfiniteHoldStage();
    }

    public boolean verifyCalibrationSerialNumMatchesInstrument() {
        // Starts true, and becomes false only when a check fails. An UnsatisfiedLinkError leaves
        // rc true, so the method returns true when the native library can't be loaded.
        boolean rc = true;
        try {
            RavenJNI rj = new RavenJNI();
            int formatTag = mPlateDataModel.getPlateFormatTag();
            RavenJNIResult res = rj.getCalibrationDataSize(formatTag);
            byte[] calBytes = new byte[res.getValue()];
            res = rj.loadCalibrationData(formatTag, calBytes);
            CalibrationDM theCal = new CalibrationDM(calBytes, true);
            BackgroundDM calibrationBackground = theCal.getBackground();
            if (calibrationBackground != null) {
                int instSerialNum = rj.getRavenSerialNumber();
                // A background serial number of 0 is accepted for any instrument. Only a nonzero
                // serial that differs from the instrument's serial fails the check.
                if (calibrationBackground.getInstrumentSerialNumber() != instSerialNum &&
                        calibrationBackground.getInstrumentSerialNumber() != 0) {
                    JOptionPane.showMessageDialog(SDSMain.getInstance(),
                            "The Background calibration was not done on this instrument. " +
                                    " Run the Background assay and try again.",
                            SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
                    rc = false;
                }
            } else {
                // Having no background at all in the instrument's calibration also fails the
                // check.
                JOptionPane.showMessageDialog(SDSMain.getInstance(),
                        "Missing Background calibration data. " +
                                " Run the Background assay and try again.",
                        SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
                rc = false;
            }
        } catch (UnsatisfiedLinkError e) {
        }
        return rc;
    }

    protected SDSSplitPane createSetupPanel() {
        // Keeps the parent's split pane but replaces all of its contents with a single
        // PureDyeWellInspector, which is registered to receive well selection events. The
        // inspector starts disabled if the document is locked.
        SDSSplitPane setupPanel = super.createSetupPanel();
        WellSelectionInspectorDM wsidm = getWellSelectionDataModel();
        wellInsp = new PureDyeWellInspector(wsidm, wsidm);
        wsidm.addWellInspectorEventListener(wellInsp);
        setupPanel.removeAll();
        setupPanel.add(wellInsp, "1");
        wellInsp.setEnabled(!mPlateDataModel.isDocumentLocked());
        return setupPanel;
    }

    public void dispose() {
        /* need to remove the thermal cycle listener */
        if (getThermalCycleEditor() != null) {
            getThermalCycleEditor().getDataModel().removeThermalCycleEventListener(this);
        }
        super.dispose();
    }


    // RealTimeRunPlateWindow override
    public void lockStateBeforeRun() {
        // The parent's locking runs first. wellInsp must already exist here.
        super.lockStateBeforeRun();

        /* Disable the edit well panels */
        wellInsp.setEnabled(false);
        /* Disable the edit thermal profile editor */
        getThermalCycleEditor().setEditable(false);
    }

    public boolean preStartRun(RTStatus rt) {
        // Scans for any enabled well. The break leaves only the inner loop, but once bProceed is
        // true it stays true, so the result is still correct. On a plate with every well disabled,
        // the error is shown, false is returned, and the parent's checks never run.
        boolean bProceed = false;
        PlateDataModel model = getModel();
        int row = model.getRowCount();
        int col = model.getColCount();
        for (int i=0; i<row; i++) {
            for (int j=0; j<col; j++) {
                if (model.getWellEnabled(i,j)) {
                    bProceed = true;
                    break;
                }
            }
        }
        if (bProceed) {
            // The parent's checks run only when at least one well is enabled, and the result comes
            // from them.
            bProceed = super.preStartRun(rt);
        } else {
            JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                "Cannot run the plate. No dyes are assigned to wells.", "Plate run", JOptionPane.ERROR_MESSAGE);
        }
        return bProceed;
    }

    public void handleThermalCycleDMEvent(ThermalCycleDMEvent event) {
        setModified(true);
        // Every event marks the document modified. Only METHOD_MODIFIED copies the editor's method
        // data into the plate model, in the same way doSave does.
        if (event.getEventType() == ThermalCycleDMEvent.METHOD_MODIFIED) {
            if (getThermalCycleEditor() != null) {
                ByteArrayOutputStream baos = getThermalCycleEditor().getDataModel().getMethodData();
                ((RealTimeRunPlateDM) mPlateDataModel).setThermalCycleArray(baos.toByteArray());
                mPlateDataModel.set9700InfiniteHold(getThermalCycleEditor().getDataModel().hasInfiniteHold());
                mPlateDataModel.set9600EmulationMode(getThermalCycleEditor().getDataModel().isIn9600EmulationMode());
            }
        }
    }
    // RealTimeRunPlateWindow override
    protected JComponent createRawDataView() {
        JComponent returnPanel = super.createRawDataView();
        // The grid spacing is changed on the temperature graph after the parent has created it.
        super.mTempGraph.setGridDeltaX(120.0f);
        return returnPanel;
    }

    // RealTimeRunPlateWindow override
    public void updateInstrumentControlStatus() {
        // Runs after the parent, so the disconnect button and menu item enabled here override
        // whatever the parent set for them. This happens only for the current window with
        // acquisition data.
        super.updateInstrumentControlStatus();
        if (isCurrentWindow()) {
            RTStatus instControlPanel = getInstrumentControlPanel();
            if (mPlateDataModel.hasAcquisitionData()) {
                instControlPanel.setDisconnectBtnEnabled(true);
                SDSControls.enableMenu("instr_disconnect");
            }
        }
    }
}
