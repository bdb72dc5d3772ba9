/*
 * Callback interface that receives each WellModelEvent through handleWellModelEvent.
 */
package com.velvonex.sds.setupgrid;

import java.util.EventListener;

public interface IWellModelListener extends EventListener {

  public void handleWellModelEvent(WellModelEvent event);

}
