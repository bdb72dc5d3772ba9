/*
 * Callback interface for receivers of CurveFamilyEvent notifications.
 */
package com.velvonex.sds.tools.graphing;

import java.util.EventListener;

public interface ICurveFamilyEventListener extends EventListener{
	void handleCurveFamilyEvent(CurveFamilyEvent e);
}
