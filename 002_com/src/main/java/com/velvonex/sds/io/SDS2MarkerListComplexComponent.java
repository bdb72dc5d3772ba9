/*
 * Keeps a list of markers as an MRKL component whose children are MARK components. Markers from
 * the detector model come in through addMarker, which creates a child and copies each field
 * across. They go back out through getMarker and getMarkers, which build new Marker objects from
 * the stored children, while the two enumerations expose either the names or the stored child
 * components themselves. Only MARK tags are turned into children when the list is read.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import coreUI.Detectors.Marker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class SDS2MarkerListComplexComponent extends StorableComponent {
	
	public SDS2MarkerListComplexComponent(StorableComponent inParent) {
		super(SDS2MarkerListComplexComponent.SIGNATURE,inParent);
	}

	
	/**
	 * Skips the two-byte child count; storeHeader writes the live count.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os,getComponentCount());
		return 2;
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if(sig==SDS2MarkerComplexComponent.SIGNATURE) {
			sub = new SDS2MarkerComplexComponent(this);
		}
		return sub;
	}

	
	/**
	 * The cast holds because createComponentSelf builds an SDS2MarkerComplexComponent for the MARK
	 * tag. Null text fields are removed rather than stored and a null date is skipped, but the
	 * marker's color must not be null.
	 */
	public void addMarker(Marker marker) {
		SDS2MarkerComplexComponent sc = (SDS2MarkerComplexComponent)createComponent(SDS2MarkerComplexComponent.SIGNATURE);
		sc.setName(marker.getName());
		sc.setAlleleX(marker.getAlleleX());
		sc.setAlleleY(marker.getAlleleY());
		sc.setDescription(marker.getDescription());
		sc.setComments(marker.getComments());
		sc.setOwner(marker.getOwner());
		sc.setColor(marker.getColor());		
		sc.setCreationDate(marker.getCreationDate());
		sc.setModificationDate(marker.getModificationDate());
	}
	

	/**
	 * Yields the marker names in the order returned by getComponentsBySignature; a marker without
	 * a name contributes null.
	 */
	public Enumeration getMarkerList() {
		Vector<String> v = new Vector<String>();
		StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
		if(compArray!=null) {
			for(int i=0;i<compArray.length;i++) {
				v.addElement(((SDS2MarkerComplexComponent)compArray[i]).getName());
			}
		}
    	return v.elements();
	}

	
	/**
	 * Hands out the stored child components themselves, so changes made through them alter this
	 * list.
	 */
	public Enumeration getMarkerInstanceList() {
		Vector<SDS2MarkerComplexComponent> v = new Vector<SDS2MarkerComplexComponent>();
		StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
		if(compArray!=null) {
			for(int i=0;i<compArray.length;i++) {
				v.addElement((SDS2MarkerComplexComponent)compArray[i]);
			}
		}
    	return v.elements();
	}
	
	/**
	 * Returns a copy of the first marker whose name equals markerName, or null when none matches;
	 * every marker checked before the match must have a name, since its getName() result is
	 * compared with equals.
	 */
	public Marker getMarker(String markerName) {
		StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
		if(compArray!=null) {
			for(int i=0;i<compArray.length;i++) {
				SDS2MarkerComplexComponent m = (SDS2MarkerComplexComponent)compArray[i]; 
				if(m.getName().equals(markerName)) {		
					Marker mark = new Marker();
					mark.setName(m.getName());
					mark.setAlleleX(m.getAlleleX());
					mark.setAlleleY(m.getAlleleY());
					mark.setDescription(m.getDescription());
					mark.setComments(m.getComments());
					mark.setOwner(m.getOwner());
					mark.setCreationDate(m.getCreationDate());
					mark.setModificationDate(m.getModificationDate());
					mark.setColor(m.getColor());
					return mark;
				}
			}
		}
		return null;
	}

	
	/**
	 * Returns an empty array, not null, when no markers are stored; each element is a new Marker
	 * copied from the child at the same position.
	 */
	public Marker[] getMarkers() {
		StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
		Marker[] mrkArray = new Marker[compArray!=null?compArray.length:0];
		for(int i=0;i<mrkArray.length;i++) {
			SDS2MarkerComplexComponent m = (SDS2MarkerComplexComponent)compArray[i];		
			Marker mark = new Marker();
			mrkArray[i] = mark;
			mark.setName(m.getName());
			mark.setAlleleX(m.getAlleleX());
			mark.setAlleleY(m.getAlleleY());
			mark.setDescription(m.getDescription());
			mark.setComments(m.getComments());
			mark.setOwner(m.getOwner());
			mark.setCreationDate(m.getCreationDate());
			mark.setModificationDate(m.getModificationDate());
			mark.setColor(m.getColor());
		}
    	return mrkArray;
	}
	
	
	public static final int SIGNATURE = BitStuff.encodeIntValue("MRKL");
	
}
