/*
 * Works as a general string property bag whose signature is chosen by the caller. Any child
 * signature becomes a plain StorableComponent whose header bytes hold one string value, and the
 * component's own header is a 2-byte child count.
 */
package com.velvonex.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2ViewsComponent extends StorableComponent {
    public SDS2ViewsComponent(int signature, StorableComponent inParent){
        super(signature, inParent);
    }

    protected int loadHeader(InputStream is, int componentSize) throws IOException{
        IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    protected int storeHeader(OutputStream os) throws IOException{
        int count = getComponentCount();
        IOStreamUtil.writeUnsignedShort(os, count);
        return 2;
    }

    /**
     * Accepts every signature, unlike the other list components, so any property tag read from the
     * stream becomes a child.
     */
    protected StorableComponent createComponentSelf(int sig){

        StorableComponent sub = null;

        sub = new StorableComponent(sig, this);

        return sub;
    }

    public String getProperty(int sig){

        String name = null;

        StorableComponent sc = getUniqueComponentBySignature(sig, false);

        if(sc != null){
            name = new String(sc.getHeaderBytes());
        }

        return name;
    }

    /**
     * A null value removes all children with the signature. Otherwise the unique child is found or
     * created and gets a copy of the encoded string.
     */
    public void setProperty(int sig, String name) {

        if (name == null) {
            removeAllSubComponentsForSignature(sig);
        } else {
            StorableComponent sc = getUniqueComponentBySignature(sig, true);

            if (sc != null) {
                sc.setHeaderBytes(name.getBytes().clone());
            }
        }
    }
}
