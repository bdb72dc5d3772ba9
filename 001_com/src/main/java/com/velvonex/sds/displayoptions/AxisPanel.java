/*
 * Builds a titled panel for one chart axis, with Linear/Log radio buttons, an Auto Scale checkbox
 * and Minimum/Maximum text fields. The constructor runs initComponents and then drawComponents,
 * and subclasses override both to change the widgets and layout. The caller's action listener gets
 * the checkbox and radio events, and its document listener gets the text edits. The getters and
 * setters read and write widget state directly.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class AxisPanel extends JPanel
{
	EtchedBorder etcBorder;
	JPanel subpanel;
	ButtonGroup gr;
	JLabel lbMax;
	JLabel lbMin;
	FilteredTextField tfMax;
	FilteredTextField tfMin;
	JRadioButton rbLin, rbLog;
	JCheckBox chAuto;
	GridBagConstraints c;
	DocumentListener docListener;
	ActionListener listener;
	
	public AxisPanel(String axis, ActionListener aListener,	DocumentListener dListener)
	{
		initComponents(axis, aListener, dListener);
		drawComponents();
	}

	/**
	 * Creates the widgets and wires the listeners but doesn't lay them out; drawComponents adds
	 * them to the panel.
	 */
	protected void initComponents(String axis, ActionListener aListener, 
				DocumentListener dListener)
	{
		etcBorder = new EtchedBorder(EtchedBorder.LOWERED);
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(etcBorder, axis));
		subpanel = new JPanel(new GridLayout(2, 1));
		subpanel.setBorder(etcBorder);
		
		// Initialize components.
		chAuto = new JCheckBox("Auto Scale");
		rbLin = new JRadioButton("Linear");
		rbLog = new JRadioButton("Log");
		gr = new ButtonGroup();
		
		// Add listener.
		docListener = dListener;
		listener = aListener;


		tfMax = new FilteredTextField(5);
		tfMax.getDocument().addDocumentListener(docListener);
		tfMin = new FilteredTextField(5);
		tfMin.getDocument().addDocumentListener(docListener);		
		chAuto.addActionListener(listener);
		rbLin.addActionListener(listener);
		rbLog.addActionListener(listener);
	}
	
	public void setAxesTypeEnabled(boolean b)
	{
		rbLin.setEnabled(b);
		rbLog.setEnabled(b);
	}
	
	/**
	 * Removing the radio buttons' listener before adding it again leaves each with exactly one
	 * registration, instead of the two it would have after initComponents' own add. The layout
	 * puts the scale subpanel in column 0 across two rows, the checkbox and labels in column 1,
	 * and the fields in column 2, where they stretch horizontally.
	 */
	protected void drawComponents()
	{
		gr.add(rbLin);
		gr.add(rbLog);
		subpanel.add(rbLin);
		subpanel.add(rbLog);
		rbLin.removeActionListener(listener);
		rbLog.removeActionListener(listener);
		rbLin.addActionListener(listener);
		rbLog.addActionListener(listener);
		
		tfMax.setColumns(12);
		
		// Add labels
		lbMax = new JLabel("Maximum");
		lbMin = new JLabel("Minimum");
		
		// Add components
		c = new GridBagConstraints();
		c.gridheight = 2;
		c.insets = new Insets(0, 10, 0, 10);
		
		add(subpanel, c);
		
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 1; c.gridy = 0;
		c.gridheight = 1;
		add(chAuto, c);
		
		c.gridy = 1;
		add(lbMin, c);
		c.gridy = 2;
		add(lbMax, c);
		
		c.insets = new Insets(0, 0, 5, 10);
		c.gridx = 2; c.gridy = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(tfMin, c);

		c.gridy = 2;		
		add(tfMax, c);		
	}
	
	/**
	 * Empty text gives 0.0. Text that Float.parseFloat can't read throws NumberFormatException to
	 * the caller.
	 */
	public float getMaxValue()
	{
		String str = tfMax.getText();
		
		if (str.length() > 0) {
			return Float.parseFloat(str);
		} else {
			return (float) 0.0;
		}		
	}	

	public float getMinValue()
	{
		String str = tfMin.getText();
		
		if (str.length() > 0) {
			return Float.parseFloat(str);
		} else {
			return (float) 0.0;
		}		
	}
	
	public boolean	getAutoScale()
	{
		return chAuto.isSelected();
	}
	
	/**
	 * Returns 0 for linear, 1 for log, and 0 when neither is selected, as happens before
	 * setScaleType is called.
	 */
	public byte getScaleType()
	{
		if (rbLin.isSelected()) {
			return 0;
		} else if (rbLog.isSelected()) {
			return 1;
		}
		
		return 0;
	}
		
	/**
	 * The min and max fields are editable only while auto scale is off. setSelected doesn't fire
	 * an ActionEvent, so the listener isn't notified by this call.
	 */
	public void setAutoScale(boolean bAS)
	{
		chAuto.setSelected(bAS);
		tfMax.setEnabled(!bAS);
		tfMin.setEnabled(!bAS);
	}
	
	public void setMaxValue(float value)
	{
		tfMax.setFloat(value);
	}	

	public void setMinValue(float value)
	{
		tfMin.setFloat(value);
	}

	/**
	 * Values other than 0 and 1 leave the radio selection unchanged.
	 */
	public void setScaleType(byte val)
	{
		if (val == 0) 
		{
			rbLin.setSelected(true);
		} else if (val == 1) 
		{
			rbLog.setSelected(true);
		}		
	}	
}
