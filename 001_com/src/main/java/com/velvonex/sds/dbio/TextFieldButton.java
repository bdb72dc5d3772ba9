/*
 * Builds a compact input widget that puts a filtered text field and a small "..." button side by
 * side inside one lowered bevel border on a white background. Callers read and write the text
 * through getText and setText, and listen on the public button by its action command; setEnabled
 * switches both parts together.
 */
package com.velvonex.sds.dbio;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Maintains a JTextField and a JButton, aligned next to eachother.
 * The text field is placed to the left of the button.
 */
public class TextFieldButton extends JPanel {

    public TextFieldButton(String defaultText, String actionCommand, int charLimit) {

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // The limit starts at 128 characters. Passing -1 as charLimit keeps that value, and any
        // other number replaces it.
        field = new FilteredTextField(0, defaultText);
        field.setMaxChars(128);
        if (charLimit != -1) {
			field.setMaxChars(charLimit);
        }
        
        // The field drops its own border so that only the panel's bevel frames both parts.
        field.setBorder(null);
        
        button = new JButton("...");
        button.setActionCommand(actionCommand);
        button.getInsets();
        Insets newIns = new Insets(4,4,4,4);
        button.setMargin(newIns);
        
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        add(field);
        add(button);
        setBackground(Color.white);
        
        // The width comes from the layout of both children, while the height is the field's
        // preferred height plus 8. For example, a 20-pixel field gives a 28-pixel panel.
        Dimension oldSize = getPreferredSize();
        Dimension fieldSize = field.getPreferredSize();
        Dimension newSize = new Dimension(
            (int)oldSize.getWidth(), (int)fieldSize.getHeight()+8);
        setPreferredSize(newSize);
    }

    public String getText() {
        return field.getText();
    }
    public void setText(String text) {
        field.setText(text);
    }


    public void setEnabled(boolean enable) {
        if (enable) {
	        button.setEnabled(true);
	        field.setEnabled( true);
        }
        else {
        	button.setEnabled(false);
        	field.setEnabled( false);
        }
    }
    FilteredTextField field;
    public JButton button;
}
