package com.velvonex.sds.wellinspector;

import java.util.EventListener;

/**
* This interface is used by other classes that have a need to be updated when there are changes made to the Well Inspector properties
*
*/

public interface WellInspectorEventListener extends EventListener {
   /**
    * fire the well Inspector event
    * @param evt the WellInspectorEvent to fire
    */
   void handleWellInspectorEvent(WellInspectorEvent evt );

}
