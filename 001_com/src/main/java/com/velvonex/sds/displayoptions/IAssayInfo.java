package com.velvonex.sds.displayoptions;

import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Tab UI is common to all assays. Tabs for a new assay may be added or removed
 * in order to customize display settings.
 * 
 */
public interface IAssayInfo {
	/**
	 * Return the total number of Panes for an assay
	 */
	public int getNumPanes();

	/**
	 * Return the name of a pane for an assay
	 */
	public String getPaneName(int index);

	/**
	 * Returns the image icon that is to appear on the tab of the
	 * assay specific panel
	 */
	public ImageIcon getPaneImageIcon(int index);

	/**
	 * Return the total number of Attributes for an assay
	 */
	public int getNumAttributes(boolean isGrid);

	/**
	 * Return the names of an attribute for an assay
	 */
	public String getAttributeName(boolean isGrid, int index);

	/**
	 * Return the panel for an assay
	 */
	public JPanel getPanel(int index);

	/**
	 * Validates the panel for an assay
	 */
	public boolean exitPanel(int index);

	/**
	 * Receives a change event for one display options page.
	 */
	public void fireOptionsChanged(DisplayOptionsEvent dropt);

	/**
	 * Stores the assay's display options into props; the result tells whether this succeeded.
	 */
	public boolean saveDisplayOptions(Properties props);

	/**
	 * Name of the file holding the assay's display properties.
	 */
	public String getPropertyFile();
}
