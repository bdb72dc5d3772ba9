package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * The SDS file data structure as been designed to contain a tree-structure
 * of componentes (see <code>StorableComponent</code>) bearing various kind of information.
 * <p>
 * This component provides help for quickly determining whether a file is an SDS-compatible
 * file, and for reading it.
 */
public class SDSMainComponent extends StorableComponent {

    /* **************************************************************
     *  Constants
     */

    // Signatures
    public static final int SIGNATURE = BitStuff.encodeIntValue("ATCd");
    /**
     * Second 4-byte word of the file. It must match exactly, after the main signature.
     */
    private static final int BIG_ENDIAN_SIGNATURE = BitStuff.encodeIntValue("4321");

    /**
     * Stripped from the file name to form the experiment name, compared case-sensitively.
     */
    public static final String EXTENSION = ".sd1";


    /* **************************************************************
     *  Attributes
     */

    private int mStoredComponentCount = 0;
    private int mAssayTag = -1;
    private int mRunTag = -1;
    private int mPlateTag = -1;
    /**
     * Defaults to an 8 by 12 layout, 96 cells.
     */
    private short mRowCount = 8;
    private short mColCount = 12;
    private String mName = "Untitled";	// May be based on file name
    private int mAcquisitionInstrumentTag = SDS2MainComponent.InstrumentTag_7700;
    private Date mLastModificationDate = null;


    /* **************************************************************
     *  Public interface
     */

    /**
     * Creates a new, empty component that preserves unknown sub-components.
     */
    public SDSMainComponent() {
        super(SIGNATURE, null);
        // Set at construction, before any load can run.
        this.setPreservingUnknownComponents(true);
    }

    /**
     * This tells whether the file given as a parameter is an SDS file,
     * by checking its signature and byte ordering tag.
     * <p>
     * Returns <code>false</code> rather than throwing an exception
     * if the file cannot be read.
     */
    public static boolean fileIsCompliant(File f) {
        ComponentFile cf = null;

        try {
            cf = new ComponentFile(f, "r");
            // The signature is read first. The byte-order tag is read only if the signature
            // matches.
            if ((cf.readInt() != SIGNATURE) || (cf.readInt() != BIG_ENDIAN_SIGNATURE)) {
                return false;
            }
        } catch (IOException e) {
            // Any read or open failure, including a file shorter than 8 bytes, counts as
            // non-compliant.
            return false;
        } finally {
            try {
                if (cf != null) {
                    cf.close();
                }
            } catch (IOException e) { }
        }

        return true;
    }

    /**
     * Loads a storage file.
     */
    public void loadFile(File f) throws IOException {
        // Initialize the last modification date info
        mLastModificationDate = new Date(f.lastModified());

        // Initialize the experiment name property
        String fileName = f.getName();
        // Name and date are set before the file is read, so they keep these values even when
        // loading fails. For example, "run1.sd1" gives "run1", while "RUN1.SD1" is kept whole.
        if (fileName.endsWith(EXTENSION)) {
            mName = fileName.substring(0, fileName.length() - EXTENSION.length());
        } else {
        	mName = fileName;
        }

        // Load the file bytes
        FileInputStream fis = new FileInputStream(f);
        BufferedInputStream bFis = new BufferedInputStream(fis, 100000);

        try {
            // The length is passed as an int, so the file must be shorter than 2^31 bytes.
            load(bFis, (int)f.length());
        } catch (Exception exp) {
            // Sent a more precise error message
            throw new IOException("Invalid file format: " + exp.getMessage());
        } finally {
            // Closing the buffered stream also closes fis. The second close has no further effect.
            bFis.close();
            fis.close();
        }

        // Runs after the stream is closed. It compares the count from the header with the children
        // actually read.
        if (mStoredComponentCount != getComponentCount()) {
            throw new IOException("File claims to contain " + mStoredComponentCount +
                    " components, but only " +
                    getComponentCount() + " were read.");
        }
    }

    /**
     * This is not supported, as storing in this format always fails.
     */
    public void saveFile(File f) throws IOException {
        // Opening the stream creates or truncates f before store throws. An existing file at f is
        // therefore left empty.
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream bFos = new BufferedOutputStream(fos, 100000);

        try {
            store(bFos);
        } finally {
            bFos.close();
            fos.close();
        }
    }

    /* **************************************************************
     *  Component methods
     */

    /**
     * Reads the file signature and byte ordering tag, then the component itself.
     */
    @Override
    public void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException {
        int readBytes = 0;

        // Check file type signature and big-endian byte ordering tag.
        int sigRead = IOStreamUtil.readInt(is);
        // Tracks the 8 bytes consumed here so the superclass gets only the remainder of byteCount.
        readBytes += 4;
        int endianRead = IOStreamUtil.readInt(is);
        readBytes += 4;
        // Both words are read before either is checked.
        if (sigRead != getSignature()) {
            // Shows the four signature bytes as text in the message.
            throw new IOException("Incompatible file signature " + new String(BitStuff.intBytes(sigRead)) +
            " - not an SDS file");
        }
        if (endianRead != BIG_ENDIAN_SIGNATURE) {
            throw new IOException("Incompatible byte ordering tag: " + new String(BitStuff.intBytes(endianRead)) +
            " - or not an SDS file");
        }

        // Read the rest of the file
        super.load(is, byteCount - readBytes, loadHeaderOnly);
    }

    /**
     * This is not supported.
     */
    @Override
    public void store(OutputStream os) throws IOException {
        // Always throws, so saveFile never writes any content.
        throw new IOException("Writing to SDS1 format is not supported.");
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Read in the 2-byte number of components
        mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);

        // Same 2-byte component count as in SDSGlobalComplexComponent.
        return 2;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());

        return 2;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        // We create a new type of component whenever we know its type
        StorableComponent newComp = null;

        if (sig == SDSAcquisitionComponent.SIGNATURE) {
            newComp = new SDSAcquisitionComponent(this);
        } else if (sig == SDSGlobalComplexComponent.SIGNATURE) {
            newComp = new SDSGlobalComplexComponent(this);
        } else if (sig == SDSCellsListComplexComponent.SIGNATURE) {
            newComp = new SDSCellsListComplexComponent(this);
        } else if (sig == SDSCycleListComplexComponent.SIGNATURE) {
            newComp = new SDSCycleListComplexComponent(this);
        } else if (sig == SDSSampleControlListComplexComponent.SIGNATURE) {
            newComp = new SDSSampleControlListComplexComponent(this);
        } else if (sig == SDSPureDyeListComplexComponent.SIGNATURE) {
            newComp = new SDSPureDyeListComplexComponent(this);
        } else if (sig == SDSBackgroundListComplexComponent.SIGNATURE) {
            newComp = new SDSBackgroundListComplexComponent(this);
        } else {
            // Unknown signatures go to the superclass, unlike SDSGlobalComplexComponent, which
            // returns null.
            newComp = super.createComponentSelf(sig);
        }

        return newComp;
    }

    /**
     * The last modification date is the date of the file on the hard drive.
     * It is determined during the loading of the file, and cannot
     * be changed.
     */
    public Date getLastModificationDate() {
        // Null until loadFile has run.
        return mLastModificationDate;
    }
    
    /**
     * Global information.
     */
    public SDSGlobalComplexComponent getGlobalComplexComponent() {
        return (SDSGlobalComplexComponent)getUniqueComponentBySignature(SDSGlobalComplexComponent.SIGNATURE, false);
    }

    /**
     * The list of all cells contained in the plate.
     */
    public SDSCellsListComplexComponent getCellsListComplexComponent() {
        return (SDSCellsListComplexComponent)getUniqueComponentBySignature(SDSCellsListComplexComponent.SIGNATURE, false);
    }

    /**
     * Sample and controls information.
     */
    public SDSSampleControlListComplexComponent getSampleControlListComplexComponent() {
        return (SDSSampleControlListComplexComponent)getUniqueComponentBySignature(SDSSampleControlListComplexComponent.SIGNATURE, false);
    }

    /**
     * Pure dye data.
     */
    public SDSPureDyeListComplexComponent getPureDyeListComplexComponent() {
        return (SDSPureDyeListComplexComponent)getUniqueComponentBySignature(SDSPureDyeListComplexComponent.SIGNATURE, false);
    }

    /**
     * Background values.
     */
    public SDSBackgroundListComplexComponent getBackgroundListComplexComponent() {
        return (SDSBackgroundListComplexComponent)getUniqueComponentBySignature(SDSBackgroundListComplexComponent.SIGNATURE, false);
    }

    /**
     * Shortcut that checks whether the file contains real-time read data.
     */
    public boolean isRealTime() {
        boolean rt = false;

        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null) {
            SDSPlateTypeComponent ptc = gcc.getPlateTypeComponent();
            if (ptc != null) {
                // Run type 1 means real-time. The result is false when either the global or the
                // plate type component is missing.
                rt = (ptc.getRunType() == 1);
            }
        }

        return rt;
    }

    /**
     * Shortcut that checks whether the file contains pre-read data.
     */
    public boolean hasPreRead() {
        boolean pr = false;

        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null) {
            // false when there is no global component.
            pr = gcc.isPreRead();
        }

        return pr;
    }

    /**
     * Shortcut that checks whether the file contains post-read data.
     */
    public boolean hasPostRead() {
        boolean pr = false;

        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null) {
            pr = gcc.isPostRead();
        }

        return pr;
    }

    /**
     * Name of the experiment.
     * This name is the file name without its extension, once a file has been loaded.
     */
    public String getName() {
        // "Untitled" until loadFile or setName changes it.
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
