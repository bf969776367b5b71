package pja.rand;

import java.util.Random;

import org.ejml.alg.dense.decomposition.chol.CholeskyDecompositionBasic;
import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

/**
 * Draws x = mean + A r, where r holds independent standard normals and A is a Cholesky factor of
 * cov, so every sample has covariance cov.
 */
public class MultivariateGaussianDraw {

	private DenseMatrix64F mean; // mean we are working with
	private DenseMatrix64F A; // transform we are using
	private Random rand; // random number generator we chose
	private DenseMatrix64F r; // storage for a temporary vector we will see a
								// lot of

	/**
	 * Constructs a MultivariateGaussianDraw used to draw samples from the given
	 * multivariate gaussian distribution
	 * 
	 * @param rand
	 *            The source of the randomness
	 * @param mean
	 *            The mean of the gaussian we wish to sample from
	 * @param cov
	 *            the covariance matrix for the distribution we are playing with
	 */
	public MultivariateGaussianDraw(Random rand, DenseMatrix64F mean,
			DenseMatrix64F cov) {

		// With a null mean nothing is stored, and assignMean must be called before next.
		if (mean != null) {
			this.mean = new DenseMatrix64F(mean); // copy. I'm paranoid
		}

		// r has cov.numRows rows, so mean and every output x must be column vectors of that
		// length.
		this.r = new DenseMatrix64F(cov.numRows, 1);

		CholeskyDecompositionBasic cholesky = new CholeskyDecompositionBasic(
				false, true);
		cholesky.decompose(cov);
		A = cholesky.getT();

		this.rand = rand;
	}

	/**
	 * Assigns a new mean for us to use <br>
	 * <br>
	 * This is useful in case you want to change the distribution while
	 * sampling.
	 * 
	 * @param mean
	 *            The mean vector you'd like to use from here
	 */
	public void assignMean(DenseMatrix64F mean) {
		// Stores the caller's matrix itself, unlike the constructor's copy, so later edits to it
		// change every following draw.
		this.mean = mean;
	}

	/**
	 * Draws a sample into x and returns x for convenience.
	 * 
	 * @param x
	 *            The output value. which we will store the sampled point into
	 * @return x for that lovely nesting
	 */
	public DenseMatrix64F next(DenseMatrix64F x) {

		// fill r with all of our neat gaussian variables
		for (int i = 0; i < r.numRows; ++i) {
			// Each draw consumes r.numRows values from rand.
			r.set(i, 0, rand.nextGaussian());
		}

		// x must not be the mean matrix itself, or the add below would change the stored mean.
		x.set(mean); // copy mean because we need it for next portion anyway
		// do the transform x = (A * r) + x (add because x is currently equal
		// to mu). And make x our output
		CommonOps.multAdd(A, r, x);

		return x;
	}
}
