package pja.util;

/**
 * A Startable that runs in its own Java thread.  run() should loop while noRequest(), call
 * checkSuspend() regularly and end with reportStoped().
 */
public abstract class SafeThread extends StartableClass implements Runnable {

	protected volatile boolean suspend = false;
	protected volatile Thread thread;
	private volatile boolean stopRequested = false;

	@Override
	public boolean startST() throws StartableException {
		if (checkStateStart())
			return true;

		// a recycled thread waits for its previous run to end
		Thread old = thread;
		// Busy-waits so the old and new runs never share the stop and suspend flags.
		while (old != null && old.isAlive())
			Thread.yield();

		// Cleared first, else the new run would see the old stop request and end at once.
		stopRequested = false;
		setStartableState(State.RUNNING);
		// A new Java thread each time, since a Thread can only be started once.
		thread = new Thread(this);
		thread.start();
		return true;
	}

	/**
	 * Records the Java thread which is running this object and marks it as running.
	 */
	protected void setThisThread() {
		thread = Thread.currentThread();
		setState(State.RUNNING);
	}

	protected boolean noRequest() {
		return !stopRequested;
	}

	/**
	 * Waits while a suspend is requested, until it is resumed or stopped.
	 */
	protected void checkSuspend() {
		// The state only becomes SUSPENDED here, on the running thread; suspendST() just sets the
		// flag.
		if (!suspend || !noRequest())
			return;
		setState(State.SUSPENDED);
		while (suspend && noRequest()) {
			try {
				// Polls every 100 ms, so a cleared flag is seen even without an interrupt.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// woken up by resumeST or stopST
			}
		}
		setState(State.RUNNING);
	}

	/**
	 * The last call in run().
	 */
	protected void reportStoped() {
		setState(destroy ? State.DESTROYED : State.IDLE);
	}

	private void setState( State state ) {
		try {
			setStartableState(state);
		} catch (StartableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean suspendST() throws StartableException {
		if (checkStateSuspend())
			return true;
		suspend = true;
		return true;
	}

	@Override
	public boolean resumeST() throws StartableException {
		// a suspend that the thread has not reached yet is taken back too
		boolean running = checkStateResume();
		suspend = false;
		// Only a suspended thread is interrupted, to cut its sleep short.
		if (!running)
			thread.interrupt();
		return true;
	}

	@Override
	public boolean stopST() throws StartableException {
		if (checkStateStop())
			return true;
		stopRequested = true;
		// Cleared so a thread waiting in checkSuspend() leaves the loop and sees the stop.
		suspend = false;
		Thread t = thread;
		if (t != null)
			t.interrupt();
		return true;
	}

	@Override
	public void destroySTUber() {
		try {
			if (state == State.RUNNING || state == State.SUSPENDED)
				stopST();
			Thread t = thread;
			// Called from its own thread it does not wait, which would never end.
			while (t != null && t != Thread.currentThread() && t.isAlive())
				Thread.yield();
			destroyST();
		} catch (StartableException e) {
			// never throws
		}
	}
}
