package com.velvonex.sds.tools.graphing;

// GraphControl
//  - contains info about a graph control:
//      . which control it is
//      . the world loc

public class GraphControl {
    
    private int mWhichControl;
    private float mControlWorldLoc;
    
    // GraphControl()
    /**
     Construct a GraphControl.
     
     @param whichControl a control number, e.g. a CtGraphBarEvent bar number
     @param theControlWorldLoc world location of the control
    */
    public GraphControl(int whichControl, float theControlWorldLoc){
        // There are no setters, so the control number and location stay fixed after construction.
        this.mWhichControl = whichControl;
        this.mControlWorldLoc = theControlWorldLoc;
    }

    // getWhichControl()
    public int getWhichControl(){
        return this.mWhichControl;
    }

    // getControlWorldLoc()
    public float getControlWorldLoc(){
        return this.mControlWorldLoc;
    }

}
