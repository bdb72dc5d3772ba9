package com.velvonex.sds.tools.math;

import Jama.Matrix;

/**
 * Numerical helpers: LU decomposition on 1-based arrays (index 0 unused), sub-arrays and
 * polynomial fits with coefficients in ascending powers (p[0] is the constant term).
 */
public class ToolBox {

	private static final double TINY = 1.0e-20;

	/**
	 * Replaces a[1..n][1..n] by its LU decomposition with partial pivoting; indx[1..n] records
	 * the row permutation and d[0] is +1 or -1 as the number of row interchanges is even or odd.
	 */
	public static void ludcmp(double[][] a, int n, int[] indx, int[] d) throws Exception {
		double[] vv = new double[n + 1];
		d[0] = 1;
		for (int i = 1; i <= n; i++) {
			double big = 0.0;
			for (int j = 1; j <= n; j++)
				big = Math.max(big, Math.abs(a[i][j]));
			if (big == 0.0)
				throw new Exception("Singular matrix in ludcmp");
			vv[i] = 1.0 / big;
		}
		for (int j = 1; j <= n; j++) {
			for (int i = 1; i < j; i++) {
				double sum = a[i][j];
				for (int k = 1; k < i; k++)
					sum -= a[i][k] * a[k][j];
				a[i][j] = sum;
			}
			double big = 0.0;
			int imax = j;
			for (int i = j; i <= n; i++) {
				double sum = a[i][j];
				for (int k = 1; k < j; k++)
					sum -= a[i][k] * a[k][j];
				a[i][j] = sum;
				double dum = vv[i] * Math.abs(sum);
				if (dum >= big) {
					big = dum;
					imax = i;
				}
			}
			if (j != imax) {
				double[] row = a[imax];
				a[imax] = a[j];
				a[j] = row;
				d[0] = -d[0];
				vv[imax] = vv[j];
			}
			indx[j] = imax;
			if (a[j][j] == 0.0)
				a[j][j] = TINY;
			if (j != n) {
				double dum = 1.0 / a[j][j];
				for (int i = j + 1; i <= n; i++)
					a[i][j] *= dum;
			}
		}
	}

	/**
	 * Solves A x = b for the decomposition that ludcmp left in a and indx; b[1..n] receives x.
	 */
	public static void lubksb(double[][] a, int n, int[] indx, double[] b) {
		int ii = 0;
		for (int i = 1; i <= n; i++) {
			int ip = indx[i];
			double sum = b[ip];
			b[ip] = b[i];
			if (ii != 0)
				for (int j = ii; j < i; j++)
					sum -= a[i][j] * b[j];
			else if (sum != 0.0)
				ii = i;
			b[i] = sum;
		}
		for (int i = n; i >= 1; i--) {
			double sum = b[i];
			for (int j = i + 1; j <= n; j++)
				sum -= a[i][j] * b[j];
			b[i] = sum / a[i][i];
		}
	}

	/**
	 * The elements from index start to index end, both included.
	 */
	public static double[] subArray(double[] a, int start, int end) {
		double[] sub = new double[end - start + 1];
		System.arraycopy(a, start, sub, 0, sub.length);
		return sub;
	}

	/**
	 * Least-squares polynomial of the given order through (x, y); p[k] multiplies x^k.
	 */
	public static double[] polyfit(double[] x, double[] y, int order) {
		double[][] v = new double[x.length][order + 1];
		for (int i = 0; i < x.length; i++) {
			double pow = 1.0;
			for (int k = 0; k <= order; k++) {
				v[i][k] = pow;
				pow *= x[i];
			}
		}
		Matrix p = new Matrix(v).solve(new Matrix(y, y.length));
		return p.getColumnPackedCopy();
	}

	/**
	 * The polynomial p (ascending powers) at each x.
	 */
	public static double[] polyval(double[] p, double[] x) {
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			double sum = 0.0;
			for (int k = p.length - 1; k >= 0; k--)
				sum = sum * x[i] + p[k];
			y[i] = sum;
		}
		return y;
	}
}
