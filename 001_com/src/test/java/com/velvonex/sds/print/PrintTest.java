/*
 * Tests the print layer: SDSFlow placing text objects on the pages of an SDSPrintDocument, a page
 * handing its own number to the footer, and page setup choices reaching the PageFormat that
 * ReportAdapter builds for a report. The dialog tests drive the Swing controls directly and press
 * OK, so the settings land in the shared PrintSetupObject before the report is laid out. A last
 * test runs Main and looks for the preview window it shows.
 */
package com.velvonex.sds.print;

import static org.junit.Assert.*;

import com.velvonex.sds.model.ReportDM;
import com.velvonex.sds.model.ReportSectionAdapter;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintTest {
	/** A report of one selected section: a table of 3 x 3 cells. */
	static ReportDM report() {
		ReportDM report = new ReportDM("r");
		ReportSectionAdapter s = new ReportSectionAdapter("Results") {
			public boolean sectionContainsData() { return true; }
			public int getSectionColumnCount() { return 3; }
			public int getSectionRowCount() { return 3; }
			public String getSectionColumnHeader(int c) { return "Col" + c; }
			public Object getSectionCell(int r, int c) { return "A" + r; }
		};
		// The section is marked selected before it is added, and each cell's text depends only on
		// its row.
		s.setSelection(true);
		report.addSection(s);
		return report;
	}

	@Test
	public void flowGivesEachObjectItsOwnPosition() {
		SDSPrintDocument doc = new SDSPrintDocument();
		SDSFlow flow = new SDSFlow(doc, new SDSPageFormat());
		SDSTextObject a = new SDSTextObject("a"), b = new SDSTextObject("b");
		flow.add(a);
		flow.add(b);
		flow.computePages();
		// The first object starts 72 points, one inch, down the page; the second must lie below it
		// on the same first page instead of sharing its position.
		assertEquals(72, a.getPosition().getY().getPoints(), 0);
		assertTrue(b.getPosition().getY().getPoints() > 72);
		assertSame(doc.getPage(0), b.getPage());
	}

	@Test
	public void pagesPrintTheirOwnNumberWhateverIndex() {
		SDSPrintDocument doc = new SDSPrintDocument();
		final int[] printed = {-1};
		doc.setHeader(new HFPrintObject());
		doc.setFooter(new HFPrintObject() {
			public void print(Graphics2D g, int index) { printed[0] = index; }
		});
		SDSFlow flow = new SDSFlow(doc, new SDSPageFormat());
		flow.add(new SDSTextObject("a"));
		flow.newPage();
		flow.computePages();
		Graphics2D g = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();
		// The second page is printed with index 0, so the footer's 2 must come from the page's own
		// 1-based number and not from the index argument.
		assertEquals(SDSPage.PAGE_EXISTS, doc.getPage(1).print(g, null, 0));
		assertEquals(2, printed[0]);
	}

	@Test
	public void pageSetupTurnsTheReportLandscapeWithItsMarginAndPaper() {
		PrintSetupObject setup = new PrintSetupObject();
		PageSetupDlgSds dlg = new PageSetupDlgSds((Frame)null, setup);
		dlg.m_pageLayoutPanel.m_landscapeButton.doClick();
		dlg.m_pageLayoutPanel.m_pageSizeComboBox.setSelectedItem("A4");
		// The margin field must sit inside the dialog, or typing into it would test a control no
		// user can reach.
		assertTrue(SwingUtilities.isDescendingFrom(dlg.m_pageLayoutPanel.m_marginString, dlg));
		dlg.m_pageLayoutPanel.m_marginString.setText("0.6");
		dlg.m_buttonOK.doClick();
		dlg.dispose();
		SDSPageFormat f = new ReportAdapter(report(), setup).getDocument().getPage(0).getPageFormat();
		assertEquals(SDSPageFormat.LANDSCAPE, f.getPageOrientation());
		assertEquals(0.6, f.getLeftMargin().getUnits(), 1e-9);
		// the page the print job gets: A4 turned, printable from margin to margin and over the
		// header band
		PageFormat p = f.getPageFormat();
		// A4 is 8.27 x 11.69 inches; landscape swaps them, giving 11.69 * 72 = 841.68 points wide
		// and 8.27 * 72 = 595.44 high.
		assertEquals(11.69 * 72, p.getWidth(), 1e-9);
		assertEquals(8.27 * 72, p.getHeight(), 1e-9);
		// The printable area must start no later than the 0.6 inch margin (43.2 points), end no
		// sooner than 11.09 inches, and start within 36 points, half an inch, of the top, so the
		// header band prints.
		assertTrue(p.getImageableX() <= 0.6 * 72);
		assertTrue(p.getImageableX() + p.getImageableWidth() >= (11.69 - 0.6) * 72);
		assertTrue(p.getImageableY() <= 36);
	}

	@Test
	public void pageSetupKeepsACustomPageWhenOpenedAgain() {
		PrintSetupObject setup = new PrintSetupObject();
		// The first pass sets a custom 5 x 7 inch page; the second opens the dialog on the same
		// setup and presses OK untouched, which must keep that page.
		for (int pass = 0; pass < 2; pass++) {
			PageSetupDlgSds dlg = new PageSetupDlgSds((Frame)null, setup);
			if (pass == 0) {
				dlg.m_pageLayoutPanel.m_pageSizeComboBox.setSelectedItem("Custom");
				dlg.m_pageLayoutPanel.m_widthString.setText("5.0");
				dlg.m_pageLayoutPanel.m_heightString.setText("7.0");
			}
			dlg.m_buttonOK.doClick();
			dlg.dispose();
		}
		PageFormat p = new ReportAdapter(report(), setup).getDocument().getPage(0).getPageFormat().getPageFormat();
		// 5 x 7 inches is 360 x 504 points.
		assertEquals(5.0 * 72, p.getWidth(), 1e-9);
		assertEquals(7.0 * 72, p.getHeight(), 1e-9);
	}

	@Test
	public void mainPreviewsItsSampleDocument() {
		// Main runs with null arguments; every window is then scanned for a showing preview, which
		// is disposed so it does not outlive the test.
		Main.main(null);
		for (Window w : Window.getWindows())
			if (w instanceof SDSPrintPreview && w.isShowing()) {
				assertEquals("Print preview:", ((SDSPrintPreview)w).getTitle());
				w.dispose();
				return;
			}
		fail("no preview");
	}
}
