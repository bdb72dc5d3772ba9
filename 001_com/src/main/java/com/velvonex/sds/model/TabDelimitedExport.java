/*
 * Base for exports that write plate well data as tab-delimited text. export opens the file and
 * writes the main header. It then calls exportEnum once per element of the given enumeration, or
 * once with null when none is given, and finally writes the footer. exportEnum visits every well
 * of every plate in row-major order and hands qualifying wells to exportOneWell. Subclasses supply
 * the per-well output and may override the header, footer and progress hooks.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IProgress;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

public abstract class TabDelimitedExport
{
	protected PlateDataModel						mPDM = null;
	/**
	 * Set at the start of each export call so subclass hooks can see the target file.
	 */
	protected File									mExportFile = null;
	
	public TabDelimitedExport(PlateDataModel pdm)
	{
		mPDM = pdm;
	}
	
	public void export(File f, Enumeration elements, boolean selectedWellsOnly, IProgress prog) throws IOException
	{
		mExportFile = f;
		if (prog != null)
		{
			// Bounds start at 1 because getWellNumber counts from 1; the last well of the last
			// plate reaches plates times rows times columns.
			prog.setProgressBounds(1, getPlateCount() * getPlateRowCount() * getPlateColCount());
			prog.setProgressNote(getProgressNoteStart());
		}

		FileWriter							fw = null;
		IOException							ioX = null;

		try
		{
			fw = new FileWriter(f);
			PrintWriter						pw = new PrintWriter(new BufferedWriter(fw, 10000));

			writeMainHeader(pw);
			if (elements != null)
			{
				while(elements.hasMoreElements())
					exportEnum(pw, selectedWellsOnly, prog, elements.nextElement());
			}
			else
			{
				exportEnum(pw, selectedWellsOnly, prog, null);
			}
			writeMainFooter(pw);
			pw.close();
			if (pw.checkError())
				throw(new IOException("Error writing export file " + f));
		}
		catch(IOException ioe)
		{
			// The exception is held so the FileWriter is closed before it is rethrown from
			// finally.
			ioX = ioe;
		}
		finally
		{
			try { if (fw != null) fw.close(); } catch(IOException ioX2) { }
			if (ioX != null)
				throw(ioX);
		}
	}

	protected void exportEnum(PrintWriter pw, boolean selectedWellsOnly, IProgress prog, Object elem) throws IOException
	{
		int										p, r, c;
		WellBinDataModel						wbdm;
		PlateDataModel							pdm;
		int rows = getPlateRowCount();
		int columns = getPlateColCount();
		int plateCount = getPlateCount();
		int wellsPerPlate = rows * columns;

		writeEnumHeader(pw, elem);
		for(p=0; p<plateCount; p++)
		{
			pdm = mPDM.getPlate(p);

			for(r=0; r<rows; r++)
			{
				for(c=0; c<columns; c++)
				{
					wbdm = pdm.getWellBinDataModel(r, c);
					if (prog != null)
					{
						// Progress is the well's position over all plates, e.g. with 8 rows by 12
						// columns, plate 1, row 0, column 0 gives 96 + 1 = 97.
						prog.setProgressValue(p*wellsPerPlate + getWellNumber(r,c));
						if (wbdm != null)
							prog.setProgressNote(getProgressNoteForWell(p, wbdm, elem));
					}
					// Empty wells are skipped; with selectedWellsOnly set, only selected wells are
					// written.
					if ((wbdm != null) && (wbdm.getSelected() || !selectedWellsOnly))
					{
						exportOneWell(p, r, c, pw, elem);
					}
				}
			}
		}
		writeEnumFooter(pw, elem);
	}

	protected int getPlateCount()
	{
		return ( mPDM.getPlateCount() );
	}
	
	protected int getPlateRowCount()
	{
		return( mPDM.getRowCount() );
	}
	
	protected int getPlateColCount()
	{
		return( mPDM.getColCount() );
	}
	
	/**
	 * e.g. with 12 columns, row 1, column 2 gives 1 + 12 + 2 = 15.
	 */
	protected int getWellNumber(int r, int c)
	{
		// Get well number, counting from 1
		return( 1 + r*getPlateColCount() + c );
	}
	
	protected String getProgressNoteStart()
	{
		return("Preparing to export...");
	}
	
	protected String getProgressNoteForWell(WellBinDataModel wbdm, Object elem)
	{
		return("Exporting data from well "+wbdm.getName());
	}
	
	protected String getProgressNoteForWell(int p, WellBinDataModel wbdm, Object elem)
	{
		// Single-plate exports leave the plate number out of the note.
		if ( getPlateCount() == 1 )
		{
			return( getProgressNoteForWell(wbdm, elem) );
		}
		return("Exporting data from plate "+p+", well "+wbdm.getName());
	}
	
	
	protected void printTab(PrintWriter pw, String str)
	{
		if (str != null)
			pw.print(str);
		pw.print("\t");
	}
	
	protected void writeMainHeader(PrintWriter pw) throws IOException
	{
		pw.println(SDSMain.getApplicationNameAndVersion());
	}
	
	protected void writeEnumHeader(PrintWriter pw, Object elem) throws IOException
	{
	}
	
	/**
	 * Per-well output for one plate, which every concrete subclass must implement.
	 */
	protected abstract void exportOneWell(int r, int c, PrintWriter pw, Object elem) throws IOException;
	
	/**
	 * Plate-aware entry point called by exportEnum; this default handles only plate 0 and throws
	 * IllegalArgumentException for any other, so subclasses that support several plates override
	 * it.
	 */
	protected void exportOneWell(int p, int r, int c, PrintWriter pw, Object elem) throws IOException
	{
		if ( p > 0 )
		{
			throw( new IllegalArgumentException("The export module does not support multiplates") );
		}
		exportOneWell(r, c, pw, elem);
	}
	
	protected void writeEnumFooter(PrintWriter pw, Object elem) throws IOException
	{
	}
	
	protected void writeMainFooter(PrintWriter pw) throws IOException
	{
	}
}
