package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.AppFixture.*;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static org.junit.Assert.*;

import javax.swing.JComboBox;

import org.junit.Test;

/** File > New makes a document of every assay type the dialog offers. */
public class NewDocumentTest extends AppFixture {
	@Test
	public void newDocumentOfEveryAssay() throws Exception {
		JComboBox assays = (JComboBox)find(ws.newDlg, JComboBox.class).get(0);
		for (int i = 0; i < 6; i++)
			assertEquals(newDocument(i, "P" + i).getModel().getAssayType(),
					((SDSNewDlg.AssayElement)assays.getItemAt(i)).assay);
		assertEquals(6, assays.getItemCount());
		// a plate name longer than the field takes is cut to 31 characters
		assertEquals("1234567890123456789012345678901",
				newDocument(0, "1234567890123456789012345678901234567890").getModel().getBarcode());
	}
}
