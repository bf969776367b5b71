package pja.threads;

import junit.framework.Assert;

import pja.threads.adhoc.AdhocScheduler;

/**
 * Runs a single thread in a scheduler for debugging purposes.
 */
public class RunCoopThread {

	private static CoopScheduler createScheduler() {
		AdhocScheduler ret = new AdhocScheduler();
		// Every scheduler made here is an AdhocScheduler configured with 30.
		ret.configureAdhoc(30);
		return ret;
	}

	/**
	 * Runs a single thread for up to 10000 ticks.  It is assumed that the thread will die. The thread
	 * can not be running forever.  Asserts are thrown if there is a problem.
	 *
	 * @param process Process (thread) being debugged
	 * @return Time structure
	 */
	public static TickCounter debug( CoopThread process ) {
		CoopScheduler scheduler = createScheduler();
		// A cycle of 10000 ticks; reaching the end of the cycle fails the assert below, so the
		// thread has to end earlier.
		scheduler.configureTiming(TimingType.CYCLICAL,10000, -1);

		scheduler.addInitialThread(process);

		scheduler.run();

		Assert.assertFalse("End of cycle was reached",scheduler.wasEndOfCycledReached());
		Assert.assertFalse("No exceptions expected", scheduler.wasThereExceptions());
		return scheduler.getTickCounter();
	}

	/**
	 * Unlike the version above, reaching the end of the cycle is allowed here; only exceptions
	 * fail.
	 */
	public static void debug( CoopThread process, int numTicks ) {
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL,numTicks,-1 );

		scheduler.addInitialThread(process);

		scheduler.run();

		Assert.assertFalse("No exceptions expected", scheduler.wasThereExceptions());
	}

}
