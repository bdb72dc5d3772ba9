/*
 * Modal dialog that gathers a name, creator and description for a new study, validates them, and
 * creates the study through StudyUtil before hiding itself. The constructor builds the form in
 * init. The OK and Cancel buttons go through actionPerformed, and the close box and the Escape key
 * also close the dialog. Once the dialog is hidden, callers read getUserAction to learn whether
 * creation succeeded and getStudyInfo for the entered text. The description area binds Tab and
 * Shift-Tab to focus actions so those keys move between fields.
 */
package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.StudyUtil;
import com.velvonex.sds.accesscontrol.Preferences;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Description: A new study dialog class ...
 *
 *
 */
public class NewStudyDialog
extends
JDialog
implements                ActionListener, DBIOResourceKeys {

	public static final int CANCEL = 0;
	
	public static final int OK = 1;

	/**
	 * Starts as CANCEL and becomes OK only after StudyUtil.createStudy returns without throwing.
	 * Cancel, the close box and every failed OK attempt set it to CANCEL, while Escape leaves it
	 * as it is.
	 */
	private int mUserAction = CANCEL;

	private String mNewStudyName = "";
	
	/**
	 * The caller's analysis type code, mapped in actionPerformed to the code createStudy takes: 0
	 * becomes 1, 2 becomes 5, and anything else becomes -1.
	 */
	private int mAnalysisType;
	
	// filled if OK is pressed.  Contains:
	// String name, String creator, String description.
	private Vector mStudyInfo;
	
	private FilteredTextField mNameField;
	private FilteredTextField mCreatorField;
	private JTextArea mDescriptionArea;

	/**
	 * The Action object that moves the focus to the next component when the
	 * Tab key is pressed.
	 */
	public Action nextFocusAction = new AbstractAction("Move Focus Forwards") {
		public void actionPerformed(ActionEvent evt) {
			// The source is the component holding the binding, here the description area, so focus
			// leaves it for the next component in the focus order.
			Component c = (Component) evt.getSource();
			c.transferFocus();
		}
	};

	/**
	 * The Action object that moves the focus back when Shift-Tab is pressed.
	 * It requests focus for the valid FilteredTextField components found in
	 * the container holding the description area's scroll pane.
	 */
	public Action prevFocusAction = new AbstractAction("Move Focus Backwards") {
		public void actionPerformed(ActionEvent evt) {

			JTextArea ta = (JTextArea) evt.getSource();

			// Three getParent calls climb from the text area through the viewport and the scroll
			// pane to the grid panel, so this relies on the area staying wrapped in a JScrollPane
			// placed directly in that panel.
			Container parent = ta.getParent().getParent().getParent();
			// Every FilteredTextField in the panel, the name field and then the creator field,
			// gets a focus request in add order.
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component child = parent.getComponent(i);
				if (child instanceof FilteredTextField) {
					// isValid is the AWT layout-validity flag, not a check on what the field
					// contains.
					if (child.isValid()) {
						((FilteredTextField)child).requestFocus();
					}
				}
			}
		}
	};

	/**
	 * Standard Constructor
	 */
	public NewStudyDialog(JDialog owner, int analysisType) {
		super(owner);
		setModal(true);
		setTitle(MessageUtil.formatMessage("TTL_CREATE_STUDY"));
		setLocationRelativeTo(null);
		
		this.setResizable(false);

		mAnalysisType = analysisType;
		
		init();

	}

	/**
	 * Do the standard layout
	 */
	private void init() {

		// Three label and field rows in two columns, with 5-pixel gaps inside the grid and
		// 10-pixel struts around the grid and between the buttons.
		final int rows = 3;
		final int cols = 2;
		final int xPad = 5;
		final int yPad = 5;
		final int horizontalStrut = 10;
		final int verticalStrut = 10;

		// default setup
		JLabel nameLabel = new JLabel(MessageUtil.formatMessage("HEADER_NAME") + ": ");
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel creatorLabel = new JLabel(MessageUtil.formatMessage("HEADER_CREATOR") + ": ");
		creatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel descLabel = new JLabel(MessageUtil.formatMessage("HEADER_DESCRIPTION") + ": ");
		descLabel.setVerticalAlignment(SwingConstants.TOP);
		descLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		mNameField = new FilteredTextField(0, "", 25, 128);

		mCreatorField = new FilteredTextField(0, "", 25, 128);

		mCreatorField.setMaxChars(128);
		Preferences prefs = Preferences.sPreferences;
		// Prefilled with the last logged-on user from the shared preferences and then disabled, so
		// the creator can't be edited here.
		mCreatorField.setText(prefs.mRavenPreferences.mLastUserLoggedOn);
		mCreatorField.setEnabled(false);

		// The description is capped at 255 characters by the document itself, before
		// Validate.description ever sees the text.
		LimitedStyledDocument lsd255 = new LimitedStyledDocument(255);

		mDescriptionArea = new TabTextArea(lsd255, "", 4, 25);
		// add a key binding for FWD and BACK tab

		mDescriptionArea.setLineWrap(true);
		mDescriptionArea.setWrapStyleWord(true);

		KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);

		// Tab and Shift-Tab are bound in the area's own input and action maps, keyed by the action
		// names, so these keys run the focus actions instead of typing into the description.
		mDescriptionArea.getInputMap().put(tabKeyStroke, nextFocusAction.getValue(Action.NAME));
		mDescriptionArea.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);

		KeyStroke shiftTabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);

		mDescriptionArea.getInputMap().put(shiftTabKeyStroke, prevFocusAction.getValue(Action.NAME));
		mDescriptionArea.getActionMap().put(prevFocusAction.getValue(Action.NAME), prevFocusAction);

		JScrollPane sp = new JScrollPane(mDescriptionArea);

		JButton okButton = new JButton(MessageUtil.formatMessage("BUTTON_OK"));
		okButton.setActionCommand("ok");
		okButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_NEW_STUDY_OK"));
		okButton.addActionListener(this);
		// As the default button, OK fires on Enter unless the focused component, such as the
		// description area, uses Enter itself.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL"));
		cancelButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_CANCEL"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		// inner layout
		// main grid layout
		JPanel gridPanel = new JPanel(new GridLayout2(rows, cols, xPad, yPad));

		gridPanel.add(nameLabel);
		gridPanel.add(mNameField);

		gridPanel.add(creatorLabel);
		gridPanel.add(mCreatorField);

		gridPanel.add(descLabel);
		// The scroll pane, not the text area, goes into the grid, and prevFocusAction depends on
		// this nesting.
		gridPanel.add(sp);

		// button layout
		Box buttonBori = Box.createHorizontalBox();
		buttonBori.add(Box.createGlue());
		buttonBori.add(okButton);
		buttonBori.add(Box.createHorizontalStrut(horizontalStrut));
		buttonBori.add(cancelButton);

		// vertical layout
		Box innerBori = Box.createVerticalBox();
		innerBori.add(Box.createVerticalStrut(verticalStrut));
		innerBori.add(gridPanel);
		innerBori.add(Box.createVerticalStrut(verticalStrut));
		innerBori.add(buttonBori);
		innerBori.add(Box.createVerticalStrut(verticalStrut));

		// final layout
		Box outerBori = Box.createHorizontalBox();
		outerBori.add(Box.createHorizontalStrut(horizontalStrut));
		outerBori.add(innerBori);
		outerBori.add(Box.createHorizontalStrut(horizontalStrut));

		this.getContentPane().add(outerBori, BorderLayout.CENTER);

		this.pack();

		// Add a WindowListener to track when the window is manually closed (x).
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// A close through the window decoration goes to thisWindowClosing, which hides the
				// dialog rather than disposing it.
				thisWindowClosing(we);
			}
		});
	}

	/**
	 * Overridden to close the dialog when Escape is pressed.
	 */
	@Override
	protected JRootPane createRootPane() {
		// JDialog calls this from its own constructor, before this class's fields are initialized,
		// so it uses only locals.
		KeyStroke stroke;
		String esc = "ESCAPE";

		Action actionListener;

		JRootPane rootPane = new JRootPane();
		stroke = KeyStroke.getKeyStroke(esc);
		actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus; the action
		// disposes the dialog without touching mUserAction or mStudyInfo.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		inputMap.put(stroke, esc);

		rootPane.getActionMap().put(esc, actionListener);

		return rootPane;
	}

	/**
	 * Null until OK or Cancel is handled. After a successful OK it holds the untrimmed name,
	 * creator and description; after Cancel or an empty name it is an empty Vector.
	 */
	public Vector getStudyInfo() {
		return mStudyInfo;
	}

	/**
	 * Helper method for responding to ok / cancel button clicks.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		if (cmd.equals("ok")) {

			// The check uses the untrimmed name, so a name of only spaces passes here and is left
			// to Validate.study after trimming.
			if (mNameField.getText().equals("")) {
				mUserAction = CANCEL;
				mStudyInfo = new Vector();
				final String title = MessageUtil.formatMessage("TTL_ERROR");
				JOptionPane.showMessageDialog(this, MessageUtil.formatMessage("STUDY_NEEDS_NAME"), title, JOptionPane.ERROR_MESSAGE);

				return;

			} else {

				// Reset before trying, so a failed validation or save still reports CANCEL.
				mUserAction = CANCEL;
				
				String name = mNameField.getText().trim();
				String creator = mCreatorField.getText().trim();
				String desc = mDescriptionArea.getText().trim();
				
				try {
					// Each Validate call signals bad input by IllegalArgumentException, whose
					// message is shown as is, and the dialog stays open for correction.
					Validate.study(name);
					Validate.creator(creator);
					Validate.description(desc);
				} catch (IllegalArgumentException iae) {
					JOptionPane.showMessageDialog(this, iae.getMessage(), MessageUtil.formatMessage("TTL_ERROR"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					
					int sdsAnalysisType = -1;
					
					// Example: analysis type 2 gives code 5 for createStudy; any type other than 0
					// or 2 goes through as -1.
					if (mAnalysisType == 0) {
						sdsAnalysisType = 1;
					} else 	if (mAnalysisType == 2) {
						sdsAnalysisType = 5;
					}
					
					StudyUtil.createStudy(name, creator, desc, sdsAnalysisType);

					// The Vector holds the untrimmed field texts; the database gets the trimmed
					// values.
					mStudyInfo = new Vector();
					mStudyInfo.add(mNameField.getText());
					mStudyInfo.add(mCreatorField.getText());
					mStudyInfo.add(mDescriptionArea.getText());
					// Set only after the study is created, so this method never reports OK for a
					// study whose save threw.
					mUserAction = OK;

					
				} catch (Exception ex) {
					// Any exception from creation keeps the dialog open, shows the study name with
					// the exception message, and leaves mUserAction at CANCEL.
					String error = MessageUtil.formatMessage("UNABLE_TO_SAVE_DOCUMENT", name) + "\n" + ex.getMessage();
					JOptionPane.showMessageDialog(this, error, MessageUtil.formatMessage("TTL_ERROR"), JOptionPane.ERROR_MESSAGE);
					return;
				}

			}

		} else if (cmd.equals("cancel")) {

			mUserAction = CANCEL;
			mStudyInfo = new Vector();

		}
		
		// Reached after Cancel, a successful OK or any other command; every failure path returned
		// above with the dialog still visible. Hiding a modal dialog returns control to the
		// caller's show call.
		this.setVisible(false);
		this.setModal(false);

	}

	/**
	 * Triggered if the window is manually closed using the 'x'
	 * decoration. Hides the dialog and treats the close as 'cancel'.
	 */
	public void thisWindowClosing(WindowEvent we) {
		// Unlike Cancel, this leaves mStudyInfo as it was, so it can still be null.
		mUserAction = CANCEL;
		this.setVisible(false);
		this.setModal(false);
	}
	
	public int getUserAction() {
		return mUserAction;
	}

	public static void prnt(String toPrint) {
	}

	
} // end class NewStudyDialog
