package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.graphing.CurveHolder;
import com.velvonex.sds.tools.graphing.ICurveDataModel;
import com.velvonex.sds.tools.math.SavitzkyGolay;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

//
// A class to store and manipulate the Tm information for a well.
//
public class WellTmInfo implements IFreeMem {

    //
    // WellTmInfo attribs.
    //
    private RealTimeRunWell mWell = null;               // a reference to the parent well

    private int   mMinimumTmDurationInSeconds = 240;    // the minimum time in seconds for a temperature
                                                        // transition step to be considered a stage
    private int   mMaximumTmGapBetweenMeasurementsInSeconds = 25;
                                                        // the maximum time in seconds that is allowed
                                                        // between two consecutive measurements, for a
                                                        // temperature transition step to qualify as a stage
    private int   mMinimumTmSampleCount = 10;           // the minimum number of samples that must be part of
                                                        // a temperature transition step for it to qualify as
                                                        // a stage
    private float mMinimumTmTemperatureDeltaInC = 10;   // the min temperature delta for a temp step to qualify
                                                        // as a Tm
    private float mMaximumTmTemperatureSlopeInCPerSec = (float) 0.5; 
                                                        // the maximum absolute slope for a melting curve

    private Hashtable mCurveData = new Hashtable();     // a hashtable containing Tm curves
                                                        // organized as:
                                                        // key: ITCStep
                                                        // data: a Hashtable
                                                        //   key: a detector name
                                                        //   data: a TmCurveData

    /**
     * A class to contain the Tm curve results for
     * a specific well and ITC step.
     */
    protected class TmCurveData {
        public float getTm() {
            return mTm;
        }

        public void setTm(float Tm) {
            this.mTm = Tm;
        }

        public ICurveDataModel getPlainCurve() {
            return mPlain;
        }

        public ICurveDataModel getDerivative() {
            return mDerivative;
        }

        public float getPlainMin() {
            return mPlainMin;
        }

        public float getPlainMax() {
            return mPlainMax;
        }

        public float getDerivativeMin() {
            return mDerivativeMin;
        }

        public float getDerivativeMax() {
            return mDerivativeMax;
        }

        private ICurveDataModel mPlain = null;
        private ICurveDataModel mDerivative = null;
        private float mTm = 0;              // the melting temperature
        
        private float mPlainMin;
        private float mPlainMax;
        private float mDerivativeMin;
        private float mDerivativeMax;

        /**
         * An empty constructor useful to create a nil TmCurveData.
         */
        public TmCurveData(){
        }
            
        /**
         * Create a TmCurveData with the specified curves
         * and tm value.
         */
        public TmCurveData(ICurveDataModel plainCurve, 
                           ICurveDataModel derivative,
                           float Tm) {
            this.mPlain = plainCurve;
            this.mDerivative = derivative;
            this.mTm = Tm;
        }
        
        /**
         * Create a TmCurveData by using the specified
         * curve data and the specified derivative filter.
         * The curves are transposed so their X values
         * match.
         */
        public TmCurveData(CurveHolder plainCurve, SavitzkyGolay filter) {
            // remove half of the number of the filter
            // width on each side of the curve for the
            // derivative
            int nl = filter.getFilterWidth()/2;
            // The derivative drops nl points at each end. For example, a filter width of 7 gives
            // nl = 3, so a 50-point curve keeps 44 points. The curve must have at least 2 * nl
            // points, or the array sizes below are negative and allocation throws.
            int derivativeSize = plainCurve.getPointCount() - 2 * nl;
            float srcX[] = plainCurve.getXArray();
            float srcY[] = plainCurve.getYArray();
            float destX[] = new float[derivativeSize];
            float destY[] = new float[derivativeSize];

            // With no samples, mDerivative stays null and the min, max and Tm fields stay at 0.
            if ( srcY.length > 0 ) {
                // the filter's output is as long as its input, its ends zeroed: keep the middle
                float filtered[] = filter.applyFilter(srcY), destD[] = new float[derivativeSize];
                int i;
                
                mPlainMin = srcY[0];
                mPlainMax = mPlainMin;
                mDerivativeMin = -filtered[nl];
                mDerivativeMax = mDerivativeMin; 
                // This is only a starting value. It is replaced by the X of the first derivative
                // point that beats the first one.
                mTm = srcX[nl];

                for ( i = 0; i < derivativeSize; i++) {
                    // Source points are read offset by nl, so the plain curve and the derivative
                    // share the same trimmed X range.
                    float x = srcX[nl + i];
                    float y = srcY[nl + i];
                    
                    // The sign is flipped so the steepest fall in signal becomes the highest peak.
                    // The derivative curve itself is stored with this flipped sign.
                    destD[i] = -filtered[nl + i];
                    float d = destD[i];
                    
                    if ( y < mPlainMin )
                        mPlainMin = y;
                    if ( y > mPlainMax )
                        mPlainMax = y;
                    if ( d < mDerivativeMin )
                        mDerivativeMin = d;
                    // The test is strictly greater, so among equal peaks the first one, at the
                    // lowest X, sets Tm.
                    if ( d > mDerivativeMax ) {
                        mDerivativeMax = d;
                        mTm = x;
                    }
        
                    destX[i] = x;
                    destY[i] = y;
                }
            
                // The derivative is built only for a non-empty curve. The plain curve below is
                // always built, even when empty.
                this.mDerivative = new CurveHolder(destX, destD);
            }
            this.mPlain = new CurveHolder(destX, destY);
        }
    }

    /**
     * Set the minimum allowable melting curve step duration
     * in seconds.
     */
    public void setMinimumMeltingCurveStepDurationInSeconds(int sec) {
        mMinimumTmDurationInSeconds = sec;
    }

    /**
     * Set the maximum allowable measurement gap (in seconds)
     * between two consecutive data points of a melting
     * step.
     */
    public void setMaximumMeltingCurveStepDataGapInSeconds(int sec) {
        mMaximumTmGapBetweenMeasurementsInSeconds = sec;
    }

    /**
     * Set the minimum number of samples that must compose a
     * melt curve step.
     */
    public void setMinimumMeltingCurveStepSampleCount(int count) {
        mMinimumTmSampleCount = count;
    }

    /**
     * Set the minimum temperature delta (highest - lowest) for
     * a step to be considered a melting curve.
     */
    public void setMinimumMeltingCurveStepTemperatureVariation(float delta) {
        mMinimumTmTemperatureDeltaInC = delta;
    }

    /**
     * The minimum melting curve step duration in seconds.
     */
    public int getMinimumMeltingCurveStepDurationInSeconds() {
        return mMinimumTmDurationInSeconds;
    }

    /**
     * The maximum allowable measurement gap (in seconds)
     * between two consecutive data points of a melting
     * step.
     */
    public int getMaximumMeltingCurveStepDataGapInSeconds() {
        return mMaximumTmGapBetweenMeasurementsInSeconds;
    }

    /**
     * The minimum number of samples that must compose a
     * melt curve step.
     */
    public int getMinimumMeltingCurveStepSampleCount() {
        return mMinimumTmSampleCount;
    }

    /*
     * The minimum temperature delta (highest - lowest) for
     * a step to be considered a melting curve.
     */
    public float getMinimumMeltingCurveStepTemperatureVariation() {
        return mMinimumTmTemperatureDeltaInC;
    }

    /**
     * Create an empty instance of a WellTmInfo. To fill
     * in the Tm fields, use calculateTmCurves() method.
     *
     */
    public WellTmInfo (RealTimeRunWell rtrw) {
        mWell = rtrw;
    }

    /**
     * Clear any previous dissociation curves.
     */
    public void resetTmCurves() {
        mCurveData.clear();
    }

    /**
     * Create Tm curves for the specified ITC steps
     * using the supplied filter for the first
     * derivative.
     */
    public void calculateTmCurves(ITCStep tmStages[], SavitzkyGolay filter) {
        // clear any previous Tm results
        resetTmCurves();

        // calculate the Tm curves
        for ( int i = 0; i < tmStages.length; i++ ) {
            ITCStep stage = tmStages[i];
            Hashtable ht = new Hashtable();

            this.mCurveData.put(stage, ht);

            Enumeration detectors = mWell.getDetectors();

            while (detectors.hasMoreElements()) {
                String det = (String) detectors.nextElement();
                
                CurveHolder curve = createTmCurve(stage, det);

                if ( curve != null )
                    ht.put(det, new TmCurveData(curve, filter));
            }
        }
    }

    /**
     * Get the TM ITC steps.
     */
    public Set getITCSteps () {
        return mCurveData.keySet();
    }

    /**
     * Get a Tm curve for a given stage and detector.
     * The third parameter instructs whether to find
     * the Derivative Curve or Plain Curve.
     */
    public ICurveDataModel getTmCurve(ITCStep tmStage,String detectorName,
                                               boolean derivative) {
        ICurveDataModel cdm = null;
        // Missing stages and detectors both fall through to null rather than throwing.
        Hashtable h = (Hashtable) mCurveData.get(tmStage);

        if ( h != null ) {
            TmCurveData cd = (TmCurveData) h.get(detectorName);

            if ( cd != null )
                cdm = derivative ? cd.getDerivative() : cd.getPlainCurve();
        }

        return cdm;
    }

    /**
     * Get the minimum Y value for a given stage
     * and detector. The third parameter specifies
     * if to search in the Derivative Curve or Plain
     * Curve. Zero is returned for invalid input.
     */
    public float getTmCurveMin(ITCStep tmStage,String detectorName,
                                        boolean derivative) {
        // The 0 fallback cannot be told apart from a curve whose real minimum is 0.
        float theMin = 0;
        Hashtable h = (Hashtable) mCurveData.get(tmStage);

        if ( h != null ) {
            TmCurveData cd = (TmCurveData) h.get(detectorName);

            if ( cd != null )
                theMin = derivative ? cd.getDerivativeMin() : cd.getPlainMin();
        }

        return theMin;
    }

    /**
     * Get the maximum Y value for a given stage
     * and detector. The third parameter specifies
     * if to search in the Derivative Curve or Plain
     * Curve. Zero is returned for invalid input.
     */
    public float getTmCurveMax(ITCStep tmStage,String detectorName,
                                        boolean derivative) {
        float theMax = 0;
        Hashtable h = (Hashtable) mCurveData.get(tmStage);

        if ( h != null ) {
            TmCurveData cd = (TmCurveData) h.get(detectorName);

            if ( cd != null )
                theMax = derivative ? cd.getDerivativeMax() : cd.getPlainMax();
        }

        return theMax;
    }

    /**
     * Get the Tm temperature for a given stage
     * and detector. The lowest temperature of the
     * stage is returned otherwise.
     */
    public float getTm(ITCStep tmStage, String detectorName) {
        // The step must be a StepInfo, or this cast throws. Steps returned by locateTmStages
        // always are.
        float tm = ((StepInfo) tmStage).getLowestTemp();
        Hashtable h = (Hashtable) mCurveData.get(tmStage);

        if ( h != null ) {
            TmCurveData cd = (TmCurveData) h.get(detectorName);

            if ( cd != null )
                tm = cd.getTm();
        }

        return tm;
    }

    /**
     * Force setting of the Tm temperature for an
     * item of the structure. Nothing is done if the
     * specified item does not exist.
     */
    public void setTm(ITCStep tmStage, String detectorName, float Tm) {
        Hashtable h = (Hashtable) mCurveData.get(tmStage);

        if ( h != null ) {
            TmCurveData cd = (TmCurveData) h.get(detectorName);

            if ( cd != null )
                cd.setTm(Tm);
        }
    }

    /**
     * Find all the useful temperature transfer steps of this
     * well, returns an array of ITCStep respecting the search
     * criterias.
     */
    public final ITCStep[] locateTmStages() {
        Vector listOfStepSpecs = new Vector();
        ITCStep[] stepSpecArray = null;
        StepInfo currentStep = null;
        // Samples are scanned in index order. A step is a run of consecutive samples sharing
        // stage, step and repetition.
        int sampleCount = mWell.getSampleCount();            

        for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            if (currentStep == null) {
                // A candidate step can only open on a sample whose repetition is 1. Other samples
                // are skipped while no step is open.
                if (mWell.getRepetition(sampleIndex)==1) {
                    // we're not currently dealing with an identified step
                    // and this measurement may be the first of a new stage,
                    // remember everything for the moment
                    currentStep = new StepInfo(mWell.getStage(sampleIndex),
                                                mWell.getStep(sampleIndex),
                                                mWell.getRepetition(sampleIndex),
                                                (int) mWell.getTimeStamp(sampleIndex),
                                                getSampleTemperature(sampleIndex));
                }
            } else {
                // we're currently dealing with an identified step,
                // check if this measurement belongs to it
                boolean sampleIsWithinCurrentStep = currentStep.equals (mWell.getStage(sampleIndex),
                                                                        mWell.getStep(sampleIndex),
                                                                        mWell.getRepetition(sampleIndex));
                if (sampleIsWithinCurrentStep) {
                    // it does, continue gathering information about the
                    // current step.
                    currentStep.updateInfoWithNextMeasurement((int) mWell.getTimeStamp(sampleIndex),
                                                                getSampleTemperature(sampleIndex));
                }
                
                // Reaching the last sample also closes the open step, so a run at the end of the
                // data is still judged.
                if (sampleIndex == sampleCount - 1 || !sampleIsWithinCurrentStep) {
                    // we've reached the end of this measurement stage,
                    // make any conclusions and adjustments
                    
                    // check the time span
                    if (currentStep.getDuration() > mMinimumTmDurationInSeconds) {
                        // we have a step duration of recommended length
                        // continue 
                        // make sure the measurements are regular enough
                        if (currentStep.getLongestTimeGap() < mMaximumTmGapBetweenMeasurementsInSeconds) {
                            // check the number of samples
                            if (currentStep.getCount() > mMinimumTmSampleCount) {
                                // check the temperature variation
                                if (currentStep.getTempDelta() > mMinimumTmTemperatureDeltaInC) {
                                    // check the slope
                                    if (Math.abs(currentStep.getBiggestTempVariationRate()) < mMaximumTmTemperatureSlopeInCPerSec) {
                                        listOfStepSpecs.addElement(currentStep);
                                    }
                                }
                            }
                        }
                    }
                    // forget about the current step
                    currentStep = null;
                    // a sample outside the step may open the next one, so look at it again
                    if (!sampleIsWithinCurrentStep)
                        sampleIndex--;
                }
            }
        }

        if (listOfStepSpecs.size() >= 0) {
            // copy elements in array  
            stepSpecArray = new ITCStep[listOfStepSpecs.size()];
            for (int idx = 0; idx < listOfStepSpecs.size(); idx++)
                stepSpecArray[idx] = (ITCStep) listOfStepSpecs.elementAt(idx);
        } 
                        
        // This is never null. When no step qualifies, the result is a zero-length array.
        return stepSpecArray;
    }

    /**
     * Create a Tm curve for the specified step and
     * detector. This requires that the PlateDataModel
     * is a MulticompPlateDM with analysis available.
     */
    protected CurveHolder createTmCurve (ITCStep aStep, String detectorName) {
        // The cast throws ClassCastException for any other plate model type.
        MulticompPlateDM pdm = (MulticompPlateDM) mWell.getPlateDataModel();
        
        // Both early returns give null. The TmCurveData constructor reads the point count of the
        // curve it receives.
        if (!pdm.isAnalysisAvailable()) 
            // there's no analysis data available
            return null;

        String reporter = pdm.getDetectorReporter(detectorName);
        
        if (reporter == null)
            // there is no such detector
            return null;
                                
        CurveHolder aCurve = new CurveHolder();
        int sampleCount = mWell.getSampleCount();            

        // Samples are matched on stage, step and repetition together, the same key locateTmStages
        // uses to group them.
        for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            if (mWell.getStage(sampleIndex) == aStep.getStage() && 
                mWell.getStep(sampleIndex)  == aStep.getStep() &&
                mWell.getRepetition(sampleIndex) == aStep.getRepetition()) {
                    
                // save all the points at this step along with their
                // normalized dye signal
                aCurve.addPoint(getSampleTemperature(sampleIndex), 
                                 mWell.getNormalizedDyeSignal(reporter, sampleIndex));
            }
        }
        // remove duplicate points (and average their values),
        // this way we can fit our data into a CurveHolder 
        // (which only supports functions)
        aCurve.flatten();
        
        return aCurve;
    }
    
    /**
     * Temperatures are stored in tenths of a degree, so a raw 652 becomes 65.2 °C. Every
     * temperature this class compares against the Tm thresholds goes through here.
     */
    protected float getSampleTemperature(int sampleIndex) {
        // the temperature is expressed in tenth of degrees
        // in the RTRunData
        return (float) (mWell.getSampleTemperature(sampleIndex) / 10.0);
    }

    //
    // IFreeMem implementation
    //
    public void freeMem() {
        // After this the instance should not be reused, since the other methods read mCurveData
        // without a null check.
        if ( mCurveData != null ) {
            mCurveData.clear();
            mCurveData = null;
        }
    }
}
