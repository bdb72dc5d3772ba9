/*
 * Runs each command-line analyzer in a separate java process on plate files built by TestPlates.
 * It then reads the tab-separated tables the analyzers write and checks Cts, quantities, dye
 * readings and genotype or plus/minus calls against the values the plates were generated from. run
 * starts a process, wells pulls the table rows out of a written file, and out names files in the
 * temporary folder. The last test checks which exit code each kind of bad argument or input gives.
 */
package com.velvonex.sds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.TestPlates;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The three command-line analyzers, each run in its own JVM as the README runs it. */
public class AnalyzerMainsTest
{
	/**
	 * Each test gets a fresh directory, removed afterwards; every input and output file of these
	 * tests lives in it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the child's exit code; the tests see nothing else of the run but the files it
	 * writes.
	 */
	static int run(String main, String... args) throws Exception
	{
		// The child uses this JVM's java binary and classpath. It runs headless, so no window can
		// open.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "com.velvonex.sds." + main));
		cmd.addAll(Arrays.asList(args));
		// Output and errors are merged and discarded, so a full pipe can't stall the child.
		// waitFor blocks until it ends.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}

	/** The rows of the file's table: those that start with a well number and have its heading's columns. */
	static List<String[]> wells(File f) throws Exception
	{
		List<String[]> rows = new ArrayList<>();
		// n holds the column count of the heading line and stays 0 until that line is seen.
		// Because split never returns zero fields, no numbered line before the heading can match.
		// Splitting with -1 keeps trailing empty fields, so rows with empty last columns still
		// count the same as the heading.
		int n = 0;
		for (String line : Files.readAllLines(f.toPath()))
			if (n == 0 && line.startsWith("Well\t"))
				n = line.split("\t", -1).length;
			else if (line.matches("\\d+\t.*") && line.split("\t", -1).length == n)
				rows.add(line.split("\t", -1));
		return rows;
	}

	/**
	 * Only names the file and does not create it, so a test can still check whether the analyzer
	 * wrote it.
	 */
	File out(String name) { return new File(tmp.getRoot(), name); }

	@Test
	public void resultsAnalyzerFindsTheCtsAndQuantitiesOfTheCurves() throws Exception
	{
		File in = TestPlates.absoluteQuantification(tmp.newFile("aq.sds"));
		assertEquals(0, run("ResultsAnalyzerMain", in.getPath(), out("aq.txt").getPath()));
		List<String[]> rows = wells(out("aq.txt"));
		// One table row for each of the 12 wells of the plate.
		assertEquals(12, rows.size());
		for (String[] r : rows) {
			// Well numbers start at 1 and AQ_QTY at index 0, so well 3 takes AQ_QTY[2].
			float q = TestPlates.AQ_QTY[Integer.parseInt(r[0]) - 1];
			if (q == 0)
				assertEquals("Undetermined", r[5]);
			else {
				// Column 5 is the Ct, checked against the curve at threshold 0.2 within 0.05
				// cycles. Column 6 is the quantity, checked within 1 percent; for q = 1000 that
				// allows 10.
				assertEquals(TestPlates.ct(q, 0.2), Double.parseDouble(r[5]), 0.05);
				assertEquals(q, Float.parseFloat(r[6]), q * 0.01);
			}
		}
		// a doubling every cycle: -log2(10) cycles a decade
		assertTrue(Files.readString(out("aq.txt").toPath()).matches("(?s).*Slope\t-3\\.3[0-4].*"));
	}

	@Test
	public void multicompAnalyzerSplitsTheReadingsIntoTheirDyes() throws Exception
	{
		File in = TestPlates.absoluteQuantification(tmp.newFile("aq.sds"));
		assertEquals(0, run("MulticompAnalyzerMain", in.getPath(), out("mc.txt").getPath()));
		List<String[]> rows = wells(out("mc.txt"));
		// Well Time Temp Cycle (the stage) Step Repeat FAM ROX; the melt that follows is stage 3
		rows.removeIf(r -> !r[3].equals("2"));
		// Once only stage 2 is kept, each of the 12 wells has one row a cycle.
		assertEquals(12 * TestPlates.CYCLES, rows.size());
		for (String[] r : rows) {
			float rox = Float.parseFloat(r[7]);
			assertEquals(TestPlates.ROX_AMOUNT, rox, 1);
			// FAM divided by ROX is the Rn, compared with the curve of the well's quantity at the
			// cycle in the Repeat column.
			assertEquals(TestPlates.rn(TestPlates.AQ_QTY[Integer.parseInt(r[0]) - 1], Integer.parseInt(r[5])), Float.parseFloat(r[6]) / rox, 0.001);
		}
	}

	@Test
	public void bothAnalyzerCallsTheGenotypesAndWritesTheDyes() throws Exception
	{
		File in = TestPlates.allelicDiscrimination(tmp.newFile("ad.sds"));
		// This main takes three paths: the plate, the multicomponent table, then the results
		// table.
		assertEquals(0, run("MulticompAndResultsAnalyzerMain", in.getPath(), out("mc.txt").getPath(), out("ad.txt").getPath()));
		List<String> calls = new ArrayList<>();
		for (String[] r : wells(out("ad.txt")))
			calls.add(r[5]);
		assertEquals(Arrays.asList("NTC", "NTC", "AlleleX", "AlleleX", "AlleleX", "AlleleX", "Both", "Both", "Both", "Both",
				"AlleleY", "AlleleY", "AlleleY", "AlleleY"), calls);
		assertEquals(14, wells(out("mc.txt")).size());  // one post-read a well
	}

	@Test
	public void resultsAnalyzerCallsPlusMinusWellsAgainstTheNTCs() throws Exception
	{
		File in = TestPlates.plusMinus(tmp.newFile("pm.sds"));
		assertEquals(0, run("ResultsAnalyzerMain", in.getPath(), out("pm.txt").getPath()));
		StringBuilder calls = new StringBuilder();
		for (String[] r : wells(out("pm.txt")))
			calls.append(r[7]);
		// Column 7 holds each well's call. The seven wells give one character each, in well order.
		assertEquals("++++---", calls.toString());
	}

	@Test
	public void eachExitCodeIsReachedByItsCase() throws Exception
	{
		File aq = TestPlates.absoluteQuantification(tmp.newFile("aq.sds"));
		// Exit code 1 means a wrong argument count. Here one main gets only its input and the
		// other gets two paths where it takes three.
		assertEquals(1, run("ResultsAnalyzerMain", aq.getPath()));
		assertEquals(1, run("MulticompAndResultsAnalyzerMain", aq.getPath(), out("x").getPath()));
		// Code 2 for an input that does not exist; out never creates it.
		assertEquals(2, run("MulticompAnalyzerMain", out("none.sds").getPath(), out("x").getPath()));
		File text = tmp.newFile("text.sds");
		Files.writeString(text.toPath(), "not a plate");
		// Code 3 for a file that exists but is not a plate.
		assertEquals(3, run("ResultsAnalyzerMain", text.getPath(), out("x").getPath()));
		// a document of no known assay, with readings
		File other = TestPlates.save(PlateDataModel.createPlateDataModel(0, SDS2MainComponent.PlateTag_Plate96WellsClear),
				tmp.newFile("other.sds"), 1, new float[1][1]);
		assertEquals(5, run("MulticompAndResultsAnalyzerMain", other.getPath(), out("x").getPath(), out("y").getPath()));
		// Code 10 when the output can't be written, because its folder does not exist.
		assertEquals(10, run("MulticompAnalyzerMain", aq.getPath(), out("no/such/folder.txt").getPath()));
		// the table that can be written still is
		assertEquals(10, run("MulticompAndResultsAnalyzerMain", aq.getPath(), out("no/such/folder.txt").getPath(), out("r.txt").getPath()));
		// The results table, whose path is good, still holds all 12 wells.
		assertEquals(12, wells(out("r.txt")).size());
		// a setup without readings is no error, and nothing is written
		PlateDataModel setup = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_AbsoluteQuantification, SDS2MainComponent.PlateTag_Plate96WellsClear);
		setup.saveFile(tmp.newFile("setup.sds"));
		// Exit 0, and the assertion below shows no output file was made.
		assertEquals(0, run("ResultsAnalyzerMain", out("setup.sds").getPath(), out("x").getPath()));
		assertFalse(out("x").exists());
	}
}
