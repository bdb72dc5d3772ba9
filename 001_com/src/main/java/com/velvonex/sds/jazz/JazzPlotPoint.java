/*
 * Mutable float x/y pair used as a plotted data point, an origin, an offset, a scale factor or an
 * extent. The instance methods give the angle (radians, from Math.atan2) or the length of the
 * vector from a given origin, optionally after dividing each axis by a scale factor. The static
 * helpers build new points and never change their arguments. The fields are public and are written
 * directly elsewhere, so a point passed around is shared, not copied.
 */
package com.velvonex.sds.jazz;

public class JazzPlotPoint 
{
	public float x, y;
    
    public JazzPlotPoint (float inX, float inY)
    {
        x = inX;
        y  = inY;
    }
    
	public JazzPlotPoint (JazzPlotPoint theJazzPlotPoint)
	{
		x = theJazzPlotPoint.x;
		y  = theJazzPlotPoint.y;
	}
    
    public JazzPlotPoint ()
    {
        x = (float)0.0;
        y = (float)0.0;
    }
    
    public float getX()
    {
        return x;
    }
    
    public float getY()
    {
        return y;
    }

    /**
     * Scaling the point and the origin by the same factor before subtracting equals scaling their
     * difference. With point (3, 4), origin (1, 2) and scale (2, 2): x = 1.5 - 0.5 = 1 and y = 2 -
     * 1 = 1, so the result is atan2(1, 1) = π/4. A zero scale component makes the float division
     * give infinity or NaN.
     */
    public double getAngle (JazzPlotPoint theJakeOrigin,  JazzPlotPoint theScaleFactor)
    {
        float xValue = x/theScaleFactor.x;
        float yValue = y/theScaleFactor.y;
        
        xValue -= theJakeOrigin.x/theScaleFactor.x;
        yValue -= theJakeOrigin.y/theScaleFactor.y;
        double theAngle = Math.atan2 (yValue, xValue);
        double theAngleInDegrees = (theAngle * 360.0)/ (2 * Math.PI);
        return theAngle;
    }

    public double getAngle (JazzPlotPoint theOffset)
    {
        float xValue = x;
        float yValue = y;
        
        xValue -= theOffset.x;
        yValue -= theOffset.y;
        double theAngle = Math.atan2 (yValue, xValue);
        double theAngleInDegrees = (theAngle * 360.0)/ (2 * Math.PI);
        return theAngle; 
    }

    /**
     * Gives the angle of the point itself, measured from (0, 0) with no scaling.
     */
    public double getAngle ()
    {
        float xValue = x;
        float yValue = y;
        
        double theAngle = Math.atan2 (yValue, xValue);
        double theAngleInDegrees = (theAngle * 360.0)/ (2 * Math.PI);
        return theAngle; 
    }

    /**
     * Uses the same scaled difference as the angle method: point (3, 4), origin (1, 2) and scale
     * (2, 2) give sqrt(1 + 1) ≈ 1.414.
     */
    public double getVector (JazzPlotPoint theOrigin,  JazzPlotPoint theScaleFactor)
    {
		double xVal = (x - theOrigin.x)/theScaleFactor.x;
		double yVal = (y - theOrigin.y)/theScaleFactor.y;
		double theVector = Math.sqrt(xVal * xVal + yVal * yVal);
		
        return theVector;
    }
	
	public static JazzPlotPoint average (JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
	{
		return new JazzPlotPoint((theFirstPoint.x + theSecondPoint.x)/(float)2.0, (theFirstPoint.y + theSecondPoint.y)/(float)2.0);
	}
    
    public static JazzPlotPoint add (JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
    {
        return new JazzPlotPoint(theFirstPoint.x + theSecondPoint.x, theFirstPoint.y + theSecondPoint.y);
    }
    
    public static JazzPlotPoint subtract (JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
    {
        return new JazzPlotPoint(theFirstPoint.x - theSecondPoint.x, theFirstPoint.y- theSecondPoint.y);
    }
    
    /**
     * Divides each axis by the extent before measuring, so both axes weigh alike: points (0, 0)
     * and (10, 1) with extent (10, 1) give sqrt(1 + 1) ≈ 1.414 rather than about 10.05.
     */
    public static double axisEqualizedDistance (JazzPlotPoint theRelativePoint, JazzPlotPoint theReferencePoint, JazzPlotPoint theDataExtent)
    {
        double x = (theReferencePoint.getX() - theRelativePoint.getX())/theDataExtent.x;
        double y = (theReferencePoint.getY() - theRelativePoint.getY())/theDataExtent.y;
        return Math.sqrt(x*x + y*y);
    }
}
