/*
 * Maps one threshold record onto the storable component tree. The four NTC and homozygous-dye
 * thresholds are held in fields and written as the fixed 32-byte header. The name, confidence
 * value, NTC limit and enabled flag are held in child components, keyed by integer signatures. The
 * setters write those child components through the unique-lookup call with true. The has and get
 * methods pass false and treat a null result as "not present".
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2ADComponent extends StorableComponent{
	public SDS2ADComponent(StorableComponent inParent){
		super(SIGNATURE,inParent);
	}

	/**
	 * Reads the four doubles at 8 bytes each and returns 32. The order must match storeHeader
	 * exactly, or each threshold would land in the wrong field.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException{
		int readBytes=0;

		mNTCXThreshold = IOStreamUtil.readDouble(is);
		readBytes+=8;
		mNTCYThreshold = IOStreamUtil.readDouble(is);
		readBytes+=8;
		mHomoDye1Threshold = IOStreamUtil.readDouble(is);
		readBytes+=8;
		mHomoDye2Threshold = IOStreamUtil.readDouble(is);
		readBytes+=8;

		return readBytes;
	}

  /**
   * Writes the same four doubles in the same order as loadHeader, so a stored header reads back
   * byte for byte.
   */
  protected int storeHeader(OutputStream os) throws IOException{
		int writtenBytes=0;

		IOStreamUtil.writeDouble(os,mNTCXThreshold);
		writtenBytes+=8;
		IOStreamUtil.writeDouble(os,mNTCYThreshold);
		writtenBytes+=8;
		IOStreamUtil.writeDouble(os,mHomoDye1Threshold);
		writtenBytes+=8;
		IOStreamUtil.writeDouble(os,mHomoDye2Threshold);
		writtenBytes+=8;

		return writtenBytes;
	}

  protected boolean isUnique(){
		return false; // Element at top component can occur more than once
	}
  /**
   * Picks a typed child by signature. Every other signature, including SIGNATURE_NAME, gets a
   * plain StorableComponent whose header bytes carry the raw value, which is how getProperty
   * stores strings.
   */
  protected StorableComponent createComponentSelf(int signature){
		StorableComponent theSub = null;

    if (signature == SIGNATURE_CONFIDENCE)
			theSub = new DoubleComponent(signature, this);
    else if (signature == SIGNATURE_MAX_NTC)
			theSub = new IntComponent(signature, this);
    else if (signature == SIGNATURE_ADEnabled)
			theSub = new BooleanComponent(signature, this);
    else
			theSub = new StorableComponent(signature, this);

		return theSub;
	}

  /**
   * Keeps mLocusName as a cache and also writes the value into the name child, so the name
   * survives a store and load.
   */
  public void setName(String name){
		mLocusName = name;
		setProperty(SIGNATURE_NAME, mLocusName);
	}

	public String getName(){
		// Refreshes the cache from the child component each time, so the result is null when no
		// name child exists, even after the field held "".
		mLocusName = getProperty(SIGNATURE_NAME);
		return mLocusName;
	}

  public void setConfidenceValue (double value){
		// The cast depends on createComponentSelf having built a DoubleComponent for this
		// signature.
		DoubleComponent dc = (DoubleComponent)getUniqueComponentBySignature(SIGNATURE_CONFIDENCE,true);
		dc.mDoubleValue =  value;
	}

  public void setMaxNTCAllowed (int value){
		IntComponent ic = (IntComponent)getUniqueComponentBySignature(SIGNATURE_MAX_NTC,true);
		ic.mIntValue =  value;
	}

  public void setEnabledState(boolean state){
	  BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_ADEnabled,true);
		bc.mFlag =  state;
	}

  public void setNTCXThreshold(double value){
		mNTCXThreshold = value;
	}

	public boolean hasConfidenceValue(){
		if (getUniqueComponentBySignature(SIGNATURE_CONFIDENCE,false) != null)
		  return true;
    else
      return false;
	}

  public boolean hasEnabledState(){
		if (getUniqueComponentBySignature(SIGNATURE_ADEnabled,false) != null)
		  return true;
    else
      return false;
	}

	public boolean hasMaxNTCAllowed(){
		if (getUniqueComponentBySignature(SIGNATURE_MAX_NTC,false) != null)
		  return true;
    else
      return false;
	}

	/**
	 * Returns 0 when the child is absent, so a stored 0 and a missing value look the same; check
	 * hasConfidenceValue to tell them apart.
	 */
	public double getConfidenceValue(){
		DoubleComponent dc = (DoubleComponent)getUniqueComponentBySignature(SIGNATURE_CONFIDENCE,false);
		return (dc != null? dc.mDoubleValue : 0d);
	}

	public boolean getEnabledState(){
	        // Unlike the other getters, a missing flag defaults to true, so an older record
	        // without this child counts as enabled.
	        BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_ADEnabled,false);
                if (bc == null)
                  System.out.println("bc is null!");
		return (bc != null? bc.mFlag : true);
	}

  /**
   * Returns 0 when the child is absent; hasMaxNTCAllowed tells a stored 0 from a missing one.
   */
  public int getMaxNTCAllowed(){
		IntComponent ic = (IntComponent)getUniqueComponentBySignature(SIGNATURE_MAX_NTC,false);
		return (ic != null? ic.mIntValue : 0);
	}

  public double getNTCXThreshold(){
		return mNTCXThreshold;
	}

  public void setNTCYThreshold(double value){
		mNTCYThreshold = value;
	}

  public double getNTCYThreshold(){
		return mNTCYThreshold;
	}

	public void setDye1Threshold(double value){
		mHomoDye1Threshold = value;
	}

  public double getDye1Threshold(){
		return mHomoDye1Threshold;
	}

  public void setDye2Threshold(double value){
		mHomoDye2Threshold = value;
	}

  public double getDye2Threshold(){
		return mHomoDye2Threshold;
	}

  //---------------------------------------------------------------------
	// Internal Helper Methods - These convert to/from our prop
	// strings and our mutli-instance component attributes
	//---------------------------------------------------------------------
	public String getProperty(int signature){
		String		theHeader = null;
		// A missing child yields null. Otherwise the header bytes are decoded with the platform
		// default charset, the same one setProperty uses to encode.
		StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, false);
		if (theStorableComponent != null) {
			theHeader = new String(theStorableComponent.getHeaderBytes());
		}

		return theHeader;
	}

	// this method is used to set property values.  It also supports removing a
	// property.  This is accomplished by passing null for any property
	// whose property you want to remove.  Attempts to remove non
	// existent properties are no-ops.
	public void setProperty(int signature, String theHeader){
		if (theHeader == null) {
			removeAllSubComponentsForSignature(signature);
		} else {
			// The string is encoded with the platform default charset, and the copied array
			// becomes the child's header bytes.
			StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, true);
			if (theStorableComponent != null)
				theStorableComponent.setHeaderBytes(theHeader.getBytes().clone());
		}
	}


	//---------------------------------------------------------------------
	// Instance Variables
	//---------------------------------------------------------------------
  public static int SIGNATURE                  = BitStuff.encodeIntValue("ADth");
	public static int SIGNATURE_NAME             = BitStuff.encodeIntValue("ADNM");
	public static int SIGNATURE_CONFIDENCE       = BitStuff.encodeIntValue("CONF");
	public static int SIGNATURE_MAX_NTC		= BitStuff.encodeIntValue("MNTC");
	public static int SIGNATURE_ADEnabled	= BitStuff.encodeIntValue("ADEB");
  /**
   * Cache of the name; getName and setName keep it in step with the name child.
   */
  private String 	mLocusName = "";
	/**
	 * The thresholds live only in these fields and in the header, not as child components.
	 */
	private double mNTCXThreshold  = 0d;
	private double mNTCYThreshold  = 0d;
	private double mHomoDye1Threshold = 0d;
	private double mHomoDye2Threshold = 0d;
}
