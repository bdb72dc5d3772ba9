package com.nortaro.shared.library.registration.ui;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Abstract class that provides a user interface dialog that enables a user to
 * enter registration information.  Check class RegCodeDialogListener for more
 * specific information.
 *
 **/
public abstract class RegCodeDialog extends JDialog {

	/** Registered listeners (by extending class). */
	protected ArrayList listeners = new ArrayList();

	/**
	 * Constructs a modal dialog with the given owner.
	 */
	public RegCodeDialog(Frame owner) {
		super(owner, true);
	}

	/**
	 * Add a listener to the dialog.
	 * 
	 * @param	listener the RegCodeDialogListener object
	 */
	public void addListener(RegCodeDialogListener listener) {
		listeners.add(listener);
	}

	/**
	 * Notify all listeners that have registered interest for
	 * notification on this event type.
	 * 
	 * @param	source the source component of the event
	 */
	protected abstract void notifyListeners(Object source);

	/**
	 * Returns the license code entered by the user.
	 * 
	 * @return the license code (registration code)
	 */
	public abstract String getLicense();
	
	/**
	 * Clears the fields of the dialog.
	 */
	public abstract void clearFields();

}
