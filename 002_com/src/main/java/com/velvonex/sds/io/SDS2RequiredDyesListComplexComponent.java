/*
 * Keeps a list of required dye names. Each name is the header bytes of its own child component
 * with the aDye signature, and the component's own header stores only a 2-byte count of children.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class SDS2RequiredDyesListComplexComponent extends StorableComponent {
    public SDS2RequiredDyesListComplexComponent(StorableComponent inParent){
        super(SIGNATURE, inParent);
    }

    
    /**
     * The 2-byte count is consumed and ignored, and the method returns 2.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException{
        IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    protected int storeHeader(OutputStream os) throws IOException{
        int count = getComponentCount();
        IOStreamUtil.writeUnsignedShort(os, count);
        return 2;
    }

    protected StorableComponent createComponentSelf(int sig){

        StorableComponent sub = null;
        // Dye children are anonymous subclasses that return false from isUnique, so several dyes
        // can share the same signature. Any other signature gives null.
        if (sig == SIGNATURE_DYE) {

            sub = new StorableComponent(SIGNATURE_DYE, this){
                public boolean isUnique(){
                    return false;
                }
            };
        }
        return sub;
    }



    /**
     * The name is encoded with the platform default charset, and getDyes decodes it the same way.
     */
    public void addDye(String aDye){
        StorableComponent sc = createComponent(SIGNATURE_DYE);
        if(sc != null){
            sc.setHeaderBytes(aDye.getBytes());
        }


    }

    /**
     * Builds a new String for each dye child, in the order getComponentsBySignature returns them.
     */
    public Enumeration getDyes(){
        StorableComponent[] dyeArray = getComponentsBySignature(SIGNATURE_DYE);
        Vector dyes = new Vector();

        for(int i = 0; i < dyeArray.length;i++){
            dyes.addElement(new String(dyeArray[i].getHeaderBytes()));
        }

        return dyes.elements();
    }

    public static final int SIGNATURE = BitStuff.encodeIntValue("RqDy");

    public static final int SIGNATURE_DYE = BitStuff.encodeIntValue("aDye");


}
