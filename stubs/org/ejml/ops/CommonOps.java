// Stand-in written for this project: the one operation of an outside matrix library that
// pja.rand.MultivariateGaussianDraw calls.  Not that library's code.
package org.ejml.ops;

import org.ejml.data.DenseMatrix64F;

public class CommonOps {

	/**
	 * c = c + a * b
	 */
	public static void multAdd( DenseMatrix64F a , DenseMatrix64F b , DenseMatrix64F c ) {
		if (a.numCols != b.numRows || c.numRows != a.numRows || c.numCols != b.numCols)
			throw new IllegalArgumentException("Matrix dimensions do not match");
		for (int i = 0; i < a.numRows; i++) {
			for (int j = 0; j < b.numCols; j++) {
				double sum = 0;
				for (int k = 0; k < a.numCols; k++)
					sum += a.data[i * a.numCols + k] * b.data[k * b.numCols + j];
				c.data[i * c.numCols + j] += sum;
			}
		}
	}
}
