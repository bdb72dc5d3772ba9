/*
 * Supplies bean tools with icons for the vertical-line grapher: 16x16 and 32x32 colour images
 * loaded from GIF resources, and null for any other icon kind.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class BGrapherWithVerticalLineBeanInfo extends SimpleBeanInfo{

   public Image getIcon(int iconKind) {
      Image image = null;

      switch (iconKind) {
         case BeanInfo.ICON_COLOR_16x16:
            image = loadImage("BGrapherWithLine.gif");
            break;
         case BeanInfo.ICON_COLOR_32x32:
            image = loadImage("BGrapherWithLineL.gif");
            break;
      }
      return image;
   }
}
