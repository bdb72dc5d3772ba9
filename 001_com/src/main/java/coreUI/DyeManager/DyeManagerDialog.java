package coreUI.DyeManager;

import com.velvonex.sds.model.BasicDetectorListDM;
import com.velvonex.sds.model.IdentifierList;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import coreUI.Detectors.Detector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class DyeManagerDialog extends SDSJDialog {
	// Default dyes array
	public static final String[] DEFAULT_DYES = { "FAM", "VIC", "JOE", "NED",
			"SYBR", "TAMRA", "TET", "ROX" };

	// Variables to store custom and default dye lists
	Vector mCustomDyeList = new Vector();
	Vector mDefaultDyeList = new Vector();
	Vector mGlobalDyeList = null;
	BasicDetectorListDM mDetectorList = null;

	// Variables
	JList	mDyeJList = null;
	JTextArea mDefaultList = null;
	JButton mNewButton = null;
	JButton mDeleteButton = null;
	JButton mDoneButton = null;
	ButtonActionListener mButtonActionListener = null;
	SDSWorkspace mWorkspace = null;

	// Frame size
	public static int kFrameWidth = 395;
	public static int kFrameHeight = 280;

	// Button Dimensions
	public static int mButtonHeight = 24;
	public static int mButtonWidth = 80;

	// Content panel
    public JPanel mInnerPanel;

    /**
     *  Dye manager constructor
     */
	public DyeManagerDialog( SDSWorkspace inWorkspace,
							 IdentifierList dyeList,
							 BasicDetectorListDM detectorList ) {

		// Modal parent, so the setVisible(true) call in initialize blocks and this constructor
		// returns only after the dialog has been disposed.
		super( (JFrame)inWorkspace.getTopLevelAncestor(), true );

		// Set dialog attributes
		setTitle( "Dye Manager" );
		setSize( kFrameWidth, kFrameHeight );
		setResizable( false );
		setHelpMargin( 360,230 );
		setHelpIndex( SDSHelpConstants.cDyeSetupDialogHelp );

		mWorkspace = inWorkspace;
		// The list returned here is only written back when Done is pressed, through mergeDyeLists.
		mGlobalDyeList = dyeList.getList();
		mDetectorList = detectorList;

        // Center in screen
		SDSMain.centerInScreen( (JFrame)inWorkspace.getTopLevelAncestor(), this );

		// Parse dye list
		sortDyeLists();

	    // Create the widgets
	    initialize();
	}

    /*
     *  This method sorts the received list so that custom dyes can
     *  be displayed separately from default dyes.
     */
	public void sortDyeLists() {
		// First parse default dyes
		for( int i = 0; i < DEFAULT_DYES.length; i++ ) {
			mDefaultDyeList.addElement( DEFAULT_DYES[i] );
		}

		// Parse global list
		for( int i = 0; i < mGlobalDyeList.size(); i++ ) {

			String data = (String)mGlobalDyeList.elementAt( i );

			// Process dye only if it's not a default one.
			if( mDefaultDyeList.indexOf( data ) < 0 ) {
				mCustomDyeList.addElement( data );
			}
		}
	}

    /*
     *  Build the dialog widgets and display the dialog
     */
    public void initialize() {

    	try {

			// Null layout; every child is placed with setBounds inside the fixed, non-resizable
			// 395x280 frame.
			mInnerPanel = new JPanel(null);
			mInnerPanel.addMouseListener( this );

			mButtonActionListener = new ButtonActionListener();

			// Dye names label for the custom dyes
			JLabel theLabel = new JLabel( "Custom:", SwingConstants.LEFT );
			theLabel.setBounds( 10,10,110,20 );
			mInnerPanel.add( theLabel );

			// List for custom dyes
			mDyeJList = new JList();
			mDyeJList.setBounds( 10,30,130,100 );
			mDyeJList.setListData( mCustomDyeList );
			mDyeJList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			// Preselect the first custom dye so Delete has a target.
			if( mCustomDyeList.size() > 0 ) mDyeJList.setSelectedIndex( 0 );

			mInnerPanel.add( mDyeJList );

			// Create scroll pane for list
			JScrollPane theScrollPane = new JScrollPane( mDyeJList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
														 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
			theScrollPane.setBounds( 10,30,170,150 );
			mInnerPanel.add( theScrollPane );

			// Default dyes list
			theLabel = new JLabel( "Default:", SwingConstants.LEFT );
			theLabel.setBounds( 208,10,110,20 );
			mInnerPanel.add( theLabel );

			mDefaultList = new JTextArea();
			mDefaultList.setFont( theLabel.getFont() );
			mDefaultList.setBounds( 208,30,170,150 );

			String data = "";
			// One name per line, e.g. "FAM\nVIC\n...ROX\n".
			for( short i = 0; i < mDefaultDyeList.size(); i++ ) {
				data += (String)mDefaultDyeList.elementAt( i );
				data += "\n";
			}

			//Set default dyes list conent
			mDefaultList.setText( data );
			mDefaultList.setEditable( false );
			// Disabled so the defaults cannot be selected or edited; the black disabled text color
			// keeps them readable.
			mDefaultList.setEnabled( false );
			mDefaultList.setDisabledTextColor( Color.black );
			mDefaultList.setOpaque( true );
			mDefaultList.setMargin( new Insets( 2,4,1,1 ));
			mInnerPanel.add( mDefaultList );

			// Default list scroll pane
			theScrollPane = new JScrollPane( mDefaultList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
											 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
			theScrollPane.setBounds( 208,30,170,150 );
			mInnerPanel.add( theScrollPane );

			// "New Dye" button
			mNewButton = new JButton( "New..." );
			mNewButton.setBounds( 10,190,mButtonWidth,mButtonHeight );
			mNewButton.addActionListener( mButtonActionListener );
			mInnerPanel.add( mNewButton );

			// "Delete Dye" button
			mDeleteButton = new JButton( "Delete" );
			mDeleteButton.setBounds( 100,190,mButtonWidth,mButtonHeight );
			mDeleteButton.addActionListener( mButtonActionListener );
			mInnerPanel.add( mDeleteButton );
			// Delete stays disabled until New adds a dye.
			if( mCustomDyeList.size() == 0 ) {
				mDeleteButton.setEnabled( false );
			}

			// "Done" button
			mDoneButton = new JButton( "Done" );
			mDoneButton.setBounds( 300,225,mButtonWidth,mButtonHeight );
			mDoneButton.addActionListener( mButtonActionListener );
			// Give 'done' button the action command.
			mDoneButton.setActionCommand( "dye_dialog_done" );
			mInnerPanel.add( mDoneButton );
			getRootPane().setDefaultButton( mDoneButton );

			getContentPane().add( mInnerPanel, BorderLayout.CENTER );

			// Display the dialog
			setVisible( true );

    	} catch( Exception exception ) {}
    }


    // Button listener class
    class ButtonActionListener implements ActionListener {
    	public void actionPerformed( ActionEvent inEvent ) {
    		Object object = inEvent.getSource();

    		if( object == mDoneButton ) {
    			// Copy custom dyes to global list
				mergeDyeLists();
    			// Notify the workspace and close
    			mWorkspace.actionPerformed( inEvent );
    			dispose();
    		}

    		else if( object == mNewButton ) {
				// Add a new dye name to the list
				addDye();

				// Enable the delete button
    			mDeleteButton.setEnabled( true );
    		}

    		else if( object == mDeleteButton ) {
    			// Get the list index of the selected item
				int idx = mDyeJList.getSelectedIndex();
				// removeDye reads the selected value directly, so it is only called while an item
				// is selected.
				if( idx >= 0 ) {
	    			// Remove the dye from the list
					removeDye();

	    			// Disable the button if there are no more custom items
	    			if( mCustomDyeList.size() == 0 ) {
	    				mDeleteButton.setEnabled(false);
	    			} else {
		    			// Select the item before (if possible) or after
		    			mDyeJList.setSelectedIndex(( idx <= 0 ) ? idx : idx-1 );
	    			}
				}
    		}
    	}
    }

    /*
     *  Adds a new dye name to the custom list
     *  The name MUST be unique in either list
     */
    public void addDye() {

    	JOptionPane pane = new JOptionPane( "Enter name of new dye",
											JOptionPane.PLAIN_MESSAGE,
											JOptionPane.OK_CANCEL_OPTION,
											null, null, null );
		pane.setWantsInput(true);
		JDialog dialog = pane.createDialog( this, "Add Dye" );

		boolean isValid = false;
		boolean userCancelled = false;
		String response = null;

		while( !isValid && !userCancelled ) {

			dialog.show();
			// Closing the dialog without a button counts as cancel
			if( pane.getValue() == null ||
				pane.getValue().equals( new Integer(JOptionPane.CANCEL_OPTION) )) {
				userCancelled = true;
				continue;
			}

			response = (String)pane.getInputValue();
			// Trimmed before the checks, so a blank or all-space entry is rejected as empty, and "
			// Cy5 " is stored as "Cy5".
			response = response.trim();

			if( response.equals( "" )) {

				JOptionPane.showMessageDialog( this,
											   "You must specify a dye name." );
				continue;
			}

			// A 31-character name is accepted; 32 or more is rejected and the prompt is shown
			// again.
			if( response.length() > 31 ) {

				// Show ERROR message
				JOptionPane.showMessageDialog( this, "This dye name is too long " +
									"(more than 31 characters)." +
									"\nIt cannot be added", "Add Dye Error",
									JOptionPane.ERROR_MESSAGE );
				continue;
			}

			boolean error = false;
			for( int i = 0; i < mCustomDyeList.size(); i++ ) {
				String s = (String)mCustomDyeList.elementAt(i);
				// Case-insensitive, so "cy5" is rejected when "Cy5" exists, and "fam" is rejected
				// as a default below.
				if( response.equalsIgnoreCase(s)) {
					// Show ERROR message
					JOptionPane.showMessageDialog( this,
					"This dye name already exists. It cannot be added",
					"Add Dye Error", JOptionPane.ERROR_MESSAGE );
					error = true;
					break;
				}
			}

			if( !error ) {
				for( int i = 0; i < mDefaultDyeList.size(); i++ ) {
					String s = (String)mDefaultDyeList.elementAt(i);
					if( response.equalsIgnoreCase( s )) {
						// Show ERROR message
						JOptionPane.showMessageDialog( this,
						"The dye name " + response + " is a default dye name. " +
						"It cannot be added as a custom dye",
						"Add Dye Error", JOptionPane.ERROR_MESSAGE );
						error = true;
						break;
					}
				}
			}

			if( !error ) isValid=true;
		}
		dialog.dispose();

		// Add the value and display it
		if( isValid ) {
			mDyeJList.setSelectedIndex(-1);
			mCustomDyeList.addElement( response );
			mDyeJList.setListData( mCustomDyeList );
			// Selects the new entry and scrolls it into view.
			mDyeJList.setSelectedValue( response, true );
		}
	}// end of addDye()

    /*
     *  Removes a dye name from the custom list.
     *  The name MUST NOT be named by any of the detectors
     */
    public void removeDye() {
    	String selection = (String)mDyeJList.getSelectedValue();

		Detector theDetector;
		for( short i = 0; i < mDetectorList.getDetectorCount( false ); i++ ) {
			theDetector = mDetectorList.getDetector( i, false );
			// Exact, case-sensitive match against both the reporter and the quencher of every
			// detector; any match blocks removal.
			if( selection.compareTo( theDetector.getReporter() ) == 0 ||
				selection.compareTo( theDetector.getQuencher() ) == 0 ) {
				// Show ERROR message
				JOptionPane.showMessageDialog( this,
				"The dye " + selection + " is currently used by one or more detectors. "+
				"It cannot be removed", "Remove Dye Error", JOptionPane.ERROR_MESSAGE );
				return;
			}
		}

		// Ask the user to confirm the removal
		int confirmation = JOptionPane.showConfirmDialog( this,
									  "Are you sure you want to delete this dye?  " +
									  "This action cannot be undone",
									  "Remove Dye Warning",
									  JOptionPane.OK_CANCEL_OPTION,
									  JOptionPane.QUESTION_MESSAGE );
		if( confirmation == JOptionPane.OK_OPTION ) {
			// addDye keeps names unique, so at most one entry matches.
			mCustomDyeList.removeElement( selection );
			mDyeJList.setListData( mCustomDyeList );
		}
	}

    /*
     *  Merge default and custom dye lists into global dye list
     */
    public void mergeDyeLists() {
    	// Clears and refills the Vector taken from the dye list in the constructor, defaults first
    	// in DEFAULT_DYES order, then custom dyes in the order they were added.
    	mGlobalDyeList.removeAllElements();
    	for( short i = 0; i < mDefaultDyeList.size(); i++ ) {
    		mGlobalDyeList.addElement( mDefaultDyeList.elementAt( i ));
    	}
    	for( short i = 0; i < mCustomDyeList.size(); i++ ) {
    		mGlobalDyeList.addElement( mCustomDyeList.elementAt( i ));
    	}
    }


}////////////////  End of DyeManagerDialog.java  ////////////////
