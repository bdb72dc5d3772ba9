/*
 * Modal dialog for absolute quantification settings that hosts a DetectorThresholdPanel above
 * Apply, OK and Cancel buttons. showDialog hands over the options to edit and loads the panel from
 * them. It then blocks in show() until a button disposes the dialog, and returns the recorded
 * choice. OK and Apply push the panel's values through its model into the options and notify them.
 * OK closes only if the values were valid; Cancel closes without saving.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.model.AQAnalOptions;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class AbsoluteQuantificationDlog extends com.velvonex.sds.util.SDSJDialog implements java.awt.event.ActionListener
{
public static int kFrameWidth = 310, kFrameHeight = 300;

public AbsoluteQuantificationDlog(Frame parent, int maxCycle)
    {
		super(parent, true);

         setHelpMargin(280, 250);
         setHelpIndex(SDSHelpConstants.cAQAnalysisSettingsDialogHelp);    
         
        // The panel is created before initComponents because it is laid out and added there;
        // maxCycle is passed straight to it.
        DetectorPanel = new DetectorThresholdPanel(maxCycle);

        try {
            initComponents();
        } catch (Exception exc) {};
    }


public void initComponents()
    throws Exception
{
	final int buttonHeight = kFrameHeight - 60;
	final Dimension buttonSize = new Dimension(80, 25);
	final int marginOffset = 11;

	final java.awt.Font font = new java.awt.Font("Geneva", Font.PLAIN, 12);

	Apply_Button.setText("Apply");
	// Buttons are right-aligned, 80 wide with 5-pixel gaps and an 11-pixel margin. This puts
	// Apply, OK and Cancel at x = 49, 134 and 219 on the row at y = 240.
	Apply_Button.setLocation( new java.awt.Point( kFrameWidth - 80 - 5 - 80 - 5 - 80 - marginOffset, buttonHeight) );
	Apply_Button.setVisible(true);
	Apply_Button.setSize(buttonSize);
	Apply_Button.addActionListener(this);

	 Ok_Button.setText("OK");
	 Ok_Button.setLocation(new java.awt.Point( kFrameWidth - 80 - 5 - 80 - marginOffset, buttonHeight) );
	 Ok_Button.setVisible(true);
	 Ok_Button.setSize(buttonSize);
	 Ok_Button.addActionListener(this);

	 Cancel_Button.setText("Cancel");
	 Cancel_Button.setLocation(new java.awt.Point( kFrameWidth - 80 - marginOffset, buttonHeight) );
	 Cancel_Button.setVisible(true);
	 Cancel_Button.setSize(buttonSize);
	 Cancel_Button.addActionListener(this);


		// Get Analysis Settings Panel
	 DetectorPanel.setLocation( new java.awt.Point( marginOffset, marginOffset) );
	 DetectorPanel.setVisible(true);
	 DetectorPanel.doUILayout();

	 setLocation(new java.awt.Point(0, 0));
	 setTitle("Analysis Settings - Absolute Quantification");

	 getContentPane().setLayout(null);
	 setSize(new java.awt.Dimension(kFrameWidth, kFrameHeight));

	 getContentPane().add(Apply_Button);
	 getContentPane().add(Ok_Button);
	 getContentPane().add(Cancel_Button);
	 getContentPane().add(DetectorPanel);
	 Ok_Button.requestFocus();


	 setResizable(false);		
	 setDefaultOKButton(Ok_Button);
	 setDefaultCancelButton(Cancel_Button);

}

public int showDialog(AQAnalOptions opt)
    {
	mOptions = opt;
	DetectorPanel.initFromOptions(mOptions);
	// Modal show() blocks until a button disposes the dialog. mOptions is cleared afterwards, so
	// it is held only while the dialog is open.
	show();
	mOptions = null;
	return mReturnValue;
} //end showDialog


public void actionPerformed( java.awt.event.ActionEvent e )
    {
    Object src = e.getSource();
    if (src == Ok_Button)
        {
	    mReturnValue = JOptionPane.OK_OPTION;
	    boolean OK = DetectorPanel.saveDisplayToModel();
	    // The options are updated even when validation failed, using the corrected values now in
	    // the fields.
	    DetectorPanel.saveModelToOptions(mOptions);
	    mOptions.notifyChangesToModel();

	    if (OK) // the values input were valid
                {
		    dispose(); // end the modality
		} else // the values input were invalid; the corrected values are now in the fields. The user must fix any other problems and re-try
                {
		    JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
		}
	} else if (src == Cancel_Button)
        {
	    mReturnValue = JOptionPane.CANCEL_OPTION;
	    setVisible(false); // to prevent drawing of subsequent dialogs
	    dispose(); // End the modality
	
	} else if (src == Apply_Button)
        {
	    boolean OK = DetectorPanel.saveDisplayToModel();
	    DetectorPanel.saveModelToOptions(mOptions);
	    mOptions.notifyChangesToModel();
	    // Reloads from the saved options so the fields show exactly what was stored.
	    DetectorPanel.loadModelFromOptions(mOptions);
	    DetectorPanel.loadDisplayFromModel();

		    if (!OK) {
			    JOptionPane.showMessageDialog(this, "Some values were outside of the valid range and have been corrected.", "Invalid Entry", JOptionPane.INFORMATION_MESSAGE);
			    }

		    }
	}

	// Controls

	final javax.swing.JButton Ok_Button	 = new javax.swing.JButton();
	final javax.swing.JButton Apply_Button = new javax.swing.JButton();
	final javax.swing.JButton Cancel_Button = new javax.swing.JButton();
	final DetectorThresholdPanel DetectorPanel;
	/**
	 * Set to JOptionPane.OK_OPTION or CANCEL_OPTION by the last button pressed, and returned by
	 * showDialog.
	 */
	private int mReturnValue = 0;

	private AQAnalOptions mOptions = null;// set while showDialog is running
}
