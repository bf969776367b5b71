// Stand-in written for this project: the few members of an outside matrix library's dense matrix
// that pja.rand.MultivariateGaussianDraw calls.  Not that library's code.
package org.ejml.data;

/**
 * Dense matrix of doubles stored row after row in data.
 */
public class DenseMatrix64F {

	public int numRows;
	public int numCols;
	public double[] data;

	public DenseMatrix64F( int numRows , int numCols ) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.data = new double[numRows * numCols];
	}

	public DenseMatrix64F( DenseMatrix64F orig ) {
		this(orig.numRows, orig.numCols);
		set(orig);
	}

	public void set( int row , int col , double value ) {
		data[row * numCols + col] = value;
	}

	/**
	 * Copies the values of a matrix of the same shape into this one.
	 */
	public void set( DenseMatrix64F orig ) {
		if (orig.numRows != numRows || orig.numCols != numCols)
			throw new IllegalArgumentException("Matrices must have the same shape");
		System.arraycopy(orig.data, 0, data, 0, data.length);
	}
}
