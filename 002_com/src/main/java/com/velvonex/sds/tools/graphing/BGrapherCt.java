package com.velvonex.sds.tools.graphing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.event.EventListenerList;

/** BGrapherCt objects manage and display 1 or more curves of sweep data, and
	also have 3 "bars" that can be used with the display of CT 
	sweeps. One is a horizontal threshold bar, and the other 2 are
	start and stop arrows below the X axis for the baseline.
 * <p>You can set the displayed position
	of each bar using the various set methods, and you can change the
	color of the threshold bar using getBarColor/setBarColor.
 * <p>The user can drag the bars using the mouse: position the mouse over
	the bar, press the mouse button, drag the bar, then release the
	button. Call setBarTextVisible() to have the threshold value text
	show up on the left side of the graph, drawn in the bar text color
	(see getBarTextColor/setBarTextColor).
 * <p>Implement GraphBarEventListener to be notified when a bar has been
	released after dragging.
 * <p>The start bar cannot be moved past the stop bar, and the stop bar
	cannot be moved before the start bar.
 * <p>There are several methods available to lock or hide the
	various bars.
 * @ad.graphics
*/
public class BGrapherCt extends BGrapher {
	/**
	 * lowest world Y value the threshold bar can be dragged to.
	 */
	public final float MIN_THRESHOLD = 1E-5f;
	
	/**
	 * world X location of the baseline start bar.
	 */
	private int mStartWorldBarLoc;
	
	/**
	 * world X location of the baseline stop bar.
	 */
	private int mStopWorldBarLoc;
	
	/**
	 * set the threshold bar. The value must be in Y axis
	 * world location coordinates.
	 */
	private float mThresholdWorldBarLoc;

	/**
	 * which bar is dragged (index from 0-2). -1 for
	 * none.
	 */
	private int mWhichBarIsDragged;
	
	/**
	 * valid during a dragging operation, this is the
	 * x or y coord (in graph coords) where the bar
	 * should be drawn.
	 */
	private int mDragBarGraphLoc;
	
	/**
	 * last pixel location that the mouse was dragged over
	 * during the dragging operation, so we can calculate
	 * the delta. x or y coord, depending on the bar.
	 */
	private int mLastDragGraphLoc;
	
	/**
	 * should the start and stop bars be visible?.
	 */
	private boolean mShowStartStop;
	
	/**
	 * should the threshold bar be shown.
	 */
	private boolean mShowThreshold;
	
	/**
	 * if locked, then the threshold bar cannot be dragged.
	 */
	private boolean mThresholdLocked;
	
	/**
	 * if locked, then the baseline start/stop bars cannot be
	 * dragged.
	 */
	private boolean mBaselineLocked;
	
	/**
	 * Color of the threshold bar
	 */
	protected Color mBarColor;
	/** color of the bar text */
	protected Color mBarTextColor;

	/** whether or not the bar text is visible
	*/
	protected boolean mBarTextVisible;

	private Font mSymbolFont;

	private boolean mbShowDelta;

	/**
	 * Greek capital delta, drawn in the Symbol font in front of the Y axis legend when mbShowDelta
	 * is set.
	 */
	private final String cDelta = "\u0394";
	
	/**
	 * listeners notified when a bar is released. All listeners
	 * are called on the thread that handles the mouse events.
	 */
	private EventListenerList mListenerList;
	
	/** Constructor
	*/
	public BGrapherCt() {
		// These defaults (start 3, stop 15, threshold 0.2) match the values reset() restores, so
		// change both together.
		mStartWorldBarLoc = 3;
		mStopWorldBarLoc = 0x0F;
		mThresholdWorldBarLoc = 0.2f;
		// Drag codes are NO_CONTROL (-1) for none, 0 for threshold, 1 for start and 2 for stop, as
		// returned by isMouseOverBar.
		mWhichBarIsDragged = ADGraphControl.NO_CONTROL;
		mDragBarGraphLoc = 0;
		mLastDragGraphLoc = 0;
		mShowStartStop = true;
		mShowThreshold = true;
		mThresholdLocked = false;
		mBaselineLocked = false;
		mBarColor = Color.red;
		mBarTextColor = Color.red;
		mBarTextVisible = true;
		mSymbolFont=new Font("Symbol",Font.BOLD,11);
		mbShowDelta = true;
		mListenerList = new EventListenerList();
		final BGrapherCt cThisPanel = this;
		
		// bar text is hidden by default
		setBarTextVisible(false);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Rectangle cGraphRect = calcGraphRect(new Rectangle(getSize()));
				
				// The drag is anchored at the bar's current pixel and the mouse pixel, so later
				// moves shift the bar by the mouse delta and it does not jump to the cursor.
				mWhichBarIsDragged = isMouseOverBar(e.getX(), e.getY());
				
				switch(mWhichBarIsDragged) {
					case CtGraphBarEvent.THRESHOLD_BAR:
					mLastDragGraphLoc = e.getY();
					mDragBarGraphLoc = worldToGraphY(mThresholdWorldBarLoc,
												cGraphRect);
					break;
					case CtGraphBarEvent.BASELINE_START_BAR:
					mLastDragGraphLoc = e.getX();
					mDragBarGraphLoc = worldToGraphX(mStartWorldBarLoc,
												cGraphRect);
					break;
					case CtGraphBarEvent.BASELINE_STOP_BAR:
					mLastDragGraphLoc = e.getX();
					mDragBarGraphLoc = worldToGraphX(mStopWorldBarLoc,
												cGraphRect);
					break;
					default:
					break;
				}
			}
	
			public void mouseReleased(MouseEvent e) {
				Rectangle cGraphRect = calcGraphRect(new Rectangle(getSize()));
	
				switch(mWhichBarIsDragged) {
					case CtGraphBarEvent.THRESHOLD_BAR:
					// The world value is only committed here, on release; during the drag only
					// mDragBarGraphLoc changes. Listeners get the value after it is stored.
					setThresholdWorldBarLoc(graphToWorldY(mDragBarGraphLoc,cGraphRect));
					fireGraphBarEvent(CtGraphBarEvent.THRESHOLD_BAR, GraphBarEvent.BAR_CHANGED, mThresholdWorldBarLoc);
					break;
					case CtGraphBarEvent.BASELINE_START_BAR:
					// Start is rounded and kept at least 1 and no greater than stop; stop (below)
					// is rounded and kept no less than start.
					setBaselineStartWorldBarLoc(getValidStartValue(cGraphRect, mDragBarGraphLoc));
					fireGraphBarEvent(CtGraphBarEvent.BASELINE_START_BAR, GraphBarEvent.BAR_CHANGED, mStartWorldBarLoc);
					break;
					case CtGraphBarEvent.BASELINE_STOP_BAR:
					setBaselineStopWorldBarLoc(getValidStopValue(cGraphRect, mDragBarGraphLoc));
					fireGraphBarEvent(CtGraphBarEvent.BASELINE_STOP_BAR, GraphBarEvent.BAR_CHANGED, mStopWorldBarLoc);
					break;
					default:
					break;
				}
					
				// Clearing the drag code makes painting use the stored world values again.
				mWhichBarIsDragged = ADGraphControl.NO_CONTROL;
			}
		});
	
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// Drags that began away from a bar, or on a locked or hidden one, are ignored.
				if(mWhichBarIsDragged == ADGraphControl.NO_CONTROL) {
					return;
				}
				
				Rectangle boundsRect = getBounds();
				
				// Bounds are in parent coordinates, while mouse events are relative to this
				// component, so the rectangle is moved to the origin first.
				boundsRect.translate(-boundsRect.x, -boundsRect.y);
	
				// get the rectangle of the graph axes
				Rectangle cGraphRect = calcGraphRect(boundsRect);
	
				int newDragLoc;
				int newBarLoc;
				int maxY;
				Rectangle refreshRect = boundsRect;
				
				switch(mWhichBarIsDragged) {
					case CtGraphBarEvent.THRESHOLD_BAR:
	
					// Screen Y grows downward, so the pixel of MIN_THRESHOLD is the largest Y
					// allowed; the bar cannot go below a world value of 1E-5.
					maxY = worldToGraphY(MIN_THRESHOLD, cGraphRect);
					
					// make sure that the bar being dragged stays within the bounds
					// of the grapher
					newDragLoc = e.getY();
					// For example, with the bar at 120, the last mouse at 118 and the mouse now at
					// 130, the bar moves to 132.
					newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;
					if(newBarLoc < cGraphRect.y) {
						newBarLoc = cGraphRect.y;
					}
					if(newBarLoc > maxY) {
						newBarLoc = maxY;
					}
					// The recorded mouse position moves only as far as the bar did. After the bar
					// hits a limit, it resumes moving only once the mouse returns to where the
					// limit was hit.
					newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
					
					// The strip covers both old and new bar rows, is widened 5 px on each side for
					// the line overhang, and has 1 px of slack above and below.
					refreshRect.x = cGraphRect.x - 5;
					refreshRect.width = cGraphRect.width + 10;

					refreshRect.y = newBarLoc >= mDragBarGraphLoc? mDragBarGraphLoc
					: newBarLoc;
					refreshRect.height = Math.abs(newBarLoc - mDragBarGraphLoc);
					
					refreshRect.y --;
					refreshRect.height ++;
					refreshRect.height ++;
			
					// recalculate the drag y-pos to correspond to the mouse position
					mDragBarGraphLoc = newBarLoc;
					mLastDragGraphLoc = newDragLoc;
	
					repaint(refreshRect.x, refreshRect.y,
					refreshRect.width, refreshRect.height);

					// The second region covers the value captions beside the graph; they extend 15
					// px above the bar and are 30 px tall, so the strip grows 30 px upward and 62
					// px in height.
					refreshRect.y -= 15;
					refreshRect.height += 32;
					refreshRect.x = cGraphRect.x - 200;
					refreshRect.width = 200;
					refreshRect.y -= 15;
					refreshRect.height += 30;
					// refresh the value caption of the threshold bar
					repaint(refreshRect.x, refreshRect.y, refreshRect.width,
						refreshRect.height);
					break;
	
					case CtGraphBarEvent.BASELINE_START_BAR:
					newDragLoc = e.getX();
					newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;

					// refresh the region where the old bar was
					repaint(getStartArrowBox(cGraphRect, mDragBarGraphLoc));
					
					// refresh where the bar is going to
					repaint(getStartArrowBox(cGraphRect, newBarLoc));
					
					// Start and stop may be dragged anywhere across the graph width; the ordering
					// between them is only enforced on release.
					if(newBarLoc < cGraphRect.x) {
						newBarLoc = cGraphRect.x;
					}
					if(newBarLoc > cGraphRect.x + cGraphRect.width) {
						newBarLoc = cGraphRect.x + cGraphRect.width;
					}
	
					newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
			
					mDragBarGraphLoc = newBarLoc;
					mLastDragGraphLoc = newDragLoc;
					break;
	
					case CtGraphBarEvent.BASELINE_STOP_BAR:
					newDragLoc = e.getX();
					newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;
	
					repaint(getStopArrowBox(cGraphRect, mDragBarGraphLoc));
					repaint(getStopArrowBox(cGraphRect, newBarLoc));
			
					if(newBarLoc < cGraphRect.x) {
						newBarLoc = cGraphRect.x;
					}
					if(newBarLoc > cGraphRect.x + cGraphRect.width) {
						newBarLoc = cGraphRect.x + cGraphRect.width;
					}
			
					newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
			
					mDragBarGraphLoc = newBarLoc;
					mLastDragGraphLoc = newDragLoc;
					break;
	
					default:
					break;
				}
			}
	
			public void mouseMoved(MouseEvent e) {
				cThisPanel.setCursor(
					Cursor.getPredefinedCursor(isMouseOverBar(e.getX(), e.getY()) == ADGraphControl.NO_CONTROL
												? Cursor.DEFAULT_CURSOR
												: Cursor.HAND_CURSOR));
			}
		});
	}

	/** Method DrawYAxis. 
		Override of the standard y axis drawing method. In
		this case, we draw the string using a non-horizontal rotation.
	*/
	public void drawYAxis(Graphics g, Rectangle componentSize) {
		((Graphics2D)g).rotate(Math.PI*(-0.5)); //(-90 degrees)
		// These metrics are for the font g has on entry, taken before it may be switched to the
		// Symbol font.
		FontMetrics metrics = g.getFontMetrics();
		int stringWidth = metrics.stringWidth(getYAxisLegend());
		int deltaStringWidth=0;
		int deltaheight=0;
		if(mbShowDelta)
		{
			g.setFont(mSymbolFont);
			FontMetrics metricsofDelta = g.getFontMetrics();
			deltaStringWidth = metricsofDelta.stringWidth(cDelta)+1;
			deltaheight = metricsofDelta.getHeight();
			stringWidth += deltaStringWidth;
		}

		// After the -90 degree rotation, negative x runs down the component. For example, height
		// 300 and string width 60 give x = -180, which centres the text on the axis.
		int height = (int) componentSize.getHeight() - getGraphMarginBottom() + getGraphMarginTop();
		int x = -((height+stringWidth)/2);
		int imgWidth = stringWidth +10;
		int imgHeight = Math.max(metrics.getHeight(),deltaheight)+5;

		// The legend is drawn into an opaque white image, so it appears on a white box.
		Image image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
		Graphics gr = image.getGraphics();
		gr.setColor(Color.white);
		gr.fillRect(0, 0, imgWidth, imgHeight);
		gr.setColor(Color.black);
		if(mbShowDelta)
		{
			gr.setFont(mSymbolFont);
			gr.drawString(cDelta, 1,deltaheight);
			g.setFont(mLegendFont);
		}
		gr.setFont(mLegendFont);
		gr.drawString(getYAxisLegend(), 1+deltaStringWidth, metrics.getHeight());
		gr.dispose();
		g.drawImage(image,x,0,this);

		((Graphics2D)g).rotate(Math.PI*(0.5)); //(90 degrees)
	}

	public void setThresholdWorldBarLoc(float newLoc) {
		// The setters only invalidate on change and do no range check. A threshold outside the
		// curve edges is kept but not drawn.
		if(mThresholdWorldBarLoc != newLoc) {
			mThresholdWorldBarLoc = newLoc;
			invalidate();
		}
	}
	
	public void setBaselineStartWorldBarLoc(int newLoc) {
		if(mStartWorldBarLoc != newLoc) {
			mStartWorldBarLoc = newLoc;
			invalidate();
		}
	}
	
	public void setBaselineStopWorldBarLoc(int newLoc) {
		if(mStopWorldBarLoc != newLoc) {
			mStopWorldBarLoc = newLoc;
			invalidate();
		}
	}

	/** set if we are in logarithmic mode. When the mode changes
	 * and the curve family data model is an ICurveFamilyAdapter,
	 * a curve family event is fired.
	 */
	public void setLogMode(boolean on) {
		// The event fires only when the mode actually changes.
		if(getLogMode() != on) {
			super.setLogMode(on);
			ICurveFamilyDataModel cData = getCurveFamilyDataModel();
			if(cData instanceof ICurveFamilyAdapter)
				((ICurveFamilyAdapter)cData).fireCurveFamilyEvent();
		}
}
	
	public void setShowStartStop(boolean flag) {
		if(flag != getShowStartStop()) {
			mShowStartStop = flag;
			invalidate();
		}
	}

	public boolean getShowStartStop() {
		return mShowStartStop;
	}

	public void setShowThreshold(boolean flag) {
		if(flag != getShowThreshold()) {
			mShowThreshold = flag;
			invalidate();
		}
	}
	public boolean getShowThreshold() {
		return mShowThreshold;
	}

	/**
	 * is the threshold locked, i.e. cannot be changed
	 * by the user?
	 */
	public boolean isThresholdLocked() {
		return mThresholdLocked;
	}
	
	/**
	 * set the flag that prevents the threshold bar from
	 * being dragged by the user.
	 */
	public void setThresholdLocked(boolean flag) {
		// The lock only affects hit testing in isMouseOverBar. A drag already in progress
		// continues, and nothing is repainted.
		mThresholdLocked = flag;
	}
	
	/**
	 * is the baseline locked, i.e. cannot be changed
	 * by the user?
	 */
	public boolean isBaselineLocked() {
		return mBaselineLocked;
	}

	/**
	 * set the flag that prevents the start and stop
	 * bars from being dragged by the user.
	 */
	public void setBaselineLocked(boolean flag) {
		mBaselineLocked = flag;
	}	

	public boolean getShowDelta()
	{
		return mbShowDelta;
	}

	public void setShowDelta(boolean bval)
	{
		mbShowDelta = bval;
	}

	///////////////////////////////////////////////////////////

	/** Sets default values for some of the CT specific
		properties and turns off the line drawing.
	*/
	public void reset()
	{
		// turn off the line drawing
		setLineDraw(false);
		setThresholdWorldBarLoc(0.2f);
		setBaselineStartWorldBarLoc(3);
		setBaselineStopWorldBarLoc(15);
		// Clearing the drag code drops any drag in progress when reset arrives mid-drag.
		mWhichBarIsDragged = ADGraphControl.NO_CONTROL;
	}

	/** add a listener of GraphBarEvents to this object.
	 * @see GraphBarEvent
	*/
	public void addGraphBarEventListener(GraphBarEventListener aListener) {
		mListenerList.add(GraphBarEventListener.class, aListener);
	}

	/** remove a listener of GraphBarEvents from this object.
	 * @see GraphBarEvent
	*/
	public void removeGraphBarEventListener(GraphBarEventListener aListener) {
		mListenerList.remove(GraphBarEventListener.class, aListener);
	}

	protected void fireGraphBarEvent(int whichBar, int type, float newValue) {
		Object[] listeners = mListenerList.getListenerList();
		GraphBarEvent event = new CtGraphBarEvent(this, whichBar, type, newValue);

		// EventListenerList stores class/listener pairs, so this steps by 2 from the last pair;
		// the most recently added listener is notified first, and all share one event object.
		for (int i = (listeners.length - 2); i >= 0; i-=2 ) 
		{
		    if (listeners[i]==GraphBarEventListener.class) 
		    {
		    	((GraphBarEventListener)listeners[i+1]).handleGraphBarEvent(event);
		    }
		}
	}

	/**
	 * set the color of the threshold bar.
	 */
	public void setBarColor(Color c) {
		mBarColor = c;
		repaint();
	}
	
	public Color getBarColor() {
		return mBarColor;
	}
	public void setBarTextColor(Color c) {
		mBarTextColor = c;
		repaint();
	}
	
	public Color getBarTextColor() {
		return mBarTextColor;
	}
	
	public void setBarTextVisible(boolean flag) {
		mBarTextVisible = flag;
		repaint();
	}
	public boolean getBarTextVisible() {
		return mBarTextVisible;
	}

	public synchronized void paint(Graphics g)
	{
		Dimension d = getSize();
		// The whole component is cleared to white before the superclass paints over it.
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		super.paint(g);
	}

	/**
	 * Draw the threshold bar in the bar color, if it lies
	 * between the curve edges.
	 */	
	private void drawThresholdBar(Graphics g, Rectangle graphRect) {
		int cExtra = 5;
		int graphY;
		float worldY;

		g.setColor(getBarColor());

		// While dragging, the bar follows the drag pixel and its caption shows the world value for
		// that pixel.
		if(mWhichBarIsDragged == CtGraphBarEvent.THRESHOLD_BAR) {
			graphY = mDragBarGraphLoc;
			worldY = graphToWorldY(mDragBarGraphLoc, graphRect);
		} else {
			graphY = worldToGraphY(mThresholdWorldBarLoc, graphRect);
			worldY = mThresholdWorldBarLoc;
		}

		float barWorldLoc = graphToWorldY(graphY, graphRect);
		// The bar is drawn only strictly between the curve edges; at or beyond an edge it is
		// hidden.
		if (barWorldLoc < getCurveEdgeTop()  && barWorldLoc > getCurveEdgeBottom())
		{
			g.drawLine(graphRect.x-cExtra, graphY, graphRect.x + graphRect.width + cExtra, graphY);

			// The caption box is 200 px wide, ends 10 px left of the graph, and is centred
			// vertically on the bar.
			Rectangle tempRect = new Rectangle(graphRect.x-200-10,graphY-15,200,30);
			if(getBarTextVisible()) {
				g.setColor(getBarTextColor());
				g.setFont(getGraphFont());
				TextAlignment.drawString(g, getCurveFamilyDataModel()
					.getTickCaptionY(worldY), tempRect,
						TextAlignment.RIGHT, 
						TextAlignment.CENTER);
			}
		}
	}

	/** This method is overridden so that the threshold and
		baseline bars are drawn, if the threshold and baseline
		bars are "on".
	*/
	public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect)
	{
		if(mShowThreshold)
			drawThresholdBar(g, graphRect);
		if(mShowStartStop)
		{
			drawStartArrow(g, graphRect);
			drawStopArrow(g, graphRect);
		}
	}

	/**
	 * converts the graph X location to a world X value that is at
	 * least 1 and not past the stop bar. Does not set the start bar,
	 * it is up to the caller to do this (if need be).
	 */	
	protected int getValidStartValue(Rectangle graphRect, int graphStartValue) {
		// For example, world 7.6 rounds to 8 and stays 8 when stop is 15, while world 0.4 rounds
		// to 0 and becomes 1.
		int notchedValue = Math.max(1, Math.round(graphToWorldX( graphStartValue, graphRect)));
		return Math.min(notchedValue, mStopWorldBarLoc);
	}

	protected int getValidStopValue(Rectangle graphRect, int graphStopValue) {
		// Unlike start, stop has no lower limit of 1 and no upper limit, only that it is not below
		// start.
		int notchedValue = Math.round(graphToWorldX( graphStopValue, graphRect));
		return Math.max(notchedValue, mStartWorldBarLoc);
	}
	
	protected Rectangle getStartArrowBox(Rectangle graphRect, int graphStartValue) {
		int worldValue = getValidStartValue(graphRect, graphStartValue);
		int graphValue = worldToGraphX(worldValue, graphRect);
		// The start arrow sits left of its x and the stop arrow right of it; both are 8 wide, 6
		// tall and start 2 px below the graph.
		return new Rectangle(graphValue - ADGraphControl.CONTROL_SIZE, graphRect.y + graphRect.height + 2,
				ADGraphControl.CONTROL_SIZE, ADGraphControl.CONTROL_SIZE - 2);
	}
	
	protected Rectangle getStopArrowBox(Rectangle graphRect, int graphStopValue) {
		int worldValue = getValidStopValue(graphRect, graphStopValue);
		int graphValue = worldToGraphX(worldValue, graphRect);
		return new Rectangle(graphValue, graphRect.y + graphRect.height + 2,
				ADGraphControl.CONTROL_SIZE, ADGraphControl.CONTROL_SIZE - 2);
	}
	
	protected void drawStartArrow(Graphics g, Rectangle graphRect) {
		int graphValue;
		if(mWhichBarIsDragged != CtGraphBarEvent.BASELINE_START_BAR) {
			graphValue = worldToGraphX(mStartWorldBarLoc, graphRect);
		} else {
			graphValue = mDragBarGraphLoc;
		}
		Rectangle arrowRect = getStartArrowBox(graphRect, graphValue);
		int []xArray = new int[4];
		int []yArray = new int[4];
		
		// This is a triangle with its vertical edge at the bar x; the fourth point repeats the
		// first.
		xArray[0] = arrowRect.x;
		yArray[0] = arrowRect.y + arrowRect.height;
		xArray[1] = arrowRect.x + arrowRect.width;
		yArray[1] = yArray[0];
		xArray[2] = xArray[1];
		yArray[2] = arrowRect.y;
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		// Arrows are always red, regardless of the bar color.
		g.setColor(Color.red);
		g.fillPolygon(xArray, yArray, 4);
	}
	
	protected void drawStopArrow(Graphics g, Rectangle graphRect) {
		int graphValue;
		if(mWhichBarIsDragged != CtGraphBarEvent.BASELINE_STOP_BAR) {
			graphValue = worldToGraphX(mStopWorldBarLoc, graphRect);
		} else {
			graphValue = mDragBarGraphLoc;
		}
		Rectangle arrowRect = getStopArrowBox(graphRect, graphValue);
		int []xArray = new int[4];
		int []yArray = new int[4];
		xArray[0] = arrowRect.x;
		yArray[0] = arrowRect.y;
		xArray[1] = xArray[0];
		yArray[1] = arrowRect.y + arrowRect.height;
		xArray[2] = arrowRect.x + arrowRect.width;
		yArray[2] = yArray[1];
		xArray[3] = xArray[0];
		yArray[3] = yArray[0];
		g.setColor(Color.red);
		g.fillPolygon(xArray, yArray, 4);
	}
	
	public int isMouseOverBar(int x, int y) {
		Rectangle graphRect = calcGraphRect(new Rectangle(getSize()));
		int whichBar = ADGraphControl.NO_CONTROL;
	
		// The threshold is hit within 2 px, and only inside the graph rectangle; arrows are tested
		// only outside it, since they sit below the axis. Start wins where the boxes overlap.
		if(graphRect.contains(x, y)) {
			if(mShowThreshold && !mThresholdLocked &&
			Math.abs(worldToGraphY(mThresholdWorldBarLoc, graphRect) - y) < 3) {
				whichBar = CtGraphBarEvent.THRESHOLD_BAR;
			}
		} else if(mShowStartStop && !mBaselineLocked) {
			if(getStartArrowBox(graphRect, worldToGraphX(mStartWorldBarLoc, graphRect)).contains(x, y)) {
				whichBar = CtGraphBarEvent.BASELINE_START_BAR;
			} else if(getStopArrowBox(graphRect, worldToGraphX(mStopWorldBarLoc, graphRect)).contains(x, y)) {
				whichBar = CtGraphBarEvent.BASELINE_STOP_BAR;
			}
		}
		return whichBar;
	}

	/** overidden to keep the threshold bar at a valid Y value
		too
	*/
	public void setCurveEdgeTop(float f)
	{
		super.setCurveEdgeTop(f);
		// A locked threshold is not pulled in, so it can end up outside the edges and go undrawn.
		// The field is assigned without invalidate().
		if (!mThresholdLocked && mThresholdWorldBarLoc > getCurveEdgeTop())
			mThresholdWorldBarLoc = getCurveEdgeTop();
	}

	/** overidden to keep the threshold bar at a valid y value
		too
	*/
	public void setCurveEdgeBottom(float f)
	{
		super.setCurveEdgeBottom(f);
		if (!mThresholdLocked && mThresholdWorldBarLoc < getCurveEdgeBottom())
			mThresholdWorldBarLoc = getCurveEdgeBottom();
	}	
}
