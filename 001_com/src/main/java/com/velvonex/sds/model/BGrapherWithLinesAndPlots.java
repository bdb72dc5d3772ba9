/*
 * Draws every visible curve of a layered LinesAndPlotsDataModel inside a graph rectangle, either
 * as separate point markers or as a connected line, chosen per curve by its line-draw flag.
 * drawCurves walks the layers by setting the model's current layer, so the per-curve getters it
 * calls next answer for that layer. The model must be a LinesAndPlotsDataModel, or the cast throws
 * ClassCastException. The graphics clip is narrowed to the graph rectangle for the whole pass and
 * restored at the end.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A type of graph that can either draw markers or
 * connecting lines between the points of a curve.
 */

public class BGrapherWithLinesAndPlots extends BGrapher {

  public void drawCurves(Graphics g, Rectangle graphRect)  {

    Shape beforeClip = g.getClip();
    g.setClip(graphRect);

    LinesAndPlotsDataModel curves = (LinesAndPlotsDataModel) getCurveFamilyDataModel();
    for (int i = 0; i < curves.getLayersCount(); i++)   {
      curves.setCurrentLayer(i);

      int count = curves.getCurveCount();
      for (int curveNbr = 0; curveNbr < count; curveNbr++)  {
        int points = curves.getCurvePointCount(curveNbr);
        boolean visible = curves.getCurveVisible(curveNbr);
        if (visible && points > 0)  {
          Point curP = new Point();

          boolean endFlag = false;
          // Skips the leading ignored points. p ends at the first usable index, or at points when
          // every point is ignored, and in that case the curve draws nothing.
          int p = 0;
          while (p < points && !endFlag)  {
            if (!curves.getCurvePointIgnore(curveNbr, p))
              endFlag = true;

            else {
              p++;
            }
          }

          if (p < points)  {
            g.setColor(curves.getCurveColor(curveNbr));

            // Marker mode replaces the curve colour set above with getCurvePointColor before each
            // marker.
            if (!curves.getLineDraw(curveNbr)) {

              for (int j = p; j < points; j++) {
                if (!curves.getCurvePointIgnore(curveNbr, j))   {
                  if (isPointPlottable(curveNbr, j))   {
                    curP.x = worldToGraphX(curves.getCurvePointX(curveNbr, j), graphRect);
                    curP.y = worldToGraphY(curves.getCurvePointY(curveNbr, j), graphRect);

                    g.setColor(curves.getCurvePointColor(curveNbr, j));
                    ((LinesAndPlotsDataModel)getCurveFamilyDataModel()).
                        drawMarker(curveNbr, j, g, curP.x, curP.y);
                  }
                }
              }
            }
            // draw lines between consecutive points
            else  {

              // prevPlottable joins only neighbours that are both plottable. With A, B, C where B
              // is unplottable, no segment touches B, so A and C stay unjoined. An ignored point
              // is skipped without resetting the flag, so A, ignored B, C draws a line from A to
              // C.
              Point prevP = new Point();
              boolean prevPlottable = false;
              for (int j = p; j < points; j++) {
                if (!curves.getCurvePointIgnore(curveNbr, j))   {
                  boolean plottable = isPointPlottable(curveNbr, j);
                  curP.x = worldToGraphX(curves.getCurvePointX(curveNbr, j), graphRect);
                  curP.y = worldToGraphY(curves.getCurvePointY(curveNbr, j), graphRect);

                  // clamp far-away points to a band around the graph area
                  final int infinity = 3000;
                  // Keeps each endpoint within 3000 pixels of the rectangle, so x = -1000000
                  // becomes graphRect.x - 3000. The clip still trims the part of the segment that
                  // is drawn.
                  if (curP.x < graphRect.x - infinity) {
                    curP.x = graphRect.x - infinity;
                  }
                  if (curP.x > graphRect.x + graphRect.width + infinity) {
                    curP.x = graphRect.x + graphRect.width + infinity;
                  }

                  if (curP.y < graphRect.y - infinity) {
                    curP.y = graphRect.y - infinity;
                  }
                  if (curP.y > graphRect.y + graphRect.height + infinity) {
                    curP.y = graphRect.y + graphRect.height + infinity;
                  }

                  if (plottable)   {
                    if (prevPlottable)  {
                      g.drawLine(prevP.x, prevP.y, curP.x, curP.y);
                    }
                    prevP.x = curP.x;
                    prevP.y = curP.y;
                  }
                  prevPlottable = plottable;
                }
              }
            }
          }
        }
      }
    }

    // Restoring the saved clip leaves the caller's Graphics as it was before the call.
    g.setClip(beforeClip);
  }

}
