package com.velvonex.sds.util;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * A <code>javax.swing.JMenu</code> that can hold check box items built from actions,
 * such as the document entries of the Window menu.
 */
public class SDSJMenu extends JMenu
{
	public SDSJMenu(String s)
	{
		super(s);
	}

	/**
	 * Adds a check box item for the action at the end of the menu.
	 * @param	a	The action of the item.
	 * @return	The new item.
	 */
	public JCheckBoxMenuItem addCheckBox(Action a)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(a);
		add(item);
		return item;
	}
}
