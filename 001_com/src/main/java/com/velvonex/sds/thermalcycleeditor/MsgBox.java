/*
 * Builds and shows a dialog with up to three text lines, an optional filtered edit field on the
 * first row, and a row of buttons picked by a TC_Const button-set code. The main constructor lays
 * out the rows, sizes the dialog and places it relative to the window from SDSMain.getInstance(),
 * then calls setVisible. When the dialog is modal, that call returns only after a button hides it,
 * so the caller can read ok and retValue as soon as construction ends. The shorter constructors
 * pass null for unused lines and null, null and zero for the edit-field arguments. A button click,
 * or Enter on the OK or Yes button, runs actionPerformed, which records the result and hides the
 * dialog.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.EditableField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class MsgBox extends JDialog implements ActionListener {
    /**
     * badButton stays null unless the set is YesNo or OKCan, and goodButton stays null for
     * NoButtons.
     */
    private JButton     goodButton, badButton = null;
    /**
     * Kept so actionPerformed can decide whether to dispose the dialog after hiding it.
     */
    private int         buttons;
    /**
     * ok turns true only when the OK or Yes button fires.
     */
    boolean             ok = false;
    /**
     * Starts as the initial text when an edit field exists and is replaced by the edited text on
     * OK or Yes; it stays null when no edit field was asked for.
     */
    String              retValue = null;
    JTextField          editField;


    MsgBox(String title, String line1, String line2, String line3, int buttonSet, String initialText,
           String filter, int limit, boolean modal) {
        super(SDSMain.getInstance(), modal);

        buttons = buttonSet;
        getContentPane().setLayout(new BorderLayout());

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

        box.add(Box.createGlue());

        JPanel row = new JPanel();
        row.add(new JLabel(line1));
        // Width is counted in characters from the longest line, and line1 must not be null because
        // its length is read here.
        int width = line1.length();

        // The edit field goes on the same row as line1, with its text preselected so typing
        // replaces it.
        if (initialText != null) {
            editField = new EditableField(limit, filter);
            editField.setText(initialText);
            editField.requestFocus();
            editField.selectAll();
            row.add(editField);
            retValue = initialText;
        }
        box.add(row);

        if (line2 != null) {
            row = new JPanel();
            row.add(new JLabel(line2));
            box.add(row);
            width = Math.max(width, line2.length());
        }

        if (line3 != null) {
            row = new JPanel();
            row.add(new JLabel(line3));
            box.add(row);
            width = Math.max(width, line3.length());
        }

        box.add(Box.createGlue());

        // Example: a longest line of 40 characters gives 40*5+150 = 350 pixels wide, and the
        // height is always 150.
        setSize(width * 5 + 150, 150);

        setLocationRelativeTo(getParent());

        getContentPane().add(box, BorderLayout.CENTER);

        // YesNo gives Yes and No, OKCan gives OK and Cancel, OKonly gives a single OK, and
        // NoButtons adds no button row.
        if (buttonSet != TC_Const.NoButtons) {
            row = new JPanel();

            if (buttonSet == TC_Const.YesNo) {
                goodButton = new JButton(TC_Const.YES);
                badButton  = new JButton(TC_Const.NO);
            }
            else {
                goodButton = new JButton(TC_Const.OK);

                if (buttonSet == TC_Const.OKCan)
                    badButton = new JButton(TC_Const.CANCEL);
            }
            row.add(goodButton);
            goodButton.addActionListener(this);
            goodButton.addKeyListener(new buttonPressListener());

            if (badButton != null) {
                row.add(badButton);
                badButton.addActionListener(this);
            }

            getContentPane().add(row, BorderLayout.SOUTH);
        }

        setTitle(title);
        // For a non-modal dialog the call returns at once, and the code below runs while the
        // dialog is still open.
        setVisible(true);// this blocks

        // The focus request goes to FocusGrabber through invokeLater, which queues it on the event
        // dispatch thread behind pending events. It targets the good button when there is no edit
        // field and the edit field otherwise.
        if (initialText == null)
            SwingUtilities.invokeLater(new FocusGrabber(goodButton));
        else {
            SwingUtilities.invokeLater(new FocusGrabber(editField));
            editField.selectAll();
        }

    }

    MsgBox(String title, String line1, int buttonSet, String initialText, String filter, int limit, boolean modal) {
        this(title, line1, null, null, buttonSet, initialText, filter, limit, modal);
    }

    MsgBox(String title, String line1, String line2, int buttonSet, String initialText, String filter, int limit, boolean modal) {
        this(title, line1, line2, null, buttonSet, initialText, filter, limit, modal);
    }

    MsgBox(String title, String line1, int buttonSet, boolean modal) {
        this(title, line1, null, null, buttonSet, null, null, 0, modal);
    }

    MsgBox(String title, String line1, String line2, int buttonSet, boolean modal) {
        this(title, line1, line2, null, buttonSet, null, null, 0, modal);
    }

    MsgBox(String title, String line1, String line2, String line3, int buttonSet, boolean modal) {
        this(title, line1, line2, line3, buttonSet, null, null, 0, modal);
    }

    /**
     * No and Cancel leave ok false and retValue unchanged. retValue is non-null only when an edit
     * field exists, so the field is read only in that case. Only an OKonly dialog is disposed; the
     * other sets are just hidden.
     */
    public void actionPerformed (ActionEvent e) {
        if (e.getSource() == goodButton) {
            ok = true;
            if (retValue != null)
                retValue = editField.getText();
        }
        setVisible(false);

        if (buttons == TC_Const.OKonly)
            dispose();
    }

    /**
     * Clicks the OK or Yes button from code, which fires actionPerformed just as a real click
     * does.
     */
    public void OKClicked() {
        goodButton.doClick();
    }

    /**
     * Attached only to the good button: Enter calls OKClicked, and every other key press is
     * consumed.
     */
    class buttonPressListener extends KeyAdapter {
        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                OKClicked();
            else evt.consume();
        }
    }

}
