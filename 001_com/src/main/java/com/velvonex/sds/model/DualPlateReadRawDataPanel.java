/*
 * Shows a BGrapher plot of raw plate-read data, with a combo box below it that chooses which
 * spectra the model serves: pre-read, post-read, or post minus pre. The constructor fills the box
 * with only the reads the PlateReadPlateDM has and sets the model's spectra type to match. Each
 * later selection passes an index constant to setSpectraType, fires a curve-family event and
 * repaints. Call freeMem when dropping the panel so the box stops reaching the model.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DualPlateReadRawDataPanel
        extends JPanel
        implements ActionListener
{

    public
    DualPlateReadRawDataPanel (final   PlateReadPlateDM   pdm)
    {
        mPDM        =   pdm;

        setLayout (new BorderLayout ());

        // The grapher reads its curves from this same model, so changing the spectra type changes
        // what is drawn.
        mGrapher.setCurveFamilyDataModel (pdm);
        mGrapher.setXAxisLegend ("Bin");
        mGrapher.setYAxisLegend ("Amplitude");
        mGrapher.setTitle ("Raw Data Plot");
        mGrapher.setGraphMarginLeft (50);

        mGrapher.setPreferredSize (new Dimension (200, 200));
        mGrapher.setMinimumSize (new Dimension (100, 80));
        mGrapher.setSize (new Dimension (100, 200));

        pdm.setCurrentTimeStamp (0);

        JPanel  aPanel  =   new JPanel ();
        aPanel.setLayout (new FlowLayout (FlowLayout.LEFT, 4, 0));
        aPanel.add (new JLabel  ("Spectra:", JLabel.LEFT));
        mRawDataBox = new JComboBox ();
        // The listener is added before the items. In Swing, adding the first item to an empty box
        // selects it and fires actionPerformed, so the model is updated during construction.
        mRawDataBox.addActionListener (this);
        aPanel.add (mRawDataBox);
 
        add (mGrapher,  BorderLayout.CENTER);
        add (aPanel,    BorderLayout.SOUTH);

        // populate the dual plate read combo box

        if (pdm.hasAcquisitionPostReadData())
        {
            // Post and pre: three items, default post minus pre. Post only: one item. Pre only:
            // one item. Neither: the box stays empty and the spectra type is unchanged.
            mRawDataBox.addItem (cPOST_READ);
            if (pdm.hasAcquisitionPreReadData())
            {
                mRawDataBox.addItem (cPRE_READ);
                mRawDataBox.addItem (cPOST_MINUS_PRE);
                
                // default is to subtract pre from post read
                
                mPDM.setSpectraType (cPOST_MINUS_PRE_IDX);
                // setSelectedItem also fires actionPerformed, which sets the same index again and
                // repaints.
                mRawDataBox.setSelectedItem (cPOST_MINUS_PRE);
            }
            else // just post read data
            {
                mPDM.setSpectraType (cPOST_READ_IDX);
                mRawDataBox.setSelectedItem (cPOST_READ);
            }
        }
        else if (pdm.hasAcquisitionPreReadData())
        {
            mRawDataBox.addItem (cPRE_READ);
            mPDM.setSpectraType (cPRE_READ_IDX);
            mRawDataBox.setSelectedItem (cPRE_READ);
        }
    }


    public
    BGrapher    getGrapher ()
    {
        return mGrapher;
    }


    public
    void    freeMem ()
    {
        mRawDataBox.removeActionListener (this);
    }


    public void actionPerformed (final ActionEvent e)
    {
        final Object obj = e.getSource ();
        if(obj == mRawDataBox)
        {
            final Object selectedItem = mRawDataBox.getSelectedItem ();
            // Identity tests work because the box holds these same constant instances.
            if (selectedItem == cPRE_READ)
            {
                mPDM.setSpectraType (cPRE_READ_IDX);
            }
            else if (selectedItem == cPOST_READ)
            {
                mPDM.setSpectraType (cPOST_READ_IDX);
            }
            else if (selectedItem == cPOST_MINUS_PRE)
            {
                mPDM.setSpectraType (cPOST_MINUS_PRE_IDX);
            }
            // Only fires the event when a model is attached, so there is no null dereference.
            if(mGrapher.getCurveFamilyDataModel() != null)
            {
                mGrapher.getCurveFamilyDataModel().fireCurveFamilyEvent();
            }
            mGrapher.repaint();
        }
    }



    /**
     * Field initializers run before the constructor body, so the grapher exists when it is
     * configured there.
     */
    private final   BGrapher        mGrapher        =   new BGrapher  ();
    private final   PlateReadPlateDM   mPDM;

    private         JComboBox       mRawDataBox     = null; 
    private         int             miRawData;
    private static final    String  cPRE_READ           = "Pre PCR Read";
    private static final    String  cPOST_READ          = "Post PCR Read";
    private static final    String  cPOST_MINUS_PRE     = "Post PCR-Pre PCR";
    public  static final    int     cPRE_READ_IDX       = 0;
    public  static final    int     cPOST_READ_IDX      = 1;
    public  static final    int     cPOST_MINUS_PRE_IDX = 2;
}
