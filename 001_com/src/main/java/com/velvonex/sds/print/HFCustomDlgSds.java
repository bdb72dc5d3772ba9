package com.velvonex.sds.print;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal prompt for one custom header or footer string. Callers should read getCustomHeader only
 * after isOkClicked returns true.
 */
class HFCustomDlgSds extends JDialog {

	BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  
	GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton m_buttonCancel = new JButton();
  JButton m_buttonOK = new JButton();
  JLabel m_labelHeaderText = new JLabel();
  FilteredTextField m_tfHeaderText = new FilteredTextField(0);
  private boolean okBtnClicked = false;

  String m_strCustomHeader = new String();

  /**
   * The super call must come first because jbInit builds the label from getTitle(). pack runs
   * after jbInit so the dialog is sized to the finished layout.
   */
  HFCustomDlgSds(JDialog dlg, String title, boolean modal) {
    super(dlg, title, modal);
    jbInit();
    pack();
  }
 

	void jbInit() {
		this.getContentPane().setLayout(borderLayout1);
		m_tfHeaderText.setMaxChars(25);
		jPanel2.setLayout(borderLayout2);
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
		jPanel1.setLayout(gridBagLayout1);
		m_labelHeaderText.setLabelFor(m_tfHeaderText);
		m_labelHeaderText.setText("Enter " + this.getTitle() + " Text:");
		jPanel1.setBorder(BorderFactory.createEmptyBorder(24,24,24,24));
		m_tfHeaderText.setMinimumSize(new Dimension(321, 21));
		m_tfHeaderText.setPreferredSize(new Dimension(321, 21));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(m_labelHeaderText, PageSetupDlgSds
				.createGridBagConstraints(0, 0, 1, 1, 0.0,0.0, 10 , 0, new Insets(12, 12, 12, 12), 0, 0));
		jPanel1.add(m_tfHeaderText, PageSetupDlgSds
				.createGridBagConstraints(0, 1, 4, 1, 0.0,0.0, 10, 0, new Insets(12, 24, 12, 12), 0, 0));
		this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jPanel3, BorderLayout.EAST);
		jPanel3.add(m_buttonOK, null);
		jPanel3.add(m_buttonCancel, null);
	}

	String getCustomHeader() {
    return m_strCustomHeader;
  }

  /**
   * Sets both the stored value and the field. After a Cancel, getCustomHeader still returns this
   * seeded value.
   */
  void setCustomHeader(String str) {
    m_strCustomHeader = str;
    m_tfHeaderText.setText(str);
  }

  /**
   * Only OK copies the field text back. The dialog is hidden rather than disposed, so its getters
   * stay readable.
   */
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
