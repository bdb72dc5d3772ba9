package com.velvonex.sds.model;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableCellColorEditor
							implements TableCellEditor {
	protected transient Vector mListeners;
	protected transient Color mOriginalColor = null;



	/**
	 * Default constructor.
	 */

	public TableCellColorEditor() {
		mListeners = new Vector();
	}





	/**
	 * Selects the edited cell and lets the user pick a new color for it.
	 * The chosen color is stored in the table; no editor component is returned.
	 *
	 * @param tbl edited table
	 * @param value current color of the cell
	 * @param isSelected is cell selected
	 * @param r cell row
	 * @param c cell column
	 */

	public Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int r, int c) {
		// Selects the edited cell before the modal dialog opens.
		tbl.setRowSelectionInterval(r, r);
		tbl.setColumnSelectionInterval(c, c);
		mOriginalColor = (Color)value;
		// The edit happens inside this modal dialog. Null is returned because there is no editor
		// component to show.
		Color selectedColor = JColorChooser.showDialog(tbl, "Pick new color", mOriginalColor);
		// A cancelled dialog returns null, and the cell keeps its previous color.
		if (selectedColor != null) {
			// Stored so getCellEditorValue returns the chosen color.
			mOriginalColor = selectedColor;
			tbl.setValueAt(selectedColor, r, c);
		}
		return null;
	}





	/**
	 * Adds cell editor listener.
	 *
	 * @param cel added cell editor
	 */

	public void addCellEditorListener(CellEditorListener cel) {
		mListeners.addElement(cel);
	}





	/**
	 * Cancels cell editor.
	 */

	public void cancelCellEditing() {
		// Nothing to undo here, because the value is written before this can be called.
		return;
	}





	/**
	 * Remove cell editor listener.
	 *
	 * @param c removed cell editor
	 */

	public void removeCellEditorListener(CellEditorListener c) {
		mListeners.removeElement(c);
	}





	/**
	 * Returns cell editor value.
	 *
	 */

	public Object getCellEditorValue() {
		return mOriginalColor;
	}





	/**
	 * Checks is cell editable.
	 *
	 * @param eo event object
	 */

	public boolean isCellEditable(EventObject eo) {
		return true;
	}





	/**
	 * Checks is should select cell.
	 *
	 * @param eo eventO object
	 */

	public boolean shouldSelectCell(EventObject eo) {
		return true;
	}





	/**
	 * Forces the end of cell editing.
	 *
	 */

	public boolean stopCellEditing() {
		return true;
	}
}
