/*
 * Holds a well's pre-read spectra alongside the post-read data of the parent class, splits them
 * into dye components and reports a background-corrected signal. Pre-read samples first collect in
 * a vector through addSample. flatten then packs them into 80-byte records in one byte array,
 * drops the vector, and from then on the accessors read fields straight from that array. doAnalyze
 * turns the flat records into per-dye arrays in a hashtable, which the signal getters read at
 * index 0. getNormalizedDyeSignal subtracts the normalized pre-read signal from the post-read one
 * when the plate has both.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.WellAcquisitionData;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.math.SMatrix;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The quantitative representation of a single well in an SDSDataModel.
 *
 * @see         SDSDataModel
 * @see         MulticompPlateDM
 * @see         PlateReadPlateDM
 * @see         WellMulticompDM
 */

public class PlateReadWell extends WellMulticompDM {

	/**
	 * Each pre-read sample is an 80-byte record laid out as follows: an unsigned short well number
	 * at 0, a 4-byte timestamp at 2, and five unsigned shorts (block temperature, sample
	 * temperature, repetition, stage, step) at 6 to 14. Then come 32 two-byte spectral bins from
	 * byte 16 up to byte 80. For example, sample 3's timestamp starts at byte 242.
	 */
	public long getPreReadTimeStamp(int sampleIndex) {
		return BitStuff.decodeUnsignedIntValue(mPreReadFlatStorage, sampleIndex * 80 + 2);
	}
	
	public int getPreReadBlockTemperature(int sampleIndex) {
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 6);
	}
	
	public int getPreReadSampleTemperature(int sampleIndex) {
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 8);
	}
	
	public int getPreReadRepetition(int sampleIndex) {
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 10);
	}
	
	public int getPreReadStage(int sampleIndex) {
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 12);
	}
	
	public int getPreReadStep(int sampleIndex) {
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 14);
	}
	
	public int getPreReadSpectralBinValue(int sampleIndex, int binIndex) {
		// Bin b of sample s sits at s*80+16+2b, so bin 31 ends exactly at the end of the record.
		return BitStuff.decodeUnsignedShortValue(mPreReadFlatStorage, sampleIndex * 80 + 16 + binIndex * 2);
	}
	
	public void setPreReadSpectralBinValue(int sampleIndex, int binIndex, int theValue) {
		// Writes in place, so the flat array must already exist.
		BitStuff.unsignedShortBytes(theValue, mPreReadFlatStorage, sampleIndex * 80 + 16 + binIndex * 2);
	}

	/**
	 * Gets the maximum spectral value over all bins of the given pre-read sample.
	 */
	public int getPreReadMaxSpectralValue(int sampleIndex) {
		int theMax = this.getPreReadSpectralBinValue(sampleIndex, 0);
		// The maximum starts at bin 0, so the loop covers bins 1 to 31.
		for (int index=1; index < 32; index++) {
			theMax = Math.max(theMax, this.getPreReadSpectralBinValue(sampleIndex, index));
		}
		return theMax;
	}
	
	/**
	 * Holds WellSampleDataModel objects only until flatten, which sets it to null.
	 */
	protected Vector mPreReadSampleVector = new Vector();

	/**
	 * Adds data for a sample to the Well.
	 * @param theSampleDataModel The sample data to be added to the Well.
	 */
	public void addSample(WellSampleDataModel theSampleDataModel) {
		// Once the flat array exists, further samples are ignored; mMaximum is the running maximum
		// shared with the parent class.
		if (mPreReadFlatStorage == null) {
			mPreReadSampleVector.addElement(theSampleDataModel);
			mMaximum = Math.max(mMaximum, theSampleDataModel.getMaxSpectralValue());
		}
	}
	
	/**
	 * Null until flatten, setFlattenedAcquisitionArrayForPreData or importSDS1 fill it; its length
	 * divided by 80 gives the sample count.
	 */
	protected byte[] mPreReadFlatStorage = null;
	
	public boolean hasRawData() {
		// Pre-read samples still in the vector do not count here, only the flat array does.
		if ((!super.hasRawData()) && (mPreReadFlatStorage == null)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns the number of pre-read Samples added to the Well.
	 * @return the number of pre-read Samples added to the Well.
	 */
	public int getPreReadSampleCount() {
		if (mPreReadFlatStorage == null) {
			return mPreReadSampleVector.size();
		} else {
			// Integer division, so a trailing partial record is not counted.
			return mPreReadFlatStorage.length / 80;
		}
	}

	/**
	 * Returns the indicated sample data model.
	 * @param index Zero-based index of Sample to return.
	 * @return the selected sample.
	 */
	public WellSampleDataModel getPreReadSampleDataModel(int index) {
		// Reads the vector, so it works only before flatten.
		return (WellSampleDataModel)(mPreReadSampleVector.elementAt(index));
	}
	
	public void flatten() {
		// The 1-based well number goes into each record's first two bytes.
		int wellNumber = this.getNumber() + 1;
		// Already flattened: nothing to do.
		if (mPreReadFlatStorage != null) {
		} else if (mPreReadSampleVector != null) {
			this.mPreReadFlatStorage = new byte[80 * mPreReadSampleVector.size()];
			for (int i = 0; i < mPreReadSampleVector.size(); i++) {
				int recOffset = i * 80;
				this.getPreReadSampleDataModel(i).store(this.mPreReadFlatStorage, recOffset, true);
				// Runs after store so that the well number replaces whatever store wrote at offset
				// 0.
				BitStuff.unsignedShortBytes(wellNumber, this.mPreReadFlatStorage, recOffset);
			}
			// Dropping the vector leaves the flat array as the only copy, so later addSample calls
			// do nothing.
			mPreReadSampleVector = null;
		}
	}
	
	public float getPreReadNormalizedDyeSignal(String theDyeName) {
		// Null until doAnalyze has run on flat pre-read data.
		if (mPreReadAnalysisArrays == null) {
			return 0.0f;
		}
		MulticompPlateDM pdm = (MulticompPlateDM)this.getPlateDataModel();
		String normalizerName = pdm.getReferenceDye();
		float[] reporterArray = (float[])mPreReadAnalysisArrays.get(theDyeName);
		float signal = 0.0f;
		if (reporterArray != null) {
			// Only the first pre-read sample's value is used.
			signal = reporterArray[0];
			if (normalizerName != null) {
				float[] normalizerArray = (float[])mPreReadAnalysisArrays.get(normalizerName);
				float normalizer = normalizerArray[0];
				// A zero reference leaves the signal unnormalized. For example, reporter 2.0 with
				// reference 4.0 gives 0.5.
				if (normalizer != 0.0f) {
					signal = signal / normalizer;
				}
			}
		}
		return signal;
	}	

	public float getPreReadDyeSignal(String theDyeName) {
		// Also 0 when getPreReadSampleCount() is below 1 or the dye has no entry.
		if ((mPreReadAnalysisArrays == null) || (this.getPreReadSampleCount() < 1)) {
			return 0.0f;
		}
		float[] dyeArray = (float[])mPreReadAnalysisArrays.get(theDyeName);
		return (dyeArray != null) ? dyeArray[0] : 0.0f;
	}

	public float getPostReadDyeSignal(String theDyeName) {
		return this.getDyeSignal(theDyeName, 0);
	}

	public float getNormalizedDyeSignal(String theDyeName) {
		float signal = 0.0f;
		PlateReadPlateDM pdm = (PlateReadPlateDM)this.getPlateDataModel();
		if (pdm.hasAcquisitionPostReadData()) {
			// For example, a post-read value of 1.5 with a pre-read value of 0.4 gives 1.1. With
			// only pre-read data the result is 0.4, and with neither it is 0.
			signal = super.getNormalizedDyeSignal(theDyeName, 0);
			if (pdm.hasAcquisitionPreReadData()) {
				signal -= (getPreReadNormalizedDyeSignal(theDyeName));
			}
		} else if (pdm.hasAcquisitionPreReadData()) {
			signal = getPreReadNormalizedDyeSignal(theDyeName);
		}
		return signal;
	}

	public PlateReadWell(PlateDataModel theParentPlateDataModel, int aRowNumber, int aColumnNumber) {
		super(theParentPlateDataModel, aRowNumber, aColumnNumber);
	}
	
	public byte[] getPreReadFlattenedAcquisitionArray() {
		return mPreReadFlatStorage;
	}
	
	public void setFlattenedAcquisitionArrayForPreData(byte[] bigData) {
		// A null argument clears the pre-read data. A non-null one is copied, so later changes to
		// the caller's array do not reach this well.
		this.mPreReadFlatStorage = bigData;
		if (bigData != null) {
			this.setEnabled(true);
			this.mPreReadFlatStorage = new byte[bigData.length];
			System.arraycopy(bigData, 0, this.mPreReadFlatStorage, 0, bigData.length);
		}
		mPreReadSampleVector.removeAllElements();

		// Folds each record's peak bin into mMaximum, which never goes down here.
		int sampleCount = this.getPreReadSampleCount();
		for (int i = 0; i < sampleCount; i++) {
			mMaximum = Math.max(mMaximum, this.getPreReadMaxSpectralValue(i));
		}
	}
	
	public void importSDS1(WellAcquisitionData wad) {
		if (mSampleVector.size() > 0) {
			mSampleVector.removeAllElements();
		}
		// Both vectors are dropped, so the single 80-byte records become the only storage.
		this.mPreReadSampleVector = null;
		this.mSampleVector = null;
		this.mFlatStorage = new byte[80];
		this.mPreReadFlatStorage = new byte[80];
		// Only a two-sample acquisition is copied, with sample 0 as the pre-read record and sample
		// 1 as the post-read one. With any other count, both records stay zero-filled.
		if (wad.getSampleCount() == 2) {
			// store pre-data
			BitStuff.unsignedShortBytes(wad.getWellNumber(), mPreReadFlatStorage, 0);
			BitStuff.unsignedIntBytes(wad.getTimeStamp(0), mPreReadFlatStorage, 2);
			BitStuff.unsignedShortBytes(wad.getBlockTemperature(0), mPreReadFlatStorage, 6);
			BitStuff.unsignedShortBytes(wad.getSampleTemperature(0), mPreReadFlatStorage, 8);
			BitStuff.unsignedShortBytes(wad.getRepetition(0), mPreReadFlatStorage, 10);
			BitStuff.unsignedShortBytes(wad.getStage(0), mPreReadFlatStorage, 12);
			BitStuff.unsignedShortBytes(wad.getStep(0), mPreReadFlatStorage, 14);
			for (int i = 0; i < 32; i++) {
				this.setPreReadSpectralBinValue(0, i, wad.getSpectrumValue(0, i));
			}
			// store post-data
			BitStuff.unsignedShortBytes(wad.getWellNumber(), mFlatStorage, 0);
			BitStuff.unsignedIntBytes(wad.getTimeStamp(1), mFlatStorage, 2);
			BitStuff.unsignedShortBytes(wad.getBlockTemperature(1), mFlatStorage, 6);
			BitStuff.unsignedShortBytes(wad.getSampleTemperature(1), mFlatStorage, 8);
			BitStuff.unsignedShortBytes(wad.getRepetition(1), mFlatStorage, 10);
			BitStuff.unsignedShortBytes(wad.getStage(1), mFlatStorage, 12);
			BitStuff.unsignedShortBytes(wad.getStep(1), mFlatStorage, 14);
			for (int i = 0; i < 32; i++) {
				this.setSpectralBinValue(0, i, wad.getSpectrumValue(1, i));
			}
		}
	}
	
	public void doAnalyze() {
		super.doAnalyze();
		if (mPreReadFlatStorage != null) {
			// The inverse matrix has one row per component and one column per bin used. The
			// components are each dye, plus the background when it is used as a component.
			int componentCount = this.mPureDyeInverseMatrix.length;
			int binCount = this.mPureDyeInverseMatrix[0].length;
			int sampleCount = this.getPreReadSampleCount();
			int dyeCount = this.getDyeCount();
			float[] wellBackground = this.getNormalizedBackgroundSpectrum();
			float[] estimateSpectrum = new float[binCount];
			float[] sampleSpectrum = new float[binCount];
			Object[] analysisArray = new Object[componentCount + 1];
			float[][] pureDyeSpectra = this.getPureDyeSpectraForAllDyes();
			for (int compIndex = 0; compIndex < analysisArray.length; compIndex++) {
				analysisArray[compIndex] = new float[sampleCount];
			}
			for (int sample = 0; sample < sampleCount; sample++) {
				// get a spectrum and compute the components
				for (int bin = 0; bin < binCount; bin++) {
					// Bins are read from index 2 on, skipping the first two of the 32. The
					// pure-dye and background spectra below use the same offset.
					sampleSpectrum[bin] = this.getPreReadSpectralBinValue(sample, 2 + bin);
				}
				// Multiplying by the inverse matrix gives one amount per component, dyes first and
				// then the background.
				float[] decomposition = SMatrix.multiply(this.mPureDyeInverseMatrix, sampleSpectrum);
				// store the samples components
				for (int compIndex = 0; compIndex < componentCount; compIndex++) {
					((float[])analysisArray[compIndex])[sample] = decomposition[compIndex];
				}
				// store the residual error
				float residual = 0.0f;
				// Rebuilds the spectrum from the fitted amounts to measure how much of the reading
				// the fit leaves unexplained.
				for (int bin = 0; bin < binCount; bin++) {
					estimateSpectrum[bin] = 0.0f;
					for (int dyeIndex = 0; dyeIndex < dyeCount; dyeIndex++) {
						estimateSpectrum[bin] += decomposition[dyeIndex] * pureDyeSpectra[dyeIndex][2 + bin];
					}
					if (this.isBackgroundUsedAsComponent()) {
						estimateSpectrum[bin] += decomposition[dyeCount] * wellBackground[2 + bin];
					}
					// Sums the squared differences, and the stored error is sqrt(sum / (binCount -
					// componentCount)). For example, a sum of 24 over 10 bins with 4 components
					// gives sqrt(24/6) = 2.
					residual = (float)(residual + Math.pow(sampleSpectrum[bin] - estimateSpectrum[bin], 2));
				}
				((float[])analysisArray[componentCount])[sample] = (float)Math.sqrt(residual / (binCount - componentCount));
			}
			// Replaced on each analysis. Keys are the dye names, plus ___BACKGROUND___ when the
			// background is a component and ___MSE___ for the fit error, each mapped to one value
			// per pre-read sample.
			mPreReadAnalysisArrays = new Hashtable();
			for (int dyeIndex = 0; dyeIndex < dyeCount; dyeIndex++) {
				mPreReadAnalysisArrays.put(this.getDyeName(dyeIndex), analysisArray[dyeIndex]);
			}
			if (this.isBackgroundUsedAsComponent()) {
				mPreReadAnalysisArrays.put("___BACKGROUND___", analysisArray[dyeCount]);
			}
			mPreReadAnalysisArrays.put("___MSE___", analysisArray[componentCount]);
		}
	}
	
	protected Hashtable mPreReadAnalysisArrays = null;

	/**
	 * Drops the pre-read data before the parent frees its own; after this, hasRawData depends only
	 * on the parent.
	 */
	public void freeMem() {
		if (mPreReadSampleVector != null) {
			mPreReadSampleVector.removeAllElements();
			mPreReadSampleVector  = null;
		}
		mPreReadFlatStorage = null;
		super.freeMem();
	}
}
