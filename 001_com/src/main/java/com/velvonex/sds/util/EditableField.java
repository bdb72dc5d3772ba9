/*
 * A single-line text field that accepts only text made of a chosen character set, within a length
 * limit. The constructors store the set, the limit and the sign and scientific flags on the
 * instance. createDefaultModel installs JTextFieldFilter, which reads those fields at every
 * insertion and drops any inserted text that breaks a rule. KeyEars turns Enter presses into Tab.
 */
package com.velvonex.sds.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class EditableField
        extends  TextFieldwClipSupport
{

    public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
    public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String ALPHA     = LOWERCASE + UPPERCASE;
    public static final String NUMERIC   = "0123456789";
    public static final String ALPHA_NUMERIC   = ALPHA + NUMERIC;
    public static final String TEMPERATURE = NUMERIC + ".";
    public static final String TIME = NUMERIC + ":";
    public static final String RAMP_RATE = NUMERIC + "%";
    public static final String SCIENTIFIC = NUMERIC + ".eE";

    protected String acceptedChars = null;
    protected boolean signAllowed = false;
    protected boolean scientific  = false;
    protected int charLimit = 0;

    public EditableField(int col, String type)
    {
        super(col);

        acceptedChars = type;

        // A TIME field gets one extra slot for the separator, so col 4 gives charLimit 5, enough
        // for "12:30".
        if (type.equals(TIME)) col++;

        charLimit     = col;

        addKeyListener (new KeyEars (this));
    }

    public EditableField (int col, String type, boolean signAllowed)
    {
        this(col, type);

        if (signAllowed)
        {
            this.signAllowed = true;
            // The sign characters now pass the per-character check, and insertString limits where
            // they may go. Afterwards the set no longer equals UPPERCASE or LOWERCASE, so no case
            // folding applies.
            acceptedChars    +=  "+-";
        }
    }

    public EditableField (int col, String type
    ,                     boolean signAllowed
    ,                     boolean scientific)
    {
        this(col, type, signAllowed);
        this.scientific = scientific;
    }


    protected Document createDefaultModel()
    {
        return (new JTextFieldFilter(this));
    }

    static class KeyEars extends KeyAdapter
    {
        private final EditableField owner;

        public void keyPressed(KeyEvent evt)
        {
            if (evt.getKeyCode () == KeyEvent.VK_ENTER)
            {
                // Rewrites the key code on the event itself, so listeners that handle this event
                // afterwards see Tab instead of Enter.
                evt.setKeyCode (KeyEvent.VK_TAB);
                super.keyPressed(evt);
            }
        }

        KeyEars (EditableField owner)
        {
            this.owner  = owner;
        }
    }

    static class JTextFieldFilter extends PlainDocument
    {

        private final EditableField owner;

        public JTextFieldFilter(EditableField owner)
        {
            this.owner  = owner;
        }

        public void insertString (int             offset
        ,                         String          text
        ,                         AttributeSet    attr)
        throws BadLocationException
        {
            // Folds case only when the accepted set is exactly UPPERCASE or LOWERCASE, so
            // wrong-case letters are converted rather than rejected.
            if (text == null)
                return;
            else if (owner.acceptedChars.equals (UPPERCASE))
                text = text.toUpperCase();
            else if (owner.acceptedChars.equals (LOWERCASE))
                text = text.toLowerCase();

            // Example: limit 5 with "1234" present and "56" pasted gives 6 > 5, so nothing at all
            // is inserted; the text is never truncated to fit.
            if ((getLength () + text.length ()) > owner.charLimit)
                return;

            for (int i = 0; i < text.length (); i++)
            {
                // A single character outside the accepted set rejects the whole inserted text, not
                // just that character.
                if (owner.acceptedChars.indexOf(String.valueOf(text.charAt(i))) == -1)
                    return;
            }

            // no more than 1 . for a floating point
            if ((text.indexOf (".") != -1) &&  (getText (0, getLength ())).indexOf (".") != -1)
            {
                return;
            }

            // no more than 1 % for a ramp
            if ((text.indexOf ("%") != -1) &&  (getText (0, getLength ())).indexOf ("%") != -1)
            {
                return;
            }

            // no more than 1 : for a time
            if ((text.indexOf (":") != -1) &&  (getText (0, getLength ())).indexOf (":") != -1)
            {
                return;
            }

            // only one E allowed
            if (owner.scientific)
            {
                String eScience = text.toUpperCase();
                if ((eScience.indexOf ("E") != -1) &&  (getText (0, getLength ())).toUpperCase().indexOf ("E") != -1)
                    return;
            }


            // only 1 character allowed after the decimal
            int decimalPosition = (getText (0, getLength ())).indexOf (".");
            // Only insertions after the dot are limited. With "12." (length 3, dot at 2), 3-2=1
            // allows one more digit. With "12.5", 4-2=2 rejects further digits after the dot,
            // while digits before it can still be inserted.
            if (decimalPosition >= 0  && offset > decimalPosition && (getLength () - decimalPosition) > 1)
                return;

            // only 2 characters allowed after the :
            int colonPosition = (getText (0, getLength ())).indexOf (":");
            // Same rule with room for two characters: "12:3" gives 4-2=2 and is allowed, while
            // "12:30" gives 3 and blocks further minutes.
            if (colonPosition >= 0  && offset > colonPosition && (getLength () - colonPosition) > 2)
                return;

            // a + or - is only allowed at the start of the field
            if (owner.signAllowed && (text.indexOf ("-") != -1 && ! (text.indexOf ("-") == 0 && offset == 0)))
                return;
            if (owner.signAllowed && (text.indexOf ("+") != -1 && ! (text.indexOf ("+") == 0 && offset == 0)))
                return;

            super.insertString (offset, text, attr);
        }
    }


}
