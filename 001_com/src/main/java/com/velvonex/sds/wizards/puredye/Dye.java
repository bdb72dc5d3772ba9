package com.velvonex.sds.wizards.puredye;

import java.util.Vector;

/**
 * a Dye is characterized by a name (e.g. FITC) and a set of wells on the plate
 */

class Dye
{
	/**
	 * create a Dye
	 * @param strDyeName -- dye name e.g. FITC
	 */
	public Dye(String strDyeName)
	{
		m_strDyeName = strDyeName;
	}
	/**
	 * get the dye name
	 * @return dye name e.g. FITC
	 */
	public String getDyeName() { return m_strDyeName; }
	/**
	 * get the count of wells with this dye
	 * @return count of wells with this dye
	 */
	public int getWellCount() { return m_wells.size(); }
	/**
	 * add a well to this dye
	 * @param nWellNumber -- well number (column of the well on its row)
	 */
	public final void addWellToDye(int nWellNumber)
	{
		// Wells keep the order they are added, and no duplicate check is made.
		m_wells.addElement(new Integer(nWellNumber));
	}
	/**
	 * get well number that has this dye
	 * @param nIndex -- index so, if this is the 3rd well added to this dye, index is 2
	 * @return the well number (column of the well on its row)
	 */
	public final int getWellNumber(int nIndex)
	{
		return ((Integer)m_wells.elementAt(nIndex)).intValue();
	}
	/**
	 * get the index of the well that has this dye
	 * @param nWellNumber -- well number (column of the well on its row)
	 * @return the index so, if this is the 3rd well added to this dye, the index is 2
	 */
	public int getWellIndex(int nWellNumber)
	{
		for (int ii = 0; ii < m_wells.size(); ii++)
		{
			Integer myInt = (Integer) m_wells.elementAt(ii);
			// The position found here doubles as the curve index used for colors; a repeated well
			// number returns its first position.
			if (myInt.intValue() == nWellNumber)
				return ii;
		}
		// A well not added to this dye is an error, not a -1, so callers check isThisWellInThisDye
		// first.
		throw new IllegalStateException ("Well " + nWellNumber + " not found in dye <" +  getDyeName() + ">");
	}
	/**
	 * determine if a particular well has this dye
	 * @param nWellNumber -- well number (column of the well on its row)
	 * @return true if this well has this dye, and false if not
	 */
	public boolean isThisWellInThisDye(int nWellNumber)
	{
		for (int ii = 0; ii < m_wells.size(); ii++)
		{
			Integer myInt = (Integer) m_wells.elementAt(ii);
			if (myInt.intValue() == nWellNumber)
				return true;
		}
		return false;
	}

	private String m_strDyeName;
	private Vector m_wells = new Vector();
}
