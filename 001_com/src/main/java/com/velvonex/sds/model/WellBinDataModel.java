package com.velvonex.sds.model;

import com.velvonex.sds.io.WellAcquisitionData;
import com.velvonex.sds.setupgrid.DefaultPlateGridWell;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.IFreeMem;

import java.awt.Color;
import java.util.Vector;

/**
 * A compact model for 32 spectral bins.
 * Multiple samples are stored using a byte[] reserved for them.
 */
public class WellBinDataModel extends DefaultPlateGridWell implements ITCStepArray,IFreeMem {

    public WellBinDataModel(PlateDataModel pdm,int row,int col) {
        super(row,col);
        mPlateDataModel = pdm;
    }

    public void importSDS1(WellAcquisitionData wad) {
        // Clears samples added through addSample; getSampleCount uses the flat array from now on.
        if (mSampleVector != null && mSampleVector.size() > 0) {
            mSampleVector.removeAllElements();
        }
        int sampleCount = wad.getSampleCount();
        byte[] b = new byte[cRecordSize * sampleCount];
        // Must be assigned before the bin loop, since setSpectralBinValue writes into
        // mFlatStorage.
        mFlatStorage = b;                                               // set up the array
        for (int i = 0; i < sampleCount; i++) {                         // for each sample point in time
            int o = cRecordSize * i;
            BitStuff.unsignedShortBytes(wad.getWellNumber(), b, o);
            BitStuff.unsignedIntBytes(wad.getTimeStamp(i), b, o + 2);
            BitStuff.unsignedShortBytes(wad.getBlockTemperature(i), b, o + 6);
            BitStuff.unsignedShortBytes(wad.getSampleTemperature(i), b, o + 8);
            BitStuff.unsignedShortBytes(wad.getRepetition(i), b, o + 10);
            // Stage and step are stored one lower than reported, so stage 2 is stored as 1, and
            // getStage and getStep return the stored value.
            BitStuff.unsignedShortBytes(wad.getStage(i) - 1, b, o + 12);
            BitStuff.unsignedShortBytes(wad.getStep(i) - 1, b, o + 14);
            for (int bin = 0; bin < WellBinDataModel.SPECTRAL_SAMPLES; bin++) {
                setSpectralBinValue(i, bin, wad.getSpectrumValue(i, bin));
                mMaximum = Math.max(mMaximum, getSpectralBinValue(i, bin));
            }
        }
    }
    
    public void setColor(Color c) {
        super.setColor(c);
        mPlateDataModel.setModified(true);
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        mPlateDataModel.setModified(true);
    }

    public void setNameSilently(String name) {
        String oldName = getName();
        String newName = oldName;
        // A null or empty name falls back to the well location name.
        if (name != null && !name.equals("")) {
            newName = name;
        } else {
            newName = getWellLocationName();
        }
        // The dirty flag is set only on a real change.
        if (!newName.equals(oldName)) {
            super.setNameSilently(newName);             // do this silently too
            setDBDirtyFlag(true);
        }
    }

    public void setName(String name) {
        setNameSilently(name);
        mPlateDataModel.setModified(true);
    }

    public void setEnabledSilently(boolean b) {
        // Enabling is refused on a plate that has raw data when this well has none; disabling
        // always goes through.
        if (b && mPlateDataModel.hasRawData() && !hasRawData()) {     // is this an acquired plate with missing data?
            System.out.println("Well " + this.getWellLocationName() + " does not contain acquisition data and should not be enabled.");
        } else {
            super.setEnabledSilently(b);
            mPlateDataModel.setModified(true);
            setDBDirtyFlag(true);
        }
    }

    public boolean getEnabled() {
        if( mPlateDataModel.hasRawData() && !hasRawData() )     // is this an acquired plate with missing data?
            return false;
        
        return super.getEnabled();
    }

    public boolean getSelected() {
        if( mPlateDataModel.hasRawData() && !hasRawData() )     // is this an acquired plate with missing data?
            return false;
        
        return super.getSelected();
    }

    /**
     * Do we have enough raw data to do our math?
     * @return True if this is a record holder for data that was acquired.
     */
    public boolean hasRawData() {
        if( mFlatStorage != null )
            return true;
        
        return false;
    }

    public boolean hasLatentAcquisitionData() { return mHasData; }
    
    public boolean getDBDirtyFlag() { return mDBDirtyFlag; }
    
    public void setDBDirtyFlag(boolean flag) {
        mDBDirtyFlag = flag;
        // Setting the flag marks the plate checkout dirty, but clearing it leaves the plate flag
        // as it is.
        if( flag )
            mPlateDataModel.setDBCheckoutPlateDirtyFlag(true);
    }
    /**
     * How many samples are in here?
     * @return an integer >= 0.
     */
    public int getSampleCount() {
        if (mFlatStorage == null) {                 // we use no flat storage, just a vector
            return mSampleVector.size();
        } else {
            return mFlatStorage.length / cRecordSize;
        }
    }

    //--- Access to storage elements for the spectral samples
    //    Use these for direct storage access

    /**
     * Gets the time stamp of a sample.
     * @param index The index of the sample.
     * @return the time stamp stored for the sample.
     */
    public long getTimeStamp(int index) {

        // Like the other direct accessors this reads mFlatStorage only, so it needs flattened
        // storage and an index below getSampleCount().
        return BitStuff.decodeUnsignedIntValue(mFlatStorage, (index * cRecordSize) + 2);
    }

    public long getFirstTimeStamp() {
        long result = 0;

        // Samples with a zero time stamp are skipped; 0 is returned when none has one.
        for (int index = 0; index < getSampleCount(); index++) {
            long lTimeStamp = getTimeStamp(index);
            if (lTimeStamp > 0) {
                result = lTimeStamp;
                break;
            }
        }

        return result;
    }

    public long getLastTimeStamp() {
        long result = 0;

        for (int index = getSampleCount() - 1; index >= 0; index--) {
            long lTimeStamp = getTimeStamp(index);
            if (lTimeStamp > 0) {
                result = lTimeStamp;
                break;
            }
        }

        return result;
    }

    public int getBlockTemperature(int i) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (i * cRecordSize) + 6);
    }

    public int getSampleTemperature(int i) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (i * cRecordSize) + 8);
    }
    
    public int getRepetition(int index) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (index * cRecordSize) + 10);
    }

    public int getStage(int index) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (index * cRecordSize) + 12);
    }

    public int getStep(int index) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (index * cRecordSize) + 14);
    }
    
    public static int getSpectralBinCount() {
        return SPECTRAL_SAMPLES;
    }

    /**
     * Spectral bins
     * @param index the sample index
     * @param bin int 0 <= bin < SPECTRAL_SAMPLES
     * @return int actually a 16 bit integer.
     */

    public int getSpectralBinValue(int index, int bin) {
        return BitStuff.decodeUnsignedShortValue(mFlatStorage, (index * cRecordSize) + 16 + 2 * bin);
    }

    public void setSpectralBinValue(int index, int bin, int v) {
        BitStuff.unsignedShortBytes(v, mFlatStorage, (index * cRecordSize) + 16 + 2 * bin);
    }

    public int getMaxSpectralValue(int index) {
        int theMax = getSpectralBinValue(index, 0);

        for (int bin = 1; bin < SPECTRAL_SAMPLES; bin++) {
            theMax = Math.max(theMax, getSpectralBinValue(index, bin));
        }

        return theMax;
    }

    public PlateDataModel getPlateDataModel() {
        return mPlateDataModel;
    }

    public int getNumber() {
        return mPlateDataModel.getWellNumber(getRow(), getCol());
    }
    
    public void addSample(WellSampleDataModel wsdm) {            // add a new set of SPECTRAL_SAMPLES samples

        if (mFlatStorage == null) {
            mSampleVector.addElement(wsdm);
            mMaximum = Math.max(mMaximum, wsdm.getMaxSpectralValue());
        } else {
            throw new IllegalArgumentException("WellBinDataModel: Can't call addSample on a flattened WellBinDataModel");
        }
    }
    
    public void insertSample(WellSampleDataModel wsdm) {             // put a new set of samples at the beginning of the set

        if (mFlatStorage == null) {
            mSampleVector.insertElementAt(wsdm, 0);
            mMaximum = Math.max(mMaximum, wsdm.getMaxSpectralValue());
        } else {
            throw new IllegalArgumentException("WellBinDataModel: Can't call insertSample on a flattened WellBinDataModel");
        }
    }
    
    public WellSampleDataModel getSampleDataModel(int index) {
        WellSampleDataModel wsdm = null;
        int sc = getSampleCount();

        // Out-of-range indexes give null rather than throwing.
        if (index >= 0 && index < sc) {
            if (mFlatStorage == null) {
                wsdm = (WellSampleDataModel) mSampleVector.elementAt(index);
            } else {
                // Flat mode builds a new WellSampleDataModel from the array on every call, whereas
                // vector mode returns the stored instance.
                int recOffset = index * cRecordSize;
                wsdm = new WellSampleDataModel(mFlatStorage, recOffset, true);
            }
        }

        return wsdm;
    }
    
    public void flatten() {

        int wellNumber = 1 + getNumber();
        
        // Does nothing when already flattened or after freeMem. Afterwards the vector is gone, so
        // addSample and insertSample throw.
        if (mFlatStorage == null && mSampleVector != null) {                    // we use no flat storage, just a vector
            byte[] b = new byte[cRecordSize * mSampleVector.size()]; // allocate the array
            for (int i = 0; i < mSampleVector.size(); i++) {                    // for each sample in the vector,
                int recOffset = i * cRecordSize;                                // compute an array index
                WellSampleDataModel wsdm = (WellSampleDataModel) mSampleVector.elementAt(i);
                wsdm.store(b, recOffset, true);                                 // store the instance variables
                // Each record starts with 1 + getNumber(), so well number 0 is stored as 1.
                BitStuff.unsignedShortBytes(wellNumber, b, recOffset);          // even store the well number in there
            }
            mFlatStorage = b;                       // set up the flat data array
            mSampleVector = null;
        }
    }

    /**
     * Called to update this model with an extant array of flat storage.
     * @param bigData The storage.
     */

    public void setFlattenedAcquisitionArray(byte[] bigData) {
        // A null array puts the well back in vector mode, which is now empty, so getSampleCount()
        // returns 0.
        mFlatStorage = bigData;
        if (mSampleVector == null) {
            mSampleVector = new Vector();
        }
        mSampleVector.removeAllElements();
        
        int sampleCount = getSampleCount();
        if( mFlatStorage != null && sampleCount > 0 )
            mHasData = true;
        
        for( int i=0 ; i<sampleCount ; i++ )
            mMaximum = Math.max(mMaximum, getMaxSpectralValue(i));
    }
    /**
     * Returns the flat sample storage.
     * @return the byte array holding all samples, or null if not flattened.
     */

    public byte[] getFlattenedAcquisitionArray() {
        return mFlatStorage;
    }
    
    public int seekIndexForTimeStamp(int targetTime) {
        int index = -1;
        int sampleCount = getSampleCount();

        if (mFlatStorage != null) {
            for (int i = 0; i < sampleCount; i++) {
                // Returns the first index whose time stamp is at least targetTime, scanning in
                // order without assuming sorted stamps; -1 when none is.
                if (getTimeStamp(i) >= targetTime) {
                    index = i;
                    break;
                }
            }
        } else if (mSampleVector != null) {

            for (int i = 0; i < sampleCount; i++) {
                if (getSampleDataModel(i).getTimeStamp() >= targetTime) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Finds the step that holds the cycled (amplification) data by following consecutive
     * repetitions of the same step and stage through the time-stamped samples.
     *
     * @return the step reached with the highest repetition, or a step of all zeros if none was found
     */
    public ITCStep autoComputePCRExtensionStage() { // aka: Cycle
        // currentStageStep and highestStageStep start as the same object, so in-place updates to
        // currentStageStep also change the result until a new stage replaces it with a new object.
        // A well whose only usable sample has repetition 1 therefore returns that step, not all
        // zeros.
        ITCStepAdapter currentStageStep = new ITCStepAdapter(0,0,0); // default to invalid step/stage
        ITCStepAdapter highestStageStep = currentStageStep;
        int sampleCount = getSampleCount();

        int sampleIndex = 0;

        while (sampleIndex < sampleCount) {

            long acquisitionTime = getTimeStamp(sampleIndex);
            if (acquisitionTime != 0) {             // can't use acquisitions without a timestamp
                if (currentStageStep.getRepetition() == 0) { // is this the first time here?
                    if (getRepetition(sampleIndex) == 1) {
                        // We look for a repetition of 1 before
                        // accepting a step point.
                        currentStageStep.mStep = getStep(sampleIndex);
                        currentStageStep.mStage = getStage(sampleIndex);
                        currentStageStep.mRepetition = getRepetition(sampleIndex);
                    }
                } else { // currentStageStep.getRepetition() is not 0.

                    int savedStage = currentStageStep.getStage();
                    int savedStep = currentStageStep.getStep();
                    int savedRepetition = currentStageStep.getRepetition();
                    int sampleStage = getStage(sampleIndex);
                    int sampleStep = getStep(sampleIndex);
                    int sampleRepetition = getRepetition(sampleIndex);

                    if (sampleStage == savedStage) { // If this is the same stage, and

                        // For int repetitions this accepts only savedRepetition + 1. Example:
                        // stage 1, step 2 with repetitions 1, 2, 3 yields step 2, stage 1,
                        // repetition 3.
                        if (sampleRepetition > savedRepetition && sampleRepetition
                                < (savedRepetition + 2)) { // the repetition is
                            // next after the current repetition and

                            if (sampleStep == savedStep) { // if the step is the same, then

                                currentStageStep.mStep = sampleStep; // accept the value
                                currentStageStep.mStage = sampleStage;
                                currentStageStep.mRepetition = sampleRepetition;

                                if (currentStageStep.mRepetition > highestStageStep.getRepetition()) { // when the repetition is bumped,
                                    // From here the two names share one object again, so a later
                                    // step-only advance also changes the returned step.
                                    highestStageStep = currentStageStep; // save our highest step, stage, and repetition
                                }
                            }
                        } else if (sampleRepetition == savedRepetition && sampleStep == (savedStep + 1)) {
                            currentStageStep.mStep = sampleStep; // accept the value
                            currentStageStep.mStage = sampleStage;
                            currentStageStep.mRepetition = sampleRepetition;
                        }
                    } else { // when the stage is bumped and repetition is 1
                        // A lower stage, or a higher stage not at repetition 1, is ignored and
                        // tracking stays on the current stage.
                        if ((sampleStage > savedStage) && sampleRepetition == 1) {
                            currentStageStep = new ITCStepAdapter(sampleStep, sampleStage, sampleRepetition); // begin recording the next stage
                        }
                    }
                }
            }
            sampleIndex++;
        }
        return highestStageStep;
    }

    public int getMinimumSpectralValue() {
        return mMinimum;
    }

    public int getMaximumSpectralValue() {
        return mMaximum;
    }

    /** Sometime we want to know the background that was used to generate this data */
    public float[] getBackgroundSignature() {
        BackgroundDM backdm = mPlateDataModel.getBackground();

        if (backdm == null) {
            return null;
        }

        return backdm.getBackgroundSignature(getRow(), getCol());
    }

    public static final int SPECTRAL_SAMPLES = 32; // Max # in a record
    /**
     * Record layout in bytes: 0 well number, 2 time stamp (4 bytes), 6 block temperature, 8 sample
     * temperature, 10 repetition, 12 stage, 14 step, then 16 + 2 * bin for each bin; bin 31 ends
     * at byte 79, filling all 80.
     */
    protected final int cRecordSize = 80;

    public String toString() {
        return getName();
    }

    private final PlateDataModel mPlateDataModel;

    protected Vector mSampleVector = new Vector();  // array of WellSampleDataModel
    protected byte[] mFlatStorage = null;
    // these values handle min and max values for this well
    protected int mMinimum = 0;
    /**
     * Starts at 1000 and is only raised through Math.max, so getMaximumSpectralValue never returns
     * less than 1000; mMinimum is never changed.
     */
    protected int mMaximum = 1000;

    private boolean mDBDirtyFlag = false;
    private boolean mHasData = false;

    
    public void freeMem() {
        if (mSampleVector != null) {
            mSampleVector.removeAllElements();
            mSampleVector = null;
        }
        
        // Afterwards hasRawData() returns false.
        mFlatStorage = null;
        
        super.freeMem();
    }

}
