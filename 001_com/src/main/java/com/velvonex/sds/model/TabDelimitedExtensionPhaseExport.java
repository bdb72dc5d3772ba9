/*
 * Writes the header of an extension phase export: the application name and version labelled
 * Extension Phase 1.0, then a column row of Well, Cycle and bins B1 to B32; the per-well export
 * writes nothing.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;

public class TabDelimitedExtensionPhaseExport extends TabDelimitedExport
{

	public TabDelimitedExtensionPhaseExport(RealTimeRunPlateDM pdm)
	{
		super(pdm);
	}

	protected void writeMainHeader(PrintWriter pw) throws IOException
	{
		int							i;
		final int				binCount = 32;

		pw.println(SDSMain.getApplicationNameAndVersion()+"\tExtension Phase\t1.0");
		pw.println();
		pw.print("Well\tCycle");
		for(i=1; i<=binCount; i++)
			pw.print("\tB"+i);
		pw.println();
		pw.println();
	}

	protected void exportOneWell(int r, int c, PrintWriter pw, Object elem) throws IOException
	{
	}
}
