/*
 * Callback interface for receivers of GraphControlEvent notifications.
 */
package com.velvonex.sds.tools.graphing;

import java.util.EventListener;

public interface IGraphControlEventListener extends EventListener
{
	public void handleGraphControlEvent(GraphControlEvent e);
}
