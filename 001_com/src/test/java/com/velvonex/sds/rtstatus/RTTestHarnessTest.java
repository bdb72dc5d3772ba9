package com.velvonex.sds.rtstatus;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Frame;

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
}
