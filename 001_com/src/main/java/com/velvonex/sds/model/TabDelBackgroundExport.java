package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The object to export background information of the plate data model to a tab
 * delimited text file.
 */
public class TabDelBackgroundExport extends TabDelimitedExport
{
    public TabDelBackgroundExport( PlateDataModel pdm ) {
        super( pdm );
		bgDM = pdm.getBackground();
    }

	protected void writeMainHeader( PrintWriter out ) throws IOException {
		// write the application name and version
		out.println( SDSMain.getApplicationNameAndVersion()+"\tBackground Spectra\t1.0" );
		// write bin names
		out.print( "Well Nb" );
		// The header always names 32 bins, while each row writes as many values as the signature
		// holds; columns line up only when a signature has 32 entries.
		for( int i=1; i<=32; ++i ) {
			out.print( "\t"+Integer.toString(i) );
		}
		out.println();
	}
	
    protected void exportOneWell( int row, int col, PrintWriter out, Object o ) throws IOException {
		float[] fsigs = bgDM.getBackgroundSignature(row,col);
		
		// write well number
	    out.print( String.valueOf(getWellNumber(row,col)) );
		
		// start to write signals
		for( int i=0; i<fsigs.length; i++ ) {
			// Each value is preceded by a tab, so a row has the well number plus one column per
			// signature entry.
			out.print( "\t"+fsigs[i] );
		}
		out.println();
    }
	
	BackgroundDM bgDM;
}
