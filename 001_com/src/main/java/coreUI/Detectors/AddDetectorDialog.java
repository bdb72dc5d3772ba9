/*
 * Runs a modal dialog that creates, edits or shows one Detector. Each constructor picks a mode and
 * the Detector to work on, then calls initialize. initialize lays out fields at fixed positions,
 * fills the reporter and quencher lists from the dye names, and enables or disables controls for
 * the mode. setVisible copies the detector's color into the swatch before the dialog appears. OK
 * runs doErrorChecking and then buttonClickedOK, which checks the entered values and writes them
 * into mDetector; in add mode it also hands the new detector to the static DetectorSetupDialog
 * instance. In edit mode the caller's own Detector is changed in place, and mPreEditDetector is a
 * snapshot used only to decide whether to update the modification date.
 */
package coreUI.Detectors;

import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.tools.StringUtilities;
import com.velvonex.sds.util.ErrorDialogs;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.KBaseDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class AddDetectorDialog extends KBaseDialog
{
	static public final String kMsgNotAllowedToCreate               = "You are not authorized to create ";
	static public final String kTtlDetectorSetupError				= "Detector Setup Error";
	static public final String kMsgNoSelectionInDropdownError1		= "One or more drop down lists have no selection.\n";
	static public final String kMsgNoSelectionInDropdownError2		= "Please make sure all drop down lists have valid selections before continuing.";
	static public final String kTtlSelectDetectorColor				= "Select Detector Color";
	static public final String kTtlAddDetector						= "Add Detector";
	static public final String kTtlEditDetector						= "Edit Detector";
	static public final String kTtlViewDetector						= "View Detector";
	static public final String kTtlAddDetectorError					= "Add Detector Error";
	static public final String kMsgDetectorUpdateError				= "A file system error occurred while attempting \nto update the Detector.";
	static public final String kMsgDetectorAddError					= "A file system error occurred while attempting \nto add the Detector.";
	/**
	 * The single % is replaced by the detector name in buttonClickedOK; for a name FAM the message
	 * starts with: A Detector named "FAM" already exists.
	 */
	static public final String kMsgDetectorExistsError				= "A Detector named \"%\" already exists.\nPlease rename the Detector.";
	static public final String kMsgDetectorNameTooShortError       	= "The Detector name must contain at least one non-blank character.\nPlease correct the name.";
	static public final String kMsgDetectorNameTooLongError       	= "The Detector name cannot be more than four characters in length.\nPlease correct the name.";
	static public final String kMsgDetectorCommentsTooLongError    	= "The Detector comments cannot be more than 200 characters\nin length. Please reduce the length of the comments.";
	static public final String kMsgConfirmDeleteDetector			= "Are you sure you want to delete this Detector?\nYou cannot undo this action.";
	static public final String kMsgDeleteDetectorInUseError			= "The Detector cannot be deleted because it has been\nused in another file system object.";
	static public final String kMsgWrongUserDeleteDetectorError		= "The Detector(s) cannot be deleted because \nyou are not the owner.";	
	static public final String kMsgNoDetectorSelectedError          = "There is no detector selected to view.\nPlease select one and try again.";
	static public final String kMsgNoDetectorToDeleteError            = "There is no detector selected to delete.\nPlease select one and try again.";
	static public final String kMsgDetectorComboOpenError			= "Please make sure you have selection active and \nclosed the drop-down list. Please try again.";
	static public final String kMsgBadDetectorDataFormatError		= "Some or all of the Detector data could not be loaded.\nIt could be improperly formatted in the File System.";
	static public final String kMsgDupReporterQuencherError			= "Cannot use the same dye for reporter and quencher.\nPlease change the reporter or the quencher to a different dye.";
	static public final String kMsgDataSortTips						= "Sort by name preferred,by others may not work correctly.";
		
	/**
	 * Display name of the list entry meaning no fluorescent quencher. It always heads the quencher
	 * list, but it is saved in the detector as an empty quencher string, and it is mapped back to
	 * this name for display.
	 */
	private final static String nonFluorQuencher		= Detector.getNonFluorescentQuencherName();
	
	/**
	 * Sizes that initialize uses for both the OK and Cancel buttons.
	 */
	public static int mButtonHeight 		= 24;
	public static int mButtonWidth 			= 80;

	/**
	 * Points to this dialog so the inner listeners can use it as the parent of error and color
	 * dialogs. It is set to null when the dialog closes, and buttonClickedCancel only disposes
	 * while it is still non-null.
	 */
	public AddDetectorDialog	mAddDetectorDialog			= null;
	public JButton				mOKButton					= null;
	public JButton				mCancelButton				= null;
	
	/**
	 * mMode takes one of these values and decides the title, which controls can be edited, and
	 * what OK does.
	 */
	public static final int		kAddDetectorMode			= 1;
	public static final int		kEditDetectorMode			= 2;
	public static final int		kViewDetectorMode			= 3;
	
	/**
	 * In add mode this is a fresh Detector made by the constructor. In edit and view mode it is
	 * the caller's instance, which OK changes directly.
	 */
	public Detector 			mDetector					= null;
	/**
	 * A copy taken when the edit constructors run, and null otherwise. OK only compares fields to
	 * decide on a new modification date when this is non-null.
	 */
	public Detector 			mPreEditDetector			= null;
	public int					mMode						= kAddDetectorMode;
	public FilteredTextField	mNameTextField				= null;
	public FilteredTextField	mDescriptionTextField		= null;
	public JComboBox			mReporterComboBox			= null;
	public JComboBox			mQuencherComboBox			= null;	
	public KColorSwatchLabel	mColorSwatch				= null;
	public JTextArea			mNotesTextArea				= null;

	public ButtonActionListener	mButtonActionListener		= null;
	public MouseListener		mMouseListener				= null;
	
	class ButtonActionListener implements ActionListener
	{	
		/**
		 * One listener instance serves both buttons, so the click is routed by comparing the event
		 * source with each button.
		 */
		public void actionPerformed(ActionEvent	inEvent)
		{
			Object 	theObj;
			
			theObj = inEvent.getSource();
			if (theObj == mCancelButton)
			{
				buttonClickedCancel(inEvent);
			}
			else if (theObj == mOKButton)
			{
				buttonClickedOK(inEvent);
			}
		}
	}

	private class TextListener extends KeyAdapter
	{	
		public void keyTyped(KeyEvent e)	{	keyPressed(e);	}
	
		/**
		 * keyTyped forwards here too, so the notes cap is checked on both key events. Events with
		 * the control key held are consumed, which blocks control-key shortcuts in any component
		 * this listener is attached to.
		 */
		public void keyPressed(KeyEvent e)
		{
			String theText;
			int len;
			
			//	Consume all key events with the control key held down.
			
			if(e.isControlDown()) e.consume();
			
				//	We use the text area's key events to limit the
				//	number of characters that can be entered into it.
				
				if (e.getSource() == mNotesTextArea)
				{
					theText		= mNotesTextArea.getText();
					len		 	= theText.length();
					// Example: when the notes already hold 205 characters, the text is cut to the
					// first 200 and the comments-too-long error is shown.
					if (len >= 200)
					{
						mNotesTextArea.setText(theText.substring(0, 200));
						ErrorDialogs.DoOptionPaneErrorMessage(mAddDetectorDialog, kTtlAddDetectorError, kMsgDetectorCommentsTooLongError, JOptionPane.PLAIN_MESSAGE);
					}
				}
		}
	}
	
	/**
	 * Clicking the swatch opens a modal color chooser that starts from the detector's saved color,
	 * not from the swatch's current color. A chosen color changes only the swatch, and mDetector
	 * gets it when OK is pressed. Closing the chooser without a choice returns null and leaves the
	 * swatch as it was.
	 */
	class SwatchMouseListener extends MouseAdapter
	{
		/**
		 * Set while the chooser is open, so a further click during that time returns at once
		 * instead of opening a second chooser.
		 */
		boolean		theWeAreChoosingFlag = false;

		public void mouseClicked(MouseEvent inEvent)
		{
			// The swatch is disabled in view mode, so clicks there do nothing.
			if (!mColorSwatch.isEnabled())
				return;
				
			if (inEvent.getSource() instanceof KColorSwatchLabel)
			{
				if (theWeAreChoosingFlag)
					return;
					
				theWeAreChoosingFlag = true;
				KColorSwatchLabel	theCS = (KColorSwatchLabel)inEvent.getSource();
				mAddDetectorDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				JColorChooser theCC = new JColorChooser(mDetector.getColor());
				Color theColor = JColorChooser.showDialog(mAddDetectorDialog, kTtlSelectDetectorColor, mDetector.getColor());
				if (theColor != null)
				{
					theCS.setSwatchColor(theColor);
					theCS.repaint();
				}
				mAddDetectorDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				theWeAreChoosingFlag = false;
			}
		}
	};
	
	/**
	 * Layout constants for the fixed-position panel. kFieldIndent works out to 5 + 100 + 5 = 110,
	 * the x position of every field to the right of its label.
	 */
	public static int	kFrameWidth 		= 320;
	public static int	kFrameHeight		= 380;
	public static int	kFieldLabelIndent	= 5;
	public static int	kFieldLabelWidth	= 100;
	public static int	kFieldIndent		= kFieldLabelIndent + kFieldLabelWidth + 5;

	/**
	 * Add mode with a frame owner: a new detector starts with a blue color and the workspace's
	 * default quencher.
	 */
	public AddDetectorDialog(JFrame inFrame, Vector dyeList)
	{
		super(inFrame, kTtlAddDetector, kFrameWidth, kFrameHeight, true, false);

		mAddDetectorDialog 	= this;
		mMode				= kAddDetectorMode;
		
		mDetector = new Detector();
		mDetector.setColor(Color.blue);
		mDetector.setQuencher(SDSWorkspace.getDefaultQuencherDyeName());
		initialize(dyeList);
	}

	/**
	 * Same as the frame-owner add constructor, but with a dialog as owner.
	 */
	public AddDetectorDialog(JDialog inFrame, Vector dyeList)
	{
		super(inFrame, kTtlAddDetector, kFrameWidth, kFrameHeight, true, false);

		mAddDetectorDialog 	= this;
		mMode				= kAddDetectorMode;
		
		mDetector = new Detector();
		mDetector.setColor(Color.blue);
		mDetector.setQuencher(SDSWorkspace.getDefaultQuencherDyeName());
		initialize(dyeList);
	}
		
	/**
	 * Edit mode: the caller's detector is edited in place, and a copy is kept for the change check
	 * in buttonClickedOK.
	 */
	public AddDetectorDialog(Detector inDetector, JFrame inFrame, Vector dyeList)
	{
		super(inFrame, kTtlEditDetector, kFrameWidth, kFrameHeight, true, false);

		mAddDetectorDialog 	= this;
		mDetector 			= inDetector;
		mPreEditDetector	= new Detector(inDetector);
		mMode				= kEditDetectorMode;
		
		initialize(dyeList);
	}

	public AddDetectorDialog(Detector inDetector, JDialog inFrame, Vector dyeList)
	{
		super(inFrame, kTtlEditDetector, kFrameWidth, kFrameHeight, true, false);

		mAddDetectorDialog	= this;
		mDetector			= inDetector;
		mPreEditDetector	= new Detector(inDetector);
		mMode				= kEditDetectorMode;
		
		initialize(dyeList);
	}
	
	/**
	 * The caller chooses the mode here. The title starts as View, but initialize sets it again for
	 * the mode actually passed. No snapshot is taken, so OK never updates the modification date on
	 * this path.
	 */
	public AddDetectorDialog (Detector inDetector, int inMode, JFrame inFrame, Vector dyeList)
	{
		super(inFrame, kTtlViewDetector, kFrameWidth, kFrameHeight, true, false);
		mAddDetectorDialog 	= this;
		mDetector 			= inDetector;
		mMode				= inMode;
		
		initialize(dyeList);
	}

	/**
	 * Builds both lists before any layout. The quencher list is the no-fluorescent-quencher entry
	 * followed by every dye; the reporter list is the dyes only. Example: dyes [A, B] give
	 * quencher [none-entry, A, B] and reporter [A, B].
	 */
	public void initialize(Vector dyeNames)
	{
		JLabel 		theLabel;
		JLabel		divider1;
		JLabel		divider3;
		
		Vector reporterList = new Vector( );
		Vector quencherList = new Vector( );
		quencherList.addElement(AddDetectorDialog.nonFluorQuencher);
		
		for(Enumeration en = dyeNames.elements();en.hasMoreElements();){
			String dyeName = (String)en.nextElement();
			quencherList.addElement(dyeName);
			reporterList.addElement(dyeName);
		}
	
		// Any exception during layout is only printed, which can leave the dialog partly built.
		try
		{
			mButtonActionListener = new ButtonActionListener();
			
			mMouseListener = new SwatchMouseListener();
			
			JLabel theNameLabel = new JLabel("Name:");
			theNameLabel.setBounds(kFieldLabelIndent, 10, kFieldLabelWidth, 24);
			theNameLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theNameLabel);
			
			mNameTextField = new FilteredTextField(0, "",0,32);
			// The 32-character cap matches the name length check in buttonClickedOK.
			mNameTextField.setMaxChars(32);
			mNameTextField.setText(mDetector.getName());
			mNameTextField.setBounds(kFieldIndent, 10, 190, 24);
			mNameTextField.setMargin(new Insets(0,4,0,0));
			mInnerPanel.add(mNameTextField);
			
			JLabel theDescriptionLabel = new JLabel("Description:");
			theDescriptionLabel.setBounds(kFieldLabelIndent, 40, kFieldLabelWidth, 24);
			theDescriptionLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theDescriptionLabel);
			
			mDescriptionTextField = new FilteredTextField(0, "",0,32);
			mDescriptionTextField.setMaxChars(32);
			mDescriptionTextField.setText(mDetector.getDescription());
			mDescriptionTextField.setBounds(kFieldIndent, 40, 190, 24);
			mDescriptionTextField.setMargin(new Insets(0,4,0,0));
			mInnerPanel.add(mDescriptionTextField);
		
			// Reporter
			
			theLabel = new JLabel("Reporter:");
			theLabel.setBounds(kFieldLabelIndent, 95, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);

			//	Create the combo box,.
			
			mReporterComboBox = new JComboBox();
			mReporterComboBox.addItem("test");
			mReporterComboBox.setBounds(kFieldIndent, 95, 120, 20);
			mInnerPanel.add(mReporterComboBox);
			
			// Quencher.
			
			theLabel = new JLabel("Quencher:");
			theLabel.setBounds(kFieldLabelIndent, 120, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);

			//	Create the combo box,.
			
			mQuencherComboBox = new JComboBox();
			mQuencherComboBox.addItem("test");
			mQuencherComboBox.setBounds(kFieldIndent, 120, 120, 20);
			mInnerPanel.add(mQuencherComboBox);
			
			// Color.
			
			theLabel = new JLabel("Color:");
			theLabel.setBounds(kFieldLabelIndent, 145, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);

			//	Create the color swatch,.
			
			mColorSwatch = new KColorSwatchLabel();
			mColorSwatch.setBounds(kFieldIndent, 145, 30, 20);
			mColorSwatch.setBorder(new BevelBorder(BevelBorder.LOWERED));
			mColorSwatch.addMouseListener(mMouseListener);
			mInnerPanel.add(mColorSwatch);
			
			// Notes.
			
			theLabel = new JLabel("Notes:");
			theLabel.setBounds(kFieldLabelIndent, 195, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);

			mNotesTextArea = new JTextArea("", 1, 1);
			mNotesTextArea.setMargin(new Insets(0, 4, 0, 0));
			mNotesTextArea.setWrapStyleWord(true);
			mNotesTextArea.setLineWrap(true);
			// Attaches the listener that truncates notes at 200 characters.
			mNotesTextArea.addKeyListener(new TextListener());
			mNotesTextArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			mNotesTextArea.setBackground(Color.white);
			
			// In add mode the notes start empty rather than taking the new detector's comments.
			if (mMode != kAddDetectorMode)
				mNotesTextArea.setText(mDetector.getComments());
				
			mInnerPanel.add(mNotesTextArea);

			JScrollPane theScrollPane = new JScrollPane(mNotesTextArea, 
														ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
														ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			// The notes scroll pane spans y 195 to 255, which is why the divider below sits at y
			// 260.
			theScrollPane.setBounds(kFieldIndent, 195, 190, 60);
			mInnerPanel.add(theScrollPane);
					
			// Divider.
			
			divider1 = new JLabel();
			divider1.setBorder(new EtchedBorder());
			divider1.setBounds(0, 260, kFrameWidth, 2);
			mInnerPanel.add(divider1);
		
			// Created.

			theLabel = new JLabel("Created:");
			theLabel.setBounds(kFieldLabelIndent, 265, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);
				
			// Both dates are shown with the default locale's date-time format. In add mode this is
			// the value at open time, because OK stamps a new creation date.
			theLabel = new JLabel(DateFormat.getDateTimeInstance().format(mDetector.getCreationDate()));
			theLabel.setBounds(kFieldIndent, 265, 190, 20);
			theLabel.setHorizontalAlignment(AbstractButton.LEFT);
			mInnerPanel.add(theLabel);

			// Last modified.

			theLabel = new JLabel("Last Modified:");
			theLabel.setBounds(kFieldLabelIndent, 280, kFieldLabelWidth, 20);
			theLabel.setHorizontalAlignment(AbstractButton.RIGHT);
			mInnerPanel.add(theLabel);
				
			theLabel = new JLabel(DateFormat.getDateTimeInstance().format(mDetector.getModificationDate()));
			theLabel.setBounds(kFieldIndent, 280, 190, 20);
			theLabel.setHorizontalAlignment(AbstractButton.LEFT);
			mInnerPanel.add(theLabel);
						
			// Divider 3.
		
			divider3 = new JLabel();
			divider3.setBorder(new EtchedBorder());
			// The lower divider is at 380 - 45 = 335, just above the buttons at y 345.
			divider3.setBounds(0, kFrameHeight - 45, kFrameWidth, 2);
			mInnerPanel.add(divider3);

			//	Create the OK button.

			mOKButton = new JButton("OK");
			// OK sits at x 220 and Cancel at x 130. OK is the root pane's default button, so Enter
			// triggers it.
			mOKButton.setBounds(kFrameWidth - 100, kFrameHeight - 35, mButtonWidth, mButtonHeight);
			mOKButton.addActionListener(mButtonActionListener);
			this.getRootPane().setDefaultButton(mOKButton);
			mInnerPanel.add(mOKButton);

			if (mMode == kEditDetectorMode)
				mOKButton.setLabel("Change");
		
			//	Create the Cancel button.

			mCancelButton = new JButton("Cancel");
			mCancelButton.setBounds(kFrameWidth - 190, kFrameHeight - 35, mButtonWidth, mButtonHeight);
			mCancelButton.addActionListener(mButtonActionListener);
			// View mode has no Cancel button; its OK button just closes the dialog.
			if (mMode != kViewDetectorMode)
				mInnerPanel.add(mCancelButton);
			
			// Enable or disable components based on mode.
		
			if (mMode == kViewDetectorMode)
			{
				// Disable the notes text area also
				mNotesTextArea.setEnabled(false);
				// Disable the color swatch also.
				mColorSwatch.setEnabled(false);
				// Quencher combo Box.
				mQuencherComboBox.setEnabled(false);
				mReporterComboBox.setEnabled(false);
				mDescriptionTextField.setEnabled(false);
				mNameTextField.setEnabled(false);
				mNameTextField.setEditable(false);
				// Remove all entries if there are any.
				mQuencherComboBox.removeAllItems();
				mReporterComboBox.removeAllItems();
				
				if ((mDetector.getReporter() != null))
				{
					mReporterComboBox.addItem(mDetector.getReporter());
				}
				// An empty quencher is how buttonClickedOK stores the no-fluorescent choice, so it
				// is shown under that entry's name.
				String currQ = mDetector.getQuencher();
				if((currQ == "")){
					currQ = nonFluorQuencher;
				}
				mQuencherComboBox.addItem(currQ);
				this.setTitle(kTtlViewDetector);
			}
			else
			{
				// The name is locked in edit mode, so OK writes back the same name and the
				// duplicate-name check runs only in add mode.
				if (mMode == kEditDetectorMode)
				{
					this.setTitle(kTtlEditDetector);
					// Text field is non-editable when opening in edit mode.
					mNameTextField.setEnabled(false);
					mNameTextField.setEditable(false);
					
				}
				else
				{
					this.setTitle(kTtlAddDetector);
					mNameTextField.setEnabled(true);
				}
			
				if (reporterList != null)
				{
					StringUtilities.FillComboBoxWithStringsInVector(mReporterComboBox, reporterList);
				}
		
				if (quencherList != null)
				{
					StringUtilities.FillComboBoxWithStringsInVector(mQuencherComboBox, quencherList);
				}
				// Selects the saved quencher, turning the empty string back into the
				// no-fluorescent entry. A detector without a reporter keeps the list's default
				// selection.
				String currentQuencher = mDetector.getQuencher();
				if(currentQuencher == ""){
					mQuencherComboBox.setSelectedItem(nonFluorQuencher);
				} else {
					mQuencherComboBox.setSelectedItem(mDetector.getQuencher());
				}
				if ((mDetector.getReporter() != null))
					mReporterComboBox.setSelectedItem(mDetector.getReporter());
			}
			
			// Focus on the name field after drawing
			
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					mNameTextField.requestFocus();
				}
			};
			SwingUtilities.invokeLater(runner);
					
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
    // Adjust color before visible.
    
	@Override
	 public void setVisible(boolean inShow){
         if(inShow){
	        mColorSwatch.setSwatchColor(mDetector.getColor());
         }
         super.setVisible(inShow);
	}
		
	/**
	 * Steps in order: check the selections, close at once in view mode, read and check the fields,
	 * write them into mDetector, update the dates, then in add mode check for a duplicate and
	 * register the detector. Each failed check shows an error and returns with the dialog still
	 * open.
	 */
	void buttonClickedOK(ActionEvent inEvent)
	{
		// doErrorChecking fails only when a list has no selection; it shows its own message.
		if (doErrorChecking() != 0)
			return;
		
		// Special processing for OK button in view mode i.e. no-op.
		if (mMode == kViewDetectorMode)
		{
			mAddDetectorDialog = null;
			dispose();
			return;
		}
		
		// The name and description are trimmed; the comments are kept exactly as typed.
		String theDetectorName			= mNameTextField.getText().trim();
		String theDetectorComments		= mNotesTextArea.getText();
		String theDetectorDescription	= mDescriptionTextField.getText().trim();
		String theDetectorReporter		= (String)mReporterComboBox.getSelectedItem();
		String theDetectorQuencher		= (String)mQuencherComboBox.getSelectedItem();
		
		// Do some sanity checking on what the user typed in.
		
		if (theDetectorName.length() < 1)
		{
			ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, kMsgDetectorNameTooShortError, -777);
			return;
		}
		if (theDetectorName.length() > 32)
		{
			ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, kMsgDetectorNameTooLongError, -777);
			return;
		}
		// This uses >= just like the key listener, so exactly 200 characters is rejected and 199
		// is the most accepted.
		if (theDetectorComments.length() >= 200)
		{
			ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, kMsgDetectorCommentsTooLongError, -777);
			return;
		}
		// The no-fluorescent entry is never in the reporter list, so this can only match when the
		// same real dye is chosen in both lists.
		if(theDetectorReporter.compareTo(theDetectorQuencher) == 0){
			ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, kMsgDupReporterQuencherError, -777);
			return;
		}
		
		//	Update the Detector instance membef variables.
		
		mDetector.setName(theDetectorName);
		mDetector.setDescription(theDetectorDescription);
		mDetector.setComments(theDetectorComments);
		mDetector.setReporter(theDetectorReporter);
		mDetector.setQuencher((theDetectorQuencher.equals(nonFluorQuencher) ? "" : theDetectorQuencher));
		mDetector.setColor(mColorSwatch.getSwatchColor());
		
		// When editing, update the modification date if any value has changed.
		
		if (mPreEditDetector != null)
		{
			// The name is not compared because it cannot be edited in edit mode. Example: changing
			// only the color makes the last test true and sets a new modification date; changing
			// nothing keeps the old date.
			if ((mPreEditDetector.getDescription().compareTo(mDetector.getDescription()) != 0) ||
				(mPreEditDetector.getQuencher().compareTo(mDetector.getQuencher()) != 0) ||
				(mPreEditDetector.getReporter().compareTo(mDetector.getReporter()) != 0) ||
				(mPreEditDetector.getComments().compareTo(mDetector.getComments()) != 0) ||
				(!mPreEditDetector.getColor().equals(mDetector.getColor())))
			{
				mDetector.setModificationDate(new Date());
			}
		}
		
			
		// Check to see if there is already a detector in the detector list with this name.

		if (mMode == kAddDetectorMode)
		{
			// Stamp the Detector with the current date and time as the creation date.
			
			mDetector.setCreationDate(new Date());
			mDetector.setModificationDate(mDetector.getCreationDate());
			
			// Check the setup dialog for another detector with the same name.
			
			try
			{
				// The duplicate check goes through the static setup dialog's hasDetector and is
				// skipped when no setup dialog exists.
				if ((DetectorSetupDialog.sDetectorSetupDialog != null) && (DetectorSetupDialog.sDetectorSetupDialog.hasDetector(mDetector.getName())))
				{
					int sub = kMsgDetectorExistsError.indexOf("%");
					String theErrorString = kMsgDetectorExistsError.substring(0, sub) + mDetector.getName() +
					                        kMsgDetectorExistsError.substring(sub + 1);
				
					ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, theErrorString, -777);
					return;		//	<<<<<<<<<<<<<<<<<<<<<<<<	EXIT POINT
				}
			}
			catch(Exception e)
			{
				ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlAddDetectorError, kMsgDetectorAddError, JOptionPane.ERROR_MESSAGE);
				return;		//	<<<<<<<<<<<<<<<<<<<<<<<<	EXIT POINT
			}
			// When no setup dialog exists, the new detector is not handed anywhere, yet the dialog
			// still closes.
			if (DetectorSetupDialog.sDetectorSetupDialog != null)	
				DetectorSetupDialog.sDetectorSetupDialog.addDetector(mDetector);

			dispose();
			
		}
		else		//	Mode is edit.
		{
				dispose();
				mAddDetectorDialog = null;
		}
	}
	
	/**
	 * Nothing is written in this path. mDetector is only changed in buttonClickedOK, so cancelling
	 * an edit leaves the caller's detector untouched.
	 */
	void buttonClickedCancel(ActionEvent inEvent)
	{
		if (mAddDetectorDialog != null)
		{
			dispose();
			mAddDetectorDialog = null;
		}
	}

    /**
     * Returns 0 when both lists have a selection, and -1 after showing the error when either has
     * none.
     */
    public int	doErrorChecking()
    {
        int		theErr;
        
        theErr = 0;
        if ((mReporterComboBox.getSelectedItem() == null) || (mQuencherComboBox.getSelectedItem() == null))
        {
            theErr = -1;
            
            ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlDetectorSetupError,
                                                 kMsgNoSelectionInDropdownError1 + kMsgNoSelectionInDropdownError2, theErr);
            theErr = -1;
        }
        return(theErr);
    }

}
