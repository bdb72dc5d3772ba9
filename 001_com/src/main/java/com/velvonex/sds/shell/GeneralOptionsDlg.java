package com.velvonex.sds.shell;

import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A pane for setting general options
 */
public class GeneralOptionsDlg extends SDSJDialog implements ActionListener
{
    
    /**
     * The constructor for the Preferences dialog
     *
     * @param f The parent frame
     */
    public GeneralOptionsDlg( Frame f, boolean bCheck )
    {
        // The dialog is modal, so whoever shows it is blocked until it is disposed.
        super( f, true );
        // Set the help
        setHelpIndex( 2600 );
        
        // Must be set before initComponents, because the check box takes its initial state from
        // mbCheck.
        mbCheck = bCheck;
        
        // A failure while building the controls is only printed. The dialog is still constructed,
        // possibly with some controls missing.
        try
        {
            
            // Initialize the components
            initComponents();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Initializes the components for the dialog
     */
    public void initComponents() throws Exception
    {
        // Button row sits 60 pixels above the bottom edge. With kFrameHeight 300 that is y = 240.
        int buttonHeight  = kFrameHeight - 60;
        int marginOffset  = 11;
        
        Dimension buttonSize  = new Dimension( 80, 25 );
        
        // Ok button
        String ok = "OK";
        
        // Cancel button
        String cancel = "Cancel";
        
        // Apply button
        String apply = "Apply";
        
        // Check Instrument Box
        mInstrumentConnect = new JCheckBox( "Don't check for instrument when an Allelic Discrimination or unread document is opened.", mbCheck );
        // X is counted back from the right edge past three buttons, their gaps, 220 and the
        // margin: 510 - 80 - 5 - 80 - 5 - 80 - 220 - 11 = 29.
        mInstrumentConnect.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - 5 - buttonSize.width - 220 - marginOffset, 30 ) );
        mInstrumentConnect.setVisible( true );
        mInstrumentConnect.setSize( new Dimension( 280, 25 ) );
        
        // Label for the default data directory
        JLabel defaultFolderLabel   = new JLabel( "Default Data Folder:" );
        defaultFolderLabel.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - 5 - buttonSize.width - 220 - marginOffset, 58 ) );
        defaultFolderLabel.setVisible( true );
        defaultFolderLabel.setSize( new Dimension( 120, 20 ) );
        
        // Get the default directory for saving data
        mDefaultFolderTextField.setText( SDSMain.findDefaultSavePath() );
        // Same right-relative formula with 100 instead of 220: 510 - 250 - 100 - 11 = 149, so the
        // 300-wide field ends at x = 449.
        mDefaultFolderTextField.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - 5 - buttonSize.width - 100 - marginOffset, 60 ) );
        mDefaultFolderTextField.setVisible( true );
        mDefaultFolderTextField.setSize( new Dimension( 300, 20 ) );
        
        // Button to set the default data direcotry
        mDefaultFolderButton.setText( "Browse..." );
        // Shares the text field's x of 149 and sits below it at y = 90.
        mDefaultFolderButton.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - 5 - buttonSize.width - 100 - marginOffset, 90 ) );
        mDefaultFolderButton.setVisible( true );
        mDefaultFolderButton.setSize( new Dimension( 90, 20 ) );
        mDefaultFolderButton.addActionListener( this );
        
        // Configure the apply button
        mApplyButton.setText( apply );
        // Apply, OK and Cancel land at x = 249, 334 and 419, leaving 11 pixels on the right of the
        // 510-wide frame.
        mApplyButton.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - 5 - buttonSize.width - marginOffset, buttonHeight ) );
        mApplyButton.setVisible( true );
        mApplyButton.setSize( buttonSize );
        mApplyButton.addActionListener( this );
        
        // Configure the ok button
        mOkButton.setText( ok );
        mOkButton.setLocation( new Point( kFrameWidth - buttonSize.width - 5 - buttonSize.width - marginOffset, buttonHeight ) );
        mOkButton.setVisible( true );
        mOkButton.setSize( buttonSize );
        mOkButton.addActionListener( this );
        
        // Configure the cancel button
        mCancelButton.setText( cancel );
        mCancelButton.setLocation( new Point( kFrameWidth - buttonSize.width - marginOffset, buttonHeight ) );
        mCancelButton.setVisible( true );
        mCancelButton.setSize( buttonSize );
        mCancelButton.addActionListener( this );
        
        setHelpMargin( 2, 12 );
        
        // With no layout manager every component needs an explicit location and size, or it is
        // laid out with zero size and never seen.
        getContentPane().setLayout( null );
        // Add the buttons
        getContentPane().add( mApplyButton );
        getContentPane().add( mOkButton );
        getContentPane().add( mCancelButton );
        
        // Add the instumnet connected check box
        getContentPane().add( mInstrumentConnect );
        
        // set mOKButton as a default
        setDefaultOKButton( mOkButton );
        
        // set mCancelButton as default
        setDefaultCancelButton( mCancelButton );
        
        // Add the default folder controls
        getContentPane().add( defaultFolderLabel );
        getContentPane().add( mDefaultFolderTextField );
        getContentPane().add( mDefaultFolderButton );
        
        setTitle( "Options" );
        // The frame size must match kFrameWidth and kFrameHeight, since every control position
        // above is computed from them.
        setSize( new Dimension( kFrameWidth, kFrameHeight ) );
        setResizable( false );
        
    }
    
    /**
     * Test the directory for existence and that it is really a directory.
     *
     * @return true If the directory exists in the file system.
     */
    protected boolean directoryIsValid()
    {
        // Validates whatever text is in the field at the time, whether it was typed or filled in
        // by the Browse button.
        File directory = new File( mDefaultFolderTextField.getText() );
        if( directory.exists() && directory.isDirectory() )
        {
            return true;
        }
        return false;
    }
    
    /**
     * Apply the changes made to the settings to the constants and workspace. Make sure the default directory exists, otherwise, report an
     * error.
     *
     * @return true If the settings were valid
     */
    protected boolean applyChanges()
    {
        // Nothing is stored unless the directory is valid. The check box setting is also discarded
        // when the directory is rejected.
        boolean directoryValid = directoryIsValid();
        
        if( directoryValid )
        {
            // Make sure we save to default
            SDSConstants.getInstance().setProperty( "NoCheckInstrument",  ( mInstrumentConnect.isSelected() ? "true" : "false" ) );
            mWorkspace.setDefaultDirectory( new File( mDefaultFolderTextField.getText() ) );
        }
        else
        {
            JOptionPane.showMessageDialog( this, "That directory is invalid.", "Error", JOptionPane.ERROR_MESSAGE );
        }
        return directoryValid;
    }
    
    /**
     * Listen for the button clicks and select dialog return values based on those clicks
     *
     * @param e The event object for the button click.
     */
    public void actionPerformed( ActionEvent e )
    {
        Object src = e.getSource();
        
        // Did they click OK?
        if ( src == mOkButton )
        {
            // On an invalid directory the dialog stays open so the path can be corrected.
            if ( applyChanges() )
            {
                // OK sets 0 and Cancel sets 2. Apply leaves mReturnValue unchanged.
                mReturnValue = 0;
                dispose();
            }
            // Did they click Cancel?
        }
        else if ( src == mCancelButton )
        {
            mReturnValue = 2;
            dispose();
            // Did they click Apply?
        }
        else if ( src == mApplyButton )
        {
            // Apply ignores the result; the dialog stays open whether or not the settings were
            // accepted.
            applyChanges();
            // Did they choose a new default directory?
        }
        else if ( src == mDefaultFolderButton )
        {
            SDSFileChooser fileChooser = mWorkspace.getFileChooser();
            int response = fileChooser.showChooseDirectoryDialog( SDSMain.getInstance() );
            if ( response == JFileChooser.APPROVE_OPTION )
            {
                File f = fileChooser.getSelectedFile();
                // Only fills in the field. Nothing is stored until Apply or OK validates it.
                mDefaultFolderTextField.setText( f.getAbsolutePath() );
            }
        }
    }
    
    
    /**
     * Width of the options frame
     */
    public static int kFrameWidth = 510;
    
    /**
     * Height of the options frame
     */
    public static int kFrameHeight = 300;
    
    /**
     * Checkbox to connect to instrument
     */
    JCheckBox     mInstrumentConnect;
    
    /**
     * the Ok button
     */
    final JButton mOkButton= new JButton();
    
    /**
     * the Cancel button
     */
    final JButton mCancelButton = new JButton();
    
    /**
     * the Apply button
     */
    final JButton mApplyButton = new JButton();
    
    /**
     * the Default Folder Name to save data files
     */
    final JTextField mDefaultFolderTextField = new JTextField();
    
    /**
     * the Default Folder Button
     */
    final JButton    mDefaultFolderButton = new JButton();
    
    /**
     * The workspace holding the default directory and file chooser
     */
    static SDSWorkspace mWorkspace = SDSMain.getWorkspace();
    
    /**
     * The check to determine whether or not to check for instrument connections
     */
    boolean mbCheck;
    
    /**
     * The return value for the dialog. Set depending on the button clicked.
     * Valid values are <code>OK</code>, and <code>CANCEL</code>.
     */
    int mReturnValue;
    
}
