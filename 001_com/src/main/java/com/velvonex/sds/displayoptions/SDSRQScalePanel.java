/*
 * A scale tab whose X axis is a BarAxisPanel and whose Y axis type control is disabled. Its X auto
 * checkbox toggles only the maximum field.
 */
package com.velvonex.sds.displayoptions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

public class SDSRQScalePanel extends SDSScalePanel {

	protected void drawComponents() {
		// The X axis is built as a BarAxisPanel, so the RQ plot can work with the maximum alone.
		xPanel = new BarAxisPanel("X Axis", this, this);
		yPanel = new AxisPanel("Y Axis", this, this);
		yPanel.setAxesTypeEnabled(false);

		add(xPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));
		add(yPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == xPanel.chAuto) {
			// Only tfMax depends on auto here. This branch skips super.actionPerformed, so it
			// marks the panel dirty itself.
			xPanel.tfMax.setEnabled(!xPanel.chAuto.isSelected());
			setDataChanged(true);
		} else {
			super.actionPerformed(e);
		}
	}// actionPerformed

}
