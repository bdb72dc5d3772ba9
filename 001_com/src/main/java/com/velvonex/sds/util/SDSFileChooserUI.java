package com.velvonex.sds.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * The UI of SDSFileChooser: the file chooser with a panel at its side for the export
 * dialog (the data to export, all or selected wells) and for the add plates dialog (the
 * plates to add); the open, save and import dialogs show no panel.
 */
public class SDSFileChooserUI extends MetalFileChooserUI
{
	private final JFileChooser mChooser;
	private ComboBoxModel mFilterModel;

	private final DefaultComboBoxModel mExportItems = new DefaultComboBoxModel();
	private final JRadioButton mAllWells = new JRadioButton("All Wells", true);
	private final JPanel mExportPanel = new JPanel(new BorderLayout(0, 4));

	private final DefaultListModel mPlateModel = new DefaultListModel();
	private final JLabel mPlateLabel = new JLabel();
	private final JPanel mPlatePanel = new JPanel(new BorderLayout(0, 4));
	/** Most plates the add plates dialog takes; 0 when another dialog shows. */
	private int mMaxPlates = 0;

	public SDSFileChooserUI(JFileChooser fc)
	{
		super(fc);
		mChooser = fc;

		Box exportBox = Box.createVerticalBox();
		JRadioButton selectedWells = new JRadioButton("Selected Wells");
		ButtonGroup group = new ButtonGroup();
		group.add(mAllWells);
		group.add(selectedWells);
		exportBox.add(new JLabel("Export:"));
		exportBox.add(new JComboBox(mExportItems));
		exportBox.add(mAllWells);
		exportBox.add(selectedWells);
		mExportPanel.add(exportBox, BorderLayout.NORTH);

		mPlatePanel.add(mPlateLabel, BorderLayout.NORTH);
		mPlatePanel.add(new JScrollPane(new JList(mPlateModel)), BorderLayout.CENTER);
		// the plates to add are the files selected, up to the most the study takes
		fc.addPropertyChangeListener(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY, e -> {
			if (mMaxPlates > 0) {
				mPlateModel.clear();
				File[] files = mChooser.getSelectedFiles();
				for (int i = 0; i < files.length && i < mMaxPlates; i++)
					mPlateModel.addElement(files[i]);
			}
		});
	}

	protected FilterComboBoxModel createFilterComboBoxModel()
	{
		FilterComboBoxModel model = super.createFilterComboBoxModel();
		mFilterModel = model;
		return model;
	}

	/** Removes the side panel: the chooser shows no more than the files. */
	public void clearPanel()
	{
		mMaxPlates = 0;
		mPlateModel.clear();
		mChooser.setAccessory(null);
	}

	/** Sets the dialog type: 0 open, 1 save. */
	public void setDialogStyle(int style)
	{
		mChooser.setDialogType(style);
	}

	public void setEnableFileFilterUI(boolean b)
	{
		Component filter = findFilterComboBox(mChooser);
		if (filter != null)
			filter.setEnabled(b);
	}

	private Component findFilterComboBox(Container c)
	{
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox)child).getModel() == mFilterModel)
				return child;
			Component found = (child instanceof Container) ? findFilterComboBox((Container)child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public void showImportPanel()
	{
		clearPanel();
	}

	public void showExportPanel()
	{
		clearPanel();
		mChooser.setAccessory(mExportPanel);
	}

	public void showAddPlatesPanel(int maxAdd)
	{
		clearPanel();
		mMaxPlates = maxAdd;
		mPlateLabel.setText("Plates to add (at most " + maxAdd + "):");
		mChooser.setAccessory(mPlatePanel);
	}

	public void setExportDataComponents(String[] items)
	{
		mExportItems.removeAllElements();
		for (int i = 0; i < items.length; i++)
			mExportItems.addElement(items[i]);
	}

	/** Offers the item once, however often the window's export list is updated. */
	public void addExportDataComponent(String item)
	{
		if (mExportItems.getIndexOf(item) < 0)
			mExportItems.addElement(item);
	}

	public void removeExportDataComponent(String item)
	{
		mExportItems.removeElement(item);
	}

	public boolean containsExportDataComponent(String item)
	{
		return mExportItems.getIndexOf(item) >= 0;
	}

	/** The data chosen for export. */
	public String getSelectedItem()
	{
		return (String)mExportItems.getSelectedItem();
	}

	/** Whether all wells are to be exported, rather than the selected ones. */
	public boolean isAllWell()
	{
		return mAllWells.isSelected();
	}

	/** The files of the plates to add. */
	public DefaultListModel getPlateModel()
	{
		return mPlateModel;
	}

	public int getPlateCount()
	{
		return mPlateModel.size();
	}
}
