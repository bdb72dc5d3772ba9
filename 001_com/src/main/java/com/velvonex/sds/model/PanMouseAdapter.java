/*
 * Starts and ends a pan gesture on the plate window's scatter graph. A left press inside the plot
 * area sets the window's panning flag and shows the hand cursor. It also records the press point
 * as both the anchor and the previous point, so a drag starts measuring from there. Release clears
 * the flag, sets the cursor to suit the mouse's current position and tells the data model that
 * panning has ended. Popup triggers are forwarded to the graph panel.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanMouseAdapter extends MouseAdapter {
    private final ADPlateWindow plateWindow;

    public void mousePressed(MouseEvent e) {
        if ( e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) {
            plateWindow.mGraphPanel.mousePressed(e);
            return;
        }
        boolean mouseOverPlotArea = plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(),e.getY());
        if ( mouseOverPlotArea ) {
            plateWindow.setPanning(true);
            ((Component)plateWindow.mScatterGraph).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            plateWindow.mAnchorPoint = e.getPoint();
            plateWindow.mPreviousPoint = plateWindow.mAnchorPoint;
        }
    }


    public void mouseReleased(MouseEvent e) {
        if ( ! e.isPopupTrigger() ) {
            boolean mouseOverPlotArea = plateWindow.mScatterGraph.isMouseOverPlotArea(e.getX(),e.getY());
            if (mouseOverPlotArea) {
                ((Component)plateWindow.mScatterGraph).setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
            } else {
                ((Component)plateWindow.mScatterGraph).setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }
            plateWindow.setPanning(false);
            ScatterPlotDataModel theADCurve = (ScatterPlotDataModel) ((BGrapher)plateWindow.mScatterGraph).getCurveFamilyDataModel();
            // With no data model there is no pan to end, but the panning flag has already been
            // cleared above.
            if (theADCurve == null) {return;}
            theADCurve.endPanning();
        } else {
            plateWindow.mGraphPanel.mousePressed(e);
        }
    }

    PanMouseAdapter(ADPlateWindow plateWindow) {
        super();
        this.plateWindow = plateWindow;
    }
}
