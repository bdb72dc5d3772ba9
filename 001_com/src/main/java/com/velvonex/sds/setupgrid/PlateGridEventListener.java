/*
 * Callback interface that receives PlateGridEvent notifications through handlePlateGridEvent.
 */
package com.velvonex.sds.setupgrid;

import java.util.EventListener;

public interface PlateGridEventListener extends EventListener {

  public void handlePlateGridEvent(PlateGridEvent event);

}
