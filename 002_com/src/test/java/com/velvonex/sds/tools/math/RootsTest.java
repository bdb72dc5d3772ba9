/*
 * Checks Roots on a cubic given constant term first, with one real root and a complex pair.
 */
package com.velvonex.sds.tools.math;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class RootsTest {

	/** (x-2)(x^2+1) = -2 + x - 2x^2 + x^3 has the roots 2, i and -i. */
	@Test
	public void cubicWithComplexPair() {
		Roots r = new Roots(new double[] {-2, 1, -2, 1});
		double[] re = r.getRootsReal().clone();
		double[] im = r.getRootsImag().clone();
		// Each part is sorted on its own, so the order in which roots come back does not matter.
		Arrays.sort(re);
		Arrays.sort(im);
		assertArrayEquals(new double[] {0, 0, 2}, re, 1e-9);
		assertArrayEquals(new double[] {-1, 0, 1}, im, 1e-9);
	}
}
