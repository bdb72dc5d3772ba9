/*
 * Imports a plate setup file through File > Import into a new document and checks the wells it
 * fills. Two other text files are refused first: one without the setup header, and one whose first
 * line is empty.
 */
package com.velvonex.sds.shell;

import static org.junit.Assert.*;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.WellMulticompDM;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** File > Import reads a tab-delimited plate setup file; any other text file is refused. */
public class ImportSetupTest extends AppFixture {
	@Test
	public void importPlateSetup() throws Exception {
		PlateDataModel pdm = newDocument(0, "").getModel();
		File dir = Files.createTempDirectory("sds").toFile();
		File setup = new File(dir, "setup.txt"), other = new File(dir, "other.txt");
		// The setup holds header lines, a detector table, an empty marker table and a well table.
		// Well 1 lands in A1 (row 0, column 0) and well 2 in row 0, column 1. Task STND is read
		// back as Standard, with quantity 100.
		Files.write(setup.toPath(), String.join("\n",
				"*** SDS Setup File Version\t3", "*** Output Plate Size\t384", "*** Output Plate ID\tP1",
				"*** Number of Detectors\t1", "Detector\tReporter\tQuencher\tDescription\tComments",
				"IL6\tFAM\tNon Fluorescent\t\t", "*** Number of Markers\t0", "Marker\tAlleleX\tAlleleY\tDescription\tComments",
				"Well\tSample Name\tDetector\tTask\tQuantity", "1\tLiver\tIL6\tSTND\t100", "2\tHeart\tIL6\tUNKN\t").getBytes());
		Files.write(other.toPath(), "Well\tSample\n".getBytes());
		command("file_import");
		choose(other);
		assertEquals("Not a valid import file.", answer("OK"));
		// The same refusal follows when the well table starts after an empty first line.
		Files.write(other.toPath(), "\nWell\tSample\n".getBytes()); // first line empty
		command("file_import");
		choose(other);
		assertEquals("Not a valid import file.", answer("OK"));
		command("file_import");
		gone(choose(setup));
		// The cast gives access to the per-detector task and quantity of the well.
		WellMulticompDM a1 = (WellMulticompDM)pdm.getWellBinDataModel(0, 0);
		assertEquals("Liver", a1.getName());
		assertEquals("Standard", a1.getDetectorTask("IL6"));
		assertEquals(100f, a1.getDetectorQuantity("IL6"), 0f);
		assertEquals("Heart", pdm.getWellBinDataModel(0, 1).getName());
	}
}
