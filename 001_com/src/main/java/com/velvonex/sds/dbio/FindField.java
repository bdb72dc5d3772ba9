package com.velvonex.sds.dbio;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 *
 * The searchfield class
 *
 *
 */
public class FindField
extends
JPanel
implements                DBIOResourceKeys {

	/**
	 * Private ActionListener to forward events
	 */
	private class ForwardActionEvents
	implements                ActionListener,
	Serializable {

		/**
		 * Re-fires every arrow click as an event of this panel, so listeners register once here
		 * instead of on each button.
		 */
		public void actionPerformed(ActionEvent e) {
			// forward events
			fireActionPerformed(e);
		}

	}

	private JTextField mTextfield;

	private BasicArrowButton mUpButton;

	private BasicArrowButton mDownButton;

	private String mActionCommand = "find";

	/**
	 * Standard Constructor
	 */
	public FindField() {

		super(new FlowLayout(FlowLayout.LEFT));

		mTextfield = new JTextField(15);

		mUpButton = new BasicArrowButton(BasicArrowButton.NORTH);

		mUpButton.addActionListener(new ForwardActionEvents());

		mUpButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_FINDFIELD_UP"));

		mDownButton = new BasicArrowButton(BasicArrowButton.SOUTH);

		mDownButton.addActionListener(new ForwardActionEvents());

		mDownButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_FINDFIELD_DOWN"));

		add(new JLabel(MessageUtil.formatMessage("FIND")));

		add(mTextfield);

		add(mUpButton);

		add(mDownButton);

	}

	/*
	 * EVENT HANDLING
	 */

	/**
	 * Notify listeners of ActionEvents
	 */
	protected void fireActionPerformed(ActionEvent e) {

		// Guaranteed to return a non-null array

		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event

		ActionEvent actionEvent = null;

		// The clicked arrow is recorded before any listener runs, so getAction() called inside a
		// listener already reports it. Events from any other source leave it unchanged.
		if (e.getSource() == mUpButton) {
			mAction = UP_ACTION;
		} else if (e.getSource() == mDownButton) {
			mAction = DOWN_ACTION;
		}

		// The listener list stores class/listener pairs, so the step is 2 and the listeners added
		// last are notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The forwarded event has this panel as source and mActionCommand as command, so
			// listeners can tell up from down only through getAction().
			if (listeners[i] == ActionListener.class) {

				// Lazily create the event:

				if (actionEvent == null)actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, mActionCommand, e
						.getModifiers());
				((ActionListener) listeners[i + 1]).actionPerformed(actionEvent);
			}
		}
	}

	/**
	 * Set the command string of the action events this component generates
	 * @param cmd The command string for the newly generated event
	 */
	public void setActionCommand(String cmd) {
		mActionCommand = cmd;
	}

	/**
	 * Returns the most recent arrow button the user clicked
	 */
	public int getAction() {
		return mAction;
	}

	/*
	 * EVENT RELATED METHODS
	 */
	/**
	 * Add an action listener to this find field
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/**
	 * Remove an action listener from this find field
	 */
	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}


	/**
	 * Fetch the users input string
	 */
	public String getText() {
		// Leading and trailing blanks are dropped, so an all-blank entry gives an empty string.
		return mTextfield.getText().trim();
	}


	public static void prnt(String toPrint) {
		System.out.println(toPrint);
	}


	public static int UP_ACTION = 0;

	public static int DOWN_ACTION = 1;

	public static int NO_ACTION = -1;

	/**
	 * Stays NO_ACTION until the first arrow click.
	 */
	private int mAction = NO_ACTION;


} // end class FindField
