/*
 * A Swing text field whose document checks every inserted character against a chosen filter mode,
 * include and exclude character sets, and sign, zero, space and length options. createDefaultModel
 * installs FilteredDocument as the model, so typing, pasting and setText all go through
 * FilteredDocument.insertString, which keeps the accepted characters in order and drops the rest.
 * The option setters only change fields that insertString reads on later insertions; they do not
 * re-check text already present. The numeric setters turn float and double values into plain
 * decimal strings before handing them to setText.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.tools.MathUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * <H2>Description: Provides several types of text field filtering</H2>
 * TextField that allows character filtering.
 */
public class FilteredTextField extends JTextField {
	/**
	 * Filter modes stored in filter; the three-argument constructor maps any other value to
	 * NOTHING. NO_CHAR_MAX as maxChars means no length limit.
	 */
	public static final int NOTHING = 0, //no filtering
			LETTERS_AND_DIGITS = 1, //a to z, A to Z, 0-9
			LETTERS_ONLY = 2, //a to z, A to Z
			SERVICE_NAME_PATTERN = 3, //Must start with a letter, only numbers can follow
			DIGITS_ONLY = 4, //integer digits 0 to 9
			DECIMAL_DIGITS = 5, //digits 0 to 9 and one decimal
			EVERYTHING = 6,
			EXPONENTIAL_NUMBER_CHARS = 7, //digits 0 to 9 and one decimal (4.3894E-11)
			NO_CHAR_MAX = -1;
	private static final char MINUS_SIGN = '-';
	private static final char PLUS_SIGN = '+';
	private static final char ZERO_SIGN = '0';
	private static final char DECIMAL_POINT = '.';
	private static final Color COLOR_ENABLED  = Color.white;
	private static final Color COLOR_DISABLED = Color.lightGray;

	private int filter = NOTHING; // default filter
	private String includeChars = "";
	private String excludeChars = "";
	/**
	 * allowSpace is read only by NOTHING, LETTERS_AND_DIGITS and LETTERS_ONLY, allowZero only by
	 * DIGITS_ONLY, and allowPositive only by DIGITS_ONLY and DECIMAL_DIGITS.
	 */
	private boolean allowNegative = true, allowPositive = true, allowSpace = true, allowZero = true;
	public boolean allowDoubleSpaces = false;
	private int maxChars = NO_CHAR_MAX;
	private char decimalCharacter = DECIMAL_POINT;
	private boolean m_bDisabledEffect = false;
	private DecimalFormat df;

	/**
	 * <H2>Description:</H2>
	 * Filtered text document.
	 */
	class FilteredDocument extends PlainDocument {
		/**
		 * Builds the subset of inString that the current settings allow and inserts it at offs as
		 * one string. It first derives from the existing text whether a leading sign, a decimal
		 * point or an exponent is present and where, then tests each character, updating that
		 * state after every character that passes so later characters of the same paste obey the
		 * one-only rules.
		 */
		public void insertString(int offs, String inString, AttributeSet attr)
		throws BadLocationException {
			if (inString == null) return;
			StringBuffer outBuffer = new StringBuffer();
			char[] inbufChars  = inString.toCharArray();
			String theText = getText(0, getLength());
			char[] existingText = theText.toCharArray();

			// An existing sign counts only when it is the first character of the text.
			boolean noSignCharYet = true;
			if(existingText.length > 0) {
				noSignCharYet = (existingText[0] != MINUS_SIGN && existingText[0] != PLUS_SIGN);
			}
			int decimalPointIndex = theText.indexOf(decimalCharacter);
			boolean noDecimalPointYet = (decimalPointIndex == -1);
			boolean stillAllowExponentChar = true;
			boolean previousCharAnExponentToken = false;
            // Only one exponent marker, either case, is allowed; previousCharAnExponentToken lets
            // a sign follow directly after an existing E that is not the first character.
            int eIndx = theText.toUpperCase().indexOf('E');
            if(eIndx != -1) {
				stillAllowExponentChar = false;
				if(eIndx > 0) {
					previousCharAnExponentToken = (eIndx == offs-1);
				}
			}
			boolean previousCharASpace = false;
			if(offs > 0) {
				previousCharASpace = existingText[offs-1] == ' ';
			}
			boolean nextCharASpace = false;
			if(existingText.length > 0 && offs < existingText.length) {
				nextCharASpace = existingText[offs] == ' ';
			}
			// An exponent may not go at or before an existing decimal point: in "1.5" an E at
			// offset 0 or 1 is refused, at offset 3 it is allowed.
			if(!noDecimalPointYet && decimalPointIndex >= offs) {
				stillAllowExponentChar = false;
			}
			boolean stillAllowDecimalPoint = true;
			// Once an E exists before the insertion point, no decimal point may follow it, so
			// "1E5" cannot become "1E5.2".
			if(!stillAllowExponentChar && eIndx < offs) {
				stillAllowDecimalPoint = false;
			}
			// An E is accepted only after some digit earlier in the text, so an E at offset 0 or
			// in an empty field is refused.
			boolean haveSeenDigitsSoFar = false;
			if(filter == EXPONENTIAL_NUMBER_CHARS) {
				if(offs > 0) {
					for(int et = 0; et < offs; et++) {
						if(Character.isDigit(existingText[et])) {
							haveSeenDigitsSoFar = true;
							break;
						}
					}
				}
			}
			// Only the free room is filled: maxChars 5 with "123" present leaves 2, so pasting
			// "4567" inserts "45".
			boolean limitCharCount = (maxChars != NO_CHAR_MAX);
			int charsRemaining = 0;
			if (limitCharCount) {
				charsRemaining = maxChars - theText.length();
			}
			for (int i = 0; i < inbufChars.length; i++) {
				// After the first character, the space check looks at the inserted string itself,
				// and the exponent check looks at the characters accepted so far.
				if(i > 0) {
					if(outBuffer.length() > 0) {
						char lastAccepted = outBuffer.charAt(outBuffer.length()-1);
						previousCharAnExponentToken = (lastAccepted == 'E' || lastAccepted == 'e');
					}
					previousCharASpace = inbufChars[i-1] == ' ';
				}
				// With allowDoubleSpaces false, a space is refused next to a space: in "a b" a
				// space at offset 2 follows the existing space and is dropped. nextCharASpace
				// looks only at the document, not at the rest of the insertion.
				boolean spaceOKHere = allowSpace && (allowDoubleSpaces || (!allowDoubleSpaces && !previousCharASpace && !nextCharASpace));
				// A character passes when it meets its mode test and is not in excludeChars, or
				// when it is in includeChars whatever the mode; the zero clause below then applies
				// to both. Signs pass only as the first character of an insertion at offset 0 into
				// text without a leading sign, except that EXPONENTIAL_NUMBER_CHARS also takes one
				// right after an E and there ignores allowPositive for plus. SERVICE_NAME_PATTERN
				// tests offs, not i, so an insertion at offset 0 takes letters only.
				if(
					(
						((
							(filter == NOTHING && (!Character.isSpaceChar(inbufChars[i]) || (spaceOKHere && Character.isSpaceChar(inbufChars[i])))) ||
							(filter == LETTERS_AND_DIGITS && (Character.isLetter(inbufChars[i]) || Character.isDigit(inbufChars[i]) || (spaceOKHere && Character.isSpaceChar(inbufChars[i])))) ||
							(filter == LETTERS_ONLY && (Character.isLetter(inbufChars[i]) || (spaceOKHere && Character.isSpaceChar(inbufChars[i])))) ||
							(filter == SERVICE_NAME_PATTERN && ((offs == 0 && Character.isLetter(inbufChars[i])) || (offs != 0 &&
								Character.isLetter(inbufChars[i])) || (offs != 0 && Character.isDigit(inbufChars[i])))) ||
							(filter == DIGITS_ONLY && (Character.isDigit(inbufChars[i]) ||
							 (inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offs == 0 && noSignCharYet) ||
							 (inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offs == 0 && noSignCharYet))) ||
							(filter == DECIMAL_DIGITS && (Character.isDigit(inbufChars[i]) ||
							(inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offs == 0 && noSignCharYet)||
							(inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offs == 0 && noSignCharYet)||
							(inbufChars[i] == decimalCharacter && noDecimalPointYet))) ||
							(filter == EXPONENTIAL_NUMBER_CHARS && (Character.isDigit(inbufChars[i]) ||
							(inbufChars[i] == MINUS_SIGN && (
									(allowNegative && i == 0 && offs == 0 && noSignCharYet) ||
									(previousCharAnExponentToken))
							)||
							(inbufChars[i] == PLUS_SIGN && ((i == 0 && offs == 0 && noSignCharYet) || (previousCharAnExponentToken)))||
							(inbufChars[i] == decimalCharacter && noDecimalPointYet && stillAllowDecimalPoint)||
							((inbufChars[i] == 'E' || inbufChars[i] == 'e') && stillAllowExponentChar && haveSeenDigitsSoFar))) 
						) && excludeChars.indexOf(inbufChars[i]) == -1)
						|| includeChars.indexOf(inbufChars[i]) != -1
					)
                    // if filtering ints, not int accepting 0 as value, and now validating character at index 0, fail check
					&& (filter != DIGITS_ONLY || inbufChars[i] != ZERO_SIGN || i != 0 || offs != 0 || allowZero)
				) {
					if (limitCharCount) {
						if (charsRemaining > 0) {
							outBuffer.append(inbufChars[i]);
							charsRemaining--;
						}
					} else {
						outBuffer.append(inbufChars[i]);
					}
					// These updates make later characters see earlier ones: in DECIMAL_DIGITS
					// pasting "1.2.3" yields "1.23".
					if(Character.isDigit(inbufChars[i])) {
						haveSeenDigitsSoFar = true;
					}
					if(inbufChars[i] == MINUS_SIGN || inbufChars[i] == PLUS_SIGN) {
						noSignCharYet = false;
					}
					if(inbufChars[i] == decimalCharacter) {
						noDecimalPointYet = false;
					}
					if(inbufChars[i] == 'E' || inbufChars[i] == 'e') {
						stillAllowExponentChar = false;
						stillAllowDecimalPoint = false;
					}
				}
			}
			// When nothing passed, the document is left as it was.
			if (outBuffer.length() > 0) {
				super.insertString(offs, new String(outBuffer), attr);
			}
		}
	}

	/**
	 * Constructor that sets values and filter type
	 */
	public FilteredTextField(int filter) {
		// Delegates with no initial text and zero columns.
		this(filter, null, 0);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Constructor that sets values and filter type
	 */
	public FilteredTextField(int filter, int cols) {
		this(filter, null, cols);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Constructor that sets values and filter type
	 */
	public FilteredTextField(int filter, String text) {
		this(filter, text, 0);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Constructor that sets values, filter type, and string validation
	 */
	public FilteredTextField(int filter, String text, int cols, int maxChars) {
		// Passes null text and sets the limit before setText, so the initial text goes through
		// insertString with maxChars in force and is cut to fit.
		this(filter, null, cols);
		setMaxChars(maxChars);
		setText(text);
		df = new DecimalFormat("#0.00");
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Constructor that sets values and filter type
	 */
	public FilteredTextField(int filter, String text, int cols) {
		super(cols);
		// The superclass constructor has already created the FilteredDocument; the filter is set
		// before setText so the initial text is checked against it.
		switch (filter) {
			case NOTHING: case LETTERS_AND_DIGITS: case LETTERS_ONLY:
			case SERVICE_NAME_PATTERN: case DIGITS_ONLY: case DECIMAL_DIGITS: case EVERYTHING: case EXPONENTIAL_NUMBER_CHARS:
				this.filter = filter;
				break;
			default:
				this.filter = NOTHING;
		}
		setText(text);
		df = new DecimalFormat("#0.00");
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Applies only to later insertions; an old point character in existing text then no longer
	 * counts as the decimal point.
	 */
	public void setDecimalChar(char inChar) {
		decimalCharacter = inChar;
	}

	//set the maximum number of characters that will be accepted
	public void setMaxChars(int newMax) {
		maxChars = newMax;
	}

	//return the maximum number of characters that will be accepted
	public int getMaxChars() {
		return maxChars;
	}

	//set whether spaces are allowed
	public void setAllowSpace(boolean flag) {
		allowSpace = flag;
	}

	//return whether spaces are allowed
	public boolean getAllowSpace() {
		return allowSpace;
	}

	//set whether negative (minus sign) are allowed (for numeric filters)
	public void setAllowNegative(boolean flag) {
		allowNegative = flag;
	}

	//return whether negative (minis sign) are allowed (for numeric filters)
	public boolean getAllowNegative() {
		return allowNegative;
	}

	//set whether positive (plus sign) are allowed (for DIGITS_ONLY and DECIMAL_DIGITS)
	public void setAllowPositive(boolean flag) {
		allowPositive = flag;
	}

	//return whether positive (plus sign) are allowed (for DIGITS_ONLY and DECIMAL_DIGITS)
	public boolean getAllowPositive() {
		return allowPositive;
	}

	//set whether 0 are allowed (for DIGITS_ONLY).
	public void setAllowZero(boolean b) {
		allowZero = b;
	}


	//return whether 0 are allowed (for DIGITS_ONLY)
	public boolean getAllowZero(boolean b) {
		return allowZero;
	}

	//set characters that should be included
	public void setIncludeChars(String include) {
		// A null argument keeps the current set.
		if(include != null) {
			includeChars = include;
		}
	}

    //return characters that should be included
	public String getIncludeChars() {
		return includeChars;
	}

	//set characters that should be excluded
	public void setExcludeChars(String exclude) {
		// A null argument keeps the current set.
		if(exclude != null)
			excludeChars = exclude;
	}

	//return characters that should be excluded
	public String getExcludeChars() {
		return excludeChars;
	}

    /**
     * Disabling also makes the field read-only; the background changes only if
     * setDisabledEffect(true) was called before.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.setEditable(b);
        if (m_bDisabledEffect)
            this.setBackground(b ? COLOR_ENABLED : COLOR_DISABLED);
    }

	//create a filter document
	protected Document createDefaultModel() {
		// Called from the JTextField constructor, so every instance edits through
		// FilteredDocument.
		return new FilteredDocument();
	}

    public void setDisabledEffect(boolean b) {
        m_bDisabledEffect = b;
    }

	public boolean getDisabledEffect() {
		return m_bDisabledEffect;
	}

    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * The text still passes the filter: under DIGITS_ONLY with setAllowNegative(false), -5 is
     * shown as 5.
     */
    public void setIntValue(int i) {
        setText(Integer.toString(i));
    }

    public void setFloatValue(float t) {
        // Plain formatting unless the field accepts exponents, since the other numeric modes would
        // drop the E.
        setText(FilteredTextField.floatToString(t, (filter == EXPONENTIAL_NUMBER_CHARS)));
    }

    /**
     * In exponent mode this is Float.toString. Otherwise a negative value is made positive and
     * later prefixed with "- ", a minus and a space. A value between 0 and 1 is multiplied by ten
     * to the power shiftDotLeft, taken from MathUtilities.log10, and a shift above 7 turns the
     * value into 0. Any E left in the text is expanded by BigDecimal.toPlainString.
     */
    public static String floatToString(float t, boolean supportsExpNotation) {
		String s = "";
		if(supportsExpNotation) {
			s = Float.toString(t);
		}
		else {
			boolean negative = false;
			int shiftDotLeft = 0;

			if(t < 0f) {
				negative = true;
				t *= -1f;
			}
			if(t > 0f && t < 1f) { // standard form x.x***
                shiftDotLeft = (int)Math.ceil(Math.abs(MathUtilities.log10(t)));
				if(shiftDotLeft > 7) {
					t = 0;
					shiftDotLeft = 0;
				}
				t *= Math.pow(10, shiftDotLeft);
			}
			String plain = Float.toString(t);
			if(plain.indexOf('E') != -1) {
				plain = new BigDecimal(plain).toPlainString();
			}
			StringBuffer num = new StringBuffer(plain);
			if(shiftDotLeft > 0) {
				// Each pass swaps the point with the digit before it and adds a leading 0 when it
				// reaches the front: with shiftDotLeft 2, "5.0" becomes "0.50" and then "0.050".
				while(shiftDotLeft > 0) {
					int dotLoc = num.toString().indexOf('.');
					// Text with no point gets one appended so there is a point to move.
					if(dotLoc < 0) {
						num.append('.');
						dotLoc = num.toString().indexOf('.');
					}
					if(dotLoc > 0) {
						num.setCharAt(dotLoc, num.charAt(dotLoc-1));
						num.setCharAt(dotLoc-1, '.');
						if(dotLoc-1 == 0) {
							num.insert(0, "0");
						}
						shiftDotLeft--;
					} else {
						num.insert(0, "0");
					}
				}
			}
			if(negative) {
				num.insert(0, "- ");
			}
			s = num.toString();
		}
		return s;
    }

    /**
     * Float.toString uses E notation for very large and very small magnitudes; its E form has one
     * digit before the point, so deleting index 1 removes the point, and zeros are then padded
     * from the exponent. 1.0E-5 gives digits "10", four leading zeros and "0.", so "0.000010";
     * 1.0E10 gives "10" padded to eleven digits plus ".0". The sign returns as a leading '-' and
     * the text still passes the filter.
     */
    public void setFloat(float num)
    {
  	   boolean bNegative = num < 0;
  	   num = Math.abs(num);
  	   String strValue = Float.toString(num);
  	   int eIndex = strValue.indexOf("E");
  	   StringBuffer strBuff;
  	   if (eIndex != -1)
  	   {
  		   int pow = Integer.parseInt(strValue.substring(eIndex+1));
  		   strBuff = new StringBuffer();
  		   strBuff.append(strValue.substring(0, eIndex));
   		   strBuff = strBuff.deleteCharAt(1);
  		   if (pow < 0)
  		   {
  			   for (++pow; pow < 0; ++pow)
  			   {
  				  strBuff.insert(0,'0');
  			   }
  			   strBuff.insert(0,"0.");
  		   }
  		   else  // pow >= 0
  		   {
  			   ++pow;
  			   for (int i = 0; i <= pow ; ++i)
  			   {
  				  if (strBuff.length() < i) strBuff.append('0');
  			   }
  			   strBuff.append(".0");
  		   }
  	   } else
  	   {
  		   strBuff = new StringBuffer(strValue);
  	   }
  	   if (bNegative) strBuff = strBuff.insert(0,'-');
  	   this.setText(strBuff.toString());
    }
    /**
     * Same expansion for doubles, except that extra mantissa digits get a point after pow digits:
     * 1.23456789012E7 becomes "12345678.9012".
     */
    public void setDouble(double num)
    {
  	   boolean bNegative = num < 0;
  	   num = Math.abs(num);
  	   String strValue = Double.toString(num);
  	   int eIndex = strValue.indexOf("E");
  	   StringBuffer strBuff;
  	   if (eIndex != -1)
  	   {
  		   int pow = Integer.parseInt(strValue.substring(eIndex+1));
  		   strBuff = new StringBuffer();
  		   strBuff.append(strValue.substring(0, eIndex));
   		   strBuff = strBuff.deleteCharAt(1);
  		   if (pow < 0)
  		   {
  			   for (++pow; pow < 0; ++pow)
  			   {
  				  strBuff.insert(0,'0');
  			   }
  			   strBuff.insert(0,"0.");
  		   }
  		   else  // pow >= 0
  		   {
  			   ++pow;
  			   for (int i = 0; i <= pow ; ++i)
  			   {
  				  if (strBuff.length() < i) strBuff.append('0');
  			   }
  			   if (strBuff.length() > pow) strBuff.insert(pow, '.');
  			   else strBuff.append(".0");
  		   }
  	   } else
  	   {
  		   strBuff = new StringBuffer(strValue);
  	   }
  	   if (bNegative) strBuff = strBuff.insert(0,'-');
  	   this.setText(strBuff.toString());
    }

    public static void main(String[] args) {
		// 3645123 is below ten million, so Float.toString gives it without an E and no expansion
		// happens.
		FilteredTextField ftd = new FilteredTextField(DECIMAL_DIGITS);
        ftd.setFloat(3645123f);
    }
}
