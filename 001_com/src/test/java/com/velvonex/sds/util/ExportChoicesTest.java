package com.velvonex.sds.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The export kinds a window offers follow its state, however often it updates them. */
public class ExportChoicesTest
{
	@Test
	public void aKindOfferedAtEachUpdateIsGoneOnceWithdrawn()
	{
		SDSFileChooser chooser = new SDSFileChooser();
		chooser.addExportableItem("Results Table");
		chooser.addExportableItem("Results Table");
		assertTrue(chooser.containsExportItem("Results Table"));
		chooser.removeExportableItem("Results Table");
		assertFalse(chooser.containsExportItem("Results Table"));
	}
}
