package com.velvonex.sds.tools.graphing;

import com.velvonex.sds.tools.MathUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A graph that displays data as bars.
 */
public class BarGraph extends BGrapher {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int ARROW_LENGTH = 10;
    public static final int OFFSET = 2;

    private Color mArrowColor = Color.red;
    private Color mErrorBarColor = Color.gray;
    private Color mHiddenColor = Color.gray;

    // The object that stores data on what bars are rendered.
    private IBarGraphDataModel graphDM;

    // vertical or horizontal graph
    private int orientation;

    // width of a bar
    private int barWidth = 10;

    // --- stuff for offscreen optimization ------------
    private Image mGraphOffscreenImage = null;
    private Dimension mGraphOffscreenDimension = new Dimension(0, 0);
    private boolean mOffscreenNeedsRepaint = true;
    private int mBottomMargin = 20;
    // -------------------------------------------------

    class AxesBoundsDataModel
            extends ICurveFamilyAdapter {
        public float getCurveFamilyEdgeLeft() {
            return 0.0f;
        }

        public float getCurveFamilyEdgeRight() {
            // Use at least ten horizontal steps, so a graph with few targets still gets a minimum
            // width. Example: 3 targets at a step of 31 gives max(310, 93) = 310.
            int value1 = (10) * getHorizontalStep();
            int value2 = (graphDM.getTargetCount()) * getHorizontalStep();
            int max = Math.max(value1, value2);

            return (float) (max);
        }

        public float getCurveFamilyEdgeTop() {
            // The vertical world range is fixed at -10 to 10 whatever the data.
            return 10f;
        }

        public float getCurveFamilyEdgeBottom() {
            return -10f;
        }

        // caption is something like "1.5"
        @Override
        public String getTickCaptionY(float y) {
            String theCaption = String.valueOf(MathUtilities.round(y));
            // Captions longer than 10 characters are left blank rather than drawn.
            if (theCaption.length() > 10) {
                theCaption = "";
            }
            return theCaption;
        }

    } // end of class AxesBoundsDataModel

    /**
     * Simplest constructor. Orientation is vertical.
     * @param model the IBarGraphDataModel that this graph will use to draw all bars
     */
    public BarGraph(IBarGraphDataModel model) {
        super();
        graphDM = model;
        orientation = VERTICAL;
        init();
    }

    /**
     * Constructor taking an orientation argument; the orientation is currently always set to vertical.
     */
    public BarGraph(IBarGraphDataModel model, int axis) {
        super();
        graphDM = model;
        orientation = VERTICAL;
        init();
    }

    private void init() {
        AxesBoundsDataModel curveDM = new AxesBoundsDataModel();
        // The model must already be assigned here, because updateGraphSize() reads its target
        // count through getHorizontalStep().
        setCurveFamilyDataModel(curveDM);
        setOKToUseGridDeltaX(true);
        setMinGridXVisible(false); // unneeded because draw the grid ourself
        setMinTickXVisible(false);
        updateGraphSize();
    }

    /**
     * Set the appropriate preferred size for the graph.
     */
    private void updateGraphSize() {
        // With auto scale the size comes from the container; otherwise it comes from the target
        // count.
        if (getAutoScaleX()) {
            // Set component size to 10 ...
            // We only do this so when the Curve library creates the plot it will allocate sufficient room for
            // the Y axis labels. Later on, these will be collected by the plot and the size will be set again.
            Dimension newDim = new Dimension(10, 10);
            setPreferredSize(newDim);
            setSize(newDim);
        } else {
            // Size the component so that each item is properly displayed.
            Dimension currSize = getSize();
            // Example: margins 40 and 20, 5 targets, step 31 gives 60 + 155 = 215 pixels.
            int preferredWidth = getGraphMarginLeft() + getGraphMarginRight() + ((graphDM.getTargetCount()) * getHorizontalStep());
            if (preferredWidth != currSize.getWidth()) {
                // Only the width is recomputed; the current height is kept.
                Dimension newDim = new Dimension(preferredWidth, (int) currSize.getHeight());
                setPreferredSize(newDim);
                setSize(newDim);
            }
        }
        if (getParent() != null) {
            getParent().validate(); // let container adjust to our new size
        }

        needsRepaint();
    }

    // Figure out the maximum width of a target name.
    public int calcMaxTextWidth(Graphics g) {
        FontMetrics fm = g.getFontMetrics(getGraphFont());
        int targetCount = graphDM.getTargetCount();
        int m = 0;
        for (int t = 0; t < targetCount; t++) {
            String tName = graphDM.getTargetName(t);
            m = Math.max(m, fm.stringWidth(tName));
        }
        return m;
    }

    /**
     * Draws the borders, one vertical grid line per target and the rotated target names below the plot.
     */
    @Override
    protected void drawXGrid(Graphics g, Rectangle graphRect) {
        int majGridCount = graphDM.getTargetCount();
        int componentHeight = (int) getBounds().getHeight();

        // World width per target. With zero targets the loop below never runs, so this value is
        // not used.
        float tmpDelta = (getCurveEdgeRight() - getCurveEdgeLeft()) / majGridCount;

        ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(gridStyle);

        // Draw bottom/left/right borders
        int bottomLineY = componentHeight - mBottomMargin;
        // Borders sit one pixel outside the plot rectangle so they don't overdraw the bars.
        int leftLineX = graphRect.x - 1;
        int rightLineX = graphRect.x + graphRect.width + 1;

        g.drawLine(leftLineX, bottomLineY, rightLineX, bottomLineY);
        g.drawLine(leftLineX, graphRect.y, leftLineX, bottomLineY);
        g.drawLine(rightLineX, graphRect.y, rightLineX, bottomLineY);

        // figure out available space for a label on the bottom:
        int textBoxLength = (componentHeight - graphRect.y - graphRect.height - 4 - mBottomMargin);
        FontMetrics fm = g.getFontMetrics(getGraphFont());
        // draw vertical lines:
        String sEllipsis = "...";
        int wEllipsis = fm.stringWidth(sEllipsis);
        float fx = getCurveEdgeLeft();
        for (int i = 0; i < majGridCount; i++) {
            int xAxis;
            int xLabel;
            if (getAutoScaleX()) {
                xAxis = worldToGraphX(fx + (i) * tmpDelta, graphRect);
                xLabel = worldToGraphX(fx + (i + .5f) * tmpDelta, graphRect);
            } else {
                // Grid line at the right end of target i's step; the +1 matches the +1 bars get in
                // drawBar().
                xAxis = getGraphMarginLeft() + ((i + 1) * getHorizontalStep()) + 1;
                // The text is rotated, so its glyphs extend left of xLabel. Adding half a font
                // height centres the column within the step.
                xLabel = getGraphMarginLeft() + ((i) * getHorizontalStep()) + (fm.getHeight() + getHorizontalStep()) / 2;
            }
            g.drawLine(xAxis, graphRect.y, xAxis, bottomLineY);
            g.setFont(this.getGraphFont());
            ((Graphics2D) g).rotate((-1 * Math.PI) / 2.0d);
            String shortenedString = fitString(graphDM.getTargetName(i), fm, sEllipsis, true, textBoxLength);
            // In rotated space the first argument is the negated screen y. Example: height 300,
            // margin 20, OFFSET 2 starts the text at y = 278.
            g.drawString(shortenedString, OFFSET + mBottomMargin - componentHeight, xLabel); // adjust down
            ((Graphics2D) g).rotate(Math.PI / 2.0d);

        }

    }

    /**
     * Draw all of the curves
     */
    @Override
    public void drawCurves(Graphics g, Rectangle graphRect) {
        int targetCount = graphDM.getTargetCount();
        int sampleCount = graphDM.getSampleCount();
        float wcbarWidth = getBarWidth();

        // We clip all drawing to the Plot area.
        Shape oldClip = g.getClip();
        Rectangle clipRect = new Rectangle(graphRect);
        clipRect.grow(0, OFFSET * 2); // enlarged at top and bottom so that error bar caps are not clipped
        g.setClip(clipRect);

        for (int i = 0; i < targetCount; i++) {
            for (int j = 0; j < sampleCount; j++) {
                drawBar(g, graphRect, i, j);
            } // end for each sample
        } // end for each target

        // clean up
        g.setClip(oldClip);
    } // end drawCurves

    // fitString - truncate a string to fit into a certain pixel length box with FontMetrics fm
    // append the string ellipsis to signify that it was truncated
    // optionally remove characters from the middle or just truncate at the end; boxWidth is the total width
    // we are allowed to use
    public static String fitString(String s, FontMetrics fm, String ellipsis, boolean atCenter, int boxWidth) {
        // The box width counts the ellipsis too; characters are removed until text plus ellipsis
        // fit.
        int elWidth = fm.stringWidth(ellipsis);
        StringBuffer sb = new StringBuffer(s);
        // A string that already fits is returned unchanged, with no ellipsis.
        if (fm.stringWidth(sb.toString()) > boxWidth) {
            // Stops at 2 characters even if they still don't fit, so the result can be wider than
            // boxWidth.
            while (sb.length() > 2) {
                if (fm.stringWidth(sb.toString()) + elWidth > boxWidth) {
                    // remove character from middle or end:
                    sb.deleteCharAt((atCenter ? sb.length() / 2 : sb.length() - 1));
                } else {
                    break;
                }
            }
            // The ellipsis is added only when something was removed. Example with atCenter:
            // "ABCDEF" loses 'D' and then 'C', giving "AB...EF".
            if (sb.length() < s.length()) {
                sb.insert((atCenter ? (sb.length() + 1) / 2 : sb.length()), ellipsis);
            }
        }
        return sb.toString();
    } // end fitString() function

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int axis) {
        orientation = axis;
    }

    public void setBottomMargin(int margin) {
        // Takes effect on the next paint; nothing is resized or repainted here.
        mBottomMargin = margin;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public void setBarWidth(int width) {
        // The stored width is used only when auto scale is off; the graph is resized either way.
        barWidth = width;
        updateGraphSize();
    }

    public int getBarWidth() {
        if (getAutoScaleX()) {
            // Guards the integer division below against a zero divisor.
            if ((graphDM.getTargetCount() == 0) || (graphDM.getSampleCount() == 0)) {
                return 0;
            }
            int componentWidth = (int) getBounds().getWidth();
            // One equal width for every bar across all targets. Example: width 500, margins 40 and
            // 20, 4 targets by 2 samples gives 440 / 8 = 55; leftover pixels are dropped.
            return ((componentWidth - getGraphMarginLeft() - getGraphMarginRight()) / (graphDM.getTargetCount() * graphDM.getSampleCount()));
        } else {
            return barWidth;
        }
    } // end getBarWidth

    @Override
    public void setAutoScaleX(boolean bFlag) {
        super.setAutoScaleX(bFlag);
        updateGraphSize();
    }

    public IBarGraphDataModel getBarGraphDataModel() {
        return graphDM;
    }

    @Override
    public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect) {
        // Figure out whether any of the labels are wide.
        int maxTextWidth = mBottomMargin + 4 + calcMaxTextWidth(g);
        // Don't allow the max text width to be wider than 1/3 of the height.
        int finalTextWidth = Math.min(maxTextWidth, plotRect.height / 3);
        // Change the size of the bottom margin based on this text width.
        setGraphMarginBottom(finalTextWidth);
        // The bottom margin must be set before the superclass lays out and paints the plot.
        super.paintThisRectWithoutExtras(g, plotRect);
    }

    public void setBarGraphDataModel(IBarGraphDataModel dataM) {
        graphDM = dataM;
        init(); // must do re-init
    }

    // ----------------------------------------------------------------------------------

    // target is the bar group; sample is the bar within that group
    public void drawBar(Graphics g, Rectangle graphRect, int target, int sample) {
        // Get the bar's color.
        Color clr = graphDM.getBarColor(target, sample);
        // Get the sample's bar origin.
        float y = graphDM.getBarY(target, sample);
        // Get the sample's bar height.
        float length = graphDM.getBarHeight(target, sample);

        int graphX;
        int graphBarWidth;
        if (getAutoScaleX()) {
            // Width of a bar in world coordinates.
            float wcbarWidth = (getCurveEdgeRight() - getCurveEdgeLeft()) / (graphDM.getTargetCount() * graphDM.getSampleCount());
            // X position of the bar.
            graphX = worldToGraphX(getBarIndex(target, sample) * wcbarWidth, graphRect);
            // Width of the bar in graph coordinates.
            graphBarWidth = worldToGraphX(wcbarWidth, graphRect) - worldToGraphX(0.0f, graphRect);
        } else {
            // advance to where the target's bars start, then over to where the sample should be
            graphX = (sample * getBarWidth()) + getGraphMarginLeft() + (target * getHorizontalStep()) + 1;
            graphBarWidth = getBarWidth();
        }

        // Bar origin in screen coordinates.
        int graphY = worldToGraphY(y, graphRect);

        // Calculate Y height in graph coordinates.
        int graphBarHeight = Math.abs(worldToGraphY(y + length, graphRect) - graphY);
        // Draw hidden samples by drawing a single letter "x" so that we see something here.
        if (graphDM.isSampleHidden(target, sample)) {
            // draw hidden sample:
            drawHiddenSample(g, graphX + (graphBarWidth / 2), graphY);
        } else {
            int graphYTip; // end of the bar away from its origin
            // A zero-length bar takes this branch and gets a height of 0.
            if (length >= 0) {
                g.setColor(clr);
                // Screen y decreases upward, so the tip lies above the origin.
                graphYTip = graphY - graphBarHeight; // UP
                g.fillRect(graphX, graphYTip, graphBarWidth, graphBarHeight);
            } else {
                g.setColor(clr);
                graphYTip = graphY + graphBarHeight; // DOWN

                // A negative bar starts at its origin and extends downward.
                g.fillRect(graphX, graphY, graphBarWidth, graphBarHeight); // draw down the bar height distance
            }

            // Draw the error bars as required.
            if (graphDM.hasErrorBars(target, sample)) {
                float barHeightMin = graphDM.getBarHeightMin(target, sample);
                float barHeightMax = graphDM.getBarHeightMax(target, sample);

                // Limit the error bars to the range of the graph.
                barHeightMin = Math.max(barHeightMin, getCurveEdgeBottom());
                barHeightMax = Math.min(barHeightMax, getCurveEdgeTop());

                int ymin = worldToGraphY(barHeightMin, graphRect);
                int ymax = worldToGraphY(barHeightMax, graphRect);
                // Caps are at most 3 pixels each side and narrower for thin bars. Example: a bar 4
                // wide gets caps of 2.
                drawErrorBar(g, graphX + (graphBarWidth / 2), ymin, ymax, Math.min(3, graphBarWidth / 2));
            }

            g.setColor(mArrowColor);
            // Draw the arrow as needed, with a light gray shadow. This also draws the * for an undetermined level.
            switch (graphDM.getTargetLevel(target, sample)) {
                case IBarGraphDataModel.MINIMUM:
                    // The shadow goes first, one pixel down and right, so the coloured arrow is
                    // drawn over it.
                    g.setColor(Color.lightGray);
                    drawUpArrow(g, graphX + (graphBarWidth / 2) + 1, graphYTip + 1);
                    g.setColor(mArrowColor);
                    drawUpArrow(g, graphX + (graphBarWidth / 2), graphYTip);
                    break;
                case IBarGraphDataModel.MAXIMUM:
                    g.setColor(Color.lightGray);
                    drawDownArrow(g, graphX + (graphBarWidth / 2) + 1, graphYTip + 1);
                    g.setColor(mArrowColor);
                    drawDownArrow(g, graphX + (graphBarWidth / 2), graphYTip);
                    break;
                case IBarGraphDataModel.UNDERTERMINED:
                    g.setColor(Color.lightGray);
                    // The asterisk marks the bar origin, not the tip.
                    drawAsterisk(g, graphX + (graphBarWidth / 2) + 1, graphY + 1);
                    g.setColor(mArrowColor);
                    drawAsterisk(g, graphX + (graphBarWidth / 2), graphY);
                    break;
                default:
                    break;
            }
        } // end "if-else"
    } // end drawBar

    // ----------------------------------------------------------------------------------

    // A vertical line for the error bar, with a small horizontal cap at each end.
    public void drawErrorBar(Graphics g, int x, int minY, int maxY, int headWidth) {
        g.setColor(mErrorBarColor);
        g.drawLine(x, minY, x, maxY);
        g.drawLine(x - headWidth, minY, x + headWidth, minY);
        g.drawLine(x - headWidth, maxY, x + headWidth, maxY);
    }

    // ----------------------------------------------------------------------------------

    public void drawHiddenSample(Graphics g, int x1, int y1) {
        g.setColor(mHiddenColor);
        // Centres the "x" horizontally on x1; y1 is the text baseline.
        int offset = g.getFontMetrics().stringWidth("x") / 2;
        g.drawString("x", x1 - offset, y1);
    } // end drawHiddenSample() function

    // ----------------------------------------------------------------------------------

    private int getBarIndex(int target, int sample) {
        // Example: 3 samples per target, target 2 and sample 1 give index 7.
        return target * graphDM.getSampleCount() + sample;
    }

    // ----------------------------------------------------------------------------------

    public static void drawDownArrow(Graphics g, int x, int y) {
        int xTriangle[] = new int[3];
        int yTriangle[] = new int[3];

        xTriangle[0] = x;
        xTriangle[1] = x + 3;
        xTriangle[2] = x - 3;
        // Shaft of ARROW_LENGTH pixels, then a triangle 6 pixels wide and 6 long, so the point
        // ends at y + 16.
        yTriangle[0] = y + ARROW_LENGTH + 6;
        yTriangle[1] = y + ARROW_LENGTH;
        yTriangle[2] = y + ARROW_LENGTH;

        g.drawLine(x, y, x, y + ARROW_LENGTH);
        g.fillPolygon(xTriangle, yTriangle, 3);
    }

    // ----------------------------------------------------------------------------------

    public static void drawUpArrow(Graphics g, int x, int y) {
        int xTriangle[] = new int[3];
        int yTriangle[] = new int[3];

        xTriangle[0] = x;
        xTriangle[1] = x + 3;
        xTriangle[2] = x - 3;
        // Mirror of drawDownArrow(); the point ends at y - 16.
        yTriangle[0] = y - ARROW_LENGTH - 6;
        yTriangle[1] = y - ARROW_LENGTH;
        yTriangle[2] = y - ARROW_LENGTH;

        g.drawLine(x, y, x, y - ARROW_LENGTH);
        g.fillPolygon(xTriangle, yTriangle, 3);
    }

    // ----------------------------------------------------------------------------------

    public static void drawAsterisk(Graphics g, int x, int y) {
        int offset = g.getFontMetrics().stringWidth("*") / 2;
        // Also raised by half its width, so it sits roughly centred on the point.
        g.drawString("*", x - offset, y - offset);
    }

    // ----------------------------------------------------------------------------------

    public int getHorizontalStep() {
        if (getAutoScaleX()) {
            // One pixel between targets. Example: 3 samples at width 10 give a step of 31.
            return (graphDM.getSampleCount() * getBarWidth()) + 1;
        }
        // getGraphics() is null until the component can be displayed.
        Graphics g = getGraphics();

        if (g != null) {
            int fontHeight = g.getFontMetrics().getHeight();
            g.dispose();
            // At least one font height wide, so each rotated target name has room.
            return Math.max(fontHeight, (1 * graphDM.getSampleCount() * getBarWidth()));
        }
        return (graphDM.getSampleCount() * getBarWidth()); // only when g not known
    }

    // ----------------------------------------------------------------------------------

    public int getCustomBarWidth() {
        // Returns the stored width even when auto scale computes a different one.
        return barWidth;
    }
}
