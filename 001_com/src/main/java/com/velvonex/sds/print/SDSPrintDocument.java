package com.velvonex.sds.print;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * A laid out document: its pages, header and footer. It prints through a PrinterJob and
 * previews in an SDSPrintPreview.
 */
public class SDSPrintDocument
{
	private Vector pages = new Vector();
	private HFPrintObject header;
	private HFPrintObject footer;
	private String documentName = "";
	private boolean printDialog = false;

	public void addPage(SDSPage parPage)
	{
		pages.addElement(parPage);
		parPage.setDocument(this, pages.size());
	}

	public SDSPage getPage(int index)
	{
		return (SDSPage)pages.elementAt(index);
	}

	public int getPageCount()
	{
		return pages.size();
	}

	public void setHeader(HFPrintObject parHeader)
	{
		header = parHeader;
	}

	public HFPrintObject getHeader()
	{
		return header;
	}

	/**
	 * When the header object is also the footer, both print in the footer's place in their band.
	 */
	public void setFooter(HFPrintObject parFooter)
	{
		footer = parFooter;
		footer.setHFIndex(HFPrintObject.FOOTER);
	}

	public HFPrintObject getFooter()
	{
		return footer;
	}

	public void setDocumentName(String parName)
	{
		documentName = parName;
	}

	public String getDocumentName()
	{
		return documentName;
	}

	/**
	 * Whether print first asks the user for the printer and copies.
	 */
	public void showPrintDialog(boolean parShow)
	{
		printDialog = parShow;
	}

	/**
	 * Prints every page in its own format. Nothing is printed when the user cancels the print
	 * dialog.
	 */
	public void print() throws PrinterException
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		Book book = new Book();
		for (int i=0; i<pages.size(); i++)
			book.append(getPage(i), getPage(i).getPageFormat().getPageFormat());
		job.setPageable(book);
		job.setJobName(documentName);
		if (printDialog && !job.printDialog())
			return;
		job.print();
	}

	public void printPreview()
	{
		new SDSPrintPreview(this);
	}

	public void printPreview(JDialog parent)
	{
		new SDSPrintPreview(parent, this);
	}
}
