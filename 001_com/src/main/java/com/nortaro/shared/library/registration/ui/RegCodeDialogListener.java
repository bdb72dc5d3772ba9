package com.nortaro.shared.library.registration.ui;

/**
 * Listener for the RegCodeDialog.
 */
public interface RegCodeDialogListener {

	/**
	 * Called when the quit button is pressed.
	 */
	public void quitButtonPressed();
	
	/**
	 * Called when the ok button is pressed.
	 */
	public void okButtonPressed();
	
	/**
	 * Called when the add button is pressed.
	 */
	public void addButtonPressed();
	
	/**
	 * Called when the done button is pressed.
	 */
	public void doneButtonPressed();

	/**
	 * Called when the window is being closed.
	 */
	public void windowClosed();
}
