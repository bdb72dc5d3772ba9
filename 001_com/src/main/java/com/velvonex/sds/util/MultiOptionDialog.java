/*
 * Modal dialog showing a message, with an icon chosen from a JOptionPane message type, above
 * Replace, Replace All, Skip and Cancel buttons. The constructor builds the label, and then
 * initialize lays out the label and buttons. Showing the dialog blocks the caller until a button's
 * actionPerformed stores its code in response and hides the dialog; getResponse then reads that
 * code. Closing the window without a button leaves response unchanged, which is UNINITIALIZED on
 * first use.
 */
package com.velvonex.sds.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * MultiOptionDialog is a small dialog used to notify the user of an event and 
 * then let the user choose an "Replace", "Replace All", "Skip", or "Cancel".
 */
public class MultiOptionDialog
  extends JDialog
  implements ActionListener
{
  /**
   * These are the response codes returned by getResponse; UNINITIALIZED means no button has been
   * pressed since construction.
   */
  public static int UNINITIALIZED= -1;
  public static int REPLACE = 0;
  public static int REPLACE_ALL = 1;
  public static int SKIP = 2;
  public static int CANCEL = 3;
  private int response = UNINITIALIZED;
  
  JButton btnReplace;
  JButton btnReplaceAll;
  JButton btnSkip;
  JButton btnCancel;
  JLabel lbMessage;

  /**
   * Sole Constructor
   * @param dlg - dialog that owns this modal dialog
   * @param message - message shown to the user
   * @param title - title of the dialog
   * @param messageType - JOptionPane message type selecting the icon
   */
  public MultiOptionDialog(JDialog dlg, String message, String title, int messageType) 
  {
    // true makes the dialog modal, so setVisible(true) returns only after the dialog is hidden.
    super(dlg,true);
    
    Icon icon = getIconForType(messageType);
    if (icon != null)
      lbMessage = new JLabel(message,icon,SwingConstants.CENTER);
    else
      lbMessage = new JLabel(message);
    
    // initialize adds lbMessage to the panel, so the label must be built before this call.
    initialize();

    setTitle(title);

    this.setSize(356,145);
    this.setResizable(false);
  }

  public void initialize()
  {
    JPanel mainPanel = new JPanel(new BorderLayout());
    getContentPane().add(mainPanel,BorderLayout.CENTER);
    
    btnReplace = new JButton("Replace");
    btnReplace.setMnemonic('R');
    btnReplace.addActionListener(this);

    btnReplaceAll = new JButton("Replace All");
    btnReplaceAll.setMnemonic('A');
    btnReplaceAll.addActionListener(this);

    btnSkip = new JButton("Skip");
    btnSkip.setMnemonic('S');
    btnSkip.addActionListener(this);

    btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(this);

    mainPanel.add(lbMessage);

    JPanel botPanel = new JPanel(new FlowLayout());
    botPanel.add(btnReplace);
    botPanel.add(btnReplaceAll);
    botPanel.add(btnSkip);
    botPanel.add(btnCancel);

    mainPanel.add(botPanel,BorderLayout.SOUTH);
  }
  
  public void actionPerformed(ActionEvent eve) 
  {
    Object obj = eve.getSource();
    
    if (obj == btnReplace)
      response = REPLACE; 
    else if (obj == btnReplaceAll)
      response = REPLACE_ALL;
    else if (obj == btnSkip)
      response = SKIP;
    else if (obj == btnCancel)
      response = CANCEL;
      
    // Hiding the dialog ends the modal wait in the caller's setVisible(true).
    setVisible(false);
  }

  public int getResponse()
  {
    return response;
  }
  
  public void setMessage(String message)
  {
    lbMessage.setText(message);
  }
  
  protected Icon getIconForType(int messageType)
  {
    // Types outside ERROR_MESSAGE (0) to QUESTION_MESSAGE (3), such as PLAIN_MESSAGE (-1), get no
    // icon, and the constructor then builds a text-only label.
    if (messageType < JOptionPane.ERROR_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE)
      return null;

    switch (messageType) 
    {
      case JOptionPane.ERROR_MESSAGE:
        return UIManager.getIcon("OptionPane.errorIcon");
      case JOptionPane.INFORMATION_MESSAGE:
        return UIManager.getIcon("OptionPane.informationIcon");
      case JOptionPane.WARNING_MESSAGE:
        return UIManager.getIcon("OptionPane.warningIcon");
      case JOptionPane.QUESTION_MESSAGE:
        return UIManager.getIcon("OptionPane.questionIcon");
    }
    return null;
  }

  /**
   * Demo entry point with a throwaway owner dialog; it shows the dialog without reading the
   * response.
   */
  public static void main(String[] args)
  {
    MultiOptionDialog dlg = new MultiOptionDialog(new JDialog(),"sjhsdj.sds already exists","", JOptionPane.QUESTION_MESSAGE);
    dlg.setSize(356,145);
    dlg.setVisible(true);
  }

}
