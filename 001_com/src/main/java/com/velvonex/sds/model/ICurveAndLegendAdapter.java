/*
 * Fulfils the colour legend interface by forwarding to the curve family methods: the entry count,
 * names and colours come from the curves, and setting a colour sets the curve's colour. The title
 * is always "Name", and isICLColorEditable returns false.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.Color;

public class ICurveAndLegendAdapter extends ICurveFamilyAdapter
	implements ICurveAndLegend
{	public int getICLCount()
	{	return getCurveCount();	}
	public String getICLTitle()
	{	return "Name";	}
	public String getICLName(int index)
	{	return getCurveName (index);	}
	public Color getICLColor(int index) {	return getCurveColor (index); }
	public void setICLColor (int index, Color color) { setCurveColor (index, color); }
	public boolean isICLColorEditable () { return false; }
}
