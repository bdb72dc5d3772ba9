/*
 * Adapts a plate's genotyping wells into a scatter-plot curve family in which each well is one
 * curve holding a single point, located by its flat index (row = index / column count, column =
 * index % column count). X is the normalized signal of the first allele's reporter and Y that of
 * the second, both resolved from the locus in the constructor. Color and symbol size come from the
 * well's classification code 0 to 5, and selected wells are recolored and split into their own
 * drawing layer. A world rectangle tracks zoom, clamped by the initial bounds from
 * autoSetBoundingBox, plus a pan offset that endPanning folds into it.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 *<p>
 *<b>Purpose:</b><br/>
 *
 *The model for the allele clustering scatter plot.
 *
 *
 */
public class ScatterPlotDataModel extends ICurveFamilyAdapter {
	private ADPlateDM mAdpdm;

	private String mLocusName;

	private String mDetector1;
	private String mDetector2;

	private String mReporter1;
	private String mReporter2;

	private PlotPoint mOrigin = new PlotPoint();
	private PlotPoint mExtent = new PlotPoint();

	public final static int UNSELECTED_LAYER = 0;
	public final static int SELECTED_LAYER = 1;
	public final static int NUM_LAYERS = 2;
	/**
	 * Chooses which wells getCurveIndexes returns; any value other than the two layer constants
	 * makes it return none.
	 */
	private int mLayer = UNSELECTED_LAYER;

	private int mAlleleSymbolSize;

	//coordinate for allele graph edge.
	// This is used to determine the scaling of the x and y axix, not for drawing the axis on the scatterplot image.
	private float mWorldLeft, mWorldRight, mWorldBottom, mWorldTop;
	/**
	 * Bounds found by autoSetBoundingBox; the clamping setters and zoom-out never move the current
	 * edges past them, though zoomInToRect, zoomInX, zoomInY and endPanning write the edges
	 * directly.
	 */
	private float mInitialWorldLeft, mInitialWorldRight,
			mInitialWorldTop, mInitialWorldBottom;
	/**
	 * Pending pan offset, added by the edge getters so a drag shifts the view without altering the
	 * stored edges until endPanning.
	 */
	private float mWorldPanDx = 0, mWorldPanDy = 0;

	/**
	 * Per-classification colors, indexed by codes 0 to 5 in getADClassificationColor and
	 * setCurveColor.
	 */
	private Color mColor_cXX = Color.red;
	private Color mColor_cYY = Color.blue;
	private Color mColor_cXY = Color.green;
	private Color mColor_cNTC = Color.black;
	private Color mColor_cOUTLIER = Color.black;
	private Color mColor_cUNDETERMINED = Color.black;

	/**
	 * Per-classification symbol sizes in the same code order, all starting at 6.
	 */
	private int mSize_cXX = 6;
	private int mSize_cYY = 6;
	private int mSize_cXY = 6;
	private int mSize_cNTC = 6;
	private int mSize_cOUTLIER = 6;
	private int mSize_cUNDETERMINED = 6;

	/**
	 * Auto-analysis and call settings pass straight through to the plate model and are not stored
	 * here.
	 */
	public boolean getAutoAnalysisEnabled() {
		return mAdpdm.getAutoAnalysisEnabled();
	}

	public double getConfidenceValue() {
		return mAdpdm.getConfidenceValue();
	}

	public int getMaxNTCAllowed() {
		return mAdpdm.getMaxNTCAllowed();
	}

	public void setConfidenceValue(double theConfidenceValue) {
		mAdpdm.setConfidenceValue(theConfidenceValue);
	}

	public void setMaxNTCAllowed(int theMaxNTCAllowed) {
		mAdpdm.setMaxNTCAllowed(theMaxNTCAllowed);
	}

	public void setWorldLeft(float theWorldLeft) {
		// Clamps only outward: a left edge below the initial one is pulled back to it. Before
		// initial bounds are set they are 0, so a negative left becomes 0.
		if (theWorldLeft < mInitialWorldLeft) {
			theWorldLeft = mInitialWorldLeft;
		}
		mWorldLeft = theWorldLeft;
	}

	public void setWorldRight(float theWorldRight) {
		if (theWorldRight > mInitialWorldRight) {
			theWorldRight = mInitialWorldRight;
		}
		mWorldRight = theWorldRight;
	}

	/**
	 * Top is the larger Y edge (autoSetBoundingBox puts max Y there), so this clamp is an upper
	 * limit, like setWorldRight.
	 */
	public void setWorldTop(float theWorldTop) {
		if (theWorldTop > mInitialWorldTop) {
			theWorldTop = mInitialWorldTop;
		}
		mWorldTop = theWorldTop;
	}

	public void setWorldBottom(float theWorldBottom) {
		if (theWorldBottom < mInitialWorldBottom) {
			theWorldBottom = mInitialWorldBottom;
		}
		mWorldBottom = theWorldBottom;
	}

	public void autoSetBoundingBox() {
		// Stays all zero when no visible well has an unignored point, giving bounds of zero width
		// and height.
		float minDyeX = 0.0f, maxDyeX = 0.0f, minDyeY = 0.0f, maxDyeY = 0.0f;
		boolean firstWell = true;
		int curveCount = getCurveCount();
		for (int curve = 0; curve < curveCount; ++curve) {
			if (getCurveVisible(curve)) {
				int pointCount = getCurvePointCount(curve);
				for (int point = 0; point < pointCount; ++point) {
					// Only wells passing getCurveVisible and points not ignored count toward the
					// extent, so hidden or disabled wells cannot stretch the axes.
					if (false == getCurvePointIgnore(curve, point)) {
						float valX = getCurvePointX(curve, point);
						float valY = getCurvePointY(curve, point);
						if (firstWell) {
							firstWell = false;
							minDyeX = valX;
							maxDyeX = valX;
							minDyeY = valY;
							maxDyeY = valY;
						} else {
							if (minDyeX > valX)
								minDyeX = valX;
							if (maxDyeX < valX)
								maxDyeX = valX;
							if (minDyeY > valY)
								minDyeY = valY;
							if (maxDyeY < valY)
								maxDyeY = valY;
						}
					}
				}
			}
		}

		// Pads each axis by 5% of its span on both sides; e.g. X from 1.0 to 3.0 gives width 2.0,
		// inset 0.1, edges 0.9 and 3.1.
		float worldWidth = maxDyeX - minDyeX;
		float xInset = .05f * worldWidth;
		float worldHeight = maxDyeY - minDyeY;
		float yInset = .05f * worldHeight;
		// These setters also overwrite the current edges, discarding any zoom; the pan offset is
		// left as it was.
		setInitialCurveFamilyEdgeLeft(minDyeX - xInset);
		setInitialCurveFamilyEdgeRight(maxDyeX + xInset);
		setInitialCurveFamilyEdgeTop(maxDyeY + yInset);
		setInitialCurveFamilyEdgeBottom(minDyeY - yInset);
		fireCurveFamilyEvent();
	}

	public String getLocusName() {
		return mLocusName;
	}

	public String getDetector1() {
		return mDetector1;
	}

	public String getDetector2() {
		return mDetector2;
	}

	public String getReporter1() {
		return mReporter1;
	}

	public String getReporter2() {
		return mReporter2;
	}

	/**
	 * Flat curve index to well position, as in every per-well lookup here; e.g. with 12 columns
	 * index 25 is row 2, column 1.
	 */
	public int getAlleleSymbolSize(int curveIndex) {
		ADWell prw = (ADWell) mAdpdm.getWellBinDataModel(
				curveIndex / mAdpdm.getColCount(), curveIndex
						% mAdpdm.getColCount());
		int size;
		// Classification codes outside 0 to 5 fall back to size 1.
		switch (prw.getADClassification(mLocusName)) {
		case 0:
			size = mSize_cUNDETERMINED;
			break;
		case 1:
			size = mSize_cXX;
			break;
		case 2:
			size = mSize_cXY;
			break;
		case 3:
			size = mSize_cYY;
			break;
		case 4:
			size = mSize_cNTC;
			break;
		case 5:
			size = mSize_cOUTLIER;
			break;
		default:
			size = 1;
			break;
		}
		return size;
	}

	public void setAlleleSymbolSize(int theADClassification, int size) {
		// Unknown codes are ignored, leaving all sizes unchanged.
		switch (theADClassification) {
		case 0:
			mSize_cUNDETERMINED = size;
			break;
		case 1:
			mSize_cXX = size;
			break;
		case 2:
			mSize_cXY = size;
			break;
		case 3:
			mSize_cYY = size;
			break;
		case 4:
			mSize_cNTC = size;
			break;
		case 5:
			mSize_cOUTLIER = size;
			break;
		}
	}

	public void setOrigin(PlotPoint theOrigin) {
		mOrigin = theOrigin;
	}

	public PlotPoint getOrigin() {
		return mOrigin;
	}

	public void setExtent(PlotPoint theExtent) {
		mExtent = theExtent;
	}

	public PlotPoint getExtent() {
		return mExtent;
	}

	/**
	 * Detectors come from the plate for this locus and reporters from the detector list; X plots
	 * reporter1 and Y reporter2.
	 */
	public ScatterPlotDataModel(ADPlateDM adpdm, String locusName) {
		mAdpdm = adpdm;
		mLocusName = locusName;
		mDetector1 = adpdm.getAlleleXDetector(locusName);
		mDetector2 = adpdm.getAlleleYDetector(locusName);
		BasicDetectorListDM detectorListDM = mAdpdm.getDetectorListDM();
		mReporter1 = detectorListDM.findReporter(mDetector1);
		mReporter2 = detectorListDM.findReporter(mDetector2);
		setOrigin(new PlotPoint());
		setExtent(new PlotPoint());
	}

	public int getCurveCount() {
		return mAdpdm.getWellCount();
	}

	/**
	 * Each well is a single dot, so the coordinate getters never consult ptIndex.
	 */
	public int getCurvePointCount(int curveIndex) {
		return 1;
	}

	public float getCurvePointX(int curveIndex, int ptIndex) {
		return mAdpdm.getNormalizedDyeSignal(mReporter1,
				(curveIndex / mAdpdm.getColCount()), (curveIndex % mAdpdm.getColCount()));
	}

	public float getCurvePointY(int curveIndex, int ptIndex) {
		return mAdpdm.getNormalizedDyeSignal(mReporter2,
				(curveIndex / mAdpdm.getColCount()), (curveIndex % mAdpdm.getColCount()));
	}

	public Color getADClassificationColor(int theADClassification) {
		Color theCurveColor;
		switch (theADClassification) {
		case 0:
			theCurveColor = mColor_cUNDETERMINED;
			break;
		case 1:
			theCurveColor = mColor_cXX;
			break;
		case 2:
			theCurveColor = mColor_cXY;
			break;
		case 3:
			theCurveColor = mColor_cYY;
			break;
		case 4:
			theCurveColor = mColor_cNTC;
			break;
		case 5:
			theCurveColor = mColor_cOUTLIER;
			break;
		// Unknown codes draw black rather than throwing.
		default:
			theCurveColor = Color.black;
			break;
		}
		return theCurveColor;
	}

	public Color getCurveColor(int curveIndex) {// in this case its ad allele call generated color
		ADWell theWell = (ADWell) mAdpdm.getWellBinDataModel(curveIndex
				/ mAdpdm.getColCount(), curveIndex % mAdpdm.getColCount());
		Color theCurveColor;
		// Selection overrides the classification color, so a selected well shows the selection
		// color whatever its call.
		if (theWell.getSelected()) {
			theCurveColor = ADWell.getADPlotSelectionColor();
		} else {
			theCurveColor = getADClassificationColor(theWell
					.getADClassification(mLocusName));
		}
		return theCurveColor;
	}

	public void setCurveColor(int theCall, Color theColor) {
		// Codes outside 0 to 5 change nothing.
		switch (theCall) {
		case 0:
			mColor_cUNDETERMINED = theColor;
			break;
		case 1:
			mColor_cXX = theColor;
			break;
		case 2:
			mColor_cXY = theColor;
			break;
		case 3:
			mColor_cYY = theColor;
			break;
		case 4:
			mColor_cNTC = theColor;
			break;
		case 5:
			mColor_cOUTLIER = theColor;
			break;
		}
	}

	public int getCurveShape(int curveIndex) {
		return ((ADWell) mAdpdm.getWellBinDataModel(curveIndex
				/ mAdpdm.getColCount(), curveIndex % mAdpdm.getColCount()))
				.getPlotShape(mLocusName);
	}

	public int getADClassification(int curveIndex) {
		return ((ADWell) mAdpdm.getWellBinDataModel(curveIndex
				/ mAdpdm.getColCount(), curveIndex % mAdpdm.getColCount()))
				.getADClassification(mLocusName);
	}

	public boolean getCurveVisible(int curveIndex) {
		boolean visible = false;
		int theRow = curveIndex / mAdpdm.getColCount();
		int theCol = curveIndex % mAdpdm.getColCount();
		PlateReadWell theWellData = (PlateReadWell) mAdpdm.getWellBinDataModel(
				theRow, theCol);

		// A well is plotted only when it carries a marker for this locus and is enabled.
		visible = (theWellData.hasMarker(mLocusName) && theWellData.getEnabled());
		return visible;
	}

	public String getTickCaptionX(float x) {
		return getCaption(x);
	}

	public String getTickCaptionY(float y) {
		return getCaption(y);
	}

	private String getCaption(float n) {
		// A rounded value whose text exceeds five characters is replaced by an empty string; e.g.
		// text "123456" gives that tick no label.
		String theCaption = String.valueOf(MathUtilities.round(n));
		if (theCaption.length() > 5) {
			theCaption = "";
		}
		return theCaption;
	}

	public int getLayersCount() {
		return NUM_LAYERS;
	};

	public void setCurrentLayer(int l) {
		mLayer = l;
	}

	/**
	 * Walks every well and keeps those whose selection state matches the current layer, so the two
	 * layers give disjoint sets of wells.
	 */
	public Enumeration getCurveIndexes() {
		Vector indexes = new Vector();
		for (int i = 0; i < mAdpdm.getWellCount(); i++) {
			ADWell well = (ADWell) mAdpdm.getWellBinDataModel(
					i / mAdpdm.getColCount(), i % mAdpdm.getColCount());
			boolean selected = well.getSelected();
			if ((mLayer == UNSELECTED_LAYER && !selected)
					|| (mLayer == SELECTED_LAYER && selected)) {
				indexes.add(new Integer(i));
			}
		}
		return indexes.elements();
	}

	public float getCurveFamilyEdgeLeft() {
		// Edges include the pending pan, so during a drag the reported range shifts while
		// mWorldLeft stays put.
		return mWorldLeft + mWorldPanDx;
	}

	public float getCurveFamilyEdgeRight() {
		return mWorldRight + mWorldPanDx;
	}

	public float getCurveFamilyEdgeTop() {
		return mWorldTop + mWorldPanDy;
	}

	public float getCurveFamilyEdgeBottom() {
		return mWorldBottom + mWorldPanDy;
	}

	public float getInitialCurveFamilyEdgeLeft() {
		return mInitialWorldLeft;
	}

	public float getInitialCurveFamilyEdgeRight() {
		return mInitialWorldRight;
	}

	public float getInitialCurveFamilyEdgeTop() {
		return mInitialWorldTop;
	}

	public float getInitialCurveFamilyEdgeBottom() {
		return mInitialWorldBottom;
	}

	public float getWorldPanDx() {
		return mWorldPanDx;
	}

	public float getWorldPanDy() {
		return mWorldPanDy;
	}

	public void setCurveFamilyEdgeLeft(float f) {
		setWorldLeft(f);
	}

	public void setCurveFamilyEdgeRight(float f) {
		setWorldRight(f);
	}

	public void setCurveFamilyEdgeTop(float f) {
		setWorldTop(f);
	}

	public void setCurveFamilyEdgeBottom(float f) {
		setWorldBottom(f);
	}

	/**
	 * Sets the limit and the current edge together, resetting any zoom on that side.
	 */
	public void setInitialCurveFamilyEdgeLeft(float f) {
		mInitialWorldLeft = f;

		mWorldLeft = f;
	}

	public void setInitialCurveFamilyEdgeRight(float f) {
		mInitialWorldRight = f;
		mWorldRight = f;
	}

	public void setInitialCurveFamilyEdgeTop(float f) {
		mInitialWorldTop = f;
		mWorldTop = f;
	}

	public void setInitialCurveFamilyEdgeBottom(float f) {
		mInitialWorldBottom = f;
		mWorldBottom = f;
	}

	public void setWorldPanDx(float f) {
		mWorldPanDx = f;
	}

	public void setWorldPanDy(float f) {
		mWorldPanDy = f;
	}

	public boolean canZoomOut() {
		float initialWidth, initialHeight, worldWidth, worldHeight;
		initialWidth = mInitialWorldRight - mInitialWorldLeft;
		// Height is bottom minus top, negative for both spans, so the comparison still matches
		// like with like; zoom-out is allowed whenever either span differs from the initial one.
		initialHeight = mInitialWorldBottom - mInitialWorldTop;
		worldWidth = mWorldRight - mWorldLeft;
		worldHeight = mWorldBottom - mWorldTop;
		if (initialWidth == worldWidth && initialHeight == worldHeight) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Initial values pass the clamped setters unchanged; clearing the pan afterwards returns the
	 * view to the full bounds.
	 */
	public void restoreGraphRect() {
		setCurveFamilyEdgeLeft(getInitialCurveFamilyEdgeLeft());
		setCurveFamilyEdgeRight(getInitialCurveFamilyEdgeRight());
		setCurveFamilyEdgeTop(getInitialCurveFamilyEdgeTop());
		setCurveFamilyEdgeBottom(getInitialCurveFamilyEdgeBottom());
		setWorldPanDx(0);
		setWorldPanDy(0);
	}

	public void zoomInToRect(FloatRectangle theFloatRect) {
		// Written directly without clamping; Y1 becomes bottom and Y2 top.
		mWorldLeft = theFloatRect.getX1();
		mWorldRight = theFloatRect.getX2();
		mWorldBottom = theFloatRect.getY1();
		mWorldTop = theFloatRect.getY2();
		fireCurveFamilyEvent();
	}

	public void zoomInX(float x) {
		// A quarter of the width becomes the new half-width, halving the span around x; e.g. edges
		// 0 and 100 zoomed at 30 become 5 and 55.
		float newHalfWidth = (mWorldRight - mWorldLeft) / 4;
		mWorldLeft = x - newHalfWidth;
		mWorldRight = x + newHalfWidth;
		fireCurveFamilyEvent();
	}

	public void zoomInY(float y) {
		float newHalfHeight = (mWorldTop - mWorldBottom) / 4;
		mWorldBottom = y - newHalfHeight;
		mWorldTop = y + newHalfHeight;
		fireCurveFamilyEvent();
	}

	public void zoomOutX(float x) {
		// The full width becomes the new half-width, doubling the span around x before clamping;
		// e.g. edges 0 to 100 with initial -10 to 110, at x 50, ask for -50 to 150 and get -10 to
		// 110.
		float newHalfWidth = mWorldRight - mWorldLeft;
		setWorldLeft(x - newHalfWidth);
		setWorldRight(x + newHalfWidth);
		fireCurveFamilyEvent();
	}

	public void zoomOutY(float y) {
		float newHalfHeight = mWorldTop - mWorldBottom;
		setWorldBottom(y - newHalfHeight);
		setWorldTop(y + newHalfHeight);
		fireCurveFamilyEvent();
	}

	public void endPanning() {
		// Reads the edges through the getters while the pan is still applied, then zeroes it;
		// reversing the order would drop the drag. The result is not clamped.
		mWorldLeft = getCurveFamilyEdgeLeft();
		mWorldRight = getCurveFamilyEdgeRight();
		mWorldBottom = getCurveFamilyEdgeBottom();
		mWorldTop = getCurveFamilyEdgeTop();
		mWorldPanDx = 0;
		mWorldPanDy = 0;
		fireCurveFamilyEvent();
	}

	public void doPanning(float fx, float fy) {
		// Offsets accumulate, so fx and fy are increments since the last call, not totals.
		setWorldPanDx(mWorldPanDx + fx);
		setWorldPanDy(mWorldPanDy + fy);
		fireCurveFamilyEvent();
	}

	/**
	 * Restores only the X edges; the pan offset is kept.
	 */
	public void defaultZoomX() {
		mWorldLeft = mInitialWorldLeft;
		mWorldRight = mInitialWorldRight;
		fireCurveFamilyEvent();
	}

	public void defaultZoomY() {
		mWorldBottom = mInitialWorldBottom;
		mWorldTop = mInitialWorldTop;
		fireCurveFamilyEvent();
	}

}
