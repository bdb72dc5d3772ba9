/*
 * Swing panel that edits threshold and baseline settings per detector, held in a private working
 * copy of the options. initFromOptions copies the caller's options into mLocalOptions and rebuilds
 * the drop-down of sorted detector names, which may end with a separator and an "All Detectors"
 * entry. Each drop-down or radio-button action first writes the visible fields back into the
 * working copy (saveDisplayToModel, which validates through isDisplayOK) and then reloads the
 * fields for the new selection (loadDisplayFromModel). mCurrentDetectorIndex records which item
 * the fields belong to, and two adjusting flags mute the listeners during programmatic changes.
 * Callers collect the result with saveModelToOptions.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.model.DetectorThresholdOptions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// JPanel extension to edit DetectorThresholdOptions, which are determined on a per detector basis
public class DetectorThresholdPanel extends JPanel implements ActionListener, ChangeListener {
    /**
     * Test entry point that shows the panel in a frame with a 40-cycle maximum. It never calls
     * initFromOptions, so no caller options are copied in.
     */
    public static void main(String args[]) {
        DetectorThresholdPanel p = new DetectorThresholdPanel(40);
        JFrame f = new JFrame();
        f.getContentPane().add(p);
        f.pack();
        f.show();
    }

    // constructors
    public DetectorThresholdPanel(int maxCycle) {
        // With a null layout, each child appears only where the setBounds calls in initUI place
        // it.
        super(null); // null layout

        // -1 means the fields hold no item's values yet, so saveDisplayToModel returns true
        // without writing anything.
        mCurrentDetectorIndex = -1;
        mSpinnersAdjusting = false;
        mDetectorMenuAdjusting = false;

        // An empty "last" string means there is no earlier good value, so isDisplayOK clears the
        // field instead of restoring it.
        mLastThresholdStr = mLastQVThresholdStr = "";
        mLastBaselineStartStr = mLastBaselineStopStr = "";

        // Caps both baseline spinners, both here and again each time adjustSpinners restores the
        // full range.
        mMaxCycle = maxCycle;

        setBorder(BorderFactory.createTitledBorder(" Ct Analysis "));

        initUI();
    }

    private void initUI() {
        // The fixed size serves as preferred, minimum and actual size, because the null layout
        // computes none.
        Dimension minSize = new Dimension(285, 190);

        setPreferredSize(minSize);
        setMinimumSize(minSize);
        setSize(minSize);

        // configure radio button groups
        mManualOrAutoCt.add(mManualCt);
        mManualOrAutoCt.add(mAutomaticCt);

        mManualOrAutoBaseline.add(mManualBaseline);
        mManualOrAutoBaseline.add(mAutomaticBaseline);

        // configure Labels
        m_lThresh.setHorizontalAlignment(SwingConstants.LEFT);
        m_lQmin.setHorizontalAlignment(SwingConstants.LEFT);
        m_lBStart.setHorizontalAlignment(SwingConstants.LEFT);
        m_lBStop.setHorizontalAlignment(SwingConstants.LEFT);
        m_lThresh.setFont(mSmallTextFont);
        m_lQmin.setFont(mSmallTextFont);
        m_lBStart.setFont(mSmallTextFont);
        m_lBStop.setFont(mSmallTextFont);

        // configure numeric fields

        m_tfManThreshold.setDisabledEffect(true);
        m_tfManThreshold.setAllowNegative(false);
        m_spinQVThreshold.setDisabledEffect(true);
        m_spinBaseStart.setDisabledEffect(true);
        m_spinBaseStop.setDisabledEffect(true);

        // QV is limited to 0..9 and baseline cycles to 1..mMaxCycle (1..40 in main). isDisplayOK
        // checks typed text against these bounds.
        m_spinQVThreshold.setMinimum(0);
        m_spinBaseStart.setMinimum(1);
        m_spinBaseStop.setMinimum(1);
        m_spinQVThreshold.setMaximum(9);
        m_spinBaseStart.setMaximum(mMaxCycle);
        m_spinBaseStop.setMaximum(mMaxCycle);

        // add spinner listeners
        m_spinQVThreshold.addChangeListener(this);
        m_spinBaseStart.addChangeListener(this);
        m_spinBaseStop.addChangeListener(this);

        // add listeners (using action listeners instead of focus listeners in order to
        // properly handle list events
        m_jcbDetector.addActionListener(this);
        mManualOrAutoCt.addActionListener(this);
        mManualOrAutoBaseline.addActionListener(this);

        // wire up
        JLabel detectorLabel = new JLabel("Detector:");
        add(detectorLabel);
        // Fixed rows: detector at y=25, automatic Ct at 50, manual Ct at 95, threshold at 115,
        // automatic baseline at 135, and manual baseline with start/stop at 155.
        detectorLabel.setBounds(10, 25, 60, 22);

        add(m_jcbDetector);
        m_jcbDetector.setBounds(65, 25, 180, 22);

        add(mAutomaticCt);
        mAutomaticCt.setBounds(10, 50, 200, 20);

        m_spinQVThreshold.setFont(mSmallTextFont);

        add(mManualCt);
        mManualCt.setBounds(10, 95, 200, 20);

        add(m_lThresh);
        m_lThresh.setBounds(30, 115, 60, 20);

        add(m_tfManThreshold);
        m_tfManThreshold.setBounds(90, 115, 90, 20);

        add(mAutomaticBaseline);
        mAutomaticBaseline.setBounds(30, 135, 200, 20);

        add(mManualBaseline);
        mManualBaseline.setBounds(30, 155, 120, 20);

        m_tfManThreshold.setFont(mSmallTextFont);
        m_tfManThreshold.setMargin(new Insets(0, 3, 0, 2));

        m_spinBaseStart.setFont(mSmallTextFont);
        m_spinBaseStop.setFont(mSmallTextFont);

        add(m_lBStart);
        m_lBStart.setBounds(160, 155, 30, 20);

        add(m_spinBaseStart);
        m_spinBaseStart.setBounds(185, 155, 30, 20);

        add(m_lBStop);
        m_lBStop.setBounds(225, 155, 30, 20);

        add(m_spinBaseStop);
        m_spinBaseStop.setBounds(250, 155, 30, 20);
    }

    public void doUILayout() {
        // The old selection's name is read now, because removeAllItems below makes the index
        // meaningless.
        String currentDetectorName = (mCurrentDetectorIndex >= 0) ? (String) m_jcbDetector.getItemAt(mCurrentDetectorIndex)
                : null;

        // Muting actionPerformed keeps removeAllItems and addItem from triggering a save or load
        // against a half-built list.
        mDetectorMenuAdjusting = true;
        m_jcbDetector.removeAllItems();

        // fill combo box
        Vector detectors = new Vector();
        for (Enumeration dets = mLocalOptions.getDetectorList(); dets.hasMoreElements(); ) {
            detectors.addElement(dets.nextElement());
        }

        // The raw Vector is sorted in its elements' natural order, so the names appear
        // alphabetically in the drop-down.
        Collections.sort(detectors);

        for (Enumeration sortedDets = detectors.elements(); sortedDets.hasMoreElements(); ) {
            m_jcbDetector.addItem(sortedDets.nextElement());
        }

        // add options
        int detCount = m_jcbDetector.getItemCount();
        // The extra entries appear only with two or more detectors. With three, indices 0-2 are
        // names, 3 is the separator and 4 is "All Detectors".
        if (detCount > 1) {
            m_jcbDetector.addItem(SEPARATOR);
            m_jcbDetector.addItem(ALL_DETECTORS);
        }

        mDetectorMenuAdjusting = false;
        // The index is reset so the selection below saves nothing. The resulting actionPerformed
        // finds -1, skips the save and calls loadDisplayFromModel, which sets the index.
        mCurrentDetectorIndex = -1;

        // make selection
        if (currentDetectorName == null || ALL_DETECTORS.equals(currentDetectorName)) {
            if (detCount > 0) {
                // The default choice is index 0 for a single detector, and otherwise detCount+1,
                // the "All Detectors" entry (4 when there are three detectors).
                m_jcbDetector.setSelectedIndex((detCount <= 1) ? 0 : detCount + 1);
            }

            return;
        }

        // try to match up old selection with new set of detectors
        for (int i = 0; i < detCount; i++) {
            if (((String) m_jcbDetector.getItemAt(i)).equals(currentDetectorName)) {
                m_jcbDetector.setSelectedIndex(i);

                return;
            }
        }

        // old selection is gone, so fall back to the default selection
        if (detCount > 0) {
            m_jcbDetector.setSelectedIndex((detCount <= 1) ? 0 : detCount + 1);
        }
    }

    public void initFromOptions(DetectorThresholdOptions opt) {
        // The copy must come first so that the rebuilt drop-down lists the new detector set.
        loadModelFromOptions(opt);
        doUILayout();
    }

    public void loadModelFromOptions(DetectorThresholdOptions opt) {
        // Edits go to this working copy; the caller's object receives them only through
        // saveModelToOptions.
        mLocalOptions.copySettingsFrom(opt);
    }

    public void saveModelToOptions(DetectorThresholdOptions opt) {
        opt.copySettingsFrom(mLocalOptions);
    }

    /**
     * Returns false only when validation fails, and by then the bad fields have been reset.
     * Nothing is written in that case.
     */
    public boolean saveDisplayToModel() {
        if (mCurrentDetectorIndex < 0) {
            return true;
        }

        // validate bounds
        if (!isDisplayOK()) {
            return false;
        }

        String aDet;
        String currentDetector = (String) m_jcbDetector.getItemAt(mCurrentDetectorIndex);
        // The identity test works because the combo returns the same ALL_DETECTORS object that
        // doUILayout added.
        boolean all = currentDetector == ALL_DETECTORS;

        for (Enumeration dets = mLocalOptions.getDetectorList(); dets
                .hasMoreElements(); ) {
            aDet = (String) dets.nextElement();
            if (!all && currentDetector != aDet)
                continue;

            // save which type of threshold is in use
            if (mLocalOptions.isAutoThreshold(aDet)) {
                String str = m_spinQVThreshold.getText();

                // An empty field, as shown in the "All Detectors" view when detectors disagree,
                // leaves each detector's own value unchanged.
                if (!str.equals("")) {
                    mLocalOptions.setQVThreshold(aDet, m_spinQVThreshold.getValue());
                }
            } else {
                String thresholdText = m_tfManThreshold.getText();

                if (!thresholdText.equals("")) {
                    // Text that fails to parse is skipped. isDisplayOK has already rejected and
                    // reset such text.
                    try {
                        mLocalOptions.setThreshold(aDet, Float
                                .parseFloat(m_tfManThreshold.getText()));
                    } catch (NumberFormatException e) {
                    }
                }

                if (!m_spinBaseStart.getText().equals("")) {
                    mLocalOptions.setBaselineStart(aDet, m_spinBaseStart.getValue());
                }

                if (!m_spinBaseStop.getText().equals("")) {
                    mLocalOptions.setBaselineStop(aDet, m_spinBaseStop.getValue());
                }
            }

            // determine whether auto or not
            if (!mManualCt.isSelected() && !mAutomaticCt.isSelected()) {
                // no effect
            } else if (mAutomaticCt.isSelected()) {
                // Choosing automatic Ct also forces automatic baseline for the detector.
                mLocalOptions.setAutoThreshold(aDet, true);
                mLocalOptions.setAutoBaseline(aDet, true);
            } else {
                mLocalOptions.setAutoThreshold(aDet, false);

                // The baseline mode is written only when one of its buttons is selected. A mixed
                // group leaves each detector's own mode alone.
                if (mManualBaseline.isSelected() || mAutomaticBaseline.isSelected()) {
                    mLocalOptions.setAutoBaseline(aDet, mAutomaticBaseline.isSelected());
                }
            }
        }

        return true;
    }

    /**
     * Empty fields pass. Any non-empty field that fails makes the result false and is put back to
     * the value last loaded from the model.
     */
    public boolean isDisplayOK() {
        boolean OK = true; // optimistic

        // ensure manual ct is in the valid range
        String thresholdStr = m_tfManThreshold.getText();
        String qvThresholdStr = m_spinQVThreshold.getText();
        String baseStartStr = m_spinBaseStart.getText();
        String baseStopStr = m_spinBaseStop.getText();

        if (!thresholdStr.equals("")) {
            boolean bad = false;

            try {
                float threshold = Float.parseFloat(thresholdStr);
                float abs = java.lang.Math.abs(threshold);

                // The accepted magnitude is 1e-7..1e6, so "0" fails and "0.02" passes. NaN needs
                // its own test because comparisons with NaN are always false.
                if (abs < 0.0000001f || abs > 1000000f
                        || java.lang.Float.isNaN(threshold)) {
                    bad = true;
                }
            } catch (NumberFormatException ex) {
                bad = true;
            }

            if (bad) {
                OK = false;

                // When the saved text is empty, the field is set empty. Otherwise the saved text
                // is re-parsed, and an out-of-range or unparsable value falls back to "0.02".
                if (!mLastThresholdStr.equals("")) {
                    try {
                        float threshold = Float.parseFloat(mLastThresholdStr);
                        float abs = java.lang.Math.abs(threshold);

                        if (abs < 0.0000001f || abs > 1000000f
                                || java.lang.Float.isNaN(threshold)) {
                            mLastThresholdStr = "0.02";
                        } else {
                            mLastThresholdStr = Float.toString(threshold);
                        }
                    } catch (NumberFormatException ex) {
                        mLastThresholdStr = "0.02";
                    }
                }

                m_tfManThreshold.setText(mLastThresholdStr);
            }
        }

        if (!qvThresholdStr.equals("")) {
            boolean bad = false;

            try {
                int min = m_spinQVThreshold.getMinimum();
                int max = m_spinQVThreshold.getMaximum();
                int i = Integer.parseInt(qvThresholdStr);

                // A QV of "12" exceeds the maximum of 9, so the spinner returns to the last loaded
                // value or is cleared.
                if (i < min || i > max) {
                    bad = true;
                }
            } catch (NumberFormatException ex) {
                bad = true;
            }

            if (bad) {
                OK = false;

                if (mLastQVThresholdStr.equals("")) {
                    m_spinQVThreshold.clearValue();
                } else {
                    try {
                        int val = Integer.parseInt(mLastQVThresholdStr);
                        m_spinQVThreshold.setValue(val);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        if (!baseStartStr.equals("")) {
            boolean bad = false;

            try {
                int min = m_spinBaseStart.getMinimum();
                int max = m_spinBaseStart.getMaximum();
                int i = Integer.parseInt(baseStartStr);

                // The bounds are the current ones, which stateChanged narrows: with stop at 30 the
                // start maximum is 30, so "35" fails here.
                if (i < min || i > max) {
                    bad = true;
                }
            } catch (NumberFormatException ex) {
                bad = true;
            }

            if (bad) {
                OK = false;

                if (mLastBaselineStartStr.equals("")) {
                    m_spinBaseStart.clearValue();
                } else {
                    try {
                        int val = Integer.parseInt(mLastBaselineStartStr);
                        m_spinBaseStart.setValue(val);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        if (!baseStopStr.equals("")) {
            boolean bad = false;

            try {
                int min = m_spinBaseStop.getMinimum();
                int max = m_spinBaseStop.getMaximum();
                int i = Integer.parseInt(baseStopStr);

                if (i < min || i > max) {
                    bad = true;
                }
            } catch (NumberFormatException ex) {
                bad = true;
            }

            if (bad) {
                OK = false;

                if (mLastBaselineStopStr.equals("")) {
                    m_spinBaseStop.clearValue();
                } else {
                    try {
                        int val = Integer.parseInt(mLastBaselineStopStr);
                        m_spinBaseStop.setValue(val);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        return OK;
    }

    public void loadDisplayFromModel() {
        int actualSelectedIndex = m_jcbDetector.getSelectedIndex();

        // Nothing is selected, for example in an empty drop-down, so the fields keep their
        // contents.
        if (actualSelectedIndex < 0) {
            return;
        }

        String selectedDetector = (String) m_jcbDetector.getSelectedItem();

        // The separator cannot stay selected: the selection snaps back to the item shown before.
        // With no earlier item, nothing is loaded.
        if (selectedDetector == SEPARATOR) {
            if (mCurrentDetectorIndex >= 0) {
                m_jcbDetector.setSelectedIndex(mCurrentDetectorIndex);
            }

            return;
        }

        boolean all = selectedDetector == ALL_DETECTORS;

        // Recorded before the fields are filled, so the next saveDisplayToModel writes to this
        // selection.
        mCurrentDetectorIndex = actualSelectedIndex;

        // In the "All Detectors" view, each value shows only when every detector agrees. Otherwise
        // the field is cleared or its radio group is set to mixed.
        boolean validThreshold = all ? mLocalOptions
                .areThresholdsIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;
        boolean validStart = all ? mLocalOptions
                .areBaselineStartsIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;
        boolean validStop = all ? mLocalOptions
                .areBaselineStopsIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;
        boolean validAutoThreshold = all ? mLocalOptions
                .areAutoThresholdsIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;
        boolean validQVThreshold = all ? mLocalOptions
                .areQVThresholdsIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;
        boolean validMultiplier = all ? mLocalOptions
                .areMultipliersIdenticalForKeySet(mLocalOptions.getDetectorList()) : true;
        boolean validAutoBaseline = all ? mLocalOptions
                .areAutoBaselinesIdenticalForKeySet(mLocalOptions.getDetectorList())
                : true;

        // The "All Detectors" view reads its values from index 0, the alphabetically first
        // detector. They are used only where the flags above show that all detectors agree.
        String lookupDetector = all ? (String) m_jcbDetector.getItemAt(0)
                : selectedDetector;

        // When automatic-threshold settings differ, manualCtMode and autoCtMode are both true, so
        // every Ct field is enabled.
        boolean manualCtMode = validAutoThreshold ? !mLocalOptions
                .isAutoThreshold(lookupDetector) : true;
        boolean autoCtMode = validAutoThreshold ? mLocalOptions
                .isAutoThreshold(lookupDetector) : true;
        boolean manualBaselineMode = validAutoBaseline ? !mLocalOptions
                .isAutoBaseline(lookupDetector) : true;
        boolean autoBaselineMode = validAutoBaseline ? mLocalOptions
                .isAutoBaseline(lookupDetector) : true;

        if (validAutoThreshold) {
            mManualOrAutoCt.setSelected(manualCtMode ? mManualCt : mAutomaticCt);
        } else {
            mManualOrAutoCt.setMixedState();
        }

        m_lQmin.setEnabled(autoCtMode);
        m_spinQVThreshold.setEnabled(autoCtMode);
        m_lThresh.setEnabled(manualCtMode);
        m_tfManThreshold.setEnabled(manualCtMode);
        // The baseline radio buttons are usable only in manual Ct mode.
        mManualOrAutoBaseline.setEnabled(manualCtMode);

        // Start and stop are enabled only when both manual Ct and manual baseline apply.
        boolean enableStartStop = manualCtMode ? manualBaselineMode : false;
        m_lBStart.setEnabled(enableStartStop);
        m_spinBaseStart.setEnabled(enableStartStop);
        m_lBStop.setEnabled(enableStartStop);
        m_spinBaseStop.setEnabled(enableStartStop);

        if (validAutoBaseline) {
            mManualOrAutoBaseline.setSelected(manualBaselineMode ? mManualBaseline
                    : mAutomaticBaseline);
        } else {
            mManualOrAutoBaseline.setMixedState();
        }

        if (validThreshold) {
            m_tfManThreshold.setFloatValue(mLocalOptions.getThreshold(lookupDetector));
        } else {
            m_tfManThreshold.setText("");
        }

        if (validQVThreshold) {
            // The stored QV value is rounded to the nearest integer for the integer spinner.
            m_spinQVThreshold.setValue(java.lang.Math.round(mLocalOptions
                    .getQVThreshold(lookupDetector)));
        } else {
            m_spinQVThreshold.clearValue();
        }

        // Both cycles are fetched whether or not they are valid; adjustSpinners ignores a value
        // whose flag is false.
        adjustSpinners(validStart, mLocalOptions.getBaselineStart(lookupDetector),
                validStop, mLocalOptions.getBaselineStop(lookupDetector));

        // Snapshot of the text just shown. isDisplayOK restores these strings when the user enters
        // something invalid.
        mLastThresholdStr = m_tfManThreshold.getText();
        mLastQVThresholdStr = m_spinQVThreshold.getText();
        mLastBaselineStartStr = m_spinBaseStart.getText();
        mLastBaselineStopStr = m_spinBaseStop.getText();
    }

    // helper for loadDisplayFromModel
    private void adjustSpinners(boolean validStart, int startCycle, boolean validStop,
            int stopCycle) {
        // Suppresses the range narrowing in stateChanged while values are set here.
        mSpinnersAdjusting = true;

        // restore full range
        m_spinBaseStart.setMinimum(1);
        m_spinBaseStop.setMinimum(1);
        m_spinBaseStart.setMaximum(mMaxCycle);
        m_spinBaseStop.setMaximum(mMaxCycle);

        // adjust to current needs
        if (validStart) {
            m_spinBaseStart.setValue(startCycle);
            // With start 3 and stop 15, the stop minimum becomes 3 and the start maximum becomes
            // 15.
            m_spinBaseStop.setMinimum(startCycle);
        } else {
            m_spinBaseStart.clearValue();
        }

        if (validStop) {
            m_spinBaseStop.setValue(stopCycle);
            m_spinBaseStart.setMaximum(stopCycle);
        } else {
            m_spinBaseStop.clearValue();
        }

        mSpinnersAdjusting = false;
    }

    // respond to detector drop down and mode radio buttons
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if ((src == m_jcbDetector) || (src == mAutomaticCt) || (src == mManualCt)
                || (src == mManualBaseline) || (src == mAutomaticBaseline)) {
            // These events come from the rebuild in doUILayout, which must not trigger a save or
            // load.
            if (mDetectorMenuAdjusting) {
                // ignore any stray events while controls are in flux
                return;
            }

            // save current display state to current detectors
            if (saveDisplayToModel()) {
                Object selectedItem = m_jcbDetector.getSelectedItem();

                if (selectedItem == SEPARATOR) {
                    m_jcbDetector.setSelectedIndex(mCurrentDetectorIndex);
                } else {
                    // load fields according to new selection
                    loadDisplayFromModel();
                }
            } else {
                // The drop-down is moved back to the previously shown item, so the reset fields
                // still belong to the detector they were loaded for.
                m_jcbDetector.setSelectedIndex(mCurrentDetectorIndex);
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Some fields contained invalid entries.\nThey have been reset to their original values.",
                                "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Keeps start <= stop: moving start raises the stop minimum, and moving stop lowers the start
     * maximum. Setting start to 5, for example, makes stop's minimum 5.
     */
    public void stateChanged(ChangeEvent e) {
        Object src = e.getSource();
        int startVal = m_spinBaseStart.getValue();
        int stopVal = m_spinBaseStop.getValue();

        if (src == m_spinBaseStart) {
            if (!mSpinnersAdjusting) {
                m_spinBaseStop.setMinimum(startVal);
            }
        } else if (src == m_spinBaseStop) {
            if (!mSpinnersAdjusting) {
                m_spinBaseStart.setMaximum(stopVal);
            }
        }
    }

    // constant
    public static final java.awt.Font mSmallTextFont = new java.awt.Font("Geneva",
            Font.PLAIN, 9);

    // member variables
    private final int mMaxCycle;

    /**
     * Entries are the sorted detector names, optionally followed by SEPARATOR and ALL_DETECTORS.
     */
    private final javax.swing.JComboBox m_jcbDetector = new javax.swing.JComboBox();

    /**
     * Index of the combo item whose values the fields currently show, or -1 when none. It never
     * points at the separator.
     */
    private int mCurrentDetectorIndex;

    // UI flags
    private boolean mSpinnersAdjusting;
    /**
     * True while doUILayout rebuilds the drop-down; actionPerformed ignores events while it is
     * set.
     */
    private boolean mDetectorMenuAdjusting;

    // UI controls
    private final javax.swing.JLabel m_lThresh = new javax.swing.JLabel("Threshold:");

    private final javax.swing.JLabel m_lQmin = new javax.swing.JLabel("Min. Quality:");

    private final javax.swing.JLabel m_lBStart = new javax.swing.JLabel("Start:");

    private final javax.swing.JLabel m_lBStop = new javax.swing.JLabel("Stop:");

    private final javax.swing.JRadioButton mManualCt = new JRadioButton("Manual Ct");

    private final javax.swing.JRadioButton mAutomaticCt = new JRadioButton("Automatic Ct");

    /**
     * Radio groups that, unlike a plain ButtonGroup, support the mixed state set when detectors
     * disagree.
     */
    private final com.velvonex.sds.util.TriStateButtonGroup mManualOrAutoCt = new com.velvonex.sds.util.TriStateButtonGroup();

    private final javax.swing.JRadioButton mManualBaseline = new JRadioButton(
            "Manual Baseline:");

    private final javax.swing.JRadioButton mAutomaticBaseline = new JRadioButton(
            "Automatic Baseline");

    private final com.velvonex.sds.util.TriStateButtonGroup mManualOrAutoBaseline = new com.velvonex.sds.util.TriStateButtonGroup();

    private final com.velvonex.sds.util.FilteredTextField m_tfManThreshold = new com.velvonex.sds.util.FilteredTextField(
            5, 10);

    private final com.velvonex.sds.util.SDSSpinner m_spinQVThreshold = new com.velvonex.sds.util.SDSSpinner();

    private final com.velvonex.sds.util.SDSSpinner m_spinBaseStart = new com.velvonex.sds.util.SDSSpinner();

    private final com.velvonex.sds.util.SDSSpinner m_spinBaseStop = new com.velvonex.sds.util.SDSSpinner();

    // saved settings
    private final DetectorThresholdOptions mLocalOptions = new DetectorThresholdOptions(
            null);

    /**
     * Non-selectable divider item. Selecting it snaps back to mCurrentDetectorIndex.
     */
    private static final String SEPARATOR = "______________________________________________";

    /**
     * Entry that applies edits to every detector at once. It is compared by identity with the
     * combo item.
     */
    private static final String ALL_DETECTORS = "All Detectors";

    /**
     * Field texts captured at the last loadDisplayFromModel; isDisplayOK uses them as restore
     * values.
     */
    private String mLastThresholdStr, mLastQVThresholdStr;
    private String mLastBaselineStartStr, mLastBaselineStopStr;
}
