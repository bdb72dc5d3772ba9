package com.velvonex.sds.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * One page of an SDSPrintDocument: its format, its print objects and the document's header and
 * footer. The page numbers itself, so print draws the same page whatever index it is passed.
 */
public class SDSPage implements Printable
{
	private SDSPageFormat format;
	private Vector objects = new Vector();
	private SDSPrintDocument document;
	private int pageNumber;

	public void setPageFormat(SDSPageFormat parFormat)
	{
		format = parFormat;
	}

	public SDSPageFormat getPageFormat()
	{
		return format;
	}

	public void add(SDSPrintObject parObject)
	{
		parObject.setPage(this);
		objects.addElement(parObject);
	}

	/**
	 * Set by the document the page is added to; number is 1 for the first page.
	 */
	void setDocument(SDSPrintDocument parDocument, int number)
	{
		document = parDocument;
		pageNumber = number;
	}

	public int print(Graphics parG, PageFormat parFormat, int parIndex)
	{
		Graphics2D g = (Graphics2D)parG;
		// The header and footer keep the font the page starts with, whatever the objects set.
		Font font = g.getFont();
		for (int i=0; i<objects.size(); i++)
			((SDSPrintObject)objects.elementAt(i)).print(g);
		g.setFont(font);
		// The header sits in the band above the top margin, the footer in the band below the
		// bottom margin.
		printHF(g, document.getHeader(), format.getTopMargin().substract(format.getHFHeight()));
		printHF(g, document.getFooter(), format.getPageHeight().substract(format.getBottomMargin()));
		return PAGE_EXISTS;
	}

	private void printHF(Graphics2D g, HFPrintObject hf, SDSUnit y)
	{
		hf.setPage(this);
		hf.setPosition(new SDSPoint(format.getLeftMargin(), y));
		hf.print(g, pageNumber);
	}
}
