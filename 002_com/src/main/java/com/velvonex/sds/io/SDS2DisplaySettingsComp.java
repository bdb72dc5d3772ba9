package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Container of view components, one per child signature.
 */
public class SDS2DisplaySettingsComp extends StorableComponent {
    public SDS2DisplaySettingsComp(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }
    
    /**
     * Derived classes override this method to parse/generate the header if desired. This returns the number of bytes
     * parsed.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Same 2-byte count header as the detector list; the value read is discarded.
        int readCount = 2;
        IOStreamUtil.readUnsignedShort(is);

        return readCount;
    }

    /**
     * Derived classes override this method to parse/generate the header if desired. This returns the number of bytes
     * written.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }

    /**
     * Every signature becomes an SDS2ViewsComponent, so any child found here is loaded as a view.
     */
    protected StorableComponent createComponentSelf(int sig) {
        return new SDS2ViewsComponent(sig, this);
    }

    public SDS2ViewsComponent getViewComponent(int sig) {
        return (SDS2ViewsComponent) getUniqueComponentBySignature(sig, true);
    }
    
    public static final int SIGNATURE = BitStuff.encodeIntValue("DSPS");
}
