package com.velvonex.sds.shell;

import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Options dialog box.  It uses a tabbed pane to implement
 * option panels.
 *
 * @see SDSJDialog
 * @see GeneralOptions
 */
public class OptionsDlg extends SDSJDialog
implements ActionListener, MouseListener, WindowListener
{
    /**
     * The constructor for the Preferences dialog
     *
     * @param f The parent frame
     */
    public OptionsDlg( Frame f  )
    {
        // Modal; the dialog is titled "Options".
        super( f, "Options", true );
        
        tab = null;
        
        // Offsets of the help icon from the left and bottom edges of the content pane, read by
        // getHelpRect.
        mXHelpMargin = 2;
        mYHelpMargin = 8;
        
        // The listener is on the content pane, so click coordinates share the content-pane origin
        // that getHelpRect uses.
        getContentPane().addMouseListener( this );
        
        try
        {
            setResizable( false );
            // Create the tabs
            tab = new JTabbedPane( JTabbedPane.TOP );
            // Must run before setLocationRelativeTo, because the dialog size is only set in
            // initComponent and positioning depends on it.
            initComponent();
            setLocationRelativeTo( f );
            // Blocks until the modal dialog is hidden, so the constructor returns only after the
            // dialog closes.
            show();
        }
        catch( Exception e )
        {
            // Any failure is shown in a message box and the dialog is disposed. The message may be
            // null.
            String err = e.getMessage();
            JOptionPane.showMessageDialog( null, err, "Error", JOptionPane.ERROR_MESSAGE );
            dispose();
        }
    }
    
    private void initComponent() throws Exception
    {
        // Insert the different tabbed panes into the dialog
        
        String ttlGeneral = "General";
        // Every component added to tab must implement IPreferencesPanel, because the button and
        // close handlers cast each tab to it.
        tab.add( new GeneralOptions(), ttlGeneral );
        
        Insets newIns = new Insets( 4, 4, 4, 4 );
        
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( tab, BorderLayout.CENTER );
        
        // Horizontal box to hold the OK and CANCEL buttons
        Box buttonBox = Box.createHorizontalBox();
        
        buttonBox.add( Box.createGlue() );
        
        mOKButton = new JButton( "OK" );
        mOKButton.addActionListener( this );
        mOKButton.setPreferredSize( mButtonSize );
        mOKButton.setMargin( newIns );
        mOKButton.setToolTipText( "Save Changes" );
        
        buttonBox.add( mOKButton );
        setDefaultOKButton( mOKButton );
        
        buttonBox.add( Box.createHorizontalStrut( 5 ) );
        
        mCancelButton = new JButton( "Cancel" );
        mCancelButton.addActionListener( this );
        mCancelButton.setPreferredSize( mButtonSize );
        mCancelButton.setMargin( newIns );
        mCancelButton.setToolTipText( "Close this dialog" );
        
        buttonBox.add( mCancelButton );
        setDefaultCancelButton( mCancelButton );
        
        buttonBox.add( Box.createHorizontalStrut( 5 ) );
        
        // Build a vertical box to hold the horizontal box
        Box outerButtonBox = Box.createVerticalBox();
        outerButtonBox.add( Box.createVerticalStrut( 5 ) );
        outerButtonBox.add( buttonBox );
        outerButtonBox.add( Box.createVerticalStrut( 5 ) );
        
        // Add this to the dialog window
        getContentPane().add( outerButtonBox, BorderLayout.SOUTH );
        
        // Listen for the window being closed
        addWindowListener( this );
        
        // Fixed size, and the dialog is not resizable.
        setSize( 480, 350 );
        
    }
    
    /**
     * This method is called when a button is clicked (when the action button
     * is pressed).
     *
     * @param e the event that occurred.
     */
    public void actionPerformed( ActionEvent e )
    {
        Object theSource = e.getSource();
        
        if( theSource == mOKButton )
        {
            // Loop through the tabs
            boolean canQuit = true;
            // Stops at the first panel whose doOkay returns false. Later panels are not called,
            // while earlier panels have already run doOkay.
            for( int i = 0; i < tab.getTabCount(); i++ )
            {
                if( !( ( IPreferencesPanel )tab.getComponentAt( i ) ).doOkay() )
                {
                    canQuit = false;
                    break;
                }
            }
            if( canQuit )
                cleanup();
            return;
        }
        else if( theSource == mCancelButton )
        {
            boolean canCancel = true;
            
            // Loop through the tabs
            for( int i = 0; i < tab.getTabCount(); i++ )
            {
                // Same early stop as OK: the first panel refusing doCancel keeps the dialog open.
                if( !( ( IPreferencesPanel )tab.getComponentAt( i ) ).doCancel() )
                {
                    canCancel = false;
                    break;
                }
            }
            if( canCancel )
                cleanup();
            return;
        }
        return;
    }
    
    public void cleanup()
    {
        // Hide and dispose the Options dialog
        setVisible( false );
        dispose();
    }
    
    /* ---------------- Implement interface WindowListener ---------------- */
    /*------- These are the methods of the window handler -------------------*/
    
    /**
     * Called when the window is closed by double click on the icon at the top
     * of the window. The default is to close the window.
     */
    public void windowClosing( WindowEvent e )
    {
        // Closing the window is handled exactly like Cancel, so any panel can veto it.
        boolean canCancel = true;
        
        // Loop through the tabs
        for( int i = 0; i < tab.getTabCount(); i++ )
        {
            if( !( ( IPreferencesPanel )tab.getComponentAt( i ) ).doCancel() )
            {
                canCancel = false;
                break;
            }
        }
        
        if( canCancel )
            cleanup();
        return;
    }
    
    public void windowClosed( WindowEvent event )
    {
    }
    public void windowOpened( WindowEvent event )
    {
    }
    
    public void windowIconified( WindowEvent event )
    {
    }
    
    public void windowDeiconified( WindowEvent event )
    {
    }
    
    public void windowActivated( WindowEvent event )
    {
    }
    
    public void windowDeactivated( WindowEvent event )
    {
    }
    
    public static void prnt( String s )
    {
    }
    
    public void paint( Graphics g )
    {
        super.paint( g );
        
        Rectangle helpRect = getHelpRect();
        
        // If the dialog is shorter than the icon, the rectangle is emptied to zero size.
        if( getHeight() < helpRect.height )
        {
            helpRect.height = 0;
            helpRect.width = 0;
        }
        
        Shape oldClip = g.getClip();
        g.setClip( helpRect );
        
        Graphics cg = getContentPane().getGraphics();
        mHelpIcon.paintIcon( this, cg,
                helpRect.x, helpRect.y );
        cg.dispose();
        
        g.setClip( oldClip );
    }
    
    public Rectangle getHelpRect()
    {
        // Compute coordinates of help icon
        int iw = mHelpIcon.getIconWidth();
        int ih = mHelpIcon.getIconHeight();
        
        int w = getContentPane().getWidth();
        int h = getContentPane().getHeight();
        
        int ix = mXHelpMargin;
        // Anchors the icon to the bottom-left corner. With h = 300 and a 16-pixel icon, iy = 300 -
        // 16 - 8 = 276.
        int iy = h - ih - mYHelpMargin;
        return ( new Rectangle( ix, iy, iw, ih ) );
    }
    
    public void mousePressed( MouseEvent event ){}
    public void mouseReleased( MouseEvent event ){}
    public void mouseExited( MouseEvent event ){}
    public void mouseEntered( MouseEvent event ){}
    
    /**
     * Opens the help when the help icon is clicked.
     *
     * @param me - The mouse event
     */
    public void mouseClicked( MouseEvent me )
    {
        Rectangle helpRect = getHelpRect();
        // Uses the same rectangle as paint, so the clickable area moves with the drawn icon when
        // the margins change.
        if( helpRect.contains( me.getX(), me.getY() ) )
            SDSHelpConstants.doHelp( SDSHelpConstants.cOptionsDialogHelp );
    }
    
    
    /**
     * A container for the different tab panels on this
     * dialog box
     */
    JTabbedPane    tab;
    
    /**
     * The Apply button.
     */
    private JButton mApplyButton;
    
    /**
     * The OK button, clicked to save changes.
     */
    private JButton mOKButton;
    
    /**
     * The CANCEL button, clicked to cancel changes.
     */
    private JButton mCancelButton;
    
    /**
     * The help button.
     */
    private JButton mHelpButton;
    
    /**
     * Horizontal margin to help icon
     */
    private int mXHelpMargin;
    
    /**
     * Vertical margin to help icon
     */
    private int mYHelpMargin;
    /**
     * The help icon
     */
    private static final ImageIcon mHelpIcon =
            SDSConstants.getImage( SDSConstants.getInstance().getAttribute( "help_img" ) );
    
    /**
     * The dimensions of the OK and Cancel buttons
     */
    final Dimension mButtonSize = new Dimension( 80, 23 );
    
}
