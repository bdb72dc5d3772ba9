/*
 * Describes a report as indexed sections, each with a name, tabular data (column headers,
 * alignments, widths, decimal offsets, cells) and embedded components, plus a document-level name,
 * file and dates. Most methods take the section index first and mirror an IReportSectionDM method
 * without it.
 */
package com.velvonex.sds.print;

import java.awt.Component;
import java.util.Date;

public interface IReportDM {

  /**
   * Interface fields are implicitly public static final, so these four codes are shared constants
   * available to every implementer.
   */
  int ALIGN_LEFT = 0;
  int ALIGN_RIGHT = 1;
  int ALIGN_CENTER = 2;
  int ALIGN_NUMERIC = 3;

	// Basic table attributes
	String getDocumentName();
	String getFileName();
	Date getCreationDate();
	Date getModificationDate();

  // Methods to provide access to the Report's sections
  /**
   * Retrieve the number of sections in the report
   * @return the number of sections
   */
  public int getSectionCount();

  public String getSectionName(int sectionIndex);

  public boolean sectionContainsData(int sectionIndex);

  public int getSectionAlignment(int sectionIndex);

  public int getSectionColumnCount(int sectionIndex);

  public int getSectionRowCount(int sectionIndex);

  public String getSectionColumnHeader( int sectionIndex,
		  								int columnIndex);

  public int getSectionColumnHeaderAlignment( int sectionIndex,
		  										int columnIndex);

  public int getSectionColumnAlignment( int sectionIndex,
		  									int columnIndex);

  public int getSectionColumnWidth( int sectionIndex,
		  								int columnIndex);

  public int getSectionColumnDecimalPointOffset( int sectionIndex,
		  											int columnIndex);

  /**
   * Cells are addressed by section, column, then row, the reverse of the row-then-column order
   * that DefaultPrintTable.getValueAt uses.
   */
  public Object getSectionCell( int sectionIndex,
		  						int columnIndex,
		  						int rowIndex);

  public int getSectionComponentCount(int sectionIndex);

  public String getSectionComponentName(int sectionIndex,
		  								int componentIndex);

  public Component getSectionComponent( int sectionIndex,
		  								int componentIndex);

  public int getSectionComponentAlignment( int sectionIndex,
		  									int componentIndex);
  /**
   * Selection is kept per section index, matching IReportSectionDM's getSelection and setSelection
   * pair.
   */
  public boolean isSectionSelected( int sectionIndex);
  public void setSectionSelected(
			int sectionIndex,
			boolean selected);

  public void addSection(IReportSectionDM dm);
  public void removeSection(IReportSectionDM dm);
  public IReportSectionDM getSection(int sectionIndex);
  
}
