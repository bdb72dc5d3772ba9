/*
 * Writes single-plate absolute quantitation results as tab-delimited text. The output is a plate
 * metadata header, then sections made of a column-title row, well lines for a detector, and a
 * footer with that detector's standard-curve slope, Y-intercept and R². The section element passed
 * to exportOneWell and writeEnumFooter is cast to a detector name. Quantity and replicate
 * statistics are printed only when the detector has a valid standard curve; otherwise those cells
 * are left empty.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Export for tab-delimited text format Quantitation results file.
 * Reminder that detector names can contain spaces!
 */
public class TabDelimitedResultsExport extends TabDelimitedExport {
    public TabDelimitedResultsExport( RealTimeRunPlateDM pdm )
      {
      super( pdm );
      }

  protected void writeMainHeader( PrintWriter pw ) throws IOException
    {
    PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;

    printTab( pw, SDSMain.getApplicationNameAndVersion() );
    printTab( pw, "AQ Results" );
    pw.println( "1.0" );
    pw.println( "Filename" + '\t' + pdm.getName() );
    pw.println( "PlateID" + '\t' + pdm.getBarcode() );

    pw.println( "Assay Type" + '\t' + PlateDataModel.getSupportedAssayName( pdm.getAssayType() ) );
      java.util.Date dt = pdm.getAcquisitionEndTime();
    // no end time -> empty run date.
    pw.println( "Run DateTime" + '\t' + (dt != null? java.text.DateFormat.getDateTimeInstance( java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM ).format(dt) : "" ));
    pw.println( "Operator" + '\t' + pdm.getOwner() );
    // ThermalCycleParams is written with an empty value.
    pw.println( "ThermalCycleParams" + '\t' );

    pw.println(); // blank line
    pw.println( "Sample Information" );

    // write a blank line
    pw.println();
    } // writeMainHeader


  protected void writeEnumHeader( PrintWriter pw, Object elem ) throws IOException
    {
    // The title order must match the cell order written by exportOneWell, one cell per column.
    printTab( pw, "Well" );
    printTab( pw, "Sample Name" );
    printTab( pw, "Detector Name" );
    printTab( pw, "Reporter" );
    printTab( pw, "Task" );
    printTab( pw, "Ct" );
    printTab( pw, "Quantity" );
    printTab( pw, "Qty Mean" );
    printTab( pw, "Qty StdDev" );
    printTab( pw, "Ct Mean" );
    printTab( pw, "Ct StdDev" );
    printTab( pw, "Baseline Type" );
    printTab( pw, "Baseline Start" );
    printTab( pw, "Baseline Stop" );
    printTab( pw, "Threshold Type" );
    printTab( pw, "Threshold" );
    pw.println();
    } // writeEnumHeader

  protected void writeEnumFooter( PrintWriter pw, Object elem ) throws IOException
    {
    PCRAmpPlateDM pdm = (PCRAmpPlateDM) mPDM;
    String detector = (String) elem;
    printTab( pw, "Slope" );
    // A slope of exactly 0 is treated as absent and printed as an empty cell. The Y-intercept and
    // R² below follow the same rule.
    printTab( pw, pdm.getSlope( detector ) != 0? Float.toString(pdm.getSlope( detector )) : "" );
    pw.println( "cycles/log decade" );
    printTab( pw, "Y-Intercept" + '\t' );
    pw.println( pdm.getYIntercept( detector ) != 0? Float.toString(pdm.getYIntercept( detector )) : "" );
    printTab( pw, "R^2" + '\t' );
    pw.println( pdm.getR2( detector ) != 0? Float.toString( pdm.getR2( detector ) ) : "" );
    // Two blank lines separate one detector's section from the next.
    pw.println();
    pw.println();
    }


///////////////// exportOneWell ///////////////////////
  /** called once for every Enum value of IChartPointsSource.getEnum(). */
  protected void exportOneWell( int r, int c, PrintWriter pw, Object elem ) throws IOException
    {
    String detector = (String)elem;
    PCRAmpPlateDM pdm = (PCRAmpPlateDM)mPDM;

        RealTimeRunWell rtw = (RealTimeRunWell)pdm.getWellBinDataModel( r, c );

        // The well must be enabled and hold the detector standalone, or no line is written.
        boolean hasDet = rtw.getEnabled() && rtw.hasDetectorStandalone( detector );
        // Without a valid standard curve, Quantity and all four replicate-statistic cells stay
        // empty.
        boolean hasStdCurve = pdm.hasValidStandardCurve( detector );


      if( hasDet ) { // only dump meaningful data.
        String reporter = pdm.getDetectorReporter( detector );
          String wellNumberStr = Integer.toString( getWellNumber( r, c ) );
          ElbowVector clip = hasDet ? rtw.getClip( detector ) : null;
          String task = hasDet ? rtw.getDetectorTask( detector ) : "";


        printTab( pw, wellNumberStr );
        printTab( pw, rtw.getName() );
        printTab( pw, detector );
        printTab( pw, reporter );
        printTab( pw, task );
        printTab( pw, rtw.getDetectorCtStr( detector ) );
        printTab( pw, hasDet && hasStdCurve ? rtw.getDetectorQuantityToReportStr( detector ) : "" );
		

		// Null when the well belongs to no replicate group. That case also falls through to the
		// empty cells.
		ReplicateGroup grp = pdm.getReplicateManager().getGroupForWell( rtw, false );
            // Statistics are printed only for grouped wells of a non-Standard task with a standard
            // curve.
            if( grp != null && hasDet && hasStdCurve && !task.equals("Standard") ) {
				Float QTY = task.equals("Standard") ? new Float( rtw.getDetectorQuantity( detector ) ) : null;
                // qty mean, std dev, average Ct and Ct std dev for everything but standards.
                Float fQtyMean = pdm.getDetectorTaskValue( grp, detector, task, "Mean", QTY );
                printTab( pw, fQtyMean != null? fQtyMean.toString() : "" );

                Float fQtySD = pdm.getDetectorTaskValue( grp, detector, task, "StdDev", QTY );
                printTab( pw, fQtySD != null? fQtySD.toString() : "" );

                Object fCtMean = pdm.getDetectorTaskValue( grp, detector, task, "AvgCt", QTY );
                printTab( pw, fCtMean != null? fCtMean.toString() : "" );

                Object fCtSD = pdm.getDetectorTaskValue( grp, detector, task, "AvgCtStdDev", QTY );
                printTab( pw, fCtSD != null? fCtSD.toString() : "" );
            }
            else
            {
                // Four empty cells stand in for Qty Mean, Qty StdDev, Ct Mean and Ct StdDev, so
                // later columns stay aligned.
                printTab( pw, "" );
                printTab( pw, "" );
                printTab( pw, "" );
                printTab( pw, "" );
            }

            boolean autoBaseline = pdm.isAutoBaseline( detector );
        printTab( pw, autoBaseline? "Automatic" : "Manual" );
        // Baseline start and stop are left empty when the baseline is automatic. The threshold is
        // always printed.
        printTab( pw, autoBaseline? "" : Integer.toString( pdm.getBaselineStart( detector ) ) );
        printTab( pw, autoBaseline? "" : Integer.toString( pdm.getBaselineStop( detector ) ) );
            boolean autoThreshold = pdm.isAutoThreshold( detector );
        printTab( pw, autoThreshold? "Automatic" : "Manual" );
        printTab( pw, Float.toString( pdm.getThreshold( detector ) ) );
        
        pw.println();
      } //if enabled
    } // exportOneWell
  } // class TabDelimitedResultsExport
