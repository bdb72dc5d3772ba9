/*
 * Groups background spectra. Each child is an SDSSpectraComplexComponent, and the header is a
 * 2-byte count.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSBackgroundListComplexComponent extends StorableComponent {
    public SDSBackgroundListComplexComponent(StorableComponent inParent){
        super(SIGNATURE, inParent);
    }


    // we read well count here but we are not using it here
    protected int loadHeader(InputStream is, int componentSize) throws IOException{
        mWellCount = IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    /**
     * Writes the actual number of children, not the mWellCount value that was read.
     */
    protected int storeHeader(OutputStream os) throws IOException{
        int count = getComponentCount();
        IOStreamUtil.writeUnsignedShort(os, count);
        return 2;
    }

    /**
     * Only spectra children are created, and any other signature gives null.
     */
    protected StorableComponent createComponentSelf(int sig){

        StorableComponent sub = null;
        if (sig == SDSSpectraComplexComponent.SIGNATURE) {

            sub = new SDSSpectraComplexComponent(this);
        }


        return sub;
    }

    /**
     * This field has package access, unlike the public signatures of the sibling components.
     */
    static final int SIGNATURE = BitStuff.encodeIntValue("BGCP");

    private int mWellCount = 0;
}
