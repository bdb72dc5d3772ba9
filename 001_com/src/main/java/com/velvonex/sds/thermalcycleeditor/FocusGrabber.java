package com.velvonex.sds.thermalcycleeditor;

import javax.swing.JComponent;

/**********************************************************************
 * Handles grabbing the focus for text fields.
 *********************************************************************/
public class FocusGrabber implements Runnable
{
	/**********************************************************************
	 * Constructor, component to grab the focus for.
	 *********************************************************************/
	public FocusGrabber(JComponent comp)
	{
		component = comp;
	}

	/**
	 * Runnable so the focus request can be queued to run later; component must not be null.
	 */
	public void run()
	{
		component.grabFocus();
	}

	JComponent component;
}
