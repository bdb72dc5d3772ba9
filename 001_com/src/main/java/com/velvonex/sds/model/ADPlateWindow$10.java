/*
 * Drag handler for a rectangle being sketched on the scatter graph. It moves the tracking point
 * and repaints only the area covered by the old and new rectangles. It also sets the cursor by
 * whether the pointer is over the plot area.
 */
package com.velvonex.sds.model;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ADPlateWindow$10 extends MouseMotionAdapter {
	private final ADPlateWindow plateWindow;

	public void mouseDragged(MouseEvent e) {
		if (plateWindow.mScatterGraph.getIsSketchingSelector()) {
			Point newDragLoc = new Point(e.getX(), e.getY());
			// Clamping keeps the rectangle inside the graph rect even when the pointer is dragged
			// outside it.
			newDragLoc = plateWindow.mScatterGraph
					.constrainMouseToGraphRect(newDragLoc);
			plateWindow.mScatterGraph.setPreviousTrackingPoint(plateWindow.mScatterGraph
					.getCurrentTrackingPoint());
			plateWindow.mScatterGraph.setCurrentTrackingPoint(newDragLoc);
			Rectangle oldRect = Geometry
					.pointsToRect(plateWindow.mScatterGraph.getAnchorPoint(),
							plateWindow.mScatterGraph
									.getPreviousTrackingPoint());
			Rectangle newRect = Geometry
					.pointsToRect(plateWindow.mScatterGraph.getAnchorPoint(),
							plateWindow.mScatterGraph.getCurrentTrackingPoint());
			// The union covers both the outline to erase and the outline to draw, so nothing stale
			// is left behind.
			Rectangle refreshRect = oldRect.union(newRect);
			// The dirty region grows by 2 pixels in width and height so the far edges of the
			// outline are repainted too.
			refreshRect.width += 2;
			refreshRect.height += 2;
			plateWindow.mScatterGraph.repaint(refreshRect.x, refreshRect.y,
					refreshRect.width, refreshRect.height);
			boolean mouseOverPlotArea = plateWindow.mScatterGraph.isMouseOverPlotArea(
					e.getX(), e.getY());
			// Cursor type 1 is CROSSHAIR_CURSOR and 0 is DEFAULT_CURSOR.
			plateWindow.mScatterGraph.setCursor(Cursor
					.getPredefinedCursor(mouseOverPlotArea ? 1 : 0));
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	ADPlateWindow$10(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
