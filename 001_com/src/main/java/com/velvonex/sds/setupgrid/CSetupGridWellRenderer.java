/*
 * Draws one plate grid cell at a time into a caller's Graphics, and also draws the row and column
 * headers and the sizing lines. calcVisibleImage and drawFullPlateImage walk every row and column
 * and call paintWell. paintWell fills the background, draws the contents clipped to the cell, then
 * draws the selection border outside the clip. Contents come from the shared displayOpt vector of
 * Attribute entries, drawn top to bottom while a shared Point cursor moves down the cell.
 * bDetectorsPainted is reset for each well so that multicomponent detector lines are drawn only
 * once per well. The largest content sizes seen are kept in maxCellWidth and maxCellHeight for
 * callers to read.
 */
package com.velvonex.sds.setupgrid;

import com.velvonex.sds.displayoptions.Attribute;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.WellBinDataModel;
import com.velvonex.sds.model.WellMulticompDM;
import com.velvonex.sds.tools.IFreeMem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

//
//Renders the wells, row headers and column headers of the plate grid
///////////////////////////////////////////////////////////////////////////////////////////
public class CSetupGridWellRenderer extends JPanel implements IPlateGridWellRenderer, IFreeMem {

	private final int DRAW_SHAPE = 0;
	private final int DRAW_TEXT = 1;
	private final int DRAW_TEXTSHAPE = 2;

	private final int PROBE_SPECIFIC = 0;
	private final int WELL_SPECIFIC = 1;

	/**
	 * Current cell size; the max setters below also write these, so a cell never goes below 20
	 * through them.
	 */
	protected int cellWidth = 20;
	protected int cellHeight = 20;

	/**
	 * Grows while painting whenever detector lines or stacked attributes overrun it, so callers
	 * can size cells to fit the content.
	 */
	protected int maxCellWidth = 20;
	protected int maxCellHeight = 20;

	protected int minCellWidth = 20;
	protected int minCellHeight = 20;

	protected int rowHeaderWidth = 20;
	protected int colHeaderHeight = 20;

	protected PlateGrid m_plateGrid = null;

	int[] wellDisplayOpt;
	int[] detectorDisplayOpt;

	Vector displayOpt;

	/**
	 * Set by drawAttribute after the first detector-related attribute draws all detector lines,
	 * and cleared by paintWell for each new well.
	 */
	protected boolean bDetectorsPainted = false;

	/**
	 * Chooses the colour of selection borders: black when true, gray when false.
	 */
	private boolean bDrawActiveSelection = true;
	

	// Constructor
	public CSetupGridWellRenderer() {}

	public void setDrawActiveSelection( boolean val ){
		bDrawActiveSelection = val;
	}
	
	public int getCellWidth() { return cellWidth;	}
	public int getCellHeight() { return cellHeight;	}
	
	public int getRowHeaderWidth() { return rowHeaderWidth;	}
	public int getColHeaderHeight() { return colHeaderHeight;	}

	public void setCellWidth(int width) { cellWidth = width; }
	public void setCellHeight(int height) { cellHeight = height; }

	public void setRowHeaderWidth(int width) { rowHeaderWidth = width; }
	public void setColHeaderHeight(int height) { colHeaderHeight = height; }

	public void setPlateGrid(PlateGrid plateGrid) {
		m_plateGrid = plateGrid;
	}

	private Font m_DefaultFont = new Font("Dialog", Font.PLAIN, 10);
	
	// font manipulation
	public final Font getWellFont() {
		return m_DefaultFont;
	}
	public final void setWellFont(Font fm) {
		m_DefaultFont = fm;
	}

	public DefaultPlateGridWell getGridWell(int row, int col) {
		// Casts whatever the grid returns for this cell, so the grid's wells must be
		// DefaultPlateGridWell instances; with no grid set it gives null.
		return m_plateGrid != null ?    (DefaultPlateGridWell)m_plateGrid.getWellAt(row, col) :    null;
	}

	/**
	 * A null well counts as unselected, so cells next to a missing neighbour compare against
	 * false.
	 */
	private static boolean getWellSelected(DefaultPlateGridWell dpgw) {
		if( dpgw != null && dpgw.getSelected() == true) return true;
		else return false;
	}

	
	/**
	 * Reuses oldImage when its size matches the visible rectangle and otherwise asks the panel for
	 * a new image, then repaints only the wells that overlap the view. It returns null when there
	 * is no grid, the view is empty, or the image cannot be created.
	 */
	public Image calcVisibleImage( Image oldImage) {

		Image visImg = null;
	
		if( m_plateGrid != null ){
			JPanel gridPanel = m_plateGrid.getGridPanel();
		
			// calculate the visible rectangle
			Rectangle visRect = gridPanel.getVisibleRect();
			if( visRect == null ) return visImg;
			if( visRect.width <=0 || visRect.height <= 0 ) return visImg;
			
			// calculate the offscreen image to cache the background to
			int oldWidth = 0; int oldHeight = 0;
			if( oldImage != null ){
				oldWidth = oldImage.getWidth(null);
				oldHeight = oldImage.getHeight( null );
			}
			// A null oldImage gives 0x0, which never matches, because the check above already
			// rejected zero sizes.
			if( visRect.width == oldWidth && visRect.height == oldHeight ) {
				visImg = oldImage;
			}
			else {
				visImg = gridPanel.createImage( visRect.width, visRect.height );
			}
			
			if( visImg != null ){
				
				Rectangle offRect = new Rectangle( visRect.width, visRect.height );	// use to clip the image
				Graphics g = visImg.getGraphics();
				if( g != null ) {
					g.setColor( gridPanel.getBackground() );
					// Clears the whole image first, because a reused image still holds the
					// previous frame.
					g.fillRect( 0, 0, visRect.width, visRect.height );
		
					int rows = m_plateGrid.getRowCount();
					int cols = m_plateGrid.getColCount();
					
					for( int row = 0; row < rows; row++ ) {
						for( int col = 0; col < cols; col++ ) {
							Rectangle wellRectInOffscreen = m_plateGrid.getWellRect( row, col );
				
							// translated by visRect.x, y will put the origin at 0,0	
							wellRectInOffscreen.x -= visRect.x;
							// Moves the well into image coordinates; for example, a view at
							// (40,60) puts a well at (50,70) at (10,10) in the image.
							wellRectInOffscreen.y -= visRect.y;

							//does the offscreen want this well?
							if( wellRectInOffscreen.intersects(offRect )) {
								paintWell(g, wellRectInOffscreen, row, col);
							}
						}
					}
					g.dispose();
					return visImg;
				}
			}
		}
		return visImg;
	}

	// draw the whole plate
	public void drawFullPlateImage( Graphics g ){
		Image visImg = null;
	
		if( m_plateGrid != null ){
			JPanel gridPanel = m_plateGrid.getGridPanel();
		
			// use the full plate bounds
			Rectangle visRect = m_plateGrid.getBounds();
			if( visRect == null ) return;
			if( visRect.width <=0 || visRect.height <= 0 ) return;
			
			if( g != null ) {
				g.setColor( gridPanel.getBackground() );
				g.fillRect( 0, 0, visRect.width, visRect.height );
	
				int rows = m_plateGrid.getRowCount();
				int cols = m_plateGrid.getColCount();
				
				for( int row = 0; row < rows; row++ ) {
					for( int col = 0; col < cols; col++ ) {
						Rectangle wellRectInOffscreen = m_plateGrid.getWellRect( row, col );
			
						paintWell(g, wellRectInOffscreen, row, col);
					}
				}
			
				return;
			}
		}
	}
	
	
	// clips and calls paintWellBackground and paintWellContents
	public void paintWell(Graphics g, Rectangle rect, int row, int col) {
			// Cleared for each well so that detector lines drawn for one well do not stop the next
			// well's lines.
			bDetectorsPainted = false;
			Shape oldClip = g.getClip();
			// Contents are clipped to the cell so that long text or swatches cannot paint over
			// neighbours.
			g.setClip(rect);
			paintWellBackground(g, rect, row, col);
			paintWellContents(g, rect, row, col);
			g.setClip(oldClip);

			// Drawn after the old clip is restored, because the border lines sit at rect.x + width
			// + 1 and rect.y + height + 1, outside the cell rectangle.
			paintWellSelection( g, rect, row, col );
	}

	// only paints wells to white.
	public void paintWellBackground(
		Graphics g,
		Rectangle rect,
		int row,
		int col) {

			g.setColor(Color.white);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
	}

	////////////////////////////////////////////////////////////////////////////////
	// This renderer draws rows and columns of text
	// which represent the contents of the plate
	////////////////////////////////////////////////////////////////////////

	public void paintWellContents(
		Graphics g,
		Rectangle rect,
		int row,
		int col) {

			// Without display options nothing is drawn, and disabled wells and latent-data wells
			// do not get their markers either.
			if(displayOpt == null) return;

			WellBinDataModel wbdm = (WellBinDataModel)getGridWell(row, col);
			if( wbdm == null ) return;

			PlateDataModel pdm = wbdm.getPlateDataModel();
			if( pdm == null ) return;

			// if the plate contains latent acquisition data
			if( pdm.hasLatentAcquisitionData() ) {		//plate has latent data
				if( true == wbdm.hasLatentAcquisitionData() ) {		//current well has latent data
					//paint normally
				}
				else {		//current well doesn't carry latent data
					g.setColor(Color.gray);
					g.fillRect(
						rect.x + 2,
						rect.y + 2,
						rect.width - 2,
						rect.height - 2);
					return;
				}
			}

			// determine if we are going to draw a big X over
			// the well because it is disabled

			if(wbdm.getEnabled() == false) {
				g.setColor( Color.red );
				g.drawRect( rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4 );
				g.drawLine( rect.x + 2, rect.y + 2, rect.x + rect.width - 2, rect.y + rect.height - 2 );
				g.drawLine( rect.x + 2, rect.y + rect.height - 2, rect.x + rect.width - 2, rect.y + 2 );
				return;
			}


			{
				int count;
	
				g.setFont(getWellFont());

				count = displayOpt.size();

				// The cursor starts one pixel inside the cell; each drawAttribute call moves it
				// down by the height of what it drew.
				Point curPt = new Point(rect.x + 1, rect.y + 1);

				for(int i = 0; i < count; i++) {			

					//We can filter what info is drawn

					Attribute att = (Attribute )displayOpt.elementAt(i);
					if(att == null) continue;

					// Only attributes whose mbShow flag is set are drawn, in the order of the
					// vector.
					if( att.mbShow == true ){
						drawAttribute(g, rect, curPt, wbdm, att );
					}
				}

				// Example: rect.y 100 and a final cursor y of 130 gives content height 30, which
				// exceeds 20, so maxCellHeight becomes 32.
				if( maxCellHeight < curPt.y - rect.y ){
					maxCellHeight = (curPt.y - rect.y) + 2;
				}
			}
		}



//////////////////////////////////////////////////////////////////////
//
// Draws one display attribute of the well and advances ptRect
//
///////////////////////////////////////////////////////////////////

	protected void drawAttribute(Graphics g, Rectangle rect, Point ptRect, DefaultPlateGridWell dpgw, Attribute att){

		String attribute = att.getName();
		int fontHeight = g.getFontMetrics().getHeight();

		// For a multicomponent well, the first of these detector attributes draws one line per
		// detector covering all of them at once. The flag makes later detector attributes match no
		// branch and draw nothing.
		if( dpgw instanceof WellMulticompDM  && bDetectorsPainted == false &&
			( attribute.equals("Detector Color") ||
			attribute.equals("Task Code") ||
			attribute.equals("Task") ||
			attribute.equals("Quantity") ||
			attribute.equals("Detector"))){

			bDetectorsPainted = true;
			Enumeration _enum = ((WellMulticompDM)dpgw).getDetectors();

			while(_enum.hasMoreElements()){
			String detector = (String)_enum.nextElement();
				// Stops at the first detector line that passes the bottom of the cell; further
				// lines would be clipped anyway.
				if(drawDetectorLine(g, rect, displayOpt, detector, dpgw, ptRect) == false) return;
			}
			bDetectorsPainted = true;
		}

		else if( attribute.equals("Sample") ) {
			String str = dpgw.getName();

			ptRect.x = rect.x + 2;
			// The cursor moves down one font height before drawing, because drawString places text
			// on its baseline.
			ptRect.y += fontHeight;

			if((str != null) && (drawText(g, rect, ptRect, str) == false)) return;
		}

		else if(attribute.equals("Well Color")) {
			ptRect.x = rect.x + 2;
			ptRect.y += 2;

			g.setColor(dpgw.getColor());
			g.fillRect(ptRect.x, ptRect.y, 14, 14);
			// 2 pixels above the 14-pixel swatch plus 16 after it advance the cursor 18 pixels in
			// total.
			ptRect.y += 16;
		}
		else if( dpgw instanceof WellMulticompDM && attribute.equals("Number of Detectors")){
			ptRect.x = rect.x + 2;
			ptRect.y += fontHeight;
			if(drawText(g, rect, ptRect, String.valueOf(((WellMulticompDM)dpgw).getDetectorCount())) == false) return;
		}
	}

//////////////////////////////////////////////////////////////////////
//
// Returns true if completely drawn, false if it didn't fit in cell
//
///////////////////////////////////////////////////////////////////

	protected boolean drawDetectorLine( Graphics g, Rectangle rect, Vector vOpt, String detector, DefaultPlateGridWell well, Point curPt ){

		int tWidth = 0, tHeight = 0;
		FontMetrics fm = g.getFontMetrics();
		Rectangle clrRectangle = null;

		curPt.x = rect.x + 1;
		// One pixel of gap between successive detector lines.
		curPt.y++;
		WellMulticompDM dpgw = (WellMulticompDM)well;

		int count = vOpt.size();

		boolean overflowFlag = false;
		for( int i = 0; i < count; i++ ) {
			Attribute att = (Attribute )displayOpt.elementAt(i);
	
			if( true == att.mbShow ){
				String attribute = att.getName();

				if(attribute.equals("Detector Color")) {
					tWidth = 14;
					clrRectangle = new Rectangle(curPt.x, curPt.y, 14, 14);
					// Because curPt.x appears on both sides, this is true only when the cell is
					// narrower than 15 pixels; then "..." replaces the swatch.
					if( curPt.x + tWidth > curPt.x + rect.width - 1 ){
						// The color & task code are painted with this function - so take
						// some risk here
						g.drawString( "...", curPt.x, curPt.y );
						tWidth = fm.stringWidth("...");
					} else {
						MulticompPlateDM mcpdm = (MulticompPlateDM)dpgw.getPlateDataModel();
						Color detColor = mcpdm.getDetectorColor( detector );
						g.setColor( detColor );
						g.fillRect(curPt.x, curPt.y, 14, 14);
					}

					// The task code is always drawn over the colour swatch, which is why the "Task
					// Code" branch below draws nothing itself.
					drawTaskCode( dpgw, detector, clrRectangle, g, fm, curPt );
				}
				else if(attribute.equals("Task Code")) {
				}
				else if(attribute.equals("Task")) {
					String str = String.valueOf(dpgw.getDetectorTask(detector));
					tWidth = fm.stringWidth( str );
					if( overflowFlag == false ){
						drawText(g, rect, new Point( curPt.x, curPt.y + fm.getAscent() ), str );
					}
				}
				else if(attribute.equals("Quantity")) {
					String str = String.valueOf(dpgw.getDetectorQuantityToReport(detector));
					tWidth = fm.stringWidth( str );
					if( overflowFlag == false ){
						drawText(g, rect, new Point( curPt.x, curPt.y + fm.getAscent() ), str );
					}
				}
				else if (attribute.equals("Detector")){
					tWidth = fm.stringWidth( detector );
					if( overflowFlag == false ){
						drawText(
							g,
							rect,
							new Point( curPt.x, curPt.y + fm.getAscent() ),
							detector
							);
					}
				}

				// Example: a shown colour swatch at x = rect.x + 1 moves x to rect.x + 18 before
				// the next item.
				curPt.x += tWidth + 3;
				tWidth = 0;

				if( curPt.x > rect.x + rect.width ){
					overflowFlag = true;
				}
			}
		}

		// Records the widest detector line, plus 2 pixels, so callers can widen cells to fit.
		if( maxCellWidth < curPt.x - rect.x ){
			maxCellWidth = (curPt.x - rect.x) + 2;
		}

		curPt.x = rect.x + 1;
		// The check happens before the 14-pixel advance, so a line that starts inside the cell is
		// drawn even if its bottom is cut off.
		if( curPt.y > rect.y + rect.height ){
			return false;
		}
		curPt.y += 14;
		return true;
	}

	/**
	 * Draws the detector's task code either centred in the colour swatch, in black or white as
	 * SG_Util.useBlackText picks for contrast, or at the cursor in black. The y value gets 10
	 * extra pixels in both cases.
	 */
	protected void drawTaskCode( WellMulticompDM dpgw, String detector, Rectangle clrRectangle, Graphics g, FontMetrics fm, Point curPt ){

		Point ptCenter;
		String str = dpgw.getTaskCode( detector );

		// If a rectangle was passed, center text. Otherwise just place it at the position.
		if( clrRectangle != null ){
			ptCenter = SG_Util.getCenterPos( clrRectangle, str, fm );
			clrRectangle = null;
			MulticompPlateDM mcpdm = (MulticompPlateDM)dpgw.getPlateDataModel();
			Color detColor = mcpdm.getDetectorColor( detector );
			g.setColor(SG_Util.useBlackText( detColor.getRed(),  detColor.getGreen(), detColor.getBlue() ) ? Color.black : Color.white);
		} else {
			ptCenter = new Point( curPt.x,  curPt.y + fm.getAscent() );
			g.setColor(Color.black);
		}

		g.drawString(dpgw.getTaskCode(detector),ptCenter.x, ptCenter.y + 3 + 7);
	}


////////////////////////////////
// 
// Returns true if fits , false if overflow
//
///////////////////////////////////////
	public boolean drawText(Graphics g, Rectangle rect, Point curPt, String str) {

			// Null text draws nothing and reports that it fits.
			if(str == null) return true;

			FontMetrics fm = g.getFontMetrics();

			int tWidth = fm.stringWidth(str);
			int tHeight = fm.getHeight();

			g.setColor(Color.black);
			// Text that would overrun the right edge, less 2 pixels, is shortened by
			// SG_Util.ElliptifyString using the full cell width.
			if( curPt.x + tWidth > rect.x + rect.width - 2 ){
				str = SG_Util.ElliptifyString( rect.width, str, fm );
			}
			if( str != null ){
				g.drawString(str, curPt.x, curPt.y );
			}

			// Does not move curPt. It only reports whether a further line of this height would
			// still fit above the bottom of the cell.
			int testy = curPt.y + tHeight;
			if( testy > rect.y + rect.height ) return false;

			return true;
		}

	public void paintWellSelection(
		Graphics g,
		Rectangle rect,
		int row,
		int col) {
			// For each side, the border is a single light-gray line where this well and its
			// neighbour share a selection state, and a doubled line in the selected colour where
			// they differ. A block of selected wells is therefore outlined only at its outer edge.
			Color cSelectedColor = bDrawActiveSelection ? Color.black : Color.gray;
			Color cUnselectedColor = Color.lightGray;
			

			DefaultPlateGridWell dpgw = m_plateGrid != null ?    (DefaultPlateGridWell)m_plateGrid.getWellAt(row, col) :    null;
		
			DefaultPlateGridWell neighbor = null;

			g.setColor(Color.blue);

			// test against well to the left
			neighbor = (DefaultPlateGridWell)m_plateGrid.getWellAt(row, col - 1);
			g.setColor(
				getWellSelected(dpgw) == getWellSelected(neighbor) ?
					cUnselectedColor : cSelectedColor);
			g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
			// This identity check works because the colour was just set to one of two distinct
			// local Color objects.
			if (g.getColor() == cSelectedColor) {
				g.drawLine(
					rect.x + 1,
					rect.y,
					rect.x + 1,
					rect.y + rect.height);
			}
			// test against well to the right
			neighbor = (DefaultPlateGridWell)m_plateGrid.getWellAt(row, col + 1);
			g.setColor(
				getWellSelected(dpgw) == getWellSelected(neighbor) ?
					cUnselectedColor : cSelectedColor);
			// The outer line sits one pixel past the cell, and the inner line on the edge itself
			// doubles it.
			g.drawLine(
				rect.x + rect.width + 1,
				rect.y,
				rect.x + rect.width + 1,
				rect.y + rect.height);
			if (g.getColor() == cSelectedColor) {
				g.drawLine(
					rect.x + rect.width,
					rect.y,
					rect.x + rect.width,
					rect.y + rect.height);
			}
			// test against well to the top
			neighbor = (DefaultPlateGridWell)m_plateGrid.getWellAt(row - 1, col);
			g.setColor(
				getWellSelected(dpgw) == getWellSelected(neighbor) ?
					cUnselectedColor : cSelectedColor);
			g.drawLine(rect.x, rect.y, rect.x + rect.width + 1, rect.y);
			if (g.getColor() == cSelectedColor) {
				g.drawLine(
					rect.x,
					rect.y + 1,
					rect.x + rect.width + 1,
					rect.y + 1);
			}
			// test against well to the bottom
			neighbor = (DefaultPlateGridWell)m_plateGrid.getWellAt(row + 1, col);
			g.setColor(
				getWellSelected(dpgw) == getWellSelected(neighbor) ?
					cUnselectedColor : cSelectedColor);
			g.drawLine(
				rect.x,
				rect.y + rect.height + 1,
				rect.x + rect.width + 1,
				rect.y + rect.height + 1);
			if (g.getColor() == cSelectedColor) {
				g.drawLine(
					rect.x,
					rect.y + rect.height,
					rect.x + rect.width + 1,
					rect.y + rect.height);
			}
	}

	/**
	 * Draws a bevelled row header: gray and white lines along the bottom, gray on the right and
	 * black on the left, plus a top bevel on the first row only.
	 */
	public void paintRowHeader(Graphics g, Rectangle rect, int row) {

		if (row == 0) {
			g.setColor(Color.gray);
			g.drawLine(0, rect.y, rect.width, rect.y);

			g.setColor(Color.white);
			g.drawLine(0, rect.y + 1, rect.width, rect.y + 1);
		}

		g.setColor(Color.gray);
		g.drawLine(0, rect.y + rect.height, rect.width, rect.y + rect.height);

		g.drawLine(
			rect.x + 1 + rect.width,
			rect.y,
			rect.x + 1 + rect.width,
			rect.y + rect.height);

		g.setColor(Color.white);
		g.drawLine(
			0,
			rect.y + rect.height + 1,
			rect.width,
			rect.y + rect.height + 1);

		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);

		// Rows are lettered by writing row + 10 in base 36: row 0 gives "a", which becomes "A",
		// and row 25 gives "Z". Row 26 would give "10".
		String label = Integer.toString(10 + row, 36);
		label = label.toUpperCase();
		FontMetrics fm = g.getFontMetrics();

		int tWidth = fm.stringWidth(label);
		int tHeight = fm.getHeight();
		g.drawString(
			label,
			rect.x + rect.width / 2 - tWidth / 2,
			rect.y + rect.height / 2 + tHeight / 2 - 2);
	}

	/**
	 * Draws the same bevel for columns with a centred 1-based number, so col 0 is labelled "1".
	 */
	public void paintColHeader(Graphics g, Rectangle rect, int col) {

		if (col == 0) {
			g.setColor(Color.gray);
			g.drawLine(rect.x, 0, rect.x, rect.height);

			g.setColor(Color.white);
			g.drawLine(rect.x + 1, 0, rect.x + 1, rect.height);
		}

		g.setColor(Color.gray);

		g.drawLine(
			rect.x + rect.width,
			0,
			rect.width + rect.x,
			rect.y + rect.height);

		g.drawLine(
			rect.x,
			rect.y + 1 + rect.height,
			rect.x + rect.width,
			rect.y + 1 + rect.height);

		g.setColor(Color.white);
		g.drawLine(
			rect.x + 1 + rect.width,
			0,
			rect.width + rect.x + 1,
			rect.y + rect.height);

		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);

		g.setColor(Color.black);

		String label = String.valueOf(Integer.toString(col + 1));
		FontMetrics fm = g.getFontMetrics();

		int tWidth = fm.stringWidth(label);
		int tHeight = fm.getHeight();
		g.drawString(
			label,
			rect.x + rect.width / 2 - tWidth / 2,
			rect.y + rect.height / 2 + tHeight / 2 - 2);
	}

	/**
	 * Draws a horizontal line along the top of rect in the given colour, marking a row edge while
	 * it is being resized.
	 */
	public void paintRowSizingLine(Graphics g, Rectangle rect, Color color) {
		g.setColor(color);
		g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
	}

	public void paintColSizingLine(Graphics g, Rectangle rect, Color color) {
		g.setColor(color);
		g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
	}

	// called to load specific data
	public void setDisplayOptions(Vector opt) {
		displayOpt = opt;
	}

	public Vector getDisplayOptions(){
		return displayOpt;
	}

	/**
	 * Drops references to release memory; after this, paintWellContents draws nothing until
	 * setDisplayOptions is called again.
	 */
	public void freeMem() {
		m_plateGrid = null;
		wellDisplayOpt = null;
		detectorDisplayOpt = null;

		if (displayOpt != null) {
			displayOpt.removeAllElements();
			displayOpt = null;
		}

	}

	public int getMaxCellWidth(){
		return maxCellWidth;
	}

	public int getMaxCellHeight(){
		return maxCellHeight;
	}

	/**
	 * Clamps to at least 20 and sets cellWidth to match; for example, 15 gives 20 and 35 gives 35.
	 */
	public void setMaxCellWidth( int width ){
		if( width > 20 ){
			maxCellWidth = width;
			cellWidth = width;
		}else{
			maxCellWidth = 20;
			cellWidth = 20;
		}
	}
		

	/**
	 * Same clamp for height: any value of 20 or less sets both heights to 20.
	 */
	public void setMaxCellHeight( int height ){
		if( height > 20 ){
			maxCellHeight = height;
			cellHeight = height;
		}else{
			maxCellHeight = 20;
			cellHeight = 20;
		}
	}

	public void setMinCellWidth( int width ){
		minCellWidth = width;
	}

	public void setMinCellHeight( int height ){
		minCellHeight = height;
	}

	public int getMinCellWidth(){
		return minCellWidth;
	}

	public int getMinCellHeight(){
		return minCellHeight;
	}
}
