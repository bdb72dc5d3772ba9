package com.velvonex.sds.rtstatus;

import static com.velvonex.sds.shell.AppFixture.shownButton;
import static com.velvonex.sds.shell.AppFixture.window;
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class RTTestHarnessTest {

	/** The harness main shows its centred frame and resets the wait cursor its constructor set. */
	@Test
	public void mainShowsTheFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> RTTestHarness.main(new String[0]));
		Frame f = RTTestHarness.gui;
		assertTrue(f.isShowing());
		assertEquals("PCR Networking", f.getTitle());
		assertEquals(Cursor.DEFAULT_CURSOR, f.getCursor().getType());
		f.dispose();
	}

	/**
	 * Pre and post data already there: the question shows its check boxes and buttons, is asked
	 * once, and Yes with only post ticked gives 3.
	 */
	@Test
	public void preAndPostDataAskedOnce() throws Exception {
		InstrumentStatusPanel p = new InstrumentStatusPanel();
		int[] rc = { -1 };
		Thread t = new Thread(() -> rc[0] = p.ToggleButton((short)2));
		t.setDaemon(true);
		t.start();
		Window d = window(CheckBoxMsgBox.class);
		SwingUtilities.invokeAndWait(shownButton(d, "Overwrite pre data")::doClick);
		SwingUtilities.invokeAndWait(shownButton(d, "Yes")::doClick);
		t.join(5000);
		boolean askedAgain = t.isAlive();
		if (askedAgain)
			SwingUtilities.invokeAndWait(d::dispose);
		assertFalse("asked twice", askedAgain);
		assertEquals(3, rc[0]);
	}
}
