package com.velvonex.sds.tools.graphing;

import java.util.EventObject;

// GraphBarEvent

public class GraphBarEvent extends EventObject {
    
    /* Constants */
    public static final int BAR_CHANGED = 0;
    /**
     * Values for the event type; the constructors store the type without checking it.
     */
    public static final int BAR_CHANGED_DRAGGING = 1;
    
    /* Variables */
    private int mType;
    private float mBarValue;
    
    // GraphBarEvent()
    /**
     Construct a GraphBarEvent.
     
     @param source event source
     @param newType BAR_CHANGED or BAR_CHANGED_DRAGGING
     @param newValue baseline or threshold value
     */
    public GraphBarEvent(Object source, int newType, float newValue){
        super(source);
        
        mType = newType;
        // The type's meaning comes from the sender; nothing here ties the value to a baseline or a
        // threshold.
        mBarValue = newValue;
    }

    // GraphBarEvent()
    /**
     Construct a GraphBarEvent, minus an event source.
     
     @param newType BAR_CHANGED or BAR_CHANGED_DRAGGING
     @param newValue baseline or threshold value
     */
    public GraphBarEvent(int newType, float newValue){
        this(GraphBarEvent.class, newType, newValue);
    }

    // getEventType()
    public int getEventType(){
        return mType;
    }
    
    // getBarValue()
    public float getBarValue(){
        return mBarValue;
    }
    
}
