/*
 * JTextArea built from a document, initial text and size, which returns false from
 * isManagingFocus.
 */
package com.velvonex.sds.dbio;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class TabTextArea extends JTextArea
{
	public TabTextArea    (Document doc, String text, int rows, int cols)
	{
		super (doc, text, rows, cols);
	}
	
	public boolean isManagingFocus ()
	{
		return false;
	}
}
