package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One instance serves as both renderer and editor for Boolean cells: TRUE is checked, FALSE is
 * unchecked, and null is mixed.
 */
public class TriStateCheckBoxRenderer extends TriStateCheckBox implements TableCellRenderer, TableCellEditor {

	// ************************************************************************
	//
	// Constructor
	//
	// ************************************************************************

	public TriStateCheckBoxRenderer() {
		super();
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
	}

	// ************************************************************************
	//
	// Local method to emulate Swing/JLabel. Sets the correct position based on
	// the current size and the alignment
	//
	// ************************************************************************

	protected void updateLocation(JTable table, int r, int c) {
		// paint places the box itself from the offsets, so alignment is turned into offsets from
		// the cell rectangle, without intercell spacing.
		Rectangle cellRect = table.getCellRect(r, c, false);

		switch (getHorizontalAlignment()) {
		case LEFT:
			setBoxXOffset(1);
			break;
		case RIGHT:
			// Keeps a 1-pixel margin. For a 60-pixel cell and a 12-pixel box the offset is 47.
			setBoxXOffset(cellRect.width - getBoxWidth() - 1);
			break;
		case CENTER:
		default:
			// (60 - 12) / 2 = 24. An odd remainder rounds down, and a cell narrower than the box
			// gives a negative offset.
			setBoxXOffset((cellRect.width - getBoxWidth()) / 2);
		}

		switch (getVerticalAlignment()) {
		case TOP:
			setBoxYOffset(1);
			break;
		case BOTTOM:
			setBoxYOffset(cellRect.height - getBoxHeight() - 1);
			break;
		case CENTER:
		default:
			setBoxYOffset((cellRect.height - getBoxHeight()) / 2);
		}
	}

	// ************************************************************************
	//
	// Local method that sets the state based on the object value
	//
	// ************************************************************************

	protected void updateState(Boolean value) {
		// null means mixed and unselected.
		setMixedState(value == null);
		setSelected((value != null) && value.booleanValue());
	}

	// ************************************************************************
	//
	// From TableCellRenderer
	//
	// ************************************************************************

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {

		// While this instance is the table's editor, other cells are painted by a separate instance
		if (table.getEditorComponent() == this) {
			if (mPaintRenderer == null) {
				mPaintRenderer = new TriStateCheckBoxRenderer();
			}
			mPaintRenderer.setHorizontalAlignment(getHorizontalAlignment());
			mPaintRenderer.setVerticalAlignment(getVerticalAlignment());
			return mPaintRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
		}

		// Set foreground and background depending on selection
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// Update location and state based on the cell. We need to do this
		// because of differences between JCheckBox and JLabel
		updateLocation(table, r, c);
		// value must be a Boolean or null; any other type throws ClassCastException.
		updateState((Boolean) value);

		// Return this as component
		return this;
	}

	// ************************************************************************
	//
	// From TableCellEditor
	// Support method for getTableCellEditorComponent
	//
	// ************************************************************************

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
		updateLocation(table, r, c);
		updateState((Boolean) value);
		return this;
	}

	/***************************************************************************
	 * Value extraction methods Currently only support Boolean.TRUE, Boolean.FALSE,
	 * and null
	 **************************************************************************/
	public void cancelCellEditing() {
		// Do not need to do anything here
	}

	public Object getCellEditorValue() {
		// Inverse of updateState: a mixed box yields null.
		return isMixedState() ? null : (isSelected() ? Boolean.TRUE : Boolean.FALSE);
	}

	/***************************************************************************
	 * Event handling methods Always return true because all clicks should trigger
	 * changes. Also, always need to notify listeners of stop events
	 **************************************************************************/
	public boolean isCellEditable(EventObject eo) {
		return true;
	}

	public boolean shouldSelectCell(EventObject eo) {
		return true;
	}

	/**
	 * Every edit is accepted as is; listeners are always told editing stopped.
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	protected EventListenerList mListenerList = new EventListenerList();

	/**
	 * Paints other cells while this instance is in use as the editor.
	 */
	private TriStateCheckBoxRenderer mPaintRenderer = null;

	/**
	 * Created on first use and then reused for every notification.
	 */
	protected transient ChangeEvent mChangeEvent = null;

	public void addCellEditorListener(CellEditorListener cel) {
		mListenerList.add(CellEditorListener.class, cel);
	}

	public void removeCellEditorListener(CellEditorListener c) {
		mListenerList.remove(CellEditorListener.class, c);
	}

	protected void fireEditingStopped() {
		Object[] listeners = mListenerList.getListenerList();
		// EventListenerList stores (class, listener) pairs, so the loop steps by 2 from the end
		// and the most recently added listener is told first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (mChangeEvent == null) {
					mChangeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) listeners[i + 1]).editingStopped(mChangeEvent);
			}
		}
	}

	/***************************************************************************
	 * A click ends editing so the new value is committed right away
	 **************************************************************************/
	protected void fireActionPerformed(ActionEvent e) {
		// super runs first so the mixed state is cleared and action listeners run before the value
		// is committed. getCellEditorValue then reports the value after the click.
		super.fireActionPerformed(e);
		stopCellEditing();
	}
}
