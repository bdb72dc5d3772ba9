package com.velvonex.sds.displayoptions;

/**
    An object that represents a selectable attribute associated with an object (e.g., a well).
 */
public class Attribute implements Comparable
{
  /**
      The actual string to display for the attribute.
   */
  public String mAttribName;
  /**
      An index indicating where the attribute appears in a list of attributes for an object.
   */
  public int mPriority;
  /**
      Whether to display the property or not.
   */
  public boolean mbShow;
  public int index;
	
	/**
	 * Orders by ascending mPriority; equal priorities or a null argument give 0, and a
	 * non-Attribute argument throws ClassCastException.
	 */
	public int compareTo(Object o) { 
		if(o != null) {
			Attribute at = (Attribute)o;
			if(mPriority < at.mPriority)
				return -1;
			else if(mPriority > at.mPriority)
				return 1;
			else if (mPriority == at.mPriority)
				return 0;
		}
		return 0;
	}
	
	// returns the attribute's display name
	public String getName(){
		return mAttribName;
    }
   
}
