package pja.threads;

/**
 * The scheduler also acts as the uncaught exception handler for its wrapper threads, and as the
 * Runnable that drives them.
 */
public interface CoopScheduler extends Thread.UncaughtExceptionHandler , Runnable {

	public void configureTiming(TimingType timingType , long ticks , long cycleEnd );

	public void requestSuspend();

	public void requestStop();

	public boolean wasEndOfCycledReached();

	public TimingType getTimingType();

	public double getRuntime();

	/**
	 * Called from inside the yielding thread and returns when the scheduler runs that thread
	 * again.
	 */
	public void _doThreadYield(CoopThread thread);

	public void addInitialThread(CoopThread thread);

	/**
	 * Called when a thread calls spawnThread().  The parent is the thread which spawned it and is the one being suspended.
	 * If the parent is null then its not suspended and runs concurrently.
	 * @param parent  The spawning thread and the one which is probably getting suspended.  If null then its concurrent.
	 * @param child The thread being spawned
	 */
	public void spawnThread(CoopThread parent, CoopThread child);

	public void disposeThread(CoopThread thread);

	/**
	 * A thread has decided to exit.  Don't expect any more cycles from it.
	 */
	public void notifyOfThreadExit(CoopThread thread);

	public boolean wasThereExceptions();

	public TickCounter getTickCounter();

	/**
	 * Used to wake a suspended first caller when a called child stops.
	 */
	public void resumeThread( CoopThread thread );

	/*
	Informs the scheduler that a called thread has finished and its thread controlled variables have been cleared.
	 */
	public void handleCalledDeath( CoopThread thread );

	/**
	 * Called by setFirstCaller once a called thread shares its caller's Java thread and scheduler.
	 */
	public void prepareCalledThread( CoopThread thread );
}
