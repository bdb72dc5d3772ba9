/*
 * A legend tab with a Show Legend checkbox and a group of position radio buttons. Button labels
 * are mapped to the compass names North, East, West and South when reading or setting the
 * location. Toggling the checkbox enables or disables every button in the group. Actions from any
 * of these controls go through SDSPanel and mark the panel dirty.
 */
package com.velvonex.sds.displayoptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SDSLegendPanel extends SDSPanel {
	JCheckBox chLegend;
	JRadioButton rbBot, rbCor, rbTop, rbRgt, rbLft;
	EtchedBorder etcBorder;
	String mName;
	ButtonGroup group;

	public SDSLegendPanel(String tabName) {
		super();
		mName = tabName;
		etcBorder = new EtchedBorder(EtchedBorder.LOWERED);
		setName("Legend");
		setLayout(new GridBagLayout());
		drawComponents();
	}

	protected void drawComponents() {

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		// RELATIVE stacks each added component below the previous one in column 0.
		c.gridy = GridBagConstraints.RELATIVE;
		chLegend = new JCheckBox("Show Legend");
		chLegend.addActionListener(this);

		JPanel panel = createAxisPanel();

		add(chLegend, c);
		// Adds extra horizontal padding to the axis panel only, because it is set after the
		// checkbox is added.
		c.ipadx = 35;
		add(panel, c);
	}

	private JPanel createAxisPanel() {
		JPanel panel = new JPanel(new GridLayout(6, 1));
		group = new ButtonGroup();
		panel.setBorder(new TitledBorder(etcBorder, "Y Axis"));
		Box.createVerticalBox();
		rbBot = new JRadioButton("Bottom");
		rbBot.addActionListener(this);
		rbCor = new JRadioButton("Center");
		rbCor.addActionListener(this);
		rbTop = new JRadioButton("Top");
		rbTop.addActionListener(this);
		rbRgt = new JRadioButton("Right");
		rbRgt.addActionListener(this);
		rbLft = new JRadioButton("Left");
		rbLft.addActionListener(this);

		group.add(rbBot);
		group.add(rbCor);
		group.add(rbTop);
		group.add(rbRgt);
		group.add(rbLft);
		panel.add(rbBot);
		panel.add(rbTop);
		panel.add(rbRgt);
		panel.add(rbLft);
		return panel;
	}

	public boolean getShowLegend() {
		return chLegend.isSelected();
	}

	public void setShowLegend(boolean bShow) {
		chLegend.setSelected(bShow);
		// Every button in the group follows the checkbox, including buttons not added to the
		// panel.
		for (Enumeration e = group.getElements(); e.hasMoreElements();) {
			JRadioButton btn = (JRadioButton) e.nextElement();
			btn.setEnabled(bShow);
		}
	}

	/**
	 * If no button is selected, or the selected label is not Top, Right, Left or Bottom, the
	 * result is East.
	 */
	public String getLegendLocation() {
		int idx = 0;
		for (Enumeration e = group.getElements(); e.hasMoreElements();) {
			JRadioButton btn = (JRadioButton) e.nextElement();
			String strTemp = btn.getText();
			if (btn.isSelected()) {
				if (strTemp.equals("Top")) {
					return "North";
				}
				if (strTemp.equals("Right")) {
					return "East";
				}
				if (strTemp.equals("Left")) {
					return "West";
				}
				if (strTemp.equals("Bottom")) {
					return "South";
				}
			}
			idx++;
		}
		return "East";
	}

	/**
	 * Strings other than North, East, West and South leave the selection unchanged.
	 */
	public void setLegendLocation(String strLegend) {
		if (strLegend.equals("North")) {
			rbTop.setSelected(true);
		}
		if (strLegend.equals("East")) {
			rbRgt.setSelected(true);
		}
		if (strLegend.equals("West")) {
			rbLft.setSelected(true);
		}
		if (strLegend.equals("South")) {
			rbBot.setSelected(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The superclass marks the panel dirty before the checkbox updates the enabled state of
		// the buttons.
		super.actionPerformed(e);
		Object obj = e.getSource();
		if (obj == chLegend) {
			setShowLegend(chLegend.isSelected());
		}
	}// actionPerformed
}// SDSLegendPanel
