/*
 * Drives the Display Settings dialog of a new document through the AppFixture helpers. It checks
 * what the dialog shows and what it writes into the document's preferences or the saved defaults.
 */
package com.velvonex.sds.displayoptions;

import static com.velvonex.sds.shell.AppFixture.*;
import static org.junit.Assert.*;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.shell.AppFixture;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * View > Display Settings lists the panes with their icons; a fixed scale whose maximum
 * isn't above its minimum is refused, a right one is kept in the document's settings.
 */
public class DisplaySettingsTest extends AppFixture {
	@Test
	public void fixedScaleOfTheAmplificationPlot() throws Exception {
		// pref belongs to the document the dialog edits, so changes made in the dialog are read
		// back from it.
		DocDisplayPreference pref = newDocument(0, "").getModel().getDocumentPreferences();
		command("view_display");
		Window w = window(DisplayOptions.class);
		JList panes = all(w, JList.class).get(0);
		// Renders the first list row on the event thread; its icon must be the very object the
		// preferences hold.
		Component row = edt(() -> panes.getCellRenderer().getListCellRendererComponent(panes, panes.getModel().getElementAt(0), 0, false, false));
		assertSame(pref.getPaneImageIcon(0), ((DisplayListRenderer)row).getIcon());
		edt(() -> { panes.setSelectedValue("Amplification Plot", false); all(w, JCheckBox.class).get(0).doClick(); return null; });
		List<JTextField> xMinMax = all(w, JTextField.class);
		// The first two text fields are the X minimum and maximum. A maximum of 5 below a minimum
		// of 10 has to be refused.
		edt(() -> { xMinMax.get(0).setText("10"); xMinMax.get(1).setText("5"); return null; });
		press(w, "Apply");
		// answer presses OK on the message and returns its text.
		assertEquals("Invalid scale values: the maximum must be strictly greater than the minimum.", answer("OK"));
		// 40 is above 10, so Ok is accepted this time.
		edt(() -> { xMinMax.get(1).setText("40"); return null; });
		press(w, "Ok");
		gone(w);
		assertFalse(pref.isXAutoScale("Amplification Plot"));
		assertEquals(40f, pref.getXMaximum("Amplification Plot"), 0f);
	}

	/** Use as defaults keeps a long title whole for the next new document. */
	@Test
	public void longTitleSavedAsDefault() throws Exception {
		String title = "Amplification of the liver samples, second run";
		// Remembers the files already in the global data folder, so the finally block deletes only
		// the defaults this test writes.
		List<File> before = Arrays.asList(SDSConstants.getGlobalDataDir().listFiles());
		try {
			newDocument(0, "").getModel().getDocumentPreferences().setTitle(title, "Amplification Plot");
			command("view_display");
			Window w = window(DisplayOptions.class);
			// The click is queued with invokeLater so edt returns before the confirmation blocks;
			// answer then presses Yes.
			edt(() -> { for (JButton b : all(w, JButton.class)) if (b.getText().startsWith("Use as defaults")) SwingUtilities.invokeLater(b::doClick); return null; });
			answer("Yes");
			press(w, "Cancel");
			gone(w);
			// A new document takes its title from the defaults just saved, and the whole long
			// title must survive.
			assertEquals(title, newDocument(0, "").getModel().getDocumentPreferences().getTitle("Amplification Plot"));
		} finally {
			for (File f : SDSConstants.getGlobalDataDir().listFiles())
				if (!before.contains(f))
					f.delete();
		}
	}
}
