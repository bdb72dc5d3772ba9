package com.velvonex.sds.setupgrid;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class setupgridBeanInfo extends SimpleBeanInfo {

  /**
   * Get a bean's Icon
   *
   *@param  iconKind  The kind of icon requested.  This should be
   * one of the constant values
   *		    ICON_COLOR_16x16, ICON_COLOR_32x32,
   * ICON_MONO_16x16, or ICON_MONO_32x32.
   *@return           An image object representing the requested icon.
   * May return null if no suitable icon is available.
   */
  @Override
  public Image getIcon(int iconKind) {
    Image icon = null;

    // Only the color kinds load an image. Mono kinds return null. loadImage resolves the file
    // relative to this class and gives null if it is absent.
    switch(iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
	icon = loadImage("setupgrid.gif");
	break;
      case BeanInfo.ICON_COLOR_32x32:
	icon = loadImage("setupgridL.gif");
	break;
      default:
	break;
    }

    return icon;
  }

}
