/*
 * Handles mouse presses and releases for the lasso selection tool on the plate window's scatter
 * graph. A left press inside the plot area turns on the window's sketching flag. It also stores
 * the lasso that the graph returns and sets the anchor, previous and current tracking points to
 * the press location. On release the final point is clamped to the graph rect, and selectPoint
 * decides whether the gesture was a click or a lasso. The sketching flag ties press, drag and
 * release together, so a release that follows no press inside the plot area does nothing.
 */
package com.velvonex.sds.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LassoMouseAdapter extends MouseAdapter {
    private final ADPlateWindow plateWindow;
    public void mousePressed(MouseEvent e) {
        // Popup triggers and presses without the left button go to the graph panel's own handler,
        // and the lasso state is left untouched.
        if ( e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) {
            plateWindow.mGraphPanel.mousePressed(e);
            return;
        }
        if ( plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(),e.getY()) ) {
            plateWindow.setIsSketchingLasso(true);
            plateWindow.mLassoSelection = plateWindow.mScatterGraph.trackLassoTool(e);
            Point theAnchorPoint = new Point(e.getX(),e.getY());
            plateWindow.mScatterGraph.setAnchorPoint(theAnchorPoint);
            plateWindow.mScatterGraph.setPreviousTrackingPoint(theAnchorPoint);
            plateWindow.mScatterGraph.setCurrentTrackingPoint(theAnchorPoint);

            // deselect all unless exactly one of shift or control is down
            if ( ! e.isShiftDown() && ! e.isControlDown() || e.isShiftDown() && e.isControlDown() ) {
                plateWindow.deselectAll();
            }
        }
    }

    /**
     * Determines whether the user's drag is small enough to be treated
     * as a single click rather than a lasso.
     *
     * @return     true if both the width and the height of the dragged
     * rectangle are less than two pixels; else returns false
     */
    public boolean selectPoint() {
        int MINIMUM_WIDTH = 2;
        int MINIMUM_HEIGHT = 2;
        Point theAnchorPoint = plateWindow.mScatterGraph.getAnchorPoint();
        Point theCurrentTrackingPoint = plateWindow.mScatterGraph.getCurrentTrackingPoint();
        Rectangle theSelectionRect = Geometry.pointsToRect( theAnchorPoint, theCurrentTrackingPoint );
        // Both sides must be under the minimum, so a drag 1 pixel wide and 5 pixels high is still
        // handled as a lasso, not a click.
        if ( theSelectionRect.width < MINIMUM_WIDTH && theSelectionRect.height < MINIMUM_HEIGHT ) { return true; }
        return false;
    }
    public void mouseReleased(MouseEvent e) {
        if ( ! e.isPopupTrigger() ) {
            if ( plateWindow.getIsSketchingLasso() ) {
                plateWindow.setIsSketchingLasso(false);
                Point theCurrentTrackingPoint = new Point(e.getX(),e.getY());
                // The clamped point is stored before selectPoint runs, because selectPoint
                // measures the anchor against this stored tracking point.
                theCurrentTrackingPoint = plateWindow.mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                plateWindow.mScatterGraph.setCurrentTrackingPoint( theCurrentTrackingPoint );
                if ( selectPoint() ) {
                    plateWindow.handleClickSelection( e );
                } else {
                    if ( plateWindow.mLassoSelection != null )
                        plateWindow.handleLassoSelection( e );
                    // The lasso is cleared even when it was null, so the next press always starts
                    // from a fresh selection.
                    plateWindow.mLassoSelection = null;
                }
            }
        } else {
            plateWindow.mGraphPanel.mousePressed(e);
        }

    }

    LassoMouseAdapter(ADPlateWindow plateWindow) {
        super();
        this.plateWindow = plateWindow;
    }
}
