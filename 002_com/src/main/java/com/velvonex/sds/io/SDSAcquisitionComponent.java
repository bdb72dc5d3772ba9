/*
 * Reads acquisition records in the older layout and refuses every write. The component size comes
 * from a stored end offset. loadHeader then looks at the root component and takes one of two
 * paths. A plate read has 96 fixed-size well blocks. A real-time file has a 98-entry index
 * followed by one data area, which is split into per-well arrays and also fills a time/temperature
 * plot.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.graphing.TimePlotDataModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contains data that stores SDS1 format.
 * Will read records exactly as they are.
 */
public class SDSAcquisitionComponent extends StorableComponent {

    public SDSAcquisitionComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
        mDelayedLoad = true;
    }

    /**
     * The stored value is an absolute end offset, and the size is that value minus 18. For
     * example, an end offset of 5018 gives a size of 5000. An end offset below 18 is rejected as
     * damaged.
     */
    protected int readComponentSize(InputStream is) throws IOException {
        //size is computed from the stored end offset
        int endOffset = IOStreamUtil.readInt(is);
        // sds header is 18 bytes
        int startOffset = 18;
        if (endOffset < startOffset) {
            throw new IOException("Acquisition Component size is damaged.");
        }
        mSize = endOffset - startOffset;
        return mSize;
    }

    protected void store(OutputStream os) throws IOException {
        throw new IOException("Writing to SDS1 format is not supported.");
    }

    /**
     * Each of the 96 wells gets a two-sample WellAcquisitionData that is filled straight from the
     * stream. readFully either fills the whole array or throws.
     */
    protected int loadPlateReadHeader(InputStream is) throws IOException{
        mRealTime = false;
        int bytesRead = 0;

        SDSMainComponent root = (SDSMainComponent) getRootComponent();
        root.hasPreRead();
        root.hasPostRead();

        mWellDataArray = new WellAcquisitionData[cPlateReadWellCount];
        
        for (int i = 0; i < cPlateReadWellCount; i++) {
            WellAcquisitionData wad = new WellAcquisitionData(2);
            mWellDataArray[i] = wad;
            byte[] wellStorageBytes = mWellDataArray[i].getStorageBytes();

            new DataInputStream(is).readFully(wellStorageBytes);


            bytesRead += wellStorageBytes.length;
            int sampleCount = wad.getSampleCount();
            // Writes well number i + 1 at the start of each sample record of that well.
            for (int s = 0; s < sampleCount; s++) {
                BitStuff.unsignedShortBytes(i + 1, wellStorageBytes, s * WellAcquisitionData.BYTES_PER_SAMPLE);
            }
        }
        
        //no time line for plate read data
        mTimePlotDataModel = null;
        
        return bytesRead;
    }

    /**
     * Reads three ints that are not kept, then 98 index entries of 10 bytes each (count, begin,
     * end). The index therefore takes 12 + 980 = 992 bytes before the data area begins.
     */
    protected int loadRealTimeHeader(InputStream is, int componentSize) throws IOException{        

        mRealTime = true;
        int bytesRead = 0;

        //first - version of real time header
        IOStreamUtil.readInt(is);
        bytesRead += 4;

        //second - signature field
        IOStreamUtil.readInt(is);
        bytesRead += 4;

        //third field - base data record offset
        IOStreamUtil.readInt(is);
        bytesRead += 4;

        int[] beginLocArray = new int[cDefaultWellRecCount];
        int[] endLocArray = new int[cDefaultWellRecCount];
        mWellDataArray = new WellAcquisitionData[cDefaultWellRecCount];
        // This is a long so that adding up the well sizes cannot overflow before it is compared
        // with componentSize.
        long totalStorageBytes = 0;

        for (int i = 0; i < cDefaultWellRecCount; i++) {

            int sampleCount = IOStreamUtil.readUnsignedShort(is);
            bytesRead += 2;

            
            beginLocArray[i] = IOStreamUtil.readInt(is);
            bytesRead += 4;

            endLocArray[i] = IOStreamUtil.readInt(is);
            bytesRead += 4;

            mWellDataArray[i] = new WellAcquisitionData(sampleCount);
            if (sampleCount > 0) {
                totalStorageBytes += mWellDataArray[i].getStorageBytes().length;
                if (totalStorageBytes > componentSize) {
                    throw new IOException("Acquisition Component header is damaged.");
                }
            }
        }

        
        // Begin locations are absolute, so each well is placed relative to well 0. With begin[0] =
        // 1000 and begin[3] = 1800, well 3 starts at dataBuf[800].
        int dataOrigin = beginLocArray[0];
        // Everything after the index is read as data. For example, a component size of 5000 leaves
        // 5000 - 992 = 4008 bytes.
        int dataLen = componentSize - bytesRead;
        if (dataLen < 0) {
            throw new IOException("Acquisition Component header is damaged.");
        }

        byte[] dataBuf = new byte[dataLen];
        new DataInputStream(is).readFully(dataBuf);
        bytesRead += dataLen;

        //this does not check for any problems in the file,
        //it assumes the file came from the instrument
        //each well's data begins at its own begin location
        //relative to the first well's begin location

        for (int s = 0; s < cDefaultWellRecCount; s++) {
            WellAcquisitionData wa = mWellDataArray[s];
            int sampleCount = wa.getSampleCount();
            if (sampleCount > 0) {
                byte[] storageBytes = wa.getStorageBytes();
                long wellStart = (long) beginLocArray[s] - dataOrigin;
                // Each well's slice must lie completely inside dataBuf before the copy, or the
                // load fails as damaged data.
                if (wellStart < 0 || wellStart + storageBytes.length > dataLen) {
                    throw new IOException("Acquisition Component data is damaged.");
                }
                for (int i = 0; i < storageBytes.length; i++) {
                    storageBytes[i] = dataBuf[beginLocArray[s] - dataOrigin + i];
                }

                // this reads time vs temperature plot from storage array
                if (mTimePlotDataModel.getCurvePointCount(0) == 0) {
                    // The plot is filled only while curve 0 is still empty, from the sample
                    // timestamps and sample temperatures.
                    for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
                        mTimePlotDataModel.addNewTimeRec(wa.getTimeStamp(sampleIdx), wa.getSampleTemperature(sampleIdx));
                    }
                }
            }

        }

        return bytesRead;
        
    }
    /**
     *  Loads well records as bytes stored as they are
     *  to save memory overhead
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        
        int bytesRead = 0;

        SDSMainComponent root = (SDSMainComponent) getRootComponent();

        // Which layout is read depends on the root component, so the root must already know its
        // mode before this component loads.
        if(root.isRealTime()){
            bytesRead = loadRealTimeHeader(is, componentSize);
        }else{
            bytesRead = loadPlateReadHeader(is);
        }

        // Reading more than the declared size means the layout does not match.
        if (bytesRead > componentSize) {
            throw new IOException("Acquisition Component header is damaged.");
        }

        // Any bytes left over are skipped, so the next component starts at the right place. The
        // method always reports the full componentSize.
        if (bytesRead < componentSize) {
            StorableComponent.skip(is, componentSize - bytesRead);
        }

        return componentSize;
    }

    /**
     * This component can only be loaded, so every attempt to write it throws.
     */
    protected int storeHeader(OutputStream os) throws IOException {

        throw new IOException ("Output of SDS1 format is not supported.");
    }

    /**
     * Returns null after a plate-read load, because no time line exists for that data.
     */
    public TimePlotDataModel getTimePlotDataModel() {
        return mTimePlotDataModel;
    }

    public int getWellRecCount() {
        return mWellDataArray != null ? mWellDataArray.length : 0;
    }

    public WellAcquisitionData[] getWellRecs() {
        return mWellDataArray;
    }

    public boolean isRealTime(){
        return mRealTime;
    }
    public static final int SIGNATURE = BitStuff.encodeIntValue("ACQd");
    public static final int cVersion = 1;
    public static final int cSignature = 0;
    /**
     * Real-time files have 98 index entries, which is two more than the 96 plate-read wells.
     */
    public static final int cDefaultWellRecCount = 98;
    public static final int cPlateReadWellCount = 96;
    private int mVersionRead = 0;
    private int mSignatureRead = 0;
    private WellAcquisitionData[] mWellDataArray = null;
    private boolean mRealTime = true;
    /**
     * Created eagerly because the real-time loader adds points to it directly.
     */
    private TimePlotDataModel mTimePlotDataModel = new TimePlotDataModel();
}
