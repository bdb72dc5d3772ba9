/*
 * Modal Yes/No dialog with two checkboxes for overwriting pre and post data. The constructor shows
 * the dialog, and because it is modal it returns only after a button closes it, so callers read
 * retValue, overWritePre and overWritePost right after construction.
 */
package com.velvonex.sds.rtstatus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CheckBoxMsgBox extends JDialog implements ActionListener
{
	public CheckBoxMsgBox(String title, String msg1)
    {
		// No owner frame; the true flag makes the dialog modal, which is what makes the
		// constructor block at setVisible.
		super((Frame)null, title, true);

		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));

		JPanel box = new JPanel();
		box.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));
		box.setSize(270, 40);
		box.setPreferredSize(new Dimension(270, 40));
		box.add(new JLabel(msg1));

		getContentPane().add(box);

		box = new JPanel();
		box.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));
		box.setSize(270, 80);
		box.setPreferredSize(new Dimension(270, 80));
		precb = new JCheckBox("Overwrite pre data", true);
		precb.setMnemonic(KeyEvent.VK_P);
		postcb = new JCheckBox("Overwrite post data", true);
		postcb.setMnemonic(KeyEvent.VK_T);
		box.add(precb);
		box.add(postcb);
		getContentPane().add(box);

		JPanel panel = new JPanel();
		yesButton = new JButton("Yes");
		noButton = new JButton("No");
		panel.add(yesButton);
		yesButton.addActionListener(this);
		panel.add(noButton);
		noButton.addActionListener(this);
		getContentPane().add(panel);
		pack();
		setVisible(true);
		return;
	}

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == yesButton)
        {
            retValue = 1;
            // The checkbox states are captured only on Yes. After No, or if the window is closed,
            // retValue stays 0 and both flags keep their default of 1.
            overWritePre = (byte) (precb.isSelected()?1:0);
            overWritePost = (byte) (postcb.isSelected()?1:0);
            dispose();
        }
        else if(e.getSource() == noButton)
        {
			retValue = 0;
			dispose();
        }
        return;
    }
	private JButton yesButton;
	private JCheckBox precb;
	private JCheckBox postcb;
	private JButton noButton = null;
    public int retValue = 0;
    public byte overWritePre = 1;
    public byte overWritePost = 1;
}
