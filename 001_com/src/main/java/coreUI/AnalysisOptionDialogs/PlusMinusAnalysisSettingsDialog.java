/*
 * Lets the user pick the confidence value of a plus/minus plate data model from a fixed list of
 * percentages. The constructor stores the model, places the components at absolute positions, and
 * then preselects the list entry equal to the model's current confidence. OK and Cancel both hide
 * and dispose the dialog, but only OK sets the flag that getSaveSettings reports. The dialog
 * writes nothing back to the model by itself; saveAnalysisParameters does that when it is called.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.model.PlusMinusPlateDM;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Title:        Analysis Settings
 * Description:  JDialog to edit the +/- analysis options
 */

public class PlusMinusAnalysisSettingsDialog
	extends SDSJDialog
	implements ActionListener
{
	public static final int kFrameWidth  = 320;
	public static final int kFrameHeight = 318;
	
//-----------------------------------------------------------------------
// Controls and model
//
	JButton mOKButton = new JButton("OK");
	JButton mCancelButton = new JButton("Cancel");
	JPanel  mAnalysisSettingsPanel = new JPanel();
	/**
	 * Entries are strings made by Float.toString, for example "95.0" and "99.5". Both
	 * setupAnalysisParameters and saveAnalysisParameters parse them back into floats, so any new
	 * entry must stay parseable by Float.parseFloat.
	 */
	JComboBox             mConfidenceComboBox = new JComboBox( new String[] {Float.toString(95.0f), Float.toString(97.0f), Float.toString(99.0f),Float.toString(99.5f),Float.toString(99.7f),Float.toString(99.9f)});
	/**
	 * Becomes true only when OK closes the dialog. initComponents resets it to false.
	 */
	boolean               mSaveSettings = false;
	/**
	 * Supplies the initial confidence and receives the chosen one. It must be assigned before
	 * doPostCreate runs, because setupAnalysisParameters reads it.
	 */
	PlusMinusPlateDM         mPMpdm = null;

	
//-----------------------------------------------------------------------
// Layout metrics
//
	public int kLabelLeft = 10;
	public int kLabelWidth = 130;
	public int kFieldLeft = 145;
	public int kFieldWidth = 130;
	public int kItemHeight = 20;
	public int kRowOffset = 25;

//-----------------------------------------------------------------------
// PlusMinusAnalysisSettingsDialog constructor
//
	public PlusMinusAnalysisSettingsDialog(Frame parent,
                                boolean       modal,
								PlusMinusPlateDM thePlateDataModel )
	{
		super(parent, true);
		setHelpIndex(SDSHelpConstants.cPMAnalysisSettingsDialogHelp);
		setHelpMargin(2, 2);
		JPanel jp = new JPanel();
	    // Assigned before initComponents and doPostCreate, because doPostCreate reads the
	    // confidence from this model.
	    mPMpdm = thePlateDataModel;
	    try
		{
			initComponents();
			doPostCreate();
		}
		catch (Exception ex)
		{
		}
	}
	
//----------------------------------------------------------------------
// initComponents
// Manually don't use a border layout
	public void initComponents() throws Exception
	{	// OK Command Button
		// The content pane and the settings panel both use a null layout, so the explicit location
		// and size set here decide where each control appears.
		mOKButton.setLocation(new Point( 122, 248));
		mOKButton.setVisible(true);
		mOKButton.setSize(new Dimension( 81, 25));
		mOKButton.addActionListener ( this );

		// Cancel Command Button
		mCancelButton.setLocation(new Point( 217, 248));
		mCancelButton.setVisible(true);
		mCancelButton.setSize(new Dimension( 81, 25));
		mCancelButton.addActionListener ( this );

		// Combo Box for Confidence Factor
		mConfidenceComboBox.setLocation(new Point( 20, 20));
		mConfidenceComboBox.setSize(new Dimension(80,25));
		
		mAnalysisSettingsPanel.add( mConfidenceComboBox );
		// Panel to hold the controls
		mAnalysisSettingsPanel.setLocation(new Point( 11, 15));
		mAnalysisSettingsPanel.setVisible(true);
		mAnalysisSettingsPanel.setSize(new Dimension( 290, 215));
		// A null layout lets the combo box's own setLocation and setSize take effect inside the
		// titled panel.
		mAnalysisSettingsPanel.setLayout(null);
		mAnalysisSettingsPanel.setBorder(new TitledBorder(
			new EtchedBorder(),
			"Quality Value Threshold",
			TitledBorder.LEFT,
			TitledBorder.TOP,
			new Font("Geneva", Font.PLAIN, 12),
			Color.black));
										
		setLocation(new Point(0, 0));
		setTitle("Analysis Options - +/-");	
		getContentPane().setLayout(null);
		setSize(new Dimension( 320, 318));
		
		getContentPane().add(mOKButton);
		setDefaultOKButton( mOKButton );
		
		getContentPane().add(mCancelButton);	
		setDefaultCancelButton( mCancelButton );
		
		getContentPane().add(mAnalysisSettingsPanel);
		mSaveSettings = false;
	}


	private void doPostCreate()
	{
		setupAnalysisParameters();
	}

//-----------------------------------------------------------------------
// actionPerformed
//
	public void actionPerformed(ActionEvent e)
	{
		// Any other source, which here is Cancel, leaves the flag false. Both buttons then close
		// the dialog.
		if (e.getSource() == mOKButton)
		{
			mSaveSettings = true;
		}
		this.setVisible(false);
		this.dispose();
	}
	
	public boolean getSaveSettings()
	{
		return mSaveSettings;
	}
	
	
	public void setupAnalysisParameters()
	{
		// Selection uses exact float equality, so a model confidence of 99.5f selects index 3. A
		// value matching no entry leaves the combo on its default first item, "95.0".
		int confCount = mConfidenceComboBox.getItemCount();
		float docConf = mPMpdm.getConfidence();
		for (int i=0;i<confCount;i++)
		{
			String fs = (String)mConfidenceComboBox.getItemAt(i);
			try
			{
				float f = Float.parseFloat(fs);
				if (docConf ==  f)
				{
					mConfidenceComboBox.setSelectedIndex(i);
				}
			}
			catch (NumberFormatException nfe)
			{
				System.err.println(nfe);
			}
		}
	}
	
	public void saveAnalysisParameters()
	{

			try
			{
				// Writes the currently selected entry into the model. If parsing fails, the error
				// is logged and the model keeps its old value.
				mPMpdm.setConfidence(Float.parseFloat((String)mConfidenceComboBox.getSelectedItem()));
			}
			catch (NumberFormatException nfe)
			{
				System.err.println(nfe);
			}
	}



}
