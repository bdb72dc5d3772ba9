/*
 * Describes one report section on its own: the same name, data, column, cell and component queries
 * as IReportDM without the section index, plus a selection flag, a table type and indexed header
 * lines.
 */
package com.velvonex.sds.print;

import java.awt.Component;

/*  This interface should be implemented by the data model adapter for each section */
public interface IReportSectionDM {

public String getSectionName();

  public boolean sectionContainsData();

  public int getSectionColumnCount();

  public int getSectionRowCount();

  public String getSectionColumnHeader( int columnIndex);

  public int getSectionColumnHeaderAlignment( int columnIndex);

  public int getSectionColumnAlignment( int columnIndex);

  public int getSectionColumnWidth( int columnIndex);

  public int getSectionColumnDecimalPointOffset( int columnIndex);

  /**
   * Cells are addressed column first, then row.
   */
  public Object getSectionCell( int columnIndex,
		  						int rowIndex);

  public int getSectionComponentCount();

  public String getSectionComponentName( int componentIndex);

  public Component getSectionComponent( int componentIndex);

  public int getSectionComponentAlignment( int componentIndex);
  
  /**
   * getSelection and setSelection form a read/write flag pair for this section.
   */
  public boolean getSelection();
  
  public void setSelection(boolean bSelected);

  public int getTableType();

  public int getHeaderLineCount();
  
  public String getHeaderLine(int ndx);
}
