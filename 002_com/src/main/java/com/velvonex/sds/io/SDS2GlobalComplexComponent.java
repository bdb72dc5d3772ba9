/*
 * Holds the global settings of a stored run as a GLBL component with one small child component per
 * setting, each child keeping its value in its header bytes. Each getter looks up its child
 * without creating it and decodes the header bytes, falling back to -1, false, null or an empty
 * string when the child is absent or its byte count is wrong. Each setter fetches or creates the
 * child and replaces its header bytes. On reading, loadHeader consumes the two-byte child count
 * and createComponentSelf builds a component for each known child tag.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2GlobalComplexComponent extends StorableComponent  {
	
	public SDS2GlobalComplexComponent(StorableComponent inParent) {
		super(SDS2GlobalComplexComponent.SIGNATURE,inParent);
	}
	
	/**
	 * Reads the two-byte unsigned child count that comes before the children and keeps it in
	 * mStoredComponentCount; the returned 2 is the number of header bytes consumed, matching what
	 * storeHeader writes.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	/**
	 * Writes the current child count rather than the count read at load time, so settings added
	 * since loading are counted.
	 */
	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os,getComponentCount());
		return 2;
	}

	/**
	 * Maps a child tag to a new component: the plate-type tag gets its own subclass, and every
	 * setting tag listed here gets a plain StorableComponent whose data lives only in its header
	 * bytes. Any other tag yields null.
	 */
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if(sig==SDSPlateTypeComponent.SIGNATURE) {
			sub = new SDSPlateTypeComponent(this);
		} else if(sig == SDS2GlobalComplexComponent.SIGNATURE_VERSION ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_COMMENT || 
				  sig == SDS2GlobalComplexComponent.SIGNATURE_PCR_VOL ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_REFERENCE_NAME || 
				  sig == SDS2GlobalComplexComponent.SIGNATURE_UNIT ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_FAST_READ ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_DARK_CURRENT_SUBSTRACT ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_PRE_READ_FLAG ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_POST_READ_FLAG ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_EXPOSURE_TIME ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_OWNER ||
				  sig == SDS2GlobalComplexComponent.SIGNATURE_LOG_TEXT){
			sub = new StorableComponent(sig,this);
		}
		return sub;
	}
	
	/**
	 * Returns -1 when there is no version child or its header is not exactly 4 bytes; otherwise
	 * the 4 bytes are decoded as an unsigned value, and a long holds the full unsigned 32-bit
	 * range.
	 */
	public long getVersion() {
		long version = -1;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_VERSION,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==4) {
        		version = BitStuff.decodeUnsignedIntValue(b);
        	}
        }
		return version;
	}

	/**
	 * Passing true asks for the child to be created when missing; the bytes come from
	 * BitStuff.unsignedIntBytes, and getVersion reads them back only if there are exactly 4.
	 */
	public void setVersion(long inVersion) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_VERSION,true);
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(inVersion));
	}
	
	/**
	 * Decodes the header with the platform default charset and returns null, not an empty string,
	 * when there is no comment child.
	 */
	public String getComment() {
		String comment = null;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_COMMENT,false);
        if(sc!=null) {
        	comment =  new String(sc.getHeaderBytes());
        }
		return comment;
	}
	
	/**
	 * Encodes with the platform default charset, so text written under one default and read under
	 * another may not round-trip; inComment must not be null.
	 */
	public void setComment(String inComment) {
		StorableComponent newComment = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_COMMENT,true);
        newComment.setHeaderBytes(inComment.getBytes().clone());
	}
	
	
	/**
	 * Returns -1 when the volume child is missing or its header is not exactly 2 bytes long.
	 */
	public int getPCRVolume() {
		int volume = -1;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_PCR_VOL,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==2) {
        		volume = BitStuff.decodeUnsignedShortValue(b);
        	}
        }
		return volume;
	}

	/**
	 * Stores the volume through BitStuff.unsignedShortBytes; getPCRVolume accepts the result only
	 * when it is exactly 2 bytes.
	 */
	public void setPCRVolume(int inVolume) {
		StorableComponent newVersion = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_PCR_VOL,true);
        newVersion.setHeaderBytes(BitStuff.unsignedShortBytes(inVolume));
	}
	
	
	/**
	 * Unlike setReferenceDye, this decodes with the default charset, so only characters that map
	 * to themselves in that charset come back unchanged.
	 */
	public String getReferenceDye() {
		String dyeName = null;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_REFERENCE_NAME,false);
        if(sc!=null) {
        	dyeName = new String(sc.getHeaderBytes());
        }
        return dyeName;
	}

	public void setReferenceDye(String dyeName) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_REFERENCE_NAME,true);
		// Each char is narrowed to its low 8 bits instead of being charset-encoded: 'A' (0x41)
		// stays 0x41 and 'é' (0xE9) becomes the byte 0xE9, while a char above 0xFF loses its high
		// byte, e.g. U+0141 is stored as 0x41.
		byte[] strBytes = new byte[dyeName.length()];
		for(int i=0;i<strBytes.length;i++) {
			strBytes[i] = (byte)dyeName.charAt(i); 
		}
        sc.setHeaderBytes(strBytes);
	}
	
	/**
	 * Returns the stored code, or -1 when the unit child is missing or its header is not 2 bytes;
	 * the stored value is not checked against the UNIT_ codes.
	 */
	public int getMeasurementUnit() {
		int idx   = -1;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_UNIT,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==2 ) {
        		idx = BitStuff.decodeUnsignedShortValue(b);
        	}
        }
		return idx;
	}

	/**
	 * Any int is accepted; nothing restricts i to the UNIT_ codes.
	 */
	public void setMeasurementUnit(int i) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_UNIT,true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(i));
	}
	
	/**
	 * Any non-zero byte reads as true; a missing child or a header other than one byte reads as
	 * false, so false is also the default.
	 */
	public boolean isFastRead() {
		boolean fastRead = false;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_FAST_READ,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==1) {
        		fastRead = b[0]!=0;
        	}
        }
		return fastRead;
	}

	public void setFastRead(boolean flag) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_FAST_READ,true);
        byte[] b = new byte[1];
        // True is written as 0xFF and false as 0x00; the readers only test for non-zero.
        b[0] = (byte) (flag?0xFF:0x00);
        sc.setHeaderBytes(b);
	}
	
	/**
	 * Uses the same one-byte flag scheme as isFastRead and also defaults to false.
	 */
	public boolean isSubstractDarkCurrent() {
		boolean dc = false;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_DARK_CURRENT_SUBSTRACT,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==1) {
        		dc = b[0]!=0;
        	}
        }
		return dc;
	}

	public void setSubstractDarkCurrent(boolean flag) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_DARK_CURRENT_SUBSTRACT,true);
        byte[] b = new byte[1];
        b[0] = (byte) (flag?0xFF:0x00);
        sc.setHeaderBytes(b);
	}
	
	
	public boolean isPreRead() {
		boolean pr = false;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_PRE_READ_FLAG,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==1) {
        		pr = b[0]!=0;
        	}
        }
		return pr;
	}

	public void setPreRead(boolean flag) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_PRE_READ_FLAG,true);
        byte[] b = new byte[1];
        b[0] = (byte) (flag?0xFF:0x00);
        sc.setHeaderBytes(b);
	}
	
	public boolean isPostRead() {
		boolean pr = false;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_POST_READ_FLAG,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==1) {
        		pr = b[0]!=0;
        	}
        }
		return pr;
	}

	public void setPostRead(boolean flag) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_POST_READ_FLAG,true);
        byte[] b = new byte[1];
        b[0] = (byte) (flag?0xFF:0x00);
        sc.setHeaderBytes(b);
	}
	
	/**
	 * Returns -1 when the child is absent or its header is not 2 bytes long, the same as the other
	 * short-valued settings.
	 */
	public int getExposureTime() {
		int et = -1;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_EXPOSURE_TIME,false);
        if(sc!=null) {
        	byte[] b = sc.getHeaderBytes();
        	if(b!=null && b.length==2) {
        		et = BitStuff.decodeUnsignedShortValue(b);
        	}
        }
		return et;
	}

	public void setExposureTime(int i) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_EXPOSURE_TIME,true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(i));
	}
	
	
	/**
	 * Returns null when there is no log child; decoding uses the default charset, as getComment
	 * does.
	 */
	public String getLogText() {
		String comment = null;
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_LOG_TEXT,false);
        if(sc!=null) {
        	comment =  new String(sc.getHeaderBytes());
        }
		return comment;
	}
	
	public void setLogText(String inComment) {
		StorableComponent newComment = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_LOG_TEXT,true);
        newComment.setHeaderBytes(inComment.getBytes().clone());
	}
    
	/**
	 * Returns an empty string rather than null when no owner child exists, unlike getComment and
	 * getLogText.
	 */
	public String getOwner() {
		String owner = "";
		StorableComponent sc = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_OWNER,false);
        if( sc != null ) {
        	owner = new String(sc.getHeaderBytes());
        }
        return owner;
	}
	
	/**
	 * owner must not be null; its default-charset bytes replace any earlier value.
	 */
	public void setOwner(String owner) {
		StorableComponent ownerComp = getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE_OWNER,true);
        ownerComp.setHeaderBytes(owner.getBytes().clone());
	}

    
	/**
	 * Each tag is four characters packed into an int by BitStuff.encodeIntValue; GLBL identifies
	 * this component and the others identify its setting children, which createComponentSelf
	 * matches.
	 */
	public static final int SIGNATURE                       = BitStuff.encodeIntValue("GLBL");
	public static final int SIGNATURE_VERSION               = BitStuff.encodeIntValue("VERS");
	public static final int SIGNATURE_COMMENT         		= BitStuff.encodeIntValue("COMM");
	public static final int SIGNATURE_PCR_VOL               = BitStuff.encodeIntValue("PCRV");
	public static final int SIGNATURE_REFERENCE_NAME        = BitStuff.encodeIntValue("RefN");
	public static final int SIGNATURE_UNIT                  = BitStuff.encodeIntValue("UOMC");
	public static final int SIGNATURE_FAST_READ             = BitStuff.encodeIntValue("FTRD");
	public static final int SIGNATURE_DARK_CURRENT_SUBSTRACT= BitStuff.encodeIntValue("DRKS");
	public static final int SIGNATURE_PRE_READ_FLAG         = BitStuff.encodeIntValue("PRER");
	public static final int SIGNATURE_POST_READ_FLAG        = BitStuff.encodeIntValue("POSR");
	public static final int SIGNATURE_EXPOSURE_TIME         = BitStuff.encodeIntValue("EXPO");
    public static final int SIGNATURE_LOG_TEXT        		= BitStuff.encodeIntValue("LOGT");
    public static final int SIGNATURE_OWNER                 = BitStuff.encodeIntValue("OWNR");

    
	/**
	 * Codes stored by setMeasurementUnit and returned by getMeasurementUnit.
	 */
	public static final int UNIT_COPY_NUMBER    = 1;

	public static final int UNIT_MICRO_MOL      = 3;
	public static final int UNIT_NANO_MOL       = 4;
	public static final int UNIT_PICO_MOL       = 5;
	public static final int UNIT_FEMTO_MOL    	= 6;
	public static final int UNIT_ATTO_MOL       = 7;

	public static final int UNIT_MILLIGRAM      = 9;
	public static final int UNIT_MICROGRAM    	= 10;
	public static final int UNIT_NANOGRAM       = 11;
	public static final int UNIT_PICOGRAM       = 12;
	public static final int UNIT_FEMTOGRAM    	= 13;	
	
    
	/**
	 * Child count as last read by loadHeader; storeHeader writes the live count instead.
	 */
	private int mStoredComponentCount = 0;
	

}
