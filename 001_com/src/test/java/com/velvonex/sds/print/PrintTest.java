package com.velvonex.sds.print;

import static org.junit.Assert.*;

import com.velvonex.sds.model.ReportDM;
import com.velvonex.sds.model.ReportSectionAdapter;
import com.velvonex.sds.jni.NativeUtil;
import com.velvonex.sds.shell.DocInfo;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSNewDlg;
import com.velvonex.sds.util.SDSControls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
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

	@Test
	public void pageSetupTurnsTheReportLandscape() {
		PrintSetupObject setup = new PrintSetupObject();
		PageSetupDlgSds dlg = new PageSetupDlgSds((Frame)null, setup);
		dlg.m_pageLayoutPanel.m_landscapeButton.setSelected(true);
		dlg.m_buttonOK.doClick();
		dlg.dispose();
		SDSPageFormat f = new ReportAdapter(report(), setup).getDocument().getPage(0).getPageFormat();
		assertEquals(SDSPageFormat.LANDSCAPE, f.getPageOrientation());
	}

	@Test(timeout = 30000)
	public void mainPreviewsItsSampleDocument() throws Exception {
		Main.main(null);
		Window w = showing(SDSPrintPreview.class);
		assertEquals("Print preview:", ((Dialog)w).getTitle());
		w.dispose();
	}

	/** A showing window of this type or title, waited for. */
	static Window showing(Object typeOrTitle) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (typeOrTitle.equals(w.getClass()) || w instanceof Dialog && typeOrTitle.equals(((Dialog)w).getTitle())))
					return w;
			Thread.sleep(100);
		}
	}

	/** Clicks the button of this text in the container. */
	static boolean click(Container c, String text) {
		for (Component child : c.getComponents())
			if (child instanceof JButton && text.equals(((JButton)child).getText()))
				return ((JButton)child).getModel().isEnabled() && post((JButton)child);
			else if (child instanceof Container && click((Container)child, text))
				return true;
		return false;
	}

	static boolean post(JButton b) {
		SwingUtilities.invokeLater(b::doClick);
		return true;
	}

	/** File > Print Report and Document Info's Print on a new document, to the PDF printer. */
	@Test(timeout = 120000)
	public void printReportFromTheMainWindow() throws Exception {
		for (Object[] f : new Object[][] { { "strFiles", new String[0] }, { "util", new NativeUtil() } }) {
			Field field = SDSMain.class.getDeclaredField((String)f[0]);
			field.setAccessible(true);
			field.set(null, f[1]);
		}
		SDSMain.setRunningAgainstDatabase(false);
		SDSMain[] main = new SDSMain[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new SDSMain());
		File dir = new File(System.getProperty("user.home"), "PDF");
		int printed = dir.exists() ? dir.list().length : 0;
		SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("file_new").doClick());
		click(showing(SDSNewDlg.class), "OK");
		SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("file_printrpt").doClick());
		click(showing(PrintReportDlgSds.class), "Print");
		printed = print(dir, printed);
		SwingUtilities.invokeLater(() -> SDSControls.getMenuItem("tool_docinfo").doClick());
		click(showing(DocInfo.class), "Print");
		print(dir, printed);
		main[0].dispose();
	}

	/** Prints from the print dialog and waits for the PDF printer's file. */
	static int print(File dir, int printed) throws InterruptedException {
		while (!click(showing("Print"), "Print"))
			Thread.sleep(100);
		while (!dir.exists() || dir.list().length == printed)
			Thread.sleep(200);
		return printed + 1;
	}
}
