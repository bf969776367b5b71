package pja.threads;

import pja.threads.adhoc.AdhocScheduler;

public class UtilCoopThread
{
	public static void setSoftRequest(CoopThread thread, CoopThread.Request request) {
		thread.setSoftRequest(request);
	}

	public static void addInitialThread( CoopScheduler scheduler , CoopThread thread ,
										 double fraction )
	{
		if( thread.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical thread");
		// fraction is the absolute point in the cycle, within [0,1], at which the thread has to
		// stop.
		thread.setStopRuntime(fraction);
		scheduler.addInitialThread(thread);
	}

	/**
	 * Adds an initial thread to an empty schedule.
	 */
	public static void addInitialThread( CoopScheduler scheduler , CoopThread thread )
	{
		switch( thread.getTimingType() ) {
			case CYCLICAL:
				thread.setStopRuntime(1.0);
				break;
			case NONE:
				break;
			default:
				// PERPETUAL threads are rejected here.
				throw new RuntimeException("Not yet supported");
		}
		scheduler.addInitialThread(thread);
	}

	/***
	 * Works like callThread but will allow the parent to resume if a new cycle
	 * begins after then end of the child thread.  Sets the stop time correctly.
	 *
	 * @param parent The parent of the thread.  Used to calculate runtime and for callThread
	 * @param child Thread to be called
	 *
	 * @param fraction The amount of the remaining runtime for the parent that the child shall now have.
	 *                 Specified as a fraction between 0 and 1.
	 */
	public static void callRelative( CoopThread parent , CoopThread child , double fraction ) {
		if( parent.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical parent thread");
		if( child.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical child thread");
		CoopScheduler scheduler = parent.getScheduler();
		double current = scheduler.getRuntime();
		// Double.MAX_VALUE stands for a parent with no stop time, whose span counts as the whole
		// cycle of 1.0.
		double diff = parent.getStopRuntime() == Double.MAX_VALUE ? 1.0 : parent.getStopRuntime()-parent.getInitialRuntime();
		// The span times the fraction is added to the current runtime, not to the parent's initial
		// runtime; for example a span of 0.75 with fraction 0.1 at 0.5 gives 0.575.
		double stop = diff*fraction + current;
		// The stop time is capped at the end of the cycle, 1.0.
		if( stop > 1.0 ) stop=1.0;
		child.setStopRuntime(stop);
		parent.callThread(child);
	}

	/**
	 * Works like spawnThread but will allow the scheduler to return to the parent if
	 * it is not done by the next cycle. It sets the stop time correctly based on the child's
	 * % of the remaining runtime.
	 *
	 * @param parent The parent of the thread.  Used to calculate runtime and for spawnThread
	 * @param child Thread to be called
	 *
	 * @param fraction The amount of the remaining runtime for the parent that the child shall now have.
	 *                 Specified as a fraction between 0 and 1. DON'T forget to call yield or returning to a blocking
	 *                 caller will cause the world to stop and baby rabbits to die.
	 */
	public static void spawnRelative( CoopThread parent , CoopThread child , double fraction ) {
		if( parent.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical parent thread");
		if( child.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical child thread");
		CoopScheduler scheduler = parent.getScheduler();
		double current = scheduler.getRuntime();
		double diff = parent.getStopRuntime() == Double.MAX_VALUE ? 1.0 : parent.getStopRuntime()-parent.getInitialRuntime();
		double stop = diff*fraction + current;
		if( stop > 1.0 ) stop=1.0;
		child.setStopRuntime(stop);
		parent.spawnThread(child,true);
	}

	/**
	 * Convenience function.  Works like spawnRelative.  But it sets the stop time
	 * to be a specific value if possible
	 */
	public static void spawnAbsolute( CoopThread parent , CoopThread child , double fraction ) {
		if( parent.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical parent thread");
		if( child.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical child thread");
		// set the new stop time and spawn the thread
		// The child never gets a stop time later than its parent's.
		if( fraction > parent.getStopRuntime() )
			fraction = parent.getStopRuntime();
		child.setStopRuntime(fraction);
		parent.spawnThread(child,true);
	}

	/**
	 * Returns the faction [0,1] of the thread's time slice remaining
	 *
	 * @param thread The thread who's time slice is being checked
	 * @return faction of time slice remaining
	 */
	public static double calcRemainingRuntimeFaction(CoopThread thread) {
		if( thread.getTimingType() != TimingType.CYCLICAL )
			throw new IllegalArgumentException("This requires a cyclical thread");
		double min = thread.getInitialRuntime();
		double max = thread.getStopRuntime();
		// A thread with no stop time is treated as if it stops at the end of the cycle, 1.0.
		if( max == Double.MAX_VALUE ) max = 1.0;
		double curr = thread.getScheduler().getRuntime();

		// The result is not clamped, and it divides by zero if the stop runtime equals the initial
		// runtime.
		return (max-curr)/(max-min);
	}

	public static CoopScheduler createDefaultScheduler() {
		AdhocScheduler ret = new AdhocScheduler();
		ret.configureAdhoc(30);
		return ret;
	}
}
