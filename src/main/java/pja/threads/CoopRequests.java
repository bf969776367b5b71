package pja.threads;

import pja.threads.dethread.PersistentTime;

/**
 * Functions which request some action
 */
public class CoopRequests {

	/**
	 * Persistent time shared by all threads.
	 */
	public static final PersistentTime time = new PersistentTime();

	/**
	 * Returns the current value of the persistent time.
	 */
	public static long getGlobalTicks() {
		return time.getTime();
	}

	public static void incrementGlobalTicks() {
		time.increment();
	}

	/**
	 * Returns the amount of time the scheduler has been running
	 */
	public static double getSchedulerRuntime() {
		// Throws ClassCastException when called from a thread that is not a CoopWrapper.
		CoopWrapper wrapper = (CoopWrapper)Thread.currentThread();
		CoopScheduler scheduler = wrapper.getScheduler();
		return scheduler.getRuntime();
	}

	public static void doYield() {

		CoopWrapper wrapper;
		try {
			// Calls from ordinary Java threads are ignored, so library code may call doYield
			// anywhere.
			wrapper = (CoopWrapper)Thread.currentThread();
		} catch( ClassCastException e ) {
			return;                             // it wasn't called by a Coop thread and was ignored
		}

		CoopScheduler scheduler = wrapper.getScheduler();
		CoopThread thread = wrapper.getCoopThread();

		// The yield is counted before the thread adds its requests and before control passes to
		// the scheduler.
		scheduler.getTickCounter().markYield();

		// notifies the thread that it is about to yield
		thread.threadIsYeilding();
		// Control passes to the scheduler here and returns only when this thread is resumed.
		scheduler._doThreadYield(thread);
	}
}
