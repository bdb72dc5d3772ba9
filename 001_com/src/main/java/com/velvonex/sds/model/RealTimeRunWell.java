package com.velvonex.sds.model;

import com.velvonex.sds.thermalcycleeditor.ThermalCycleEditorDM;

import java.util.Enumeration;

/**
 * This class models a well of a Real Time Run plate.
 * It is an extension of WellMulticompDM.
 */
public class RealTimeRunWell extends WellMulticompDM
{
    /**
     * Curves are ordered as dyes, then background if it is used as a component, then mse.
     */
    protected class MCCurveAndLegend extends ICurveAndLegendAdapter
    {
        RealTimeRunWell       mParent = null;
        protected float       mMinY = -100.0f;
        /**
         * Default y-range, kept until calcYRange finds data with a nonzero spread.
         */
        protected float       mMaxY = 65000.0f;

        public MCCurveAndLegend(RealTimeRunWell well)
        {
            super();
            mParent = well;
            // getSampleCount and the other unqualified calls go to the enclosing well, which
            // doAnalyze passes in as well.
            calcYRange();
        }

        /**
         * Takes the range over all points, including ignored ones.
         */
        public void calcYRange()
        {
            boolean setPt = false;
            float y,min = 0.0f, max = 0.0f;
            for(int ci = 0; ci < getCurveCount(); ++ci)
            {
                for(int i = 0; i < getCurvePointCount(ci); ++i)
                {
                    y = getCurvePointY(ci,i);
                    if(setPt)
                    {
                        min = Math.min(min,y);
                        max = Math.max(max,y);
                    }
                    else
                    {
                        min = y;
                        max = y;
                        setPt = true;
                    }
                }
            }
            // No points, or all points equal, keeps the previous range and so avoids a zero-height
            // axis; all points at 500 leaves -100..65000.
            if(setPt && max != min)
            {
                mMinY = min;
                mMaxY = max; 
            }
        }

        public int getCurveCount()
        {
            // 3 dyes with background give 5 curves: 0-2 are dyes, 3 is background, 4 is mse.
            return mParent.getDyeCount() + 1 + (mParent.isBackgroundUsedAsComponent() ? 1 : 0);
        }

        public int getCurvePointCount(int ci)
        {
            // Every curve has the same point count.
            return getSampleCount();
        }

        public boolean getCurvePointIgnore(int ci, int ptIndex)
        {
            //end of curve tiimeStamps equals 0
            if(getTimeStamp(ptIndex) == 0L) return true;

            PlateDataModel pdm = mParent.getPlateDataModel();
            if (pdm instanceof PCRAmpPlateDM)
            {
                ITCStep PCRStage = ((PCRAmpPlateDM)pdm).getPCRStage();
                switch(mParent.getDisplayMode())
                {
                // Mode 1 hides the PCR stage's other steps; points from other stages stay visible.
                case 1:
                    // only show points for the Extension Step
                    if ((getStage(ptIndex) == PCRStage.getStage()) && (getStep(ptIndex) != PCRStage.getStep()))
                    {
                        return true; //the point is for another stage, step. ignore
                    }
                    break;
                case 2:

                     // only show points for the Clipping region
                     //needs at least 3 repetitions
                    if (PCRStage.getRepetition() < 3) break;

                    //is this the extension step?
                    if (getStage(ptIndex) != PCRStage.getStage())
                    {
                        // Points outside the PCR stage stay visible in mode 2.
                        return false;
                    }
                    if (getStep(ptIndex) != PCRStage.getStep())
                    {
                        return true; //the point is for another stage, step. ignore
                    }

                    //Is this the first "hold" time?
                    if ((ptIndex+3 < getSampleCount()) &&
                        (getStage(ptIndex) == getStage(ptIndex+3)) &&
                        (getStep(ptIndex) == getStep(ptIndex+3)) &&
                        (getRepetition(ptIndex) == getRepetition(ptIndex+3)))
                    {
                        return true; //ignore first set of "hold" points
                    }

                    //is this point not within temperature range
                    if (!isTemperatureWithinHoldRange(ptIndex)) return true;
                    break;
                }    //end switch
            }        //end if
            return false;
        }
        public float getCurvePointX(int ci,int ptIndex)
        {
            return (float)getTimeStamp(ptIndex);
        }
        public float getCurvePointY(int ci, int ptIndex)
        {
            int dyeCount = mParent.getDyeCount();

            // can ci be negative????
            if (ci<0) return (float) 0;

            //all dyes are in a continuous sequence.
            // are we going after one of the dyes?
            if (ci<dyeCount) return getDyeSignal(ci,ptIndex);

            //the curve is not a dye, what is it?
            //it cannot be a dye any more so account for that in the comparisons.
            if (mParent.isBackgroundUsedAsComponent())
            {
                if (ci==dyeCount)   return getBackground(ptIndex);
                if (ci==dyeCount+1) return getMSE(ptIndex);
            }
            else
            {
                if (ci==dyeCount) return getMSE(ptIndex);
            }
            return (float) 0;
        }
        public String getCurveName(int ci)
        {
            int dyeCount = mParent.getDyeCount();
            // can ci be negative????
            if (ci<0) return "";

            //all dyes are in a continuous sequence.
            // are we going after one of the dyes?
            if (ci<dyeCount) return getDyeName(ci);
            //the curve is not a dye, what is it?
            //it cannot be a dye any more so account for that in the comparisons.
            if (mParent.isBackgroundUsedAsComponent())
            {
                if (ci==dyeCount)   return "Background";
                if (ci==dyeCount+1) return "mse";
            }
            else
            {
                if (ci==dyeCount) return "mse";
            }
            return "";
        }
        public float getCurveFamilyEdgeLeft()  {return getFirstTimeStamp(); }
        public float getCurveFamilyEdgeRight() {return getLastTimeStamp(); }
        public float getCurveFamilyEdgeBottom(){return mMinY; }
        public float getCurveFamilyEdgeTop()   {return mMaxY; }

        public String getTickCaptionX(float value)
        {
            return "";
        }
        public String getTickCaptionY(float value)
        {
            // Rounds to the nearest integer, so 1234.6 is shown as "1235".
            return Long.toString(Math.round(value));
        }
    }    //end class MCCurveAndLegend

    /**
     * Needs a RealTimeRunPlateDM with an editor model.
     */
    public boolean isTemperatureWithinHoldRange(int sampleIndex)
    {
       ThermalCycleEditorDM tceDM = ((RealTimeRunPlateDM)getPlateDataModel()).getTCEDM();
       // Sample repetitions are passed on reduced by one.
       int targetTemp = tceDM.getStepTemp(getStage(sampleIndex),getStep(sampleIndex),getRepetition(sampleIndex)-1);
       // The tolerance of 10 is inclusive and in the units getStepTemp returns.
       if (Math.abs(getSampleTemperature(sampleIndex) - targetTemp) <= 10) return true; // close enough to the target temperature
       return false;
    }

    /**
     * Scans backwards and keeps, for each repetition of the given stage and step, up to 3 samples
     * within the hold range. Out-of-range samples do not count toward the 3.
     */
    public synchronized void removeNonClipSamples(ITCStep PCRstep)
    {
        //create a temporary well
        RealTimeRunWell tmpWell = new RealTimeRunWell(getPlateDataModel(),getRow(),getCol());;
        int pcrStage = PCRstep.getStage();
        int pcrStep = PCRstep.getStep();
        int index, cycle = -1, count = 0;

        //initialize sample data
        for(index = getSampleCount()-1; index >= 0; index--)
        {
            if( getStage(index) != pcrStage || getStep(index) != pcrStep) continue;
            //For every cycle select 3 samples
            if(cycle != getRepetition(index))
            {
                // Resets the count whenever the repetition changes, which assumes samples of one
                // repetition are contiguous.
                cycle = getRepetition(index);
                count = 0;
            }
            else if(count >= 3) continue; // already has 3 samples for this cycle

            //At this point it is the pcr extension step. only three samples for
            //Each cycle should be true.
            if(isTemperatureWithinHoldRange(index))
            {
                tmpWell.insertSample(getSampleDataModel(index));
                count++;
            }
        }

        // Adopts the temporary well's vector and clears its own reference to it.
        super.mSampleVector=tmpWell.mSampleVector; //copy reference
        tmpWell.mSampleVector=null; //free the well for gc

        //Clear flat storage
        super.mFlatStorage = null;
        //Flatten WellBinDataModel Sample
        flatten();
    }

    public String getDetectorCtStr(String detectorName)
    {
        // Requires the plate to be a PCRAmpPlateDM.
        int maxCycle = ((PCRAmpPlateDM)getPlateDataModel()).getClipCycleCount();
        String strVal = "";
        if (hasDetectorStandalone(detectorName))
        {

            ElbowVector ev = getClip(detectorName);
            if (ev != null)
            {
                float ct =ev.getElbow();
                if (ct>0) //No CT exists if this is not greater than 0
                {
                   // With maxCycle 40, a Ct of 40.0 shows "Undetermined" and 35.2 shows "35.2"; a
                   // Ct of 0 or less shows "".
                   strVal =  ct >= maxCycle ? "Undetermined" : Float.toString(ct);
                }
            }
        }
        return  strVal;
    }
    public final static String UNDETERMINED_CT_STR = "Undetermined";

    public float getDetectorDeltaRn(String detectorName)
    {
        float fVal = 0;
        if (hasDetectorStandalone(detectorName))
        {
            ElbowVector ev = getClip(detectorName);
            if(ev != null)
            {
                float[] compData = ev.getData();
                // Reports the last entry of the data array.
                if(compData != null) fVal = compData[compData.length-1];
            }
        }
        return fVal;
    }
    public float getDetectorCt(String detectorName)
    {
        float fVal = 0;
        if (hasDetectorStandalone(detectorName))
        {
            ElbowVector ev = getClip(detectorName);
            if (ev != null) fVal = ev.getElbow();
        }
        return fVal;
    }
    public String getDetectorCtQVStr(String detectorName)
    {
        String strVal = "";
        if (hasDetectorStandalone(detectorName))
        {
            DetectorThresholdOptions dOpts = (DetectorThresholdOptions)getPlateDataModel().getDocumentAnalysisOptions();
            ElbowVector ev = getClip(detectorName);
            if (ev != null) strVal = Float.toString(ev.getQualityValue());
        }
        return  strVal;
    }

    public RealTimeRunWell(PlateDataModel pdm, int row, int col)
    {
        super(pdm,row,col);
        // freeMem nulls this, after which getWellTmInfo returns null.
        mTmInfo = new WellTmInfo(this);
    }

    public void reset()
    {
        // mTmInfo may already have been released by freeMem.
        if (mTmInfo != null) mTmInfo.resetTmCurves();
        resetClip();
        super.reset();
    }

    public int getDisplayMode()
    {
        int displayMode=0;

        RealTimeRunPlateDM rtpdm = (RealTimeRunPlateDM)getPlateDataModel();

        if (rtpdm instanceof PCRAmpPlateDM)
        {
            displayMode = ((PCRAmpPlateDM)getPlateDataModel()).getDisplayMode();
        }
        return displayMode;
    }

    public void doAnalyze()
    {
        super.doAnalyze();
        // Rebuilt after the base analysis so its y-range reflects the analysed data.
        super.mCurveDM = new MCCurveAndLegend(this);
    }

    public Enumeration getListOfDyesWithNegativeClipSignal()
    {
        return mClip.getListOfDyesWithNegativeSignal();
    }

    public void setClippedValues(String detector, String reporter, float[] unCompValues, float[] compValues,  int baselineStart, int baselineStop, float threshold)
    {
        ElbowVector ew = new ElbowVector(reporter, unCompValues, compValues, baselineStart, baselineStop, threshold);
        mClip.setClip(detector,ew);
    }

    public void setDetectorCt(String detector, float ctVal)
    {
        // Detectors that fail hasDetectorStandalone are ignored.
        if (hasDetectorStandalone(detector))
        {
            ElbowVector ev = null;
            ev = getClip(detector);
            if (ev==null)
            {
                ev = new ElbowVector(0,detector,0,0,0,false);
                ev.setElbow(ctVal);
                System.out.println(ev.getElbow());
                setClip(detector,ev);
            }
            else
            {
                ev.setElbow(ctVal);
            }

        }

    }

    public boolean hasClip(){ return mClip.hasClip(); }
    public int  getClipStage(){ return mClip.getPCRStage(); }
    public int  getClipStep(){ return mClip.getExtensionStep(); }
    public ElbowVector getClip(String detector){ return mClip.getClip(detector); }
    public void setClip(String detector, ElbowVector ev){ mClip.setClip(detector,ev); }
    public void doClip(ITCStep tcStep) { mClip.doClip(tcStep); }
    public void resetClip() { mClip.clear(); }
    public WellTmInfo getWellTmInfo(){ return mTmInfo; }
    public void freeMem()
    {
        // mClip is final, so it is only emptied, while mTmInfo is dropped.
        mClip.freeMem();
        if (mTmInfo != null)
        {
            mTmInfo.freeMem();
            mTmInfo = null;
        }
        super.freeMem();
    }

    private final WellClippedDataModel mClip = new WellClippedDataModel(this);
    private WellTmInfo mTmInfo = null;
}
