package com.velvonex.sds.setupgrid;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;

public class SG_Util {

  public static boolean useBlackText(int red, int green, int blue) {
    // The weighted sum is compared with a fixed threshold, e.g. white: 514.78 + 1011.41 + 186.74 =
    // 1712.93 gives black text. Pure red scores 514.78 and gets white text, pure green 1011.41
    // gets black. A sum equal to the threshold gives white.
    if (2.01875*red + 3.9663*green + .7323*blue > 854.0313) return true;

    return false;
  }

  public static boolean useBlackText(Color c) {
    return useBlackText(c.getRed(), c.getGreen(), c.getBlue());
  } 


  public static Color getContrastingBackground(Color c) {
    // Black behind light colors, white behind dark ones, using the same test as useBlackText.
    return useBlackText(c) ? Color.black : Color.white;
  }


  // set x/y position of abbrev string so that it is centered in the rect
  public static Point getCenterPos(Rectangle rect, String abbrev, FontMetrics fm) { 

    Point pos;
    int tWidth, tHeight, x, y;

    // get size of text
    tWidth = fm.stringWidth(abbrev);
    tHeight= fm.getHeight();

    // center text
    //x == Left Edge of center justified Text
    tWidth = (rect.width + tWidth ) / 2;
    x = (rect.x + rect.width) - tWidth;

    tHeight = (rect.height + tHeight) / 2;
    // y is the top of a font-height box centered vertically, e.g. height 20 and font height 12
    // gives rect.y + 4.
    y = rect.y + (rect.height - tHeight);

    pos = new Point(x, y); // create point
    return(pos);
  }


  /**
   * This method is used to construct the string indexes for the detector
   * and sample labels at the bottom of the well.
   * @return an array of user designated index types.
   */
  public static int[] getDisplayOptions(){
    // Each call returns a new array, ordered: sample name, color, task code, task, detector count,
    // quantity.
    int[] aVect = new int[6];
    Array.setInt(aVect, 1, ProbeElement.INDEX_COLOR);
    Array.setInt(aVect, 2, ProbeElement.INDEX_TASKCODE);
    Array.setInt(aVect, 3, ProbeElement.INDEX_PTASK);
    Array.setInt(aVect, 5, ProbeElement.INDEX_QUANITY);
    Array.setInt(aVect, 0, SG_Const.INDEX_SAMPLE_NAME);
    Array.setInt(aVect, 4, SG_Const.INDEX_DETECTOR_COUNT);
    return aVect;
  }

  public static String ElliptifyString(int width, String abbrev, FontMetrics fm) {

    int tltspace = 0; // total string space
    int idx = 1; 		// index of ending substring character
    String text = null;
    String rval = null;

    int ellipspace = fm.stringWidth("...");
    int space = fm.stringWidth(abbrev);
    int hspace = fm.getHeight();


    do { // ellipsify the string

      // Returns null when even "..." alone reaches width. abbrev must be non-empty, or
      // substring(0, 1) throws.
      if ((tltspace + ellipspace) >= width) {
	if (text != null) rval = abbrev.substring(0, idx - 2) + "...";
	return rval;
      }
      text = abbrev.substring(0, idx++);		
      tltspace = fm.stringWidth(text);
    } while (idx <= abbrev.length());

    // if this point is reached, every shorter prefix fit together with
    // the ellipsis, so the string is returned unchanged.
    return abbrev;
  }

}
