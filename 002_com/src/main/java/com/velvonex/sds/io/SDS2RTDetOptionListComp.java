/*
 * Holds a list of per-detector option entries. Its own header is only a 2-byte child count. Each
 * entry is an SDS2RTDetOptionComplexComp that is created either while loading or through
 * addDetectorOption, and getDetectorOptionList collects the entries back.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SDS2RTDetOptionListComp extends StorableComponent {
    public SDS2RTDetOptionListComp(StorableComponent inParent){
        super(SIGNATURE, inParent);
    }

    //do not need to store anything else in this component
    protected int loadHeader(InputStream is, int componentSize) throws IOException{
        // The stored count is read and dropped so that the stream stays aligned. The method
        // returns 2 because that many bytes were consumed.
        IOStreamUtil.readUnsignedShort(is);//read number of array elements
        return 2;
    }

    /**
     * Writes the current number of children, so the count always matches what is stored below.
     */
    protected int storeHeader(OutputStream os) throws IOException{
        int count = getComponentCount();
        IOStreamUtil.writeUnsignedShort(os, count);
        return 2;
    }

    /**
     * Returns null for any signature other than a detector-option entry.
     */
    protected StorableComponent createComponentSelf(int sig){

        StorableComponent sub = null;
        if (sig == SDS2RTDetOptionComplexComp.SIGNATURE) {

            sub = new SDS2RTDetOptionComplexComp(this);
        }

        return sub;
    }

    /**
     * Creates a new child entry and fills in every option. Fixed fields go into the header, while
     * the name, auto-baseline and QV threshold become sub-components of that entry.
     */
    public void addDetectorOption(String name, boolean manualCt, 
    		float threshold, float mult, int blStart, int blStop, 
    		float qvThreshold, boolean autoBaseline){

        SDS2RTDetOptionComplexComp sc = (SDS2RTDetOptionComplexComp)createComponent(SDS2RTDetOptionComplexComp.SIGNATURE);
        sc.setUsingManual(manualCt);
        sc.setAutoBaseline(autoBaseline);
        sc.setThreshold(threshold);
        sc.setMultiplier(mult);
        sc.setBaselineStart(blStart);
        sc.setBaselineStop(blStop);
        sc.setName(name);
        sc.setQVThreshold(qvThreshold);
    }

    /**
     * Returns an empty Vector, never null, when there are no entries.
     */
    public Vector getDetectorOptionList(){

        Vector v = new Vector();

        StorableComponent compArray[] = getComponentsBySignature(SDS2RTDetOptionComplexComp.SIGNATURE);
        if(compArray != null){
			for (int i = 0; i < compArray.length; i++) {
				v.addElement((SDS2RTDetOptionComplexComp) compArray[i]);

			}
			return v;
         
        }

        return v;
    }


    public static final int SIGNATURE = BitStuff.encodeIntValue("DEOL");

}
