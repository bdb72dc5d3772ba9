package com.velvonex.sds.wellinspector;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class WellInspectorBeanInfo extends SimpleBeanInfo {
   /**
    * Gives bean tools a 32x32 or a 16x16 color icon, each loaded as a GIF resource next to this
    * class. Any other icon kind gets null.
    */
   public Image getIcon(int iconKind) {
      Image icon = null;

      switch(iconKind) {
         case BeanInfo.ICON_COLOR_32x32:
            icon = loadImage("WellInspectorL.gif");
            break;

         case BeanInfo.ICON_COLOR_16x16:
            icon = loadImage("WellInspector.gif");
            break;

         default:
            break;
      }
      return icon;
   }
}
