/*
 * Extends a lasso drag while the plate window's sketching flag is set. Each drag event moves the
 * stored current tracking point into the previous slot, then stores the new mouse position clamped
 * to the graph rect, so the graph always holds the latest segment. The cursor is a crosshair over
 * the plot area and the default arrow elsewhere, and drags outside a sketch are ignored.
 */
package com.velvonex.sds.model;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class LassoMouseMotionAdapter extends MouseMotionAdapter {
    private final ADPlateWindow plateWindow;
    public void mouseDragged(MouseEvent e) {
        if ( plateWindow.getIsSketchingLasso() ) {
            Point theCurrentTrackingPoint = plateWindow.mScatterGraph.getCurrentTrackingPoint();
            plateWindow.mScatterGraph.setPreviousTrackingPoint( theCurrentTrackingPoint );
            theCurrentTrackingPoint = new Point(e.getX(),e.getY());
            theCurrentTrackingPoint = plateWindow.mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
            plateWindow.mScatterGraph.setCurrentTrackingPoint( theCurrentTrackingPoint );
            boolean mouseOverPlotArea = plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(),e.getY());
            if (mouseOverPlotArea) {
                ((Component)plateWindow.mScatterGraph).setCursor( Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) );
            } else {
                ((Component)plateWindow.mScatterGraph).setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }
        }
    }
    LassoMouseMotionAdapter(ADPlateWindow plateWindow) {
        super();
        this.plateWindow = plateWindow;
    }
}
