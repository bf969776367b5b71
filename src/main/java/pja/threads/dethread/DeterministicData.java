package pja.threads.dethread;

import pja.threads.CoopThread;
import pja.threads.ThreadSchedulerData;

/**
 * Storage for the {@link DeterministicScheduler}
 */
public class DeterministicData implements ThreadSchedulerData {

	private boolean hasCompleted;
	private volatile boolean yieldingToScheduler;
	private volatile long inControlCounter;
	private boolean tearDownException;
	private volatile boolean callThreadException;

	/**
	 * Separate monitors for waking the thread and for call hand-offs.
	 */
	private final Object lockWake = new Object();
	private final Object lockCallFunc = new Object();

	private CoopThread parent; // parent thread, if any
	private CoupledThreads coupled; // all the threads involved in this

	private CoopThread associatedThread;
	private DeterministicScheduler scheduler;

	public DeterministicData(CoopThread associatedThread, DeterministicScheduler scheduler) {
		this.associatedThread = associatedThread;
		this.scheduler = scheduler;
	}

	public CoopThread getAssociatedThread() {
		return associatedThread;
	}

	/**
	 * Parent must already have scheduler data and belong to a CoupledThreads; the child joins the
	 * same group.
	 */
	public void setParent( CoopThread parent ) {
		this.parent = parent;
		DeterministicData parentData = parent.getSchedulerData();
		this.coupled = parentData.getCoupled();

		if( coupled == null ) {
			throw new IllegalArgumentException("Parent must always belong to a CoupledThreads");
		}
	}

	public CoupledThreads getCoupled() {
		return coupled;
	}

	public CoopThread getParent() {
		return parent;
	}

	public Object getLockWake() {
		return lockWake;
	}

	/**
	 * Resets per-run state and then blocks; a thread never does work until the scheduler wakes it.
	 */
	@Override
	public void prepareForProcessing() {
		inControlCounter = 0;
		tearDownException = false;
		hasCompleted = false;
		yieldingToScheduler = false;

		setIsYieldingToOwner(true);
		// always go to sleep first
		scheduler.doThreadWait(associatedThread);
	}

	/**
	 * Completion is marked before control returns to the owner so the owner sees the finished
	 * state; the group link is cleared last.
	 */
	public void postProcessingCleanUp() {
		// mark this thread as completed now that the main loop has terminated
		hasCompleted = true;

		// let whatever is waiting know that it's done
		scheduler.threadReleaseControlToOwner(this);

		// unlink from the structures
		coupled = null;
	}

	public void setTerminated() {
		hasCompleted = true;
	}

	public boolean hasCompletedComputations() {
		return hasCompleted;
	}

	/**
	 * Plain increment on a volatile field; it is not atomic if more than one thread updates it.
	 */
	public final void incrementInControl() {
		inControlCounter++;
	}

	public final void setIsYieldingToOwner( boolean isYielding ) {
		yieldingToScheduler = isYielding;
	}

	public final long getInControlCounter() {
		return inControlCounter;
	}

	public final boolean isYieldingToOwner() {
		return yieldingToScheduler;
	}

	public void requestTearDownException() {
		tearDownException = true;
	}

	public boolean tearDownRequested() {
		return tearDownException;
	}

	/**
	 * Asks the thread to end the thread it is calling once it is woken up.
	 */
	public void requestCallThreadException() {
		callThreadException = true;
	}

	/**
	 * Returns true once for each request of requestCallThreadException().
	 */
	public boolean takeCallThreadException() {
		boolean ret = callThreadException;
		callThreadException = false;
		return ret;
	}

	protected void setCoupled(CoupledThreads coupled) {
		this.coupled = coupled;
	}

	public Object getLockCallFunc() {
		return lockCallFunc;
	}
}
