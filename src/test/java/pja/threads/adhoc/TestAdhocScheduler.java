/*
 * Runs the shared generic scheduler tests on AdhocScheduler by passing its class to the base
 * constructor.
 */
package pja.threads.adhoc;

import pja.threads.CoopScheduler;
import pja.threads.GenericThreadSchedulerTests;

public class TestAdhocScheduler extends GenericThreadSchedulerTests {

	public TestAdhocScheduler() {
		super((Class<CoopScheduler>) (Class) AdhocScheduler.class);
	}

}
