package com.velvonex.sds.wizards.puredye;

import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.Color;

class WizardCurve extends ICurveFamilyAdapter
{
	// Set the plate.
	//
	public void setPlate(Plate plate)
	{
		m_plate = plate;
	}

	// Set the dye index.
	//
	public void setDyeIndex(int nDyeIndex)
	{
		m_nDyeIndex = nDyeIndex;
		// Changing the dye changes the whole curve set, so listeners are told to redraw.
		fireCurveFamilyEvent();
	}

	// Return the number of curves to draw.  The wells for a given dye
	// comprise the set of curves shown.
	//
	public int getCurveCount()
	{
		// setPlate must be called first. Curve count is the number of wells for the current dye.
		return m_plate.getDye(m_nDyeIndex).getWellCount();
	}

	// Return the number of points in a curve for a given index.
	//
	public int getCurvePointCount(int curveIndex)
	{
		return getData(curveIndex).length;
	}
	
	// Return curve color.  Want to make sure you can always see the color easily.
	//
	public Color getCurveColor(int curveIndex)
	{
		Color color;
		// The first eight curves get these fixed colors. Higher indices fall back to the adapter's
		// color.
		Color[] colors = new Color[]{Color.blue, Color.red, Color.magenta, Color.black, Color.green, Color.orange, Color.pink, Color.cyan};
		if(curveIndex >= colors.length)
		{
			color = super.getCurveColor(curveIndex);
		}
		else
		{
			color = colors[curveIndex];
		}
		return color;
	}
	
	// Return curve point x value.  The x value is the index.
	//
	public float getCurvePointX(int curveIndex, int ptIndex)
	{
		return ptIndex;
	}
	
	// Return curve point y value.  The y value is the amplitude.
	// Curve points are already normalized.
	//
	public float getCurvePointY(int curveIndex, int ptIndex)
	{
		return getData(curveIndex)[ptIndex];
	}

	// Return edge right of curve family.
	//
	public float getCurveFamilyEdgeRight()
	{
		// Matches the last index of the 32 bins read by Well.
		return 31.f;
	}
	
	// Return edge top of curve family.
	//
	public float getCurveFamilyEdgeTop()
	{
		// Leaves a margin above the normalized peak of 1.0.
		return 1.1f;
	}
	
	// Get the curve name.
	//
	public String getCurveName(int curveIndex)
	{
		// Every curve in the family carries the same dye name.
		return m_plate.getDye(m_nDyeIndex).getDyeName();
	}
	
	// Get curve visibility for a given curve index.
	//
	public boolean getCurveVisible(int curveIndex)
	{
		return getWell(curveIndex).getJCheckBox().isSelected();
	}

	// Get the tick label for a given x value.
	//
	public String getTickCaptionX(float x)
	{
		return "";
	}
	
	// Get the tick label for a give y value.
	//
	public String getTickCaptionY(float y)
	{
		return "";
	}
	
	// Return the well for a given curveIndex.
	//
	private Well getWell(int curveIndex)
	{
		// Maps the curve index to the dye's well number, then looks that well up in the row
		// holding this dye.
		Dye dye = m_plate.getDye(m_nDyeIndex);
		int nWell = dye.getWellNumber(curveIndex);
		int nRow = m_plate.getRowNumberFromDyeIndex(m_nDyeIndex);
		Row row = m_plate.getRow(nRow);
		return row.getWell(nWell);
	}
	
	// Return data.
	//
	private float[] getData(int curveIndex)
	{
		return getWell(curveIndex).getData();
	}
	
	private int m_nDyeIndex;
	private Plate m_plate;
}
