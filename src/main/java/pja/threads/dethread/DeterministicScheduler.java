package pja.threads.dethread;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pja.threads.CallThreadException;
import pja.threads.CoopScheduler;
import pja.threads.CoopThread;
import pja.threads.CoopWrapper;
import pja.threads.TearDownException;
import pja.threads.TickCounter;
import pja.threads.TimingType;

/**
 * Implements a deterministic thread scheduler, that behaves repeatably 
 * given the same inputs (to memory).
 */
public class DeterministicScheduler implements CoopScheduler, Runnable {
	/**
	 * Written by other threads and read by the scheduler loop, so volatile keeps each change
	 * visible without locking.
	 */
	private volatile boolean stopRequested;
	private volatile boolean suspendRequested;
	
	private List<CoopThread> initSet = new Vector<CoopThread>();
	private List<CoopThread> starting = new Vector<CoopThread>();
	private List<CoupledThreads> running = new Vector<CoupledThreads>();
	
	
	private TickCounter ticks;
	private long startTime;
	private long maxTicks;
	private long maxTime;
		
	private boolean cycleEndReached;
	private boolean exceptionHasHappend;
	
	private Thread thread;
	/**
	 * Counts threads that have thrown a TearDownException but not yet reached uncaughtException;
	 * run() will not return until it is back to zero.
	 */
	private volatile int waitingTearDownExceptions = 0;
	/**
	 * Raised by one each time the scheduler takes control back from a yielding thread; yielding
	 * threads watch it for a change.
	 */
	private volatile long schedulerTakeControl = 0;
	private Object schedulerTakeControlLock = new Object();
	private TimingType timingType;
	
	
	/**
	 * Contructor
	 */
	public DeterministicScheduler() {
	}
	
	/**
	 * Configure the scheduler timing type and associated parameters.
	 * 
	 * One of maxTicks and maxTime must be a positive value.
	 * 
	 * The actual step rate for the previous are hardware and OS dependent. Use the
	 * getRuntime to work out when to stop in systems in real time applications.
	 *  
	 * @param timingType
	 * @param maxTicks
	 * 		the number of ticks/steps the scheduler will do on its next run
	 * @param maxTime
	 * 		the maximum amount of time the scheduler will run before it stops
	 * 
	 * @exception IllegalArgumentException
	 * 		if maxTicks and maxTime are both zero or negative then this 
	 * 		exception happens as a empty or forever running cycle is nonsense.
	 */ 
	@Override
	public void configureTiming(TimingType timingType, long maxTicks, long maxTime) {
		if ( timingType == TimingType.NONE ) {
			throw new IllegalArgumentException("Invalid timing type for scheduler");
		}
		// A new counter on every call, so ticks from an earlier configuration do not carry over.
		ticks = new TickCounter();
		this.timingType = timingType;
		// cyclical mode with maxTicks or maxTime negative makes no sense
		if ( maxTicks <= 0 && maxTime <= 0 ){
			throw new IllegalArgumentException("One of the parameters must be more than zero.");
		}
		this.maxTicks = maxTicks;
		this.maxTime = maxTime;
	}

	/**
	 * Called by a running thread to release control back to the scheduler
	 * and wait until it is given control again.
	 * 
	 * @param thread
	 * 		the thread giving up control
	 */
	@Override
	public void _doThreadYield(CoopThread thread) {
		// A called thread yields on behalf of the thread which first called it
		CoopThread firstCaller = thread.getFirstCaller();
		DeterministicData data = firstCaller.getSchedulerData();
		if ( !thread.isRunning() ) {
			logException();
		}
		threadReleaseControlToOwner(data);
		doThreadWait(firstCaller);
	}
	
	/**
	 * Adds a call to the parent request.
	 * @param parent
	 * @param child
	 */
	@Override
	public void spawnThread(CoopThread parent, CoopThread child) {
		switch ( child.getMode() ) {
		case READY:
		case SUSPENDED:
			break;
		default:
			throw new RuntimeException("Unexpected mode "+child.getMode());
		}

		if ( parent.getScheduler() != this ) {
			throw new IllegalArgumentException("The parent thread must belong to this scheduler");
		}
		
		// check timingType
		checkTimingType(child);
		
		// The parent is expected to arrive here with a pending SUSPEND request, on its first
		// caller if the parent is a called thread. Marking it processed stops doThreadCycle from
		// also suspending the parent when it next sees the request.
		CoopThread caller = parent.getFirstCaller();
		if ( caller.getRequest() != CoopThread.Request.SUSPEND ) {
			throw new RuntimeException("Behavor of CoopThread has changed, update this hack");
		}
		caller._markRequestProcessed();
		DeterministicData data = parent.getSchedulerData();
		// The child runs inside the parent's coupled group rather than as a separate entry in
		// running.
		data.getCoupled().callThread(child);
		// the parent is the spawning thread, even when it is a called thread
		((DeterministicData) child.getSchedulerData()).setParent(parent);
	}

	private void checkTimingType(CoopThread thread) {
		// NONE is accepted with any scheduler timing type; any other type must match exactly.
		if ( thread.getTimingType() == TimingType.NONE || thread.getTimingType() == timingType )  {
			// ok
		} else {
			throw new IllegalArgumentException("Thread is not of the expected timing type "+thread.getTimingType());
		}
	}
	
	/**
	 * Discards the thread, and the suspended threads it spawned, from the coupled threads it
	 * belongs to, if any.
	 * 
	 * @param thread
	 * 		the thread informing the scheduler
	 */
	@Override
	public void disposeThread(CoopThread thread) {
		DeterministicData data = thread.getSchedulerData();
		CoupledThreads c = data.getCoupled();
		if ( c != null ) {
			c.discardChildren(thread);
			c.discardThread(thread);
		}
	}
	
	/**
	 * Called by a thread running towards its normal death/exit.
	 * This occurs when the thread routine in run has exited.
	 * 
	 * @param thread
	 */
	@Override
	public void notifyOfThreadExit(CoopThread thread) {
		thread._clearThreadControlledVariables();
		
		DeterministicData data = thread.getSchedulerData();
		// The parent is told before the data is cleaned up, since the cleanup may drop the coupled
		// link.
		data.getCoupled().notifyParentOfStop();
		// The thread is released and the stop counted before control goes back to the scheduler,
		// which would otherwise see a thread that is half gone.
		thread._schedulerDiscardThread();
		// Flags the stop as one the scheduler did not ask for.
		ticks.markUnrequestedStop();
		data.postProcessingCleanUp();
	}
		
	/**
	 * @return true if the scheduler is running in cyclical mode
	 */
	protected boolean isCyclical() {
		// Zero counts as set, so this is false only when both limits are negative.
		return maxTicks >= 0 || maxTime >= 0;
	}
	
	/**
	 * @return true if there were any logged hard exceptions
	 */
	@Override
	public boolean wasThereExceptions() {
		return exceptionHasHappend;
	}

	/**
	 * @return the tick counter associated with this scheduler
	 */
	@Override
	public TickCounter getTickCounter() {
		return ticks;
	}
	
	/**
	 * Resumes execution of a suspended thread.
	 * 
	 * @param thread
	 * 		for the thread to resume
	 */
	@Override
	public void resumeThread(CoopThread thread) {
		if ( thread.getMode() != CoopThread.Mode.SUSPENDED ) {
			// The check is for SUSPENDED, whatever the message says.
			throw new RuntimeException("Must be in the READY mode");
		}
		DeterministicData childData = thread.getSchedulerData();
		CoopThread parent = childData.getParent();
		
		// Uses the same pending parent SUSPEND as spawnThread, and the same reason for marking it
		// processed.
		if ( parent.getRequest() != CoopThread.Request.SUSPEND ) {
			throw new RuntimeException("Behavor of CoopThread has changed, update this hack");
		}
		parent._markRequestProcessed();
		DeterministicData data = parent.getSchedulerData();
		data.getCoupled().callThread(thread);
	}

	/**
	 * Handles the death of a called thread: the suspended threads it spawned are torn down and
	 * it is released.
	 */
	@Override
	public void handleCalledDeath(CoopThread thread) {
		DeterministicData data = thread.getSchedulerData();
		data.getCoupled().discardChildren(thread);
		thread._schedulerDiscardThread();
	}
	
	/**
	 * Prepares a called thread.  It runs in its first caller's Java thread and coupled threads.
	 *   
	 * @param thread
	 * 		to prepare
	 */
	@Override
	public void prepareCalledThread(CoopThread thread) {
		DeterministicData data = new DeterministicData(thread,this);
		DeterministicData callerData = thread.getFirstCaller().getSchedulerData();
		data.setCoupled(callerData.getCoupled());
		thread.setSchedulerData(data);
	}
	
	
	/**
	 * Called by the main thread to add an initial set of threads for a perpetual or cycle scheduler.
	 * 
	 * @param thread
	 * 		to add
	 * 
	 * @exception IllegalArgumentException
	 * 		if the TimingType does not match that of the scheduler
	 */
	@Override
	public void addInitialThread(CoopThread thread) {
		checkTimingType(thread);
		thread.setScheduler(this);
		initSet.add(thread);
	}
	
	/**
	 * Call to ask for the scheduler to stop and in so doing completely
	 * stop all contained threads, without further action.
	 */
	@Override
	public void requestStop() {
		stopRequested = true;
	}

	/**
	 * Call to suspend the scheduler; the next run continues where it left off.
	 */
	@Override
	public void requestSuspend() {
		suspendRequested = true;		
	}
	
	@Override
	public boolean wasEndOfCycledReached(){
		return cycleEndReached;
	}

	@Override
	public TimingType getTimingType() {
		return timingType;
	}

	/**
	 * Returns the proportion of the cycle that has been run.
	 * @return the proportion run, by ticks if maxTicks is set, otherwise by time
	 */
	@Override
	public double getRuntime() {
		switch ( timingType ) {
		case CYCLICAL:
		case PERPETUAL:
			if ( maxTicks > 0 ) {
				// Example: 50 ticks done with maxTicks 200 gives 0.25. Values above 1 are possible
				// once the limit is passed.
				return ((double)ticks.getTicks() / maxTicks);
			} else {
				// Example: 300 ms elapsed with maxTime 1200 gives 0.25.
				return ((double)(System.currentTimeMillis() - startTime) / maxTime);
			}
		default:
			throw new RuntimeException("Unknown timing type "+timingType);
		}
	}	
	
	/**
	 * Internal method that checks if the scheduler can continue or not
	 * @return true if the job is exhausted
	 */
    private boolean checkSchedulerExhausted(){
        // Once the cycle end is reached it stays reached until run() starts a new cycle.
        if ( cycleEndReached ) {
            return true;
        } 
        if ( stopRequested ) {
            return true;
        }
        // The tick limit is checked first. The time limit is only checked while the tick limit has
        // not been hit. A limit of zero or less is no limit, as in getRuntime.
        if ( maxTicks > 0 && ticks.getTicks() >= maxTicks ) {
            cycleEndReached = true;
        } else {
    		double deltaTime = System.currentTimeMillis() - startTime;
			if ( maxTime > 0 && deltaTime > maxTime ) {
				cycleEndReached = true;
			}
		}
        return cycleEndReached;
    }
    
	/**
	 * The actual multithreaded start point for the scheduler.
	 */
	@Override
	public void run() {
		// The scheduler holds its own thread's monitor for the whole run, so getThread().wait() in
		// haveThreadDoProcessing is legal. Other threads wake it with interrupt(), not notify.
		synchronized ( Thread.currentThread() ) {
			this.thread = Thread.currentThread();
			// A run after a suspend keeps the lists, counters and start time as they were, so
			// execution continues where it left off.
			if ( suspendRequested ) {
				suspendRequested =false;
			} else {
				this.cycleEndReached = false;
				this.stopRequested = false;
				this.exceptionHasHappend = false;
				this.ticks.reset();
				this.startTime = System.currentTimeMillis();
				// setup starting conditions if needed
				starting.clear();
				running.clear();
				for ( CoopThread t : initSet ) {
					if ( t.getTimingType() == TimingType.CYCLICAL ) {
						t._doStartCycle();
					}
				}
				// Initial threads are only queued here. The first doMaintance call starts them,
				// because doThreadCycle does nothing while running is empty.
				starting.addAll(initSet);	
			}
			
			// main loop
			while ( !suspendRequested && hasRunningProcesses() ) {
				doThreadCycle(); // run each thread
				doMaintance();
			}
			// wait for all the exceptions to get teardown
			while ( waitingTearDownExceptions > 0 ) {
				Thread.yield();
			}
			// The threads wake this one with interrupts; none is left over for the caller.
			Thread.interrupted();
		}
	}

	private boolean hasRunningProcesses() {
		return !running.isEmpty() || !starting.isEmpty();
	}

	/**
	 * Records that an exception has happened.
	 */
	private void logException() {
		exceptionHasHappend = true;
	}

	/**
	 * Makes the thread wait until the scheduler gives it control again.
	 *
	 * @param thread
	 * 		the thread waiting for control
	 */
	protected void doThreadWait(CoopThread thread) {
		Thread javaThread = thread.getJavaThread();
		DeterministicData data = thread.getSchedulerData();
		// Wake-ups arrive as interrupts, so the loop exits on the flag, not on a notify. The
		// interrupt itself is swallowed on purpose.
		while ( data.isYieldingToOwner() ) {
			try {
				javaThread.wait();
			} catch (InterruptedException e) {
				// continue processing to check the schedulerData.isActive
			}						
		}
		// A change in this counter is how doWakeUpThread learns the thread has really taken
		// control.
		data.incrementInControl();
		// lock the thread, check if being shut down
		synchronized ( data.getLockWake() ) {
			if ( data.tearDownRequested() ) {
				// Counted before throwing, so run() waits for this exception to reach
				// uncaughtException.
				incrementTearDown();
				throw new TearDownException();
			}
		}
		// ends the thread it is calling, which callThread catches
		if ( data.takeCallThreadException() ) {
			throw new CallThreadException();
		}
	}
	
	
	
	private void incrementTearDown() {
		waitingTearDownExceptions++;
	}
	

	/**
	 * Executed by the actively running thread to give up control to 
	 * the scheduler.
	 * 
	 * @param active
	 * 		the scheduler data of the thread giving up control
	 */
	protected void threadReleaseControlToOwner(DeterministicData active) {
		// The counter is read before the yielding flag is set. An increment the scheduler makes in
		// response to the flag will then always show up as a change.
		long prevValue = getSchedulerTakeControl();
		active.setIsYieldingToOwner(true);
		synchronized ( schedulerTakeControlLock ) {

			// Keeps interrupting the scheduler until it has seen the yield and raised the counter.
			// A single interrupt could arrive before the scheduler is waiting.
			while ( prevValue == getSchedulerTakeControl() ) {
				// repeat request in case we have not yet yielded change in state
				// to a lower level
				getThread().interrupt();
				Thread.yield();
			}
		}
	}
	
	/**
	 * The scheduling loop, run one of these threads, and continue to run them,
	 * stopping them if required.
	 */
	private void doThreadCycle() {
		Iterator<CoupledThreads> iter = running.iterator();
		while (iter.hasNext() ) {
			// run each coupled thread PAIR 
			CoupledThreads coupled = iter.next();
			if ( coupled.hasHadException() ) {
				coupled.destroyAll();
				// Removal goes through the iterator so the loop over running stays valid.
				iter.remove();
				continue;
			}
			
			CoopThread thread = coupled.getActive();
			DeterministicData data = thread.getSchedulerData();
			
			boolean threadNotRunning = false;

			if ( data == null || !thread.getJavaThread().isAlive() ) {
				threadNotRunning = true;
			} else {
				if ( thread.getRequest() != null && thread.hasCalledThread() ) {
					// A request that reaches a thread while it is calling another ends the called
					// thread, and the caller goes on.
					thread._markRequestProcessed();
					data.requestCallThreadException();
					haveThreadDoProcessing(coupled);
				} else if ( thread.getRequest() != null ) {
					// Any request ends the thread's turn, so the parent is told first.
					coupled.notifyParentOfStop();
					CoopThread.Request request = thread.getRequest();
                    thread._markRequestProcessed();
                    switch ( request ) {
                    case SUSPEND: thread.setMode(CoopThread.Mode.SUSPENDED); 
                    	threadNotRunning = true;
                    	break;
                    case STOP: 
                    	stopThread(thread);
                    	threadNotRunning = true;
                    	break;
                    
                    default: throw new RuntimeException("Unexpected request");
                    }
				} else {
					haveThreadDoProcessing(coupled);
				}
			}
			if ( threadNotRunning && !coupled.activeNotRunning() ) {
				coupled.destroyAll();
				iter.remove();
			}
		}
	}
	
	/**
	 * Tears down the thread and waits until its Java thread has exited.
	 * 
	 * Must be run when the child thread is in the wait in control part of scheduling
	 * 
	 * @param thread
	 */
	protected static void stopThread(CoopThread thread) {
		DeterministicData data = thread.getSchedulerData();
		data.requestTearDownException();
		thread._clearThreadControlledVariables();	
		doWakeUpThread(thread);	
		// wait for the torn down thread to exit
		while ( thread.getJavaThread().isAlive() ) {
			Thread.yield();
		}
		thread._schedulerDiscardThread();
	}
	
	/**
	 * Gives control to the active thread of the coupled threads until it yields back.
	 * @param coupled
	 */
	private void haveThreadDoProcessing(CoupledThreads coupled) {
		CoopThread control = coupled.getActive();
		DeterministicData controlData = control.getSchedulerData();
		// The wake-up is only sent once the thread is parked in wait(). An earlier one could be
		// lost.
		waitForThreadToEnterWaitingState(control);
		doWakeUpThread(control);
		while ( !controlData.isYieldingToOwner() ) {
			// A thread that exits never sets the yielding flag, so this check prevents waiting
			// forever.
			if ( !control.getJavaThread().isAlive() ) {
				// thread has exited during processing avoid 
				// waiting for a yield
				break;
			}
			try {
				getThread().wait();
			} catch (InterruptedException e) {
			}
		}
		// This increment releases the yielding thread from its loop in
		// threadReleaseControlToOwner.
		schedulerTakeControl +=1;
		// Left empty on purpose: it blocks until the yielding thread has left its locked section.
		synchronized ( schedulerTakeControlLock ) { // wait for the yielding thread to release the lock
		}
	}
	
	/**
	 * Wakes up a suspended thread to continue processing.
	 * 
	 * @param thread
	 */
	protected static void doWakeUpThread(CoopThread thread) {
		DeterministicData data  = thread.getSchedulerData();
		if ( data == null ) {
			return;
		} else {
			synchronized( data.getLockWake() ) {
				// The counter is read first so that the later change can only come from this
				// wake-up.
				long currentVal = data.getInControlCounter();
				data.setIsYieldingToOwner(false);
				thread.getJavaThread().interrupt();
				// Interrupts are repeated until the thread confirms control by raising its
				// counter, in case an earlier interrupt was consumed before it waited.
				while ( currentVal == data.getInControlCounter() ) {
					data.setIsYieldingToOwner(false); // this to ensure that it activates
					thread.getJavaThread().interrupt();
					Thread.yield();
				}
			}		
		}
	}

	protected static void waitForThreadToEnterWaitingState(CoopThread thread) {
		Thread t = thread.getJavaThread();
		// Also stops when the thread is dead, so a thread that has already exited cannot cause an
		// endless spin.
		while ( t.getState() != Thread.State.WAITING && t.isAlive() ) {
			Thread.yield();
		}
	}

	/**
	 * Stops all running threads once the scheduler is exhausted, otherwise
	 * starts the threads waiting to be started.
	 */
	private void doMaintance() {
		// While stopping, no queued threads are started, and they are dropped so the loop in run()
		// ends.
		boolean schedulerExhausted = checkSchedulerExhausted();
		if ( schedulerExhausted ) {
			// empty the lists deleting all that remain
			stopListOfThreads(running);
			starting.clear();
		} else {
			// fire up all ready threads
			while ( !starting.isEmpty() ) {
				// Threads start in the order they were queued, which keeps runs repeatable.
				CoopThread thread = starting.remove(0);
				DeterministicData threadData = new DeterministicData(thread,this);
				thread.setSchedulerData(threadData);
				thread.setScheduler(this);
				CoopWrapper wrapper = new CoopWrapper(thread);
				CoupledThreads coupled = new CoupledThreads(thread);
					
				running.add(coupled);
				wrapper.start();
				// Each new thread is parked before the next one starts, so at most one runs at any
				// time.
				waitForThreadToEnterWaitingState(thread);	
			}
		}
	}

	/**
	 * Stops all threads in the list, the list is emptied
	 * @param list 
	 * 		to empty
	 */
	private void stopListOfThreads(List<CoupledThreads> list) {
		for ( CoupledThreads thread :list ) {
			thread.destroyAll();
		}
		list.clear();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		CoopThread target = ((CoopWrapper)t).getCoopThread().getFirstCaller();
		if ( !(e instanceof TearDownException) ) {
			e.printStackTrace();
			logException();
			ticks.markUnrequestedStop();
			// The shared state is only changed once the scheduler thread is parked in wait().
			while ( getThread().getState () != Thread.State.WAITING ) {
				Thread.yield();
			}
			DeterministicData data = target.getSchedulerData();
			data.getCoupled().notifyParentOfStop();
			data.getCoupled().threadHadUnexpectedException();
			// Makes the scheduler's wait in haveThreadDoProcessing see the turn as over.
			data.setIsYieldingToOwner(true);
			target._clearThreadControlledVariables();
			target._schedulerDiscardThread();
	
			// give back control to scheduler
			long val = schedulerTakeControl;
			// Keeps interrupting until the scheduler has taken control back, as in
			// threadReleaseControlToOwner, whose lock the scheduler waits for.
			synchronized ( schedulerTakeControlLock ) {
				getThread().interrupt();
				while ( val == schedulerTakeControl ) {
					Thread.yield();
					getThread().interrupt();
				}
			}
		} else {
			// thread had a teardown requested,
			waitingTearDownExceptions--;
		}
	}

	protected long getSchedulerTakeControl() {
		return schedulerTakeControl;
	}

	protected Thread getThread() {
		return thread;
	}


}
