/*
 * Records database checkout state: a timestamp and a plate-modified flag kept in the component
 * header, plus a list of locally modified wells kept as WMOD child components. Each well is one
 * int that packs row and column into a byte each, and addWellModifiedLocally skips wells already
 * present. The indexed getters read the same child array that getCountOfWellsModifiedLocally
 * counts.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2DBCheckoutComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("CKID");
    public static final int SIGNATURE_MODIFIED_WELL = BitStuff.encodeIntValue("WMOD");

    private long mDBCheckoutTimeStamp;
    private boolean mPlateModifiedLocally;

    public SDS2DBCheckoutComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
        // These defaults hold until loadHeader reads stored values or the setters change them.
        mDBCheckoutTimeStamp = 0;
        mPlateModifiedLocally = false;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // The header is 11 bytes: a two-byte reserved field whose value is discarded, an
        // eight-byte timestamp and a one-byte flag. The returned total counts those reads.
        int readBytes = 0;
        IOStreamUtil.readUnsignedShort(is); // reserved
        readBytes += 2;
        mDBCheckoutTimeStamp = IOStreamUtil.readLong(is);
        readBytes += 8;
        // Any nonzero byte means true. read() returns -1 at end of stream, which also counts as
        // true.
        mPlateModifiedLocally = (is.read() != 0);
        readBytes++;
        return readBytes;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        int writtenBytes = 0;
        IOStreamUtil.writeUnsignedShort(os, getComponentCount()); // reserved (currently component count)
        writtenBytes += 2;
        IOStreamUtil.writeLong(os, mDBCheckoutTimeStamp);
        writtenBytes += 8;
        os.write(mPlateModifiedLocally ? 1 : 0);
        writtenBytes++;
        return writtenBytes;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        if (sig == SIGNATURE_MODIFIED_WELL) {
            // Well entries are IntComponents that answer false to isUnique, since the list holds
            // one entry per well.
            return new IntComponent(sig, this) {
                @Override
                public boolean isUnique() {
                    return false;
                }
            };
        }
        return super.createComponentSelf(sig);
    }

    public long getDBCheckoutTimeStamp() {
        return mDBCheckoutTimeStamp;
    }

    public void setDBCheckoutTimeStamp(long ts) {
        mDBCheckoutTimeStamp = ts;
    }

    public boolean isPlateModifiedLocally() {
        return mPlateModifiedLocally;
    }

    public void setPlateModifiedLocally(boolean flag) {
        mPlateModifiedLocally = flag;
    }

    public int getCountOfWellsModifiedLocally() {
        StorableComponent[] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        return wells != null ? wells.length : 0;
    }

    /**
     * wellIndex must lie between 0 and getCountOfWellsModifiedLocally() minus 1. It indexes the
     * array in the order getComponentsBySignature returns it.
     */
    public int getRowOfWellModifiedLocally(int wellIndex) {
        StorableComponent[] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        return getWellRow(wells[wellIndex]);
    }

    public int getColOfWellModifiedLocally(int wellIndex) {
        StorableComponent[] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        return getWellCol(wells[wellIndex]);
    }

    public void clearListOfWellsModifiedLocally() {
        removeAllSubComponentsForSignature(SIGNATURE_MODIFIED_WELL);
    }

    public void addWellModifiedLocally(int wellRow, int wellCol) {
        if (!isWellModifiedLocally(wellRow, wellCol)) {
            IntComponent ic = (IntComponent)createComponent(SIGNATURE_MODIFIED_WELL);
            // Row goes in bits 8 to 15 and column in bits 0 to 7, each masked to 0 to 255. For
            // example, row 2, column 5 packs to 0x0205, which is 517.
            ic.mIntValue = ((wellRow & 0xff) << 8) | (wellCol & 0xff);
        }
    }

    public boolean isWellModifiedLocally(int wellRow, int wellCol) {
        StorableComponent[] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        if (wells == null)
            return false;
        for (int i = 0; i<wells.length; i++) {
            IntComponent ic = (IntComponent)wells[i];
            // Unpacks with the same layout as addWellModifiedLocally, so 517 gives row 2 and
            // column 5.
            int r = (ic.mIntValue >> 8 ) & 0xff;
            int c = ic.mIntValue & 0xff;
            if (r == wellRow && c == wellCol)
                return true;
        }
        return false;
    }

    public static int getWellRow(StorableComponent wellComp) {
        IntComponent ic = (IntComponent)wellComp;
        return (ic.mIntValue >> 8 ) & 0xff;
    }

    public static int getWellCol(StorableComponent wellComp) {
        IntComponent ic = (IntComponent)wellComp;
        return ic.mIntValue & 0xff;
    }
}
