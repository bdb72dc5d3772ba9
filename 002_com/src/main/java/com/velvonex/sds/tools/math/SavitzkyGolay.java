package com.velvonex.sds.tools.math;

/**
 * A class that applies Savitzky Golay FIR to a float[] or double[] 1D signal (see
 * Numerical Recipes, Savitzky Golay filters).
 * 
 * <em>Implementation note:</em> the samples at both ends of the signal that are not
 * covered by the full filter width are set to zero.
 */
public class SavitzkyGolay
{

  private double coeffs[];

  /**
   * Constructor.
   * 
   * @param width - filter width
   * @param der - derivative order
   * @param pow - polynomial order
   */
  public SavitzkyGolay (int width, int der, int pow)
  {
    // m is the left half. With an even width the extra point goes right: width 6 gives nl=2 and
    // nr=3.
    int m = (width - 1) / 2;
    try
    {
      // If savgol rejects the arguments, coeffs stays null. applyFilter and getFilterWidth then
      // throw NullPointerException.
      coeffs = savgol (pow, m, width-1-m, der);
    } catch (Exception e)
    {
      // invalid arguments leave the coefficients unset
    }
  } // SavitzkyGolay()
  
  /**
   * Applies the filter to a signal specified as double vector.
   * 
   * @param signal
   * @return the FIRed signal
   */
  public double[] applyFilter (double[] signal)
  {
    return applyFilter (signal, coeffs);
  } // applyFilter()
      
  /**
   * Applies the filter to a signal specified as float[] vector.
   * 
   * @param signal
   * @return the FIRed signal
   */
  public float[] applyFilter (float[] signal)
  {
      return applyFilter (signal, coeffs);
  } //applyFilter

  /**
   * This static method execute the convolution filtering.
   * 
   * @param signal
   * @param coeffs
   * @return the filtered signal
   */
  public static double[] applyFilter (double[] signal, double[] coeffs)
  {
    int signalLength = signal.length;
    int coeffsLength = coeffs.length;
    // This is the number of edge samples zeroed at each end. 5 coefficients give 2.
    int zeroes = coeffsLength/2;
    double[] newSignal = new double[signalLength];

    // The full convolution has signalLength+coeffsLength-1 points.
    double[] temp = new double[signalLength + coeffsLength - 1];

    int i,j; 
    for (i=0; i<coeffsLength; i++) 
    {
      for (j=0; j<signalLength; j++) 
      {
        temp[i+j] += signal[j]*coeffs[i];
      }
    }

    for (i=0; i<signalLength; i++) 
    {
      // Skipping zeroes entries aligns each output with the centre of the kernel.
      newSignal[i] = temp[i+zeroes];
    }

    for (i=0;i<Math.min(zeroes,signalLength);i++) 
    {
        // These head samples lack full filter support. The bound is capped at the signal
        // length.
        newSignal[i] = 0.0;
    }

    for (i=Math.max(0,signalLength-zeroes); i<signalLength; i++) 
    {
        // The tail is zeroed for the same reason. With signalLength<zeroes the start index is
        // clamped at zero.
        newSignal[i] = 0.0;
    }

    return newSignal;
  } // applyFilter()

  /**
   * This static method execute the convolution filtering on a float signal.
   * 
   * @param signal
   * @param coeffs
   * @return the filtered signal
   */
  public static float[] applyFilter (float[] signal, double[] coeffs)
  {
    int signalLength = signal.length;
    int coeffsLength = coeffs.length;
    int zeroes = coeffsLength/2;
    float[] newSignal = new float[signalLength];

    double[] temp = new double[signalLength + coeffsLength - 1];

    int i,j; 
    for (i=0; i<coeffsLength; i++) {
        for (j=0; j<signalLength; j++) {
            temp[i+j] += signal[j]*coeffs[i];
        }
    }

    for (i=0; i<signalLength; i++) {
        newSignal[i] = (float)temp[i+zeroes];
    }

    for (i=0;i<Math.min(zeroes,signalLength);i++) {
        newSignal[i] = 0.0F;
    }

    for (i=Math.max(0,signalLength-zeroes); i<signalLength; i++) {
        newSignal[i] = 0.0F;
    }

    return newSignal;
  }
  
  /**
   * Calculate the filter coefficients.
   * 
   * @param width
   * @param derivative
   * @param order
   * @return the array of coefficients, or null if the arguments are invalid
   */
  public static float[] calculateCoefficients (int width, int derivative, int order)
  {
    float coeffs[]=(float[])null;
    try
    {
      // Here nl=nr=(width-1)/2, so an even width drops one point: width 6 yields 5 coefficients.
      double co[] = savgol (order, (width - 1) / 2, (width - 1) / 2, derivative);
      coeffs=new float[co.length];
      for (int i = 0; i < coeffs.length; i++)
      {
        coeffs[i] = (float) co[i];
      } // for
    } catch (Exception e)
    {
        // invalid arguments yield null
    }
    return coeffs;	
  }

  /**
   * Returns the length of the coefficient array minus one.
   * 
   * @return the filter width
   */
  public int getFilterWidth ()
  {
    // For 5 coefficients this returns 4.
    return coeffs.length - 1;
  }


  
  /**
   * SavGol computes the Savitzky-Golay smoothing coefficients. The length
   * of the filter is nl+nr+1 (np), where nl and nr are the number of points
   * to the left and right of the data point respectively.
   *      
   * @param m polynomial order
   * @param nl number of points to the left
   * @param nr number of points to the right
   * @param ld derivative order
   * @throws Exception if the arguments are invalid
   * @return the vector of c coefficients (SG weights).
   */
  public static double[] savgol (int m, int nl, int nr, int ld) throws Exception
  {
   // This requires non-negative half-widths, a derivative no higher than the polynomial order, and
   // enough points (nl+nr+1>m) to fit the polynomial.
   if ((nl < 0) || (nr < 0) || (ld > m) || (nl + nr < m)) throw new Exception ("bad args in savgol");

   int ipj,imj,j,k,kk,mm;
   double sum,fac;

   // index 0 is unused by the LU routines
   int indx[] = new int [m+1+1];
   double a[][]=new double[m+1+1][m+1+1];
   double b[] = new double[m+1+1];

   int[] d = new int[2];

   int np = nl + nr + 1;
   double[] c = new double[np+1];  // index starts at 1


   // Set up the normal equations of the desired least-squares fit.
   for (ipj=0;ipj<=(m << 1);ipj++)
   {
    // The ipj==0 term adds the centre point k=0, where 0^0=1. Higher powers of 0 contribute
    // nothing.
    sum=(ipj == 0 ? 1.0 : 0.0);

    for (k=1;k<=nr;k++)
     sum += Math.pow((double)k,ipj);
    for (k=1;k<=nl;k++)
     sum += Math.pow(-(double)k,ipj);
    // The loop fills every cell (i,j) with i+j=ipj. The matrix entry is the sum of k^(i+j) over
    // the window, with indices 1-based.
    mm=Math.min(ipj,2*m-ipj);
    for (imj = -mm; imj <= mm; imj += 2)
    {
      a[1+((ipj+imj)/2)][1+((ipj-imj)/2)] = sum;
    }
   }

   // Solve them: LU Decomposition
   ToolBox.ludcmp (a,m+1,indx,d);

   // Right-hand side of normal equations is the unit vector,
   // depending on which derivative is wanted
   for (j=1;j<=m+1;j++)
    b[j]=0.0;
   // The unit vector at ld+1 selects the row of the inverse that yields the ld-th derivative.
   b[ld+1]=1.0;

   // back-substitution; the solution replaces the content of b
   ToolBox.lubksb (a,m+1,indx,b);

   for (kk=1;kk<=np;kk++)
    c[kk]=0.0;
   // Each coefficient is a polynomial in k; stored in wraparound order
   for (k = -nl; k <= nr; k++) {
    sum=b[1];
    fac=1.0;
    for (mm=1;mm <=m;mm++) sum += b[mm+1]*(fac *= k);
    // Wraparound order puts k=0 in slot 1 and k=-1..-nl in slots 2..nl+1. k=1..nr fill downward
    // from slot np.
    kk=((np-k) % np)+1;
    c[kk]=sum;
   } // for k

   // Rearrange the wraparound order into natural order
   double[] result = new double[np];
   int np_2=nl+1;
   double[] result_left = ToolBox.subArray(c,np_2+1,np);
   double[] result_right = ToolBox.subArray(c,1,np_2);
   for (int i=0;i<nr;i++)
   {
    result[i]=result_left[i];
   } // for
   for (int i=nr;i<np;i++)
   {
    result[i]=result_right[i-nr];
   } // for
   
   // scale by ld! for derivatives
   if (ld != 0) 
   {
    // ld! converts polynomial coefficients to derivatives: ld=2 multiplies by 2, ld=3 by 6.
    fac=1.0;
    for (mm=ld;mm>=1;mm--)
     fac *= mm;
    for (kk=0;kk<np;kk++)
     result[kk] *= fac;
   } // if
   
   return result;
  } // savgol()

} // class SavitzkyGolay
