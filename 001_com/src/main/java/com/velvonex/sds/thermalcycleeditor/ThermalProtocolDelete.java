/*
 * Undoable removal of one segment from the method's segment list, mirroring the add edit: a cycle
 * segment changes the method's cycle-set count, and any other segment changes the step count of
 * the nearest cycle segment before it. Undo reinserts at the recorded index and can also restore
 * that cycle's repetition count.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.undo.SDSUndoableEdit;

import javax.swing.undo.CannotUndoException;

class ThermalProtocolDelete extends SDSUndoableEdit {
    Segment seg;
    Method meth;
    int index;
    /**
     * Repetition count to restore on undo; 0, the default, leaves the count alone.
     */
    int cycles;
    ThermalCycleEditorDM mDM;

    ThermalProtocolDelete(ThermalCycleEditorDM dm, Segment newseg, int ind) {
        cycles = 0;
        seg = newseg;
        meth = dm.GetMethod();
        index = ind;
        mDM = dm;
    }

    public void setCycles(int val) {
        cycles = val;
    }

    public void undo() throws CannotUndoException {
        Segment cseg;
        int index2;

        if(seg instanceof CycleSegment)
            meth.setNumCycleSets(meth.getNumCycleSets() + 1);
        else {
            cseg = seg;
            index2 = index;
            // The segment is absent during undo, so element index-1 is the segment that came
            // before it, and the walk back finds its owning cycle.
            while(!(cseg instanceof CycleSegment) && (index2 >= 0)) {
                cseg = (Segment)meth.getSegments().elementAt(--index2);
            }
            ((CycleSegment)cseg).setNumSegs(((CycleSegment)cseg).getNumSegs() + 1);
            // The count is restored only when a caller has passed a nonzero value to setCycles.
            if(cycles != 0)
                ((CycleSegment)cseg).setNumReps(cycles);
        }
        meth.getSegments().insertElementAt(seg,index);
    }

    public void redo() throws CannotUndoException {
        Segment cseg;
        int index2;

        if(seg instanceof CycleSegment)
            meth.setNumCycleSets(meth.getNumCycleSets() - 1);
        else {
            cseg = seg;
            index2 = index;
            // During redo the segment is still at index, and starting from index-1 skips it.
            while(!(cseg instanceof CycleSegment) && (index2 >= 0)) {
                cseg = (Segment)meth.getSegments().elementAt(--index2);
            }
            ((CycleSegment)cseg).setNumSegs(((CycleSegment)cseg).getNumSegs() - 1);
        }
        // The count changes before removal so the walk sees the list as it was before the delete.
        meth.getSegments().removeElementAt(index);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

   public String getPresentationName() {
       return "Delete Step";
   }

    public void postUndoRedo() {
         mDM.fireThermalCycleDMEvent(ThermalCycleDMEvent.UNDO_REDO_CHANGE);
     }

    public String getEventStringID()
    {
        return "ThermalCycleDMEvent_UNDO_REDO_CHANGE";
    }
}
