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

/**
 * Dialog showing up to three lines of text, an optional edit field and a button set chosen by i
 * from TC_Const (OKonly, OKCan, YesNo, NoButtons). Callers read ok and retValue once it is hidden.
 */
class MsgBox extends JDialog implements ActionListener {
    private JButton     goodButton, badButton = null;
    private int         buttons;
    boolean             ok = false;
    String              retValue = null;
    JTextField          editField;


    MsgBox(String s, String s1, String s2, String s3, int i, String t,
           String filter, int limit, boolean modal) {
        // The main shell window owns the dialog, and modal decides whether setVisible blocks.
        super(SDSMain.getInstance(), modal);

        buttons = i;
        getContentPane().setLayout(new BorderLayout());

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

        box.add(Box.createGlue());

        JPanel d = new JPanel();
        d.add(new JLabel(s1));
        int width = s1.length();

        if (t != null) {
            editField = new EditableField(limit, filter);
            editField.setText(t);
            editField.requestFocus();
            editField.selectAll();
            d.add(editField);
            // A non-null retValue is what tells actionPerformed an edit field exists. It keeps the
            // initial text unless the good button is pressed.
            retValue = t;
        }
        box.add(d);

        if (s2 != null) {
            d = new JPanel();
            d.add(new JLabel(s2));
            box.add(d);
            width = Math.max(width, s2.length());
        }

        if (s3 != null) {
            d = new JPanel();
            d.add(new JLabel(s3));
            box.add(d);
            width = Math.max(width, s3.length());
        }

        box.add(Box.createGlue());

        // Width grows with the longest text line: 40 characters gives 40 * 5 + 150 = 350 pixels.
        // Height is always 150.
        setSize(width * 5 + 150, 150);

        setLocationRelativeTo(getParent());

        getContentPane().add(box, BorderLayout.CENTER);

        if (i != TC_Const.NoButtons) {
            d = new JPanel();

            if (i == TC_Const.YesNo) {
                goodButton = new JButton(TC_Const.YES);
                badButton  = new JButton(TC_Const.NO);
            }
            else {
                goodButton = new JButton(TC_Const.OK);

                if (i == TC_Const.OKCan)
                    badButton = new JButton(TC_Const.CANCEL);
            }
            d.add(goodButton);
            goodButton.addActionListener(this);
            goodButton.addKeyListener(new buttonPressListener());

            if (badButton != null) {
                d.add(badButton);
                badButton.addActionListener(this);
            }

            getContentPane().add(d, BorderLayout.SOUTH);
        }

        setTitle(s);
        // When modal, setVisible blocks, so the focus request below runs only after the dialog is
        // hidden; when not modal it runs at once.
        setVisible(true);// this blocks

        if (t == null)
            SwingUtilities.invokeLater(new FocusGrabber(goodButton));
        else {
            SwingUtilities.invokeLater(new FocusGrabber(editField));
            editField.selectAll();
        }

    }

    MsgBox(String s, String s1, int i, String t, String filter, int limit, boolean modal) {
        this(s, s1, null, null, i, t, filter, limit, modal);
    }

    MsgBox(String s, String s1, String s2, int i, String t, String filter, int limit, boolean modal) {
        this(s, s1, s2, null, i, t, filter, limit, modal);
    }

    /**
     * Shorter forms pass null for the absent text lines and for the edit field.
     */
    MsgBox(String s, String s1, int i, boolean modal) {
        this(s, s1, null, null, i, null, null, 0, modal);
    }

    MsgBox(String s, String s1, String s2, int i, boolean modal) {
        this(s, s1, s2, null, i, null, null, 0, modal);
    }

    MsgBox(String s, String s1, String s2, String s3, int i, boolean modal) {
        this(s, s1, s2, s3, i, null, null, 0, modal);
    }

    public void actionPerformed (ActionEvent e) {
        // Only the Yes/OK button sets ok; Cancel, No or closing leaves it false.
        if (e.getSource() == goodButton) {
            ok = true;
            if (retValue != null)
                retValue = editField.getText();
        }
        setVisible(false);

        // Only OK-only dialogs are disposed; the others are just hidden.
        if (buttons == TC_Const.OKonly)
            dispose();
    }

    /**
     * Goes through doClick so actionPerformed runs as for a mouse click. There is no good button
     * when NoButtons was given.
     */
    public void OKClicked() {
        goodButton.doClick();
    }

    /**
     * Enter on the good button triggers it; every other key is consumed.
     */
    class buttonPressListener extends KeyAdapter {
        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                OKClicked();
            else evt.consume();
        }
    }

}
