/*
 * Runs plus/minus plate reads, in which a pre-read and a post-read are taken separately. The
 * window hosts an RTStatus instrument panel and passes instrument menu commands, run completions
 * and firmware download states into it. doAcquisitionDataCheck asks before existing pre- or
 * post-read data is overwritten, setSDSStatusFlags sets the model's run and acquisition tags for
 * the chosen read, and singleRunEnd reports the end times. updateMenus and
 * updateInstrumentControlStatus enable menus and read buttons from model data, instrument
 * connection and analysis state. instStateChanged drives the firmware download and reset displays,
 * starting threads that poll the instrument state manager once a second. Methods that use
 * mRTStatus rely on createInstrumentPanel having run, because that is the only place the field is
 * assigned.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.GraphControlEvent;
import com.velvonex.sds.tools.graphing.IGraphControlEventListener;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;

import coreUI.AnalysisOptionDialogs.PlusMinusAnalysisSettingsDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PlusMinusPlateWindow extends MulticompPlateWindow implements IGraphControlEventListener, IAcquireData {

        /**
         * Status panel shared by the menu handler, the run callbacks, the menu-state updates and
         * the firmware display; it is null until createInstrumentPanel runs.
         */
        private RTStatus mRTStatus;

        public PlusMinusPlateWindow(PlusMinusPlateDM inPDM) {
                super(inPDM);
        } // PlusMinusPlateWindow


        protected CSetupGridWellRenderer createNewWellRenderer( PlateDataModel pdm) {
                // The setup grid draws each well with a PlusMinusWellRenderer built on the same
                // data model.
                return (CSetupGridWellRenderer) new PlusMinusWellRenderer(pdm);
        } // createNewWellRenderer

        public void actionPerformed(ActionEvent e) {

                // Three instrument menu commands are renamed to the commands RTStatus handles
                // ("Pre Read", "Post Read", "Send To Queue") and forwarded with the original
                // source and id. Every command, forwarded or not, still reaches the superclass
                // handler afterwards.
                String strAction = e.getActionCommand();
                if ( strAction.equals("instr_prerd")) {
                        ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Pre Read");
                        mRTStatus.actionPerformed(rtEvent);
                } // if
                else if ( strAction.equals("instr_postrd")) {
                        ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Post Read");
                        mRTStatus.actionPerformed(rtEvent);
                } // else if
                else if ( strAction.equals("instr_sendto")) {
                        ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Send To Queue");
                        mRTStatus.actionPerformed(rtEvent);
                } // else if

                super.actionPerformed(e);
        } // actionPerformed

        public void helpClicked() {
                SDSHelpConstants.doHelp(5400);
        } // helpClicked

        public void singleRunEnd(int completeVal) {
                // The superclass runs first. On completeVal 0 the panel shows "Plate Read" plus
                // the pre and post end times that exist, with "Unknown" for a missing time. For
                // any completeVal, plateCompleted then gets true only when no post-read
                // (acquisition) data exists and this window owns the instrument.
                super.singleRunEnd(completeVal);
                if (completeVal == 0) {
                        mRTStatus.setStatusText("Plate Read");
                        // The cast to PlateReadPlateDM gives access to the pre-read data; a model
                        // of another type would throw ClassCastException here.
                        if (((PlateReadPlateDM) super.mPlateDataModel).hasAcquisitionPreReadData()) {
                                Date endTime = ((PlateReadPlateDM) super.mPlateDataModel).getPreAcquisitionEndTime();
                                mRTStatus.setPreAcquisitionTime(endTime != null ? endTime.toString() : "Unknown");
                        } // if
                        if (super.mPlateDataModel.hasAcquisitionData()) {
                                Date endTime = super.mPlateDataModel.getAcquisitionEndTime();
                                mRTStatus.setPostAcquisitionTime(endTime != null ? endTime.toString() : "Unknown");
                        } // if
                } // if

                mRTStatus.plateCompleted(!(super.mPlateDataModel.hasAcquisitionData()) &&
                                         SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this);
        } // singleRunEnd

        /**
         * Returns whether a read of runType may start; the messages show that 0 is the pre-read
         * and 1 the post-read. Existing data of the matching kind brings up a Yes/No confirm, and
         * any answer other than Yes, including closing the dialog, returns false. Any other
         * runType returns false, and so does runType 0 when canAcquirePreReadData is false.
         * Example: runType 1 with no post data returns true and shows no dialog.
         */
        public boolean doAcquisitionDataCheck(int runType) {

                PlusMinusPlateDM pdm = (PlusMinusPlateDM)super.mPlateDataModel;
                boolean retVal = true;

                if (runType == 0 && pdm.canAcquirePreReadData()) {
                        /**
                         * In case of Pre real time here there are possibilities
                         * 1.)If user want to replace plate read missing pre real time data
                         * 2.)If user want to overwrite the existing data.
                         */

                        if ( pdm.hasAcquisitionPreReadData() ) {
                                int rc = JOptionPane.showConfirmDialog(BasicPlateWindow.getParentFrame(),
                                                                       "Pre data already exists. Continue the plate read and overwrite this data?",
                                                                       SDSMain.getApplicationNameAndVersion(),
                                                                       JOptionPane.YES_NO_OPTION);
                                if (rc != JOptionPane.YES_OPTION) {
                                        retVal = false;
                                } // if
                        } // if
                } // if
                else if (runType == 1) {
                        /**
                         * In case of post real time here there are possibilities
                         * 1.)If user want to replace plate read missing post real time data
                         * 2.)If user want to overwrite the existing data.
                         */

                        if ( pdm.hasAcquisitionData() ) {
                                int rc = JOptionPane.showConfirmDialog(BasicPlateWindow.getParentFrame(),
                                                                       "Post data already exists. Continue the plate read and overwrite this data?",
                                                                       SDSMain.getApplicationNameAndVersion(),
                                                                       JOptionPane.YES_NO_OPTION);
                                if (rc != JOptionPane.YES_OPTION) {
                                        retVal = false;
                                } // if
                        } // if
                } // else if
                else {
                        retVal = false;
                }

                return retVal;
        } // doAcquisitionDataCheck


        public void setSDSStatusFlags(int runType) {
                // A pre-read (0) sets the pre/post plate-read run tag and resets the acquisition
                // status to no data. A post-read (1) sets the status to PreRealTimeDone, which
                // createInstrumentPanel uses to limit queueing to the post read. Other values
                // change nothing.
                if (runType == 0) {
                        super.mPlateDataModel.setRunType(SDS2MainComponent.RunTag_PrePostPlateRead);
                        super.mPlateDataModel.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);
                } // if
                else if (runType == 1) {
                        super.mPlateDataModel.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_PreRealTimeDone);
                } // else if
        } // setSDSStatusFlags

        protected JComponent createInstrumentPanel() {

                // Builds the RTStatus panel that the rest of the window relies on, tries to claim
                // the instrument, and loads the current read state into the panel.
                JPanel panel = new JPanel();
                PlusMinusPlateDM pdm = (PlusMinusPlateDM) super.mPlateDataModel;

                boolean allowEditing = !(pdm.isDocumentLocked());
                boolean bConnected = SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() != null;
                boolean bIsOwner = false;
                mRTStatus = new RTStatus(super.mPlateDataModel.getName(), this, false);

                // Only the exact value "true" for NoCheckInstrument skips claiming the instrument.
                // A null value is replaced so that the equals call below cannot throw.
                String noCheck = SDSConstants.getInstance().getProperty("NoCheckInstrument");
                if (noCheck == null) {
                        noCheck = "defaultvalue";
                } // if

                if (!noCheck.equals("true")) {
                        // if there's no sys command or the value is something other than true, check for instrument
                        if (!bConnected && !isTemplate()) {
                                // Ownership is requested only when no window owns the instrument
                                // yet and the document is not a template. mRTStatus is passed to
                                // the state manager, so it must be constructed before this call.
                                bIsOwner = SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner(this, mRTStatus);
                        } // if
                } // if

                mRTStatus.DisplayPanel();

                // The combined pre-and-post plate read is offered only while no post-read data
                // exists.
                mRTStatus.setPreAndPostPlateRead(!pdm.hasAcquisitionData());

                // When the acquisition status is PreRealTimeDone, as setSDSStatusFlags sets it for
                // runType 1, only the post read can be queued.
                mRTStatus.setQueuePostReadOnly(super.mPlateDataModel.getAcquisitionStatus() ==
                                               SDS2MainComponent.AcquisitionTag_PreRealTimeDone);
                /**
                 * Missing pre-read and post-read end times are shown as "N/A".
                 */
                if (pdm.hasAcquisitionData()) {
                        Date endTime = pdm.getAcquisitionEndTime();
                        mRTStatus.setPostAcquisitionTime(endTime != null ? endTime.toString() : "N/A");
                } // if
                if (pdm.hasAcquisitionPreReadData()) {
                        Date preEndTime = pdm.getPreAcquisitionEndTime();
                        mRTStatus.setPreAcquisitionTime(preEndTime != null ? preEndTime.toString() : "N/A");
                } // if
                mRTStatus.setVisible(true);

                // The status panel gets a fixed preferred size of 450 by 490 pixels inside the
                // "Instrument" panel.
                mRTStatus.setPreferredSize(new Dimension(450, 490));
                panel.add(mRTStatus, "1");

                panel.setName("Instrument");
                return panel;
        } // createInstrumentPanel

        public RTStatus getInstrumentControlPanel() {
                // Returns the panel from createInstrumentPanel, or null before that runs;
                // updateInstrumentControlStatus uses it to switch the pre- and post-read buttons.
                return mRTStatus;
        } // getInstrumentControlPanel

        protected JComponent createRawDataView() {
                // The raw data view is a dual plate-read panel on the PlusMinus model. Its grapher
                // is stored in the inherited mRawDataGrapher field, and axis values are applied
                // only when the options hold default data.
                DualPlateReadRawDataPanel rawDataPanel = new DualPlateReadRawDataPanel((PlusMinusPlateDM) super.mPlateDataModel);
                super.mRawDataGrapher = rawDataPanel.getGrapher();
                if (super.options.hasDefaultData()) {
                        updateAxesValues(super.mRawDataGrapher, "Raw Data Plot");
                } // if
                return rawDataPanel;
        } // createRawDataView

        public void dispatchExport( File f, String exportType, boolean selectedWellsOnly, IProgress prog) throws IOException {
                // "Results Table" exports go to the model's doExportResults, which receives the
                // selectedWellsOnly flag and the progress object; other types go to the
                // superclass. updateExportItems decides when "Results Table" is offered.
                if (exportType.equals("Results Table")) {
                        ((PlusMinusPlateDM)getModel()).doExportResults(f, selectedWellsOnly, prog);
                }
                else
                        super.dispatchExport(f,exportType,selectedWellsOnly,prog);
        }

        public void handleGraphControlEvent(GraphControlEvent event) {
                event.getWhichEvent();

        } // handleGraphControlEvent


        public void doSetAnalysisOptions() {
                // Opens the plus/minus analysis settings dialog centered on the parent frame, with
                // the dialog's parameters filled in before show is called.
                PlusMinusAnalysisSettingsDialog analysisSettingsDlog = new PlusMinusAnalysisSettingsDialog(BasicPlateWindow.getParentFrame(),
                                                                              true, (PlusMinusPlateDM)super.mPlateDataModel);
                SDSMain.centerInScreen(BasicPlateWindow.getParentFrame(), analysisSettingsDlog);

                analysisSettingsDlog.setupAnalysisParameters();
                analysisSettingsDlog.show();
                // getSaveSettings is read after show returns. Only when it is true are the options
                // saved, the dialog parameters written, the grid refreshed and repainted, and the
                // model marked modified.
                if (analysisSettingsDlog.getSaveSettings()) {
                        saveAnalysisOptions();
                        analysisSettingsDlog.saveAnalysisParameters();
                        getPlateGrid().dataChanged();
                        getPlateGrid().repaint();
            super.mPlateDataModel.setModified(true);
                }
        }


        public void saveAnalysisOptions() {

                PlusMinusPlateDM pdm = (PlusMinusPlateDM) super.mPlateDataModel;
                // The document's analysis options must be a PMAnalOptions or this cast throws;
                // save is then called on that object.
                PMAnalOptions thePMAnalysisOptions = (PMAnalOptions)super.mPlateDataModel.getDocumentAnalysisOptions();

                thePMAnalysisOptions.save();
        } // saveAnalysisOptions

        /**
         * Instrument state change values are
         * 1. DWLDSTRTED -- fw download started
         * 2. DWLDCOMPLETED -- fw download succesfully completed
         * 3. REBOOT -- fw download succesfully completed and waiting for firmware to reboot
         * 4. DWLDINITIATED -- fw download started
         * 5. DISCONNECTED -- Sys has disconnected... 7900 lost power or we lost comms link
         * 6. DWLDFAILED -- fw download failed
         */

        public void instStateChanged(int val){
          // Bit flags tested against the state manager's firmware update value to choose which
          // firmware versions are read back after a successful download.
          byte CINST_OUT_OF_DATE = 2;
          byte C9700_OUT_OF_DATE = 1;//corresponds to values set in RavenJNI.cpp
          byte whichDownload;

            // Either kind of download start switches the panel into download mode; the boolean
            // passed is true only for IFIRMWARE_DWLD_STARTED.
            if (val == IFIRMWARE_DWLD_STARTED || val == IFIRMWARE_DWLD9700_STARTED ) {

                mRTStatus.startFirmwareDownload(( val == IFIRMWARE_DWLD_STARTED) ? true : false);

                // If RavenJNI cannot be linked, the UnsatisfiedLinkError is swallowed, no polling
                // thread starts, and the menus are still updated below.
                try  {
                  RavenJNI rj = new RavenJNI();

                  // Disables the instrument buttons, then once a second shows the remaining packet
                  // count from RavenJNI as the time remaining. The loop ends when the state
                  // manager stops reporting a firmware download, or when the thread is
                  // interrupted.
                  Thread firmwareDwldThread = new Thread () {
                          public void run() {
                          try {
                           int rem;
                           mRTStatus.disableInstrumentButtons();
                           while(SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareDwld()) {
                              rem = rj.getNumberRemainingDownloadPackets();
                              mRTStatus.setTimeRemaining(String.valueOf(rem));

                              sleep(1000);
                           }
                          }
                          catch (InterruptedException ex) {
                          }
                          }
                  };

                  firmwareDwldThread.start();
                }
                catch (UnsatisfiedLinkError ex) {
                }
                updateMenus();
            }
            else if (val == IFIRMWARE_DWLD_COMPLETED  ) {
            // On completion the download display ends first. Only the firmware types whose flags
            // are set are queried, and a failed query leaves its version empty.
            mRTStatus.endFirmwareDownload();
                try {
                  RavenJNI rj = new RavenJNI();
                  String instVer = "";
                  String sz9700Ver = "";
                  whichDownload = SDSMain.getWorkspace().getInstrumentStateManager().getFirmwareUpdateValue();
                  if (( (whichDownload &  CINST_OUT_OF_DATE) != 0X00))
                  {
                       RavenJNIResult res  = rj.getRavenDownloadFirmwareVersion();
                       if (res.isSuccess()) {
                           instVer = res.getDescription();
                           instVer = instVer.trim();
                       }
                  }
                  if (( (whichDownload &  C9700_OUT_OF_DATE) != 0X00))
                  {
                      RavenJNIResult res  = rj.get9700FirmwareVersion();
                      if (res.isSuccess())
                      sz9700Ver = res.getDescription();
                  }

                  // An empty version drops its line. Example: only the instrument flag set and a
                  // successful query gives the success sentence plus one "Instrument Version"
                  // line; with no successful query the sentence stands alone.
                  final String CPROMT_MSG = "The firmware has been successfully updated. "
                        + (instVer.equals("") ? "" : "\nInstrument Version:         " + instVer)
                        + ("".equals(sz9700Ver) ? "" : "\nThermal Cycler Version: " + sz9700Ver);

                  JOptionPane.showMessageDialog(SDSMain.getInstance(), CPROMT_MSG,SDSMain.getApplicationNameAndVersion(),
                                             JOptionPane.INFORMATION_MESSAGE);
                }
                catch (UnsatisfiedLinkError ex) {
                      // A link failure anywhere in the version lookup replaces the summary with
                      // advice to relaunch and check Help/About.
                      JOptionPane.showMessageDialog(SDSMain.getInstance(), "There was a problem getting firmware version information.  Relaunch the software and click on Help/About to determine the version information.",
                                SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
                }
                // Runs whether or not the version lookup failed: the panel gets
                // plateCompleted(false) and the menus are refreshed.
                mRTStatus.plateCompleted(false);
                updateMenus();
            }
             else if (val == IFIRMWARE_DWLD_FAILED ) {

                // A failed download only ends the download display and tells the user; unlike
                // completion, it calls neither plateCompleted nor updateMenus.
                mRTStatus.endFirmwareDownload();
                JOptionPane.showMessageDialog(SDSMain.getInstance(), "Firmware download failed. Check interlocks and restart 7900 and SDS.",
                                              SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
            }
            else if (val == IFIRMWARE_DWLD_BOOTING) {
                mRTStatus.setStatusText("Resetting Instrument...");
                // Both time-remaining fields are blanked because no packet count applies during
                // the reset. The thread below runs until isInFirmwareBoot turns false or the
                // thread is interrupted.
                mRTStatus.setTimeRemainingField("");
                mRTStatus.setTimeRemaining("");
                Thread firmwareBootThread = new Thread() {
                              public void run() {
                              byte bStatusFlag = 0;//Alternate between show " " or * to show user processing
                              try {
                              while(SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareBoot()) {
                                 if (bStatusFlag == 0)
                                 {
                                   mRTStatus.setStatusText("Resetting Instrument   *");
                                   bStatusFlag = 1;
                                 }
                                 else if (bStatusFlag == 1)
                                 {
                                   mRTStatus.setStatusText("Resetting Instrument    ");
                                   bStatusFlag = 0;
                                 }
                                 sleep(1000);//1 seconds
                              }
                              }
                              catch (InterruptedException ex) {
                              }

                              }
                };

                firmwareBootThread.start();
                updateMenus();
            }
            else if (val == IINSTRUMENT_DISCONNECTING) {

               // instrument is gone; end any firmware download display
               mRTStatus.endFirmwareDownload();
               // Disconnection only changes the panel; menus are not refreshed here.
               mRTStatus.setStatusText("Disconnected");

            } // if else
        }


        public void updateMenus() {
                // Only the current window changes menus. After the superclass pass, each step
                // below only enables items; nothing is disabled in this method.
                if (isCurrentWindow()) {
                        super.updateMenus();
                        // do Plusminus specific items here...
                        if (Privilege.doIHaveAccess("anly_opt")) {
                                SDSControls.enableMenu("anly_opt");
                        } // if

                        PlusMinusPlateDM pdm = (PlusMinusPlateDM)getModel();
                        // With raw data, the advanced analysis items are enabled unless an
                        // analysis is running. Analyze is enabled only when no analysis is
                        // available yet, none is running, detectors are assigned to wells and
                        // post-read data exists.
                        if (pdm.hasRawData()) {
                                if (!isAnalyzing()) {
                                        SDSControls.enableMenu("anly_adv");
                                        SDSControls.enableMenu("anly_adv_calovr");
                                } // if

                                if (!isAnalysisAvailable() && !isAnalyzing() && hasDetectorsAssignedToWells() &&
                                                pdm.hasAcquisitionPostReadData())
                                        SDSControls.enableMenu("anly_anly");
                        } // if
                } // if
        } // updateMenus

        public void updateExportItems() {
                super.updateExportItems();
                // "Results Table" is offered when an analysis or stored results exist, and removed
                // otherwise; this matches the branch in dispatchExport.
                if (isAnalysisAvailable() || getModel().hasResultsData())
                        super.fileChooser.addExportableItem("Results Table");
                else
                        super.fileChooser.removeExportableItem("Results Table");
        } // updateExportItems

        public void updateInstrumentControlStatus() {
                super.updateInstrumentControlStatus();

                // These menu settings apply whether or not this is the current window: pre-read is
                // enabled only while there is no post data, post-read and plate-read are enabled,
                // and start is disabled.
                if (!super.mPlateDataModel.hasAcquisitionData()) {
                        SDSControls.enableMenu("instr_prerd");
                } // if

                SDSControls.enableMenu("instr_postrd");
                SDSControls.enableMenu("instr_platerd");
                SDSControls.disableMenu("instr_start");

                if (isCurrentWindow()) {
                        SDSControls.enableMenu("instr_platerd");
                        // Returns mRTStatus, so createInstrumentPanel must have run before this
                        // branch or the calls below throw NullPointerException.
                        RTStatus instControlPanel = getInstrumentControlPanel();

                        // With no connection, or with a plate already queued, every read is
                        // disabled on both the panel and the menus.
                        if (!isConnected() ||
                                (super.mPlateDataModel.getAcquisitionStatus() ==
                                 SDS2MainComponent.AcquisitionTag_Queued)) {
                                instControlPanel.setEnablePreRead(false);
                                instControlPanel.setEnablePostRead(false);
                                SDSControls.disableMenu("instr_prerd");
                                SDSControls.disableMenu("instr_postrd");
                                SDSControls.disableMenu("instr_platerd");
                        } // if
                        else {
                                // Otherwise pre-read stays available only until post data exists,
                                // while post-read is always enabled.
                                if (super.mPlateDataModel.hasAcquisitionData()) {
                                        /**
                                         * This block of code will executed once the full
                                         * read(Pre + Post) is completed successfully
                                         */
                                        SDSControls.disableMenu("instr_prerd");
                                        instControlPanel.setEnablePreRead(false);
                                } // if
                                else {
                                        SDSControls.enableMenu("instr_prerd");
                                        instControlPanel.setEnablePreRead(true);
                                } // else
                                instControlPanel.setEnablePostRead(true);
                                SDSControls.enableMenu("instr_postrd");
                        } // else
                } // if
        } // updateInstrumentControlStatus
}
