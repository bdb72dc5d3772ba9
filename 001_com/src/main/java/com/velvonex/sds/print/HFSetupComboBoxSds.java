/*
 * A combo box for one header or footer slot that opens a modal custom-text dialog when "Custom" is
 * chosen, keeping the accepted text and falling back to the previous choice on Cancel.
 */
package com.velvonex.sds.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;

class HFSetupComboBoxSds extends JComboBox {
  
	/**
	 * These constants are positions in the choices array, so the list order must match them.
	 */
	static final int NONE = 0;
  static final int FILE_NAME = 1;
  static final int DATE_TIME = 2;
  static final int PAGE_NUMER = 3;
  static final int CUSTOM = 4;

  String m_strDisplayOnReport = new String();
  boolean m_showCustomDialog = true;
  String title;
  
  JDialog parent;
  /**
   * Last accepted index, restored when the custom dialog is cancelled.
   */
  int selIndex = 0;

  HFSetupComboBoxSds(JDialog dlg, String[] choices, String titleText) {
    super(choices);
    title = titleText;
    parent = dlg;
    jbInit();
  }

  void jbInit() {
		this.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        this_actionPerformed(e);
      }
    });
  }

  void this_actionPerformed(ActionEvent e) {
    // With setShowCustomDialog(false), code can select Custom without a dialog; the else branch
    // then records the index.
    if ((getSelectedIndex() == CUSTOM) && m_showCustomDialog) {
      HFCustomDlgSds dlg = new HFCustomDlgSds(parent, title, true);
      dlg.setCustomHeader(m_strDisplayOnReport);
      
			PrintReportDlgSds.center(dlg);
			dlg.show();
      if ( dlg.isOkClicked()) {
        m_strDisplayOnReport = dlg.getCustomHeader();
        selIndex = getSelectedIndex();
      } else {
        setSelectedIndex(selIndex);
      }
      
    } else {
      selIndex = getSelectedIndex();
    }

  }

  String getDisplayString() {
    return m_strDisplayOnReport;
  }

  void setDisplayString(String str) {
    m_strDisplayOnReport = str;
  }

  void setShowCustomDialog(boolean flag) {
     m_showCustomDialog = flag;
  }
 
  /**
   * Custom is not recorded here; only the action handler records it, once the text is accepted or
   * the dialog is suppressed.
   */
  public void setSelectedIndex(int index) {
    if (index != CUSTOM) {
      selIndex = index;
    }
    
    super.setSelectedIndex(index);
  }

  public void setSelectedItem(Object obj) {
    super.setSelectedItem(obj);
    if (getSelectedIndex() != CUSTOM)  {
      selIndex = getSelectedIndex();
    }
  }
  


}
