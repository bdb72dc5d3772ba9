/*
 * Draws each curve of the grapher's curve family as separate filled squares with no connecting
 * lines, clipped to the graph area. drawCurves makes each layer current on the curve data model
 * before reading that layer's curves, so curve counts and points always refer to the layer being
 * drawn. Hidden curves, empty curves, ignored points and points that isPointPlottable rejects are
 * all skipped.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

public class
	BGrapherCTvsWellPos extends BGrapher
{
	public void drawCurves(Graphics g, Rectangle graphRect)
	{
		// The old clip is saved so it can be restored at the end and painting outside the graph
		// area is not cut off.
		Shape beforeClip = g.getClip();
		g.setClip(graphRect);
		
		for (int layer = 0; layer < getCurveFamilyDataModel().getLayersCount(); layer++)
		{
			// Once the loop ends, the last layer stays current on the data model.
			getCurveFamilyDataModel().setCurrentLayer(layer);
			for (int curveIndex = 0; curveIndex < getCurveFamilyDataModel().getCurveCount(); curveIndex++)
			{
				int pointCount = getCurveFamilyDataModel().getCurvePointCount(curveIndex);
				boolean curveVisible = getCurveFamilyDataModel().getCurveVisible(curveIndex);
				if (curveVisible && pointCount > 0)
				{
					Point currentPoint = new Point();
					int startIndex;
					// Finds the first point that is not ignored; a curve whose points are all
					// ignored is skipped entirely.
					for (startIndex = 0; startIndex < pointCount; startIndex++)
						if (!getCurveFamilyDataModel().getCurvePointIgnore(curveIndex, startIndex))
							break;
					if (startIndex < pointCount)	// if there are unignored points
					{
						Point previousPoint = new Point();
						boolean previousPointWasPlotted = false;

						for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++)
						{
							if (!getCurveFamilyDataModel().getCurvePointIgnore(curveIndex, pointIndex) &&
								isPointPlottable(curveIndex, pointIndex))
							{
								currentPoint.x =
									worldToGraphX(getCurveFamilyDataModel().getCurvePointX(curveIndex, pointIndex), graphRect);
								currentPoint.y =
									worldToGraphY(getCurveFamilyDataModel().getCurvePointY(curveIndex, pointIndex), graphRect);
								drawDesiredShape(g, currentPoint.x, currentPoint.y, curveIndex);
							}
						}
					}
				}
			}
		}
		g.setClip(beforeClip);
	}
	
	public void drawDesiredShape(Graphics g, int x, int y, int curveIndex)
	{
		g.setColor(getCurveFamilyDataModel().getCurveColor(curveIndex));
		int size = getMarkerSize();
		// Only x is centred on the point, while y is the top edge; with size 6 and x 100, the
		// square covers x 97 to 103 and y down to y + 6.
		x -= size / 2;
		g.fillRect(x, y, size, size);
	}
}
