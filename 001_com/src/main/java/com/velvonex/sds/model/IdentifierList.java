package com.velvonex.sds.model;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

//
//	Title:			IdentifierList
//	Description:	Class managing an list of known identifiers (logins, etc),
//  exclusively.
//
public class IdentifierList {

	/** Constructs a void list. */
	public IdentifierList() {
		mList = new Vector();
	}

	/** Constructs a list with an IdentifierList. */
	public IdentifierList(IdentifierList il) {
		// Each constructor first builds the empty vector so the merge has somewhere to add; a null
		// source leaves the list empty.
		this();
		mergeIdentifiers(il);
	}

	/** Constructs a list with an array of strings. */
	public IdentifierList(String[] il) {
		this();
		mergeIdentifiers(il);
	}

	/** Constructs a list with an enumeration. */
	public IdentifierList(Enumeration enum_) {
		this();
		mergeIdentifiers(enum_);
	}

	/** Constructs a list with an iterator. */
	public IdentifierList(Iterator iter) {
		this();
		mergeIdentifiers(iter);
	}

/** Returns an enumeration over the list. */
	public Enumeration  getEnumeration() {
		return mList.elements();
	}

	/** Returns the count of items. */
	public int  getCount() {
		return mList.size();
	}

	/**
	 * An out-of-range index throws from Vector.elementAt.
	 */
	public String  getIdentifierAt(int index) {
		return (String)mList.elementAt(index);
	}

/** Returns the index of an identifier. */
	public int  getIdentifierIndex(String logIn) {
		int idx = -1;
		
		// Matching ignores case, so at most one entry can match; returns -1 when absent. A null
		// argument throws NullPointerException.
		for ( int i = (getCount()-1) ; i >= 0 ; i-- ) {
			if ( logIn.equalsIgnoreCase ((String)mList.elementAt(i)) ) {
				idx = i;
				break;
			}
		}		
		return idx;
	}

/** Returns true if the identifiers belong to this list. */
	public boolean  contains (String logIn) {
		// Unlike getIdentifierIndex, this match is case-sensitive.
		return mList.contains (logIn);
	}

/** Merges an identifier to the list. */
	public void mergeIdentifier(String identifier) {
		// Null and empty identifiers are dropped; a case-insensitive duplicate is skipped, keeping
		// the first spelling.
		if ( identifier != null && !identifier.equals("") ) {
			if ( getIdentifierIndex(identifier) < 0 )
				mList.addElement (identifier);
		}
	}

/** Merges an identifier list to the list. */
	public void mergeIdentifiers(IdentifierList il) {
		if ( il != null )
			mergeIdentifiers (il.getEnumeration());
	}

/** Merges an enumeration over a list to the list. */
	public void mergeIdentifiers (Enumeration enum_) {
		if ( enum_ != null ) {
			while (enum_.hasMoreElements()) { 
				mergeIdentifier ((String)enum_.nextElement());
			}
		}
	}

/** Merges an iterator over a list to the list. */
	public void mergeIdentifiers (Iterator iter) {
		if ( iter != null ) {
			while (iter.hasNext()) { 
				mergeIdentifier ((String)iter.next());
			}
		}
	}

/** Merges an array of strings to the list. */
	public void mergeIdentifiers (String[] strings) {
		if ( strings != null ) {
			for ( int i = 0; i < strings.length; i++ )  { 
				mergeIdentifier (strings[i]);
			}
		}
	}

	/** Returns the internal vector holding the identifiers. */
	public Vector getList() {
		// This is the live vector, so adding to it directly bypasses the empty and duplicate
		// checks.
		return mList;
	}


	/* Attributes */
	protected Vector mList;
}
