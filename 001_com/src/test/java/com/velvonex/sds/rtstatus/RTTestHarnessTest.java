package com.velvonex.sds.rtstatus;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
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

	/** The button of the text in the dialog; it must lie inside the dialog's content. */
	static AbstractButton button(Window d, String text) {
		Container in = ((javax.swing.RootPaneContainer)d).getContentPane();
		for (Component b : find(in))
			if (b instanceof AbstractButton && text.equals(((AbstractButton)b).getText())) {
				assertTrue(text + " shows", new Rectangle(in.getSize()).contains(SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), in)));
				return (AbstractButton)b;
			}
		throw new AssertionError("no " + text);
	}

	static java.util.List<Component> find(Container c) {
		java.util.List<Component> all = new java.util.ArrayList<>();
		for (Component b : c.getComponents()) {
			all.add(b);
			if (b instanceof Container)
				all.addAll(find((Container)b));
		}
		return all;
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
		Window d = null;
		for (int i = 0; i < 200 && (d == null || !d.isShowing()); i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof CheckBoxMsgBox)
					d = w;
		SwingUtilities.invokeAndWait(button(d, "Overwrite pre data")::doClick);
		SwingUtilities.invokeAndWait(button(d, "Yes")::doClick);
		t.join(5000);
		boolean askedAgain = t.isAlive();
		if (askedAgain)
			SwingUtilities.invokeAndWait(d::dispose);
		assertFalse("asked twice", askedAgain);
		assertEquals(3, rc[0]);
	}
}
