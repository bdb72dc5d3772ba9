package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * SDS2PreferencesComponent is a storable component for saving the user's preferences
 *
 */
public class SDS2PreferencesComponent extends StorableComponent {

	/**
	 * Create a SDS2PreferencesComponent with the specified parent
	 * @param inParent parent component, or null if there is none.
	 */
	public SDS2PreferencesComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#loadHeader(java.io.InputStream, int)
	 */
	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		int componentCount = IOStreamUtil.readUnsignedShort(is);
		// The header is the two-byte child count written by storeHeader.
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.velvonex.sds.io.StorableComponent#storeHeader(java.io.OutputStream)
	 */
	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	/**
	 * createComponentSelf - Over write self to create specific storable components.
	 * @param sig	the signature declaring the type.
	 * @return the new preference component, or null if the signature is not known.
	 */
	protected StorableComponent createComponentSelf(int sig) {
		// Unknown signatures give null here instead of going to the base class.
		StorableComponent sub = null;
		if(sig == SDS2DisplaySettingsComp.SIGNATURE) {
			sub = new SDS2DisplaySettingsComp(this);
		}
		else if(sig == SDS2AQAnalysisOptionsComp.SIGNATURE) {
			sub = new SDS2AQAnalysisOptionsComp(this);
		}
		else if(sig == SDS2ADComponent.SIGNATURE) {
			sub = new SDS2ADComponent(this);
		}
		else if(sig == SDS2AnalysisOptionsComp.SIGNATURE) {
			sub = new SDS2AnalysisOptionsComp(this);
		}
		return sub;
	}

	/**
	 * getPreferences
	 * @param sig Signature of the specified prefernce component to return
	 * @return Storable component data for the specified signature, created if not present.
	 */
	public StorableComponent getPreferences(int sig) {
		// Passing true creates the component when it is absent.
		return getUniqueComponentBySignature(sig, true);
	}
	
	/**
	 * setPreferences - Add the display setting for saving.
	 * @param sig - the display settings component being added.
	 */
	public void setPreferences(SDS2DisplaySettingsComp sig) {
		// A null argument is reported and ignored; nothing is added.
		if(sig == null) {
			System.out.println("********************** Warning: attempt to save null display preferences.");
		}
		else {
		addSubComponent(sig);
		}
	}
	
	/**
	 * setPreferences - Add the analysis setting for saving.
	 * @param sig	the analysis options component being added.
	 */
	public void setPreferences(SDS2AnalysisOptionsComp sig) {
		if(sig == null) {
			System.out.println("********************** Warning: attempt to save null analysis options.");
		}
		else {
		addSubComponent(sig);
		}
	}
	

	/**
	 * addADAnalysisSettings
	 * @param theLocusName	the locus name.
	 * @param theConfidenceValue sets the confidence value for analysis
	 * @param theMaxNTCAllowed	sets the maximum NTC allowed for analysis
	 * @param enabledState enables or disables analysis protocol
	 */
	public void addADAnalysisSettings(String theLocusName, double theConfidenceValue, int theMaxNTCAllowed, boolean enabledState) {
		// Each call creates a new AD child, one per locus. Calling twice for the same locus stores
		// two entries.
		SDS2ADComponent adComp = (SDS2ADComponent)createComponent(SDS2ADComponent.SIGNATURE);
		adComp.setName(theLocusName);
		adComp.setConfidenceValue(theConfidenceValue);
		adComp.setMaxNTCAllowed(theMaxNTCAllowed);
		adComp.setEnabledState(enabledState);
	}
	
	/**
	 * getADAnalysisSettings
	 * @return analysis settings for AD
	 */
	public Vector<StorableComponent> getADAnalysisSettings() {
		// Never null; the vector is empty when there are no AD children.
		Vector<StorableComponent> vData = new Vector<StorableComponent>();
		StorableComponent[] st = getComponentsBySignature(SDS2ADComponent.SIGNATURE);
		if(st != null) {
			for(int i = 0; i < st.length; i++) {
				vData.addElement(st[i]);
			}
			return vData;
		}
		else  {
			return vData;
		}
	}
	
	
	/**
	 * addAQAnalysisSettings adds AQ analysis settings to the single AQ analysis options component,
	 * unlike the AD settings which have one component per locus.
	 * @param detName detector name
	 * @param bUsingManual whether manual settings are used
	 * @param threshold threshold value
	 * @param multiplier multiplier value
	 * @param baselineStart baseline start
	 * @param baselineStop baseline stop
	 * @param qvThreshold QV threshold
	 * @param autoBaseline whether the baseline is set automatically
	 */
	public void addAQAnalysisSettings(String detName, boolean bUsingManual, float threshold, float multiplier, int baselineStart, int baselineStop, float qvThreshold, boolean autoBaseline) {
		// Every detector's options go into one shared AQ component, created on first use.
		SDS2AQAnalysisOptionsComp aqComp = (SDS2AQAnalysisOptionsComp)getUniqueComponentBySignature(SDS2AQAnalysisOptionsComp.SIGNATURE, true);
		aqComp.addAQDetAnalysisOptions(detName, bUsingManual, threshold, multiplier, baselineStart, baselineStop, qvThreshold, autoBaseline);
	}
	
	/**
	 * getAQAnalysisSettings get vector of AQ analysis settings
	 * @return vector of AQ analysis settings, or null if there are none.
	 */
	public Vector getAQAnalysisSettings() {
		Vector vData = null;
		// Passing false does not create the component, so null is returned when none exists.
		SDS2AQAnalysisOptionsComp aqComp = (SDS2AQAnalysisOptionsComp)getUniqueComponentBySignature(SDS2AQAnalysisOptionsComp.SIGNATURE, false);
		if(aqComp != null) {
			vData = aqComp.getAQDetAnalysisOptions();
		}
		return vData;
	}
		
	public static final int SIGNATURE = BitStuff.encodeIntValue("Pref");
}
