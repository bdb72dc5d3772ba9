/*
 * A modal Find dialog that searches whatever IDelegator was last passed to setDocument. Find Next,
 * also the root pane's default button, calls find on that object with the typed text and shows a
 * warning when it returns false; Close only hides the dialog so it can be shown again. With no
 * document set, Find Next does nothing.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.model.IDelegator;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class FindDialog extends JDialog implements ActionListener
{
	JButton btnFind;
	JButton btnClose;
	IDelegator doc;
	JTextField tfFind;

	public FindDialog(Frame parent)
	{
		super(parent,true);
		getContentPane().setLayout(new GridBagLayout());
		createUI();
		setTitle("Find");
		setSize(400,120);
		setResizable(false);
	}

	protected void createUI()
	{
		// buttons
		btnFind = new JButton("Find Next");
		btnFind.setMnemonic('F');
		getRootPane().setDefaultButton(btnFind);
		btnFind.addActionListener(this);

		btnClose = new JButton("Close");
		btnClose.addActionListener(this);

		// label
		JLabel lbFind = new JLabel("Find What:");
		lbFind.setHorizontalAlignment(SwingConstants.RIGHT);

		tfFind = new JTextField();
		// Added to prevent action on ENTER key=find next
		tfFind.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		  // label and text box
		GridBagConstraints c = new GridBagConstraints();

		// The constraints object is reused, so fill carries over; with gridx and gridy unset, the
		// label and field sit side by side on the first row.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 30, 0, 0);
		getContentPane().add(lbFind, c);
		c.gridwidth = 2;
		// The field spans two columns and carries the extra weight, so it takes the spare width.
		c.weightx = 2;
		c.insets = new Insets(0, 5, 0, 10);
		getContentPane().add(tfFind, c);

		//set buttons
		c.gridx = 0;
		// The button row starts at column 0 of row 1 and spans all three columns, right-aligned by
		// its FlowLayout.
		c.gridy = 1;
		c.gridwidth = 3;
		c.insets = new Insets(15,0,-5,7);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(btnFind);
		btnPanel.add(btnClose);
		getContentPane().add(btnPanel, c);
	}

	/**
	 * Clears the old search text and focuses the field, so call this each time the dialog is
	 * reused.
	 */
	public void setDocument(IDelegator d)
	{
		tfFind.setText("");
		tfFind.requestFocus();
		doc = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		// find next button
		if (obj==btnFind) {
			if (doc != null) {
				// A false result is reported with a warning and the dialog stays open.
				if (!doc.find(tfFind.getText()))
				{
					JOptionPane.showMessageDialog(this,
						"Finished searching the document",
						getTitle(),
						JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else if(obj==btnClose) {
			// Hides rather than disposes, keeping the dialog and its document for the next
			// showing.
			setVisible(false);
		}
	}

    // test main
    public static void main(String[] args)
    {
	   // No owner and no document, so Find Next does nothing here.
	   FindDialog dlg = new FindDialog(null);
	   dlg.setSize(400, 140);
	   dlg.show();
    }
}
