/*
 * Serves fixed sample table data for printing: nine columns by 384 rows, with the first column
 * numbering rows from 1 and the rest reading "test" plus the column index.
 */
package com.velvonex.sds.print;

public class DefaultPrintTable implements PrintTableModel {
  public int getTableType() {
    return 0;
  }

  // number of cols and rows
  public int getColumnCount() {
    return 9;
  }

  /**
   * Unlisted columns 3, 6, 7 and 8 keep the 1.25 default, so all nine widths sum to 10.25.
   */
  public double getColumnWidth(int col) {
    double width = 1.25;
    switch (col) {
      case 0:
        width = .5;
        break;
      case 1:
        width = 2.;
        break;
      case 2:
        width = 1.5;
        break;
      case 5:
        width = .5;
        break;
      case 4:
        width = .75;
        break;
    }
    return width;
  }

  public int getRowCount() {
    return 384;
  }

  public String getColumnName(int i) {
    return "Col" + i;
  }

  public Object getValueAt(int row, int col) {
    if (col == 0)
      return String.valueOf(row + 1);
    return "test" + col;
  }

  public double getRowHeight() {
    return .25;
  }
}
