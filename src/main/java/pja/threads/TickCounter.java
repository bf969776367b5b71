package pja.threads;

/**
 * Keeps track of various ticks which consume that processing time of the CPU.
 */
public class TickCounter {
	// TODO: add synchronized?
	// the total number of ticks processed
	private long ticks=0;
	// the number of times yield was called
	private long numYields=0;

	/**
	 * The number of ticks used by stops that were not requested.
	 */
	private long numUnrequested=0;


	public void markYield() {
		ticks++;
		numYields++;
		// Every marked tick also advances the shared CoopRequests time, so it counts across all
		// counters.
		CoopRequests.time.increment();
	}

	public void markUnrequestedStop() {
		ticks++;
		numUnrequested++;
		CoopRequests.time.increment();
	}

	public long getTicks() {
		return ticks;
	}

	public void reset() {
		// Only the tick total is reset; the yield and unrequested counts keep adding up.
		ticks = 0;
	}

	public long getNumYields() {
		return numYields;
	}

	public long getNumUnrequested() {
		return numUnrequested;
	}
}
