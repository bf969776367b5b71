package pja.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pja.util.SafeThread;

/**
 * Keeps open models in a list that is sorted with compareModelPath and expanded from the front.
 */
public abstract class AStarMod extends SearchMulti {

	List<Model> open = new ArrayList<Model>();
	int max_size;
	protected Model solution;
	protected Comparator<Model> compareModelPath; // to sort
													// open
	SearchGeneric.Listener listener;
	CoupledAStarMod owner;
	static final int MAX_SEARCHES = 5;

	protected void setOwner(CoupledAStarMod owner) {
		this.owner = owner;
	}

	public void init(Model m, int max_size) {
		solution = null;
		open.add(m);
		// A max_size of zero or less means open is never trimmed.
		if (max_size <= 0) {
			this.max_size = Integer.MAX_VALUE;
		} else {
			this.max_size = max_size;
		}
	}

	public void startSearch() {
		throw new RuntimeException(
				"This needs to be updated to spawn a new search!");
	}

	public void findAllSolutions(List<Model> ret) {
		if (solution == null) {
			throw new RuntimeException(
					"Need to run the search to completion first");
		}
		ret.add(solution);
		// remove any that obviously can't be there
		while (open.size() > 0) {
			Model m = open.get(open.size() - 1);
			int f = m.compareTo(solution);
			// f < 1 means this model compares at or below the solution; the loop assumes open is
			// sorted, so everything before it stays.
			if (f < 1) {
				break;
			}
			open.remove(open.size() - 1);
		}
		// The index only advances when nothing was removed, so back-to-back duplicates of the
		// solution are all dropped.
		for (int i = 0; i < open.size();) {
			if (solution.equals(open.get(i))) {
				open.remove(i);
			} else {
				i++;
			}
		}
		// Do down open and build a full list
		List<Model> l = new ArrayList<Model>();
		while (open.size() > 0) {
			// The front entry is the lowest after the sort at the end of each pass.
			Model m = open.remove(0);
			if (process(m, l)) {
				// executes if there is a pure tie
				ret.add(m);
			} else {
				// Children comparing equal become extra solutions only if testTillFinish confirms
				// them, lower ones go back to open, and higher ones are dropped.
				for (int i = 0; i < l.size(); i++) {
					int f = l.get(i).compareTo(solution);
					if (f == 0) {
						if (!ret.contains(l.get(i)) && testTillFinish(l.get(i))) {
							ret.add(l.get(i)); // Correct priority is met
																// and a
																// solution
																// it's found
						}
					} else if (f < 0) { // Not the correct Priority..
						if (!ret.contains(l.get(i))) {
							open.add(l.get(i));
						}
					} // else ignore, we might get better
				}
				l.clear(); // keep memory bounded!
				if (open.size() == 0) {
					break;
				}

				Collections.sort(open, compareModelPath); // sort by path
				// shrink to perscribed size..
				if (open.size() > max_size) {
					// if size is met, cut it to size
					while (open.size() > max_size) {
						// Entries are removed from the end of the sorted list until the size is
						// max_size, so the best are kept.
						open.remove(open.size() - 1);
					}
				}
			}

		}
	}

	/**
	 * Returns true if we had a pure equality.
	 */
	protected abstract boolean process(Model m, List<Model> l);

	protected abstract boolean testTillFinish(Model m);

	public Model getSolution() {
		return solution;
	}

	/**
	 * Prepends each parent, so a leaf C with parent B and root A gives [A, B, C].
	 */
	public static void findOrderPath(Model m, List<Model> l) {
		while (m != null) {
			l.add(0, m);
			m = m.parent;
		}
	}

	public static abstract class Model implements Comparable<Model> {

		public Model parent = null;

		/**
		 * Tells us are we promising to get any better.<br>
		 * <br>
		 * 
		 * for Most practical purposes we will treat this as an equality test.
		 * 
		 * this is NOT the same as an equality test.
		 */
		public abstract boolean canBeBetter(Model best);

		/*
		 * Returns true or false if two Models can be thought of as
		 * technically identical.
		 */
		@Override
		public abstract boolean equals(Object m);
	}

	public abstract static class Searcher extends SafeThread {
	}
}
