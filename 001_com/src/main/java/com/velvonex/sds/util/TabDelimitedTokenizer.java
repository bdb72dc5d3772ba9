package com.velvonex.sds.util;

/**
 *	Break up strings into tokens, using tabs as the only delimiters,
 *	so a token containing spaces is returned whole.
 */

public class TabDelimitedTokenizer {

	private String mString = null;
	private int mIndex = 0;

	/** Create a new tokenizer.
	  * @param  str the string to be split 
	  */
	public TabDelimitedTokenizer(String str)
	{
		mString = str;
	}

	/** Counts the tabs in the string.
	  */
	public int countTokens()
	{
		int count = 0;
		// Counts tabs, not tokens: "a\tb\tc" gives 2, though nextToken returns three values.
		int len = mString.length();
	
		for (int ix = 0; ix < len; ix++)
		{
		if ( mString.charAt(ix) == '\t' ) count ++;
		}
		return count;	
	}
  
  
	/** Tests if there are more tokens available from this tokenizer.
		*/
	public boolean hasMoreTokens()
	{
		if (mIndex < mString.length())
			return true;
		return false;
	}
	
	/** Get the next token between tabs.
	  * @return the next token from the string
	  */
	public String nextToken()
	{
	  int len = mString.length();
	  int start = mIndex, stop;
	
	  // Call only while hasMoreTokens() is true, or charAt throws. Adjacent tabs give an empty
	  // token, and a trailing tab yields no final empty token.
	  while (mString.charAt(mIndex) != '\t')
	  {
		mIndex++;
		if (mIndex >= len) break;
	  }
	  stop = mIndex;
	  mIndex++;
	  return mString.substring(start, stop);
	}
}
