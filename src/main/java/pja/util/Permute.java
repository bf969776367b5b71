package pja.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rearranges a list into each of its orderings in turn, starting from the order it was given in.
 */
public class Permute<T> {

	private List<T> list;
	private List<T> original;
	private int num_perm;
	/** index of the current ordering */
	private int which;

	public Permute( List<T> list ) {
		this(list, true);
	}

	/**
	 * @param atStart true to start at the ordering given, false to start at the last ordering
	 */
	public Permute( List<T> list , boolean atStart ) {
		this.list = list;
		this.original = new ArrayList<T>(list);
		num_perm = 1;
		// num_perm is n!, and 1 for an empty or one-element list; an int holds it only up to 12
		// elements.
		for (int i = 2; i <= list.size(); i++)
			num_perm *= i;
		if (!atStart) {
			which = num_perm - 1;
			apply();
		}
	}

	public void permute() throws PermutationException {
		if (which + 1 >= num_perm)
			throw new PermutationException();
		which++;
		apply();
	}

	public void unpermute() throws PermutationException {
		if (which <= 0)
			throw new PermutationException();
		which--;
		apply();
	}

	public int numPermutations() {
		return num_perm;
	}

	/**
	 * Writes ordering number 'which' into the list, using the factorial number system.
	 */
	private void apply() {
		// Picks come from the saved original, because 'list' is overwritten as the loop goes.
		List<T> available = new ArrayList<T>(original);
		int rest = which;
		int f = num_perm;
		for (int i = 0; i < original.size(); i++) {
			// For 3 elements and which = 3: f = 2 picks element 1, f = 1 picks 2, f = 1 picks 0,
			// giving [1, 2, 0].
			f /= original.size() - i;
			list.set(i, available.remove(rest / f));
			rest %= f;
		}
	}

	public static class PermutationException extends Exception {}
}
