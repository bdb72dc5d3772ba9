/*
 * Keeps an ordered list of known dye names, starting with seven defaults; names from elsewhere are
 * appended only when no entry matches them ignoring case.
 */
package com.velvonex.sds.model;

import java.util.Enumeration;
import java.util.Vector;

public class PureDyeListDM {
	
	private Vector mDyeList = new Vector();
	
	public PureDyeListDM() {
	
		mDyeList.addElement("FAM");
		mDyeList.addElement("JOE");
		mDyeList.addElement("ROX");
		mDyeList.addElement("SYBR");
		mDyeList.addElement("TAMRA");
		mDyeList.addElement("TET");
		mDyeList.addElement("VIC");
	
	}
	
	public int getCount() {
		return mDyeList.size();
	}
	
	public String getDyeName(int dyeIndex) {
		String theDye = null;
		if ((dyeIndex >= 0) && (dyeIndex < mDyeList.size())) {
			theDye = (String) mDyeList.elementAt(dyeIndex);
		}
		return theDye;
	}
	
	public int getDyeIndex(String dyeName)
	{
		// Matches ignoring case, so "fam" finds FAM at index 0; returns -1 when absent, and a null
		// name throws NullPointerException.
		int index = -1;
		for (int i = mDyeList.size() - 1; i>=0; i--)
		{
			if (dyeName.equalsIgnoreCase((String)mDyeList.elementAt(i)))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	public Enumeration getDyes() {
		return mDyeList.elements();
	}
	
	public void mergeDye(String dyeName) {
		int dIndex = getDyeIndex(dyeName);
		if (dIndex < 0) {
			mDyeList.addElement(dyeName);
		}
	}
	
	public void mergeDyes(Enumeration dyes) {
		while (dyes.hasMoreElements()) {
			Object dye = dyes.nextElement();
			// Elements that are not Strings are skipped.
			if (dye instanceof String) {
				mergeDye((String) dye);
			}
		}
	}
}
