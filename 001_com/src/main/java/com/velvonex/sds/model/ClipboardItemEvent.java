/*
 * Carries one clipboard notification: an action code, a flag, and either a consumer or a producer
 * of clipboard items, depending on which constructor was used, with the other getter returning
 * null.
 */
package com.velvonex.sds.model;

import java.util.EventObject;

public class ClipboardItemEvent extends EventObject {
    /**
     * Each code is a separate bit: the three activations in the low bits, the three rescinds in
     * the next three.
     */
    public static final int ACTIVATE_PASTE      = 0x0001;
    public static final int ACTIVATE_COPY       = 0x0002;
    public static final int ACTIVATE_CUT        = 0x0004;
    public static final int RESCIND_PASTE       = 0x0008;
    public static final int RESCIND_COPY        = 0x0010;
    public static final int RESCIND_CUT         = 0x0020;

    private IClipboardItemConsumer     mClipItemConsumer;
    private IClipboardItemProducer     mClipItemProducer;
    private int    mType;
    private boolean mbLast;

    public ClipboardItemEvent(Object source, IClipboardItemConsumer item,
            int type, boolean bLast) {
        super(source);
        mClipItemConsumer= item;
        mType = type;
        mbLast=bLast;
    }

    public ClipboardItemEvent(Object source, IClipboardItemProducer item,
            int type, boolean bLast) {
        super(source);
        mClipItemProducer= item;
        mType = type;
        mbLast=bLast;
    }

    /**
     * The item doubles as the event source, so a null item makes EventObject throw
     * IllegalArgumentException.
     */
    public ClipboardItemEvent(IClipboardItemConsumer item, int type, boolean bLast) {
        this(item, item, type, bLast);
    }

    public ClipboardItemEvent(IClipboardItemProducer item, int type, boolean bLast) {
        this(item, item, type, bLast);
    }

    public IClipboardItemConsumer getClipboardItemConsumer() {
        return mClipItemConsumer;
    }

    public IClipboardItemProducer getClipboardItemProducer() {
        return mClipItemProducer;
    }

    public int getType() {
        return mType;
    }

    public boolean getLast() {
        return mbLast;
    }
}
