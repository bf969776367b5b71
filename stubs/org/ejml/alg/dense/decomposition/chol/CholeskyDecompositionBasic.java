// Stand-in written for this project: the Cholesky decomposition of an outside matrix library, as
// pja.rand.MultivariateGaussianDraw calls it.  The decomposition itself is done by commons-math3.
// Not that library's code.
package org.ejml.alg.dense.decomposition.chol;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.ejml.data.DenseMatrix64F;

/**
 * Finds T with A = T T' (lower) or A = T' T (upper), reading the lower triangle of A.  The input
 * matrix is left untouched.
 */
public class CholeskyDecompositionBasic {

	private boolean lower;
	private DenseMatrix64F T;

	/**
	 * @param overwrite whether the input may be modified; it never is here
	 * @param lower true for the lower triangular factor
	 */
	public CholeskyDecompositionBasic( boolean overwrite , boolean lower ) {
		this.lower = lower;
	}

	/**
	 * @return false if the matrix is not symmetric positive definite
	 */
	public boolean decompose( DenseMatrix64F A ) {
		RealMatrix m = new Array2DRowRealMatrix(A.numRows, A.numCols);
		// a symmetric matrix: only the lower triangle is read
		for (int i = 0; i < A.numRows; i++) {
			for (int j = 0; j <= i; j++) {
				m.setEntry(i, j, A.data[i * A.numCols + j]);
				m.setEntry(j, i, A.data[i * A.numCols + j]);
			}
		}

		RealMatrix factor;
		try {
			CholeskyDecomposition chol = new CholeskyDecomposition(m);
			factor = lower ? chol.getL() : chol.getLT();
		} catch (RuntimeException e) {
			return false;
		}

		T = new DenseMatrix64F(A.numRows, A.numCols);
		for (int i = 0; i < A.numRows; i++)
			for (int j = 0; j < A.numCols; j++)
				T.set(i, j, factor.getEntry(i, j));
		return true;
	}

	public DenseMatrix64F getT() {
		return T;
	}
}
