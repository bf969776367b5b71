/*
 * Multi-threaded exhaustive depth-first search whose SearchDepthThread workers report goals
 * through processModel and ask canBeBetter for pruning. When an Owner is set, both calls are
 * delegated to it so several searches can share one best. Otherwise this object keeps bestModel
 * itself, where a higher compareTo is better.
 */
package pja.search;

import pja.util.Startable;

public class DepthFirstSearchMulti extends SearchSpawning {

	Model bestModel;

	Owner owner;

	public DepthFirstSearchMulti(int num_threads, Model startModel) {
		super();
		MAX_THREADS = num_threads;
		this.startModel = startModel;

	}

	public void setOwner(Owner o) {
		owner = o;
	}

	@Override
	protected SearchThread createSearchThread() {
		return new SearchDepthThread();
	}

	@Override
	public void reset() {
		super.reset();
		bestModel = null;
	}

	/**
	 * A strictly better model replaces bestModel and is broadcast as FOUND. An equal or worse one
	 * is broadcast as FOUND_EQUAL and leaves the best unchanged. Synchronized so that worker
	 * reports are handled one at a time.
	 */
	protected synchronized void processModel(Model m, Startable which) {
		if (owner != null) {
			owner.processModel(m, this);
		} else {
			if (bestModel == null) {
				bestModel = m.getBareSolution();
				broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND,
						bestModel));
			} else {
				int comp = m.compareTo(bestModel);
				if (comp > 0) {
					bestModel = m.getBareSolution();
					broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND,
							bestModel));
				} else {
					broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND_EQUAL,
							m.getBareSolution()));
				}
			}
		}
	}

	protected boolean canBeBetter(Model m) {
		if (owner != null) {
			return owner.canBeBetter(m);
		} else {
			if (bestModel == null) {
				return true;
			} else {
				return (m.canBeBetter(bestModel));
			}
		}
	}

	public static interface Owner {

		public boolean canBeBetter(Model m);

		public void processModel(Model m, DepthFirstSearchMulti o);

	}
}
