package com.velvonex.sds.model;

import java.util.EventListener;

/** Listener for clipboard operation events */
public interface IClipboardOpListener extends EventListener {

	/**
	 * Extends EventListener so that implementations can be kept in a Swing EventListenerList.
	 */
	public void handleClipboardOpEvent(ClipboardItemEvent event);
}
