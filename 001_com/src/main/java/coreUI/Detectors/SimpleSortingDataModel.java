/*
 * Stores cells in a row-major array and shows them through an index map, so sorting reorders only
 * the map and cell data never moves. Every read and write translates the display row through
 * mRowIndex. sortByColumn chooses a comparison from the class of the column's values,
 * exchange-sorts the map, records the last two sort columns and notifies listeners. Code that
 * replaces mTableData must call updateDataSize so the map matches the new row count.
 */
package coreUI.Detectors;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/** This TableModel does some simple sorting */
public class SimpleSortingDataModel extends AbstractTableModel {
	/**
	 * Default Constructor
	 */
	public SimpleSortingDataModel()
	{
		this(1, 1);
	}
	public SimpleSortingDataModel(int inRows, int inCols)
	{
		mTableData = new Object[inRows][inCols];
		updateDataSize();
	}
	public void setColumnNames (String[] inNames) { mColumnNames = inNames; }
	/**
	 * The column count comes from the names, not from the width of mTableData, so the two must be
	 * kept the same length.
	 */
	public int getColumnCount() { return mColumnNames.length; }
	public int getRowCount() { return mTableData.length; }
	public final int getSortedRowIndex (int r) { //convert requested row index into actual used row index
		return (r >= 0 && r < mRowIndex.length) ? mRowIndex[r] : -1; 
	}
	public Object getValueAt(int row, int col) { return mTableData[mRowIndex[row]][col]; }
	public String getColumnName(int column) {
		return mColumnNames[column];
	}
	public Class getColumnClass(int col) {
		// The class is decided from row 0 alone, and a null there gives String.class; with no rows
		// this would index past the array, which sortByColumn avoids by checking the row count
		// first.
		Object o = getValueAt(0,col);
		return (o != null) ? o.getClass() : String.class;
	}
	public boolean isCellEditable(int row, int col) { return false; }
	public void setValueAt(Object aValue, int row, int column) {
		mTableData[mRowIndex[row]][column] = aValue;
	}

	/**
	 * Replaces the table data with an empty array of the given size and
	 * resets the row order.
	 *
	 * @param inRowSize number of rows
	 * @param inColSize number of columns
	 */
	public void setDataSize (int inRowSize, int inColSize) {
		mTableData = new Object[inRowSize][inColSize];
		updateDataSize();
	}
	
	/** size mRowIndex to match size of the mTableData and filling it with identity map in the process */
	public final void updateDataSize()
	{
		int rowCount = getRowCount();
		mRowIndex = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
			mRowIndex[i] = i;
	}

	public int getPrimarySortColumnIndex() { return mCurrentPrimarySortColumn; }
	public int getSecondarySortColumnIndex() { return mCurrentSecondarySortColumn; }

	/**
	 * Sorting the secondary column first and the primary last makes the primary decide the final
	 * order. The history is restored as well: with primary 2 and secondary 0, sorting 0 sets them
	 * to 0 and 2, then sorting 2 sets them back to 2 and 0.
	 */
	public void reSort() {
		int primary = mCurrentPrimarySortColumn;
		int secondary = mCurrentSecondarySortColumn;
		sortByColumn(secondary);
		sortByColumn(primary);
	}
	protected void sortByColumn (int sortCol) {
		try
		{
			int theNumRows = getRowCount();
			int theNumCols = getColumnCount();
			// Returning here leaves the whole method, so an invalid column or an empty table
			// neither updates the sort history nor fires a change event.
			if ((sortCol < 0) || (sortCol >= theNumCols))
				return;

			if (theNumRows == 0)
				return;

			Class theClass = getColumnClass(sortCol);
			if (theClass == Boolean.class)
			{
				// Each pass compares position i with every later row and swaps when they are out
				// of order, so the value that belongs first ends up at i; reads go through
				// mRowIndex, so each comparison sees the earlier swaps.
				for (int i=0; i<theNumRows; i++) {
					for (int j=i+1; j<theNumRows; j++) {
						Boolean theBool1 = (Boolean)getValueAt(i, sortCol);
						Boolean theBool2 = (Boolean)getValueAt(j, sortCol);
						int result = compareBooleans(theBool1, theBool2);
						if (result > 0)
							swapRows(j,i);
					}
				}
			} else
			if (theClass == Color.class)
			{
				for (int i=0; i<theNumRows; i++) {
					for (int j=i+1; j<theNumRows; j++) {
						orderColorRows(i,j,sortCol);
					}
				}
			} else
			if (theClass == String.class)
			{
				for (int i=0; i<theNumRows; i++) {
					for (int j=i+1; j<theNumRows; j++) {
						orderStringRows(i,j,sortCol);
					}
				}
			} else
			{
				// Only interfaces the class declares directly are listed, so a class that gets
				// Comparable from a superclass is left unsorted.
				Class[] interfaces = theClass.getInterfaces();
				if (interfaces == null)
					return;
				for (int ifx = 0; ifx < interfaces.length; ifx++) {
					if (interfaces[ifx] != Comparable.class)
						continue;
					for (int i=0; i<theNumRows; i++) {
						for (int j=i+1; j<theNumRows; j++) {
							orderComparableRows(i,j,sortCol);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			// A failed cast or comparison is only printed; the partly sorted order stays, and the
			// history update and change event still follow.
			System.err.println ("Sorting error: " + e);
			e.printStackTrace(System.err);
		}
		
		//keep track of sorting history
		if (mCurrentPrimarySortColumn != sortCol) {
			mCurrentSecondarySortColumn = mCurrentPrimarySortColumn;
			mCurrentPrimarySortColumn = sortCol;
		}
		fireTableDataChanged();
	}
	
	/** just interchange the indices in mRowIndex -- this effectively swaps the rows without doing the work */
	public void swapRows (int inSwapRow1, int inSwapRow2) {
		int tempRow = mRowIndex[inSwapRow1];
		mRowIndex[inSwapRow1] = mRowIndex[inSwapRow2];
		mRowIndex[inSwapRow2] = tempRow;
	}

	protected boolean equalRows (int i, int j, int col) {
		if (col < 0) return true;
		Object o1 = getValueAt (i, col);
		Object o2 = getValueAt (j, col);
		if (o1 == null) {
			if (o2 == null)
				return true;
			else
				return false;
		}
		return o1.equals(o2);
	}
		
	protected void orderColorRows(int i, int j, int c1)
	{
		Color theColor1 = (Color)getValueAt(i, c1);
		Color theColor2 = (Color)getValueAt(j, c1);
		if (theColor1 == null || theColor2 == null)
			return;
			
		int result = compareColors(theColor1, theColor2);
		if (result > 0)
			swapRows(j,i);
	}

	protected void orderStringRows(int i, int j, int c1)
	{
		String theStr1 = (String)getValueAt(i, c1);
		String theStr2 = (String)getValueAt(j, c1);
		if (theStr1 == null || theStr2 == null)
			return;
		int result = theStr1.compareToIgnoreCase(theStr2);
		if (result > 0)
			swapRows(j,i);
	}
	protected void orderComparableRows(int i, int j, int c1)
	{
		Comparable o1 = (Comparable)getValueAt(i, c1);
		Object o2 = getValueAt(j,c1);
		if (o1 == null || o2 == null)
			return;
		int result = o1.compareTo(o2);
		if (result > 0)
			swapRows(j,i);
	}

	public int compareBooleans(Boolean b1, Boolean b2)
	{
		// True ranks 1, null 0 and false -1, and the higher rank compares as smaller, so the
		// sorted order is true, null, false.
		int value1 = (b1 != null) ? (b1.booleanValue() ? 1 : -1) : 0;
		int value2  = (b2 != null) ? (b2.booleanValue() ? 1 : -1) : 0;
		if (value1 == value2)
			return 0;
		else
		if (value1 >= value2)
			return -1;
		else
			return 1;
	}
	
	public int compareColors(Color inColor1, Color inColor2)
	{
		// Brightness is the sum of red, green and blue, and the larger sum sorts first; for
		// example white, at 765, comes before red, at 255.
		int theColor1Value = inColor1.getRed() + inColor1.getGreen() + inColor1.getBlue();
		int theColor2Value = inColor2.getRed() + inColor2.getGreen() + inColor2.getBlue();
		if (theColor1Value == theColor2Value)
			return 0;
		else
		if (theColor1Value <= theColor2Value)
			return 1;
		else
			return -1;
	}


	/** column names */
	public String[] mColumnNames = { "Name",
				         "Description",
				         "Color"
				       };

	/**
	 * Indexed by storage row, not display row; it is public, so code that replaces it directly
	 * must then call updateDataSize.
	 */
	public Object [][] mTableData;

	/**
	 * Maps each display row to its storage row; swapRows permutes it and updateDataSize resets it
	 * to identity.
	 */
	private int[] mRowIndex;
	private int mCurrentPrimarySortColumn = -1;
	private int mCurrentSecondarySortColumn = -1;

}
