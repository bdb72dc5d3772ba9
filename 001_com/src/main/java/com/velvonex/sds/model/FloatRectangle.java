package com.velvonex.sds.model;

/** a utility class for defining a rectangle with float coordinates that can be negative */
public class FloatRectangle {
	/**
	 * mX and mY are always the smaller coordinates and mWidth and mHeight are never negative,
	 * because every constructor and range setter orders its two inputs first.
	 */
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;

	public FloatRectangle() {
		mX = 0;	mY = 0; mWidth = 0; mHeight = 0;
	}

	/**
	 * The two points may be any pair of opposite corners, in either order; equal points give a
	 * zero-size rectangle.
	 */
	public FloatRectangle(PlotPoint p1, PlotPoint p2) {
		if (p1.x<p2.x)
			{ mX = p1.x; mWidth = p2.x - p1.x; }
		else
			{ mX = p2.x; mWidth = p1.x - p2.x; }
		if (p1.y<p2.y)
			{ mY = p1.y; mHeight = p2.y - p1.y; }
		else
			{ mY = p2.y; mHeight = p1.y - p2.y; }
		}

	/**
	 * The parameter order is top, left, bottom, right. The smaller of top and bottom becomes mY,
	 * so top 5 and bottom 2 give mY 2 and height 3.
	 */
	public FloatRectangle(float top, float left, float bottom, float right) {
		if (left<right)
			{ mX = left; mWidth = right - left; }
		else
			{ mX = right; mWidth = left - right; }
		if (bottom<top)
			{ mY = bottom; mHeight = top - bottom; }
		else
			{ mY = top; mHeight = bottom - top; }
		}

	/**
	 * These return the corner with the smaller coordinates, which is the top left only when y
	 * grows downward.
	 */
	public PlotPoint getTopLeft()	{ return new PlotPoint(mX, mY); }
	public PlotPoint getBotRight()	{ return new PlotPoint(mX+mWidth, mY+mHeight); }
	public float getX1()			{ return mX; }
	public float getY1()			{ return mY; }
	public float getX2()			{ return mX+mWidth; }
	public float getY2()			{ return mY+mHeight; }
	public float getWidth()			{ return mWidth; }
	public float getHeight()		{ return mHeight; }

/** like method 'contains', except that a PlotPoint specified by 'pt' lying on the border */
/** of the rectangle is not considered to be inside it */
	public boolean containsStrictly(PlotPoint pt) {
		// Border points are excluded, so a rectangle of zero width or height strictly contains no
		// point.
		if (pt.x > mX && pt.x < mX+mWidth && pt.y > mY && pt.y < mY+mHeight)
			{ return true; }
		return false;
	}

	public boolean contains(PlotPoint pt) {
		if (pt.x >= mX && pt.x <= mX+mWidth && pt.y >= mY && pt.y <= mY+mHeight)
			{ return true; }
		return false;
	}

	/** sets the range of X values covered by the rectangle */
	public void setXRange(float minX, float maxX) {
		if (minX<maxX)
			{ mX = minX; mWidth = maxX - minX; }
		else
			{ mX = maxX; mWidth = minX - maxX; }
	}

	/** sets the range of Y values covered by the rectangle */
	public void setYRange(float minY, float maxY) {
		if (minY<maxY)
			{ mY = minY; mHeight = maxY - minY; }
		else
			{ mY = maxY; mHeight = minY - maxY; }
	}


	/** enlarges the rectangle, if needed, so that it would contain a point specified by 'pt'*/
	public void setToInclude(PlotPoint pt)	{ setToInclude(pt.x, pt.y); }

	/** enlarges the rectangle, if needed, so that it would contain a point specified by 'inX', 'inY'*/
	public void setToInclude(float inX, float inY) {
		// Each check keeps the opposite edge in place, so only the side that was passed moves. A
		// point already inside leaves the rectangle unchanged.
		if (inX < getX1()) setXRange(inX, getX2());
		if (inX > getX2()) setXRange(getX1(), inX);
		if (inY < getY1()) setYRange(inY, getY2());
		if (inY > getY2()) setYRange(getY1(), inY);
		}

	/** enlarges the rectangle so that it would contain another rectangle (inRect) as well */
	public void setToInclude(FloatRectangle inRect) {
		// The result is the union of both extents.
		if (inRect.getX1() < getX1()) setXRange(inRect.getX1(), getX2());
		if (inRect.getX2() > getX2()) setXRange(getX1(), inRect.getX2());
		if (inRect.getY1() < getY1()) setYRange(inRect.getY1(), getY2());
		if (inRect.getY2() > getY2()) setYRange(getY1(), inRect.getY2());
		}


	/** enlarges (or reduces) the rectangle around its center, extending each side outward
	 * by 'coefficient' times the width (height), so that the width and height become
	 * (1+2*coefficient) times as long as originally */
	public void enlarge(float coefficient) {
		// With coefficient 0.1 and width 10, mX moves left by 1 and the width becomes 12. A
		// zero-size rectangle stays zero-size, since the deltas scale with it.
		float theWidth = getWidth();
		float deltaWidth = theWidth * coefficient;
		float theHeight = getHeight();
		float deltaHeight = theHeight * coefficient;
		mX -= deltaWidth;
		mWidth += 2*deltaWidth;
		mY -= deltaHeight;
		mHeight += 2*deltaHeight;
	}
}
