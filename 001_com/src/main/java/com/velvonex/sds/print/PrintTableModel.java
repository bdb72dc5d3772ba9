package com.velvonex.sds.print;

/**
 * SDS client defines an instance of this interface to provide virtual
 * table with various information.
 *
 */
public interface PrintTableModel
{
	/**
	 * Values for getTableType.
	 */
	public static final int NO_GRIDS = 0;
	public static final int SOLID_GRID = 1;
	public static final int SHADED_SOLID_GRID = 2;
	
   /**
    * Gets column width of the specified column.
    * @param column defines the column number for which the width should be computed.
    * @return column width in inches.
    */
   double getColumnWidth( int column );

   /**
    * Gets the height of the row. Currently each table row has the same height,
    * therefore this method is not parameterized.
    * @return the height of the row.
    */
   double getRowHeight();

   /**
    * Gets column number contained by the table.
    * @return column number
    */
   int getColumnCount();

   /**
    * Gets row number contained by the table.
    * @return row number
    */
   int getRowCount();

   /**
    * Gets column name of the specified column.
    * @param column defines the column number.
    * @return column name.
    */
   String getColumnName( int column );

   /**
    * Gets the value of the specified cell.
    * @param row defines the row number.
    * @param column defines the column number.
    * @return an object containing the cell value.
    */
   Object getValueAt( int row, int column );
   
   /**
    * Gets the table type, i.e. no grids, solid grids or shaded grids.
    * Currently, following constants are supported:
    *    NO_GRIDS
    *    SOLID_GRID
    *    SHADED_SOLID_GRID
    * @return table type
    */
   int getTableType();
}
