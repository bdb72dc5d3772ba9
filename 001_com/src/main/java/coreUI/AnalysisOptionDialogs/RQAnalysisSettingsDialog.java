/*
 * Edits the options of a relative quantification study. These are detector thresholds (through
 * DetectorThresholdPanel), replicate and outlier removal, calibrator sample, endogenous control
 * detector, multiplex type, confidence interval and delta Ct export. showDialog copies the
 * caller's RQAnalOptions into the private working copy mLocalOptions, fills the controls from it,
 * shows the modal dialog and returns the value set by the button handlers. Apply and OK both run
 * commitSettings, which validates the controls into the working copy and, only on success, copies
 * that into the caller's object and notifies it. Item listeners on the control-detector combo and
 * the two radio buttons keep the radio and discard controls enabled in line with the allowed
 * multiplex modes.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.model.RQAnalOptions;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RQAnalysisSettingsDialog extends SDSJDialog
        implements ActionListener
{
    /**
     * cycleCount is passed to the detector panel and kept as the exclusive upper bound for the
     * discard delta Ct value. The rebuild flags start false so that the first user selection
     * reaches the listener.
     */
    public RQAnalysisSettingsDialog(Frame parent, int cycleCount)
    {
        super(parent, true);
        m_jcbInterval = new JComboBox(RQAnalOptions.CONFIDENCE_INTERVALS);
        mRebuildingEndoCtrlComboBox = false;
        mRebuildingCalibratorComboBox = false;

        setHelpMargin(2, 2);
        setHelpIndex(SDSHelpConstants.cRQAnalysisSettingsDialogHelp);

        mCycleCount = cycleCount;
        mDetectorPanel = new DetectorThresholdPanel(cycleCount);
        m_jbOK.addActionListener(this);
        m_jbCancel.addActionListener(this);
        m_jbApply.addActionListener(this);
        // Events are ignored while loadDisplayFromModel refills the combo, and deselection events
        // are ignored too. A real selection is written into the working copy first, because
        // updateEndoCtrlRelativeItems reads the allowed multiplex modes from it.
        m_jcbEndoCtrl.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                if (mRebuildingEndoCtrlComboBox)
                {
                    return;
                }
                if (ie.getStateChange() != ItemEvent.SELECTED)
                {
                    return;
                }
                if ((String) (m_jcbEndoCtrl.getSelectedItem()) != null)
                {
                    mLocalOptions.setEndoCtrlDetector((String) (m_jcbEndoCtrl.getSelectedItem()));
                }
                updateEndoCtrlRelativeItems();
            }
        });
        // Switching between the grouped radios fires a DESELECTED event on one and a SELECTED
        // event on the other. Filtering on SELECTED makes each switch refresh the discard controls
        // only once.
        m_jrbMultiplexed.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() != ItemEvent.SELECTED)
                {
                    return;
                }
                updateMultiplexRelativeItems();
            }
        });
        m_jrbNonMultiplexed.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() != ItemEvent.SELECTED)
                {
                    return;
                }
                updateMultiplexRelativeItems();
            }
        });
        // The group keeps the two radios mutually exclusive, so selecting one deselects the other
        // and isSelected on Multiplexed alone identifies the mode.
        m_MultiplexGroup.add(m_jrbMultiplexed);
        m_MultiplexGroup.add(m_jrbNonMultiplexed);
        m_tfDiscardDeltaCt.setAllowNegative(false);

        doUILayout();
    }

    /**
     * Builds the whole component tree. The detector panel lays itself out first, then the outlier
     * panel, the gene expression grid and the button row are stacked, and the window is packed.
     */
    public void doUILayout()
    {
        setTitle("Analysis Settings - Relative Quantification Study");
        setResizable(false);
        mDetectorPanel.doUILayout();

        //
        // Now, we'll put the component GUI panels in a panel:
        //
        JPanel jpDropouts = new JPanel(new GridBagLayout());
        jpDropouts.setBorder(BorderFactory.createTitledBorder(" Replicate and Outlier Removal "));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridy = 0;

        //
        // Automatic outlier removal:
        //
        JPanel autoOutlierPanel = new JPanel(new FlowLayout());
        autoOutlierPanel.add(m_jcbAutoOutlier);
        gbc.gridx = 0;
        jpDropouts.add(autoOutlierPanel, gbc);

        //
        // Omit replicates by delta Ct threshold
        //
        gbc.gridy = 1;
        JPanel discardCheckBoxAndTextField = new JPanel(new FlowLayout());
        discardCheckBoxAndTextField.add(m_jcbDiscardDeltaCt);
        discardCheckBoxAndTextField.add(m_tfDiscardDeltaCt);
        discardCheckBoxAndTextField.add(m_jlAutoOutlierEnd);
        gbc.gridx = 0;
        jpDropouts.add(discardCheckBoxAndTextField, gbc);

        //
        // Now, we'll put the component GUI panels in a panel:
        //
        JPanel jpGeneExp = new JPanel(new GridBagLayout());
        jpGeneExp.setBorder(BorderFactory.createTitledBorder(" Gene Expression "));

        m_jcbCalibrator.setPreferredSize(new Dimension(170, 22));
        m_jcbEndoCtrl.setPreferredSize(new Dimension(170, 22));

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        jpGeneExp.add(new JLabel("Calibrator Sample:"), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jpGeneExp.add(m_jcbCalibrator, gbc);
        // The shared GridBagConstraints is reset to NONE after each combo so that the next row's
        // label is not stretched horizontally.
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        jpGeneExp.add(new JLabel("Endogenous Control Detector:"), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jpGeneExp.add(m_jcbEndoCtrl, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        jpGeneExp.add(new JLabel("Control Type:"), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        JPanel radioPanel = new JPanel();
        radioPanel.add(m_jrbMultiplexed, BorderLayout.WEST);
        radioPanel.add(m_jrbNonMultiplexed, BorderLayout.EAST);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jpGeneExp.add(radioPanel, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        jpGeneExp.add(new JLabel("RQ Min/Max Confidence: "), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jpGeneExp.add(m_jcbInterval, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 4;
        gbc.gridx = 0;
        jpGeneExp.add(m_jcbExportDeltaCt, gbc);


        //Put the Apply, OK, and Cancel buttons at the bottom.
        JPanel buttpan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Dimension buttdim = new Dimension(74, 23);
        buttpan.add(m_jbApply);
        m_jbApply.setPreferredSize(buttdim);
        buttpan.add(m_jbOK);
        m_jbOK.setPreferredSize(buttdim);
        buttpan.add(m_jbCancel);
        m_jbCancel.setPreferredSize(buttdim);

        Box box = Box.createVerticalBox();
        box.add(mDetectorPanel);
        box.add(jpDropouts);
        box.add(jpGeneExp);

        //Assemble the top-level JPanel.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(box, BorderLayout.CENTER);
        getContentPane().add(buttpan, BorderLayout.SOUTH);
        pack();

        setDefaultOKButton(m_jbOK);
        setDefaultCancelButton(m_jbCancel);

        // The help margin is set after pack so that getWidth and getHeight give the final size. A
        // packed 400 x 500 dialog, for example, gets a margin of (370, 450).
        setHelpMargin(getWidth() - 30, getHeight() - 50);
    }

    /**************************************************************************
     *
     * Show dialog box and return options in RQAnalOptions.
     *
     * @param opts output options structure
     * @return JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION
     */
    public int showDialog(RQAnalOptions opts)
    {
        // The caller's object is kept only as the commit target, and edits go into the copy.
        // show() blocks because the dialog is modal, so returnValue is read after a button handler
        // has closed it.
        m_rqAO = opts;
        mLocalOptions.copySettingsFrom(opts);
        loadDisplayFromModel();
        show();
        return returnValue;
    }

    /**
     * Each radio is enabled for its own allowed mode before setSelected. This way the item
     * listener, which runs updateMultiplexRelativeItems and reads isEnabled, sees whether that
     * mode is permitted. Afterwards both radios are enabled only when both modes are allowed. For
     * example, if only multiplex is allowed and isMultiplexed is true, Multiplexed is selected and
     * both radios end up disabled.
     */
    private void updateEndoCtrlRelativeItems()
    {
        boolean allowMultiplex = mLocalOptions.isMultiplexedEnabled();
        boolean allowNonMultiplex = mLocalOptions.isNonMultiplexedEnabled();
        boolean isMultiplex = mLocalOptions.isMultiplexed();
        boolean enableGroup = allowMultiplex && allowNonMultiplex;
        m_jrbMultiplexed.setEnabled(allowMultiplex);
        if (allowMultiplex && isMultiplex)
        {
            m_jrbMultiplexed.setSelected(true);
        }
        m_jrbNonMultiplexed.setEnabled(allowNonMultiplex);
        if (allowNonMultiplex && !isMultiplex)
        {
            m_jrbNonMultiplexed.setSelected(true);
        }
        m_jrbMultiplexed.setEnabled(enableGroup);
        m_jrbNonMultiplexed.setEnabled(enableGroup);
    }

    /**
     * The discard checkbox and its field are enabled only when Multiplexed is both enabled and
     * selected. The checkbox is ticked only if the caller's options (m_rqAO, not the working copy)
     * also have discarding on. m_rqAO must therefore already be set by showDialog.
     */
    private void updateMultiplexRelativeItems()
    {
        boolean allowMultiplex = m_jrbMultiplexed.isEnabled();
        boolean allowNonMultiplex = m_jrbNonMultiplexed.isEnabled();
        boolean isMultiplex = m_jrbMultiplexed.isSelected();
        boolean enableDiscardDeltaCt = allowMultiplex && isMultiplex;
        m_jcbDiscardDeltaCt.setEnabled(enableDiscardDeltaCt);
        m_jcbDiscardDeltaCt.setSelected(enableDiscardDeltaCt && m_rqAO.isDiscardDeltaCt());
        m_tfDiscardDeltaCt.setEnabled(enableDiscardDeltaCt);
    }


    /**
     * When the detector panel rejects its input, nothing else is saved and false is returned.
     * Otherwise every control is copied into the working copy, and a null combo selection keeps
     * the previous value.
     */
    private boolean saveDisplayToModel()
    {
        if (!mDetectorPanel.saveDisplayToModel())
        {
            return false;
        }

        mDetectorPanel.saveModelToOptions(mLocalOptions);

        boolean OK = true;

        if (m_jcbCalibrator.getSelectedItem() != null)
        {
            mLocalOptions.setCalibratorSample((String) m_jcbCalibrator.getSelectedItem());
        }
        if ((String) m_jcbEndoCtrl.getSelectedItem() != null)
        {
            mLocalOptions.setEndoCtrlDetector((String) m_jcbEndoCtrl.getSelectedItem());
        }
        mLocalOptions.setDiscardDeltaCt(m_jcbDiscardDeltaCt.isSelected());
        mLocalOptions.setAutoOutlierRemoval(m_jcbAutoOutlier.isSelected());
        mLocalOptions.setConfidenceInterval((String) m_jcbInterval.getSelectedItem());
        mLocalOptions.setExportDeltaCt(m_jcbExportDeltaCt.isSelected());
        mLocalOptions.setMultiplexed(m_jrbMultiplexed.isSelected());

        // Empty or unparseable values, and values at or above the cycle count, are corrected here.
        String discardText = m_tfDiscardDeltaCt.getText();
        // Worked values with a cycle count of 40: empty text stores 0, "45" is clamped to 39, and
        // "abc" becomes 1. Each of these resets the field and returns false. Because the corrected
        // value is shown in the field, a second OK or Apply accepts it.
        float f = 0;
        if (discardText.length() <= 0)
        {
            OK = false;
        }
        else
            try
            {
                f = Float.parseFloat(discardText);
                if (f >= mCycleCount)
                {
                    f = (float) mCycleCount - 1;
                    OK = false;
                }
            }
            catch (NumberFormatException nfe)
            {
                f = 1;
                OK = false;
            }
        if (!OK)
        {
            m_tfDiscardDeltaCt.setFloatValue(f);
        }
        mLocalOptions.setDiscardDeltaCtValue(f);

        // Valid discard text still fails the whole save if the detector panel reports invalid
        // input.
        OK = OK && mDetectorPanel.isDisplayOK();

        return OK;
    }


    /**************************************************************************
     *
     * Load all components from accompanying RQAnalOptions
     */
    private void loadDisplayFromModel()
    {
        mDetectorPanel.initFromOptions(mLocalOptions);

        mRebuildingCalibratorComboBox = true;
        m_jcbCalibrator.removeAllItems();
        String[] cals = mLocalOptions.getCalibratorSamples();
        // With no entries the combo is disabled and has no selection, so saveDisplayToModel leaves
        // the stored calibrator unchanged.
        m_jcbCalibrator.setEnabled(cals.length > 0);
        if (cals.length > 0)
        {
            for (int i = 0; i < cals.length; i++)
            {
                m_jcbCalibrator.addItem(cals[i]);
            }
            mRebuildingEndoCtrlComboBox = false;
            m_jcbCalibrator.setSelectedItem(mLocalOptions.getCalibratorSample());
        }
        mRebuildingEndoCtrlComboBox = false;

        // The flag stays true while items are removed and added, because those calls can fire
        // selection events that would overwrite the stored detector. It is cleared before
        // setSelectedItem so that this explicit selection runs through the listener.
        mRebuildingEndoCtrlComboBox = true;
        m_jcbEndoCtrl.removeAllItems();
        String[] ctrls = mLocalOptions.getEndoCtrlDetectors();
        m_jcbEndoCtrl.setEnabled(ctrls.length > 0);
        if (ctrls.length > 0)
        {
            for (int i = 0; i < ctrls.length; i++)
            {
                m_jcbEndoCtrl.addItem(ctrls[i]);
            }
            mRebuildingEndoCtrlComboBox = false;
            m_jcbEndoCtrl.setSelectedItem(mLocalOptions.getEndoCtrlDetector());
        }
        mRebuildingEndoCtrlComboBox = false;

        m_jcbAutoOutlier.setSelected(mLocalOptions.isAutoOutlierRemoval());
        m_jcbDiscardDeltaCt.setSelected(mLocalOptions.isDiscardDeltaCt());
        m_tfDiscardDeltaCt.setFloatValue(mLocalOptions.getDiscardDeltaCtValue());
        m_jcbInterval.setSelectedItem(mLocalOptions.getConfidenceIntervalAsString());
        m_jcbExportDeltaCt.setSelected(mLocalOptions.isExportDeltaCt());
        // Runs even when setSelectedItem fired no event, for example when the stored detector was
        // already the first item selected by addItem.
        updateEndoCtrlRelativeItems();
    }

    /**
     * The caller's object is updated and notified only after full validation. On failure the
     * working copy may already be partly updated, but m_rqAO is left as it was.
     */
    private boolean commitSettings()
    {
        boolean OK = saveDisplayToModel();

        if (OK)
        {
            // m_rqAO is the output options structure
            m_rqAO.copySettingsFrom(mLocalOptions);
            m_rqAO.notifyChangesToModel();
        }
        return OK;
    }

    /**************************************************************************
     *
     * ActionListener implementation.
     *
     * @param e event that triggered this method
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == m_jbApply)
        {
            // make local copy same as accompanying copy
            if (commitSettings())
            {
                // After a successful Apply, the working copy and the display are reloaded from the
                // committed options, and the dialog stays open.
                mLocalOptions.copySettingsFrom(m_rqAO);
                loadDisplayFromModel();
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if (src == m_jbOK)
        {
            // OK closes the dialog only when the commit succeeds. Otherwise the corrected values
            // stay visible for the user to confirm.
            if (commitSettings())
            {
                setVisible(false);
                dispose();
                returnValue = (src == m_jbOK ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if (src == m_jbCancel)
        {
            // Cancel discards the working copy only. Any earlier Apply has already changed m_rqAO.
            setVisible(false);
            dispose();
            returnValue = JOptionPane.CANCEL_OPTION;
        }
    }     // actionPerformed

    // BUTTONS
    private final JButton m_jbOK = new JButton("OK");
    private final JButton m_jbCancel = new JButton("Cancel");
    private final JButton m_jbApply = new JButton("Apply");

    // CHECK BOXES
    private final JCheckBox m_jcbAutoOutlier = new JCheckBox("Automatic Outlier Removal");
    private final JCheckBox m_jcbDiscardDeltaCt = new JCheckBox("Omit replicates whose \u0394Ct <=");
    private final JCheckBox m_jcbExportDeltaCt = new JCheckBox("Export Individual \u0394Cts");

    private final JLabel m_jlAutoOutlierEnd = new JLabel("(multiplex only)");

    // COMBO BOXES
    private final JComboBox m_jcbInterval;

    private final JComboBox m_jcbCalibrator = new JComboBox();
    private final JComboBox m_jcbEndoCtrl = new JComboBox();

    // RADIO BUTTONS
    private final JRadioButton m_jrbMultiplexed = new JRadioButton("Multiplexed"){
        @Override
        public void setEnabled(boolean flag){
            super.setEnabled(flag);
        }
    };
    private final JRadioButton m_jrbNonMultiplexed = new JRadioButton("Non-multiplexed");
    private final ButtonGroup m_MultiplexGroup = new ButtonGroup();

    // TEXT FIELDS
    private final FilteredTextField m_tfDiscardDeltaCt = new FilteredTextField(5, 5);

    // OBJECTS
    private final RQAnalOptions mLocalOptions = new RQAnalOptions(null);
    /**
     * Set by the OK and Cancel handlers and returned by showDialog.
     */
    private int returnValue;
    /**
     * The caller's options, assigned in showDialog. It is read by updateMultiplexRelativeItems and
     * written only by commitSettings.
     */
    private RQAnalOptions m_rqAO;
    private final DetectorThresholdPanel mDetectorPanel;
    /**
     * Exclusive upper bound for the discard delta Ct value. Entries at or above it are clamped to
     * one less.
     */
    private final int mCycleCount;
    /**
     * True while loadDisplayFromModel rebuilds the control-detector combo, so the combo's item
     * listener returns early.
     */
    private boolean mRebuildingEndoCtrlComboBox;
    private boolean mRebuildingCalibratorComboBox;
}
