/*
 * Stores one marker as a MARK component whose properties are plain child components, each keeping
 * its value in header bytes. Text properties share getProperty and setProperty, where a null value
 * removes the child so that reading it back yields null. Color is kept as three RGB bytes and
 * dates as four bytes encoded by BitStuff. The two-byte header carries the child count, which is
 * written on store and skipped on load.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class SDS2MarkerComplexComponent extends StorableComponent  {
	
	public SDS2MarkerComplexComponent(StorableComponent inParent) {
		super(SDS2MarkerComplexComponent.SIGNATURE,inParent);
	}

	/**
	 * Reports this component as not unique, so several markers can sit under the same list parent.
	 */
	protected boolean isUnique() {
		return false;
	}
	
	
	/**
	 * The stored child count is read only to move the stream past it.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os,getComponentCount());
		return 2;
	}

	/**
	 * Only the listed property tags produce a child; any other tag yields null.
	 */
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if(sig==SDS2MarkerComplexComponent.SIGNATURE_NAME  ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_ALLELE_X ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_ALLELE_Y ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_DESCRIPTION ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_COMMENTS ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_COLOR ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_LASTMODIFIED ||
		   sig==SDS2MarkerComplexComponent.SIGNATURE_CREATIONDATE ||		     
		   sig==SDS2MarkerComplexComponent.SIGNATURE_OWNER) {
			sub = new StorableComponent(sig,this);
		}
		return sub;
	}


	/**
	 * Returns null when the child is absent; bytes that are present are decoded with the platform
	 * default charset.
	 */
	private String getProperty(int sig) {
		String name = null;
		StorableComponent sc = getUniqueComponentBySignature(sig,false);
        if(sc!=null) {
        	name =  new String(sc.getHeaderBytes());
        }
		return name;
	}
	
	
	/**
	 * A null value removes every child with this tag rather than storing an empty string, so
	 * setName(null) makes getName() return null. Otherwise the value's default-charset bytes
	 * replace the header of the single child, which is created when missing.
	 */
	private void setProperty(int sig,String name) {
		if(name==null) {
			removeAllSubComponentsForSignature(sig);
		} else {
			StorableComponent sc = getUniqueComponentBySignature(sig,true);
			if(sc!=null) {
				sc.setHeaderBytes(name.getBytes().clone());
			}
		}
	}
	
	
	public String getName() {
		return getProperty(SIGNATURE_NAME);
	}
	
	public String getAlleleX() {
		return getProperty(SIGNATURE_ALLELE_X);
	}

	public String getAlleleY() {
		return getProperty(SIGNATURE_ALLELE_Y);
	}
	

	public String getDescription() {
		return getProperty(SIGNATURE_DESCRIPTION);
	}
	

	public String getComments() {
		return getProperty(SIGNATURE_COMMENTS);
	}
	
	
	public String getOwner() {
		return getProperty(SIGNATURE_OWNER);
	}
	
	
	public void setName(String name) {
		setProperty(SIGNATURE_NAME,name); 
	}
	
	public void setAlleleX(String name) {
		setProperty(SIGNATURE_ALLELE_X,name); 
	}

	public void setAlleleY(String name) {
		setProperty(SIGNATURE_ALLELE_Y,name); 
	}
	

	public void setDescription(String name) {
		setProperty(SIGNATURE_DESCRIPTION,name); 
	}

	public void setComments(String name) {
		setProperty(SIGNATURE_COMMENTS,name); 
	}


	public void setOwner(String name) {
		setProperty(SIGNATURE_OWNER,name); 
	}
	

	
	/**
	 * Defaults to red when no color child exists; otherwise the first three header bytes are taken
	 * as red, green and blue, each converted from an unsigned byte, e.g. bytes 0xFF, 0x80, 0x00
	 * give Color(255, 128, 0). The header must hold at least 3 bytes.
	 */
	public Color getColor() {
		Color c = Color.red;
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_COLOR,false);
        if(sc!=null) {
        	byte[] rgb = sc.getHeaderBytes();
        	c = new Color(BitStuff.decodeUnsignedByteValue(rgb[0]),
        				  BitStuff.decodeUnsignedByteValue(rgb[1]),
        				  BitStuff.decodeUnsignedByteValue(rgb[2]));
        }
        return c;
	}

	/**
	 * Only red, green and blue are stored, so alpha is lost and the color reads back fully opaque;
	 * c must not be null.
	 */
	public void setColor(Color c) {
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_COLOR,true);
		if(sc!=null) {
			byte[] rgb = new byte[3];
			rgb[0] = BitStuff.encodeUnsignedByteValue(c.getRed());
			rgb[1] = BitStuff.encodeUnsignedByteValue(c.getGreen());
			rgb[2] = BitStuff.encodeUnsignedByteValue(c.getBlue());
			sc.setHeaderBytes(rgb);
		}
	}
	
	
	/**
	 * Returns null when no creation-date child exists; otherwise BitStuff decodes the header from
	 * offset 0.
	 */
	public Date getCreationDate() {
		Date d = null;
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_CREATIONDATE,false);
		if(sc!=null) {
			d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
		}
		return d;
	}

	/**
	 * A null date returns early and leaves any stored date in place, unlike the text setters,
	 * where null removes the value.
	 */
	public void setCreationDate(Date d) {
		if(d==null) {
			return;
		}
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_CREATIONDATE,true);
		if(sc!=null) {
			// Four bytes are allocated for BitStuff.encodeDateValue to fill from offset 0.
			byte[] headerBytes = new byte[4];
			BitStuff.encodeDateValue(d, headerBytes, 0);
			sc.setHeaderBytes(headerBytes);
		}
	}

	

	/**
	 * Decodes the same way as getCreationDate, but from the last-modified child.
	 */
	public Date getModificationDate() {
		Date d = null;
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_LASTMODIFIED,false);
		if(sc!=null) {
			d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
		}
		return d;
	}

	public void setModificationDate(Date d) {
		if(d==null) {
			return;
		}
		StorableComponent sc = getUniqueComponentBySignature(SDS2MarkerComplexComponent.SIGNATURE_LASTMODIFIED,true);
		if(sc!=null) {
			byte[] headerBytes = new byte[4];
			BitStuff.encodeDateValue(d, headerBytes, 0);
			sc.setHeaderBytes(headerBytes);
		}
	}
	
	
	
	/**
	 * Four-character tags packed into ints; OWNR is the same tag text the global component uses
	 * for its owner.
	 */
	public static final int SIGNATURE                = BitStuff.encodeIntValue("MARK");
	public static final int SIGNATURE_NAME           = BitStuff.encodeIntValue("MRKN");
	public static final int SIGNATURE_ALLELE_X  	 = BitStuff.encodeIntValue("ALLX");
	public static final int SIGNATURE_ALLELE_Y  	 = BitStuff.encodeIntValue("ALLY");
	public static final int SIGNATURE_DESCRIPTION    = BitStuff.encodeIntValue("DESC");
	public static final int SIGNATURE_COMMENTS       = BitStuff.encodeIntValue("COMT");
	public static final int SIGNATURE_COLOR          = BitStuff.encodeIntValue("COLR");
	public static final int SIGNATURE_LASTMODIFIED   = BitStuff.encodeIntValue("DATM");
	public static final int SIGNATURE_CREATIONDATE   = BitStuff.encodeIntValue("DATC");
    public static final int SIGNATURE_OWNER          = BitStuff.encodeIntValue("OWNR");

}
