/*
 * Algorithm contract over parallel x, y, baseline, passive and call arrays, returning an int.
 */
package com.velvonex.sds.global;

public interface ISNPNTCFinder extends IAlgorithm {
    public int findNTCs( float[] array_x, float[] array_y, float[] array_baseline, boolean[] array_passive, int[] array_calls);
}
