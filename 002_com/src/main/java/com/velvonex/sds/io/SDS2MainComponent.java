/*
 * Reads and writes an SDS2 plate document: a tree of signature-tagged components whose root begins
 * with a signature, a version pair and a fixed HEADER_SIZE header block. loadHeader and
 * storeHeader map that block to the plate, assay, run, barcode, instrument and flag fields, and
 * createComponentSelf decides which child class each signature becomes. A root load checks the
 * signature and version before the base class reads the rest, then migrates older minor versions
 * through updateMarkerInfo. A root store refreshes the well usage bits from the cells, exports the
 * body to a buffer, patches in the thermocycle data offset and writes the preamble first. Most
 * accessors find a unique child by signature and create it only when asked.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.StringUtilities;
import com.velvonex.sds.tools.math.SVector;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SDS2MainComponent
 */
public class SDS2MainComponent extends StorableComponent {
    
    /**
     * Row-by-column snapshot of the plate's cell components, indexed by each cell's own stored row
     * and column. As an inner class it sizes itself from the enclosing component's plate tag when
     * it is constructed, and the array is filled only then, so cells added or removed later are
     * not reflected.
     */
    public class CellMatrix {
        
        /**
         * Sized getRowCount() by getColCount(); a slot stays null where no cell component carries
         * that row and column.
         */
        private final SDS2CellComplexComponent[][] mCellArray;
        
        /**
         * Returns null for a position with no cell; indices outside the plate raise
         * ArrayIndexOutOfBoundsException.
         */
        public StorableComponent getCellComponent(int  r, int c) {
            
            return mCellArray[r][c];
        }
        
        /**
         * Requires a recognized plate tag: with an unknown tag both counts are -1 and the
         * allocation throws NegativeArraySizeException. Without a cell list component the matrix
         * stays all null.
         */
        private CellMatrix() {

            mCellArray = new SDS2CellComplexComponent[getRowCount()][getColCount()];
            
            SDS2CellListComplexComponent cellListComp;
            cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
            if (cellListComp != null) {
                StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
                for (int i = 0; i < compArray.length; i++) {
                    SDS2CellComplexComponent comp = (SDS2CellComplexComponent)compArray[i];
                    // A cell whose stored row or column lies outside the plate dimensions throws
                    // here; if two cells share a position, the one visited later keeps the slot.
                    mCellArray[comp.getRow()][comp.getCol()] = comp;
                }
            }
        }
    }

    /**
     * Matched case-insensitively against the end of the file name by loadFile to form the document
     * name.
     */
    public static final String EXTENSION = ".sds";

    /**
     * Root document with no component filter and acquisition raw data enabled.
     */
    public SDS2MainComponent() {
        
        super(SIGNATURE,null);
        
        setPreservingUnknownComponents(true);
        
        mOnlyLoadSpecifiedComponents = false;
        mSignaturesOfComponentsToLoad = null;
        mLoadAcquisitionData = true;
    }
    
    /**
     * Root document that builds only the one signature given; createComponentSelf returns null for
     * every other signature.
     */
    public SDS2MainComponent(int signatureOfOnlyComponentToLoad) {
        
        super(SIGNATURE, null);
        
        setPreservingUnknownComponents(true);
        
        mOnlyLoadSpecifiedComponents = true;
        mSignaturesOfComponentsToLoad = new int[1];
        mSignaturesOfComponentsToLoad[0] = signatureOfOnlyComponentToLoad;
        mLoadAcquisitionData = true;
    }
    
    /**
     * Root document restricted to the listed signatures; loadAcquisitionRawData is handed to each
     * acquisition and pre-read acquisition component created, a value the other constructors
     * always set to true.
     */
    public SDS2MainComponent(int[] signaturesOfComponentsToLoad, boolean loadAcquisitionRawData) {
        
        super(SIGNATURE, null);
        
        setPreservingUnknownComponents(true);
        
        mOnlyLoadSpecifiedComponents = true;
        mSignaturesOfComponentsToLoad = SVector.clone(signaturesOfComponentsToLoad);
        mLoadAcquisitionData = loadAcquisitionRawData;
    }

    /**
     * Nested main component under another component. It does not call
     * setPreservingUnknownComponents, and because it has a parent, load skips the signature and
     * version check and store defers to the base class.
     */
    public SDS2MainComponent(StorableComponent parent) { 
        
        super(SIGNATURE, parent);
        
        mOnlyLoadSpecifiedComponents = false;
        mSignaturesOfComponentsToLoad = null;
        mLoadAcquisitionData = true;
    }
    
    /**
     * Full load, the same as loadFile(f, false).
     */
    public void loadFile(File f) throws IOException {
       
        loadFile(f,false);
    }

    /**
     * Records the modification time and derives mName before any reading, so both are set even
     * when parsing then fails. Example: "Run7.SDS" ends with ".sds" once lowercased and becomes
     * "Run7"; "Run7.txt" is kept whole.
     */
    public void loadFile(File f, boolean loadHeaderOnly) throws IOException {
       
        mLastModificationDate = new java.util.Date(f.lastModified());
        String fileName = f.getName();
        String lowercaseFilename = fileName.toLowerCase();
        String lcEXT = EXTENSION.toLowerCase();
        if (lowercaseFilename.endsWith(lcEXT))
            mName = fileName.substring(0, fileName.length() - EXTENSION.length());
        else
            mName = fileName;
        
        FileInputStream fis = new FileInputStream(f);
        BufferedInputStream bFis;
        // A header-only read keeps the default BufferedInputStream size.
        if (loadHeaderOnly)
            bFis = new BufferedInputStream(fis);
        else
            bFis = new BufferedInputStream(fis,1000000);// 1 MB buffer for a full load

        // The file length is passed as the byte budget that load counts down as it reads. Any
        // exception, runtime errors from malformed data included, is rethrown as an IOException
        // whose message starts with "Invalid file format: ", and both streams are closed either
        // way.
        try {
            load(bFis, (int) f.length(), loadHeaderOnly);
        } catch (Exception exp) {
            throw new IOException("Invalid file format: " + exp.getMessage());
        } finally {
            bFis.close();
            fis.close();
        }
    }

    /**
     * Writes through a 10,000 byte buffer. Closing bFos flushes the buffered bytes before fos is
     * closed, even when store throws, so a failed store can leave a partly written file.
     */
    public void saveFile(File f) throws IOException {
        
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream bFos = new BufferedOutputStream(fos,10000);
        try{
            store(bFos);
        }
        finally {
            bFos.close();
            fos.close();
        }
    }
    
    /**
     * byteCount is the number of bytes available to this component; for the root, the 8 preamble
     * bytes are subtracted before the base class reads the remainder.
     */
    public void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException {
        
        // read the main header
        // main header has no length, so we overwrite the input byteCount
        // only if this is the root component do we check for the SDS2 signature and version
        
        StorableComponent parentComponent = getParentComponent();
        // Only a root reads the preamble. A major version other than VERSION_MAJOR is rejected, a
        // minor version above VERSION_MINOR is rejected, and a lower minor version is accepted and
        // migrated after loading.
        if (parentComponent == null) {            
            
            int sig = IOStreamUtil.readInt(is);
            byteCount -=4;
            
            if (sig != getSignature())
                throw new IOException("This is not a valid SDS2 file (SDS2 signature not found).");
            
            mVersionMajorRead = IOStreamUtil.readUnsignedShort(is);
            byteCount -=2;
            
            if (mVersionMajorRead != VERSION_MAJOR)
                throw new IOException("Unsupported version.");
            
            mVersionMinorRead = IOStreamUtil.readUnsignedShort(is);
            byteCount -=2;
            
            if (mVersionMinorRead > VERSION_MINOR)
                throw new IOException("This file was created from a newer version of SDS and cannot be opened with this version.");
        } 

        // call the base class to load the header stored in the main
        super.load(is,byteCount,loadHeaderOnly);

        // Files older than the current minor version get their allelic discrimination detector
        // pairs rebuilt as markers. A nested component never reads versions, so mVersionMinorRead
        // stays -1 and this migration also runs for it.
        if (mVersionMinorRead < VERSION_MINOR)
            updateMarkerInfo();                
    }
    
    /**
     * Version read from the preamble, or -1 if no root load has run.
     */
    public int getMajorVersion() {
        
        return mVersionMajorRead;
    }
    
    public int getMinorVersion() {
        
        return mVersionMinorRead;
    }
    
    /**
     * Only the root assembles the full file. It first copies each cell's in-use flag into the well
     * usage bits that storeHeader writes, then exports the component to an in-memory buffer so
     * that a header field can be patched before anything reaches the stream.
     */
    public void store(OutputStream os) throws IOException {
                
        if (getParentComponent() == null) {// root component: write the whole file at once
            
            updateWellUsageArray();
            
            SDSByteArrayOutputStream sdsOs = exportToSDSByteArrayOutputStream();
            
            // Update the thermocycle offset
            
            int index = HEADER_SIZE;
            // The scan starts at index HEADER_SIZE and expects each record there to be a 4-byte
            // tag, a 4-byte size, then size bytes of data.
            byte[] tmpByteArray = new byte[4];
            try{
                // Hops from record to record by their size fields. Example: a record at 1016 with
                // size 100 moves the scan to 1016 + 100 + 8 = 1124. The loop ends at the
                // thermocycle tag or when a read throws IOException; that exception is swallowed,
                // so a file without a thermocycle component is still written, only without the
                // patch.
                while(true){// walk the components until the thermocycle signature is found
                    tmpByteArray[0] = sdsOs.getByteAt(index);
                    tmpByteArray[1] = sdsOs.getByteAt(index+1);
                    tmpByteArray[2] = sdsOs.getByteAt(index+2);
                    tmpByteArray[3] = sdsOs.getByteAt(index+3);
                    int tag = BitStuff.encodeIntValue(tmpByteArray);
                    
                    tmpByteArray[0] = sdsOs.getByteAt(index+4);
                    tmpByteArray[1] = sdsOs.getByteAt(index+5);
                    tmpByteArray[2] = sdsOs.getByteAt(index+6);
                    tmpByteArray[3] = sdsOs.getByteAt(index+7);
                    int size = BitStuff.encodeIntValue(tmpByteArray);
                    
                    if (tag == SDS2MainComponent.THERMOCYCLE_SIGNATURE){ 
                        // The stored value is the position of the thermocycle data just past its
                        // tag and size, counted from the start of the buffer, not the start of the
                        // file.
                        BitStuff.intBytes(index+8,tmpByteArray,0);
                        // Buffer byte 16 follows the 8-byte signature and version preamble in the
                        // file, so the value lands at file offset 24, the position given by
                        // ThermocycleComponentOffsetLocation.
                        final int TCOffset = 16;
                        sdsOs.setByteAt(TCOffset,tmpByteArray[0]);
                        sdsOs.setByteAt(TCOffset+1,tmpByteArray[1]);
                        sdsOs.setByteAt(TCOffset+2,tmpByteArray[2]);
                        sdsOs.setByteAt(TCOffset+3,tmpByteArray[3]);
                        break;
                    }
                    index = index + size +8;// the 8 is for the tag and size
                }
            }catch(IOException e){}
            
            // The preamble goes out ahead of the buffer, so every position inside the buffer sits
            // 8 bytes further into the file.
            IOStreamUtil.writeInt(os,getSignature());
            IOStreamUtil.writeUnsignedShort(os,VERSION_MAJOR);
            IOStreamUtil.writeUnsignedShort(os,VERSION_MINOR);
            sdsOs.writeTo(os);
            
        } else // This is a subcomponent, so treat it just like any other
            super.store(os);
    }
    
    /**
     * Eight fixed colors that getIndexedColor cycles through to tell markers apart.
     */
    public static final Color cColorRed = new Color(225,0,0);
    public static final Color cColorGreen = new Color(0,100,0);
    public static final Color cColorYellow = new Color(255,113,0);
    public static final Color cColorCyanish = new Color(0,170,170);
    public static final Color cColorMagenta = new Color(255,0,150);
    public static final Color cColorLiteBlueish = new Color(100,100,255);
    public static final Color cColorGreenish = new Color(100,180,0);
    public static final Color cColorDarkBlueish = new Color(0,40,80);
    
    /**
     * Uses index % 8, so 8 maps back to red and 9 to green. A negative index leaves a negative
     * remainder that matches no case, so -1, for example, returns black.
     */
    public static Color getIndexedColor(int index) {
        
        Color returnColor = Color.black;
        switch (index % 8) {
            case 0: returnColor = cColorRed; break;
            case 1: returnColor = cColorGreen; break;
            case 2: returnColor = cColorYellow; break;
            case 3: returnColor = cColorCyanish; break;
            case 4: returnColor = cColorMagenta; break;
            case 5: returnColor = cColorLiteBlueish; break;
            case 6: returnColor = cColorGreenish; break;
            case 7: returnColor = cColorDarkBlueish; break;
        }
        
        return returnColor;
    }
    
    /**
     * Shared zero-length results returned instead of null when there is no detector or marker list
     * component.
     */
    private static final Detector[] sEmptyDetectorArray = new Detector[0];
    private static final Marker[] sEmptyMarkerArray = new Marker[0];
    
    /**
     * Migration for older files in three passes: group detectors by locus, create a marker for
     * each locus shared by at least two detectors, then in every well replace the marker's X and Y
     * allele detectors with one marker task. A detector ends standalone unless its marker was
     * fully paired in every well that used it. Any other assay type returns at once.
     */
    private void updateMarkerInfo() {
        
        // Only done for allelic discrimination files
        
        if (getAssayTag() != SDS2MainComponent.AssayTag_AllelicDiscrimination)
            return;
        
        // Build markers from the detectors' loci, then replace the allele
        // detector pairs in each well by the marker
        
        Hashtable markerHash = new Hashtable();// stores a vector of detector names for each marker name
        
        // Pass one resets every detector to standalone and appends its name under its locus;
        // detectors with a null or empty locus join no marker.
        Enumeration dets = getDetectorInstanceList();
        while (dets.hasMoreElements()) {
            
            SDS2DetectorComplexComponent aDet = (SDS2DetectorComplexComponent) dets.nextElement();
            
            aDet.setStandalone(true);// every detector starts as a standalone detector
            
            String marker = aDet.getLocus();
            if (marker != null && !marker.equals("")) {
                Vector v = (Vector)markerHash.get(marker);
                if (v == null) {
                    v = new Vector();
                    markerHash.put(marker,v);
                }
               
                v.addElement(aDet.getName());
            } 
        }
        
        // create markers from these detectors
        
        Enumeration markers = markerHash.keys();
        // Pass two: Hashtable key order is unspecified, so which marker gets which color can vary,
        // and colorIndex advances only for markers actually created. A locus with detectors A, B
        // and C, in list order, yields X = A and Y = B, and C is left out of the marker.
        int colorIndex = 0;
        while (markers.hasMoreElements()) {
            
            String aMarker = (String) markers.nextElement();
            Vector itsDetectors = (Vector)markerHash.get(aMarker);
            
            if (itsDetectors.size() < 2)
                continue;// a marker needs at least 2 detectors
                
            Marker theNewMarker = new Marker(aMarker);
            theNewMarker.setAlleleX((String)itsDetectors.elementAt(0));
            theNewMarker.setAlleleY((String)itsDetectors.elementAt(1));
            theNewMarker.setColor(getIndexedColor(colorIndex++));
            
            addMarker(theNewMarker);
        }
        
        // combine well detector data into markers
        
        Enumeration _markers = getMarkerInstanceList();
        // Pass three walks every marker instance that the marker list returns.
        while (_markers.hasMoreElements()) {
            
            SDS2MarkerComplexComponent markComp = (SDS2MarkerComplexComponent) _markers.nextElement();
            
            // a well either has both alleles of the marker, or one of them only;
            // if only one is present anywhere, the detectors stay standalone
            
            String alleleX = markComp.getAlleleX();
            String alleleY = markComp.getAlleleY();
            String markerName = markComp.getName();
            
            // Becomes true once any well holds exactly one of the pair. With no cell list it stays
            // false, so both detectors lose standalone status.
            boolean mixed = false;
            SDS2CellListComplexComponent cellListComp;
            cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
            if (cellListComp != null) {
                
                StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
                for (int i=0; i < compArray.length; i++) {
                    
                    SDS2CellComplexComponent wellComp = (SDS2CellComplexComponent) compArray[i];
                    StorableComponent[] detectorCompArray = wellComp.getDetectorArray();
                    StorableComponent xComp = null;
                    StorableComponent yComp = null;
                    
                    // Matches the well's detector tasks by name and stops early once both alleles
                    // are found in this well.
                    for (int c = 0; c < detectorCompArray.length; c++) {
                        
                        StorableComponent detComp = detectorCompArray[c];                        
                        String detName = getDetectorName(detComp);
                        
                        if (detName.equals(alleleX))
                            xComp = detComp;
                        else if (detName.equals(alleleY))
                            yComp = detComp;
                        
                        if (xComp != null && yComp != null)
                            break;
                    }
                    
                    // If we found one we better find two...
                    
                    if (xComp != null || yComp != null) {
                            
                        if (xComp != null && yComp != null) {
                                
                            // replace both detectors with the marker
                            
                            String task = getDetectorTask(xComp);
                            
                            // Both tasks are removed before the marker is added, and the marker
                            // reuses X's task, so a different task on Y is dropped.
                            wellComp.removeSubComponent(xComp);
                            wellComp.removeSubComponent(yComp);
                            wellComp.addMarker(markerName,task);
                            
                        } else {// these detectors will remain standalone
                            
                            mixed = true;
                        }
                    }
                }                
            }
            
            // Cleared only after every well has been checked, so one partial well anywhere keeps
            // both alleles standalone.
            if (!mixed) {// no mix, so the alleles are no longer standalone
                
                setDetectorStandalone(alleleX,false);
                setDetectorStandalone(alleleY,false);
            }
        }
    }
    
    /**
     * Quick format probe: opens the file read-only and accepts it when it starts with the SDS2
     * signature followed by the supported major version. The minor version is not checked, so a
     * file that load rejects as too new can still pass here. Any IOException, such as a file too
     * short to read, yields false.
     */
    public static boolean fileIsCompliant(File f) {
        
        ComponentFile cf = null;
        try {
            cf = new ComponentFile(f,"r");
            // && short-circuits, so the version is read only when the signature matches.
            if (cf.readInt() == SIGNATURE && cf.readUnsignedShort() == VERSION_MAJOR)
                return true;
        } catch (IOException e) {
            return false;
        } finally {
            // close the file handle
            if (cf != null) {
                try {
                    // A failure while closing is ignored; the result already decided still stands.
                    cf.close();
                } catch (IOException e) {
                    cf = null;
                }
            }
        }
        return false;
    }
    
    /**
     * Set only by loadFile from the file's last-modified time; null for a document never loaded
     * from a file.
     */
    public Date getLastModificationDate() {
        
        return mLastModificationDate;
    }
    
    /**
     * Thermocycle and calibration components are plain StorableComponents whose content is handled
     * as raw header bytes. Returns null when the component is absent.
     */
    public byte[] getThermocycleByteArray() {
        
        byte[] tccomp = (byte[])null;
        StorableComponent sc = getUniqueComponentBySignature(THERMOCYCLE_SIGNATURE,false);
        if (sc != null)
            tccomp = sc.getHeaderBytes();
        
        return tccomp;
    }
        
    /**
     * Creates the thermocycle component on demand, so calling this adds it to the document if
     * missing.
     */
    public void setThermocycleByteArray(byte[] tccomp) {
        
        StorableComponent sc = getUniqueComponentBySignature(THERMOCYCLE_SIGNATURE,true);// be sure we create if not there already
        sc.setHeaderBytes(tccomp);
    }
    
    /**
     * Null when no calibration component exists.
     */
    public byte[] getCalibrationByteArray() {
        
        byte[] calcomp = (byte[])null;
        StorableComponent sc = getUniqueComponentBySignature(CALIBRATION_SIGNATURE,false);
        if (sc != null)
            calcomp = sc.getHeaderBytes();
        
        return calcomp;
    }
    
    /**
     * Creates the calibration component when missing, then stores the bytes.
     */
    public void setCalibrationByteArray(byte[] calcomp) {
        
        StorableComponent sc = getUniqueComponentBySignature(CALIBRATION_SIGNATURE,true);// be sure we create if not there already
        sc.setHeaderBytes(calcomp);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Header functions
    
    protected int loadHeader(InputStream is,  int componentSize) throws IOException {
        
        // Header block layout, by position from its start: assay, run and plate tags at 0, 4 and
        // 8; row and column counts at 12 and 14; an unused int at 16; barcode length byte and 31
        // characters at 20; instrument tag at 52; acquisition status at 56; serial number at 320;
        // serial length byte and 31 characters at 324; editor flags at 356. readBytes tracks the
        // position so that the skips land on fixed offsets.
        int readBytes = 0;
        
        // A declared size below HEADER_SIZE fails before anything is read.
        if(componentSize < HEADER_SIZE) {// this header is required on load
            
            throw new IOException("Unexpected end of file - file shorter than standard header length"); 
        }
        
        // OFFSET 12
        
        mAssayTag = IOStreamUtil.readInt(is);
        readBytes +=4;

        // OFFSET 16

        mRunTag = IOStreamUtil.readInt(is);
        readBytes +=4;

        // OFFSET 20

        mPlateTag = IOStreamUtil.readInt(is);
        readBytes +=4;

        // OFFSET 24

        int rowCount = IOStreamUtil.readShort(is);
        readBytes +=2;

        // OFFSET 26

        int colCount = IOStreamUtil.readShort(is);
        // Both counts are checked against the dimensions implied by the plate tag just read. An
        // unrecognized tag implies -1 for both, so such a file is rejected unless it also stores
        // -1.
        readBytes +=2;

        // sanity check against the plate format tag
        if (rowCount != getRowCount())
            throw new IOException("Row count and plate format tag are incompatible.");
        if (colCount != getColCount())
            throw new IOException("Column count and plate format tag are incompatible.");

        // OFFSET 28
        // for alignment
        IOStreamUtil.readInt(is);
        readBytes +=4;
        
        // OFFSET 32

        byte[] barcodeByteArray = new byte[BARCODE_PSTRING_LENGTH+1];// length byte plus string
        // A fixed 32-byte field: the length byte followed by 31 characters.
        is.read(barcodeByteArray);
        readBytes +=barcodeByteArray.length;
        // The length byte is signed, so a stored 200 reads as -56 and clamps to 0, giving an empty
        // barcode, while a stored 40 clamps to 31. The characters are decoded with the platform
        // default charset.
        int barcodeLen = Math.min(BARCODE_PSTRING_LENGTH,Math.max(0,barcodeByteArray[0]));// prevent overflow by bad storing
        mBarcodeString = new String(barcodeByteArray,1,barcodeLen);

        // OFFSET 64

        mAcquisitionInstrumentTag = IOStreamUtil.readInt(is);
        readBytes +=4;
        
        // 0, the field's default, and the two instrument tags are the only values accepted; any
        // other tag fails the whole load.
        if (mAcquisitionInstrumentTag != 0 && mAcquisitionInstrumentTag != InstrumentTag_Raven
                && mAcquisitionInstrumentTag != InstrumentTag_7700)
            throw new IOException("This file was acquired on an unsupported instrument");
        
        // OFFSET 68
        
        mAcquisitionStatus = IOStreamUtil.readInt(is);
        readBytes +=4;
        
        // OFFSET 72
        // read off remaining space
        
        StorableComponent.skip(is,OFFSET_INSTRUMENT_SN - readBytes);
        // readBytes is 60 at this point, so 260 bytes are skipped to reach byte 320. The well
        // usage rows that storeHeader writes from byte 64 lie inside this span and are not read
        // back; mWellUsageArray is instead recomputed from the cells on each root store.
        readBytes = OFFSET_INSTRUMENT_SN;
        
        // OFFSET 320

        mInstrumentSerialNumber = IOStreamUtil.readUnsignedInt(is);
        readBytes += 4;
        
        // Same length-byte clamp as the barcode, over the 32-byte field at 324.
        byte[] serialByteArray = new byte[SERIALNUM_PSTRING_LENGTH+1];// length byte plus string
        is.read(serialByteArray);
        readBytes +=serialByteArray.length;
        int serialLen = Math.min(SERIALNUM_PSTRING_LENGTH,Math.max(0,serialByteArray[0]));// prevent overflow by bad storing
        mInstrumentSerialString = new String(serialByteArray,1,serialLen);
        
        mThermalCycleEditorFlags = IOStreamUtil.readUnsignedInt(is);
        readBytes += 4;
        
        // read off remaining space
        
        StorableComponent.skip(is, HEADER_SIZE - readBytes);
        // readBytes is 360 here, so 656 padding bytes are skipped, and the method always reports
        // HEADER_SIZE bytes consumed.
        readBytes = HEADER_SIZE;
        
        return readBytes;
    }
    
    /**
     * Builds the whole HEADER_SIZE block in a zero-filled array and writes it in one call, so the
     * int at 16 and all padding go out as zeros, and anything a loaded file held there is lost.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        
        byte[] theHeader = new byte[HEADER_SIZE];
        
        // OFFSET 12

        BitStuff.intBytes(mAssayTag,theHeader,0);

        // OFFSET 16

        BitStuff.intBytes(mRunTag,theHeader,4);

        // OFFSET 20

        BitStuff.intBytes(mPlateTag,theHeader,8);

        // OFFSET 24

        BitStuff.shortBytes((short) getRowCount(),theHeader,12);

        // OFFSET 26

        BitStuff.shortBytes((short) getColCount(),theHeader,14);

        // OFFSET 28
        // skip for alignment
        
        // OFFSET 32
        
        int strlen = 0;
        // A null barcode is written as length 0 followed by 31 zero bytes. Each char is cast to a
        // byte, which keeps only its low 8 bits.
        if (mBarcodeString != null)
            strlen = mBarcodeString.length(); 
        theHeader[20] = (byte) strlen; // Data is padded by null in file format
        for (int i=0;i<BARCODE_PSTRING_LENGTH;i++)
            theHeader[21+i] = (byte)(mBarcodeString != null && i < strlen? mBarcodeString.charAt(i) : '\0');// Data is padded by null in file format

        // OFFSET 64

        BitStuff.intBytes(mAcquisitionInstrumentTag,theHeader,52);

        // OFFSET 68

        BitStuff.intBytes(mAcquisitionStatus,theHeader,56);
        
        // OFFSET 76
        // Fill in the well usage array
        
        for (int r = 0; r < getRowCount(); r++) {
            
            // One int per plate row at 64 + 4r, so 16 rows fill bytes 64 to 127. An unrecognized
            // plate tag gives -1 rows, so none are written.
            BitStuff.intBytes(mWellUsageArray[r],theHeader,64 + 4*r);
        }
        
        // OFFSET 332
        
        BitStuff.intBytes((int)mInstrumentSerialNumber,theHeader,OFFSET_INSTRUMENT_SN);
        
        // The serial string uses the same length-byte and zero-padded layout as the barcode, at
        // bytes 324 to 355. The serial number before it keeps only its low 32 bits through the int
        // cast.
        strlen = 0;
        if (mInstrumentSerialString != null)
            strlen = mInstrumentSerialString.length();
        theHeader[324] = (byte) strlen; // Data is padded by null in file format
        for (int i=0;i<SERIALNUM_PSTRING_LENGTH;i++)
            theHeader[325+i] = (byte)(mInstrumentSerialString!= null && i < strlen? mInstrumentSerialString.charAt(i) : '\0');// Data is padded by null in file format
        
        BitStuff.intBytes((int)mThermalCycleEditorFlags,theHeader,356);       
        
        //###Note: unused space is not preserved
        
        os.write(theHeader);
        
        return theHeader.length;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // StorageComponent Overrides
    
    protected StorableComponent createComponentSelf(int sig) {
  
        // only honor the specified components if requested
        if (mOnlyLoadSpecifiedComponents){
            
            // With a filter in place, any signature missing from the list gets null from this
            // factory, and no component object is built for it.
            boolean doLoad = false;
            // lets only load components we are interested in
            for (int i=0; i<mSignaturesOfComponentsToLoad.length; i++){
                
                if(mSignaturesOfComponentsToLoad[i] == sig){
                    
                    doLoad = true;
                    break;
                }
            }
            if (!doLoad){
                
                return null;
            }
        }
        
        StorableComponent newComp = null;
        
        // Thermocycle and calibration signatures get a plain StorableComponent, acquisition and
        // pre-read acquisition components receive mLoadAcquisitionData, and any signature not
        // listed falls through to the base class factory.
        if (sig == SDS2AcquisitionComponent.SIGNATURE)
            
            newComp = new SDS2AcquisitionComponent(this, mLoadAcquisitionData);
        
        else if (sig == SDS2PreReadAcquisitionComponent.SIGNATURE)
        
            newComp = new SDS2PreReadAcquisitionComponent(this, mLoadAcquisitionData);
        
        else if (sig == SDS2MultiPlateListComponent.SIGNATURE)
        
            newComp = new SDS2MultiPlateListComponent(this);
        
        else if (sig == SDS2GlobalComplexComponent.SIGNATURE)   
        
            newComp = new SDS2GlobalComplexComponent(this);
        
        else if (sig == SDS2CellListComplexComponent.SIGNATURE)
        
            newComp = new SDS2CellListComplexComponent(this);
        
        else if (sig == SDS2DetectorListComplexComponent.SIGNATURE)
        
            newComp = new SDS2DetectorListComplexComponent(this);
        
        else if (sig == SDS2MarkerListComplexComponent.SIGNATURE)
            
            newComp = new SDS2MarkerListComplexComponent(this);
        
        else if (sig == SDSCycleListComplexComponent.SIGNATURE)
       
            newComp = new SDSCycleListComplexComponent(this);
        
        else if (sig == SDSSampleControlListComplexComponent.SIGNATURE)
        
            newComp = new SDSSampleControlListComplexComponent(this);
        
        else if (sig == SDSPureDyeListComplexComponent.SIGNATURE)
        
            newComp = new SDSPureDyeListComplexComponent(this);
        
        else if (sig == SDSBackgroundListComplexComponent.SIGNATURE)
        
            newComp = new SDSBackgroundListComplexComponent(this);
        
        else if (sig == THERMOCYCLE_SIGNATURE)
        
            newComp = new StorableComponent(sig,this);
        
        else if (sig == CALIBRATION_SIGNATURE)
        
            newComp = new StorableComponent(sig,this);
        
        else if (sig == SDS2PreferencesComponent.SIGNATURE)
        
            newComp = new SDS2PreferencesComponent(this);
        
        else if (sig == SDS2RequiredDyesListComplexComponent.SIGNATURE)
            
            newComp = new SDS2RequiredDyesListComplexComponent(this);
        
        else if (sig == SDS2DBCheckoutComponent.SIGNATURE)
        
            newComp = new SDS2DBCheckoutComponent(this);
            
        // Else we will have to create an actual storage component
        else
            newComp = super.createComponentSelf(sig);
        
        return newComp;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DBCheckout and Lock Utilites
    
    public void addDBCheckoutComp(long timeStamp, boolean dirtyPlate){
        
        // Creates the checkout component if needed and overwrites its timestamp and dirty flag.
        // Call this before addDBCheckoutWellDirty, which does nothing without the component.
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,true);
        db.setDBCheckoutTimeStamp(timeStamp);
        db.setPlateModifiedLocally(dirtyPlate);
    }
    
    public boolean hasDBCheckoutComp(){
        
        // Looks up without creating, so the check adds nothing to the document.
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,false);
        if (db != null)
            return true;
        return false;
    }
    
    public long getDBCheckoutTimeStamp(){
        
        // 0 when no checkout component exists.
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,false);
        return (db != null) ? db.getDBCheckoutTimeStamp() : 0;
    }
    
    public boolean getDBCheckoutPlateDirty(){
    
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,false);
        // With no checkout component the plate is reported as dirty, not clean.
        return (db != null) ? db.isPlateModifiedLocally() : true;
    }
    
    public StorableComponent[] getDBCheckoutDirtyWellArray(){
        
        // Lists the checkout component's modified-well children, or a new empty array when there
        // is no checkout component.
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,false);
        if (db == null)
            return new StorableComponent[0]; // No wells
        return db.getComponentsBySignature(SDS2DBCheckoutComponent.SIGNATURE_MODIFIED_WELL);
    }
        
    public void addDBCheckoutWellDirty(int row, int col){
        
        // Silently ignored when no checkout component exists.
        SDS2DBCheckoutComponent db =  (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE,false);
        if (db != null)
            db.addWellModifiedLocally(row,col);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PlateInfo
    
    public int getColCount(){
        
        // Derived from mPlateTag alone: 24 columns for the three 384-well tags, 12 for the three
        // 96-well tags, otherwise -1, which includes the initial tag of -1.
        int colCount = -1;// failed to set
        if (PlateTag_Card384Wells == mPlateTag || PlateTag_Plate384WellsClear == mPlateTag || PlateTag_Plate384WellsBlack == mPlateTag)
            colCount = 24;
        else if (PlateTag_Card96Wells == mPlateTag || PlateTag_Plate96WellsClear == mPlateTag || PlateTag_Plate96WellsBlack == mPlateTag)
            colCount = 12;
        return colCount;
    }
    
    public int getRowCount(){
        
        // 16 rows for 384-well tags and 8 for 96-well tags, so with getColCount the plate is 16 x
        // 24 = 384 or 8 x 12 = 96 wells; any other tag gives -1.
        int rowCount = -1;// failed to set
        if (PlateTag_Card384Wells == mPlateTag || PlateTag_Plate384WellsClear == mPlateTag || PlateTag_Plate384WellsBlack == mPlateTag)
            rowCount = 16;
        else if (PlateTag_Card96Wells == mPlateTag || PlateTag_Plate96WellsClear == mPlateTag || PlateTag_Plate96WellsBlack == mPlateTag)
            rowCount = 8;
        return rowCount;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Main Header Utilities
    
    public int getAcquisitionStatus() {
        
        // Stored at header byte 56; starts as AcquisitionTag_NoData.
        return mAcquisitionStatus;
    }
    
    public void setAcquisitionStatus(int val) {
        
        mAcquisitionStatus = val;
    }

    public long getThermalCycleEditorFlags() {
        
        // Bit field saved at header byte 356: TCE_HAS_INFINITE_HOLD is bit value 1 and
        // TCE_HAS_9700_EMULATION is bit value 2.
        return mThermalCycleEditorFlags;
    }
    
    public void setThermalCycleEditorFlags(long val) {
        
        mThermalCycleEditorFlags = val;
    }
    
    public boolean get9700InfiniteHold() {
        
        // True whenever bit value 1 is set, whatever the other bits hold.
        if ((mThermalCycleEditorFlags & TCE_HAS_INFINITE_HOLD) > 0) {
            return true;
        }
        return false;
    }

    public void set9700InfinteHold(boolean val) {
        
        // Sets or clears only bit value 1 and keeps the other bits. Example: flags 2 with true
        // become 3, and flags 3 with false become 2.
        mThermalCycleEditorFlags = val ? (mThermalCycleEditorFlags | TCE_HAS_INFINITE_HOLD) : (mThermalCycleEditorFlags & ~TCE_HAS_INFINITE_HOLD);
    }
    
    public boolean get9600EmulationMode() {
        
        // Tests TCE_HAS_9700_EMULATION, bit value 2.
        if ((mThermalCycleEditorFlags & TCE_HAS_9700_EMULATION) > 0) {
            return true;
        }
        return false;
    }

    public void set9600EmulationMode(boolean val) {
        
        // Sets or clears only bit value 2; flags 1 with true become 3.
        mThermalCycleEditorFlags = val ? (mThermalCycleEditorFlags | TCE_HAS_9700_EMULATION) : (mThermalCycleEditorFlags & ~TCE_HAS_9700_EMULATION);
    }
    
    public String getBarcodeString(){
        
        return mBarcodeString;
    }
    
    public void setBarcodeString(String barcode){

        // Up to 31 characters, the room storeHeader has after the length byte; a longer string
        // throws and leaves the previous barcode in place.
        if (barcode.length() > BARCODE_PSTRING_LENGTH)
            throw new IllegalArgumentException("Barcode string too long (" + BARCODE_PSTRING_LENGTH +" characters max)");
        mBarcodeString = barcode;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // RequiredDyes Utilities

    public SDS2RequiredDyesListComplexComponent createRequiredDyesComponent() {
        
        // Returns the existing required dyes component or creates one.
        return(SDS2RequiredDyesListComplexComponent)getUniqueComponentBySignature(SDS2RequiredDyesListComplexComponent.SIGNATURE,true);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Detector Utilities
    
    public void addDetector(Detector det, boolean standalone) {
       
        // The list component is created on demand, so adding the first detector also adds the
        // detector list to the document.
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,true);
        if (detListComp != null) {
            
            detListComp.addDetector(det, standalone);
        }
    }

    public Enumeration getDetectorList() {
       
        Enumeration dets = null;
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        if (detListComp != null)
            dets = detListComp.getDetectorList();
        
        // Never null: an empty enumeration stands in when there is no detector list or it returns
        // none.
        return dets != null ? dets : new Vector().elements();
    }
    
    public Enumeration getDetectorInstanceList() {
        
        Enumeration dets = null;
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        if (detListComp != null)
            dets = detListComp.getDetectorInstanceList();
        
        return dets != null ? dets : new Vector().elements();
    }

    public Detector[] getDetectors() {
    
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        return detListComp != null ? detListComp.getDetectors() : sEmptyDetectorArray;
    }

    public Detector getDetector(String detectorName) {
       
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        if (detListComp != null)
            return detListComp.getDetector(detectorName);
        return null;
    }
    
    public boolean isDetectorStandalone(String detectorName) {
       
        // When there is no detector list the answer defaults to standalone.
        boolean isStandalone = true;// if in question
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        if (detListComp != null)
            return detListComp.isStandalone(detectorName);
        
        return isStandalone;
    }
    
    public void setDetectorStandalone(String detectorName, boolean flag) {
        
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE,false);
        // No effect when the detector list component is absent.
        if (detListComp != null)
            detListComp.setStandalone(detectorName,flag);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Marker Utilities
    
    public void addMarker(Marker marker) {
       
        // Creates the marker list on demand, just as addDetector does for detectors.
        SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent)getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,true);
        if (markerListComp != null) {
            
            markerListComp.addMarker(marker);
        }
    }

    public Enumeration getMarkerList() {
       
        Enumeration markers = null;
        SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent)getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,false);
        if (markerListComp != null)
            markers = markerListComp.getMarkerList();
        
        // Never null, like getDetectorList.
        return markers != null ? markers : new Vector().elements();
    }

    public Enumeration getMarkerInstanceList() {
        
        Enumeration markers = null;
        SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent)getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,false);
        if (markerListComp != null)
            markers = markerListComp.getMarkerInstanceList();
        
        return markers != null ? markers : new Vector().elements();
    }
    
    public Marker[] getMarkers() {
        
        SDS2MarkerListComplexComponent mrkListComp = (SDS2MarkerListComplexComponent)getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,false);
        return mrkListComp != null ? mrkListComp.getMarkers() : sEmptyMarkerArray;
    }

    public Marker getMarker(String markerName) {
        
        SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent)getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE,false);
        if (markerListComp != null)
            return markerListComp.getMarker(markerName);
        // Null when there is no marker list.
        return null;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Cell Utilities
    
    public void createCellListComplex(){

        // Cell complex
        SDS2CellListComplexComponent clcc = (SDS2CellListComplexComponent) createComponent(SDS2CellListComplexComponent.SIGNATURE);
        // The cell grid is sized from the plate tag, so setPlateTag must come first; with an
        // unknown tag both dimensions are -1.
        clcc.resetCellComponents(getRowCount(),getColCount());
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // File Utilities
    
    public String getName() {
        
        // Derived from the file name by loadFile; "Untitled" until then.
        return mName;
    }
    
    public void setName(String name) {
    
        mName = name;
    }
    
    public int getAssayTag() {
        
        return mAssayTag;
    }
    
    public void setAssayTag(int tag) {
        
        mAssayTag = tag;
    }
    
    public int getRunTag() {
        
        return mRunTag;
    }
    
    public void setRunTag(int tag) {
        
        mRunTag = tag;
    }
    
    public int getInstrumentTag() {
        
        return mAcquisitionInstrumentTag;
    }
    
    public void setInstrumentTag(int tag) {
        
        mAcquisitionInstrumentTag = tag;
    }
    
    public int getPlateTag() {
        
        return mPlateTag;
    }
    
    public long getInstrumentSerialNumber() {
        
        return mInstrumentSerialNumber;
    }
    
    public void setInstrumentSerialNumber(long sn) {
        
        mInstrumentSerialNumber = sn;
    }
    
    public String getInstrumentSerialNumberString() {
        
        return mInstrumentSerialString;
    }
    
    public void setInstrumentSerialNumberString(String serialNum) {

        if (serialNum.length() > SERIALNUM_PSTRING_LENGTH)
            throw new IllegalArgumentException("Serial Num string too long (" + SERIALNUM_PSTRING_LENGTH +" characters max)");
        mInstrumentSerialString = serialNum;
    }
    
    public String getReferenceDye() {
        
        // This getter never creates the global component; it returns null when that component is
        // absent.
        SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent) getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE,false);
        if (gcc == null)
            return null;
        return gcc.getReferenceDye();
    }
    
    public void setReferenceDye(String ref) {
        
        SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent) getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE,true);
        // Creates the global component if it is missing and stores an empty string in place of
        // null.
        gcc.setReferenceDye(ref != null ? ref : "");
    }
    
    public CellMatrix extractCellMatrix() {

        // Builds a new CellMatrix on every call, with the plate-tag precondition described there.
        return new CellMatrix();
    }
    
    public void setPlateTag(int tag) {
        
        mPlateTag = tag;
        
        // A new tag can change the row and column counts, so the usage bits are reset to the
        // default pattern for the new size, and per-well flags set before are lost.
        resetWellUsageArray();// reset
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Utility functions for dealing with cells

    //===== Well Cell Access ====
    
    public StorableComponent getCellComponent(int r,int  c) {
        
        SDS2CellComplexComponent cellComp = null;
        SDS2CellListComplexComponent cellListComp;
        cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
        // Null when there is no cell list component; otherwise the list's getCellComplexComponent
        // does the lookup.
        if (cellListComp != null) {
            
            cellComp = cellListComp.getCellComplexComponent(r,c);
        }
        
        return cellComp;
    }
    
    //===== in use ====
    
    public boolean isWellInUse(StorableComponent sc) {
        
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        return cellCC.isInUse();
    }
    
    public boolean isWellInUse(int r,int  c) {
        
        // Passes the lookup result straight on, so it needs a cell component at (r, c), as do the
        // other row-and-column well accessors without a null check.
        return isWellInUse(getCellComponent(r,c));
    }
    
    public void setWellInUse(StorableComponent sc, boolean flag) {
        
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        cellCC.setInUse(flag);
    }

    public void setWellInUse(int r,int  c, boolean flag) {
            
        setWellInUse(getCellComponent(r,c),flag);
    }
    
    //===== name ====
    
    public String getWellName(StorableComponent sc) {
        
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        return cellCC.getName();
    }
    
    public String getWellName(int r,int  c) {
        
        return getWellName(getCellComponent(r,c));
    }
    
    public boolean isWellNameDefault(StorableComponent sc) {
        
        // Compares the stored name with StringUtilities.getWellLocationName for the cell's own row
        // and column; the row-and-column overload uses the given r and c instead.
        String name = getWellName(sc);
        SDS2CellComplexComponent ccc = (SDS2CellComplexComponent)sc;
        String defaultName = StringUtilities.getWellLocationName(ccc.getRow(),ccc.getCol());
        return (defaultName.equals(name));
    }
    
    public boolean isWellNameDefault(int r,int  c) {
        
        String name = getWellName(r,c);
        String defaultName = StringUtilities.getWellLocationName(r,c);
        return (defaultName.equals(name));
    }
    
    public void setWellName(StorableComponent sc, String name) {
        
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        cellCC.setName(name);
    }
    
    public void setWellName(int r,int  c, String name) {
        
        setWellName(getCellComponent(r,c),name);
    }
    
    //===== description ====
    
    public String getWellDescription(StorableComponent sc){
    
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        return cellCC.getDescription();
    }
    
    public String getWellDescription(int r,int  c){
        
        return getWellDescription(getCellComponent(r,c));
    }
    
    public void setWellDescription(StorableComponent sc,String s){
       
        SDS2CellComplexComponent cellCC = (SDS2CellComplexComponent)sc;
        cellCC.setDescription(s);
    }
    
    public void setWellDescription(int r,int  c,String s){
        
        setWellDescription(getCellComponent(r,c),s);
    }
    
    //===== detector array ====

    public StorableComponent[] getWellDetectorArray(StorableComponent sc) {
        
       // A null cell yields a new empty array rather than null.
       return (sc != null) ? ((SDS2CellComplexComponent)sc).getDetectorArray() : new StorableComponent[0];
    }
    
    public StorableComponent[] getWellDetectorArray(int r,int  c) {
        
        return getWellDetectorArray(getCellComponent(r,c));
    }
    
    //=================== SDS2CellDetectorTask
    
    public static String getDetectorName(StorableComponent sca) { return ((SDS2CellDetectorTask)sca).getName(); }
    /**
     * These static helpers cast to SDS2CellDetectorTask, so they accept only detector task
     * entries, such as those from getWellDetectorArray.
     */
    public static String getDetectorTask(StorableComponent sca) { return ((SDS2CellDetectorTask)sca).getTask(); }
    
    public static float getDetectorQuantity(StorableComponent sca) {
            
        // The quantity is kept as the raw IEEE 754 bit pattern of a float inside an int; for
        // example, the int 0x3F800000 converts back to 1.0f.
        int retval =  ((SDS2CellDetectorTask)sca).getQuantity();
        return Float.intBitsToFloat(retval);
    }
    
    public void addWellDetector(StorableComponent sc, String name, String task, float quantity) {
       
        // Inverse of getDetectorQuantity: 1.0f is stored as 0x3F800000, and floatToIntBits maps
        // every NaN to one canonical pattern.
        int intqty = Float.floatToIntBits(quantity);
        ((SDS2CellComplexComponent)sc).addDetector(name, task, intqty);
    }
    
    public void addWellDetector(int r,int  c, String name, String task, float quantity) {
      
        StorableComponent cellComp = getCellComponent(r,c);
        // Does nothing when there is no cell at (r, c).
        if (cellComp != null) {
            
            addWellDetector(cellComp,name, task, quantity);
        }
    }
    
    //===== marker array ====

    public StorableComponent[] getWellMarkerArray(StorableComponent sc) {
        
       // A null cell yields a new empty array rather than null.
       return (sc != null) ? ((SDS2CellComplexComponent)sc).getMarkerArray() : new StorableComponent[0];
    }
    
    public StorableComponent[] getWellMarkerArray(int r,int  c) {
        
        return getWellMarkerArray(getCellComponent(r,c));
    }
    
    
    //=================== SDS2CellMarkerTask
    
    public static String getMarkerName(StorableComponent sca) { return ((SDS2CellMarkerTask)sca).getName(); }
    /**
     * Casts to SDS2CellMarkerTask, so only marker task entries are valid arguments.
     */
    public static String getMarkerTask(StorableComponent sca) { return ((SDS2CellMarkerTask)sca).getTask(); }
    
    public void addWellMarker(StorableComponent sc, String name, String task) {
       
        ((SDS2CellComplexComponent)sc).addMarker(name,task);
    }
    
    public void addWellMarker(int r,int c, String name, String task) {
      
        StorableComponent cellComp = getCellComponent(r,c);
        // Skips silently when no cell exists at (r, c).
        if (cellComp != null) {
            
            addWellMarker(cellComp,name, task);
        }
    }
    
    //===== usage flags... stored in main component
    
    public boolean isWellInUseAcqFlagOn(int r, int c) {
        
        // Column c lives in bit 31 - c of the row's int, read through BigInteger. Example: column
        // 0 is bit 31, the sign bit, and column 11 is bit 20.
        BigInteger bi = new BigInteger(BitStuff.intBytes(mWellUsageArray[r]));
        return(bi.testBit(31 - c));
    }

    /**
     * Rebuilds the row int with the bit for column c set or cleared; intValue keeps the low 32
     * bits, so setting column 0 leaves the row int negative.
     */
    public void setWellInUseAcqFlag(int r, int c, boolean flag) {
        
        BigInteger bi = new BigInteger(BitStuff.intBytes(mWellUsageArray[r]));
        if (flag)
            bi = bi.setBit(31 - c);
        else
            bi = bi.clearBit(31 - c);
        
        mWellUsageArray[r] = bi.intValue();
    }
    
    /**
     * Rows within the plate's row count get one set bit per column, from the top down: 0xffffff00
     * sets bits 31 to 8 for 24 columns, and 0xfff00000 sets bits 31 to 20 for 12 columns. All
     * other rows become 0, and so does every row when the plate tag is unknown, because the row
     * count is -1.
     */
    public void resetWellUsageArray() {

        // Fill in the well usage array
        int rowCount = getRowCount();
        int colCount = getColCount();
        
        for (int i = 0; i < mWellUsageArray.length; i++) {

            mWellUsageArray[i] = (i >= rowCount) ? 0 :
                                 (colCount != 12) ? 0xffffff00 : 0xfff00000;
        }
    }
    
    /**
     * Copies every cell's in-use flag into its usage bit; bits for positions that have no cell
     * keep their previous value.
     */
    public void updateWellUsageArray() {
        
        SDS2CellListComplexComponent cellListComp;
        cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE,false);
        if (cellListComp != null) {
            StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
            for (int i=0; i < compArray.length; i++) {
                SDS2CellComplexComponent wellComp = (SDS2CellComplexComponent)compArray[i];
                setWellInUseAcqFlag(wellComp.getRow(),wellComp.getCol(),wellComp.isInUse());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Datamembers
    
    public final static int SIGNATURE = BitStuff.encodeIntValue("SDS2");
    /**
     * Each tag constant is a four-character code packed into an int by BitStuff.encodeIntValue and
     * compared with the ints read from file headers and record tags.
     */
    public final static int PREFERENCES_SIGNATURE = BitStuff.encodeIntValue("Pref");
    public final static int THERMOCYCLE_SIGNATURE = BitStuff.encodeIntValue("TPro");
    public final static int CALIBRATION_SIGNATURE = BitStuff.encodeIntValue("CALI");
    
    public final static int AssayTag_AbsoluteQuantification = BitStuff.encodeIntValue("AbsQ");
    public final static int AssayTag_RelativeQuantification = BitStuff.encodeIntValue("RelQ");
    public final static int AssayTag_RelativeQuantificationStudy = BitStuff.encodeIntValue("RQSt");
    public final static int AssayTag_AllelicDiscrimination = BitStuff.encodeIntValue("AllD");
    public final static int AssayTag_PlusMinus = BitStuff.encodeIntValue("+/- ");
    public final static int AssayTag_Background = BitStuff.encodeIntValue("BGND");
    public final static int AssayTag_PureDyes = BitStuff.encodeIntValue("PDye");
    
    
    public final static int RunTag_RealTimeRun = BitStuff.encodeIntValue("RtRn");
    public final static int RunTag_PlateRead = BitStuff.encodeIntValue("Read");
    public final static int RunTag_PrePostPlateRead = BitStuff.encodeIntValue("Prpo");
    
    /**
     * Four characters each, trailing space included, so every code fills a whole int; getRowCount
     * and getColCount group them into 384-well and 96-well formats.
     */
    public final static int PlateTag_Card96Wells = BitStuff.encodeIntValue("c9C ");
    public final static int PlateTag_Card384Wells = BitStuff.encodeIntValue("c3C ");
    public final static int PlateTag_Plate96WellsClear = BitStuff.encodeIntValue("p9C ");
    public final static int PlateTag_Plate384WellsClear = BitStuff.encodeIntValue("p3C ");
    public final static int PlateTag_Plate96WellsBlack = BitStuff.encodeIntValue("p9b ");
    public final static int PlateTag_Plate384WellsBlack = BitStuff.encodeIntValue("p3b ");
    
    
    /**
     * Apart from 0, the only instrument tags loadHeader accepts.
     */
    public final static int InstrumentTag_7700 = BitStuff.encodeIntValue("7700");
    public final static int InstrumentTag_Raven = BitStuff.encodeIntValue("Ravn");
    
    /**
     * Values held in mAcquisitionStatus and written at header byte 56.
     */
    public final static int AcquisitionTag_NoData = BitStuff.encodeIntValue("ZERO");
    public final static int AcquisitionTag_InProgress = BitStuff.encodeIntValue("PROG");
    public final static int AcquisitionTag_Complete = BitStuff.encodeIntValue("DONE");
    public final static int AcquisitionTag_DataSorted = BitStuff.encodeIntValue("SORT");
    public final static int AcquisitionTag_PreRealTimeDone = BitStuff.encodeIntValue("PRDO");
    public final static int AcquisitionTag_Queued = BitStuff.encodeIntValue("QUED");
        
    /**
     * A file must match VERSION_MAJOR exactly and have a minor version no higher than
     * VERSION_MINOR; a lower minor version triggers updateMarkerInfo.
     */
    public final static int VERSION_MAJOR = 2;
    public final static int VERSION_MINOR = 2;
    /**
     * File position of the thermocycle offset: the 8 preamble bytes plus byte 16 of the exported
     * body, where store patches it.
     */
    public static final long ThermocycleComponentOffsetLocation = 24;
    
    /**
     * Byte count read by loadHeader and written by storeHeader; store also begins its record scan
     * at this index.
     */
    public static final int HEADER_SIZE = 1016; // standard header size plus the SDS2MainComponent specific info
    
    /**
     * Header position of the instrument serial number; loadHeader skips forward to it, and the
     * serial string follows at 324.
     */
    public static final int OFFSET_INSTRUMENT_SN = 320;
    
    /**
     * Longest barcode or serial string that the fixed 32-byte fields hold after their length byte;
     * both setters enforce it.
     */
    public static final int BARCODE_PSTRING_LENGTH = 31;
    public static final int SERIALNUM_PSTRING_LENGTH = 31;

    /**
     * Bit values within mThermalCycleEditorFlags.
     */
    public static final int TCE_HAS_INFINITE_HOLD = 1;
    public static final int TCE_HAS_9700_EMULATION = 2;

    /**
     * Stays -1 until a root load reads the preamble.
     */
    private int mVersionMajorRead = -1;
    private int mVersionMinorRead = -1;
    private int mAssayTag = -1;
    private int mRunTag = -1;
    /**
     * Drives getRowCount and getColCount; -1 matches no plate format.
     */
    private int mPlateTag = -1;
    private short mRowCount = -1;
    private short mColCount = -1;
    private String mName = "Untitled";
    private String mBarcodeString = null;
    /**
     * One int per row; 16 covers the largest plate. All zero until setPlateTag or a root store
     * fills it.
     */
    private int[] mWellUsageArray = new int[16];// well usage bits per row, stored in the main header
    private int mAcquisitionInstrumentTag = 0;
    private int mAcquisitionStatus = AcquisitionTag_NoData;

    /**
     * A long, so the full unsigned 32-bit range fits; storeHeader writes only the low 32 bits.
     */
    private long mInstrumentSerialNumber = 0;
    private String mInstrumentSerialString = null;

    private Date mLastModificationDate = null;
    private long mThermalCycleEditorFlags = 0;
    
    /**
     * Load filter fixed at construction, set to true only by the signature-taking constructors and
     * consulted by createComponentSelf.
     */
    private final boolean mOnlyLoadSpecifiedComponents;
    private final int[] mSignaturesOfComponentsToLoad;
    /**
     * Handed to acquisition and pre-read acquisition components as they are created.
     */
    private final boolean mLoadAcquisitionData;
}
