/*
 * Mouse handler for rectangle selection on the scatter graph. A left press inside the plot area
 * starts sketching at the press point, with anchor and tracking point set to the same spot. The
 * release clamps the end point to the graph, stops sketching, and treats the result as either a
 * point click or a rectangle selection. Popup triggers and presses without the left button go to
 * the graph panel.
 */
package com.velvonex.sds.model;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ADPlateWindow$3 extends MouseAdapter {
	private final ADPlateWindow plateWindow;

	public void mousePressed(MouseEvent e) {
		if ((e.isPopupTrigger()) || ((e.getModifiers() & 16) == 0)) {
			plateWindow.mGraphPanel.mousePressed(e);
		} else if (plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(), e
				.getY())) {
			plateWindow.mScatterGraph.setIsSketchingSelector(true);
			Point theAnchorPoint = new Point(e.getX(), e.getY());
			Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
			plateWindow.mScatterGraph.setAnchorPoint(theAnchorPoint);
			plateWindow.mScatterGraph
					.setCurrentTrackingPoint(theCurrentTrackingPoint);
			// Shift alone or Ctrl alone keeps the existing selection so it can be extended; no
			// modifier, or both, starts afresh.
			if (!e.isShiftDown() && !e.isControlDown()
					|| e.isShiftDown() && e.isControlDown()) {
				plateWindow.deselectAll();
			}
		}

	}

	public boolean selectPoint() {
		int MINIMUM_WIDTH = 2;
		int MINIMUM_HEIGHT = 2;
		Point theAnchorPoint = plateWindow.mScatterGraph.getAnchorPoint();
		Point theCurrentTrackingPoint = plateWindow.mScatterGraph
				.getCurrentTrackingPoint();
		Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint,
				theCurrentTrackingPoint);
		// It counts as a click only when the rectangle from anchor to tracking point is under 2
		// pixels both wide and high; any larger drag is a rectangle selection.
		return (theSelectionRect.width < 2) && (theSelectionRect.height < 2);
	}

	public void mouseReleased(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			// Checking the sketching flag ignores releases whose press started outside the plot
			// area.
			if (plateWindow.mScatterGraph.getIsSketchingSelector()) {
				plateWindow.mScatterGraph.setIsSketchingSelector(false);
				Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
				theCurrentTrackingPoint = plateWindow.mScatterGraph
						.constrainMouseToGraphRect(theCurrentTrackingPoint);
				plateWindow.mScatterGraph
						.setCurrentTrackingPoint(theCurrentTrackingPoint);
				plateWindow.mScatterGraph.cleanupAfterTracking();
				if (selectPoint()) {
					plateWindow.handleClickSelection(e);
				} else {
					// The sketched rectangle is converted to world coordinates before
					// handlePlotSelection runs.
					plateWindow.mScatterGraph.setSelectionRectWorldLoc();
					plateWindow.handlePlotSelection(e);
				}
				// Restores the default cursor, which the drag handler may have set to a crosshair.
				plateWindow.mScatterGraph.setCursor(Cursor
						.getPredefinedCursor(0));
			}
		} else {
			plateWindow.mGraphPanel.mousePressed(e);
		}
	}

	ADPlateWindow$3(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
