package com.velvonex.sds.tools.graphing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/** Class BGrapherBeanInfo.
*/
public class BGrapherBeanInfo extends SimpleBeanInfo
{
	public BGrapherBeanInfo()
	{
	}

	/** Get the icon for the BGrapher component or this JavaBean.
	*/
	public java.awt.Image getIcon(int iconKind) 
	{
		java.awt.Image img=null;

		// Only the 16x16 and 32x32 color kinds have icons; any other kind, such as monochrome,
		// returns null, which means no icon.
		switch (iconKind) 
		{
		default: 
			break;
		case java.beans.BeanInfo.ICON_COLOR_16x16: 
			img = loadImage("BGrapher.gif"); 
			break;
		case java.beans.BeanInfo.ICON_COLOR_32x32: 
			img = loadImage("BGrapherL.gif"); 
			break;
		}
		return img;
	}
}
