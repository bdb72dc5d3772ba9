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

	/** Counts the tokens nextToken returns from the start of the string.
	  */
	public int countTokens()
	{
		int count = 0;
		// Each tab ends a token, and text after the last tab is one more: "a\tb\tc" gives 3,
		// "a\t" gives 1 and "" gives 0.
		int len = mString.length();
	
		for (int ix = 0; ix < len; ix++)
		{
		if ( mString.charAt(ix) == '\t' ) count ++;
		}
		if (len > 0 && mString.charAt(len - 1) != '\t') count ++;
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
