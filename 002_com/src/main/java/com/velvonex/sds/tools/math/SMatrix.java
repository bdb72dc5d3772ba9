package com.velvonex.sds.tools.math;

/**
 * Static operations on plain float matrices (row-major), handed on to CFloatMatrix.
 */
public class SMatrix {

	public static float[] multiply(float[][] a, float[] v) {
		return toMatrix(a).multiply(v);
	}

	/**
	 * The pseudo-inverse of a; a non-null w receives the singular values.
	 */
	public static float[][] pseudoInverse(float[][] a, float[] w) {
		CFloatVector sv = (w == null) ? null : new CFloatVector(w.length);
		float[][] inverse = ((CFloatMatrix) toMatrix(a).pseudoInverse(sv)).getArray();
		if (w != null)
			System.arraycopy(sv.getArray(), 0, w, 0, w.length);
		return inverse;
	}

	public static void setCol(float[][] a, int col, float[] values) {
		for (int r = 0; r < a.length; r++)
			a[r][col] = values[r];
	}

	private static CFloatMatrix toMatrix(float[][] a) {
		CFloatMatrix m = new CFloatMatrix(a.length, a[0].length);
		for (int r = 0; r < a.length; r++)
			System.arraycopy(a[r], 0, m.getArray()[r], 0, a[r].length);
		return m;
	}
}
