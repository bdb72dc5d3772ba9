package com.velvonex.sds.model;

import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.util.TabDelimitedTokenizer;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

/** Class to do import/export of markers in tab-delimited format.
 *
 */

public class TabDelimitedMarkersIO
{

    /**
     * Kept by reference, not copied: read() adds markers to this list and detectors to its
     * detector list.
     */
    protected BasicMarkerListDM mMarkerList = null;
    // Main header.
    public static final String MARKER_21_HEADER_MAIN = "SDS2.1[GDF[Global Marker File";
    public static final String MARKER_21_HEADER_SUB =
        "Marker\tDescription\tComment\tOwner\tCreation Year\tMonth\tDay\tHour\tMinutes\tSeconds\t"+
        "Color R\tG\tB\tModification Year\tMonth\tDay\tHour\tMinutes\tSeconds\t"+
        "AlleleX\tAlleleY";
    // Escape character used by encodeStr/decodeStr.
    public static final char ESCAPE_CHAR = '\\';

    public TabDelimitedMarkersIO(BasicMarkerListDM lldm)
    {
        mMarkerList = lldm;
    }

    /**
     * Export the items to a text file. Any existing file is overwritten.
     */
    public void write(File f, IProgress prog)
    throws IOException
    {
        BasicDetectorListDM bdldm = mMarkerList.getDetectorListDM();
        int detectorCount = bdldm.getDetectorCount(false);
        int markerCount = mMarkerList.getMarkerCount();
        if (prog!=null) {
            // The progress range covers detectors first and then markers, so marker i reports
            // detectorCount+i. With 3 detectors and 5 markers the bounds are 0..8 and the first
            // marker reports 3.
            prog.setProgressBounds(0,detectorCount+markerCount);
            prog.setProgressNote(getProgressNoteStart());
        }

        // Open the text file.
        FileWriter fw = null;
        try {
            fw = new FileWriter(f);

            // Wrap FileWriter in PrintWriter for convenience.
            PrintWriter pw = new PrintWriter(new BufferedWriter(fw,100000));
            
            writeMainHeader(pw);
            
            if (prog!=null) prog.setProgressNote(getProgressNote(null,0));
            
            // Write detector header.
            pw.println("Detector\tReporter\tQuencher\tDescription\tComment\tOwner\t" +
                       "Creation Year\tMonth\tDay\tHour\tMinutes\tSeconds\t"+
                       "Color R\tG\tB\t" +
                       "Modification Year\tMonth\tDay\tHour\tMinutes\tSeconds");

            // Write detectors.
            for (int i=0; i<detectorCount; i++) {
                if (prog!=null) prog.setProgressValue(i);
                Detector aDet = bdldm.getDetector(i,false);
                // Detectors are written before markers. read() does not depend on this order
                // because it switches on the section header lines.
                TabDelimitedDetectorsIO.exportItem(pw,aDet);
            }


            // Write marker header.
            pw.println(MARKER_21_HEADER_SUB);

            // Write markers.
            for (int i=0; i<markerCount; i++) {
                if (prog!=null) prog.setProgressValue(detectorCount+i);
                exportItem(pw,mMarkerList.getMarker(i));
            }
            
            // Closing the PrintWriter flushes the 100000-char buffer. Rows still buffered when an
            // exception skips this line are not written.
            pw.close();
            if (pw.checkError())
                throw new IOException("Error writing markers file");
        }
        finally {
            try { if (fw != null) fw.close(); }
            catch (IOException e) {}
        }
    }

    
    /**  Read items from a text file that was exported previously.
     */
    public void read(File f, IProgress prog)
    throws IOException
    {
        BasicDetectorListDM bdldm = mMarkerList.getDetectorListDM();
        
        FileReader fr = null;
        BufferedReader br  = null;
        String aLine;
        
        boolean markerMode = false;
        boolean detectorMode = false;

        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            if (!readMainHeader(br)) {
                throw new IOException("Invalid header: not a markers file, or unsupported version");
            }
            while ((aLine=br.readLine()) != null) {
                // Section headers are matched by prefix and may appear in any order. Lines before
                // the first section header are dropped.
                if (aLine.startsWith(MARKER_21_HEADER_SUB)) {
                    markerMode = true;
                    detectorMode = false;
                    continue;
                }
                else if (aLine.startsWith("Detector\tReporter\tQuencher\tDescription\tComment\tOwner\t" +
                        "Creation Year\tMonth\tDay\tHour\tMinutes\tSeconds\t"+
                        "Color R\tG\tB\t" +
                        "Modification Year\tMonth\tDay\tHour\tMinutes\tSeconds")) {
                    markerMode = false;
                    detectorMode = true;
                    continue;
                }
                else {
                    if (markerMode) {
                        // No progress is reported during import.
                        Marker m = (Marker) importOneElement(aLine);
                        if (m != null) {
                            mMarkerList.addMarker(m);
                        }
                    }
                    else if (detectorMode) {
                        // Detector rows are parsed by TabDelimitedDetectorsIO, so their column
                        // layout must match what its exportItem writes.
                        Detector d = (Detector) TabDelimitedDetectorsIO.importItem(aLine);
                        if (d != null) {
                            bdldm.addDetector(d,false);
                        }
                    }
                    // If neither mode is true, eat the line and ignore it.
                }
            } //while line != null
        }
        catch (EOFException e) {
            // Ignore - it means we've read the last line, and that's okay.
        }
        finally {
            if (br != null) br.close();
            if (fr != null) fr.close();
        }
    }


    /**
     * Escapes tabs, newlines, carriage returns and backslashes with a backslash.
     * The escape character is \\ (backslash).
     *
     * @param s Raw string.
     * @return String that has no internal tabs.
     */
    public static String encodeStr(String s)
    {
        // Null is treated as "". Each tab, newline, carriage return or backslash becomes two
        // chars, so "a\tb" (3 chars) becomes a, backslash, t, b (4 chars).
        StringBuffer sb = new StringBuffer(s!=null ? s : "");
        for (int i=0; i<sb.length(); i++) {
            char escapeChar = 0;
            switch(sb.charAt(i)) {
                case '\t':
                    escapeChar = 't';
                    break;
                case '\n':
                    escapeChar = 'n';
                    break;
                case '\r':
                    escapeChar = 'r';
                    break;
                case '\\':
                    escapeChar = '\\';
                    break;
            }
            if (escapeChar != 0) {
                sb.setCharAt(i,'\\');
                sb.insert(i+1,escapeChar);
                // Skips the inserted escape letter so it is not examined again. This matters for
                // backslashes, which would otherwise be escaped endlessly.
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Converts an escaped string from export format to the original raw string.
     *
     * @param s Escaped string.
     * @return Raw string.
     */
    public static String decodeStr(String s)
    {
        StringBuffer sb = new StringBuffer(s!=null ? s : "");
        for (int i=0; i<sb.length(); i++) {
            // After the backslash is deleted, position i holds the escaped char. The loop's i++
            // then skips it, so an escaped backslash yields one literal backslash.
            if (sb.charAt(i)=='\\') {
                sb.deleteCharAt(i);
                // A trailing lone backslash is simply dropped. An unknown escape such as
                // backslash-x yields just "x".
                if (i<sb.length()) {
                    switch(sb.charAt(i)) {
                        case 'n':
                            sb.setCharAt(i,'\n');
                            break;
                        case 'r':
                            sb.setCharAt(i,'\r');
                            break;
                        case 't':
                            sb.setCharAt(i,'\t');
                            break;
                    }
                }
            }
        }
        return sb.toString();
    }

    // ---------------- Subclasses can override these methods ---------------------------

    /**
     * Returns progress text for the beginning of the operation.
     */
    protected String getProgressNoteStart()
    { return "Preparing to export..."; }
    
    /** Returns progress text that represents an element being exported.
     * @param currentObject The item being exported. This is not used by the default implementation,
     *        but may be useful if overridden.
     * @param objIndex Index of the current object. This is not used by the default implementation,
     *        but may be useful if overridden.
     * @return Untrimmed progress text fragment.
     */
    protected String getProgressNote(Object currentObject, int objIndex)
    { return "Exporting..."; }

    /**
     * Write header lines. Subclasses may wish to override this method to write additional data.
     */
    protected void writeMainHeader(PrintWriter pw)
    throws IOException
    {
        pw.println(MARKER_21_HEADER_MAIN);
    }
    
    /**
     * Read and parse header lines. Subclasses can override this
     * @return true if the header recognized, false if the import operation should be abandoned.
     */
    protected boolean readMainHeader(BufferedReader br)
    throws IOException
    {
        String headerMain = br.readLine();
        // The first line passes when it starts with the whole constant. End of file, an empty line
        // or a shorter line fails.
        if (headerMain==null || 
            !headerMain.startsWith(MARKER_21_HEADER_MAIN)) 
            return false;
        else return true;
    }




    // ---------------- Static utilities for import/export ---------------------------

    /**
     * Print a string to PrintWriter pw, followed by a Tab character.
     */
    static protected void printTab(PrintWriter pw, String str)
    {
        // A null field still emits its tab, so the column count stays fixed. Every field,
        // including the last, is followed by a tab, so each row ends in a trailing tab.
        if (str!=null) pw.print(str);
        pw.print("\t");
    }
    

    /**
     * Exports a data object to a PrintWriter, starting a new line, in
     * the format described by MARKER_21_HEADER_SUB.
     */
    static protected void exportItem(PrintWriter pw, Object item)
    throws IOException
    {
        Marker m = (Marker) item;
        
        Calendar creationCal = new GregorianCalendar();
        creationCal.setTime(m.getCreationDate());
        Calendar modifCal = new GregorianCalendar();
        modifCal.setTime(m.getModificationDate());

        // Text fields go through encodeStr so that embedded tabs or newlines cannot split a row or
        // shift columns.
        printTab(pw, encodeStr(m.getName()));
        printTab(pw, encodeStr(m.getDescription()));
        printTab(pw, encodeStr(m.getComments()));
        printTab(pw, encodeStr(m.getOwner()));
        printTab(pw, Integer.toString(creationCal.get(Calendar.YEAR)));
        // Calendar.MONTH is 0-based, so January is written as 1. importOneElement subtracts 1 to
        // reverse this.
        printTab(pw, Integer.toString(creationCal.get(Calendar.MONTH)+1));
        printTab(pw, Integer.toString(creationCal.get(Calendar.DATE)));
        printTab(pw, Integer.toString(creationCal.get(Calendar.HOUR_OF_DAY)));
        printTab(pw, Integer.toString(creationCal.get(Calendar.MINUTE)));
        printTab(pw, Integer.toString(creationCal.get(Calendar.SECOND)));
        printTab(pw, Integer.toString(m.getColor().getRed()));
        printTab(pw, Integer.toString(m.getColor().getGreen()));
        printTab(pw, Integer.toString(m.getColor().getBlue()));
        printTab(pw, Integer.toString(modifCal.get(Calendar.YEAR)));
        printTab(pw, Integer.toString(modifCal.get(Calendar.MONTH)+1));
        printTab(pw, Integer.toString(modifCal.get(Calendar.DATE)));
        printTab(pw, Integer.toString(modifCal.get(Calendar.HOUR_OF_DAY)));
        printTab(pw, Integer.toString(modifCal.get(Calendar.MINUTE)));
        printTab(pw, Integer.toString(modifCal.get(Calendar.SECOND)));
        printTab(pw, encodeStr(m.getAlleleX()));
        printTab(pw, encodeStr(m.getAlleleY()));
        pw.println();
    }

    /**  Imports a data object from a text line in the format
     *   described by MARKER_21_HEADER_SUB.
     *   @return The new Marker.
     */
    static protected Object importOneElement(String line)
    throws IOException
    {
        Marker m = new Marker();
        
        // Assign defaults where fields get lost in transit.
        int year = -1;
        int month = -1;
        int day = -1;
        int hour = -1;
        int minute = -1;
        int second = -1;
        int red = -1;
        int green = -1;
        int blue = -1;

        TabDelimitedTokenizer tok = new TabDelimitedTokenizer(line);

        if (tok.hasMoreTokens()) m.setName(decodeStr(tok.nextToken()));
        if (tok.hasMoreTokens()) m.setDescription(decodeStr(tok.nextToken()));
        if (tok.hasMoreTokens()) m.setComments(decodeStr(tok.nextToken()));
        if (tok.hasMoreTokens()) m.setOwner(decodeStr(tok.nextToken()));
        
        // A non-numeric field throws NumberFormatException, which is unchecked and propagates out
        // of read().
        if (tok.hasMoreTokens()) year = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) month = Integer.parseInt(tok.nextToken()) - 1;  // Java months are 0-11.
        if (tok.hasMoreTokens()) day = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) hour = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) minute = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) second = Integer.parseInt(tok.nextToken());
        // The lenient GregorianCalendar normalizes out-of-range values such as the -1 defaults
        // instead of rejecting them.
        Calendar creationCal = new GregorianCalendar(year, month, day, hour, minute, second);
        m.setCreationDate(creationCal.getTime());

        if (tok.hasMoreTokens()) red = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) green = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) blue = Integer.parseInt(tok.nextToken());
        // java.awt.Color throws IllegalArgumentException for components outside 0-255. A line that
        // ends before the blue field leaves -1 here, so it is skipped.
        if ((red < 0) || (green < 0) || (blue < 0)) return null;
        m.setColor(new Color(red,green,blue));
        
        if (tok.hasMoreTokens()) year = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) month = Integer.parseInt(tok.nextToken()) - 1;  // Java months are 0-11.
        if (tok.hasMoreTokens()) day = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) hour = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) minute = Integer.parseInt(tok.nextToken());
        if (tok.hasMoreTokens()) second = Integer.parseInt(tok.nextToken());
        Calendar modifCal = new GregorianCalendar(year, month, day, hour, minute, second);
        m.setModificationDate(modifCal.getTime());
        
        if (tok.hasMoreTokens()) m.setAlleleX(decodeStr(tok.nextToken()));
        if (tok.hasMoreTokens()) m.setAlleleY(decodeStr(tok.nextToken()));
        
        return m;
    }

    /**
     * An enumeration with no elements. nextElement returns null instead of throwing.
     */
    static final protected Enumeration EMPTY_ENUMERATION = new Enumeration() {
        public boolean hasMoreElements() {
            return false;
        }
        public Object nextElement() {
            return null;
        }
    };



}
