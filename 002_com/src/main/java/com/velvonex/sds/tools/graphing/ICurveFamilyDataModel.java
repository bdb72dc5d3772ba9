/*
 * Declares what a graph reads to draw a family of curves: how many curves there are, each curve's
 * points by curve and point index, and per-point and per-curve color, name and visibility. It also
 * supplies axis tick captions and the four edges of the plotted area. Curve color and current
 * layer are the only values set through it, and listeners registered here receive events through
 * fireCurveFamilyEvent.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.Color;

public interface ICurveFamilyDataModel
{
	public int getCurveCount();
	public int getCurvePointCount( int curveIndex );
	public boolean getCurvePointIgnore( int curveIndex, int ptIndex );
	public Color getCurvePointColor( int curveIndex, int ptIndex );
	public float getCurvePointX( int curveIndex, int ptIndex );
	public float getCurvePointY( int curveIndex, int ptIndex );
	public Color getCurveColor( int curveIndex );
	public void setCurveColor( int curveIndex, Color newColor );
	public String getCurveName( int curveIndex );
	public boolean getCurveVisible( int curveIndex );
	public String getTickCaptionX( float xTick );
	public String getTickCaptionY( float yTick );
	public float getCurveFamilyEdgeLeft();
	public float getCurveFamilyEdgeRight();
	public float getCurveFamilyEdgeTop();
	public float getCurveFamilyEdgeBottom();
	public int getLayersCount();
	public void setCurrentLayer( int newLayer );
	
	public void addCurveFamilyEventListener( ICurveFamilyEventListener l );
	public void removeCurveFamilyEventListener( ICurveFamilyEventListener l );
	public void fireCurveFamilyEvent();
	
}
