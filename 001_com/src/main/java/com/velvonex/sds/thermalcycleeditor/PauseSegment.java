/*
 * Holds the settings of one pause step: the pause time in seconds, the start cycle, an interval
 * and a beep mode, tagged with the pause segment type code.
 */
package com.velvonex.sds.thermalcycleeditor;

public class PauseSegment extends Segment {
    protected int pauseTime;   // in seconds
    protected int startCycle;  // MIN_CYCLE to MAX_CYCLE
    protected int interval;    // 1 to MAX_CYCLE
    protected int beep;        // 0:nobeep 1:onebeep 2:beep till resume

    public PauseSegment() {
        super.setType(TC_Const.PAUSE_SEGMENT);
    }

    /**
     * Defaults to a 30-second pause, start cycle 1, an interval equal to numReps, and no beep.
     */
    public PauseSegment(int numReps) {
        this();
        pauseTime = 30;
        startCycle = 1;
        interval   = numReps;
        beep = 0;
    }

    /**
     * Creates the copy through the no-argument constructor, which sets the type code, then copies
     * the four settings and the collection mask. All of these are primitives, so the copy shares
     * no state with the original.
     */
    protected Object clone() {
        PauseSegment newpause = new PauseSegment();
        newpause.pauseTime = pauseTime;
        newpause.startCycle = startCycle;
        newpause.interval = interval;
        newpause.beep = beep;
        newpause.collect = collect;
        return newpause;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int t) {
        pauseTime = t;
    }

    public int getStartCycle() {
        return startCycle;
    }

    public void setStartCycle(int s) {
        startCycle = s;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int i) {
        interval = i;
    }

    public int getBeep() {
        return beep;
    }

    public void setBeep(int b) {
        beep = b;
    }
}
