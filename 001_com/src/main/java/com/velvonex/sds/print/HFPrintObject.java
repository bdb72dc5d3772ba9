/*
 * Draws a header or footer line with left, center and right text, each trimmed to a third of the
 * page area width. The ext field chooses header or footer placement, and print(Graphics2D, int)
 * stores the page index before drawing so the "Page" marker can show it.
 */
package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class HFPrintObject extends SDSPrintObject {

  public HFPrintObject() {
    ext = HEADER;
  }

  public void print(Graphics2D g) {
    int sectionWidth = (int) getPage().getPageFormat().getPageAreaSize()
        .getWidth().getPoints();

    g.setColor(Color.black);
    // compute start of left
    FontMetrics fm = g.getFontMetrics();
    int x = (int) getPosition().getX().getPoints();
    int y;

    // A header's baseline sits one font height below the object's top; a footer's sits one font
    // height above the bottom of the header/footer band.
    if (ext == HEADER) {
      y = fm.getHeight() + (int) getPosition().getY().getPoints();
    }
    else {
      y = (int) getPosition().getY().add(
          getPage().getPageFormat().getHFHeight()).getPoints()
          - fm.getHeight();
    }
    String strText = getPrintableString(left, sectionWidth / 3, fm);
    g.drawString(strText, x, y);

    // compute start of center
    strText = getPrintableString(center, sectionWidth / 3, fm);
    int iStrWidth = fm.stringWidth(strText);
    // Offsetting by half the leftover width centers this part; the right part below is flush with
    // the area's right edge.
    g.drawString(strText, x + (sectionWidth - iStrWidth) / 2, y);

    // compute start of right
    strText = getPrintableString(right, sectionWidth / 3, fm);
    iStrWidth = fm.stringWidth(strText);
    g.drawString(strText, x + sectionWidth - iStrWidth, y);
  }

  public void print(Graphics2D g, int index) {
    this.pageIndex = index;
    print(g);
  }
  
  public void setHFIndex(int i) {
    ext = i;
  }

  public SDSPoint getNextPosition(SDSPoint pt) {
    return pt;
  }

  public void setLeftText(String text) {
    left = text;
  }
  
  public void setCenterText(String text) {
    center = text;
  }
  
  public void setRightText(String text) {
    right = text;
  }

  /**
   * Overlong text gets "~" inserted four characters from the end, then loses the character just
   * before it until it fits: "ABCDEFGHIJ" becomes "ABCDEF~GHIJ", then "ABCDE~GHIJ", "ABCD~GHIJ",
   * and so on.
   */
  private String getPrintableString(String str, int trimwidth,
      FontMetrics fm) {
    String outstr = str;
    // Only an exact "Page" gets the page index appended, e.g. "Page 3", and that result is not
    // trimmed.
    if (str.equals(PAGE_NO)) {
    	outstr = str + " " +  pageIndex;
    } else if (fm.stringWidth(str) > trimwidth) {
      StringBuffer strbuf = new StringBuffer(str);
      strbuf.insert(strbuf.length() - 4, "~");
      while (fm.stringWidth(strbuf.toString()) > trimwidth) {
        strbuf.deleteCharAt(strbuf.length() - (3 + 3));
      }
      outstr = strbuf.toString();
    }
    return outstr;
  }

  public static String PAGE_NO = "Page";
  private String left = "Left Text";
  private String center = "Center Text";
  private String right = "Right Text";
  public static int HEADER = 0;
  public static int FOOTER = 1;
  private int ext = HEADER;
  private int pageIndex;
}
