package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The object to export results of the Plate Data Model to a tab
 * delimited text file.
 */
public class TabDelPlusMinusResultsExport extends TabDelimitedExport
{
    public TabDelPlusMinusResultsExport( PlusMinusPlateDM pdm ) {
        super( pdm );
    }

	protected void writeMainHeader( PrintWriter out ) throws IOException {
		// write the application name and version
		printTab( out, SDSMain.getApplicationNameAndVersion() );
		printTab( out, "Results" );
		out.println( "1.0" );

		// write overall call confidence
		printTab( out, "Quality Value" );
		// One overall quality value for the whole plate, written once before the per-detector
		// blocks.
		out.println( ((PlusMinusPlateDM)mPDM).getConfidence() );
	}

	protected void writeEnumHeader( PrintWriter out, Object o ) throws IOException {
	    printTab( out, "Well" );			 	// well number
	    printTab( out, "Sample Name" );			 	// sample name
	    printTab( out, "Detector" );			// detector
	    printTab( out, "Reporter" );			// reporter dye on detector
	    printTab( out, "Task" );			 	// task
	    printTab( out, "Rn" );			 		// Rn
	    printTab( out, "deltaRn"  );			// delta Rn
	    printTab( out, "Call" );			 	// call
	    printTab( out, "Threshold" );			// threshold value for classification
	    printTab( out, "Mean deltaRn" );		// mean delta Rn
	    out.println( "deltaRn stddev" );		// std dev of delta Rn
	}

	protected void writeEnumFooter( PrintWriter out, Object o ) throws IOException {
    	PlusMinusPlateDM pdm = (PlusMinusPlateDM)mPDM;
    	String detectorID = (String)o;

		out.println();
		out.println();
	}

	protected void exportOneWell( int row, int col, PrintWriter out, Object o ) throws IOException {
		PlusMinusWell rtw = (PlusMinusWell)mPDM.getWellBinDataModel(row,col);
		String detectorID = (String)o;

		// don't echo wells that are not enabled or lack the detector
		if( rtw.getEnabled() == false || rtw.hasDetectorStandalone(detectorID) == false) {
			return;
		}

		// data exists for detector; so, report all characteristics:
		// use normalized values not signals
		boolean hasDet = rtw.hasDetectorStandalone(detectorID);
		PlusMinusPlateDM pdm = (PlusMinusPlateDM)mPDM;
    	String reporterID = pdm.getDetectorReporter(detectorID);
		String strWellNum = Integer.toString( getWellNumber( row, col ) );
		printTab( out, strWellNum );
		printTab( out, rtw.getName() );						// well name
		printTab( out, detectorID );						// detector
		printTab( out, reporterID );						// reporter
		printTab( out, hasDet ? rtw.getDetectorTask(detectorID): "" );  // task
		printTab( out, hasDet ? Float.toString(rtw.getNormalizedDyeSignal(reporterID,0)): "" );
		printTab( out, hasDet ? Float.toString(rtw.getNormalizedDyeSignal(reporterID)): "" );
		printTab( out, hasDet ? rtw.getCallCode(detectorID): "" );
		// Detector values are looked up by their display names, including the delta sign, and must
		// be Float; a missing value leaves an empty cell.
		Float T = (Float)rtw.getDetectorValue( detectorID, "Threshold" );
		printTab( out, T != null ? T.toString() : "" );
		Float M = (Float)rtw.getDetectorValue( detectorID, "Mean \u0394Rn" );
		printTab( out, M != null ? M.toString() : "" );
		Float S = (Float)rtw.getDetectorValue( detectorID, "\u0394Rn stddev" );
		out.println( S != null ? S.toString() : "" );
	}
}
