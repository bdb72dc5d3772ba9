package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.SDSMainStartTest.button;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static com.velvonex.sds.util.SDSControls.getMenuItem;
import static org.junit.Assert.*;

import com.velvonex.sds.util.SDSControls;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main window, built behind the licence check as main builds it, working offline. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SDSMainWindowTest {

	static SDSMain sMain;

	@BeforeClass
	public static void build() throws Exception {
		build(new String[0]);
	}

	/** Builds the window with the files named on the command line. */
	static void build(String... files) throws Exception {
		// what main sets before the check
		Field field = SDSMain.class.getDeclaredField("strFiles");
		field.setAccessible(true);
		field.set(null, files);
		SDSMain.setRunningAgainstDatabase(false);
		SwingUtilities.invokeAndWait(() -> sMain = new SDSMain());
	}

	@AfterClass
	public static void close() {
		sMain.dispose();
	}

	/** Every menu has its label, every toolbar button its icon and tip; items need a document. */
	@Test
	public void menusAndToolbars() {
		assertEquals(8, sMain.menuBar.getMenuCount());
		for (int i = 0; i < 8; i++)
			assertFalse(sMain.menuBar.getMenu(i).getText().isEmpty());
		for (Component c : find(sMain.toolbarPanel, AbstractButton.class)) {
			assertNotNull(((AbstractButton)c).getIcon());
			assertNotNull(((AbstractButton)c).getToolTipText());
		}
		assertTrue(getMenuItem("file_new").isEnabled());
		assertFalse(getMenuItem("file_save").isEnabled());
	}

	/** The status bar and the general toolbar go and come back. */
	@Test
	public void viewToggles() throws Exception {
		for (String key : new String[] { "view_status", "view_toolbar_gen" }) {
			Component c = key.equals("view_status") ? sMain.statusP : sMain.genToolBar;
			SwingUtilities.invokeAndWait(() -> getMenuItem(key).doClick());
			assertNull(c.getParent());
			SwingUtilities.invokeAndWait(() -> getMenuItem(key).doClick());
			assertNotNull(c.getParent());
		}
	}

	/** File > New opens its dialog; its document is listed in the Window menu, which tiles it. */
	@Test
	public void newDocumentInTheWindowMenu() throws Exception {
		SwingUtilities.invokeLater(() -> getMenuItem("file_new").doClick());
		Window dlg = showing(SDSNewDlg.class);
		SwingUtilities.invokeAndWait(() -> button(dlg, "OK").doClick());
		JMenu win = (JMenu)getMenuItem("win");
		for (int i = 0; i < 100 && SDSControls.getOpenFrames().length == 0; i++)
			Thread.sleep(100);
		assertEquals(1, SDSControls.getOpenFrames().length);
		assertTrue(win.getItem(win.getItemCount() - 1).getText().startsWith("Untitled"));
		assertTrue(getMenuItem("win_tile").isEnabled());
		SwingUtilities.invokeAndWait(() -> getMenuItem("win_tile").doClick());
		assertEquals(sMain.workspace.getWidth(), SDSControls.getOpenFrames()[0].getWidth());
	}

	/** Help opens its contents through the native help call; About shows its dialog and the file-format jar's version. */
	@Test
	public void helpAndAbout() throws Exception {
		SwingUtilities.invokeAndWait(() -> getMenuItem("help_content").doClick());
		SwingUtilities.invokeLater(() -> getMenuItem("help_abt").doClick());
		Window about = showing(StartupDialog.class, w -> w.getOwner() == sMain);
		List<String> texts = new ArrayList<>();
		for (Component l : find(about, JLabel.class))
			texts.add(((JLabel)l).getText());
		SwingUtilities.invokeAndWait(about::dispose);
		assertEquals(SDSMain.getApplicationVersion(), texts.get(texts.indexOf("IO.jar Version:") + 1));
	}
}
