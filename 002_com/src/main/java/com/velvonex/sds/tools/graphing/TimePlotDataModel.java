/*
 * Holds one curve of time/temperature samples and reports it through the curve-family accessors,
 * with every point black and the curve red. addNewTimeRec appends samples and keeps running
 * min/max bounds, and the edge getters pad those bounds. The edge setters overwrite the same
 * bounds, so later samples can widen them again. X ticks are captioned as hour:minute when they
 * fall on a whole minute.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.Color;
import java.util.Vector;

public class TimePlotDataModel extends ICurveFamilyAdapter
{
	class TimeRec
	{
		public TimeRec(long timeStamp, int temperature)
		{
			mTimeStamp = timeStamp;
			mTemperature = temperature;
		}
		public long mTimeStamp;
		public int mTemperature;
	}

	/**
	 * Samples in arrival order; accessors index it directly, so a bad ptIndex throws from
	 * elementAt.
	 */
	private Vector mTimeRecVector = new Vector();
	private long lastTimeStamp;

	/**
	 * Placeholder bounds used only until the first sample replaces all four.
	 */
	private float mMinTime = -1.0f;
	private float mMaxTime = 10.0f;
	private float mMinTemp = 0.0f;
	private float mMaxTemp = 99.0f;

	/**
	 * Drops a record that is exactly (0,0) and any timestamp below the last accepted one; an equal
	 * timestamp is kept.
	 */
	public void addNewTimeRec(long timeStamp, int temperature)
	{
		if(timeStamp==0 && temperature==0)
			return;
		
		if (mTimeRecVector.size()>0)
			// Avoid times going backwards
			if (timeStamp<lastTimeStamp)
				return;

		TimeRec tr = new TimeRec(timeStamp, temperature);

		// The first sample sets every bound to itself, discarding the defaults or any set by the
		// edge setters.
		if (mTimeRecVector.size()==0)
		{
			mMinTime = tr.mTimeStamp;
			mMaxTime = tr.mTimeStamp;
			mMinTemp = tr.mTemperature;
			mMaxTemp = tr.mTemperature;
		}
		else
		{
			if (tr.mTimeStamp<mMinTime)
				mMinTime = tr.mTimeStamp;
			if (tr.mTimeStamp>mMaxTime)
				mMaxTime = tr.mTimeStamp;
			if (tr.mTemperature<mMinTemp)
				mMinTemp = tr.mTemperature;
			if (tr.mTemperature>mMaxTemp)
				mMaxTemp = tr.mTemperature;
		}
		mTimeRecVector.addElement(tr);

		lastTimeStamp = timeStamp;
	}

	public int getCurveCount()
	{
		return 1;
	}

	public int getCurvePointCount( int curveIndex )
	{
		return mTimeRecVector.size();
	}

	public Color getCurvePointColor( int curveIndex, int ptIndex )
	{
		return Color.black;
	}

	public float getCurvePointX( int curveIndex, int ptIndex )
	{
		return ((TimeRec) mTimeRecVector.elementAt(ptIndex)).mTimeStamp;
	}

	public float getCurvePointY( int curveIndex, int ptIndex )
	{
		return ((TimeRec) mTimeRecVector.elementAt(ptIndex)).mTemperature;
	}

	public Color getCurveColor( int curveIndex )
	{
		return Color.red;
	}

	public boolean getCurveVisible( int curveIndex )
	{
		return true;
	}

	/**
	 * Halves the tick and splits it into hours, minutes and seconds. For example, 7200 gives 3600,
	 * then 1 hour, 0 min and 0 sec, so the result is "1:00". A tick of 7230 gives 3615 with 15 sec
	 * left over, so it returns "7230".
	 */
	public String getTickCaptionX( float xTick )
	{
		int secondCount = Math.round( xTick / 2.0f );

		int hour = secondCount / 3600;
		int min = (secondCount - hour*3600) / 60;
		int sec = (secondCount - hour*3600 - min*60);

		if (sec == 0)
			return hour + ":" + (min<10 ? "0" : "" ) + min;
		else
			return Integer.toString(Math.round(xTick));
	}

	/**
	 * Divides by ten, so a tick of 235 is captioned "23.5".
	 */
	public String getTickCaptionY( float yTick )
	{
		return Float.toString(yTick / 10.0f);
	}

	public int getLayersCount()
	{
		return 1;
	}

	public void setCurrentLayer( int i )
	{
	}

	public float getCurveFamilyEdgeLeft()
	{
		return mMinTime;
	}

	/**
	 * Padding keeps the extreme samples off the plot border: 1 unit to the right, and 5 above and
	 * below.
	 */
	public float getCurveFamilyEdgeRight()
	{
		return mMaxTime + 1.0f;
	}

	public float getCurveFamilyEdgeTop()
	{
		return mMaxTemp + 5.0f;
	}

	public float getCurveFamilyEdgeBottom()
	{
		return mMinTemp - 5.0f;
	}

	public void setCurveFamilyEdgeLeft(float f)
	{
		mMinTime = f;
	}

	public void setCurveFamilyEdgeRight(float f)
	{
		mMaxTime = f;
	}

	public void setCurveFamilyEdgeTop(float f)
	{
		mMaxTemp = f;
	}

	public void setCurveFamilyEdgeBottom(float f)
	{
		mMinTemp = f;
	}
}
