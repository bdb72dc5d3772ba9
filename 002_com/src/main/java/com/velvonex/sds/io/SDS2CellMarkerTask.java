/*
 * Holds a marker task's name and task text, each stored as the header bytes of a child component
 * keyed by a four-character signature. Its own two-byte header is skipped on load and filled with
 * the child count on store. It mirrors SDS2CellDetectorTask without the quantity and uses the same
 * TASK tag for its task child.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellMarkerTask extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("MRKT");
    public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("MNAM");
    public static final int SIGNATURE_TASK = BitStuff.encodeIntValue("TASK");

    public SDS2CellMarkerTask(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    @Override
    protected boolean isUnique() {
        return false;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        IOStreamUtil.readUnsignedShort(is); // reserved
        return 2;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount()); // reserved (currently component count)
        return 2;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;
        // Only the name and task tags get a plain child here, and other signatures fall through to
        // the superclass.
        if (sig == SIGNATURE_NAME
                || sig == SIGNATURE_TASK)
            sub = new StorableComponent(sig, this);
        else
            sub = super.createComponentSelf(sig);
        return sub;
    }

    private String getProperty(int sig) {
        String name = null;
        StorableComponent sc = getUniqueComponentBySignature(sig, false);
        if (sc != null)
            name = new String(sc.getHeaderBytes());
        return name;
    }

    private void setProperty(int sig, String name) {
        // Passing null removes every child with this signature rather than storing an empty value.
        if (name == null) {
            removeAllSubComponentsForSignature(sig);
            return;
        }

        StorableComponent sc = getUniqueComponentBySignature(sig, true);
        if (sc != null)
            sc.setHeaderBytes(name.getBytes().clone());
    }

    public String getName() {
        return getProperty(SIGNATURE_NAME);
    }

    public String getTask() {
        return getProperty(SIGNATURE_TASK);
    }

    public void setName(String name) {
        setProperty(SIGNATURE_NAME, name);
    }

    public void setTask(String name) {
        setProperty(SIGNATURE_TASK, name);
    }
}
