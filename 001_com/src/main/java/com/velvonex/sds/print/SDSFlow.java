/*
 * Lays out print objects on document pages in two phases. add, newLine and newPage only queue
 * objects and page-break markers. computePages, called once everything is queued, walks the queue,
 * creates pages in the document and places each object at a running position. The fields page and
 * pos hold the current page and insertion point. addNewPage and addToCurrentPage update them as
 * objects flow down and past the bottom margin. Tables that do not fit are split by rows onto
 * following pages, and by columns into overflow tables placed on extra pages.
 */
package com.velvonex.sds.print;

import java.util.Vector;

/**
 * Lays out a sequence of print objects onto the pages of a document.
 *
 */
public class SDSFlow
{
	private static String NEW_LINE="new_line";
	private static String NEW_PAGE="new_page";
	
	public SDSFlow(SDSPrintDocument d, SDSPageFormat fmt)
	{
		doc=d;
		format=fmt;
		printObjs = new Vector();
	}

	public void add(SDSPrintObject obj)
	{
		printObjs.addElement(obj);
	}
	
	public void newLine()
	{
		printObjs.addElement(new SDSNewLineObject());
	}
	
	public void newPage()
	{
		// A page break is queued as the NEW_PAGE string, not as a print object. computePages
		// recognises it with equals.
		printObjs.addElement(NEW_PAGE);
	}
	
	public void computePages()
	{
		Object obj;
		SDSPrintObject printObj;
		page = addNewPage(format);
		pos = new SDSPoint(page.getPageFormat().getLeftMargin(), page.getPageFormat().getTopMargin());
				
		int count = printObjs.size();
		for (int i=0; i<count; i++)
		{
			obj = printObjs.elementAt(i);
			if (obj instanceof SDSPrintObject)
			{
				printObj = (SDSPrintObject)obj;
				if (printObj instanceof SDSTable)
				{
					SDSTable table = (SDSTable)obj;
					PrintTableModel model = table.getModel();
					int firstRow = 0;
					int lastRow = table.getModel().getRowCount()-1;
					int lastCol = table.getModel().getColumnCount()-1;
					Vector overflowTables = new Vector();

					// Each pass places one slice of rows. calculateBounds decides the last row and
					// column that fit. Columns cut off are queued as an overflow slice with the
					// same rows. For example, with 100 rows and 12 columns, if rows 0-39 and
					// columns 0-7 fit, an overflow for rows 0-39 from column 8 is queued, and the
					// next pass starts at row 40 on a new page.
					while(true)
					{
						page.add(table);
						table.setPosition(pos);
						table.calculateBounds(page, pos);
						int row = table.getLastRow();
						int col = table.getLastCol();
						if( col < lastCol )
						{
							SDSTable tableOverflow = new SDSTable( model );
							tableOverflow.setFirstRow( table.getFirstRow() );
							tableOverflow.setLastRow( table.getLastRow() );
							tableOverflow.setFirstCol( col+1 );
							overflowTables.addElement( tableOverflow );
						}
						
						if( row >= lastRow )
						{
							// Overflow slices are emitted only after the last row slice, one per
							// new page, so they follow the table's last page.
							int extraPages = overflowTables.size();
							if( extraPages > 0 )
							{
								for( int p=0; p<extraPages; p++)
								{
									page = addNewPage( format );
									table = (SDSTable)overflowTables.elementAt( p );
									page.add( table );
									table.setPosition( pos );
								}
							}
							break;
						}
						firstRow = row+1;
						table = new SDSTable( model );
						table.setFirstRow( firstRow );
						table.setLastRow( lastRow );
						page = addNewPage( format );
						pos = new SDSPoint(page.getPageFormat().getLeftMargin(), page.getPageFormat().getTopMargin());
					}
				}
				else
				{
					pos = addToCurrentPage(printObj, format);
				}
			}
			else if (obj.equals(NEW_PAGE))
				page = addNewPage(format);
		}
	}

	private SDSPoint addToCurrentPage(SDSPrintObject obj, SDSPageFormat format)
	{
		// Works on a clone, so the test placement does not move pos. If the object would end below
		// the page's bottom, it moves to the top-left margin of a new page instead.
		SDSPoint pt = (SDSPoint)pos.clone();
		
		pt = obj.getNextPosition(pt);
		if (pt.getY().getUnits() > format.getBottomY().getUnits())
		{
			page = addNewPage(format);
			pos.setLocation(page.getPageFormat().getLeftMargin(), page.getPageFormat().getTopMargin());
		}
		obj.setPosition(pos);
		pt = obj.getNextPosition(pos);
		pos.setLocation(pt.getX(), pt.getY());
		page.add(obj);
		return pos;
	}

	private SDSPage addNewPage(SDSPageFormat format)
	{
		SDSPage page = new SDSPage();
		page.setPageFormat(format);
		pos = new SDSPoint(page.getPageFormat().getLeftMargin(), page.getPageFormat().getTopMargin());
		doc.addPage(page);
		return page;
	}
	
	SDSPrintDocument doc;
	SDSPageFormat format;
	Vector printObjs;
	SDSPage page;
	SDSPoint pos;
}
