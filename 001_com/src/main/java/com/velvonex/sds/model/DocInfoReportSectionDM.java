/*
 * Builds a two-column report section that describes one PlateDataModel, with a label in column 0
 * and that label's value in column 1. Each row comes from the label array passed in, or from
 * DEFAULT_LABELS, and its length sets the row count. getSectionCell picks a value by comparing the
 * row label with the constants by reference, so a label only gets a value when it is one of those
 * exact String instances. Interned literals with the same text match, but strings built at runtime
 * give an empty cell.
 */
package com.velvonex.sds.model;

public
class  DocInfoReportSectionDM  extends  ReportSectionAdapter  {


    public final static String   SECTION_TITLE      = "Document Information"; 
    public final static String   FILENAME           = "File Name: ";
    public final static String   BARCODE            = "Barcode: ";
    public final static String   OPERATOR           = "Operator: ";
    public final static String   ASSAY              = "Assay: ";
    public final static String   PLATE_FORMAT       = "Plate Format: ";
    public final static String   INSTRUMENT         = "Instrument: ";
    public final static String   INSTRUMENT_SN      = "Instrument #: ";
    public final static String   ACQ_START          = "Acquisition Started: ";
    public final static String   ACQ_END            = "Acquisition Ended: ";
    public final static String   PCR_VOLUME         = "PCR Volume: ";
    public final static String   LAST_MODIFIED      = "Last Modified: ";
    public final static String   PLATE_COMMENTS     = "Plate Comments: ";



    public DocInfoReportSectionDM (final   PlateDataModel   pdm)
    {
        // Gives twelve rows in the order of DEFAULT_LABELS, from file name down to plate comments.
        this (pdm, DEFAULT_LABELS);
    }



    public
    DocInfoReportSectionDM (final   PlateDataModel   pdm,
                            final   String[]         rowLabels)
    {
        super (SECTION_TITLE);

        mPDM        = pdm;
        // The array is kept as passed, so later changes to it change both the row count and the
        // row contents.
        mRowLabels  = rowLabels;
    }




    public
    boolean   sectionContainsData ()
    {
        // Returns true even when every model field is empty, so the section is never left out as
        // blank.
        return true;
    }


    public
    int  getSectionColumnCount ()
    {
        return 2;
    }


    public
    int  getSectionRowCount ()
    {
        return mRowLabels.length;
    }


    public
    String  getSectionColumnHeader (final int ci)
    {
        // Neither column has a header, so each label is shown only through column 0.
        return "";
    }


    public
    int  getSectionColumnWidth (final int ci)
    {
        switch (ci)
        {
            case 0 : return 100;
            case 1 : return 350;
        }

       // Any index other than 0 or 1 gets width 0.
       return 0; 

    }

    
    public static
    String  toString (final   Object   o)
    {
        // Turns null into "", so a missing value shows as a blank cell instead of "null".
        return (o != null) ? o.toString() : "";
    }


    public static
    String  toString (final long l)
    {
        // Treats 0 as not set. For example, 0 gives "" and 1234 gives "1234".
        return (l != 0) ? Long.toString (l) : "";
    }


    public
    Object  getSectionCell (final int ri, final int ci)
    {
        if (ci == 0)
        {
            // ri must be from 0 to length - 1, or the array access throws.
            return mRowLabels[ri];
        }

        final   String   rowLabel = mRowLabels[ri];

        // == tests identity, not text. A label that is equal but was built at runtime falls
        // through every branch to "".
        if (rowLabel == FILENAME)
        {
            return mPDM.getName ();
        }
        else
        if (rowLabel == BARCODE)
        {
            return mPDM.getBarcode ();
        }
        else
        if (rowLabel == OPERATOR)
        {
            return mPDM.getOwner ();
        }
        else
        if (rowLabel == ASSAY)
        {
            return PlateDataModel.getSupportedAssayName (mPDM.getAssayType ());
        }
        else
        if (rowLabel == PLATE_FORMAT)
        {
            return PlateDataModel.getSupportedPlateFormatName (mPDM.getPlateFormatTag ());
        }
        else
        if (rowLabel == INSTRUMENT)
        {
            return PlateDataModel.getSupportedInstrumentName (mPDM.getInstrumentTag ());
        }
        else
        if (rowLabel == INSTRUMENT_SN)
        {
            // Which toString overload runs depends on the getter's declared return type.
            return toString (mPDM.getInstrumentSerialNumber ());
        }
        else
        if (rowLabel == ACQ_START)
        {
            return toString (mPDM.getAcquisitionBeginTime ());
        }
        else
        if (rowLabel == ACQ_END)
        {
            return toString (mPDM.getAcquisitionEndTime ());
        }
        else
        if (rowLabel == PCR_VOLUME)
        {
            // Unlike the long helper, this prints a volume of 0 as "0".
            return Integer.toString (mPDM.getPCRVolume ());
        }
        else
        if (rowLabel == LAST_MODIFIED)
        {
            return toString (mPDM.getLastModificationDate ());
        }
        else
        if (rowLabel == PLATE_COMMENTS)
        {
            return mPDM.getComment ();
        }

        // A label that matches no constant gets an empty value cell.
        return "";
    }


    private final   String[]         mRowLabels;

    /**
     ** underlying plate data model
     **/    
    private final   PlateDataModel   mPDM;

    public final static    String[]   DEFAULT_LABELS =
    {
            FILENAME,
            BARCODE,
            OPERATOR,
            ASSAY,
            PLATE_FORMAT,
            INSTRUMENT,
            INSTRUMENT_SN,
            ACQ_START,
            ACQ_END,
            PCR_VOLUME,
            LAST_MODIFIED,
            PLATE_COMMENTS,
    };


}
