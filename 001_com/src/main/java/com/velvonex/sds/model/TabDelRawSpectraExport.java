package com.velvonex.sds.model;

import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.StringUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * The object to export Raw spectra of the plate data model to a tab delimited text file.
 * A file will be created for each well.
 */
public class TabDelRawSpectraExport extends TabDelimitedExport
{
	/**
	 * Constructor
	 * 
	 * @param pdm The PlateDataModel from which to export
	 */
	public TabDelRawSpectraExport( PlateDataModel pdm ) {
		// Without the flag, existing well files are replaced without any dialog.
		this( pdm, true );
	}

	/**
	 * Constructor
	 * 
	 * @param pdm The PlateDataModel from which to export
	 * @param bOverwrite If true, existing files are overwritten without asking
	 */
	public TabDelRawSpectraExport( PlateDataModel pdm, boolean bOverwrite ) {
		super( pdm );
		mOverwrite = bOverwrite;
	}

	/**
	 * Export the raw spectra data of all the wells of the PlateDataModel to tab delimited file.
	 * There will be one file of raw spectra data by well.
	 * @param f                   The exportation file (The export file name should be changed to add the well number).
	 * @param enumeration         The enumeration to use to export
	 * @param bSelectedWellsOnly  If true, only selected wells are exported
	 *                            If false, all wells are exported
	 * @param iprog               The progress monitor, can be null
	 */
    public void export( File f, Enumeration enumeration, boolean bSelectedWellsOnly, IProgress iprog ) throws IOException {
    	mExportFile = f;	// remember file reference for export
		
    	// setup progress parameters
		if( iprog != null ) {
 			// Progress covers every well position of every plate, including wells that get no
 			// file.
 			iprog.setProgressBounds( 1, getPlateCount()*getPlateRowCount()*getPlateColCount() );
			iprog.setProgressNote( getProgressNoteStart() );
		}
		
		if( enumeration != null ) {
			// no PrintWriter is passed since each well gets its own file
			while( enumeration.hasMoreElements() ) {
				// The file name depends only on the well, so each enumeration element writes the
				// same set of files again, and later passes find the files of earlier passes
				// already present.
				this.exportEnum( null, bSelectedWellsOnly, iprog, enumeration.nextElement() );
			}
		} else {
			// no PrintWriter is passed since each well gets its own file
			this.exportEnum( null, bSelectedWellsOnly, iprog, null );
		}
    }

	/**
	 * Write the column headers of a raw spectra file.
	 * 
	 * @param out PrintWriter: open for writing; caller guarantees closure.
	 * @param o Object: the current enumeration element
	 */
	protected void writeEnumHeader( PrintWriter out, Object o ) throws IOException {
		// write bin names
		String strCol = "Well"+"\t"+"Time (1/2 s)"+"\t"+"Block Temp"+"\t"+"Sample Temp"+"\t"+"Repetition"+"\t"+"PCR Stage"+"\t"+"Extension"+"\t"+"Scale";
		// Every row writes exactly maxBin bin values, so this header and the rows share the same
		// bin count.
		for( int i=1; i<=maxBin; ++i ) {
			strCol+= "\t"+"B"+i;
		}
		out.println( strCol );
	}
	
	/**
	 * Export a file per well that has raw data, named after the export file
	 * with the well number inserted before the extension.
	 * 
	 * @param out PrintWriter: not used, each well file gets its own writer
	 * @param bSelectedWellsOnly boolean: true if only export selected wells; false
	 *                     otherwise
	 * @param iprog Object: can be null
	 * @param o Object: the object to write
	 */
	protected void exportEnum( PrintWriter out, boolean bSelectedWellsOnly, IProgress iprog, Object o ) throws IOException {
		FileWriter fw = null;
    	PrintWriter pw = null;
		String newPath, strWellNumber = null;

		// write the headers for each well measurement form inside a double loop
		int nRowNum = getPlateRowCount();

		int nColNum = getPlateColCount();

		// get file elements
		String strPathname = mExportFile.getName();
		int index = strPathname.lastIndexOf('.');
		boolean bFirst = true;

    	File parent = mExportFile.getParentFile();
    	if (!parent.exists())
			parent.mkdir();
			
		// write each well in a separate file
		for (int nRow=0; nRow<nRowNum; nRow++) {
			for (int nCol=0; nCol<nColNum; nCol++) {
	    		WellBinDataModel e = mPDM.getWellBinDataModel(nRow,nCol);
				if (iprog != null) {
					iprog.setProgressValue(getWellNumber(nRow,nCol));
					if( e != null ) iprog.setProgressNote( getProgressNoteForWell( e, o ) );
				}
				// Wells without raw data get no file, but the progress value above has already
				// moved past them.
				if (e == null || e.hasRawData()==false) continue;
				if( e.getSelected() || bSelectedWellsOnly==false ) {

					strWellNumber = Integer.toString( getWellNumber( nRow, nCol ) );
					newPath = StringUtilities.InsertStringAtOffsetFromBeginning(strPathname, " well #"+strWellNumber, index, false, false, 0);
					File pathFile = new File(parent, newPath);
					boolean bDoIt = true;
					if (pathFile.exists()) {
						if (!mOverwrite) {
							  final String SKIP = "Skip";
							final String OVERWRITE = "Overwrite";
							final String OVERWRITE_ALL = "Overwrite All";
							final String CANCEL = "Cancel";
							String[] options = { SKIP, OVERWRITE_ALL, OVERWRITE, CANCEL, };
							int i = JOptionPane.showOptionDialog(null, newPath + " already exists; do you want to replace it?",
											"Raw Data Export",
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,     //don't use a custom Icon
											options,  //the titles of buttons
											OVERWRITE); //default button title
							// Closing the dialog returns -1 and is handled like Cancel: the export
							// stops and files already written are kept.
							if (i<0 || i >= options.length) return; //cancel
							final String ans = options[i];
							// Comparing with == works because ans is always one of the same
							// constants placed in options.
							if (ans == SKIP) {
								bDoIt = false;
							}
							else if (ans == OVERWRITE) {
								bDoIt = true;
							}
							else if (ans == OVERWRITE_ALL) {
								bDoIt = true;
								// From now on, for the lifetime of this object, existing files are
								// replaced without asking.
								mOverwrite = true;
							}
							else if (ans == CANCEL) {
								return;
							}
						}
					}
					if( bDoIt ) {
						try {
							// need to create the PrintWriter for each new well
							fw = new FileWriter(pathFile);
							// Each well gets its own writer, which is closed in the finally block
							// before the next well is written.
							pw = new PrintWriter(new BufferedWriter(fw, 4096));

							// write header for each file
							writeEnumHeader(pw, o);

							// export well measurement
							exportOneWell( nRow, nCol, pw, o );
							if (pw.checkError())
								throw(new IOException("Error writing export file " + pathFile));
						} finally {
							if (pw != null) pw.close();
							if (fw != null) fw.close();
						}
					} 
				}
			}
		}
	}

    protected void exportOneWell( int row, int col, PrintWriter out, Object o ) throws IOException {
		int sampleIndex;
		int binIndex;
		WellBinDataModel wbdm = mPDM.getWellBinDataModel(row, col);
		// don't echo wells that are not enabled
		if( wbdm.getEnabled() == false ) {
			return;
		}
		// write well number, and common enumeration
		String strWellNum = Integer.toString( getWellNumber( row, col ) );
		
		// start to write a well measurement (usually spectra_bins, time_step_measurement, tempBlock, TempSample)
		int nSampleCount = wbdm.getSampleCount();
		for( sampleIndex=0; sampleIndex < nSampleCount; sampleIndex++ ) {
			// Samples with a time stamp of 0 are skipped and write no line.
			if (wbdm.getTimeStamp(sampleIndex) != 0) {
				// write the well number
				out.print( strWellNum+"\t" );
				// write time info
				out.print( wbdm.getTimeStamp(sampleIndex)+"\t" );
				// write block temperature info
				out.print( wbdm.getBlockTemperature(sampleIndex)/10.0F+"\t" );
				// write sample temperature info
				out.print( wbdm.getSampleTemperature(sampleIndex)/10.0F+"\t" );
				// write repetition info
				out.print( wbdm.getRepetition(sampleIndex)+"\t" );
				// write stage info
				out.print( wbdm.getStage(sampleIndex)+"\t" );
				// write step info
				out.print( wbdm.getStep(sampleIndex)+"\t" );
				// write scale
				out.print( "2"+"\t" );
				// start to write spectra
				for( binIndex=0; binIndex<maxBin; ++binIndex ) {

					// write bin values
					String strBin = Integer.toString( wbdm.getSpectralBinValue(sampleIndex,binIndex) );
					// Each bin value is followed by a tab, so data rows end with a trailing tab
					// while the header line does not.
					out.print( strBin+"\t" );
				}
				out.println();
				out.flush();
			}
		}
    }

	private final int maxBin = 32;
	private boolean mOverwrite;
}
