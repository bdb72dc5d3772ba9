/*
 * Shows a rectangular array of wells as a scrollable Swing grid with row and column header strips
 * and a select-all corner, and turns mouse, key and context-menu input into well selection, cell
 * resizing and commands. Wells and a renderer come in through setWellsAndRenderer, which sizes the
 * grid panel, rebuilds the headers inside the shared scroll pane and rebuilds the selection list
 * from each well's selected flag. The selection lives both in that list and in the wells' flags,
 * and the select and unselect methods update both together. Listeners change the selection, raise
 * the full-repaint flag and paint at once, then forward the event to this panel and fire
 * PlateGridEvents to registered listeners. Hit tests and well rectangles divide the grid panel's
 * current pixel size by the row and column counts.
 */
package com.velvonex.sds.setupgrid;

import com.velvonex.sds.model.IDelegator;
import com.velvonex.sds.model.MulticompPlateWindow;
import com.velvonex.sds.model.WellSelection;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSJPanel;
import com.velvonex.sds.util.SDSMultiLineToolTip;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;

/**
 * Answers well-model events by queuing a repaint. freeMem releases the cached image, the renderer,
 * the listener list and the well references.
 */
public class PlateGrid extends SDSJPanel implements IWellModelListener, IFreeMem {
	
	/**
	 * Only addElement is overridden: it skips an object already held, going by equals, so
	 * overlapping ranges never list a well twice. The contains check is a linear scan, and other
	 * Vector insert methods such as add keep the inherited behaviour.
	 */
	private class DuplicatelessVector extends Vector {
		public void addElement(Object obj) {
			if (!this.contains(obj)) 
				super.addElement(obj);
		}
	}
	
	/**
	 * The scroll pane's view component: it paints the wells from a cached image the renderer
	 * supplies and overlays the guide line during a header resize drag.
	 */
	private class GridPanel extends JPanel {
		
		public Line getLine() {
			return sizeLine;
		}
		public void setLine(Line line) {
			this.sizeLine = line;
		}
		public boolean getInDrag() {
			return indrag;
		}
		public void setInDrag(boolean inDrag) {
			this.indrag = inDrag;
		}
		public boolean getFullRepaint() {
			return m_bFullRepaint;
		}
		public void setFullRepaint(boolean fullRepaint) {
			this.m_bFullRepaint = fullRepaint;
		}
		
		/**
		 * Returns null when tooltips are off or the pointer is not over a well, so no tip appears;
		 * otherwise it returns the text of the well under the pointer.
		 */
		public String getToolTipText(MouseEvent e) {
			if (!showToolTips) 
				return null;
			else {
				IPlateGridWell well = getWellAtLocation(e.getX(),e.getY());
				return (well == null) ? null : well.getTooltip();
			}
		}
		
	    /**
	     * Uses the multi-line tooltip so that well tips containing line breaks show on several
	     * lines.
	     */
	    public JToolTip createToolTip() {
	        SDSMultiLineToolTip tip = new SDSMultiLineToolTip();
	        tip.setComponent(this);
	        return tip;
	    }
	    
	    /**
	     * Has two modes. In export mode, set only around getGraphicsObjectandPaint, the renderer
	     * draws the whole plate straight into g. Otherwise the cached image of the visible area is
	     * refreshed and drawn at the visible rectangle's origin, because it covers only what the
	     * viewport shows.
	     */
	    public void paint(Graphics g) {
	    	super.paint(g);
	    	// The cast requires the renderer to be a CSetupGridWellRenderer, or painting throws
	    	// ClassCastException; a null renderer passes the cast and only skips the image.
	    	CSetupGridWellRenderer wRend = 
	    		(CSetupGridWellRenderer)wellRenderer;
	    	if (mbPaintForExportImage){
	    		if (wRend != null)
	    			wRend.drawFullPlateImage(g);
	    	}
	    	else	{
				getSize();
				Rectangle vr;
				if (wRend != null) {
				    // While a header resize drag is in progress the old image is reused, so moving
				    // the guide line does not re-render every well.
				    if (!getInDrag()){
				    	// The renderer receives the previous image and returns the one to draw.
				    	// Once an image exists the full-repaint flag, which setRedrawTrue raises,
				    	// is lowered again.
				    	mBackingStore = wRend.calcVisibleImage(mBackingStore);
						if (mBackingStore != null)
							m_bFullRepaint = false;
				    }
				    if (mBackingStore != null) {
						vr = this.getVisibleRect();
						g.drawImage(mBackingStore, vr.x, vr.y, null);
					}
				}
				// The guide line is drawn after the wells so that it lies on top of them.
				if (sizeLine != null) {
				    g.setColor(sizeLine.c);
				    g.drawLine(sizeLine.x1,sizeLine.y1,sizeLine.x2,sizeLine.y2);
				}
			}
	    }

		/**
		 * Drops the cached image; the next paint outside a drag passes null to calcVisibleImage.
		 */
		public void freeMem(){
			mBackingStore = null;
		}
		private Image mBackingStore = null;
		private Line sizeLine = null;
		private boolean indrag=false;
		private boolean m_bFullRepaint = true;
		    
		/**
		 * Setting any tooltip text registers the panel with Swing's shared tooltip manager. The
		 * panel is then moved to PlateGridToolTipManager, while the text itself comes from
		 * getToolTipText(MouseEvent).
		 */
		public GridPanel() {
			setToolTipText("GridPanel");
			ToolTipManager.sharedInstance().unregisterComponent(this);
			PlateGridToolTipManager.sharedInstance().registerComponent(this);
		}
		    
	}
	
	/**
	 * Endpoints and colour of the resize guide, in the coordinates of the panel that paints it.
	 */
	private class Line {
	    public int x1, y1, x2, y2;
	    Color c;
	    
	    public Line (int x1,int y1,int x2,int y2, Color c) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.c = c;
	    }
	 }
	
	/**
	 * Left strip of row labels. It also stores the state of a row-height drag: the row being
	 * resized, the viewport y at the start and that row's distance from the viewport top.
	 */
	private class RowHeaderPanel extends JPanel {
	    
	    public void setLine(Line line) {
		this.line = line;
	    } 
	    public Line getLine() {
		return line;
	    } 
	    public int getStartRow() {
		return startRow;
	    } 
	    public void setStartRow(int start) {
		this.startRow = start;
	    }
	    public int getStartY() {
		return startY;
	    }
	    public void setStartY(int start) {
		this.startY = start;
	    } 
	    public int getdistTop() {
		return distFromTop;
	    } 
	    public void setdistTop(int start) {
		this.distFromTop = start;
	    } 
	    
	    
			/**
			 * Each label box comes from getWellRect(r, 0), so labels line up with grid rows. Only
			 * x and width are replaced, to fill the strip.
			 */
			public void paint(Graphics g) {
				super.paint(g);
				Dimension size = this.getSize();
				for (int r = 0; r < getRowCount(); r++) {
					Rectangle rect = getWellRect(r, 0);
					rect.x = cellOffset;
					rect.width = size.width - 3*cellOffset - 2;
					if (headerRenderer != null){
						headerRenderer.paintRowHeader(g, rect, r);
					}
					else{
						g.setColor(Color.black);
						// Without a header renderer, rows are lettered in base 36 from 10 and
						// upper-cased: row 0 gives A, row 25 gives Z and row 26 gives 10.
						String label = Integer.toString(10+r,36);
						label = label.toUpperCase();
						FontMetrics fm = g.getFontMetrics();
						int tWidth = fm.stringWidth(label); 
						int tHeight = fm.getHeight();
						// Centres the text. x is the box centre minus half the text width. The
						// baseline is the box centre plus half the font height minus 2, so a box
						// at y 0, 30 high, with a font 14 high puts the baseline at 0 + 15 + 7 - 2
						// = 20.
						g.drawString(label, 
							rect.x+rect.width/2 - tWidth/2,
							rect.y+rect.height/2 + tHeight/2 - 2);
					}
				}
				// The guide is painted only with a header renderer, through
				// CSetupGridWellRenderer.paintRowSizingLine, as a strip 3 pixels high starting at
				// the line's first point.
				if (line != null && headerRenderer != null) {
				    Rectangle linerect = 
				    new Rectangle(line.x1, line.y1, line.x2-line.x1, 3);
				    ((CSetupGridWellRenderer)headerRenderer).
					paintRowSizingLine (g, linerect, line.c);
				}
		    }

		    /**
		     * Does the same arithmetic as PlateGrid.scrollWellToVisible and moves the shared
		     * viewport, so grid and headers scroll together.
		     */
		    public void scrollWellToVisible(int row, int col) {
			JViewport jvp = scrollPane.getViewport();
			Rectangle viewRect = jvp.getViewRect();
			Point viewOffset = jvp.getViewPosition();
			Rectangle wellRect = getWellRect(row, col);
			int invisibleLeftEdge = viewRect.x - wellRect.x;
			int invisibleTopEdge = viewRect.y - wellRect.y;
			int invisibleRightEdge = 
			    invisibleLeftEdge - wellRect.width + viewRect.width - 2;
			int invisibleBottomEdge = 
			    invisibleTopEdge - wellRect.height + viewRect.height - 2;
			if (invisibleLeftEdge > 0)
			    viewOffset.x -= invisibleLeftEdge;
			if (invisibleTopEdge > 0)
			    viewOffset.y -= invisibleTopEdge;
			if (invisibleRightEdge < 0)
			    viewOffset.x -= invisibleRightEdge;
			if (invisibleBottomEdge < 0)
			    viewOffset.y -= invisibleBottomEdge;
			scrollPane.getViewport().setViewPosition(viewOffset);
		    }
		    
		    private Line line = null;
		    private int startRow = 0;
		    private int distFromTop = 0;
		    private int startY = 0;
		    private int totalViewHt = 0;
		    /**
		     * Null means default letter labels; otherwise the renderer paints each header box.
		     */
		    private IPlateGridWellRenderer headerRenderer;

	    RowGridListener rglistener;

	    /**
	     * The one listener handles both row-selection clicks and border resize drags on this
	     * strip.
	     */
	    public RowHeaderPanel(IPlateGridWellRenderer wr){
		
		headerRenderer = wr;
		rglistener = new RowGridListener(this);
		addMouseListener(rglistener);
		addMouseMotionListener(rglistener);
	    }
	}

	/**
	 * Top strip of column labels, mirroring RowHeaderPanel. It stores the column being resized,
	 * the viewport x at the start and that column's distance from the viewport's left edge.
	 */
	private class ColHeaderPanel extends JPanel {

	    public void setLine(Line line) {
		this.line = line;
	    } 
	    public Line getLine() {
		return line;
	    }
	    	
	    public int getStartCol() {
		return startCol;
	    } 
	    public void setStartCol(int start) {
		this.startCol = start;
	    }
	    public int getStartX() {
		return startX;
	    }
	    public void setStartX(int start) {
		this.startX = start;
	    }
	    public int getdistLeft() {
		return distFromLeft;
	    }
	    public void setdistLeft(int start) {
		this.distFromLeft = start;
	    }
	    	    		    
	    public void paint(Graphics g) {
		super.paint(g);
		Dimension size = this.getSize();
		// Each label box comes from getWellRect(0, c), so labels line up with grid columns; only y
		// and height are replaced.
		for (int c = 0; c < getColCount(); c++) {
		    Rectangle rect = getWellRect(0, c);
		    rect.y = cellOffset;
		    rect.height = size.height - 2*cellOffset - 2;
		    if (headerRenderer != null){
			headerRenderer.paintColHeader(g, rect, c);
		    }
		    else {
			g.setColor(Color.black);
			// Default labels are 1-based, so column 0 is labelled 1.
			String label = String.valueOf(Integer.toString(c + 1));
			FontMetrics fm = g.getFontMetrics();
			int tWidth = fm.stringWidth(label); 
			int tHeight = fm.getHeight();
			g.drawString(label, 
				     rect.x + rect.width/2 - tWidth/2, 
				     rect.y + rect.height/2 + tHeight/2 - 2);
		    }
		}
		// The guide is 3 pixels wide and runs from y1 to y2, painted through
		// CSetupGridWellRenderer.paintColSizingLine.
		if (line != null && headerRenderer != null) {
		    Rectangle linerect = 
		    	new Rectangle(line.x1, line.y1, 3, line.y2-line.y1);
		    ((CSetupGridWellRenderer)headerRenderer)
		    	.paintColSizingLine (g, linerect, line.c);
		}
	    }
	    
	    /**
	     * Same viewport arithmetic as PlateGrid.scrollWellToVisible.
	     */
	    public void scrollWellToVisible(int row, int col) {
		JViewport jvp = scrollPane.getViewport();
		Rectangle viewRect = jvp.getViewRect();
		Point viewOffset = jvp.getViewPosition();
		Rectangle wellRect = getWellRect(row, col);
		int invisibleLeftEdge = viewRect.x - wellRect.x;
		int invisibleTopEdge = viewRect.y - wellRect.y;
		int invisibleRightEdge = 
			invisibleLeftEdge - wellRect.width + viewRect.width - 2;
		int invisibleBottomEdge = 
			invisibleTopEdge - wellRect.height + viewRect.height - 2;
		if (invisibleLeftEdge > 0)
		    viewOffset.x -= invisibleLeftEdge;
		if (invisibleTopEdge > 0)
		    viewOffset.y -= invisibleTopEdge;
		if (invisibleRightEdge < 0)
		    viewOffset.x -= invisibleRightEdge;
		if (invisibleBottomEdge < 0)
		    viewOffset.y -= invisibleBottomEdge;
		scrollPane.getViewport().setViewPosition(viewOffset);
	    }
	    
	    private Line line = null;
	    private int startCol = 0;
	    private int distFromLeft = 0;
	    private int startX = 0;
	    private int totalViewWidth = 0;
	    private IPlateGridWellRenderer headerRenderer;

	    ColGridListener cglistener;
	    		    
	    public ColHeaderPanel(IPlateGridWellRenderer wr){
		headerRenderer = wr;	
		cglistener = new ColGridListener(this);
		addMouseListener(cglistener);
		addMouseMotionListener(cglistener);
	    }
	}


	/**
	 * Handles mouse and key input on the grid panel. shiftAnchorWell is an outer field that the
	 * header listeners also set, so a shift-click extends from the last anchoring click in any of
	 * the three areas. A ctrl-drag keeps the selection from press time in cachedSelection,
	 * restores it at every step and then reapplies the rectangle from controlAnchorWell, so
	 * pulling the drag back also undoes cells.
	 */
	private class GridListener implements MouseListener, MouseMotionListener, KeyListener {
		private PlateGrid grid;
		private IPlateGridWell controlAnchorWell = null;
		private IPlateGridWell previousDragWell = null;
		private Vector cachedSelection = null;
		private boolean controlDown = false;
		private boolean negativeControl = false;
		
		public void mousePressed(MouseEvent e) {
			// Right-button presses report META_MASK as their modifiers. They leave the selection
			// untouched and go to the grid's own mousePressed, so the context menu acts on the
			// existing selection.
			if (e.getModifiers() != MouseEvent.META_MASK) { // don't corrupt the popup
				grid.requestFocus();
				int x = e.getX();
				int y = e.getY();
				IPlateGridWell wellHit = grid.getWellAtLocation(x,y);
				if (wellHit != null) {
					// A plain click, an empty selection or single-selection mode makes the hit
					// well the current well, the anchor and the only selection. Ctrl in
					// multiple-area mode toggles the hit well and keeps the rest. Any other case,
					// shift or ctrl in single-area mode, replaces the selection with the rectangle
					// from the anchor.
					if (!(e.isShiftDown() || e.isControlDown()) || grid.getSelectedWells().length <= 0 || (grid.selectionMode == SINGLE_SELECTION)) {
						grid.setCurrentWell(wellHit);
						shiftAnchorWell = wellHit;
						grid.selectWellRange(wellHit, wellHit, true);
					}
					else if (e.isControlDown() && grid.selectionMode == MULTIPLE_AREA_SELECTION) {
						controlDown = true;
						// A shallow copy of the selection is kept so each drag step can restore
						// it.
						cachedSelection = grid.getCopyOfSelection();
						controlAnchorWell = wellHit;
						// A ctrl-press on a selected well turns the whole drag into unselection.
						if (wellHit.getSelected()) {
							negativeControl = true;
							grid.unselectWellRange(wellHit, wellHit, false);
						}
						else {
							grid.selectWellRange(wellHit, wellHit, false);
						}
					}
					else { // extend from the anchor well
						grid.selectWellRange(shiftAnchorWell, wellHit, true);
					}
				}
				grid.getSize();
				// Raising the full-repaint flag and painting the scroll pane bounds at once makes
				// the new selection visible before the handler returns.
				setRedrawTrue();
					Rectangle paneRect = scrollPane.getBounds();
					grid.paintImmediately(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
				// Forwards the event through PlateGrid.processEvent so that listeners added to
				// PlateGrid itself see it, still in grid-panel coordinates.
				grid.processChildEvent(e);
			}
			else {
				grid.mousePressed(e);
			}
		}		
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// Uses the clamped lookup, so dragging past the grid's edge still gives the border
			// well.
			IPlateGridWell wellHit = grid.getWellAtNearestLocation(x,y);
			// Selection and auto-scroll run only when the pointer reaches a different well.
			if (wellHit != null && !wellHit.equals(previousDragWell)) {
				if (grid.selectionMode != SINGLE_SELECTION) {
					if (controlDown) {
						// clearPrevious goes through deselectAll, which also sets shiftAnchorWell
						// to null.
						grid.selectWells(cachedSelection, true);
						if (negativeControl) {
							grid.unselectWellRange(controlAnchorWell, wellHit, false);
						}
						else {
							grid.selectWellRange(controlAnchorWell, wellHit, false);
						}
					}
					else {
						grid.selectWellRange(shiftAnchorWell,wellHit,true);
					}
					previousDragWell = wellHit;
				}
				// When the pointer is outside the viewport, the scroll target is one well further
				// that way, within the grid, so holding the drag outside keeps scrolling a well
				// per step. For example, a pointer right of a 400-pixel view over column 7 targets
				// column 8 if it exists.
				Rectangle rect = scrollPane.getViewport().getViewRect();
				int wellRow = wellHit.getRow();
				int wellCol = wellHit.getCol();
				if (x < rect.x && wellCol > 0)
					--wellCol;
				if (x > rect.x + rect.width && wellCol + 1 < grid.getColCount())
					++wellCol;
				if (y < rect.y && wellRow > 0)
					--wellRow;
				if (y > rect.y + rect.height && wellRow + 1 < grid.getRowCount())
					++wellRow;
				grid.scrollWellToVisible(wellRow,wellCol);
			}
			setRedrawTrue();
			Rectangle paneRect = scrollPane.getBounds();
			grid.paintImmediately(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
			grid.processChildEvent(e);
		}		
		public void mouseReleased(MouseEvent e) {		
			// Clears the drag state. DRAG_END fires on every release, whether or not anything
			// moved.
			controlDown = negativeControl = false;
			previousDragWell = null;
			grid.firePlateGridEvent(PlateGridEvent.DRAG_END);
			grid.processChildEvent(e);			
		}
		    		    
		public void mouseClicked(MouseEvent e) {
			// Gives focus to the grid panel, which holds the key listener.
			grid.gridPanel.requestFocus();
			grid.processChildEvent(e);
		}
		public void mouseEntered(MouseEvent e) {
			grid.processChildEvent(e);
		}
		public void mouseExited(MouseEvent e) {
			grid.processChildEvent(e);
		}		
		public void mouseMoved(MouseEvent e){
			grid.processChildEvent(e);
		}
		public void keyTyped(KeyEvent e) {
			grid.processChildEvent(e);
		}
		/**
		 * An arrow key clears the selection, moves the current well one step, at most one axis per
		 * press because of the else-if chain, selects just that well and scrolls to it. At an edge
		 * the well stays put. With no current well an arrow only clears the selection.
		 */
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_LEFT || 
			keyCode == KeyEvent.VK_RIGHT || 
			keyCode == KeyEvent.VK_UP || 
			keyCode == KeyEvent.VK_DOWN) {
				grid.selectWells((IPlateGridWell[])null, true);
				if (grid.currentWell != null) {
					int r = grid.currentWell.getRow();
					int c = grid.currentWell.getCol();
					if (keyCode == KeyEvent.VK_LEFT && c > 0)
						c--;
					else if (keyCode == KeyEvent.VK_RIGHT && c + 1 < getColCount())
						c++;
					else if (keyCode == KeyEvent.VK_UP && r > 0)
						r--;
					else if (keyCode == KeyEvent.VK_DOWN && r + 1 < getRowCount())
						r++;
					// clearPrevious is false because the selection was already cleared above; r
					// and c are in range here, so the array is indexed directly.
					grid.selectWellRange(wells[r][c], wells[r][c], false);
					grid.setCurrentWell(r, c);
					grid.scrollWellToVisible(r, c);
					grid.repaint();
				}
			}
			else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) // remap page up before passing the event on
				e.setKeyCode(KeyEvent.VK_T);
			// Every key press, including arrows and the remapped one, is forwarded to PlateGrid's
			// own key listeners.
			grid.processChildEvent(e);
		}
	    public void keyReleased(KeyEvent e) {
			// Any key release fires DRAG_END, so listeners see a finished selection after keyboard
			// moves. The release itself is not forwarded.
			grid.firePlateGridEvent(PlateGridEvent.DRAG_END);
		}
		
		final byte SCROLL_UP = 0x01;
		final byte SCROLL_DOWN = 0x02;
		final byte SCROLL_LEFT = 0x04;
		final byte SCROLL_RIGHT = 0x08;
		    		    
		public GridListener(PlateGrid myGrid) {
			grid = myGrid;
		}		    
	}
	
	/**
	 * In the row header a click selects whole rows, and a press on a row border starts a height
	 * resize instead. mouseMoved arms the resize by setting resizeDrag and the start row before
	 * the press, which is why mousePressed skips selection in the resize band.
	 */
	private class RowGridListener implements  MouseListener, MouseMotionListener {
		
		private RowHeaderPanel rgrid;
		
		public RowGridListener(RowHeaderPanel myGrid) {
			rgrid = myGrid;
		}
		
		/**
		 * A plain click, or single-selection mode, selects just the hit row. Ctrl in multiple-area
		 * mode removes the row if it is already fully selected and adds it otherwise. Otherwise
		 * the selection becomes every row from the anchor's to the hit row, or just the hit row
		 * with no anchor. For example, anchor row 2 and hit row 5 on 12 columns select 48 wells.
		 */
		public void selectRows (
				IPlateGridWell anchorWell, 
				IPlateGridWell hitWell, 
				boolean shift, 
				boolean ctrl) {
			if (!(shift || ctrl) || selectionMode == SINGLE_SELECTION) {
				IPlateGridWell minSelect = getWellAt (hitWell.getRow(), 0);
				IPlateGridWell maxSelect = getWellAt (hitWell.getRow(), getColCount()-1);
				selectWellRange (minSelect, maxSelect, true);
			}
			else if (ctrl && selectionMode == MULTIPLE_AREA_SELECTION) {
			    IPlateGridWell minSelect = getWellAt (hitWell.getRow(), 0);
			    IPlateGridWell maxSelect = 
			    	getWellAt (hitWell.getRow(), getColCount()-1);
				if (isEntireRowSelected (hitWell.getRow()))
					unselectWellRange (minSelect, maxSelect, false);
				else
					selectWellRange (minSelect, maxSelect, false);
			}
			else {
			        IPlateGridWell minSelect = 
			            getWellAt 
				    (anchorWell!=null?anchorWell.getRow():hitWell.getRow(), 0);
			        IPlateGridWell maxSelect = 
				    getWellAt (hitWell.getRow(), getColCount()-1);
				selectWellRange (minSelect,maxSelect,true);
			}
		}
		
		/**
		 * Returns false at the first unselected well; a grid with no columns counts as fully
		 * selected.
		 */
		private boolean isEntireRowSelected (int row) {
			for (int i = 0; i < getColCount(); i++) {
				if (!getWellAt (row, i).getSelected())
					return false;
			}
			return true;
		}
		
		
		/**
		 * The header shares the grid's vertical coordinates, so y maps straight to a row, and only
		 * the hit well's row is used.
		 */
		public void mousePressed (MouseEvent e) {
		    int x = e.getX();
		    int y = e.getY();
			if (isResizeArea (x, y))
				return; 
			rgrid.requestFocus();
			IPlateGridWell wellHit = getWellAtLocation(x,y);
			
			if (wellHit != null) {
				previousDragRow = wellHit.getRow();
				// The anchor moves only on a press without shift, so shift-presses extend from the
				// earlier anchor.
				if (!e.isShiftDown())
					shiftAnchorWell = wellHit; 
				selectRows (shiftAnchorWell, wellHit, e.isShiftDown(), e.isControlDown());
			}
			getSize();
			setRedrawTrue();
				Rectangle paneRect = scrollPane.getBounds();
				// Calls PlateGrid's paintImmediately over the scroll pane bounds.
				paintImmediately(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
		}
		
		/**
		 * Resizes when mouseMoved last armed resizeDrag; otherwise extends the row selection while
		 * dragging.
		 */
		public void mouseDragged (MouseEvent e) {
		    	Dimension size = rgrid.getSize();
			Dimension sizegrid = gridPanel.getSize();

                        if (resizeDrag) {
			    int x = e.getX();
			    int y = e.getY();
			    IPlateGridWell wellHit = getWellAtLocation(x,y);
			    Rectangle bndry = getWellRect(rgrid.getStartRow(), 0);
			    Dimension scrollSize = scrollPane.getSize();
			    // The guide follows only while y lies more than one scroll-pane height divided by
			    // the row count below the top of the row being resized, and 12 pixels above the
			    // viewport bottom. With a pane 400 high and 8 rows that gap is 50, so for a row
			    // top at 100 the guide moves only once y passes 150.
			    int topbndry = scrollSize.height/getRowCount();
			    JViewport jvp = scrollPane.getViewport();
			    Rectangle viewRect = jvp.getViewRect();	
			    if ((y-topbndry > bndry.y) && (y < viewRect.y + viewRect.height - 12)){
				Rectangle rect = getWellRect(wellHit.getRow(), wellHit.getCol());
				rgrid.setLine(new Line(gridPanel.getX(), y, rect.width + x, y, Color.black));
				gridPanel.setLine(new Line(0, y, gridPanel.getSize().width,
							   y, Color.black));			
				// Repaints the old one-pixel band, then the new one, so the old guide disappears
				// without a full repaint.
				rgrid.paintImmediately(0, previousY, size.width,1);
				gridPanel.paintImmediately(0, previousY, sizegrid.width, 1);
				rgrid.paintImmediately(0, y, size.width,1);
				gridPanel.paintImmediately(0,y,sizegrid.width,1);
				previousY = y;
				// Marks the drag for mouseReleased and makes the grid reuse its cached image.
				gridPanel.setInDrag(true);
			    }
			}
			else{
				int x = e.getX();
				int y = e.getY();
				IPlateGridWell wellHit = getWellAtLocation(x,y);
				if (wellHit != null) {
					int dragRow = wellHit.getRow();
					// Reselects only when the pointer enters a new row. Shift is forced true so
					// the range runs from the anchor, and the viewport steps one row beyond when
					// the pointer is outside it.
					if (dragRow != previousDragRow)	{					
						Rectangle rect = scrollPane.getViewport().getViewRect();
						int wellRow = wellHit.getRow();
						int wellCol = wellHit.getCol();
						if (y < rect.y && wellRow > 0)
							--wellRow;
						if (y > rect.y + rect.height && wellRow + 1 < getRowCount())
							++wellRow;
						rgrid.scrollWellToVisible(wellRow,wellCol);
						selectRows(shiftAnchorWell, wellHit, true, e.isControlDown());
						previousDragRow = dragRow;
						rgrid.paintImmediately(0, 0, size.width,size.height);
						gridPanel.paintImmediately(0, 0, sizegrid.width, sizegrid.height);
					}
				}
			}
		}	 
		
		/**
		 * After a resize drag the new maximum height is the release y minus the top of the start
		 * row, measured before relayout. A row top at 120 released at 180 gives 60. The grid is
		 * then rebuilt at that size and the viewport placed back near the resized row when cells
		 * grew, or at the origin when they shrank.
		 */
		public void mouseReleased (MouseEvent e) {
			previousDragRow = -1;
		    	if (gridPanel.getInDrag()) {
		    		int y = e.getY();
				Rectangle rect = getWellRect(rgrid.getStartRow(), 0);
				JViewport jvp = scrollPane.getViewport();
				Dimension dm = jvp.getViewSize();
				int totalViewHt = dm.height;
				int oldcellheight = 
					((CSetupGridWellRenderer)wellRenderer).getCellHeight();
				int newcellheight = y - rect.y;
				((CSetupGridWellRenderer)wellRenderer).setMaxCellHeight(newcellheight);
				bZoomed = true;
				firePlateGridEvent (PlateGridEvent.GRID_SIZE_CHANGED);
				rgrid.setLine (null);
				gridPanel.setLine (null);
				// Rebuilding with the same wells resizes the grid panel and recreates both header
				// strips at the new cell size.
				setWellsAndRenderer (wells, wellRenderer, true);
				dm = gridPanel.getPreferredSize();
				jvp.setViewSize(dm);
				float ratStart = rgrid.getStartY()/totalViewHt;
				int newStart = (int)(ratStart*dm.height);
				if (oldcellheight <= newcellheight){		    			
					rect = getWellRect(rgrid.getStartRow(), 0);
					Point pt = new Point(0, (rect.y-rgrid.getdistTop())+newStart);
					// The vertical position is derived from the start row's new top minus its old
					// distance from the viewport top; x goes back to 0.
					jvp.setViewPosition(pt);
				}
				else {
		    			jvp.setViewPosition(new Point(0, 0));
				}
				// The drag flag is cleared before the forced repaint so the cached image is
				// rebuilt at the new size.
				gridPanel.setInDrag(false);
				scrollPane.isValidateRoot();
				Dimension size = gridPanel.getSize();	
				setRedrawTrue();
				gridPanel.paintImmediately(0, 0, size.width, size.height);
			}
			// DRAG_END fires on every release in the header, whether or not it resized.
			firePlateGridEvent(PlateGridEvent.DRAG_END);
			processChildEvent(e);
		}
		    			    		    
		public void mouseClicked(MouseEvent e) {
		    rgrid.requestFocus();
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
			// gridListener.grid is this PlateGrid, so the exit event reaches its listeners.
			gridListener.grid.processChildEvent(e);
		}		
		/**
		 * Arms or disarms a resize as the pointer moves. In the border band it sets the resize
		 * cursor and records the start row, the viewport y and the row's offset from the viewport
		 * top.
		 */
		public void mouseMoved(MouseEvent e){
			int x = e.getX();
			int y = e.getY();
			IPlateGridWell wellHit = getWellAtLocation(x,y);
			Rectangle rect = null;
			if (wellHit != null) {     
			    rect = getWellRect(wellHit.getRow(), wellHit.getCol());
			    if (isResizeArea(x, y)) {
				rgrid.setCursor (Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				rgrid.setStartRow (wellHit.getRow());
				resizeDrag = true;
				JViewport jvp = scrollPane.getViewport();			    			    
				Point viewPt = jvp.getViewPosition();
				rgrid.setStartY(viewPt.y);		
				rgrid.setdistTop(rect.y - viewPt.y);
				// A pointer on a row's top 3 pixels belongs to the border of the row above, so
				// that row is resized instead. With row 3's top at 90 and y at 91, row 2 is the
				// start row.
				if (y >= rect.y && y <= (rect.y + 2)) {
				    rgrid.setStartRow(wellHit.getRow() - 1);
				    Rectangle comprect = 
				    	getWellRect(wellHit.getRow()-1, wellHit.getCol());
				    rgrid.setdistTop(comprect.y - viewPt.y);
				}
			    }
				else {
					rgrid.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					resizeDrag = false;
				}
			}
			else {
			    rgrid.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			    resizeDrag = false;
			}
		}
		
		/**
		 * The band is the bottom 3 pixels of a row, from rect bottom minus 2 to rect bottom, plus
		 * the top 3 pixels for any row but row 0, whose top edge has no row above it.
		 */
		public boolean isResizeArea(int x, int y) {
			boolean isResize = false;
			IPlateGridWell wellHit = getWellAtLocation(x,y); 
			if (wellHit != null) {
				Rectangle rect = getWellRect(wellHit.getRow(), wellHit.getCol());
				if (wellHit.getRow() == 0){
					isResize = ((y <= rect.y + rect.height) && (y >= rect.y + rect.height - 2));
				}
				else{
					isResize = (((y <= rect.y + rect.height) && (y >= rect.y + rect.height - 2))
						|| ((y >= rect.y) && (y <= rect.y + 2)));
				}
			}
			return isResize;
		}
		private boolean resizeDrag = false;
		private int previousY = 0;
		private int	previousDragRow = -1;		
	}
	
	/**
	 * Mirrors RowGridListener along the other axis: clicks select whole columns, and drags on a
	 * column border set the maximum cell width.
	 */
	private class ColGridListener implements MouseListener, MouseMotionListener {

		private ColHeaderPanel cgrid;

		public ColGridListener(ColHeaderPanel  myGrid) {
			cgrid = myGrid;
		}
		
		/**
		 * A plain click or single-selection mode selects the hit column. Ctrl in multiple-area
		 * mode toggles it. Otherwise every column from the anchor's to the hit column is selected,
		 * replacing the rest.
		 */
		public void selectColumns (
				IPlateGridWell anchorWell, 
				IPlateGridWell hitWell, 
				boolean shift, 
				boolean ctrl) {
			if (!(shift || ctrl) || selectionMode == SINGLE_SELECTION ) {
				IPlateGridWell minSelect = getWellAt (0, hitWell.getCol());
				IPlateGridWell maxSelect = getWellAt (getRowCount()-1, hitWell.getCol());
				selectWellRange (minSelect, maxSelect,true);
			}
			else if (ctrl && selectionMode == MULTIPLE_AREA_SELECTION) {
				IPlateGridWell minSelect = getWellAt (0, hitWell.getCol());
				IPlateGridWell maxSelect = getWellAt (getRowCount()-1, hitWell.getCol());
				if (isEntireColumnSelected (hitWell.getCol()))
					unselectWellRange (minSelect, maxSelect,false);
				else
					selectWellRange (minSelect, maxSelect,false);
			}
			else {
				IPlateGridWell minSelect = 
				    getWellAt (0, anchorWell!=null? anchorWell.getCol():hitWell.getCol());
				IPlateGridWell maxSelect = getWellAt (getRowCount()-1, hitWell.getCol());
				selectWellRange (minSelect,maxSelect,true);
			}
		}
		
		/**
		 * Returns false at the first unselected well; zero rows counts as fully selected.
		 */
		private boolean isEntireColumnSelected (int col) {
			for (int i = 0; i < getRowCount(); i++) {
				if (!getWellAt (i, col).getSelected())
					return false;
			}
			return true;
		}
		
		
		public void mousePressed (MouseEvent e) {
		    int x = e.getX();
		    int y = e.getY(); 
		    if (isResizeArea (x, y) )
			return; 
		    cgrid.requestFocus();
		    IPlateGridWell wellHit = getWellAtLocation(x,y);
		    
		    if (wellHit != null) {
		    	previousDragCol = wellHit.getCol();
		    	if (!e.isShiftDown())
		    		shiftAnchorWell = wellHit;
		    	selectColumns (shiftAnchorWell, wellHit, e.isShiftDown(), e.isControlDown());
		    }
		    getSize();
		    setRedrawTrue();
		    Rectangle paneRect = scrollPane.getBounds();
		    paintImmediately(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
		}
		
		public void mouseDragged (MouseEvent e) {
		    Dimension size = cgrid.getSize();
		    Dimension sizegrid = gridPanel.getSize();

		    if (resizeDrag) {
				int x = e.getX();
				int y = e.getY();
				IPlateGridWell wellHit = getWellAtLocation(x,y);
				Rectangle bndry = getWellRect(0, cgrid.getStartCol());
				Dimension scrollSize = scrollPane.getSize();
				// The guide moves only while x is more than one scroll-pane width divided by the
				// column count right of the start column's left edge, and 12 pixels inside the
				// viewport's right edge.
				int leftbndry = scrollSize.width/getColCount();
				JViewport jvp = scrollPane.getViewport();
			    Rectangle viewRect = jvp.getViewRect();	
			    if ((x-leftbndry > bndry.x) && (x < viewRect.x + viewRect.width - 12)){
			    Rectangle rect = getWellRect(wellHit.getRow(), wellHit.getCol());
			    cgrid.setLine(new Line(x, gridPanel.getY(), x, y + rect.height, Color.black));
			    gridPanel.setLine(new Line(x, 0, x, gridPanel.getSize().height, Color.black));
			    cgrid.paintImmediately(previousX, 0,1,size.height);
			    gridPanel.paintImmediately(previousX,0,1,sizegrid.height);
			    cgrid.paintImmediately(x, 0,1,size.height);
			    gridPanel.paintImmediately(x,0,1,sizegrid.height);
			    previousX = x;
			    gridPanel.setInDrag(true);
			    }
			}
			else{
				int x = e.getX();
				int y = e.getY();
				IPlateGridWell wellHit = getWellAtLocation(x,y);
				if (wellHit != null) {
					int dragCol = wellHit.getCol();
					// Reselects only on entering a new column; the viewport steps one column
					// beyond when the pointer is outside it.
					if (dragCol != previousDragCol)	{					
						Rectangle rect = scrollPane.getViewport().getViewRect();
						int wellRow = wellHit.getRow();
						int wellCol = wellHit.getCol();
						if (x < rect.x && wellCol > 0)
							--wellCol;
						if (x > rect.x + rect.width && wellCol + 1 < getColCount())
							++wellCol;
						cgrid.scrollWellToVisible(wellRow,wellCol);
						selectColumns(shiftAnchorWell, wellHit, true, e.isControlDown());
						previousDragCol = dragCol;
						cgrid.paintImmediately(0, 0, size.width,size.height);
						gridPanel.paintImmediately(0, 0, sizegrid.width,sizegrid.height);
					}
				}
			}
		}
		
		/**
		 * The new maximum width is the release x minus the start column's left edge. A column at
		 * 200 released at 250 gives 50. Unlike the row version, the old vertical view position is
		 * kept.
		 */
		public void mouseReleased (MouseEvent e) {
			previousDragCol = -1;
		    	if (gridPanel.getInDrag()) {
		    		int x = e.getX();
				Rectangle rect = getWellRect(0, cgrid.getStartCol());
				JViewport jvp = scrollPane.getViewport();
				Dimension dm = jvp.getViewSize();
				int totalViewWidth = dm.width;
				Point oldPt = jvp.getViewPosition();
		    		int oldcellwidth = 
					((CSetupGridWellRenderer)wellRenderer).getCellWidth();
				int newcellwidth = x - rect.x;
				((CSetupGridWellRenderer)wellRenderer).setMaxCellWidth(newcellwidth); 
				bZoomed = true;
				firePlateGridEvent (PlateGridEvent.GRID_SIZE_CHANGED);
				cgrid.setLine (null);
				gridPanel.setLine (null);
				setWellsAndRenderer (wells, wellRenderer, true);
				scrollPane.isValidateRoot();
				dm = gridPanel.getPreferredSize();
				jvp.setViewSize(dm);
				float ratStart = cgrid.getStartX()/totalViewWidth;
				int newStart = (int)(ratStart*dm.width);
				if (oldcellwidth <= newcellwidth){		    			
					rect = getWellRect(0, cgrid.getStartCol());
					Point pt = new Point((rect.x - cgrid.getdistLeft())+newStart, oldPt.y);
					jvp.setViewPosition(pt);
				}
				else {
					jvp.setViewPosition(new Point(0, oldPt.y));
				}
				gridPanel.setInDrag(false);
				Dimension size = gridPanel.getSize();	
				setRedrawTrue();
				gridPanel.paintImmediately(0, 0, size.width, size.height);
		    }
			firePlateGridEvent(PlateGridEvent.DRAG_END);
			processChildEvent(e);
		}
		
		public void mouseClicked(MouseEvent e) {
		    cgrid.requestFocus();
		}
		
		public void mouseEntered(MouseEvent e) {
		}
		
		public void mouseExited(MouseEvent e) {
			gridListener.grid.processChildEvent(e);
		}
		
		public void mouseMoved(MouseEvent e){
			int x = e.getX();
			int y = e.getY();
			Rectangle rect = null;
			IPlateGridWell wellHit = getWellAtLocation(x,y);
			if (wellHit != null) {     
			    rect = getWellRect(wellHit.getRow(), wellHit.getCol());
			    if (isResizeArea(x, y)) {
				cgrid.setCursor (Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				cgrid.setStartCol (wellHit.getCol());
				resizeDrag = true;
				previousX = x;
				JViewport jvp = scrollPane.getViewport();			    			    
				Point viewPt = jvp.getViewPosition();
				cgrid.setStartX(viewPt.x);		
				cgrid.setdistLeft(rect.x - viewPt.x);
				// A pointer on a column's left 3 pixels resizes the column to its left.
				if (x >= rect.x && x <= (rect.x+2)) {
				    cgrid.setStartCol(wellHit.getCol() - 1);
				    Rectangle comprect = 
				    	getWellRect(wellHit.getRow(), wellHit.getCol()-1);
				    cgrid.setdistLeft(comprect.x - viewPt.x);
				}
			    }
				else{
					cgrid.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					resizeDrag = false;
				}
			}
			else{
				cgrid.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				resizeDrag = false;
			}
		}
		
		/**
		 * The band is the right 3 pixels of a column, plus the left 3 pixels for any column but
		 * column 0.
		 */
		public boolean isResizeArea(int x, int y) {
			boolean isResize = false;
			IPlateGridWell wellHit = getWellAtLocation(x,y); 
			if (wellHit != null) {
				Rectangle rect = getWellRect(wellHit.getRow(), wellHit.getCol());
				if (wellHit.getCol() == 0){
					isResize = ((x <= rect.x + rect.width) && (x >= rect.x + rect.width - 2));
				}
				else{
					isResize = (((x <= rect.x + rect.width) && (x >= rect.x + rect.width - 2))
						|| ((x >= rect.x) && (x <= rect.x + 2)));
				}
			}
			return isResize;
		}
		private boolean resizeDrag = false;
		private int previousX = 0;
		private int	previousDragCol = -1;		
	}
	
	/**
	 * When the grid panel is resized, its size is raised to at least defaultSize in each dimension
	 * and the viewport view follows. For example, 400x500 becomes 512x500. The header strips then
	 * take the view's width and height at a fixed depth of 20.
	 */
	class PlateGridAdapter extends ComponentAdapter {
		Dimension d, newD;
		Component c;
		int w;
		int h;
		public void componentResized(ComponentEvent e) {
			c = e.getComponent();
			JViewport jvp = scrollPane.getViewport();
			if (c == gridPanel) {
				d = c.getSize();
				w = (d.width >= defaultSize.width) ? d.width : defaultSize.width;
				h = (d.height >= defaultSize.height) ? d.height : defaultSize.height;
				newD = new Dimension(w, h);
				gridPanel.setPreferredSize(newD);
				gridPanel.setSize(newD);
				jvp.setViewSize(newD);
			}
			w = jvp.getViewSize().width;
			h = jvp.getViewSize().height;
			d = new Dimension(w, 20);
			colHeader.setPreferredSize(d);
			scrollPane.getColumnHeader().setViewSize(d);
			d = new Dimension(20, h);
			rowHeader.setPreferredSize(d);
			scrollPane.getRowHeader().setViewSize(d);
		}   
	}
	
	/**
	 * Top-left corner of the scroll pane. It draws a frame with black top and left edges and gray
	 * bottom and right edges, and a press selects every well.
	 */
	public class CornerPanel extends JPanel implements MouseListener {
	
		public CornerPanel () {
			addMouseListener (this);
		}
		
		public void paint (Graphics g) {
			Rectangle rect = getVisibleRect();
			g.setColor(Color.black);
			g.drawLine(0, rect.y, rect.width, rect.y);
			g.setColor(Color.gray);
			g.drawLine(0, rect.y+rect.height-1, rect.width, rect.y+rect.height-1);
			g.drawLine(rect.x+rect.width-1, rect.y+1, rect.x+rect.width-1, rect.y+rect.height);
			g.setColor(Color.black);	
			g.drawLine(0, rect.y, 0, rect.y+rect.height);
		}
		

		public void mousePressed (MouseEvent e) {
			// grabFocus takes focus even when the corner is not focus-traversable.
			grabFocus();
			IPlateGridWell minSelect = getWellAt (0, 0);
			IPlateGridWell maxSelect = getWellAt (getRowCount()-1, getColCount()-1);
			// On an empty grid both corners are null, so this only clears the selection.
			selectWellRange (minSelect, maxSelect, true);
			getSize();
			setRedrawTrue();
			Rectangle paneRect = scrollPane.getBounds();
			gridPanel.paintImmediately(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
		}
		public void mouseReleased (MouseEvent e) {
			// Release fires DRAG_END as the other areas do, so listeners learn the select-all
			// finished.
			firePlateGridEvent(PlateGridEvent.DRAG_END);
			processChildEvent(e);
		}
		
		public void mouseClicked(MouseEvent e) {
		}
		
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
	}
	
	/**
	 * The order matters. The scroll pane and selection list must exist before setWellsAndRenderer,
	 * which installs the headers into the pane and refills the list from the wells' flags. The
	 * menu items are then added in the order of their index constants, and Ctrl+C, Ctrl+V and
	 * Ctrl+A are bound for whenever focus is inside this panel.
	 */
	public PlateGrid(IPlateGridWell[][] w, IPlateGridWellRenderer wr) {
		currentWell = null;
		selectedWells = new DuplicatelessVector();
		listenerList = new EventListenerList();
		cellOffset = 0;
		showToolTips = true;
		shiftAnchorWell = null;
		mbEnableWellAlteringCSMenuItems = true;
		// Minimum grid panel size that PlateGridAdapter enforces.
		defaultSize = new Dimension (512, 392);
		mbPaintForExportImage = false;
		bZoomed = false;
		
		this.setLayout(new BorderLayout());
		gridPanel = new GridPanel();
		gridListener = new GridListener(this);
		gridPanel.addMouseListener(gridListener);
		gridPanel.addMouseMotionListener(gridListener);
		gridPanel.addKeyListener(gridListener);
			
		scrollPane = new JScrollPane(gridPanel);		
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new CornerPanel());
		scrollPane.setVerticalScrollBarPolicy(
		        			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(
		        			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		JScrollBar scbar = scrollPane.getHorizontalScrollBar();
		// The scroll bars move 20 pixels per arrow click.
		scbar.setUnitIncrement(20);
		scbar = scrollPane.getVerticalScrollBar();
		scbar.setUnitIncrement(20);
		
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.doLayout();
		selectionMode = MULTIPLE_AREA_SELECTION;
		bEditable = true;
		setWellsAndRenderer (w, wr, true);
		
		// Each item's index must match its *_IDX constant, since performAction and enableMenuItem
		// address items by these numbers. Clear starts disabled until popupMenuWillBecomeVisible
		// sees a selection.
		addCSMenuItem(CCOPY_WELL, null, CCOPY_WELL_IDX);
		addCSMenuItem(CPASTE_WELL, null, CPASTE_WELL_IDX);
		addCSMenuItem(CCLEAR_WELL, null, CCLEAR_WELL_IDX);
		enableMenuItem(false, CCLEAR_WELL_IDX);
		addCSSeparator();
		addCSMenuItem(CFILL_DOWN, null, CFILL_DOWN_IDX);
		addCSMenuItem(CFILL_RIGHT, null, CFILL_RIGHT_IDX);
		addCSSeparator();
		addCSMenuItem(CHIDE_PANE, null, CHIDE_PANE_IDX);
		addCSMenuItem(CCOPY_PANE, null, CCOPY_PANE_IDX);
		addCSSeparator();
		addCSMenuItem(CDISPLAY_SETTINGS, null, CDISPLAY_SETTINGS_IDX);
		
		Action copyAction = new AbstractAction("CopyAction") {
			public void actionPerformed(ActionEvent evt) {
				firePlateGridEvent(PlateGridEvent.COPY_COMMAND);
			}
		};
		// Paste fires only when the grid is editable and the clipboard offers the well-selection
		// flavour, the same test that enables the Paste menu item.
		Action pasteAction = new AbstractAction("PasteAction") {
			public void actionPerformed(ActionEvent evt) {
				Transferable trans = SDSConstants.getClipboard().getContents(this);
				if (trans != null && bEditable) {
					DataFlavor flavor = WellSelection.getMethodDataFlavor();
					if (flavor != null && trans.isDataFlavorSupported(flavor))
					firePlateGridEvent(PlateGridEvent.PASTE_COMMAND);
				}
			}
		};
		// Selects the whole grid, replacing the selection, and fires DRAG_END so listeners react
		// as they would after a mouse selection.
		Action selectAction = new AbstractAction("selectAction") {
			public void actionPerformed(ActionEvent evt) {
				selectWellRange(getWellAt(0,0),getWellAt(getRowCount()-1,getColCount()-1), true);
				firePlateGridEvent(PlateGridEvent.DRAG_END);
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke (KeyEvent.VK_C, KeyEvent.CTRL_MASK);
		registerKeyboardAction (copyAction, stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		stroke = KeyStroke.getKeyStroke (KeyEvent.VK_V, KeyEvent.CTRL_MASK);
		registerKeyboardAction (pasteAction, stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		stroke = KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.CTRL_MASK);
		registerKeyboardAction (selectAction, stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
			
	public JPanel getGridPanel() {
	    return gridPanel;
	}
	
	public void setEditable(boolean val) {
		bEditable = val;
	}
	
	public void setCSWellAlteringCommands(boolean val) {
		mbEnableWellAlteringCSMenuItems = val;
	}
	
	/**
	 * Tells the renderer to draw the selection in its active style and repaints at once.
	 */
	public void selectionGained() {
		((CSetupGridWellRenderer)wellRenderer).setDrawActiveSelection(true);
		Dimension size = gridPanel.getSize();
		gridPanel.paintImmediately(0,0,size.width,size.height);
	}
	
	public void selectionLost() {
		((CSetupGridWellRenderer)wellRenderer).setDrawActiveSelection(false);
		Dimension size = gridPanel.getSize();
		gridPanel.paintImmediately(0,0,size.width,size.height);
	}	
	
	/**
	 * Builds an nRow by nCol grid of default wells, each with default plate info, and wraps it in
	 * a new PlateGrid.
	 */
	public static PlateGrid createEmptyPlateGrid(IPlateGridWellRenderer wr, int nRow, int nCol) {
		DefaultPlateGridWell[][] w = new DefaultPlateGridWell[nRow][nCol];
		for (int r = 0; r < nRow; r++) {
			for (int c = 0; c < nCol; c++) {
				w[r][c] = new DefaultPlateGridWell(r,c);
				w[r][c].CreateDefaultPlateInfo();
			}
		}
		return new PlateGrid(w, wr);
	}
	public int getRowCount() {
		return (wells != null) ? wells.length : 0;
	}
	/**
	 * The column count is read from row 0, so every row is assumed to be as long as the first.
	 */
	public int getColCount() {
		return (wells != null && wells.length >= 1) ? wells[0].length : 0;
	}
	
	/**
	 * Preferred size is cell size times count plus one pixel. For example, 12 columns of 40 give
	 * 481 and 8 rows of 30 give 241.
	 */
	public void updateCellSizes() {
	    int nRows = getRowCount();
	    int nCols = getColCount();
	    int cWidth = wellRenderer.getCellWidth();
	    int cHeight = wellRenderer.getCellHeight();
	    gridPanel.setPreferredSize(
		    new Dimension((cWidth*nCols+1),(cHeight*nRows+1)));
	    validate();
	}
	
	/**
	 * Makes the next grid paint rebuild its cached image.
	 */
	public void setRedrawTrue() {
		gridPanel.setFullRepaint(true);
	}
	
	/**
	 * Stores the array itself, not a copy. Preferred size is the count times the cell size, so 8
	 * rows of 30 give 240. A header size of DEFAULT_*_HEADERS builds a default strip 20 pixels
	 * deep, a positive size builds a renderer-painted strip, and 0 leaves the pane's current
	 * header view in place. The selection list is rebuilt from the wells' flags. The renderer must
	 * not be null.
	 */
	public void setWellsAndRenderer(IPlateGridWell[][] w, 
	        						IPlateGridWellRenderer wr, boolean render) {
	    	wells = w;
		wellRenderer = wr;
		int rows = getRowCount();
		int cols = getColCount();
		int cWidth = wellRenderer.getCellWidth();
		int cHeight = wellRenderer.getCellHeight();
		int preferredHeight = rows*cHeight;
		int preferredWidth = cols*cWidth;
	        gridPanel.setPreferredSize(
			new Dimension(preferredWidth,preferredHeight));
		
		int rhWidth = wellRenderer.getRowHeaderWidth();
		int chHeight = wellRenderer.getColHeaderHeight();
		if (rhWidth == DEFAULT_ROW_HEADERS) {
			rhWidth = 20;
			rowHeader = new RowHeaderPanel(null);
			rowHeader.setPreferredSize(new Dimension(rhWidth, preferredHeight));
			scrollPane.setRowHeaderView(rowHeader);
		}
		else if (rhWidth > 0) {
			rowHeader = new RowHeaderPanel(wellRenderer);
			rowHeader.setPreferredSize(
					new Dimension(rhWidth, preferredHeight));
			scrollPane.setRowHeaderView(rowHeader);
		}
		
		if (chHeight == DEFAULT_COL_HEADERS) {
			colHeader = new ColHeaderPanel(null);
			colHeader.setPreferredSize(new Dimension(preferredWidth, 20));
			scrollPane.setColumnHeaderView(colHeader);
		}
		else if (chHeight > 0) {
			colHeader = new ColHeaderPanel(wellRenderer);
			colHeader.setPreferredSize(
					new Dimension(preferredWidth, chHeight));
			scrollPane.setColumnHeaderView(colHeader);
		}
		
		// When render is false the caller is expected to lay out again, as zoomIn and zoomOut do
		// with revalidate.
		if (render) {
			setRedrawTrue();
			validate();
		}
		
		selectedWells.removeAllElements();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
						IPlateGridWell aWell = wells[r][c];
				if (aWell.getSelected()) 
					selectedWells.addElement(aWell);
			}
		}
	}
	
	/**
	 * Swaps the wells and renderer without touching preferred size or headers, then rebuilds the
	 * selection and forces a full redraw.
	 */
	public void setWellsAndRenderer(IPlateGridWell[][] w, IPlateGridWellRenderer wr) {
		wells = w;
		wellRenderer = wr;
		int rows = getRowCount();
		int cols = getColCount();
		selectedWells.removeAllElements();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
			    	IPlateGridWell aWell = wells[r][c];
				if (aWell.getSelected()) 
					selectedWells.addElement(aWell);
			}
		}
		setRedrawTrue();
		validate();
	}
	

	/**
	 * Values other than the three modes are ignored and leave the current mode.
	 */
	public void setSelectionMode(int newMode) {
		switch (newMode) {
		    	case SINGLE_SELECTION:
				selectionMode = SINGLE_SELECTION; 
				break;
			case SINGLE_AREA_SELECTION:
			 	selectionMode = SINGLE_AREA_SELECTION;
			 	break;
			case MULTIPLE_AREA_SELECTION:
			 	selectionMode = MULTIPLE_AREA_SELECTION;
			 	break;
		}
	}
	
	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Out-of-range coordinates leave the current well unchanged; a valid move clears the old
	 * well's current flag before setting the new one's.
	 */
	public void setCurrentWell(int r, int c) {
		if (isValidWellRowCol(r,c)) {
			if (currentWell != null)
				currentWell.setCurrent(false);
			currentWell = wells[r][c];
			if (currentWell != null)
				currentWell.setCurrent(true);
		}
	}
	
	/**
	 * Listeners are added or removed only when the state really changes, so repeated calls never
	 * register them twice. Header and corner listeners stay attached.
	 */
	public void setEnabled(boolean flag){
		if(flag!=isEnabled()){
			super.setEnabled(flag);
			if(flag){
				gridPanel.addMouseListener(gridListener);
				gridPanel.addMouseMotionListener(gridListener);
				gridPanel.addKeyListener(gridListener);
			}
			else{
				gridPanel.removeMouseListener(gridListener);
				gridPanel.removeMouseMotionListener(gridListener);
				gridPanel.removeKeyListener(gridListener);
			}
		}
	}
	
	public void setCurrentWell(IPlateGridWell well) {
		if (currentWell != null)
			currentWell.setCurrent(false);
		currentWell = well;
		if (currentWell != null)
			currentWell.setCurrent(true);
	}
	
	/**
	 * Selects the inclusive rectangle between two corners given in any order. For example, (2,3)
	 * and (0,1) select rows 0-2 and columns 1-3, 9 wells. Clearing here keeps the shift anchor.
	 * With a null corner only the clearing happens, and both corners must lie inside the wells
	 * array.
	 */
	public void selectWellRange(IPlateGridWell well1, IPlateGridWell well2, boolean clearPrevious) {
		if (clearPrevious)
			deselectAllExceptAnchor();
		if (well1 == null || well2 == null)
			return;
		int lowRow = Math.min(well1.getRow(),well2.getRow());
		int highRow = Math.max(well1.getRow(),well2.getRow());
		int lowCol = Math.min(well1.getCol(),well2.getCol());
		int highCol = Math.max(well1.getCol(),well2.getCol());
		for (int r = lowRow; r <= highRow; r++) {
			for (int c = lowCol; c <= highCol; c++) {
				selectedWells.addElement(wells[r][c]);
				wells[r][c].setSelected(true);
			}
		}
	}
	/**
	 * Clearing here uses deselectAll, which also drops the anchor. Only wells that are selected
	 * are removed.
	 */
	public void unselectWellRange(IPlateGridWell well1, IPlateGridWell well2, boolean clearPrevious) {
	    	if (clearPrevious)
			deselectAll();
		if (well1 == null || well2 == null)
			return;
		int lowRow = Math.min(well1.getRow(),well2.getRow());
		int highRow = Math.max(well1.getRow(),well2.getRow());
		int lowCol = Math.min(well1.getCol(),well2.getCol());
		int highCol = Math.max(well1.getCol(),well2.getCol());
		for (int r = lowRow; r <= highRow; r++) {
			for (int c = lowCol; c <= highCol; c++) {
				if (wells[r][c].getSelected()) {
					selectedWells.removeElement(wells[r][c]);
					wells[r][c].setSelected(false);
				}
			}
		}
	}
	/**
	 * clearPrevious also drops the shift anchor. Every element must be a non-null well.
	 */
	public void selectWells(IPlateGridWell[] newSelection, boolean clearPrevious) {
		if (clearPrevious)
			deselectAll();
		if (newSelection == null)
			return;
		for (int i = 0; i < newSelection.length; i++) {
			IPlateGridWell well = newSelection[i];
			selectedWells.addElement(well);
			well.setSelected(true);
		}
	}

	/**
	 * With clearPrevious the given well, even null, becomes the new shift anchor.
	 */
	public void selectWell(IPlateGridWell newSelection, boolean clearPrevious) {
		if (clearPrevious) {
			deselectAll();
			shiftAnchorWell = newSelection;
		}
		if (newSelection == null)
		    	return;
			selectedWells.addElement(newSelection);
			newSelection.setSelected(true);
	}
	
	/**
	 * Indexes the array directly, so r and c must be in range; unlike getWellAt, there is no check
	 * here.
	 */
	public void selectWellAt(int r, int c, boolean clearPrevious) {
		selectWell(wells[r][c], clearPrevious);
	}
	
	public void unselectWell(IPlateGridWell wellToRemove) {
		if (wellToRemove != null) {
			selectedWells.removeElement(wellToRemove);
			wellToRemove.setSelected(false);
		}
	}
	
	/**
	 * Used by ctrl-drags to restore the snapshot; every element must be an IPlateGridWell.
	 */
	public void selectWells(Vector newSelection, boolean clearPrevious) {
		if (clearPrevious)
			deselectAll();
		if (newSelection == null)
		    return;
		for (int i = 0; i < newSelection.size(); i++) {
			IPlateGridWell well = (IPlateGridWell) newSelection.elementAt(i);
			selectedWells.addElement(well);
			well.setSelected(true);
		}
	}
	
	/**
	 * Rebuilds the selection list in row-major order from the wells' flags, for use after flags
	 * were changed outside this class.
	 */
	public void synchronizeWellSelection() {
	    int rows = getRowCount();
	    int cols = getColCount();
		selectedWells.removeAllElements();
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < cols; c++)
			{
				if (wells[r][c].getSelected()) 
				{
					selectedWells.addElement(wells[r][c]);
				}
			}
		}				
	}

	
	/**
	 * Clears first, which also drops the anchor, then selects every well in row-major order.
	 */
	public void selectAll() {
		deselectAll();		
		for (int r = 0; r < getRowCount(); r++) {
			for (int c = 0; c < getColCount(); c++) {
				selectedWells.addElement(wells[r][c]);
				wells[r][c].setSelected(true);
			}
		}
	}
	/**
	 * Also forgets the shift anchor, so the next shift-click has nothing to extend from.
	 */
	public void deselectAll() {
		shiftAnchorWell = null;
		deselectAllExceptAnchor();
	}
	/**
	 * Clears the flags only of wells in the selection list; a well flagged outside this class and
	 * not synchronized stays flagged. The repaint is queued, not immediate.
	 */
	private void deselectAllExceptAnchor() {
	    Enumeration e = selectedWells.elements();
	    while (e.hasMoreElements()) 
			((IPlateGridWell)e.nextElement()).setSelected(false);
	    selectedWells.removeAllElements();
	    repaint();
	}

	public IPlateGridWell getCurrentWell() {
		return currentWell;
	}
	
	/**
	 * Returns a new array in selection order, of length 0 when nothing is selected.
	 */
	public IPlateGridWell[] getSelectedWells() {
	    	IPlateGridWell[] wellarray = new IPlateGridWell[selectedWells.size()];
		selectedWells.toArray(wellarray);
		return wellarray;
	}

	/**
	 * Shallow copy: the vector is new but the wells are shared.
	 */
	private Vector getCopyOfSelection() {
		return (Vector) selectedWells.clone();
	}

	private boolean isValidWellRowCol(int r, int c) {
		if ((r < 0) || (r >= getRowCount()) || (c < 0) || (c >= getColCount()))
			return false;
		return true;
	}
	
	/**
	 * Cell size comes from the panel's current size, not the renderer. A panel 482 wide with
	 * cellOffset 0 and 12 columns gives cells of 480/12 = 40, so x = 85 is column 2. Positions off
	 * the grid give null, though integer division maps x from -39 to -1 to column 0. The grid
	 * needs at least one row and column.
	 */
	public IPlateGridWell getWellAtLocation(int x, int y) {
	    int nRows = getRowCount();
	    int nCols = getColCount();
		Dimension size = this.gridPanel.getSize();
		int wellsWidth = size.width - cellOffset - 2;
		int wellsHeight = size.height - cellOffset - 2;
		int cellWidth = wellsWidth/nCols;
		int cellHeight = wellsHeight/nRows;
		int c = x / cellWidth;
		int r = y / cellHeight;
		return getWellAt(r,c);
	}
	
	/**
	 * Same arithmetic as getWellAtLocation, but the row and column are clamped into the grid, so
	 * only an empty grid can yield null.
	 */
	public IPlateGridWell getWellAtNearestLocation(int x, int y) {
	    int nRows = getRowCount();
	    int nCols = getColCount();
		Dimension size = this.gridPanel.getSize();
		int wellsWidth = size.width - cellOffset - 2;
		int wellsHeight = size.height - cellOffset - 2;
		int cellWidth = wellsWidth/nCols;
		int cellHeight = wellsHeight/nRows;
		int c = x / cellWidth;
		int r = y / cellHeight;
		if (c < 0)
			c = 0;
		if (r < 0)
			r = 0;
		if (c >= nCols)
			c = nCols - 1;
		if (r >= nRows)
			r = nRows - 1;
		return getWellAt(r,c);
	}
	
	/**
	 * With cells of 40x30 and cellOffset 0, well (2,3) gives x 120, y 60, width 39, height 29.
	 */
	public Rectangle getWellRect(int row, int col) {
	    	int nRows = getRowCount();
		int nCols = getColCount();
		Dimension size = this.gridPanel.getSize();
		int wellsWidth = size.width - this.cellOffset - 2;
		int wellsHeight = size.height - cellOffset - 2;
		int cellWidth = wellsWidth/nCols;
		int cellHeight = wellsHeight/nRows;
		// shrink each cell so a one-pixel gap separates neighbouring cells
		return new Rectangle (cellWidth * col, cellHeight * row, cellWidth - (cellOffset + 1), cellHeight - (cellOffset + 1));
	}

	public IPlateGridWell getWellAt(int r, int c) {
		IPlateGridWell foundWell = null;
		if (isValidWellRowCol(r,c)) {
			foundWell = wells[r][c];
		}
		return foundWell;
	}

	/**
	 * The left and top overhangs are how far the view starts past the well; the right and bottom
	 * values are the room left between the well's far edge and the view's far edge, less a 2-pixel
	 * margin. A 300-wide view at x 0 and a well at 280, 39 wide, give -21, so the view moves to x
	 * 21. The right and bottom corrections run last, so they win for a well larger than the view.
	 */
	public void scrollWellToVisible(int row, int col) {
		JViewport jvp = scrollPane.getViewport();
		Rectangle viewRect = jvp.getViewRect();
		Point viewOffset = jvp.getViewPosition();
		Rectangle wellRect = getWellRect(row, col);
		int invisibleLeftEdge = viewRect.x - wellRect.x;
		int invisibleTopEdge = viewRect.y - wellRect.y;
		int invisibleRightEdge = invisibleLeftEdge - wellRect.width + viewRect.width - 2;
		int invisibleBottomEdge = invisibleTopEdge - wellRect.height + viewRect.height - 2;
		
		if (invisibleLeftEdge > 0)
			viewOffset.x -= invisibleLeftEdge;
		if (invisibleTopEdge > 0)
			viewOffset.y -= invisibleTopEdge;
		if (invisibleRightEdge < 0)
			viewOffset.x -= invisibleRightEdge;
		if (invisibleBottomEdge < 0)
			viewOffset.y -= invisibleBottomEdge;
		scrollPane.getViewport().setViewPosition(viewOffset);
	}

	/**
	 * Non-null text turns well tooltips on; null leaves the flag as it was.
	 */
	public void setToolTipText(String newText) {
			super.setToolTipText(newText);
			if (newText != null)
			    showToolTips = true;
	}

	public void addPlateGridEventListener(PlateGridEventListener listener) {
			listenerList.add(PlateGridEventListener.class, listener);
	}
	public void removePlateGridEventListener(PlateGridEventListener listener) {
			listenerList.remove(PlateGridEventListener.class, listener);
	}
	/**
	 * Fires with this grid as the source.
	 */
	protected void firePlateGridEvent(int eventType) {
			firePlateGridEvent(this, eventType);
	}
	/**
	 * EventListenerList stores class and listener in pairs, and walking from the end calls the
	 * most recently added listener first. An event object is built even when no listener is
	 * registered.
	 */
	protected void firePlateGridEvent(Object source, int eventType) {
			Object[] listeners = listenerList.getListenerList();
			PlateGridEvent event = new PlateGridEvent(source,eventType);
			for (int i = listeners.length-2; i>=0; i-=2) {
				if (listeners[i]==PlateGridEventListener.class) {
					((PlateGridEventListener)listeners[i+1]).handlePlateGridEvent(event);
				}
			}
	}

	/**
	 * Re-dispatches a child component's event through this panel, keeping the child's coordinates.
	 */
	protected void processChildEvent(AWTEvent e) {
		processEvent(e);
	}

	/**
	 * Releases references for disposal. The grid panel becomes null, so methods that use it must
	 * not be called afterwards. The well cells are set to null in the caller's own array, since
	 * setWellsAndRenderer stores that array directly.
	 */
	public void freeMem(){
		if (gridPanel != null){
			gridPanel.freeMem();
			gridPanel = null;
		}
		wellRenderer = null;
		listenerList = null;
		if (wells != null){
			for (int r = 0; r < wells.length; r++){
				for (int c = 0; c < wells[0].length; c++){
					wells[r][c] = null;
				}
			}
		}
	}

	/**
	 * Renders the whole grid with its headers into an RGB image. It zooms to maximum cell size if
	 * not zoomed, sizes this panel to hold everything, scrolls to the origin and paints in export
	 * mode. It then zooms back out only if it zoomed in, and restores the size and view position.
	 */
	public Image getGraphicsObjectandPaint(Rectangle rect) {
		boolean zoomChanged = false;
		if (!isZoomed()){
			System.out.println("Not in zoom");
			zoomChanged = true;
			zoomIn();

			this.invalidate();
			this.validate();
		}

		int normalWidth = getWidth();
		int normalHeight = getHeight();

		int sWidth = rowHeader.getWidth();
		int sHeight = colHeader.getHeight();
		int iImageWidth = gridPanel.getWidth();
		int iImageHeight = gridPanel.getHeight();

		System.out.println("Width = " +iImageWidth);
		System.out.println("Height = " +iImageHeight);

		// cap the size of very large images
		if(iImageWidth*iImageHeight>4640000){
			iImageWidth = 2900;
			iImageHeight = 1600;
		}

		System.out.println("Width = " +iImageWidth);
		System.out.println("Height = " +iImageHeight);

		// The image is widened and heightened by the header strips so they fit beside the wells.
		BufferedImage img = new BufferedImage(iImageWidth+sWidth, 
				iImageHeight+sHeight, BufferedImage.TYPE_INT_RGB);

		Graphics g;

		JViewport jvp = scrollPane.getViewport();
		Point oldPt = jvp.getViewPosition();
		Point pt = new Point(0,0);
		jvp.setViewPosition(pt);

		this.setSize(iImageWidth+sWidth, iImageHeight +sHeight);
		this.invalidate();
		this.validate();

		// draw into the image
		g = img.getGraphics();

		// Set paint flag , so that paint() method can respond the same.
		mbPaintForExportImage = true;

		// Paints this panel's whole tree, so the headers draw normally while GridPanel.paint takes
		// its export branch.
		paint(g);
		mbPaintForExportImage = false;

		if (zoomChanged){
			zoomOut();
		}

		this.setSize(normalWidth, normalHeight);

		jvp.setViewPosition(oldPt);
		this.invalidate();
		this.validate();

		return img;

	}
	
	/**
	 * Dispatches a context-menu index. Copy, paste and clear only fire events for listeners to act
	 * on. Fill down and fill right act only when the workspace's front document is a
	 * MulticompPlateWindow.
	 */
	public void performAction(int key){
		SDSWorkspace wkSpace = SDSMain.getWorkspace();
		IDelegator currentDoc = wkSpace.getFrontDoc();
		switch (key){
        case CCOPY_WELL_IDX: 
        	firePlateGridEvent(PlateGridEvent.COPY_COMMAND);
            break;
        case CPASTE_WELL_IDX: 
        	 firePlateGridEvent(PlateGridEvent.PASTE_COMMAND);
            break;
        case CCLEAR_WELL_IDX:
        	firePlateGridEvent(PlateGridEvent.CLEAR_COMMAND);
        	break;
        case CDISPLAY_SETTINGS_IDX:
        	wkSpace.doDisplayOptionsDlg();
        	break;
        case CHIDE_PANE_IDX:
        	this.setVisible(false);
        	firePlateGridEvent(PlateGridEvent.HIDE_PLATE);
        	break;
        case CCOPY_PANE_IDX:{
        	this.savePanelasJpeg(getBounds());
        	break;
        }
        case CFILL_DOWN_IDX:
        	if(currentDoc instanceof MulticompPlateWindow){
        		MulticompPlateWindow window = (MulticompPlateWindow)currentDoc;
        		window.doFillDown();
        	}
        	break;
        case CFILL_RIGHT_IDX:
        	if(currentDoc instanceof MulticompPlateWindow){
        		MulticompPlateWindow window = (MulticompPlateWindow)currentDoc;
        		window.doFillRight();
        	}
        }
	}
	
	/**
	 * Shifts a grid-panel point into this panel's coordinates by adding the header sizes and
	 * subtracting the scroll offset. With 20-pixel headers and the view at (100,50), the point
	 * (130,70) becomes (50,40).
	 */
	public void PreProcessMouseEvent (MouseEvent me) {
		int rhWidth = wellRenderer.getRowHeaderWidth();
		int chHeight = wellRenderer.getColHeaderHeight();
		Rectangle viewRect = scrollPane.getViewport().getViewRect();
		me.translatePoint(rhWidth-(int)viewRect.getX(), chHeight-(int)viewRect.getY());
	}
	
	/**
	 * Copy, clear and paste need a selection and permission for well-altering items. Clear and
	 * paste also need editing, and paste needs the well flavour on the clipboard.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		if (selectedWells.size() > 0 && mbEnableWellAlteringCSMenuItems) {
			enableMenuItem(true, CCOPY_WELL_IDX);
			enableMenuItem(bEditable, CCLEAR_WELL_IDX);
			Transferable tm = SDSConstants.getClipboard().getContents(this);
			DataFlavor df = WellSelection.getMethodDataFlavor();
			enableMenuItem(bEditable && (tm!=null && df != null &&
				tm.isDataFlavorSupported(df)), CPASTE_WELL_IDX);
		}
		else { // no selection: just disable the menu items.
			enableMenuItem(false, CCOPY_WELL_IDX);
			enableMenuItem(false, CPASTE_WELL_IDX);
			enableMenuItem(false, CCLEAR_WELL_IDX);
		}
		// Fill down and fill right need editing, permission, and at least two selected wells to
		// copy between.
		boolean atLeastTwoWells = (selectedWells.size() >= 2 && mbEnableWellAlteringCSMenuItems);
		enableMenuItem(bEditable && atLeastTwoWells, CFILL_DOWN_IDX);
		enableMenuItem(bEditable && atLeastTwoWells, CFILL_RIGHT_IDX);
	}
	
	public void dataChanged() {
		firePlateGridEvent(PlateGridEvent.DATA_CHANGED);
	}
	
	public void dataChanged(Object source) {
		firePlateGridEvent(source, PlateGridEvent.DATA_CHANGED);
	}
	
	/**
	 * Any well change queues a repaint of the whole panel.
	 */
	public void handleWellModelEvent(WellModelEvent e) {
		repaint();
	}
	
	public IPlateGridWellRenderer getWellRenderer() {
	    return wellRenderer;
	}		
	
	/**
	 * Sets the cells to the renderer's maximum size and relays out without raising the redraw
	 * flag, then queues layout of the grid panel.
	 */
	public void zoomIn() {
		bZoomed = true;
		((CSetupGridWellRenderer)wellRenderer).setCellWidth(wellRenderer.getMaxCellWidth());
		((CSetupGridWellRenderer)wellRenderer).setCellHeight(wellRenderer.getMaxCellHeight());
		setWellsAndRenderer(wells, wellRenderer, false);
		gridPanel.revalidate();
	}
	
	/**
	 * Saves the current cell size in currentWidth and currentHeight, then shrinks the cells to the
	 * renderer's minimum.
	 */
	public void zoomOut() {
		bZoomed = false;
		currentWidth = wellRenderer.getCellWidth();
		currentHeight = wellRenderer.getCellHeight();
		wellRenderer.setCellWidth(wellRenderer.getMinCellWidth());
		wellRenderer.setCellHeight(wellRenderer.getMinCellHeight());
		setWellsAndRenderer(wells, wellRenderer, false);
		gridPanel.revalidate();
	}
	
	public boolean isZoomed() {
		return bZoomed;
	}
	
	private IPlateGridWellRenderer 			wellRenderer;
	/**
	 * Held by reference and indexed [row][col]; rows must all be as long as row 0.
	 */
	private IPlateGridWell[][] 				wells;
	   
	private EventListenerList 				listenerList;
											
	/**
	 * One of the three selection mode constants; the constructor starts in multiple-area mode.
	 */
	private int 							selectionMode;
	/**
	 * The well with its current flag set; arrow keys move from it.
	 */
	private IPlateGridWell 					currentWell;
	/**
	 * Mirrors the wells' selected flags; the select and unselect methods change both together.
	 */
	private Vector 							selectedWells;

	/**
	 * When false, the context menu's copy, paste, clear and fill items stay disabled.
	 */
	private boolean 				        mbEnableWellAlteringCSMenuItems;
	
	private boolean 						bEditable;
	
	/**
	 * Extra gap subtracted from every cell size in hit tests and well rectangles; the constructor
	 * sets it to 0.
	 */
	private int 							cellOffset;
	private boolean 						showToolTips;

	private JScrollPane 					scrollPane;
	protected GridPanel 					gridPanel;
	private RowHeaderPanel 					rowHeader;
	
       	private GridListener 					gridListener;

	/**
	 * Header sizes a renderer may report: 0 gives no new header, -1 a default 20-pixel lettered or
	 * numbered header.
	 */
	public static final int 				NO_ROW_HEADERS = 0;
	public static final int 				NO_COL_HEADERS = 0;
	public static final int 				DEFAULT_ROW_HEADERS = -1;
	public static final int 				DEFAULT_COL_HEADERS = -1;

	public static final int 				AUTOSCALE_WELLS = 0;
	
	/**
	 * SINGLE_SELECTION makes every click, shift or ctrl alike, select one well or one header row
	 * or column. Ctrl toggling needs MULTIPLE_AREA_SELECTION.
	 */
	public static final int 				SINGLE_SELECTION = 0;
	public static final int					SINGLE_AREA_SELECTION = 1;
	public static final int 				MULTIPLE_AREA_SELECTION = 2;

	/**
	 * Corner that shift-clicks and drags extend from, shared by the grid and both header
	 * listeners.
	 */
	private IPlateGridWell 					shiftAnchorWell = null;
	
	private final String CCOPY_WELL = "Copy Wells";
	private final String CPASTE_WELL = "Paste Wells";
	private final String CCLEAR_WELL = "Clear Wells";
	private final String CDISPLAY_SETTINGS = "Display Settings...";
	private final String CHIDE_PANE = "Hide Pane";
	private final String CCOPY_PANE = "Save Grid to Image File...";
	private final String CFILL_DOWN = "Fill Down";
	private final String CFILL_RIGHT = "Fill Right";
	
	/**
	 * Menu positions used by addCSMenuItem, enableMenuItem and performAction.
	 */
	private final int CCOPY_WELL_IDX = 0;
	private final int CPASTE_WELL_IDX = 1;
	private final int CCLEAR_WELL_IDX = 2;
	private final int CDISPLAY_SETTINGS_IDX = 3;
	private final int CHIDE_PANE_IDX = 4;
	private final int CCOPY_PANE_IDX = 5;
	private final int CFILL_DOWN_IDX = 6;
	private final int CFILL_RIGHT_IDX = 7;
	
	private Dimension						defaultSize;
	
	/**
	 * True only while getGraphicsObjectandPaint paints, switching GridPanel.paint to full-plate
	 * drawing.
	 */
	private boolean 						mbPaintForExportImage;
	
	ColHeaderPanel							colHeader;
	
	int currentWidth;
	int currentHeight;
	/**
	 * Set by zoomIn and by header resizes, and cleared by zoomOut; export zooms in only while this
	 * is false.
	 */
	boolean bZoomed;
}
