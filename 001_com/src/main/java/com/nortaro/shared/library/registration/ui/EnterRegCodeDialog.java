/*
 * Collects a user name, an organization and a registration code, and reports an OK or Quit click,
 * or a window-closing request, to the listeners kept by the RegCodeDialog base class. Button
 * actions and window closing both go through notifyListeners, which compares the event source with
 * the two buttons and with the dialog itself to choose the callback. Key releases in the name and
 * code fields keep OK enabled only while both contain text. Listeners read the three values
 * through the getters and can reset them with clearFields.
 */
package com.nortaro.shared.library.registration.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class EnterRegCodeDialog extends RegCodeDialog implements ActionListener, WindowListener, KeyListener {

        private static final Font DEFAULT_FONT		= new Font("Dialog", Font.PLAIN, 12);
		private static final String TITLE		= "Product Registration";
        private static final String REGISTRATION_CODE_LABEL = "Registration Code:";
        private static final String NAME_LABEL = "Your Name:";
        private static final String ORGANIZATION_LABEL = "Organization:";
//			Gui fields
        private JTextField    regCodeField = new JTextField("", 16);
        private JTextField				organizationField = new JTextField("", 16);
        private JTextField				nameField = new JTextField("", 16);
        private JButton			quitButton = new JButton("Quit");
        private JButton			okButton = new JButton("OK");

		public EnterRegCodeDialog(Frame frame) {
				super(frame);
				setTitle(TITLE);

//				construct main panel
				getContentPane().add(createPanel());

//				register to receive events
				nameField.addKeyListener(this);
				// The organization field gets no key listener because its text has no effect on
				// whether OK is enabled.
				regCodeField.addKeyListener(this);

				quitButton.addActionListener(this);
				okButton.addActionListener(this);

				addWindowListener(this);

				quitButton.setEnabled(true);
				// OK starts disabled because the name and code fields start empty.
				okButton.setEnabled(isOKButtonEnabled());

				// pack sizes the dialog first, so the centring below can use its real width and
				// height.
				pack();

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

				// Pressing Enter acts as a click on OK.
				getRootPane().setDefaultButton(okButton);
		}
		private JPanel createPanel() {
				int				listGap = DEFAULT_FONT.getSize();

				JPanel			mainPanel = new JPanel(new BorderLayout(listGap, listGap));
				mainPanel.setBorder(new EmptyBorder(listGap, listGap * 2, listGap, listGap * 2));

				// Three label-and-field rows in two columns, in the order name, organization,
				// code.
				JPanel			listPanel = new JPanel(new GridLayout(3, 2, listGap, listGap));
				listPanel.add(new JLabel(NAME_LABEL));
				listPanel.add(nameField);
				listPanel.add(new JLabel(ORGANIZATION_LABEL));
				listPanel.add(organizationField);
				listPanel.add(new JLabel(REGISTRATION_CODE_LABEL));
				listPanel.add(regCodeField);

				mainPanel.add(listPanel, BorderLayout.CENTER);

				JPanel                  comPanel = new JPanel(new BorderLayout());
				// With the row count fixed at 1, the buttons share one row of equal cells, OK left
				// of Quit.
				JPanel                  buttonPanel = new JPanel(new GridLayout(1, 2, listGap, listGap));
				buttonPanel.add(okButton);
				buttonPanel.add(quitButton);
				comPanel.add(buttonPanel, BorderLayout.EAST);

				mainPanel.add(comPanel, BorderLayout.SOUTH);

				return mainPanel;
		}
		/**
		 * Both the name and the code must be non-empty, while organization may stay blank. Text is
		 * not trimmed, so a single space is enough.
		 */
		private boolean isOKButtonEnabled () {
				if (nameField.getText().length() > 0 && regCodeField.getText().length() > 0)
						return true;
				else
						return false;
		}

//			---ActionListener---

		public void actionPerformed(ActionEvent event) {
				notifyListeners(event.getSource());
		}

//			---WindowListener---

		public void windowClosing (WindowEvent event) {
				// getWindow returns this dialog, so notifyListeners turns it into windowClosed.
				notifyListeners(event.getWindow());
		}
		public void windowActivated(WindowEvent event) {}
		public void windowClosed(WindowEvent event) {}
		public void windowDeactivated(WindowEvent event) {}
		public void windowDeiconified(WindowEvent event) {}
		public void windowIconified(WindowEvent event) {}
		public void windowOpened(WindowEvent event) {}

//			---KeyListener---

		public void keyTyped(KeyEvent event) {}
		public void keyPressed(KeyEvent event) {}
		/**
		 * Runs after the key has changed the text, so each character typed or deleted in the name
		 * or code field updates OK at once.
		 */
		public void keyReleased(KeyEvent event) {
				okButton.setEnabled(isOKButtonEnabled());
		}

//			---RegCodeDialog---
		protected void notifyListeners (Object source) {
				// Each listener gets one callback, chosen by which object the source is. Any other
				// source is ignored.
				for (int i = 0; i < listeners.size(); ++i) {
						RegCodeDialogListener		l = (RegCodeDialogListener)listeners.get(i);

						if (source == okButton)
								l.okButtonPressed();
						else if (source == quitButton)
								l.quitButtonPressed();
						else if (source == this)
								l.windowClosed();
				}
		}

        public String getUserName() {
            return nameField.getText();
        }
        public String getCompanyName() {
            return organizationField.getText();
        }
        public String getLicense() {
            return regCodeField.getText();
        }
        public void clearFields() {
            regCodeField.setText("");
            organizationField.setText("");
            nameField.setText("");
        }
	}
