package com.velvonex.sds.tools.graphing;

import com.velvonex.sds.tools.IVersion;
import com.velvonex.sds.tools.MathUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * This class creates a general purpose graphing JComponent. It
 * needs a curve family data model ({@link ICurveFamilyDataModel}) to draw anything.
 *
 * <p>All layers of the associated data model are drawn on top of each other.
 *<p>Functionality includes:
 * <ul><li>Auto scaling to fit the data, manual limits for horizontal and vertical axis
 * <li>Axis labeling and a title
 * <li>Grid lines on/off, tickmarks on/off
 * <li>Fonts, background and grid line color
 * <li>Point and line drawing with colourable points
 * <li>Log mode (both axes)
 * </ul>
 */
public class BGrapher extends JComponent
	implements IVersion, ICurveFamilyEventListener {

	/**
	 * Identifies a location outside the grapher component.
	 * @see #getRegionAtLocation
	 */
	public static final int OUTSIDE_AREA = -1;
	/**
	 * Identifies the background area of the graph.
	 * @see #getRegionAtLocation
	 */
	public static final int BACKGROUND_AREA = 0;
	/**
	 * Identifies the area containing actual plotted data of the graph.
	 * @see #getRegionAtLocation
	 */
	public static final int GRAPH_AREA = 1;
	/**
	 * Identifies the area enclosing the X-axis margin of the graph.
	 * @see #getRegionAtLocation
	 */
	public static final int X_AXIS_AREA = 2;
	/**
	 * Identifies the area enclosing the Y-axis margin of the graph.
	 * @see #getRegionAtLocation
	 */
	public static final int Y_AXIS_AREA = 3;

	/**
	 * The default offset giving room for the tick marks next to the axis
	 * @see #setExtraBit &amp; #getExtraBit
	 */
	public static final int EXTRA_BIT = 10;

	/**
	 * The curve data model being displayed
	 */
	protected ICurveFamilyDataModel mCurves = null;

	/**
	 * Spacing between the left edge of the grapher component and the y axis
	 */
	private int mGraphMarginLeft = 60;
	
	/**
	 * Spacing between the right edge of the grapher component and the plotting area
	 */
	private int mGraphMarginRight = 30;
	
	/**
	 * Spacing between the top edge of the grapher component and the plotting area
	 */
	private int mGraphMarginTop = 15;
	
	/**
	 * Spacing between the bottom edge of the grapher component and the plotting area
	 */
	private int mGraphMarginBottom = 40;

	/**
	 * If true, resetting the internal edges to the curve family edges
	 * also triggers a repaint
	 */
	private boolean mUseCurveFamilyEdges = true;
	/**
	 * Used for manually constraining the viewport (when auto scaling is off)
	 * Defines the world to graph mapping 
	 */
	private float mCurveEdgeLeft = 0.0f;
	/**
	 * Here as above, defines the world to graph mapping 
	 */
	private float mCurveEdgeRight = 1.0f;
	/**
	 * Here as above, defines the world to graph mapping 
	 */
	private float mCurveEdgeBottom = 0.0f;
	/**
	 * Here as above, defines the world to graph mapping 
	 */
	private float mCurveEdgeTop = 1.0f;

	/**
	 * If lines are to be drawn connecting data points
	 */
	private boolean mDrawLines = true;

	/**
	 * If points are to be marked on the plot
	 */
	private boolean mDrawPoints = false;

	/**
	 * The font used to render the axis numbers
	 */
	private Font mGraphFont = new Font("Geneva", Font.PLAIN, 9);

	/**
	 * The font used to render the axis legends
	 */
	protected Font mLegendFont = new Font("Arial", Font.BOLD, 11);
	private Font mTitleLegendFont = new Font("Arial", Font.BOLD, 12);
	/**
	 * Used to give room for the axis labeling
	 */
	private int mExtraBit = 0; // set in the constructor with setExtraBit

	/**
	 * Legend which is printed next to the X Axis
	 */
	private String mXAxisLegend = "";
	/**
	 * Legend which is printed next to the Y Axis
	 */
	private String mYAxisLegend = "";
	/**
	 * Title which is printed at top of the graph
	 */
	private String mTitle = "";

	/**
	 * Off screen double buffering
	 */
	private Image mGraphOffscreenImage = null;
	private Dimension mGraphOffscreenDimension = new Dimension(0, 0);
	private boolean mOffscreenNeedsRepaint = true;

	/**
	 * Used to resize the viewport to curve data min and max values (controls edgeLeft and edgeRight for X
	 */
	protected boolean mAutoScaleX = true;

	protected boolean mGridAutoX = true;
	protected float mGridDeltaX = 1.0f;

	/**
	 * Used to resize the viewport to curve data min and max values (controls edgeBottom and edgeTop for Y
	 */
	protected boolean mAutoScaleY = true;

	private boolean mGridAutoY = true;
	private float mGridDeltaY = 1.0f;

	/**
	 * If the Y axis uses a log scale
	 */
	private boolean mLogMode = false;

	/**
	 * If the X axis uses a log scale
	 */
	protected boolean mLogModeX = false;

	/**
	 * if Axis,Grids and Titles are visible or not
	 */
	private boolean mXAxisVisible = true;
	private boolean mYAxisVisible = true;
	private boolean mTitleVisible = true;
	private boolean mXTitleVisible = true;
	private boolean mYTitleVisible = true;

	/**
	 * grid
	 */
	protected Color mGridColor = Color.lightGray;
	private float fGridStyle = 1.0f;
	protected boolean bXGridVis = true;
	protected boolean bXMinGridVis = true;
	private boolean bYGridVis = true;
	private boolean bYMinGridVis = true;
	/**
	 * ticks
	 */
	protected boolean bXTickVis = true;
	protected boolean bXMinTickVis = true;
	private boolean bYTickVis = true;
	private boolean bYMinTickVis = true;
	
	private boolean bShowLastxAxisLabel = true;

	private int numMinGrids = 2 ;

	private int szMarker = 1;
	private int szCurveWidth;
	private int chartType;
	private Stroke curveStroke = new BasicStroke(1.0f);

	protected Stroke gridStyle;

	// Minimum spacing in pixels between grid lines
	private static final int MINIMUM_LIN_GRID_SPACING = 20;
	private static final int MINIMUM_LOG_GRID_SPACING = 2;

	/**
	 * {@inheritDoc IVersion#getVersionMajor} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 */
	public int getVersionMajor() {
		return 1;
	}

	/**
	 * {@inheritDoc IVersion#getVersionMinor} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 */
	public int getVersionMinor() {
		return 0;
	}

	/**
	 * {@inheritDoc IVersion#getVersionSubMinor} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 */
	public int getVersionSubMinor() {
		return 3;
	}

	/**
	 * {@inheritDoc IVersion#getVersionStatus} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 */
	public int getVersionStatus() {
		return 0;
	}

	/**
	 * {@inheritDoc IVersion#getVersionString} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 */
	public String getVersionString() {
		return "1.0d3";
	}

	/**
	 * {@inheritDoc ICurveFamilyEventListener#handleCurveFamilyEvent} <br>
	 * ( <b>Version:</b> 1.0.d3 ) <br />
	 * Used to trigger a repaint when the curve data changes.
	 */
	public void handleCurveFamilyEvent(CurveFamilyEvent cfe) {
		// Setting the flag before repaint() is what makes paint re-render the offscreen image. A
		// plain repaint() only copies the cached image, unless the component size changed.
		mOffscreenNeedsRepaint = true;
		this.repaint();
	}

	/**
	 * Should be called to signal external situations which necessitate 
	 * a repaint operation.
	 */
	public void needsRepaint() {
		mOffscreenNeedsRepaint = true;
		this.repaint();
	}

	/**
	 * use this to get the CurveFamilyDataModel
	 * @return	the curve family data model
	 */
	public ICurveFamilyDataModel getCurveFamilyDataModel() {
		return mCurves;
	}

	protected int getExtraBit() {
		return mExtraBit;
	}
	/**
	 * Used internally to set the offset which gives room for the tic marks.
	 */
	protected void setExtraBit(int theOffset) {
		mExtraBit = theOffset;
	}

	/**
	 * Get/Set Graph Font used for labeling the axis numbers
	 */
	public Font getGraphFont() {
		return mGraphFont;
	}
	public void setGraphFont(Font f) {
		mGraphFont = f;
		needsRepaint();
	}

	/**
	 * Get/Set Legend Font used for labels for the axis
	 */
	public Font getLegendFont() {
		return mLegendFont;
	}
	public void setLegendFont(Font f) {
		mLegendFont = f;
		needsRepaint();
	}

	/**
	 * Get/Set X axis label
	 */
	public String getXAxisLegend() {
		return mXAxisLegend;
	}
	public void setXAxisLegend(String s) {
		mXAxisLegend = s;
		needsRepaint();
	}

	/**
	 * Get/Set Y axis label
	 */
	public String getYAxisLegend() {
		return mYAxisLegend;
	}

	/**
	 * Get/Set Title
	 */
	public String getTitle(){
		return mTitle;
	}
	public void setTitle(String str){
		mTitle=str;
	}

	public void setYAxisLegend(String s) {
		mYAxisLegend = s;
		needsRepaint();
	}

	/**
	 * Enables Line drawing between the points
	 */
	public void setLineDraw(boolean on) {
		mDrawLines = on;
		// we need at least points or lines
		if ((!on) && (!mDrawPoints)) {
			mDrawPoints = true;
		}
	}

	/**
	 * Check if point drawing is enabled
	 */
	public boolean getPointDraw() {
		return mDrawPoints;
	}

	/**
	 * Unlike setLineDraw, this does not keep at least one of points or lines on.
	 */
	public void setPointDraw(boolean on) {
		mDrawPoints = on;
	}

	/**
	 * Check if Line drawing is between the points
	 */
	public boolean getLineDraw() {
		return mDrawLines;
	}

	/**
	 * Enables log scale on the Y axis
	 */
	public void setLogMode(boolean on) {
		if (getLogMode() != on) {
			mLogMode = on;
			handleCurveFamilyEvent(null);
		}
	}

	/**
	 * Check if log scale on the Y axis is On/Off
	 */
	public boolean getLogMode() {
		return mLogMode;
	}

	/**
	 * Enables log scale on the X axis
	 */
	public void setLogModeX(boolean on) {
		if (getLogModeX() != on) {
			mLogModeX = on;
			handleCurveFamilyEvent(null);
		}
	}

	/**
	 * Check if log scale on the X axis is On/Off
	 */
	public boolean getLogModeX() {
		return mLogModeX;
	}

	/**
	 * Get/Set Graph Initial Left Margin
	 */
	public void setGraphMarginLeft(int left) {
		// The stored margin adds 10 plus the legend font size as room for the Y legend. The getter
		// returns that sum, so passing getGraphMarginLeft() back in grows the margin. Example: 60
		// with an 11 point font stores 81.
		mGraphMarginLeft = left + 10 + mLegendFont.getSize();
	}
	public int getGraphMarginLeft() {
		return mGraphMarginLeft;
	}

	/**
	 * Get/Set Graph Initial Right Margin
	 */
	public void setGraphMarginRight(int right) {
		mGraphMarginRight = right;
	}
	public int getGraphMarginRight() {
		return mGraphMarginRight;
	}

	/**
	 * Get/Set Graph Initial Top Margin
	 */
	public void setGraphMarginTop(int top) {
		mGraphMarginTop = top;
	}
	public int getGraphMarginTop() {
		return mGraphMarginTop;
	}

	/**
	 * Get/Set Graph Initial Bottom Margin
	 */
	public void setGraphMarginBottom(int bottom) {
		mGraphMarginBottom = bottom;
	}
	public int getGraphMarginBottom() {
		return mGraphMarginBottom;
	}

	public boolean getUseCurveFamilyEdges() {
		return mUseCurveFamilyEdges;
	}
	public void setUseCurveFamilyEdges(boolean u) {
		if (mUseCurveFamilyEdges != u) {
			mUseCurveFamilyEdges = u;
			repaint();
		}
	}

	public void setYTitleVisible(boolean b){
		mYTitleVisible=b;
	}
	public void setXTitleVisible(boolean b){
		mXTitleVisible=b;
	}
	public boolean getYTitleVisible(){
		return mYTitleVisible;
	}
	public boolean getXTitleVisible(){
		return mXTitleVisible;
	}

	public void setLastXAxisLabelVisible(boolean val){
		bShowLastxAxisLabel = val;
	}

	/**
	 * This must be set so the grapher has a curve data model to work with
	 */
	public void setCurveFamilyDataModel(ICurveFamilyDataModel cfdm) {
		// Deregisters from the old model first so it stops notifying this component. Null is
		// accepted and leaves nothing to draw.
		if (mCurves != null) {
			mCurves.removeCurveFamilyEventListener(this);
		}

		mCurves = cfdm;
		if (mCurves != null) {
			mCurves.addCurveFamilyEventListener(this);
		}
		// Forces a re-render with the new model.
		handleCurveFamilyEvent(null);
	}

	public Rectangle calcGraphRect(Rectangle inRenderRect) {
		// Only the size is used, so the result is relative to 0,0. Width or height become negative
		// when the margins exceed the size, and okToDraw rejects that.
		Rectangle r = new Rectangle(inRenderRect.getSize());
		r.x += mGraphMarginLeft;
		r.width -= (mGraphMarginLeft + mGraphMarginRight);
		r.y += mGraphMarginTop;
		r.height -= (mGraphMarginTop + mGraphMarginBottom);
		return r;
	}

	public BGrapher() {
		setBackground(Color.white);
		// Swing double buffering is off because paint keeps its own offscreen image.
		this.setDoubleBuffered(false);
		setExtraBit(EXTRA_BIT);
		gridStyle = new BasicStroke(1.0f);
		// Adds the same room as setGraphMarginLeft, giving 81 with the default fonts.
		mGraphMarginLeft += 10 + mLegendFont.getSize();
	}

	// Paint
	private boolean okToDraw(Rectangle graphRect) {
		// The order matters: the edge getters dereference mCurves, so the null check must come
		// first. Equal edges would divide by zero in the world-to-graph mapping.
		boolean ok =		
			mCurves != null &&	// curves
				graphRect != null &&	// render rect
				graphRect.width > 0 &&	// render rect
				graphRect.height > 0 &&	// render rect
				getCurveEdgeLeft() != getCurveEdgeRight() &&	// not on a point
				getCurveEdgeTop() != getCurveEdgeBottom();	// not on a point
		return ok;
	}

	/**
	 * Converts the X axis world coordinates to graph coordinates
	 */
	public int worldToGraphX(float fx, Rectangle graphRect) {
		// In log mode, a non-positive or NaN x maps one pixel right of the graph, outside the
		// clip.
		if (mLogModeX) {
			return (int) Math.round(
				graphRect.x
					+ (isPlottableX(fx) ? graphRect.width
						* ((MathUtilities.log10(fx)
							- MathUtilities.log10(getCurveEdgeLeft()))
							/ (MathUtilities.log10(getCurveEdgeRight()) - MathUtilities.log10(getCurveEdgeLeft())))
						: graphRect.width + 1));
		} else {
			// Example: edges 0..100 with graphRect.x 81 and width 200 map x 25 to 131.
			return Math.round(
				graphRect.x + graphRect.width
					* ((fx - getCurveEdgeLeft()) / (getCurveEdgeRight() - getCurveEdgeLeft())));
		}
	}

	/**
	 * Converts the Y axis world coordinates to graph coordinates
	 */
	public int worldToGraphY(float fy, Rectangle graphRect) {
		// y is upsidedown
		if (mLogMode) {
			// Values log mode cannot plot map one pixel below the graph.
			return graphRect.y
				+ (isPlottableY(fy)
					? (int) Math.round(
						graphRect.height
							* ((MathUtilities.log10(fy) - MathUtilities.log10(getCurveEdgeTop()))
								/ (MathUtilities.log10(getCurveEdgeBottom()) - MathUtilities.log10(getCurveEdgeTop()))))
					: graphRect.height + 1);
		} else {
			// The top edge maps to graphRect.y and the bottom edge to graphRect.y + height.
			// Example: bottom 0, top 10, y 60, height 200 maps 2.5 to 60 + 150 = 210.
			return graphRect.y
				+ Math.round(
					graphRect.height
						* ((fy - getCurveEdgeTop()) / (getCurveEdgeBottom() - getCurveEdgeTop())));
		}
	}

	/**
	 * Converts the graph coordinates to X axis world coordinates
	 */
	public float graphToWorldX(int ix, Rectangle graphRect) {
		// Inverse of worldToGraphX. In log mode both edges must be positive.
		if (mLogModeX) {
			return (float) Math.pow(
				10,
				MathUtilities.log10(getCurveEdgeLeft())
					+ (MathUtilities.log10(getCurveEdgeRight()) - MathUtilities.log10(getCurveEdgeLeft()))
						* ((float) ix - graphRect.x)
						/ (float) graphRect.width);
		} else {
			return getCurveEdgeLeft()
				+ (getCurveEdgeRight() - getCurveEdgeLeft()) * ((float) (ix - graphRect.x) / graphRect.width);
		}
	}

	/**
	 * Converts the graph coordinates to Y axis world coordinates
	 */
	public float graphToWorldY(int iy, Rectangle graphRect) {
		if (mLogMode) {
			return (float) Math.pow(
				10,
				MathUtilities.log10(getCurveEdgeTop())
					+ (MathUtilities.log10(getCurveEdgeBottom()) - MathUtilities.log10(getCurveEdgeTop()))
						* (iy - graphRect.y)
						/ graphRect.height);
		} else {
			return getCurveEdgeTop()
				+ (getCurveEdgeBottom() - getCurveEdgeTop()) * ((float) (iy - graphRect.y) / graphRect.height);
		}
	}

	/**
	 * !(y > 0) also treats NaN as not plottable.
	 */
	public boolean isPlottableY(float y) {
		if (!(y > 0) && mLogMode)
			return false;
		return true;
	};

	public boolean isPlottableX(float x) {
		if (!(x > 0) && mLogModeX)
			return false;
		return true;
	};

	/**
	 * Only Y is tested. X values that log mode cannot plot are placed outside the clip by
	 * worldToGraphX instead.
	 */
	public boolean isPointPlottable(int c, int p) {
		return isPlottableY(mCurves.getCurvePointY(c, p));
	};

	/**
	 * Draws a rectangle around the plotable bounds of the graph
	 */
	private void drawGraphFrame(Graphics g, Rectangle graphRect) {
		g.setColor(Color.black);
		g.drawRect(graphRect.x - 1, graphRect.y - 1, graphRect.width + 2, graphRect.height + 2);
	}

	/**
	 * Draws the axis legends and the title
	 */
	private void drawAxis(Graphics g, Rectangle graphRect) {
		int cExtra = 5;
		int ix, iy;

		ix = worldToGraphX(0, graphRect);
		iy = worldToGraphY(0, graphRect);
		g.setColor(Color.black);
		g.setColor(Color.black);

		//Draw Legends
		g.setFont(mLegendFont);

		Rectangle componentSize = this.getBounds();
		Rectangle tempRect = new Rectangle();
		if (mXTitleVisible) {
			tempRect.setLocation(mGraphMarginLeft, 0);
			tempRect.setSize((int) componentSize.getWidth() - (mGraphMarginLeft + mGraphMarginRight), (int) componentSize.getHeight());
			// horizontal
			TextAlignment.drawString(g, mXAxisLegend, tempRect, TextAlignment.CENTER, TextAlignment.BOTTOM);
		}
		if (mYTitleVisible) {
			drawYAxis(g, componentSize);
		}
		if (mTitleVisible) {
			g.setFont(mTitleLegendFont);
			TextAlignment.drawString(g, mTitle, new Rectangle(getBounds().getSize()), TextAlignment.CENTER, TextAlignment.TOP);
		}
	}

	public void drawYAxis(Graphics g, Rectangle componentSize) {
		((Graphics2D) g).rotate(-Math.PI / 2);
		// Metrics come from g, whose font drawAxis has set to mLegendFont, so they match the font
		// drawn into the image.
		FontMetrics metrics = g.getFontMetrics();
		int stringWidth = metrics.stringWidth(mYAxisLegend);
		int height = ((int) componentSize.getHeight()) - mGraphMarginBottom + mGraphMarginTop;
		int x = -((height + stringWidth) / 2);
		int imgWidth = stringWidth + 10;
		int imgHeight = metrics.getHeight() + 5;

		// The legend is drawn upright into a white image, and the image is placed in the rotated
		// space.
		Image image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
		Graphics gr = image.getGraphics();
		gr.setColor(Color.white);
		gr.setFont(mLegendFont);
		gr.fillRect(0, 0, imgWidth, imgHeight);
		gr.setColor(Color.black);
		gr.drawString(mYAxisLegend, 1, metrics.getHeight());
		gr.dispose();
		g.drawImage(image, x, 0, this);
		((Graphics2D) g).rotate(Math.PI / 2);
	}

	/**
	 * Draws the curves onto the graph
	 */
	public void drawCurves(Graphics g, Rectangle graphRect) {
		// Clipping to graphRect hides off-scale values. This includes the one-pixel-outside
		// positions used for values log mode cannot plot. The previous clip is restored at the
		// end.
		Shape beforeClip = g.getClip();
		g.setClip(graphRect);
		for (int layer = 0; layer < mCurves.getLayersCount(); layer++) {
			// This changes the model's current layer, which is left at the last layer after
			// drawing.
			mCurves.setCurrentLayer(layer);
			for (int curveIndex = 0; curveIndex < mCurves.getCurveCount(); curveIndex++) {
				int pointCount = mCurves.getCurvePointCount(curveIndex);
				boolean curveVisible = mCurves.getCurveVisible(curveIndex);
				if (curveVisible == true && pointCount > 0) {
					Point currentPoint = new Point();
					// Find the first not-ignored point in a curve
					int startIndex;
					// Skips leading ignored points. If every point is ignored, startIndex ends at
					// pointCount and the curve is skipped.
					for (startIndex = 0;
						startIndex < pointCount && mCurves.getCurvePointIgnore(curveIndex, startIndex) == true;
						startIndex++) {
					}

					if (startIndex < pointCount) {
						Point previousPoint = new Point();
						boolean previousPointWasPlotted = false;
						if (mDrawLines) {
							for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
								if (mCurves.getCurvePointIgnore(curveIndex, pointIndex) == false) {
									boolean pointIsPlottable = this.isPointPlottable(curveIndex, pointIndex);
									if (pointIsPlottable == true) {
										currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
										currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);
										// Draw only if both points are plottable
										if (previousPointWasPlotted == true) {
											g.setColor(mCurves.getCurveColor(curveIndex));
											Stroke strokeTemp = ((Graphics2D) g).getStroke();
											((Graphics2D) g).setStroke(curveStroke);
											g.drawLine(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y);
											((Graphics2D) g).setStroke(strokeTemp);
										}
										previousPoint.x = currentPoint.x;
										previousPoint.y = currentPoint.y;
									}
									// A non-plottable point breaks the line, so no segment joins
									// across it. Ignored points skip this assignment and do not
									// break the line.
									previousPointWasPlotted = pointIsPlottable;
								}
							}
						}
						if (mDrawPoints) {
							for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
								if (mCurves.getCurvePointIgnore(curveIndex, pointIndex) == false
									&& this.isPointPlottable(curveIndex, pointIndex) == true) {
									currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
									currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);
									g.setColor(mCurves.getCurvePointColor(curveIndex, pointIndex));
									plotPoint(g, currentPoint);
								}
							}
						}
					}
				}
			}
		}
		g.setClip(beforeClip);
	}

	protected void plotPoint(Graphics g, Point p) {
		// Draw an X
		g.drawLine(p.x - szMarker, p.y - szMarker, p.x + szMarker, p.y + szMarker);
		g.drawLine(p.x - szMarker, p.y + szMarker, p.x + szMarker, p.y - szMarker);
	}
	public float getManualGridDeltaX(){
		//This is not calculated on the fly
		//the sign follows the direction of the axis
		if(getCurveEdgeRight() < getCurveEdgeLeft()){
			// Example: left 10, right 0 and delta 2 give -2.
			return -Math.abs(mGridDeltaX);
		}else{
			return Math.abs(mGridDeltaX);
		}
	}
	/**
	 *  Need to take care of the log range when calc the grid delta
	 */
	protected float calcGridDeltaX(Rectangle graphRect) {
		float tmpDelta = 1.0f;

		if (getLogModeX()) {
			// Log steps multiply the cursor, so 10 moves up one decade per major line. 0.1 is used
			// when the axis runs right to left.
			tmpDelta = 10.0f;
			if(getCurveEdgeRight() < getCurveEdgeLeft())
				tmpDelta=0.1f;
		} else {

			// X_AXIS_AREA selects checkProximityX inside calculateLinearScaleDelta.
			tmpDelta = calculateLinearScaleDelta(graphRect, X_AXIS_AREA, getCurveEdgeLeft(), getCurveEdgeRight());

			if(getCurveEdgeLeft() > getCurveEdgeRight())
				tmpDelta = -tmpDelta;
			
		}

		return tmpDelta;
	}

	public float getManualGridDeltaY(){
		//This is not calculated on the fly
		//the sign follows the direction of the axis
		if(getCurveEdgeTop() < getCurveEdgeBottom()){
			return -Math.abs(mGridDeltaY);
		}else
			return Math.abs(mGridDeltaY);		
	}

	protected float calcGridDeltaY(Rectangle graphRect) {
		float tmpDelta = 1.0f;

		if (getLogMode()) {
			tmpDelta = 10.0f;
			if(getCurveEdgeTop() < getCurveEdgeBottom())
				tmpDelta=0.1f;
		} else {

			tmpDelta = calculateLinearScaleDelta(graphRect, Y_AXIS_AREA, getCurveEdgeBottom(), getCurveEdgeTop());

			if(getCurveEdgeTop() < getCurveEdgeBottom())
				tmpDelta = -tmpDelta;
		}
		return tmpDelta;
	}

	/**
	 * Checks grid proximity along X-Axis
	 */
	private boolean checkProximityX(Rectangle graphRect,float pointA,float pointB) {
		int ptA = worldToGraphX(pointA, graphRect);
		int ptB = worldToGraphX(pointB, graphRect);
		int minSpace = getLogModeX()?MINIMUM_LOG_GRID_SPACING:MINIMUM_LIN_GRID_SPACING;
		if (Math.abs(ptA - ptB) < minSpace) {
			return true;
		}
		return false;
	}

	/**
	 * Checks grid proximity along Y-Axis
	 */
	private boolean checkProximityY(Rectangle graphRect,float pointA,float pointB) {
		int ptA = worldToGraphY(pointA, graphRect);
		int ptB = worldToGraphY(pointB, graphRect);
		int minSpace = getLogMode()?MINIMUM_LOG_GRID_SPACING:MINIMUM_LIN_GRID_SPACING;
		if (Math.abs(ptA - ptB) < minSpace) {
			return true;
		}
		return false;
	}

	/**
	 * Calculate the deltas for grid depending on axis and limits
	 */
	private float calculateLinearScaleDelta(Rectangle rect,int axis, float fMin,float fMax) {
		// Picks a step of 5, 10, 20 or 50 times a power of ten, then widens it until one step
		// spans at least MINIMUM_LIN_GRID_SPACING pixels. Example: range 0..100 gives diff 2,
		// power 0, f 2, factor 2, delta 10. Range 0..1 gives diff 0.02, power -2, f 2, delta 0.1.
		float delta = 0 ;
		int mulpFactor = 1;
		float diff = Math.abs(fMax-fMin) / 50.0f;
		int power = (int)Math.floor(MathUtilities.log10(diff));
		// f is the mantissa of diff, in [1, 10), so the branches below cover every case.
		float f = (float)(diff * Math.pow(10,-power));
		if (f<=1) {
			mulpFactor = 1;
		} 
		else if (f>1 && f<=2) {
			mulpFactor = 2;
		} 
		else if (f>2) {
			if (f<=4) {
				mulpFactor = 4;
			} 
			else if (f>4) {
				mulpFactor = 10;
			}
		}
		delta =  (float)(5 * mulpFactor * Math.pow(10,power));		
		// The mapping is linear, so the pixel distance between 0 and delta equals the distance
		// between any two lines one step apart.
		while ((axis == X_AXIS_AREA && checkProximityX(rect,0,delta)) || (axis == Y_AXIS_AREA && checkProximityY(rect,0,delta))) {
			switch (mulpFactor) {
				case 1: 
					mulpFactor = 2;
					break;
				case 2: 	
					mulpFactor = 4;
					break;
				case 4: 
					mulpFactor = 10;
					break;
				// Factor 10 at power p and factor 1 at power p+1 give the same delta (50 x 10^p).
				// The next pass raises it to 100 x 10^p.
				case 10:// Go One Power Up 
					mulpFactor = 1;
					power++;
					break;
				default:
					break;
			}
			delta =  (float)(5 * mulpFactor * Math.pow(10,power));
		}
		return delta;
	}

	/**
	 * Sets a manual grid delta; zero selects the automatic delta
	 */
	public void setGridDeltaX(float dx) {
		// Zero keeps the previous manual delta; only the flag changes.
		if (dx == 0.0f) {
			mGridAutoX = true;
		} else {
			mGridAutoX = false;
			mGridDeltaX = dx;
		}
	}

	/**
	 * Sets a manual grid delta; zero selects the automatic delta
	 */
	public void setGridDeltaY(float dy) {
		if (dy == 0.0f) {
			mGridAutoY = true;
		} else {
			mGridAutoY = false;
			mGridDeltaY = dy;
		}
	}

	/**
	 * if the manual Grid Delta is used instead of the automatic one
	 */
	public void setOKToUseGridDeltaX(boolean useDeltaX) {
		// Switches mode without changing mGridDeltaX, which starts at 1.0.
		mGridAutoX = !useDeltaX;
	}

	/**
	 * if the manual Grid Delta is used instead of the automatic one
	 */
	public void setOKToUseGridDeltaY(boolean useDeltaY) {
		mGridAutoY = !useDeltaY;
	}
	/**
	 * This is used to turn on/off the auto X axis scaling to fit the curve family
	 */
	public void setAutoScaleX(boolean auto) {
		mAutoScaleX = auto;
		needsRepaint();
	}

	/**
	 * This is used to turn on/off the auto Y axis scaling to fit between the minimum and maximum Y value of the curve family
	 */
	public void setAutoScaleY(boolean auto) {
		mAutoScaleY = auto;
		needsRepaint();
	}

	/**
	 * This is used to check if the auto X axis scale is on/off
	 */
	public boolean getAutoScaleX() {
		return mAutoScaleX;
	}
	/**
	 * This is used to check if the auto Y axis scale is on/off
	 */
	public boolean getAutoScaleY() {
		return mAutoScaleY;
	}

	/**
	 * This is used to turn on/off the grid X axis
	 */
	public void setGridXVisible(boolean b) {
		bXGridVis = b;
	}

	/**
	 * This is used to turn on/off the minor grid X axis
	 */
	public void setMinGridXVisible(boolean b) {
		bXMinGridVis = b;
	}

	/**
	 * This is used to check if the grid X axis is visible
	 */
	public boolean getGridXVisible() {
		return bXGridVis;
	}
	/**
	 * This is used to check if the minor grid X axis is visible
	 */
	public boolean getMinGridXVisible() {
		return bXMinGridVis;
	}

	/**
	 * This is used to turn on/off the grid Y axis
	 */
	public void setGridYVisible(boolean b) {
		bYGridVis = b;
	}

	/**
	 * This is used to turn on/off the minor grid Y axis
	 */
	public void setMinGridYVisible(boolean b) {
		bYMinGridVis = b;
	}

	/**
	 * This is used to check if the grid Y axis is visible
	 */
	public boolean getGridYVisible() {
		return bYGridVis;
	}

	/**
	 * This is used to check if the minor grid Y axis is visible
	 */
	public boolean getMinGridYVisible() {
		return bYMinGridVis;
	}

	/**
	 * This is used to turn on/off the ticks X axis
	 */
	public void setTickXVisible(boolean b) {
		bXTickVis = b;
	}

	/**
	 * This is used to turn on/off the minor ticks X axis
	 */
	public void setMinTickXVisible(boolean b) {
		bXMinTickVis = b;
	}

	/**
	 * This is used to check if the ticks X axis is visible
	 */
	public boolean getTickXVisible() {
		return bXTickVis;
	}
	/**
	 * This is used to check if the minor ticks X axis is visible
	 */
	public boolean getMinTickXVisible() {
		return bXMinTickVis;
	}

	/**
	 * This is used to turn on/off the ticks Y axis
	 */
	public void setTickYVisible(boolean b) {
		bYTickVis = b;
	}

	/**
	 * This is used to turn on/off the minor ticks Y axis
	 */
	public void setMinTickYVisible(boolean b) {
		bYMinTickVis = b;
	}

	/**
	 * This is used to check if the ticks Y axis is visible
	 */
	public boolean getTickYVisible() {
		return bYTickVis;
	}

	/**
	 * This is used to check if the minor ticks Y axis is visible
	 */
	public boolean getMinTickYVisible() {
		return bYMinTickVis;
	}

	/**
	 * This is used to set the Color for GRID
	 */
	public void setGridColor(Color c) {
		mGridColor = c;
	}

	/**
	 * This is used to get the Color for GRID
	 */
	public Color getGridColor() {
		return mGridColor;
	}

	/**
	 * This is used to set the Stroke for GRID
	 */
	public void setGridStyle(float f) {
		fGridStyle = f;
		gridStyle = new BasicStroke(f);
	}

	/**
	 * This is used to get the Stroke for GRID
	 */
	public float getGridStyle(float f) {
		return fGridStyle;
	}

	/**
	 * Draws the X axis grid based on log or linear scale
	 */
	protected void drawXGrid(Graphics g, Rectangle graphRect) {
		float xMin;
		float xMax;
		float xCursor;
		float tmpDelta;
		int ix;

		xMin = getCurveEdgeLeft();
		xMax = getCurveEdgeRight();

		if(Float.isNaN(xMin) ||
			Float.isInfinite(xMin) ||
			Float.isNaN(xMax) ||
			Float.isInfinite(xMax)) return;

				tmpDelta = mGridAutoX ? calcGridDeltaX(graphRect) : getManualGridDeltaX();
				// A 200-pixel label box, centred on each major line below its tick.
				Rectangle tempRect = new Rectangle(0, (graphRect.y + graphRect.height + getExtraBit()), 200, 100);
				// In log mode the X grid is drawn only when the right edge is positive.
				if (!getLogModeX() || xMax > 0) {
					int numberOfLogMinorGrids = 10;
					// Correction to round the grid to next major or minor for better rendering
					if (getLogModeX()) {
						// Starts at the decade at or below xMin, e.g. xMin 3 gives 1 and xMin 0.05
						// gives 0.01.
						xCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(xMin)));
					} else {
						xCursor = xMin;
					}
					// Log Mode For Adjust Delta for better fitting
					if (getLogModeX()) {
						// Compares the last minor line of a decade with the next major line. The
						// last minor is 9x, 8x or 5x the cursor for 10, 5 or 2 minors. While they
						// are closer than MINIMUM_LOG_GRID_SPACING pixels, minors are thinned from
						// 10 to 5 to 2. After that the major step grows tenfold and minors reset
						// to 10.
						while (checkProximityX(graphRect,xCursor * (10 - 10 / numberOfLogMinorGrids),xCursor * tmpDelta)) {
							switch (numberOfLogMinorGrids) {
								case 2:
									tmpDelta = tmpDelta * 10;
									numberOfLogMinorGrids = 10;
									break;
								case 5 :
									numberOfLogMinorGrids = 2;
									break;
								case 10 :
									numberOfLogMinorGrids = 5;
									break;
								default:
									break;
							}
						}
					}
					else {
						// Example: xMin 37 with delta 20 starts at 30, because only the power of
						// ten of the delta is used.
						xCursor = floorMajorGrid(xMin,tmpDelta);
					}
					Stroke strokeTemp = ((Graphics2D) g).getStroke();
					((Graphics2D) g).setStroke(gridStyle);
					g.setFont(this.getGraphFont());

					while (!(xCursor > xMax)) {
						ix = worldToGraphX(xCursor, graphRect);
						g.setColor(mGridColor);
						// Major lines below xMin come from flooring the start. They are stepped
						// past without drawing, but their minor lines that fall in range are still
						// drawn.
						if (xCursor >= xMin) {
							// Draw Grid
							if (bXGridVis) {
								g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
							}
							if (bXTickVis) {
								g.drawLine(ix, graphRect.y + getExtraBit() + graphRect.height, ix, graphRect.y + graphRect.height);
							}
							g.setColor(Color.black);
							tempRect.x = ix - (tempRect.width / 2);
							TextAlignment.drawString(g, mCurves.getTickCaptionX(xCursor), tempRect, TextAlignment.CENTER, TextAlignment.TOP);
						}
						g.setColor(mGridColor);
						// Draw Minor Grid
						if (getLogModeX()) {
							for (int i = 1 + 1; i < numberOfLogMinorGrids; i++) {
								float xMinorCursor;
								// 10 / numberOfLogMinorGrids is integer division giving 1, 2 or 5.
								// Minors therefore fall at 2..9 or at 4, 6, 8 times the cursor.
								// With 2 minors the loop starts at 2 with i < 2, so none are
								// drawn.
								xMinorCursor = xCursor * i * (10 / numberOfLogMinorGrids);
								if ((xMinorCursor >= xMin) && (xMinorCursor <= xMax)) {
									ix = worldToGraphX(xMinorCursor, graphRect);
									if (bXMinGridVis) {
										g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
									}
									if (bXMinTickVis) {
										// Minor ticks are half as long as major ticks, e.g. 5
										// pixels against 10 with EXTRA_BIT.
										g.drawLine(ix, (graphRect.y + graphRect.height) + getExtraBit() / 2, ix, graphRect.y + graphRect.height);
									}
								}
							}
							xCursor *= tmpDelta;
						} else {
							for (int i = 1; i < 5 ; i++) {
								float xMinorCursor;
								xMinorCursor = xCursor + i * tmpDelta / 5.0f;
								if ((xMinorCursor >= xMin) && (xMinorCursor <= xMax)) {
									ix = worldToGraphX(xMinorCursor, graphRect);
									if (bXMinGridVis) {
										g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
									}
									if (bXMinTickVis) {
										g.drawLine(ix, (graphRect.y + graphRect.height) + getExtraBit() / 2, ix, graphRect.y + graphRect.height);
									}
								}
							}
							xCursor += tmpDelta;
						}
						// Repeated float steps drift. The cursor takes MathUtilities.round's value
						// whenever their magnitudes differ by less than one step.
						float roundVal = (float) MathUtilities.round(xCursor);
						if (Math.abs(Math.abs(roundVal)-Math.abs(xCursor)) < Math.abs(tmpDelta)) {
							xCursor = roundVal;
						}
					}
					g.setColor(Color.black);
					((Graphics2D) g).setStroke(strokeTemp);
				}
			}
	
		
	
	/**
	 * Draws the Y axis grid based on log or linear scale
	 */
	protected void drawYGrid(Graphics g, Rectangle graphRect) {
		float yMin;
		float yMax;
		float yCursor;
		float tmpDelta;
		int iy;

		yMin = getCurveEdgeBottom();
		yMax = getCurveEdgeTop();

		if(Float.isNaN(yMin) ||
			Float.isInfinite(yMin) ||
			Float.isNaN(yMax) ||
			Float.isInfinite(yMax)) return;

				tmpDelta = mGridAutoY ? calcGridDeltaY(graphRect) : getManualGridDeltaY();
				// Labels fit in the left margin beside the ticks; the width never goes below zero.
				Rectangle tempRect = new Rectangle(0, 0, Math.max(0, getGraphMarginLeft() - mExtraBit), 40);
				// In log mode the Y grid is drawn only when the top edge is not negative.
				if (!getLogMode() || yMax >= 0) {
					int numberOfLogMinorGrids = 10;
					// Correction to round the grid to next major or minor for better rendering
					if (getLogMode()) {
						// Same decade floor as the X grid, e.g. yMin 250 starts at 100.
						yCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(yMin)));
					} else {
						yCursor = yMin;
					}
					// Log Mode For Adjust Delta for better fitting
					if (getLogMode()) {
						// Same thinning as the X grid: 10, 5, then 2 minors per decade, then a
						// tenfold major step.
						while (checkProximityY(graphRect,yCursor * (10 - 10 / numberOfLogMinorGrids), yCursor * tmpDelta)) {
							switch (numberOfLogMinorGrids) {
								case 2:
									tmpDelta = tmpDelta * 10;
									numberOfLogMinorGrids = 10;
									break;
								case 5 :
									numberOfLogMinorGrids = 2;
									break;
								case 10 :
									numberOfLogMinorGrids = 5;
									break;
								default:
									break;
							}
						}
					}
					else {
						yCursor = floorMajorGrid(yMin,tmpDelta);
					}
					Stroke strokeTemp = ((Graphics2D) g).getStroke();
					((Graphics2D) g).setStroke(gridStyle);
					g.setFont(getGraphFont());

					while (!(yCursor > yMax)) {
						iy = worldToGraphY(yCursor, graphRect);
						g.setColor(mGridColor);
						if (yCursor >= yMin) {
							// Draw Grid
							if (bYGridVis) {
								g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
							}
							if (bYTickVis) {
								g.drawLine(graphRect.x - getExtraBit(), iy, graphRect.x, iy);
							}
							g.setColor(Color.black);
							tempRect.y = iy - (tempRect.height / 2);
							TextAlignment.drawString(g, mCurves.getTickCaptionY(yCursor), tempRect, TextAlignment.RIGHT, TextAlignment.CENTER);

						}
						g.setColor(mGridColor);
						// Draw Minor Grid
						if (getLogMode()) {
							for (int i = 1 + 1; i < numberOfLogMinorGrids; i++) {
								float yMinorCursor;
								yMinorCursor = yCursor * i * (10 / numberOfLogMinorGrids);
								if ((yMinorCursor >= yMin) && (yMinorCursor <= yMax)) {
									iy = worldToGraphY(yMinorCursor, graphRect);
									if (bYMinGridVis) {
										g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
									}
									if (bYMinTickVis) {
										g.drawLine(graphRect.x - getExtraBit() / 2, iy, graphRect.x, iy);
									}
								}
							}
							yCursor *= tmpDelta;
						} else {
							for (int i = 1; i < 5 ; i++) {
								float yMinorCursor;
								yMinorCursor = yCursor + i * tmpDelta / 5.0f;
								if ((yMinorCursor >= yMin) && (yMinorCursor <= yMax)) {
									iy = worldToGraphY(yMinorCursor, graphRect);
									if (bYMinGridVis) {
										g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
									}
									if (bYMinTickVis) {
										g.drawLine(graphRect.x - getExtraBit() / 2, iy, graphRect.x, iy);
									}
								}
							}
							yCursor += tmpDelta;
						}
						// Same drift correction as the X grid.
						float roundVal = (float) MathUtilities.round(yCursor);
						if (Math.abs(Math.abs(roundVal)-Math.abs(yCursor)) < Math.abs(tmpDelta)) {
							yCursor = roundVal;
						}
					}
					g.setColor(Color.black);
					((Graphics2D) g).setStroke(strokeTemp);
				}
			}
	
	/**
	 * Floors a value to the precision given by the power of ten of the delta
	 * @param arbitValue value to calculate
	 * @param tempDelta delta
	 * @return floored value
	 */
	private float floorMajorGrid(float arbitValue,float tempDelta) {
		int pow = (int) Math.floor(MathUtilities.log10(tempDelta));
		// Example: 37 with delta 20 gives pow 1 and floor(3.7) * 10 = 30. 0.123 with delta 0.05
		// gives pow -2 and 0.12.
		return (float)(Math.floor(arbitValue * Math.pow(10,-pow)) * Math.pow(10,pow));
	}

	/**
	 * <code>paint</code> 
	 *
	 * @param g a <code>Graphics</code> value
	 */
	@Override
	public void paint(Graphics g) {
		Graphics renderGraphics = g;
		Rectangle r = new Rectangle(this.getBounds().getSize());
		if (r.width <= 0 || r.height <= 0) {
			return;
		}
		// The stored size starts at 0x0, so the first paint with a positive size always takes the
		// else branch and builds the offscreen image. When the size is unchanged and no re-render
		// is flagged, renderGraphics stays g and the cached image is only copied.
		if (mGraphOffscreenDimension.equals(r.getSize()) && mGraphOffscreenImage != null) {
			if (mOffscreenNeedsRepaint)
				renderGraphics = mGraphOffscreenImage.getGraphics();
		} else {
			// Size has changed - blow away old panel
			mGraphOffscreenDimension = r.getSize();
			mGraphOffscreenImage = null;
			mGraphOffscreenImage =
				this.createImage(mGraphOffscreenDimension.width, mGraphOffscreenDimension.height);
			// createImage can return null, for example before the component is displayable. The
			// size is reset to 0x0 so the next paint tries again, and this paint draws straight
			// onto g.
			if (mGraphOffscreenImage == null) {
				mGraphOffscreenDimension = new Dimension(0, 0);
			} else {
				renderGraphics = mGraphOffscreenImage.getGraphics();
			}
			mOffscreenNeedsRepaint = true;
		}

		// The plot is rendered only when flagged or when there is no image. Otherwise the cached
		// image is reused as it is.
		if (mOffscreenNeedsRepaint || mGraphOffscreenImage == null) {
			super.paint(renderGraphics);
			paintThisRectWithoutExtras(renderGraphics, r);
			mOffscreenNeedsRepaint = false;
		}
		if (renderGraphics != g) {
			renderGraphics.dispose();
		}

		// paintExtra draws on g after the cached image is copied, so overlays are redrawn on every
		// paint without re-rendering the curves. When no image exists, paintExtra is not called.
		if (mGraphOffscreenImage != null) {
			g.drawImage(mGraphOffscreenImage, 0, 0, this);
			Rectangle graphRect = calcGraphRect(r);
			if (okToDraw(graphRect)) {
				paintExtra(g, r, graphRect);
			}
		}
	}

	public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect) {
		g.setColor(this.getBackground());
		g.fillRect(plotRect.x, plotRect.y, plotRect.width, plotRect.height);
		Rectangle graphRect = calcGraphRect(plotRect);
		// Renders onto the given graphics without paintExtra. paint uses this for the offscreen
		// image.
		if (okToDraw(graphRect))
			paintStandard(g, graphRect);
	}
	public void paintThisRect(Graphics g, Rectangle plotRect) {
		Rectangle graphRect = calcGraphRect(plotRect);

		paintBackground(g, plotRect, graphRect);
		// Unlike paint, this draws the standard plot and paintExtra in one pass onto the same
		// graphics.
		if (okToDraw(graphRect)) {
			paintStandard(g, graphRect);
			paintExtra(g, plotRect, graphRect);
		}
	}

	/**
	 * Clear the backgorund of the plotable rectangle area
	 */
	public void paintBackground(Graphics g, Rectangle plotRect, Rectangle graphRect) {
		// Fill the back Image
		g.setColor(this.getBackground());
		g.fillRect(plotRect.x, plotRect.y, plotRect.width, plotRect.height);
	}

	/**
	 * Draw the basic stuff that makes up the grapher
	 */
	private void paintStandard(Graphics g, Rectangle graphRect) {
		drawGraphFrame(g, graphRect);
		drawAxis(g, graphRect);
		if (mXAxisVisible) drawXGrid(g, graphRect);
		if (mYAxisVisible) drawYGrid(g, graphRect);
		drawCurves(g, graphRect);
	}

	public boolean getXAxisVisible() {
		return mXAxisVisible;
	}
	public void setXAxisVisible(boolean b) {
		mXAxisVisible = b;
	}

	public boolean getYAxisVisible() {
		return mYAxisVisible;
	}
	public void setYAxisVisible(boolean b) {
		mYAxisVisible = b;
	}

	public void setTitleVisible(boolean b){
		mTitleVisible = b;
	}
	public boolean getTitleVisible(){
		return mTitleVisible;
	}

	/**
	 * This should be overridden in child classes and is where all additional painting
	 * for the grapher happens
	 */
	public void paintExtra(Graphics g, Rectangle plotRect, Rectangle graphRect) {
	}

	/**
	 * This gets what object on the grapher is under the point
	 * @param x the x coord
	 * @param y the y coord
	 * @return the region identifier
	 */
	public int getRegionAtLocation(int x, int y) {
		int region = OUTSIDE_AREA;
		Rectangle graphRect;
		Rectangle bounds = this.getBounds();

		// Translating to 0,0 makes x and y component-local, as in mouse events on this component.
		bounds.translate(-bounds.x, -bounds.y);
		// Test the point
		if (bounds.contains(x, y)) {
			region = BACKGROUND_AREA;
			graphRect = calcGraphRect(bounds);
			// Grab the Corner Coords
			int X1 = graphRect.x;
			int Y1 = graphRect.y;
			int X2 = X1 + graphRect.width;
			int Y2 = Y1 + graphRect.height;

			// Test the point
			if (graphRect.contains(x, y)) {
				region = GRAPH_AREA;
			} else if (X1 <= x && x < X2 && Y2 <= y) {
				region = X_AXIS_AREA;
			} else if (Y1 <= y && y < Y2 && x < X1) {
				region = Y_AXIS_AREA;
			}
		}
		return region;
	}

	/**
	 * Resets the internal graph edges with the curvefamilydatamodel's edges.
	 */
	protected void resetInternalCurveEdges() {
		mCurveEdgeLeft = mCurves.getCurveFamilyEdgeLeft();
		mCurveEdgeRight = mCurves.getCurveFamilyEdgeRight();
		mCurveEdgeBottom = mCurves.getCurveFamilyEdgeBottom();
		mCurveEdgeTop = mCurves.getCurveFamilyEdgeTop();
		// The edges are always copied, but a re-render is triggered only when mUseCurveFamilyEdges
		// is set.
		if (mUseCurveFamilyEdges) {
			handleCurveFamilyEvent(null);
		}
	}

	public float getCurveEdgeLeft() {
		// With auto scale on, edges are read from the model on every call, so mCurves must be
		// non-null here.
		float actualEdge = mAutoScaleX ? mCurves.getCurveFamilyEdgeLeft() : mCurveEdgeLeft;
		// In log mode a left edge at or below zero becomes six decades below the right edge, e.g.
		// right 100 gives 0.0001, so log10 stays finite.
		if (getLogModeX() && actualEdge <= 0) {
			return (float) (getCurveEdgeRight() * 0.000001);
		}
		return actualEdge;
	}

	public float getCurveEdgeRight() {
		return mAutoScaleX ? mCurves.getCurveFamilyEdgeRight() : mCurveEdgeRight;
	}


	public float getCurveEdgeBottom() {
		float actualEdge = mAutoScaleY ? mCurves.getCurveFamilyEdgeBottom() : mCurveEdgeBottom;
		// Same rule as the left edge, e.g. top 50 gives bottom 0.00005.
		if (getLogMode() && actualEdge <= 0) {
			return (float) (getCurveEdgeTop() * 0.000001);
		}
		return actualEdge;
	}

	public float getCurveEdgeTop() {
		return mAutoScaleY ? mCurves.getCurveFamilyEdgeTop() : mCurveEdgeTop;
	}

	/**
	 * Useless if we have auto viewport mode on!
	 */
	public void setCurveEdgeLeft(float f) {
		// The value is stored even with auto scaling on and takes effect once auto scaling is
		// turned off.
		mCurveEdgeLeft = f;
		handleCurveFamilyEvent(null);
	}
	/**
	 * Useless if we have auto viewport mode on!
	 */
	public void setCurveEdgeRight(float f) {
		mCurveEdgeRight = f;
		handleCurveFamilyEvent(null);
	}
	/**
	 * Useless if we have auto viewport mode on!
	 */
	public void setCurveEdgeBottom(float f) {
		mCurveEdgeBottom = f;
		handleCurveFamilyEvent(null);
	}

	/**
	 * Useless if we have auto viewport mode on!
	 */
	public void setCurveEdgeTop(float f) {
		mCurveEdgeTop = f;
		handleCurveFamilyEvent(null);
	}

	public void setMarkerSize(int i) {
		szMarker = i;
	}

	public void setLineWidthSize(int i) {
		szCurveWidth = i;
		curveStroke = new BasicStroke(szCurveWidth);
	}

	public void setTypeChart(int i) {
		chartType = i;
		// Values other than 0, 1 and 2 are stored but leave the drawing flags unchanged.
		switch (chartType) {
			case 0:
				mDrawLines = true;
				mDrawPoints = false;
				break;
			case 1:
				mDrawLines = true;
				mDrawPoints = true;
				break;
			case 2:
				mDrawLines = false;
				mDrawPoints = true;
				break;
		}
	}

	public int getMarkerSize() {
		return szMarker;
	}

	public int getLineWidthSize() {
		return szCurveWidth;
	}

	public int getTypeChart() {
		return chartType;
	}

	public void freeMem() {
		// Deregistering lets the model drop its reference to this component. The offscreen image
		// is released.
		if (mCurves != null) {
			mCurves.removeCurveFamilyEventListener(this);
		}
		mGraphOffscreenImage = null;
	}
}
