/*
 * A listener that receives PCRAmpPlateDMEvent notifications through one callback.
 */
package com.velvonex.sds.model;

import java.util.EventListener;

public interface IPCRAmpPlateDMEvntLstnr extends EventListener {

    void handlePCRAmpPlateDMEvent(PCRAmpPlateDMEvent theEvent);
}
