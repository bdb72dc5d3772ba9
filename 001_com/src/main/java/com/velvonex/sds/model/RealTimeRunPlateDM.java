package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDSCycleComplexComponent;
import com.velvonex.sds.io.SDSCycleListComplexComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.io.SDSStepComplexComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.thermalcycleeditor.CycleSegment;
import com.velvonex.sds.thermalcycleeditor.Method;
import com.velvonex.sds.thermalcycleeditor.SetpointSegment;
import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditorDM;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.math.SavitzkyGolay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * RealTimeRunPlateDM is an extension of MulticompPlateDM that stores generic
 * Real Time Data Acquisition runs together with their thermal cycler method.
 *
 * After the base analysis a Tm analysis is performed on this data.
 */
public class RealTimeRunPlateDM extends MulticompPlateDM
{
    /**
     * Creates the data model from a file.
     *
     * @exception java.io.IOException if any i/o error occurs while reading
     * @param file  File what contains the experimental data to be manipulated
     * @param prog calculation monitor callback interface
     * @param emulate163 thermocycler emulation flag passed on to the base class
     */
    public RealTimeRunPlateDM(File file, IProgress prog, boolean emulate163)
      throws java.io.IOException
    {
        // Clear the modified flag once loading is done, so a freshly read plate starts unmodified
        // even if loading went through setters that set it.
        super(file,prog,emulate163);
        setModified(false);
    }

    /**
     * This creates a PlateDM template using the plate format tag specified.
     * @param plateFormatTag - the tag
     */
     public RealTimeRunPlateDM(int plateFormatTag)
     {
         super(plateFormatTag);
         // Must run before setModified(false): initThermocycle calls setThermalCycleArray, which
         // marks the plate modified.
         initThermocycle();
         setModified(false);
     }

     protected WellBinDataModel createWell(int theRow,int theCol)
     {
        return new RealTimeRunWell(this,theRow,theCol);
     }

     public boolean analyzeThis(IProgress prog)
     {
        // Drop old Tm steps first, so a failed base analysis leaves getTmStepCount at 0 instead of
        // stale steps.
        mTmSteps = null;
        boolean analysisOK = super.analyzeThis(prog);
        if (analysisOK)
        {
            // Tm analysis runs only after a successful base analysis, and its result may be null.
            mTmSteps = performTmAnalysis();//perform Tm analysis
        }
        return analysisOK;
     }

     public int getTmStepCount()
     {
        return mTmSteps!=null ? mTmSteps.length : 0;
     }

     public ITCStep getTmStep(int i)
     {
        // Returns null before any Tm analysis; otherwise i must lie in 0..getTmStepCount()-1.
        return mTmSteps!=null ? mTmSteps[i] : null;
     }

    public byte[] getThermalCycleArray()
    {
        // Returns the held array itself, so changes made through it skip the modified flag.
        return mThermalCycle;
    }

    public void setThermalCycleArray(byte[] tca)
    {
        // Only the raw bytes change here; mThermalCycleDM is left as it was.
        mThermalCycle = tca;
        setModified(true);
    }
    
    public ThermalCycleEditorDM getTCEDM()
    {
        // Null until initThermocycle or an import builds the editor model.
        return mThermalCycleDM;
    }

     /**
      * This method returns a generated default Thermocycler Method
      * @return Method the default method
      */
     protected Method createDefaultThermocyclerMethod()
     {
        Method method = new Method();
        method.setName("Default");
        method.setNumCycleSets(1);
        method.setUserName("SDS");
        method.setOrigin("Origin");

        //default reaction volume is 50 for the clear 96-well plate, 20 otherwise
        method.setReactionVol(getPlateFormatTag() != SDS2MainComponent.PlateTag_Plate96WellsClear ? 20: 50);

        method.setTubeType(0);
        method.setBlockType(getThermocyclerBlockType());

        // default cycle defined as 1 cycle of 1 segment
        Vector segments=new Vector();
        //define a single cycle segment
        CycleSegment Csegment = new CycleSegment();
        Csegment.setNumReps(1);
        Csegment.setNumSegs(1);//defines 1 segment in the cycle
        // The flat vector holds a CycleSegment followed by its numSegs SetpointSegments.
        segments.addElement(Csegment);

        //define segment(s) for this cycle
        SetpointSegment SPsegment;

        //Create a single segment  for this cycle
        SPsegment=new SetpointSegment();
        SPsegment.setHoldTime(120);
        // Temperatures are kept in tenths of a degree, as the import scaling by 10 shows, so 600
        // is 60.0.
        SPsegment.setTemperature(600);
        SPsegment.setAutoXTime(0);
        SPsegment.setAutoXTemp(0);
        // Same ramp rate that importSDS1 gives every step.
        SPsegment.setRampRate(100);
        SPsegment.setCollect(2);    // set to collect data on HOLD
        segments.addElement(SPsegment);

        segments.trimToSize();
        method.setSegments(segments);

        return method;
    }
    /**
     * Creates the default ThermalCycler Method and its editor model when the plate
     * has no acquisition data.
     */
    protected final void initThermocycle()
    {
        // Plates with acquisition data keep whatever cycle array and editor model they already
        // have.
        if (!hasAcquisitionData()){
            //create method and initialize it array
            Method method=createDefaultThermocyclerMethod();
            // An override returning null leaves the plate with no cycle array and no editor model.
            if(method == null) return;
            // Cards get volume 1, set before serialising so the stored bytes carry it.
            if(isCard()) method.setReactionVol(1);            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(baos);
            method.saveMethodToBinary(dos);
            setThermalCycleArray(baos.toByteArray());
            
            //create the calculator
            mThermalCycleDM=new ThermalCycleEditorDM(getUndoableEditSupport());
            mThermalCycleDM.setPlateType(getPlateFormatTag());
            mThermalCycleDM.setVolumeUserEditable(!isCard());
            mThermalCycleDM.set9600EmulationModeSilent(isIn9600EmulationMode());
            // The editor parses the bytes just written, so the array and the editor start out
            // consistent.
            mThermalCycleDM.setMethodData(new ByteArrayInputStream(getThermalCycleArray()));
        }
     }

    public SDS2MainComponent exportSDS2Setup(boolean bIsTemplate)
    {
        // With no cycle array, the setup is exported without thermocycle bytes.
        SDS2MainComponent mc=super.exportSDS2Setup(bIsTemplate);

        // Write the ThermalCycle Array else skip
        if(this.mThermalCycle != null){
            mc.setThermocycleByteArray(mThermalCycle);
        }
        return mc;
    }

    public void importSDS2(SDS2MainComponent sdsDoc)
    {
        super.importSDS2(sdsDoc);
        
        // Assigned directly, so importing does not mark the plate modified. A document without
        // an array leaves the plate with no editor model.
        mThermalCycle = sdsDoc.getThermocycleByteArray();
        mThermalCycleDM = null;
        if (mThermalCycle != null)
        {
            // Unlike initThermocycle, this editor is built without undoable edit support.
            mThermalCycleDM = new ThermalCycleEditorDM();
            mThermalCycleDM.setMethodData(new ByteArrayInputStream(mThermalCycle));
            mThermalCycleDM.set9600EmulationModeSilent(isIn9600EmulationMode());
            mThermalCycleDM.setPlateType(getPlateFormatTag());
            mThermalCycleDM.setVolumeUserEditable(!isCard());
        }
    }

    /**
     * Imports the document and builds the thermal cycler method from its cycle list.
     * @param sdsDoc the SDS 1 document
     */
    public void importSDS1(SDSMainComponent sdsDoc)
    {
        super.importSDS1(sdsDoc);
        //Get the thermal cycle array
        SDSCycleListComplexComponent cycleList =null;
        cycleList = (SDSCycleListComplexComponent) sdsDoc.getUniqueComponentBySignature(SDSCycleListComplexComponent.SIGNATURE,false);
        // Without a cycle list, the existing cycle array and editor model are kept.
        if(cycleList!=null)
        {
            StorableComponent[] cycleArray = cycleList.getCycleArray();

            //create a method
            Method method = new Method();
            method.setName("Default");
            // One cycle set for each cycle in the SDS 1 list.
            method.setNumCycleSets(cycleArray.length);
            method.setUserName("SDS");
            method.setOrigin("Origin");
            // Volume is fixed at 20 for every plate format, unlike the default method.
            method.setReactionVol(20);
            method.setTubeType(0);
            method.setBlockType(getThermocyclerBlockType());

            // write cycles into method
            Vector segments=new Vector();
            SDSCycleComplexComponent SDSCycle;
            SDSStepComplexComponent SDSStep;
            int cycle, step, stepCount;
            for(cycle = 0; cycle < cycleArray.length; cycle++)
            {
                SDSCycle = (SDSCycleComplexComponent)cycleArray[cycle];

                StorableComponent[] stepArray = SDSCycle.getStepArray();
                // stepArray must hold at least getStepCount() entries.
                stepCount=SDSCycle.getStepCount();

                // Add Cycle Segment to the segment vector
                CycleSegment Csegment = new CycleSegment();
                Csegment.setNumSegs(stepCount);
                Csegment.setNumReps(SDSCycle.getRepeatCount());
                segments.addElement(Csegment);

                SetpointSegment SPsegment;
                for(step = 0; step < stepCount; step++)
                {
                    SDSStep = (SDSStepComplexComponent)stepArray[step];

                    // Add Step to the segment vector
                    SPsegment=new SetpointSegment();
                    SPsegment.setHoldTime(SDSStep.getHoldTime());
                    // Scales degrees to tenths and truncates: 95.0 becomes 950, and 59.99 becomes
                    // 599.
                    SPsegment.setTemperature((int)(SDSStep.getTemperature()*10));
                    SPsegment.setAutoXTime((int)SDSStep.getTimeExtension());
                    SPsegment.setAutoXTemp((int)(SDSStep.getTemperatureExtension()*10));
                    SPsegment.setRampRate(100);
                    // 2 = collect on hold, 1 = collect on ramp
                    SPsegment.setCollect((SDSStep.getCollectOnHold()?2:0)+
                                         (SDSStep.getCollectOnRamp()?1:0));
                    segments.addElement(SPsegment);
                }
            }
            segments.trimToSize();
            method.setSegments(segments);
            // write method into Thermalcycle array.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos= new DataOutputStream(baos);
            method.saveMethodToBinary(dos);
            // Goes through the setter, so unlike importSDS2 this import marks the plate modified.
            this.setThermalCycleArray(baos.toByteArray());

            // create ThermalCyclerDM and init with the new mThermalCycle array
            mThermalCycleDM = new ThermalCycleEditorDM();
            mThermalCycleDM.setMethodData(new ByteArrayInputStream(this.mThermalCycle));
            mThermalCycleDM.set9600EmulationModeSilent(isIn9600EmulationMode());
            mThermalCycleDM.setPlateType(this.getPlateFormatTag());
        }
    }

    /**
     * creates a IReportSectionDM
     * @param thermalCycleDM the thermal cycler data model, may be null
     * @return the thermal cycle data, or an empty section if there is none
     */
    public static IReportSectionDM createTCReportSection(ThermalCycleEditorDM thermalCycleDM)
    {
            final String TITLE = "Thermal Cycler Conditions";
            // The report always gets a non-null section; the empty one reports no data under the
            // same title.
            return thermalCycleDM != null ? (IReportSectionDM)thermalCycleDM : new ReportSectionAdapter(TITLE)
            {
                    public boolean sectionContainsData(){ return false;}
            };
    }
    protected void addReportSections(ReportDM theReport)
    {
        super.addReportSections(theReport);
        theReport.addSection(createTCReportSection(mThermalCycleDM));
    }

    protected ITCStep[] locateTmStages()
    {
        int rowCount = getRowCount();
        int colCount = getColCount();

        ITCStep[] foundStages = (ITCStep[]) null;

        // Scans from the last row and column backwards. Stage info comes from the first enabled
        // well with samples found in that order.
        for (int r=rowCount-1; r>=0; --r)
        {
            for (int c=colCount-1; c>=0; --c)
            {
                RealTimeRunWell rtw = (RealTimeRunWell) getWellBinDataModel(r,c);
                if (rtw.getSampleCount()>0 && rtw.getEnabled())
                {
                    foundStages = rtw.getWellTmInfo().locateTmStages();
                    // Leaves only this row. The check after the inner loop ends the whole scan
                    // only when stages were found, so a null result moves on to the previous row.
                    break;
                }
            }
            if (foundStages != null) break;
        }
        // Null when no enabled well has samples.
        return foundStages;
    }
    /**
     * Perform Tm Analysis.
     *
     * This method is called on analyzeThis() to update analysis data based on
     * existing stage, step definitions.
     *
     * @return the located Tm steps, or null if there are none
     */
    public ITCStep[] performTmAnalysis()
    {
        ITCStep[] theSteps = locateTmStages();
        // A null or empty result computes no curves and is returned unchanged; getTmStepCount
        // reports 0 for both.
        if(theSteps != null && theSteps.length > 0)
        {
          int rowCount = getRowCount();
          int colCount = getColCount();
          // One filter instance is reused for every well.
          SavitzkyGolay sgFilter = new SavitzkyGolay(9,1,2);
          for (int r=rowCount-1; r>=0; --r)
          {
              for (int c=colCount-1; c>=0; --c)
              {
                  RealTimeRunWell  rtw = (RealTimeRunWell) getWellBinDataModel(r,c);
                  // Unlike locateTmStages, enabled wells without samples are processed here too.
                  if (rtw.getEnabled())
                  {
                      WellTmInfo wti = rtw.getWellTmInfo();
                      wti.calculateTmCurves(theSteps,sgFilter);
                  }
              }
          }
        }
        return theSteps;
    }

private byte[]      mThermalCycle = null;

protected ThermalCycleEditorDM mThermalCycleDM = null; //Thermal cycler DataModel

private ITCStep[]   mTmSteps = null;

public int getPCRVolume()
{
    // Requires the editor model to exist.
    return getTCEDM().getReactionVol();
}

public void setPCRVolume(int v)
{
    getTCEDM().setReactionVol(v);
    super.mDirty = true;
}

}
