package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws each entry of the pane list of <code>DisplayOptions</code> as the pane's name with its
 * icon. The list index is the pane index of the preference.
 */
public class DisplayListRenderer extends DefaultListCellRenderer
{
	private DocDisplayPreference mPref;

	public DisplayListRenderer(DocDisplayPreference pref)
	{
		mPref = pref;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setIcon(mPref.getPaneImageIcon(index));
		return this;
	}
}
