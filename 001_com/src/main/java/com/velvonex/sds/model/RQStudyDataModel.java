package com.velvonex.sds.model;

import com.velvonex.sds.analysis.CtAutocaller;
import com.velvonex.sds.analysis.CtBaseliner;
import com.velvonex.sds.analysis.CtFinder;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreferencesComponent;
import com.velvonex.sds.io.SDS2RTDetOptionComplexComp;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.quality_value.QualityValueCaller;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.math.Distribution;
import com.velvonex.sds.tools.math.Grubb;
import com.velvonex.sds.tools.math.SVector;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

public final class RQStudyDataModel extends RQMultiPlateDataModel implements IPCRAmpThreshold{

  public static final String KEY_AVGCT = "AvgCt";
  public static final String KEY_AVGCTSTDDEV = "AvgCtStdDev";
  public static final String KEY_DELTACT = "DeltaCt";
  public static final String KEY_DELTACTDEGFREE = "DeltaCt DegreesOfFreedom";
  public static final String KEY_DELTADELTACT = "DeltaDeltaCt";
  public static final String KEY_RQ = "RQ";
  public static final String KEY_RQ_MIN = "RQ Min";
  public static final String KEY_RQ_MAX = "RQ Max";
  public static final String KEY_DELTACTSTDDEV = "DeltaCtStdDev";
  public static final String KEY_DELTADELTACTSTDDEV = "DeltaDeltaCtStdDev";
  public static final String KEY_DELTADELTACTDEGFREE = "DeltaDeltaCt DegreesOfFreedom";
  public static final String KEY_WECHSERCONDITION = "Wechser Condition";

  public static final String KEY_MAX_STATUS = "Max status";
  public static final String MAX_NONE = "Neither Ct is max";
  public static final String MAX_TARGET = "Max Target";
  public static final String MAX_ENDO = "Max Endogenous Control";

  public static final String WECHSER_NONE = "None";
  public static final String WECHSER_MIN = "Min";
  public static final String WECHSER_MAX = "Max";

  public static final int MAX_PLATE_COUNT = 10;

  public static final String DELTA = "\u0394";
  public static final float MIN_OUTLIER_CT_GAP = 0.25F;

  /************ LIST ELEMENT CLASS ****************/

  public class ListElement implements Comparable{
    public String toString(){
      return mName;
    }
    public Color getColor(){
      return mColor;
    }
    public void setColor(Color c){
      mColor = c;
    }
    public boolean isInUse(){
      return mInUse;
    }
    public void setInUse(boolean flag){
      mInUse = flag;
    }
    private Color mColor;
    private boolean mInUse;
    private final String mName;
    /**
     * Compares by name against the other object's toString, so the sort is alphabetical by name.
     */
    public int compareTo(Object o){
      return mName.compareTo(o.toString());
    }
    public ListElement(String name){
      this(name, true, Color.black);
    }
    public ListElement(String name, boolean inUse, Color c){
      mName = name;
      mInUse = inUse;
      mColor = c;
    }
  }

  /************** REPORTING CLASSES ********************/

  /**
   * Represents the report for the global study data: averages cts, deltact, RQ, RQmin, RQmax etc. grid.
   */
  public static class RQGlobalPrintReport extends ReportSectionAdapter{

    @Override
    public int getHeaderLineCount(){
      // Four header lines are reported, but only lines 1 and 2 carry text. Lines 0 and 3 are
      // blank.
      return 4;
    }

    @Override
    public String getHeaderLine(int i){
      switch(i){
        case 1:
          return "Endogenous Control Used: " + mEndoCtrlName;
        case 2:
          return "Calibrator Used: " + mCalibratorName;
        default:
          return "";
      }
    }

    @Override
    public boolean sectionContainsData(){
      return containsData;
    }

    @Override
    public int getSectionColumnCount(){
      return COLUMN_TITLES.length;
    }

    @Override
    public int getSectionRowCount(){
      // One extra detector block is added for the endogenous control rows.
      return (mTargetDetectorNames.length + 1) * mGroupCount;
    }

    @Override
    public String getSectionColumnHeader(int ci){
      return COLUMN_TITLES[ci];
    }

    @Override
    public int getSectionColumnHeaderAlignment(int ci){
      return 0;
    }

    @Override
    public int getSectionColumnAlignment(int ci){
      return ci < 2 ? 0 : 3;
    }

    @Override
    public int getSectionColumnWidth(int ci){
      switch(ci){
        case 0:
          return 60; //target
        case 1:
          return 60; //sample
        case 2:
          return 60; //avg ct
        case 3:
          return 60; // avg dct
        case 4:
          return 60; // dct sd
        case 5:
          return 60; //ddct
        case 6:
          return 60; //rq
        case 7:
          return 60; //rq min
        case 8:
          return 60; //rq max
      }
      return 50;
    }

    @Override
    public int getSectionColumnDecimalPointOffset(int ci){
      return 35;
    }

    @Override
    public Object getSectionCell(int ri, int ci){
      // Rows are grouped by detector, and each detector block holds one row per replicate group.
      // The block after the last target is the endogenous control. Example: 2 targets and 3 groups
      // give 9 rows, and row 7 is the control for group 1.
      int targetIndex = ri / mGroupCount;
      String detectorName = targetIndex >= mTargetDetectorNames.length ? mEndoCtrlName :
        mTargetDetectorNames[targetIndex];
      ReplicateGroup aGroup = mReplicateManager.getReplicateGroupAt(ri % mGroupCount);
      switch(ci){
        case 0:
          return detectorName;
        case 1:
          return aGroup.getReplicateName();
        case 2:
        {
          Float dct = mStudy.getDetectorMeanCt(aGroup, detectorName);
          return dct != null ? dct.toString() : "";
        }
        case 3:
        {
          Float dct = mStudy.getDetectorMeanDeltaCt(aGroup, detectorName);
          return dct != null ? dct.toString() : "";
        }
        case 4:
        {
          Float ddctsd = mStudy.getDetectorMeanDeltaCtStdDev(aGroup, detectorName);
          return ddctsd != null ? ddctsd.toString() : "";
        }
        case 5:
        {
          Float ddct = mStudy.getDetectorMeanDeltaDeltaCt(aGroup, detectorName);
          return ddct != null ? ddct.toString() : "";
        }
        case 6:
        {
          Float rq = mStudy.getDetectorRQ(aGroup, detectorName);
          return rq != null ? rq.toString() : "";
        }
        case 7:
        {
          Float rqMin = mStudy.getDetectorRQMin(aGroup, detectorName);
          return rqMin != null ? rqMin.toString() : "";
        }
        case 8:
        {
          Float rqMax = mStudy.getDetectorRQMax(aGroup, detectorName);
          return rqMax != null ? rqMax.toString() : "";
        }
      }
      return "";
    }

    public final String[] COLUMN_TITLES = new String[]{"Target", "Sample", "Avg Ct",
      "Avg \u0394Ct",
      "\u0394Ct SD",
      "\u0394\u0394Ct", "RQ",
      "RQ min", "RQ max"
    };

    private boolean containsData = false;
    private final RQStudyDataModel mStudy;
    private final ReplicateManager mReplicateManager;
    private final int mGroupCount;
    private final String[] mTargetDetectorNames;
    private final String mEndoCtrlName;
    private final String mCalibratorName;

    public RQGlobalPrintReport(RQStudyDataModel study, String endoCtrlName, String calibName,
      boolean analysisAvail, String[] detNamesToPrint){
      super("RQ Summary");
      mStudy = study;
      mReplicateManager = study.getReplicateManager();
      mGroupCount = mReplicateManager.getReplicatesCount();
      // A null detector list means every target detector of the study is printed.
      if(detNamesToPrint == null)
        mTargetDetectorNames = study.getTargetDetectorNames();
      else
        mTargetDetectorNames = detNamesToPrint;
      mEndoCtrlName = endoCtrlName;
      mCalibratorName = calibName;
      containsData = analysisAvail;
    }
  }

  class RQDetectorsPrintReport extends ReportSectionAdapter{
    @Override
    public boolean sectionContainsData(){
      if(mDetectors != null && mDetectors.length > 0)
        return true;
      return false;
    }

    @Override
    public int getSectionColumnCount(){
      return COLUMN_TITLES.length;
    }

    @Override
    public int getSectionRowCount(){
      return mDetectors.length;
    }

    @Override
    public String getSectionColumnHeader(int ci){
      return COLUMN_TITLES[ci];
    }

    @Override
    public int getSectionColumnHeaderAlignment(int ci){
      return 0;
    }

    @Override
    public int getSectionColumnAlignment(int ci){
      return ci < 6 ? 0 : 3;
    }

    @Override
    public int getSectionColumnWidth(int ci){
      switch(ci){
        case 0:
          return 80; //detector name
        case 1:
          return 60; //baseline mode
        case 2:
          return 60; //baseline start
        case 3:
          return 60; // baseline stop
        case 4:
          return 70; // threshold mode
        case 5:
          return 70; //threshold
      }
      return 50;
    }

    @Override
    public int getSectionColumnDecimalPointOffset(int ci){
      return 35;
    }

    @Override
    public Object getSectionCell(int ri, int ci){
      String detector = mDetectors[ri];
      boolean autoBaseline = mStudy.isAutoBaseline(detector);
      boolean autoThreshold = mStudy.isAutoThreshold(detector);
      switch(ci){
        case 0:
          return detector;
        case 1:
          return autoBaseline ? "Automatic" : "Manual";
        case 2:
          return autoBaseline ? "" : Integer.toString(mStudy.getBaselineStart(detector));
        case 3:
          return autoBaseline ? "" : Integer.toString(mStudy.getBaselineStop(detector));
        case 4:
          return autoThreshold ? "Automatic" : "Manual";
        case 5:
          return Float.toString(mStudy.getThreshold(detector));
      }
      return "";
    }

    public final String[] COLUMN_TITLES = new String[]{"Detector", "Baseline Type", "Baseline Start", "Baseline Stop",
      "Threshold Type", "Threshold"
    };

    private final RQStudyDataModel mStudy;
    private final String[] mDetectors;

    public RQDetectorsPrintReport(RQStudyDataModel study, String title, String[] detectors){
      super(title);
      mStudy = study;
      mDetectors = detectors;
    }
  }

  /******** END OF REPORTING CLASSES ***********/

  private class PlateInfo{
    public final Number mAvg;
    public final Number mStd;
    public final Number mDf;
    public final String mMaxStat;

    public PlateInfo(Number avg, Number std, Number df, String maxStat){
      mAvg = avg;
      mStd = std;
      mDf = df;
      mMaxStat = maxStat;
    }
  }

  public static final Color cColorRed = new Color(225, 0, 0);
  public static final Color cColorGreen = new Color(0, 100, 0);
  public static final Color cColorYellow = new Color(255, 113, 0);
  public static final Color cColorCyanish = new Color(0, 170, 170);
  public static final Color cColorMagenta = new Color(255, 0, 150);
  public static final Color cColorLiteBlueish = new Color(100, 100, 255);
  public static final Color cColorGreenish = new Color(100, 180, 0);
  public static final Color cColorDarkBlueish = new Color(0, 40, 80);

  public static Color getInitialSampleColor(int sampleIndex){
    Color returnColor = Color.black;
    // The 8 colors repeat, so index 9 gets green. A negative index leaves a negative remainder and
    // falls back to black.
    switch(sampleIndex % 8){
      case 0:
        returnColor = cColorRed;
        break;
      case 1:
        returnColor = cColorGreen;
        break;
      case 2:
        returnColor = cColorYellow;
        break;
      case 3:
        returnColor = cColorCyanish;
        break;
      case 4:
        returnColor = cColorMagenta;
        break;
      case 5:
        returnColor = cColorLiteBlueish;
        break;
      case 6:
        returnColor = cColorGreenish;
        break;
      case 7:
        returnColor = cColorDarkBlueish;
        break;
    }
    return returnColor;
  }

  /**
   * create a new RQStudyDataModel
   */
  public RQStudyDataModel(int plateFormatTag){
    // The two tasks added here are the exact task strings matched throughout the RQ calculations.
    super(plateFormatTag);
    mPCRStage = null;
    mConfidence = 95.0F;
    removeAllTasks();
    addTask("Target");
    addTask("Endogenous Control");
  }

  public ITCStep getPCRStage(){
    return mPCRStage;
  }

  public int getClipCycleCount(){
    // 0 until a plate has set the PCR stage. The PCR stage repetition count is the clip cycle
    // count used as the max Ct.
    return mPCRStage != null ? mPCRStage.getRepetition() : 0;
  }

  /**
   * reports if a plate can be imported into the study by examining its PCR condition and reference dye choice. The
   * method should be called externally before each add or setPlateAt operation to ensure the plate will import
   * properly.
   * @see super.getAddPlateError
   * @param pdm The plate to test.
   * @return an error String if the plate is not ok to add (the String contains the cause of the failure), null if the
   * plate is OK to add.
   */
  public String getAddPlateError(PlateDataModel pdm){
    // Under the RQ manager no plate is ever refused here.
    if(super.m_bRQManager)
      return null;
    String errorMsg = super.getAddPlateError(pdm);
    if(errorMsg == null){
      //make sure there are not too many plates
      if(getPlateCount() >= MAX_PLATE_COUNT)
        return "the study already contains the maximum number of plates (" + MAX_PLATE_COUNT + ")";

      if(pdm instanceof RQSinglePlateDataModel){
        RQSinglePlateDataModel rqp = (RQSinglePlateDataModel) pdm;
        // First make sure the plate is of the same reference dye choice
        if(getPlateCount() != 0 && !isReferenceDye(rqp.getReferenceDye()))
          return "uses a reference dye configuration different from plates already in this document";
          // Verify no detectors are incompatible
        BasicDetectorListDM incompatibleDetectors = getIncompatibleDetectorList(rqp.getDetectorListDM());
        if(incompatibleDetectors.getDetectorCount(false) > 0)
          return "contains detectors which are not compatible with the plates already in this document";
          // check that the plate does contain acquisition data
        if(!rqp.hasAcquisitionData())
          return "does not contain acquisition data";
          // check that it has the same PCR stage as the study
        if(getPlateCount() > 0){
          ITCStep newStep = rqp.autoComputePCRExtensionStage();
          // Stage, step and repetition count must all match. The repetition count is the study's
          // clip cycle count.
          boolean OK = mPCRStage.getStage() == newStep.getStage()
            && mPCRStage.getStep() == newStep.getStep()
            && getClipCycleCount() == newStep.getRepetition();
          if(!OK)
            return "uses a different PCR stage from plates already in this document";
        }
      }else
        errorMsg = "is not a Relative Quantification plate";
    }
    return errorMsg;
  }

  /**
   * Adds a plate to the end of the current set.
   * @param pdm PlateDataModel
   * @return the added plate, or null if the plate fails to add.
   */
  public synchronized PlateDataModel addPlate(PlateDataModel pdm){
    // disable wells named by default
    int rows = getRowCount();
    int cols = getColCount();
    for(int r = 0; r < rows; r++)
      for(int c = 0; c < cols; c++){
        WellBinDataModel wbdm = pdm.getWellBinDataModel(r, c);
        if(wbdm != null)
          if(wbdm.isDefaultName())
            wbdm.setEnabled(false);
      }
    // Wells with default names are disabled before the plate is added, so they are never usable in
    // well lists or replicate groups.
    RQSinglePlateDataModel rqp = (RQSinglePlateDataModel) super.addPlate(pdm);
    if(rqp != null){
      rqp.setStudy(this);
      ITCStep theStep = rqp.autoComputePCRExtensionStage();
      int pcrVolumeOfNewPlate = rqp.getPCRVolume();
      // The first plate sets the reference dye, PCR volume and PCR stage that getAddPlateError
      // checks later plates against.
      if(getPlateCount() == 1){ // first plate: the study adopts its settings
        setReferenceDye(rqp.getReferenceDye());
        setPCRVolume(pcrVolumeOfNewPlate);
        // copy the pcrstage from the single plate to the study
        mPCRStage = theStep;
      }else{
        // check the single plate has the same PCR stage as the study
        if(mPCRStage.getStage() != theStep.getStage()
          || mPCRStage.getStep() != theStep.getStep()
          || getClipCycleCount() != theStep.getRepetition()){
          System.err.println("RQStudyDataModel.addPlate(): plate \"" + pdm.toString()
            + "\" not added, PCR stage mismatch.");
          removePlate(rqp);
          return null;
        }
        // A different PCR volume only prints a warning, and the plate stays in the study.
        if(getPCRVolume() != pcrVolumeOfNewPlate)
          System.err.println("WARNING: PCR volume of the first plate in the study is "
            + getPCRVolume() + " but plate " + pdm.toString()
            + " uses " + pcrVolumeOfNewPlate);
      }
      BasicDetectorListDM globalList = getDetectorListDM();
      BasicDetectorListDM plateList = rqp.getDetectorListDM();
      // The global list first absorbs the plate's detectors. The plate list is then refilled from
      // the global list, so every plate ends up with the full study detector set.
      globalList.merge(plateList, false);
      plateList.removeAllDetectors();
      plateList.merge(globalList, false);
      //purge non-clip samples
      rqp.removeNonClipSamples(mPCRStage);
    }else
      System.out.println("RQStudyDataModel.addPlate(): plate \"" + pdm.toString() + "\" not added");
    // A plate added after analysis is already available is analyzed right away, so all plates stay
    // analyzed together.
    if(rqp != null && isAnalysisAvailable())
      rqp.analyzeThis(null);
    return rqp;
  }

  /**
   * remove the specified plate from the set.
   * @see #addPlate
   * @param pdm PlateDataModel the plate to remove.
   * @return boolean <b>true</b> if the specified plate was removed from the set of plates.
   */
  public boolean removePlate(PlateDataModel pdm){
    boolean OK = super.removePlate(pdm);
    // go over existing plates and rebuild the global detector list
    BasicDetectorListDM bdldm = getDetectorListDM();
    // The global detector list is rebuilt from the remaining plates, so detectors used only by the
    // removed plate disappear.
    bdldm.removeAllDetectors();
    int plateCount = getPlateCount();
    if(plateCount != 0){
      for(int p = 0; p < plateCount; p++){
        MulticompPlateDM aPlate = (MulticompPlateDM) getPlate(p);
        bdldm.merge(aPlate.getDetectorListDM());
      }
    }else
      mPCRStage = null;
    return OK;
  }

  /**
   * releases the memory held by the study's tables
   */
  public void freeMem(){
    super.freeMem();
    // tables:
    mListDetectorsForTarget.clear();
    mListDetectorsForEndoCtrl.clear();
    mSampleList.clear();
    mTargetList.clear();
    clearCollectionHashMap(mDetectorSampleMap);
    clearCollectionHashMap(mCtrlDetectorSampleMap);
    clearCollectionHashMap(mTargetWellLists);
    clearCollectionHashMap(mControlWellLists);
  }

  /**
   * Every value of the map must be a Collection. Each value is emptied before the map itself is
   * cleared.
   */
  public static void clearCollectionHashMap(HashMap m){
    Iterator it = m.values().iterator();
    while(it.hasNext()){
      Collection v = (Collection) it.next();
      v.clear();
    }
    m.clear();
  }

  /**
   * recalculates quality values, baselines, thresholds and Cts, then notifies listeners unless the study is managed
   * by the RQ manager.
   */
  public void plateChangeRecalc(){
    // Quality values are computed before baselines, thresholds and Cts.
    calcQV();
    calcBaselineThresholdAndCts();
    if(!super.m_bRQManager)
      fireAnalysisResetEvent();
  }

  public void propagateChangesToSubPlates(){
    analysisOptionsChanged();
    plateChangeRecalc();
  }

  /**
   * returns the list of samples for form display and editing
   */
  public DefaultListModel getSampleList(){
    return mSampleList;
  }

  /**
   * returns a list of targets for form display and editing
   */
  public DefaultListModel getTargetList(){
    return mTargetList;
  }

  /**
   * Gets the usable wells in which the given detector is used as endogenous control.
   * @param controlDetector String
   * @return Enumeration
   */
  public Enumeration getListOfWellsUsingControl(String controlDetector){
    Vector v = (Vector) mControlWellLists.get(controlDetector);
    // A detector without a well list yields an empty enumeration, never null.
    return v != null ? v.elements() : new Vector().elements();
  }

  //update the list of samples using existing list (maintain order and active flags) when possible
  private void updateSampleList(){
    Vector samplesToSave = new Vector();
    Iterator groupEnum = getReplicateManager().getReplicateGroups();
    while(groupEnum.hasNext()){
      ReplicateGroup sampleGroup = (ReplicateGroup) groupEnum.next();
      String sampleName = sampleGroup.getReplicateName();
      Enumeration samplesFromList = mSampleList.elements();
      boolean found = false;
      while(samplesFromList.hasMoreElements()){
        ListElement le = (ListElement) samplesFromList.nextElement();
        // An existing element is reused by name, which keeps its color and in-use flag. Once
        // matched, it is taken out of the model so it cannot match again.
        if(le.toString().equals(sampleName)){
          samplesToSave.addElement(le);
          mSampleList.removeElement(le);
          found = true;
          break;
        }
      }
      if(!found)
        samplesToSave.addElement(new ListElement(sampleName,
          true,
          getInitialSampleColor(samplesToSave.size())));
    }
    //update the list model
    mSampleList.removeAllElements();
    // Samples are shown sorted by name via ListElement.compareTo, not in group order.
    Collections.sort(samplesToSave);
    Enumeration newElements = samplesToSave.elements();
    while(newElements.hasMoreElements())
      mSampleList.addElement(newElements.nextElement());
  }

  private void updateTargetList(){
    Vector targetsToSave = new Vector();
    String[] targetDets = getTargetDetectorNames();
    for(int i = 0; i < targetDets.length; i++){
      String targetName = targetDets[i];
      Enumeration targetsFromList = mTargetList.elements();
      boolean found = false;
      while(targetsFromList.hasMoreElements()){
        ListElement le = (ListElement) targetsFromList.nextElement();
        if(le.toString().equals(targetName)){
          targetsToSave.addElement(le);
          mTargetList.removeElement(le);
          found = true;
          break;
        }
      }
      if(!found)
        targetsToSave.addElement(new ListElement(targetName));
    }
    //update the list model
    mTargetList.removeAllElements();
    Collections.sort(targetsToSave);
    Enumeration newElements = targetsToSave.elements();
    while(newElements.hasMoreElements())
      mTargetList.addElement(newElements.nextElement());
  }

  private void updateTargetWellLists(){
    mListDetectorsForTarget.removeAllElements();
    Enumeration dets = getDetectorsByTask("Target");
    while(dets.hasMoreElements())
      mListDetectorsForTarget.addElement(dets.nextElement());
    mTargetWellLists.clear();
    Enumeration targets = mListDetectorsForTarget.elements();
    while(targets.hasMoreElements()){
      String targetDet = (String) targets.nextElement();
      mTargetWellLists.put(targetDet, calcWellList(targetDet, "Target"));
    }
  }

  private void updateControlWellLists(){
    mListDetectorsForEndoCtrl.removeAllElements();
    Enumeration dets = getDetectorsByTask("Endogenous Control");
    while(dets.hasMoreElements())
      mListDetectorsForEndoCtrl.addElement(dets.nextElement());
    mControlWellLists.clear();
    Enumeration controls = mListDetectorsForEndoCtrl.elements();
    while(controls.hasMoreElements()){
      String controlDet = (String) controls.nextElement();
      mControlWellLists.put(controlDet, calcWellList(controlDet, "Endogenous Control"));
    }
  }

  private Vector calcWellList(String detector, String task){
    Vector v = new Vector();
    int plates = getPlateCount();
    int rows = getRowCount();
    int cols = getColCount();
    for(int p = 0; p < plates; p++)
      for(int r = 0; r < rows; r++)
        for(int c = 0; c < cols; c++){
          RQWellDM aWell = (RQWellDM) getWellBinDataModel(p, r, c);
          // Only enabled wells that hold the detector standalone with exactly the given task are
          // listed. Plates are scanned in order.
          if(isWellUsable(aWell)){
            if(aWell.hasDetectorStandalone(detector)){
              if(task.equals(aWell.getDetectorTask(detector)))
                v.addElement(aWell);
            }
          }
        }
    return v;
  }

  public void resetAnalysis(){
    int plateCount = getPlateCount();
    for(int p = 0; p < plateCount; p++){
      RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
      aPlate.resetMulticompAnalysis();
      aPlate.getReplicateManager().clearDetectorValues();
    }
    getReplicateManager().clearDetectorValues();
    super.resetAnalysis();
  }

  public void clearRQResults(){
    int plateCount = getPlateCount();
    // clears the RQ results only, the analysis itself is not reset
    for(int p = 0; p < plateCount; p++){
      RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
      aPlate.getReplicateManager().clearDetectorValues();
    }
    getReplicateManager().clearDetectorValues();
  }

  public Enumeration getDetectorList(){
    return getDetectorList(true);
  }

  /**
   * Gets a detectors threshold value.
   * @param detector String
   * @return The detectors threshold or 0 if the detector has no settings.
   */
  public float getThreshold(String detector){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    // A detector without settings reports threshold 0, baseline 0 and multiplier 1 instead of
    // failing.
    return rqOpts.hasDetectorSettings(detector) ? rqOpts.getThreshold(detector) : 0;
  }

  /**
   * get the baseline start for a detector using manual baselin.
   * @param detector String
   * @see #setBaselineStart
   * @return int
   */
  public int getBaselineStart(String detector){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    return rqOpts.hasDetectorSettings(detector) ? rqOpts.getBaselineStart(detector) : 0;
  }

  /**
   * get the baseline stop for a detector.
   * @param detector String
   * @see #setBaselineStop
   * @return int
   */
  public int getBaselineStop(String detector){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    return rqOpts.hasDetectorSettings(detector) ? rqOpts.getBaselineStop(detector) : 0;
  }

  public float getMultiplier(String detector){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    return rqOpts.hasDetectorSettings(detector) ? rqOpts.getMultiplier(detector) : 1;
  }

  /**
   * gets the auto threshold mode switch for a detector.
   * @param detector String
   * @see #setAutoThreshold
   * @return boolean
   */
  public boolean isAutoThreshold(String detector){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    return rqOpts.hasDetectorSettings(detector) ? rqOpts.isAutoThreshold(detector) : false;
  }

  /**
   * sets the threshold to be used for ct autocall at a detector. use in the case the threshold value is known or
   * manually set.
   * @param detector String
   * @param val float
   */
  public void setThreshold(String detector, float val){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    // Plates are updated and listeners notified only when the value actually changes. Under the RQ
    // manager no event is fired.
    if(val != rqOpts.getThreshold(detector)){
      rqOpts.setThreshold(detector, val);
      int plateCount = getPlateCount();
      for(int p = 0; p < plateCount; p++){
        RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
        aPlate.setThreshold(detector, val);
      }
      if(!super.m_bRQManager)
        fireAnalysisResetEvent();
    }
  }

  /**
   * gets the auto baseline mode switch for a detector.
   * @param detector String
   * @return boolean
   */
  public boolean isAutoBaseline(String detector){
    DetectorThresholdOptions aqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    return aqOpts.isAutoBaseline(detector);
  }

  public void setBaselineStart(String detector, int val){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    // Same propagation rule as setThreshold: unchanged values do nothing, new ones are pushed to
    // every plate.
    if(val != rqOpts.getBaselineStart(detector)){
      rqOpts.setBaselineStart(detector, val);
      int plateCount = getPlateCount();
      for(int p = 0; p < plateCount; p++){
        RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
        aPlate.setBaselineStart(detector, val);
      }
      if(!super.m_bRQManager)
        fireAnalysisResetEvent();
    }
  }

  public void setBaselineStop(String detector, int val){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    if(val != rqOpts.getBaselineStop(detector)){
      rqOpts.setBaselineStop(detector, val);
      int plateCount = getPlateCount();
      for(int p = 0; p < plateCount; p++){
        RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
        aPlate.setBaselineStop(detector, val);
      }
      if(!super.m_bRQManager)
        fireAnalysisResetEvent();
    }
  }

  public final String[] getTargetDetectorNames(){
    int sz = mListDetectorsForTarget.size();
    String[] s = new String[sz];
    for(int i = 0; i < sz; i++)
      s[i] = (String) mListDetectorsForTarget.elementAt(i);
    // A sorted copy is returned. Changing the array does not affect the study.
    Arrays.sort(s);
    return s;
  }

  public final String[] getEndoCtrlDetectorNames(){
    int sz = mListDetectorsForEndoCtrl.size();
    String[] s = new String[sz];
    for(int i = 0; i < sz; i++)
      s[i] = (String) mListDetectorsForEndoCtrl.elementAt(i);
    Arrays.sort(s);
    return s;
  }

  /**
   * Names come in list-model order, which updateTargetList keeps sorted. Elements not in use are
   * left out.
   */
  public final String[] getEnabledTargetDetectorNames(){
    Vector v = new Vector();
    Enumeration dets = mTargetList.elements();
    while(dets.hasMoreElements()){
      ListElement le = (ListElement) dets.nextElement();
      if(le.isInUse())
        v.addElement(le.toString());
    }
    String[] sArray = new String[v.size()];
    for(int i = 0; i < sArray.length; i++)
      sArray[i] = (String) v.elementAt(i);
    return sArray;
  }

  public final String[] getEnabledSampleNames(){
    Vector v = new Vector();
    Enumeration samples = mSampleList.elements();
    while(samples.hasMoreElements()){
      ListElement s = (ListElement) samples.nextElement();
      if(s.isInUse())
        v.addElement(s.toString());
    }
    String[] sArray = new String[v.size()];
    for(int i = 0; i < sArray.length; i++)
      sArray[i] = (String) v.elementAt(i);
    return sArray;
  }

  public final Color[] getEnabledSampleColors(){
    Vector v = new Vector();
    Enumeration samples = mSampleList.elements();
    while(samples.hasMoreElements()){
      ListElement s = (ListElement) samples.nextElement();
      if(s.isInUse())
        v.addElement(s.getColor());
    }
    Color[] cArray = new Color[v.size()];
    for(int i = 0; i < cArray.length; i++)
      cArray[i] = (Color) v.elementAt(i);
    return cArray;
  }

  /**
   * save the RQ study file for SDS2.
   * @param bIsTemplateFile boolean
   * @return Component
   */
  public SDS2MainComponent exportSDS2Setup(boolean bIsTemplateFile){
    SDS2MainComponent mc = super.exportSDS2Setup(bIsTemplateFile);
    // save RQ Analysis settings
    SDS2PreferencesComponent theSDS2Prefs =
      (SDS2PreferencesComponent) mc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);
    Enumeration detectorList = getDetectorListDM().getDetectorList(true);
    while(detectorList.hasMoreElements()){
      String aDect = (String) detectorList.nextElement();
      DetectorThresholdOptions detOpts =
        (DetectorThresholdOptions) getDocumentAnalysisOptions();
      // The preference stores a manual flag, so it is the negation of auto threshold.
      theSDS2Prefs.addAQAnalysisSettings(aDect, !detOpts.isAutoThreshold(aDect),
        detOpts.getThreshold(aDect),
        detOpts.getMultiplier(aDect),
        detOpts.getBaselineStart(aDect),
        detOpts.getBaselineStop(aDect),
        detOpts.getQVThreshold(aDect),
        detOpts.isAutoBaseline(aDect)
        );
    }
    return mc;
  }

  /**
   * @param sdsDoc SDS2MainComponent
   */
  public void importSDS2(SDS2MainComponent sdsDoc){
    try{
      super.importSDS2(sdsDoc);
    }catch(IllegalArgumentException iae){
      System.err.println("Error loading file: " + iae.getMessage());
    }
    // Load the preferences component
    SDS2PreferencesComponent theSDS2Prefs =
      (SDS2PreferencesComponent) sdsDoc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, false);
    if(theSDS2Prefs != null){
      Vector theAQAnalysisPrefs = theSDS2Prefs.getAQAnalysisSettings();
      DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
      if(theAQAnalysisPrefs != null && theAQAnalysisPrefs.size() > 0){
        // import the per-detector analysis settings
        for(int i = 0; i < theAQAnalysisPrefs.size(); i++){
          SDS2RTDetOptionComplexComp theRTDetComp = (SDS2RTDetOptionComplexComp) theAQAnalysisPrefs.elementAt(i);
          rqOpts.copySettingsFrom(theRTDetComp, isCard());
        }
      }
    }
    // The settings are imported before recalculating, so Cts use the loaded thresholds and
    // baselines. Base-class import errors are only logged and the import continues.
    plateChangeRecalc();
    updateWellInfo();
    // Runs after updateWellInfo, so detectors added by the import get their default baseline mode.
    updateDetectorAnalysisSettingsList();
  }

  /**
   * initializes the auto baseline setting (on for cards) for detectors that don't yet have any settings
   */
  public void updateDetectorAnalysisSettingsList(){
    DetectorThresholdOptions aqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    aqOpts.setDataModel(this);
    Enumeration detectors = getDetectorList(true);
    while(detectors.hasMoreElements()){
      String aDet = (String) detectors.nextElement();
      // Only detectors without settings are touched. Auto baseline defaults to on for cards and
      // off otherwise.
      if(!aqOpts.hasDetectorSettings(aDet)){
        aqOpts.setAutoBaseline(aDet, isCard());
      }
    }
  }

  public void updateWellInfo(){
    RQAnalOptions rqOpts = (RQAnalOptions) getDocumentAnalysisOptions();
    // Study and plate replicate groups are refreshed before the well lists are computed from them.
    getReplicateManager().updateGroups();
    calcReplicateData(true);
    int plateCount = getPlateCount();
    for(int p = 0; p < plateCount; p++){
      RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
      aPlate.getReplicateManager().updateGroups();
      aPlate.calcReplicateData(true);
      aPlate.calcSingleplexDetectorTables();
    }
    // Target and control well lists must be rebuilt before updateTargetList, because
    // getTargetDetectorNames reads mListDetectorsForTarget, which updateTargetWellLists fills.
    updateTargetWellLists();
    updateControlWellLists();
    updateSampleList();
    updateTargetList();
    rqOpts.updateMultiplexFlags();
  }

  public boolean analyzeThis(IProgress prog){
    // Old RQ results are cleared first, so a plate that can no longer be analyzed leaves no stale
    // values.
    clearRQResults(); // will wipe any past calcs if one or more plates can no longer be analyzed
    boolean OK = super.analyzeThis(prog);
    if(OK){
      // Under the RQ manager, well info is neither rebuilt nor announced here.
      if(!super.m_bRQManager)
        updateWellInfo(); // update targets, samples
      calcQV();
      calcBaselineThresholdAndCts();
      if(!super.m_bRQManager)
        fireAnalysisResetEvent();
    }
    return OK;
  }

  /**
   * should be called whenever the anlysis options in this study are altered from their previous state. updates the
   * info about the wells in the document according to the settings
   */
  public void analysisOptionsChanged(){
    updateWellInfo();
    // plate anl opts
    int plateCount = getPlateCount();
    for(int p = 0; p < plateCount; p++){
      RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
      aPlate.applyAnalysisOptions();
    }
    setModified(true);
  }

  /**
   * recomputes the Cts of a detector using manual threshold and baseline in every plate.
   */
  private void updateManualDetectorCts(String detector){
    int plateCount = getPlateCount();
    for(int p = 0; p < plateCount; p++){
      RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
      aPlate.updateManualDetectorCts(detector);
    }
  }

  /**
   * Updates the detector/sample maps for the usable wells of the group and removes the unusable wells from it.
   * @param group ReplicateGroup
   */
  public void calcReplicateGroupData(ReplicateGroup group){
    // plate-wide values
    super.calcReplicateGroupData(group);
    // group data
    ArrayList wellsToRemoveFromGroup = null;
    // go over all wells of the group and update maps for each detector/task
    Iterator wellEnum = group.getReplicates().iterator();
    while(wellEnum.hasNext()){
      RQWellDM aWell = (RQWellDM) wellEnum.next();
      if(isWellUsable(aWell))
        updateDetectorSampleMaps(aWell);
      else{
        // note well for removal
        if(wellsToRemoveFromGroup == null){
          wellsToRemoveFromGroup = new ArrayList();
        }
        wellsToRemoveFromGroup.add(aWell);
      }
    }
    // remove unusable wells from group
    if(wellsToRemoveFromGroup != null){
      Iterator it = wellsToRemoveFromGroup.iterator();
      while(it.hasNext()){
        RQWellDM aWell = (RQWellDM) it.next();
        group.removeWell(aWell);
      }
      wellsToRemoveFromGroup.clear();
      wellsToRemoveFromGroup = null;
    }
  }

  private void updateDetectorSampleMaps(RQWellDM aWell){
    String sampleName = aWell.getName();
    // go over all targets found in this well
    buildDetectorSampleMap(aWell.getDetectorsForTask("Target"), mDetectorSampleMap, sampleName);

    // go over all controls found in this well
    buildDetectorSampleMap(aWell.getDetectorsForTask("Endogenous Control"), mCtrlDetectorSampleMap, sampleName);
  }

  private static void buildDetectorSampleMap(Enumeration detectorEnum, HashMap sampleMap, String sampleName){
    while(detectorEnum.hasMoreElements()){
      String detName = (String) detectorEnum.nextElement();
      Vector v = (Vector) sampleMap.get(detName);
      if(v == null){
        v = new Vector();
        sampleMap.put(detName, v);
      }
      // Each sample name is listed at most once per detector.
      if(!v.contains(sampleName))
        v.add(sampleName);
    }
  }

  public String toString(){
    String s = "*** RQStudyDataModel ***\n";
    s += "number of single plates = " + getPlateCount() + "\n";
    s += "plate names:\n";
    for(int i = 0; i < getPlateCount(); i++)
      s += '\t' + getPlate(i).toString() + '\n';
    s += "target detectors:\n";
    String[] names = getTargetDetectorNames();
    for(int i = 0; i < names.length; i++)
      s += '\t' + names[i] + '\n';
    s += "endogenous control detectors:\n";
    names = getEndoCtrlDetectorNames();
    for(int i = 0; i < names.length; i++)
      s += '\t' + names[i] + '\n';
    s += "sample names:\n";
    for(int i = 0; i < mSampleList.size(); i++)
      s += '\t' + mSampleList.get(i).toString() + '\n';
    return s;
  }

  /**
   * Runs the RQ analysis with the endogenous control, calibrator sample and multiplex setting of the document
   * analysis options. Nothing is calculated if the control or the calibrator is not set.
   */
  public void performRQAnalysis(){
    // Results are cleared before the checks, so a missing control or calibrator leaves no RQ
    // values at all.
    clearDetectorValues();
    if(isAnalysisAvailable() && getPlateCount() > 0){
      RQAnalOptions ao = (RQAnalOptions) getDocumentAnalysisOptions();
      //before computing anything, check that everything is ok
      String controlName = ao.getEndoCtrlDetector();
      String calibratorSample = ao.getCalibratorSample();
      boolean multiplex = ao.isMultiplexed();
      ao.getConfidenceIntervalAsFloat();

      // A null or empty control or calibrator name ends the analysis with nothing calculated.
      if(controlName == null)
        return;
      if(controlName.equals(""))
        return;
      if(calibratorSample == null)
        return;
      if(calibratorSample.equals(""))
        return;
      performRQAnalysis(controlName, multiplex, calibratorSample,
        getTargetDetectorNames());
    }
  }

  /**
   * Analyze the plate DNA quantities and image data with the specified parameters. According to the value of the
   * useMultiplexedControl flag this code will call either a multiplex or single-plex based analysis.
   * @param controlDetectorName String The name of the detector holding the assay control.
   * @param useMultiplexedControl boolean <b>true</b> if the control detector used to normalize the samples (ie
   * Endogenous Control) if multiplexed. <b>false</b> if the control is not multiplexed.
   * @param calibratorSampleName String
   * @param targetDetectorNames String[] The names of the detectors holding the assay quantitation targets (ie Taget).
   */
  public void performRQAnalysis(String controlDetectorName,
    boolean useMultiplexedControl,
    String calibratorSampleName,
    String[] targetDetectorNames){
    clearDetectorValues();
    try{
      if(useMultiplexedControl)
        performMultiplexRQAnalysis(controlDetectorName,
          calibratorSampleName, targetDetectorNames);
      else
        performSingleplexRQAnalysis(controlDetectorName,
          calibratorSampleName, targetDetectorNames);
      // now calculate average cts for control and target detectors
      calcAverageCts(controlDetectorName);
      for(int t = 0; t < targetDetectorNames.length; t++)
        calcAverageCts(targetDetectorNames[t]);

      calcDeltaDeltaCts(calibratorSampleName, targetDetectorNames);
      calcQtys(targetDetectorNames); // RQ min, RQ max
    }catch(IllegalArgumentException iae){
      System.err.println(iae.getMessage());
    }
  }

  /**
   * First, calculate the dcts of the individual wells which contain both controlDetectorName and a target detector
   * from targetDetectorNames. Second, for each target detector and sample, calculate the mean dct and its standard
   * deviation.
   *
   * @param controlDetectorName String The name of the detector holding the assay control.
   * @param calibratorSampleName String
   * @param targetDetectorNames String[] The names of the detectors holding the assay targets
   * @throws IllegalArgumentException if there is no well list for the control detector
   */
  public void performMultiplexRQAnalysis(String controlDetectorName,
    String calibratorSampleName,
    String[] targetDetectorNames){
    calcMultiplexDeltaCts(controlDetectorName, targetDetectorNames);
    calcMultiplexMeanDeltaCts(controlDetectorName, targetDetectorNames);
  }

  /**
   * Calculates the dcts in each plate and combines them into per-sample values for the study.
   * @param controlDetectorName String
   * @param calibratorSampleName The name of calibrator sample, specified by the user
   * @param targetDetectorNames String[]
   */
  public void performSingleplexRQAnalysis(String controlDetectorName,
    String calibratorSampleName,
    String[] targetDetectorNames){
    calcSingleplexDeltaCts(controlDetectorName, targetDetectorNames);
  }

  private void clearDetectorValues(){
    Iterator groupEnum = getReplicateManager().getReplicateGroups();
    while(groupEnum.hasNext())
      ((ReplicateGroup) groupEnum.next()).clearDetectorValues();
    int plates = getPlateCount();
    for(int p = 0; p < plates; p++)
      ((RQSinglePlateDataModel) getPlate(p)).clearDetectorValues();
  }

  /**
   * Removes outlying values from numberList using Grubbs' test and marks the matching wells as outliers for the
   * detector. Lists with fewer than 3 values are left unchanged.
   * @param detector String
   * @param numberList ArrayList
   * @param wellList ArrayList
   * @throws IllegalArgumentException if the two lists differ in size
   */
  public static void removeOutliers(String detector, ArrayList numberList, ArrayList wellList){
    int vecSize = numberList.size();
    // The two lists are parallel: element i of numberList belongs to well i of wellList.
    if(wellList.size() != vecSize)
      throw new IllegalArgumentException("Well list and number list size mismatch");

    //don't analyze less than 3 numbers
    if(vecSize < 3)
      return;

    // save the pre-cleaned number vector for marking outliers
    ArrayList numberListClone = new ArrayList(numberList);
    // Grubb.removeOutliers removes values from numberList in place. The clone keeps the original
    // values for matching.
    Grubb.removeOutliers(numberList, MIN_OUTLIER_CT_GAP);
    //determine which wells were removed
    Iterator ni = numberListClone.iterator();
    Iterator wi = wellList.iterator();
    while(ni.hasNext()){
      Object o = ni.next();
      RQWellDM w = (RQWellDM) wi.next();
      // Matching is by value through equals. A well is marked only when its value no longer
      // appears anywhere in the cleaned list.
      if(!numberList.contains(o)) //was removed, mark
        w.setOutlier(detector, true);
    }
  }

  /**
   * Calculates the deltaCt of each well from a pair of detectors (target and endogenous control).
   * @throws IllegalArgumentException if there is no well list for the control detector
   */
  private void calcMultiplexDeltaCts(String controlDetectorName, String[] targetDetectorNames){
    int maxCycle = getClipCycleCount();
    RQAnalOptions analysisOptions = (RQAnalOptions) getDocumentAnalysisOptions();
    boolean discardLowDeltaCts = analysisOptions.isDiscardDeltaCt();
    float discardThreshold = analysisOptions.getDiscardDeltaCtValue();
    analysisOptions.isAutoOutlierRemoval();

    Vector mainControlWellVector = (Vector) mControlWellLists.get(controlDetectorName);

    // Thrown when the control detector has no well list, for example when it is not set up as
    // Endogenous Control in any usable well.
    if(mainControlWellVector == null)
      throw new IllegalArgumentException("updateMultiplexDeltaCts: target well list"
        + " does not contain a vector for the control detector, "
        + controlDetectorName + '.');
    // calc deltaCt(target detector, control detector) for each well
    for(int detIndex = 0; detIndex < targetDetectorNames.length; detIndex++){
      String aDet = targetDetectorNames[detIndex];
      Vector targetWellVector = (Vector) mTargetWellLists.get(aDet);
      if(targetWellVector != null){
        // keep only the wells common to target and control
        targetWellVector.retainAll(mainControlWellVector);
        Enumeration wellEnum = targetWellVector.elements();
        while(wellEnum.hasMoreElements()){
          RQWellDM aWell = (RQWellDM) wellEnum.nextElement();
          float targetCt = aWell.getCt(aDet);
          float controlCt = aWell.getCt(controlDetectorName);
          // A Ct equal to the clip cycle count counts as "at max". A well whose target and control
          // Cts are both at max gets no ΔCt and no max status.
          if((targetCt < maxCycle) || (controlCt < maxCycle)){ //at least one has a valid ct
            // Example: target Ct 24.5 and control Ct 18.0 give ΔCt 6.5.
            float deltaCt = targetCt - controlCt;
            // With discarding on, a ΔCt at or below the threshold is not stored and the well is
            // marked as an outlier for this target instead.
            if((deltaCt > discardThreshold) || !discardLowDeltaCts){
              //save the delta Ct
              aWell.setDetectorValue(aDet, KEY_DELTACT, new Float(deltaCt));
              String maxStatus = "Neither Ct is max";
              if(targetCt == maxCycle)
                maxStatus = "Max Target";
              // Checked after the target test, so a control at max wins if both Cts equal the clip
              // count.
              if(controlCt == maxCycle)
                maxStatus = "Max Endogenous Control";
              aWell.setDetectorValue(aDet, KEY_MAX_STATUS, maxStatus);
            }else
              aWell.setOutlier(aDet, true);
          }
        }
      }
    }
  }

  public static void removeMaxCycleWellsFromReplicateVector(ArrayList wellVector,
    String controlName,
    String detectorName,
    int maxCycle,
    boolean outlierRemoval){

    int wellCount = wellVector.size();
    // With 0 or 1 wells nothing is filtered, not even wells missing one of the detectors.
    if(wellCount < 2)
      return;

    ArrayList wellsWithMaxDetCtOnly = new ArrayList();
    ArrayList wellsWithMaxCtrlCtOnly = new ArrayList();
    ArrayList wellsWithBothMax = new ArrayList();
    ArrayList wellsWithBothOK = new ArrayList();
    int detCtMaxOnlyCount, ctrlCtMaxOnlyCount, bothMaxCount, neitherMaxCount;

    Iterator wellEnum = wellVector.iterator();
    while(wellEnum.hasNext()){
      RQWellDM aWell = (RQWellDM) wellEnum.next();
      // Wells that do not hold the control as standalone Endogenous Control and this detector as
      // standalone Target fall into no category, so retainAll drops them whatever the branch.
      if(aWell.hasDetectorStandalone(controlName)
        && aWell.hasDetectorStandalone(detectorName)
        && "Endogenous Control".equals(aWell.getDetectorTask(controlName))
        && "Target".equals(aWell.getDetectorTask(detectorName))){
        boolean maxDet, maxCtrl;
        maxDet = aWell.getCt(detectorName) == maxCycle;
        maxCtrl = aWell.getCt(controlName) == maxCycle;
        if(maxDet && maxCtrl)
          wellsWithBothMax.add(aWell);
        else if(maxDet)
          wellsWithMaxDetCtOnly.add(aWell);
        else if(maxCtrl)
          wellsWithMaxCtrlCtOnly.add(aWell);
        else
          wellsWithBothOK.add(aWell);
      }
    }
    detCtMaxOnlyCount = wellsWithMaxDetCtOnly.size();
    ctrlCtMaxOnlyCount = wellsWithMaxCtrlCtOnly.size();
    bothMaxCount = wellsWithBothMax.size();
    neitherMaxCount = wellsWithBothOK.size();

    // With outlier removal on, only the largest category of wells is kept. Ties go to no-max wells
    // first, then target-max-only, then control-max-only, then both-max.
    if(outlierRemoval){
      //keep the list with the largest number of wells
      int maxVal = Math.max(Math.max(Math.max(detCtMaxOnlyCount, ctrlCtMaxOnlyCount), bothMaxCount),
        neitherMaxCount);
      if(neitherMaxCount == maxVal)
        wellVector.retainAll(wellsWithBothOK);
      else if(detCtMaxOnlyCount == maxVal)
        wellVector.retainAll(wellsWithMaxDetCtOnly);
      else if(ctrlCtMaxOnlyCount == maxVal)
        wellVector.retainAll(wellsWithMaxCtrlCtOnly);
      else
        wellVector.retainAll(wellsWithBothMax);
    }else{
      //keep the first non-empty list, preferring wells without max cts
      if(neitherMaxCount > 0)
        wellVector.retainAll(wellsWithBothOK);
      else if(detCtMaxOnlyCount > 0)
        wellVector.retainAll(wellsWithMaxDetCtOnly);
      else
        wellVector.retainAll(wellsWithMaxCtrlCtOnly);
    }
  }

  /**
   * Compute the mean and std dev of the well deltaCt values for each sample and target detector.
   * @param controlDetectorName String The endogenous control detector.
   * @param targetDetectorNames String[]
   */
  private void calcMultiplexMeanDeltaCts(String controlDetectorName,
    String[] targetDetectorNames){
    int maxCycle = getClipCycleCount();
    RQAnalOptions analysisOptions = (RQAnalOptions) getDocumentAnalysisOptions();
    boolean outlierRemoval = analysisOptions.isAutoOutlierRemoval();

    Iterator groupEnum = getReplicateManager().getReplicateGroups();
    while(groupEnum.hasNext()){
      ReplicateGroup sampleGroup = (ReplicateGroup) groupEnum.next();
      ArrayList replicates = sampleGroup.getReplicates();

      for(int detIndex = 0; detIndex < targetDetectorNames.length; detIndex++){
        String aDet = targetDetectorNames[detIndex];
        // Copied so the per-detector filtering never changes the group's own replicate list.
        ArrayList detReplicates = new ArrayList(replicates); //copy
        //remove wells with max cts at one of the channels
        removeMaxCycleWellsFromReplicateVector(
          detReplicates,
          controlDetectorName,
          aDet,
          maxCycle,
          outlierRemoval);
        ArrayList deltaCtList = new ArrayList();
        ArrayList wellList = new ArrayList();
        ArrayList maxConditions = new ArrayList();
        Iterator wellEnum = detReplicates.iterator();
        while(wellEnum.hasNext()){
          RQWellDM well = (RQWellDM) wellEnum.next();
          Float dct = (Float) well.getDetectorValue(aDet, KEY_DELTACT);
          if(dct != null){
            deltaCtList.add(dct);
            wellList.add(well);
          }
          String maxCond = (String) well.getDetectorValue(aDet, KEY_MAX_STATUS);
          if(maxCond != null)
            maxConditions.add(maxCond);
        }
        // Runs on the well ΔCts after max-cycle filtering. The wells it drops are marked as
        // outliers for this target.
        if(outlierRemoval)
          removeOutliers(aDet, deltaCtList, wellList);
        int sampleCount = deltaCtList.size();
        if(sampleCount > 0){
          sampleGroup.setDetectorValue(aDet, KEY_DELTACT, new Float(SVector.avg(deltaCtList)));
          sampleGroup.setDetectorValue(aDet, KEY_DELTACTDEGFREE, new Integer(sampleCount - 1));
          // Std error of the mean, stored only for 3 or more ΔCts. Example: std dev 0.3 over 4
          // wells gives 0.3 / 2 = 0.15. Degrees of freedom are count - 1, so 4 wells give 3.
          if(sampleCount > 2)
            sampleGroup.setDetectorValue(aDet, KEY_DELTACTSTDDEV, new Float(SVector.stddev(deltaCtList)
              / Math.sqrt(sampleCount)));
          String theMax = null;
          for(int i = 0; i < sampleCount; i++){
            String iCond = (String) maxConditions.get(i);
            // theMax keeps the common max status of the wells and becomes MAX_NONE as soon as two
            // differ.
            if(i == 0)
              theMax = iCond;
            else if(iCond != theMax)
              theMax = MAX_NONE;
          }
          if(theMax != null)
            sampleGroup.setDetectorValue(aDet, KEY_MAX_STATUS, theMax);
        }
      }
    }
  }

  /**
   * Calculate DeltaDeltaCt for each sample group given targetDetectorNames.
   * @param calibratorSampleName String
   * @param targetDetectorNames String[]
   */
  private void calcDeltaDeltaCts(String calibratorSampleName, String[] targetDetectorNames){
    ReplicateGroup calibratorGroup = getReplicateManager().getGroupForSampleName(calibratorSampleName, false);
    // Without calibrator wells no ΔΔCt, RQ or RQ min/max is stored for any sample.
    if(calibratorGroup == null || calibratorGroup.getWellCount() == 0){
      System.out.println("calcMultiplexDeltaDeltaCts: no calibrator wells: aborting calculations.");
      return;
    }
    for(int detIndex = 0; detIndex < targetDetectorNames.length; detIndex++){
      String aDet = targetDetectorNames[detIndex];
      // get the data for calibrator
      Number fCalibratorMeanDeltaCt = (Number) calibratorGroup.getDetectorValue(aDet, KEY_DELTACT);
      String calibratorMax = (String) calibratorGroup.getDetectorValue(aDet, KEY_MAX_STATUS);
      if(fCalibratorMeanDeltaCt != null){
        float calibratorMeanDeltaCt = fCalibratorMeanDeltaCt.floatValue();
        // now, for each sample run ddct calc and store the result
        Iterator groupEnum = getReplicateManager().getReplicateGroups();
        while(groupEnum.hasNext()){
          ReplicateGroup sampleGroup = (ReplicateGroup) groupEnum.next();
          if(sampleGroup == null || sampleGroup.getWellCount() == 0){
            System.err.println("calcMultiplexDeltaDeltaCts: can't calculate deltaDeltaCt"
              + " for group " + sampleGroup.getReplicateName()
              + ": group empty.");
            continue;
          }
          Number fSampleDegFree = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTACTDEGFREE);
          Number fSampleMeanDeltaCt = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTACT);
          Number fSampleMeanDeltaCtStdDev = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTACTSTDDEV);
          if(fSampleMeanDeltaCt != null){
            int sampleDegFree = fSampleDegFree.intValue();
            float sampleMeanDeltaCt = fSampleMeanDeltaCt.floatValue();
            String sampleMax = (String) sampleGroup.getDetectorValue(aDet, KEY_MAX_STATUS);
            String wechserCondition = null;
            // Only three calibrator/sample max-status pairs get a Wechser call: calibrator at max
            // target with sample at none gives Min, calibrator at none with sample at max target
            // gives Max, and both at none gives None. Every other pair stores no ΔΔCt or RQ for
            // the sample.
            if(calibratorMax == MAX_TARGET && sampleMax == MAX_NONE)
              wechserCondition = WECHSER_MIN;
            else if(calibratorMax == MAX_NONE && sampleMax == MAX_TARGET)
              wechserCondition = WECHSER_MAX;
            else if(calibratorMax == MAX_NONE && sampleMax == MAX_NONE)
              wechserCondition = WECHSER_NONE;
            if(wechserCondition != null){
              // Example: sample mean ΔCt 6.5 and calibrator mean ΔCt 5.0 give ΔΔCt 1.5 and RQ
              // 2^-1.5 ≈ 0.354. The calibrator compared with itself gets ΔΔCt 0 and RQ 1.
              float deltaDeltaCt = sampleMeanDeltaCt - calibratorMeanDeltaCt;
              sampleGroup.setDetectorValue(aDet, KEY_DELTADELTACT, new Float(deltaDeltaCt));
              sampleGroup.setDetectorValue(aDet, KEY_RQ, new Float(calcRelativeQuantity(deltaDeltaCt)));
              sampleGroup.setDetectorValue(aDet, KEY_DELTADELTACTDEGFREE, fSampleDegFree);
              // The ΔCt std dev is carried over as the ΔΔCt std dev only with more than one degree
              // of freedom.
              if(sampleDegFree > 1 && fSampleMeanDeltaCtStdDev != null)
                sampleGroup.setDetectorValue(aDet, KEY_DELTADELTACTSTDDEV, fSampleMeanDeltaCtStdDev);
              sampleGroup.setDetectorValue(aDet, KEY_WECHSERCONDITION, wechserCondition);
            }
          }
        }
      }
    }
  }

  /**
   * calc qty max and qty min for every sample and target. rq could be obtained earlier but this needs recalc from
   * this method if confidence changes
   * @param targetDetectorNames String[]
   */
  private void calcQtys(String[] targetDetectorNames){
    for(int detIndex = 0; detIndex < targetDetectorNames.length; detIndex++){
      String aDet = targetDetectorNames[detIndex];
      Iterator groupEnum = getReplicateManager().getReplicateGroups();
      while(groupEnum.hasNext()){
        ReplicateGroup sampleGroup = (ReplicateGroup) groupEnum.next();
        if(sampleGroup == null || sampleGroup.getWellCount() == 0){
          System.err.println("calcQtys: can't calculate qtys for group "
            + sampleGroup.getReplicateName()
            + ": group empty.");
          continue;
        }
        Number deltaDeltaCt = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTADELTACT);
        Number degFree = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTADELTACTDEGFREE);
        Number stdDev = (Number) sampleGroup.getDetectorValue(aDet, KEY_DELTADELTACTSTDDEV);
        // RQ min/max needs a ΔΔCt, a std dev and more than one degree of freedom. Otherwise the
        // group keeps only its RQ.
        if(deltaDeltaCt == null || degFree == null || stdDev == null || degFree.intValue() <= 1)
          continue;
        float ddct = deltaDeltaCt.floatValue();
        float hw = getDetectorMeanDeltaDeltaCtConfidenceIntervalHalfWidth(sampleGroup, aDet);
        // 2^-x falls as x grows, so the upper end of the ΔΔCt interval gives RQ min and the lower
        // end gives RQ max. Example: ΔΔCt 1.0 with half width 0.5 gives min 2^-1.5 ≈ 0.354 and max
        // 2^-0.5 ≈ 0.707.
        sampleGroup.setDetectorValue(aDet, KEY_RQ_MIN, new Float(calcRelativeQuantity(ddct + hw)));
        sampleGroup.setDetectorValue(aDet, KEY_RQ_MAX, new Float(calcRelativeQuantity(ddct - hw)));
      }
    }
  }

  /**
   * Copies the sample average cts of the plates into the study groups. When a sample has an average ct in more than
   * one plate, the study value is set to NaN.
   * @param detector String
   */
  private void calcAverageCts(String detector){
    final Float NAN = new Float(Float.NaN);
    int plates = getPlateCount();
    //get samples across all plates
    ReplicateManager globalRM = getReplicateManager();
    Iterator globalGroups = globalRM.getReplicateGroups();
    while(globalGroups.hasNext()){
      ReplicateGroup aGlobalGroup = (ReplicateGroup) globalGroups.next();
      String sampleName = aGlobalGroup.getReplicateName();
      // for each group, reset the detector avg ct value
      aGlobalGroup.setDetectorValue(detector, KEY_AVGCT, null);
      aGlobalGroup.setDetectorValue(detector, KEY_AVGCTSTDDEV, null);
      for(int p = 0; p < plates; p++){
        // get the same sample in each plate
        ReplicateGroup localGroup = ((MulticompPlateDM) getPlate(p)).getReplicateManager().
          getGroupForSampleName(sampleName, false);
        if(localGroup != null){
          Object localAvgCt = localGroup.getDetectorValue(detector, KEY_AVGCT);
          if(localAvgCt != null){
            Float globalAvgCt = (Float) aGlobalGroup.getDetectorValue(detector, KEY_AVGCT);
            // The first plate holding an average Ct for this sample supplies the study value.
            if(globalAvgCt == null) // first occurence of this group
              aGlobalGroup.setDetectorValue(detector, KEY_AVGCT, localAvgCt);
            else{
              // found in more than one plate --- don't show averages in the report
              if(!globalAvgCt.isNaN()){
                aGlobalGroup.setDetectorValue(detector, KEY_AVGCT, NAN);
                aGlobalGroup.setDetectorValue(detector, KEY_AVGCTSTDDEV, NAN);
              }
              break;
            }
          }
          Object localAvgCtStddev = localGroup.getDetectorValue(detector, KEY_AVGCTSTDDEV);
          if(localAvgCtStddev != null){
            Float globalAvgCtStddev = (Float) aGlobalGroup.getDetectorValue(detector, KEY_AVGCTSTDDEV);
            if(globalAvgCtStddev == null) // first occurence of this group
              aGlobalGroup.setDetectorValue(detector, KEY_AVGCTSTDDEV, localAvgCtStddev);
            else if(!globalAvgCtStddev.isNaN())
            {
              // found in more than one plate --- don't show averages in the report
              aGlobalGroup.setDetectorValue(detector, KEY_AVGCTSTDDEV, NAN);
            }
          }
        }
      }
    }
  }

  /**
   * first calculate deltacts and their averages in each plate, then combine the plate averages of each sample into
   * averages weighted by the degrees of freedom.
   * @param controlDetectorName String
   * @param targetDetectorNames String[]
   */
  private void calcSingleplexDeltaCts(String controlDetectorName,
    String[] targetDetectorNames){
    RQAnalOptions analysisOptions = (RQAnalOptions) getDocumentAnalysisOptions();
    boolean outlierRemoval = analysisOptions.isAutoOutlierRemoval();
    // first, calculate deltact values in each plate
    int plates = getPlateCount();
    // Each plate computes its own ΔCts and group means first. The study then combines the plate
    // group values by sample name.
    for(int p = 0; p < plates; p++)
      ((RQSinglePlateDataModel) getPlate(p)).calcSingleplexDeltaCts(controlDetectorName,
        getClipCycleCount(),
        outlierRemoval
        );
    //get samples across all plates
    ReplicateManager globalRM = getReplicateManager();
    Iterator globalGroups = globalRM.getReplicateGroups();
    while(globalGroups.hasNext()){
      ReplicateGroup aGlobalGroup = (ReplicateGroup) globalGroups.next();
      String sampleName = aGlobalGroup.getReplicateName();
      for(int detIndex = 0; detIndex < targetDetectorNames.length; detIndex++){
        String aDet = targetDetectorNames[detIndex];
        // build the vector of plates and deltacts for this sample
        ArrayList deltaCtPlateInfo = new ArrayList();
        for(int p = 0; p < plates; p++){
          // get the same sample in each plate
          ReplicateGroup localGroup = ((MulticompPlateDM) getPlate(p)).getReplicateManager().
            getGroupForSampleName(sampleName, false);
          if(localGroup != null){
            Number nDeltaCt = (Number) localGroup.getDetectorValue(aDet, KEY_DELTACT);
            Number nDeltaCtStdDev = (Number) localGroup.getDetectorValue(aDet, KEY_DELTACTSTDDEV);
            Number nDeltaCtDegFree = (Number) localGroup.getDetectorValue(aDet, KEY_DELTACTDEGFREE);
            String wMaxStatus = (String) localGroup.getDetectorValue(aDet, KEY_MAX_STATUS);
            // A plate is used only if it has a mean ΔCt, degrees of freedom and a max status. Its
            // std dev may be null.
            if(nDeltaCt != null && nDeltaCtDegFree != null && wMaxStatus != null)
              deltaCtPlateInfo.add(new PlateInfo(nDeltaCt, nDeltaCtStdDev, nDeltaCtDegFree, wMaxStatus));
          }
        }
        // now compute the weighted mean and std dev of the dct
        int plateDCtCount = deltaCtPlateInfo.size();
        if(plateDCtCount > 0){
          // treat samples with undefined std dev as having std dev = 0
          float averageDeltaCt = 0.0f;
          float stdDev = 0.F;
          int degFree = 0, totalAvgWeight = 0, totalStdevWeight = 0, platesWithStddevCount = 0;
          String theMax = null;
          // Each plate's mean ΔCt is weighted by its degrees of freedom, and a plate with 0
          // degrees of freedom still counts with weight 1. Example: a plate with ΔCt 2.0 and df 2
          // and a plate with ΔCt 3.0 and df 0 give (2.0*2 + 3.0*1) / 3 = 2.333.
          for(int i = 0; i < plateDCtCount; i++){
            PlateInfo pi = (PlateInfo) deltaCtPlateInfo.get(i);
            boolean hasStdev = (pi.mStd != null);
            int iDegFree = pi.mDf.intValue();
            int iAvgWeight = iDegFree == 0 ? 1 : iDegFree;
            int iStdevWeight = hasStdev ? iAvgWeight : 0;
            float deltaCt = pi.mAvg.floatValue();
            float deltCtStdDev = hasStdev ? pi.mStd.floatValue() : 0.f;
            if(hasStdev)
              ++platesWithStddevCount;
            degFree += iDegFree;
            totalAvgWeight += iAvgWeight;
            totalStdevWeight += iStdevWeight;
            averageDeltaCt += deltaCt * iAvgWeight;
            // Each plate's std dev is scaled by its weight and squared. A plate without a std dev
            // adds 0 here and also adds 0 to totalStdevWeight.
            stdDev += Math.pow(deltCtStdDev * iStdevWeight, 2);
            // theMax keeps the shared max status only when every plate reports the same one. Any
            // disagreement turns it into MAX_NONE.
            if(i == 0)
              theMax = pi.mMaxStat;
            else if(pi.mMaxStat != theMax)
              theMax = MAX_NONE;
          }
          // Combined std dev is sqrt(sum((sd*w)^2)) / sum(w). Example: sd 0.2 with w 2 and sd 0.4
          // with w 2 give sqrt(0.16 + 0.64) / 4 = 0.224. It is 0 when no plate had a std dev.
          stdDev = totalStdevWeight == 0 ? 0 : (float) (Math.sqrt(stdDev) / totalStdevWeight);
          averageDeltaCt = totalAvgWeight == 0 ? 0 : averageDeltaCt / totalAvgWeight;
          // the degrees of freedom used to compute the averages, minus one when more than one
          // plate has a defined std dev
          degFree -= Math.min(1, Math.max(0, platesWithStddevCount - 1));
          if(totalAvgWeight > 0){
            aGlobalGroup.setDetectorValue(aDet, KEY_DELTACTDEGFREE, new Integer(degFree));
            aGlobalGroup.setDetectorValue(aDet, KEY_DELTACT, new Float(averageDeltaCt));
            aGlobalGroup.setDetectorValue(aDet, KEY_MAX_STATUS, theMax);
            // The std dev is stored only with more than one degree of freedom. calcQtys skips
            // groups without it, so no RQ min/max is produced for them.
            if(degFree > 1 && totalStdevWeight > 0)
              aGlobalGroup.setDetectorValue(aDet, KEY_DELTACTSTDDEV, new Float(stdDev));
          }
        }
      }
    }
  }

  public Float getDetectorMeanCt(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_AVGCT) : null;
  }

  public Float getDetectorMeanCtStdDev(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_AVGCTSTDDEV) : null;
  }

  public Float getDetectorMeanDeltaCt(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_DELTACT) : null;
  }

  public void setDetectorMeanDeltaCt(ReplicateGroup group, String detector, float deltaCtVal){
    if(group != null)
      group.setDetectorValue(detector, KEY_DELTACT, new Float(deltaCtVal));
  }

  /**
   * Reads the value stored under KEY_DELTADELTACTSTDDEV. That value is set only when a ΔΔCt was
   * computed with more than one degree of freedom.
   */
  public Float getDetectorMeanDeltaCtStdDev(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_DELTADELTACTSTDDEV) : null;
  }

  /**
   * Reads KEY_DELTADELTACTDEGFREE, which is set only together with a ΔΔCt.
   */
  public Integer getDetectorMeanDeltaCtDegFree(ReplicateGroup group, String detector){
    return group != null ?
      (Integer) group.getDetectorValue(detector, KEY_DELTADELTACTDEGFREE) : null;
  }

  public Float getDetectorMeanDeltaDeltaCt(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_DELTADELTACT) : null;
  }

  public Float getDetectorRQ(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_RQ) : null;
  }

  public Float getDetectorRQMin(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_RQ_MIN) : null;
  }

  public Float getDetectorRQMax(ReplicateGroup group, String detector){
    return group != null ?
      (Float) group.getDetectorValue(detector, KEY_RQ_MAX) : null;
  }

  public String getWechserCall(ReplicateGroup group, String detector){
    return group != null ?
      (String) group.getDetectorValue(detector, KEY_WECHSERCONDITION) : null;
  }

  /**
   * Get the half width of the confidence interval of the DDCt at the document confidence level.
   *
   * @param group ReplicateGroup
   * @param detector String
   * @return float half width of the DDCt confidence interval.
   */
  public float getDetectorMeanDeltaDeltaCtConfidenceIntervalHalfWidth(ReplicateGroup group, String detector){
    return getDetectorMeanDeltaDeltaCtConfidenceIntervalHalfWidth(group, detector, getConfidence());
  }

  /**
   * Describes the reliability of the RQ from its Wechser condition.
   * @param group ReplicateGroup
   * @param detector String
   * @return String
   */
  public String getDetectorReliabilityStr(ReplicateGroup group, String detector){
    if(group != null && getDetectorMeanDeltaDeltaCt(group, detector) != null){
      String theCall = getWechserCall(group, detector);
      // A ΔΔCt without a Wechser call reads as inconclusive. Min and Max calls give lower and
      // upper limits.
      if(theCall == null)
        return "inconclusive";
      else if(WECHSER_MIN.equals(theCall))
        return "Lower Limit";
      else if(WECHSER_MAX.equals(theCall))
        return "Upper Limit";
      else if(WECHSER_NONE.equals(theCall))
        return "";
    }
    return ""; //no symbol is drawn
  }

  public float getDetectorMeanDeltaDeltaCtConfidenceIntervalHalfWidth(ReplicateGroup group, String detector,
    float reliabilityPercent){
    if(group == null)
      return 0;
    float halfWidth = 0.f;
    Number n = (Number) group.getDetectorValue(detector, KEY_DELTADELTACTSTDDEV);
    Number df = (Number) group.getDetectorValue(detector, KEY_DELTADELTACTDEGFREE);
    if(n != null && df != null){
      float stdDev = n.floatValue();
      int degreesOfFreedom = df.intValue();
      // Half width = t value for the degrees of freedom and confidence × ΔΔCt std dev. It is 0
      // when either value is missing.
      halfWidth = (float) Distribution.getTValue(degreesOfFreedom, reliabilityPercent) * stdDev;
    }
    return halfWidth;
  }

  /**
   * Given the deltadelta ct value calculate the relative amount, need not belong to this study.
   * @param deltaDeltaCt float
   * @return float The amount of chage
   */
  public static float calcRelativeQuantity(float deltaDeltaCt){
    // RQ = 2^-ΔΔCt. Example: ΔΔCt 2 gives 0.25, ΔΔCt -1 gives 2, ΔΔCt 0 gives 1.
    return (float) Math.pow(2.f, -deltaDeltaCt);
  }

  /**
   * Usable means enabled, nothing more.
   */
  public static boolean isWellUsable(RQWellDM aWell){
    return aWell.getEnabled();
  }

  protected DocAnalysisOptions createDocumentAnalysisOptions(SDS2AnalysisOptionsComp analComp){
    RQAnalOptions rqOpt = new RQAnalOptions(analComp);
    rqOpt.setDataModel(this);
    return rqOpt;
  }

  public float getConfidence(){
    RQAnalOptions ao = (RQAnalOptions)getDocumentAnalysisOptions();
    return ao.getConfidenceIntervalAsFloat();
  }

  public void doExportResults(File f, IProgress prog) throws IOException{
    doExportResults(f, false, prog);
  }

  public void doExportResults(File f, boolean selectedWellsOnly, IProgress prog) throws IOException{
    if(isAnalysisAvailable()){
      TabDelimitedRQResultsExport exp = new TabDelimitedRQResultsExport(this);
      RQAnalOptions ao = (RQAnalOptions) getDocumentAnalysisOptions();
      // With ΔCt export on, well-level results are written. Otherwise only group results are
      // written. Nothing is written while analysis is unavailable.
      if(ao.isExportDeltaCt())
        exp.export(f, null, selectedWellsOnly, prog);
      else
        exp.exportGroupResultsOnly(f);
    }
  }

  public void doExportClipped(File f, IProgress prog) throws IOException{
    doExportClipped(f, false, prog);
  }

  public void doExportClipped(File f, boolean selectedWellsOnly, IProgress prog) throws IOException{
    if(isAnalysisAvailable()){
      TabDelimitedClippedExport exp = new TabDelimitedClippedExport(this);
      RQAnalOptions ao = (RQAnalOptions) getDocumentAnalysisOptions();
      exp.export(f, getDetectorList(), selectedWellsOnly, prog);
    }
  }

  /**
   * adds the target and control detector sections and the RQ summary to the report
   * @param theReport ReportDM
   */
  protected void addReportSections(ReportDM theReport){
    super.addReportSections(theReport);
    theReport.addSection(new RQDetectorsPrintReport(this, "Target Detector Information",
      getTargetDetectorNames()));
    theReport.addSection(new RQDetectorsPrintReport(this, "Control Detector Information",
      getEndoCtrlDetectorNames())); // endo
    RQAnalOptions opts = (RQAnalOptions) getDocumentAnalysisOptions();
    theReport.addSection(new RQGlobalPrintReport(this, opts.getEndoCtrlDetector(), opts.getCalibratorSample(),
      this.isAnalysisAvailable(), null));
  }

  public void calcQV(){
    if(!isAnalysisAvailable())
      return;
    DetectorThresholdOptions aqOpt = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    Enumeration detList = getDetectorList();
    while(detList.hasMoreElements()){
      String detName = (String) detList.nextElement();
      boolean autoThreshold = aqOpt.isAutoThreshold(detName);
      boolean autoBaseline = aqOpt.isAutoBaseline(detName);
      int clipCycleCount = getClipCycleCount();
      boolean autoDetermined = (autoThreshold || autoBaseline);
      CtAutocallerInfo info = new CtAutocallerInfo(this, clipCycleCount, detName, autoDetermined);
      QualityValueCaller qualityValueCaller = new QualityValueCaller();

      try{
        // Quality value w is written to the well at index w of the same autocaller info. A failure
        // is logged and the next detector is still processed.
        qualityValueCaller.process(info.getUncompensatedData());
        double[] qualityValues = qualityValueCaller.get_quality_values();
        for(int w = 0; w < qualityValues.length; w++){
          float curveQuality = (float) qualityValues[w];
          RealTimeRunWell rtw = info.getRealTimeRunWell(w);
          ElbowVector ev = rtw.getClip(detName);
          ev.setQualityValue(curveQuality);
        }
      }catch(Exception e){
        System.err.println("QV failed:" + e);
      }
    }
  }

  public void calcBaselineThresholdAndCts(){
    if(!isAnalysisAvailable())
      return;
    Enumeration detList = getDetectorList();
    while(detList.hasMoreElements()){
      String aDet = (String) detList.nextElement();
      calcBaselineThresholdAndCts(aDet);
    }
  }

  public void calcBaselineThresholdAndCts(String detectorName){
    // auto threshold: full autocall; auto baseline only: baseline then Ct finding;
    // otherwise manual threshold and baseline.
    DetectorThresholdOptions aqOpt = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    boolean autoThreshold = aqOpt.isAutoThreshold(detectorName);
    boolean autoBaseline = aqOpt.isAutoBaseline(detectorName);
    int cycleCount = getClipCycleCount();
    boolean autoDetermined = (autoThreshold || autoBaseline);

    CtAutocallerInfo info = new CtAutocallerInfo(this, cycleCount, detectorName, autoDetermined);
    int wellCount = info.getWellCount();
    // A detector with no wells is skipped. Auto threshold runs the full autocaller, auto baseline
    // alone runs baselining then Ct finding, and otherwise each plate recomputes Cts from its
    // manual settings.
    if(wellCount > 0){
      if(autoThreshold){
        CtAutocaller ctCaller = new CtAutocaller();
        try{
          ctCaller.execute(info);
        }catch(Exception e){
          e.printStackTrace(System.err);
        }
      }else if(autoBaseline){
        //manual threshold
        CtBaseliner baseliner = new CtBaseliner();
        CtFinder xFinder = new CtFinder();

        try{
          baseliner.analyze(info);
          xFinder.analyze(info);
        }catch(Exception e){
          e.printStackTrace(System.err);
        }
      }else //manual threshold and baseline
        updateManualDetectorCts(detectorName);
    }
  }

  public HashMap getTargetDetectorSampleMap(){
    return mDetectorSampleMap;
  }

  public HashMap getControlDetectorSampleMap(){
    return mCtrlDetectorSampleMap;
  }

  public void setAutoThreshold(String detector, boolean val){
    DetectorThresholdOptions rqOpts = (DetectorThresholdOptions) getDocumentAnalysisOptions();
    // Same propagation rule as setThreshold: unchanged values do nothing, new ones are pushed to
    // every plate.
    if(val != rqOpts.isAutoThreshold(detector)){
      rqOpts.setAutoThreshold(detector, val);
      int plateCount = getPlateCount();
      // propagate down to plates
      for(int p = 0; p < plateCount; p++){
        RQSinglePlateDataModel aPlate = (RQSinglePlateDataModel) getPlate(p);
        aPlate.setAutoThreshold(detector, val);
      }
      if(!super.m_bRQManager)
        fireAnalysisResetEvent();
    }
  }

  /**
   * Returns the RQ Analysis Options registered with this plate.
   * @return AnalysisOptions
   */
  public RQAnalOptions getRQAnalOptions(){
    return (RQAnalOptions) getDocumentAnalysisOptions();
  }

  public IReportSectionDM getDocumentInfoSection(){
    final String[] rowLabels = new String[]{"File Name: ", "Operator: ", "Assay: ",
      "Plate Format: ", "Last Modified: ", "Plate Comments: "
    };
    return new DocInfoReportSectionDM(this, rowLabels);
  }

  public boolean isEndoControl(String det){
    return mListDetectorsForEndoCtrl.contains(det);
  }

  private final Vector mListDetectorsForTarget = new Vector();
  private final Vector mListDetectorsForEndoCtrl = new Vector();
  private final DefaultListModel mSampleList = new DefaultListModel();
  private final DefaultListModel mTargetList = new DefaultListModel();
  private final HashMap mTargetWellLists = new HashMap();
  private final HashMap mControlWellLists = new HashMap();
  private ITCStep mPCRStage;
  private float mConfidence;
  private final HashMap mDetectorSampleMap = new HashMap();
  private final HashMap mCtrlDetectorSampleMap = new HashMap();

}// class RQStudyDataModel
