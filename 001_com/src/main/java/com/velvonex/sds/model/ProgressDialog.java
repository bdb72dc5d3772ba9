/*
 * Shows a non-modal progress window built from a JOptionPane that holds a message label, an
 * optional progress bar and a single Cancel button. The constructor displays it at once. Callers
 * then update the note, bounds and value, poll isProgressCancelled, and call cleanup to hide and
 * dispose it.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IProgress;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog implements IProgress {
	
	/**
	 * Unlike the bar setters, this has no null check; the constructor always creates the label.
	 */
	public void setProgressNote(String inMessage) {
		mMessage.setText(inMessage);
	}

	public void setProgressBounds(int min, int max) {
		// The bar is null when the constructor got min >= max, so bounds and value updates are
		// then ignored.
		if (mPBar != null) {
			mPBar.setMinimum(min);
			mPBar.setMaximum(max);
		}
	}

	public void setProgressValue(int inValue) {
		if (mPBar != null) {
			mPBar.setValue(inValue);
		}
	}

	public boolean isProgressCancelled() {
		if (mOptionPane != null) {
			// The pane's value becomes the chosen option when Cancel is pressed. The flag, once
			// set, stays true even if the value later changes.
			Object val =  mOptionPane.getValue();
			if ( (val != null) && 
				(val instanceof String) &&
				(((String)val).equals(cCancelMessage)) ) {
					mCancelRequested = true;
				}
		}
		return mCancelRequested;
	}

	public void cleanup() {
		mDialog.setVisible(false);
		mDialog.dispose();
	}
	
	public JDialog getDialog() {
		return mDialog;
	}
	
	public ProgressDialog(String inTitle, int min, int max) {
		String[] options = {cCancelMessage};
		mOptionPane  = null;
		mPBar        = null;
		// The dialog is packed while the label holds this long placeholder, and resizing is
		// disabled, so the window's width follows the placeholder.
		mMessage     = new JLabel("--------------------------------------------------------------------");
		mDialog      = null;
		mMessageBox  = new JPanel(new BorderLayout());
		mCancelRequested = false;
		mMessageBox.add(mMessage, BorderLayout.NORTH);
		if (min < max) { // if bounds sent are already bad, do not paint progress bar
			mPBar = new JProgressBar();
			mMessageBox.add(mPBar, BorderLayout.CENTER);
			setProgressBounds(min, max);
			setProgressValue(min);
		}
		mOptionPane = new JOptionPane(mMessageBox);
		mOptionPane.setOptions(options);
		mOptionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		mDialog = mOptionPane.createDialog(null, inTitle);
		mDialog.setResizable(false);
		// Non-modal, so show() returns and the caller can keep working and updating progress while
		// the window is open.
		mDialog.setModal(false);
		mDialog.pack();
		mDialog.show();
	}


	private JOptionPane mOptionPane;
	private JProgressBar mPBar;
	private JLabel mMessage;
	private JDialog mDialog;
	private JPanel  mMessageBox;
	private final String cCancelMessage="Cancel";
	private boolean mCancelRequested;
}
