/*
 * Plate model for plate read runs, which keep a pre-read acquisition alongside the regular
 * post-read acquisition of the parent multicomponent model. Loading copies the pre-read component
 * into each well by its zero-based well number, and exporting writes it back with the same
 * numbering. SDS1 import only takes the two presence flags. The spectra type chooses whether
 * curves show the pre-read, the post-read or their difference, for the well picked by
 * setCurrentLayer.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreReadAcquisitionComponent;
import com.velvonex.sds.io.SDS2WellAcquisitionData;
import com.velvonex.sds.io.SDSGlobalComplexComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.tools.IProgress;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

class PlateReadPlateDM extends MulticompPlateDM
{
    public PlateReadPlateDM(File f, IProgress progress, boolean emulate163) throws IOException
    {
        super(f, progress, emulate163);
        super.mRunType = SDS2MainComponent.RunTag_PlateRead;
        mbHasPreReadAcquisitionData = false;  // Override setting in super constructor.
        // Spectra type 1 makes getCurvePointY show the post-read spectrum unless changed.
        mSpectraType = 1;
    }

	public PlateReadPlateDM(int plateFormatTag)
	{
		super(plateFormatTag);
        super.mRunType = SDS2MainComponent.RunTag_PlateRead;
		mbHasPreReadAcquisitionData = false;
		mSpectraType = 1;
	}


    public int getSpectraType() {return mSpectraType;}
	public void setSpectraType(int val) {mSpectraType = val; }
	
    public Date getPreAcquisitionEndTime() { return mPreAcquisitionEndTime; }
    public boolean hasAcquisitionPreReadData() { return mbHasPreReadAcquisitionData; }
    public boolean hasAcquisitionPostReadData() { return super.mHasValidAcquisitionData; }
    
    /**
     * True when the parent reports acquisition data or a pre-read has been loaded.
     */
    public boolean hasRawData() {
    	if (hasAcquisitionData() || hasAcquisitionPreReadData())
    		return true;
    	else
        	return false;
    }

    /**
     * Pre-read acquisition is allowed only while the parent reports no acquisition data.
     */
    public boolean canAcquirePreReadData()
    {
        return !hasAcquisitionData();
    }

    /**
     * Looks at enabled wells only, for a reference dye signal that is negative or NaN. With no
     * reference dye or no pre-read it returns false; once such a signal is seen, the result stays
     * true.
     */
    public boolean preReadContainsNegativeNormalizer() {
        boolean neg = false;
        String refDye = getReferenceDye();
        if (refDye == null || refDye.equals(""))
            return neg;
        if (hasAcquisitionPreReadData()) {
            int rows = getRowCount();
            int cols = getColCount();
            for (int r=0; r<rows; r++){
                for (int c=0; c<cols; c++){
                    PlateReadWell prw = (PlateReadWell)getWellBinDataModel(r, c);
                    if (prw.getEnabled()) {
                        float normalizerSignal = prw.getPreReadDyeSignal(refDye);
                        if (!(normalizerSignal >= 0)){ // becomes true if the signal is negative or NaN
                            neg = true;
                            break;
                        }
                    }
                }
            }
        }
        return neg;
    }

    /**
     * Same check against post-read signals, gated on the parent's valid acquisition flag instead
     * of the pre-read flag.
     */
    public boolean postReadContainsNegativeNormalizer() {
        boolean neg = false;
        String refDye = getReferenceDye();
        if (refDye == null || refDye.equals(""))
            return neg;
        if (hasAcquisitionPostReadData()) {
            int rows = getRowCount();
            int cols = getColCount();
            for (int r=0; r<rows; r++){
                for (int c=0; c<cols; c++){
                    PlateReadWell prw = (PlateReadWell)getWellBinDataModel(r, c);
                    if (prw.getEnabled()) {
                        float normalizerSignal = prw.getPostReadDyeSignal(refDye);
                        if (!(normalizerSignal >= 0)){ // becomes true if the signal is negative or NaN
                            neg = true;
                            break;
                        }
                    }
                }
            }
        }
        return neg;
    }
	 
	/**
	 * Returns 0 when the cell holds no well.
	 */
	public float getNormalizedDyeSignal(String reporterName, int r, int c){
		float signal = 0;
		PlateReadWell prw = (PlateReadWell)getWellBinDataModel(r, c);
		if (prw != null)
			signal = prw.getNormalizedDyeSignal(reporterName);
		return signal;
	}
	public float getNormalizedDyeSignal(String reporterName, int r, int c, boolean post){
		float signal = 0;
		PlateReadWell prw = (PlateReadWell)getWellBinDataModel(r, c);
		// The post-read is sample 0 of the well's own readings; the pre-read is kept apart.
		if (prw != null)
			signal = post ? prw.getNormalizedDyeSignal(reporterName, 0) : prw.getPreReadNormalizedDyeSignal(reporterName);
		return signal;
	}
	/**
	 * Maps the detector to its reporter dye first; a detector without a reporter yields 0.
	 */
	public float getNormalizedDetectorSignal(String detectorName, int r, int c, boolean post){
		float signal = 0;
		String dye = getDetectorReporter(detectorName);
		if (dye != null)
			signal = getNormalizedDyeSignal(dye, r, c, post);
		return signal;
	}

	/**
	 * Pre-read loading runs after the parent's load and is skipped when pre-read data is already
	 * present, so a second call does not overwrite it.
	 */
	public void loadAcquisitionData(SDS2MainComponent doc)
	{	// Pre-read data may already have been loaded.
		super.loadAcquisitionData(doc);
		if (hasAcquisitionPreReadData())
			return;
        getRowCount();
        getColCount();
		SDS2PreReadAcquisitionComponent acqc = (SDS2PreReadAcquisitionComponent)doc.getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
		if (acqc != null)
		{
			mPreAcquisitionBeginTime = acqc.getAcquisitionBeginTime();
			mPreAcquisitionEndTime = acqc.getAcquisitionEndTime();

			SDS2WellAcquisitionData[] acqData = acqc.getWellRecs();
			if (acqData != null)
			{
                // The flag is set as soon as the component has well records, even if none of them
                // maps to a well.
                mbHasPreReadAcquisitionData = true;
                for (int wellIdx = 0; wellIdx < acqData.length; wellIdx ++)
				{
					int zeroBasedWellNumber = acqData[wellIdx].getZeroBasedWellNumber();
					if (zeroBasedWellNumber >= 0){
						// Well numbers are row-major: with 12 columns, well 13 becomes row 1,
						// column 1.
						int row = zeroBasedWellNumber / getColCount();
						int col = zeroBasedWellNumber % getColCount();
                        PlateReadWell wbdm = (PlateReadWell)getWellBinDataModel(row, col);
                        wbdm.setFlattenedAcquisitionArrayForPreData(acqData[wellIdx].getStorageBytes());
                    }
                }
			}
            // Raw minimum and maximum are recomputed whenever the pre-read component exists, even
            // without well records.
            updateRawMinMax();
        }
	}
	
	/**
	 * Both presence flags come from the SDS1 global complex component; without it they keep their
	 * earlier values.
	 */
	public void importSDS1(SDSMainComponent sdsDoc)
	{
		super.importSDS1(sdsDoc);
		getRowCount();
		getColCount();
		SDSGlobalComplexComponent gcc = sdsDoc.getGlobalComplexComponent();
		if (gcc != null) {
			mbHasPreReadAcquisitionData = gcc.isPreRead();
			super.mHasValidAcquisitionData = gcc.isPostRead();
		}
	}
	
	public void exportSDS2Acquisition(SDS2MainComponent mc)
	{
		super.exportSDS2Acquisition(mc);
      // Calibration is written if either the background or the pure dyes exist. Only wells with at
      // least one pre-read sample are collected, row by row. With no such wells, no pre-read
      // component is written.
      if (hasAcquisitionPreReadData()) {
			if (getActualBackground() != null || getActualPureDyes() != null) {
				CalibrationDM theCal = new CalibrationDM(getActualBackground(), getActualPureDyes());
				mc.setCalibrationByteArray (theCal.exportStorableArray(false));
			}
			Vector<PlateReadWell> wellsWithData = new Vector<PlateReadWell>();
         for (int r=0; r<getRowCount(); r++){
             for (int c=0; c<getColCount(); c++){
					PlateReadWell wbdm = (PlateReadWell)getWellBinDataModel(r, c);
                 if (wbdm != null && wbdm.getPreReadSampleCount() > 0)
                     wellsWithData.addElement(wbdm);
                }
			}
          if (wellsWithData.size() > 0) {
           	SDS2PreReadAcquisitionComponent acqc = (SDS2PreReadAcquisitionComponent) mc.getUniqueComponentBySignature(
                   SDS2PreReadAcquisitionComponent.SIGNATURE, true);
               acqc.setAcquisitionBeginTime(mPreAcquisitionBeginTime);
               acqc.setAcquisitionEndTime(mPreAcquisitionEndTime);
				SDS2WellAcquisitionData[] wellArray = new SDS2WellAcquisitionData[wellsWithData.size()];
				for (int i=0; i<wellArray.length; i++){
					PlateReadWell wbdm = wellsWithData.elementAt(i);
					// The well number row * columns + col is the inverse of the mapping used when
					// loading.
					wellArray[i] = new SDS2WellAcquisitionData(wbdm.getRow()*getColCount()+wbdm.getCol(), wbdm.getPreReadSampleCount());
					wellArray[i].setStorageBytes(wbdm.getPreReadFlattenedAcquisitionArray());
				}
				acqc.setWellRecs(wellArray);
			}
		}
	}
	
	/**
	 * Returns one spectral bin of the current well at its current sample index, or 0 when there is
	 * no enabled PlateReadWell or the needed data is absent. Type 0 gives the pre-read bin, type 1
	 * the post-read bin, and type 2 post minus pre, e.g. 1500 - 400 = 1100; other types give 0.
	 */
	public float getCurvePointY(int ci, int ptIndex){
		float rc = 0;
        if ((super.mWellForCurrentLayer != null) && (super.mWellForCurrentLayer instanceof PlateReadWell) && super.mWellForCurrentLayer.getEnabled()) {
			PlateReadWell w = (PlateReadWell)super. mWellForCurrentLayer;
			switch (mSpectraType) {
			case 0:
				if (mbHasPreReadAcquisitionData && (super.mWellForCurrentLayer != null) &&
						(super.mSampleIndexForCurrentTimeStampInCurrentWell >= 0)){
					rc = w.getPreReadSpectralBinValue(super.mSampleIndexForCurrentTimeStampInCurrentWell, ptIndex);
				}
				break;
			case 1:
				if (super.mHasValidAcquisitionData){
					rc = w.getSpectralBinValue(super.mSampleIndexForCurrentTimeStampInCurrentWell, ptIndex);
				}
				break;
			case 2:
				if (mbHasPreReadAcquisitionData && super.mHasValidAcquisitionData && (super.mWellForCurrentLayer != null) &&
						(super.mSampleIndexForCurrentTimeStampInCurrentWell >= 0)){
					rc = w.getSpectralBinValue(super.mSampleIndexForCurrentTimeStampInCurrentWell, ptIndex) -
						w.getPreReadSpectralBinValue(super.mSampleIndexForCurrentTimeStampInCurrentWell, ptIndex);
				}
				break;
			default:
				break;
			}
		}
        return rc;
	}
	
	public void setCurrentLayer(int layer)
	{
        // The layer is a row-major well index: with 12 columns, layer 25 is row 2, column 1. The
        // sample index is reset to 0, the post-read sample.
        super.mWellForCurrentLayer = getWellBinDataModel(layer / getColCount(), layer % getColCount());
		super.mSampleIndexForCurrentTimeStampInCurrentWell = 0;
	}
	
	private boolean mbHasPreReadAcquisitionData;
    private Date mPreAcquisitionBeginTime;
    private Date mPreAcquisitionEndTime;
	
    private int mSpectraType;
}
