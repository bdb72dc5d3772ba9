/*
 * Describes a marker by name, two allele slots holding detector names, owner, colour and
 * timestamps, and defines how two markers compare, match and conflict. hasDetector, hasAlleleX,
 * hasAlleleY and getDetectorCount all read those two slots, treating null or "" as an empty slot.
 * Names, alleles and owners match ignoring case in equals and isCompatible, while description and
 * comments must match exactly. hashCode mixes the description hash with Detector.hashIgnoringCase
 * over the name so it agrees with equals.
 */
package coreUI.Detectors;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

public class Marker implements Serializable, Comparable
{
	private String mName = "";
	private String mDescription = "";
	private String mAlleleX = "";	
	private String mAlleleY = "";
	private String mComments = "";
	private Color mColor = Color.red;
	private String mOwner = "";
	private Date mCreationDate = new Date();
	private Date mModificationDate = new Date();
	
	public Marker ()
	{
	}
	
	public Marker (String inName)
	{
		this.mName = inName;
	}
	
	public Marker (String inName, String inDescription)
	{
		this.mName = inName;
		this.mDescription = inDescription;
	}
	
	public Marker (String inName, String inDescription, String inAlleleX, String inAlleleY, String inComments, Color inColor, String inOwner, Date inCreationDate, Date inModificationDate)
	{
		this.mName = inName;
		this.mDescription = inDescription;
		this.mAlleleX = inAlleleX;
		this.mAlleleY = inAlleleY;
		this.mComments = inComments;
		this.mColor = inColor;
		this.mOwner = inOwner;
		this.mCreationDate = inCreationDate;
		this.mModificationDate = inModificationDate;
	}
	
	/**
	 * Field-by-field copy; the Color and Date references are shared with the source rather than
	 * cloned.
	 */
	public Marker (Marker source)
	{
		this.mName = source.mName;
		this.mDescription = source.mDescription;
		this.mAlleleX = source.mAlleleX;
		this.mAlleleY = source.mAlleleY;
		this.mComments = source.mComments;
		this.mColor = source.mColor;
		this.mOwner = source.mOwner;
		this.mCreationDate = source.mCreationDate;
		this.mModificationDate = source.mModificationDate;
	}
	
	public String getName ()
	{
		return mName;
	}

	public String getAlleleX ()
	{
		return this.mAlleleX;
	}
	
	public String getAlleleY ()
	{
		return this.mAlleleY;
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
	
	public void setAlleleX (String s)
	{
		this.mAlleleX = s;
	}
	
	public void setAlleleY (String s)
	{
		this.mAlleleY = s;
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
	
	/**
	 * Matches the query against either allele ignoring case; a null or "" query returns false, so
	 * an empty allele slot never matches an empty query.
	 */
	public boolean hasDetector (String detector)
	{
		if (detector == null) return false;
		if (detector.equals("")) return false;
		
		if (detector.equalsIgnoreCase(this.mAlleleX) ||
			detector.equalsIgnoreCase(this.mAlleleY))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * A name counts as valid when it is non-null and non-empty; whitespace such as " " still
	 * passes.
	 */
	public static boolean isDetectorValid (String detectorName)
	{
		if (null == detectorName) return false;
		
		if (detectorName.equals("")) return false;
		
		return true;
	}
	
	public boolean hasAlleleX ()
	{
		return isDetectorValid(this.mAlleleX);
	}
	
	public boolean hasAlleleY ()
	{
		return isDetectorValid(this.mAlleleY);
	}
	
	/**
	 * Counts the filled allele slots, giving 0, 1 or 2; for example alleleX "A" with alleleY ""
	 * gives 1.
	 */
	public int getDetectorCount ()
	{
		int detectorCount = 0;
		
		if (hasAlleleX()) detectorCount++;
		if (hasAlleleY()) detectorCount++;
		
		return detectorCount;
	}
	
	
	
    public String toString ()
    {
    	StringBuilder result = new StringBuilder();
    	
    	result.append("[Marker] - Name: ");
		// Lower-cased for display only; the stored name keeps its case.
		result.append(mName.toLowerCase());
		result.append("; Desc: ");
		result.append(mDescription);
    			
		return result.toString();
    }
    
    /**
     * Orders by name ignoring case; an argument that is not a Marker raises ClassCastException.
     */
    public int compareTo (Object o)
    {
    	Marker m = (Marker)o;
    	
    	return this.mName.compareToIgnoreCase(m.mName);
    }
	
    public boolean equals (Object o)
    {
    	if (!(o instanceof Marker)) return false;
    
    	Marker m = (Marker)o;
    	
    	// Allele slots are compared by position, so swapping X and Y makes two otherwise identical
    	// markers unequal.
    	if (mName.equalsIgnoreCase(m.mName) &&
    		mAlleleX.equalsIgnoreCase(m.mAlleleX) &&
    		mAlleleY.equalsIgnoreCase(m.mAlleleY) &&
    		mOwner.equalsIgnoreCase(m.mOwner) &&
    		mDescription.equals(m.mDescription) &&
    		mComments.equals(m.mComments) &&
    		mColor.equals(m.mColor) &&
    		mCreationDate.equals(m.mCreationDate) &&
    		mModificationDate.equals(m.mModificationDate))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    public int hashCode ()
    {
    	// Seeds the name hash with the description hash, which fits equals because equal markers
    	// have identical descriptions and names equal ignoring case; "snp1" and "SNP1" with the
    	// same description therefore hash alike.
    	return Detector.hashIgnoringCase((mDescription == null) ? 0 : mDescription.hashCode(), mName);
    }
    
    public boolean isCompatible (Marker pOtherMarker)
    {
    	boolean pCompatible = false;
    	
    	// Different names never conflict; markers sharing a name, ignoring case, must have
    	// matching X and Y alleles in the same positions, so X="A",Y="B" against X="B",Y="A" is
    	// incompatible.
    	if (mName.equalsIgnoreCase(pOtherMarker.mName))
    	{
    		pCompatible = mAlleleX.equalsIgnoreCase(pOtherMarker.mAlleleX) &&
    		mAlleleY.equalsIgnoreCase(pOtherMarker.mAlleleY);
    	}
    	else
    	{
    		pCompatible = true;
    	}
    	
    	return pCompatible;
    }
}
