/*
 * Swing window for an RQ single plate. The constructor sets the amplification plot Y scale type to
 * 0. After each successful analysis the multicomponent panel is built once, aimed at the first
 * selected grid well or well (0,0), and added with the Ct panel to the results area; export is
 * then enabled and menus refreshed, with the analysis options menu disabled and the "Results
 * Table" export item removed. Saving first shows a one-time notice when any well still has a
 * default sample name.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.wellinspector.IWellInspectorData;
import com.velvonex.sds.wellinspector.WellInspector;
import com.velvonex.sds.wellinspector.WellInspectorEventListener;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class RQSinglePlateWindow extends RealTimeRunPlateWindow {

    //  -------------------------------------------------------------------------------------------------------------------

    public RQSinglePlateWindow(RQSinglePlateDataModel theDM) {

        super(theDM);
        // The preferences object belongs to the data model, so this setting is shared with
        // anything else reading those preferences.
        DocDisplayPreference displayPrefs = theDM.getDocumentPreferences();

        displayPrefs.setYScaleType(
                (byte) 0,
                "Amplification Plot");
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected void successfulAnalysis() {

        RQSinglePlateDataModel pdm = (RQSinglePlateDataModel)super.mPlateDataModel;
        DocDisplayPreference displayPrefs = pdm.getDocumentPreferences();

        // The panel is built only on the first successful analysis; later calls reuse it and only
        // re-add it to the results panel below.
        if (super.mMulticompCurvesPanel == null) {

            super.mMulticompCurvesPanel = new MulticompPanel(pdm, this);
            super.mMulticompCurvesPanel.addStandardResultMenus();

            super.mMulticompCurvesPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "Multicomponent", TitledBorder.LEFT, TitledBorder.TOP));
            super.mMulticompCurvesPanel.setDataDisplayMode(PCRAmpPlateDM.SHOW_STAGE_END_ONLY);

            addTogglePane("multidat_img", super.mMulticompCurvesPanel);

            //  Set panel data plot for the well that was selected in the plate grid -

            int r = 0;
            // Well (0,0) is used when nothing is selected in the plate grid.
            int c = 0;
            IPlateGridWell[] selectedWellsArray = getPlateGrid().getSelectedWells();

            if (selectedWellsArray != null && selectedWellsArray.length > 0) {
                // Only the first selected well is shown, even when several are selected.
                RealTimeRunWell rtrw = (RealTimeRunWell)selectedWellsArray[0];
                r = rtrw.getRow();
                c = rtrw.getCol();
            }

            super.mMulticompCurvesPanel.setWell(r, c);

            super.mMulticompCurvesPanel.setHelpIndex(SDSHelpConstants.cMulticomponentHelp);
            super.mMulticompCurvesPanel.setHelpMargin(5, 9);
            // The panel starts hidden and is set up with axes and display settings before anything
            // shows it.
            super.mMulticompCurvesPanel.setVisible(false);
            updateAxesValues(super.mMulticompCurvesPanel.getGrapher(), "Multicomp. Data Plot");
            setGraphDisplaySettings(super.mMulticompCurvesPanel.getGrapher(), displayPrefs, "Multicomp. Data Plot");
        }

        // Re-added under the key "1" on every successful analysis, including later ones where the
        // panel already exists.
        createResultsPanel().add(super.mMulticompCurvesPanel, "1");
        createCtPanel(pdm.getPCRStage(), false);

        //  Enable export; updating the menus disables the analysis options
        enableExport(true);

        // updateMenus runs after enableExport so its disabling of "anly_opt" comes last.
        updateMenus();
        updateExportItems();
    }

    //-----------------------------------------------------------------------------------------------------------------

    public void updateMenus() {

        // Only the current window touches menus; "anly_opt" is disabled after the superclass
        // update so that update cannot leave it enabled.
        if (isCurrentWindow()) {

            super.updateMenus();
            SDSControls.disableMenu("anly_opt");
        }
    }

    //----------------------------------------------------------------------------------------------------

    public void updateExportItems() {

        super.updateExportItems();
        // Runs after the superclass so the "Results Table" entry it registers is removed again.
        super.fileChooser.removeExportableItem("Results Table");
    }

    //----------------------------------------------------------------------------------------------------

    protected WellInspector createNewWellInspector(WellInspectorEventListener wiel, IWellInspectorData wid) {

        return new WellInspector(wiel, wid, false, false);
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected void addGraphSections(ReportDM theReport) {

        GraphReportSectionAdapter rpt =
                new GraphReportSectionAdapter("Raw Data Plot") {

                    public int getSectionComponentCount() {
                        // A single component, the raw data grapher, for runs that are not real
                        // time; the temperature graph is added for real-time runs.
                        return !mPlateDataModel.isRealTimeRun() ? 1 : 2;
                    }

                    //  Raw data grapher, followed by the temperature plot for real time runs

                    public Component getSectionComponent(int ci) {

                        switch (ci) {
                            case 0:
                                return mRawDataGrapher;
                            case 1:
                                return mTempGraph;
                        }
                        // Any index other than 0 or 1 yields null.
                        return null;
                    }

                    public boolean sectionContainsData() {
                        // The raw data section reports no data until the raw data grapher exists.
                        return mRawDataGrapher != null;
                    }
                };

        theReport.addSection(rpt);

        // The multicomponent panel is null until the first successful analysis builds it.
        rpt = new GraphReportSectionAdapter("Multicomp. Data Plot", super.mMulticompCurvesPanel);

        theReport.addSection(rpt);
    }

    //-----------------------------------------------------------------------------------------------------------------
    public void doSave(File f) throws IOException {

        // This is only a notice; the save continues whatever the sample names are.
        warnUserIfMissingSampleNames();
        super.doSave(f);
    }

    //-----------------------------------------------------------------------------------------------------------------
    public void warnUserIfMissingSampleNames() {
        
        int rows = super.mPlateDataModel.getRowCount();
        int cols = super.mPlateDataModel.getColCount();
        
        for (int r=0; r < rows; r++)
            for (int c=0; c <cols; c++)
                if (super.mPlateDataModel.isWellNameDefault(r, c)) {
                    // The loop returns right after the first default name, so the dialog appears
                    // at most once per save.
                    JOptionPane.showMessageDialog(this,
                            "Some wells on this plate have not been assigned a valid sample name.\n" +
                            "They will not be usable in a relative quantification study.",
                                "Missing Sample Names",
                                JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                
    }
}
