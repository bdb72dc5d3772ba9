package com.velvonex.sds.util;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This class disallows all characters other than numeric charvalue.
 *
 * 
 */
public class SDSNumericField extends JTextField {
	/* 
	     * Document that only accepts numeric text. 
	     */
	class NumericDocument extends PlainDocument {
		/**
		 * Each insertion is checked on its own after trimming. Typing "-" alone beeps and is
		 * rejected, while pasting " 5" is accepted with its spaces kept.
		 */
		public void insertString(int offset, String s, AttributeSet as)
				throws BadLocationException {
			//If the text is not numeric don't allow insertion
			try {
				// A null string fails at trim, and that failure is also caught and rejected.
				int i = Integer.parseInt(s.trim());
				super.insertString(offset, s, as);
			} catch (Exception ex) {
				Toolkit.getDefaultToolkit().beep();
			}
		}

	}

	/** Constructs an SDSNumericField control
	 *
	 */
	public SDSNumericField() {
		this(0);
	}

	/** Constructs an SDSNumericField control
	 * @param col Number of columns.
	 */

	public SDSNumericField(int col) {
		super(col);
		// Field initializers run right after super(col) returns, so doc already exists when it is
		// set here.
		setDocument(doc);
	}

	/**  
	* get the current integer value
	*
	* @return current value
	*/
	public int getInteger() {
		try {
			// Empty text, embedded spaces or a value outside the int range all give 0.
			return Integer.parseInt(getText());
		} catch (NumberFormatException ex) {
		}
		return 0;
	}

	/**
	 * set the current integer value
	 *
	 * @param value The new value.
	*/
	public void setInteger(int value) {
		setText(String.valueOf(value));
	}

	/////members
	Document doc = new NumericDocument();
}
