/*
 * A listener with one refresh callback that takes no event data.
 */
package com.velvonex.sds.model;

import java.util.EventListener;

public interface IRefreshEventListener extends EventListener
{
	void refresh();
}
