package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleDMEvent;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditor;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSSplitPane;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * A Plate window for a background plate run.
 */
public class BackgroundPlateWindow extends RealTimeRunPlateWindow {

    /**
     * Initializes the view and the model.
     */
    public BackgroundPlateWindow(BackgroundPlateDM inPDM) {
        // Pack and validate only after the superclass constructor has built the window's content,
        // so the frame is sized around it.
        super(inPDM);
        pack();
        validate();
    }


    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////

    /**
     * The archive tab action command.
     */
    public static final String cArchiveCommand = "Archive";

    /**
     * The extract tab action command.
     */
    public static final String cExtractCommand = "Extract";

    // Attributes
    ////////////////////////////////////////////////////////////////

    RTStatus rtStatus;

    {
        // Instance initializers run after super(...) returns, so rtStatus is still null while the
        // superclass constructor runs. An override reached from there must call
        // getInstrumentControlPanel() instead of using this field.
        rtStatus = getInstrumentControlPanel();
    }

    /**
     * Creates the left-hand set up panel for the tabbed pairs.
     * Background window should have no image inspector.
     */
    protected SDSSplitPane createSetupPanel() {
        // The toggle pane is removed after the superclass has built the split pane, so "insp_img"
        // exists to be removed. A background window shows no image inspector.
        SDSSplitPane setupPane = super.createSetupPanel() ;
        removeTogglePane("insp_img");
        return setupPane ;
    }

    /**
     * Performs a background extraction.
     */
    public void doExtract() {
        PlateDataModel pdm = getModel() ;
        if (pdm != null && pdm.hasAcquisitionData()) {
            // Acquisition data exists, so extract background
            BackgroundDM bdm = ((BackgroundPlateDM) mPlateDataModel).extractBackground();
            // Only a background that passes isAcceptable with the threshold 4000 reaches the
            // calibration. Otherwise the user is told the data is unusable and nothing is written.
            if(bdm.isAcceptable(4000)) {
                try {
                    // update to current calibration
                    RavenJNI rj = new RavenJNI();
                    // This call doubles as the connection check. When it fails, no calibration is
                    // read or written.
                    RavenJNIResult strRes = rj.getRavenSerialNumberString();
                    if (strRes.isSuccess()) {
                    	long currentInstrumentSN = rj.getRavenSerialNumber();
                    	long bgdInstrumentSN = bdm.getInstrumentSerialNumber();
                    	// The background is written only into the calibration of the instrument it
                    	// was acquired on. A mismatch shows both serial numbers and changes
                    	// nothing.
                    	if(currentInstrumentSN == bgdInstrumentSN) {
                    		int formatTag = super.mPlateDataModel.getPlateFormatTag();
                            // Read, modify, write: fetch the stored calibration for this plate
                            // format, replace only its background, and save it back under the same
                            // format tag.
                            byte[] calBytes = loadCalibrationBytes(rj, formatTag);
                            RavenJNIResult res = null;
                            if (calBytes != null) {
                            CalibrationDM theCal = new CalibrationDM(calBytes, true);
                            theCal.setBackground(bdm);
                            byte[] newCalBytes = theCal.exportStorableArray(true);
                            res = rj.saveCalibrationData(formatTag, newCalBytes, true);
                            }
                            if (res != null && res.isSuccess()) {
                            JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                                    "Background calibration information updated.",
                                    "Calibration Update Complete", JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                                        "The calibration information could not be read from or saved to the instrument.",
                                        "Calibration Update Error", JOptionPane.ERROR_MESSAGE);
                            }
                    	} else {
                            JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                            		"This background was acquired on instrument " + bgdInstrumentSN + " but the serial number\n" +
                            		"of the instrument currently connected is " + currentInstrumentSN + ".\n" +
                            		"Background can only be extracted on the same instrument the background plate was run on.",
                    							"Instrument Serial Number Mismatch",
									            JOptionPane.ERROR_MESSAGE);
                    	}
                    } else {
                        JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                        							"Cannot connect to the instrument. \nDocument needs to be connected to the instrument for which background data is being extracted.",
                        							"Calibration Update Error",
                        							JOptionPane.ERROR_MESSAGE);
                    }
                } catch (UnsatisfiedLinkError e) {
                    // UnsatisfiedLinkError is an Error, not an Exception. It is caught here so a
                    // missing native library reports a message instead of ending the action.
                    JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                            "Missing instrument control library:  lib/RavenCtl, is missing. The new calibration information could not be saved.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                        "The signal measured in some of the wells is too high and indicates block contamination.\nThis data is not usable for background extraction.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Handle BG window specific commands.
     */
    public void actionPerformed(ActionEvent e) {
        String strCommand = e.getActionCommand();
        if (strCommand.equals("anly_extbg")) {
            doExtract() ;
        } else if (strCommand.equals ("instr_start")) {
            // The status panel expects the commands "Start" and "Stop", so the menu command is
            // re-issued under that name with the original source and id.
            ActionEvent rtEvent = new ActionEvent (
                    e.getSource(), e.getID(), "Start");
            rtStatus.actionPerformed(rtEvent);
        } else if (strCommand.equals ("instr_stop")) {
            ActionEvent rtEvent = new ActionEvent (
                    e.getSource(), e.getID(), "Stop");
            rtStatus.actionPerformed(rtEvent);
        } else if (strCommand.equals ("instr_sendto")) {
            sendToQueue(getInstrumentControlPanel());
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Save the document to a file.
     * @param f the file to save to.
     * @throws java.io.IOException file errors
     */
    public void doSave (File f) throws IOException {
    	// set thermal cycle specific information.
        // write the thermal cycle into the plate data model
        ByteArrayOutputStream baos = getThermalCycleEditor().getDataModel().getMethodData() ;
        ((BackgroundPlateDM)mPlateDataModel).setThermalCycleArray(baos.toByteArray());
        // The editor's method, infinite hold and 9600 emulation flag are copied into the model
        // before saving, so the file holds the editor's current state.
        mPlateDataModel.set9700InfiniteHold(getThermalCycleEditor().getDataModel().hasInfiniteHold());
        mPlateDataModel.set9600EmulationMode(getThermalCycleEditor().getDataModel().isIn9600EmulationMode());
        // This must come after the copies above, or the file would hold the model's older thermal
        // cycle.
        super.doSave(f);
    }

    /**
     * Prepares the view for a new plate.
     */
    protected void initDocument() {
        // The first tab is removed after super.initDocument() has created the tabs, so index 0
        // refers to one of them.
        super.initDocument();
        // remove the first tab
        mTabbedPane.removeTabAt(0);
    }

    /**
     * Closes this view.
     */
    public void dispose() {
        // Detach this window from the editor's model before disposing, so the model stops calling
        // back a closed window. The check covers a window that has no editor.
        if (getThermalCycleEditor() != null) {
            getThermalCycleEditor().getDataModel().removeThermalCycleEventListener(this);
        }
        super.dispose() ;
    }

    ////////////////////////////////////////////////////////////////
    // On-Line Instrument methods
    ////////////////////////////////////////////////////////////////

    /**
     * Creates the instrument control panel to be embedded in this window.
     */
    protected JComponent createInstrumentPanel() {
        JComponent comp = super.createInstrumentPanel() ;
        ThermalCycleEditor editor = this.getThermalCycleEditor();
        // In a background run, only the temperatures of the thermal method may be changed.
        editor.setCanOnlyModifyTemp(true);
        return comp;
    }

    /**
     * Returns the infinite hold stage of the thermal cycle method.
     */
    public int getInfiniteHoldStageNum() {
        return getThermalCycleEditor().getDataModel().getInfiniteHoldStage();
    }

    /**
     * Updates the menus to set their enabled state.
     */
    public void updateMenus() {
        if (isCurrentWindow()) {
            super.updateMenus() ;

            // extract bg.
            SDSControls.disableMenu("anly_adv_calovr");
            SDSControls.setState("anly_adv_calovr", false);
            PlateDataModel pdm = getModel() ;
            if (pdm != null && pdm.hasAcquisitionData() && Privilege.doIHaveAccess("anly_extbg") ) {
                SDSControls.enableMenu("anly_extbg") ;
            }

        }
    }

    // Event handlers
    ////////////////////////////////////////////////////////////////

    /**
     * Handles any thermal cycling events.
     * @param inEvent the event to handle.
     */
    public void handleThermalCycleDMEvent(ThermalCycleDMEvent inEvent) {
        // Every thermal cycle event marks the document modified. Only METHOD_MODIFIED also copies
        // the editor's method into the model.
        setModified(true);
        if (inEvent.getEventType() == ThermalCycleDMEvent.METHOD_MODIFIED &&
            this.getThermalCycleEditor() != null) {

            ByteArrayOutputStream baos = getThermalCycleEditor().getDataModel().getMethodData() ;
            ((RealTimeRunPlateDM)mPlateDataModel).setThermalCycleArray(baos.toByteArray());
            mPlateDataModel.set9700InfiniteHold(getThermalCycleEditor().getDataModel().hasInfiniteHold());
            mPlateDataModel.set9600EmulationMode(getThermalCycleEditor().getDataModel().isIn9600EmulationMode());
        }
    }

    public void lockStateBeforeRun()
    {
        super.lockStateBeforeRun();
        // Called after the superclass has locked its own state, so the method can no longer be
        // edited once the run starts.
        this.getThermalCycleEditor().setEditable (false);
    }

    /**
     * Just returns true.
     */
    public boolean verifyCalibrationSerialNumMatchesInstrument() {
        // This override reports a match unconditionally, so a background plate never blocks on the
        // calibration serial-number check.
        return true;
    }
    
    /**
     * Overrides method in RealTimeRunPlateWindow class so a 120 second interval between X axis 
     * grid lines can be configured.
     * returnPanel GridX's interval is set here, since method is only overriden for 
     * background plate.
     */
    protected JComponent createRawDataView() {
        JComponent returnPanel = super.createRawDataView();
            // The 120-second x-axis grid spacing is applied after the superclass has built the raw
            // data view.
            mTempGraph.setGridDeltaX(120f);
        return returnPanel;
    }
    
    public void updateInstrumentControlStatus() {
        
        // The superclass sets the control state first. This override only adds on top of it, so it
        // must run after.
        super.updateInstrumentControlStatus();
        
        if (isCurrentWindow()) {
            RTStatus instControlPanel = getInstrumentControlPanel();
            PlateDataModel pdm = mPlateDataModel;
            // Once acquisition data exists, disconnect is enabled in both the status panel and the
            // menu. This applies only while this window is current.
            if (pdm.hasAcquisitionData()) {
                // Enable disconnect
                instControlPanel.setDisconnectBtnEnabled(true);
                SDSControls.enableMenu("instr_disconnect");
            }
        }
    }
  
}
