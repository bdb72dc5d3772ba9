/*
 * A dialog asking for one line of custom header or footer text. A caller primes it with
 * setCustomHeader, shows it, and after it closes reads isOkClicked and getCustomHeader. OK copies
 * the field into the stored string, while Cancel or closing the window leaves the primed value in
 * place.
 */
package com.velvonex.sds.print;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class HFCustomDlgSds extends JDialog {

	BorderLayout m_contentLayout = new BorderLayout();
  BorderLayout m_buttonBarLayout = new BorderLayout();
  
	GridBagLayout m_textPanelLayout = new GridBagLayout();
  JPanel m_textPanel = new JPanel();
  JPanel m_buttonBar = new JPanel();
  JPanel m_buttonPanel = new JPanel();
  JButton m_buttonCancel = new JButton();
  JButton m_buttonOK = new JButton();
  JLabel m_labelHeaderText = new JLabel();
  FilteredTextField m_tfHeaderText = new FilteredTextField(0);
  /**
   * Stays false unless OK is pressed, so closing the window through its frame counts as a cancel.
   */
  private boolean okBtnClicked = false;

  String m_strCustomHeader = new String();

  /**
   * super sets the title before jbInit runs, and jbInit reads it for the prompt, e.g. "Enter
   * Custom Header Text:"; pack then sizes the dialog to its components.
   */
  HFCustomDlgSds(JDialog dlg, String title, boolean modal) {
    super(dlg, title, modal);
    jbInit();
    pack();
  }
 

	void jbInit() {
		this.getContentPane().setLayout(m_contentLayout);
		m_tfHeaderText.setMaxChars(25);
		m_buttonBar.setLayout(m_buttonBarLayout);
		m_buttonCancel.setText("Cancel");
		m_buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_buttonCancel_actionPerformed(e);
			}
		});
		m_buttonOK.setText("  OK  ");
		m_buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_buttonOK_actionPerformed(e);
			}
		});
		m_textPanel.setLayout(m_textPanelLayout);
		m_labelHeaderText.setLabelFor(m_tfHeaderText);
		m_labelHeaderText.setText("Enter " + this.getTitle() + " Text:");
		m_textPanel.setBorder(BorderFactory.createEmptyBorder(24,24,24,24));
		// A fixed 321-by-21 minimum and preferred size keeps the field wide even when it is empty.
		m_tfHeaderText.setMinimumSize(new Dimension(321, 21));
		m_tfHeaderText.setPreferredSize(new Dimension(321, 21));
		this.getContentPane().add(m_textPanel, BorderLayout.CENTER);
		m_textPanel.add(m_labelHeaderText, PageSetupDlgSds
				.createGridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		// The text field sits under the label in row 1 and spans four grid columns.
		m_textPanel.add(m_tfHeaderText, PageSetupDlgSds
				.createGridBagConstraints(0, 1, 4, 1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 24, 12, 12), 0, 0));
		this.getContentPane().add(m_buttonBar, BorderLayout.SOUTH);
		// Placing the button panel at the east edge right-aligns OK and Cancel.
		m_buttonBar.add(m_buttonPanel, BorderLayout.EAST);
		m_buttonPanel.add(m_buttonOK, null);
		m_buttonPanel.add(m_buttonCancel, null);
	}

	String getCustomHeader() {
    return m_strCustomHeader;
  }

  /**
   * Sets both the stored string and the field, so Cancel hands this same value back.
   */
  void setCustomHeader(String str) {
    m_strCustomHeader = str;
    m_tfHeaderText.setText(str);
  }

  void m_buttonOK_actionPerformed(ActionEvent e) {
    okBtnClicked = true;
  	m_strCustomHeader = m_tfHeaderText.getText();
    this.setVisible(false);
  }

  void m_buttonCancel_actionPerformed(ActionEvent e) {
    okBtnClicked = false;
  	this.setVisible(false);
  }
  
  public boolean isOkClicked() {
    return okBtnClicked;
  }
}
