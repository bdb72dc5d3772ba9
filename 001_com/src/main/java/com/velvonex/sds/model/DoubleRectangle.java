package com.velvonex.sds.model;

/**
 * Axis-aligned rectangle stored as its minimum corner (mX, mY) plus width and height. Every
 * constructor and setter orders its inputs, so width and height are never negative.
 */
public class DoubleRectangle {
    /**
     * constructor
     */
    public DoubleRectangle() {
        mX = 0.0;
        mY = 0.0;
        mWidth = 0.0;
        mHeight = 0.0;
    }

    /**
     * constructor with point args
     * @param p1 the first DoublePlotPoint in the plot
     * @param p2 the second DoublePlotPoint in the plot
     */
    public DoubleRectangle(DoublePlotPoint p1, DoublePlotPoint p2) {
        // Inputs may come in either order. For example, p1 = (5, 2) and p2 = (1, 4) give x 1,
        // width 4, y 2, height 2.
        if (p1.x < p2.x) {
            mX = p1.x;
            mWidth = p2.x - p1.x;
        } else {
            mX = p2.x;
            mWidth = p1.x - p2.x;
        }

        if (p1.y < p2.y) {
            mY = p1.y;
            mHeight = p2.y - p1.y;
        } else {
            mY = p2.y;
            mHeight = p1.y - p2.y;
        }

    }

    /**
     * Returns the top left DoublePlotPoint in the DoubleRectangle
     * @return the top left DoublePlotPoint in the DoubleRectangle
     */
    public DoublePlotPoint getTopLeft() {
        return new DoublePlotPoint(mX, mY);
    }

    /**
     * Returns the bottom right DoublePlotPoint in the DoubleRectangle
     * @return the bottom right DoublePlotPoint in the DoubleRectangle
     */
    public DoublePlotPoint getBotRight() {
        return new DoublePlotPoint(mX + mWidth, mY + mHeight);
    }

    public double getX1( )
    {
        return mX;
    }

    public double getY1( )
    {
        return mY;
    }

    public double getX2( )
    {
        return  mX + mWidth;
    }

    public double getY2( )
    {
        return  mY + mHeight;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    /**
     * Finds if a point is *inside* the rectangle
     * @param pt the point that could be in the rectangle, or not
     * @return true is the point is inside the rectangle, false if not
     */
    public boolean containsStrictly(DoublePlotPoint pt) {
        // Points on an edge are excluded, so a rectangle of zero width or height strictly contains
        // no point.
        if (pt.x > mX && pt.x < mX + mWidth
                && pt.y > mY && pt.y < mY + mHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds if a point is *in or on* the rectangle
     * @param pt the point that could be in the rectangle, or not
     * @return true is the point is in or on the rectangle, false if not
     */
    public boolean contains(DoublePlotPoint pt) {
        // Edges count as inside. The default rectangle (0, 0, 0, 0) contains only the origin.
        if (pt.x >= mX && pt.x <= mX + mWidth
                && pt.y >= mY && pt.y <= mY + mHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the x min and max.
     * @param minX the minimum x-value (may be less than maxX)
     * @param maxX the maximum x-value
     * @note if minX > maxX, minX is assumed to be the maximum x-value and
     *       maxX the minimum
     */
    public void setXRange(double minX, double maxX) {
        // Equal values take the else branch and give width 0 at that value.
        if (minX < maxX)
        {
            mX = minX;
            mWidth = maxX - minX;
        }
        else
        {
            mX = maxX;
            mWidth = minX - maxX;
        }
    }

    /**
     * Sets the y min and max.
     * @param minY the minimum y-value (may be less than maxY)
     * @param maxY the maximum y-value
     * @note if minY > maxY, minY is assumed to be the maximum y-value and
     *       maxY the minimum
     */
    public void setYRange(double minY, double maxY) {
        // Equal values give height 0 at that value.
        if (minY < maxY)
        {
            mY = minY;
            mHeight = maxY - minY;
        }
        else
        {
            mY = maxY;
            mHeight = minY - maxY;
        }
    }

    /**
     * Expands the DoubleRectangle in order to include the DoublePlotPoint,
     * if necessary.
     * @param pt the DoublePlotPoint to be included within the rectangle.
     */
    public void setToInclude(DoublePlotPoint pt) {
        setToInclude(pt.x, pt.y);
    }

    /**
     * As above but with the x and y coordinates as args.
     */
    public void setToInclude(double inX, double inY) {
        // Grows only the sides that the point lies beyond; it never shrinks. For example, x 0..10
        // with inX = -3 becomes x -3, width 13. A rectangle from the no-arg constructor starts at
        // the origin, so the result always also covers (0, 0).
        if (inX < getX1())
        {
            setXRange(inX, getX2());
        }
        if (inX > getX2())
        {
            setXRange(getX1(), inX);
        }
        if (inY < getY1())
        {
            setYRange(inY, getY2());
        }
        if (inY > getY2())
        {
            setYRange(getY1(), inY);
        }
    }

    /**
     * Expands the DoubleRectangle in order to include the inRect, if necessary.
     * @param inRect the DoubleRectangle to be included within this rectangle.
     */
    public void setToInclude(DoubleRectangle inRect) {
        // The checks run in sequence on the current edges. When inRect is wider on both sides,
        // both x checks fire and the result spans inRect's x range.
        if (inRect.getX1() < getX1())
        {
            setXRange(inRect.getX1(), getX2());
        }
        if (inRect.getX2() > getX2())
        {
            setXRange(getX1(), inRect.getX2());
        }
        if (inRect.getY1() < getY1())
        {
            setYRange(inRect.getY1(), getY2());
        }
        if (inRect.getY2() > getY2())
        {
            setYRange(getY1(), inRect.getY2());
        }
    }

    /**
     * the rectangle x position
     */
    private double mX;

    /**
     * the rectangle y position
     */
    private double mY;

    /**
     * the rectangle width.
     */
    private double mWidth;

    /**
     * the rectangle height.
     */
    private double mHeight;
}
