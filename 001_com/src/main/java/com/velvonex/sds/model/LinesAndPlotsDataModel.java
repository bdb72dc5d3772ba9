package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.Color;
import java.awt.Graphics;

//
//	Title:	LinesAndPlotsDataModel
//
public class LinesAndPlotsDataModel extends ICurveFamilyAdapter {


/** Returns the drawing mode of a curve. */
	public boolean  getLineDraw (int index) {
		// Curves 0 and 1 are drawn as markers only; curve 2 and any other index draw lines.
		boolean	rc = true;

		switch (index) {
		case 0:
			rc = false;
			break;
		case 1:
			rc = false;
			break;
		case 2:
			rc = true;
			break;
		}
		return rc;
	}

	/** Returns the size of the marker that can be shown at a vertex of a curve. */
	public int  getMarkerSize (int index) {
		// The size is fixed at 1; setMarkerSize does nothing.
		return 1;
	}

	/** Draws the marker of a vertex. */
	public void  drawMarker (int index, int vertexIndex, Graphics g, int pixelX, int pixelY) {
		int  markerSize = getMarkerSize (index) ;
		// Shifts one pixel up and left before drawing an X. With size 1, a vertex at (10,10) gives
		// strokes from (8,8) to (10,10).
		pixelY--;
		pixelX--;
		g.drawLine (pixelX-markerSize, pixelY-markerSize, pixelX+markerSize,
			pixelY+markerSize);
		g.drawLine (pixelX-markerSize, pixelY+markerSize, pixelX+markerSize,
			pixelY-markerSize);
	}

	/** Returns the color of a curve */
	@Override
	public Color	getCurveColor (int index) {
		return Color.green;
	}

	/** Ignores the marker size; markers always have size 1. */
	public void	setMarkerSize (int index, int size ) {
	}


	}
