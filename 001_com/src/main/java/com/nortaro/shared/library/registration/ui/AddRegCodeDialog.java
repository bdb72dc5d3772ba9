/*
 * Collects one registration code at a time and reports clicks on Add, Done or Quit, or a
 * window-closing request, to the listeners kept by the RegCodeDialog base class. Button actions
 * and window closing both go through notifyListeners, which compares the event source with each
 * button and with the dialog itself to choose the callback. Key releases in the code field update
 * whether Add is enabled. Listeners read the typed code through getLicense and can empty the field
 * with clearFields.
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

public class AddRegCodeDialog extends RegCodeDialog implements ActionListener, WindowListener, KeyListener {

        private static final Font DEFAULT_FONT		= new Font("Dialog", Font.PLAIN, 12);
		private static final String TITLE		= "Product Registration";
        private static final String REGISTRATION_CODE_LABEL = "Registration Code:";
//			Gui fields
        protected JTextField    regCodeField = new JTextField("", 16);
        private JButton			quitButton = new JButton("Quit");
        private JButton			doneButton = new JButton("Done");
        private JButton			addButton = new JButton("Add");

		public AddRegCodeDialog(Frame frame) {
				super(frame);
				setTitle(TITLE);

//				construct main panel
				getContentPane().add(createPanel());

//				register to receive events
				regCodeField.addKeyListener(this);

				quitButton.addActionListener(this);
				doneButton.addActionListener(this);
				addButton.addActionListener(this);

				addWindowListener(this);

				quitButton.setEnabled(true);
				doneButton.setEnabled(true);
				// Add starts disabled because the code field starts empty.
				addButton.setEnabled(isAddButtonEnabled());

				// pack must come before the centring below, since getWidth and getHeight stay zero
				// until the dialog has been sized.
				pack();

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centres the dialog: a 400-pixel-wide dialog on a 1920-pixel screen gets x =
				// (1920 - 400) / 2 = 760.
				setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

				getRootPane().setDefaultButton(addButton);
		}
		private JPanel createPanel() {
				// The font size of 12 sets every gap and border below, so changing DEFAULT_FONT
				// rescales the spacing.
				int				listGap = DEFAULT_FONT.getSize();

				JPanel			mainPanel = new JPanel(new BorderLayout(listGap, listGap));
				mainPanel.setBorder(new EmptyBorder(listGap, listGap * 2, listGap, listGap * 2));

				JPanel			listPanel = new JPanel(new GridLayout(3, 2, listGap, listGap));
				listPanel.add(new JLabel(REGISTRATION_CODE_LABEL));
				listPanel.add(regCodeField);

				mainPanel.add(listPanel, BorderLayout.CENTER);

				JPanel                  comPanel = new JPanel(new BorderLayout());
				// Because the row count is fixed at 1, GridLayout puts all three buttons in one
				// row of equal cells and ignores the column count of 2.
				JPanel                  buttonPanel = new JPanel(new GridLayout(1, 2, listGap, listGap));
				buttonPanel.add(addButton);
				buttonPanel.add(doneButton);
				buttonPanel.add(quitButton);
				comPanel.add(buttonPanel, BorderLayout.EAST);

				mainPanel.add(comPanel, BorderLayout.SOUTH);

				return mainPanel;
		}
		/**
		 * Any text at all counts, even a single space, because the text is not trimmed.
		 */
		private boolean isAddButtonEnabled () {
				if (regCodeField.getText().length() > 0)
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
		 * On key release the field already shows the added or deleted character, so the check sees
		 * the current text.
		 */
		public void keyReleased(KeyEvent event) {
				addButton.setEnabled(isAddButtonEnabled());
		}

//			---RegCodeDialog---
		protected void notifyListeners (Object source) {
				// Each listener gets one callback. A source that is neither a button nor this
				// dialog triggers nothing.
				for (int i = 0; i < listeners.size(); ++i) {
						RegCodeDialogListener		l = (RegCodeDialogListener)listeners.get(i);

						if (source == quitButton)
								l.quitButtonPressed();
						else if (source == doneButton)
								l.doneButtonPressed();
						else if (source == addButton)
								l.addButtonPressed();
						else if (source == this)
								l.windowClosed();
				}
		}

        public String getLicense() {
            return regCodeField.getText();
        }
        public void clearFields() {
            regCodeField.setText("");
        }
	}
