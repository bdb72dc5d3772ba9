/*
 * Callback the undo manager uses to make the window refresh its undo/redo menu.
 */
package com.velvonex.sds.undo;

public interface IUndoUIUpdate 
{
		public void refreshUndoRedoMenu( );
}
