package com.velvonex.sds.accesscontrol;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
*  Class PasswordTextField.
*
*  This class implements a JTextField replacement for JPasswordField.
* 
*  This will prevent the user from seeing what he is typing.
*/ 
public class PasswordTextField extends JTextField
{ 

	public static final int	NO_CHAR_MAX	=	-1;	// No limit on # chars.

	private	int		maxChars		=	NO_CHAR_MAX;
	private char	passwordChar	=	'*';
	private	String	secretValue		=	"";

	/** 
	* Constructor for PasswordTextField 
	*
	* @param echoChar character to display in place of typed characters 
	*/ 
	public PasswordTextField(char echoChar) {
		this(echoChar,null,0);
	}

	public PasswordTextField(char echoChar, int columns) {
		this(echoChar,null,columns);
	}

	public PasswordTextField(char echoChar, String text) {
		this(echoChar,text,0);
	}

	public PasswordTextField(char echoChar, String text, int columns, int maxChars) {
		this(echoChar,null,columns);
		setMaxChars(maxChars);
		setText(text);
	}

	/** 
	* Constructor for PasswordTextField 
	*
	* @param echoChar character to display in place of typed characters 
	* @param text the field text 
	* @param columns number of field columns to display 
	*/ 
	public PasswordTextField(char echoChar, String text, int columns) {
	  super(columns); 
	  passwordChar	=	echoChar;
		setText(text); 
	} 

	/** 
	* Returns the field text.  The text is the actual text entered, 
	* not the echoChar.  Use at your own risk.
	* 
	* @return the field text 
	*/ 
	public String getText() { 
	return secretValue; 
	} 

	public void setMaxChars(int newMax)
	{
		maxChars = newMax;
	}

	public int getMaxChars() 
	{
		return(maxChars);
	}

	/** 
	* Create the implied Document.  This method is called during a 
	* constructor.
	* 
	* @return the text document. 
	*/ 
	protected Document createDefaultModel() {
		return new FilteredDocument(); 
	} 

	private boolean isLegalCharacter(char inChar, int inLocation)
	{
		boolean	aOK	=	true;
		return(aOK);
	}

	/** 
	* Insertion modifying document class.  This drives the actual typing 
	* characters.  The document receives echoChar characters while the 
	* typed characters are kept in the secret value. 
	*/ 
	class FilteredDocument extends PlainDocument { 

		public void remove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
			String newText	=	"";
			for (int index = 0; index < secretValue.length(); index++)
			{
				if (index < offs || index >= offs + len)
					newText += secretValue.charAt(index);
			}
			secretValue	=	newText;
		}

		/** 
		* insertString method 
		* @param offs offset to insert 
		* @param str string to insert 
		* @param p0 an AttributeSet 
		*/ 
		public void insertString(int offs, String str, AttributeSet p0) 
			throws BadLocationException {
			if (str == null) {
				return; 
			}

			StringBuffer outBuffer = new StringBuffer();
			StringBuffer secretBuffer = new StringBuffer();

			char[]	array	=	str.toCharArray();

			String	theText	=	secretValue;

			StringBuffer	secretText	=	new StringBuffer(theText);
			boolean	limitCharCount	=	(maxChars != NO_CHAR_MAX);
			int		charsRemaining	=	(limitCharCount ) ? maxChars - theText.length() : 0 ;

			for (int index = 0; index < array.length; index++)
			{
				char	nextChar	=	array[index];
				if (isLegalCharacter(nextChar, offs))
				{
					if (limitCharCount)
					{
						if (charsRemaining > 0)
						{
							outBuffer.append(passwordChar);
							secretBuffer.append(nextChar);
							charsRemaining--;
						}
					}
					else
					{
						outBuffer.append(passwordChar);
						secretBuffer.append(nextChar);
					}
				}
				else
				{
					// Display debugging information...
					System.out.println("Bad password character");
				}
			}

			if (outBuffer.length() > 0)
			{
				super.insertString(offs, new String(outBuffer), p0);
				secretText.insert(offs, new String(secretBuffer));
				secretValue	=	new String(secretText);
			}
		} 
	} 
}
