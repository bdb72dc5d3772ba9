/*
 * Extends the base grapher into a scatter-plot panel with four draggable edge controls, a
 * rubber-band selection rectangle and layered point drawing. Mouse listeners set up in the
 * constructor drive the controls. A press records which control (0 top, 1 right, 2 bottom, 3 left,
 * or -1) is under the pointer and its pixel position, a drag moves that pixel position along the
 * graph edge, and a release converts it back to a world value through the control setters. The
 * handlers and the paint methods share mDraggedControl and mDraggedControlGraphLoc, so while a
 * control is held its marker, label and guide lines follow the pixel position rather than the
 * stored world value. paintExtra draws the selector or the held control's guide lines, and
 * drawCurves plots each layer's points; each use of the curve model here casts it to
 * ScatterPlotDataModel.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;
import com.velvonex.sds.tools.graphing.TextAlignment;
import com.velvonex.sds.util.LassoTool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Vector;

public class BGrapherWithPlotSelector extends BGrapher
{
	// world locations of auto analysis controls
  public float getTopControlWorldLoc() { return mTopControlWorldLoc; }
  public float getRightControlWorldLoc() { return mRightControlWorldLoc; }
  public float getBottomControlWorldLoc() { return mBottomControlWorldLoc; }
  public float getLeftControlWorldLoc() { return mLeftControlWorldLoc; }
	
	/**
	 * All four start at 0.0; within this class they change through the setters below, called from
	 * resetControls and mouseReleased.
	 */
	private float mTopControlWorldLoc = (float)0.0;
  private float mRightControlWorldLoc = (float)0.0;
  private float mBottomControlWorldLoc = (float)0.0;
  private float mLeftControlWorldLoc = (float)0.0;
	
	/**
	 * World-coordinate selection rectangle; replaced as a whole object by setSelectionRectWorldLoc
	 * or setWorldSelectorLoc, not edited in place here.
	 */
	public FloatRectangle mSelectionRectWorldLoc = new FloatRectangle();
  /**
   * When true, paintExtra draws the selection outline instead of any held control's guide lines.
   */
  private boolean mIsSketchingSelector = false;
  /**
   * Pixel point where the current press began; one corner of the pixel selection rectangle.
   */
  private Point mAnchorPoint = new Point (0, 0);
  /**
   * Latest drag point after constrainPointToPerimeter snaps it; the other corner of the selection
   * rectangle.
   */
  private Point mCurrentTrackingPoint = new Point (0, 0);
  /**
   * Point from the previous drag event; the next drag measures its movement from it, and
   * cleanupAfterTracking uses it to find the old outline.
   */
  private Point mPreviousTrackingPoint = new Point (0, 0);
  
  /**
   * Read by paintExtra and the draw*Control methods to choose between the live pixel position and
   * the stored world value.
   */
  private int mDraggedControl = -1;  // =-1 if no control being dragged, else 0, 1, 2, or 3

	// control locations in Graph coord.  these values are for the pixel location either in X or Y
	// depending on the control (i.e. top or bottom use X, right or left use Y)
	private int mDraggedControlGraphLoc = 0;  
	private int mInitialControlGraphLoc = 0;  
	
	/**
	 * Also recalculated on every drag, release and getControlValue call, so it follows the panel's
	 * current size at each event.
	 */
	private Rectangle mGraphRect = null;  // set on mouse press
	
  public Point getAnchorPoint() { return mAnchorPoint; } 
  public void setAnchorPoint (Point theAnchorPoint) { mAnchorPoint = theAnchorPoint; }
  
  public Point getCurrentTrackingPoint() { return mCurrentTrackingPoint; }  
  public void setCurrentTrackingPoint (Point theCurrentTrackingPoint) { mCurrentTrackingPoint = theCurrentTrackingPoint; }  
  public Point getPreviousTrackingPoint() { return mPreviousTrackingPoint; }  
  public void setPreviousTrackingPoint (Point thePreviousTrackingPoint) { mPreviousTrackingPoint = thePreviousTrackingPoint; }  
	
	/**
	 * Both extra-bit accessors delegate to the base class unchanged.
	 */
	protected int getExtraBit()
	{
		return super.getExtraBit();  
	}
	
	protected void setExtraBit (int theOffset)
	{
		super.setExtraBit (theOffset);
	}

  public FloatRectangle getSelectionRectWorldLoc() { return mSelectionRectWorldLoc; }
	
  public boolean getIsSketchingSelector() { return mIsSketchingSelector; }
  public void setIsSketchingSelector( boolean theIsSketchingSelector ) { mIsSketchingSelector = theIsSketchingSelector; }
  
	public BGrapherWithPlotSelector()
    {
      super();
      // Names the panel for the cursor change made in mouseMoved.
      final BGrapherWithPlotSelector thisPanel = this;
			
      // Starts in shape mode: drawCurves draws symbols rather than connecting lines, and holds NTC
      // curves back to draw them last.
      setLineDraw (false);
			
			
			this.addMouseListener (new MouseAdapter()
			{
				public void mousePressed (MouseEvent e) 
				{
					// Graph rect in the panel's own pixel coordinates, the same space as the
					// event's x and y.
					mGraphRect = calcGraphRect (getBounds());
					
					
					  // With auto analysis off, mDraggedControl keeps its previous value, which is
					  // -1 after any release or reset.
					  if( ((ScatterPlotDataModel)getCurveFamilyDataModel()).getAutoAnalysisEnabled() )
					  {
					    mDraggedControl = isMouseOverControl( e.getX(), e.getY() );
					  }
					
					// Both points start at the press, so the first drag measures its movement from
					// here.
					mAnchorPoint = new Point (e.getX(), e.getY());
					mPreviousTrackingPoint = new Point (e.getX(), e.getY());
					
					// initialize for start of tracking
					switch (mDraggedControl)
					{
						// Top control: its world x becomes a pixel x, and each case repaints so
						// the marker redraws from the cached position; for -1 no case matches and
						// the old position is kept.
						case 0:
						mDraggedControlGraphLoc = worldToGraphX (getTopControlWorldLoc(), mGraphRect);
						repaint();
						break;
						
						case 1:
						mDraggedControlGraphLoc = worldToGraphY (getRightControlWorldLoc(), mGraphRect);
						repaint();
						break;
						
						case 2:
						mDraggedControlGraphLoc = worldToGraphX (getBottomControlWorldLoc(), mGraphRect);
						repaint();
						break;
						
						case 3:
						mDraggedControlGraphLoc = worldToGraphY (getLeftControlWorldLoc(), mGraphRect);
						repaint();
						break;
					}
					
					mInitialControlGraphLoc = mDraggedControlGraphLoc;
				}

				public void mouseReleased (MouseEvent e) 
				{
          ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
					PlotPoint theOrigin = theScatterPlotDataModel.getOrigin();
					
					// Recomputed so the release converts against the panel's size at this moment,
					// not at the press.
					mGraphRect = calcGraphRect (getBounds());
				
					// Commits the dragged pixel position back to world space; the setters
					// invalidate only when the value really changes.
					switch (mDraggedControl)
					{
						case 0:
						setTopControlWorldLoc (graphToWorldX (mDraggedControlGraphLoc, mGraphRect));
						break;
						
						case 1:
						setRightControlWorldLoc (graphToWorldY (mDraggedControlGraphLoc, mGraphRect));
						break;
						
						case 2:
						setBottomControlWorldLoc (graphToWorldX (mDraggedControlGraphLoc, mGraphRect));
						break;
						
						case 3:
						setLeftControlWorldLoc (graphToWorldY (mDraggedControlGraphLoc, mGraphRect));
						break;
					}
				
					// Clearing the drag before the repaint makes the draw methods use the stored
					// world values again.
					mDraggedControl = -1;
					repaint();
				}
			}
			);
			
			
			this.addMouseMotionListener (new MouseMotionAdapter()
			{
					public void mouseDragged (MouseEvent e)
					{
						// Movement with no control held does nothing in this listener; the
						// selection points are not updated here.
						if (mDraggedControl != -1)
						{
							mGraphRect = calcGraphRect (getBounds());
							
							mCurrentTrackingPoint = new Point (e.getX(), e.getY());
							// The raw pointer is snapped first, so a pointer within 4 pixels of
							// either end of the control's edge counts as being at that end.
							mCurrentTrackingPoint = constrainPointToPerimeter (mGraphRect, mCurrentTrackingPoint, mDraggedControl);
							
							int theNewControlGraphLoc = 0;  // will in no sw case be set to this since if mDraggedControl != -1, we're always in a case (i.e. 0..3)
							Rectangle refreshRect = null;
							
							switch (mDraggedControl)
							{
								case 0:  // top control
								
									// Extra height above the control box for its value label,
									// repainted along with it.
									final int cTextHeight = 9;
								
									// Adds the pointer's x movement since the last event, e.g.
									// position 120 with the pointer going from 200 to 205 gives
									// 125; the previous point may only be updated after this delta
									// is taken.
									theNewControlGraphLoc = mDraggedControlGraphLoc + mCurrentTrackingPoint.x - mPreviousTrackingPoint.x;
									theNewControlGraphLoc = constrainControlToPerimeter (mGraphRect, theNewControlGraphLoc, mDraggedControl);
									mPreviousTrackingPoint = mCurrentTrackingPoint;
									mDraggedControlGraphLoc = theNewControlGraphLoc;								
									
									// The refresh strip spans the full graph width, so the marker
									// is erased at its old position wherever that was.
									refreshRect = getTopControlBounds (mGraphRect, mDraggedControlGraphLoc);				
									refreshRect.x = mGraphRect.x;
									refreshRect.width = mGraphRect.width;
									
									// Extends 9 pixels upward to cover the label drawn above the
									// box.
									repaint (refreshRect.x, refreshRect.y - cTextHeight, refreshRect.width, refreshRect.height + cTextHeight);
									break;
									
								case 1:  // right control

									// Extra width to the right of the box for the value label
									// drawn beside it.
									final int cStringWidth = 32;
									
									// Same delta rule as the top control, but along y.
									theNewControlGraphLoc = mDraggedControlGraphLoc + mCurrentTrackingPoint.y - mPreviousTrackingPoint.y;
									theNewControlGraphLoc = constrainControlToPerimeter (mGraphRect, theNewControlGraphLoc, mDraggedControl);
									mPreviousTrackingPoint = mCurrentTrackingPoint;
									mDraggedControlGraphLoc = theNewControlGraphLoc;
									
									refreshRect = getRightControlBounds (mGraphRect, mDraggedControlGraphLoc);
									refreshRect.y = mGraphRect.y;
									refreshRect.height = mGraphRect.height;
									
									// Widened by 32 pixels to cover the label.
									repaint (refreshRect.x, refreshRect.y, refreshRect.width + cStringWidth, refreshRect.height);
									break;
									
								case 2:  // bottom control
								
									theNewControlGraphLoc = mDraggedControlGraphLoc + mCurrentTrackingPoint.x - mPreviousTrackingPoint.x;
									theNewControlGraphLoc = constrainControlToPerimeter (mGraphRect, theNewControlGraphLoc, mDraggedControl);
									mPreviousTrackingPoint = mCurrentTrackingPoint;
									mDraggedControlGraphLoc = theNewControlGraphLoc;
									
									// Bottom and left draw no label, so their strips need no text
									// margin.
									refreshRect = getBottomControlBounds (mGraphRect, mDraggedControlGraphLoc);
									refreshRect.x = mGraphRect.x;
									refreshRect.width = mGraphRect.width;
									
									repaint (refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
									break;
									
								case 3:  // left control
								
									theNewControlGraphLoc = mDraggedControlGraphLoc + mCurrentTrackingPoint.y - mPreviousTrackingPoint.y;
									theNewControlGraphLoc = constrainControlToPerimeter (mGraphRect, theNewControlGraphLoc, mDraggedControl);
									mPreviousTrackingPoint = mCurrentTrackingPoint;
									mDraggedControlGraphLoc = theNewControlGraphLoc;
									
									refreshRect = getLeftControlBounds (mGraphRect, mDraggedControlGraphLoc);
									refreshRect.y = mGraphRect.y;
									refreshRect.height = mGraphRect.height;
									
									repaint (refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
									break;
							}
						}
					}	
					
					public void mouseMoved( MouseEvent e)
					{
        		// Hand cursor only while isMouseOverControl returns something other than -1.
        		thisPanel.setCursor( Cursor.getPredefinedCursor( isMouseOverControl( e.getX(), e.getY() ) == -1 ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR) );
					}
			}
			);
  }

	
	/**
	 * Shifts the given bounds to origin 0,0 before the base calculation, so the graph rect is in
	 * the panel's own coordinates, as mouse events and painting are.
	 */
	public Rectangle calcGraphRect (Rectangle boundsRect)
	{
    // The argument is changed in place; callers here pass getBounds(), which returns a new
    // Rectangle each time.
    boundsRect.translate (-boundsRect.x, -boundsRect.y);

		return super.calcGraphRect (boundsRect);
	}

	
	/**
	 * Repaints the area covered by the selection outline at the previous and at the current drag
	 * point, so the old outline is erased and the new one drawn.
	 */
	public void cleanupAfterTracking()
	{
		Rectangle oldRect = Geometry.pointsToRect (mAnchorPoint, mPreviousTrackingPoint);
		Rectangle newRect = Geometry.pointsToRect (mAnchorPoint, mCurrentTrackingPoint);
		// The union covers both outlines, so shrinking the selection also clears the pixels the
		// larger outline had left.
		Rectangle refreshRect = oldRect.union( newRect );
		// Grows by one because Graphics.drawRect covers one pixel beyond the rectangle's width and
		// height.
		refreshRect.width++;
		refreshRect.height++;
		
		repaint (refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
	}
	
	
	/**
	 * Clamps the point into the graph rect, including its right and bottom edges; e.g. with x 50
	 * and width 200, x 30 becomes 50 and x 260 becomes 250. The given point is modified and
	 * returned as the same object.
	 */
	public Point constrainMouseToGraphRect (Point theMouse)
	{
		Point theConstrainedPoint = new Point (0,0);
		Rectangle graphRect = calcGraphRect (getBounds());
		
		if (theMouse.x < graphRect.x)
		{
			theMouse.x = graphRect.x;
		}
		if (theMouse.x > graphRect.x + graphRect.width)  
		{
			theMouse.x = graphRect.x + graphRect.width;  
		}
		if (theMouse.y < graphRect.y) 
		{
			theMouse.y = graphRect.y;  
		}
		if (theMouse.y > graphRect.y + graphRect.height)
		{
			theMouse.y = graphRect.y + graphRect.height;  
		}
		
		theConstrainedPoint = theMouse;
		
		return theConstrainedPoint;
	}

	
	/**
	 * Builds each control's 8x8 hit box from its stored world value converted to pixels, not from
	 * a dragged position.
	 */
	public int isMouseOverControl (int x, int y)
	{
		int whichControl = -1;
		
		Rectangle graphRect = calcGraphRect (getBounds());
		
		int topControlGraphLoc = worldToGraphX (getTopControlWorldLoc(), graphRect);
		int rightControlGraphLoc = worldToGraphY (getRightControlWorldLoc(), graphRect);
		int bottomControlGraphLoc = worldToGraphX (getBottomControlWorldLoc(), graphRect);		
		int leftControlGraphLoc = worldToGraphY (getLeftControlWorldLoc(), graphRect);
		
		Rectangle topControlBounds = getTopControlBounds (graphRect, topControlGraphLoc);
		Rectangle rightControlBounds = getRightControlBounds (graphRect, rightControlGraphLoc);
		Rectangle bottomControlBounds = getBottomControlBounds (graphRect, bottomControlGraphLoc);
		Rectangle leftControlBounds = getLeftControlBounds (graphRect, leftControlGraphLoc);
		
		// the hit tests are evaluated, but no control is ever reported as hit
		if (getTopControlBounds(graphRect, worldToGraphX (getTopControlWorldLoc(), graphRect)).contains (x, y))
		{
		}
		else if (getRightControlBounds(graphRect, worldToGraphY (getRightControlWorldLoc(), graphRect)).contains (x, y))
		{
		}
		else if (getBottomControlBounds(graphRect, worldToGraphX (getBottomControlWorldLoc(), graphRect)).contains (x, y))
		{
		}
		else if (getLeftControlBounds(graphRect, worldToGraphY (getLeftControlWorldLoc(), graphRect)).contains (x, y))
		{
		}
		
		return whichControl;
	}
	
	
	/**
	 * Converts the pixel selection between the anchor and the current tracking point to world
	 * space and stores the new rectangle.
	 */
	public void setSelectionRectWorldLoc()
	{
		Rectangle theSelectionRect = Geometry.pointsToRect (mAnchorPoint, mCurrentTrackingPoint);
		mSelectionRectWorldLoc = calcSelectionWorldRect (theSelectionRect);
	}
	

	
	/**
	 * Maps the pixel rectangle's x edges to world left and right, and its y row and y+height row
	 * to the values named bottom and top; the FloatRectangle is built from those two corner
	 * points.
	 */
	public FloatRectangle calcSelectionWorldRect (Rectangle theSelectionRect)
	{
		Rectangle theGraphRect = calcGraphRect (getBounds());
		
		float left = graphToWorldX (theSelectionRect.x, theGraphRect);
		float right = graphToWorldX (theSelectionRect.x + theSelectionRect.width, theGraphRect);
		float bottom = graphToWorldY (theSelectionRect.y, theGraphRect);
		float top = graphToWorldY (theSelectionRect.y + theSelectionRect.height, theGraphRect);
		
		PlotPoint plotPoint1 = new PlotPoint (left, bottom);
		PlotPoint plotPoint2 = new PlotPoint (right, top);
		
		return new FloatRectangle (plotPoint1, plotPoint2);
	}
		
	
	
	/**
	 * World rectangle bounded by the grapher's current curve edges, built from its bottom-left and
	 * top-right corners.
	 */
	FloatRectangle getWorldRect() // returns a points rect
	{
		PlotPoint bottomLeft = new PlotPoint (getCurveEdgeLeft(), getCurveEdgeBottom());
		PlotPoint topRight = new PlotPoint (getCurveEdgeRight(), getCurveEdgeTop());
		return new FloatRectangle (bottomLeft, topRight);
	}
	
	
	/**
	 * Stores the reference as given.
	 */
	public void setWorldSelectorLoc (FloatRectangle newSelectorLoc) 
	{
		mSelectionRectWorldLoc = newSelectorLoc; 
	}
	
	
	/**
	 * Invalidates only when the value actually changes, compared as exact floats; the other three
	 * setters follow the same rule.
	 */
	public void setTopControlWorldLoc (float newWorldLoc)
	{
		if (mTopControlWorldLoc != newWorldLoc)
		{
			mTopControlWorldLoc = newWorldLoc;
			invalidate(); // tell anyone parenting this object to relayout contents
		}
	}
	
	
	public void setRightControlWorldLoc (float newWorldLoc)
	{
		if (mRightControlWorldLoc != newWorldLoc)
		{
			mRightControlWorldLoc = newWorldLoc;
			invalidate(); // tell anyone parenting this object to relayout contents
		}
	}
	
	
	public void setBottomControlWorldLoc (float newWorldLoc)
	{
		if (mBottomControlWorldLoc != newWorldLoc)
		{
			mBottomControlWorldLoc = newWorldLoc;
			invalidate(); // tell anyone parenting this object to relayout contents
		}
	}
	
	
	public void setLeftControlWorldLoc (float newWorldLoc)
	{
		if (mLeftControlWorldLoc != newWorldLoc)
		{
			mLeftControlWorldLoc = newWorldLoc;
			invalidate(); // tell anyone parenting this object to relayout contents
		}
	}
	
	
	/**
	 * Pixel selection between the anchor and the current tracking point, rebuilt on each call.
	 */
	public Rectangle getSelectionRect()
	{
		return Geometry.pointsToRect (mAnchorPoint, mCurrentTrackingPoint);
	}
	
	
	/**
	 * Snaps a pointer coordinate to the graph's ends when it is within 4 pixels of them: along x
	 * for top and bottom, along y for right and left. E.g. with x 50 and width 200, 52 becomes 50,
	 * 247 becomes 250 and 150 stays. The given point is changed and returned; an index outside
	 * 0..3 leaves it untouched.
	 */
	public Point constrainPointToPerimeter (Rectangle graphRect, Point thePoint, int whichControl)
	{
		switch (whichControl)
		{
			case 0:  // top control
			case 2:  // bottom control
			
				if (thePoint.x < graphRect.x + 4)  
				{
					thePoint.x = graphRect.x;  // sets control hotspot to actually reach left edge
				}
				if (thePoint.x > graphRect.x + graphRect.width - 4)  
				{
					thePoint.x = graphRect.x + graphRect.width;  // sets control hotspot to actually reach right edge
				}
				break;
			
			case 1:  // right control
			case 3:  // left control
			
				if (thePoint.y < graphRect.y + 4)  
				{
					thePoint.y = graphRect.y;  // sets control hotspot to actually reach top edge
				}
				if (thePoint.y > graphRect.y + graphRect.height - 4)  
				{
					thePoint.y = graphRect.y + graphRect.height;  // sets control hotspot to actually reach bottom edge
				}
				break;
		}
		
		return thePoint;
	}
	
	
	/**
	 * Clamps a control's pixel position along its edge. The low end snaps below start + 4, but the
	 * high end snaps only beyond end + 4; with x 50 and width 200, 52 becomes 50, 253 stays 253
	 * and 255 becomes 250. An index outside 0..3 returns the value unchanged.
	 */
	public int constrainControlToPerimeter (Rectangle graphRect, int theControlGraphLoc, int whichControl)
	{
		switch (whichControl)
		{
			case 0:  // top control
			case 2:  // bottom control
			
				if (theControlGraphLoc < graphRect.x + 4)  
				{
					theControlGraphLoc = graphRect.x;  // sets control hotspot to actually reach left edge
				}
				if (theControlGraphLoc > graphRect.x + graphRect.width + 4)  
				{
					theControlGraphLoc = graphRect.x + graphRect.width;  // sets control hotspot to actually reach right edge
				}
				break;
			
			case 1:  // right control
			case 3:  // left control
			
				if (theControlGraphLoc < graphRect.y + 4)  
				{
					theControlGraphLoc = graphRect.y;  // sets control hotspot to actually reach top edge
				}
				if (theControlGraphLoc > graphRect.y + graphRect.height + 4)  
				{
					theControlGraphLoc = graphRect.y + graphRect.height;  // sets control hotspot to actually reach bottom edge
				}
				break;
		}
		
		return theControlGraphLoc;
	}

	
	
	/**
	 * Returns to shape mode, recomputes the top and right controls and ends any drag.
	 */
	public void reset()
	{
		setLineDraw (false);
		resetControls();
		
		mDraggedControl = -1;
	}

	
	/**
	 * Only the top and right controls are recomputed; bottom and left keep their values. Does
	 * nothing when no model is set or auto analysis is off.
	 */
	public void resetControls()
	{
		ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		if ( theScatterPlotDataModel != null && theScatterPlotDataModel.getAutoAnalysisEnabled() )
		{
			float theTopControlWorldLoc = calcTopControlXWorldLoc();
			setTopControlWorldLoc( theTopControlWorldLoc);
			float theRightControlWorldLoc = calcRightControlYWorldLoc();
			setRightControlWorldLoc( theRightControlWorldLoc);
		}
	}
	
	
	/**
	 * World x where the 45-degree line through the model origin meets the grapher's top curve
	 * edge: solving y - oy = x - ox at y = top gives x = top - oy + ox, e.g. top 10 and origin (2,
	 * 3) give 9.
	 */
	public float calcTopControlXWorldLoc()
	{
		ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		float x = getCurveEdgeTop();
		float yOffset = theScatterPlotDataModel.getOrigin().y;
		float xOffset = theScatterPlotDataModel.getOrigin().x;
		x = x - yOffset + xOffset;
		return x;
	}
	
	
	/**
	 * Mirror of the top control: the world y where the 45-degree line through the origin meets the
	 * right curve edge, y = right - ox + oy; e.g. right 10 and origin (2, 3) give 11.
	 */
	public float calcRightControlYWorldLoc()
	{
		ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		float y = getCurveEdgeRight();
		float yOffset = theScatterPlotDataModel.getOrigin().y;
		float xOffset = theScatterPlotDataModel.getOrigin().x;
		y = y - xOffset + yOffset;
		return y;
	}
	
	
	public void setControls (double value1, double value2, double value3, double value4)
	{
	}
	
	
	/**
	 * Controls are repositioned after the base class stores the new model, since resetControls
	 * reads the model back.
	 */
	public void setCurveFamilyDataModel( ICurveFamilyDataModel cfdm)
	{
		super.setCurveFamilyDataModel( cfdm );
		
		resetControls();  // re-positions controls
	}
	
	
	/**
	 * Clears the whole panel to white, then runs the base paint on top.
	 */
	public synchronized void paint (Graphics g) 
	{
		Dimension size = getSize();
		
		// first paint the background area
		g.setColor( Color.white);
		// fill the paint area
		g.fillRect ( 0, 0, size.width, size.height);
		
		super.paint( g);
	}
	
	
	public void drawTheControls (Graphics g, Rectangle rectangle)
	{
  }
	
	
  /**
   * Value shown beside a control, computed only while that control is held; otherwise 0.0. Top:
   * the slope from the model origin to (held world x, the model's top curve-family edge); e.g.
   * origin (1, 1), top 9 and x 5 give 8 / 4 = 2.0. Right: the slope from the origin to (the
   * model's right edge, held world y). Bottom and left return the held world value itself. Also
   * refreshes mGraphRect.
   */
  protected double getControlValue (int whichControl)
	{
		double theControlValue = 0.0;
    
    ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		PlotPoint theOrigin = theScatterPlotDataModel.getOrigin();
		mGraphRect = calcGraphRect( getBounds() );
		
		switch (whichControl)
		{
			case 0:
			
        if( mDraggedControl == 0 )
        {
          float theTopControlWorldLoc = graphToWorldX (mDraggedControlGraphLoc, mGraphRect);
          
          double slope2DeltaY = theScatterPlotDataModel.getCurveFamilyEdgeTop() - theOrigin.y;
          double slope2DeltaX = theTopControlWorldLoc - theOrigin.x;
          // Double division: an x equal to the origin x gives infinity, or NaN when the y delta is
          // also zero.
          double theHomoDye2Threshold = slope2DeltaY / slope2DeltaX;
          
          theControlValue = theHomoDye2Threshold;
        }
				break;
			
			case 1:
			
        if( mDraggedControl == 1 )
        {
          float theRightControlWorldLoc = graphToWorldY (mDraggedControlGraphLoc, mGraphRect);
          
          double slope1DeltaX = theScatterPlotDataModel.getCurveFamilyEdgeRight() - theOrigin.x;
          double slope1DeltaY = theRightControlWorldLoc - theOrigin.y;
          double theHomoDye1Threshold = slope1DeltaY / slope1DeltaX;
          
          theControlValue = theHomoDye1Threshold;
        }
				break;
			
			case 2:
			
        if( mDraggedControl == 2 )
        {
          float theBottomControlWorldLoc = graphToWorldX (mDraggedControlGraphLoc, mGraphRect);
          double theBottomControlValue = theBottomControlWorldLoc;
          
          theControlValue = theBottomControlValue;
        }
				break;
			
			case 3:
			
        if( mDraggedControl == 3 )
        {
          float theLeftControlWorldLoc = graphToWorldY (mDraggedControlGraphLoc, mGraphRect);
          double theLeftControlValue = theLeftControlWorldLoc;
          
          theControlValue = theLeftControlValue;
        }
				break;
		}
		
		return theControlValue;
	}
	
	
  /**
   * Stored world value of the given control; an index outside 0..3 gives 0.0.
   */
  protected float getWorldValue (int whichControl)
	{
		float theWorldValue = 0.0F;
		
		switch (whichControl)
		{
			case 0:
			
				theWorldValue = getTopControlWorldLoc();
				break;
			
			case 1:
			
				theWorldValue = getRightControlWorldLoc();
				break;
			
			case 2:
			
				theWorldValue = getBottomControlWorldLoc();
				break;
			
			case 3:
			
				theWorldValue = getLeftControlWorldLoc();
				break;
		}
		
		return theWorldValue;
	}
	
	
	/**
	 * 8x8 box centred on the control's x and sitting 10 to 2 pixels above the graph top; e.g.
	 * graph y 40 and x 100 give a box spanning 96..104 by 30..38.
	 */
	protected Rectangle getTopControlBounds (Rectangle graphRect, int controlGraphLoc)
	{
		Rectangle theTopControlBounds = new Rectangle();
		
		theTopControlBounds.x = controlGraphLoc - 4;
		theTopControlBounds.y = graphRect.y - 10;
		theTopControlBounds.width = 8;
		theTopControlBounds.height = 8;
		
		return theTopControlBounds;
	}
	
	
	/**
	 * 8x8 box starting 3 pixels right of the graph's right edge, centred on the control's y.
	 */
	protected Rectangle getRightControlBounds (Rectangle graphRect, int controlGraphLoc)
	{
		Rectangle theRightControlBounds = new Rectangle();
		
		theRightControlBounds.x = graphRect.x + graphRect.width + 3;
		theRightControlBounds.y = controlGraphLoc - 4; 
		theRightControlBounds.width = 8;
		theRightControlBounds.height = 8;
		
		return theRightControlBounds;
	}
	
	
	/**
	 * 8x8 box starting 3 pixels below the graph's bottom edge, centred on the control's x.
	 */
	protected Rectangle getBottomControlBounds (Rectangle graphRect, int controlGraphLoc)
	{
		Rectangle theBottomControlBounds = new Rectangle();
		
		theBottomControlBounds.x = controlGraphLoc - 4;
		theBottomControlBounds.y = graphRect.y + graphRect.height + 3;
		theBottomControlBounds.width = 8;
		theBottomControlBounds.height = 8;
		
		return theBottomControlBounds;
	}
	
	
	/**
	 * 8x8 box spanning 10 to 2 pixels left of the graph's left edge, centred on the control's y.
	 */
	protected Rectangle getLeftControlBounds (Rectangle graphRect, int controlGraphLoc)
	{
		Rectangle theLeftControlBounds = new Rectangle();
		
		theLeftControlBounds.x = graphRect.x - 10;
		theLeftControlBounds.y = controlGraphLoc - 4;
		theLeftControlBounds.width = 8;
		theLeftControlBounds.height = 8;
		
		return theLeftControlBounds;
	}
	
	
	/**
	 * Draws the top marker pointing down into the graph, then its value label centred above the
	 * marker box. The position comes from the live drag when this control is held, otherwise from
	 * the stored world x.
	 */
	protected void drawTopControl( Graphics g, Rectangle graphRect )
	{
		int controlGraphLoc = 0;
		
		if (mDraggedControl == 0) 
		{
			controlGraphLoc = mDraggedControlGraphLoc;
		} 
		else 
		{
			controlGraphLoc = worldToGraphX( getTopControlWorldLoc(), graphRect );
		}
		
		Rectangle theTopControlRect = getTopControlBounds (graphRect, controlGraphLoc);
		
		drawDownArrow (g, theTopControlRect);
		
		double theControlValue = getControlValue (0 /*whichControl*/);
		// The label shows the value rounded to two places; outside a drag getControlValue supplies
		// 0.0.
		String theLabel = ADUtilities.round( theControlValue, 2 );
		g.setFont (getGraphFont());
		FontMetrics theFontMetrics = g.getFontMetrics();
		int theStringWidth = theFontMetrics.stringWidth (theLabel);
		int theTextHeight = theFontMetrics.getHeight();
		
		Rectangle theTopLabelRect = new Rectangle();
		// Centres the label horizontally on the control and places it directly above the box.
		theTopLabelRect.x = controlGraphLoc - theStringWidth / 2;
		theTopLabelRect.y = theTopControlRect.y - theTextHeight;
		theTopLabelRect.width = theStringWidth;
		theTopLabelRect.height = theTextHeight;
		
		TextAlignment.drawString (g,
															theLabel,
															theTopLabelRect,
															(byte) 0,
															(byte) 0);
	}
	
	
	/**
	 * The right marker points left into the graph; its label sits 3 pixels right of the box,
	 * centred vertically on the control.
	 */
	protected void drawRightControl (Graphics g, Rectangle graphRect)
	{
		int controlGraphLoc;
		
		if (mDraggedControl == 1)
		{
			controlGraphLoc = mDraggedControlGraphLoc;
		}
		else
		{
			controlGraphLoc = worldToGraphY( getRightControlWorldLoc(), graphRect);
		}
		
		Rectangle theRightControlRect = getRightControlBounds( graphRect, controlGraphLoc);
		
		drawLeftArrow( g, theRightControlRect);
		
		double theControlValue = getControlValue (1 /*whichControl*/);
		String theLabel = ADUtilities.round (theControlValue, 2);
		g.setFont( getGraphFont());
		FontMetrics theFontMetrics = g.getFontMetrics();
		int theStringWidth = theFontMetrics.stringWidth( theLabel);
		int theTextHeight = theFontMetrics.getHeight();
		
		Rectangle theRightLabelRect = new Rectangle();
		theRightLabelRect.x = theRightControlRect.x + theRightControlRect.width + 3;
		theRightLabelRect.y = controlGraphLoc - theTextHeight / 2;
		theRightLabelRect.width = theStringWidth;
		theRightLabelRect.height = theTextHeight;
		
		TextAlignment.drawString (g,
															theLabel,
															theRightLabelRect,
															(byte) 0,
															(byte) 0);
	}
	
	
	/**
	 * The bottom marker points up into the graph; no label is drawn.
	 */
	protected void drawBottomControl (Graphics g, Rectangle graphRect)
	{
		int controlGraphLoc;
		
		if (mDraggedControl == 2)
		{
			controlGraphLoc = mDraggedControlGraphLoc;
		}
		else
		{
			controlGraphLoc = worldToGraphX (getBottomControlWorldLoc(), graphRect);
		}
		
		Rectangle theBottomControlRect = getBottomControlBounds (graphRect, controlGraphLoc);
		
		drawUpArrow (g, theBottomControlRect);
	}
	
	
	/**
	 * The left marker points right into the graph; no label is drawn.
	 */
	protected void drawLeftControl (Graphics g, Rectangle graphRect)
	{
		int controlGraphLoc;
		
		if ( mDraggedControl == 3 )
		{
			controlGraphLoc = mDraggedControlGraphLoc;
		}
		else
		{
			controlGraphLoc = worldToGraphY( getLeftControlWorldLoc(), graphRect);
		}
		
		Rectangle theLeftControlRect = getLeftControlBounds( graphRect, controlGraphLoc);
		
		drawRightArrow( g, theLeftControlRect);
	}
	
	
	/**
	 * Filled triangle with its tip at the top centre of the box and its base along the bottom
	 * edge; the fourth vertex repeats the first to close the outline.
	 */
	protected void drawUpArrow (Graphics g, Rectangle controlRect)
	{
		int x = controlRect.x, y = controlRect.y, w = controlRect.width, h = controlRect.height;
		int[] xArray = new int[4];
		int[] yArray = new int[4];
		
		xArray[0] = x + w / 2;
		yArray[0] = y;
		xArray[1] = x + w;
		yArray[1] = y + h;
		xArray[2] = x;
		yArray[2] = y + h;
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		
		g.setColor (Color.red);
		g.fillPolygon (xArray, yArray, 4);
	}
	
	
	/**
	 * Tip at the bottom centre, base along the top edge.
	 */
	protected void drawDownArrow( Graphics g, Rectangle controlRect )
	{
		int x = controlRect.x, y = controlRect.y, w = controlRect.width, h = controlRect.height;
		int[] xArray = new int[4];
		int[] yArray = new int[4];
		
		xArray[0] = x + w / 2;
		yArray[0] = y + h;
		xArray[1] = x + w;
		yArray[1] = y;
		xArray[2] = x;
		yArray[2] = y;
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		
		g.setColor (Color.red);
		g.fillPolygon (xArray, yArray, 4);
	}
	
	
	/**
	 * Tip at the right middle, base along the left edge.
	 */
	protected void drawRightArrow (Graphics g, Rectangle controlRect)
	{
		int x = controlRect.x, y = controlRect.y, w = controlRect.width, h = controlRect.height;
		int[] xArray = new int[4];
		int[] yArray = new int[4];
		
		xArray[0] = x + w;
		yArray[0] = y + h / 2;
		xArray[1] = x;
		yArray[1] = y;
		xArray[2] = x;
		yArray[2] = y + h;
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		
		g.setColor (Color.red);
		g.fillPolygon (xArray, yArray, 4);
	}

	
	/**
	 * Tip at the left middle, base along the right edge.
	 */
	protected void drawLeftArrow (Graphics g, Rectangle controlRect)
	{
		int x = controlRect.x, y = controlRect.y, w = controlRect.width, h = controlRect.height;
		int[] xArray = new int[4];
		int[] yArray = new int[4];
		
		xArray[0] = x;
		yArray[0] = y + h / 2;
		xArray[1] = x + w;
		yArray[1] = y;
		xArray[2] = x + w;
		yArray[2] = y + h;
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		
		g.setColor (Color.red);
		g.fillPolygon (xArray, yArray, 4);
	}
	
	
	/**
	 * Outlines the current pixel selection in gray; graphRect plays no part in it.
	 */
	private void drawSelector (Graphics g, Rectangle graphRect)
	{
		g.setColor (Color.gray);
		Rectangle theSelectionRect = getSelectionRect();
		g.drawRect( theSelectionRect.x, theSelectionRect.y, theSelectionRect.width, theSelectionRect.height );
	}
	
	
	/**
	 * Sketching the selector takes priority: guide lines for a held control are drawn only when no
	 * selection is being sketched. The controls are drawn last, on top, and only with auto
	 * analysis on.
	 */
	public void paintExtra (Graphics g, Rectangle paintRect, Rectangle graphRect) 
	{
		if (mIsSketchingSelector)
		{
			drawSelector (g, graphRect);
		}
		else
		{
			switch (mDraggedControl)
			{
				case 0:
					drawHomoDye2Threshold (g, graphRect);
					break;
					
				case 1:
					drawHomoDye1Threshold (g, graphRect);
					break;
					
				case 2:
					drawNTCXThreshold (g, graphRect);
					break;
					
				case 3:
					drawNTCYThreshold (g, graphRect);
					break;      
			}
		}
		
		if( ((ScatterPlotDataModel)getCurveFamilyDataModel()).getAutoAnalysisEnabled() )
		{
			drawTheControls (g, graphRect);
		}
  }
	
	
	/**
	 * Draws a line from the model origin, converted to pixels, to the held top control's x on the
	 * graph's top edge, then repaints the box those two points span.
	 */
	private void drawHomoDye2Threshold (Graphics g, Rectangle graphRect)
	{
		g.setColor (Color.red);

    ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		PlotPoint theWorldOrigin = theScatterPlotDataModel.getOrigin();

		Point theOrigin = new Point();
		theOrigin.x = worldToGraphX (theWorldOrigin.x, graphRect);
		theOrigin.y = worldToGraphY (theWorldOrigin.y, graphRect);
		
		Point theTopControl = new Point();
		theTopControl.x = mDraggedControlGraphLoc;
		theTopControl.y = graphRect.y;
		
		g.drawLine( theOrigin.x, theOrigin.y, theTopControl.x, theTopControl.y );
		graphToWorldX (mDraggedControlGraphLoc, mGraphRect);
		graphToWorldY (graphRect.y, mGraphRect);
		
		Rectangle refreshRect = Geometry.pointsToRect (theOrigin, theTopControl);
		repaint( refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height );
	}
	
	
	/**
	 * Draws a line from the origin to the graph's right edge at the held right control's y.
	 */
	private void drawHomoDye1Threshold (Graphics g, Rectangle graphRect)
	{
		g.setColor (Color.red);

    ScatterPlotDataModel theScatterPlotDataModel = (ScatterPlotDataModel)getCurveFamilyDataModel();
		PlotPoint theWorldOrigin = theScatterPlotDataModel.getOrigin();

		Point theOrigin = new Point();
		theOrigin.x = worldToGraphX (theWorldOrigin.x, graphRect);
		theOrigin.y = worldToGraphY (theWorldOrigin.y, graphRect);
		
		Point theRightControl = new Point();
		theRightControl.x = graphRect.x + graphRect.width;
		theRightControl.y = mDraggedControlGraphLoc;
		
		g.drawLine( theOrigin.x, theOrigin.y, theRightControl.x, theRightControl.y );
		
		graphToWorldY (mDraggedControlGraphLoc, mGraphRect);
		graphToWorldX (graphRect.x + graphRect.width, mGraphRect);
	
		Rectangle refreshRect = Geometry.pointsToRect (theOrigin, theRightControl);
		repaint (refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
	}
	
	
	/**
	 * Elbow guide for the held bottom control: up from the bottom edge at its x to the left
	 * control's stored y, then across to the left edge. It is drawn only when both lie strictly
	 * inside the graph, so a control snapped onto an edge hides the guide.
	 */
	private void drawNTCXThreshold( Graphics g, Rectangle graphRect )
	{
		g.setColor (Color.red);

		Point theBottomControl = new Point();
		Point theLeftControl = new Point();
		
	 	theBottomControl.x = mDraggedControlGraphLoc;
	 	theBottomControl.y = graphRect.y + graphRect.height;

	 	theLeftControl.x = graphRect.x;
	 	theLeftControl.y = worldToGraphY (getLeftControlWorldLoc(), graphRect);
		
		if ((graphRect.x < theBottomControl.x && theBottomControl.x < graphRect.x + graphRect.width) && (graphRect.y < theLeftControl.y && theLeftControl.y < graphRect.y + graphRect.height))
		{
			g.drawLine( theBottomControl.x, theBottomControl.y, theBottomControl.x, theLeftControl.y );
			g.drawLine( theBottomControl.x, theLeftControl.y, theLeftControl.x, theLeftControl.y  );
			
			Rectangle refreshRect = Geometry.pointsToRect (theBottomControl, theLeftControl);
			// One pixel is added in each direction so the lines' far row and column are included.
			repaint( refreshRect.x, refreshRect.y, refreshRect.width + 1, refreshRect.height + 1 );
		}
	}
	
	
	/**
	 * Same elbow as the bottom control's guide, but the y comes from the held left control and the
	 * x from the stored bottom value.
	 */
	private void drawNTCYThreshold( Graphics g, Rectangle graphRect )
	{
		g.setColor (Color.red);

		Point theBottomControl = new Point();
		Point theLeftControl = new Point();
		
	 	theBottomControl.x = worldToGraphX (getBottomControlWorldLoc(), graphRect);
	 	theBottomControl.y = graphRect.y + graphRect.height;

	 	theLeftControl.x = graphRect.x;
	 	theLeftControl.y = mDraggedControlGraphLoc;
		
		if ((graphRect.x < theBottomControl.x && theBottomControl.x < graphRect.x + graphRect.width) && (graphRect.y < theLeftControl.y && theLeftControl.y < graphRect.y + graphRect.height))
		{
			g.drawLine( theBottomControl.x, theBottomControl.y, theBottomControl.x, theLeftControl.y );
			g.drawLine( theBottomControl.x, theLeftControl.y, theLeftControl.x, theLeftControl.y  );
			
			Rectangle refreshRect = Geometry.pointsToRect (theBottomControl, theLeftControl);
			repaint (refreshRect.x, refreshRect.y, refreshRect.width + 1, refreshRect.height + 1 );
		}
	}
	
	
	/**
	 * Rectangle.contains excludes the right and bottom edges, so a point on them counts as
	 * outside.
	 */
	public boolean isMouseOverPlotArea (int x, int y)
	{
		boolean isOverPlotArea = false;
		
		Rectangle graphRect = calcGraphRect (getBounds());
		if (graphRect.contains( x, y ))
		{
			isOverPlotArea = true;
		}
		
		return isOverPlotArea;
	}
	
	
	/**
	 * Hands the lasso the plot rect in panel coordinates together with the starting event.
	 */
	public LassoTool trackLassoTool (MouseEvent e)
	{
		Rectangle thePlotRect = calcGraphRect (getBounds());
		
		return new LassoTool (this, thePlotRect, e);
	}
	
	

	/**
	 * Plots every layer's curves clipped to the graph rect. Each layer is made current on the
	 * model in turn, so the last layer is still current when this returns.
	 */
	public void drawCurves (Graphics g, Rectangle graphRect)
	{
		Shape beforeClip = g.getClip();
		g.setClip (graphRect);
		// - ---------------
		// do curves
		// - ---------------
		ScatterPlotDataModel theCurves = (ScatterPlotDataModel)getCurveFamilyDataModel();
		for (int layer = 0; layer < theCurves.getLayersCount(); layer++) {
			//select the layer to use
			theCurves.setCurrentLayer( layer);
			Enumeration enumeration = theCurves.getCurveIndexes();
			
			// when not line drawing, NTC curves are collected here and drawn after the others
			Vector NTCCurveIndexVec = new Vector();
			while (enumeration.hasMoreElements()) {
				Integer integer = (Integer) enumeration.nextElement();
				int curveIndex = integer.intValue();
				// NTC curves are held back only in shape mode, so they end up on top of
				// every other curve in the same layer. In line mode they are drawn in order like
				// the rest.
				if ( !getLineDraw()  && theCurves.getADClassification( curveIndex) == ADClassification.cNTC ) {
					NTCCurveIndexVec.add( new Integer( curveIndex) );
					continue;
				}
				int pointCount = theCurves.getCurvePointCount( curveIndex);
				boolean curveVisible = theCurves.getCurveVisible( curveIndex);
				if (curveVisible && (pointCount > 0)) { // have something to draw
					Point currentPoint = new Point();
					int startIndex;
					// Skips leading ignored points; if every point is ignored, startIndex reaches
					// pointCount and nothing is drawn.
					for (startIndex = 0;
					(startIndex < pointCount) && theCurves.getCurvePointIgnore( curveIndex, startIndex);
					startIndex++ )
					{
					}
					if (startIndex < pointCount) { // have something to draw (not ignored)
						g.setColor( theCurves.getCurveColor( curveIndex));
						
						if (getLineDraw()) { // connect points with lines
							Point previousPoint = new Point();
							// Lines join only consecutive plottable points. A non-plottable point
							// breaks the line, while ignored points are skipped and do not; e.g.
							// A, ignored B, C joins A to C, but A, unplottable B, C draws nothing.
							boolean previousPointWasPlotted = false;
							for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
								if ( !theCurves.getCurvePointIgnore( curveIndex, pointIndex) ) {
									boolean pointIsPlottable = isPointPlottable( curveIndex, pointIndex);
									
									// Pixel positions are computed for unplottable points too, but
									// only plottable ones become the previous point.
									currentPoint.x = worldToGraphX( theCurves.getCurvePointX( curveIndex, pointIndex), graphRect);
									currentPoint.y = worldToGraphY( theCurves.getCurvePointY( curveIndex, pointIndex), graphRect);
									
									if (pointIsPlottable) { // not an 'x' point
										if (previousPointWasPlotted) {
											g.drawLine( previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y);
										}
										previousPoint.x = currentPoint.x;
										previousPoint.y = currentPoint.y;
									}
									
									previousPointWasPlotted = pointIsPlottable;
								}
							}
						} else { // draw shapes
							
							// the shape is chosen by the curve's AD classification
							
							for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
								// Each non-ignored, plottable point gets the symbol for its
								// curve's classification, at the curve's symbol size.
								if (!theCurves.getCurvePointIgnore( curveIndex, pointIndex) && isPointPlottable( curveIndex, pointIndex) ) {
									currentPoint.x = worldToGraphX( theCurves.getCurvePointX( curveIndex, pointIndex), graphRect);
									currentPoint.y = worldToGraphY( theCurves.getCurvePointY( curveIndex, pointIndex), graphRect);
									
									int theADClassification = theCurves.getADClassification( curveIndex);
									int theSymbolSize = theCurves.getAlleleSymbolSize( curveIndex);
									ADUtilities.drawDesiredShape( theADClassification, g, currentPoint.x, currentPoint.y, theSymbolSize, theSymbolSize );
								}
							}
						}
					}
				}
			}
			// draw NTC curves last, on top of the others
			if( NTCCurveIndexVec.size() > 0 ) {
				// Applies the same visibility, ignore and plottable filters as shape mode; curves
				// are only collected here when line mode is off.
				for( int idx = 0; idx < NTCCurveIndexVec.size(); idx++ ) {
					int curveIndex = ((Integer)NTCCurveIndexVec.get( idx )).intValue();
					int pointCount = theCurves.getCurvePointCount( curveIndex);
					boolean curveVisible = theCurves.getCurveVisible( curveIndex);
					if (curveVisible && (pointCount > 0)) { // have something to draw
						g.setColor( theCurves.getCurveColor( curveIndex));
						Point currentPoint = new Point();
						int startIndex;
						for (startIndex = 0; (startIndex < pointCount) && theCurves.getCurvePointIgnore( curveIndex, startIndex);
							startIndex++ ) {
						}
						
						
						for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
								if (theCurves.getCurvePointIgnore( curveIndex, pointIndex) || !isPointPlottable( curveIndex, pointIndex) ) continue;
								currentPoint.x = worldToGraphX( theCurves.getCurvePointX( curveIndex, pointIndex), graphRect);
								currentPoint.y = worldToGraphY( theCurves.getCurvePointY( curveIndex, pointIndex), graphRect);
								
								int theADClassification = theCurves.getADClassification( curveIndex);
								int theSymbolSize = theCurves.getAlleleSymbolSize( curveIndex);
								ADUtilities.drawDesiredShape( theADClassification, g, currentPoint.x, currentPoint.y, theSymbolSize, theSymbolSize );
						}
					}
				}
			}
		}
		// Restores the clip saved at entry, so later painting is not limited to the graph rect.
		g.setClip (beforeClip);
	}
}
