/*
 * A Scale tab holding X and Y AxisPanel instances stacked vertically, with axis-type selection
 * disabled on both. drawComponents runs from the constructor and is overridden by SDSRQScalePanel
 * to build different axes. When an axis's auto checkbox is selected, that axis's min and max
 * fields are disabled.
 */
package com.velvonex.sds.displayoptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

public class SDSScalePanel extends SDSPanel {
	AxisPanel xPanel, yPanel;

	public SDSScalePanel() {
		super();
		setName("Scale");
		setLayout(new GridBagLayout());

		// Called from the constructor, so an override runs before any subclass field initializers;
		// overrides must rely only on xPanel and yPanel declared here.
		drawComponents();
	}

	protected void drawComponents() {
		xPanel = new AxisPanel("X Axis", this, this);
		xPanel.setAxesTypeEnabled(false);
		yPanel = new AxisPanel("Y Axis", this, this);
		yPanel.setAxesTypeEnabled(false);

		add(xPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		add(yPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

	}

	public AxisPanel getYPanel() {
		return yPanel;
	}

	public AxisPanel getXPanel() {
		return xPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The panel is marked dirty for every action, before the auto checkboxes are checked.
		super.actionPerformed(e);
		Object obj = e.getSource();
		if (obj == xPanel.chAuto) {
			xPanel.tfMax.setEnabled(!xPanel.chAuto.isSelected());
			xPanel.tfMin.setEnabled(!xPanel.chAuto.isSelected());
		} else if (obj == yPanel.chAuto) {
			yPanel.tfMax.setEnabled(!yPanel.chAuto.isSelected());
			yPanel.tfMin.setEnabled(!yPanel.chAuto.isSelected());
		}
	}// actionPerformed

}// SDSScalePanel
