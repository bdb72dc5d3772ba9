/*
 * Keeps named groups of sample names in a Hashtable keyed by group name. Each Group owns a Vector
 * of samples. The add and remove calls for samples act only on groups that already exist.
 * getSampleList returns a fixed list of seven names and does not look at the groups.
 */
package com.velvonex.sds.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Simple implementation providing data to fill the GUI
public class GroupListDM {

	class Group {
		public void addElement (String strSample) { vElements.addElement (strSample); }
		public void removeElement (String strSample) { vElements.remove (strSample); }
		public String getName() { return strName; }
		public Vector getElements() { return vElements; }

		Vector vElements = new Vector();
		String strName;
		public Group(String strName) { this.strName = strName; }
	}

	Hashtable groupsHash = new Hashtable();

	/**
	 * Putting a name that is already present replaces that group with an empty one, so its samples
	 * are lost.
	 */
	public void addGroup (String strGroup) { groupsHash.put (strGroup, new Group (strGroup)); }
	public void removeGroup (String strGroup) { groupsHash.remove (strGroup); }
	public boolean containsGroup (String strGroup) { return groupsHash.containsKey (strGroup); }
	/**
	 * Unknown groups are ignored without notice. Vector.remove drops only the first matching
	 * sample when the same sample was added twice.
	 */
	public void removeSample (String strGroup, String strSample) {
		Group grp = (Group)groupsHash.get (strGroup);
		if ( grp != null)
			grp.removeElement (strSample);
		}

	/**
	 * Duplicates are kept; the same sample can be added to a group more than once.
	 */
	public void addSample (String strGroup, String strSample) {
		Group grp = (Group)groupsHash.get (strGroup);
		if ( grp != null)
			grp.addElement (strSample);
		}

	public Enumeration getGroups() {	return groupsHash.keys(); }

	/**
	 * Returns null, not an empty enumeration, when the group does not exist.
	 */
	public Enumeration getSamples(String group)
		{
		Group grp = (Group)groupsHash.get (group);
		if ( grp != null)
			return grp.getElements().elements();
		return null;
		}

	public Enumeration getSampleList() {
		Vector v = new Vector();
		v.addElement ("Sample_001");
		v.addElement ("Sample_002");
		v.addElement ("Sample_003");
		v.addElement ("Sample_004");
		v.addElement ("Sample_005");
		v.addElement ("Sample_006");
		v.addElement ("Sample_007");
		return v.elements();
		}

}
