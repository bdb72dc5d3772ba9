package com.velvonex.sds.thermalcycleeditor;

import static org.junit.Assert.*;

import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.RealTimeRunPlateDM;
import com.velvonex.sds.shell.AppFixture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A step temperature of the thermal method typed in the document's method editor; one
 * out of range is refused; the method is saved with the document and comes back with it.
 */
public class ThermalMethodTest extends AppFixture {
	static ThermalCycleEditorDM method(BasicPlateWindow pw) {
		return ((RealTimeRunPlateDM)pw.getModel()).getTCEDM();
	}

	@Test
	public void stepTemperatureEditedAndSavedWithTheDocument() throws Exception {
		BasicPlateWindow pw = newDocument(0, "");
		JTextField t = edt(() -> {
			for (JTextField f : all(pw, JTextField.class))
				if (f.getText().equals("60.0") && SwingUtilities.getAncestorOfClass(LinePanel.class, f) != null)
					return f;
			return null;
		});
		LinePanel step = (LinePanel)SwingUtilities.getAncestorOfClass(LinePanel.class, t);
		for (String temp : new String[] { "150", "62.0" }) {
			edt(() -> { t.setText(temp); return null; });
			SwingUtilities.invokeLater(() -> step.validateAndSetData(t));
			if (temp.equals("150")) {
				press(window(MsgBox.class), TC_Const.OK);
				assertEquals("60", method(pw).getStepTemp(2, 1));
			}
		}
		edt(() -> null);
		File f = new File(Files.createTempDirectory("sds").toFile(), "method.sds");
		command("file_saveas");
		gone(choose(f));
		command("file_close");
		assertEquals("62", method(edt(() -> ws.doOpenFile(f, true))).getStepTemp(2, 1));
	}

	/** A method with a pause inside a repeated stage is saved in 9600 emulation mode and loads back. */
	@Test
	public void methodWithPauseInRepeatedStageSaved() throws Exception {
		Method m = new Method();
		m.setUserName("SDS");
		Vector segs = new Vector();
		segs.addElement(new CycleSegment(3, 40));
		segs.addElement(new SetpointSegment(950, 15));
		segs.addElement(new PauseSegment(40));
		segs.addElement(new SetpointSegment(600, 60));
		m.setNumCycleSets(1);
		m.setSegments(segs);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(m.saveMethodToBinary(new DataOutputStream(bytes)));
		ThermalCycleEditorDM dm = new ThermalCycleEditorDM();
		dm.set9600EmulationModeSilent(true);
		assertTrue(dm.setMethodData(new ByteArrayInputStream(bytes.toByteArray())));
		ThermalCycleEditorDM back = new ThermalCycleEditorDM();
		assertTrue(back.setMethodData(new ByteArrayInputStream(dm.getMethodData().toByteArray())));
		assertTrue(back.getSegments().elementAt(2) instanceof PauseSegment);
		assertEquals(600, ((SetpointSegment)back.getSegments().elementAt(3)).getTemperature());
	}

	/** A method file that is missing or holds a bad number is not taken as loaded. */
	@Test
	public void methodFileMissingOrMalformedNotLoaded() throws Exception {
		File dir = Files.createTempDirectory("meth").toFile();
		assertFalse(new Method().loadMethodFromFile(new File(dir, "none.meth")));
		File bad = new File(dir, "bad.meth");
		Files.write(bad.toPath(), "NumCycleSets   one\n".getBytes());
		assertFalse(new Method().loadMethodFromFile(bad));
	}

	/** The alert that a mouse handler posts to the event queue shows its message when it runs. */
	@Test
	public void alertPostedToTheEventQueue() throws Exception {
		SwingUtilities.invokeLater(new MsgBoxThread("You cannot data collect on an infinite hold.", null, null));
		MsgBox box = (MsgBox)window(MsgBox.class);
		assertEquals("You cannot data collect on an infinite hold.", all(box, javax.swing.JLabel.class).get(0).getText());
		press(box, TC_Const.OK);
		gone(box);
	}
}
