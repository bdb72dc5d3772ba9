/*
 * Writes a small config file naming a genotype caller class and loads it through SNPModuleLoader.
 * The tests then check which caller is active and the calls it makes. @After loads the built-in
 * AutoSNPCaller again, so no later test finds a plug-in left in place whatever the order.
 */
package com.velvonex.sds.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velvonex.sds.analysis.SNPModuleLoader;
import com.velvonex.sds.io.SDS2MainComponent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SDSAutoSNPConfig.txt picks the genotype caller that the allelic analysis runs. */
public class GenotypePluginTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void builtIn() throws Exception
	{
		load("com.velvonex.sds.jazz.AutoSNPCaller");
	}

	void load(String caller) throws Exception
	{
		File config = tmp.newFile();
		// A SNP CALLER section with the class name and Type 2.
		Files.writeString(config.toPath(), "[SNP CALLER]\nclass = " + caller + "\nType = 2\n");
		SNPModuleLoader.loadConfigFile(config);
	}

	@Test
	public void theNamedPlugInCallsTheGenotypesWithItsNativeClassifier() throws Exception
	{
		load("pelveto.autocaller.algorithms.MLAutoCaller");
		assertEquals("MLAlgorithm", SNPModuleLoader.getSNPCaller().getAlgorithmName());
		SDS2MainComponent doc = new SDS2MainComponent();
		doc.loadFile(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")));
		ADPlateDM pdm = (ADPlateDM)PlateDataModel.createPlateDataModel(doc);
		pdm.doAnalyze(null);
		int[] calls = new int[14];
		// Wells 0 to 13 map to A1 to A12, then B1 and B2.
		for (int w = 0; w < 14; w++)
			calls[w] = ((ADWell)pdm.getWellBinDataModel(w / 12, w % 12)).getADClassification("SNP1");
		// The numeric classes for the same groups of wells: two, then four, four, and four.
		assertArrayEquals(new int[] {4, 4, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3}, calls);
	}

	@Test
	public void aCallerThatCannotBeFoundLeavesTheOneInPlace() throws Exception
	{
		load("no.such.Caller");
		// The caller that was loaded before stays active.
		assertEquals("com.velvonex.sds.jazz.AutoSNPCaller", SNPModuleLoader.getSNPCaller().getClass().getName());
	}
}
