/*
 * Supplies the bean icon for BGrapherWithHorizontalLine, reusing the BGrapherWithLine images.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/** Class BGrapherWithHorizontalLineBeanInfo.
*/
public class BGrapherWithHorizontalLineBeanInfo extends SimpleBeanInfo
{
	public BGrapherWithHorizontalLineBeanInfo()
	{
	}

	/** Get the icon for the BGrapherWithHorizontalLine component or this JavaBean.
	*/
	public java.awt.Image getIcon(int iconKind) 
	{
		java.awt.Image img=null;

		switch (iconKind) 
		{
		// Any icon kind other than the two colour sizes, such as the monochrome ones, leaves img
		// null, so no icon is shown.
		default: 
			break;
		case java.beans.BeanInfo.ICON_COLOR_16x16: 
			// loadImage looks the file up as a resource next to this class.
			img = loadImage("BGrapherWithLine.gif"); 
			break;
		case java.beans.BeanInfo.ICON_COLOR_32x32: 
			img = loadImage("BGrapherWithLineL.gif"); 
			break;
		}
		return img;
	}
}
