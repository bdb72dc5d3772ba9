package com.velvonex.sds.wizards.puredye;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

class Well
{
    // Construct with name, enabled flag and color series values.
	//
	public Well(WizardCurve wizardCurve, String strDyeName, boolean bIsWellEnabled, float[] colData)
	{
		m_strDyeName = strDyeName;
		m_bIsWellEnabled = bIsWellEnabled;
		
		// Normalize the data.
		//
		int nBin;
		float maxSignal = 0.0f;
		// Reads exactly 32 bins, so a shorter array throws.
		for(nBin = 0; nBin < 32; nBin ++)
		{
			maxSignal = Math.max(maxSignal, colData[nBin]);
		}
		// If no bin is above zero the data is left unscaled, which avoids dividing by zero. For
		// example, with a max of 200 a bin of 50 becomes 0.25.
		if(maxSignal > 0.0)
		{
			for(nBin = 0; nBin < 32; nBin ++)
			{
				colData[nBin] = colData[nBin] / maxSignal;
			}
		}
		
		// The caller's array was scaled in place and is kept by reference.
		m_colData = colData;

		// If well was enabled during analysis, set enabled.
		//		
		if(bIsWellEnabled == true)
		{
			m_box.setSelected(true);
		}
		
		m_box.setHorizontalAlignment(SwingConstants.CENTER);

		// Add action listener to checkbox.  Must refresh
		// curves if watch box changes.
		//
		m_box.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				wizardCurve.fireCurveFamilyEvent();
			}
		});
	}

	public String getDyeName()
	{
		return m_strDyeName;
	}
	
	public boolean isWellEnabled()
	{
		return m_bIsWellEnabled;
	}
	
	// Get the data.
	//
	public float[] getData()
	{
		return m_colData;
	}
	
	// Get the JCheckBox.
	//
	public JCheckBox getJCheckBox()
	{
		return m_box;
	}
	
	private String m_strDyeName;
	private boolean m_bIsWellEnabled;
	private float[] m_colData;
	private JCheckBox m_box = new JCheckBox();
}
