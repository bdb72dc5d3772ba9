package com.velvonex.sds.shell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *  A modal dialog that lists marker names in up to three titled sections:
 *  markers copied to the plate, incomplete markers that were not copied,
 *  and markers that were already on the plate.
 *
 *  @see SDSWorkspace
 *	@see MainFrame
 */
public class MultiSectionMessageDialog extends JDialog implements WindowListener
{
    /**
     * Create a default message dialog.
     */
    public MultiSectionMessageDialog()
    {
        // No lists are built here, so NumActiveList stays 0 and the dialog shows with no sections.
        try
        {
            initialize();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    /**
     * Create a default message dialog containing strings for
     * markers successfully copied, for incomplete markers and for marker
     * names duplicated ie. markers that are already on the plate.
     *
     * @param f the frame over which the dialog shows.
     * @param vSuccessCopied a Vector of marker names successfully copied.
     * @param vNotCopiedIncomplete a Vector of marker names which are incomplete.
     * @param vNotCopiedDuplicates a Vector of marker names which are duplicates of markers already on the plate.
     */
    public MultiSectionMessageDialog(Frame f, Vector vSuccessCopied, Vector vNotCopiedIncomplete, Vector vNotCopiedDuplicates)
    {
        // Not modal yet; initialize calls setModal before the dialog is shown.
        super( f);
        // f must be a JFrame, because this cast throws ClassCastException for any other Frame.
        mOwner = ( JFrame )f;
        // Must run before initialize, which reads NumActiveList and the three lists to size the
        // grid and pick which panes to add.
        getDataList( vSuccessCopied, vNotCopiedIncomplete, vNotCopiedDuplicates);
        try
        {
            initialize();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
    }
    /**
     * Create a default message dialog containing strings for
     * markers successfully copied, for incomplete markers and for marker
     * names duplicated ie. markers that are already on the plate.
     *
     * Override the default title with a given title.
     *
     * @param f
     * @param title
     * @param vSuccessCopied
     * @param vNotCopiedIncomplete
     * @param vNotCopiedDuplicates
     */
    public MultiSectionMessageDialog(Frame f, String title, Vector vSuccessCopied, Vector vNotCopiedIncomplete, Vector vNotCopiedDuplicates)
    {
        super( f );
        setTitle( title );
        mOwner = ( JFrame )f;
        getDataList( vSuccessCopied, vNotCopiedIncomplete, vNotCopiedDuplicates);
        try
        {
            initialize();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * Builds separate lists for each of the three types of markers.
     *
     * @param vSuccessCopied a vector containing valid marker names.
     * @param vNotCopiedIncomplete a vector containing incomplete marker names.
     * @param vNotCopiedDuplicates a vector containing duplicate marker names.
     */
    public void getDataList(Vector vSuccessCopied, Vector vNotCopiedIncomplete, Vector vNotCopiedDuplicates)
    {
        // A null or empty vector produces no list and no section. NumActiveList therefore counts
        // only non-empty sections, from 0 to 3.
        if ( vSuccessCopied != null && vSuccessCopied.size() > 0 )
        {
            Object[] copiedData = new Object[ vSuccessCopied.size() ];
            Enumeration e = vSuccessCopied.elements();
            for ( int i = 0; e.hasMoreElements(); i++ )
            {
                // Every element must be a String or the cast throws ClassCastException. The
                // leading spaces indent each name inside its section.
                copiedData[i] = "            " + ( String ) e.nextElement() ;
            }
            NumActiveList++;
            copiedList = new JList( copiedData );
        }
        if ( vNotCopiedIncomplete != null && vNotCopiedIncomplete.size() > 0 )
        {
            Object[] incompleteData = new Object[ vNotCopiedIncomplete.size() ];
            Enumeration e2 = vNotCopiedIncomplete.elements();
            {
                for ( int i = 0; e2.hasMoreElements(); i++ )
                {
                    incompleteData[i] ="            " + ( String ) e2.nextElement();
                    
                }
            }
            NumActiveList++;
            incompleteList = new JList( incompleteData );
        }
        if ( vNotCopiedDuplicates != null && vNotCopiedDuplicates.size() > 0 )
        {
            Object[] duplicatesData = new Object[ vNotCopiedDuplicates.size() ];
            Enumeration e3 = vNotCopiedDuplicates.elements();
            {
                for ( int i = 0; e3.hasMoreElements(); i++ )
                {
                    duplicatesData[i] ="            " + ( String ) e3.nextElement();
                    
                }
            }
            NumActiveList++;
            duplicatesList = new JList( duplicatesData );
        }
    }
    /**
     * Component initialization.
     *
     * @exception Exception throws Exception object.
     */
    private void initialize() throws Exception
    {
        contentBorder = BorderFactory.createCompoundBorder( new EtchedBorder( EtchedBorder.RAISED, Color.white, new Color( 148, 145, 140 ) ), BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) );
        copiedEtchedBorder = BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) );
        copiedTitledBorder = new TitledBorder( copiedEtchedBorder, copiedSectionTitle );
        copiedBorder = BorderFactory.createCompoundBorder( copiedTitledBorder, BorderFactory.createEmptyBorder( 5, 2, 0, 2 ) );
        incompleteEtchedBorder = BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) );
        incompleteTitledBorder = new TitledBorder( incompleteEtchedBorder, incompleteSectionTitle );
        incompleteBorder = BorderFactory.createCompoundBorder( incompleteTitledBorder, BorderFactory.createEmptyBorder( 5, 2, 0, 2 ) );
        duplicatesEtchedBorder = BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) );
        duplicatesTitledBorder = new TitledBorder( duplicatesEtchedBorder, duplicatesSectionTitle );
        duplicatesBorder = BorderFactory.createCompoundBorder( duplicatesTitledBorder, BorderFactory.createEmptyBorder( 5, 2, 0, 2 ) );
        // Columns are set to 1 before rows. GridLayout rejects rows and columns both being 0, so
        // this order keeps setRows(0) legal when no section is active.
        sectionsLayout.setColumns( 1 );
        sectionsLayout.setHgap( 10 );
        sectionsLayout.setRows( NumActiveList );
        sectionsLayout.setVgap( 10 );
        sectionsPanel.setLayout( sectionsLayout );
        content.setBorder( contentBorder );
        content.setMaximumSize( new Dimension( 400, 500 ) );
        content.setLayout( contentLayout );
        // A title given to the constructor is kept; without one the default is used.
        if ( "".equals( getTitle() ) )
            setTitle( "Copy Markers To Plate" );
        copiedScrollPane.setBorder( copiedBorder );
        incompleteScrollPane.setBorder( incompleteBorder );
        duplicatesScrollPane.setBorder( duplicatesBorder );
        
        // Panes are added in fixed order (copied, incomplete, duplicates), so sections keep that
        // order and an absent one leaves no empty grid cell.
        if ( copiedList != null )
        {
            sectionsPanel.add(copiedScrollPane, null);
            copiedScrollPane.getViewport().add( copiedList, null );
        }
        
        if ( incompleteList != null )
        {
            sectionsPanel.add(incompleteScrollPane, null);
            incompleteScrollPane.getViewport().add( incompleteList, null );
        }
        
        if ( duplicatesList != null )
        {
            sectionsPanel.add(duplicatesScrollPane, null);
            duplicatesScrollPane.getViewport().add( duplicatesList, null );
        }
        
        OKButton.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                OKButton_actionPerformed( e );
            }
        } );
        GridBagLayout buttonPanelLayout = new GridBagLayout();
        buttonPanel.setLayout( buttonPanelLayout );
        content.add( buttonPanel,  "South" );
        
        content.add( sectionsPanel, "Center");
        
        buttonPanel.add( OKButton,       new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 80, 0 ) );
        // Height is 100 per section plus 55: one section gives 155, two give 255, three give 355.
        if ( NumActiveList == 1)
            setSize(395, 155 );
        else
            setSize(395,100 * NumActiveList + 55);
        // Centering happens after the size is set, so the final dimensions are used.
        SDSMain.centerInScreen( this );
        setModal( true );
        // Showing a modal dialog blocks here until it is hidden, so the constructors return only
        // after the user closes it.
        setVisible( true );
    }
    
    /**
     * Invoked when action occurs.
     */
    public void OKButton_actionPerformed( ActionEvent e )
    {
        // Only the OK button closes the dialog.
        if ( e.getSource() == OKButton )
        {
            // Hides first, then drops the list references before disposing.
            setVisible( false );
            clearLists();
            dispose();
            System.gc();
        }
    }
    /**
     * Sets the contents of the three lists to null to release memory.
     */
    public void clearLists()
    {
        copiedList = null;
        incompleteList = null;
        duplicatesList = null;
    }
    public void windowClosed( WindowEvent event )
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
    public void windowOpened( WindowEvent event )
    {
        
    }
    /**
     * Invoked when a window is in the process of being closed.
     * The close operation can be overridden at this point.
     */
    public void windowClosing( WindowEvent e )
    {
        dispose();
        clearLists();
        System.gc();
    }
    
    /**
     * The content pane for this dialog.
     */
    JPanel content = ( JPanel )getContentPane();
    
    /**
     * The border for the dialog.
     */
    Border contentBorder;
    
    /**
     * The layout for the lists.
     */
    GridLayout sectionsLayout = new GridLayout();
    
    /**
     * The scroll pane for the markers successfully copied.
     */
    JScrollPane copiedScrollPane = new JScrollPane();
    
    /**
     * The scroll pane for incomplete markers.
     */
    JScrollPane incompleteScrollPane = new JScrollPane();
    
    /**
     * The scroll pane for duplicated marker names.
     */
    JScrollPane duplicatesScrollPane = new JScrollPane();
    
    /**
     * The border for a section.
     */
    Border copiedEtchedBorder;
    
    /**
     * The title for a section.
     */
    TitledBorder copiedTitledBorder;
    
    /**
     * The border for a section.
     */
    Border copiedBorder;
    
    /**
     * The border for a section.
     */
    Border incompleteEtchedBorder;
    
    /**
     * The title for a section.
     */
    TitledBorder incompleteTitledBorder;
    
    /**
     * The border for a section.
     */
    Border incompleteBorder;
    
    /**
     * The border for a section.
     */
    Border duplicatesEtchedBorder;
    
    /**
     * The title for a section.
     */
    TitledBorder duplicatesTitledBorder;
    
    /**
     * The border for a section.
     */
    Border duplicatesBorder;
    
    /**
     * The list of markers successfully coped.
     */
    JList copiedList = null;
    
    /**
     * The list of incomplete markers.
     */
    JList incompleteList = null;
    
    /**
     * The list of duplicated marker names.
     */
    JList duplicatesList = null;
    
    /**
     * The panel for the OK button on the dialog.
     */
    JPanel buttonPanel = new JPanel();
    
    /**
     * The panel for the sections.
     */
    JPanel sectionsPanel = new JPanel();
    
    /**
     * The dialog layout.
     */
    BorderLayout contentLayout = new BorderLayout();
    
    /**
     * Button to close the dialog.
     */
    JButton OKButton = new JButton( "OK" );
    
    /**
     * The parent owner of this dialog.
     */
    JFrame mOwner = null;
    
    /**
     * the string for the marker successfully copied section.
     */
    final String copiedSectionTitle = "The following markers have been copied to the plate: ";
    
    /**
     * the string for the incomplete markers section.
     */
    final String incompleteSectionTitle = "The following markers are incomplete and were not copied: ";
    
    /**
     * the string for the duplicated marker names section.
     */
    final String duplicatesSectionTitle = "The following markers were already on the plate: ";
    
    
    /**
     * Number of non-empty sections, from 0 to 3. It sets both the grid row count and the dialog
     * height.
     */
    private int NumActiveList = 0;
    
}
