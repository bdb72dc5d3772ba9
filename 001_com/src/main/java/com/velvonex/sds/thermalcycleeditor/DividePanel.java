/*
 * Swing panel that carries divide state for a method drawing: the index it divides at, whether it
 * divides a cycle, and whether it is active, with only getters and setters for them.
 */
package com.velvonex.sds.thermalcycleeditor;

import javax.swing.JPanel;

/**********************************************************************
 * Panel to divide cycles in method drawing.
 *********************************************************************/
class DividePanel extends JPanel
{
	private int divideIndex;
	private boolean bCycleDivide;
	/**
	 * A new panel starts inactive and not a cycle divide, and divideIndex stays 0 until
	 * setDivideIndex is called.
	 */
	private boolean bActive = false;

	/**********************************************************************
	 * Constructor.
	 *********************************************************************/
	public DividePanel()
	{
		super();
		bCycleDivide = false;
	}

	public final int getDivideIndex()
	{
		return divideIndex;
	}

	public final void setDivideIndex(int index)
	{
		divideIndex = index;
	}

	public final boolean isCycleDivide()
	{
		return bCycleDivide;
	}

	public final void setCycleDivide(boolean value)
	{
		bCycleDivide = value;
	}

	public final boolean isActive()
	{
		return bActive;
	}

	public final void setActive(boolean value)
	{
		bActive = value;
	}
}
