package com.velvonex.sds.tools.math;

import org.apache.commons.math3.special.Gamma;

/**
 * This class provides some algoritms kwown from "Numerical Recipes" and some related functions.
 */
public class NumericalRecipes 
{

	/**
	 * Computes (a<sup>2</sup> + b<sup>2</sup>)<sup>1/2</sup>without destructive underflow or
	 * overflow.
	 * 
	 * @param a
	 * @param b
	 * @return (a<sup>2</sup> + b<sup>2</sup>)<sup>1/2</sup>
	 */
	public static float pythag (float a,float b)
	{
		float absa=Math.abs(a);
		float absb=Math.abs(b);
		float min=Math.min(absa,absb);
		float max=Math.max(absa,absb);
		// Dividing by the larger magnitude keeps the ratio in [0,1], so squaring it cannot
		// overflow. For example a=3, b=4 gives 4*sqrt(1+0.5625)=5. When both inputs are zero this
		// returns 0 instead of computing 0/0.
		return (float)(max!=0.0 ? max*Math.sqrt(1.0+Math.pow(min/max,2)):0.0);
	}
	
	/**
	 * Transfers the sign of y to x.
	 * 
	 * @param x
	 * @param y
	 * @return x with sign of y
	 */
	public static float SIGN (float x,float y)
	{
		// y equal to 0 or -0 is not below zero, so the result is |x| in that case.
		return (y<0 ? -Math.abs(x):Math.abs(x));
	}
	
	/**
	 * Computes (a<sup>2</sup> + b<sup>2</sup>)<sup>1/2</sup>without destructive underflow or
	 * overflow.
	 * 
	 * @param a
	 * @param b
	 * @return (a<sup>2</sup> + b<sup>2</sup>)<sup>1/2</sup>
	 */
	public static double pythag (double a,double b)
	{
		double absa=Math.abs(a);
		double absb=Math.abs(b);
		double min=Math.min(absa,absb);
		double max=Math.max(absa,absb);
		// Same scaling as the float version. The square root and pow run in double either way.
		return (max!=0.0 ? max*Math.sqrt(1.0+Math.pow(min/max,2)):0.0);
	}
	
	/**
	 * Transfers the sign of y to x.
	 * 
	 * @param x
	 * @param y
	 * @return x with sign of y
	 */
	public static double SIGN (double x,double y)
	{
		return (y<0 ? -Math.abs(x):Math.abs(x));
	}
	
	/**
	 * Computes the Pearson's coefficient of correlaton for the vectors x and y.
	 * 
	 * @param x
	 * @param y
	 * @return Pearson's coefficient of correlaton
	 */
	public static float pearsn (float x[],float y[])
	{
		int j;
		final int n=x.length;
		if (n != y.length) 
			throw new IllegalArgumentException("x and y vectors must be of same length");
		float yt,xt;
		float syy=0.0F,sxy=0.0F,sxx=0.0F,ay,ax;
		ax=SVector.avg(x);
		ay=SVector.avg(y);
		for (j=0;j<n;j++) {
			xt=x[j]-ax;
			yt=y[j]-ay;
			sxx += xt*xt;
			syy += yt*yt;
			sxy += xt*yt;
		}
		// If either vector is constant, sxx*syy is 0 and the result is NaN or infinite. Empty
		// vectors also give 0/0, because avg returns 0 for them.
		return (float)(sxy/(Math.sqrt(sxx*syy)));
	}
	
	/**
	 * Compute the best fit straight line through the x<sub>i</sub>,y<sub>i</sub> data points
	 * with standard deviations sigma<sub>i</sub>. The estimated parameters of the straight line
	 * are stored in the returned float vector, together with their uncertainties and the
	 * &Chi;<sup>2</sup> and Q.
	 * 
	 * @param x
	 * @param y
	 * @param sig
	 * @param mwt
	 * @return first four elements (0-3) are a,b,siga,sigb, fifth element (4) is chi2 and sixth (5)
	 * is q
	 */
	public static float[] fit(float x[],float y[],float sig[],boolean mwt) 
	{
		int i;
		final int ndata=x.length;
		if (ndata != y.length)
			throw new IllegalArgumentException("x and y vectors must be of same length");
		float wt,t,sxoss;
		float sx=0.0F,sy=0.0F,ss=0.0F,st2=0.0F,sigdat=0.0F;
		float a=0.0F,b=0.0F,siga=0.0F,sigb=0.0F,chi2=0.0F,q=0.0F;
		float[] result_array=new float[6]; //array for result             
		
		// Each point is weighted by 1/sig^2. sig is read only when mwt is true, so it may be null
		// otherwise.
		if (mwt) {
			for (i=0;i<ndata;i++) {
				wt=1.0F/(sig[i]*sig[i]);
				ss  += wt;
				sx  += x[i]*wt;
				sy  += y[i]*wt;
			}
		} else {
			sx = SVector.sum(x);
			sy = SVector.sum(y);
			// Unweighted means every sigma counts as 1, so the weight total is just the point
			// count.
			ss=ndata;
		}
		sxoss=sx/ss;
		if (mwt) {
			for (i=0;i<ndata;i++) {
				// Centring x on its weighted mean before squaring keeps st2 clear of the
				// cancellation in sum(x^2)-sum(x)^2/ss.
				t=(x[i]-sxoss)/sig[i];
				st2 += t*t;
				b   += t*y[i]/sig[i];
			}
		} else {
			for (i=0;i<ndata;i++) {
				t=x[i]-sxoss;
				st2 += t*t;
				b   += t*y[i];
			}
		}
		b /= st2;
		a=(sy-sx*b)/ss;
		siga=(float)Math.sqrt((1.0+sx*sx/(ss*st2))/ss);
		sigb=(float)Math.sqrt(1.0/st2);
		if (mwt) {
			for (i=0;i<ndata;i++) 
			{
				float cm=(y[i]-a-b*x[i])/sig[i];
				chi2 += cm*cm;
			}
			// Probability that a chi2 this large arises by chance with ndata-2 degrees of freedom.
			if (ndata > 2) q=(float)Gamma.regularizedGammaQ(0.5*(ndata-2),0.5*chi2);
		} else {
			for (i=0;i<ndata;i++) 
			{
				float cm=y[i]-a-b*x[i];
				chi2 += cm*cm;
			}
			q=1.0F;
			// Without sigmas the errors are scaled by the residual rms. This needs ndata>2,
			// because ndata=2 divides by zero.
			sigdat=(float)Math.sqrt(chi2/(ndata-2));
			siga *= sigdat;
			sigb *= sigdat;
		}
		result_array[0]=a;
		result_array[1]=b;
		result_array[2]=siga;
		result_array[3]=sigb;
		result_array[4]=chi2;
		result_array[5]=q;
		return result_array;
	}
	
}
