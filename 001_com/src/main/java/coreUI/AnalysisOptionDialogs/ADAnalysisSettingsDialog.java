/*
 * Modal dialog that edits the per-marker auto-calling settings of an allelic discrimination plate:
 * an enabled flag and a quality value from 0 to 100. The document's options are copied into a
 * local working set when the dialog is built. The marker combo box chooses which marker the fields
 * show, or all markers at once. On each marker change the fields are checked and written back to
 * the marker shown before, then refilled for the new one. Apply and OK copy the working set back
 * to the document and notify it, first asking the user when auto-calling would reset manual calls;
 * Cancel drops the working set.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSHelpConstants;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ADAnalysisSettingsDialog extends com.velvonex.sds.util.SDSJDialog implements java.awt.event.ActionListener {
    /**
     * Divider placed between the marker names and ALL_MARKERS. It is compared by reference, so
     * only this exact instance counts.
     */
    final public static String SEPARATOR = "______________________________________________";
    /**
     * Pseudo-marker entry meaning the fields apply to every marker together; it is also compared
     * by reference.
     */
    final public static String ALL_MARKERS = "All Markers";
    //=======================Constant values==================================================
    public static final int kFrameWidth = 320, kFrameHeight = 318;
    //=======================Constant values==================================================
    public ADAnalysisSettingsDialog(java.awt.Frame parent, com.velvonex.sds.model.ADPlateDM thePlateDataModel) {
        super(parent, true);

        // The help margin comes from the fixed frame size: 320-40 = 280 and 318-58 = 260.
        setHelpMargin(kFrameWidth - 40, kFrameHeight - 58);
        setHelpIndex(SDSHelpConstants.cADAnalysisSettingsDialogHelp);
        
        new JPanel();

        mADPDM = thePlateDataModel;
        mDocOptions = (com.velvonex.sds.model.ADAnalOptions) thePlateDataModel.getDocumentAnalysisOptions();
        // All edits go to this private copy. The document options change only on Apply or OK, so
        // Cancel needs no undo.
        mLocalOptions.copySettingsFrom(mDocOptions);
        try {
            initComponents();
            // Runs after initComponents, so the combo box listener is already registered when the
            // markers are added.
            doPostCreate();
        } catch (Exception exception) {

        }
    }

    //Initialize all components and place them on the panel
    public void initComponents() throws Exception {
        //Set the Labels for the Buttons
        mApplyButton.setText("Apply");
        // Absolute positions in a null-layout content pane; the three buttons share the row at y =
        // 248.
        mApplyButton.setLocation(new java.awt.Point(10, 248));
        mApplyButton.setVisible(true);
        mApplyButton.setSize(new java.awt.Dimension(81, 25));
        mApplyButton.addActionListener(this);

        mOKButton.setText("OK");
        mOKButton.setLocation(new java.awt.Point(115, 248));
        mOKButton.setVisible(true);
        mOKButton.setSize(new java.awt.Dimension(81, 25));
        mOKButton.addActionListener(this);

        mCancelButton.setText("Cancel");
        mCancelButton.setLocation(new java.awt.Point(217, 248));
        mCancelButton.setVisible(true);
        mCancelButton.setSize(new java.awt.Dimension(81, 25));
        mCancelButton.addActionListener(this);

        //Auto Analysis Panel
        mAutoAnalysisPanel.setLocation(new java.awt.Point(11, 25));
        mAutoAnalysisPanel.setVisible(true);
        mAutoAnalysisPanel.setSize(new java.awt.Dimension(290, 220));
        // Null layout, so every child below is placed with explicit bounds.
        mAutoAnalysisPanel.setLayout(null);
        mAutoAnalysisPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(), " Auto-Analysis ", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Geneva", 0, 12), java.awt.Color.black));

        // Running y position inside the panel. Each row adds kRowOffset (25), which puts the rows
        // at 25, 50 and 75.
        int top = 25;
        //Auto Analysis Panel Items

        //Marker
        JLabel theLabel = new javax.swing.JLabel(" Marker: ", JLabel.RIGHT);
        theLabel.setBounds(kLabelLeft, top, kLabelWidth, kItemHeight);
        mAutoAnalysisPanel.add(theLabel);

        mLocusComboBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mLocusComboBox);
        mLocusComboBox.addActionListener(this);
        //Enable/Disable Auto-Analysis Checkbox
        top += kRowOffset;

        mTriStateCheckBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mTriStateCheckBox);
        mTriStateCheckBox.setEnabled(true);
        // Toggling the checkbox only changes whether the quality field is editable. Nothing is
        // saved until the marker changes or Apply or OK is pressed.
        mTriStateCheckBox.addActionListener(this);
        top += kRowOffset;

        theLabel = new javax.swing.JLabel(" Quality Value: ", JLabel.RIGHT);
        theLabel.setBounds(kLabelLeft, top, kLabelWidth, kItemHeight);
        mAutoAnalysisPanel.add(theLabel);

        // Negative input is refused while typing; the 0..100 range is checked again in
        // isDisplayOK.
        mConfidenceBox.setAllowNegative(false);
        mConfidenceBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mConfidenceBox);
        top += kRowOffset;
        mConfidenceBox.addActionListener(this);

        //Main JDialog
        setLocation(new java.awt.Point(0, 0));
        setTitle("Analysis Settings - Allelic Discrimination");
        getContentPane().setLayout(null);
        setSize(new java.awt.Dimension(this.kFrameWidth, this.kFrameHeight));
        getContentPane().add(mApplyButton);
        getContentPane().add(mOKButton);
        getContentPane().add(mCancelButton);
        getContentPane().add(mAutoAnalysisPanel);
       
        setResizable(false);

        setDefaultOKButton(mOKButton);
        setDefaultCancelButton(mCancelButton);

    }//end initComponents()


    /**
     * Fills the marker list, then records the selection as the entry the fields belong to. Adding
     * the first item makes Swing select it and fire an action event. In that event
     * saveDisplayToModel returns early because mPreviousMarkerIndex is still -1, and
     * loadDisplayFromModel fills the fields for the first marker.
     */
    private void doPostCreate() {
        buildLocusComboBox() ;
        mPreviousMarkerIndex = mLocusComboBox.getSelectedIndex();
    }
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object src = e.getSource();
        if (src == mLocusComboBox) {
            // Choosing the divider reverts to the previous entry. That reselection fires another
            // event, which saves and reloads in the normal way.
            if (mLocusComboBox.getSelectedItem() == SEPARATOR) {
                mLocusComboBox.setSelectedIndex(mPreviousMarkerIndex);
            } else if (saveDisplayToModel()) {
                loadDisplayFromModel();
            } else {
                // On invalid input, go back to the last loaded entry; isDisplayOK has already
                // rewritten the bad field.
                mLocusComboBox.setSelectedIndex(mCurrentMarkerIndex);
                JOptionPane.showMessageDialog(this, "Some fields contained invalid entries.\nThey have been reset to their original values.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (src == mOKButton) {
            // Values must pass validation before the working copy goes to the document. On failure
            // the dialog stays open showing the corrected values.
            boolean OK = saveDisplayToModel();
            if (OK) {
                if (askIfOKToClearManualCalls()) {
                    mDocOptions.copySettingsFrom(mLocalOptions);
                    mDocOptions.notifyChangesToModel();
                    setVisible(false);
                    super.dispose();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }

        } else if (src == mApplyButton) {
            // Same steps as OK, but the dialog stays open.
            boolean OK = saveDisplayToModel();
            if (OK) {
                if (askIfOKToClearManualCalls()) {
                    mDocOptions.copySettingsFrom(mLocalOptions);
                    mDocOptions.notifyChangesToModel();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }

        } else if (src == mCancelButton) {
            setVisible(false);
            super.dispose();
        } else if (src == mTriStateCheckBox) {
            updateEnabledStatus();
        }
    }//end actionPerformed
    /**
     * Returns the markers whose auto caller is enabled in the given options.
     */
    public java.util.Enumeration getListOfAutoMarkers(com.velvonex.sds.model.ADAnalOptions options) {

        // Marker names are collected in getMarkerList order. The result is empty when no marker is
        // enabled.
        Vector autoMarkers = new Vector();
        java.util.Enumeration markerList = options.getMarkerList();

        while (markerList.hasMoreElements()) {
            String aMarker = (String) markerList.nextElement();
            ADAnalysisSettings autoAnalysisParameters = options.getADAnalysisSettings(aMarker);

            if (autoAnalysisParameters.getEnabledState()) {
                autoMarkers.addElement(aMarker);
            }
        }
        return autoMarkers.elements();
    }

    /**
     * Returns true without asking unless the plate model reports a manual call for a marker
     * enabled in the working copy; otherwise returns true only if the user presses OK. The check
     * uses mLocalOptions, so it reflects the pending settings rather than the document's.
     */
    public boolean askIfOKToClearManualCalls() {

        if (mADPDM.hasManualCall(getListOfAutoMarkers(mLocalOptions))) {
            int response = javax.swing.JOptionPane.showConfirmDialog(null, "Autocalling will reset any manual calls previously made.\nDo you wish to continue?", "", javax.swing.JOptionPane.OK_CANCEL_OPTION);

            if (response == javax.swing.JOptionPane.OK_OPTION) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The quality field is editable only when the checkbox is plainly checked; an unchecked or
     * mixed state disables it.
     */
    public void updateEnabledStatus() {
        if (mTriStateCheckBox.isMixedState()) {
            mConfidenceBox.setEnabled(false);
        } else {
            mConfidenceBox.setEnabled(mTriStateCheckBox.isSelected());
        }
    }

    /**
     * Fills the fields for the selected entry from the working copy and records that entry as
     * mCurrentMarkerIndex. With no selection it does nothing; for the divider it reverts the
     * selection instead.
     */
    public void loadDisplayFromModel() {

        int actualSelectedIndex = mLocusComboBox.getSelectedIndex();

        if (actualSelectedIndex < 0) {
            return;
        }
        String selectedMarker = (String) mLocusComboBox.getSelectedItem();

        if (selectedMarker == SEPARATOR) {
            // Revert only once an entry has been loaded, since before that there is no earlier
            // entry to return to.
            if (mCurrentMarkerIndex >= 0) {
                mLocusComboBox.setSelectedIndex(mPreviousMarkerIndex);
            }
            return;
        }

        boolean all = (selectedMarker == ADAnalysisSettingsDialog.ALL_MARKERS);
        mCurrentMarkerIndex = actualSelectedIndex;

        String lookupMarker = selectedMarker;

        if (!all) {
            ADAnalysisSettings autoAnalysisParameters = mLocalOptions.getADAnalysisSettings(lookupMarker);
            mConfidenceBox.setFloatValue((float) autoAnalysisParameters.getConfidenceValue());

            mTriStateCheckBox.setMixedState(false);
            boolean state = autoAnalysisParameters.getEnabledState();
            mTriStateCheckBox.setSelected(state);

            if (!state) {
                mConfidenceBox.setEnabled(false);
            }
        } else {
            // For All Markers, a field shows a value only when every marker agrees. Otherwise the
            // quality box is left blank and the checkbox goes to its mixed state. Example: markers
            // at 90 and 95 give a blank box, and saving a blank box leaves both unchanged.
            boolean validConfidence = all ? mLocalOptions.areConfidenceIdenticalForKeySet(mLocalOptions.getMarkerList()) : true;
            boolean validMaxNTC = all ? mLocalOptions.areMaxNTCIdenticalForKeySet(mLocalOptions.getMarkerList()) : true;
            boolean validEnabledState = all ? mLocalOptions.areEnabledStateIdenticalForKeySet(mLocalOptions.getMarkerList()) : true;

            java.util.Enumeration markerEnum = mLocalOptions.getMarkerList();
            // Agreeing values are read from the first marker. A first marker exists, because All
            // Markers is only offered when there are two or more.
            lookupMarker = (String) markerEnum.nextElement();
            ADAnalysisSettings autoAnalysisParameters = mLocalOptions.getADAnalysisSettings(lookupMarker);

            mConfidenceBox.setText(validConfidence ? Double.toString(autoAnalysisParameters.getConfidenceValue()) : "");

            if (validEnabledState) {
                mTriStateCheckBox.setMixedState(false);
                boolean state = autoAnalysisParameters.getEnabledState();
                mTriStateCheckBox.setSelected(state);
            } else {
                mTriStateCheckBox.setMixedState(true);
            }
        }
        updateEnabledStatus();
    }

    /**
     * Checks the quality text without saving it. A blank field means mixed and is accepted.
     * Out-of-range values are clamped and written back: "150" becomes "100.0" and "-3" becomes
     * "0.0", and both return false. Unparsable text leaves the value at 0.0, so the field is reset
     * to "0.0".
     */
    public boolean isDisplayOK() {

        boolean callConfidenceThresholdIsMixedState = mConfidenceBox.getText().equals("");
        boolean OK = true;
        float callConfidenceThreshold = 0.0f;

        if (!callConfidenceThresholdIsMixedState) {

            try {
                callConfidenceThreshold = Float.parseFloat(mConfidenceBox.getText());
            } catch (NumberFormatException exception) {
                OK = false;
            }
            if (callConfidenceThreshold < 0.0f) {
                OK = false;
                callConfidenceThreshold = 0.0f;
            }
            if (callConfidenceThreshold > 100.0f) {
                OK = false;
                callConfidenceThreshold = 100.0f;
            }
            if (!OK) {
                mConfidenceBox.setText(Float.toString(callConfidenceThreshold));
            }

        }
        return OK;
    }
    /**
     * Writes the fields into the working copy for the entry at mPreviousMarkerIndex, the one the
     * fields were loaded for, not the new selection. It returns true without writing before any
     * entry is recorded, and false without writing if isDisplayOK rejects the input. A blank
     * quality box or a mixed checkbox leaves that setting unchanged. On success the current
     * selection becomes the new mPreviousMarkerIndex.
     */
    public boolean saveDisplayToModel() {

        if (mPreviousMarkerIndex < 0) {
            return true;
        }

        if (!isDisplayOK()) {
            return false;
        }

        boolean callConfidenceThresholdIsMixedState = mConfidenceBox.getText().equals("");
        float callConfidenceThreshold = 0.0f;

        if (!callConfidenceThresholdIsMixedState) {

            try {
                callConfidenceThreshold = Float.parseFloat(mConfidenceBox.getText());
            } catch (NumberFormatException exception) {

            }
        }

        // Clamps to 0..100, the same range enforced in isDisplayOK.
        callConfidenceThreshold = java.lang.Math.max(0.0f, java.lang.Math.min(100.0f, callConfidenceThreshold));
        String currentMarker = (String) mLocusComboBox.getItemAt(mPreviousMarkerIndex);
        boolean all = (currentMarker == ADAnalysisSettingsDialog.ALL_MARKERS);
        java.util.Enumeration markersEnum = mLocalOptions.getMarkerList();

        // For All Markers, the same non-mixed values go to every marker.
        if (all) {
            while (markersEnum.hasMoreElements()) {
                String aMarker = (String) markersEnum.nextElement();
                ADAnalysisSettings autoAnalysisParameters = mLocalOptions.getADAnalysisSettings(aMarker);

                if (!callConfidenceThresholdIsMixedState) {
                    autoAnalysisParameters.setConfidenceValue(callConfidenceThreshold);
                }
                if (!mTriStateCheckBox.isMixedState()) {
                    boolean state = mTriStateCheckBox.isSelected();
                    autoAnalysisParameters.setEnabledState(state);
                }
            }

        } else {
            ADAnalysisSettings autoAnalysisParameters = mLocalOptions.getADAnalysisSettings(currentMarker);

            if (!callConfidenceThresholdIsMixedState) {
                autoAnalysisParameters.setConfidenceValue(callConfidenceThreshold);
            }
            if (!mTriStateCheckBox.isMixedState()) {
                autoAnalysisParameters.setEnabledState(mTriStateCheckBox.isSelected());
            }
        }
        mPreviousMarkerIndex = mLocusComboBox.getSelectedIndex();
        return true;
    }
    /**
     * Markers come from the document options. The divider and All Markers entries are added only
     * when there are at least two markers, so a single-marker plate offers just that marker.
     */
    private void buildLocusComboBox() {

        Enumeration markers = mDocOptions.getMarkerList() ;
        int count = 0;
        while (markers.hasMoreElements()) {
            String marker = (String) markers.nextElement();
            mLocusComboBox.addItem(marker);
            count++;
        }

        if (count > 1) {
            mLocusComboBox.addItem(SEPARATOR);
            mLocusComboBox.addItem(ALL_MARKERS);
        }
    }
    //=======================Labels/Buttons==============================
    private final javax.swing.JButton mOKButton = new javax.swing.JButton();
    private final javax.swing.JButton mCancelButton = new javax.swing.JButton();
    private final javax.swing.JButton mApplyButton = new javax.swing.JButton();
    //=======================Panels==============================
    private final javax.swing.JPanel mAnalysisSettingsPanel = new javax.swing.JPanel();
    private final javax.swing.JPanel mAutoAnalysisPanel = new javax.swing.JPanel();
    //=======================ComboBox==============================
    private final javax.swing.JComboBox mAlgorithmComboBox = new javax.swing.JComboBox();
    private final javax.swing.JComboBox mLocusComboBox = new javax.swing.JComboBox();
    private final com.velvonex.sds.util.FilteredTextField mConfidenceBox = new com.velvonex.sds.util.FilteredTextField(5, "");
    private final javax.swing.JComboBox mEnableStateComboBox = new javax.swing.JComboBox();
    private final com.velvonex.sds.util.TriStateCheckBox mTriStateCheckBox = new com.velvonex.sds.util.TriStateCheckBox("auto caller enabled");
    //=======================Document analysis options===========================
    private final com.velvonex.sds.model.ADAnalOptions mLocalOptions = new com.velvonex.sds.model.ADAnalOptions(null);
    private final com.velvonex.sds.model.ADAnalOptions mDocOptions;
    private final com.velvonex.sds.model.ADPlateDM mADPDM;

    private FilteredTextField mConfidenceValueTextField = null;

    /**
     * Index last loaded into the fields; used to undo a marker change after invalid input.
     */
    int mCurrentMarkerIndex = -1;
    /**
     * Index of the entry whose values the fields hold, which is also where saves go; -1 until
     * doPostCreate records the first selection.
     */
    int mPreviousMarkerIndex = -1;

    /**
     * Pixel layout metrics for the rows of the auto-analysis panel.
     */
    public int kLabelLeft = 10, kLabelWidth = 110, kFieldLeft = 125, kFieldWidth = 150, kItemHeight = 20, kRowOffset = 25;
}
