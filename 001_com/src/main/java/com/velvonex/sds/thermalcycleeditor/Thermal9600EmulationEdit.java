/*
 * Undoable record of a 9600 emulation toggle on the thermal cycle data model: undo and redo write
 * the old or new flag through the silent setter, and the undo manager then calls postUndoRedo to
 * fire one UNDO_REDO_CHANGE event.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.undo.SDSUndoableEdit;

import javax.swing.undo.CannotUndoException;

class Thermal9600EmulationEdit extends SDSUndoableEdit {
    ThermalCycleEditorDM mDM;
    boolean newVal;
    boolean oldVal;

    Thermal9600EmulationEdit(ThermalCycleEditorDM dm, boolean nVal, boolean oVal) {
        newVal = nVal;
        oldVal = oVal;
        mDM = dm;
    }

    public void undo() throws CannotUndoException {
        mDM.set9600EmulationModeSilent(oldVal);
    }

    public void redo() throws CannotUndoException {
        mDM.set9600EmulationModeSilent(newVal);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public void postUndoRedo() {
        mDM.fireThermalCycleDMEvent(ThermalCycleDMEvent.UNDO_REDO_CHANGE);
    }

    public String getEventStringID()
    {
        return "ThermalCycleDMEvent_UNDO_REDO_CHANGE";
    }

   public String getPresentationName() {
       // The label is read from oldVal, so an edit that turned the mode off (old value true) shows
       // as Clear.
       if(oldVal)
           return "Clear 9600 Emulation";
       else
           return "Set 9600 Emulation";
   }
}
