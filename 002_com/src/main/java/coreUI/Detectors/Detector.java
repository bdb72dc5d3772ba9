/*
 * Describes a detector by name, reporter, quencher, owner, colour and timestamps, and defines how
 * two detectors compare, match and conflict. Every constructor, setter and comparison that touches
 * the quencher passes it through getCorrectQuencherName, so a null or the non-fluorescent label is
 * held and compared as an empty string. Names, reporters, owners and quenchers are matched
 * ignoring case in equals and isCompatible, while description, task and comments must match
 * exactly. hashCode folds case through hashIgnoringCase so that it agrees with equals, and Marker
 * reuses that helper for its own hash.
 */
package coreUI.Detectors;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

public class Detector implements Serializable, Comparable
{
	public static final int kMaxDetectorCount = 12;
	
	/**
	 * Display label for a quencher with no fluorescence; getCorrectQuencherName turns it into an
	 * empty string wherever the quencher is stored, read or compared.
	 */
	public static final String NON_FLUORESCENT_QUENCHER = "Non Fluorescent";
	
	
	
	private String mName = "";
	private String mDescription = "";
	private String mTask = "";
	private String mReporter = "";
	private String mQuencher = "";
	private String mComments = "";
	private Color mColor = Color.red;
	private String mOwner = "";
	private Date mCreationDate = new Date();
	private Date mModificationDate = new Date();
	
	public Detector ()
	{
	}
	
	public Detector (String inName)
	{
		this.mName = inName;
	}
	
	public Detector (String inName, String inDescription)
	{
		this.mName = inName;
		this.mDescription = inDescription;
	}
	
	/**
	 * Only the quencher is normalized here; every other argument is stored exactly as passed.
	 */
	public Detector (String inName, String inDescription, boolean inIsActiveInMasterMix, String inTask, String inReporter, String inQuencher, String inComments, Color inColor, String inOwner, Date inCreationDate, Date inModificationDate)
	{
		this.mName = inName;
		this.mDescription = inDescription;
		this.mTask = inTask;
		this.mReporter = inReporter;
		this.mQuencher = getCorrectQuencherName(inQuencher);
		this.mComments = inComments;
		this.mColor = inColor;
		this.mOwner = inOwner;
		this.mCreationDate = inCreationDate;
		this.mModificationDate = inModificationDate;
	}
	
	/**
	 * Copies field by field; the Color and Date references are shared with the source rather than
	 * cloned, so changing a copied Date through its setters changes both detectors.
	 */
	public Detector (Detector source)
	{
		this.mName = source.mName;
		this.mDescription = source.mDescription;
		this.mTask = source.mTask;
		this.mReporter = source.mReporter;
		this.mQuencher = getCorrectQuencherName(source.mQuencher);
		this.mComments = source.mComments;
		this.mColor = source.mColor;
		this.mOwner = source.mOwner;
		this.mCreationDate = source.mCreationDate;
		this.mModificationDate = source.mModificationDate;
	}
	
	public static String getNonFluorescentQuencherName ()
	{
		return NON_FLUORESCENT_QUENCHER;
	}
	
	/**
	 * Maps null and the exact, case-sensitive label NON_FLUORESCENT_QUENCHER to "", and returns
	 * any other value unchanged; for example "Non Fluorescent" gives "", but "non fluorescent" is
	 * returned as is.
	 */
	private static String getCorrectQuencherName (String pQuencherName)
	{
		if (null != pQuencherName)
		{
			// A non fluorescent quencher must be saved as an empty string
			if (pQuencherName.equals(NON_FLUORESCENT_QUENCHER))
			{
				pQuencherName = "";
			}
		}
		else
		{
			pQuencherName = "";
		}
		
		return pQuencherName;
	}
	
	public String getName ()
	{
		return mName;
	}

	public String getReporter ()
	{
		return mReporter;
	}

	public String getQuencher ()
	{
		// Normalizes again on read, so callers receive "" rather than null or the display label.
		return this.getCorrectQuencherName(this.mQuencher);
	}


	public String getDescription ()
	{
		return mDescription;
	}

	public String getComments ()
	{
		return mComments;
	}

	public String getOwner ()
	{
		return mOwner;
	}
	
	public Color getColor ()
	{
		return mColor;
	}

	public Date getCreationDate ()
	{
		return mCreationDate;
	}

	public Date getModificationDate ()
	{
		return mModificationDate;
	}
		
	public void setName (String s)
	{
		mName = s;
	}
	
	public void setReporter (String s)
	{
		mReporter = s;
	}
	
	public void setQuencher (String s)
	{
		mQuencher = this.getCorrectQuencherName(s);
	}
	
	public void setDescription (String s)
	{
		mDescription = s;
	}

	public void setComments (String s)
	{
		mComments = s;
	}	
	
	public void setOwner (String s)
	{
		mOwner = s;
	}

	public void setColor (Color c)
	{
		mColor = c;
	}	

	public void setCreationDate (Date d)
	{
		mCreationDate = d;
	}	

	public void setModificationDate (Date d)
	{
		mModificationDate = d;
	}	
    
    public String toString ()
    {
    	// The name is lower-cased for display only; the stored name keeps its case.
    	StringBuilder result = new StringBuilder();
    	
    	result.append("[Detector] - Name: ");
		result.append(mName.toLowerCase());
		result.append("; Desc: ");
		result.append(mDescription);
    			
		return result.toString();
    }
    
    /**
     * Orders by name alone, ignoring case; an argument that is not a Detector raises
     * ClassCastException.
     */
    public int compareTo (Object o)
    {
    	Detector d = (Detector)o;
    	
    	return this.mName.compareToIgnoreCase(d.mName);
    }
	
    public boolean equals (Object o)
    {
    	if (!(o instanceof Detector)) return false;
    
    	Detector d = (Detector)o;
    	
    	// Quenchers are compared after normalization, so null, "" and the non-fluorescent label
    	// all count as the same quencher.
    	if (mName.equalsIgnoreCase(d.mName) &&
    		mReporter.equalsIgnoreCase(d.mReporter) &&
    		mOwner.equalsIgnoreCase(d.mOwner) &&    		
    		getCorrectQuencherName(mQuencher).equalsIgnoreCase(getCorrectQuencherName(d.mQuencher)) &&
    		mDescription.equals(d.mDescription) &&
    		mTask.equals(d.mTask) &&
    		mComments.equals(d.mComments) &&
    		mColor.equals(d.mColor) &&
    		mCreationDate.equals(d.mCreationDate) &&
    		mModificationDate.equals(d.mModificationDate))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Hashes the name ignoring case, so detectors that are equal always share a hash code.
     */
    public int hashCode ()
    {
    	return hashIgnoringCase(0, mName);
    }
    
    /** Adds each character of s to h, folded as equalsIgnoreCase compares it (markers use it too). */
    static int hashIgnoringCase (int h, String s)
    {
    	// A null string leaves h unchanged, and the loop steps by code point so a surrogate pair
    	// is folded as one character. Example from h = 0: "Ab" gives 31*0+97 = 97, then 31*97+98 =
    	// 3105, and "aB" gives the same 3105.
    	for (int i = 0; s != null && i < s.length(); )
    	{
    		int cp = s.codePointAt(i);
    		h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
    		i += Character.charCount(cp);
    	}
    	return h;
    }
    
    public boolean isCompatible (Detector pOtherDet)
    {
    	boolean pCompatible = false;
    	
    	// Detectors with different names never conflict; a shared name, ignoring case, is
    	// compatible only when the reporter and normalized quencher also match ignoring case, so
    	// two "gapdh" detectors with reporters "A" and "B" are incompatible.
    	if (mName.equalsIgnoreCase(pOtherDet.mName))
    	{
    		pCompatible = mReporter.equalsIgnoreCase(pOtherDet.mReporter) &&
    		getCorrectQuencherName(mQuencher).equalsIgnoreCase(getCorrectQuencherName(pOtherDet.mQuencher));
    	}
    	else
    	{
    		pCompatible = true;
    	}
    	
    	return pCompatible;
    }

}
