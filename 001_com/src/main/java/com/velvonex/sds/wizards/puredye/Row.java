package com.velvonex.sds.wizards.puredye;

import java.util.Vector;

/**
 * Wells and dyes are kept in the order they are added. Index lookups beyond the count throw
 * ArrayIndexOutOfBoundsException.
 */
class Row
{
	// Add a well to the row.
	//
	public void addWell(Well well)
	{
		m_wells.addElement(well);
	}

	// Get the number of wells.
	//
	public int getWellCount()
	{
		return m_wells.size();
	}

	// Get nth well.  Elements are not in order.  The wells
	// are ordered as they are added.
	//
	public Well getWell(int nIndex)
	{
		return (Well)m_wells.elementAt(nIndex);
	}
	
	// Add dye to row.
	//
	public void addDye(Dye dye)
	{
		m_dyes.addElement(dye);
	}

	// Get number of dyes.
	//
	public int getDyeCount()
	{
		return m_dyes.size();
	}

	// Get nth dye.
	//
	public Dye getDye(int nIndex)
	{
		return (Dye)m_dyes.elementAt(nIndex);
	}

	private Vector m_wells = new Vector();
	private Vector m_dyes = new Vector();
}
