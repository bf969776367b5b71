package pja.util;

import java.util.List;

/**
 * Splits a list into k elements on the inside and the rest on the outside, and steps through every
 * such subset of k elements.
 */
public class Shuffle<T> {

	private List<T> a;
	private int[] inside;
	private int num_shuffles;
	/** index of the current subset */
	private int which;

	public Shuffle( List<T> a , int k ) {
		this.a = a;
		inside = new int[k];
		// For 5 elements and k = 2 there are 10 subsets.
		num_shuffles = choose(a.size(), k);
		apply();
	}

	private static int choose( int n , int k ) {
		long ret = 1;
		for (int i = 0; i < k; i++)
			ret = ret * (n - i) / (i + 1);
		return (int) ret;
	}

	public void shuffle() throws ExhaustedException {
		if (which + 1 >= num_shuffles)
			throw new ExhaustedException();
		which++;
		apply();
	}

	public void unshuffle() throws ExhaustedException {
		if (which <= 0)
			throw new ExhaustedException();
		which--;
		apply();
	}

	public int numShuffles() {
		return num_shuffles;
	}

	/**
	 * Finds the indexes of subset number 'which', in lexicographic order.
	 */
	private void apply() {
		int rest = which;
		int j = 0;
		for (int i = 0; i < inside.length; i++) {
			// Passing over j skips every subset that starts with it. For n = 4, k = 2, which = 3:
			// j = 0 skips 3, giving {1, 2}.
			while (rest >= choose(a.size() - j - 1, inside.length - i - 1)) {
				rest -= choose(a.size() - j - 1, inside.length - i - 1);
				j++;
			}
			inside[i] = j++;
		}
	}

	public int size() {
		return inside.length;
	}

	public T get( int i ) {
		return a.get(inside[i]);
	}

	/**
	 * Adds the elements which are not on the inside to the list
	 */
	public void getOutside( List<T> outside ) {
		int i = 0;
		for (int j = 0; j < a.size(); j++) {
			// 'inside' is ascending, so one pass keeps the outside elements in a's order.
			if (i < inside.length && inside[i] == j)
				i++;
			else
				outside.add(a.get(j));
		}
	}

	public static class ExhaustedException extends Exception {}
}
