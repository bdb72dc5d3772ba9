package com.velvonex.sds.global;

/**
 *
 * In order to have multiple algorithms calling SNPs or other similar calling data structures on sets of raw scores
 * using other information(reference data), each algorithm must implement this interface.
 */
public interface ISNPCaller extends IAlgorithm {
    /**
     * Given a set of points and some baselined data, place calls on each point.
     */
    public boolean analyze(float[] array_xvalues, float[] array_yvalues, float[] array_baseline, boolean[] array_passive, int[] array_calls, float[] array_score);
}
