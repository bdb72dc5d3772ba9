package com.velvonex.sds.tools.math;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/**
 * Computes the roots of a polynomial as the eigenvalues of its companion matrix.
 */
public class Roots 
{
  
  private double[] rootsReal = null;
  private double[] rootsImag = null;
  
  /**
   * Calculate roots of a polynomial.  Create a Roots object.  The constructor does the hard
   * work.
   * 
   * Coeffs is a vector of polynomial coefficients in ascending
   * powers.  Solves for all complex roots.
   *  
   * @param coeffs vector of polynomial coefficients in ascending powers.
   */
  public Roots(double[] coeffs)
  {
    // The last coefficient is the leading one and must be nonzero. A single coefficient gives
    // order 0 and an empty matrix.
    int numCoefficient = coeffs.length;
    int order = numCoefficient-1;
    
    // build the companion matrix of the polynomial
    double[][] values = new double[order][order];
    
    for ( int i = 0; i < order; i++ )  //column
    {
      // Row 0 holds the monic coefficients from the highest power down. For x^2-3x+2, coeffs
      // {2,-3,1} give row [3,-2].
      values[0][i] = (-coeffs[(order-i-1)]) / coeffs[order];
      for ( int j = 1; j < order; j++ )  //row
      {
        values[j][i] = 0.0;
      }
      if (i != order-1) 
      {
        // Ones on the subdiagonal complete the companion form. For the example this is
        // [[3,-2],[1,0]], whose eigenvalues are the roots 1 and 2.
        values[i+1][i] = 1.0;
      }
    }
    
    Matrix hess = new Matrix(values);
    EigenvalueDecomposition eigenD = hess.eig();
    rootsReal = eigenD.getRealEigenvalues();  //real part
    rootsImag = eigenD.getImagEigenvalues();  //imaginary part
  }
  
  /**
   * Get the array containing the real components of the roots
   * of the polynomial.
   * 
   * @return real components of the roots
   */
  public double[] getRootsReal() { return rootsReal; }
  /**
   * Get the array containing the imaginary components of the roots
   * of the polynomial.
   * 
   * @return imaginary components of the roots
   */
  public double[] getRootsImag() { return rootsImag; }
  
}
