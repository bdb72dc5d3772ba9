/*
 * Edit support that builds SDSCompoundEdit for its compound edits, so the undo manager can read
 * their inner edits when collecting events.
 */
package com.velvonex.sds.undo;

import java.util.Enumeration;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

public class SDSUndoableEditSupport extends UndoableEditSupport {
  protected CompoundEdit createCompoundEdit() {
    return new SDSCompoundEdit();
  }

  /**
   * Clears each registered listener that is an UndoManager and leaves other listeners untouched.
   */
  public void clearUndoQueue() {
    Enumeration cursor = listeners.elements();
    while (cursor.hasMoreElements()) {
      UndoableEditListener uel = (UndoableEditListener) cursor.nextElement();
      if (uel instanceof UndoManager) {
        ((UndoManager) uel).discardAllEdits();
      }
    }
  }
}
