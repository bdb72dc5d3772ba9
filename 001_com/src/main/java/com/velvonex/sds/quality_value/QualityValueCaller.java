/*
 * Scores each well's amplification curve on a 0 to 10 scale. process takes a wells-by-cycles
 * matrix, smooths each row with two Savitzky-Golay filters, and derives eight features per well
 * from the residual noise, the filtered peaks and the raw range. Each well's features form one
 * matrix row, which is multiplied by the weight vector W, and the results are clamped into [0,
 * 10]. Each call to process replaces the per-well result arrays, and the getters return those
 * arrays, which are null before the first call.
 */
package com.velvonex.sds.quality_value;

import Jama.Matrix;
import com.velvonex.sds.tools.math.SavitzkyGolay;

public class QualityValueCaller
{
	// default constructor -> creates QualityValueCaller with default set of weights
	public QualityValueCaller() 
	{
	}
	
	// in:
	// weights: weight vector (weights.length must be exactly 8)
	public QualityValueCaller(double[] weights) 
	{
		// Exactly eight weights are needed, one for each feature column built in process.
		if (weights.length != DEFAULT_WEIGHTS.length)
		{
			throw new IllegalArgumentException("Weights vector must contain only " + DEFAULT_WEIGHTS.length);
		}
		// The weights are copied, so later edits to the caller's array do not change the scoring.
		W = new double[weights.length];
		for (int i=0; i<weights.length; ++i)
		{
			W[i] = weights[i];
		}
	}

	// in: 
	// data: timeseries; data[i,j] = pcr-data for well i and cycle j
	// performs calculation of quality values, does not store data
	public void process(float[][] data)
	{
		if (data == null) return;
		// The array is wrapped, not copied; the column count comes from row 0, so every row is
		// taken to be as long as the first.
		final float[][] data_ = data;
		IDoubleMatrix dm = new IDoubleMatrix(){
			public int getRowCount(){
				return data_.length;
			}
			public int getColCount(){
				return data_[0].length;
			}
			public double getValue(int r, int c){
				return data_[r][c];
			}			
		};
		process(dm);
	}

	// in: 
	// data: timeseries; data[i,j] = pcr-data for well i and cycle j
	// performs calculation of quality values, does not store data
	public void process(double[][] data)
	{
		if (data == null) return;
		final double[][] data_ = data;
		IDoubleMatrix dm = new IDoubleMatrix(){
			public int getRowCount(){
				return data_.length;
			}
			public int getColCount(){
				return data_[0].length;
			}
			public double getValue(int r, int c){
				return data_[r][c];
			}			
		};
		process(dm);
	}

	// in: 
	// data: timeseries; data[i,j] = pcr-data for well i and cycle j
	// performs calculation of quality values, does not store data
	public void process(IDoubleMatrix dm) 
	{
		if (dm == null) return;
		int num_wells = dm.getRowCount();
		// With no wells it returns before any result array is replaced, so earlier results stay
		// readable.
		if (num_wells < 1) return;
		int num_cycles = dm.getColCount();
		double[] d;
		double[] d2;
		double[] nd;
		double[] nd2;
		double[] fd;
		double[] fd2;
		// Three cycles at each end are left out of the trimmed statistics; the raw min and max use
		// chops of 0, so they cover the whole row.
		final int chopR = 3;
		final int chopL = 3;
		double[] maxima = null;

		_stdv = new double[num_wells];
		_s2n = new double[num_wells];
		_s2nAbs = new double[num_wells];
		_stdv2D = new double[num_wells];
		_s2n2D = new double[num_wells];
		_maxCt = new double[num_wells];
		_maxHt = new double[num_wells];
  		_amp= new double[num_wells];

		Matrix p = new Matrix(num_wells, W.length);

		for (int well = 0; well < num_wells; well++) 
		{
			d = new double[num_cycles];
			for (int cycle = 0; cycle < num_cycles; cycle++){
			    d[cycle] = dm.getValue(well, cycle);
			}

			nd = new double[num_cycles];
			nd2 = new double[num_cycles];

			// fd is the smoothed curve, d2 is the sg722 output and fd2 is d2 smoothed again, so nd
			// and nd2 hold what smoothing removed from each.
			fd = sg702.applyFilter(d);
			d2 = sg722.applyFilter(d);
			fd2 = sg702.applyFilter(d2);

			for (int cycle = 0; cycle < num_cycles; ++cycle)
			{
				nd[cycle] = d[cycle] - fd[cycle];
				nd2[cycle] = d2[cycle] - fd2[cycle];
			}

			_stdv[well] = std(nd, chopL, chopR);
			double max_on_data = max(d, 0, 0);
			double min_on_data = min(d, 0, 0);

			if (_stdv[well] != 0)
			{
				_s2n[well] = (max(fd, chopL, chopR) - _mean(fd, chopL, chopR)) / _stdv[well];
				// When the noise is zero, _s2nAbs keeps the 0 of its new array.
				_s2nAbs[well] = max_on_data / _stdv[well];
			}
			else
			{
				_s2n[well] = 0;
			}
			
			_amp[well] =  max_on_data - min_on_data;
			if (_amp[well] < 0){
				_amp[well] = -1 * _amp[well];
			}
			
			_stdv2D[well] = std(nd2, chopL, chopR);
			if (_stdv2D[well] != 0) 
			{
				_s2n2D[well] = max(fd2, chopL, chopR);
				_s2n2D[well] = _s2n2D[well] / _stdv2D[well];
			} 
			else 
			{
				_s2n2D[well] = 0;
			}
			
			// findMaxima returns fd2 values at its peaks and 0 elsewhere, so this loop picks the
			// largest entry across the whole array; on ties the first index wins because the test
			// is strict.
			maxima = findMaxima(fd2, _stdv2D[well]);
			if (maxima != null)
			{
				double max_value = -Double.MAX_VALUE;
				int max_index = 0;
				for (int i = 0; i < maxima.length; i++)
				{
					if (maxima[i] > max_value) 
					{
						max_value = maxima[i];
						max_index = i;
					}
				}
				_maxHt[well] = d[max_index];
				// Stored 1-based, so a peak at index 17 is reported as cycle 18; the height is the
				// raw reading at that index.
				_maxCt[well] = max_index + 1;
			} 
			else
			{
				_maxHt[well] = 0;
				_maxCt[well] = 0;
			}
			
			p.set(well, 0, _stdv[well]);
			p.set(well, 1, _s2n[well]);
			p.set(well, 2, _s2nAbs[well]);
			p.set(well, 3, _stdv2D[well]);
			p.set(well, 4, _s2n2D[well]);
			p.set(well, 5, _maxCt[well]);
			p.set(well, 6, _maxHt[well]);
			p.set(well, 7, _amp[well]);
		}
		
		// new Matrix(W, W.length) is a column vector, so the product gives one weighted sum per
		// well, which is then flattened to num_wells entries.
		Q = p.times(new Matrix(W, W.length)).getColumnPackedCopy();

		for (int i = 0; i < num_wells; ++i)
		{
			// For example, a sum of 12.4 becomes 10 and -0.3 becomes 0.
			if (Q[i] > 10)
			{
				Q[i] = 10.0; 
			}
			else if (Q[i] < 0)
			{
				Q[i] = 0.0;
			}
		}
	}

	public double[] get_quality_values()
	{
		return Q;
	}
	
	public double[] get_s2n_linear_noise()
	{
		return _s2n;
	}
	
	public double[] get_stdv_linear_noise()
	{
		return  _stdv;
	}
	
	public double[] get_s2n_second_derivative_noise() 
	{
		return  _s2n2D;
	}
	
	public double[] get_stdv_second_derivative_noise() 
	{
		return  _stdv2D;
	}

	public double[] get_mxHt()
	{
		return  _maxHt;
	}
	
	public double[] get_mxCt() 
	{
		return  _maxCt;
	}
	
	public double[] get_s2nAbs()
	{
		return _s2nAbs;
	}

	public double[] get_amp()
	{
		return _amp;
	}
	
	/**
	 * Sample standard deviation over the trimmed range, dividing by count minus one: with 40
	 * cycles and chops of 3, 34 values are used and the sum of squares is divided by 33.
	 */
	private double std(double[] x, int chopL, int chopR) 
	{
		double mean = _mean(x, chopL, chopR);
		double error = 0;
		int len = x.length;
		for (int i = chopL; i < len - chopR; i++) 
		{
			error += (x[i] - mean) * (x[i] - mean);
		}
		error /= (len - (chopL + chopR) - 1);
		return Math.sqrt(error);
	}

	private double _mean(double[] x, int chopL, int chopR) 
	{
		int len = x.length;
		double sum = 0;
		for (int i = chopL; i < len - chopR; i++)
		{
			sum += x[i];
		}
		return sum / (len - (chopL + chopR));
	}
	
	private double max(double[] x, int chopL, int chopR)
	{
		int len = x.length;
		double maximum = -Double.MAX_VALUE;
		for (int i = chopL; i < len - chopR; i++)
		{
			if (x[i] >= maximum)
			{
				maximum = x[i];
			}
		}
		return maximum;
	}

	private double min(double[] x, int chopL, int chopR)
	{
		int len = x.length;
		double min = Double.MAX_VALUE;
		for (int i = chopL; i < len - chopR; i++)
		{
			if (x[i] < min)
			{
				min = x[i];
			}
		}
		return min;
	}

	/**
	 * Scores each index by three tests: +1 when it is not below its left neighbour, +1 when it is
	 * not below its right neighbour, and +1 when its absolute value exceeds minPeakHeight. Only
	 * indices that score exactly 3 are kept, and the first and last indices never can. For x = [0,
	 * 2, 5, 3, 1] with height 1, the result is [0, 0, 5, 0, 0]; when nothing qualifies it returns
	 * null.
	 */
	public double[] findMaxima(double[] x, double minPeakHeight)
	{
		int len = x.length;
		int[] com_ind = new int[len];
		double[] x1 = new double[len - 2];
		for (int i = 0; i < x1.length; ++i)
		{
			x1[i] = x[i + 1] - x[i];
		}

		for (int i = 0; i < x1.length; ++i)
		{
			if (x1[i] >= 0) 
			{
				com_ind[i + 1] = 1;
			}
		}

		for (int i = 0; i < x1.length; i++)
		{
			x1[i] = x[i + 1] - x[i + 2];
		}

		for (int i = 0; i < x1.length; i++)
		{
			if (x1[i] >= 0)
			{
				com_ind[i + 1] = com_ind[i + 1] + 1;
			}
		}
		
		for (int i = 0; i < len; ++i)
		{
			if (Math.abs(x[i]) > minPeakHeight) 
			{
				com_ind[i]++;
			}
		}

		double[] maxima = new double[len];
		boolean hasMaxima = false;
		for (int i = 0; i < len; ++i)
		{
			if (com_ind[i] == 3)
			{
				maxima[i] = x[i];
				hasMaxima = true;
			}
		}
		if (hasMaxima)
		{
			return maxima;
		}
		return null;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final double[] DEFAULT_WEIGHTS =
	{ 1.50065037635232, -0.0000499172168528550, -0.000205206807353063, -9.85683795365533,
		0.198962678954354, 0.133677779987666, -0.0520069807662164, 0.0659169817225435 };//8*1
	private static final SavitzkyGolay sg702 = new SavitzkyGolay(7, 0, 2);
	private static final SavitzkyGolay sg722 = new SavitzkyGolay(7, 2, 2);

	private double[] W = DEFAULT_WEIGHTS; // set of weights
	
	private double[] Q = null;

	private double[] _stdv = null;
	private double[] _s2n = null;
	private double[] _s2nAbs = null;
	private double[] _stdv2D = null;
	private double[] _s2n2D = null;
	private double[] _maxHt = null;
	private double[] _maxCt = null;
	private double[] _amp = null;
	
	static public interface IDoubleMatrix {
		public int getRowCount();
		public int getColCount();
		public double getValue(int row, int col);
	}
}
