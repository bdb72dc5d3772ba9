/*
 * Runs three developer programs on input files the test writes and checks what they produce: the
 * TestMain genotype caller, the Grubb outlier table and CtAutocaller. CtAutocaller asks for its
 * files through a file chooser and ends with a message. This class's own main therefore answers
 * those windows with a Swing timer, and the CtAutocaller tests start that main in a child JVM.
 */
package com.velvonex.sds.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvonex.sds.jazz.TestMain;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.tools.math.Grubb;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The developer programs, each run from its main. */
public class DeveloperProgramsTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theGenotypeCallerCallsATabDelimitedFile() throws Exception
	{
		// The same genotype groups at full Rn and, in the next test, at a fifth of it.
		assertCallsWithRnTimes(1);
	}

	@Test
	public void theGenotypeCallerCallsAPlateOfLowRn() throws Exception
	{
		assertCallsWithRnTimes(0.2f);
	}

	void assertCallsWithRnTimes(float scale) throws Exception
	{
		// Only the X, Y and Call columns get values; the others stay empty.
		StringBuilder in = new StringBuilder("Well\tSample Name\tX\tY\tTAM\tNTCm\tT1m\tT2m\tT1n\tT2n\tCall\n");
		for (int w = 0; w < 20; w++) {
			int g = w / 4;   // 0 NTC, 1 allele 1, 2 both, 3 and 4 allele 2
			// Each group sits at its own X/Y point, and w * 0.01 keeps any two wells from being
			// identical. For example, w = 5 is group 1, giving x = 3.05 and y = 0.45.
			float x = (g == 1 ? 3 : g == 2 ? 1.8f : 0.4f) + w * 0.01f, y = (g >= 3 ? 3 : g == 2 ? 1.8f : 0.4f) + w * 0.01f;
			// Only the group-0 wells carry NTC in the Call column; the caller has to find every
			// other group itself.
			in.append(w + 1).append("\ts\t").append(x * scale).append('\t').append(y * scale).append("\t\t\t\t\t\t\t").append(g == 0 ? "NTC" : "").append('\n');
		}
		File f = tmp.newFile("ad.txt");
		Files.writeString(f.toPath(), in);
		TestMain.main(new String[] {f.getPath()});
		// TestMain writes its result next to the input, with the suffix .result4 added.
		List<String> out = Files.readAllLines(new File(f.getPath() + ".result4").toPath());
		String[] expected = {"NTC", "1", "1 and 2", "2", "2"};
		for (int w = 0; w < 20; w++)
			assertEquals(expected[w / 4], out.get(out.size() - 20 + w).replaceAll(".*\t", ""));
	}

	@Test
	public void grubbsTableMarksTheOutlier() throws Exception
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		// Grubb prints its table to System.out, so the stream is swapped for a buffer. The finally
		// puts it back even if main throws.
		System.setOut(new PrintStream(table));
		try {
			Grubb.main(new String[] {"1.0", "1.1", "0.9", "1.05", "5.0", "0.95"});
		} finally {
			System.setOut(stdout);
		}
		for (String row : table.toString().split("\n"))
			if (row.matches(".*\\| [0-9.]+"))
				assertEquals(row.endsWith("| 5.0"), row.startsWith("          Y"));
	}

	@Test
	public void grubbsTableFailsOnANonNumber() throws Exception
	{
		// Started as its own process so the exit code of a non-number argument can be read.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Grubb.class.getName(), "1.0", "x").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(1, p.waitFor());
	}

	/** Runs CtAutocaller's main in this JVM and answers its file chooser and closing message. */
	public static void main(String[] args) throws Exception
	{
		// Fires every 300 ms on the event thread and is not stopped here. In each showing window
		// it fills in and approves a file chooser with the paths in args; if the window has no
		// chooser, it clicks the first button found, which answers a message.
		new Timer(300, e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					JFileChooser chooser = find(w, JFileChooser.class);
					if (chooser != null) {
						chooser.setSelectedFiles(java.util.Arrays.stream(args).map(File::new).toArray(File[]::new));
						chooser.approveSelection();
					} else if (find(w, JButton.class) != null)
						find(w, JButton.class).doClick();
				}
		}).start();
		// Called with no arguments, since the input files come from the file chooser.
		CtAutocaller.main(new String[0]);
	}

	/**
	 * Searches depth first and returns the first component of the type, checking each child before
	 * that child's descendants. Returns null when none is found.
	 */
	static <T> T find(java.awt.Container c, Class<T> type)
	{
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T t = k instanceof java.awt.Container ? find((java.awt.Container)k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	public void ctAutocallerCallsTheCtsOfAMatrixFile() throws Exception
	{
		// One row of Rn values a cycle for each of the four quantities, separated by spaces.
		double[] qty = {10000, 1000, 100, 10};
		StringBuilder m = new StringBuilder();
		for (double q : qty) {
			for (int c = 1; c <= TestPlates.CYCLES; c++)
				m.append(TestPlates.rn(q, c)).append(' ');
			m.append('\n');
		}
		File f = tmp.newFile("m.txt");
		Files.writeString(f.toPath(), m);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				DeveloperProgramsTest.class.getName(), f.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
		List<String> out = Files.readAllLines(new File(f.getPath() + ".result").toPath());
		// The third line of the result ends in the threshold, after ": ".
		double t = Double.parseDouble(out.get(2).replaceAll(".*: ", ""));
		for (int w = 0; w < qty.length; w++) {
			// From the fifth line on, there is one line a row: field 1 is the Ct and field 2 must
			// read 0.
			String[] row = out.get(4 + w).split(" ");
			assertEquals("0", row[2]);
			// Each Ct must lie on its quantity's curve at the threshold the program chose, within
			// 0.05 cycles.
			assertEquals(TestPlates.ct(qty[w], t), Double.parseDouble(row[1]), 0.05);
		}
		assertTrue(t > 0);
	}

	@Test
	public void ctAutocallerGoesOnPastAFileTooShortToCall() throws Exception
	{
		File shortFile = tmp.newFile("short.txt"), f = tmp.newFile("m.txt");
		// Two rows of only four readings, too short to call. The program must move on to m.txt and
		// write that file's result.
		Files.writeString(shortFile.toPath(), "1 2 3 4\n1 2 3 4\n");
		StringBuilder m = new StringBuilder();
		for (int c = 1; c <= TestPlates.CYCLES; c++)
			m.append(TestPlates.rn(1000, c)).append(' ');
		Files.writeString(f.toPath(), m.append('\n'));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				DeveloperProgramsTest.class.getName(), shortFile.getPath(), f.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
		assertTrue(new File(f.getPath() + ".result").exists());
	}
}
