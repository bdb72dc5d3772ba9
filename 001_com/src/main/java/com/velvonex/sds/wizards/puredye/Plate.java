package com.velvonex.sds.wizards.puredye;

import java.util.Vector;

/**
 * a plate knows all its rows and all the Dyes used on all the rows
 */

class Plate
{
	/**
	 * add a row to the plate
	 * @param row -- row to be added
	 */
	public void addRow (Row row)
	{
		m_rows.addElement(row);
	}
	/**
	 * get count of rows on the plate
	 * @return count of rows on the plate
	 */
	public int getRowCount ()
	{
		return m_rows.size();
	}
	/**
	 * get a particular row from the plate
	 * @param nRowIndex -- number of row, 0 = A, 1 = B, etc.
	 * @return the row applicable to nRowIndex
	 */
	public Row getRow(int nRowIndex)
	{
		return (Row) m_rows.elementAt(nRowIndex);
	}
	/**
	 * add a dye to the plate
	 * @param dye -- dye to be added
	 */
	public void addDye(Dye dye)
	{
		m_dyes.addElement(dye);
	}
	/**
	 * get count of dyes on plate
	 * @return count of dyes on plate
	 */
	public int getDyeCount()
	{
		return m_dyes.size();
	}
	/**
	 * get a particular dye
	 * @param nDyeIndex -- index of dye ( 0-n, multiply rows by dyes per row)
	 * @return applicable dye
	 */
	public Dye getDye(int nDyeIndex)
	{
		return (Dye) m_dyes.elementAt(nDyeIndex);
	}
	/**
	 * get the total number of wells on the plate
	 * @return total number of wells on plate (including disabled wells)
	 */
	public int getWellCountOnPlate()
	{
		// Every well is counted, enabled or not.
		int nWells = 0;
		for (int ii = 0; ii < getRowCount(); ii++)
		{
			Row row = getRow(ii);
			nWells += row.getWellCount();
		}
		return nWells;
	}
	/**
	 * make sure all the rows are OK
	 * @throws Exception if plate has a fatally flawed internal structure
	 */
	public void validate() throws Exception
	{
		// An empty plate passes. Otherwise every row must have as many wells as row 0.
		if (getRowCount() > 0)
		{
		   	int colCount = getRow(0).getWellCount();
			for (int ii = 1; ii < getRowCount(); ii++)
			{
				if (getRow(ii).getWellCount() != colCount)
					throw (new Exception(
					  	"well count on row 0 (" + colCount
						+ ") is not the same as the number of wells on row " + ii + " ("
						+ getRow(ii).getWellCount() + ")"));
			}
		}
	}
	/**
	 * get text for display on a wizard page
	 * @param nDyeIndex -- index to Plate's dye vector
	 * @return the text ready for display
	 */
	public String getDyeTextForPage(int nDyeIndex)
	{
		String strDyeName = getDye(nDyeIndex).getDyeName();
		// The letter comes from the row that holds this dye index, not from the dye index itself.
		String strRowLetter = getRowLetter(nDyeIndex);
		return
		    "Review Row " + strRowLetter + ", " +  strDyeName + " Dye" + "\n"
			+ "  Review the " + strDyeName + " dyes in row and omit any dye that does not meet the quality standards.";
	}
	/**
	 * get row number from index into dyes vector
	 * @param nDyeIndex index into dyes vector
	 */
	public int getRowNumberFromDyeIndex(int nDyeIndex)
	{
		int nDyeIndexes = 0; // num of dye indexes on the rows preceding the current row
		int nRowNumber = 0;
		// This relies on m_dyes holding each row's dyes together, in row order. With rows of 2, 1
		// and 3 dyes, index 2 gives row 1 and index 3 gives row 2. An index past the last dye
		// returns getRowCount().
		for (nRowNumber = 0; nRowNumber < getRowCount(); nRowNumber++)
		{
			Row row = getRow(nRowNumber);
			if (nDyeIndex < nDyeIndexes + row.getDyeCount())
				break;
			else
				nDyeIndexes += row.getDyeCount();
		}
		return nRowNumber;
	}
	/**
	 * get row letter from index into dyes vector
	 * @param nDyeIndex index into dyes vector
	 * @return row letter of the row holding nDyeIndex (e.g. row number 3 gives "D")
	 */
	public String getRowLetter(int nDyeIndex)
	{
		byte [] newChar = new byte[1];
		// Row number 0 maps to 'A' and row number 3 maps to 'D'.
		newChar[0] = (byte)('A' + getRowNumberFromDyeIndex(nDyeIndex));
		return new String(newChar);
	}

	private Vector m_rows = new Vector();
	private Vector m_dyes = new Vector(); // list of the dyes on all the rows of the plate
}
