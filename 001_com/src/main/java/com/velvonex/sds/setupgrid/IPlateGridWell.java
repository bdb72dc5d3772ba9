/*
 * Read access to one plate grid cell's state, used by grid code: selection, current flag,
 * position, enabled, colour, visibility and name. Selected and current can also be set.
 */
package com.velvonex.sds.setupgrid;

import java.awt.Color;

public interface IPlateGridWell {

	public boolean getSelected();
	public void setSelected(boolean flag);
	
	public boolean getCurrent();
	public void setCurrent(boolean newValue);
	
	/////////////////////////////////////////////////////////////
	// row/col access
	/////////////////////////////////////////////////////////////
	
	public int getRow();
	public int getCol();
	
	
	/////////////////
	// enabled
	/////////////////
	public boolean getEnabled();
	

	
	/////////////////
	// color
	/////////////////
	
	public Color getColor();
	
	
	
	/////////////////
	// visible
	/////////////////
	
	public boolean getVisible();
	
	/////////////////
	// name
	/////////////////
	public String getName();
	/**
	 * Text to show when hovering over the well.
	 */
	public String getTooltip();

}
