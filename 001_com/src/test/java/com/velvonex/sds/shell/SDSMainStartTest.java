/*
 * Runs SDSMain.main on its own thread under a security manager that turns System.exit into an Exit
 * exception, and answers the registration dialogs from the test thread. The helpers showing, find
 * and button are shared with the other shell tests: showing polls the open windows, find walks a
 * container tree depth-first, and button picks a button by its exact label.
 */
package com.velvonex.sds.shell;

import static org.junit.Assert.*;

import com.nortaro.shared.library.registration.ui.EnterRegCodeDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SDSMainStartTest {

	/** Thrown in place of ending the VM when the program exits. */
	static class Exit extends SecurityException {
		/**
		 * The status that was passed to System.exit.
		 */
		final int mStatus;
		Exit(int status) { mStatus = status; }
	}

	/**
	 * With no reg.cod on an enterprise install the start asks for registration, refuses a wrong
	 * code with its message and asks again; Quit ends the program.
	 */
	@Test
	public void startAsksForRegistrationRefusesAWrongCodeAndQuitEnds() throws Exception {
		// The test holds only while reg.cod is absent, since registration is asked for only then.
		assertFalse(new File(SDSMain.findApplicationPath(), "reg.cod").exists());
		// An array so the lambda can write the status; -1 stays if main never exits.
		int[] status = { -1 };
		Thread main = new Thread(() -> {
			try { SDSMain.main(new String[0]); } catch (Exit e) { status[0] = e.mStatus; }
		});
		SecurityManager old = System.getSecurityManager();
		// The empty checkPermission allows everything else, including putting the old manager
		// back; checkExit throws, which unwinds main's thread into the catch.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int s) { throw new Exit(s); }
		});
		try {
			// The thread starts only after the manager is in place, so every exit is caught.
			main.start();
			Window reg = showing(EnterRegCodeDialog.class);
			// setText fires no key events, so keyReleased is called by hand to make the dialog
			// take the typed code.
			SwingUtilities.invokeAndWait(() -> {
				for (Component f : find(reg, JTextField.class))
					((JTextField)f).setText("1234 5678 9012");
				((EnterRegCodeDialog)reg).keyReleased(null);
				button(reg, "OK").doClick();
			});
			// The refusal is the first JOptionPane in the first showing window that holds one.
			JOptionPane refusal = (JOptionPane)find(showing(Window.class, w -> !find(w, JOptionPane.class).isEmpty()), JOptionPane.class).get(0);
			assertEquals("The registration code is invalid.", refusal.getMessage());
			// Setting the value answers the refusal as its OK button would.
			SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
			showing(EnterRegCodeDialog.class);
			SwingUtilities.invokeAndWait(() -> button(reg, "Quit").doClick());
			// If main has not exited within 10 seconds, the status is still -1 and the last
			// assertion fails.
			main.join(10000);
		} finally {
			// Restored in finally so a failure does not leave exits turned into exceptions for
			// later tests.
			System.setSecurityManager(old);
		}
		assertEquals(0, status[0]);
	}

	static Window showing(Class<? extends Window> type) throws InterruptedException {
		return showing(type, w -> true);
	}

	/** Waits for a showing window of the type that passes the test. */
	static Window showing(Class<? extends Window> type, java.util.function.Predicate<Window> test) throws InterruptedException {
		// The sleep runs after each pass that finds nothing, so the wait ends after 200 passes of
		// 50 ms, about 10 seconds.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(w))
					return w;
		throw new AssertionError("no " + type.getSimpleName() + " shows");
	}

	static java.util.List<Component> find(Container c, Class<?> type) {
		java.util.List<Component> found = new java.util.ArrayList<>();
		// getComponents gives only the direct children, so the method recurses; a match is listed
		// before its own descendants.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	/**
	 * The first button in find's order whose text equals the label wins.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component b : find(c, AbstractButton.class))
			if (text.equals(((AbstractButton)b).getText()))
				return (AbstractButton)b;
		throw new AssertionError("no button " + text);
	}
}
