package pja.threads.adhoc;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pja.threads.CallThreadException;
import pja.threads.CoopScheduler;
import pja.threads.CoopThread;
import pja.threads.CoopThread.Mode;
import pja.threads.CoopThread.Request;
import pja.threads.CoopWrapper;
import pja.threads.TearDownException;
import pja.threads.TickCounter;
import pja.threads.TimingType;
import pja.util.LinkedList;

/**
 * Based on a multiple code scheme where the threads take turn running,
 */
public class AdhocScheduler implements CoopScheduler {
	private List<CoopThread> initialList = new ArrayList<CoopThread>();
	/** List of threads that will be scheduled for the next round. */
	private LinkedList<CoopThread> activeList = new LinkedList<CoopThread>();
	private LinkedList<CoopThread> suspendedList = new LinkedList<CoopThread>();
	private LinkedList.Element<CoopThread> currentActive = null;
	private LinkedList.Element<CoopThread> nextActive = null;
	private Vector<CoopThread> ready = new Vector<CoopThread>();
	private TimingType timingType;
	private TickCounter ticks;
	private long maxTicks;
	private long startTime;
	private long maxTime;
	private boolean cycleEndReached = false;
	private volatile boolean suspendRequested = false;
	private volatile boolean stopRequested = false;
	private volatile boolean wasException;
	private volatile Thread baseThread;
	private volatile boolean shouldBaseThreadExit;
	private volatile boolean baseThreadAwake;
	private Object tearDownLock = new Object();
	/** Number of threads waiting to be teared down.  The variable can only be increased if a lock on
	 * tearDownLock is held.*/
	private volatile int pendingTearDownRequest = 0;
	/** If the thread shutdown gone very bad then set the message */
	private String fatalErrorMessage = null;
	
	/** When greater than zero, yields are skipped unless the tick count is a multiple of this value
	 * or the thread has a pending request.*/
	private volatile int skipYields = 0;
	
	@Override
	public void configureTiming(TimingType timingType, long maxTicks, long maxTime) {
		if (timingType == TimingType.NONE)
			throw new IllegalArgumentException("Invalid timing type for scheduler");
		this.timingType = timingType;
		// A fresh TickCounter is created on every call, so any earlier tick count is dropped.
		ticks = new TickCounter();
		if (maxTicks <= 0 && maxTime <= 0)
			throw new IllegalArgumentException("One of the parameters must be more than zero.");
		this.maxTicks = maxTicks;
		this.maxTime = maxTime;
	}

	/** Used to set options specific to this scheduler.
	 * 
	 * @param skipYield When greater than zero, yields are skipped unless the tick count is a multiple
	 * of this value or the thread has a pending request.
	 */
	public void configureAdhoc(int skipYield) {
		skipYields = skipYield;
	}
	
	@Override
	public void requestSuspend() {
		suspendRequested = true;
	}

	@Override
	public void requestStop() {
		stopRequested = true;
	}

	@Override
	public boolean wasEndOfCycledReached() {
		return cycleEndReached;
	}

	@Override
	public TimingType getTimingType() {
		return this.timingType;
	}

	@Override
	public double getRuntime() {
		switch (timingType) {
		case CYCLICAL:
		case PERPETUAL:
			if (maxTicks > 0)
				return ((double)ticks.getTicks()) / maxTicks;
			// With no tick limit it is the fraction of maxTime since the run started.
			return ((double)(System.currentTimeMillis() - startTime)) / maxTime;
		default:
			throw new RuntimeException("Unknown timing type " + timingType);
		}
	}

	@Override
	public void _doThreadYield(CoopThread thread) {
		CoopThread firstCaller = thread.getFirstCaller();
		
		// Example: with skipYields at 4, only yields at ticks 0, 4, 8, ... go on to switch
		// threads, unless the first caller has a pending request.
		if (skipYields > 0 && 
				ticks.getTicks() % skipYields != 0 && 
				firstCaller.getRequest() == null)
			return;
		
		// Yields are matched against the first caller, because a called thread runs on behalf of
		// the thread that called it.
		if (currentActive.getTarget() != firstCaller)
			throw new RuntimeException("None active thread calling yield!");
		if (thread.getRequest() != null)
			processThreadRequests(thread, true);
		if (!maintanceAndSelectThread(firstCaller))
			doShutdown(firstCaller);
		else if (checkForEndOfProcessing())
			doShutdown(firstCaller);
	}

	/** Function call when the thread is exiting and restarting only.  This does not handle the situations
	 * when the thread is yielding.
	 */
	private void nonStandardThreadStart(boolean isBaseThread) {
		boolean wokeThreadUp = maintanceAndSelectThread(null);
		if (isBaseThread) {
			if (wokeThreadUp) {
				// The wait is on the base thread's own monitor and ends only once
				// shouldBaseThreadExit is set; wakeupBaseThread keeps interrupting until
				// baseThreadAwake turns true, so that flag must be set before the monitor is
				// released.
				synchronized (baseThread) {
					while (!shouldBaseThreadExit) {	// Deal with spurious wakeups 
						try {
							baseThread.wait();
						} catch (InterruptedException e) {
							// Woken by interrupt; the loop rechecks the exit flag
						}
					}
					baseThreadAwake = true;
				}
			}
		} else {
			if (!wokeThreadUp)
				doShutdown(null);
		}
	}
	
	/**
	 * The active thread is left for last: the counter is raised for it, then the base thread is
	 * woken, and tearing it down throws TearDownException on this stack, so nothing after that
	 * call runs.
	 */
	private void doShutdown(CoopThread active) {
		Iterator<CoopThread> i = activeList.forwardIterator();
		while (i.hasNext()) {
			CoopThread t = i.next();
			if (t == active)
				continue;
			tearDownThread(t, false, false);
		}
		i = suspendedList.forwardIterator();
		while (i.hasNext()) {
			CoopThread t = i.next();
			if (t == active)
				continue;
			tearDownThread(t, false, false);
		}
		if (active != null)
			incrementTearDownCounter();
		wakeupBaseThread();
		if (active != null)
			tearDownThread(active, false, true);
	}

	/** Wakeup the base thread by interrupting it repeatly until it wakes */
	private void wakeupBaseThread() {
		// The interrupt loop spins until the base thread sets baseThreadAwake, so the base thread
		// must already be waiting on its monitor or about to.  It also ends if a new run() has
		// already reset shouldBaseThreadExit, because then the old base thread has woken up.
		// Each interrupt is made under the base thread's monitor, where it sets baseThreadAwake, so
		// none comes after it is awake.
		shouldBaseThreadExit = true;
		while (true) {
			synchronized (baseThread) {
				if (baseThreadAwake || !shouldBaseThreadExit)
					break;
				baseThread.interrupt();
			}
			Thread.yield();
		}
	}
	
	/** Does housekeeping work and moves the next active thread to begin working
	 * 
	 * @param current Current active thread or null if none are running
	 * @return True if there's a thread to schedule and false if there's reason to shutdown the scheduler cleanly.
	 */
	private boolean maintanceAndSelectThread(CoopThread current) {
		checkDoMaintance();
		// Each pass either sleeps for a suspend, hands control to another thread, or handles a
		// request that may remove a thread, so the loop ends once the active list is empty.
		while (!activeList.isEmpty()) {
			// With no current thread (one has just exited) there is nothing to put to sleep, so the
			// next thread runs and takes the suspend at its yield.
			if (suspendRequested && current != null) {
				setupSleep(current);
				wakeupBaseThread();
				doSleep(current);
			} else if (processNextThread(current)) {
				// Normal termination
				return true;
			} 
			checkDoMaintance();
		}
		return false;
	}
	
	/** Sets up the next thread to run if available.
	 * 
	 * @return True if there's a thread waiting to run 
	 */
	private boolean processNextThread(CoopThread current) {
		// nextActive must be non-null here; checkDoMaintance refills it from the list head at the
		// start of each round.
		currentActive = nextActive;
		CoopThread next = nextActive.getTarget();
		nextActive = nextActive.getNext();

		// Stop and suspension event processing
		if (next.getRequest() != null) {
			processThreadRequests(next, next == current);
			// A handled request may have removed this thread from the list, so nothing is
			// scheduled on this pass and the caller loops again.  A first caller whose called
			// thread was ended is still active and is woken as usual.
			if (next.getMode() != Mode.RUNNING)
				return false;
		}

		if (next != current) {		// Pass on the event to another appointed thread
			if (current != null) {
				// The order matters: the sleep flags are set before the other thread is woken, so
				// the other thread cannot switch back before this one counts as asleep.
				setupSleep(current);
				wakeupThread(next);
				doSleep(current);
			} else
				wakeupThread(next);
			return true;
		} 
		if (activeList.size() != 1)
			throw new RuntimeException("If the next is the current then there should only be 1 thread");
		// This is the only active thread and we are all done
		return true;
	}
	
	private void checkDoMaintance() {
		// Do maintance
		if (nextActive == null) {
			// New threads need to be added
			for (CoopThread t : ready)
				addFreshThread(t);
			ready.clear();
			nextActive = activeList.getFirstElement();
		}
	}
	
	/** Check for end of processing situations
	 * 
	 * @return True if it's time for a cooperative shutdown
	 */
	private boolean checkForEndOfProcessing() {
		if (cycleEndReached)
			return true;
		if (stopRequested)
			return true;
		// Cycle checking 
		// A limit of zero or less is no limit, as in getRuntime.
		if (maxTicks > 0 && ticks.getTicks() >= maxTicks)
			cycleEndReached = true;
		else {
			double deltaTime = System.currentTimeMillis() - startTime;
			if (maxTime > 0 && deltaTime > maxTime)
				cycleEndReached = true;			
		}
		return cycleEndReached;
	}
	
	/** Issues a wake-up call and confirms it was waken up */
	private void wakeupThread(CoopThread thread) {
		if (thread.getMode() == Mode.READY)
			throw new RuntimeException("Can't wakeup a stopped thread, bug");
		Thread javaThread = thread.getJavaThread();
		AdhocThreadData data = thread.getSchedulerData();
		synchronized (data.wakeLock) {
			if (!data.isAsleep)
				throw new RuntimeException("Calling wakeup on a thread which is not asleep?");
			if (!data.sleepRequested)
				throw new RuntimeException("It should not already be false!");
			// The flag is cleared under wakeLock, and the woken thread passes through wakeLock
			// before it goes on, so it cannot run until this interrupt loop has seen isAsleep
			// become false.
			data.sleepRequested = false;
			while (data.isAsleep) {
				javaThread.interrupt();
				Thread.yield();
			}
		}
	}
	
	private void setupSleep(CoopThread thread) {
		AdhocThreadData data = thread.getSchedulerData();
		// Set Sleep Requests
		data.sleepRequested = true;
		data.isAsleep = true;
	}
	
	private void doSleep(CoopThread thread) {
		AdhocThreadData data = thread.getSchedulerData();
		data.doThreadSleep();
	}

	private void processThreadRequests(CoopThread thread, boolean isCurrentThread) {
		// When a called thread's request was already turned into a CallThreadException, the first
		// caller's own request is not processed here.
		if (thread.hasCalledThread() && processCalledThreadRequests(thread, isCurrentThread))
			return;
		AdhocThreadData data = thread.getSchedulerData();
		// Detects parent's that have old children
		if (!data.dontNotifyParentOfStop)
			notifyParentOfStop(thread, thread.getRequest() == Request.STOP);
		data.dontNotifyParentOfStop = false;
		switch (thread.getRequest()) {
		case STOP:
			if (isCurrentThread) {
				// Raising the counter here keeps run() from returning before this thread's
				// TearDownException reaches uncaughtException and lowers it again.
				data.lastThreadRequestedStop = true;
				// Prevent people from passing the buck of a this being the last thread to the parent
				incrementTearDownCounter();
			}
			// Force this to be destroyed
			tearDownThread(thread, true, isCurrentThread);
			break;
		case SUSPEND:
			// Suspension and thread moving logic
			thread.setMode(Mode.SUSPENDED);
			activeList.removeElement(data.element);
			suspendedList.addFront(data.element);
			// This is only recorded, and run() throws it once the scheduling pass returns.
			if (activeList.isEmpty() && ready.isEmpty())
				fatalErrorMessage = "The only thread left has requested it be suspended.  This is mostly a bug";
			break;
		default:
			throw new RuntimeException("Not sure how to handle this event");
		}
		thread._markRequestProcessed();
	}

	/** Process any requests that the called thread sent over.  The firstCaller should be used for 
	 * all other processing.<br/>
	 * <br/>
	 * Only handles <code>Request.STOP</code> and <code>Request.SUSPEND</code><br/>
	 * @param thread The called thread with requests.
	 * @return true if all handling complete and false to continue processing
	 */
	private boolean processCalledThreadRequests(CoopThread thread, 
			boolean isCurrentThread) {
		AdhocThreadData data = thread.getSchedulerData();
		// Returning true with the request marked processed means the caller returns at once; if
		// this is not the current thread, the CallThreadException is thrown the next time it wakes
		// from sleep.
		if (!data.dontNotifyParentOfStop) {
			// Same as if thread 'below' finished
			thread._markRequestProcessed();
			// Restore the trunk to a suspend style state
			thread.prepareForResume();
			if (isCurrentThread)
				throw new CallThreadException();
			data.callExceptionRequested = true;
			// All done!
			return true;
		}
		return false;
	}
	
	private void notifyParentOfStop(CoopThread child, boolean removeChild) {
		AdhocThreadData data = child.getSchedulerData();
		CoopThread parent = data.parent;
		if (parent == null) {
			return;
		}
		if (parent.getMode() == Mode.DESTROYED)
			return;			// No action
		if (removeChild)
			removeChildFromParent(child, parent);
		parent._handleChildStop(child);
	}

	private void removeChildFromParent(CoopThread child, CoopThread parent) {
		AdhocThreadData parentData = parent.getSchedulerData();
		if (!parentData.children.remove(child))
			throw new RuntimeException("Child not in children list!");
	}

	@Override
	public void addInitialThread(CoopThread thread) {
		initialList.add(thread);
	}

	@Override
	public void spawnThread(CoopThread parent, CoopThread thread) {
		if (parent == thread)
			throw new IllegalArgumentException("Parent can't be the same as the child");
		AdhocThreadData data = thread.getSchedulerData();
		boolean resume = false;
		if (data == null) {
			if (thread.getMode() != Mode.READY)
				throw new RuntimeException("Unexpected mode " + thread.getMode());
			data = new AdhocThreadData();
			thread.setSchedulerData(data);
		} else {
			if (data.parent != parent)
				throw new RuntimeException("Can't spawn another thread's thread.");
			if (thread.getMode() != Mode.SUSPENDED)
				throw new RuntimeException("Unexpected mode " + thread.getMode());
			resume = true;
		}
		data.parent = parent;
		ready.add(thread);
		if (parent != null) {
			AdhocThreadData parentCallerData = parent.getFirstCaller().getSchedulerData();
			AdhocThreadData parentData = parent.getSchedulerData();
			// This flag is on the parent's first caller, so its next request skips
			// notifyParentOfStop once and the flag is then cleared.
			parentCallerData.dontNotifyParentOfStop = true;
			if (resume) {
				if (!suspendedList.remove(thread))
					throw new RuntimeException("Not in suspended list");
			} else
				parentData.children.add(thread);
		} else
			throw new RuntimeException("Parent less spawning is not supported yet");
	}

	@Override
	public void disposeThread(CoopThread thread) {
		if (thread == currentActive.getTarget())
			throw new RuntimeException("Can't dispose of the current active thread");
		if (thread.getMode() == Mode.READY)	// Quick out
				return;
		AdhocThreadData data = thread.getSchedulerData();
		if (data.parent != null)
			removeChildFromParent(thread, data.parent);
		tearDownThread(thread, true, false);
	}
	
	private void tearDownThread(CoopThread thread, boolean shouldTearChildren, boolean isActiveThread) {
		AdhocThreadData data = thread.getSchedulerData();
		// A second teardown of the same thread does nothing, so shutdown can reach a thread both
		// through a list and as a child.
		if (data.tearDownRequested) {
			System.out.println("Multiple Tear Down Requests made");
			// No more work
			return;
		}
		if (thread.getMode() == Mode.READY) {	// Quick out
			// Shouldn't get here so it should be more of a warning
			System.out.println("Requested to tear down a ready thread");
			return;
		}
		if (thread.getMode() == Mode.SUSPENDED)
			suspendedList.removeElement(data.element);
		else if (thread.getMode() == Mode.RUNNING)
			activeList.removeElement(data.element);
		else 
			throw new RuntimeException("Unexpected mode " + thread.getMode());
		
		thread._clearThreadControlledVariables();

		if (shouldTearChildren)
			tearDownChildren(data);
		
		if (!isActiveThread) {
			// If the active thread is called then it's expected to be the 1 and last thread
			incrementTearDownCounter();
			// Issue teardown command to the thread
			data.tearDownRequested = true;
			wakeupThread(thread);
			// The thread must be released by the scheduler before the next thread is torn down.
			while (thread.schedulerHasNotReleasedThread())
				Thread.yield();
		} else {
			// This is the active thread and needs to be torn down internally
			throw new TearDownException();
		}
	}

	/** 
	 * Requires that have already been taken out of the appropriate lists 
	 */
	private void tearDownChildren(AdhocThreadData data) {
		// Children are torn down even when the teardown request came from their own data and not
		// from a list.
		for (CoopThread t : data.children) {
			if (t.getMode() != Mode.SUSPENDED)
				throw new RuntimeException("Unexpected mode " + t.getMode());
			if (t == currentActive.getTarget())
				throw new RuntimeException("The active thread shouldn't be a child");
			if (t == data.parent)
				throw new RuntimeException("Crap trying to take down parent?!?!");
			tearDownThread(t, true, false);
		}		
	}

	@Override
	public void notifyOfThreadExit(CoopThread thread) {
		CoopThread coop = currentActive.getTarget();
		if (coop != thread)
			throw new RuntimeException("No other thread but the current thread could unexpectidly terminate");
		handleThreadSelfStop(thread, false);
	}

	/** Increments pendingTearDownRequest using the appropriate lock */
	private void incrementTearDownCounter() {
		synchronized (tearDownLock) {
			pendingTearDownRequest++;
		}		
	}

	private void decrementTearDownCounter() {
		synchronized (tearDownLock) {
			pendingTearDownRequest--;
		}		
	}
	
	private void handleThreadSelfStop(CoopThread thread, boolean callTerminatedCleanUp) {
		if (thread != currentActive.getTarget())
			throw new RuntimeException("This thread must be the current active!");
		ticks.markUnrequestedStop();
		activeList.removeElement(currentActive);
		thread._clearThreadControlledVariables();
		notifyParentOfStop(thread, true);
		AdhocThreadData data = thread.getSchedulerData();
		tearDownChildren(data);
		// nextActive already holds the thread after this one, which processNextThread moves to.
		if (nextActive == null)		// Handle the last thread at the end of the cycle
			checkDoMaintance();
		data.nullAll();
		thread._schedulerDiscardThread();
		nonStandardThreadStart(false);
	}
	
	@Override
	public boolean wasThereExceptions() {
		return wasException;
	} 

	@Override
	public TickCounter getTickCounter() {
		return ticks;
	}

	@Override
	public void resumeThread(CoopThread thread) {
		if (thread.isCalled())
			throw new IllegalArgumentException("Pass the firstCaller not the called thread");
		if (thread.getMode() != Mode.SUSPENDED)
			throw new IllegalArgumentException("For a thread to resumed it must be suspended!");
		if (thread.getRequest() != null)
			throw new RuntimeException("I think this is a bug");
		if (!suspendedList.remove(thread))
			throw new RuntimeException("Not in suspended list");
		ready.add(thread);
	}
	
	@Override
	public void handleCalledDeath(CoopThread thread) {
		AdhocThreadData data = thread.getSchedulerData();
		tearDownChildren(data);
		thread._schedulerDiscardThread();
	}

	@Override
	public void prepareCalledThread(CoopThread thread) {
		if (thread.getSchedulerData() != null)
			throw new RuntimeException("Called threads can't be resumed");
		AdhocThreadData data = new AdhocThreadData();
		thread.setSchedulerData(data);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		CoopThread thread = ((CoopWrapper)t).getCoopThread().getFirstCaller();
		if (e instanceof ConcurrentModificationException)
			System.out.println("Egads this is bad");
		try {
			// A TearDownException is the planned way a thread ends, so it only lowers the counter;
			// any other throwable counts as an exception and is handled as a thread stopping
			// itself.
			if (!(e instanceof TearDownException)) {
				e.printStackTrace();
				wasException = true;
				handleThreadSelfStop(thread, true);
			} else {
				AdhocThreadData data = thread.getSchedulerData();
				thread._schedulerDiscardThread();
				decrementTearDownCounter();
				if (data.lastThreadRequestedStop)
					nonStandardThreadStart(false);
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			System.out.println("Exception handler screwed up");
		}
	}
	
	@Override
	public void run() {
		// After a suspend, run() carries on with the same lists; only a fresh run resets ticks and
		// rebuilds the threads from initialList.
		if (!suspendRequested) {
			ticks.reset();
			cycleEndReached = false;
			stopRequested = false;
			startTime = System.currentTimeMillis();
			nextActive = null;
			for (CoopThread t : initialList) {
				if (t.getTimingType() == TimingType.CYCLICAL)
					t._doStartCycle();
				t.setSchedulerData(new AdhocThreadData());
				addFreshThread(t);
			}
		}
		fatalErrorMessage = null;
		suspendRequested = false;
		wasException = false;
		shouldBaseThreadExit = false;
		baseThreadAwake = false;
		baseThread = Thread.currentThread();
		if (!activeList.isEmpty()) {
			// Kick off the threads and wait on this thread until they are done.
			nonStandardThreadStart(true);
			if (!suspendRequested) {
				// Threads still being torn down lower this counter from their own Java threads, so
				// the lists can be checked only after it reaches zero.
				while (pendingTearDownRequest > 0)
					Thread.yield();
				if (activeList.size() > 0 || suspendedList.size() > 0)
					throw new RuntimeException("Stale threads " + activeList.size() + " " + 
							suspendedList.size() + " "+  pendingTearDownRequest);
			}
		}
		// The threads wake this one with interrupts; none is left over for the caller.
		Thread.interrupted();
		if (fatalErrorMessage != null)
			throw new RuntimeException(fatalErrorMessage);
	}

	private void addFreshThread(CoopThread t) {
		LinkedList.Element<CoopThread> e = activeList.addFront(t);
		AdhocThreadData data = t.getSchedulerData();
		data.element = e;
		if (t.getMode() == Mode.READY) {
			t.setScheduler(this);
			CoopWrapper wrapper = new CoopWrapper(t);
			wrapper.start();
			// Wait until the new wrapper thread has gone to sleep before continuing
			while (wrapper.getState() != Thread.State.WAITING)
				Thread.yield();
		} else if (t.getMode() == Mode.SUSPENDED)
			t.prepareForResume();
		else
			throw new RuntimeException("Unexpected mode " + t.getMode());
	}
}
