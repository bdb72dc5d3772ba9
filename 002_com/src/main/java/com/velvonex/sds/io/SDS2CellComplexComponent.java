/*
 * Serializes a cell whose header is 7 bytes: the child count, row and column as unsigned shorts,
 * then the in-use flag as one byte. The name and description are stored as header bytes of plain
 * child components, each found through a unique lookup. Detector and marker tasks can occur many
 * times and are added as new children through createComponent. createComponentSelf maps each
 * signature back to its type when reading.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

///////////////////////////////////////////////////////////////////////////////////////////////
// Stores the row, column and in-use flag of a cell, with its name, description,
// detector tasks and marker tasks as sub components.
///////////////////////////////////////////////////////////////////////////////////////////////
public class SDS2CellComplexComponent  extends StorableComponent{
        public SDS2CellComplexComponent(StorableComponent parent){
		super(SIGNATURE,parent);
	}
	protected boolean isUnique(){
		return false; // Element at top component can occur more than once
	}
	protected int loadHeader(InputStream is, int componentSize) throws IOException{
	        int readBytes=0;

            // This is the child count that storeHeader writes; it is read and discarded so the
            // fields that follow line up.
            IOStreamUtil.readUnsignedShort(is);
   	        readBytes+=2;

            // Row and column are read as unsigned 16-bit values, so a loaded cell always has
            // values from 0 to 65535.
            mRow = IOStreamUtil.readUnsignedShort(is);
	        readBytes+=2;
            mCol = IOStreamUtil.readUnsignedShort(is);
	        readBytes+=2;
	        // The flag takes one byte in the stream, which is why readBytes grows by 1 rather than
	        // 2.
	        mInUse = IOStreamUtil.readBoolean(is);
	        readBytes++;

                return readBytes;
        }

	protected int storeHeader(OutputStream os) throws IOException{
	        int writtenBytes=0;

            IOStreamUtil.writeUnsignedShort(os,getComponentCount());
            writtenBytes+=2;
	    IOStreamUtil.writeUnsignedShort(os,mRow);
            writtenBytes+=2;
            IOStreamUtil.writeUnsignedShort(os,mCol);
            writtenBytes+=2;
            IOStreamUtil.writeBoolean(os,mInUse);
            writtenBytes++;
                return writtenBytes;
        }

        public int getRow(){
            return mRow;
        }
        public int getCol(){
            return mCol;
        }
        public boolean isInUse(){
            return mInUse;
        }
        public void setRow(int row){
            mRow = row;
        }
        public void setCol(int col){
            mCol = col;
        }
        public void setInUse(boolean inUse){
            mInUse = inUse;
        }
        public String getName(){
            String name = null;
            // Returns null when no name child exists; otherwise decodes the bytes with the
            // platform default charset.
            StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_NAME, false);
            if(sc != null)
                name = new String(sc.getHeaderBytes());
            return name;
        }
        public void setName(String inName){
            StorableComponent newName = getUniqueComponentBySignature(SIGNATURE_NAME, true);
            // A null name throws NullPointerException at getBytes; the bytes are encoded with the
            // platform default charset.
            newName.setHeaderBytes(inName.getBytes().clone());
        }
        public String getDescription(){
            String desc = null;
            StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, false);
            if(sc != null)
                desc = new String(sc.getHeaderBytes());
            return desc;
        }
        public void setDescription(String inDescription){
            StorableComponent newDesc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, true);
            newDesc.setHeaderBytes(inDescription.getBytes().clone());
        }
        public StorableComponent[] getDetectorArray(){
            // Returns every detector-task child, since many can exist under one cell.
            return getComponentsBySignature(SDS2CellDetectorTask.SIGNATURE);
        }
	    public void addDetector(String name, String task, int quantity){
            // Unlike setName, this calls createComponent rather than the unique lookup, and the
            // cast relies on createComponentSelf mapping this signature to SDS2CellDetectorTask.
            SDS2CellDetectorTask sc = (SDS2CellDetectorTask)createComponent(SDS2CellDetectorTask.SIGNATURE);
            sc.setName(name);
            sc.setTask(task);
            sc.setQuantity(quantity);
        }
        public StorableComponent[] getMarkerArray(){
            return getComponentsBySignature(SDS2CellMarkerTask.SIGNATURE);
        }
        public void addMarker(String name, String task){
            // Works like addDetector but with no quantity; the cast relies on createComponentSelf
            // mapping this signature to SDS2CellMarkerTask.
            SDS2CellMarkerTask sc = (SDS2CellMarkerTask)createComponent(SDS2CellMarkerTask.SIGNATURE);
            sc.setName(name);
            sc.setTask(task);
        }
        protected StorableComponent createComponentSelf(int sig){
            StorableComponent sub=null;
	        // Name and description use plain components, because their value is just the header
	        // bytes. Any other signature falls back to the parent class's factory.
	        if(sig == SIGNATURE_NAME || sig == SIGNATURE_DESCRIPTION)
			    sub = new StorableComponent(sig,this);
	        else if(sig == SDS2CellDetectorTask.SIGNATURE)
			    sub = new SDS2CellDetectorTask(this);
	        else if(sig == SDS2CellMarkerTask.SIGNATURE)
			    sub = new SDS2CellMarkerTask(this);
	        else
			    sub = super.createComponentSelf(sig);
	        return sub;
        }

        //---------------------------------------------------------------------
        // public Constants
        //---------------------------------------------------------------------

        public static final int SIGNATURE = BitStuff.encodeIntValue("CELL");
    	public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("NAME");
    	public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");

        //---------------------------------------------------------------------
        // Implementation Data
        //---------------------------------------------------------------------
        protected int mRow = -1;
        protected int mCol = -1;
        protected boolean mInUse = false;


}
