package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds one ElbowVector per detector name for a well, built from the end-of-extension samples of
 * the PCR stage. It also keeps the dyes whose signal failed the checks.
 */
class WellClippedDataModel
implements IFreeMem
{
    /**
     * Construct a data model for this detector data.
     */
    public WellClippedDataModel(
        RealTimeRunWell realtimeDM
        )
    {
        mRealTimeWell = realtimeDM;
    }

    //accessors
    public ElbowVector getClip(
        String detector
        )
    {
        return (ElbowVector) mClipped.get( detector);
    }
    public void setClip(
        String detector,
        ElbowVector ev
        )
    {
        mClipped.put(detector,ev);
    }
    public int getPCRStage()
    {
        return mPCRStage;
    }
    public int getExtensionStep()
    {
        return mExtensionStep;
    }
    public int getCycleCount()
    {
        return mNumCycles;
    }
    public void clear()
    {
        mClipped.clear();
        mNegativeDyes.removeAllElements();
        mPCRStage = 0;
        mExtensionStep = 0;
        mNumCycles = 0;
    }
    public boolean hasClip()
    {
        // True when at least one detector has a clip stored.
        return mClipped.keys().hasMoreElements();
    }
    public void doClip(
        ITCStep tcStep
        )
    {
        // Clearing first drops the clips and negative-dye entries left from the previous run.
        clear();
        mPCRStage = tcStep.getStage();
        mExtensionStep = tcStep.getStep();
        // This is the max number of cycles or elbow points to make,
        // not necessarily the number of cycles we will actually get data points
        // for.
        mNumCycles = tcStep.getRepetition();
        // Stage, step and cycle count must already be set, because this call filters samples by
        // them and sizes its result by the cycle count.
        int[] endPointIndices = findEndPointsSampleIndices();
        PCRAmpPlateDM pdm = (PCRAmpPlateDM) mRealTimeWell.getPlateDataModel();

        mNegativeDyes.removeAllElements();

        // This is the designation of the passive reference dye, which may be null.
        String refDye = pdm.getReferenceDye();

        Enumeration detectors = mRealTimeWell.getDetectors();
        while ( detectors.hasMoreElements()) {
            String detectorName = (String) detectors.nextElement();
            ElbowVector zclip = new ElbowVector(mNumCycles,
                                                     pdm.getDetectorReporter(detectorName),
                                                     pdm.getBaselineStart(detectorName),
                                                     pdm.getBaselineStop(detectorName),
                                                     pdm.getThreshold( detectorName),
                                                     pdm.isCard());
            zclip.setAutoCt( pdm.isAutoThreshold(detectorName));
            zclip.setExternalBaseline( pdm.isAutoBaseline( detectorName));
            extrapolateClipPoints(detectorName,
                                  endPointIndices,
                                  zclip);
            zclip.recalc();
            mClipped.put(detectorName,zclip);
        }
    }
    public void update()
    {
        // The autobaseline can result in subclipped recalc steps
        // if that's the case then we must update all to get the up to date
        // Max etc.
        Enumeration detectors = mClipped.keys();
        while ( detectors.hasMoreElements()) {
            String detector = (String) detectors.nextElement();
            ElbowVector zclip = getClip( detector);
            if ( zclip != null) {
                zclip.recalc();
            }
        }
    }
    /**
     * Return an array of sample indexes pulled from RealTimeRunWell.
     * Each of these indexes the last in-hold-range sample of the
     * extension step of the matching PCR cycle.
     * Unless there are no samples, the array length equals the PCR step repetition.
     */
    public int[] findEndPointsSampleIndices()
    {
        int sampleCount = mRealTimeWell.getSampleCount();
        if ( sampleCount == 0) {
            return new int[0];
        }
        // The array is sized by mNumCycles, so doClip must set it before this call. Slot i holds
        // cycle repetition i+1, and 0 means no in-range sample was found for that cycle.
        int[] collectedIndices = new int[mNumCycles];
        int currentIndex = 0;

        for( int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            // A zero time stamp marks a sample slot with no recorded data, and such slots are
            // skipped.
            if ( mRealTimeWell.getTimeStamp(sampleIndex) != 0) { // if spectral or optical sample was recorded
                int stage = mRealTimeWell.getStage(sampleIndex);
                int step = mRealTimeWell.getStep(sampleIndex);
                // Repetitions count from 1, so subtracting 1 gives the array slot: repetition 3
                // goes to slot 2.
                int repeat = mRealTimeWell.getRepetition(sampleIndex) - 1;

                if ( stage == mPCRStage && step == mExtensionStep) {
                    double sampleTemp = mRealTimeWell.getSampleTemperature( sampleIndex);
                    if ( mRealTimeWell.isTemperatureWithinHoldRange( sampleIndex)) {
                        // this might overwrite a previous sample
                        // of the same cycle. If this happens we want 
                        // the last sample recorded!
                        if ( repeat > currentIndex) {
                            // When the repetition jumps ahead, the skipped cycles in between are
                            // reset to 0 so they read as having no samples.
                            for( int i = currentIndex+1; i < repeat; i++) {
                                collectedIndices[i] = 0;
                            }
                        }
                        // A later sample of the same cycle overwrites an earlier one, so each slot
                        // ends with the last in-range sample of that cycle.
                        currentIndex = repeat;
                        collectedIndices[currentIndex] = sampleIndex;
                    }
                }
            }
        }
        return collectedIndices;
    }

    /**
     * Return an enumeration of the reporter dyes whose signal
     * was negative and the reference dyes whose signal was too small.
     * @return Enumeration of dye names not null
     */
    public Enumeration getListOfDyesWithNegativeSignal()
    {
        return mNegativeDyes.elements();
    }

    /**
     * Extrapolate the clip plot points for the previously specified
     * detector and clip vector from the contents of spectra in
     * the PlateData structure.
     * Generate clip point and y-intercept lines.
     */
    protected void extrapolateClipPoints(
        String detector,
        int[] clipIndices,
        ElbowVector zclip
        )
    {
        // clipIndices is empty when the well has no samples, and then no cycle is filled.
        int nCycles = clipIndices.length;
        RealTimeRunPlateDM pdm = (RealTimeRunPlateDM) mRealTimeWell.getPlateDataModel();
        pdm.getTCEDM();

        //	The reference dye addresses the PassiveReferences

        String refDye = pdm.getReferenceDye();
        String reporter = pdm.getDetectorReporter(detector); // obtain a reporterName from detector

        // Define the point amplitude minimum and maximum
        float deltaRef = 10 * 1000; // maximum reference
        float minRef = 100; // passive reference below this is bad

        float samplePoint;
        float endPoint; 
        float refPoint; 

        int iCycle;
        int iSpec;
        int endPtCount;
        int refPtCount;
        int lastValidICycle;

        // Get references to returned arrays to just shorten the code
        int repetition = 0;
        float[] zVector = zclip.getUncompensatedData();
        float[] zPass = zclip.getPassiveReference();

        if ( zVector == null)
            return;

        boolean badSignal = false;
        boolean badRef = false;

        lastValidICycle = 0;
        for (iCycle = 0; iCycle < nCycles; iCycle++) { // cycles -- repetition
            // Get index to first point in this package 
            // counting backwards from the end point of the stage
            iSpec = clipIndices[iCycle];

            // Collect the amplitudes from the last three points in this part
            // of the PCR cycle
            endPtCount = 0;
            endPoint = 0;
            refPtCount = 0;
            refPoint = 0;
            samplePoint = 0;
            repetition = 0;
            if ( iSpec != 0) { // clipIndices == 0 means there are no points in this cycle
                // Walks backwards from the cycle's last index and averages up to three
                // in-hold-range samples. It stops early at index 0 or at the first sample from
                // another stage, step or repetition.
                while( endPtCount < 3) { // for each elbow point
                    if ( mRealTimeWell.getTimeStamp( iSpec) == 0) {
                        // this spectral sample does not exist (or has expired)
                        // go to the previous point to check its integrity
                        if ( --iSpec < 0) {
                            break;
                        }
                        continue;
                    }
                    if ( endPtCount == 0) {
                        // The repetition of the first existing sample fixes which cycle this walk
                        // belongs to.
                        repetition = mRealTimeWell.getRepetition( iSpec);
                    }
                    if (  mPCRStage != mRealTimeWell.getStage( iSpec)
                       || mExtensionStep != mRealTimeWell.getStep( iSpec)
                       || repetition != mRealTimeWell.getRepetition( iSpec) ) {
                        break; // we've reached the end of this stage
                               // or the point from the previous cycle
                               // so go back to the next set of cycles
                    }
                    if ( mRealTimeWell.isTemperatureWithinHoldRange( iSpec) == true) {
                        samplePoint = mRealTimeWell.getDyeSignal( reporter, iSpec);
                        if ( samplePoint < 0) {
                            badSignal = true;
                                    // The samplePoint is not reset to 0 because
                                    // we need to know that the amplitude data
                                    // may not be correct.
                        }
                        if ( refDye != null) {
                            float sampleRef =
                                mRealTimeWell.getDyeSignal(refDye,iSpec);
                            // A reference below minRef flags a bad reference and leaves the
                            // reporter signal undivided for this point.
                            if ( sampleRef < minRef) {
                                badRef = true;
                            }
                            else {
                                // The reporter is normalised by the passive reference, e.g. 2000 /
                                // 1000 gives 2.0.
                                samplePoint = samplePoint / sampleRef;      //ElbowPlots are not compensated by WellBinDM.getDyeSignal()
                                refPoint += sampleRef;
                                refPtCount++;
                            }
                        }
                        endPoint += samplePoint;
                        endPtCount++;
                    }
                    if ( --iSpec < 0) {
                        break;
                    }
                }
                // Calculate the average values from these endpoints and return that as the clip
                zVector[iCycle] = endPoint / (float) endPtCount;
                // The reference average covers only points whose reference passed minRef. With
                // none it is 0.
                zPass[iCycle] = (refPtCount <= 0) ? 0 : refPoint / (float) refPtCount;

                // optimization for native speed bin data.
                // !!! NOT SURE THIS IS CORRECT IN A WELL OP !!!
                // calculating clip from previous values does not contain more info,
                // in fact it is dangerous and can hide a problem!!!
                for (int i = lastValidICycle + 1; i < iCycle; i++) {// fill the gap (by means of interpolation)
                    // between stored clip points
                    zVector[i] = zVector[lastValidICycle] + (zVector[iCycle] - zVector[lastValidICycle]) * (i - lastValidICycle) / (iCycle - lastValidICycle);
                }// for

                // Marks this cycle as the start of the next gap. The loop above fills cycles with
                // no samples linearly: slot 2 = 10 and slot 5 = 40 give 20 for slot 3 and 30 for
                // slot 4. Only zVector is filled this way, not zPass.
                lastValidICycle = iCycle;
            }
        }// for 

        // Complain if we've got negative signal
        if ( mRealTimeWell.getEnabled()) {
            // Complain and identify the dye with no signal or bad signal
            if ( badSignal) {
                // Each dye name is listed at most once, and only for enabled wells.
                if ( !mNegativeDyes.contains( reporter)) {
                    mNegativeDyes.addElement( reporter);
                }
                pdm.log( "Some reporter signals were negative. (well " +  mRealTimeWell.getWellLocationName() + ")");
            }
            if ( badRef) {
                // refDye is non-null here, since badRef is only set when a reference dye exists.
                if ( !mNegativeDyes.contains( refDye)) {
                    mNegativeDyes.addElement( refDye);
                }
                pdm.log( "Internal reference signal is too small (or negative). (well " +  mRealTimeWell.getWellLocationName() + ")");
            }
        }
        int cycleCount = lastValidICycle + 1;
        float cycle1 = zVector[0];
        float cycle40 = zVector[cycleCount-1];
        float cycleDelta = cycle40 - cycle1;
        if ( cycleDelta < 0) {
            float slope = 0;
            if ( cycleCount > 0) {
                // The last point is more or less sort of the average
                // (hard to say ...sigh)
                slope = cycleDelta / cycleCount;
            }
            // slope is the drop per cycle. A first value of 500 and a last of 400 over 40 cycles
            // gives -2.5, which is logged; a drop of 30 gives -0.75, which is not.
            if ( slope < -1) {
                // We might be paranoid about a slight drop like a decimal place
                // of noise in the largest digit! => -1
                // The log message here should state in terms intuitive
                // to the user what happened which is that the amplification
                // plot has a negative growth over time.
                pdm.log( "Amplification plot appears to have negative growth. (well " +  mRealTimeWell.getWellLocationName() +")");
            }
        }
    }

    public void freeMem()
    {
        clear();
    }

    //state
    protected final Hashtable mClipped = new Hashtable();
    protected final Vector mNegativeDyes = new Vector();

    protected int mPCRStage = 0;
    protected int mExtensionStep = 0;
    protected int mNumCycles = 0;

    protected final RealTimeRunWell mRealTimeWell;

    public static final int MAX_CYCLES = 100;

}
