/*
 * Listener for the locus combo box. It points the graph at the current locus and then reapplies
 * the window's AD display settings under the plot title.
 */
package com.velvonex.sds.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ADPlateWindow$14 implements ActionListener {
	private final ADPlateWindow plateWindow;

	public void actionPerformed(ActionEvent e) {
		String aLocus = (String) ((JComboBox) e.getSource()).getSelectedItem();
		int theMenuIndex = ((JComboBox) e.getSource()).getSelectedIndex();

		// With no selection the graph locus is left as it was, but the display options are still
		// reapplied.
		if (aLocus == null) {
			theMenuIndex = 1;
			aLocus = "temp";
		} else {
			plateWindow.setGraphLocusToCurrent();
		}
		plateWindow.setADDisplayOptions(
				plateWindow.getADDisplaySettings(),
				"Allelic Discrimination Plot");
	}

	ADPlateWindow$14(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
