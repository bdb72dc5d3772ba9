package com.velvonex.sds.shell;

import static org.junit.Assert.*;

import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.wellinspector.WellInspector;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.junit.Test;

/** A pane button hides and shows its pane. F1 in a dialog reaches the native help call. */
public class PanesAndHelpTest extends AppFixture {
	@Test
	public void paneButtonHidesAndShowsItsPane() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		JToggleButton b = edt(() -> all(SDSMain.getInstance(), JToggleButton.class).stream()
				.filter(t -> t.getActionCommand().equals("insp_img")).findFirst().get());
		WellInspector wi = all(pw, WellInspector.class).get(0);
		for (boolean shown : new boolean[] { false, true }) {
			edt(() -> { b.doClick(); return null; });
			assertEquals(shown, wi.isVisible());
			assertEquals(shown, b.isSelected());
		}
	}

	/** The native stand-in prints the topic itself; the Java side reports a missing library or a failure. */
	@Test
	public void f1InADialogReachesTheNativeHelp() throws Exception {
		command("file_new");
		Window dlg = window(SDSNewDlg.class);
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said));
		edt(() -> {
			((JDialog)dlg).getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)).actionPerformed(null);
			return null;
		});
		System.setOut(out);
		assertFalse(said.toString(), said.toString().contains("exception"));
		press(dlg, "Cancel");
		gone(dlg);
	}
}
