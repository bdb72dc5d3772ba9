/*
 * Static helpers that edit and query Java strings by offset and by substring, plus a few Swing
 * combo-box and sorting helpers. Most editing methods are thin wrappers: the character and int
 * variants turn their argument into a String with String.valueOf and pass it to a string method,
 * and the AtOffsetFromEnd variants convert their offsets to length minus offset before calling a
 * FromBeginning method. ReplaceString is the core of replacement and removal,
 * InsertStringAtOffsetFromBeginning the core of insertion, copying and moving, and SearchForString
 * the gate for the search-based copy, move and IfStringFound methods. A max length of zero or
 * below, such as kNoMaxLength, means unlimited, and most bad offsets or lengths raise
 * StringIndexOutOfBoundsException. The class keeps no state; the sort and fill methods change the
 * array, Vector or combo box passed in.
 */
package com.velvonex.sds.tools;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComboBox;

/*****
 *
 *	StringUtilities
 *	StringUtilities Tools class
 *
 *****/

public class StringUtilities
{
	//	Constants
	public static final int kNoMaxLength = -1;
	
	/**
	 * Pad digit that NumberToString prepends one at a time to widen a number to the digit count of
	 * its maximum.
	 */
	public  static final char kZeroCharacter = '0';
	
	//	Methods
    //****************************************************************************************************************
    //
	public static int SearchForString(String inString, String inSearch, int inOffset, boolean inCaseSensitive)
	{
		// Returns the index of the first match at or after inOffset, or -1 from indexOf when there
		// is none. An empty inString throws. An offset equal to the length is accepted, but from
		// there only an empty search can match. A case-insensitive search lowercases both strings
		// and returns the index found in the lowercased copy.
		int			theFoundIndex;
		String		theTempString;
		String		theTempSearchString;
		
		if(inString.length() <= 0)
		{
			throw new StringIndexOutOfBoundsException("Input string length is 0");
		}
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Offset is past the end");
		}
		
		if(inCaseSensitive == true)
		{
			theFoundIndex = inString.indexOf(inSearch, inOffset);
		}
		else
		{
			theTempString = inString.toLowerCase();
			theTempSearchString = inSearch.toLowerCase();
			theFoundIndex = theTempString.indexOf(theTempSearchString, inOffset);
		}
		
		return theFoundIndex;
	}
    //****************************************************************************************************************
    //
	public static int SearchForCharacter(String inString, char inSearch, int inOffset, boolean inCaseSensitive)
	{
		// Wraps the character as a one-character string, so the checks and the -1 result of
		// SearchForString apply unchanged.
		int		theFoundIndex;
		
		theFoundIndex = StringUtilities.SearchForString(inString, String.valueOf(inSearch), inOffset, inCaseSensitive);
		return theFoundIndex;
	}
    //****************************************************************************************************************
    //
	public static int SearchForNumber(String inString, int inSearch, int inOffset, boolean inCaseSensitive)
	{
		// Searches for the decimal text of the number, so -12 looks for "-12" and 5 also matches
		// the 5 inside "150". The case flag has no effect on digits.
		int		theFoundIndex;
		
		theFoundIndex = StringUtilities.SearchForString(inString, String.valueOf(inSearch), inOffset, inCaseSensitive);
		return theFoundIndex;
	}
    //****************************************************************************************************************
    //
	public static String RemoveCharactersAtOffsetFromBeginning(String inString, int inOffset, int inCount)
	{
		// Keeps the text before inOffset and the text after the removed run. For "abcdef" with
		// offset 2 and count 3, "ab" plus "f" gives "abf". An offset equal to the length with
		// count 0 returns the string unchanged.
		String	theResultString;
		
		if(inString.length() <= 0)
		{
			throw new StringIndexOutOfBoundsException("Input string length is 0");
		}
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Offset is past the end");
		}
		// Guards the second substring, so a run reaching past the end throws here with a clear
		// message.
		if((inOffset + inCount) > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Trying to remove too many characters");
		}
		
		theResultString = inString.substring(0, inOffset);
		theResultString = theResultString + inString.substring((inOffset + inCount), inString.length());
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String RemoveCharactersAtOffsetFromEnd(String inString, int inOffset, int inCount)
	{
		// The offset counts back from the end. For "abcdef" with offset 2 and count 2, the real
		// offset is 4 and "ef" is removed, giving "abcd". An offset larger than the length becomes
		// negative and is rejected by the callee.
		int			theRealOffset;
		
		theRealOffset = inString.length() - inOffset;
		return StringUtilities.RemoveCharactersAtOffsetFromBeginning(inString, theRealOffset, inCount);
	}
    //****************************************************************************************************************
    //
	public static String RemoveString(String inString, String inRemove, int inOffset, boolean inRecursive, boolean inCaseSensitive)
	{
		String			theResultString;
		
		// This is a replacement with an empty string, so ReplaceString's rules hold: an empty
		// input or an empty inRemove throws. Recursive removal keeps the offset at the match
		// position, so adjacent matches go too: removing "a" from "baaa" gives "b".
		theResultString = StringUtilities.ReplaceString(inString, inRemove, "", inOffset, StringUtilities.kNoMaxLength, inRecursive, inCaseSensitive);
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String RemoveCharacter(String inString, char inRemove, int inOffset, boolean inRecursive, boolean inCaseSensitive)
	{
		// Calls ReplaceString directly rather than RemoveString; the outcome is the same as
		// removing the one-character string.
		return StringUtilities.ReplaceString(inString, String.valueOf(inRemove), "", inOffset, StringUtilities.kNoMaxLength, inRecursive, inCaseSensitive);
	}
    //****************************************************************************************************************
    //
	public static String RemoveNumber(String inString, int inRemove, int inOffset, boolean inRecursive, boolean inCaseSensitive)
	{
		// Removes the decimal text of the number, such as "42", not a character code.
		return StringUtilities.ReplaceString(inString, String.valueOf(inRemove), "", inOffset, StringUtilities.kNoMaxLength, inRecursive, inCaseSensitive);
	}
    //****************************************************************************************************************
    //
	public static String RemoveCharacterArray(String inString, String inCharacters, int inOffset, boolean inRecursive, boolean inCaseSensitive)
	{
		int		theIndex;
		String	theResultString;
		
		// Offsets are checked once, against the original string. Each removal pass then calls
		// ReplaceString, which throws if an earlier pass has already emptied the string or shrunk
		// it below inOffset.
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Offset is past the end");
		}			
		
		theResultString = inString;
		// Treats inCharacters as a set and removes each character in turn. "banana" with "an",
		// recursive from 0, loses every a and then every n, giving "b".
		for(theIndex=0; theIndex<inCharacters.length(); theIndex++)
		{
			theResultString = StringUtilities.RemoveCharacter(theResultString, inCharacters.charAt(theIndex), inOffset, inRecursive, inCaseSensitive);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String RemoveVowels(String inString, int inOffset)
	{
		int			theIndex;
		String		theResultString;
		
		// Scans from index 0 and removes each character that IsVowel accepts, so "Table" becomes
		// "Tbl". An empty string returns unchanged.
		theResultString = inString;
		theIndex = 0;
		// the string shrinks on each removal, so only advance when nothing was removed
		while(theIndex < theResultString.length())
		{
			if(StringUtilities.IsVowel(theResultString.charAt(theIndex)) == true)
			{
				theResultString = StringUtilities.RemoveCharactersAtOffsetFromBeginning(theResultString, theIndex, 1);
			}
			else
			{
				theIndex++;
			}
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String ReplaceString(String inString, String inSearch, String inReplace, int inOffset, int inMaxLength, boolean inRecursive, boolean inCaseSensitive)
	{
		// With inRecursive false, at most one match is replaced: the first at or after inOffset.
		// With inRecursive true, the search restarts just past the inserted text, so a replacement
		// that contains the search is not matched again. For "aaa" with "a" to "bb", the string
		// goes "bbaa", "bbbba", "bbbbbb", then indexOf from 6 finds nothing and the loop ends.
		String			theResultString;
		String			theTempString;
		String			theTempSearchString;
		
		if(inString.length() <= 0)
		{
			throw new StringIndexOutOfBoundsException("Input string length is 0");
		}
		if(inSearch.length() <= 0)
		{
			throw new StringIndexOutOfBoundsException("Search string length is 0");
		}
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Starting search offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Starting search offset is past the end");
		}
		// This up-front check throws only if the first single replacement would exceed a positive
		// inMaxLength. Later replacements that would overflow end the loop without an exception.
		if(((inMaxLength > 0) && (inString.length() - inSearch.length() + inReplace.length()) > inMaxLength))
		{
			throw new StringIndexOutOfBoundsException("Replacement would exceed max length");
		}		
		
		theResultString = inString;
		// Runs while there is no limit or while one more replacement still fits; the growth
		// estimate is the length change of a single replacement.
		while(((inMaxLength <= 0) || ((theResultString.length() - inSearch.length() + inReplace.length()) <= inMaxLength)))
		{
			if(inCaseSensitive == true)
			{
				inOffset = theResultString.indexOf(inSearch, inOffset);
			}
			else
			{
				// The lowercased copies are rebuilt on each pass because theResultString changes
				// after every replacement. The index found in the copy is applied to the real
				// string.
				theTempString = theResultString.toLowerCase();
				theTempSearchString = inSearch.toLowerCase();
				inOffset = theTempString.indexOf(theTempSearchString, inOffset);
			}
			
			if(inOffset >= 0)
			{
				theTempString = theResultString;
				theResultString = theTempString.substring(0, inOffset);
				theResultString = theResultString + inReplace;
				theResultString = theResultString + theTempString.substring((inOffset + inSearch.length()), theTempString.length());
				// Resuming after the replacement, rather than after the match, keeps a replacement
				// that contains inSearch from being matched again. With an empty inReplace the
				// offset stays at the match, so adjacent matches are caught.
				inOffset = inOffset + inReplace.length();
			}
			// The non-recursive case exits after one pass whether or not a match was found. A -1
			// offset from indexOf ends the recursive case.
			if((inRecursive == false) || (inOffset < 0))
			{
				break;
			}
		}
	
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String ReplaceCharacter(String inString, char inSearch, char inReplace, int inOffset, boolean inRecursive,  boolean inCaseSensitive)
	{
		// Swaps one character for another, so the length never changes; no max length is passed.
		return StringUtilities.ReplaceString(inString, String.valueOf(inSearch), String.valueOf(inReplace), inOffset, StringUtilities.kNoMaxLength, inRecursive, inCaseSensitive);
	}
    //****************************************************************************************************************
    //
	public static String ReplaceNumber(String inString, int inSearch, int inReplace, int inOffset, boolean inRecursive,  boolean inCaseSensitive)
	{
		// Replaces decimal text. Replacing 1 with 2 in "110", recursive, gives "210" then "220".
		// The case flag passed on is fixed at false, which makes no difference for digits.
		return StringUtilities.ReplaceString(inString, String.valueOf(inSearch), String.valueOf(inReplace), inOffset, StringUtilities.kNoMaxLength, inRecursive, false);
	}
    //****************************************************************************************************************
    //
	public static String ReplaceCharacterArray(String inString, String inSearch, String inReplace, int inOffset, boolean inRecursive, boolean inCaseSensitive)
	{
		int		theIndex;
		String	theResultString;
		
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Offset is past the end");
		}		
		// Characters are paired by position, so inReplace must be at least as long as inSearch;
		// any extra replacement characters are ignored.
		if(inSearch.length() > inReplace.length())
		{
			throw new StringIndexOutOfBoundsException("Search array larger than replace array");
		}
		
		theResultString = inString;
		// Each pair is applied to the whole string in turn, so a later pair can rewrite an earlier
		// pair's output. Search "ab" with replace "bc" turns "a" into "b", then that "b" into "c",
		// giving "c".
		for(theIndex=0; theIndex<inSearch.length(); theIndex++)
		{
			theResultString = StringUtilities.ReplaceCharacter(theResultString, inSearch.charAt(theIndex), inReplace.charAt(theIndex), inOffset, inRecursive, inCaseSensitive);
		}
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String PrependString(String inString, String inInsert, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		// When the combined length exceeds a positive inMaxLength, the overflow is cut from the
		// end of the source if inCutOffSource is set, otherwise from the end of the insert if
		// inCutOffInsert is set; failing both, it throws. For "world" with "hello" and max 8, the
		// overflow is 2, the source becomes "wor" and the result is "hellowor". An overflow larger
		// than the chosen part makes substring throw StringIndexOutOfBoundsException.
		int			theAmountToReduce;
		String		theResultString;
		
		if(((inMaxLength > 0) && (((inString.length() + inInsert.length()) > inMaxLength))))
		{
			theAmountToReduce = (inString.length() + inInsert.length()) - inMaxLength;
			if(inCutOffSource == true)
			{
				inString = inString.substring(0, (inString.length() - theAmountToReduce));
			}
			else if(inCutOffInsert == true)
			{
				inInsert = inInsert.substring(0, (inInsert.length() - theAmountToReduce));
			}
			else
			{
				throw new StringIndexOutOfBoundsException("Result string exceeds max length");
			}
		}
		
		theResultString = inInsert + inString;
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String PrependCharacter(String inString, char inInsert, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		return StringUtilities.PrependString(inString, String.valueOf(inInsert), inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String PrependNumber(String inString, int inInsert, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		// Inserts the decimal text, so -5 prepends the two characters "-5", and both count toward
		// inMaxLength.
		return StringUtilities.PrependString(inString, String.valueOf(inInsert), inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String AppendString(String inString, String inAppend, boolean inCutOffSource, boolean inCutOffAppend, int inMaxLength)
	{
		// Follows the same truncation order as PrependString, but the extra text goes after the
		// source. Each part loses characters from its own end, so "hello" plus "world" with max 8
		// and inCutOffAppend gives "hellowor".
		int			theAmountToReduce;
		String		theResultString;
		
		if(((inMaxLength > 0) && (((inString.length() + inAppend.length()) > inMaxLength))))
		{
			theAmountToReduce = (inString.length() + inAppend.length()) - inMaxLength;
			if(inCutOffSource == true)
			{
				inString = inString.substring(0, (inString.length() - theAmountToReduce));
			}
			else if(inCutOffAppend == true)
			{
				inAppend = inAppend.substring(0, (inAppend.length() - theAmountToReduce));
			}
			else
			{
				throw new StringIndexOutOfBoundsException("Result string exceeds max length");
			}			
		}
		
		theResultString = inString + inAppend;
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String AppendCharacter(String inString, char inAppend, boolean inCutOffSource, boolean inCutOffAppend, int inMaxLength)
	{
		return StringUtilities.AppendString(inString, String.valueOf(inAppend), inCutOffSource, inCutOffAppend, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String AppendNumber(String inString, int inAppend, boolean inCutOffSource, boolean inCutOffAppend, int inMaxLength)
	{
		return StringUtilities.AppendString(inString, String.valueOf(inAppend), inCutOffSource, inCutOffAppend, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String InsertStringAtOffsetFromBeginning(String inString, String inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		// The offset is checked against the untruncated source, before any cut-off. For "abcd"
		// with "XY" at 2, the result is "ab" + "XY" + "cd" = "abXYcd". Offset 0 prepends and an
		// offset equal to the length appends. Truncation follows the PrependString order: the
		// source's end first, then the insert's end, and failing both an exception.
		int			theAmountToReduce;
		String		theResultString;
		
		if(inOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("Insertion offset is negative");
		}
		if(inOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("Insertion offset past the end");
		}
		if(((inMaxLength > 0) && (((inString.length() + inInsert.length()) > inMaxLength))))
		{
			theAmountToReduce = (inString.length() + inInsert.length()) - inMaxLength;
			if(inCutOffSource == true)
			{
				inString = inString.substring(0, (inString.length() - theAmountToReduce));
			}
			else if(inCutOffInsert == true)
			{
				inInsert = inInsert.substring(0, (inInsert.length() - theAmountToReduce));
			}
			else
			{
				throw new StringIndexOutOfBoundsException("Result string exceeds max length");
			}			
		}		
		
		if(inOffset > 0)
		{
			theResultString = inString.substring(0, inOffset);
			theResultString = theResultString + inInsert;
			theResultString = theResultString + inString.substring(inOffset, inString.length());
		}
		else
		{
			theResultString = inInsert + inString;
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String InsertCharacterAtOffsetFromBeginning(String inString, char inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		return StringUtilities.InsertStringAtOffsetFromBeginning(inString, String.valueOf(inInsert), inOffset, inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String InsertNumberAtOffsetFromBeginning(String inString, int inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		return StringUtilities.InsertStringAtOffsetFromBeginning(inString, String.valueOf(inInsert), inOffset, inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String InsertStringAtOffsetFromEnd(String inString, String inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		// The offset counts back from the end, so 0 appends. For "abcd" with "XY" at 1, the real
		// offset is 3, giving "abcXYd". The real offset is taken from the full length, before any
		// truncation in the callee.
		int			theRealOffset;
		String		theResultString;
		
		theRealOffset = inString.length() - inOffset;
		theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(inString, inInsert, theRealOffset, inCutOffSource, inCutOffInsert, inMaxLength);
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String InsertCharacterAtOffsetFromEnd(String inString, char inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		return StringUtilities.InsertStringAtOffsetFromEnd(inString, String.valueOf(inInsert), inOffset, inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String InsertNumberAtOffsetFromEnd(String inString, int inInsert, int inOffset, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		return StringUtilities.InsertStringAtOffsetFromEnd(inString, String.valueOf(inInsert), inOffset, inCutOffSource, inCutOffInsert, inMaxLength);
	}
    //****************************************************************************************************************
    //
	public static String FindStringExtension(String inString)
	{
		// Returns everything from the last dot, dot included, so "a.tar.gz" gives ".gz". With no
		// dot the result is an empty string, not null; a trailing dot gives ".".
		int			theIndex;
		String		theExtension;
		
		theExtension = new String();
		theIndex = inString.lastIndexOf('.');
		if(theIndex >= 0)
		{
			theExtension = inString.substring(theIndex, inString.length());
		}
		
		return theExtension;
	}
    //****************************************************************************************************************
    //
	public static String RemoveStringExtension(String inString)
	{
		int			theIndex;
		
		// Null passes through unchanged. Otherwise the text from the last dot is dropped, so
		// "a.tar.gz" gives "a.tar" and ".profile" gives an empty string.
		if(inString == null)
		{
			return null;
		}
		theIndex = inString.lastIndexOf('.');
		if(theIndex >= 0)
		{
			inString = inString.substring(0, theIndex);
		}
		return inString;
	}
    //****************************************************************************************************************
    //
	public static String NumberToString(int inNumber, int inMaxNumber, boolean inUseLeadingZeroes)
	{
		// Pads with leading zeros to the digit count of inMaxNumber. For 7 with max 100, "7" has
		// one digit and "100" has three, so two zeros are prepended, giving "007". A negative
		// number, a max of zero or below, or inUseLeadingZeroes false gives the plain
		// String.valueOf text.
		String			theNumberString;
		String			theMaxNumberString;
		int				theLeadingZeroCount;
		
		// A positive max is also a hard upper bound; zero or below means no bound.
		if((inMaxNumber > 0) && (inNumber > inMaxNumber))
		{
			throw new StringIndexOutOfBoundsException("Number is greater than max");
		}
		
		theNumberString = String.valueOf(inNumber);
		if((inUseLeadingZeroes == true) && (inNumber >= 0) && (inMaxNumber > 0))
		{
			theMaxNumberString = String.valueOf(inMaxNumber);
			for(theLeadingZeroCount = (theMaxNumberString.length() - theNumberString.length()); theLeadingZeroCount > 0; theLeadingZeroCount--)
			{
				// Unlimited length means PrependString never truncates or throws here.
				theNumberString = StringUtilities.PrependString(theNumberString, String.valueOf(StringUtilities.kZeroCharacter), false, false, StringUtilities.kNoMaxLength);
			}
		}
		
		return theNumberString;
	}
    //****************************************************************************************************************
    //
	public static String Truncate(String inString, int inLength, boolean inCanRemoveVowels, boolean inAlwaysRemoveVowels)
	{
		// Vowels are removed up front when both flags are set, or only when the string is too long
		// when just inCanRemoveVowels is set; the result is then cut to inLength. "Database" with
		// length 5 and removal on demand is 8 long, drops to "Dtbs", and min(5, 4) keeps all four
		// characters. An inLength of zero or below means no cut.
		String			theResultString;
		
		theResultString = inString;
		if((inCanRemoveVowels == true) && (inAlwaysRemoveVowels == true))
		{
			theResultString = StringUtilities.RemoveVowels(theResultString, 0);
		}
		
		// The length test uses the original inString, so vowels removed up front do not decide
		// whether the cut happens.
		if((inLength > 0) && (inString.length() > inLength))
		{
			if((inCanRemoveVowels == true) && (inAlwaysRemoveVowels == false))
			{
				theResultString = StringUtilities.RemoveVowels(theResultString, 0);
			}
			// Math.min keeps substring in range once vowel removal has made the string shorter
			// than inLength.
			theResultString = theResultString.substring(0, Math.min(inLength, theResultString.length()));
		}	
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static int CountInstancesOfString(String inString, String inSearch, int inOffset, boolean inCaseSensitive)
	{
		// Counts overlapping matches because each new search starts one past the previous match,
		// not past its end: "aaaa" with "aa" finds indexes 0, 1 and 2 and returns 3. inOffset is
		// left to indexOf: a negative value searches from 0, and a value past the end finds
		// nothing for a non-empty search.
		int			theIndex;
		int			theCount;
		String		theStringToSearch;
		String		theSearchString;
		
		if(inCaseSensitive == false)
		{
			theStringToSearch = inString.toLowerCase();
			theSearchString = inSearch.toLowerCase();
		}
		else
		{
			theStringToSearch = inString;
			theSearchString = inSearch;
		}
		
		theCount = 0;
		do
		{
			theIndex = theStringToSearch.indexOf(theSearchString, inOffset);
			if(theIndex >= 0)
			{
				theCount++;
				inOffset = theIndex + 1;
			}
		}
		while(theIndex >= 0);
		
		return theCount;
	}
    //****************************************************************************************************************
    //
	public static int CountInstancesOfCharacter(String inString, char inSearch, int inOffset, boolean inCaseSensitive)
	{
		return StringUtilities.CountInstancesOfString(inString, String.valueOf(inSearch), inOffset, inCaseSensitive);
	}
    //****************************************************************************************************************
    //
	public static int CountInstancesOfNumber(String inString, int inSearch, int inOffset, boolean inCaseSensitive)
	{
		return StringUtilities.CountInstancesOfString(inString, String.valueOf(inSearch), inOffset, inCaseSensitive);
	}
    //****************************************************************************************************************
    //
	public static boolean IsVowel(char inCharacter)
	{	
		// Only the ten ASCII letters a, e, i, o and u, in either case, count; y and accented
		// letters do not.
		boolean			theResult;
		
		theResult = false;
		if(inCharacter == 'a' || inCharacter == 'e' || inCharacter == 'i' || inCharacter == 'o' || inCharacter == 'u' ||
		   inCharacter == 'A' || inCharacter == 'E' || inCharacter == 'I' || inCharacter == 'O' || inCharacter == 'U')
		{
			theResult = true;
		}
		
		return theResult;
	}
    //****************************************************************************************************************
    //
	public static boolean IsSameCharacter(char inCharacterA, char inCharacterB)
	{	
		boolean		theResult;
		
		theResult = false;
		// Compares after Character.toLowerCase, so 'a' and 'A' match.
		if(Character.toLowerCase(inCharacterA) == Character.toLowerCase(inCharacterB))
		{
			theResult = true;
		}
		return theResult;
	}
    //****************************************************************************************************************
    //
	public static String CopyCharactersAtOffsetFromBeginning(String inString, int inFromOffset, int inToOffset, int inCount, boolean inCutOffSource, boolean inCutOffCopy, int inMaxLength)
	{
		// Copies inCount characters from inFromOffset and inserts them at inToOffset; both offsets
		// refer to the original string. For "abcdef" from 1 to 4 with count 2, "bc" is inserted
		// before "e", giving "abcdbcef".
		String			theInsertString;
		String			theResultString;
		
		if(inString.length() <= 0)
		{
			throw new StringIndexOutOfBoundsException("Input string length is 0");
		}
		if(inFromOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("From Offset is negative");
		}
		if(inFromOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("From Offset is past the end");
		}		
		if(inToOffset < 0)
		{
			throw new StringIndexOutOfBoundsException("To Offset is negative");
		}
		if(inToOffset > inString.length())
		{
			throw new StringIndexOutOfBoundsException("To Offset is past the end");
		}			
		// A result longer than a positive inMaxLength throws here rather than being truncated by
		// the insert call.
		if(((inMaxLength > 0) && ((inString.length() + inCount) > inMaxLength)))
		{
			throw new StringIndexOutOfBoundsException("Copy would exceed max length");
		}			
		
		// inFromOffset + inCount is not range-checked above, so a run past the end throws from
		// substring.
		theInsertString = inString.substring(inFromOffset, inFromOffset + inCount);
		theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(inString, theInsertString, inToOffset, inCutOffSource, inCutOffCopy, inMaxLength);
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String CopyCharactersAtOffsetFromEnd(String inString, int inFromOffset, int inToOffset, int inCount, boolean inCutOffSource, boolean inCutOffCopy, int inMaxLength)
	{
		String			theResultString;
	
		// Both offsets count back from the end. For "abcdef" from 3 to 0 with count 2, the from
		// offset becomes 3 and the to offset 6, so "de" is appended, giving "abcdefde".
		inFromOffset = inString.length() - inFromOffset;
		inToOffset = inString.length() - inToOffset;
		theResultString = StringUtilities.CopyCharactersAtOffsetFromBeginning(inString, inFromOffset, inToOffset, inCount, inCutOffSource, inCutOffCopy, inMaxLength);
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String MoveCharactersAtOffsetFromBeginning(String inString, int inFromOffset, int inToOffset, int inCount)
	{
		String			theMoveString;
		String			theResultString;
		
		// No range checks run before this substring, so bad offsets or counts throw from substring
		// or from the removal's own checks. inToOffset is a position in the original string.
		// Moving 2 from 1 to 5 in "abcdef" cuts "bc" to leave "adef", drops 5 to 3, and inserts
		// there, giving "adebcf": the block lands just before the original "f".
		theMoveString = inString.substring(inFromOffset, inFromOffset + inCount);
		theResultString = StringUtilities.RemoveCharactersAtOffsetFromBeginning(inString, inFromOffset, inCount);
		
		// adjust toOffset - removing characters may have moved any characters after inFromOffset up - if we want to insert the characters after the
		// offset in the without adjusting the offset they will end up one character after the offset
		if(inToOffset > inFromOffset)
		{
			inToOffset -= inCount;
		}
		theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(theResultString, theMoveString, inToOffset, false, false, kNoMaxLength);
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String MoveCharactersAtOffsetFromEnd(String inString, int inFromOffset, int inToOffset, int inCount)
	{
		String				theResultString;
		
		// Both offsets become length minus offset; the callee then shifts the destination down
		// when it lies after the converted from offset.
		inFromOffset = inString.length() - inFromOffset;
		inToOffset = inString.length() - inToOffset;
		theResultString = StringUtilities.MoveCharactersAtOffsetFromBeginning(inString, inFromOffset, inToOffset, inCount);
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String CopyStringAtOffsetFromBeginning(String inString, String inSearch, int inStartOffset, int inToOffset, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffCopy, int inMaxLength)
	{
		String			theResultString;
		
		// Finds the first match of inSearch at or after inStartOffset and copies the matched
		// source text, in its own case, to inToOffset. With no match the input comes back
		// unchanged. An empty inString still throws inside SearchForString.
		theResultString = inString;
		inStartOffset = StringUtilities.SearchForString(theResultString, inSearch, inStartOffset, inCaseSensitive);
		if(inStartOffset >= 0)
		{
			theResultString = StringUtilities.CopyCharactersAtOffsetFromBeginning(theResultString, inStartOffset, inToOffset, inSearch.length(), inCutOffSource, inCutOffCopy, inMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String CopyStringAtOffsetFromEnd(String inString, String inSearch, int inStartOffset, int inToOffset, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffCopy, int inMaxLength)
	{
		String			theResultString;
		
		// Start and destination count back from the end, but the search itself still runs forward
		// from the converted start.
		inStartOffset = inString.length() - inStartOffset;
		inToOffset = inString.length() - inToOffset;
		theResultString = StringUtilities.CopyStringAtOffsetFromBeginning(inString, inSearch, inStartOffset, inToOffset, inCaseSensitive, inCutOffSource, inCutOffCopy, inMaxLength);
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String MoveStringAtOffsetFromBeginning(String inString, String inSearch, int inStartOffset, int inToOffset, boolean inCaseSensitive)
	{
		String			theResultString;
		
		// Unlike the copy, this inserts inSearch itself, so a case-insensitive move rewrites the
		// text in inSearch's case: "AB" found by "ab" is removed and "ab" is inserted.
		theResultString = inString;
		inStartOffset = StringUtilities.SearchForString(theResultString, inSearch, inStartOffset, inCaseSensitive);
		if(inStartOffset >= 0)
		{
			theResultString = StringUtilities.RemoveCharactersAtOffsetFromBeginning(inString, inStartOffset, inSearch.length());

			// adjust toOffset - removing characters may have moved any characters after inFromOffset up - if we want to insert the characters after the
			// offset in the without adjusting the offset they will end up one character after the offset
			if(inToOffset > inStartOffset)
			{
				inToOffset -= inSearch.length();
			}
			theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(theResultString, inSearch, inToOffset, false, false, StringUtilities.kNoMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String MoveStringAtOffsetFromEnd(String inString, String inSearch, int inStartOffset, int inToOffset, boolean inCaseSensitive)
	{
		String				theResultString;
		
		// The converted offsets follow MoveStringAtOffsetFromBeginning, including its downward
		// shift of a destination that lies after the match.
		inStartOffset = inString.length() - inStartOffset;
		inToOffset = inString.length() - inToOffset;
		theResultString = StringUtilities.MoveStringAtOffsetFromBeginning(inString, inSearch, inStartOffset, inToOffset, inCaseSensitive);
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String PrependStringIfStringFound(String inString, String inSearch, String inPrepend, int inSearchStart, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		String				theResultString;
		
		// The match position only decides whether to act; the text always goes at the very start,
		// under the PrependString truncation rules.
		theResultString = inString;
		inSearchStart = StringUtilities.SearchForString(theResultString, inSearch, inSearchStart, inCaseSensitive);
		if(inSearchStart >= 0)
		{
			theResultString = StringUtilities.PrependString(theResultString, inPrepend, inCutOffSource, inCutOffInsert, inMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String AppendStringIfStringFound(String inString, String inSearch, String inAppend, int inSearchStart, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		String				theResultString;
		
		// Uses the same condition as the prepend variant, but the text always goes at the very
		// end, under the AppendString truncation rules.
		theResultString = inString;
		inSearchStart = StringUtilities.SearchForString(theResultString, inSearch, inSearchStart, inCaseSensitive);
		if(inSearchStart >= 0)
		{
			theResultString = StringUtilities.AppendString(theResultString, inAppend, inCutOffSource, inCutOffInsert, inMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String InsertStringAtOffsetFromBeginningIfStringFound(String inString, String inSearch, String inInsert, int inSearchStart, int inInsertOffset, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		String				theResultString;
		
		// Search and insertion positions are independent: the insertion lands at inInsertOffset
		// wherever the match was found.
		theResultString = inString;
		inSearchStart = StringUtilities.SearchForString(theResultString, inSearch, inSearchStart, inCaseSensitive);
		if(inSearchStart >= 0)
		{
			theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(theResultString, inInsert, inInsertOffset, inCutOffSource, inCutOffInsert, inMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
    //
	public static String InsertStringAtOffsetFromEndIfStringFound(String inString, String inSearch, String inInsert, int inSearchStart, int inInsertOffset, boolean inCaseSensitive, boolean inCutOffSource, boolean inCutOffInsert, int inMaxLength)
	{
		String				theResultString;
		
		// Both offsets count back from the end before the search, which still scans forward. The
		// insertion then uses the converted offset directly.
		inSearchStart = inString.length() - inSearchStart;
		inInsertOffset = inString.length() - inInsertOffset;
		theResultString = inString;
		inSearchStart = StringUtilities.SearchForString(theResultString, inSearch, inSearchStart, inCaseSensitive);
		if(inSearchStart >= 0)
		{
			theResultString = StringUtilities.InsertStringAtOffsetFromBeginning(theResultString, inInsert, inInsertOffset, inCutOffSource, inCutOffInsert, inMaxLength);
		}
		
		return theResultString;
	}
    //****************************************************************************************************************
	// Well name from row letter and one-based column number
	public static String getWellLocationName(int r, int c)
	{
		// Row r is a zero-based index into the 26 letters and the column is printed as c+1, so r=1
		// and c=0 give "B1". An r outside 0 to 25 throws StringIndexOutOfBoundsException from
		// charAt.
		String rowNames = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return rowNames.charAt(r) + Integer.toString(c+1);
	}
	//****************************************************************************************************************
	
	// Fill the provided JComboBox with items from inArray, in order.
	public static void FillComboBoxWithStringsInArray(JComboBox inBox, String[] inArray)
	{
		// A null box or array leaves the box untouched. Otherwise the existing items are cleared
		// first, so the box ends up holding only the non-null entries, in array order.
		if ((inBox == null)||(inArray == null))
		{
			return;
		}
		
		inBox.removeAllItems();
		for (int i=0; i<inArray.length; ++i)
		{
			if (inArray[i] == null)
			{
				continue;
			}
			inBox.addItem(inArray[i]);
		}
	}
	
	// Fill the provided JComboBox with items from inVector, in order.
	public static void FillComboBoxWithStringsInVector(JComboBox inBox, java.util.Vector inVector)
	{
		// Same contract as the array version. Elements are added as plain objects, so entries that
		// are not Strings go in too.
		if ((inBox == null)||(inVector == null))
		{
			return;
		}
		
		inBox.removeAllItems();
		for (int i=0; i<inVector.size(); ++i)
		{
			if (inVector.elementAt(i) == null)
			{
				continue;
			}
			inBox.addItem(inVector.elementAt(i));
		}
	}
	
	/**
     * Sort an array of strings
     *
	 * @param     strArray   Array of strings to be sorted.
     */
	public static void sortArrayOfStrings(String[] strArray)
	{	// IMMEDIATE: see if there's a better way to sort strings
		// Exchange sort: for each position i, any later element that the default-locale Collator
		// ranks lower is swapped in, so after pass i that slot holds the lowest remaining string.
		// It takes about n*n/2 comparisons and reorders the caller's array in place.
		Collator collator = Collator.getInstance();
		
		for (int i=0; i<strArray.length; ++i)
		{
			for (int j=i+1; j<strArray.length; ++j)
			{
				if (collator.compare(strArray[i], strArray[j]) > 0)
				{
					String tmp = strArray[i];
					strArray[i] = strArray[j];
					strArray[j] = tmp;
				}
			}
		}
	}
	
	/**
     * Sort a Vector of Strings
     *
	 * @param     inVector   Vector of strings to be sorted.
     */
	public static void sortVector(java.util.Vector inVector)
	{	// IMMEDIATE: see if there's a better way to sort strings
		// Runs the same exchange sort on the Vector in place through setElementAt. Each element is
		// cast to String for the Collator, so an element of another type throws
		// ClassCastException.
		Collator collator = Collator.getInstance();
		
		int numItems = inVector.size();
		for (int i=0; i<numItems; ++i)
		{
			for (int j=i+1; j<numItems; ++j)
			{
				if (collator.compare((String)inVector.elementAt(i), (String)inVector.elementAt(j)) > 0)
				{
					Object tmp = inVector.elementAt(i);
					inVector.setElementAt(inVector.elementAt(j), i);
					inVector.setElementAt(tmp, j);
				}
			}
		}
	}
	
	/**
     * Fill the provided JComboBox with items from inArray, in order.
     * Note: this function sorts inArray.
     *
	 * @param     inBox   The JComboBox to be filled.
	 * @param     inArray Array of strings from which the combo box items
	 *              should be taken.
	 * @see FillComboBoxWithStringsInArray(JComboBox, String[])
     */
	public static void fillComboBoxWithSortedStringsInArray(JComboBox inBox, String[] inArray)
	{
		// Sorting first means the caller's array comes back reordered, as well as the box being
		// filled.
		sortArrayOfStrings(inArray);
		FillComboBoxWithStringsInArray(inBox, inArray);
	}
	
	/**
     * Fill the provided JComboBox with items from inVector, in order.
     * Note: this function sorts inVector.
     *
	 * @param     inBox    The JComboBox to be filled.
	 * @param     inVector Vector of strings from which the combo box items
	 *              should be taken.
	 * @see FillComboBoxWithStringsInVector(JComboBox, Vector)
     */
	public static void fillComboBoxWithSortedStringsInVector(JComboBox inBox, java.util.Vector inVector)
	{
		// Sorting first means the caller's Vector comes back reordered, as well as the box being
		// filled.
		sortVector(inVector);
		FillComboBoxWithStringsInVector(inBox, inVector);
	}
}
