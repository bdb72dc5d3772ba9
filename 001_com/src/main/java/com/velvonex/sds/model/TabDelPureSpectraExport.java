package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IProgress;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The object to export Pure spectra of the plate data model to a tab delimited text file.
 */
public class TabDelPureSpectraExport extends TabDelimitedExport
{
    public TabDelPureSpectraExport( PlateDataModel pm ) {
		super( pm );
		// Pure dye signatures are held per plate row, not per well, so this export writes rows
		// instead of wells.
		mPureDyeDM = mPDM.getPureDyes();
    }

	protected void writeMainHeader( PrintWriter out ) throws IOException {
		// write the application name and version
		out.println( SDSMain.getApplicationNameAndVersion()+"\tPure Spectra \t1.0" );
		// write bin names
		out.print( "Row "+"\t"+"Reporter" );
		// write bin for Pure Dye model
		int nBins = mPureDyeDM.getChannelCount();
		for( int i=1; i<=nBins; ++i ) out.print( "\t"+i );
		out.println();
	}

    public void export( File f, Enumeration enumeration, boolean bSelectedWellsOnly, IProgress iprog ) throws IOException {
    	// remember rows already exported
		mExportedRows = new Vector();
		super.export(f,enumeration,bSelectedWellsOnly,iprog);
		mExportedRows = null;
	}

    protected void exportOneWell( int row, int col, PrintWriter out, Object o ) throws IOException {
    	// only export rows not already exported
    	if( !mExportedRows.contains(String.valueOf(row)) ) {
    		mExportedRows.addElement( String.valueOf(row) );
			exportRow( row, out );
		}
	}

    protected void exportRow( int row, PrintWriter out ) throws IOException {
		Enumeration enumDyes = mPureDyeDM.getPureDyeList();
		while( enumDyes.hasMoreElements() ) {
	    	String strDyeName = (String)enumDyes.nextElement();
    		float[] signatures = mPureDyeDM.getPureDyeSignature(strDyeName,row);
		    // write the well row
			out.print( ROW_NAME.charAt(row) );
		    out.print( "\t"+strDyeName );
			for( int i=0; i<signatures.length; i++ ) {
			    out.print( "\t"+signatures[i] );
			}
			out.println();
		    out.flush();
		}
		enumDyes = null;
	}

	// row names A,B,.... CAUTION: Assuming here that the row enumeration is A,B,C,...,Z !!!!
	private static String ROW_NAME = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	// this is a reference on the Pure Dye model
	private PureDyeDM mPureDyeDM;
	// this is a reference on the exported row
	private Vector mExportedRows = null;
}
