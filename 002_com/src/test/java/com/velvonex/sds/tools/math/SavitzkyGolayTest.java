package com.velvonex.sds.tools.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SavitzkyGolayTest {

	/** 5-point quadratic smoothing: a spike of 35 spreads as the weights -3 12 17 12 -3. */
	@Test
	public void smoothsSpikeWithQuadraticWeights() {
		double[] out = new SavitzkyGolay(5, 0, 2).applyFilter(new double[] {0, 0, 0, 0, 35, 0, 0, 0, 0});
		assertArrayEquals(new double[] {0, 0, -3, 12, 17, 12, -3, 0, 0}, out, 1e-9);
	}

	/** First derivative of x^2 is 2x, so the weights must run the right way round. */
	@Test
	public void firstDerivativeOfParabola() {
		double[] out = new SavitzkyGolay(5, 1, 2).applyFilter(new double[] {0, 1, 4, 9, 16, 25, 36});
		assertArrayEquals(new double[] {0, 0, 4, 6, 8, 0, 0}, out, 1e-9);
	}

	/** Two cycles under the 7-point filter of the quality values: no sample has full support, so all are zeroed. */
	@Test
	public void zeroesASignalShorterThanHalfTheFilter() {
		assertArrayEquals(new double[] {0, 0}, new SavitzkyGolay(7, 0, 2).applyFilter(new double[] {1, 2}), 0);
	}
}
