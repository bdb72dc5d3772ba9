package com.velvonex.sds.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Modal confirm dialog built from its own buttons, returning JOptionPane option values.
 */
public class MessageDialog extends JDialog implements ActionListener
{
  JButton btnOk;
  JButton btnNo;
  JButton btnCancel;
  JTextArea tMsg;
  
  /**
   * Set to CLOSED_OPTION each time the dialog shows. It is returned unchanged if the dialog is
   * closed without pressing a button.
   */
  int response;

  public MessageDialog(Frame frame)
  {
    this(frame,"");
  }

  public MessageDialog(Frame frame, String title)
  {
    super(frame);
    getContentPane().setLayout(new BorderLayout(10,0));
    setModal(true);
    setSize(350,125);
    setTitle(title);
    setModal(true);
  }
  
  public void showMessageDialog(){
  
  }

  /**
   * Blocks until a button hides the dialog, then returns YES_OPTION, NO_OPTION or CANCEL_OPTION;
   * CLOSED_OPTION if the window is closed without a button. Any unrecognised optionType shows
   * only the Yes button.
   */
  public int showConfirmDialog(int optionType, int messageType, String message)
  {
    response = JOptionPane.CLOSED_OPTION;
    // An earlier call's icon, message and buttons would stay on top of this call's and answer for it.
    getContentPane().removeAll();
    JPanel botPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnOk = new JButton("Yes");
    btnNo = new JButton("No");
    btnCancel = new JButton("Cancel");

    btnOk.addActionListener(this);
    btnNo.addActionListener(this);
    btnCancel.addActionListener(this);

    botPanel.add(btnOk);
    if (optionType == JOptionPane.YES_NO_CANCEL_OPTION)
    {
      botPanel.add(btnNo);
      botPanel.add(btnCancel);
    }
    else if (optionType == JOptionPane.YES_NO_OPTION)
      botPanel.add(btnNo);
    else if (optionType == JOptionPane.OK_CANCEL_OPTION)
      botPanel.add(btnCancel);
    else if (optionType == JOptionPane.DEFAULT_OPTION)
    {
      // only a single Ok button is shown
      btnOk.setText("Ok");
    }
    
    // Every message type other than error and warning, including question, gets the information
    // icon.
    Icon icon;
    switch (messageType)
    {
      case JOptionPane.ERROR_MESSAGE:
        icon = UIManager.getIcon("OptionPane.errorIcon");
        break;
      case JOptionPane.WARNING_MESSAGE:
        icon = UIManager.getIcon("OptionPane.warningIcon");
        break;
      default:
        icon = UIManager.getIcon("OptionPane.informationIcon");
    }
    
    tMsg = new JTextArea();
    // Disabled so the text cannot be focused. The disabled text colour is set to black so the text
    // is not greyed out.
    tMsg.setEnabled(false);
    tMsg.setEditable(false);
    // The leading newline moves the message down one line, level with the icon.
    tMsg.setText("\n" + message);
    tMsg.setFont(btnOk.getFont());
    tMsg.setBackground(btnOk.getBackground());
    tMsg.setDisabledTextColor(Color.black);
    tMsg.setLineWrap(true);
    
    getContentPane().add(new JLabel(icon),BorderLayout.WEST);
    getContentPane().add(tMsg,BorderLayout.CENTER);
    getContentPane().add(botPanel,BorderLayout.SOUTH);

    // The dialog is modal, so this returns only after actionPerformed hides it.
    show();


    return response;
  }

  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();
    if (obj == btnOk)
      response = JOptionPane.YES_OPTION;
    else if (obj == btnNo)
      response = JOptionPane.NO_OPTION;
    else if (obj == btnCancel)
      response = JOptionPane.CANCEL_OPTION;
    setVisible(false);
  }
}
