/*
 * Genotype caller that implements ISNPCaller on top of a native classifier. Loading the class
 * loads two native libraries, prints their versions and calls init() once, so a load failure stops
 * class initialization. analyze() copies the per-well float inputs into double arrays, marks wells
 * already called NTC and runs the native classify(). It then maps the returned numeric genotype
 * codes back to ADClassification values through the conversion methods. The classifier type passed
 * to classify() comes from the "Type" parameter, default 2, which setParameter() and
 * getParameter() write and read.
 */
package pelveto.autocaller.algorithms;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.global.ISNPCaller;
import com.velvonex.sds.jni.NativeUtil;
import com.velvonex.sds.util.SDSConstants;

/** 
 * AutoCaller algorithm backed by the native Matlab classifier.
 */
public class MLAutoCaller implements ISNPCaller {

    // Load the dlls
    static {
        // Bring in Algorithm dll
        System.load(SDSConstants.getLibraryPath("lib/gagacdll"));
        // Bring in ML dll
        System.load(SDSConstants.getLibraryPath("lib/MLAutoCaller"));

        // Print the versions of the .dll
        NativeUtil nativeUtil = new NativeUtil();
        System.out.println("the Matlab gagacdll.dll version is " + nativeUtil.getDLLVersion("gagacdll"));
        System.out.println("the Matlab MLAutoCaller.dll version is " + nativeUtil.getDLLVersion("MLAutoCaller"));

        // Init the dll
        init();
    }

    public static native void init();
    
    /**
     * analyze() preloads cvs with the incoming confidences and afterwards reads back gts and cvs
     * for each well; rref may be passed as null.
     */
    public static native int classify(double[] vic, double[] fam, int[] ntc,
            boolean[] use, double[] rref, double[] gts, double[] cvs, 
            double[] pscore, int type);


    //Converting ML Genotype code to SDS Genotype code
    static int Convert_MatlabGTCode_To_SDSGTCode(double MatlabGT) {
        int ADClass = ADClassification.cUNDETERMINED;
        // The double code is cast to int, which truncates toward zero, so 2.7 becomes 2 and maps
        // to cXY; any code outside -1 to 3 stays cUNDETERMINED.
        switch ( (int)MatlabGT ) {
            case MatlabCode_Undetermined :
                ADClass = ADClassification.cUNDETERMINED;
                break;
            case MatlabCode_VIC_Homozyg :
                ADClass = ADClassification.cXX;
                break;
            case MatlabCode_Heterozyg :
                ADClass = ADClassification.cXY;
                break;
            case MatlabCode_FAM_Homozyg :
                ADClass = ADClassification.cYY;
                break;
            case MatlabCode_NTC :
                ADClass = ADClassification.cNTC;
                break;
        }
        return ADClass;
    }

    //Converting SDS Genotype code to ML Genotype code
    static int Convert_SDSGTCode_To_MatlabGTCode(int SDSGTCode) {
        int MatlabGT = MatlabCode_Undetermined;
        switch ( SDSGTCode ) {
            case ADClassification.cUNDETERMINED :
                MatlabGT = MatlabCode_Undetermined;
                break;
            case ADClassification.cXX :
                MatlabGT = MatlabCode_VIC_Homozyg;
                break;
            case ADClassification.cXY :
                MatlabGT = MatlabCode_Heterozyg;
                break;
            case ADClassification.cYY :
                MatlabGT = MatlabCode_FAM_Homozyg;
                break;
            case ADClassification.cNTC :
                MatlabGT = MatlabCode_NTC;
                break;
        }
        return MatlabGT;
    }

    /** default ctor */
    public MLAutoCaller() {
    }

    /** implement ISNPCaller interface */
    public boolean analyze( float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence ) {
        // Uses the current mType, so setParameter() must be called before this to change the
        // classifier type.
        return analyze(RnX, RnY, Rref, use, call, confidence, mType);
    }

    /** implement ISNPCaller interface */
    public boolean analyze(float[] RnX, float[] RnY, float[] Rref,
            boolean[] use, int[] call, float[] confidence, int type) {
        MLSNPMetrics metrics = new MLSNPMetrics();

        //ntc = 0 (NTC) --- NTC well
        //ntc = -1 (undetermined) --- none NTC well
        int[] ntc = new int[ call.length ];
        // Every work array is sized by call.length, so RnX, RnY, confidence, use and any non-null
        // Rref must be at least that long; extra entries are ignored.
        double[] vic = new double[ call.length ];
        double[] fam = new double[ call.length ];
        double[] GTs = new double[ call.length ];
        double[] CVs = new double[ call.length ];
        double[] Rref_double = new double[ call.length ];
        double[] pscore = new double[ 6 ];
        for( int i = 0; i < call.length; i++ ) {
            vic[ i ] = RnX[ i ];
            fam[ i ] = RnY[ i ];
            CVs[ i ] = confidence[ i ];
            if (Rref!=null) 
                Rref_double[ i ] = Rref[ i ];
            if( call[ i ] == ADClassification.cNTC ) {
                ntc[ i ] = MatlabCode_NTC;
            } else {
                ntc[ i ] = MatlabCode_Undetermined;
            }
        }

        
        // A null Rref reaches the native side as null rather than as an array of zeros.
        if (Rref==null) {
            Rref_double = null;
        }
                
        
        // run base algorithm
        classify( vic, fam, ntc, use, Rref_double, GTs, CVs, pscore ,type);

        // update outputs
        for( int i = 0; i < GTs.length; i++ ) 
        {
            double MatlabGTCode = GTs[ i ];
            int ADClass = Convert_MatlabGTCode_To_SDSGTCode( MatlabGTCode );
		
            // Wells excluded by use are forced to undetermined with zero confidence, whatever the
            // classifier returned for them.
            if( use[ i ] ) {
                call[ i ] = ADClass;
                confidence[ i ] = (float)CVs[ i ];
            } else  {
                call[ i ] = ADClassification.cUNDETERMINED;
                confidence[ i ] = 0f;
            }
        }
        
        return true;
    }

    public static native void TestData(double[] vic, double[] fam, int[] call, String filename);
    
    /** implement ISNPCaller interface */
    public String getAlgorithmName() {
        return ("MLAlgorithm");
    }

    /** implement ISNPCaller interface */
    public String getParameter(String parameter) {
        String value = null;
        // The name matches case-insensitively; any other name returns null.
        if(parameter.equalsIgnoreCase(PARAM_TYPE)) {
            value = Integer.toString(mType);
        }
        return value;
    }

    /** implement ISNPCaller interface */
    public void setParameter(String parameter, String value) {
        // A non-numeric value is reported and mType keeps its previous value; setParameter("type",
        // "3") sets it to 3. Unknown names are ignored.
        if(parameter.equalsIgnoreCase(PARAM_TYPE)) {
            try {
                mType = Integer.parseInt(value);
            }
            catch (NumberFormatException ex) {
                System.err.println("invalid number format for " + parameter + ": " + value);
            }
        }
    }

    // data members
    private int mType = 2;
    public static final String PARAM_TYPE = "Type";
    public static final int MatlabCode_NTC_True = 1;
    public static final int MatlabCode_NTC_False = 0;
    public static final int MatlabCode_Undetermined = -1;
    public static final int MatlabCode_NTC = 0;
    public static final int MatlabCode_VIC_Homozyg = 1;
    public static final int MatlabCode_Heterozyg = 2;
    public static final int MatlabCode_FAM_Homozyg = 3;


}
