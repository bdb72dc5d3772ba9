package com.velvonex.sds.tools.math;

/**
 * Row-major float matrix; values passed as double are narrowed to float, and getArray returns the
 * backing array itself.
 */
public class CFloatMatrix extends CMatrix
{
	private float[][] mFloatMatrix = null;

	public CFloatMatrix( int rows, int columns )
	{
		super( rows, columns );
		mFloatMatrix = new float[rows][columns];
	}

	public CFloatMatrix( CMatrix cloneMe )
	{
		super( cloneMe.getRowCount(), cloneMe.getColCount() );
		mFloatMatrix = new float[cloneMe.getRowCount()][cloneMe.getColCount()];
		copy( cloneMe );
	}

	public static CFloatMatrix createDiagonalMatrix( CFloatVector fv )
	{
		int vSize = fv.getSize();
		CFloatMatrix m = new CFloatMatrix( vSize, vSize );

		for( int i=0; i<vSize; ++i )
			m.setItemAt( i, i, fv.getItemAt( i ) );

		return m;
	}

	// the inverse of the nonzero elements are put on the diagonal; zero elements stay zero
	public static CFloatMatrix createSVDDiagonalMatrix( CFloatVector fv )
	{
		int vSize = fv.getSize();
		CFloatMatrix m = new CFloatMatrix( vSize, vSize );

		for( int i=0; i<vSize; ++i )
			if (fv.getItemAt( i ) != 0.0)
				m.setItemAt( i, i, (float) (1.0/fv.getItemAt( i )) );

		return m;
	}

	public int getRowCount()
	{
		return mFloatMatrix.length;
	}

	public int getColCount()
	{
		// Reads row 0, so a matrix with zero rows throws ArrayIndexOutOfBoundsException.
		return mFloatMatrix[0].length;
	}

	public Object clone()
	{
		return new CFloatMatrix(this);
	}

	public void setItemAt( int row, int col, double val )
	{
		mFloatMatrix[row][col] = (float) val;
	}

	public double getItemAt( int row, int col )
	{
		return mFloatMatrix[row][col];
	}

	public float[][] getArray()
	{
		return mFloatMatrix;
	}

	/**
	 * Swaps the shape, e.g. 2×3 becomes 3×2, by installing a new array; arrays taken earlier from
	 * getArray keep the old layout.
	 */
	public void transposeInPlace()
	{
		int rowCount = getRowCount();
		int colCount = getColCount();

		float[][] tr = new float[mFloatMatrix[0].length][mFloatMatrix.length];

		for( int r=0; r<rowCount; ++r )
			for( int c=0; c<colCount; ++c )
				tr[c][r] = mFloatMatrix[r][c];

		mFloatMatrix = null;
		mFloatMatrix = tr;
	}

	public CMatrix createTransposed()
	{
		int rowCount = getRowCount();
		int colCount = getColCount();

		CFloatMatrix tr = new CFloatMatrix( colCount, rowCount );

		for( int r=0; r<rowCount; ++r )
			for( int c=0; c<colCount; ++c )
				tr.setItemAt( c, r, getItemAt( r, c ) );

		return tr;
	}

	public CVector multiply( CVector mult )
	{
		int rowCount = getRowCount();
		CFloatVector result = new CFloatVector( rowCount );
		multiply( mult, result );
		return result;
	}

	public float[] multiply( float[] mult )
	{
		return ((CFloatVector) multiply( new CFloatVector( mult ) )).getArray();
	}

	public CMatrix multiply( CMatrix mult )
	{
		CFloatMatrix result = new CFloatMatrix( getRowCount(), mult.getColCount() );
		multiply( mult, result );
		return result;
	}

	/**
	 * Returns V·diag(1/w)·Uᵀ (0 where w is 0) from the decomposition of a copy, so an m×n matrix
	 * gives an n×m result and this one is unchanged. A non-null w receives the singular values.
	 */
	public CMatrix pseudoInverse( CVector w )
	{
		UWV theUWV = new UWV( this );

		CFloatMatrix diag = CFloatMatrix.createSVDDiagonalMatrix( theUWV.getW() );

		// make vd
		CFloatMatrix temp = new CFloatMatrix( getColCount(), diag.getColCount() );
		theUWV.getV().multiply( diag, temp );

		// make vd utran
		theUWV.getU().transposeInPlace();
		// U was transposed in place above, so its column count is now this matrix's row count.
		CFloatMatrix mi = new CFloatMatrix( temp.getRowCount(), theUWV.getU().getColCount() );
		temp.multiply( theUWV.getU(), mi );

		// if we have w matrix, copy the w values into it
		if (w!=null)
			w.copy( theUWV.getW() );
		
		theUWV = null;
		
		return mi;
	}

	/*---------------------------------------------------------------------------------*
	 *                                                                                 *
	 *                                                                                 *
	 *                           UWV class starts here                                 *
	 *                                                                                 *
	 *                                                                                 *
	 *---------------------------------------------------------------------------------*/


	public class UWV
	{
		public CFloatMatrix getU()
		{
			return U;
		}

		public CFloatVector getW()
		{
			return W;
		}

		public CFloatMatrix getV()
		{
			return V;
		}

		// svdcmp -- from numerical recipies, adjusted for zero-based indices
		private void svdcmp( final CFloatMatrix A, final CFloatVector W, final CFloatMatrix V )
		{
//			C------------------------------------------------------------------
//			C Singular Value Decomposition.
//			C Input to dsvdcmp is an MxN matrix A stored in the M-by-N array a.
//			C dsvdcmp computes a singular value decomposition of a.
//			C dsvdcmp uses Householder bidiagonalization and a variant of the
//			C QR algorithm.
//			C------------------------------------------------------------------
//			C INPUT
//			C     a(m,n):    The Matrix in the DSVDCMP procedure, then
//			C                overwritten with the matrix U.
//			C     M:         The number of rows of the Matrix 'a'.
//			C     N:         The number of columns of the Matrix 'a'.
//			C                Note: the rest of the arrays must be at least
//			C                      as big as N in order to store vectors.
//			C OUTPUT
//			C     W(n):      The N-tuple of singular values
//			C     V(n,n):    The orthogonal transformation matrix
//			C DESCRIPTION
//			C     Calculate the singular-value decomposition of the
//			C     M x N matrix A in the form
//			C        A = USV' (' denotes transpose)
//			C     where S is the N x N diagonal matrix of singular values,
//			C     U is the M x N orthogonal matrix of left singular vectors,
//			C     and V is the N x N orthogonal matrix of right singular vectors.
//			C------------------------------------------------------------------
			//--------------------------------------------------------------------------------------------------------------------

			int m = A.getRowCount(); // actually M
			int n = A.getColCount(); // actually N

			// rv1 holds the superdiagonal of the bidiagonal form; rv1[0] is always 0, since scale
			// and g are both 0 when i=1.
			CFloatVector RV1 = new CFloatVector( n );

			float[] rv1 = RV1.getArray();

			float f, h, s;
			float c, x, y, z;

			int i, j, jj, k;
			int l = 0, nm = 0;

			// Loop indices i, j, k, l and nm are 1-based; every array access subtracts 1.
			float anorm = 0, g = 0, scale = 0;

			// These alias the arrays inside A, W and V, so results are written straight into them
			// and A is overwritten.
			float[][] a = A.getArray();
			float[] w = W.getArray();
			float[][] v = V.getArray();

			//--------------------------------------------------------------------------------------------------------------------
//			C                        Householder reduction to bidiagonal form.

			for( i=1; i<=n; ++i )
			{
				l=i+1;
				rv1[i-1]=scale*g;
				g=0.0f;
				s=0.0f;
				scale=0.0f;
				if (i<=m)
				{
					for( k=i; k<=m; ++k )
						scale = scale + Math.abs( a[k-1][i-1] );

					if (scale!=0.0f)
					{
						for( k=i; k<=m; ++k )
						{
							// Scaling by the column's absolute sum before squaring keeps s from
							// overflowing or underflowing in float.
							a[k-1][i-1]=a[k-1][i-1]/scale;
							s=s+a[k-1][i-1]*a[k-1][i-1];
						}
						f=a[i-1][i-1];
						// g takes the sign opposite to f, so f-g adds magnitudes instead of
						// cancelling.
						g=-NumericalRecipes.SIGN((float) Math.sqrt(s),f);
						// h is never zero here: scale != 0 makes s > 0, and since f*g <= 0, h <=
						// -s.
						h=f*g-s;
						a[i-1][i-1]=f-g;
						for( j=l; j<=n; ++j)
						{
							s=0.0f;
							for( k=i; k<=m; ++k )
								s=s+a[k-1][i-1]*a[k-1][j-1];
							f=s/h;
							for( k=i; k<=m; ++k )
								a[k-1][j-1] = a[k-1][j-1] + f*a[k-1][i-1];
						}
						for( k=i; k<=m; ++k )
							a[k-1][i-1]=a[k-1][i-1]*scale;

					}
				}

				w[i-1] = scale * g;

				g = 0.0f;
				s = 0.0f;
				scale = 0.0f;

				if ((i<=m) && (i!=n))
				{
					for( k=l; k<=n; ++k )
						scale = scale + Math.abs(a[i-1][k-1]);

					if (scale!=0.0f)
					{
						for( k=l; k<=n; ++k )
						{
							a[i-1][k-1]=a[i-1][k-1]/scale;
							s=s+a[i-1][k-1]*a[i-1][k-1];
						}
						f=a[i-1][l-1];
						g=-NumericalRecipes.SIGN((float) Math.sqrt(s),f);
						h=f*g-s;
						a[i-1][l-1]=f-g;
						for( k=l; k<=n; ++k )
							rv1[k-1]=a[i-1][k-1]/h;
						for( j=l; j<=m; ++j )
						{
							s=0.0f;
							for( k=l; k<=n; ++k )
								s=s+a[j-1][k-1]*a[i-1][k-1];
							for( k=l; k<=n; ++k )
								a[j-1][k-1] = a[j-1][k-1]+s*rv1[k-1];
						}
						for( k=l; k<=n; ++k )
							a[i-1][k-1] = a[i-1][k-1]*scale;
					}
				}

				// anorm bounds the bidiagonal; below, any x with abs(x)+anorm == anorm counts as
				// zero.
				anorm = Math.max( anorm, (Math.abs(w[i-1])+Math.abs(rv1[i-1])) );
			}

			//--------------------------------------------------------------------------------------------------------------------
//			C             Accumulation of right-hand transformations

			for( i=n; i>=1; --i)
			{
				// g and l carry over from the previous pass as rv1[i] and i+1; the last column,
				// i=n, only gets its diagonal set.
				if (i<n)
				{
					if (g!=0.0f)
					{
						for( j=l; j<=n; ++j )
							v[j-1][i-1]=a[i-1][j-1]/a[i-1][l-1]/g;
						for( j=l; j<=n; ++j)
						{
							s=0.0f;
							for( k=l; k<=n; ++k )
								s=s+a[i-1][k-1]*v[k-1][j-1];
							for( k=l; k<=n; ++k)
								v[k-1][j-1]=v[k-1][j-1]+s*v[k-1][i-1];
						}
					}
					for( j=l; j<=n; ++j )
					{
						v[i-1][j-1]=0.0f;
						v[j-1][i-1]=0.0f;
					}
				}
				v[i-1][i-1]=1.0f;
				g=rv1[i-1];
				l=i;
			}

			//--------------------------------------------------------------------------------------------------------------------
//			C             Accumulation of left-hand transformations


			for( i = Math.min( m, n ); i>= 1; --i )
			{
				l=i+1;
				g=w[i-1];

				for( j=l; j<=n; ++j )
					a[i-1][j-1] = 0.0f;

				// A zero singular value zeroes the column of U instead of dividing by it.
				if (g!=0.0f)
				{
					g=1.0f/g;
					for( j=l; j<=n; ++j )
					{
						s=0.0f;
						for( k=l; k<=m; ++k )
							s=s+a[k-1][i-1]*a[k-1][j-1];
						f=(s/a[i-1][i-1])*g;
						for( k=i; k<=m; ++k )
							a[k-1][j-1] = a[k-1][j-1]+f*a[k-1][i-1];
					}
					for( j=i; j<=m; ++j )
						a[j-1][i-1]=a[j-1][i-1]*g;
				} else {
					for( j=i; j<=m; ++j )
						a[j-1][i-1] = 0.0f;
				}
				a[i-1][i-1] = a[i-1][i-1] + 1.0f;
			}

			//--------------------------------------------------------------------------------------------------------------------
//			C        Diagonalization of the bidiagonal form:
//			C        Loop over singular values and over allowed iterations.

			for( k=n; k>=1; --k)
			{
				int its=1;
				// At most 30 sweeps per value; if it has not converged by then the loop just ends,
				// no error is raised, and w[k-1] keeps its last value.
				while (its<=30)
				{
					boolean flag = true;

//					C           Test for splitting
					for( l=k; l>=1; --l )
					{
						nm=l-1;
						// Because rv1[0] is 0, this test always succeeds at l=1, so w[nm-1] is
						// never read with nm=0.
						if (Math.abs( rv1[l-1] ) + anorm == anorm)
						{
							flag=false;
							break;
						}
						// A negligible w[nm-1] leaves flag true, so rv1[l-1] is rotated away
						// before the convergence test.
						if ( Math.abs( w[nm-1] ) + anorm == anorm)
							break;
					}

					if (flag == true)
					{
//						C              Cancellation of rv1(l) if l greater than 1
						c=0.0f;
						s=1.0f;
						for( i=l; i<=k; ++i )
						{
							f=s*rv1[i-1];
							rv1[i-1]=c*rv1[i-1];
							if (Math.abs( f ) + anorm == anorm)
								break;
							g=w[i-1];
							h=NumericalRecipes.pythag( f, g );
							w[i-1] = h;
							h=1.0f/h;
							c=g*h;
							s=-f*h;
							for( j=1; j<=m; ++j )
							{
								y=a[j-1][nm-1];
								z=a[j-1][i-1];
								a[j-1][nm-1] = y*c+z*s;
								a[j-1][i-1] = z*c-y*s;
							}
						}
					}

//					C           Test for convergence
					z = w[k-1];

					if (l==k)
					{
//						C              Convergence.
//						C              Singular value is made nonnegative.
						if (z < 0.0)
						{
							w[k-1] = -z;
							for( j=1; j<=n; ++j)
								v[j-1][k-1]=-v[j-1][k-1];
						}
						break; // go to next value of k
					}

//					C              Shift from bottom 2-by-2 minor.
					x=w[l-1];
					nm=k-1;
					y=w[nm-1];
					g=rv1[nm-1];
					h=rv1[k-1];
					// rv1[k-1] and w[k-2] both failed the negligibility test at l=k, so neither is
					// treated as zero in this division.
					f=((y-z)*(y+z)+(g-h)*(g+h))/(2.0f*h*y);
					g=NumericalRecipes.pythag( f, 1.0f );
					f=((x-z)*(x+z)+h*((y/(f+NumericalRecipes.SIGN( g, f )))-h))/x;

//					C              Next QR transformation
					c=1.0f;
					s=1.0f;

					for( j=l; j<=nm; ++j )
					{
						i=j+1;
						g=rv1[i-1];
						y=w[i-1];
						h=s*g;
						g=c*g;
						z=NumericalRecipes.pythag( f, h );
						rv1[j-1]=z;
						c=f/z;
						s=h/z;
						f=x*c+g*s;
						g=g*c-x*s;
						h=y*s;
						y=y*c;

						for( jj=1; jj<=n; ++jj )
						{
							x=v[jj-1][j-1];
							z=v[jj-1][i-1];
							v[jj-1][j-1] = x*c+z*s;
							v[jj-1][i-1] = z*c-x*s;
						}

						z=NumericalRecipes.pythag( f, h );
						w[j-1]=z;

//						C                 Rotation can be arbitrary if z is zero
						if (z!=0.0f)
						{
							z=1.0f/z;
							c=f*z;
							s=h*z;
						}

						f=c*g+s*y;
						x=c*y-s*g;

						for( jj=1; jj<=m; ++jj)
						{
							y=a[jj-1][j-1];
							z=a[jj-1][i-1];
							a[jj-1][j-1] = y*c+z*s;
							a[jj-1][i-1] = z*c-y*s;
						}
					}

					rv1[l-1]=0.0f;
					rv1[k-1]=f;
					w[k-1]=x;

					its = its + 1;
				}
			}
		}

		/*---------------------------------------------------------------------------------------------------------------------
		 *                                                                                                                     *
		 *              members for UWV                                                                                        *
		 *                                                                                                                     *
		 *--------------------------------------------------------------------------------------------------------------------*/

		private CFloatMatrix U = null;
		private CFloatVector W = null;
		private CFloatMatrix V = null;

		/**
		 * U starts as a copy of src and is overwritten with the left singular vectors; W gets one
		 * value per column and V is n×n.
		 */
		public UWV( CFloatMatrix src )
		{
			U = new CFloatMatrix( src );
			W = new CFloatVector( U.getColCount() );
			V = new CFloatMatrix( U.getColCount(), U.getColCount() );

			svdcmp( U, W, V );
		}
	}
}
