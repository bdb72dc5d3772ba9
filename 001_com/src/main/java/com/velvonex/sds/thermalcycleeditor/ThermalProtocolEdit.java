/*
 * Undoable change to one numeric field of a setpoint segment or of the method. whatToDo holds a
 * code that selects the setter, and undo and redo both go through setVal with the old or new
 * value. Codes 1 to 12 need the segment constructor; codes 13 and 14 need the method forms.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.undo.SDSUndoableEdit;

import javax.swing.undo.CannotUndoException;

class ThermalProtocolEdit extends SDSUndoableEdit {
    SetpointSegment ss;
    Method meth;
    int segnum;
    int newVal;
    int oldVal;
    /**
     * Codes: 1 temperature, 2 hold time, 4 and 5 the AutoX temperature and time, 6 ramp rate, 11
     * or 12 collect, 13 reaction volume, 14 repetitions of segment segnum.
     */
    int whatToDo;
    ThermalCycleEditorDM mDM;

    /**
     * Segment form: meth stays null, so only codes 1 to 12 work with it.
     */
    ThermalProtocolEdit(ThermalCycleEditorDM dm, SetpointSegment segment, int nVal, int oVal, int whichone) {
        ss = segment;
        newVal = nVal;
        oldVal = oVal;
        whatToDo = whichone;
        meth = null;
        mDM = dm;
        segnum = 0;
    }

    /**
     * Method form with segnum 0, for codes 13 and 14.
     */
    ThermalProtocolEdit(ThermalCycleEditorDM dm, int nVal, int oVal, int whichone) {
        meth = dm.GetMethod();
        newVal = nVal;
        oldVal = oVal;
        whatToDo = whichone;
        mDM = dm;
        ss = null;
        segnum = 0;
    }

    ThermalProtocolEdit(ThermalCycleEditorDM dm, int nVal, int oVal, int segval, int whichone) {
        meth = dm.GetMethod();
        newVal = nVal;
        oldVal = oVal;
        whatToDo = whichone;
        mDM = dm;
        ss = null;
        segnum = segval;
    }

    /**
     * This form takes the method directly instead of reading it from a data model.
     */
    ThermalProtocolEdit(Method meth, int nval, int oval, int segval, int whichone) {
        this.meth = meth;
        this.newVal = nval;
        this.oldVal = oval;
        whatToDo = whichone;
        ss = null;
        segnum = segval;
    }

    public void undo() throws CannotUndoException {
        setVal(oldVal);
    }

    /**
     * For example, code 14 with segnum 2, oldVal 3 and newVal 5 makes undo call meth.setNumReps(2,
     * 3) and redo call meth.setNumReps(2, 5).
     */
    public void setVal(int val) {
        switch(whatToDo) {
        case 1:
            ss.setTemperature(val);
            break;

        case 2:
            ss.setHoldTime(val);
            break;

        case 4:
            ss.setAutoXTemp(val);
            break;

        case 5:
            ss.setAutoXTime(val);
            break;

        case 6:
            ss.setRampRate(val);
            break;

        case 11:
        case 12:
            ss.setCollect(val);
            break;

        case 13:
            meth.setReactionVol(val);
            break;

        case 14:
            meth.setNumReps(segnum, val);
            break;

        // Codes 3, 7 to 10 and any others are logged and throw CannotUndoException.
        default:
            ErrorLog.write("Error Method.modifySegment() whatToDo = " + whatToDo);
            throw new CannotUndoException();
        }
    }

    public void redo() throws CannotUndoException {
        setVal(newVal);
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
       return "Thermal Protocol edit";
   }
}
