/*
 * Base class for the serializable steps of a method. It stores a type code, which each subclass
 * constructor sets, and a collection bit mask in which bit 0x01 marks ramp collection and bit 0x02
 * marks hold collection.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.io.Serializable;

public abstract class Segment implements  Serializable {
    protected int   type;
    /**
     * The default of 2 means hold collection is on and ramp collection is off.
     */
    protected int   collect = 2;

    public int getType() {
        return type;
    }

    protected void setType(int t) {
        type = t;
    }

    public int getCollect() {
        return collect;
    }

// ************************************************************************
// Some logic should be handled at software level.
// Get... is while SDS is Set... is while downloading to RTCC
// ************************************************************************

    public boolean getCollectionRamp() {
        if ((collect & 0x01) > 0)
            return true;
        else
            return false;
    }

    public boolean getCollectionHold() {
        if ((collect & 0x02) > 0)
            return true;
        else
            return false;
    }

    /**
     * Replaces the whole mask. The setCollecton methods only OR one bit in and never clear any:
     * starting from 0, ramp and then hold give 1 and then 3.
     */
    public void setCollect(int value) {
        collect  = value;
    }

    public void setCollectonHold(){
        collect |= 0x02;
    }

    public void setCollectonRamp(){
        collect |= 0x01;
    }

    /**
     * Each concrete step must supply its own copy of its own type.
     */
    protected abstract Object clone();


}
