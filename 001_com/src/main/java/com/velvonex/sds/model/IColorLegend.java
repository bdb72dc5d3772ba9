package com.velvonex.sds.model;

import java.awt.Color;

/**
	Interface for a color legend
*/

public interface IColorLegend
{	int getICLCount(); // number of entries
	String getICLTitle(); // the header label
	String getICLName(int index); // the label of the index'th entry
	Color getICLColor(int index); // color of the index's entry
	void setICLColor(int index, Color color);
	/**
	 * ICurveAndLegendAdapter returns false here, yet still forwards setICLColor to its curve
	 * model.
	 */
	boolean isICLColorEditable();
}
