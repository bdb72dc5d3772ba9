package com.velvonex.sds.model;

public class PlotPoint {
    public float x;
    public float y;
	
	public PlotPoint (float inX, float inY) {
		x = inX;
		y = inY;
	}
	
	public PlotPoint (PlotPoint thePlotPoint) {
		x = thePlotPoint.x;
		y = thePlotPoint.y;
	}
	
	public PlotPoint () {
		x  = 0.0f;
		y = 0.0f;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	/**
	 * Returns the angle of the vector from the specified Origin to THIS point,
	 * after compensating for axis scaling.  The vector angle is reported in radians
	 * and has values ranging over [-Pi, Pi].
	 * @param theJakeOrigin The center (typically origin) of an eliptical coordinate
	 * 		system to which the angle is reference.
	 * @param theScaleFactor The axis scaling factor to be used, in order to compensate
	 * 		for axis scaling.  Typically (1.0f, 1.0f)
	 * @return The angle of the vector from the specified Origin to the point.
	 */
	public double getAngle(PlotPoint theJakeOrigin, PlotPoint theScaleFactor) {

		// Dividing both point and origin by the scale equals (x - origin.x) / scale.x. Point (2,
		// 2), origin (0, 0), scale (2, 1) gives (1, 2) and atan2 ≈ 1.107 rad.
		float xValue = this.x / theScaleFactor.x;
		float yValue = this.y / theScaleFactor.y;
		xValue = xValue - (theJakeOrigin.x / theScaleFactor.x);
		yValue = yValue - (theJakeOrigin.y / theScaleFactor.y);
		// atan2 returns a value in [-Pi, Pi], and 0 when the point equals the origin. A zero scale
		// component gives an infinite or NaN operand.
		double theAngle = Math.atan2(yValue, xValue);
		double theAngleInDegrees = theAngle*360/(Math.PI*2);
		return theAngle;
	}
	
	/**
	 * Returns the angle of the vector from the specified Origin to THIS point.
	 * The vector angle is reported in radians and has values ranging over [-Pi, Pi].
	 * @param theOffset The offset Origin.
	 * @return The angle of the vector from the specified Origin to the point.
	 */
	public double getAngle(PlotPoint theOffset) {

		float xValue = this.x - theOffset.x;
		float yValue = this.y - theOffset.y;
		// Same as the scaled form with a scale of (1, 1).
		double theAngle = Math.atan2(yValue, xValue);
		double theAngleInDegrees = theAngle*360/(Math.PI*2);
		return theAngle;
	}
	
	/**
	 * Returns the angle of the vector from the Origin to THIS point.
	 * The vector angle is reported in radians and has values ranging over [-Pi, Pi].
	 * @return The angle of the vector from the Origin to the point.
	 */
	public double getAngle() {
		double theAngle = Math.atan2(y, x);
		double theAngleInDegrees = theAngle*360/(Math.PI*2);
		return theAngle;
	}
	
	/**
	 * Returns the length of the vector from the specified Origin to THIS point.  The 
	 * length is reported in world units, divided by the axis scaling.
	 * @param theOrigin The center (typically origin) of an eliptical coordinate
	 * 		system to which the length is reference.
	 * @param theScaleFactor The axis scaling factor to be used, in order to compensate
	 * 		for axis scaling.  Typically (1.0f, 1.0f)
	 * @return The length of the vector from the specified vector Origin to the point.
	 */
	public double getVector(PlotPoint theOrigin, PlotPoint theScaleFactor) {
		
		// Origin (1, 1), point (4, 5), scale (1, 1) gives sqrt(9 + 16) = 5.
		double xVal = (x - theOrigin.x) / theScaleFactor.x;
		double yVal = (y - theOrigin.y) / theScaleFactor.y;
		return Math.sqrt(xVal*xVal + yVal*yVal);
	}
	
	/**
	 * Returns a new PlotPoint located with an x and y value
	 * equal to the average of x and y value of the specified PlotPoints
	 * @param theFirstPoint The first PlotPoint.
	 * @param theSecondPoint The second PlotPoint.
	 * @return The mid-point between the two specified points.
	 */
	public static PlotPoint average(PlotPoint theFirstPoint, PlotPoint theSecondPoint) {
		
		// Float halving, so the result is the exact midpoint within float precision.
		return new PlotPoint((theFirstPoint.x + theSecondPoint.x)/2, (theFirstPoint.y+theSecondPoint.y)/2);
	}
	
	/**
	 * Returns a new PlotPoint located with an x and y value
	 * equal to the value of x and y of the first point plus
	 * the value of x and y of the second point respectively
	 * @param theFirstPoint The first PlotPoint.
	 * @param theSecondPoint The second PlotPoint.
	 * @return The sum of the two specified points.
	 */
	public static PlotPoint add(PlotPoint theFirstPoint, PlotPoint theSecondPoint) {
		
		return new PlotPoint((theFirstPoint.x + theSecondPoint.x), (theFirstPoint.y+theSecondPoint.y));
	}
	
	/**
	 * Returns a new PlotPoint located with an x and y value
	 * equal to the value of x and y of the first point minus
	 * the value of x and y of the second point respectively
	 * @param theFirstPoint The first PlotPoint.
	 * @param theSecondPoint The second PlotPoint.
	 * @return The difference of the two specified points.
	 */
	public static PlotPoint subtract(PlotPoint theFirstPoint, PlotPoint theSecondPoint) {
		
		return new PlotPoint((theFirstPoint.x - theSecondPoint.x), (theFirstPoint.y-theSecondPoint.y));
	}
	
	/**
	 * Purpose - The sole purpose of this function is to compute the distance from one point to another
	 * INPUT - the first two inputs are two points between which a distance is desired
	 * the last input contains the widths of the constraining axis box for the two applicable axis
	 * OUTPUT - a distance whose value is the equivalent of the axis lengths of the plot points. Think of it as normalizing the value back to the original axis within which the points are contained
	 */
	static public double axisEqualizedDistance(PlotPoint theRelativePoint, PlotPoint theReferencePoint, PlotPoint theDataExtent){
		// Each axis is divided by its extent before combining. (0, 0) to (3, 8) with extent (3, 2)
		// gives sqrt(1 + 16) ≈ 4.12. Swapping the two points gives the same distance.
		double x = (theReferencePoint.x - theRelativePoint.x) / theDataExtent.x;
		double y = (theReferencePoint.y - theRelativePoint.y) / theDataExtent.y;
		return Math.sqrt(x*x+y*y);
	}
}
