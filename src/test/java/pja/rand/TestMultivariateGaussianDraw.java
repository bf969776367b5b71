/*
 * Draws 20000 points from a two-dimensional Gaussian with a seeded Random. Checks that the sample
 * mean and covariance fall within tolerance of the mean and covariance it was built with. This is
 * also checked after the mean is replaced, and when the covariance's two triangles are not exactly
 * equal.
 */
package pja.rand;

import java.util.Random;

import org.ejml.data.DenseMatrix64F;
import org.junit.Assert;
import org.junit.Test;

public class TestMultivariateGaussianDraw {

	/**
	 * Copies values into the backing array in row-major order; if fewer values than rows*cols are
	 * given, the rest stay zero.
	 */
	private static DenseMatrix64F matrix( int rows , int cols , double... values ) {
		DenseMatrix64F m = new DenseMatrix64F(rows, cols);
		System.arraycopy(values, 0, m.data, 0, values.length);
		return m;
	}

	/**
	 * Checks the mean and covariance of many draws.
	 */
	private static void checkDraws( MultivariateGaussianDraw draw , double[] mean , double[] cov ) {
		int N = 20000;
		double[] sum = new double[2];
		double[] sum2 = new double[4];
		DenseMatrix64F x = new DenseMatrix64F(2, 1);
		for (int n = 0; n < N; n++) {
			draw.next(x);
			for (int i = 0; i < 2; i++) {
				sum[i] += x.data[i];
				for (int j = 0; j < 2; j++)
					sum2[i * 2 + j] += x.data[i] * x.data[j];
			}
		}
		// Each covariance entry is estimated as E[xi xj] - E[xi]E[xj], taken from the running sums
		// divided by N.
		for (int i = 0; i < 2; i++) {
			Assert.assertEquals(mean[i], sum[i] / N, 0.05);
			for (int j = 0; j < 2; j++)
				Assert.assertEquals(cov[i * 2 + j], sum2[i * 2 + j] / N - sum[i] * sum[j] / N / N, 0.1);
		}
	}

	@Test
	public void testMeanAndCovariance() {
		double[] cov = {2, 0.8, 0.8, 1};
		MultivariateGaussianDraw draw = new MultivariateGaussianDraw(new Random(234),
				matrix(2, 1, 1, -2), matrix(2, 2, cov));
		checkDraws(draw, new double[]{1, -2}, cov);

		// Only the mean changes, so the same covariance must still hold around the new centre.
		draw.assignMean(matrix(2, 1, 5, 5));
		checkDraws(draw, new double[]{5, 5}, cov);
	}

	/**
	 * A covariance computed as (A D) A' whose two triangles differ in the last bits
	 */
	@Test
	public void testRoundedCovariance() {
		double[] a = {-0.3, 0.4, -0.1, -0.7}, d = {2.2, 0.2}, cov = new double[4];
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++)
				for (int k = 0; k < 2; k++)
					cov[i * 2 + j] += (a[i * 2 + k] * d[k]) * a[j * 2 + k];
		// The two off-diagonal entries, about 0.01 each, sum their products in different orders.
		// This assert checks that they really differ, so the draw is given a covariance whose
		// triangles disagree.
		Assert.assertNotEquals(cov[1], cov[2], 0);

		MultivariateGaussianDraw draw = new MultivariateGaussianDraw(new Random(234),
				matrix(2, 1, 0, 0), matrix(2, 2, cov));
		checkDraws(draw, new double[]{0, 0}, cov);
	}
}
