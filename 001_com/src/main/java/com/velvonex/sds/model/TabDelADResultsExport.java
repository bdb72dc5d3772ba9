package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;

/**
 * The object to export allelic results of the Plate Data Model to a tab delimited
 * text file.
 */
public class TabDelADResultsExport extends TabDelimitedExport
{
	public TabDelADResultsExport( ADPlateDM pdm ) {
		super( pdm );
	}

	protected void writeMainHeader( PrintWriter out ) throws IOException {
		ADPlateDM adpdm = (ADPlateDM)mPDM;

		// write the application name and version
		out.println( SDSMain.getApplicationNameAndVersion()+"\tAD Results\t1.0" );

		// write the plate file name
		out.println( "Filename\t"+adpdm.getName() );
		// write the plate name
		out.println( "PlateID\t"+adpdm.getBarcode() );
		// write the assay type
		out.println( "Assay Type\t"+PlateDataModel.getSupportedAssayName( adpdm.getAssayType() ) );
		// write the date time
		if( adpdm.getAcquisitionEndTime() != null ) {
			// Short date and medium time in the default locale, so the text of this line depends
			// on where the export runs.
			DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM );
			out.println( "Run DateTime\t"+df.format( adpdm.getAcquisitionEndTime() ) );
		} else { out.println( "Run DateTime\tNot Available" ); }
		// write the user name
		out.println( "Operator\t"+adpdm.getOwner() );
		out.println();

		// The per-marker blocks written by writeEnumHeader and exportOneWell follow this line.
		out.println( "Sample Information" );
	}

	protected void writeEnumHeader( PrintWriter out, Object o ) throws IOException {
		String strMarkerName = (String)o;

		// write info that doesn't change for each point
		ADPlateDM adpdm = (ADPlateDM)mPDM;
		// The reporters and passive reference are cached in fields here and read by exportOneWell,
		// so the header for a marker must be written before any of its wells.
		String strDetX = adpdm.getAlleleXDetector(strMarkerName);
		String strDetY = adpdm.getAlleleYDetector(strMarkerName);
		mCurrentReporter1 = adpdm.getDetectorReporter(strDetX);
		mCurrentReporter2 = adpdm.getDetectorReporter(strDetY);
		mPassiveRef = adpdm.getReferenceDye();

	    // write headers
		printTab( out, "Well" );
		printTab( out, "Sample Name" );
		printTab( out, "Marker Name" );
		printTab( out, "Allele X Rn" );
		printTab( out, "Allele Y Rn" );
		printTab( out, "Call" );
		printTab( out, "Quality Value" );
		printTab( out, "Call Type" );
		printTab( out, "Task" );
		out.println( "Passive Ref" );
	}

	protected void writeEnumFooter( PrintWriter out, Object o ) throws IOException {
		out.println();
		out.println();
	}

	protected void exportOneWell( int row, int col, PrintWriter out, Object o ) throws IOException {
		String strVal;
		String strMarkerName = (String)o;
		ADPlateDM adpdm = (ADPlateDM)mPDM;
		ADWell prw = (ADWell)adpdm.getWellBinDataModel( row, col );

		// don't echo wells that are not enabled
		if( prw.getEnabled() == false ) {
			return;
		}

		// write well number,sample name and common enumeration
		String strWellNum = Integer.toString( getWellNumber( row, col ) );

		// test well contains marker data
		if( prw.hasMarker(strMarkerName) == true ) {
			printTab( out, strWellNum );
			printTab( out, prw.getName() );
			printTab( out, strMarkerName );
			printTab( out, Float.toString( adpdm.getNormalizedDyeSignal(mCurrentReporter1,row,col) ) );	// Allele X Rn
			printTab( out, Float.toString( adpdm.getNormalizedDyeSignal(mCurrentReporter2,row,col) ) );	// Allele Y Rn
			printTab( out, prw.getADClassificationString(strMarkerName) );	// Call
			printTab( out, prw.getADCallConfidenceStr(strMarkerName) );		// Quality value
			float fConf = prw.getADCallConfidence(strMarkerName);
			// A confidence of exactly 101 marks a manual call; any other value is reported as
			// automatic.
			strVal = (fConf!=(float)101 ? "Automatic" : "Manual");			// Call Type
			printTab( out, strVal );
			strVal = prw.getMarkerTask(strMarkerName);			  // Task
			// A missing task is written as an empty cell so the columns stay aligned.
			if( strVal == null ) strVal = "";
			printTab( out, strVal );

			// write passive
			if( mPassiveRef == null || mPassiveRef.equals("") ) strVal = "";
			else strVal = Float.toString( prw.getDyeSignal(mPassiveRef,0) );
			out.println( strVal );
		}
	}

	protected String mCurrentReporter1,mCurrentReporter2,mPassiveRef;
}
