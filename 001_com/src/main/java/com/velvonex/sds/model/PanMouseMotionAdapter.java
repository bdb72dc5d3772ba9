package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Handles drags for the pan tool. Each step moves the curve edges by the world distance between
 * the previous and current points, limited to the initial edges.
 */
final class PanMouseMotionAdapter extends MouseMotionAdapter {
    private final ADPlateWindow plateWindow;

    /**
     * Constrains the current tracking point first to the graph rect and
     * then so that panning stays within the initial curve edges.
     *
     * @param     previousTrackingPoint
     * a Point describing the mouse's previous location during a drag
     * @param     currentTrackingPoint
     * a Point describing the mouse's current location during a drag
     * @return     the constrained current tracking point
     */
    public Point constrainMouseForPanning(Point previousTrackingPoint,Point currentTrackingPoint) {
        currentTrackingPoint = plateWindow.mScatterGraph.constrainMouseToGraphRect(currentTrackingPoint);
        currentTrackingPoint = constrainMouseToWorldRect(previousTrackingPoint,currentTrackingPoint);
        return currentTrackingPoint;
    }

    /**
     * Shortens the pan step described by the two tracking points so that
     * the current curve edges are never moved beyond the initial curve
     * edges of the data model.
     *
     * @param     previousTrackingPoint
     * a Point in graph coordinates describing the mouse's previous
     * location during a pan
     * @param     currentTrackingPoint
     * a Point in graph coordinates describing the mouse's current
     * location during a pan; it is updated in place
     * @return     the constrained current tracking point in graph
     * coordinates, or the previous tracking point if there is no data model
     */
    public Point constrainMouseToWorldRect(Point previousTrackingPoint,Point currentTrackingPoint) {
        ICurveFamilyDataModel cfdm = ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel();
        if ( cfdm == null ) {
            // With no data model the current point collapses to the previous one, so the pan step
            // is zero.
            return previousTrackingPoint;
        }
        ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
        float xPrevious = ((BGrapher)plateWindow.mScatterGraph).graphToWorldX(previousTrackingPoint.x,plateWindow.graphRect());
        float yPrevious = ((BGrapher)plateWindow.mScatterGraph).graphToWorldY(previousTrackingPoint.y,plateWindow.graphRect());
        float xCurrent = ((BGrapher)plateWindow.mScatterGraph).graphToWorldX(currentTrackingPoint.x,plateWindow.graphRect());
        float yCurrent = ((BGrapher)plateWindow.mScatterGraph).graphToWorldY(currentTrackingPoint.y,plateWindow.graphRect());
        float orgLeft = theADCurve.getInitialCurveFamilyEdgeLeft();
        float orgRight = theADCurve.getInitialCurveFamilyEdgeRight();
        float orgBottom = theADCurve.getInitialCurveFamilyEdgeBottom();
        float orgTop = theADCurve.getInitialCurveFamilyEdgeTop();
        float left = theADCurve.getCurveFamilyEdgeLeft();
        float right = theADCurve.getCurveFamilyEdgeRight();
        float bottom = theADCurve.getCurveFamilyEdgeBottom();
        float top = theADCurve.getCurveFamilyEdgeTop();
        // Moving right lowers the left edge by the same world delta. The step is shortened so the
        // left edge stops exactly at its initial value. Example: left 10, initial left 0 and delta
        // 15 give overshoot 5, so the step becomes 10.
        if ( xCurrent > xPrevious ) {
            float newLeft = left - (xCurrent - xPrevious);
            if ( newLeft < orgLeft ) {
                float overshoot = orgLeft - newLeft;
                float delta = xCurrent - xPrevious;
                xCurrent = xPrevious + (delta - overshoot );
            }
        } else if ( xCurrent < xPrevious ) {
            // Moving left raises the right edge. The step is clamped against the initial right
            // edge in the same way.
            float newRight = right + (xPrevious - xCurrent);
            if ( newRight > orgRight ) {
                float overshoot = newRight - orgRight;
                float delta = xPrevious - xCurrent;
                xCurrent = xPrevious - (delta - overshoot );
            }
        }


        // The y axis follows the same rule. A larger world y lowers the bottom edge, and a smaller
        // one raises the top edge.
        if ( yCurrent > yPrevious ) {
            float newBottom = bottom - (yCurrent - yPrevious);
            if ( newBottom < orgBottom ) {
                float overshoot = orgBottom - newBottom;
                float delta = yCurrent - yPrevious;
                yCurrent = yPrevious + (delta - overshoot );
            }
        } else if ( yCurrent < yPrevious ) {
            float newTop = top + (yPrevious - yCurrent);
            if ( newTop > orgTop ) {
                float overshoot = newTop - orgTop;
                float delta = yPrevious - yCurrent;
                yCurrent = yPrevious - (delta - overshoot );
            }
        }
        // The result is written into the caller's point as well as returned.
        currentTrackingPoint.x = ((BGrapher)plateWindow.mScatterGraph).worldToGraphX(xCurrent,plateWindow.graphRect());
        currentTrackingPoint.y = ((BGrapher)plateWindow.mScatterGraph).worldToGraphY(yCurrent,plateWindow.graphRect());
        return currentTrackingPoint;
    }

    public void mouseDragged(MouseEvent e) {
        ICurveFamilyDataModel cfdm = ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel();
        if ( cfdm == null ) return;
        ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
        if ( plateWindow.getPanning() ) {
            plateWindow.mCurrentPoint = new Point(e.getX(),e.getY());
            // The graph-rect clamp runs first, so the world clamp always works on a point inside
            // the plot.
            plateWindow.mCurrentPoint = constrainMouseForPanning(plateWindow.mPreviousPoint,plateWindow.mCurrentPoint);
            float xPrevious = ((BGrapher)plateWindow.mScatterGraph).graphToWorldX(plateWindow.mPreviousPoint.x,plateWindow.graphRect());
            float yPrevious = ((BGrapher)plateWindow.mScatterGraph).graphToWorldY(plateWindow.mPreviousPoint.y,plateWindow.graphRect());
            float xCurrent = ((BGrapher)plateWindow.mScatterGraph).graphToWorldX(plateWindow.mCurrentPoint.x,plateWindow.graphRect());
            float yCurrent = ((BGrapher)plateWindow.mScatterGraph).graphToWorldY(plateWindow.mCurrentPoint.y,plateWindow.graphRect());
            // Edges move opposite to the pointer. Dragging right by 3 world units pans by -3.
            theADCurve.doPanning( xPrevious - xCurrent, yPrevious - yCurrent );
            // Previous becomes the constrained point, not the raw pointer, so the next step starts
            // where the pan actually stopped.
            plateWindow.mPreviousPoint = plateWindow.mCurrentPoint;
            ((Component)plateWindow.mScatterGraph).repaint();
            // Controls and the zoom-out button are refreshed after each step because the visible
            // range has changed.
            plateWindow.mScatterGraph.resetControls();
            plateWindow.setZoomOutButtonEnabledStatus();
        }
    }

    public void mouseMoved(MouseEvent e) {
        // The hand cursor shows only over the plot area, and only while no pan is in progress.
        boolean mouseOverPlotArea = plateWindow.mScatterGraph.isMouseOverPlotArea( e.getX(), e.getY() );
        boolean isPanning = plateWindow.getPanning();
        ((Component)plateWindow.mScatterGraph).setCursor(Cursor.getPredefinedCursor( ((mouseOverPlotArea && !isPanning)?Cursor.HAND_CURSOR:Cursor.DEFAULT_CURSOR)));
    }

    PanMouseMotionAdapter(ADPlateWindow plateWindow) {
        super();
        this.plateWindow = plateWindow;
    }
}
