package com.velvonex.sds.model;

import java.util.EventListener;

/**
 * Implementers receive every event type and must ignore the ones they do not handle.
 */
public interface DetectorEventListener extends EventListener
{
	/**
	 * Called when a detector event occurs
	 * @param e The DetectorEvent that occurred
	 */
	public void handleDetectorEvent(DetectorEvent e);
}
