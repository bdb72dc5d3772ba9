package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.math.SVector;

import java.io.IOException;
import java.io.PrintWriter;

/** Class to do export multicomponent data in tab-delimited format.
 *
 * @see TabDelimitedExport
 */
public class TabDelimitedMulticomponentExport extends TabDelimitedExport
{
    
    /**
     * 0 exports the whole plate; 1-4 select one 8x12 quadrant of a 16x24 plate.
     */
    private int mQuadrant = 0;

    public TabDelimitedMulticomponentExport(MulticompPlateDM pdm)
    {
        super(pdm);
    }
    
    /**
     * Splits up a 384 well plate for export as four quadrants. For multicomponent only:
     * changes the header slightly and outputs a 96 well layout.
     * @param quadrant 0 (default) means full export; 1,2,3,4 means export that quadrant of a 384 well plate.
     * @throws IllegalArgumentException if quadrant is out of range, or is nonzero for a plate
     *         that isn't a 384 well plate.
     */
    public void setQuadrantExport(int quadrant)
    {
        int rows = mPDM.getRowCount();
        int cols = mPDM.getColCount();
        if (quadrant<0 || quadrant>4) throw new IllegalArgumentException("Invalid quadrant value");
        // Only a 16-row by 24-column (384 well) plate can be split. Quadrant 0 is allowed for any
        // plate size.
        if (quadrant!=0 && (cols!=24||rows!=16))
            throw new IllegalArgumentException("Can only split 384 well plates");
        mQuadrant = quadrant;
    }

    // ---------------- Subclasses can override these methods ---------------------------

    /**
     * Write header lines.
     */
    @Override
    protected void writeMainHeader(PrintWriter pw)
    throws IOException
    {
        // The header is only written for a full-plate export.
        if (mQuadrant==0)
            pw.println(SDSMain.getApplicationNameAndVersion() + "\tMulticomponent\t1.0");
    }

    /*
     * Override these methods to change the number of rows&col
     * exported, based on quadrant splitting.
     * (Superclass always exports the entire plate)
     */
     
    @Override
    protected int getPlateRowCount() { return mQuadrant==0 ? mPDM.getRowCount() : 8; }
    /**
     * A quadrant is half the rows and half the columns: 8 x 12 = 96 wells.
     */
    @Override
    protected int getPlateColCount() { return mQuadrant==0 ? mPDM.getColCount() : 12; }

    /**
     * Returns progress text that represents a new well that's about to be exported
     */
    @Override
    protected String getProgressNoteForWell(WellBinDataModel wbdm, Object elem)
    {
        // The quadrant text uses the well name from the full-plate model.
        if (mQuadrant==0)
            return super.getProgressNoteForWell(wbdm,elem);
        else
            return new StringBuilder("Exporting 96 well plate ").append(mQuadrant)
                   .append("/4, well ").append(wbdm.getName())
                   .toString();
    }


    /*
     * Maps a row,col in the exported quadrant to the row,col of the full plate.
     * NOTE: We're ASSUMING 384 well data for quadrants 2,3,4.
     */
    protected WellBinDataModel getWellBinDataModel(int r, int c)
    {
        // Quadrant 1 (top-left) maps unchanged, like 0. Quadrant 2 is top-right, 3 is bottom-left,
        // 4 is bottom-right. Example: quadrant 4, r=2, c=3 maps to full-plate row 10, column 15.
        int R = r;
        int C = c;
        switch (mQuadrant) {
            case 2:
                C += 12;
                break;
            case 3:
                R += 8;
                break;
            case 4:
                R += 8;
                C += 12;
                break;
        }
        return mPDM.getWellBinDataModel(R,C);
    }

    /**
     * Exports an entire well to PrintWriter pw.
     *
     * <br>The table has two sub-tables, one for the PCR quantitation data, and one
     * for per-well data summary and annotation, such as Pure dye spectra,
     * pure dye matrix, SVD, etc.
     *
     * <br>When the method completes, pw will have two or more blank lines - a full blank line
     * after the table, and more blank lines if annotation is added.
     *
     * @param r [0..15] row of well to be exported.
     * @param c [0..23] column of well to be exported.
     * @param pw As described.
     * @param elem An element to be exported to the PrintWriter, if necessary. Element will be null
     *        if exporting a single WellDataModel.
     * @throws IOException If write fails to disk.
     */
    @Override
    protected void exportOneWell(int r, int c, PrintWriter pw, Object elem)
    throws IOException
    {
        // DON'T call super.exportOneWell.

        // Return if the well's disabled.
        WellMulticompDM wmdm = (WellMulticompDM) getWellBinDataModel(r,c);
        // A disabled well writes nothing at all, not even its header or blank lines.
        if (!wmdm.getEnabled()) return;
        MulticompPlateDM pdm = (MulticompPlateDM) mPDM;
        String wellNumberStr = Integer.toString(getWellNumber(r,c));
        int fDyeCount = wmdm.getDyeCount();
        boolean exportBackground = pdm.isBackgroundUsedAsComponent();
        
        // The quantitation table header lists Dyes as component names, with no header showing target type.

        // Write main header, once per well.
        pw.print("Well\tTime\tTemp\tCycle\tStep\tRepeat");
        for (int dyeIndex=0; dyeIndex<fDyeCount; dyeIndex++) {
            // Dye columns follow dye index order, matching the data rows below.
            pw.print("\t"+wmdm.getDyeName(dyeIndex));
        }
        // The background column is always present in the header, even when background is not a
        // component.
        pw.println("\tBKGND - "+wmdm.getWellLocationName()+"\tmse/chan"); // BACKGROUND - well location.

        // Write data rows, skipping ones where time[] is zero.
        for (int cycleIndex=0, sampleCount=wmdm.getSampleCount(); cycleIndex<sampleCount; cycleIndex++) {
            long timeStamp = wmdm.getTimeStamp(cycleIndex);
            // Samples with a zero timestamp are omitted entirely, so the row count can be less
            // than sampleCount.
            if (timeStamp != 0) {
                pw.print(wellNumberStr
                        +"\t"+timeStamp
                        +"\t"+wmdm.getSampleTemperature(cycleIndex)/10.0
                        +"\t"+wmdm.getStage(cycleIndex)
                        +"\t"+wmdm.getStep(cycleIndex)
                        +"\t"+wmdm.getRepetition(cycleIndex));

                for (int dyeIndex=0; dyeIndex<fDyeCount; dyeIndex++) {
                    pw.print("\t"+wmdm.getDyeSignal(dyeIndex,cycleIndex));
                }
                // Export background if used as a component. If not, put in a "-" placeholder.
                if (exportBackground)
                    pw.print("\t"+wmdm.getBackground(cycleIndex));
                else
                    pw.print("\t-");
                
                // Include MSE per channel signal.
                pw.print("\t"+wmdm.getMSE(cycleIndex));                    

                pw.println();
            }
        }

        // Two blank lines separate the quantitation table from the matrix block that follows.
        pw.println(); //Blank line
        pw.println(); //Blank line

        // Export the SVD and dye matrices.
        if (wmdm.getSVD() != null) {
            float[] svd = wmdm.getSVD();
            // Float division: a zero from SVector.floor gives Infinity or NaN rather than an
            // exception.
            float cond = SVector.ceil(svd)/SVector.floor(svd);
            // The well number is shown 1-based.
            tabPrintLine(pw,"Well, condx, SVD[]=\t"+(wmdm.getNumber()+1)+"\t"+cond,wmdm.getSVD());
            for (int i=0; i<wmdm.getDyeCount(); i++) {
                tabPrintLine(pw,wmdm.getDyeName(i),wmdm.getPureDyeSpectrum(i));
            }
            if (pdm.isBackgroundUsedAsComponent())
                tabPrintLine(pw,"BKGND - "+wmdm.getName(),wmdm.getBackgroundSignature());
            pw.println(); // End of dye matrix.

            float[][] invDyeMx = wmdm.getPureDyeInverseMatrix();
            for (int i=0; i<invDyeMx.length; i++) {
                // Inverse-matrix rows are labelled 1-based.
                tabPrintLine(pw,Integer.toString(i+1),invDyeMx[i]);
            }
            pw.println(); // End of inverse dye matrix.
        }

    }
    /** Prints a string tag at the start of the line, followed by the
     *  tab-separated values of vec.
     */
    private void tabPrintLine(PrintWriter pw, String tag, float[] vec)
    {
        pw.print(tag);
        for (int i=0; i<vec.length; i++) {
            pw.print("\t"+vec[i]);
        }
        pw.println();
    }

}
