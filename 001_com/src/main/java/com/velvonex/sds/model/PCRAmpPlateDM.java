/*
 * Adds amplification analysis to the real-time run plate model: after the base analysis it picks
 * the cycling stage, clips each enabled well's data, finds baselines, thresholds and Ct values per
 * detector, fits a standard curve from Standard wells and converts the Ct values of Unknown and
 * NTC wells into quantities. sortWells indexes wells by task and detector in mTaskWellTable, and
 * calculateStdCurve and calcUnknownQtys read only that index, so it must be rebuilt first. Fit
 * results per detector live in mDetectorResults, while settings per detector are read and written
 * through the document's DetectorThresholdOptions. The setters push each change into every well's
 * ElbowVector, recompute quantities and notify IPCRAmpPlateDMEvntLstnr listeners. Replicate
 * statistics are kept on ReplicateGroup objects as nested maps, and two inner report sections
 * print the results and the settings.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.analysis.CtAutocaller;
import com.velvonex.sds.analysis.CtBaseliner;
import com.velvonex.sds.analysis.CtFinder;
import com.velvonex.sds.displayoptions.AQPref;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreferencesComponent;
import com.velvonex.sds.io.SDS2RTDetOptionComplexComp;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.quality_value.QualityValueCaller;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.table.AQTableModel;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.thermalcycleeditor.CycleSegment;
import com.velvonex.sds.thermalcycleeditor.Method;
import com.velvonex.sds.thermalcycleeditor.SetpointSegment;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditorDM;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.math.NumericalRecipes;
import com.velvonex.sds.tools.math.SVector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PCRAmpPlateDM
	extends RealTimeRunPlateDM
	implements IPCRAmpThreshold
{
	/**
	 * Display mode values. This class only stores and returns the chosen mode; SHOW_STAGE_END_ONLY
	 * also serves as the initial value of mStepToShow.
	 */
	public static final int SHOW_ALL_DATA = 0;
	public static final int SHOW_STEP_ONLY = 1;
	public static final int SHOW_STAGE_END_ONLY = 2;

	private int		mDisplayMode = SHOW_ALL_DATA;
	private int		mStepToShow  = SHOW_STAGE_END_ONLY;
	/**
	 * Cycling stage whose repetition count becomes the clipped cycle count. While it is null,
	 * getClipCycleCount returns 0. It is set by analyzeThis, by both imports and by setPCRStage.
	 */
	private ITCStep	mPCRStage = null;

	/**
	 * Standard curve fit for one detector, stored in mDetectorResults under the detector name.
	 * Every field starts at zero, and the getters below also report zero when a detector has no
	 * entry, which hasValidStandardCurve reads as "no curve".
	 */
	class DetectorResults
	{
		float	mYIntercept			= 0.0f;
		float	mR2							= 0.0f;
		float	mSlope					= 0.0f;
		float	mStdDev					= 0.0f;

		DetectorResults()
		{
			mYIntercept	= 0.0f;
			mR2					= 0.0f;
			mSlope			= 0.0f;
			mStdDev			= 0.0f;
		}

		/**
		 * Argument order is intercept, R², slope, deviation, which differs from the order
		 * setDetectorData receives its values in.
		 */
		DetectorResults(float YIntercept, float R2, float slope, float stdDev)
		{
			mYIntercept	= YIntercept;
			mR2					= R2;
			mSlope			= slope;
			mStdDev			= stdDev;
		}
	}

	/**
	 * Keys under which calcReplicateGroupData stores replicate statistics on a ReplicateGroup:
	 * mean and spread of the reported quantity, and mean and spread of Ct.
	 */
	public static final String KEY_MEAN       = "Mean";
	public static final String KEY_STDDEV     = "StdDev";
	public static final String KEY_AVGCT      = "AvgCt";
	public static final String KEY_AVGCTSTDDEV= "AvgCtStdDev";

	/**
	 * Maps a task name to a table of detector name to a Vector of wells. sortWells rebuilds it
	 * with only Standard, Unknown and NTC entries, so wells with any other task are never indexed.
	 */
	private Hashtable					mTaskWellTable = new Hashtable();
	/**
	 * Detector name to DetectorResults. getDetectorResults hands out this live table.
	 */
	private Hashtable					mDetectorResults = new Hashtable();

	/**
	 * Print section for one detector that lists each enabled well carrying that detector, with its
	 * Ct, replicate averages and quantities. The well list is captured once in the constructor, so
	 * later plate changes are not reflected in an existing section.
	 */
	class AQPrintReport extends ReportSectionAdapter
	{
		String		detector;
		Vector		vWellsInuse;
		RealTimeRunWell	well;

		public boolean
		includeInReport(RealTimeRunWell rtw)
		{
			boolean	rc = false;

			// A well belongs in the section only when it is enabled and has the detector as a
			// standalone detector. The same test gates the task and quantity cells.
			if(rtw.getEnabled() && rtw.hasDetectorStandalone(detector))
			{
				rc = true;
			}

			return(rc);
		}

		public
		AQPrintReport(String detector)
		{
			super(detector);

			this.detector = detector;
			vWellsInuse = new Vector();

			// Walks the plate row by row, so report rows follow plate order, for example A1, A2
			// and so on.
			for(int r=0; r < getRowCount(); r++)
			{
				for(int c=0; c < getColCount(); c++)
				{
					well = (RealTimeRunWell)getWellBinDataModel(r, c);
					if(includeInReport(well))
			  	{
			  		vWellsInuse.addElement(well);
			  	}
				}
			}
		}

		public boolean
		sectionContainsData()
		{
			// Whether the section has data depends on the plate's analysis state, not on whether
			// any wells were collected.
			return(PCRAmpPlateDM.this.isAnalysisAvailable());
		}

		public int
		getSectionColumnCount()
		{
			// Nine columns, one for each header in getSectionColumnHeader.
			int rc = 9;

			if(getReplicateManager().getReplicatesCount() <= 0)
			{
				rc = 9;
			}

			return(rc);
		}

		public int
		getSectionRowCount()
		{
			return(vWellsInuse.size());
		}

		public String
		getSectionColumnHeader(int ci)
		{
			String	rc = "";

			// Indices outside 0 to 8 fall through and give an empty header.
			switch(ci)
			{
				case 0:
					rc = "Well";
					break;
				case 1:
					rc = "Sample";
					break;
				case 2:
					rc = "Task";
					break;
				case 3:
					rc = "Ct";
					break;
				case 4:
					rc = "Avg Ct";
					break;
				case 5:
					rc = "Ct SD";
					break;
				case 6:
					rc = "Quantity";
					break;
				case 7:
					rc = "Mean Quantity";
					break;
				case 8:
					rc = "Std. Dev.";
					break;
			}

			return(rc);
		}

		public int
		getSectionColumnHeaderAlignment(int ci)
		{
			return(0);
		}

		public int
		getSectionColumnAlignment(int ci)
		{
			// The three descriptive columns (well, sample, task) use alignment 0 and the numeric
			// columns use 3.
			return(ci < 3 ? 0 : 3);
		}

		public int
		getSectionColumnWidth(int ci)
		{
			int rc = 50;

			switch(ci)
			{
				case 0:
					rc = 30;
					break;
				case 1:
					rc = 80;
					break;
				case 2:
					rc = 50;
					break;
				case 3:
					rc = 50;
					break;
				case 4:
					rc = 50;
					break;
				case 5:
					rc = 50;
					break;
				case 6:
					rc = 50;
					break;
				case 7:
					rc = 50;
					break;
				case 8:
					rc = 50;
					break;
			}

			return(rc);
		}

		public int
		getSectionColumnDecimalPointOffset(int ci)
		{
			return(35);
		}

		public Object
		getSectionCell(int ri, int ci)
		{
			// ri indexes vWellsInuse, so it must be below getSectionRowCount().
			RealTimeRunWell	rtw = (RealTimeRunWell)vWellsInuse.elementAt(ri);
			Object					rc = "";

			// hasDet repeats the inclusion test, because cells for the task and quantity columns
			// must be blank when the well lacks the detector.
			boolean hasDet = rtw.getEnabled() && null != detector && rtw.hasDetectorStandalone(detector);
			boolean hasStdCurve = hasValidStandardCurve(detector);
			ElbowVector	clip=hasDet ? rtw.getClip(detector) : null;

			switch(ci)
			{
				case 0:
					// Well numbers are stored from zero and printed from one, so well 0 prints as
					// "1".
					rc = Integer.toString(1+rtw.getNumber());
					break;
				case 1:
					rc = rtw.getName();
					break;
				case 2:
					rc = hasDet ? rtw.getDetectorTask(detector) : "";
					break;
				case 3:
					rc = rtw.getDetectorCtStr(detector);
					break;
				case 4:
				{
					// The Ct average is read from the well's replicate group. The well's own
					// quantity is passed as the lookup key because Standard wells have their
					// averages stored per quantity, while other tasks ignore the key. The cell is
					// blank if there is no group or no stored value, for example when fewer than
					// two usable replicates exist.
					ReplicateGroup grp = getReplicateManager().getGroupForWell(rtw, false);
					if(null != grp)
					{
						String task = rtw.getDetectorTask(detector);

						Float F = getDetectorTaskValue(grp, detector, task, KEY_AVGCT, new Float(rtw.getDetectorQuantity(detector)));
						if(null != F)
						{
							rc = F.toString();
						}
						else
						{
							rc = "";
						}
					}
					else
					{
						rc = "";
					}
				}
				break;
				case 5:
				{
					ReplicateGroup grp = getReplicateManager().getGroupForWell(rtw, false);
					if(null != grp)
					{
						String task = rtw.getDetectorTask(detector);

						// Same lookup as the average column, but for the Ct spread of the group.
						Float F = getDetectorTaskValue(grp, detector, task, KEY_AVGCTSTDDEV, new Float(rtw.getDetectorQuantity(detector)));
						if(null != F)
						{
							rc = F.toString();
						}
						else
						{
							rc = "";
						}
					}
					else
					{
						rc = "";
					}
				}
				break;
				case 6:
					// A quantity is printed only when the well has the detector and the detector
					// has a non-zero slope and intercept.
					rc = hasDet&&hasStdCurve ? String.valueOf(rtw.getDetectorQuantityToReport(detector)) : "";
					break;
				case 7:
				{
					rc = "";

					if(hasDet)
					{
						if(hasStdCurve)
						{
							ReplicateGroup grp = getReplicateManager().getGroupForWell(rtw, false);
							if(null != grp)
							{
								String task = rtw.getDetectorTask(detector);

								// Standard wells get no mean or spread of quantity here, because
								// calcReplicateGroupData stores KEY_MEAN and KEY_STDDEV only for
								// tasks other than Standard.
								if(!"Standard".equals(task))
								{
									Float F = getDetectorTaskValue(grp, detector, task, KEY_MEAN, null);
									if(null != F)
									{
										rc = F.toString();
									}
								}
							}
						}
					}
				}
				break;
				case 8:
				{
					rc = "";

					if(hasDet)
					{
						if(hasStdCurve)
						{
							ReplicateGroup grp = getReplicateManager().getGroupForWell(rtw, false);
							if(null != grp)
							{
								String task = rtw.getDetectorTask(detector);

								if(!"Standard".equals(task))
								{
									Float F = getDetectorTaskValue(grp, detector, task, KEY_STDDEV, null);
									if(null != F)
									{
										rc = F.toString();
									}
								}
							}
						}
					}
				}
				break;
			}

			return(rc);
		}
	}

	/**
	 * Print section with one row per detector, showing its baseline and threshold settings taken
	 * from the document analysis options.
	 */
	class AQDetectorsPrintReport extends ReportSectionAdapter
	{		
		public boolean
		sectionContainsData()
		{
			boolean	rc = false;

			// Reports no data when the detector array is null or empty. getSectionRowCount does
			// not repeat the null test.
			if(null != mDetectors && mDetectors.length > 0)
			{
				rc = true;
			}

			return(rc);
		}

		public int
		getSectionColumnCount()
		{
			return(COLUMN_TITLES.length);
		}

		public int
		getSectionRowCount()
		{
			return(mDetectors.length);
		}

		public String
		getSectionColumnHeader(int ci)
		{
			return(COLUMN_TITLES[ci]);
		}

		public int
		getSectionColumnHeaderAlignment(int ci)
		{
			return(0);
		}

		public int
		getSectionColumnAlignment(int ci)
		{
			// All six columns have an index below 6, so every column uses alignment 0.
			return(ci < 6 ? 0 : 3);
		}

		public int
		getSectionColumnWidth(int ci)
		{
			int rc = 50;

			switch(ci)
			{
				case 0:
					rc = 80;
					break;
				case 1:
					rc = 60;
					break;
				case 2:
					rc = 60;
					break;
				case 3:
					rc = 60;
					break;
				case 4:
					rc = 70;
					break;
				case 5:
					rc = 70;
					break;
			}

			return(rc);
		}

		public int
		getSectionColumnDecimalPointOffset(int ci)
		{
			return(35);
		}

		public Object
		getSectionCell(int ri, int ci)
		{
			Object					rc = "";
			String					detector = mDetectors[ri];
			// Each cell fetches the options again. Baseline start and stop are blank when the
			// baseline is automatic, while the threshold value is printed in both modes.
			DetectorThresholdOptions	aqOpt = (DetectorThresholdOptions)getDocumentAnalysisOptions();
			boolean					autoThreshold = aqOpt.isAutoThreshold(detector);
			boolean					autoBaseline = aqOpt.isAutoBaseline(detector);

			switch(ci)
			{
				case 0:
					rc = detector;
					break;
				case 1:
					rc = autoBaseline ? "Automatic" : "Manual";
					break;
				case 2:
					rc = autoBaseline ? "" : Integer.toString(aqOpt.getBaselineStart(detector));
					break;
				case 3:
					rc = autoBaseline ? "" : Integer.toString(aqOpt.getBaselineStop(detector));
					break;
				case 4:
					rc = autoThreshold ? "Automatic" : "Manual";
					break;
				case 5:
					rc = Float.toString(aqOpt.getThreshold(detector));
					break;
			}

			return(rc);
		}

		public final String[] COLUMN_TITLES = {
				"Detector",
				"Baseline Type",
				"Baseline Start",
				"Baseline Stop",
				"Threshold Type",
				"Threshold"
		};

		private final String[] mDetectors;

		public
		AQDetectorsPrintReport(String title, String[] detectors)
		{
			super(title);

			mDetectors = detectors;
		}
	}

	
	/**
	 * Loads the plate through the base class, then registers the Standard and NTC tasks that the
	 * rest of this class keys on.
	 */
	public
	PCRAmpPlateDM(File f, IProgress progress, boolean emulate163)
	throws IOException
	{
		super (f, progress, emulate163);
		
		addTask( "Standard" );
		addTask( "NTC" );
	}

	 public
	  PCRAmpPlateDM( int p_plateFormatTag )
	  {
		// Same task registration as the file constructor, for a new plate of the given format.
		super( p_plateFormatTag );
		
		addTask( "Standard" );
		addTask( "NTC" );
	  }

	  /**
	   * Maps the older task codes "NTC" and "STND" to this model's names; any other code,
	   * including null, is handled by the base class.
	   */
	  public String convertTaskFromSDS1( final String sds1Task )
	  {
		if( sds1Task != null )
		{
		  if( sds1Task.equals( "NTC" ) )
		  {
			return "NTC";
		  }
		  if( sds1Task.equals( "STND" ) )
		  {
			return "Standard";
		  }

		}
		return super.convertTaskFromSDS1( sds1Task );
	  }
	
	public int
	getStepToShow()
	{
		return(mStepToShow);
	}

	public void
	setStepToshow(int step)
	{
		mStepToShow = step;
	}

	public int
	getDisplayMode()
	{
		return(mDisplayMode);
	}

	public void
	setDisplayMode(int dm)
	{
		mDisplayMode = dm;
	}

	/**
	 * Number of clipped cycles, equal to the repetition count of the PCR stage. For example, the
	 * 40-repetition stage of the default method gives 40. Without a stage the result is 0, which
	 * makes every Ct test against it fail.
	 */
	public int
	getClipCycleCount()
	{
		int			clipCycleCount = 0;

		ITCStep tcStep = getPCRStage();

		if(tcStep != null)
		{
			clipCycleCount = tcStep.getRepetition();
		}

		return(clipCycleCount);
	}

	public Hashtable
	getDetectorResults()
	{
		return(mDetectorResults);
	}

	/**
	 * These delegating accessors cast the document analysis options to DetectorThresholdOptions
	 * and do not check for null.
	 */
	public boolean
	isAutoThreshold(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.isAutoThreshold(detector));
	}

	public float
	getThreshold(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.getThreshold(detector));
	}

	public boolean
	isAutoBaseline(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.isAutoBaseline(detector));
	}

	public void
	setAutoBaseline(String detector, boolean flag)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		aqOpts.setAutoBaseline(detector, flag);
	}

	public int
	getBaselineStart(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.getBaselineStart(detector));
	}

	public int
	getBaselineStop(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.getBaselineStop(detector));
	}

	public float
	getYIntercept(String detector)
	{
		// A detector without a fit reports 0 for its intercept, and likewise for R², slope and
		// deviation below.
		DetectorResults			ds = (DetectorResults)mDetectorResults.get(detector);
		return null != ds ? ds.mYIntercept : 0.0f;
	}

	public float
	getR2(String detector)
	{
		DetectorResults			ds = (DetectorResults)mDetectorResults.get(detector);
		return null != ds ? ds.mR2 : 0.0f;
	}

	public float
	getSlope(String detector)
	{
		DetectorResults			ds = (DetectorResults)mDetectorResults.get(detector);
		return null != ds ? ds.mSlope : 0.0f;
	}

	public float
	getDetectorQVThreshold(String detector)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		return(aqOpts.getQVThreshold(detector));
	}

	public void
	setDetectorQVThreshold(String detector, float value)
	{
		DetectorThresholdOptions		aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		aqOpts.setQVThreshold(detector, value);
	}

	public void
	setDetectorData(String detector, float slope, float yIntercept, float r2Val, float stdDevVal)
	{
		// Replaces any earlier fit for the detector as a whole, unlike setSlope and the other
		// single-field setters.
		DetectorResults dm = new DetectorResults(yIntercept, r2Val, slope, stdDevVal);

		mDetectorResults.put(detector, dm);
	}

	public float
	getStdDev(String detector)
	{
		DetectorResults			ds = (DetectorResults)mDetectorResults.get(detector);
		return null != ds ? ds.mStdDev : 0.0f;
	}

	public void
	addPCRAmpPlateDMEventListener(IPCRAmpPlateDMEvntLstnr listener)
	{
		// Listeners are kept in the base class's shared list under the IPCRAmpPlateDMEvntLstnr
		// class key, next to any other listener types.
		super.mListenerList.add(IPCRAmpPlateDMEvntLstnr.class , listener);
	}

	public void
	removePCRAmpPlateDMEventListener(IPCRAmpPlateDMEvntLstnr listener)
	{
		super.mListenerList.remove(IPCRAmpPlateDMEvntLstnr.class, listener);
	}

	public void
	firePCRAmpPlateDMEvent(String detector, int eventType)
	{
		Object[] listeners = super.mListenerList.getListenerList();

		// One event object is built and passed to every matching listener. The loop walks the list
		// backwards, so the most recently added listener is notified first.
		PCRAmpPlateDMEvent event = new PCRAmpPlateDMEvent(this, detector, eventType);

		// Each listener occupies two elements - the first is the listener class
		// and the second is the listener instance
		for (int i=listeners.length-2; i>=0; i-=2)
		{
			// Skips any pair whose class slot is null instead of dispatching to it.
			if(listeners[i]==null)
			{
				continue;
			}
			
			if (listeners[i]==IPCRAmpPlateDMEvntLstnr.class)
			{
				((IPCRAmpPlateDMEvntLstnr)listeners[i+1]).handlePCRAmpPlateDMEvent(event);
			}

		}
	} 

	public ITCStep
	getPCRStage()
	{
		return(mPCRStage);
	}

	public void
	setPCRStage(int cycleCount)
	{
		// Builds a stage with stage and step indices 0 and the given repetitions. Only the
		// repetition count feeds getClipCycleCount.
		mPCRStage = new ITCStepAdapter(0, 0, cycleCount);
	}

	public ITCStep
	autoComputePCRExtensionStage()
	{
		// Without a thermal cycle editor model, the enabled wells that have samples are each asked
		// in plate order, and the first stage with at least 5 repetitions is returned. If none
		// qualifies, the last well's answer is returned, or null when no well was asked.
		ITCStep foundStep = null;

		ThermalCycleEditorDM tceDM = getTCEDM();

		if(tceDM == null)
		{
			int rowCount=getRowCount();
			int colCount=getColCount();

			for(int r=0; r < rowCount; r++)
			{
				for(int c=0; c < colCount; c++)
				{
					RealTimeRunWell rtw = (RealTimeRunWell)getWellBinDataModel(r, c);

					if((rtw != null) && rtw.getEnabled() && (rtw.getSampleCount() > 0))
					{
						foundStep = rtw.autoComputePCRExtensionStage();

						if(foundStep.getRepetition() >= 5)
						{
							return(foundStep);
						}
					}
				}
			}
		}
		else
		{
			// With an editor model, the candidate starts at 0 repetitions. Stages are scanned in
			// order, and a stage with at least as many repetitions as the current pick replaces
			// it, but only through a collecting step; the last collecting step in that stage wins.
			// For example, with stages of 1, 1 and 40 repetitions and collection in step 1 of
			// stage 2, the result is (2, 1, 40). If no step collects, the result is (0, 0, 0).
			ITCStepAdapter	fs = new ITCStepAdapter(0, 0, 0);
			foundStep = fs;
			int				stageCount = tceDM.getNumOfStages();

			for(int stage=0; stage < stageCount; stage++)
			{
				int	repeatCount=tceDM.getNumReps(stage);

				if(repeatCount >= fs.mRepetition)
				{
					int stepCount=tceDM.getNumofSteps(stage);
					for(int step=0; step < stepCount; step++)
					{
						if(tceDM.collectsOnHold(stage, step))
						{
							fs.mStage      = stage;
							fs.mStep       = step;
							fs.mRepetition = repeatCount;
						}
					}
				}
			}
		}

		return(foundStep);
	}

	public boolean
	analyzeThis(IProgress prog)
	{
		boolean OK = super.analyzeThis(prog);

		if(OK)
		{
			// Wells are indexed by task before clipping so that doPostClipProcessing can find the
			// Standard, Unknown and NTC wells.
			sortWells();

			mPCRStage = autoComputePCRExtensionStage();

			// Clipping and post-clip processing run only when the stage has more than five
			// repetitions, so a five-cycle stage leaves the wells unclipped.
			if((mPCRStage != null) && (mPCRStage.getRepetition() > 5))
			{
				doClip(mPCRStage, prog);
				doPostClipProcessing();
			}
		}

		return(OK);
	}

	public void
	beginStoringResults()
	{
		super.beginStoringResults();

		// Rebuilds the task index before results are stored, so endStoringResults sees the current
		// task assignments.
		sortWells();
	}

	public void
	endStoringResults()
	{
		super.endStoringResults();

		// Refits the standard curve of every detector that has at least one Standard well, then
		// tells views to refresh.
		for(Enumeration detList=getAllDetectorsForTask("Standard"); detList.hasMoreElements(); )
		{
			String detectorName = (String)detList.nextElement();

			calculateStdCurve(detectorName);
		}

		fireRefreshEvent();
	}

	public void
	doPostClipProcessing()
	{
		// Ct values must exist before quantities can be interpolated from them, so this order is
		// required.
		calcBaselineThresholdAndCts();
		calcUnknownQtys(false);
	}

	public IdentifierList
	getListOfDyesWithNegativeClipSignal()
	{
		IdentifierList	dyeList = new IdentifierList();
		int rows = getRowCount();
		int cols = getColCount();

		for(int r=0; r < rows; r++)
		{
			for(int c=0; c < cols; c++)
			{
				// Merges the dye lists of all enabled wells into one list, with disabled wells
				// ignored.
				RealTimeRunWell rtw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtw.getEnabled())
				{
					dyeList.mergeIdentifiers(rtw.getListOfDyesWithNegativeClipSignal());
				}
			}
		}

		return(dyeList);
	}

	public void
	resetAnalysis()
	{
		super.resetAnalysis();

		// After the base reset, makes sure every detector has analysis settings again.
		updateDetectorAnalysisSettingsList();
	}

	protected void
	doClip(ITCStep tcStep, final IProgress prog)
	{
		if (prog != null)
		{
			// Progress runs from 0 to the well count minus 1, and each well's position is row *
			// columns + column. For example, on a 12-column plate the well at row 1, column 3
			// reports 15.
			prog.setProgressBounds(0, getWellCount() - 1);
			prog.setProgressNote("Calculating clipped data...");
		}

		int rowCount = getRowCount();
		int colCount = getColCount();

		for(int r=0; r < rowCount; r++)
		{
			for(int c=0; c < colCount; c++)
			{
				RealTimeRunWell rtw = (RealTimeRunWell)getWellBinDataModel(r, c);

				// Only enabled wells with samples are clipped, but progress advances for every
				// well.
				if((rtw.getSampleCount() > 0) && rtw.getEnabled())
				{
					rtw.doClip(tcStep);
				}

				if (null != prog)
				{
					// Cancellation is checked after each well, so wells already clipped keep their
					// data and the rest stay unclipped.
					if (prog.isProgressCancelled())
					{
						return;
					}
					prog.setProgressValue(r*getColCount()+c);
					prog.setProgressNote("Calculating clipped data for well "+rtw.getWellLocationName());
				}
			}
		}
	}

	public float
	calcBaselineStdDev( String detName )
	{
		int rowCount = getRowCount();
		int colCount = getColCount();
		// Pools clipped values from every enabled well that has the detector into one list, then
		// takes a single standard deviation over all of them.
		Vector detRnVector = new Vector();

		for(int r=0; r < rowCount; r++)
		{
			for(int c=0; c < colCount; c++)
			{
				RealTimeRunWell rtw = (RealTimeRunWell)getWellBinDataModel(r, c);
				if( rtw.getEnabled() && rtw.hasDetectorStandalone( detName ) )
				{
					ElbowVector elb = rtw.getClip( detName );
					if( elb != null )
					{
						// Reads indices getStart()-1 through getStop()-1, so start and stop act as
						// one-based inclusive cycle numbers. For example, start 3 and stop 15 read
						// indices 2 through 14, which is 13 values per well.
						for(int i=elb.getStart()-1; i<(elb.getStop()); i++)
						{
							Float ft = new Float( elb.getData()[i] );
							detRnVector.addElement( ft );
						}
					}
				}
			}
		}
		return((float)SVector.stddev( detRnVector ));

	}

	public void
	calcQV()
	{
		if(!isAnalysisAvailable())
		{
			return;
		}

		DetectorThresholdOptions	aqOpt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		// Runs quality scoring separately for each detector. The w-th quality value is written to
		// the clip of the w-th well that CtAutocallerInfo selected, so the two must list wells in
		// the same order.
		for(Enumeration detList=getDetectorList(); detList.hasMoreElements(); )
		{
			String	detName = (String)detList.nextElement();

			boolean	autoThreshold = aqOpt.isAutoThreshold(detName);
			boolean	autoBaseline = aqOpt.isAutoBaseline(detName);
			int			clipCycleCount = getClipCycleCount();
			CtAutocallerInfo info = new CtAutocallerInfo(this, clipCycleCount, detName, (autoThreshold || autoBaseline));
			QualityValueCaller	qualityValueCaller = new QualityValueCaller();

			try
			{
				qualityValueCaller.process( info.getUncompensatedData() );

				double[] qualityValues = qualityValueCaller.get_quality_values();

				for (int w=0; w < qualityValues.length; w++)
				{
					float		curveQuality = (float)qualityValues[w];
					RealTimeRunWell rtw=info.getRealTimeRunWell(w);
					ElbowVector	ev = rtw.getClip(detName);
					ev.setQualityValue(curveQuality);
				}
			}
			catch(Exception e)
			{
				System.err.println("QV failed:"+e);
			}
		}
	}

	public void
	calcBaselineThresholdAndCts()
	{
		if(!isAnalysisAvailable())
		{
			return;
		}

		// this should calc one detector at a time
		for(Enumeration detList=getDetectorList(); detList.hasMoreElements(); )
		{
			String aDet = (String)detList.nextElement();
			calcBaselineThresholdAndCts(aDet);
		}
	}

	/**
	 * Chooses the Ct method per detector. With an automatic threshold the CtAutocaller handles the
	 * detector. With only an automatic baseline, CtBaseliner runs before CtFinder, because the
	 * finder needs the baseline. With neither, nothing happens here, since manual Ct values come
	 * from ElbowVector.recalc in updateManualDetectorCts. Exceptions are printed and not rethrown.
	 */
	public void
	calcBaselineThresholdAndCts(String detectorName)
	{
		DetectorThresholdOptions	aqOpt = (DetectorThresholdOptions)getDocumentAnalysisOptions();
		boolean											autoThreshold   = aqOpt.isAutoThreshold(detectorName);
		boolean											autoBaseline    = aqOpt.isAutoBaseline(detectorName);
		int													cycleCount    = getClipCycleCount();

		CtAutocallerInfo ctAutoCallerInfo = new CtAutocallerInfo(this, cycleCount, detectorName, (autoThreshold || autoBaseline));

		int wellCount = ctAutoCallerInfo.getWellCount();

		// A detector with no wells to analyze is skipped entirely.
		if(wellCount > 0)
		{
			if(autoThreshold)
			{
				CtAutocaller	ctCaller = new CtAutocaller();

				try
				{
					ctCaller.execute(ctAutoCallerInfo);
				}
				catch(Exception e)
				{
					e.printStackTrace(System.err);
				}
			}
			else if(autoBaseline)
			{
				CtBaseliner	ctBaseliner = new CtBaseliner();
				CtFinder	ctFinder = new CtFinder();

				try
				{
					ctBaseliner.analyze(ctAutoCallerInfo);
					ctFinder.analyze(ctAutoCallerInfo);
				}
				catch(Exception e)
				{
					e.printStackTrace(System.err);
				}
			}
		}
	}

	public void
	doExportResults(File f, boolean selectedWellsOnly, IProgress prog)
	throws IOException
	{
		// Export happens only when there is analysis or stored results; otherwise the call returns
		// without writing a file.
		if(isAnalysisAvailable() || hasResultsData())
		{
			TabDelimitedResultsExport exp = new TabDelimitedResultsExport(this);
			exp.export(f, getDetectorList(), selectedWellsOnly, prog);
		}
	}

	public void
	doExportClipped(File f, boolean selectedWellsOnly, IProgress prog)
	throws IOException
	{
		if(isAnalysisAvailable() || hasResultsData())
		{
			TabDelimitedClippedExport exp = new TabDelimitedClippedExport(this);
			exp.export(f, getDetectorList(), selectedWellsOnly, prog);
		}
	}

	public void
	doExportTm(File f, boolean selectedWellsOnly, IProgress prog)
	throws IOException
	{
		// Tm export additionally needs acquisition data and at least one Tm step.
		if(isAnalysisAvailable() && (hasAcquisitionData() && (getTmStepCount() > 0)))
		{
			TabDelimitedTmExport exp = new TabDelimitedTmExport(this);
			exp.export(f, getDetectorList(), selectedWellsOnly, prog);
		}
	}

	/**
	* @param minCount if less than zero, ignore.
	*/
	public boolean
	plateContainsTask(String task, int minCount)
	{
		// Counts wells, not detectors, that carry the task, and returns as soon as minCount
		// matching wells are seen. For example, with minCount 2 the second matching well returns
		// true. A minCount of zero or less returns true on the first match, and true at the final
		// check even when no well matches.
		int rowCount=getRowCount();
		int colCount=getColCount();

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c < colCount; c++)
			{
				WellMulticompDM wmdm = (WellMulticompDM)getWellBinDataModel(r, c);

				if(wmdm.hasTask(task))
				{
					minCount--;
					if(minCount <= 0)
					{
						return(true);
					}
				}
			}
		}
		if(minCount <= 0)
		{
			return(true);
		}

		return(false);
	}

	public Enumeration
	getDetectorList()
	{
		// Passes true, the same argument used wherever this class enumerates detectors directly.
		return getDetectorList(true);
	}

	public void
	setThreshold(String detector, float threshold)
	{
		// Applies the threshold to every well's clip, then records it in the options, recomputes
		// the detector's quantities and notifies listeners. The options are written only after the
		// wells are updated.
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		if(opt == null)
		{
			return;
		}

		int rowCount=getRowCount();
		int colCount=getColCount();

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c< colCount; c++)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtrw != null)
				{
					ElbowVector ev = rtrw.getClip(detector);

					if(ev != null)
					{
						ev.setThreshold(threshold);

						// With a manual threshold the elbow (Ct) is recomputed immediately. With
						// an automatic threshold it is left for the automatic caller.
						if(!opt.isAutoThreshold(detector))
						{
							ev.calcElbow();
						}
					}
				}
			}
		}

		opt.setThreshold(detector, threshold);

		// Now we need to recalc the detector's quantities
		calcUnknownQtys(detector, false);

		firePCRAmpPlateDMEvent(detector, PCRAmpPlateDMEvent.THRESHOLD_UPDATED);
	}

	public void
	setBaselineStart(String detector, int baselineStart)
	{
		// Same sequence as setThreshold, for the baseline start. A clip is recalculated only when
		// its threshold is manual.
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		if(opt == null)
		{
			return;
		}

		int rowCount=getRowCount();
		int colCount=getColCount();

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c< colCount; c++)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtrw != null)
				{
					ElbowVector ev = rtrw.getClip(detector);

					if(ev != null)
					{
						ev.setStart(baselineStart);
						if(!opt.isAutoThreshold(detector))
						{
							ev.recalc();
						}
					}
				}
			}
		}

		opt.setBaselineStart(detector, baselineStart);

		// Now we need to recalc the detector's quantities
		calcUnknownQtys(detector, false);

		firePCRAmpPlateDMEvent(detector, PCRAmpPlateDMEvent.BASELINESTART_UPDATED);
	}

	public void
	setBaselineStop(String detector, int baselineStop)
	{
		// Same sequence for the baseline stop.
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		if(null == opt)
		{
			return;
		}

		int rowCount=getRowCount();
		int colCount=getColCount();

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c< colCount; c++)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtrw != null)
				{
					ElbowVector ev = rtrw.getClip(detector);

					if(ev != null)
					{
						ev.setStop(baselineStop);

						if(!opt.isAutoThreshold(detector))
						{
							ev.recalc();
						}
					}
				}
			}
		}

		opt.setBaselineStop(detector, baselineStop);

		// Now we need to recalc the detector's quantities
		calcUnknownQtys(detector, false);

		firePCRAmpPlateDMEvent(detector, PCRAmpPlateDMEvent.BASELINESTOP_UPDATED);
	}

	public void
	setAutoThreshold(String detector, boolean auto)
	{
		// Switches automatic Ct on or off in every clip. Turning it off recalculates each clip at
		// once, while turning it on leaves the values until the automatic caller runs.
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		if(null == opt)
		{
			return;
		}

		int rowCount=getRowCount();
		int colCount=getColCount();

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c< colCount; c++)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtrw != null)
				{
					ElbowVector ev = rtrw.getClip(detector);

					if(ev != null)
					{
						ev.setAutoCt(auto);

						if(!auto)
						{
							ev.recalc();
						}
					}
				}
			}
		}

		opt.setAutoThreshold(detector, auto);

		// Now we need to recalc the detector's quantities
		calcUnknownQtys(detector, false);

		firePCRAmpPlateDMEvent(detector, PCRAmpPlateDMEvent.THRESHOLD_UPDATED);
	}

	public void
	applyAnalysisOptions()
	{
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		if(opt == null)
		{
			return;
		}

		int rowCount=getRowCount();
		int colCount=getColCount();

		// Pushes each configured detector's settings into the wells, then reruns Ct and quantity
		// calculation if analysis or results exist. The event carries an empty detector name
		// because every detector may have changed.
		Enumeration detectors=opt.getDetectorList();
		while(detectors.hasMoreElements())
		{
			String	detector = (String)detectors.nextElement();

			updateManualDetectorCts(detector);
		}

		if( isAnalysisAvailable() || hasResultsData())
		{
			doPostClipProcessing();
		}

		firePCRAmpPlateDMEvent("", PCRAmpPlateDMEvent.THRESHOLD_UPDATED);
	}

	public void
	updateManualDetectorCts(String detector)
	{
		// Assumes the options exist; applyAnalysisOptions checks for null before calling this.
		DetectorThresholdOptions	opt = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		int rowCount=getRowCount();
		int colCount=getColCount();
		boolean	auto         = opt.isAutoThreshold(detector);
		boolean	autoBaseLine = opt.isAutoBaseline(detector);
		float	threshold    = opt.getThreshold(detector);
		float	qvThreshold  = opt.getQVThreshold(detector);
		int	baselineStart  = opt.getBaselineStart(detector);
		int	baselineStop   = opt.getBaselineStop(detector);

		for(int r=0; r< rowCount; r++)
		{
			for(int c=0; c< colCount; c++)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(rtrw != null)
				{
					ElbowVector ev = rtrw.getClip(detector);

					if(ev != null)
					{
						// Copies all six settings into the clip before any recalculation, so
						// recalc sees a consistent set. Clips with an automatic threshold are
						// recomputed later by calcBaselineThresholdAndCts.
						ev.setAutoCt(auto);
						ev.setExternalBaseline(autoBaseLine);
						ev.setQVThreshold(qvThreshold);
						ev.setThreshold(threshold);
						ev.setStart(baselineStart);
						ev.setStop(baselineStop);

						if(!auto)
						{
							ev.recalc();
						}
					}
				}
			}
		}
	}

	public void
	setSlope(String detector, float slope)
	{
		// Each single-field setter creates a zeroed entry when the detector has none, so setting
		// only the slope leaves the intercept at 0 and hasValidStandardCurve false.
		DetectorResults ds =  (DetectorResults)mDetectorResults.get(detector);

		if (null == ds)
		{
			ds = new DetectorResults();
			mDetectorResults.put(detector, ds);
		}

		ds.mSlope = slope;
	}

	public void
	setStdDev(String detector, float val)
	{
		DetectorResults ds =  (DetectorResults)mDetectorResults.get(detector);

		if (null == ds)
		{
			ds = new DetectorResults();
			mDetectorResults.put(detector, ds);
		}

		ds.mStdDev = val;
	}

	public void
	setYIntercept(String detector, float val)
	{
		DetectorResults ds =  (DetectorResults)mDetectorResults.get(detector);

		if (null == ds)
		{
			ds = new DetectorResults();
			mDetectorResults.put(detector, ds);
		}

		ds.mYIntercept = val;
	}

	public void
	setR2(String detector, float val)
	{
		DetectorResults ds =  (DetectorResults)mDetectorResults.get(detector);

		if (null == ds)
		{
			ds = new DetectorResults();
			mDetectorResults.put(detector, ds);
		}

		ds.mR2 = val;
	}

	protected Method
	createDefaultThermocyclerMethod()
	{
		// Builds the default run: a single hold, a second single hold, then a 40-cycle two-step
		// stage. Temperatures are in tenths of a degree and hold times are in seconds, as the 500
		// and 120 of the first hold show for 50 °C and two minutes.
		Method					method = new Method();

		method.setName("Default");
		method.setNumCycleSets(3);
		method.setUserName("SDS");
		method.setOrigin("Origin");
		// Reaction volume is 50 for the 96-well clear plate format and 20 for every other format.
		method.setReactionVol(getPlateFormatTag() == SDS2MainComponent.PlateTag_Plate96WellsClear ? 50 : 20);
		method.setTubeType(0);
		method.setBlockType(getThermocyclerBlockType());

		Vector segments = new Vector();
		CycleSegment    Csegment = null;
		SetpointSegment SPsegment = null;

		// First Set of stages - rep 1x1
		Csegment = new CycleSegment();
		Csegment.setNumReps(1);
		Csegment.setNumSegs(1);
		segments.addElement(Csegment);

		// 50c for two minutes
		SPsegment = new SetpointSegment();
		SPsegment.setHoldTime(120);
		SPsegment.setTemperature(500);
		SPsegment.setAutoXTime(0);
		SPsegment.setAutoXTemp(0);
		SPsegment.setRampRate(100);
		SPsegment.setCollect(2);
		segments.addElement(SPsegment);

		// Second set of stages - rep 1x1
		Csegment = new CycleSegment();
		Csegment.setNumReps(1);
		Csegment.setNumSegs(1);
		segments.addElement(Csegment);

		// 95c for 10 minutes
		SPsegment = new SetpointSegment();
		SPsegment.setHoldTime(600);
		// BLOCKuCARD7900 uses its own temperatures, hold and ramp values throughout this method.
		SPsegment.setTemperature(getThermocyclerBlockType() == BLOCKuCARD7900 ? 945 : 950);
		SPsegment.setAutoXTime(0);
		SPsegment.setAutoXTemp(0);
		SPsegment.setRampRate(100);
		SPsegment.setCollect(2);
		segments.addElement(SPsegment);

		// Cycling stage - 40 reps of two steps
		Csegment = new CycleSegment();
		Csegment.setNumReps(40);
		Csegment.setNumSegs(2);
		segments.addElement(Csegment);

		// Denaturation step: 97.0 °C for 30 s at ramp rate 50 on the BLOCKuCARD7900 block, and
		// 95.0 °C for 15 s at ramp rate 100 otherwise.
		SPsegment = new SetpointSegment();
		SPsegment.setHoldTime(getThermocyclerBlockType() == BLOCKuCARD7900 ? 30 : 15);
		SPsegment.setTemperature(getThermocyclerBlockType() == BLOCKuCARD7900 ? 970 : 950);
		SPsegment.setAutoXTime(0);
		SPsegment.setAutoXTemp(0);
		SPsegment.setRampRate(getThermocyclerBlockType() == BLOCKuCARD7900 ? 50 : 100);
		SPsegment.setCollect(2);
		segments.addElement(SPsegment);

		// Anneal step: 60 s at 59.7 °C on the BLOCKuCARD7900 block, and 60.0 °C otherwise.
		SPsegment = new SetpointSegment();
		SPsegment.setHoldTime(60);
		SPsegment.setTemperature(getThermocyclerBlockType() == BLOCKuCARD7900 ? 597 : 600);
		SPsegment.setAutoXTime(0);
		SPsegment.setAutoXTemp(0);
		SPsegment.setRampRate(100);
		SPsegment.setCollect(2);
		segments.addElement(SPsegment);

		segments.trimToSize();

		method.setSegments(segments);

		return(method);
	}

	public SDS2MainComponent
	exportSDS2Setup(boolean bIsTemplate)
	{
		SDS2MainComponent mc = super.exportSDS2Setup(bIsTemplate);

		// The preferences component is used without a null check, so this relies on the lookup
		// with true returning a component.
		SDS2PreferencesComponent	theSDS2Prefs = (SDS2PreferencesComponent)mc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);

		for(Enumeration detectorList=getDetectorListDM().getDetectorList(true); detectorList.hasMoreElements(); )
		{
			String aDect = (String)detectorList.nextElement();

			DetectorThresholdOptions	aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();
			// The second argument is the inverse of the auto-threshold flag, so the stored value
			// is true for a manual threshold.
			theSDS2Prefs.addAQAnalysisSettings(
					aDect,
					!aqOpts.isAutoThreshold(aDect),
					aqOpts.getThreshold(aDect),
					aqOpts.getMultiplier(aDect),
					aqOpts.getBaselineStart(aDect),
					aqOpts.getBaselineStop(aDect),
					aqOpts.getQVThreshold(aDect),
					aqOpts.isAutoBaseline(aDect));
		}

		return(mc);
	}

	public void
	importSDS1(SDSMainComponent sdsDoc)
	{
		super.importSDS1(sdsDoc);

		// The stage is computed after the base import so that wells and method data are already
		// loaded.
		mPCRStage = autoComputePCRExtensionStage();

		updateDetectorAnalysisSettingsList();
	}

	public void
	importSDS2(SDS2MainComponent sdsDoc)
	{
		super.importSDS2(sdsDoc);

		mPCRStage = autoComputePCRExtensionStage();

		// Stored settings per detector are copied first, and only then does
		// updateDetectorAnalysisSettingsList fill defaults, so imported values are not
		// overwritten. Without a preferences component, every detector gets defaults.
		SDS2PreferencesComponent	theSDS2Prefs = (SDS2PreferencesComponent)sdsDoc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, false);

		if(theSDS2Prefs != null)
		{
			Vector theAQAnalysisPrefs = theSDS2Prefs.getAQAnalysisSettings();

			DetectorThresholdOptions	aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();

			if((theAQAnalysisPrefs != null) && (theAQAnalysisPrefs.size() > 0))
			{
				for(int i=0; i < theAQAnalysisPrefs.size(); i++)
				{
					SDS2RTDetOptionComplexComp theRTDetComp = (SDS2RTDetOptionComplexComp)theAQAnalysisPrefs.elementAt(i);
					aqOpts.copySettingsFrom(theRTDetComp, isCard());
				}
			}
		}

		updateDetectorAnalysisSettingsList();
	}

	public void updateDetectorAnalysisSettingsList()
	{
		DetectorThresholdOptions	aqOpts = (DetectorThresholdOptions)getDocumentAnalysisOptions();

		// Binds the options to this model, then gives each detector that has no settings a default
		// baseline mode: automatic for card plates, manual otherwise.
		aqOpts.setDataModel(this);

		for(Enumeration detectors=getDetectorList(true); detectors.hasMoreElements(); )
		{
			String aDet = (String)detectors.nextElement();

			if(!aqOpts.hasDetectorSettings(aDet))
			{
				aqOpts.setAutoBaseline( aDet, isCard() );
			}
		}
	}

	public void analysisOptionsChanged()
	{
		applyAnalysisOptions();

		// The document is marked modified only after the options have been applied to the wells.
		setModified(true);
	}

	protected IReportSectionDM
	createReportSection(String detector)
	{
		return new AQPrintReport(detector);
	}

	protected void
	addReportSections(ReportDM theReport)
	{
		super.addReportSections(theReport);

		// Start with a section for detector information
		Enumeration detectors=getDetectorList(true);
		// Copies the detector names into an array for the settings section, which is always added
		// first.
		Vector detVec = new Vector();      ;
		while(detectors.hasMoreElements())
		{
  		detVec.add((String)detectors.nextElement());
		}
		String strArr[]=new String[detVec.size()];

		theReport.addSection(new AQDetectorsPrintReport("Detector Information", (String[])detVec.toArray(strArr)));

		// For each detector, add a report section.
		detectors=getDetectorList(true);
		calcReplicateData(false);
		while(detectors.hasMoreElements())
		{
			IReportSectionDM	reportSection = createReportSection((String)detectors.nextElement());
			if(reportSection.getSectionRowCount() > 0)
			{
				theReport.addSection(reportSection);
			}
		}
	}

	protected PlateTableModel
	createPlateTableModel()
	{
		return(new AQTableModel());
	}

	public void
	freeMem()
	{
		Object[] listener = super.mListenerList.getListenerList();

		// Entries in the list alternate between class keys and listener instances; the instanceof
		// test picks out only the listeners of this type. They are removed before the base class
		// frees its resources.
		for(short i=0; i< listener.length; i++)
		{
			if(listener[i] instanceof IPCRAmpPlateDMEvntLstnr)
			{
				IPCRAmpPlateDMEvntLstnr IPClistener = (IPCRAmpPlateDMEvntLstnr)listener[i];
				removePCRAmpPlateDMEventListener(IPClistener);
			}
		}
		super.freeMem();
	}

	protected DocDisplayPreference
	createDocumentPreferences(SDS2DisplaySettingsComp dispComp)
	{
		return((DocDisplayPreference)new AQPref(dispComp));
	}

	protected DocAnalysisOptions
	createDocumentAnalysisOptions(SDS2AnalysisOptionsComp analComp)
	{
		// Binds the new options to this model before handing them back.
		AQAnalOptions	aq = new AQAnalOptions(analComp);

		aq.setDataModel(this);

		return((DocAnalysisOptions)aq);
	}

	public void
	calcReplicateGroupData(ReplicateGroup grp)
	{
		// After the base computation, works per detector. Groups with fewer than two replicates
		// are left alone. For each non-blank detector, the old values are cleared first, and
		// nothing is recomputed while the analysis is out of date, so stale averages never remain.
		super.calcReplicateGroupData(grp);

		int maxCycle = getClipCycleCount();

		ArrayList reps = grp.getReplicates();

		int count = reps.size();

		if(count < 2)
		{
			return;
		}

		HashMap wellHash = new HashMap();

		for(Enumeration _enum=getDetectorList(true); _enum.hasMoreElements();)
		{
			String detector = (String)_enum.nextElement();

			if(detector.trim().length() == 0)
			{
				continue;
			}

			resetMeanAndStddevGroupValues(grp, detector);
			wellHash.clear();

			if(!super.mAnalysisUpToDate)
			{
				continue;
			}

			for(int i=0;i<count;i++)
			{
				RealTimeRunWell welldm = (RealTimeRunWell)reps.get(i);

				// A well counts only if it is enabled, has the detector and has a Ct below the
				// clipped cycle count. For example, with 40 cycles a Ct of 40 is excluded.
				if(!welldm.getEnabled() || !welldm.hasDetectorStandalone(detector))
				{
					continue;
				}

				if(welldm.getDetectorCt(detector) >= getClipCycleCount())
				{	continue;}

				ArrayList wellList = null;

				String task = welldm.getDetectorTask(detector);
				// Standard wells are binned by their quantity so that dilutions are averaged
				// separately. Every other task gets a single bin.
				if(task.equals("Standard"))
				{
					// Get the quantity matched bins
					HashMap stdHash = (HashMap)wellHash.get(task);

					if(stdHash == null)
					{
						stdHash = new HashMap();
						wellHash.put(task, stdHash);
					}
					Float QTY   = new Float(welldm.getDetectorQuantity(detector));
					wellList    = (ArrayList)stdHash.get(QTY);
					if(wellList == null)
					{
						wellList = new ArrayList();
						stdHash.put(QTY, wellList);
					}
				}
				else
				{
					wellList = (ArrayList)wellHash.get(task);
					if(wellList == null)
					{
						wellList = new ArrayList();
						wellHash.put(task, wellList);
					}
				}

				if(wellList != null)
				{
					wellList.add(welldm);
				}
			}

			Iterator taskList = wellHash.keySet().iterator();

			while(taskList.hasNext())
			{
				String task = (String)taskList.next();

				if(task.equals("Standard"))
				{
					HashMap  stdHash = (HashMap)wellHash.get(task);
					Iterator qtys    = stdHash.keySet().iterator();

					while(qtys.hasNext())
					{
						Float QTY = (Float)qtys.next();
						ArrayList wellList = (ArrayList)stdHash.get(QTY);
						Iterator wellIt    = wellList.iterator();

						while(wellIt.hasNext())
						{
							RealTimeRunWell rtrw = (RealTimeRunWell)wellIt.next();
							float ct = rtrw.getDetectorCt(detector);
							// Ct values of 0 are dropped, and each bin needs at least two
							// remaining wells. For example, a bin with Ct values 24.1, 24.3 and 0
							// averages to 24.2.
							if(ct == 0.0f || ct == maxCycle)
							{
								wellIt.remove();
							}
						}

						if(wellList.size() >= 2)
						{
							float [] ctArray = new float[wellList.size()];
							Iterator wells = wellList.iterator();
							int i=0;
							while(wells.hasNext())
							{
								RealTimeRunWell rtrw = (RealTimeRunWell)wells.next();
								ctArray[i] = rtrw.getDetectorCt(detector);
								i++;
							}

							// Only the Ct mean and spread are stored for standards, keyed by their
							// quantity.
							setDetectorTaskValue(grp, detector, task, KEY_AVGCT,       QTY, new Float(SVector.avg(ctArray)));
							setDetectorTaskValue(grp, detector, task, KEY_AVGCTSTDDEV, QTY, new Float(SVector.stddev(ctArray)));
						}
					}
				}
				else
				{
					ArrayList wellList = (ArrayList)wellHash.get(task);
					Iterator wellIt    = wellList.iterator();

					while(wellIt.hasNext())
					{
						RealTimeRunWell rtrw = (RealTimeRunWell)wellIt.next();
						float ct = rtrw.getDetectorCt(detector);
						if(ct == 0.0f  || ct == maxCycle)
						{
							wellIt.remove();
						}
					}

					if(wellList.size() >= 2)
					{
						float [] ctArray = new float[wellList.size()];
						float [] qtyArray = new float[wellList.size()];
						Iterator wells = wellList.iterator();
						int i=0;
						while(wells.hasNext())
						{
							RealTimeRunWell rtrw = (RealTimeRunWell)wells.next();
							ctArray[i] = rtrw.getDetectorCt(detector);
							// Other tasks also get the mean and standard deviation of the reported
							// quantity, which AQPrintReport shows in its last two columns.
							qtyArray[i] = rtrw.getDetectorQuantityToReport(detector);
							i++;
						}

						setDetectorTaskValue(grp, detector, task, KEY_AVGCT,       null, new Float(SVector.avg(ctArray)));
						setDetectorTaskValue(grp, detector, task, KEY_AVGCTSTDDEV, null, new Float(SVector.stddev(ctArray)));
						setDetectorTaskValue(grp, detector, task, KEY_MEAN,        null, new Float(SVector.avg(qtyArray)));
						setDetectorTaskValue(grp, detector, task, KEY_STDDEV,      null, new Float(SVector.stddev(qtyArray)));
					}
				}
			}
		}
	}

	public void
	resetMeanAndStddevGroupValues(ReplicateGroup grp, String detector)
	{
			// Clears all four statistics maps of the detector, so getDetectorTaskValue returns
			// null until they are recomputed.
			grp.setDetectorValue(detector, KEY_MEAN, null);
			grp.setDetectorValue(detector, KEY_STDDEV, null);
			grp.setDetectorValue(detector, KEY_AVGCT, null);
			grp.setDetectorValue(detector,KEY_AVGCTSTDDEV, null);
	}

	public void
	setDetectorTaskValue(ReplicateGroup grp, String detector, String task, String key, Float qty, Float val)
	{
		// Layout: detector and key lead to a map from task to Float. For Standard, the task
		// instead leads to a map from quantity to Float. Float keys compare by exact bit value, so
		// lookups must pass exactly the stored quantity.
		HashMap detHash = (HashMap)grp.getDetectorValue(detector, key);
		if(detHash == null)
		{
			detHash = new HashMap();
			grp.setDetectorValue(detector, key, detHash);
		}

		if(task.equals("Standard"))
		{
			HashMap qtyHash = (HashMap)detHash.get(task);
			if(qtyHash == null)
			{
				qtyHash = new HashMap();
				detHash.put(task, qtyHash);
			}

			// For Standard, a null quantity stores nothing beyond creating the maps, and a null
			// value removes that quantity's entry. For other tasks a null value is stored as a
			// mapping to null.
			if(qty != null)
			{
				if(val == null)
				{
					qtyHash.remove(qty);
				}
				else
				{
					qtyHash.put(qty, val);
				}
			}
		}
		else
		{
			detHash.put(task, val);
		}
	}

	public Float
	getDetectorTaskValue(ReplicateGroup grp, String detector, String task, String key, Float qty)
	{
		Float val = null;

		// Mirrors the layout of setDetectorTaskValue and returns null if any level is missing.
		HashMap detHash = (HashMap)grp.getDetectorValue(detector, key);
		if(detHash != null)
		{
			if(task.equals("Standard"))
			{
				HashMap qtyHash = (HashMap)detHash.get(task);
				if(qtyHash != null)
				{
					val = (Float)qtyHash.get(qty);
				}
			}
			else
			{
				val = (Float)detHash.get(task);
			}
		}

		return(val);
	}
	
	protected void
	sortWells()
	{
		// The index is rebuilt from scratch, so disabled wells and changed task assignments drop
		// out.
		mTaskWellTable.clear();

		// create detector 1 list for standards
		Hashtable standardTable = new Hashtable();
		Hashtable unknownTable = new Hashtable();
		Hashtable ntcTable = new Hashtable();

		// add the tables to the table manager
		mTaskWellTable.put("Standard", standardTable);
		mTaskWellTable.put("Unknown", unknownTable);
		mTaskWellTable.put("NTC", ntcTable);

		int rows = getRowCount();
		int cols = getColCount();

		for(int r=0; r < rows; r++)
		{
			for(int c=0; c < cols; c++)
			{
				RealTimeRunWell wbdm = (RealTimeRunWell)getWellBinDataModel(r, c);

				if(wbdm.getEnabled())
				{
					addWellToDetTable(wbdm);
				}
			}
		}
	}

	protected void
	addWellToDetTable(RealTimeRunWell wbdm)
	{
		// Enabled wells are indexed under every detector they carry, one task table entry per
		// detector.
		if(wbdm.getEnabled())
		{
			Enumeration detectorList=wbdm.getDetectors();
			while(detectorList.hasMoreElements())
			{
				String aDet = (String)detectorList.nextElement();
				addWellToDetTable(wbdm, aDet);
			}
		}
		else
		{
			return;
		}
	}

	protected void
	addWellToDetTable(RealTimeRunWell wbdm, String detector)
	{
		String task = wbdm.getDetectorTask(detector);

		// Skip standard wells with zero quantity
		if("Standard".equals(task) && (wbdm.getDetectorQuantity(detector) == 0.0f))
		{
	    return;
		}

		// Tasks without a table, meaning anything other than Standard, Unknown or NTC, are
		// ignored. The contains test keeps a well from being listed twice under the same detector.
		Hashtable taskTable = (Hashtable)mTaskWellTable.get(task);

		if (taskTable != null)
		{
			Vector v = (Vector)taskTable.get(detector);

			if(v == null)
			{
				v = new Vector();
				taskTable.put(detector, v);
			}

			if(!v.contains(wbdm))
			{
				v.addElement(wbdm);
			}
		}
	}
	
	public Vector
	getAllWellsForDetectorAndTask(String detector, String task)
	{
		// Returns the live Vector from the index, or null when the task or detector has no wells.
		Vector v  = null;
		Hashtable h = (Hashtable)mTaskWellTable.get(task);

		if(h != null)
		{
			v = (Vector)h.get(detector);
		}

		return(v);
	}
	
	public Enumeration
	getAllDetectorsForTask(String task)
	{
		Hashtable h = (Hashtable)mTaskWellTable.get(task);
		// The detectors listed are those with at least one indexed well of the task. An unknown
		// task gives an empty enumeration.
		return(h != null) ? h.keys() : (new Vector()).elements();
	}



	public void
	calculateStdCurve(String detectorName)
	{
		int clipCycleCount = getClipCycleCount();

		Vector stdVect    = new Vector();
		// A Standard well is usable when it is enabled, has a clip, and its Ct is above 1 and
		// below the clipped cycle count. The enabled test is repeated because a well may be
		// disabled after indexing.
		Vector allStandardWells = getAllWellsForDetectorAndTask( detectorName, "Standard");

		if(allStandardWells != null)
		{
			for(Enumeration wellEnum=allStandardWells.elements(); wellEnum.hasMoreElements();)
			{
				RealTimeRunWell rtrw = (RealTimeRunWell)wellEnum.nextElement();

				if(rtrw.getEnabled())
				{
					ElbowVector ev=rtrw.getClip(detectorName);
					if(ev != null)
					{
						float ct = ev.getElbow();
						if(ct > 1.0f && ct < clipCycleCount)
						{
							stdVect.addElement(rtrw);
						}
					}
				}
			}
		}

		int stdCount = stdVect.size();

		float elbow[]  = new float[stdCount];
		float copyNum[] = new float[stdCount];

		for(int idx=0; idx < stdCount; idx++)
		{
			RealTimeRunWell wbdm = (RealTimeRunWell)stdVect.elementAt(idx);
			// x is log10 of the quantity and y is the Ct. For example, quantities 1000, 100 and 10
			// with Ct values 20.0, 23.3 and 26.6 give x values 3, 2 and 1.
			copyNum[idx] = (float)MathUtilities.log10(wbdm.getDetectorQuantity(detectorName));

			ElbowVector ev = wbdm.getClip(detectorName);
			float ctVal = (ev != null) ? ev.getElbow() : 0.0f;
			elbow[idx] = ctVal;
		}

		calculateStdCurve(elbow, copyNum, detectorName);
	}
 		
	private void
	calculateStdCurve(float[] elbow, float[] logCopyNo, String aDet)
	{
		int	N = elbow.length;

		if(N != logCopyNo.length)
		{
			throw new IllegalArgumentException("elbow and logCopyNo vectors must be of identical size");
		}

		// With two or more points, R² is the square of Pearson's r. The fit's result[0] is the
		// intercept and result[1] the slope, so the example points give slope -3.3 and intercept
		// 29.9. The stored deviation is the residual sum of squares divided by N-2, or the raw sum
		// when N is 2.
		if(N > 1)
		{
			float pearVal = NumericalRecipes.pearsn(logCopyNo, elbow);
			setR2(aDet, pearVal*pearVal);

			float results[] = NumericalRecipes.fit(logCopyNo, elbow, null, false);
			setSlope(aDet, results[1]);
			setYIntercept(aDet, results[0]);

			float sum=0.0f;
			for(int i=0; i<N; i++)
			{
				float diff=elbow[i]-results[0]-results[1]*logCopyNo[i];
				sum = sum + diff * diff;
			}
			float FitStdDev;
			if (N < 3)
			{
				FitStdDev = sum;
			}
			else
			{
				FitStdDev = sum/(N-2);
			}

			setStdDev(aDet, FitStdDev);
		}
		else
		{
			// Zero or one usable standard clears the fit to zeros, which marks the curve as
			// invalid.
			setR2(aDet, 0.0f);
			setSlope(aDet, 0.0f);
			setYIntercept(aDet, 0.0f);
			setStdDev(aDet,0.0f);
		}
	}
 
	public float
	interpolateCopyNum(float elbowC0, String det)
	{
		float Yinter = getYIntercept(det);
		float slope = getSlope(det);

		// Without a slope or intercept the quantity is 0. Otherwise the fitted line is inverted:
		// Ct 24.95 with slope -3.3 and intercept 29.9 gives 10^1.5, about 31.6.
		if(slope == 0.0f || Yinter == 0.0f)
		{
			return(0.0f);
		}

		return((float)Math.pow(10,(elbowC0 - Yinter)/slope));
	}

	public boolean
	hasValidStandardCurve( String det )
	{
		// A curve counts as valid only when both the intercept and the slope are non-zero.
		if(getYIntercept( det ) == 0 ||getSlope( det ) == 0)
		{
			return(false);
		}

		return(true);
	}

 	public float
	interpolateCt(float copyNum, String det)
	{
		// Evaluates the fitted line at the argument, which lies on the fit's log10 axis. For
		// example, 2.0 with the fit above gives 23.3.
		float Yinter = getYIntercept(det);
		float slope = getSlope(det);

		return(copyNum*slope +Yinter);
	}

	public void
	calcUnknownQtys(boolean bSilent)
	{
		getClipCycleCount();

		// Only detectors with at least one indexed Standard well get quantities.
		Enumeration	keyList=getAllDetectorsForTask("Standard");
		while(keyList.hasMoreElements())
		{
			String aDet = (String)keyList.nextElement();
			calcUnknownQtys(aDet, bSilent);
		}
	}

	public void
	calcUnknownQtys(String detectorName, boolean bSilent)
	{
		int clipCycleCount = getClipCycleCount();

		// calc slope and intercept and stdDev
		calculateStdCurve(detectorName);

		Vector unKnownVect = getAllWellsForDetectorAndTask(detectorName, "Unknown");

		if(unKnownVect != null)
		{
			for(Enumeration iterator=unKnownVect.elements(); iterator.hasMoreElements();)
			{
				RealTimeRunWell wbdm = (RealTimeRunWell)iterator.nextElement();

				ElbowVector ev = wbdm.getClip(detectorName);

				// A well without a clip is treated as not amplified. A Ct at or above the clipped
				// cycle count gives quantity 0; any lower Ct is interpolated from the curve.
				float ctVal = ev != null ? ev.getElbow() : (float)clipCycleCount;

				float qt = ctVal < clipCycleCount ? interpolateCopyNum(ctVal, detectorName) : 0.0f;

				wbdm.setDetectorCalcQuantitySilently(detectorName , qt);
			}
		}

		Vector ntcVect = getAllWellsForDetectorAndTask(detectorName, "NTC");

		if(ntcVect != null)
		{
			for(Enumeration iterator=ntcVect.elements(); iterator.hasMoreElements();)
			{
				RealTimeRunWell wbdm = (RealTimeRunWell)iterator.nextElement();

				ElbowVector ev = wbdm.getClip(detectorName);

				float ctVal = ev !=null ? ev.getElbow() : (float)clipCycleCount;

				float qt = ctVal < clipCycleCount ? interpolateCopyNum(ctVal,detectorName) : 0.0f;

				// NTC wells are quantified the same way as Unknown wells.
				wbdm.setDetectorCalcQuantitySilently(detectorName , qt);
			}
		}

		// Replicate groups are refreshed after the quantities change, because their means read the
		// reported quantities. The change event is suppressed when bSilent is true.
		getReplicateManager().updateGroups();
		calcReplicateData(bSilent);

		if(!bSilent)
		{
			fireWellModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_CALCQTY);
		}
	}
}
