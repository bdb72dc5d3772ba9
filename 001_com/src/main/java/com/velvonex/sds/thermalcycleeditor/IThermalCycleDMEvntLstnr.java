/*
 * Listener contract for receiving ThermalCycleDMEvent notifications.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.util.EventListener;

public interface IThermalCycleDMEvntLstnr extends EventListener
{
	public void handleThermalCycleDMEvent(ThermalCycleDMEvent ev);
}
