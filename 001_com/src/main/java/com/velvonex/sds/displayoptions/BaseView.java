/*
 * Serves as the common base for each page of the display-options dialog. It holds the view name,
 * icon, changed flag, owning dialog and preference, and leaves loading, saving, building and
 * notifying to subclasses.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.model.SDSResultsPanel;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class BaseView extends SDSResultsPanel
{
	protected String mViewName;			// assay-specific name of view
	protected ImageIcon mViewIcon = null;
	protected byte mPaneTag = 0x00;
	/**
	 * Subclasses set this through setChanged when the user edits something; callers read it with
	 * isChanged.
	 */
	protected boolean bChanged = false;
	
	protected DocDisplayPreference doc;
	
	private JDialog parent;

	public BaseView(DocDisplayPreference p)
	{
		super();
		doc = p;
		initObject();
	}
	
	/**
	 * Gives the name and icon non-null empty values until a subclass replaces them.
	 */
	private void initObject()
	{
		mViewName = new String();
		mViewIcon = new ImageIcon();
	}

	public String getViewName()
	{
		return mViewName;
	}
	
	public void setViewName(String name)
	{
		mViewName = name;
	}
	
	public ImageIcon getViewIcon()
	{
		return mViewIcon;
	}
	
	public abstract boolean saveData(DocDisplayPreference pref);
	public abstract void loadData(DocDisplayPreference pref);
	public abstract void selectSubView(String subView);

	public abstract JPanel createView();
	public abstract void notifyListeners();
	
	public boolean exitView()
	{
		return true;
	}
	
	public boolean isChanged()
	{
		return bChanged;
	}
	
	public void setChanged(boolean b)
	{
		bChanged = b;
	}
	
	public void setParentDlg(JDialog dlg)
	{
		parent = dlg;
	}
	
	public JDialog getParentDlg()
	{
		return parent;
	}
}
