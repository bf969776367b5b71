package pja.threads.dethread;

import pja.threads.CoopScheduler;
import pja.threads.GenericThreadSchedulerTests;

/**
 * Tests the deterministic scheduler.
 */
public class TestDeterministicScheduler extends GenericThreadSchedulerTests {

	/**
	 * Creates the generic tests.
	 */
	@SuppressWarnings("unchecked")
	public TestDeterministicScheduler() {
		// A Class of the subclass does not convert directly to Class<CoopScheduler>, so the cast
		// goes through Class<?>.
		super((Class<CoopScheduler>)(Class<?>)DeterministicScheduler.class);
	}
}
