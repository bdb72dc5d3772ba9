package com.velvonex.sds.tools.graphing;

/** Class ADGraphControl. This object represents one of the line
	controls on a GraphControl (like a BGrapher), together with the
	data value of that control.
 * @ad.graphics
*/
public class ADGraphControl extends GraphControl 
{
	/** static constant for the size in pixels of the ADGraphCtrl when
		it is drawn
	*/
	public final static int CONTROL_SIZE = 8;

	/** static constant for the amount that the control line extends
	beyond the width of its control box */
	public final static int CONTROL_OFFSET = 10;

	/** static constant to indicate that no control should be drawn
		for this ADGraphControl.
	*/
	public static final int NO_CONTROL = -1;

	/** static constant to indicate that the ADGraphControl represents
		the top, or first line.
	*/
	public static final int TOP_CONTROL = 0;

	/** static constant to indicate that the ADGraphControl represents
		the right hand, or second line.
	*/
	public static final int RIGHT_CONTROL = 1;

	/** static constant to indicate that the ADGraphControl represents
		the bottom, or third line.
	*/
	public static final int BOTTOM_CONTROL = 2;

	/** static constant to indicate that the ADGraphControl represents
		the left hand, or fourth line.
	*/
	public static final int LEFT_CONTROL = 3;

	/////////////////////////////////////
	// private
	private double mControlValue;
	/////////////////////////////////////

	/** Constructor for the ADGraphControl class. The first parameter,
		theControlLocation, should be one of the static class member
		integers defined above (TOP_CONTROL, RIGHT_CONTROL, etc).
		The second parameter, theControlWorldLoc, is the location of
		the control in world coordinates. The third parameter,
		theControlValue, is the data value of the control.
	*/
	public ADGraphControl(int theControlLocation,
				float theControlWorldLoc, double theControlValue)
	{
		// The location code and world position go to GraphControl; only the data value is kept in
		// this class.
		super(theControlLocation, theControlWorldLoc);
		mControlValue = theControlValue;
	}

	/** Get the control value for this ADGraphControl;
	*/
	public double getControlValue()
	{
		// The value is set once in the constructor and has no setter, so it stays fixed for the
		// life of the control.
		return mControlValue;
	}
}
