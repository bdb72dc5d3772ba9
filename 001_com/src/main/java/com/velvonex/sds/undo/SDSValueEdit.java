package com.velvonex.sds.undo;

import javax.swing.undo.CannotUndoException;

/**
 * Edit of one value. The old value is read when the edit is made, before redo applies the new
 * one, and undo puts it back; subclasses write a value through set.
 */
abstract class SDSValueEdit extends SDSUndoableEdit 
{
	private Object mOld;
	private Object mNew;
	private String mName;

	SDSValueEdit(Object oldValue, Object newValue, String name)
	{
		mOld = oldValue;
		mNew = newValue;
		mName = name;
	}

	protected abstract void set(Object value);

	public void undo()	throws CannotUndoException { set(mOld); }

	public void redo()  throws CannotUndoException { set(mNew); }

	public String getPresentationName() { return mName; }
}
