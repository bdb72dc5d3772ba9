package com.velvonex.sds.print;

import static org.junit.Assert.*;

import com.velvonex.sds.model.ReportDM;
import com.velvonex.sds.model.ReportSectionAdapter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class PrintTest {
	/** A report of one selected section: a table of rows x 3 cells. */
	static ReportDM report(String name, final int rows) {
		ReportDM report = new ReportDM(name);
		ReportSectionAdapter s = new ReportSectionAdapter("Results") {
			public boolean sectionContainsData() { return true; }
			public int getSectionColumnCount() { return 3; }
			public int getSectionRowCount() { return rows; }
			public String getSectionColumnHeader(int c) { return "Col" + c; }
			public Object getSectionCell(int r, int c) { return "A" + r; }
		};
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
		assertEquals(SDSPage.PAGE_EXISTS, doc.getPage(1).print(g, null, 0));
		assertEquals(2, printed[0]);
	}

	@Test(timeout = 60000)
	public void reportPrintsToThePdfPrinter() throws Exception {
		String name = "report" + System.currentTimeMillis();
		SDSPrintDocument doc = new ReportAdapter(report(name, 80), new PrintSetupObject()).getDocument();
		doc.setDocumentName(name);
		doc.print();
		File dir = new File(System.getProperty("user.home"), "PDF");
		String[] pdfs;
		while ((pdfs = dir.list((d, f) -> f.startsWith(name))) == null || pdfs.length == 0)
			Thread.sleep(200);
	}
}
