package com.velvonex.sds.wellinspector;

import java.util.EventListener;

/**
 * Interface to register a WIDataModelEvent listener.
 */
public interface IWIDataModelListener extends EventListener {
    /**
     * PureDyeWellInspector answers this by re-syncing its combo box from the data.
     */
    public void handleWIDataModelEvent(WIDataModelEvent event);
}
