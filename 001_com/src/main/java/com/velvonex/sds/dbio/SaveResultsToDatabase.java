package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
 * This is a progress dialog intended for saving the contents of an open
 * plate document to an SDSDatabase. 
 * 
 */
public class SaveResultsToDatabase extends JDialog 
                                   implements ActionListener, 
                                              IDatabaseOperation,
                                              DBIOResourceKeys
{
	
    FilteredTextField mSessionField;
    JTextArea mDescriptionArea;
    TextFieldButton mStudyField;

    private String mBarcode;
    private String mSessionID;
    private String mSessionDescription;
    private String mStudyID;	// Not necessarily set ...
    private java.util.Date mRuntime;
    private boolean isCancelled = false;
    private String mProgressMessage = "";
    private boolean saveDone = false;
    private boolean successful = false;
    private boolean studySupported = false;
    private boolean paused = false; 
    private PlateDataModel mDataModel;
    private int mAnalysisType;
    
    /**
     * Database analysis types passed to StudyBrowserDialog. getAnalysisType produces only AD, AQ
     * and RQ, never PM.
     */
    public static final int AD = 0;
    public static final int AQ = 1;
    public static final int PM = 3;
    public static final int RQ = 2;
	
    /**
     * The class constructor.
     * 
     * @param c the component the dialog is placed relative to.
     * @param dm the plate model to save to the database.
     */
	public SaveResultsToDatabase(Component c, PlateDataModel dm) {
		// Modal with no owner frame, so the setVisible call in this constructor blocks until the
		// dialog is disposed. JDialog's constructor calls createRootPane before this class's field
		// initializers run.
		super((Frame)null, MessageUtil.formatMessage("TTL_SAVE_RESULTS"), true);
		setResizable(false);
		mDataModel = dm;
        mRuntime = mDataModel.getRuntime();
		mBarcode = mDataModel.getBarcode();
			/*
			* Saving is only allowed when the plate still has its original
			* barcode and the checked-out plate has not been edited.
			*/
            if (mDataModel.getOriginalBarcode().equals(mBarcode)) {
                // Only if the checked-out plate has not been edited
                if (!mDataModel.isDBCheckoutPlateDirtyFlag()) {
                	// An empty stored session name is offered as "DEFAULT" in the session field.
                	mSessionID = mDataModel.getAnalysisSessionName();
                	if (mSessionID.equals(""))
                		mSessionID = "DEFAULT";
                	// Must run before modelSupportsStudy, which reads mAnalysisType. It throws for
                	// unsupported assays, so the constructor ends before any component is built.
                	mAnalysisType = getAnalysisType();
                	studySupported = modelSupportsStudy();
                    initComponents();
                	setLocationRelativeTo(c);
                	setVisible(true);
                } else {
                	// On this path no components are built and the dialog is never shown, so
                	// savedResults() stays false for the caller.
                	String msg = MessageUtil.formatMessage("NEW_SAVE_REQUIRED");
                	JOptionPane.showMessageDialog(
        				this, 
        				msg, 
        				"Save Results", 
        				JOptionPane.ERROR_MESSAGE
    				);
                }
            } else {
            	String msg = MessageUtil.formatMessage("NEW_SAVE_REQUIRED");
            	JOptionPane.showMessageDialog(
    				this, 
    				msg, 
    				"Save Results", 
    				JOptionPane.ERROR_MESSAGE
				);
            }
	}
	
	/**
	 * This method is called once in the constructor to confirm whether 
	 * studies are supported for this assay type.
	 */
	private boolean modelSupportsStudy() {
		// Only AD and RQ allow a study; for AQ the study label and field are disabled in
		// initComponents.
		if ((mAnalysisType == AD) || (mAnalysisType == RQ))
			return true;
		return false;
	}
	
	/**
	 * This method is called once in the constructor to create each pane
	 * and group within the GUI
	 */
	@SuppressWarnings("serial")
	public void initComponents() {
		
		setTitle(MessageUtil.formatMessage("TTL_SAVE_RESULTS"));
		
		JButton okButton = new JButton(MessageUtil.formatMessage("BUTTON_OK"));
		JButton cancelButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL"));
		JButton optionsButton = 
			new JButton(MessageUtil.formatMessage("BUTTON_OPTIONS"));
		JButton searchButton =
			new JButton(MessageUtil.formatMessage("BUTTON_SEARCH"));
		
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);
		okButton.setToolTipText(
			MessageUtil.formatMessage("TOOLTIP_SAVE_RESULTS_OK"));
		
		// Enter presses OK from anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		cancelButton.setToolTipText(
			MessageUtil.formatMessage("TOOLTIP_CANCEL"));
		
		optionsButton.setActionCommand("options");
		optionsButton.addActionListener(this);
		
		JLabel sessionLabel = 
			new JLabel(MessageUtil.formatMessage("LABEL_SESSION_NAME"));
		sessionLabel.getFont();
		sessionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel descriptionLabel = 
			new JLabel(MessageUtil.formatMessage("LABEL_DESCRIPTION"));
		descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		
		JLabel studyLabel =
			new JLabel(MessageUtil.formatMessage("LABEL_ADD_TO_STUDY"));
		studyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Pre-filled with the session name and limited to 128 characters.
		mSessionField = new FilteredTextField(0, mSessionID);
	
		mSessionField.setMaxChars(128);
		
		// Caps the description at 255 characters.
		LimitedStyledDocument lsd255 = new LimitedStyledDocument(255);
		mDescriptionArea = new TabTextArea(lsd255, "", 4, 35);
		mDescriptionArea.setLineWrap(true);
		mDescriptionArea.setWrapStyleWord(true);
		
		// Tab and Shift+Tab are rebound so they move focus instead of inserting a tab character
		// into the description.
		KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		mDescriptionArea.getInputMap().put(tabKeyStroke, 
				nextFocusAction.getValue(Action.NAME));
		mDescriptionArea.getActionMap().put(nextFocusAction.getValue(Action.NAME), 
				nextFocusAction);
		KeyStroke shiftTabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
		mDescriptionArea.getInputMap().put(shiftTabKeyStroke, prevFocusAction.getValue(Action.NAME));
		mDescriptionArea.getActionMap().put(prevFocusAction.getValue(Action.NAME), prevFocusAction);
		
		JScrollPane sp = new JScrollPane(mDescriptionArea);
		
		mStudyField = new TextFieldButton(MessageUtil.formatMessage("LABEL_DEFAULT_STUDY"),
										  "search",
										  128);
		mStudyField.button.addActionListener(this);
		
		if (!studySupported) {
			studyLabel.setEnabled(false);
			mStudyField.setEnabled(false);
		}

		// Components are added in label, field pairs, one pair per row.
		JPanel contentPanel = new JPanel(new GridLayout2(3, 2, 4, 10));
		contentPanel.add(sessionLabel);
		contentPanel.add(mSessionField);		
		contentPanel.add(descriptionLabel);
		contentPanel.add(sp);
		contentPanel.add(studyLabel);
		contentPanel.add(mStudyField);
		
		Box buttonBox = Box.createHorizontalBox();
		
		buttonBox.add(Box.createGlue());
		buttonBox.add(okButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(cancelButton);
		
		JPanel lowerPanel = new JPanel(new BorderLayout());
		
		lowerPanel.add(buttonBox, BorderLayout.SOUTH);

		Box vertBox = Box.createVerticalBox();
		vertBox.add(Box.createVerticalStrut(10));
		vertBox.add(contentPanel);
		vertBox.add(Box.createVerticalStrut(15));
		vertBox.add(lowerPanel);
		vertBox.add(Box.createVerticalStrut(10));
	
		Box horBox = Box.createHorizontalBox();
		horBox.add(Box.createHorizontalStrut(10));
		horBox.add(vertBox);
		horBox.add(Box.createHorizontalStrut(10));
	
		getContentPane().add(horBox, BorderLayout.CENTER);
		
		pack();
	
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				thisWindowClosing(e);
			}
		});
		
	}
	
	/**
	 * This method is overridden to have the dialog escapable using the
	 * escape key.
	 */
	@Override
	protected JRootPane createRootPane() {
		// Runs inside the JDialog constructor, so it must not use instance fields, which are still
		// unset. Escape disposes the dialog from any focused child without going through
		// actionPerformed.
		String esc = "ESCAPE";
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(esc);
		Action actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				SaveResultsToDatabase.this.dispose();
			}
		};
		InputMap inputMap = rootPane.getInputMap(
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, esc);
		rootPane.getActionMap().put(esc, actionListener);
		return rootPane;
	}
	
	/**
	 * This method is implemented to service events triggered by any
	 * component for which this class is set as ActionListener and
	 * must be handled
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// A failed validation leaves the dialog open so the user can correct the input.
		if (command.equals("ok")) {
			prnt("*** clicked OK");
			if (optionsValid())
				save();
		} else if (command.equals("search")) {
			StudyBrowserDialog sbd = 
				new StudyBrowserDialog(this, mAnalysisType);
			sbd.setVisible(true);
			String choice = sbd.getSelection();
			// A null selection leaves the study field as it was.
			if (choice != null)
				mStudyField.setText(choice);
			sbd.dispose();
		} else {
			// cancel and options
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * This method shows a study browser dialog and returns the selected
	 * study.
	 */
	public String getStudyID() {
		StudyBrowserDialog sbd = new StudyBrowserDialog(this, mAnalysisType);
		sbd.setVisible(true);
		String choice = sbd.getSelection();
		sbd.dispose();
		return choice;
	}
	
	/**
	 * This method runs the save operation through DBProgress.
	 */
	public void save() {
		DBProgress dbProg = DBProgress.getInstance();
		dbProg.runProcess(this, 100, true);
	}
	
	/**
	 * This method is called after the OK button is hit to make sure that 
	 * the session name is not empty and the run time is set, and asks for
	 * confirmation before overwriting an existing session.
	 */
	public boolean optionsValid() {
		
		// Values are read and trimmed at OK time, not when typed. A blank session name fails
		// before the study or description is looked at.
		mSessionID = mSessionField.getText().trim();
		mStudyID = mStudyField.getText().trim();
		
		if (mSessionID.equals("")) {
			handleFailure(MessageUtil.formatMessage("PLEASE_ENTER_SESSION_NAME"));
			return false; 
		} else {
			// "none" in any letter case, such as "NONE", means no study and becomes the empty
			// string.
			if (mStudyID.toLowerCase().equals("none"))
				mStudyID = "";
		}
		
		mSessionDescription = mDescriptionArea.getText().trim();
		
		// Runtime comes from the model at construction; a null value blocks the save.
		if (mRuntime == null) {
			handleFailure(MessageUtil.formatMessage("NULL_RUNTIME"));
			return false;
		}
		try {
			boolean addToStudy = !mStudyID.equals("");
			boolean preexisting = true;
			if (preexisting) {
				prnt("test 3");
				int answer;
				// Only NO aborts. Closing the confirm box returns CLOSED_OPTION, which is not
				// NO_OPTION, so the save goes ahead.
				if ((answer = 
					JOptionPane.showConfirmDialog(
						(Component)this, 
						MessageUtil.formatMessage(
							"SESSION_EXISTS_WARNING", 
							mSessionID
						),
						MessageUtil.formatMessage("TTL_SESSION_EXISTS"),
						JOptionPane.YES_NO_OPTION
					)) == JOptionPane.NO_OPTION) 
					return false;
			}
			prnt("passed tests");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			handleFailure(e.getMessage());
			return false;
		}
	}
	
	/**
	 * This method returns whether the results have been saved.
	 */
	public boolean savedResults() {
		return saveDone;
	}
	
	/**
	 * This method sets the message shown while the process runs. The
	 * default value is empty.
	 */
	public void setProgressMessage(String msg) {
		mProgressMessage = msg;
	}
	
	/**
	 * This method saves the analysis results through a shuttle and is run
	 * by DBProgress.
	 */
	public void doDBProcess() {
		SDS2MainComponent sdsDoc = null;
		// Flags are reset first, so a second run does not report a stale success.
		successful = false;
		saveDone = false;
		isCancelled = false;
		mProgressMessage = MessageUtil.formatMessage("PROGRESS_SAVING_RESULTS");
		try {
            AnalysisResultsShuttle as = ShuttleFactory.createShuttle(mDataModel);
            // The study ID is passed only when one was entered; an empty ID adds the session to no
            // study.
            if (!mStudyID.equals("")) {
            	as.setStudyID(mStudyID);
	  		}
            as.loadData(mSessionID, mSessionDescription);
            // The model's session name changes only after loadData returns without throwing.
            mDataModel.setAnalysisSessionName(mSessionID);
			successful = true;
            saveDone = true;
		} catch (OutOfMemoryError error) {
			if (sdsDoc != null) {
				sdsDoc.freeMem();
				sdsDoc = null;
			}
			try {
				throw new DBIOException("The application has run out of memory.");
			} catch (OutOfMemoryError e) {
				;	
			}
		} catch (Exception e) {
			// doDBProcess declares no checked exceptions, so DBIOException must be unchecked. The
			// cause travels up to whoever runs this method.
			throw new DBIOException(e);
		}
	}
	
	/**
	 * This method is hacky but it pops up a YES_NO_OPTION JOptionPane
	 * when overwriting the contents of a session that exists in the 
	 * database.
	 */
	private boolean createNewSession() {
		int answer;
		// Returns true only for YES; NO and closing the box both give false.
		if ((answer = JOptionPane.showConfirmDialog(
				(Component)this, 
				MessageUtil.formatMessage(
						"SESSION_DELETED_WARNING", 
						mSessionID
				),
				MessageUtil.formatMessage("TTL_SESSION_DELETED"),
				JOptionPane.YES_NO_OPTION
		)) == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}
	
	/**
	 * This method converts the assay type of the document into one of 
	 * the analysis types recognized by the database
	 */
	private int getAnalysisType() {
		int analysisType = -1;
		int assayTag = mDataModel.getAssayType();
    	if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination) {
    		analysisType = AD;
    	} else if (assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification) {
    		analysisType = AQ;
    	} else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification) {
    		analysisType = RQ;
    	} else {
    		throw new IllegalArgumentException(
    			MessageUtil.formatMessage("UNSUPPORTED_ASSAY"));
    	}
    	return analysisType;
	}

	/**
	 * This method does nothing.
	 */
	public void updateUI() {
		;
	}

	/**
	 * This method provides an 'OK'-button message dialog box for the
	 * occasion when saving fails.
	 */
	public void handleFailure(String failureMessage) {
		JOptionPane.showMessageDialog(
			(Component)this, 
			failureMessage,
			MessageUtil.formatMessage("TTL_ERROR"),
			JOptionPane.ERROR_MESSAGE
		);
	}

	/**
	 * This method reports the successful save and disposes of this
	 * dialog.
	 */
	public void handleSuccess() {
		JOptionPane.showMessageDialog(
			(Component)this, 
			MessageUtil.formatMessage("SUCCESSFUL_SAVE_RESULTS"),
			MessageUtil.formatMessage("TTL_SUCCESSFUL_SAVE_RESULTS"),
			JOptionPane.INFORMATION_MESSAGE
		);
		setVisible(false);
		dispose();
	}

	/**
	 * This method sets whether the process has been cancelled.
	 */
	public void setCancelled(boolean cancelled) {
		isCancelled = cancelled;
	}

	/**
	 * This method reports whether to continue running the process.
	 */
	public boolean getCancelled() {
		return isCancelled;
	}

	/**
	 * This method reports when the process is done.
	 */
	public boolean isDone() {
		return saveDone;
	}

	/**
	 * This method returns the value of the paused field, which is
	 * always false.
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * This method returns the current progress message.
	 */
	public String getProgressMessage() {
		return mProgressMessage;
	}

	/**
	 * Debug output hook; does nothing.
	 */
	private void prnt(String toPrint) {
	}
	
    /**
     * Moves focus to the next component in the focus cycle after the event's source.
     */
    public Action nextFocusAction = new AbstractAction("Move Focus Forwards") {
		public void actionPerformed(ActionEvent evt) {
			Component source = (Component) evt.getSource();
			source.transferFocus();
		}
	};
	
	/**
	 * Works only when bound on a JTextArea. Three getParent calls climb from the area through the
	 * viewport and scroll pane to the content panel. The panel is then searched for
	 * FilteredTextField children, which here is only the session field. Changing that nesting
	 * breaks Shift+Tab.
	 */
	public Action prevFocusAction = new AbstractAction("Move Focus Backwards") {
		public void actionPerformed(ActionEvent evt) {
			JTextArea ta = (JTextArea) evt.getSource();
			Container parent = ta.getParent().getParent().getParent();
			for (int i=0; i<parent.getComponentCount(); i++) {
				Component child = parent.getComponent(i);
				if (child instanceof FilteredTextField) {
					if (child.isValid())
						child.requestFocus();
				}
			}
		}
	};
	
	/**
	 * This method is called when the window is closed. It hides and
	 * disposes of this dialog.
	 */
	void thisWindowClosing(WindowEvent e) {
		setVisible(false);
		dispose();
	}
}
