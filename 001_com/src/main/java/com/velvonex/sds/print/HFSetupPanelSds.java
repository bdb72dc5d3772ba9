/*
 * Lays out six header/footer combo boxes in a grid, a header row over a footer row under Left,
 * Center and Right columns, and moves their choices between the boxes and a PrintSetupObject.
 * Construction picks the choice list, creates the boxes, loads saved selections with restoreData
 * and places the boxes; saveData later writes each box's index and text back under the same slot
 * number, 0 to 5.
 */
package com.velvonex.sds.print;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HFSetupPanelSds extends JPanel {
	
	/**
	 * Slots 0-2 are the header and 3-5 the footer, left to right; they index m_comboBoxes and the
	 * setup object alike.
	 */
	static final int HEADER_FOOTER_COUNT = 6;
	static final int LEFT_HEADER = 0;
	static final int CENTER_HEADER = 1;
	static final int RIGHT_HEADER = 2;
	static final int LEFT_FOOTER = 3;
	static final int CENTER_FOOTER = 4;
	static final int RIGHT_FOOTER = 5;
    
  /**
   * Order must match HFSetupComboBoxSds's NONE to CUSTOM constants, since selections are compared
   * against CUSTOM by index.
   */
  private String[] m_choices = {"None", "Name", "Time/Date",
                         "Page Number", "Custom"};

	HFSetupComboBoxSds m_comboBoxes[] = new HFSetupComboBoxSds[HEADER_FOOTER_COUNT];

	/**
	 * Static, so every panel instance shares these arrays; the getters below index them by slot.
	 */
	static int[] m_headerFooterIndexs = new int[HEADER_FOOTER_COUNT];
	static String[] m_headerFooterStrings = new String[HEADER_FOOTER_COUNT];

	static int getItemSelected(int location) {
		return m_headerFooterIndexs[location];
	}
	
	static String getItemDisplayString(int location) {
		return m_headerFooterStrings[location];
	}
	
	
  HFSetupPanelSds(JDialog dlg, PrintSetupObject setup) {
		this (dlg, setup, "File Name", 0);
  }
  
  HFSetupPanelSds(JDialog dlg, PrintSetupObject setup, String fileOrStudy, int appType) {
    // A non-zero appType drops "Custom", so restoreData then needs each saved selection below 4,
    // as JComboBox.setSelectedIndex rejects indices past the list.
    if (appType != 0) {
    	String[] nonSDSChoices = {"None", "Name", "Time/Date",
    	        "Page Number"};
    	m_choices = nonSDSChoices;
    }
    // Renames the second choice, e.g. to "File Name" in the two-argument form; each panel holds
    // its own array, so other panels keep their labels.
    m_choices[1] = fileOrStudy;
         
		// parent and prtSetup must be set before jbInit, which passes parent to each combo box and
		// reads prtSetup in restoreData.
		parent = dlg;
    prtSetup	= setup;
    jbInit();
    restoreData(prtSetup);
  }

  void jbInit() {
		m_labelEmpty.setText(" ");
    this.setLayout(m_gridBagLayout1);
		m_labelLeft.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
    m_labelLeft.setText("Left");
    m_labelCenter.setText("Center");
    m_labelRight.setText("Right");
    m_labelHeader.setText("Header");
    m_labelFooter.setText("Footer");
    this.add(m_labelEmpty,
             PageSetupDlgSds.createGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    
		this.add(m_labelLeft,
             PageSetupDlgSds.createGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_labelCenter,
             PageSetupDlgSds.createGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_labelRight,
             PageSetupDlgSds.createGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_labelFooter,
             PageSetupDlgSds.createGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    this.add(m_labelHeader,
             PageSetupDlgSds.createGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));

		// The boxes must exist before restoreData selects into them; setupComboBoxes adds them to
		// the panel only afterwards.
		createComboBoxes();

		restoreData(prtSetup);
		
    setupComboBoxes();
  }

   /**
    * Each box's display string is saved even when its choice is not Custom, carrying whatever text
    * the box last held.
    */
   void saveData () {
		for (int i=0; i < HEADER_FOOTER_COUNT; i++) {
			prtSetup.setSelection(i, m_comboBoxes[i].getSelectedIndex());
			prtSetup.setCustomText(i, m_comboBoxes[i].getDisplayString());
		}

	}
	
	void restoreData (PrintSetupObject setup) {
		prtSetup = setup;
		for (int i=0; i < HEADER_FOOTER_COUNT; i++) {
			int sel = prtSetup.getSelection(i);
			if (sel == HFSetupComboBoxSds.CUSTOM) {
				// suppress the custom text dialog while restoring saved values
				m_comboBoxes[i].setShowCustomDialog(false);
				// Selecting fires the box's action handler, which, with the dialog off, records
				// Custom as its fallback index instead of opening the dialog.
				m_comboBoxes[i].setSelectedIndex(HFSetupComboBoxSds.CUSTOM);
				m_comboBoxes[i].setDisplayString(prtSetup.getCustomText(i));
				m_comboBoxes[i].setShowCustomDialog(true);
			} else {
				m_comboBoxes[i].setSelectedIndex(sel);
			}
		}
	}


	void createComboBoxes() {
		// create combo boxes
		for (int i=0; i<3; i++) {
      // The title names the custom dialog, so header boxes prompt "Enter Custom Header Text:" and
      // footer boxes ask for footer text.
      m_comboBoxes[i] = new HFSetupComboBoxSds(parent, m_choices, "Custom Header");
		}
		
		for (int i=3; i<HEADER_FOOTER_COUNT; i++) {
      m_comboBoxes[i] = new HFSetupComboBoxSds(parent, m_choices, "Custom Footer");
		}
		
	}
	
	void setupComboBoxes() {
		int i=0;
		// i++ walks slots 0-5 in order: header boxes fill row 1 and footer boxes row 2, in columns
		// 1-3 beside the matching labels.
		this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    
		this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(12, 12, 12, 12), 0, 0));
    this.add(m_comboBoxes[i++],
    PageSetupDlgSds.createGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    
	}
    	

  JDialog parent;

	PrintSetupObject prtSetup;
    
	GridBagLayout m_gridBagLayout1;
  JLabel m_labelEmpty;
  JLabel m_labelLeft;
  JLabel m_labelCenter;
  JLabel m_labelRight;
  JLabel m_labelHeader;
  JLabel m_labelFooter;
  
  {
		m_gridBagLayout1 = new GridBagLayout();
    m_labelEmpty = new JLabel();
    m_labelLeft = new JLabel();
    m_labelCenter = new JLabel();
    m_labelRight = new JLabel();
    m_labelHeader = new JLabel();
    m_labelFooter = new JLabel();
  }
}
