package com.velvonex.sds.tools.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SMatrixTest {

	/** A dye column that is all zero (zero singular value) gets amount 0; the other dye is still fitted. */
	@Test
	public void pseudoInverseWithZeroColumnFitsTheOtherColumn() {
		float[][] pure = {{1, 0}, {2, 0}, {2, 0}};
		float[][] inverse = SMatrix.pseudoInverse(pure, null);
		assertArrayEquals(new float[] {1, 0}, SMatrix.multiply(inverse, new float[] {1, 2, 2}), 1e-5f);
	}
}
