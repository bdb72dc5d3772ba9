package com.velvonex.sds.tools.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ToolBoxTest {

	/** Least squares line through (0,0) (1,2) (2,1): slope 1/2, intercept 1/2, ascending powers. */
	@Test
	public void polyfitAscendingPowers() {
		assertArrayEquals(new double[] {0.5, 0.5}, ToolBox.polyfit(new double[] {0, 1, 2}, new double[] {0, 2, 1}, 1), 1e-12);
		assertArrayEquals(new double[] {1, 1, 1}, ToolBox.polyfit(new double[] {0, 1, 2, 3}, new double[] {1, 3, 7, 13}, 2), 1e-12);
		assertArrayEquals(new double[] {17, 1}, ToolBox.polyval(new double[] {1, 2, 3}, new double[] {2, 0}), 0);
	}

	/**
	 * The same line fitted with sigmas of 1: its chi2 of 1.5 on one degree of freedom
	 * arises by chance with q = erfc(sqrt(chi2/2)).
	 */
	@Test
	public void weightedLineFitGivesTheChanceOfItsChi2() {
		float[] r = NumericalRecipes.fit(new float[] {0, 1, 2}, new float[] {0, 2, 1}, new float[] {1, 1, 1}, true);
		assertArrayEquals(new float[] {0.5f, 0.5f, 1.5f, 0.2207f}, new float[] {r[0], r[1], r[4], r[5]}, 1e-4f);
	}

	/** 1-based LU solve needing a row swap (a[1][1] is 0): the solution is 1, 2, 3. */
	@Test
	public void luSolvesWithPivoting() throws Exception {
		double[][] a = {{0, 0, 0, 0}, {0, 0, 2, 1}, {0, 1, 1, 1}, {0, 2, 1, 0}};
		double[] b = {0, 7, 6, 4};
		int[] indx = new int[4];
		ToolBox.ludcmp(a, 3, indx, new int[2]);
		ToolBox.lubksb(a, 3, indx, b);
		assertArrayEquals(new double[] {0, 1, 2, 3}, b, 1e-12);
	}
}
