package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

/**
 * Single-line text drawn at its position, with optional centring, right alignment and underline.
 */
public class SDSTextObject extends SDSPrintObject {
    String text;
    Font font = new Font("Ariel",Font.PLAIN,5);
    // 2 = left, 0 = centre, 4 = right
    int anchor;
    boolean bUnderLine=false;
    public SDSTextObject(String str) {
        text = str;
        anchor = 2;
    }
    public SDSTextObject() {
        // The default text is a single space.
        text = " ";
        anchor = 2;
    }
    public void print (Graphics2D g) {
        g.setFont(font);
        g.setColor(Color.black);
        SDSPoint pt = getPosition();
        FontMetrics fm = g.getFontMetrics();
        SDSPageFormat format = getPage().getPageFormat();
        int x = (int)pt.getX().getPoints();
        int y = (int)pt.getY().getPoints();
        switch (anchor) {
            case 2:
                break;
            case 0:
                // Centres the text across the full page width, ignoring the margins and this
                // object's x. For example, 612-point paper and 100-point text give x = 256.
                x= ((int)(format.getPageSize().getWidth().getPoints()) -   fm.stringWidth(text))/2;
                break;
            case 4:
                // The text ends at the left margin plus the printable width, which is the right
                // edge of the printable area.
                SDSUnit rt = format.getLeftMargin().add(format.getPageAreaSize().getWidth());
                x = (int)rt.getPoints() -fm.stringWidth(text);
                break;
            default:
        };
        if (bUnderLine && text.length() > 0) {
            AttributedString as = new AttributedString(text);
            as.addAttribute(TextAttribute.UNDERLINE,
            TextAttribute.UNDERLINE_ON,0,text.length());
            g.drawString(as.getIterator(), x, y);
        }
        else {
            g.drawString(text,x,y);
        }
    }
    /**
     * The string to be drawn
     */
    public void setText(String str) {
        text=str;
    };
    /**
     * Getting the font for the text object
     */
    public Font getFont() {
        return font;
    }
    /**
     * Setting the font for the text object
     */
    public void setFont(Font f) {
        // A null font is ignored and the current font is kept.
        if (f!=null)
            font = f;
    }
    /**
     * Returns the position of the next element for printing
     */
    public SDSPoint getNextPosition(SDSPoint pt) {
        // Moves y down by the line height, rounded up, plus 5 points. The passed point itself is
        // changed and returned.
        LineMetrics metrics= font.getLineMetrics(text,new FontRenderContext(null, true, true));
        int height = (int)(Math.ceil(metrics.getHeight()))+5;
        SDSInchUnit y = new SDSInchUnit();
        y.setPoints(pt.getY().getPoints()+height);
        pt.setY(y);
        return pt;
    }
    /**
     * Setting the allignment to left,right,centre
     */
    public void setAllignment(int allign) {
        // 2, 0 and 4 match SwingConstants LEFT, CENTER and RIGHT. Any other value draws the text
        // at its position, as with left alignment.
        this.anchor = allign;
    }
    /**
     * Getting the costant for the allignment
     */
    public int getAllignment() {
        return this.anchor;
    }
    /**
     * Setting the boolean attribute for the text underlined or not
     */
    public void setUnderLine(boolean b) {
        bUnderLine = b;
    }
    /**
     * Getting the boolean variable underlined or not
     */
    public boolean getUnderLine() {
        return bUnderLine;
    }
}
