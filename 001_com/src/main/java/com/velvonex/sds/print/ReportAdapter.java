package com.velvonex.sds.print;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * This class provides means for transforming a report definition that is implementing
 * IReportDM interface into a printable document.
 */
public class ReportAdapter
{
	/**
	 * This inner class implements PrintTableModel interface to transfer
	 * data into a tabular form. This model is used by the ReportAdapter
	 * class to create table that will be associated with the printable document.
	 */
	class TableModel implements PrintTableModel
	{
		IReportDM model;
		int secIndex;
	
		/**
		 * Get width of the specified column in inches.
		 */
		public double getColumnWidth(int index)
		{
			// Section widths are in points, and 72 points make an inch: 144 gives 2.0.
			return (model.getSectionColumnWidth(secIndex, index)/72.0);
		}

		/**
		 * Get height of the row in inches.
		 */
		public double getRowHeight()
		{
			// Every row of every section is a quarter inch.
			return 0.25;
		}

		/**
		 * Get the number of columns to be included in this table.
		 */
		public int getColumnCount()
		{
			return model.getSectionColumnCount(secIndex);
		}

		/**
		 * Get the number of rows to be included in this table.
		 */
		public int getRowCount()
		{
			return model.getSectionRowCount(secIndex);
		}

		/**
		 * Get name of the specified column.
		 */
		public String getColumnName(int i)
		{
			return model.getSectionColumnHeader(secIndex, i);
		}

		/**
		 * Get value at the specified Grid coordinates.
		 */
		public Object getValueAt(int row, int col)
		{
			return model.getSectionCell(secIndex, row, col);
		}

		/**
		 * Get the table type, i.e. grids or no grids, shaded grids and so on.
		 */
		public int getTableType()
		{
			return model.getSection(secIndex).getTableType();
		}

		public TableModel(IReportDM data, int section)
		{
			model = data;
			secIndex = section;
		}
	}

	public ReportAdapter(IReportDM data, PrintSetupObject obj)
	{
		model = data;
		setup = obj;
		init();
	}

	private void init()
	{
		// The flow keeps this same format object, so orientation and margins set below still apply
		// when computePages runs.
		SDSPageFormat pageFormat = new SDSPageFormat();
		SDSFlow flow = new SDSFlow(document, pageFormat);
		SDSTextObject sectionName;
		// The date is fixed when the adapter is created, so every page shows the same time.
		setHeaderFooter(document);

		// orientation: 0 = portrait, 1 = landscape
		pageFormat.setPageOrientation(setup.isportrait() ? 0 : 1);
		// Page Setup saves the size of the page as turned, so it is set after the orientation.
		pageFormat.setPageSize(new SDSSize(new SDSInchUnit(setup.getPageWidth()), new SDSInchUnit(setup.getPageHeight())));
		pageFormat.setLeftMargin(new SDSInchUnit(setup.getPageMargin()));
		pageFormat.setRightMargin(new SDSInchUnit(setup.getPageMargin()));

		int count = model.getSectionCount();
		boolean firstPass = true;
		// Images use three quarters of the page width: a 612 point page gives 459.
		int imgWidth = (int)(pageFormat.getPageWidth().getPoints() * .75);
		int imgHeight;

		if (pageFormat.getPageOrientation() == 0)
		{
			// In portrait the image area is square.
			imgHeight = imgWidth;
		}
		else
		{
			// In landscape the image area is the height between the margins less 50 points.
			imgHeight = (int)pageFormat.getPageHeight().substract(pageFormat.getBottomMargin()).substract(pageFormat.getTopMargin()).getPoints();
			imgHeight = imgHeight - 50;
		}

		for (int sectionIndex=0; sectionIndex<count; sectionIndex++)
		{
			IReportSectionDM reportSection = model.getSection(sectionIndex);
			if (!reportSection.getSelection()) continue;

			// Selected sections are separated by page breaks, with none before the first.
			if( firstPass )
			{
				firstPass = false;
			}
			else
			{
				flow.newPage();
			}
			sectionName = new SDSTextObject(reportSection.getSectionName());
			sectionName.setUnderLine(true);
			sectionName.setFont(sectionTitleFont);
			flow.add( sectionName );
			int headerLineCount = reportSection.getHeaderLineCount();
			for (int headerLineIndex =0;headerLineIndex<headerLineCount;headerLineIndex++)
			{
				SDSTextObject aLine = new SDSTextObject(reportSection.getHeaderLine(headerLineIndex));
				aLine.setFont(sectionHeaderFont);
				flow.add( aLine );
			}
			int size = reportSection.getSectionComponentCount();
			if (size>0)
			{
				// The image height is shared by integer division: 459 across 2 components gives
				// 229 each.
				int ht = imgHeight / size;
				for (int componentIndex = 0; componentIndex<size; componentIndex++)
				{
					SDSImage image = new SDSImage(reportSection.getSectionComponent(componentIndex), imgWidth, ht);
					flow.add(image);
				}
			}
			int rowSize = reportSection.getSectionRowCount();

			// A table that follows images starts on its own page.
			if ((size>0) && (rowSize>0)) flow.newPage();
			if (rowSize>0)
			{
				SDSTable table = new SDSTable(new TableModel(model, sectionIndex));
				table.setTableHeaderFont(tableHeaderFont);
				table.setTableFont(tableFont);
				flow.add(table);
			}
		}
		// Pages are built once here, so the document is complete when the constructor returns.
		flow.computePages();
	}

	private void setHeaderFooter(SDSPrintDocument document)
	{
		HFPrintObject header = new HFPrintObject();
		HFPrintObject footer = new HFPrintObject();

		header.setLeftText( getHFString(0) );
		header.setCenterText( getHFString(1) );
		header.setRightText( getHFString(2) );

		footer.setLeftText( getHFString(3) );
		footer.setCenterText( getHFString(4) );
		footer.setRightText( getHFString(5) );

		document.setHeader(header);
		document.setFooter(footer);
	}

	private String getHFString(int cbIndex)
	{
		// A selection outside NONE..CUSTOM prints a single space.
		String text = " ";
		int index = setup.getSelection(cbIndex);
		switch( index )
		{
			case PrintSetupObject.NONE:
				text = " ";
				break;

			case PrintSetupObject.FILE_NAME:
				text = model.getFileName();
				break;

			case PrintSetupObject.DATE_TIME:
				text = formatter.format(date);
				break;

			case PrintSetupObject.PAGE_NUMER:
				text = HFPrintObject.PAGE_NO;
				break;

			case PrintSetupObject.CUSTOM:
				text = setup.getCustomText(cbIndex);
				break;
		}
		return text;
	}

	/**
	 * Gets document created for the report data.
	 */
	public SDSPrintDocument getDocument()
	{
		return document;
	}

	protected static SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss z");
	protected Font sectionTitleFont = new Font( "Arial Black", Font.PLAIN, 14);
	protected Font sectionHeaderFont = new Font( "Arial", Font.PLAIN, 12);
	protected Font tableHeaderFont = new Font( "Arial Narrow", Font.BOLD, 9);
	protected Font tableFont = new Font( "Arial Narrow", Font.PLAIN, 9);

	final IReportDM model;
	final PrintSetupObject setup;
	final Date date = new Date(System.currentTimeMillis());
	final SDSPrintDocument document = new SDSPrintDocument();
}
