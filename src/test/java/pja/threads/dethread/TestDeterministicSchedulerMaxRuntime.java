/*
 * Binds the generic max-runtime scheduler tests to DeterministicScheduler by passing its class to
 * the inherited constructor.
 */
package pja.threads.dethread;

import pja.threads.CoopScheduler;
import pja.threads.GenericSchedulerMaxRuntimeTests;

/**
 * Tests the deterministic scheduler.
 */
public class TestDeterministicSchedulerMaxRuntime extends GenericSchedulerMaxRuntimeTests {

	/**
	 * Creates the generic tests.
	 */
	@SuppressWarnings("unchecked")
	public TestDeterministicSchedulerMaxRuntime() {
		// Java cannot cast Class<DeterministicScheduler> straight to Class<CoopScheduler>, so the
		// cast goes through Class<?>.
		super((Class<CoopScheduler>)(Class<?>)DeterministicScheduler.class);
	}
}
