package com.velvonex.sds.tools.graphing;

import java.util.EventListener;

// GraphBarEventListener
//  - listener interface for GraphBarEvent

public interface GraphBarEventListener extends EventListener
{
   /**
    * Also receives the CtGraphBarEvent subclass; cast to read which bar changed.
    */
   public void handleGraphBarEvent(GraphBarEvent event);
}
