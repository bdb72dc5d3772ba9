/*
 * Adapts a multicomponent plate to CtAutocaller.Info so the Ct algorithms can run on it. The
 * constructor scans every plate, row and column for enabled wells holding a standalone clip for
 * one detector and flattens them into parallel arrays indexed by a compact well number. The
 * getters hand out those arrays themselves and the setters take per-well values; setCts and
 * setThreshold also push results back to the wells and to the plate.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.analysis.CtAutocaller;
import com.velvonex.sds.tools.math.SVector;

import java.util.Vector;

//
// This class provides the one layer of indirection so that the
// experiment-type-independent CtAutocaller algorithms can
// be used with a multicomponent plate.
//


public class CtAutocallerInfo implements CtAutocaller.Info {

    public CtAutocallerInfo(MulticompPlateDM plate, int cycleCount, String det, boolean preFilter) {
        
        mPDM = plate;
        mDetector = det;
        
        int plateCount = mPDM.getPlateCount();
        int rowCount   = mPDM.getRowCount();
        int colCount   = mPDM.getColCount();
        
        // First, collect all wells in the entire run that have a clip
        // for the specified detector.  Note we can't have a mapping
        // of [well index] => [index into AmplificationData] 
        // for a MulticompPlateDM like we do in the single-component case--because
        // a MulticompPlateDM might have a mixture of standalone
        // amplification data results from different data sets.  
        
        Vector wellsWithClip = new Vector();
        
        String    passiveRef = mPDM.getReferenceDye();
        boolean   hasPassiveRef = (passiveRef != null) && (!passiveRef.equals( "" ));
        
        for( int p = 0; p < plateCount; p++ ) {
            PlateDataModel   pdm = mPDM.getPlate( p );
            
            for( int r = 0; r < rowCount; r++ ) {
                for( int c = 0; c < colCount; c++ ) {
                    // Every well must be a RealTimeRunWell, or this cast throws
                    // ClassCastException.
                    RealTimeRunWell  rtw = (RealTimeRunWell) pdm.getWellBinDataModel( r, c );
                    
                    if( rtw.getEnabled() ) {
                        if( rtw.hasDetectorStandalone( mDetector ) ) {
                            wellsWithClip.addElement( new WellAndPlateIdx( p, rtw ) );
                        }
                    }
                }
            }
        }
        
        // The scan order, plate then row then column, fixes each well's index w in every array
        // below.
        mWellCount = wellsWithClip.size();
        
        mPlateIndex       = new int[mWellCount];
        mRowIndex         = new int[mWellCount];
        mColIndex         = new int[mWellCount];
        mUncompensatedData = new float[mWellCount][];
        mCompensatedData  = new float[mWellCount][];
        mPassiveRef      = new float[mWellCount][];
        mCts              = new float[mWellCount];
        mErrors           = new int[mWellCount];
        
        for( int w = 0; w < mWellCount; w++ ) {
            WellAndPlateIdx  wpi = (WellAndPlateIdx) wellsWithClip.elementAt( w );
            RealTimeRunWell  rtw = wpi.mRTW;
            ElbowVector      ev  = rtw.getClip( mDetector );
            
            mPlateIndex[w]    = wpi.mPlateIdx;
            mRowIndex[w]      = rtw.getRow();
            mColIndex[w]      = rtw.getCol();
            mUncompensatedData[w]   = ev.getUncompensatedData();
            mCompensatedData[w]   = ev.getData();
            
            
            // Without a reference dye the well's passive-reference entry stays null.
            if( hasPassiveRef ) {
                if( plate.isFromRQ() ) {
                    // Plates from RQ get a forty-element array of ones for each well instead of a
                    // stored reference.
                    float[]   mockArray = new float[40];
                    
                    for( int i = 0; i < mockArray.length; i++ ) {
                        mockArray[i] = 1;
                    }
                    mPassiveRef[w] = mockArray;
                }
                else {
                    // Other plates look the reference up by dye name in the well's analysis
                    // arrays, so the well must be a WellMulticompDM.
                    mPassiveRef[w] = (float[]) ((WellMulticompDM) rtw).mAnalysisArrays.get( passiveRef );
                }
            }
            
            mCts[w]               = ev.getElbow();
            // Wells whose task for this detector is "NTC" start with error code 10, all others
            // with 0.
            mErrors[w] = rtw.getDetectorTask( mDetector ).equals( "NTC" ) ? 10 : 0;
        }
        
        // The plate must implement IPCRAmpThreshold; its current threshold for the detector seeds
        // mThreshold.
        mThreshold = ((IPCRAmpThreshold) mPDM).getThreshold( mDetector );
    }
    
    public int getWellCount() {
        return mWellCount;
    }
    
    // w is a 1-based well index
    public int getWellRowIdx( int w ) {
        // Out-of-range w gives 0; in range the result is 1-based too, so w = 1 for a well in row 0
        // gives mRowIndex[0] + 1 = 1.
        if( w < 1 ) {
            return 0;
        }
        if( w > mWellCount ) {
            return 0;
        }
        
        return (mRowIndex[w - 1] + 1);
    }

    // w is a 1-based well index
    public int getWellColumnIdx( int w ) {
        if( w < 1 ) {
            return 0;
        }
        if( w > mWellCount ) {
            return 0;
        }
        
        return (mColIndex[w - 1] + 1);
    }

    public float[][] getUncompensatedData() {
        return mUncompensatedData;
    }
    
    public void setUncompensatedData( float[][] newData ) {
        // newData may have fewer rows than mWellCount but not more; each incoming row is passed to
        // SVector.copy with the stored row of the same index.
        for( int w = 0; w < newData.length; w++ ) {
            SVector.copy( newData[w], mUncompensatedData[w] );
        }
    }
    
    public float[][] getPassiveReference() {
        return mPassiveRef;
    }
    
    public void setPassiveReference( float[][] newData ) {
        for( int w = 0; w < newData.length; w++ ) {
            SVector.copy( newData[w], mPassiveRef[w] );
        }
    }
    
    public float[][] getBaselinedData() {
        return mCompensatedData;
    }
    
    public void setBaselinedData( float[][] newData ) {
        for( int w = 0; w < newData.length; w++ ) {
            SVector.copy( newData[w], mCompensatedData[w] );
        }
    }

    public int[] getErrorCodes() {
        return mErrors;
    }
    
    public void setErrorCodes( int[] errorCodes ) {
        for( int w = 0; w < errorCodes.length; w++ ) {
            mErrors[w] = errorCodes[w];
        }
    }

    public float[] getCts() {
        return mCts;
    }
    
    public void setCts( float[] newCts ) {
        SVector.copy( newCts, mCts );
        
        // Besides the array, each well's clip gets its new Ct through setElbow, so index w of
        // newCts must match getRealTimeRunWell(w).
        for( int w = 0; w < newCts.length; w++ ) {
            RealTimeRunWell   rtw = getRealTimeRunWell( w );
            ElbowVector       ev  = rtw.getClip( mDetector );
            
            ev.setElbow( newCts[w] );
        }
    }
    
    /**
     * Takes a 0-based index, unlike the 1-based getWellRowIdx and getWellColumnIdx.
     */
    public RealTimeRunWell getRealTimeRunWell( int wellIndex ) {
        return (RealTimeRunWell) mPDM.getPlate( mPlateIndex[wellIndex] ).getWellBinDataModel( mRowIndex[wellIndex], mColIndex[wellIndex] );
    }
    
    public float getThreshold() {
        return mThreshold;
    }
    
    public void setThreshold( float newThreshold ) {
        // The threshold is kept at 1.0e-7 or above, so 0 or -5 is stored as 1.0e-7 before it is
        // passed to the plate.
        mThreshold = (float) Math.max( 1.0e-7, newThreshold );
        ((IPCRAmpThreshold) mPDM).setThreshold( mDetector, mThreshold );
        
    }
    
    /**
     * Pairs a well with the index of the plate it was found on, for use while the constructor
     * builds the arrays.
     */
    public class WellAndPlateIdx {
        public WellAndPlateIdx( int plateIndex, RealTimeRunWell rtw ) {
            mPlateIdx = plateIndex;
            mRTW = rtw;
        }
        
        public RealTimeRunWell mRTW;
        public int mPlateIdx;
    }
    
    private final MulticompPlateDM        mPDM;
    private final int                            mWellCount;
    private final String                         mDetector;
    private final int[]                          mPlateIndex;
    private final int[]                          mRowIndex;
    private final int[]                          mColIndex;
    private final float[][]                      mUncompensatedData;
    private final float[][]                      mCompensatedData;
    private final float[][]                      mPassiveRef;
    private final float[]                        mCts;
    private final int[]                          mErrors;
    private float                                mThreshold;
}
