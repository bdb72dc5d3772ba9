/*
 * Handles the zoom tool on the plate window's scatter graph. A left press inside the plot area
 * turns on the graph's selector sketching and sets the anchor and current tracking points to the
 * press location. On release the clamped point is stored, the selection rect's world bounds are
 * computed, and zoomToRect chooses between zooming into that rectangle and zooming in at the
 * anchor point. Popup triggers and presses without the left button are forwarded to the graph
 * panel.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ZoomMouseAdapter extends MouseAdapter {
    private final ADPlateWindow plateWindow;

    /**
     * Determines whether the user's drag is large enough to zoom into
     * the dragged rectangle.
     *
     * @return     true if both the width and the height of the dragged
     * rectangle are greater than two pixels; else returns false
     */
    public boolean zoomToRect() {
        int MINIMUM_WIDTH = 2;
        int MINIMUM_HEIGHT = 2;
        Point theAnchorPoint = plateWindow.mScatterGraph.getAnchorPoint();
        Point theCurrentTrackingPoint = plateWindow.mScatterGraph.getCurrentTrackingPoint();
        Rectangle theSelectionRect = Geometry.pointsToRect( theAnchorPoint, theCurrentTrackingPoint );
        // Both sides must exceed two pixels, so a 3 by 3 drag zooms to the rectangle, while a 2 by
        // 10 drag is handled as a click.
        if ( theSelectionRect.width > MINIMUM_WIDTH && theSelectionRect.height > MINIMUM_HEIGHT ) { return true; }
        return false;
    }


    public void mousePressed(MouseEvent e) {
        if ( e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) {
            plateWindow.mGraphPanel.mousePressed(e);
            return;
        }
        if ( plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(),e.getY()) ) {
            plateWindow.mScatterGraph.setIsSketchingSelector(true);
            Point theAnchorPoint = new Point(e.getX(),e.getY());
            Point theCurrentTrackingPoint = new Point(e.getX(),e.getY());
            plateWindow.mScatterGraph.setAnchorPoint( theAnchorPoint );
            plateWindow.mScatterGraph.setCurrentTrackingPoint( theCurrentTrackingPoint );
        }
    }


    public void mouseReleased(MouseEvent e) {
        if ( ! e.isPopupTrigger() ) {
            if ( plateWindow.mScatterGraph.getIsSketchingSelector() ) {
                ICurveFamilyDataModel cfdm = ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel();
                // Both zoom paths below need the data model, so with none the release ends here.
                if ( cfdm == null ) return;
                ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
                plateWindow.mScatterGraph.setIsSketchingSelector(false);
                Point theCurrentTrackingPoint = new Point(e.getX(),e.getY());
                theCurrentTrackingPoint = plateWindow.mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                // The release point is stored before setSelectionRectWorldLoc runs, so the world
                // bounds are computed with the final point in place.
                plateWindow.mScatterGraph.setCurrentTrackingPoint( theCurrentTrackingPoint );
                plateWindow.mScatterGraph.cleanupAfterTracking();

                plateWindow.mScatterGraph.setSelectionRectWorldLoc();
                FloatRectangle worldZoomBounds = plateWindow.mScatterGraph.getSelectionRectWorldLoc();

                if ( !zoomToRect() ) {
                    // a click zooms in around the anchor point only if at least two points are visible
                    Point theAnchorPoint = plateWindow.mScatterGraph.getAnchorPoint();
                    // firstPass records the first point found inside the world rect, and hasPoints
                    // is set only on the second, so the loop stops as soon as two points are seen.
                    boolean hasPoints = false;
                    boolean firstPass = false;
                    int theWellCount = ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel().getCurveCount();
                    for (int wellIndex =0; wellIndex < theWellCount; wellIndex++) {
                        // Only point 0 of each well's curve is tested against the current world
                        // rect.
                        float PointX =  ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel().getCurvePointX(wellIndex,0);
                        float PointY =  ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel().getCurvePointY(wellIndex,0);
                        PlotPoint thePlotPoint = new PlotPoint(PointX, PointY);
                        if (plateWindow.mScatterGraph.getWorldRect().contains(thePlotPoint) ) {
                            if ( firstPass ) {
                                hasPoints = true;
                                break;
                            } else {
                                firstPass = true;
                            }
                        }
                    }
                    // For example, three wells with only one first point inside the world rect
                    // leave hasPoints false, and the click leaves the view unchanged.
                    if (hasPoints) {
                        // The anchor is converted from graph to world coordinates separately on
                        // each axis, and each axis is then zoomed in at that world value.
                        theADCurve.zoomInX(((BGrapher)plateWindow.mScatterGraph).graphToWorldX(theAnchorPoint.x,plateWindow.graphRect()));
                        theADCurve.zoomInY(((BGrapher)plateWindow.mScatterGraph).graphToWorldY(theAnchorPoint.y,plateWindow.graphRect()));
                        plateWindow.mScatterGraph.resetControls();
                        plateWindow.setZoomOutButtonEnabledStatus();
                        ((Component)plateWindow.mScatterGraph).repaint();
                    }
                } else {
                    // worldZoomBounds is computed before the size test but is used only on this
                    // branch.
                    theADCurve.zoomInToRect( worldZoomBounds );
                    plateWindow.mScatterGraph.resetControls();
                    plateWindow.setZoomOutButtonEnabledStatus();
                }
                ((Component)plateWindow.mScatterGraph).setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }
        } else {
            // A popup trigger on release is passed to the panel's mousePressed, the same handler
            // the press side uses.
            plateWindow.mGraphPanel.mousePressed(e);
        }

    }

    ZoomMouseAdapter(ADPlateWindow plateWindow) {
        super();
        this.plateWindow = plateWindow;
    }

}
