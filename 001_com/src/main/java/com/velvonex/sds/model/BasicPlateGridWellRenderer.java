package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.IPlateGridWellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Paints one plate well as a background fill, a color swatch, a visibility checkmark, a name and
 * selection edges. All well data comes from the PlateDataModel passed to the constructor.
 */
public class BasicPlateGridWellRenderer implements IPlateGridWellRenderer {
	
	
	/**
	 * Swatch offset from the well's top-left corner: an 8x8 square inset 2 pixels. The checkmark
	 * square is placed directly to its right.
	 */
	public static final Rectangle	cSwatchRect = new Rectangle( 2, 2, 8, 8 );

	protected Vector displayOpt;
	
	private Font mDefaultFont = new Font( "Dialog", Font.PLAIN, 9 );
	private PlateDataModel mPDM = null;
	private JPanel mRenderPanel = null;
	
	private int mCellWidth = 0, mCellHeight = 0;
	private int minW, minH, maxW, maxH;

    public BasicPlateGridWellRenderer( PlateDataModel pdm ) {
        mPDM = pdm;
    }
    
    /**
     * A null well model counts as unselected, the same as a well whose selected flag is off.
     */
    private static boolean getWellSelected( WellBinDataModel wdm ) {
    	if( wdm != null ) {
    		if( wdm.getSelected() ) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public Font getDefaultFont() {
        return mDefaultFont;
    }

    /**
     * The order matters. Contents are clipped to the well, but the clip is restored before the
     * selection edges because those lines fall one pixel outside r.
     */
    public void paintWell( Graphics g, Rectangle r, int row, int col ) {
    	// Forces overwrite mode so an XOR mode left on the Graphics by earlier drawing cannot leak
    	// into the well.
    	g.setPaintMode();
        paintWellBackground( g, r, row, col );
        
        Shape    oldClip = g.getClip();
        
        // Keeps the swatch, checkmark and especially long names from spilling into neighbouring
        // wells.
        g.setClip( r );
        paintWellContents( g, r, row, col );
        g.setClip( oldClip );
        
        paintWellSelection( g, r, row, col );
    }
    
    public void paintWellBackground( Graphics g, Rectangle r, int row, int col ) {
    	
        WellBinDataModel wdm = null;
        
        if( mPDM != null ) {
        	wdm = mPDM.getWellBinDataModel( row, col );
        }
        
        // Enabled wells get a light gray fill and disabled wells a dark gray one.
        g.setColor( wdm != null && wdm.getEnabled() ? Color.lightGray : Color.darkGray );
        g.fillRect( r.x, r.y, r.width, r.height );
    }

    public void paintWellContents( Graphics g, Rectangle r, int row, int col ) {

        WellBinDataModel wdm = null;

        if( mPDM != null ) {
        	wdm = mPDM.getWellBinDataModel( row, col );
        }
        
        if( wdm != null ) {
            // paint color swatch

            g.setColor( wdm.getColor() );
            g.fillRect( r.x + cSwatchRect.x, r.y + cSwatchRect.y, cSwatchRect.width, cSwatchRect.height );

            // paint visibility "checkmark"
            
            g.setColor( Color.black );
            if( wdm.getVisible() ) {
            	// With cSwatchRect at (2,2,8,8) the checkmark square spans r.x+10 to r.x+18 and
            	// r.y+2 to r.y+10. The two strokes run from the left middle down to the bottom
            	// centre, then up to the top right corner.
            	int    X1 = r.x + cSwatchRect.x + cSwatchRect.width;	// RIGHT of COLOR BAR
            	int    Y1 = r.y + cSwatchRect.y;						// TOP of SQUARE
            	int    X2 = X1 + 8;										// RIGHT of SQUARE
            	int    Y2 = Y1 + 8;										// BOTTOM of SQUARE
            	
            	// Clip the checkmark to its square
            	Shape   oldClip = g.getClip();
            	g.setClip( X1, Y1, (X2-X1), (Y2-Y1) );
            	
            	// Draw the checkmark
            	g.drawLine( X1    , Y1 + (Y2-Y1)/2, X1 + (X2-X1)/2, Y2 );
            	g.drawLine( X1 + (X2-X1)/2, Y2    , X2    , Y1 );
            	
            	// Remove the Clipping Rect
            	g.setClip( oldClip );
            }
            
            // paint in detector name

            if( wdm.getName() != null ) {
                g.setFont( getDefaultFont() );
                // The baseline sits 2 pixels above the well's bottom edge and the text 1 pixel in
                // from the left. Overflow is cut by the clip set in paintWell.
                g.drawString( wdm.getName(), r.x+1, r.y+r.height-2 );
            }
        }
    }

    /**
     * Draws each of the four edges yellow where this well's selection differs from its
     * neighbour's, and dark gray where they match. A selected block therefore gets a yellow
     * outline only on its boundary.
     */
    public void paintWellSelection( Graphics g, Rectangle r, int row, int col ) {
        Color    cSelectedColor   = Color.yellow;
        Color    cUnselectedColor = Color.darkGray;
        WellBinDataModel    wdm = null;
        
        if( mPDM != null ) {
        	wdm = mPDM.getWellBinDataModel( row, col );
        }
        WellBinDataModel    wdm2 = null;
        
        // Each edge is highlighted where the selection of this well
        // differs from the selection of the neighboring well.
        g.setColor( cSelectedColor );
        // The left edge starts yellow and is dimmed only when both wells agree. The other edges
        // set their color explicitly in both branches.
        wdm2 = mPDM.getWellBinDataModel( row, col-1 );
    	if( getWellSelected( wdm ) == getWellSelected( wdm2 ) ) {
    		g.setColor( cUnselectedColor );
    	}
        g.drawLine( r.x, r.y, r.x, r.y+r.height );

        wdm2 = mPDM.getWellBinDataModel( row, col+1 );
    	if( getWellSelected( wdm ) == getWellSelected( wdm2 ) ) {
    		g.setColor( cUnselectedColor );
    	} else {
    		g.setColor( cSelectedColor );
    	}
        // The right and bottom edges are drawn at width+1 and height+1, one pixel outside r, so
        // the caller's cell spacing must leave room for them.
        g.drawLine( r.x+r.width+1, r.y, r.x+r.width+1, r.y+r.height );

        wdm2 = mPDM.getWellBinDataModel( row-1, col );
    	if( getWellSelected( wdm ) == getWellSelected( wdm2 ) ) {
    		g.setColor( cUnselectedColor );
    	} else {
    		g.setColor( cSelectedColor );
    	}
        g.drawLine( r.x, r.y, r.x+r.width+1, r.y );

        wdm2 = mPDM.getWellBinDataModel( row+1, col );
    	if( getWellSelected( wdm ) == getWellSelected( wdm2 ) ) {
    		g.setColor( cUnselectedColor );
    	} else {
    		g.setColor( cSelectedColor );
    	}
        g.drawLine( r.x, r.y+r.height+1, r.x+r.width+1, r.y+r.height+1 );
    }
    
    public int getRowCount() {
        return mPDM.getRowCount(); 
    }
    
    public int getColCount() {
        return mPDM.getColCount(); 
    }

    // don't draw row headers
    public int getRowHeaderWidth() { 
    	return -1; 
    }
    
    // don't draw column headers
    public int getColHeaderHeight() { 
    	return -1; 
    }
    
    // don't draw row headers
    public void paintRowHeader( Graphics g, Rectangle rect, int row ) {}
    
    // don't draw column headers
    public void paintColHeader( Graphics g, Rectangle rect, int col ) {}

    public int getCellWidth() { 
    	return mCellWidth;
    }
    
    public int getCellHeight() { 
    	return mCellHeight;
    }

    public void setCellWidth( int w ) {
        mCellWidth = w;
    }

    public void setCellHeight( int h ) {
        mCellHeight = h;
    }

    /**
     * A negative argument leaves that dimension unchanged, so for example (-1, 20) changes only
     * the height. The single setters accept any value.
     */
    public void setCellSize( int w, int h ) {
        if( w>=0 ) mCellWidth  = w;
        if( h>=0 ) mCellHeight = h;
    }

    
    public void setDisplayOptions( Vector options ) {
        displayOpt = options;
    }
    
    public Vector getDisplayOptions() {
        return displayOpt;
    }

    /**
     * Method setMinCellWidth. Sets the minimum cell width.
     * @param w The minimum cell width
     */
    public void setMinCellWidth(int w) {
        this.minW = w;
    }

    /**
     * Method setMinCellHeight. Sets the minimum cell height.
     * @param h The minimum cell Height
     */
    public void setMinCellHeight(int h) {
        this.minH = h;
    }

    /**
     * Method getMinCellWidth. Return the min cell width.
     * @return The min cell width
     */
    public int getMinCellWidth() {
        return minW;
    }

    /**
     * Method getMinCellHeight. Return the min cell height.
     * @return The min cell height
     */
    public int getMinCellHeight() {
        return minH;
    }

    /**
     * Method getMaxCellWidth. Return the maximum cell width
     * @return The maximum cell w
     */
    public int getMaxCellWidth() {
        return maxW;
    }

    /**
     * Method getMaxCellHeight. Return the maximum cell height.
     * @return The maximum cell h
     */
    public int getMaxCellHeight() {
        return maxH;
    }

    /**
     * Method setMaxCellWidth. Sets the maximum cell width.
     * @param w The maximum cell width
     */
    public void setMaxCellWidth(int w) {
        this.maxW = w;
    }

    /**
     * Method setMaxCellHeight. Sets the maximum cell height.
     * @param h The maximum cell Height
     */
    public void setMaxCellHeight(int h) {
        this.maxH = h;
    }

    public PlateDataModel getPlateDataModel () {
        return mPDM;
    }
}
