/*
 * Preferences panel with two settings: a checkbox for the "NoCheckInstrument" property and a
 * default data folder that can be typed or picked through a Browse button. The constructor reads
 * the property and builds the components, and actionPerformed only fills the text field from the
 * directory chooser. Nothing is stored until doApply, which doOkay calls. doApply writes the
 * property first, then accepts an empty folder or an existing directory and hands it to the
 * workspace, returning false after an error dialog otherwise.
 */
package com.velvonex.sds.shell;

import com.velvonex.sds.dbio.GridLayout2;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GeneralOptions extends JPanel implements ActionListener, IPreferencesPanel
{
	public GeneralOptions()
	{
		prnt("GeneralOptions constructor.");
		String noCheck = SDSConstants.getInstance().getProperty("NoCheckInstrument");
		mIsChecked = true;
		// The box starts ticked only when the property is exactly "true"; a missing value or any
		// other text leaves it unticked.
		if((noCheck == null) || (!noCheck.equals("true")))
		{
			mIsChecked = false;
		}

		try
		{
			// A failure while building the components is printed and the panel is still
			// constructed.
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initComponents() throws Exception
	{
		//********** BEGIN OUTER CONTAINER **********
		this.setLayout(new BorderLayout());
		// Struts in the horizontalBox leave some space around the options.
		Box verticalBox = Box.createVerticalBox();
		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.add(Box.createHorizontalStrut(15));
		horizontalBox.add(verticalBox);
		horizontalBox.add(Box.createHorizontalStrut(10));
		this.add(horizontalBox, BorderLayout.NORTH);
        // The checkbox starts in the state read from the property in the constructor.
        mInstrumentConnect = new JCheckBox("Don't check for instrument when an Allelic Discrimination or unread document is opened.", mIsChecked);
        // put the top part in a horizontalBox
        Box icBox = Box.createHorizontalBox();
        icBox.add(mInstrumentConnect);
        icBox.add(Box.createGlue());
        // now do the bottom part
        JLabel defaultFolderLabel = new JLabel("Default Data Folder:");
        // The field starts with the path given by SDSMain.findDefaultSavePath.
        mDefaultFolderTextField.setText(SDSMain.findDefaultSavePath());
        // make Box out of the components
        Box dftBox = Box.createHorizontalBox();
        dftBox.add(mDefaultFolderTextField);
        dftBox.add(Box.createGlue());
        mDefaultFolderButton.setText("Browse...");
        mDefaultFolderButton.setPreferredSize(new Dimension(85, 23));
        mDefaultFolderButton.addActionListener(this);
        mDefaultFolderButton.setToolTipText("Launch file chooser dialog");
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(mDefaultFolderButton);
        buttonBox.add(Box.createGlue());
        verticalBox.add(Box.createVerticalStrut(10));
        verticalBox.add(icBox);
        verticalBox.add(Box.createVerticalStrut(15));
        JPanel gridPanel = new JPanel(new GridLayout2(2, 2, 4, 4));
        gridPanel.add(defaultFolderLabel);
        gridPanel.add(dftBox);
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(buttonBox);
        verticalBox.add(gridPanel);
	}

	protected boolean directoryIsValid()
	{
		// Reads mDefaultFolder, so doApply sets that field before calling this; a path that is
		// missing or names a plain file is invalid.
		File directory = new File(mDefaultFolder);
		if((directory.exists() == false) || (directory.isDirectory() == false))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean doApply()
	{
		// isChecked
		SDSConstants.getInstance().setProperty("NoCheckInstrument", mInstrumentConnect.isSelected() ? "true" : "false");
		// default dir
        mDefaultFolder = mDefaultFolderTextField.getText().trim();
        if (mDefaultFolder.equals("") == false)
        {
        	boolean directoryValid = directoryIsValid();
        	if (directoryValid)
        	{
        		try
        		{
            		mWorkspace.setDefaultDirectory(new File(mDefaultFolder));
				}
				catch (Throwable e)
				{
					// Any Throwable from the workspace is shown as a message and doApply reports
					// failure.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
        	}
        	else
        	{
    			JOptionPane.showMessageDialog(this, "The default data directory is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        }
        else
        {
        	// a blank value is saved as the default directory too
			mWorkspace.setDefaultDirectory(new File(mDefaultFolder));
        }
        return true;
	}
	
	public boolean doCancel()
	{
		return true;
	}
	
    public boolean doOkay()
    {
    	// OK applies the same way as Apply, so a false result from doApply is passed on.
    	return doApply();
    }
	
	public static void prnt(String message)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == mDefaultFolderButton)
		{
			SDSFileChooser fileChooser = mWorkspace.getFileChooser();
			// The chosen path only goes into the text field when the user approves; it takes
			// effect at the next doApply.
			int response = fileChooser.showChooseDirectoryDialog(SDSMain.getInstance());
			if(response==JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				mDefaultFolderTextField.setText(f.getAbsolutePath());
			}
		}
	}
	
	//********** Member Variables.
	final JTextField mDefaultFolderTextField = new JTextField(29);
	final JButton mDefaultFolderButton = new JButton();
	/**
	 * Static, so it holds whatever SDSMain.getWorkspace() returned when this class was first
	 * initialized.
	 */
	static SDSWorkspace mWorkspace = SDSMain.getWorkspace();
	boolean mIsChecked;
	JCheckBox mInstrumentConnect;
	private String mDefaultFolder = "";
}
