/*
 * Runs the shared thread-call tests on AdhocScheduler by passing its class to the base
 * constructor.
 */
package pja.threads.adhoc;

import pja.threads.CoopScheduler;
import pja.threads.GenericThreadCallTests;

public class TestAdhocSchedulerThreadCall extends GenericThreadCallTests {

	public TestAdhocSchedulerThreadCall() {
		super((Class<CoopScheduler>) (Class) AdhocScheduler.class);
	}
}
