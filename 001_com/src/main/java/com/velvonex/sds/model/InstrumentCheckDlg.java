/*
 * Shows a modal warning that no instrument was detected, with a checkbox that turns off this check
 * for certain documents. The constructor stores the initial checkbox state before building the UI
 * so that initComponents can read it. An exception while building is printed, and the dialog is
 * still constructed. Components are placed at absolute coordinates derived from kFrameWidth and
 * kFrameHeight, because the content pane has a null layout. Pressing OK writes the checkbox state
 * to the NoCheckInstrument property as "true" or "false" and disposes the dialog.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.util.SDSConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

//
//	Title:			InstrumentCheckDlg
//	Description:	Instrument Check Preferences Dialog.
//
public class InstrumentCheckDlg extends JDialog implements ActionListener {

	/** Constructs a Dialog with a frame parent. */
	public InstrumentCheckDlg (Frame parent, boolean bCheck) {
		super(parent, true);
		// Must be set before initComponents, which uses it as the checkbox's initial selection.
		mbCheck = bCheck;
		try  {
			initComponents();
		}   catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Initializes the dialog UI. */
	public void initComponents()  throws  Exception {
		Dimension	buttonSize;
		int				margin = 11;
		Icon	warningImageIcon;
		JLabel  wrap2;
		JTextArea  tMsg;
		int				buttonWidth = 80;
		// Puts the button 65 pixels above the bottom edge: with the default height of 163 this is
		// y = 98.
		int   buttonY = kFrameHeight - 65;
		buttonSize = new Dimension (buttonWidth, 25);
		String text = "Don't check for instrument when an Allelic \n" +
			"Discrimination or unread document is opened.";
		// Check for Instrument Checkbox
		mInstrumentConnect = new JCheckBox(" Don't check for instrument when an Allelic",
		    mbCheck);
		// Right-aligns the 350-pixel checkbox inside the margin: 420 - 350 - 11 = 59 by default,
		// at y = 163 - 104 = 59.
		mInstrumentConnect.setLocation (new Point(kFrameWidth - 350 - margin, kFrameHeight - 104));
		mInstrumentConnect.setVisible(true);
		mInstrumentConnect.setSize (new Dimension(350, 20));
		wrap2 = new JLabel ("Discrimination or unread document is opened.");
		// Continues the checkbox text on a second line, 20 pixels further right and 15 pixels
		// lower.
		wrap2.setLocation (new Point(kFrameWidth - 350 - margin+20, kFrameHeight - 104+15));
		wrap2.setSize (new Dimension(350, 20));

		mOkButton.setText ("OK");
		mOkButton.setLocation(new Point(kFrameWidth / 2 - 40, buttonY));
		mOkButton.setVisible (true);
		mOkButton.setSize(buttonSize);
		mOkButton.addActionListener (this);

		// Add warning icon.
		warningImageIcon = UIManager.getIcon ("OptionPane.warningIcon");
		JLabel lbl = new JLabel(warningImageIcon);
		lbl.setVisible (true);
		lbl.setLocation (new Point (7, 10));
		lbl.setSize (new Dimension (40, 40));
		lbl.setHorizontalAlignment (SwingConstants.LEFT);

		tMsg = new JTextArea ();
		// Disabled and read-only so the message cannot be edited, while the disabled text color
		// set below keeps it black instead of greyed.
		tMsg.setEnabled (false);
		tMsg.setEditable (false);
		tMsg.setLocation (new Point (59, 10));
		tMsg.setText ("Cannot detect an SDS Instrument. " +
		    "  If an instrument is connected, make sure it is on and that the " +
		    "connection cables are securely attached.");
		tMsg.setFont (mOkButton.getFont());
		tMsg.setBackground (mOkButton.getBackground());
		tMsg.setDisabledTextColor (Color.black);
		tMsg.setLineWrap (true);
		tMsg.setVisible(true);
		tMsg.setSize (new Dimension (328, 50));
		tMsg.setWrapStyleWord (true);

		getContentPane().setLayout (null);
		getContentPane().add (tMsg);
		getContentPane().add (mOkButton);
		getContentPane().add (lbl);
		getContentPane().add (mInstrumentConnect);
		getContentPane().add (wrap2);

		setTitle ("Instrument Check");
		setSize (new Dimension(kFrameWidth, kFrameHeight));
		setResizable (false);

		// Lets Enter trigger OK, which runs actionPerformed.
		getRootPane().setDefaultButton (mOkButton);
	}


	/* Actions*/

	/** Flushs data and close the Dialog. */
	public void actionPerformed (ActionEvent e)
	{
		Object  src = e.getSource ();
		if ( src == mOkButton ) {
			mReturnValue = 0;
			SDSConstants.getInstance().setProperty ("NoCheckInstrument", mInstrumentConnect.isSelected() ? 
					"true" : "false");
			dispose();
		}
	}


	/* Attributes */
	public static int		kFrameWidth = 420;
	public static int		kFrameHeight = 163;
	JCheckBox  mInstrumentConnect;
	final JButton  mOkButton = new JButton();
	boolean   mbCheck;
	int  mReturnValue;

}
