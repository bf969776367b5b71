/*
 * Multi-threaded depth-first search that stops at the first solution. Its workers report goals
 * through foundSolution, which keeps only the first one. The field is volatile so that hasSolution
 * polling in workers sees it.
 */
package pja.search;

public class DFSMSingle extends SearchSpawning {

	volatile Model solution;

	public DFSMSingle(int num_threads, Model theModel) {
		MAX_THREADS = num_threads;
		startModel = theModel;
	}

	protected boolean hasSolution() {
		return solution != null;
	}

	@Override
	protected SearchThread createSearchThread() {
		return new DFSMSingleThread();
	}

	protected synchronized void foundSolution(Model m) {
		if (solution != null) { // already solved
			return;
		}

		solution = m;
		broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND, m));
	}

}
