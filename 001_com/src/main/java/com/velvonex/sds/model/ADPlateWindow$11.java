/*
 * Mouse handler for the zoom-out tool on the scatter graph. Popup triggers and presses without the
 * left button go to the graph panel. A left double click in the plot area restores the full graph
 * range. A single left press in the plot records an anchor and sets clickedInPlotRect, and the
 * next release consumes and clears that flag. So only a release that follows a press inside the
 * plot zooms out.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ADPlateWindow$11 extends MouseAdapter {
	private final ADPlateWindow plateWindow;
	Point theAnchorPoint;
	boolean clickedInPlotRect;

	public void mousePressed(MouseEvent e) {
		// 16 is InputEvent.BUTTON1_MASK, so any press without the left button is forwarded and
		// never zooms.
		if ((e.isPopupTrigger()) || ((e.getModifiers() & 16) == 0)) {
			plateWindow.mGraphPanel.mousePressed(e);
		} else if (plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(), e
				.getY())) {
			if (e.getClickCount() == 2) {
				ICurveFamilyDataModel cfdm = plateWindow.mScatterGraph
						.getCurveFamilyDataModel();
				if (cfdm == null)
					return;
				((ScatterPlotDataModel) cfdm).restoreGraphRect();
				((ICurveFamilyAdapter) cfdm).fireCurveFamilyEvent();
				// Clearing the flag keeps the release that ends the double click from zooming out
				// again.
				clickedInPlotRect = false;
				plateWindow.setZoomOutButtonEnabledStatus();
			} else {
				clickedInPlotRect = true;
				theAnchorPoint = new Point(e.getX(), e.getY());
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			ICurveFamilyDataModel cfdm = plateWindow.mScatterGraph
					.getCurveFamilyDataModel();
			if (cfdm == null)
				return;
			if (clickedInPlotRect) {
				clickedInPlotRect = false;
				ScatterPlotDataModel theADCurve = (ScatterPlotDataModel) cfdm;
				// The zoom centre is the pressed point, not the release point, converted from
				// pixels to world units on each axis.
				theADCurve.zoomOutX(plateWindow.mScatterGraph.graphToWorldX(
						theAnchorPoint.x, plateWindow.graphRect()));
				theADCurve.zoomOutY(plateWindow.mScatterGraph.graphToWorldY(
						theAnchorPoint.y, plateWindow.graphRect()));
				plateWindow.mScatterGraph.resetControls();
				plateWindow.setZoomOutButtonEnabledStatus();
				plateWindow.mScatterGraph.repaint();
			}
		} else {
			plateWindow.mGraphPanel.mousePressed(e);
		}
	}

	ADPlateWindow$11(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
		clickedInPlotRect = false;
	}
}
