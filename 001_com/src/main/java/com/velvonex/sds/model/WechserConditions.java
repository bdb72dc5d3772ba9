/*
 * Classifies a well from four Ct values by comparing each with the cycle count and returning the
 * call of the first table row whose four criteria all hold. WechserMatrix holds one row, a
 * criterion per value plus the call it yields; getCall walks WECHSER_MATRICES in order and asks
 * each row isMet, keeping no state between calls.
 */
package com.velvonex.sds.model;

/**
 * Determines the call for a well by matching the target and control Ct values of the
 * sample and the calibrator against the rows of the Wechser matrix. The first row whose
 * criteria are all met gives the call.
 */
public class WechserConditions {
    
    /**
     * Call codes returned by getCall: NONE comes only from row 15 (all four Ct values below the
     * cycle count), MINIMUM from rows 10, 11 and 13, MAXIMUM from rows 6, 12 and 14, and EXCLUDED
     * from every other row.
     */
    public static final int NONE = 0;
    public static final int MINIMUM = 1;
    public static final int MAXIMUM = 2;
    public static final int EXCLUDED = 3;
    
    /**
     * Criterion codes stored in each row; isMet throws for any code other than these two.
     */
    private static final int MAX = 0; // Ct at or above the cycle count
    private static final int LESS_THAN = 1; // Ct below the cycle count
    
    /**
     * One row of the Wechser matrix: a criterion for each Ct value and the call that results
     * when all of them are met.
     * @see #WECHSER_MATRICES
     */
    private static final class WechserMatrix {
        
        /**
         * Indices into CRITERIA: the first picks calibrator or sample, the second target or
         * control.
         */
        private static final int CALIBRATOR = 0;
        private static final int SAMPLE = 1;
        private static final int TARGET = 0;
        private static final int CONTROL = 1;
        
        int getCall() {
            return call;
        }
        
        /**
         * Tests calibrator target, sample target, calibrator control, then sample control,
         * returning false at the first unmet criterion. With cycleCount 40, a Ct of 40.0 meets MAX
         * and a Ct of 39.9 meets LESS_THAN; a NaN Ct fails neither comparison and so meets both.
         */
        boolean isMet(int cycleCount,float sampleTargetCt,float sampleControlCt,float calibratorTargetCt,float calibratorControlCt) {
            switch( CRITERIA[CALIBRATOR][TARGET] ) {
                case MAX:
                    if( calibratorTargetCt < cycleCount )
                        return false;
                    break;
                case LESS_THAN:
                    if( calibratorTargetCt >= cycleCount )
                        return false;
                    break;
                default: // shouldn't happen
                    throw new IllegalArgumentException("Defaulted switch 1 in WechserMatrix");
            }
            switch( CRITERIA[SAMPLE][TARGET] ) {
                case MAX:
                    if( sampleTargetCt < cycleCount )
                        return false;
                    break;
                case LESS_THAN:
                    if( sampleTargetCt >= cycleCount )
                        return false;
                    break;
                default: // shouldn't happen
                    throw new IllegalArgumentException("Defaulted switch 2 in WechserMatrix");
            }
            switch( CRITERIA[CALIBRATOR][CONTROL] ) {
                case MAX:
                    if( calibratorControlCt < cycleCount )
                        return false;
                    break;
                case LESS_THAN:
                    if( calibratorControlCt >= cycleCount )
                        return false;
                    break;
                default: // shouldn't happen
                    throw new IllegalArgumentException("Defaulted switch 3 in WechserMatrix");
            }
            switch( CRITERIA[SAMPLE][CONTROL] ) {
                case MAX:
                    if( sampleControlCt < cycleCount )
                        return false;
                    break;
                case LESS_THAN:
                    if( sampleControlCt >= cycleCount )
                        return false;
                    break;
                default: // shouldn't happen
                    throw new IllegalArgumentException("Defaulted switch 4 in WechserMatrix");
            }
            return true;
        }
        
        private final int[][] CRITERIA = new int[2][2];
        private int call;
        
        /**
         * Arguments follow the table's column order (target calibrator, target sample, control
         * calibrator, control sample), which differs from the parameter order of isMet and
         * getCall.
         */
        WechserMatrix(int targCalib,int targSample,int ctrlCalib,int ctrlSample,int call) {
            CRITERIA[CALIBRATOR][TARGET] = targCalib;
            CRITERIA[SAMPLE][TARGET] = targSample;
            CRITERIA[CALIBRATOR][CONTROL] = ctrlCalib;
            CRITERIA[SAMPLE][CONTROL] = ctrlSample;
            this.call = call;
        }
    };
    
    /**
     * Returns the call of the first matching row. Example with cycleCount 40: sample target 40.0,
     * sample control 22, calibrator target 28, calibrator control 23 gives LESS_THAN, MAX,
     * LESS_THAN, LESS_THAN, which first matches row 12 and returns MAXIMUM.
     */
    public static final int getCall(int cycleCount,float sampleTargetCt,float sampleControlCt,float calibratorTargetCt,float calibratorControlCt) {
        for( int i=0 ; i<WECHSER_MATRICES.length ; i++ )
            if( WECHSER_MATRICES[i].isMet(cycleCount,sampleTargetCt,sampleControlCt,calibratorTargetCt,calibratorControlCt) )
                return WECHSER_MATRICES[i].getCall();
        
        throw new IllegalArgumentException("Well does not meet any Wechser criteria");
    }
    
    /**
     * The sixteen rows are the sixteen distinct combinations of the four criteria, so exactly one
     * row matches four non-NaN Ct values; order matters only when a NaN lets several rows match.
     */
    private static final WechserMatrix[] WECHSER_MATRICES = new WechserMatrix[] {
        new WechserMatrix( MAX,MAX,MAX,MAX,EXCLUDED ),                    // 0
        new WechserMatrix( LESS_THAN,MAX,MAX,MAX,EXCLUDED ),              // 1
        new WechserMatrix( MAX,LESS_THAN,MAX,MAX,EXCLUDED ),              // 2
        new WechserMatrix( MAX,MAX,MAX,LESS_THAN,EXCLUDED ),              // 3
        new WechserMatrix( MAX,MAX,LESS_THAN,MAX,EXCLUDED ),              // 4
        new WechserMatrix( LESS_THAN,LESS_THAN,MAX,MAX,EXCLUDED ),        // 5
        new WechserMatrix( LESS_THAN,MAX,MAX,LESS_THAN,MAXIMUM ),         // 6
        new WechserMatrix( LESS_THAN,MAX,LESS_THAN,MAX,EXCLUDED ),        // 7
        new WechserMatrix( MAX,LESS_THAN,MAX,LESS_THAN,EXCLUDED ),        // 8
        new WechserMatrix( MAX,MAX,LESS_THAN,LESS_THAN,EXCLUDED ),        // 9
        new WechserMatrix( MAX,LESS_THAN,LESS_THAN,MAX,MINIMUM ),         // 10
        new WechserMatrix( MAX,LESS_THAN,LESS_THAN,LESS_THAN,MINIMUM ),   // 11
        new WechserMatrix( LESS_THAN,MAX,LESS_THAN,LESS_THAN,MAXIMUM ),   // 12
        new WechserMatrix( LESS_THAN,LESS_THAN,LESS_THAN,MAX,MINIMUM ),   // 13
        new WechserMatrix( LESS_THAN,LESS_THAN,MAX,LESS_THAN,MAXIMUM ),   // 14
        new WechserMatrix( LESS_THAN,LESS_THAN,LESS_THAN,LESS_THAN,NONE ) // 15
    };
    
}
