/*
 * Text field whose document rejects any insertion that breaks its character rules. Only characters
 * from a chosen set are allowed, up to a length cap, with at most one decimal point, one percent
 * sign and one colon. At most one digit may follow a decimal point and two may follow a colon, and
 * a sign may appear only at the start when signs are allowed. The rules live in the inner
 * PlainDocument subclass that createDefaultModel installs, and that subclass reads the enclosing
 * field's acceptedChars, charLimit and signAllowed on every insertion. A key listener also
 * rewrites the key codes of Enter and Page Up.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.util.TextFieldwClipSupport;

import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TC_EditableField extends TextFieldwClipSupport {
    public static final String 
    
			  LOWERCASE = "abcdefghijklmnopqrstuvwxyz",

			  UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ",

			  ALPHA = LOWERCASE + UPPERCASE,

			  NUMERIC = "0123456789",

			  ALPHA_NUMERIC = ALPHA + NUMERIC,

			  TEMPERATURE = NUMERIC + ".", 

			  TIME = NUMERIC + TC_Const.COLON + TC_Const.INFINITY_SYMBOL,

			  RAMP_RATE = NUMERIC + "%";

    protected String acceptedChars = null;
    protected boolean signAllowed = false;

    protected  int charLimit = 0;


    class JTextFieldFilter extends PlainDocument {
	
	/**
	 * When any rule fails, the whole inserted string is dropped rather than trimmed, so a paste
	 * containing one bad character inserts nothing.
	 */
	public void insertString (int offset, String string,
				  AttributeSet attributes) throws BadLocationException
	{
	    if (string == null) {
		return;

		
	    } else {
		// Case is folded only when the set is exactly UPPERCASE or LOWERCASE; once signs are
		// appended, the set no longer matches either one.
		if (acceptedChars.equals(UPPERCASE))
		   string = string.toUpperCase();
		else
		    if (acceptedChars.equals(LOWERCASE))
			string = string.toLowerCase();
	    }
	
	    // Example: with charLimit 5 and "12:3" present, one more character fits but a
	    // two-character insert is refused.
	    if ((getLength() + string.length()) > charLimit)
		return;
	
	    for(int i = 0; i < string.length(); i++)
		if (acceptedChars.indexOf(String.valueOf(string.charAt(i))) ==  -1)
			return;

	    if ((string.indexOf(".") !=  -1)  &&
		(getText(0, getLength()).indexOf(".")  !=  -1))
		return;

           if ((string.indexOf("%") !=  -1)  && 
               (getText(0, getLength()).indexOf("%")  !=  -1))
               return;
           
           if ((string.indexOf(":") !=  -1)  && 
               (getText(0, getLength()).indexOf(":")  !=  -1))
               return;        
           
	// Counts the characters that would end up after the point: those after it in the insert plus
	// the existing characters right of offset. Inserting ".5" after "12" gives 1 + 0 = 1, which is
	// allowed; ".55" gives 2 and is refused.
	if ((string.indexOf(".") !=  -1)  &&
	    (string.length() - string.indexOf(".") - 1 + getLength() - offset > 1))
	    return;

	// Example: ":30" at the end of "5" gives 2 + 0 = 2, which is allowed; ":300" gives 3 and is
	// refused.
	if ((string.indexOf(":") !=  -1)  &&
	    (string.length() - string.indexOf(":") - 1 + getLength() - offset > 2))
	    return;

	int decimalPosition = getText(0, getLength()).indexOf(".");
	
	// Example: "37.5" has its point at 2 and length 4, and 4 - 2 = 2 > 1, so no insert after the
	// point is taken.
	if ((decimalPosition >= 0)  &&
	    (offset > decimalPosition)  &&
	    (getLength() - decimalPosition > 1))
	    return;

          int colonPosition = getText(0, getLength()).indexOf(":");
	
        // Example: "5:30" has its colon at 1 and length 4, and 4 - 1 = 3 > 2, so nothing more goes
        // after the colon.
        if ((colonPosition >= 0)  &&
	    (offset > colonPosition)  &&
	    (getLength() - colonPosition > 2))
	    return;                                
	
	// A sign must be the first character of the insert and go in at offset 0.
	if (signAllowed)
	    if ((string.indexOf("-") !=  -1)  &&
		((string.indexOf("-")  !=  0)  ||
		 (offset  !=  0)))
		return;
	
	if (signAllowed)
	    if ((string.indexOf("+")  !=  -1)  &&
		((string.indexOf("+")  !=  0)  ||
		 (offset  !=  0)))
		return;
	
	super.insertString(offset, string, attributes);
    }
    }


    
    /**
     * charsIneditableField must not be null, because equals is called on it here.
     */
    public TC_EditableField(int length, String charsIneditableField) {
	super(length);
	
	acceptedChars = charsIneditableField;
        
        // time fields get one extra character for the colon
        if (charsIneditableField.equals(TIME)) {
            // Example: a TIME field of length 4 gets charLimit 5, which is enough for "12:34".
            length++;
        }
	charLimit = length;
	
        addKeyListener(new KeyEars());
  
    }
    
    /**
     * Changes the key code on the event itself, so any handler that sees the event afterwards gets
     * Tab in place of Enter and T in place of Page Up.
     */
    class KeyEars extends KeyAdapter { 
	public void keyPressed(KeyEvent evt) {
          if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
            evt.setKeyCode(KeyEvent.VK_TAB);
            super.keyPressed(evt);
          }
          else 
              if(evt.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            evt.setKeyCode(KeyEvent.VK_T);
          }
        }
    }

    /**
     * The signs are appended to the accepted set after charLimit is fixed, so a sign counts toward
     * the same limit.
     */
    public TC_EditableField(int length, String charsIneditableField, boolean signAllowed) {
	this(length, charsIneditableField);
	
	if (signAllowed) {
	    this.signAllowed = true;
	    acceptedChars += "+" + "-";
	}
    }
    
    /**
     * JTextField calls this while it is being constructed to get its document, which is how the
     * filter gets installed.
     */
    protected Document createDefaultModel() {
	return new JTextFieldFilter();
    }



   /**
    * Returns focus to this field after the paste.
    */
   public void pasteFromClipboard(Clipboard clipboard){
       super.pasteFromClipboard(clipboard);
       requestFocus();
   }
}
