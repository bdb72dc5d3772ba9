/*
 * Algorithm contract that filters parallel x, y, baseline and passive arrays in place.
 */
package com.velvonex.sds.global;

public interface ISNPPrefilter extends IAlgorithm {
    public void filter( float[] array_xvalues, float[] array_yvalues, float[] array_baseline, boolean[] array_passive );
}
