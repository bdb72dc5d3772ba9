package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SDS2MultiPlateListComponent is a storage component that serves as the container for each
 * plate in a multi plate file.
 * 
 */
public class SDS2MultiPlateListComponent extends StorableComponent {

	/**
	 * Plates in the order added. Written out in this order, one plate entry each.
	 */
	private final Vector<SDS2MainComponent> mPlateVector = new Vector<>();
	/**
	 * Path for each plate. Adding the same plate twice gives two list entries but keeps only the
	 * last path. Hashtable rejects null, so a path must never be null.
	 */
	private final Hashtable<SDS2MainComponent, String> mPlates = new Hashtable<>();
	private int m_plateCount = 0;
	

	/**
	 * Create a SDS2MultiPlateListComponent with the specified parent
	 * @param inParent parent storable component.
	 */
	public SDS2MultiPlateListComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#loadHeader(java.io.InputStream, int)
	 */
	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// Two-byte child count written by storeHeader; returns the bytes consumed.
		m_plateCount = IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#storeHeader(java.io.OutputStream)
	 */
	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		//main plate list component, need to store the number of child plates.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	/*
	 * Need to override so that the loaded child components are registered as plates.
	 * In this case, children are SDS2RQPlateComponent.
	 */
	protected void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException {
		// Cleared first so that loading again does not add to plates from an earlier load. A
		// header-only load leaves the list empty.
		clearPlates();
		super.load(is, byteCount, loadHeaderOnly);
		if(loadHeaderOnly) {
			return;
		}
		//register the loaded plates.
		StorableComponent[] plates = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
		if(plates != null) {
			for(int i = 0; i < plates.length; i++) {
				if(plates[i] instanceof SDS2RQPlateComponent) {
					SDS2RQPlateComponent mc = (SDS2RQPlateComponent)plates[i];
					SDS2MainComponent plate = mc.getPlate();
					if(plate != null) {
						addPlate(plate, mc.getPath());
					}
				}
				else {
					System.out.println("Warning: found invalid subcomponent for multiplate");
				}
			}
		}
	}

	/**
	 * One plate entry child is reused or created per registered plate before super.store, which
	 * writes the children.
	 */
	protected void store(OutputStream os) throws IOException {
		//need to serialize plate reference to component array.
		StorableComponent[] existing = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
		int index = 0;
		Enumeration<SDS2MainComponent> platesEnum = mPlateVector.elements();
		while(platesEnum.hasMoreElements()) {
			SDS2MainComponent aPlate = platesEnum.nextElement();
			String aPath = mPlates.get(aPlate);
			SDS2RQPlateComponent pc;
			if(existing != null && index < existing.length && existing[index] instanceof SDS2RQPlateComponent) {
				pc = (SDS2RQPlateComponent)existing[index];
			}
			else {
				pc = (SDS2RQPlateComponent)createComponent(SDS2RQPlateComponent.SIGNATURE);
			}
			index++;
			pc.setPlate(aPlate);
			pc.setPath(aPath);
		}
		super.store(os);
	}
	
	/**
	 * Maps the plate entry signature to SDS2RQPlateComponent so load builds the right child type.
	 */
	protected StorableComponent createComponentSelf(int sig) {
		if(SDS2RQPlateComponent.SIGNATURE == sig) {
			return new SDS2RQPlateComponent(this);
		}
		else {
			return super.createComponentSelf(sig);
		}
	}
	
	public void clearPlates() {
		mPlates.clear();
		mPlateVector.clear();
	}
	
	/**
	 * Plates added without a path get an empty one.
	 */
	public void addPlate(SDS2MainComponent plateComponent) {
		addPlate(plateComponent, "");
	}

	public void addPlate(SDS2MainComponent plateComponent, String path) {
		mPlateVector.addElement(plateComponent);
		mPlates.put(plateComponent, path);
	}

	public int getPlateCount() {
		return mPlateVector.size();
	}

	public Enumeration<SDS2MainComponent> getPlatesEnum() {
		return mPlateVector.elements();
	}

	/**
	 * Unknown plates yield "" rather than null.
	 */
	public String getPlatePath(SDS2MainComponent plate) {
		String str = mPlates.get(plate);
		return str != null ? str : "";
	}
	
	/**
	 * Built from the child components, not from mPlateVector, so plates added since the last load
	 * or store are not included.
	 */
	public SDS2MainComponent[] getPlates() {
		StorableComponent[] plates = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
		Vector<SDS2MainComponent> mpeVec = new Vector<>();
		Vector<String> mpePathVec = new Vector<>();
		if(plates != null) {
			for(int i = 0; i < plates.length; i++) {
				if(plates[i] instanceof SDS2RQPlateComponent) {
					SDS2RQPlateComponent mc = (SDS2RQPlateComponent)plates[i];
					SDS2MainComponent plate = mc.getPlate();
					if(plate != null) {
						mpeVec.addElement(plate);
					}
				}
				else {
					System.out.println("Warning: found invalid subcomponent for multiplate");
				}
			}
		}
		SDS2MainComponent[] mpeArray = new SDS2MainComponent[mpeVec.size()];
		for(int i = 0; i < mpeArray.length; i++) {
			mpeArray[i] = mpeVec.elementAt(i);
		}
		return mpeArray;
	}
	
	public static final int SIGNATURE = BitStuff.encodeIntValue("MPLC");
}
