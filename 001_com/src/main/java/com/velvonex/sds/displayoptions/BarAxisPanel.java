/*
 * Replaces the axis controls with an Auto Scale checkbox and a "Bar Width" field in pixels. The
 * inherited max field serves as that width, and the minimum and scale type are fixed. The radio
 * buttons are created by the parent class but never placed on the panel and never selected, so
 * getScaleType returns 0.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.event.DocumentListener;

class BarAxisPanel extends AxisPanel
{
	public BarAxisPanel(
		String axis, 
		ActionListener l, 
		DocumentListener docl) 
	{
		super(axis, l, docl);
	}
	
	/**
	 * The replacement tfMax is a new field holding at most 2 characters, so it needs its own
	 * document listener; the one the parent class registered stays on the discarded field.
	 */
	protected void initComponents(String axis, ActionListener aListener, 
				DocumentListener dListener)
	{
		super.initComponents(axis, aListener, dListener);
		tfMax = new FilteredTextField(4);
		tfMax.setMaxChars(2);
		tfMax.getDocument().addDocumentListener(docListener);
	}
	
	protected void drawComponents()
	{
		c = new GridBagConstraints();
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(10, 10, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		add(chAuto, c);
		
		c.gridy = 1;
		c.gridx = 0;
		add(new JLabel("Bar Width: "), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(tfMax, c);	
		c.gridx = 2;
		add(new JLabel(" pixels"), c);				
	}
	
	public float getMinValue()
	{
		return (float) 0.0;
	}
	
	public boolean	getAutoScale()
	{
		return chAuto.isSelected();
	}
	
	public byte getScaleType()
	{
		if (rbLin.isSelected()) 
			return 0;
		else if (rbLog.isSelected()) 
			return 1;
		return 0;
	}
		
	public void setAutoScale(boolean bAS)
	{
		chAuto.setSelected(bAS);
		tfMax.setEnabled(!bAS);
	}
	
	/**
	 * Rounds to a whole number of pixels; 12.6 becomes "13".
	 */
	public void setMaxValue(float value)
	{
		tfMax.setText(Integer.toString(Math.round(value)));
	}

	public void setMinValue(float f)
	{
	}
	
	public void setScaleType(byte val)
	{
	}		
}
