/*
 * Identifies a session by barcode, run time and name, which are used together as a key. The
 * constructor rejects null values, and empty barcode or name, so equals and hashCode can use all
 * three fields without null checks. Both methods use the same three fields, so equal instances
 * always hash alike.
 */
package com.velvonex.sds.dbio;

import java.util.Date;

/**
 * This class identifies a session by its barcode, run time and name.
 * 
 */
public class SessionIdentifier {
	private String mName = null;
	private String mBarcode = null;
	private Date mRuntime = null;
	
	public SessionIdentifier(String barcode, Date runtime, String name) {
		// Barcode and name must be non-empty, while run time only needs to be non-null.
		if ((barcode == null) || barcode.equals(""))
			throw new NullParameterException("Barcode cannot be null.");
		if (runtime == null)
			throw new NullParameterException("Runtime cannot be null.");
		if ((name == null) || name.equals(""))
			throw new NullParameterException("Name cannot be null.");
		mBarcode = barcode;
		mRuntime = runtime;
		mName = name;
	}
	
	public String getBarcode() {
		return mBarcode;
	}
	
	public Date getRuntime() {
		return mRuntime;
	}
	
	public String getName() {
		return mName;
	}
	
    /**
     * This hashCode method incorporates any field hashCodes that stipulate 
     * equality for class instances.
     */
	@Override
	public int hashCode() {
        int result = 7;
        int cName = mName.hashCode();
        int cBarcode = mBarcode.hashCode();
        int cRuntime = mRuntime.hashCode();
        // Folds in the fields as 17*(17*(17*7 + cName) + cBarcode) + cRuntime; the first step
        // gives 119 + cName. Large values wrap silently under int overflow.
        result = 17 * result + cName;
        result = 17 * result + cBarcode;
        result = 17 * result + cRuntime;
        return result;
    }
    
    /**
     * This equals method examines equality of all fields stipulating
     * equality.
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if ((anObject == null) || (!(anObject instanceof SessionIdentifier))) {
            return false;
        }
        
        SessionIdentifier compare = 
        	(SessionIdentifier)anObject;
        
        // All three fields must match, in any order of comparison, to agree with hashCode.
        if (!compare.getBarcode().equals(mBarcode))
        	return false;
        if (!compare.getName().equals(mName))
        	return false;
        if (!compare.getRuntime().equals(mRuntime))
        	return false;
        return true;
    }
    
    public static void prnt(String toPrint) {
    	System.out.println(toPrint);
    }
}
