/*
 * Undoable insertion of one segment into the method's segment list. The method is captured when
 * the edit is built, so undo and redo act on that object. A cycle segment changes the method's
 * cycle-set count; any other segment changes the step count of the nearest cycle segment before
 * it, which is found by walking back from the insertion index.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.undo.SDSUndoableEdit;

import javax.swing.undo.CannotUndoException;

class ThermalProtocolAdd extends SDSUndoableEdit {
    Segment seg;
    Method meth;
    int index;
    ThermalCycleEditorDM mDM;

    public ThermalProtocolAdd(ThermalCycleEditorDM dm, Segment newseg, int ind) {
        seg = newseg;
        meth = dm.GetMethod();
        index = ind;
        mDM = dm;
    }

    public void undo() throws CannotUndoException {
        Segment pseg;
        int pin;

        if( seg instanceof CycleSegment )
            meth.setNumCycleSets(meth.getNumCycleSets() - 1);
        else {
            pseg = seg;
            pin = index;

            // The walk starts at index-1, so a step needs a CycleSegment somewhere before it; for
            // example, with [C, S, S] and index 2 the walk passes 1 and stops at C at 0.
            while(!(pseg instanceof CycleSegment) && (pin >= 0)) {
                pseg = (Segment)meth.getSegments().elementAt(--pin);
            }

            ((CycleSegment)pseg).setNumSegs(((CycleSegment)pseg).getNumSegs() - 1);
        }
        // The count is adjusted before removal, so index still names the added segment's own slot.
        meth.getSegments().removeElementAt(index);
    }

    public void redo() throws CannotUndoException {
        Segment pseg;
        int pin;

        if( seg instanceof CycleSegment)
            meth.setNumCycleSets(meth.getNumCycleSets() + 1);
        else {
            pseg = seg;
            pin = index;

            // Here the segment is not in the list yet, and the walk finds the cycle that will own
            // slot index.
            while(!(pseg instanceof CycleSegment) && (pin >= 0)) {
                pseg = (Segment)meth.getSegments().elementAt(--pin);
            }

            ((CycleSegment)pseg).setNumSegs(((CycleSegment)pseg).getNumSegs() + 1);
        }
        // Inserting at the recorded index puts the segment back where the original add put it.
        meth.getSegments().insertElementAt(seg, index);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

   public String getPresentationName() {
       return "Add Step";
   }

    public void postUndoRedo() {
            mDM.fireThermalCycleDMEvent(ThermalCycleDMEvent.UNDO_REDO_CHANGE);
     }

    public String getEventStringID()
    {
        return "ThermalCycleDMEvent_UNDO_REDO_CHANGE";
    }
}
