package com.velvonex.sds.tools.graphing;

import java.util.EventObject;

// CurveFamilyEvent
//  - can be fired by a curve family data model to signal that things have changed

public class CurveFamilyEvent extends EventObject {
    
    
    // CurveFamilyEvent()
    /**
     Construct a CurveFamilyEvent.
     
     @param source event source
     */
    public CurveFamilyEvent(Object source){
        // Carries only the source; listeners must query the model for what changed.
        super(source);
    }
    
    
}
