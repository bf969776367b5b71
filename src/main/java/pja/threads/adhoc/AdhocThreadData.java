package pja.threads.adhoc;

import java.util.ArrayList;
import java.util.List;

import pja.threads.CallThreadException;
import pja.threads.CoopThread;
import pja.threads.TearDownException;
import pja.threads.ThreadSchedulerData;
import pja.util.LinkedList;

/**
 * Per-thread scheduler state; the sleep flags are written by the scheduler side and read by the
 * CoopThread's own Java thread.
 */
public class AdhocThreadData implements ThreadSchedulerData {
	/** Element inside of activeList or suspendList lists */
	public LinkedList.Element<CoopThread> element;
	/** This is used to indicate that the thread sleep has been requested and that it
	 * should go to sleep.  This is different from wakeup because <b>isAsleep</b> verifies that
	 * the CoopThread is sleeping too.
	 */
	public volatile boolean sleepRequested = false;
	public volatile boolean isAsleep = false;
	/** Who created this coop thread.  The children of all children must be terminated by the 
	 * time this thread is destroyed.<br/>
	 * <br/>
	 * This can be null if the thread is a primary thread for the scheduler<br/>
	 */
	public volatile CoopThread parent = null;
	public volatile boolean tearDownRequested = false;
	public volatile boolean callExceptionRequested = false;
	public volatile Object wakeLock = new Object();
	public volatile CoopThread owner = null;
	public boolean dontNotifyParentOfStop;
	/** The list of children threads that must be waited for. */
	public List<CoopThread> children = new ArrayList<CoopThread>();
	/** If the last thread to be disposed of requested the dispose through run().STOP then it's parent 
	 * must process the event.  If this is false then it should not be processed.<br/>
	 * <br/>
	 * The reason why this variable is necessary is because there are two ways that the last Java thread can dispose of itself:
	 * <ol>
	 * <li>run() with Request.STOP</li>
	 * <li>uncaughtException with a TearDownException</li>
	 * </ol>
	 * The exception can only be generated if it originates at the main Scheduler thread and is then passed to all 
	 * children CoopThread Java threads.<br/>
	 * <br/>
	 * As the last Java thread dies we need to notify the parent to load and setup a new thread.
	 */
	public boolean lastThreadRequestedStop = false;
	
	@Override
	public void prepareForProcessing() {
		// Clear scheduler data
		this.dontNotifyParentOfStop = false;
		this.tearDownRequested = false;
		// Setup necessary synchronization code
		sleepRequested = true;
		isAsleep = true;
		doThreadSleep();
	}
	
	/** This is a CoopThread function.  It should only be called from the CoopThread Java thread 
	 * 
	 * @throws TearDownException If the scheduler is requesting a tear down.  The operation is fully
	 * aware of where this exception will be thrown
	 */
	public void doThreadSleep() {
		Thread thread = Thread.currentThread();
		if (thread != element.getTarget().getJavaThread())
			throw new RuntimeException("Epic fail");
		// Waiting on the Java thread's own monitor means only an interrupt from wakeupThread or
		// wakeupBaseThread ends the wait, and the loop rechecks sleepRequested after any wakeup.
		synchronized (thread) {
			while (sleepRequested) {
				try {
					thread.wait();		// CoopThread wait for a wakeup
				} catch (InterruptedException e) {
					// Woken by interrupt; the loop rechecks the sleep flag
				}
			}
			isAsleep = false;		// So the scheduler can verify it was waken up (Overkill)
		}
		// Entering wakeLock blocks until the waker leaves its synchronized block, so its
		// interrupts stop before this thread goes on running.
		synchronized (wakeLock) {
			// Quick sync test and giving up CPU time for sure
		}
		// Teardown is checked before the call exception, so a thread with both flags set ends by
		// teardown.
		if (tearDownRequested) 
			throw new TearDownException();
		if (callExceptionRequested) {
			callExceptionRequested = false;
			throw new CallThreadException();
		}
	}

	/** Discard extra information within the object */
	public void nullAll() {
		owner = null;
		element = null;
		parent = null;
	}
}
