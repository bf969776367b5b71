/*
 * Collects the models reported by a group of AStarMod searches and keeps the lowest-ordered one as
 * the shared best. It rebroadcasts each improvement as a FOUND event to its own listener. Each
 * added search gets this object as both its listener and its owner, and a FINISHED event goes out
 * once a FINISHED removal leaves the threads list empty.
 */
package pja.search;

public class CoupledAStarMod extends SearchMulti implements
		SearchGeneric.Listener {

	AStarMod.Model best = null;
	SearchGeneric.Listener listener;

	@Override
	protected void _startST() {
	}

	@Override
	public boolean startST() {
		throw new RuntimeException(
				"Needs to be updated to spawn a new thread here");
	}

	public void addSearch(AStarMod m) {
		m.setListener(this);
		m.setOwner(this);
		threads.add(m);
	}

	/**
	 * Lower compareTo wins here. A test replaces best only when test.compareTo(best) is negative,
	 * so on a tie the first model reported stays. The method is synchronized so concurrent reports
	 * can't race on best.
	 */
	protected synchronized void processModel(AStarMod.Model test) {
		if (best == null) {
			best = test;
			broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND, best));
		} else {
			if (test.compareTo(best) < 0) {
				best = test;
				broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND, best));
			}
		}
	}

	@Override
	public synchronized void eventSearch(SearchEvent e) {
		if (e.getEvent() == SearchEvent.Type.FINISHED) {
			if (!threads.remove(e.which)) {
				throw new RuntimeException("Shit");
			}
			if (threads.size() == 0) {
				broadCastEvent(new SearchEvent(SearchEvent.Type.FINISHED));
			}
		} else if (e.getEvent() == SearchEvent.Type.FOUND) {
			processModel((AStarMod.Model) (e.model));
		}
	}

	/**
	 * With no best recorded yet, any model may still improve, so nothing is pruned.
	 */
	public boolean canBeBetter(AStarMod.Model test) {
		if (best != null) {
			return test.canBeBetter(best);
		} else {
			return true;
		}
	}

	public AStarMod.Model getBest() {
		return best;
	}
}
