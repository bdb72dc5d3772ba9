/*
 * Assembles a demonstration print job: a document with a header/footer object, a page format with
 * one-inch side margins, and a flow holding two underlined paragraphs, a button wrapped as an
 * image and the sample table. It then paginates the flow and opens a print preview.
 */
package com.velvonex.sds.print;

import javax.swing.JButton;

public class MainFrame {
	public MainFrame() {
		init();
	}
	
	private void init() {
		SDSPrintDocument document = new SDSPrintDocument();
		HFPrintObject hdrftr = new HFPrintObject();
		document.setHeader(hdrftr);
		// One HFPrintObject instance serves as both header and footer.
		document.setFooter(hdrftr);

    SDSPageFormat pageFormat = new SDSPageFormat();
    pageFormat.setPageOrientation(0);

		pageFormat.setLeftMargin(new SDSInchUnit(1.0));

		pageFormat.setRightMargin(new SDSInchUnit(1.0));

		SDSFlow flow = new SDSFlow(document, pageFormat);
    
		SDSTextObject para = new SDSTextObject();
		para.setText("RNase_P 1456");
		para.setUnderLine(true);
		flow.add(para);
		
		para = new SDSTextObject();
		para.setText("This is a test");
		para.setUnderLine(true);
		flow.add(para);
		
		SDSImage image = new SDSImage(new JButton("Snort"), 70, 50);
		flow.add(image);
    
		SDSTable table = new SDSTable(new DefaultPrintTable());
		flow.add(table);
    
		flow.computePages();
	    
		document.printPreview();
	}
}
