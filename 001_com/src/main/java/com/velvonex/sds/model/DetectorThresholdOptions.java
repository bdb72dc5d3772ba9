/*
 * Keeps per-detector analysis settings in a hashtable keyed by detector name: threshold, QV
 * threshold, multiplier, baseline start and stop, and the auto-threshold and auto-baseline flags.
 * These sit on top of the property-backed attributes inherited from DocAnalysisOptions. Setters
 * and copySettingsFrom create a default entry for a new detector, while getters throw
 * IllegalArgumentException for an unknown name. A detector must therefore be set, copied or
 * registered through setDataModel before it is read. The are...IdenticalForKeySet methods test
 * whether a group of detectors shares one value, and freeMem drops every entry along with the
 * display listener.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2RTDetOptionComplexComp;
import com.velvonex.sds.tools.IFreeMem;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 *	Per-detector threshold and baseline settings for the analysis.
 */
public class DetectorThresholdOptions extends DocAnalysisOptions implements IPCRAmpThreshold, IFreeMem
{
	/**
	 * Four-character signatures for the analysis attributes. analAttributes lists all five, and
	 * getAttribute and setAttribute encode them into integer property keys.
	 */
	public static final String SIGNATURE_ANAL_THRESHOLD = "ANTH";
	public static final String SIGNATURE_ANAL_AUTOTHRESHOLD = "RQAT";
	public static final String SIGNATURE_ANAL_AUTOBASELINE = "RQAB";
	public static final String SIGNATURE_ANAL_BASELINESTART = "ANST";
	public static final String SIGNATURE_ANAL_BASELINESTOP = "ANSP";

	/**
	 * Defaults a detector gets when it first receives settings: baseline 3 to 15, threshold 0.2,
	 * QV threshold 0, and both auto flags off.
	 */
	public static final int DEFAULT_BASELINE_START = 3;
	public static final int DEFAULT_BASELINE_STOP = 15;
	public static final float DEFAULT_THRESHOLD = (float)0.2;
	public static final float DEFAULT_QV_THRESHOLD = (float)0;
	public static final float MAX_THRESHOLD = (float)1e6;
	public static final float MIN_THRESHOLD = (float)1e-7;
	public static final boolean DEFAULT_AUTOTHRESHOLD = false;
	public static final boolean DEFAULT_AUTOBASELINE = false;

	/*
	 * Default settings behavior for thresholds
	 */
	class DetectorSettings
	{
		/**
		 * Defaults for a brand-new detector. The multiplier starts at 10 here, whereas the copy
		 * constructor's null case uses 2.
		 */
		DetectorSettings()
		{
			mAutoThreshold = false;
			mAutoBaseline = false;
			mQVThreshold = DEFAULT_QV_THRESHOLD;
			mMultiplier = (float)10.0;
			mThreshold = DEFAULT_THRESHOLD;
			mBaselineStart = DEFAULT_BASELINE_START;
			mBaselineStop = DEFAULT_BASELINE_STOP;
		}

		DetectorSettings(DetectorSettings from)
		{
			// A null source gives the class defaults with multiplier 2. Otherwise every field is
			// copied into this new object, and since the fields are primitives, later edits to
			// either object stay separate.
			if(from == null)
			{
				mBaselineStart = DEFAULT_BASELINE_START;	mBaselineStop = DEFAULT_BASELINE_STOP;
				mThreshold = DEFAULT_THRESHOLD;				mAutoThreshold = DEFAULT_AUTOTHRESHOLD;
				mAutoBaseline = DEFAULT_AUTOBASELINE;		mQVThreshold = DEFAULT_QV_THRESHOLD;
				mMultiplier = (float)2;
			}
			else
			{
				mBaselineStart = from.mBaselineStart;	mBaselineStop = from.mBaselineStop;
				mThreshold = from.mThreshold;			mAutoThreshold = from.mAutoThreshold;
				mAutoBaseline = from.mAutoBaseline;		mQVThreshold = from.mQVThreshold;
				mMultiplier = from.mMultiplier;
			}
		}
		boolean mAutoThreshold;
		boolean mAutoBaseline;
		float mQVThreshold;
		float mMultiplier;
		float mThreshold;
		int mBaselineStart;
		int mBaselineStop;
	}

	protected String[] getAnalysisAttributes() {return analAttributes;}
	protected String getDefaultPropFileName() {return "DetectorThresholdOptions.gdf";}
	protected String getDefaultPropSign() {return "DTAO";}

	public DetectorThresholdOptions(SDS2AnalysisOptionsComp theSDS2AnalysisOptionsComp)
	{
		super(theSDS2AnalysisOptionsComp);
	}

	public void setDataModel(IPCRAmpThreshold dm)
	{
		// Rebuilds the table so it holds exactly the detectors dm lists. Names already present
		// keep their existing settings objects, because the Hashtable clone is shallow; new names
		// get defaults, and names dm lacks are dropped. For example, with old entries {A,B} and dm
		// listing {B,C}, B keeps its values, C gets defaults and A is removed.
		final Hashtable oldSettings = (Hashtable) mDetectorSettings.clone();
		mDetectorSettings.clear();
		DetectorSettings ods;
		final Enumeration dets = dm.getDetectorList();
		while(dets.hasMoreElements())
		{
			final String aDet = (String) dets.nextElement();
			ods = (DetectorSettings) oldSettings.get(aDet);
			mDetectorSettings.put(aDet, (ods != null)? ods:new DetectorSettings());
		}
	}

	public void copySettingsFrom(SDS2RTDetOptionComplexComp from) {copySettingsFrom(from, false);}

	public void copySettingsFrom(SDS2RTDetOptionComplexComp from, boolean defaultAutoBaseline)
	{
		final String detName = from.getName();
		// Creates the entry if it is missing. The auto-threshold flag is the inverse of the
		// component's manual flag, and defaultAutoBaseline is passed to the component when it
		// resolves its auto-baseline value.
		final DetectorSettings ds = getDetectorSettings(detName, true);
		ds.mThreshold = from.getThreshold();
		ds.mBaselineStart = from.getBaselineStart();
		ds.mBaselineStop = from.getBaselineStop();
		ds.mMultiplier = from.getMultiplier();
		ds.mAutoThreshold = !from.getUsingManual();
		ds.mAutoBaseline = from.isAutoBaseline(defaultAutoBaseline);
		ds.mQVThreshold = from.getQVThreshold();
	}

	public void copySettingsFrom(DetectorThresholdOptions from)
	{
		// Copies the attributes and then each detector's settings as a new DetectorSettings, so
		// later edits on either side stay separate. Detectors held here that the source lacks are
		// kept.
		copyAttributes(from);
		final Enumeration dets = from.getDetectorList();
		while(dets.hasMoreElements())
		{
			final String aDet = (String) dets.nextElement();
			final DetectorSettings ds = new DetectorSettings(from.getDetectorSettings(aDet, false));
			mDetectorSettings.put(aDet,ds);
		}
	}

	/**
	 * The keys come back in hashtable order, not in insertion order.
	 */
	public Enumeration getDetectorList() {return mDetectorSettings.keys();}

	/**
	 * With create false, a missing detector returns null, which the getters turn into
	 * IllegalArgumentException. With create true, a default entry is stored and returned.
	 */
	protected DetectorSettings getDetectorSettings(String det, boolean create)
	{
		DetectorSettings ds = (DetectorSettings) mDetectorSettings.get(det);
		if( (ds == null) && create)
		{
			ds = new DetectorSettings();
			mDetectorSettings.put(det, ds);
		}
		return ds;
	}

	public boolean hasDetectorSettings(String det)
	{
		if(det != null)
			return mDetectorSettings.containsKey(det);
		return false;
	}

	public float getThreshold(String det)
	{
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return (Float.isNaN(ds.mThreshold))? DEFAULT_THRESHOLD:ds.mThreshold;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areThresholdsIdenticalForKeySet(Enumeration dets)
	{
		// Compares each remaining threshold with the first using exact float equality, and
		// consumes the enumeration. An empty enumeration counts as identical, and an unknown name
		// throws from getThreshold.
		if(dets.hasMoreElements())
		{
			final float t1 = getThreshold((String) dets.nextElement());
			while(dets.hasMoreElements())
				if(t1 == (getThreshold((String) dets.nextElement())) )
					continue;
				else
					return false;
		}
		return true;
	}

	public void setThreshold(String det, float t)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mThreshold = t;
	}

	public float getQVThreshold(String det)
	{
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return ds.mQVThreshold;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areQVThresholdsIdenticalForKeySet(Enumeration dets)
	{
		// Works the same way as the threshold check, but on QV thresholds, with exact float
		// comparison.
		if(dets.hasMoreElements())
		{
			final float t1 = getQVThreshold((String) dets.nextElement());
			while(dets.hasMoreElements())
			{
				if(t1 == (getQVThreshold((String) dets.nextElement()))) continue;
				else return false;
			}
		}
		return true;
	}

	public void setQVThreshold(String det, float t)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mQVThreshold = t;
	}

	public int getBaselineStart(String det)
	{
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return ds.mBaselineStart;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areBaselineStartsIdenticalForKeySet(Enumeration dets)
	{
		if(dets.hasMoreElements())
		{
			final int t1 = getBaselineStart((String) dets.nextElement());
			while(dets.hasMoreElements())
				if(t1 == (getBaselineStart((String) dets.nextElement())) )
					continue;
				else
					return false;
		}
		return true;
	}

	public void setBaselineStart(String det, int b)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mBaselineStart = b;
	}

	public int getBaselineStop(String det)
	{
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return ds.mBaselineStop;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areBaselineStopsIdenticalForKeySet(Enumeration dets)
	{
		if(dets.hasMoreElements())
		{
			final int t1 = getBaselineStop((String) dets.nextElement());
			while(dets.hasMoreElements())
				if(t1 == (getBaselineStop((String) dets.nextElement())) )
					continue;
				else
					return false;
		}
		return true;
	}

	public void setBaselineStop(String det, int b)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mBaselineStop = b;
	}

	public boolean isAutoBaseline(String det)
	{
		// A null name returns the default, which is false. The string "All" returns whether every
		// detector agrees on this flag, not the flag itself.
		if(det == null) return DEFAULT_AUTOBASELINE;
		else
		{
			if(det == "All")
				return areAutoBaselinesIdenticalForKeySet(getDetectorList());
			final DetectorSettings ds = getDetectorSettings(det, false);
			if(ds != null)
			{
				// Reports true when either the threshold or the baseline is automatic. For
				// example, mAutoThreshold true with mAutoBaseline false gives true.
				if( ds.mAutoThreshold || ds.mAutoBaseline)
					return true;
				return false;
			}
			throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
		}
	}

	public boolean areAutoBaselinesIdenticalForKeySet(Enumeration dets)
	{
		if(dets.hasMoreElements())
		{
			final String aDet = (String)dets.nextElement();
			final boolean t1 = isAutoBaseline(aDet);
			while(dets.hasMoreElements())
				if( (t1 == isAutoBaseline((String) dets.nextElement())) )
					continue;
				else
					return false;
		}
		return true;
	}

	public void setAutoBaseline(String det, boolean b)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		// Sets only the stored baseline flag, so isAutoBaseline can still read true while auto
		// threshold is on.
		ds.mAutoBaseline = b;
	}

	public boolean isAutoThreshold(String det)
	{
		// Unlike the other getters, a null name returns false instead of throwing.
		if(det == null) return false;
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return ds.mAutoThreshold;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areAutoThresholdsIdenticalForKeySet(Enumeration dets)
	{
		if(dets.hasMoreElements())
		{
			final boolean t1 = isAutoThreshold((String) dets.nextElement());
			while(dets.hasMoreElements())
				if(t1 == isAutoThreshold((String) dets.nextElement()))
					continue;
				else
					return false;
		}
		return true;
	}

	public void setAutoThreshold(String det, boolean b)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mAutoThreshold = b;
	}

	public float getMultiplier(String det)
	{
		final DetectorSettings ds = getDetectorSettings(det, false);
		if(ds != null)
			return ds.mMultiplier;
		throw new IllegalArgumentException("Detector \"" + det + "\" not found in hashtable");
	}

	public boolean areMultipliersIdenticalForKeySet(Enumeration dets)
	{
		if(dets.hasMoreElements())
		{
			final float t1 = getMultiplier((String) dets.nextElement());
			while(dets.hasMoreElements())
				if(t1 == (getMultiplier((String) dets.nextElement())) )
					continue;
				else
					return false;
		}
		return true;
	}

	public void setMultiplier(String det, float f)
	{
		final DetectorSettings ds = getDetectorSettings(det, true);
		ds.mMultiplier = f;
	}

	//IFreeMem interface
	public void freeMem() {setDisplayEventListener(null); mDetectorSettings.clear();}

	/**
	 * Maps each detector name to its DetectorSettings. The table is only cleared or refilled,
	 * never replaced.
	 */
	private final Hashtable mDetectorSettings = new Hashtable();
	private final String[] analAttributes = {SIGNATURE_ANAL_THRESHOLD, SIGNATURE_ANAL_BASELINESTART,
									   SIGNATURE_ANAL_BASELINESTOP, SIGNATURE_ANAL_AUTOTHRESHOLD,
									   SIGNATURE_ANAL_AUTOBASELINE};
}
