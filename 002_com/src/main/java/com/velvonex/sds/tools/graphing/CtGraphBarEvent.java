package com.velvonex.sds.tools.graphing;

// CtGraphBarEvent
//  - Subclass of GraphBarEvent

public class CtGraphBarEvent extends GraphBarEvent{
    
    /**
     * Values for whichBar; the constructor stores whichBar without checking it against these.
     */
    public static final int NO_BAR = -1;
    public static final int THRESHOLD_BAR = 0;
    public static final int BASELINE_START_BAR = 1;
    public static final int BASELINE_STOP_BAR = 2;

    private int mWhichBar;
    
    // CtGraphBarEvent()
    /**
     Construct a CtGraphBarEvent.
     
     @param source event source
     @param whichBar which bar
     @param newType BAR_CHANGED or BAR_CHANGED_DRAGGING
     @param newValue value of the bar
     */
    public CtGraphBarEvent(Object source, int whichBar, int newType, float newValue){
        super(source, newType, newValue);
        this.mWhichBar = whichBar;
        
    }

    // getWhichBar()
    public int getWhichBar(){
        // One of the bar constants above, as given at construction.
        return this.mWhichBar;
    }
 
}
