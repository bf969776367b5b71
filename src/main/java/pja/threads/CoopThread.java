package pja.threads;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>WARNING:</b> Inheriting from this thread should <b>NOT</b> include any constructs which are not defined
 * prior to the first call to spawnThread().
 * </p>
 *
 * <hr><br>
 *
 * <p>CoopThreads or Cooperative Threads are cooperative in the sense that they must yield cpu usage themselves and
 * cannot reserve it like normal Java threads.  To enable this the threads must be run by a CoopScheduler, which
 * will activate them when it is appropriate to do so.</p>
 *
 * <p>
 * For a more detailed discussion of the different types of functions see the javadocs for the different functions
 * contained in here.  The most commonly used methods are threadIsYeilding() and doProcessing().
 * </p>
 *
 */
public abstract class CoopThread {

	/**
	 * The thread which is bound to this CoopThread.  This is null until it is assigned to another thread at which point
	 * it will no longer be null.
	 */
	private CoopWrapper thread;

	/**
	 * All of the data used in the scheduling process (if there is any) is stored here.
	 */
	private ThreadSchedulerData schedulerData;

	/**
	 * Reference to the thread which called this one.  null if this is not called
	 */
	private CoopThread firstCaller;

	/**
	 * The ID used to keep track of which version of the main thread this thread is currently operating in.
	 */
	private volatile long spawnID = 0;

	/**
	 * The ID which is used to keep track of which thread its running in.
	 */
	private volatile long oldSpawnID = -1;

	/**
	 * The simulation time when the thread was resumed.
	 */
	private double initSchedulerTime;

	/**
	 * The scheduler runtime at which this thread will be stopped.
	 */
	private double maxSchedulerTime = Double.MAX_VALUE;

	/**
	 * The cooperative scheduler which is managing this thread.  It is null initialized.
	 */
	private CoopScheduler scheduler;

	/**
	 * The current request that this thread would like to have executed.  By default the request is null.
	 * Requests made are specified when this thread calls doYield().
	 */
	private Request request;

	/**
	 * The mode this thread is currently in
	 */
	private Mode mode = Mode.READY;

	/**
	 * If this thread is currently calling a new thread then this variable will be non-null.  This is NOT used to keep track of spawning.
	 */
	private CoopThread calledThread;

	/**
	 * Used to add requests from the external world in.  External = Java code which is non-deterministic
	 */
	private List<RequestInterface> externalRequests;

	/**
	 * Fixed at construction and read through getTimingType.
	 */
	private TimingType timingType;

	/**
	 * Notifies the scheduler that it wants to suspend action until another event happens.
	 */
	public enum Request {
		SUSPEND,
		STOP
	}

	public enum Mode {
		READY,   // ready to be placed back into a scheduler
		RUNNING,
		SUSPENDED,
		DESTROYED  // the thread has been destroyed.  Happens when the stopping condition has been reached
	}

	/**
	 * Event functions which are called at different points of execution.
	 */
	public enum Events {
		/**
		 * Called before the doProcess() function is called.
		 */
		BEFORE_PROCESSING,
		/**
		 * Called after the doProcess() function is called, but before
		 * the request is checked.
		 */
		AFTER_PROCESSING
	}

	/**
	 * <p>
	 * Perform cycles of mathematical simulations.  When ever it is appropriate, such as when it would otherwise be
	 * polling or waiting, the yield function should be called.  Upon returning
	 * from this function the thread will be terminated, along with its task.
	 * </p>
	 *
	 * <p>
	 * Make sure to make all of the reference variables non-null and set flags to their initial condition
	 * since this will be run multiple times.
	 * </p>
	 */
	protected abstract void doProcessing();

	/**
	 * Simple constructor that demands that the timing type is specified.
	 *
	 * @param timingType How it times itself
	 */
	public CoopThread( TimingType timingType ) {
		this.timingType = timingType;
	}

	public TimingType getTimingType() {
		return timingType;
	}

	/**
	 * Runs the complete life cycle of this thread: preparation, events and processing.
	 */
	public final void doLifeCycle() {

		// The spawn ID is captured first so that a discard during doProcessing is caught as a
		// double run.
		long currentSpawnID = spawnID;

		prepareForProcessing();

		// A called thread runs on its caller's scheduler data and does not prepare its own.
		if(!isCalled() )
			schedulerData.prepareForProcessing();

		handleEvent(Events.BEFORE_PROCESSING);
		doProcessing();
		if( currentSpawnID != spawnID )
			throw new RuntimeException("Multiple instances of this thread have been spawned.  You got a bad scheduler.");
		handleEvent(Events.AFTER_PROCESSING);

		// Only top level threads report their exit; a called thread returns to callThread, which
		// cleans up.
		if( !isCalled() ) {
			scheduler.notifyOfThreadExit(this);
		}
	}

	// reference to the java thread running it.
	protected void setThread(CoopWrapper thread) {
		this.thread = thread;
	}

	/**
	 * Enables the thread to ensure that it is okay to continue to run.  A clean up code so to say.
	 */
	public void prepareForResume() {
		// Any pending request must already have been handled by the scheduler before the thread
		// may run again.
		if( request != null )
			throw new RuntimeException("Request is not null!");
		mode = Mode.RUNNING;
	}

	private void calledChildrenCleanUp(CoopScheduler scheduler) {
		if( calledThread == null )
			return;

		CoopThread ptr = calledThread;
		calledThread = null;

		// Walks the whole chain of nested called threads, clearing and reporting each one.
		while( ptr != null ) {
			CoopThread tmp = ptr.calledThread;
			ptr._clearThreadControlledVariables();
			scheduler.handleCalledDeath(ptr);
			ptr = tmp;
		}
	}

	/**
	 * A clean up function which clears any user set variables and enables this
	 * class to safely run.  This function should be called before doProcessing() has
	 * been executed.
	 */
	private void prepareForProcessing() {

		// sanity check that the thread was reset
		if( spawnID == oldSpawnID )
			throw new RuntimeException("The thread must be properly reset before it can be run");

		// Marks this spawn ID as in use; the scheduler must call _schedulerDiscardThread before
		// the thread can run again.
		oldSpawnID = spawnID;

		if( thread == null )
			throw new RuntimeException("Thread  must already be set!");

		if( scheduler == null )
			throw new RuntimeException("The scheduler must already be set");

		if( mode != Mode.READY )
			throw new RuntimeException("Unexpected initial mode "+mode);

		// The scheduler runtime at start is recorded here and returned by getInitialRuntime.
		initSchedulerTime = scheduler.getRuntime();
		mode = Mode.RUNNING;
	}

	/**
	 * The scheduler runtime when this thread started processing
	 */
	public double getInitialRuntime() {
		return initSchedulerTime;
	}

	/**
	 * The scheduler runtime that this thread will stop running at
	 */
	public double getStopRuntime() {
		return maxSchedulerTime;
	}

	/**
	 * Changes the stop runtime
	 *
	 * @param stopRuntime when this thread will run till
	 */
	public void setStopRuntime(double stopRuntime) {
		this.maxSchedulerTime = stopRuntime;
	}

	/**
	 * True if the thread has a finite (not infinite) runtime
	 */
	public boolean hasFiniteRuntime() {
		return maxSchedulerTime != Double.MAX_VALUE;
	}

	/**
	 * If some action needs to take place it can be initiated here.
	 */
	protected void handleEvent( Events event ) {}

	/**
	 * Called by the parent of a calledThread when it has stopped.
	 *
	 * @param child The child which has stopped
	 */
	public void _handleChildStop(CoopThread child) {

		// this function should only be called if the thread is being called
		CoopThread caller = getFirstCaller();

		// the caller is running the thread and will handle death by itself
		if( caller.getMode() == Mode.RUNNING ) {
			// The caller is still on the stack and will notice the stop itself, so its request is
			// only cleared.
			caller.nullRequest();
		} else if( caller.getMode() == Mode.SUSPENDED) {
			scheduler.resumeThread(caller);
		} else {
			throw new RuntimeException("Unexpected mode "+getMode());
		}
	}

	/**
	 * <p>
	 * Causes the scheduler to halt the thread's execution.
	 * </p>
	 *
	 * <p>
	 * The request is stored and then doYield() is called.
	 * </p>
	 *
	 */
	protected void suspend() {
		// Requests must come from the Java thread that runs this CoopThread.
		if( Thread.currentThread() != thread ) {
			throw new RuntimeException("Only the current thread is allowed to suspend itself");
		}
		setSoftRequest(Request.SUSPEND);
		CoopRequests.doYield();
	}

	/**
	 * <p>
	 * Cause the scheduler to stop executing this thread.  The request is stored and then
	 * CoopRequests.doYield() is called.
	 * </p>
	 */
	protected void stop() {
		if( Thread.currentThread() != thread ) {
			throw new RuntimeException("Only the current thread is allowed to stop itself");
		}
		setSoftRequest(Request.STOP);
		CoopRequests.doYield();
	}

	/**
	 * This request is saved until doYield() is called.  A called thread forwards it to its first caller.
	 *
	 * @param request Request to be stored
	 */
	protected void setSoftRequest(Request request) {
		// Called threads forward requests so that the scheduler only ever sees the first caller's
		// request.
		if( isCalled() ) {
			getFirstCaller().setSoftRequest(request);
		} else {
			if( this.request != null ) {
				System.out.println("setSoftRequest() "+hashCode()+"  "+Thread.currentThread().hashCode());
				System.out.println("   expected thread "+getJavaThread().hashCode()+"  "+getJavaThread().getClass().getSimpleName());
				// Only one request may be pending; a second one before the scheduler handles the
				// first throws.
				throw new RuntimeException("Can't handle multiple requests!");
			}
			this.request = request;
		}
	}

	/**
	 * Returns the current request, or null if there is none
	 */
	public Request getRequest() {
		return request;
	}

	/**
	 * Called as soon as the thread is about to be deactivated do to action in the scheduler.
	 */
	public void threadIsYeilding() {

		// Once the runtime limit is reached, STOP replaces any pending request on the first
		// caller, which is why that request is cleared first.
		if( maxSchedulerTime <= scheduler.getRuntime() ) {
			getFirstCaller().nullRequest();
			setSoftRequest(Request.STOP);
		}

		// only check if there were no programmatic requests; the first active one is taken
		if( externalRequests != null ) {
			for(RequestInterface r : externalRequests ) {
				if( r.getRequest() != null && getFirstCaller().getRequest() == null )
					setSoftRequest(r.getRequest());
			}
		}
	}

	public boolean schedulerHasNotReleasedThread() {
		return schedulerData != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends ThreadSchedulerData> T getSchedulerData() {
		return (T)schedulerData;
	}

	public void setSchedulerData(ThreadSchedulerData schedulerData) {
		// Scheduler data may be attached only to a READY thread that has been fully released since
		// its last run.
		if( mode != Mode.READY )
			throw new RuntimeException("Don't set the scheduler data unless the thread is in the READY mode");
		if( this.schedulerData != null )
			throw new RuntimeException("The thread is not completely clean yet");
		if( schedulerData == null )
			throw new RuntimeException("Scheduler data is null, most likely a bug");

		this.schedulerData = schedulerData;
	}

	public CoopScheduler getScheduler() {
		return scheduler;
	}

	public void setScheduler(CoopScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public CoopWrapper getJavaThread() {
		return thread;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		if( this.mode == Mode.DESTROYED )
			throw new RuntimeException("Can't transition out of the destroyed mode");
		// A running thread must pass through SUSPENDED or DESTROYED before it can become READY
		// again.
		if( this.mode == Mode.RUNNING && mode == Mode.READY )
			throw new RuntimeException("Can't transition from RUNNING to READY");
		this.mode = mode;
	}

	public boolean isRunning() {
		return mode == Mode.RUNNING;
	}

	public boolean isStopped() {
		return mode == Mode.DESTROYED;
	}

	/**
	 * Sets it up so when this thread is called it nows who called it.  Basically this thread is
	 * accessing variables instead of the thread that called it.
	 *
	 * @param firstCaller The thread which called this and will execute it.
	 */
	public void setFirstCaller( CoopThread firstCaller ) {
		this.firstCaller = firstCaller;
		// A called thread borrows its caller's Java thread and scheduler instead of having its
		// own.
		thread = firstCaller.getJavaThread();
		scheduler = firstCaller.getScheduler();
		scheduler.prepareCalledThread(this);
		mode = Mode.READY;
	}

	/**
	 * Returns the thread which first called this one, or this thread if it is not called
	 */
	public CoopThread getFirstCaller() {
		if( isCalled() ) {
			return firstCaller;
		} else {
			return this;
		}
	}

	/**
	 * Returns true if another thread called this one.
	 */
	public boolean isCalled() {
		return firstCaller != null;
	}

	/**
	 * Spawns a new thread.  The child will share the same stop runtime as this thread.
	 * @param child The new thread.
	 * @param blocking True if the thread is to be spawned in a blocking manner
	 */
	public void spawnThread( CoopThread child , boolean blocking ) {

		// Destroyed children are silently ignored.
		if( child.getMode() == Mode.DESTROYED )
			return;

		// A child that already asks to stop is destroyed without ever being scheduled, and this
		// parent is told of its stop.
		if( child.getRequest() == Request.STOP ) {
			abortThreadSpawn(child);
			_handleChildStop(child);
			return;
		}

		// A child with no stop runtime of its own inherits the parent's, so it cannot outlive the
		// parent's budget.
		if( child.getStopRuntime() == Double.MAX_VALUE )
			child.setStopRuntime(getStopRuntime());

		if( blocking ) {
			// The suspend request is set before the spawn, so the scheduler sees the parent as
			// suspending while it registers the child.
			setSoftRequest(Request.SUSPEND);
			scheduler.spawnThread(this,child);
			CoopRequests.doYield();
		} else {
			scheduler.spawnThread(null,child);
		}
	}

	private void abortThreadSpawn( CoopThread child ) {
		child.request = null;
		child.scheduler = null;
		child.setMode( Mode.DESTROYED );
	}

	/**
	 * Calls the specified thread.  The called thread assumed that all the variables have been set correctly;
	 * else bad things might happen.  While a thread is being called the other thread will wait until the called one
	 * is dead before continuing.
	 *
	 * Once the thread has been stopped all relevant variables should be cleared.  If you ever plan on calling it again
	 * than this should be set to the READY mode.
	 *
	 * Multiple threads can call different threads at once, if you are into that kind of thing.  However, care is required
	 * to make sure that no thread is called twice or things might get hairy and all bets are off as to what will happen.
	 *
	 * WARNING: most bad calls result in some exception being thrown.  The scheduler should catch these and dump
	 * them as an unexpected error.  It will be difficult to trace back if this happens.  Keep this in mind while debugging.
	 */
	public void callThread( CoopThread thread ) {

		if( thread.getMode() != Mode.READY )
			throw new RuntimeException("Can only call threads which are in the READY mode, not "+thread.getMode());

		// The request is checked on the first caller, since called threads forward their requests
		// there.
		if( getFirstCaller().getRequest() != null )
			throw new RuntimeException("Calling a thread when it is requesting something, most likely a bug");

		try {
			CoopThread firstCaller = getFirstCaller();

			// set the variables in the new thread to those in its caller
			thread.setFirstCaller(firstCaller);

			setCalled( thread );

			// if not set use the default stop runtime
			if( thread.getStopRuntime() == Double.MAX_VALUE )
				thread.setStopRuntime(getStopRuntime());
			// The Java thread now points at the called thread, so doYield sees it as the current
			// CoopThread.
			getJavaThread().setCoopThread(thread);

			// A called thread that already has a request is not run, but it is still cleaned up
			// below.
			if( thread.getRequest() == null )
				thread.doLifeCycle();
		} catch( CallThreadException ignored ) {
		}
		// Cleanup happens after a normal return and after an abort; other exceptions skip it.
		thread._clearThreadControlledVariables();
		scheduler.handleCalledDeath(thread);
		setCalled( null );

		// set back to this thread
		getJavaThread().setCoopThread(this);
	}

	/**
	 * Clears the current request.
	 */
	private void nullRequest() {
		request = null;
	}

	private void setCalled( CoopThread thread ) {
		calledThread = thread;
	}

	public boolean hasCalledThread() {
		return calledThread != null;
	}

	/**
	 * Adds request from the external world.  These are generally used to inform the thread when something in Java
	 * world is interrupting it.
	 */
	public void addExternalRequest( RequestInterface external ) {
		if( externalRequests == null )
			externalRequests = new ArrayList<RequestInterface>();

		externalRequests.add(external);
	}

	public void _doStartCycle() {

		// A destroyed thread may restart only after the scheduler has released its data.
		if( mode == Mode.DESTROYED ) {
			if( schedulerHasNotReleasedThread() )
				throw new RuntimeException();
		} else if( spawnID == oldSpawnID ) {
			throw new RuntimeException("The thread is still running!");
		}

		mode = Mode.READY;
	}

	public void _markRequestProcessed() {
		nullRequest();
	}

	public void _clearThreadControlledVariables() {
		// Cleanup may happen only once per run, since it ends in DESTROYED, which setMode cannot
		// leave.
		if( mode == Mode.DESTROYED )
			throw new RuntimeException("Has this function been called twice?");

		if( !isCalled() ) {
			calledChildrenCleanUp(scheduler);
			// The Java thread points back at this top level thread after its called children are
			// cleared.
			thread.setCoopThread(this);
		}

		calledThread = null;
		initSchedulerTime = 0;
		maxSchedulerTime = Double.MAX_VALUE;
		scheduler = null;

		setMode( Mode.DESTROYED );
		externalRequests = null;
		request = null;
	}

	public void _schedulerDiscardThread() {
		if( schedulerData == null )
			throw new RuntimeException("Has this function been called twice?");

		// generate a new spawn ID so that a still running instance of this thread can be detected
		spawnID = spawnID + 1;
		firstCaller = null;
		schedulerData = null;
	}
}
