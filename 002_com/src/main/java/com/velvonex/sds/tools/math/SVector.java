package com.velvonex.sds.tools.math;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Simple vector functions.
 *
 */
public class SVector 
{

	/**
	 * Copies the content of fromV into toV. Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (int[] fromV,int[] toV)
	{
		// The copy runs from the top index down. A shorter toV therefore throws on the first
		// write, before anything is copied. Elements of a longer toV beyond fromV.length are left
		// untouched.
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=fromV[i];
		} // for
	} // copy()

	/**
	 * Copies the content of fromV into toV. Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (long[] fromV,long[] toV)
	{
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=fromV[i];
		} // for
	} // copy()
	
	/**
	 * Copies the content of fromV into toV. Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (float[] fromV,float[] toV)
	{
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=fromV[i];
		} // for
	} // copy()
	
	/**
	 * Copies the content of the float vector fromV into the double vector toV.
	 * Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (float[] fromV,double[] toV)
	{
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=(double)fromV[i];
		} // for
	} // copy()

	/**
	 * Copies the content of the double vector fromV into the float vector toV. For this explicit
	 * casting to toV[] elements is done. This may result in a loss of dynamic and/or precision.
	 * Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (double[] fromV,float[] toV)
	{
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=(float)fromV[i];
		} // for
	} // copy()

	/**
	 * Copies the content of fromV into to toV. Implicitely checks for T o O bounds (which can only
	 * happen if toV does not have ne same length that fromV) and throws an IndexOutOfBounds
	 * exception.
	 * 
	 * @param fromV
	 * @param toV
	 */
	public static void copy (double[] fromV,double[] toV)
	{
		for (int i=fromV.length-1;i>=0;i--)
		{
			toV[i]=fromV[i];
		} // for
	} // copy()
	
	
	/**
	 * Returns a clone of the cloneMe vector.
	 * 
	 * @param cloneMe
	 * @return clone of cloneMe input vector
	 */
	public static int[] clone (int[] cloneMe)
	{
		// The target is sized from cloneMe, so copy cannot go out of bounds.
		int[] theClone=new int[cloneMe.length];
		copy (cloneMe,theClone);
		return theClone;
	} // clone()
	
	/**
	 * Returns a clone of the cloneMe vector.
	 * 
	 * @param cloneMe
	 * @return clone of cloneMe input vector
	 */
	public static long[] clone (long[] cloneMe)
	{
		long[] theClone=new long[cloneMe.length];
		copy (cloneMe,theClone);
		return theClone;
	} // clone()
	
	/**
	 * Returns a clone of the cloneMe vector.
	 * 
	 * @param cloneMe
	 * @return clone of cloneMe input vector
	 */
	public static float[] clone (float[] cloneMe)
	{
		float[] theClone=new float[cloneMe.length];
		copy (cloneMe,theClone);
		return theClone;
	} // clone()
	
	/**
	 * Returns a clone of the cloneMe vector.
	 * 
	 * @param cloneMe
	 * @return clone of cloneMe input vector
	 */
	public static double[] clone (double[] cloneMe)
	{
		double[] theClone=new double[cloneMe.length];
		copy (cloneMe,theClone);
		return theClone;
	} // clone()
	
	/**
	 * Adds the given float a to each element of the given float vector v.
	 * 
	 * @param v
	 * @param a
	 */
	public static void add (float[] v,float a)
	{
		// v is modified in place and nothing is returned. The same holds for the other
		// element-wise operations below.
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]+=a;
		} // for
	} // add()
	
	/**
	 * Adds the given double a to each element of the given double vector v.
	 * 
	 * @param v
	 * @param a
	 */
	public static void add (double[] v,double a)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]+=a;
		} // for
	} // add()
	
	/**
	 * Adds each element of the given float vector av to each element of the float vector v.
	 * 
	 * @param v
	 * @param av
	 */
	public static void add (float[] v,float[] av)
	{
		// Lengths are checked before any write, so on a mismatch v stays unchanged.
		if (v.length != av.length)
			throw new IndexOutOfBoundsException("vector size mismatch");
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]+=av[i];
		} // for
	} // add()
	
	/**
	 * Adds each element of the given double vector av to each element of the double vector v.
	 * 
	 * @param v
	 * @param av
	 */
	public static void add (double[] v,double[] av)
	{
		if (v.length != av.length)
			throw new IndexOutOfBoundsException("vector size mismatch");
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]+=av[i];
		} // for
	} // add()
		
	/**
	 * Substracts the given float s from each element of the given float vector v.
	 * 
	 * @param v
	 * @param s
	 */
	public static void substract (float[] v,float s)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]-=s;
		} // for
	} // substract()
	
	/**
	 * Substrcts the given double s from each element of the given double vector v.
	 * 
	 * @param v
	 * @param s
	 */
	public static void substract (double[] v,double s)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]-=s;
		} // for
	} // substract()
	
	/**
	 * Substracts each element of the given float vector sv to each element of the float vector v.
	 * 
	 * @param v
	 * @param sv
	 */
	public static void substract (float[] v,float[] sv)
	{
		if (v.length != sv.length)
			throw new IndexOutOfBoundsException("vector size mismatch");
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]-=sv[i];
		} // for
	} // substract()
	
	/**
	 * Substracts each element of the given double vector sv to each element of the double vector v.
	 * 
	 * @param v
	 * @param sv
	 */
	public static void substract (double[] v,double[] sv)
	{
		if (v.length != sv.length)
			throw new IndexOutOfBoundsException("vector size mismatch");
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]-=sv[i];
		} // for
	} // substract()
		
	/**
	 * Multiply each element of the float vector v by the flaot m.
	 * 
	 * @param v
	 * @param m
	 */
	public static void multiply (float[] v,float m)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]*=m;
		} // for
	} // multiply()
	
	/**
	 * Multiplies each element of the double vector v by the double m.
	 * 
	 * @param v
	 * @param m
	 */
	public static void multiply (double[] v,double m)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]*=m;
		} // for
	} // multiply()
	
	/**
	 * Divides each element of the float vector v by the float d.
	 * 
	 * @param v
	 * @param d
	 */
	public static void divide (float[] v,float d)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			// A zero d follows IEEE float rules and yields infinities or NaN, not an exception.
			v[i]/=d;
		} // for
	} // divide()
	
	/**
	 * Divides each element of the double vector v by teh double d.
	 * 
	 * @param v
	 * @param d
	 */
	public static void divide (double[] v,double d)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]/=d;
		} // for
	} // divide()
		
	/**
	 * Sets all elements of the given float vector v to the given float value.
	 * 
	 * @param v
	 * @param value
	 */
	public static void set (float[] v,float value)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]=value;
		} // for
	} // set()
	
	/**
	 * Sets all elements of the given double vector v to the given double value.
	 * 
	 * @param v
	 * @param value
	 */
	public static void set (double[] v,double value)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]=value;
		} // for
	} // set()
	
	/**
	 * Sets all elements of the given int vector v to the given int value.
	 * 
	 * @param v
	 * @param value
	 */
	public static void set (int[] v,int value)
	{
		for (int i=v.length-1;i>=0;i--)
		{
			v[i]=value;
		} // for
	} // set()
		
	/**
	 * Returns the sum of the items in the given float vector.
	 * 
	 * @param v
	 * @return sum
	 */
	public static float sum (float[] v)
	{
		float f=0.0F;
		// The sum is accumulated in float, and an empty vector sums to 0.
		for (int i=v.length-1;i>=0;i--)
		{
			f+=v[i];
		} // for
		return f;
	} // sum()
	
	/**
	 * Returns the sum of the items in the given double vector.
	 * 
	 * @param v
	 * @return sum
	 */
	public static double sum (double[] v)
	{
		double f=0.0;
		for (int i=v.length-1;i>=0;i--)
		{
			f+=v[i];
		} // for
		return f;
	} // sum()
	
	/**
	 * Sum all elements of the vector.
	 * 
	 * @param v
	 * @return sum
	 */
	public static double sum (Vector v)
	{
		double d=0.0;
		for (Enumeration e=v.elements(); e.hasMoreElements(); ) 
		{
			// Every element must be a Number. Any other type throws ClassCastException, and a null
			// element throws NullPointerException.
			d+=((Number)e.nextElement()).doubleValue();
		} // for
		return d;
	} // sum()
	
	/**
	 * Sum all elements of the collection.
	 * 
	 * @param c
	 * @return sum of all elements of the collection
	 */
	public static double sum (Collection c)
	{
		double d=0.0;
		for (Iterator i=c.iterator(); i.hasNext();) 
		{
			d+=((Number)i.next()).doubleValue();
		} // for
		return d;
	} // sum()

	/**
	 * Returns the average of the items in the vector.
	 * 
	 * @param v
	 * @return average
	 */
	public static float avg (float[] v)
	{
		// An empty vector averages to 0 rather than NaN.
		return (v.length > 0 ? sum(v) / v.length: 0.0F);
	} // avg()

	/**
	 * Returns the average of the items in the vector.
	 * 
	 * @param v
	 * @return average
	 */
	public static double avg (double[] v)
	{
		return (v.length > 0 ? sum(v) / v.length: 0.0);
	} // avg()
	
	/**
	 * Returns the average of all elements of the generic vector fV.
	 * 
	 * @param fV
	 * @return average of the elements of the generic vector
	 */
	public static double avg (Vector fV)
	{
		int size=fV.size();
		return (size > 0) ? sum(fV)/size : 0.0;
	} // avg()
	
	/**
	 * Returns the average of all elements contained in the generic colleciton fC.
	 * 
	 * @param fC
	 * @return average
	 */
	public static double avg (Collection fC)
	{
		int size=fC.size();
		return (size > 0) ? sum(fC)/size : 0.0;
	} // avg()


	/**
	 * Returns the standard deviation of the items in the tbl array.
	 * 
	 * <p><b>TODO</b>: Check standard deviation formula.</p>
	 * 
	 * @param tbl
	 * @return standard deviation
	 */
	public static float stddev (float[] tbl)
	{
		float result=0.0F;
		int inputsize = tbl.length;
		// With fewer than two items the result is 0. Otherwise the divisor is n-1: {1,2,3} has
		// mean 2, sumsquares 2, and 2/2 gives 1.
		if (inputsize > 1) 
		{
			float sumsquares = 0.0F;
			float xminusavg;
			float average = avg(tbl);
			for(int i=0;i<inputsize;++i) 
			{
				xminusavg = tbl[i]-average; 
				sumsquares += xminusavg * xminusavg;
			} // for
			result=(float)Math.sqrt(sumsquares / (inputsize - 1)); // TODO Check if correct
		} // if
		return result;
	} // stddev()

	/**
	 * Returns the standard deviation of the items in the tbl array.
	 * 
	 * <p><b>TODO</b>: Check standard deviation formula.</p>
	 * 
	 * @param tbl
	 * @return standard deviation
	 */
	public static double stddev (double[] tbl)
	{
		double result=0.0;
		int inputsize = tbl.length;
		if (inputsize > 1) 
		{
			double sumsquares = 0.0;
			double xminusavg;
			double average = avg(tbl);
			for(int i=0;i<inputsize;++i) 
			{
				xminusavg = tbl[i]-average; 
				sumsquares += xminusavg * xminusavg;
			} // for
			result=Math.sqrt(sumsquares / (inputsize - 1)); // TODO Check if correct
		} // if
		return result;
	} // stddev()
	
	/**
	 * Returns the standard deviation of all elements of the generic vector fV.
	 * 
	 * <p><b>TODO</b>: Check standard deviation formula.</p>
	 * 
	 * @param fV
	 * @return standard deviation of the elements of the generic vector
	 */
	public static double stddev (Vector fV)
	{
		double result=0.0;
		int inputsize = fV.size();
		if (inputsize > 1) 
		{
			double sumsquares = 0.0;
			double xminusavg;
			double average = avg(fV);
			Number n;
			for(Enumeration e=fV.elements(); e.hasMoreElements(); ) 
			{
				n=(Number)e.nextElement();
				// Each element is taken as doubleValue before subtracting, as the average was
				// built from doubleValue.
				xminusavg = n.doubleValue() - average; 
				sumsquares += xminusavg * xminusavg;
			} // for
			result=Math.sqrt(sumsquares / (inputsize - 1)); // TODO Check if correct
		} // if
		return result;
	} // stddev()
	
	/**
	 * Returns the standard deviation of all elements contained in the generic collection c.
	 * 
	 * <p><b>TODO</b>: Check standard deviation formula.</p>
	 * 
	 * @param c
	 * @return standard deviation 
	 */
	public static double stddev (Collection c)
	{
		double result=0.0;
		int inputsize = c.size();
		if (inputsize > 1) 
		{
			double sumsquares = 0.0;
			double xminusavg;
			double average = avg(c);
			Iterator i;
			for(i=c.iterator(); i.hasNext(); ) 
			{
				xminusavg = ((Number)i.next()).doubleValue() - average; 
				sumsquares += xminusavg * xminusavg;
			} // for
			result=Math.sqrt(sumsquares / (inputsize - 1)); // TODO Check if correct
		} // if
		return result;
	} // stddev()

	
	/**
	 * Returns the maximum item in the given float vector.
	 * 
	 * @param v
	 * @return max element of the float vector
	 */
	public static float ceil (float[] v)
	{
		// v[0] seeds the maximum, so the loop stops at index 1. An empty array throws
		// ArrayIndexOutOfBoundsException. A NaN element makes Math.max return NaN.
		float max=v[0];
		for (int i=v.length-1;i>0;i--)
		{
			max=Math.max(max,v[i]);
		} // for
		return max;
	} // ceil()
	
	/**
	 * Returns the maximum item in the given double vector.
	 * 
	 * @param v
	 * @return max element of the double vector
	 */
	public static double ceil (double[] v)
	{
		double max=v[0];
		for (int i=v.length-1;i>0;i--)
		{
			max=Math.max(max,v[i]);
		} // for
		return max;
	} // ceil()
	
	/**
	 * Returns the highest number, which is greater than or equal to all the numbers in the given
	 * Vector of numbers.
	 * 
	 * @param vn
	 * @return max element of the Vector of Java Numbers
	 */
	public static double ceil (Vector vn)
	{
		Enumeration e=vn.elements();
		// An empty Vector throws NoSuchElementException here. The first element seeds the maximum.
		double max=((Number)e.nextElement()).doubleValue();
		while (e.hasMoreElements()==true)
		{
			max=Math.max(max,((Number)e.nextElement()).doubleValue());
		} // while
		return max;
	} // ceil()
	
	/**
	 * Returns the highest number, which is greater than or equal to all the numbers in the given
	 * Collection of numbers.
	 * 
	 * @param cn
	 * @return max element of the Collection of Java Numbers
	 */
	public static double ceil (Collection cn)
	{
		Iterator i=cn.iterator();
		// An empty collection throws NoSuchElementException from next().
		double max=((Number)i.next()).doubleValue();
		while (i.hasNext()==true)
		{
			max=Math.max(max,((Number)i.next()).doubleValue());
		} // while
		return max;
	} // ceil()
	
	/**
	 * Returns the minimum item in the given float vector.
	 * 
	 * @param v
	 * @return min element of the float vector
	 */
	public static float floor (float[] v)
	{
		// Same seeding as ceil: index 0 starts the minimum, and an empty array throws.
		float min=v[0];
		for (int i=v.length-1;i>0;i--)
		{
			min=Math.min(min,v[i]);
		} // for
		return min;
	} // floor()
	
	/**
	 * Returns the minimum item in the given double vector.
	 * 
	 * @param v
	 * @return min element of the double vector
	 */
	public static double floor (double[] v)
	{
		double min=v[0];
		for (int i=v.length-1;i>0;i--)
		{
			min=Math.min(min,v[i]);
		} // for
		return min;
	} // floor()
	
	/**
	 * Returns the lowest number, which is less than or equal to all the numbers in the given
	 * Vector of numbers.
	 * 
	 * @param vn
	 * @return min element of the Vector of Java Numbers
	 */
	public static double floor (Vector vn)
	{
		Enumeration e=vn.elements();
		// An empty Vector throws NoSuchElementException.
		double min=((Number)e.nextElement()).doubleValue();
		while (e.hasMoreElements()==true)
		{
			min=Math.min(min,((Number)e.nextElement()).doubleValue());
		} // while
		return min;
	} // floor()
	
	/**
	 * Returns the lowest number, which is less than or equal to all the numbers in the given
	 * Collection of numbers.
	 * 
	 * @param cn
	 * @return min element of the Collection of Java Numbers
	 */
	public static double floor (Collection cn)
	{
		Iterator i=cn.iterator();
		double min=((Number)i.next()).doubleValue();
		while (i.hasNext()==true)
		{
			min=Math.min(min,((Number)i.next()).doubleValue());
		} // while
		return min;
	} // floor()

	
	/**
	 * Normalize the elements of the given float vector v by dividing them by the maximum element.
	 * 
	 * @param v
	 */
	public static void normalize (float[] v)
	{
		float max=ceil(v);
		// The check runs before v is touched, so a rejected vector stays unchanged. Afterwards the
		// largest element is 1.0: {2,4} becomes {0.5,1}. Negative elements keep their sign.
		if (max <= 0.0F)
			throw new IllegalArgumentException("maximum vector element is null or negative");
		divide(v,max);
	} // normalize()
	
	/**
	 * Normalize the elements of the given double vector v by dividing them by the maximum element.
	 * 
	 * @param v
	 */
	public static void normalize (double[] v)
	{
		double max=ceil(v);
		if (max <= 0.0)
			throw new IllegalArgumentException("maximum vector element is null or negative");
		divide(v,max);
	} // normalize()
	
	/**
	 * Dumps the given float vector into the given PrintStream.
	 * 
	 * @param v
	 * @param o
	 */
	public static void debugPrint (float[] v,PrintStream o)
	{
		for (int i=0;i<v.length;i++)
		{
			// Every value is preceded by a tab, and the line is terminated once after the last
			// value.
			o.print("\t"+v[i]);
		}
		o.println();
	} // debugPrint()
	
	/**
	 * Dumps the given double vector into the given PrintStream.
	 * 
	 * @param v
	 * @param o
	 */
	public static void debugPrint (double[] v,PrintStream o)
	{
		for (int i=0;i<v.length;i++)
		{
			o.print("\t"+v[i]);
		}
		o.println();
	} // debugPrint()
		
	/**
	 * Dumps the given int vector into the given PrintStream.
	 * 
	 * @param v
	 * @param o
	 */
	public static void debugPrint (int[] v,PrintStream o)
	{
		for (int i=0;i<v.length;i++)
		{
			o.print("\t"+v[i]);
		}
		o.println();
	} // debugPrint()
	
	/**
	 * Dumps the given float vector into the given PrintStream using the given number format.
	 * 
	 * @param v
	 * @param o
	 * @param nf
	 */
	public static void debugPrint (float[] v,PrintStream o,NumberFormat nf)
	{
		for (int i=0;i<v.length;i++)
		{
			// The float is widened to double when passed to NumberFormat.format.
			o.print("\t"+nf.format(v[i]));
		}
		o.println();
	} // debugPrint()
	
	/**
	 * Dumps the given double vector into the given PrintStream using the given number format.
	 * 
	 * @param v
	 * @param o
	 * @param nf
	 */
	public static void debugPrint (double[] v,PrintStream o,NumberFormat nf)
	{
		for (int i=0;i<v.length;i++)
		{
			o.print("\t"+nf.format(v[i]));
		}
		o.println();
	} // debugPrint()
	
} // class SVector
