/*
 * Stores the analysis options of one real-time detector. Five fixed values (manual flag,
 * threshold, multiplier, baseline start and stop) travel in the component header, which loadHeader
 * and storeHeader read and write in the same order. The QV threshold, the auto-baseline flag and
 * the name live in sub-components keyed by signature. createComponentSelf picks the class for each
 * of those sub-components when they are loaded, and the accessors find them through
 * getUniqueComponentBySignature.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//The file is meant for storage for a single detectors options
//If there are more than 1 detectors for real time data
//Then there will be more than 1 such entries in SDS2RTDetOptionListComp
public class SDS2RTDetOptionComplexComp extends StorableComponent {

    public SDS2RTDetOptionComplexComp(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    /**
     * Reads the fields in exactly the order storeHeader writes them and counts 1 byte for the
     * flag, 4 for each float and 4 for each int, so it returns 17. Any change to the layout must
     * be made here and in storeHeader together.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException{
        int readBytes = 0;
        mbUsingManual = IOStreamUtil.readBoolean(is);
        readBytes++;
        mThreshold = IOStreamUtil.readFloat(is);
        readBytes+=4;
        mMultiplier = IOStreamUtil.readFloat(is);
        readBytes+=4;
        mBaselineStart = IOStreamUtil.readInt(is);
        readBytes+=4;
        mBaselineStop = IOStreamUtil.readInt(is);
        readBytes+=4;
        return readBytes;
    }

    /**
     * Writes the 17-byte header (1 + 4 + 4 + 4 + 4). The returned count must match what loadHeader
     * reports for the same data.
     */
    protected int storeHeader(OutputStream os) throws IOException{
        int writtenBytes = 0;
        IOStreamUtil.writeBoolean(os, mbUsingManual);
        writtenBytes++;
        IOStreamUtil.writeFloat(os,mThreshold);
        writtenBytes+=4;
        IOStreamUtil.writeFloat(os,mMultiplier);
        writtenBytes+=4;
        IOStreamUtil.writeInt(os, mBaselineStart);
        writtenBytes+=4;
        IOStreamUtil.writeInt(os, mBaselineStop);
        writtenBytes+=4;

        return writtenBytes;
    }

    /**
     * Returns false, so this class does not report itself as unique; the list component that holds
     * it can have one entry per detector.
     */
    protected  boolean isUnique(){
        return false;
    }


    /**
     * Each known signature gets its own holder: an IntComponent for the QV threshold, a
     * BooleanComponent for auto-baseline, and a plain StorableComponent whose header bytes hold
     * the name. Any other signature is left to the superclass.
     */
    protected StorableComponent createComponentSelf(int signature) {
        StorableComponent comp = null;

        if(signature == SIGNATURE_QVTHRESHOLD){
            comp = new IntComponent(signature,this);
        }else if(signature == SIGNATURE_AUTOBASELINE){
            comp = new BooleanComponent(signature,this);
        }else if(signature == SIGNATURE_NAME){
        	comp = new StorableComponent (signature, this);
        }
        else {
            comp = super.createComponentSelf(signature);
        }
        

        return comp;
    }
    
    /**
     * The float is stored as its raw IEEE-754 bits in the IntComponent's int, so 0.5f is kept as
     * 0x3F000000. The lookup passes true here, while the getter passes false and handles a null
     * result.
     */
    public void setQVThreshold(float t){
        IntComponent qvComp = (IntComponent)getUniqueComponentBySignature(SIGNATURE_QVTHRESHOLD, true);
        qvComp.mIntValue = java.lang.Float.floatToIntBits(t);
    }
    /**
     * Returns 0.0f when no QV-threshold sub-component exists. Otherwise it rebuilds the float from
     * the stored bits.
     */
    public float getQVThreshold(){
        IntComponent qvComp = (IntComponent)getUniqueComponentBySignature(SIGNATURE_QVTHRESHOLD, false);
        return  qvComp != null ? java.lang.Float.intBitsToFloat(qvComp.mIntValue) : 0.0f;
    }
    
    public void setAutoBaseline(boolean b){
        BooleanComponent bComp = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_AUTOBASELINE, true);
        bComp.mFlag = b;
    }
    /**
     * The caller chooses the value returned when the sub-component is absent, because a missing
     * entry is different from a stored false.
     */
    public boolean isAutoBaseline(boolean defaultValueIfComponentIsMissing){
        BooleanComponent bComp = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_AUTOBASELINE, false);
        return  bComp != null ? bComp.mFlag : defaultValueIfComponentIsMissing;
    }

    /**
     * The name is kept in mDetName and also written as a sub-component, so it is saved with the
     * component. Passing null removes every name sub-component through setProperty.
     */
    public void setName(String str) {
		this.mDetName = str;
		setProperty(SIGNATURE_NAME, this.mDetName);
	}
    
    /**
     * Always reads from the sub-component and refreshes mDetName, so the cached value follows what
     * was loaded. Returns "" rather than null when no name is stored.
     */
    public String getName(){
    	mDetName = getProperty(SIGNATURE_NAME);
		return mDetName != null ? mDetName : "";
	}

	public void setUsingManual(boolean b){
        mbUsingManual = b;
    }

    public boolean getUsingManual(){
        return mbUsingManual;
    }

    public void setThreshold(float f){
        mThreshold = f;
    }
    public float getThreshold(){
        return mThreshold;
    }

    public void setMultiplier(float f){
        mMultiplier = f;
    }
    public float getMultiplier(){
        return mMultiplier;
    }

    public void setBaselineStart(int i){
        mBaselineStart = i;
    }
    public int getBaselineStart(){
        return mBaselineStart;
    }

    public void setBaselineStop(int i){
        mBaselineStop = i;
    }
    public int getBaselineStop(){
        return mBaselineStop;
    }
    

    /**
     * The header bytes are decoded with the platform default charset, the same one setProperty
     * uses to encode them. Returns null when no sub-component has this signature.
     */
    public String getProperty(int signature) {

        String theHeader = null;

        StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, false);


        if (theStorableComponent != null) {

            theHeader = new String(theStorableComponent.getHeaderBytes());

        }

        return theHeader;
    }

    /**
     * A null value deletes all sub-components with the signature. Otherwise it finds or creates
     * the unique one and stores a copy of the encoded bytes.
     */
    public void setProperty(int signature, String theHeader) {

        if (theHeader == null) {

            removeAllSubComponentsForSignature(signature);

        } else {

            StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, true);

            if (theStorableComponent != null){
                theStorableComponent.setHeaderBytes(theHeader.getBytes().clone());
            }
        }
    }
    

    /**
     * Signatures are four-character tags that BitStuff.encodeIntValue turns into ints, and they
     * are compared as ints when components are created.
     */
    public static int SIGNATURE = BitStuff.encodeIntValue("RTDO");

    //stores detector name inside of component
	public static int SIGNATURE_NAME = BitStuff.encodeIntValue("RTDN");
    //these are stored as sub components -
    //they are more like a dictionary - name value pairs
    public static int SIGNATURE_QVTHRESHOLD = BitStuff.encodeIntValue("RTQT");
    public static int SIGNATURE_AUTOBASELINE = BitStuff.encodeIntValue("RTAB");
    
    /**
     * Cache of the name sub-component. It is not part of the header bytes.
     */
    private String mDetName;
    /**
     * The fields from here to mBaselineStop are exactly what the header holds.
     */
    private boolean mbUsingManual;
    private float mThreshold;
    private float mMultiplier;
    private int mBaselineStart;
    private int mBaselineStop;


}
