package pja.threads.dethread;

import pja.threads.CoopScheduler;
import pja.threads.GenericThreadCallTests;

/**
 * Tests the deterministic scheduler.
 */
public class TestDeterministicSchedulerThreadCall extends GenericThreadCallTests {

	/**
	 * Creates the generic tests.
	 */
	@SuppressWarnings("unchecked")
	public TestDeterministicSchedulerThreadCall() {
		// A Class of the subclass needs the Class<?> step before it can be cast to
		// Class<CoopScheduler>.
		super((Class<CoopScheduler>)(Class<?>)DeterministicScheduler.class);
	}
}
