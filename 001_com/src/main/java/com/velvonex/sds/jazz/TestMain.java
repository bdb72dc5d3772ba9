/*
 * Loads the input file named by the first argument, runs an AutoSNPCaller over the signals read
 * from it, and writes the results to the same path with ".result4" appended. importFromTextFile
 * scans down to a header line that holds both "Well" and "Call", and counts the tabs before "Call"
 * to find the call column. It then fills a 400-row DataArrays, one row per data line that parses.
 * intTocall and callToInt translate between call text and integer codes; intTocall is also used by
 * the export and by extractData.
 */
package com.velvonex.sds.jazz;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.global.ISNPCaller;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Encapsulates test access to Jazz.
 */
public class TestMain {
  
    
    public static void main(String []args) {
        TestMain theTestMain = new TestMain();
        String inputFile = args[0];
        theTestMain.run(inputFile);
    }

    /**
     * Each pass starts searching one past the previous match, so the result is the position of the
     * ith match; for "a\tb\tc" with ithOccurence 2 the passes find 1, then 3, and 3 is returned.
     * An ithOccurence of 0 or less returns -1.
     */
    public static int indexOfithOccurence(String template, String target, int ithOccurence) {
        int index=0, tabex=-1, j=0;        
        while(j<ithOccurence) {
            index = tabex+1;
            tabex = template.indexOf(target, index);
            j++;
        }
        return tabex;
    }

    // counts tab characters only, whatever target is given
    public static int numOfOccurences(String template, String target) {
        // Counting stops at the first search that finds no tab; for "Well\tSample Name\t" this
        // returns 2.
        int index=0, tabex=-1, j=0;
        while(true) {
            index = tabex+1;
            tabex = template.indexOf(9, index);
            if(tabex==-1) {
                return j;
            }
            j++;
        }
    }    
    
    // call this method to quickly test what auto calling does.
    public void run(String inputFile) {

        String outputFile = inputFile + ".result4";
        boolean statusOK = false;

        DataArrays arrays = importFromTextFile(inputFile);

        ISNPCaller SNPcaller = new AutoSNPCaller();
        SNPcaller.setParameter("Gap width", "99");
        
        // The same arrays that were imported are passed here and then written out below, so any
        // values the caller stores in them show up in the output file.
        statusOK = SNPcaller.analyze(arrays.mRnX, arrays.mRnY, 
                arrays.mRref, arrays.mUse, arrays.mCall, arrays.mConfidence);
        exportToTextFile(outputFile, 
                arrays.mWellIndex, arrays.mSampleName, arrays.mRnX, arrays.mRnY,
                        arrays.mRref, arrays.mUse, arrays.mCall, arrays.mConfidence);
    }
    
    // TODO separate reading elements of same line (indexOf) and return a Java class.
    public static DataArrays importFromTextFile(String in_file) {
        
        // Only 400 rows fit, and usedLineCount indexes them directly, so the input must hold no
        // more than 400 parsed data rows.
        DataArrays arrays = new DataArrays(400, false);
        RandomAccessFile inFile = null;
        int usedLineCount = 0;
        try {    
            String inline="";
            int index=0, tabex=0;
            int well_id=0;
            int ithOccurence=0;
            String sampleName="";
            float in_probe1 = 0, in_probe2 = 0;

            inFile = new RandomAccessFile(in_file, "r");
     
            // skip header lines
            while(inline != null) {
                inline = inFile.readLine();

                // if we find header line, calculate number of occurences
                // of tabs on this line until call field is reached. 
                // This will help us skip tabs in header delimited fields.
                if(inline.indexOf("Well")>=0 && inline.indexOf("Call")>=0) {
                    int tabexOfCall = inline.indexOf("Call");
                    // For example, if 10 tabs come before "Call" in the header, the call text of
                    // each data row is taken from after its 10th tab.
                    ithOccurence = numOfOccurences(inline.substring(0, tabexOfCall), "\t");
                    break; // Done searching for header. Assumes header always present
                }
                
            }  
            
            while(inline != null) {
                inline = inFile.readLine();
                if(inline==null) {
                    break;
                }

                // File format:
                //well  Sample Name   Allele1    Allele2    TAM_Rn  T1n   T2n   NTCm  T1m  T2m Call3 Call2
                // get well id
                index=0;
                tabex=inline.indexOf('\t');
                try {
                    // A first field that is not an integer, such as a blank or trailer line, skips
                    // the row before anything is stored. usedLineCount does not advance, so
                    // skipped lines leave no gaps in the arrays.
                    well_id = Integer.parseInt(inline.substring(index, tabex)); 
                } catch (NumberFormatException e) {
                    System.err.println("Error scanning well number: " + well_id + ", skipping line");
                    continue;
                }
                
                // read sampleName
                index = tabex+1;
                tabex = inline.indexOf('\t', index);
                sampleName = inline.substring(index, tabex);
                // Read in_probe1                                
                index = tabex+1;
                tabex = inline.indexOf('\t', index);
                try {
                    in_probe1 = Float.parseFloat(inline.substring(index, tabex));
                } catch (NumberFormatException e) {
                    System.err.println("Error scanning RnX: " + in_probe1 + ", skipping line");
                    continue;
                }
                // Read in_probe2
                index = tabex+1;
                tabex = inline.indexOf('\t', index);
                try {
                    in_probe2 = Float.parseFloat(inline.substring(index, tabex));
                } catch (NumberFormatException e) {
                    System.err.println("Error scanning RnY: " + in_probe2 + ", skipping line");
                    continue;
                }                                
                // next field is read but not used
                index = tabex+1;
                // These steps only advance past the unused columns. The call column is found later
                // by tab count, so changing them does not move where the call is read.
                tabex=inline.indexOf('\t', index);
                inline.substring(index, tabex);
                // not using these for now
                index = tabex+1;
                tabex=inline.indexOf('\t', index);
                index = tabex+1;
                tabex=inline.indexOf('\t', index);
                index = tabex+1;
                tabex=inline.indexOf('\t', index);
                index = tabex+1;
                tabex=inline.indexOf('\t', index);                                
                
                // read call class if exists
                index=indexOfithOccurence(inline, "\t", ithOccurence)+1;
                String call = inline.substring(index).trim();
                // Only the exact text "NTC" becomes cNTC; any other call, including an empty one,
                // is stored as undetermined.
                int theADClassification = callToInt(call);
                                
                arrays.mWellIndex[usedLineCount]=well_id;
                arrays.mSampleName[usedLineCount]=sampleName;
                arrays.mRnX[usedLineCount]=in_probe1;
                arrays.mRnY[usedLineCount]=in_probe2;
                arrays.mUse[usedLineCount]=true;
                arrays.mCall[usedLineCount]=theADClassification;
                usedLineCount++;
            }                   
        } catch (IOException e) {
            // An I/O failure partway through keeps the rows already stored, and they are returned
            // below with their count.
            System.out.println("read input text file error: " + e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    System.out.println("close input text file error: " + e);
                }
            }
        }       
        return new DataArrays(arrays, usedLineCount);
    }

    /**
     * The loop runs over wellId.length, so each array that is written must be at least that long.
     */
    public static void exportToTextFile(String outFileName, int []wellId, String []sampleName, float []RnX, float []RnY, float []Rref, boolean []inUse, int []calls, float [] confidence) {

        try {
            // Opening the stream throws FileNotFoundException, an IOException, if the file cannot
            // be created. The PrintWriter itself reports no write errors by exception.
            PrintWriter outFile = new PrintWriter(new FileOutputStream(outFileName));

            // Output header
            outFile.println("SDS 2.0\tResults\t1");
            outFile.println("Filename\tNU03000006.sds");
            outFile.println("User\t");
            outFile.println("Date\t");
            outFile.println("Comment\t");
            outFile.println("Plate Type\tRaven AD");
            outFile.println("PCR Volume\t50");
            outFile.println("Sample Information");
            // The header names 11 columns. Each row below has 10 tabs, with six empty columns, so
            // the call stays in the eleventh column under "Call".
            outFile.print("Well\tSample Name\tAllele 1 Rn (FAM)\t");
            outFile.print("Allele 2 Rn (VIC)\t");
            outFile.print("TAM Rn\tNTCm\tT1m\tT2m\tT1n\tT2n\tCall\n");
            for(int i=0; i < wellId.length;i++) {
                String call = intTocall(calls[i]);
                outFile.println(
                        wellId[i] + "\t" + 
                        sampleName[i] + "\t" + 
                        RnX[i] + "\t" +
                        RnY[i] + "\t" +
                        "\t" + // tam rn                   
                        "\t" +                     
                        "\t" +                                          
                        "\t" +                         
                        "\t" +                                          
                        "\t" +
                        call
                );
            }
            outFile.close();
        } catch (IOException e) {
            System.out.println( " outputData Exception" + e);
        }    
    }

    
    /**
     * Codes map as 0 to "Undetermined", 4 to "NTC", 1 to "1", 3 to "2", and 2 to "1 and 2"; any
     * other value gives "Undetermined". For example, code 3 is written as "2".
     */
    public static String intTocall(int callValue) {
        switch (callValue) {
            case 0: return "Undetermined";
            case 4: return "NTC";
            default:
                if(callValue==4) {
                    return "NTC";
                }
                if(callValue==0) {
                    return "Undetermined";
                } 
                if(callValue==1) {
                    return "1";
                }   
                if(callValue==3) {
                    return "2";
                } 
                if(callValue==2) {
                    return "1 and 2";
                } 
                if(callValue==4) {
                    return "4";
                } 
                // return undetermined
                return "Undetermined";
        }
    }
    
    public static int callToInt(String call) {
        if(call.equals("NTC")) {
            return ADClassification.cNTC;
        }
        return ADClassification.cUNDETERMINED;
    }
    
    public static String[][] extractData(ArrayList clusterItems) {
        // The table is a fixed 400 by 10 array, and only columns 0 to 4 are filled. Rows beyond
        // clusterItems.size() stay null, and a list longer than 400 items would overrun it.
        String [][]data = new String[400][10];
        for(int z=0; z < clusterItems.size(); z++) {
            // The list is raw, so every element must be a ClusterItem or this cast throws
            // ClassCastException.
            ClusterItem theClusterItem = (ClusterItem) clusterItems.get(z);
            int well_id = theClusterItem.getWellIndex();
            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
            double allele1Signal = theJazzPlotPoint.getX();
            String allele1 = new Double(allele1Signal).toString();
            double allele2Signal = theJazzPlotPoint.getY();
            String allele2 = new Double(allele2Signal).toString();
            String sampleName = theClusterItem.getSampleName();
            String call = intTocall(theClusterItem.getClusterAssignment());            
            data[z][0] = new Integer(well_id).toString();
            data[z][1] = sampleName;
            data[z][2] = allele1;
            data[z][3] = allele2;
            // TODO this code bundle should be elsewhere. Here it's just used for saving purposes
            data[z][4] = call;
        }
        return data;
    }
    
}
