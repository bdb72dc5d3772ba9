/*
 * Holds one temperature step of a method: the target temperature, the hold time, the
 * auto-increment temperature and time, a ramp-rate percentage, and two flags named for 9600
 * emulation at 50 and 100. The two-argument constructor fills in working defaults. clone makes a
 * field-by-field copy, and isAutoXNeeded reports whether either auto-increment value is set.
 */
package com.velvonex.sds.thermalcycleeditor;

public class SetpointSegment extends Segment {
    protected int holdTime;    // sec. max=330(5 min 30 sec)
    protected int temperature; // degrees C. min/max: from block
    protected int autoXTime;   // 0 <= x <= 12 sec(Spk) x <= 30 sec(Orb)
    protected int autoXTemp;   // 0 <= x <= 9.0 deg.
    protected int rampRate;    // 10-200% for Orb (default=100)
                               // 10-166% for Spk (default=100)
    protected boolean affectedby9600Emulation50;
    protected boolean affectedby9600Emulation100;


    /**
     * Sets the type code and clears both flags; every numeric field stays zero until it is set.
     */
    public SetpointSegment() {
        super.setType(TC_Const.SETPOINT_SEGMENT);
        affectedby9600Emulation50 = false;
        affectedby9600Emulation100 = false;

    }

    /**
     * Defaults to no auto-increment and a ramp rate of 100; the temperature and hold time come
     * from the arguments.
     */
    public SetpointSegment (int temp, int time) {
        this();
        temperature = temp;
        holdTime    = time;
        autoXTemp   = 0;
        autoXTime   = 0;
        rampRate    = 100;
        affectedby9600Emulation50 = false;
        affectedby9600Emulation100 = false;
    }


    /**
     * Copies every field, including type and the collection mask. All of them are primitives, so
     * the copy shares no state with the original.
     */
    protected Object clone() {
        SetpointSegment newset = new SetpointSegment();
        newset.temperature              = temperature;
        newset.holdTime                 = holdTime;
        newset.autoXTemp                = autoXTemp;
        newset.autoXTime                = autoXTime;
        newset.rampRate                 = rampRate;
        newset.affectedby9600Emulation50 = affectedby9600Emulation50;
        newset.affectedby9600Emulation100 = affectedby9600Emulation100;
        newset.type                     = type;    
        newset.collect                  = collect;
        return newset;
    }


    /**
     * The accessors are final, so subclasses cannot change how these values are read or written.
     */
    public final int getHoldTime() {
        return holdTime;
    }

    public final void setHoldTime(int t) {
        holdTime = t;
    }

    public final int getTemperature() {
        return temperature;
    }

    public final void setTemperature(int t) {
        temperature = t;
    }

    public final int getAutoXTime() {
        return autoXTime;
    }

    public final void setAutoXTime(int t) {
        autoXTime = t;
    }

    public final int getAutoXTemp() {
        return autoXTemp;
    }

    public final void setAutoXTemp(int t) {
        autoXTemp = t;
    }

    public final int getRampRate() {
        return rampRate;
    }

    public final void setRampRate(int p) {
        rampRate = p;
    }

    public final boolean isAffectedby9600Emulation50() {
        return affectedby9600Emulation50;
    }

    public final void setAffectedby9600Emulation50(boolean val) {
        affectedby9600Emulation50 = val;
    }

    public final boolean isAffectedby9600Emulation100() {
        return affectedby9600Emulation100;
    }

    public final void setAffectedby9600Emulation100(boolean val) {
        affectedby9600Emulation100 = val;
    }

//************************************************************************  
// Utilities 
//************************************************************************	
    public final boolean isAutoXNeeded() {
        // Example: autoXTemp 0 with autoXTime 2 gives true; a negative value also counts as set,
        // and only both zero gives false.
        if((autoXTime == 0) && (autoXTemp == 0)){
  	    return false;
        } else {
  	    return true;
        }
    }
}
