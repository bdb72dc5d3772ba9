/*
 * Allele combo box that will not select the "NTC" entry unless the window's allowToSetNTC flag is
 * set. It uses bFireActionEvent to let one selection through without notifying listeners.
 */
package com.velvonex.sds.model;

import javax.swing.JComboBox;

final class ADPlateWindow$13 extends JComboBox {
	private final ADPlateWindow plateWindow;

	public void setSelectedIndex(int newIndex) {
		if ((newIndex != plateWindow.getIndexForAlleleItem("NTC"))
				|| (plateWindow.allowToSetNTC)) {
			super.setSelectedIndex(newIndex);
			int oldIndex = getSelectedIndex();
			// The index is read back after the superclass call, so action handling runs only when
			// the selection actually took effect.
			if (oldIndex == newIndex) {
				Object theSelectedObject = getItemAt(newIndex);
				setSelectedItem(theSelectedObject);
				if (plateWindow.bFireActionEvent)
					fireActionEvent();
				else
					plateWindow.bFireActionEvent = true;
			}
		}
	}

	ADPlateWindow$13(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
