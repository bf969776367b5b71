/*
 * Runs the shared maximum-runtime scheduler tests on AdhocScheduler.
 */
package pja.threads.adhoc;

import pja.threads.CoopScheduler;
import pja.threads.GenericSchedulerMaxRuntimeTests;

public class TestAdhocSchedulerMaxRuntime extends GenericSchedulerMaxRuntimeTests {

	public TestAdhocSchedulerMaxRuntime() {
		// The cast goes through the raw Class type because a Class<AdhocScheduler> is not a
		// Class<CoopScheduler>.
		super((Class<CoopScheduler>) (Class) AdhocScheduler.class);
	}

}
