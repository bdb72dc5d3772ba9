/*
 * Base class for option tabs that tracks a dirty flag. The flag is set by any action event or any
 * document insert, remove or change the panel is registered for, and it is cleared only through
 * setDataChanged(false).
 */
package com.velvonex.sds.displayoptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class SDSPanel extends JPanel implements ActionListener,
		DocumentListener {

	boolean bDirty;

	public void actionPerformed(ActionEvent e) {
		bDirty = true;
	}

	public boolean isDataChanged() {
		return bDirty;
	}

	public void setDataChanged(boolean changed) {
		bDirty = changed;
	}

	public void removeUpdate(DocumentEvent e) {
		bDirty = true;
	}

	public void insertUpdate(DocumentEvent e) {
		bDirty = true;
	}

	public void changedUpdate(DocumentEvent e) {
		bDirty = true;
	}

}
