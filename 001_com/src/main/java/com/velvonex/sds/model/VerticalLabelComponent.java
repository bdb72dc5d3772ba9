/*
 * A fixed-width Swing component that paints a text label by handing it, with the component's own
 * area, to ADTextAlignment.drawVerticalString in a 12-point plain Dialog font.
 */
package com.velvonex.sds.model;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

class VerticalLabelComponent extends JComponent {

    static private final int cDefaultVLabelComponentWidth = 30;
    static private final int cDefaultVLabelComponentMinHeight = 30;
    static private final int cDefaultVLabelComponentHeight = 200;

    /**
     * Width stays at 30 in the minimum, preferred and current sizes, while height may shrink from
     * the preferred 200 down to 30.
     */
    private void setTheSize() {
        Dimension d = new Dimension(cDefaultVLabelComponentWidth,cDefaultVLabelComponentMinHeight);
        setMinimumSize(d);
        d = new Dimension(cDefaultVLabelComponentWidth,cDefaultVLabelComponentHeight);
        setPreferredSize(d);
        setSize(d);
    }

    public VerticalLabelComponent(String theLabel) {
        mLabel = theLabel;
        setTheSize();
    }

    public void setLabel(String theLabel) { mLabel = theLabel; }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (g == null)
            return;

        Font cFont = new Font("Dialog",Font.PLAIN,12);
        // getBounds is relative to the parent, so the origin is reset to draw inside this
        // component's own coordinates.
        Rectangle r = getBounds();
        r.x = 0;
        r.y = 0;

        g.setFont(cFont);
        ADTextAlignment.drawVerticalString(g,mLabel,r,(byte) 0,(byte) 0);
    }

    public void drawLabel(Graphics g,String theLabel,int x,int y) {
        ((Graphics2D)g).rotate(Math.PI/2);
        ((Graphics2D)g).drawString(theLabel,x,y);
    }

    private String mLabel;
}
