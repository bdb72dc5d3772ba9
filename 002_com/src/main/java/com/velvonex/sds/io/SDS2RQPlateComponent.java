package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDS2RQPlateComponent is a storable component for one plate entry of a multi plate file.
 * It holds the plate and the path of the plate file.
 * - Tag: RQPl (RQ plate)
 *  {@link SDS2MainComponent}
 * 
 */
public class SDS2RQPlateComponent extends StorableComponent {

	/**
	 * Creates SDS2RQPlateComponent with the specified parent
	 * @param inParent storable component parent or null if no parent.
	 */
	public SDS2RQPlateComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/**
	 * Several plate entries may exist under one parent, one per plate in the list.
	 */
	public boolean isUnique() {
		return false;
	}
	
	private static final int VERSION = 1;
	
	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#loadHeader(java.io.InputStream, int)
	 */
	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// Four 4-byte ints make 16 bytes. Color throws IllegalArgumentException if a stored
		// channel lies outside 0 to 255.
		int version = IOStreamUtil.readInt(is);
		int colorRed = IOStreamUtil.readInt(is);
		int colorGreen = IOStreamUtil.readInt(is);
		int colorBlue = IOStreamUtil.readInt(is);
		m_Color = new Color(colorRed, colorGreen, colorBlue);
		return 16;
	}

	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#storeHeader(java.io.OutputStream)
	 */
	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeInt(os, VERSION);
		IOStreamUtil.writeInt(os, m_Color.getRed());
		IOStreamUtil.writeInt(os, m_Color.getGreen());
		IOStreamUtil.writeInt(os, m_Color.getBlue());
		return 16;
	}

	public void setColor(Color c) {
		m_Color = c;
	}
	
	public Color getColor() {
		return m_Color;
	}
	
	
	/**
	 * createComponentSelf - Overwrite self to create specific storable components.
	 * @param tag	the signature declaring the type.
	 * @return SDS2MainComponent if the signature is the signature of plate component
	 */
	protected StorableComponent createComponentSelf(int tag) {
		if(tag == SDS2MainComponent.SIGNATURE) {
			return new SDS2MainComponent(this);
		}
		else if(tag == SIGNATURE_PATH) {
			// The path is held as the header bytes of a plain Path child.
			return new StorableComponent(tag, this);
		}
		else {
			return super.createComponentSelf(tag);
		}
	}

	/**
	 * Set the plate for this plate entry.
	 * @param plateComponent SDS2MainComponent to add as the plate container for this component.
	 */
	public void setPlate(SDS2MainComponent plateComponent) {
		// Adds a sub-component on each call; getPlate returns the single plate child.
		addSubComponent(plateComponent);
	}

	/**
	 * Get the plate for this plate entry.
	 * @return SDS2MainComponent representing the plate refereced by this entry.
	 */
	public SDS2MainComponent getPlate() {
		return (SDS2MainComponent)getUniqueComponentBySignature(SDS2MainComponent.SIGNATURE, false);
	}
	
	public void setPath(String path) {
		StorableComponent pathComp = getUniqueComponentBySignature(SIGNATURE_PATH, true);
		// Encoded with the platform default charset, as getPath decodes it. A null path throws
		// NullPointerException.
		pathComp.setHeaderBytes(path.getBytes().clone());
	}
	
	public String getPath() {
		// Entries with no Path child give "".
		String path = "";
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PATH, false);
		if(sc != null) {
			path = new String(sc.getHeaderBytes());
		}
		return path;
	}

	public static final int SIGNATURE = BitStuff.encodeIntValue("RQPl");	//RQ PLate
	public static final int SIGNATURE_PATH = BitStuff.encodeIntValue("Path");

	private Color m_Color = new Color(0, 0, 0);
	
}
