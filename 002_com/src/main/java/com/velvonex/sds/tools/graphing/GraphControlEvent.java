package com.velvonex.sds.tools.graphing;

import java.util.EventObject;

// GraphControlEvent
//  - an event object containing info about the control that changed:
//      . event type
//      . old world loc where control was
//      . new world loc where control is

public class GraphControlEvent extends EventObject {
    
    /* Constants */
    public static final int CONTROL_CHANGED = 0;
    /**
     * Values for whichEvent; the constructors store whichEvent without checking it.
     */
    public static final int CONTROL_CHANGED_DRAGGING = 1;
    
    /* Variables */
    private int mWhichEvent;
    /**
     * Per the constructor docs this may not be meaningful when the sender had no need of it.
     */
    private float mOldControlWorldLoc;
    private float mNewControlWorldLoc;
    
    // GraphControlEvent()
    /**
     Construct a GraphControlEvent.
     
     @param source event source
     @param whichEvent a CONTROL_CHANGED or a CONTROL_CHANGED_DRAGGING value
     @param theOldControlWorldLoc world location where the control was before this change, if needed
     @param theNewControlWorldLoc world location where the control is now
     */
    public GraphControlEvent(Object source, int whichEvent, float theOldControlWorldLoc, float theNewControlWorldLoc){
        super(source);
        
        // Stored as given; old and new locations may be equal.
        this.mWhichEvent = whichEvent;
        this.mOldControlWorldLoc = theOldControlWorldLoc;
        this.mNewControlWorldLoc = theNewControlWorldLoc;
    }

    // GraphControlEvent()
    /**
     Construct a GraphControlEvent, minus a source object.
     
     @param whichEvent a CONTROL_CHANGED or a CONTROL_CHANGED_DRAGGING value
     @param theOldControlWorldLoc world location where the control was before this change, if needed
     @param theNewControlWorldLoc world location where the control is now
     */
    public GraphControlEvent(int whichEvent, float theOldControlWorldLoc, float theNewControlWorldLoc){
        this(GraphControlEvent.class, whichEvent, theOldControlWorldLoc, theNewControlWorldLoc);
    }
    
    // getWhichEvent()
    public int getWhichEvent(){
        return mWhichEvent;
    }
    
    // getOldControlWorldLoc()
    public float getOldControlWorldLoc(){
        return mOldControlWorldLoc;
    }
    
    // getNewControlWorldLoc()
    public float getNewControlWorldLoc(){
        return mNewControlWorldLoc;
    }
    
}
