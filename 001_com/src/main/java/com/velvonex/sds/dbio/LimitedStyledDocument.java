/*
 * Caps a Swing styled document at a fixed character count. Inserts that fit pass straight through;
 * an insert that would overflow rebuilds the whole text with the new string spliced in, then cuts
 * it to the cap.
 */
package com.velvonex.sds.dbio;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class LimitedStyledDocument
extends
DefaultStyledDocument {

	int mMaxCharacters;

	public LimitedStyledDocument(int maxChars) {
		this.mMaxCharacters = maxChars;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes)
	throws BadLocationException {

		if ((getLength() + text.length()) <= mMaxCharacters) {
			super.insertString(offset, text, attributes);
		} else {
			// With a cap of 10 and 8 characters held, inserting "abcd" at offset 4 builds 4+4+4 =
			// 12 characters and keeps the first 10, so the last two old characters are lost rather
			// than the new ones.
			StringBuffer sbuf = new StringBuffer();

			prnt(getText(0, offset));
			sbuf.append(getText(0, offset));
			sbuf.append(text);
			if (offset < getLength()) {
				sbuf.append(getText(offset, getLength() - offset));
			}

			// truncate the combined text to the maximum length
			sbuf.setLength(mMaxCharacters);

			super.remove(0, getLength());
			// The whole text is reinserted with the caller's attributes, so any earlier styling is
			// replaced.
			super.insertString(0, sbuf.toString(), attributes);

		}
	}
	public static void prnt(String toPrint) {
	}




}// end class LimitedStyledDocument
