/*
 * A base dialog whose content is one absolutely positioned inner panel of a requested size. Each
 * constructor passes owner, title and modality to SDSJDialog, then calls initialize, which sizes
 * the window, registers the dialog as its own window listener and adds the inner panel. Closing
 * the window disposes the dialog.
 */
package com.velvonex.sds.util;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class KBaseDialog extends SDSJDialog implements WindowListener
{
    public KBaseDialog( JFrame inOwner, String inTitle, int inWidth, int inHeight, boolean inModal )
    {
        super( inOwner, inTitle, inModal );
        initialize( inWidth, inHeight );
    }
    public KBaseDialog( JDialog inOwner, String inTitle, int inWidth, int inHeight, boolean inModal )
    {
        super( inOwner, inTitle, inModal );
        initialize( inWidth, inHeight );
    }
	public KBaseDialog( JFrame inOwner, String inTitle, int inWidth, int inHeight, boolean inModal, boolean inResizable )
    {
        super( inOwner, inTitle, inModal );
        initialize( inWidth, inHeight );
		setResizable(inResizable);
    }
    public KBaseDialog( JDialog inOwner, String inTitle, int inWidth, int inHeight, boolean inModal, boolean inResizable )
    {
        super( inOwner, inTitle, inModal );
        initialize( inWidth, inHeight );
		setResizable(inResizable);
    }
    /**
     * Field initialisers run after the superclass constructor and before initialize, so this null
     * does not overwrite the panel that initialize creates.
     */
    public Dimension    mVisibleAreaSize    = new Dimension( 0, 0 );    // Visible area
    public JPanel     mInnerPanel         = null;     // Inner panel
    private void initialize( int inWidth, int inHeight )
    {
        // Any exception while building is printed and swallowed, which can leave the dialog
        // without its inner panel.
        try {
	        // The window is 8 pixels wider and 35 taller than the inner area: 400 by 300 gives 408
	        // by 335.
	        setSize( inWidth+8, inHeight+35 );
    	    setHelpMargin(2,2);
        addWindowListener(this);
        // With no layout manager, components added to mInnerPanel need explicit bounds.
        mInnerPanel = new JPanel( null );         // No layout manager.
        // Passing this compiles only because the dialog is also a MouseListener through SDSJDialog
        // or its supertypes.
        mInnerPanel.addMouseListener(this);
        mInnerPanel.setBounds( 0, 0, inWidth, inHeight );
        getContentPane().add( mInnerPanel );
        }
        catch( Exception ex ) { System.out.println( "KBaseDialog threw an exception in contructor!" ); }
	}

    // Methods for java.awt.event.WindowListener =========================================================

    public void windowClosing( WindowEvent e )
    {
        // Disposes on a close request, then asks the JVM to run garbage collection.
        dispose();
        System.gc();
    }
    /**
     * The remaining window events need no handling.
     */
    public void windowClosed( WindowEvent e ){};
    public void windowOpened( WindowEvent e ){};
	public void windowIconified( WindowEvent e ){};
    public void windowDeiconified( WindowEvent e ){};
    public void windowActivated( WindowEvent e ){};
    public void windowDeactivated( WindowEvent e ){};
}
