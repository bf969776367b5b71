package pja.threads;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Abstract base for scheduler tests; a subclass supplies the scheduler class, and every test
 * builds a fresh instance of it through createScheduler.
 */
public abstract class GenericThreadSchedulerTests extends TestCase
{

	private Class<CoopScheduler> schedulerClass;

	protected GenericThreadSchedulerTests(Class<CoopScheduler> thread) {
		this.schedulerClass = thread;
	}

	/**
	 * Wraps the reflective checked exceptions in RuntimeException, so the scheduler class needs an
	 * accessible no-argument constructor or every test fails here.
	 */
	private CoopScheduler createScheduler() {

		try {
			return schedulerClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The simplest test make sure tick count is correct*/
	@Test
	public void testCompleteComputations()
	{
		long ticksBefore = CoopRequests.getGlobalTicks();
		CoopScheduler scheduler = createScheduler();
		// The second argument is the cycle length in ticks; 100 is well above the thread's 10
		// yields, so the thread finishes before the end of the cycle.
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		DebugThread thread = new DebugThread(10);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, true, 10, false, false,
				CoopThread.Mode.DESTROYED);
		// The thread yields 10 times and its self-termination adds one more tick, giving 11 global
		// ticks.  The counter is shared by the whole JVM, so only this run's share is checked.
		assertEquals(11, CoopRequests.getGlobalTicks() - ticksBefore);
	}

	/** The schedule was terminated then check to see if all threads are cleaned up */
	@Test
	public void testSchedulerTerminate()
	{
		CoopScheduler scheduler = createScheduler();
		// A cycle of 10 ticks against 100 wanted yields forces the end of the cycle, so the thread
		// is torn down rather than finishing on its own.
		scheduler.configureTiming(TimingType.CYCLICAL, 10, -1);

		DebugThread thread = new DebugThread(100);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, false, 10, false, true,
				CoopThread.Mode.DESTROYED);
	}

	/** Multiple cyclic threads running in the same cycle */
	@Test
	public void testMultipleThreadRun()
	{
		CoopScheduler scheduler = createScheduler();
		// Five threads of 5 yields each fit inside 20 ticks only if each thread's last yield is
		// not counted, which the 4 yields expected below reflect.
		scheduler.configureTiming(TimingType.CYCLICAL, 20, -1);

		List<DebugThread> threads = new ArrayList<DebugThread>();
		for( int i = 0; i < 5; i++ ) {
			DebugThread thread = new DebugThread(5);
			scheduler.addInitialThread(thread);
			threads.add(thread);
		}


		scheduler.run();

		for( DebugThread thread : threads ) {
			assertEquals("Unexpected number of times preprocess called",
					1, thread.preProcess);
			assertEquals("Unexpected number of times postprocess called",
					0, thread.postProcess);
			assertEquals("Unexpected number of times terminate called",
					1, thread.numTerminated);
			assertEquals("Thread did not run expected amount",
					4, thread.yields);
			assertEquals("The thread should have been destroyed",
					CoopThread.Mode.DESTROYED, thread.getMode());
		}
		assertFalse(scheduler.wasThereExceptions());
		assertTrue(scheduler.wasEndOfCycledReached());
	}

	/** Scheduler termination and blocking in the middle of a call */
	@Test
	public void testSchedulerTerminateSlow()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 10, -1);

		DebugThread thread = new DebugThread(100);
		// Each yield blocks for 100 ms, so the scheduler has to end the cycle while the thread is
		// slow.
		thread.setWaitTime(100);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, false, 10, false, true,
				CoopThread.Mode.DESTROYED);
	}

	/** Can a cycle be stopped prematurely by calling request stop */
	@Test
	public void testStop()
	{
		CoopScheduler scheduler = createScheduler();
		// The cycle is long enough that only requestStop can end this run, so the end-of-cycle
		// flag must stay false.
		scheduler.configureTiming(TimingType.CYCLICAL, 100000, -1);

		DebugThread thread = new DebugThread(-1);
		scheduler.addInitialThread(thread);
		Thread t = new Thread(scheduler);

		// in the middle figure out some timer to stop the thread
		t.start();
		boolean stopRequested = false;
		// Busy-waits on the scheduler's Java thread and requests a stop once, after more than 10
		// yields; later passes only spin until the thread dies.
		while( t.isAlive() ) {
			if( stopRequested )
				continue;
			if( thread.yields > 10 ) {
				scheduler.requestStop();
				stopRequested = true;
			}
		}

		assertEquals("Unexpected number of times preprocess called",
				1, thread.preProcess);
		assertEquals("Unexpected number of times postprocess called",
				0, thread.postProcess);
		assertEquals("Unexpected number of times terminate called",
				1, thread.numTerminated);
		// The yield count goes on rising until the stop is taken, so only a lower bound is
		// asserted.
		assertTrue("Thread did not run expected amount",
				thread.yields >= 10);

		assertFalse( "There was an exception(s)",
				scheduler.wasThereExceptions());
		assertFalse("End of cycle was reached",
				scheduler.wasEndOfCycledReached());

		// the next run is a fresh cycle that uses all its ticks
		int yieldsBefore = thread.yields;
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		t = new Thread(scheduler);
		t.start();
		long end = System.currentTimeMillis() + 60000;
		while( t.isAlive() && System.currentTimeMillis() < end )
			Thread.yield();
		assertFalse("The run after a stop did not end", t.isAlive());
		assertEquals(yieldsBefore + 30, thread.yields);
		assertTrue(scheduler.wasEndOfCycledReached());
	}

	/** Test suspending a threadd */
	@Test
	public void testSchedulerSuspend()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, Integer.MAX_VALUE, -1);

		DebugThread thread = new DebugThread(-1);
		scheduler.addInitialThread(thread);
		Thread t = new Thread(scheduler);

		// in the middle figure out some timer to stop the thread
		t.start();
		boolean suspendRequested = false;
		while( t.isAlive() ) {
			if( suspendRequested )
				continue;
			if( thread.yields > 10 ) {
				scheduler.requestSuspend();
				suspendRequested = true;
			}
		}

		// After a suspend the thread's Java thread is kept alive and parked, so the same
		// CoopThread can be resumed by running the scheduler again.
		assertTrue("Java thread should be alive dead",
				thread.getJavaThread().isAlive());
		assertEquals("Unexpected number of times preprocess called",
				1, thread.preProcess);
		assertEquals("Unexpected number of times postprocess called",
				0, thread.postProcess);
		assertEquals("Unexpected number of times terminate called",
				0, thread.numTerminated);
		assertTrue("Thread did not run expected amount",
				thread.yields >= 10);
		assertEquals("The thread should be running",
				CoopThread.Mode.RUNNING, thread.getMode());
		assertFalse(scheduler.wasThereExceptions());
		assertFalse(scheduler.wasEndOfCycledReached());

		// TODO RM THESE
		int numPrev = thread.yields;

		// Resume the thread and request it to stop
		suspendRequested = false;
		// The same scheduler is run a second time on a new Java thread, which resumes the
		// suspended thread without calling preprocess again.
		t = new Thread(scheduler);
		t.start();
		while( t.isAlive() ) {
			if( suspendRequested )
				continue;
			// Waits for at least 10 more yields after the resume before stopping, which shows the
			// thread really resumed.
			if( thread.yields > numPrev+10 ) {
				scheduler.requestStop();
				suspendRequested = true;
			}
		}

		assertFalse("Java thread should be dead",
				thread.getJavaThread().isAlive());
		assertEquals("Unexpected number of times preprocess called",
				1, thread.preProcess);
		assertEquals("Unexpected number of times postprocess called",
				0, thread.postProcess);
		assertEquals("Unexpected number of times terminate called",
				1, thread.numTerminated);
		assertTrue("Thread did not run expected amount",
				thread.yields > numPrev);
		assertFalse(scheduler.wasThereExceptions());
		assertFalse(scheduler.wasEndOfCycledReached());
	}

	/** Test suspending a thread and then calling it immediately again.  Threads can
	 * only be suspended if there is more than one thread running.  Otherwise an
	 * exception will be thrown */
	@Test
	public void testSuspendOnlyThread()
	{
		// The scheduler is created outside the try block so that only failures from suspending the
		// only thread count as the expected exception.
		CoopScheduler scheduler = createScheduler();

		boolean caughtException = false;
		try {
			scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

			DebugThread thread = new DebugThread(-1);
			thread.addRequest( 10, CoopThread.Request.SUSPEND);
			scheduler.addInitialThread(thread);

			scheduler.run();
			singleThreadTests(thread, scheduler, false, 10, true, false,
					CoopThread.Mode.DESTROYED);
		} catch( RuntimeException e ) {
			caughtException = true;
		}

		assertTrue( caughtException );
	}

	/** Test request stop for the thread */
	@Test
	public void testThreadRequestStop()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		DebugThread thread = new DebugThread(-1);
		thread.addRequest( 10, CoopThread.Request.STOP);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, false, 10, false, false,
				CoopThread.Mode.DESTROYED);
	}


	/** Request to stop a thread prematurely */
	@Test
	public void testThreadRequestPrematureStop()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		DebugThread thread = new DebugThread(-1);
		// The stop request is set before the thread ever runs, so only terminate is expected: no
		// preprocess, no postprocess and no yields.
		thread.setSoftRequest( CoopThread.Request.STOP);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, 0, 0, 1, 0,
				false, false, CoopThread.Mode.DESTROYED);
	}

	/** Does the thread handle multiple cycles correctly? */
	@Test
	public void testMultipleCycle()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 10, -1);

		DebugThread thread = new DebugThread(100);
		scheduler.addInitialThread(thread);

		scheduler.run();
		singleThreadTests(thread, scheduler, false, 10,
				false, true, CoopThread.Mode.DESTROYED);

		scheduler.run();
		// A second run continues the same thread, so the counts add up: preprocess 2, terminate 2
		// and 10+10 yields.
		singleThreadTests(thread, scheduler, 2, 0, 2,
				10+10,  // 10 ticks + 10 yields
				false, true, CoopThread.Mode.DESTROYED);
	}

	/** Checks to see if a thread is returned correctly */
	@Test
	public void testSpawningFunction()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		ControlThread thread = new ControlThread();
		scheduler.addInitialThread(thread);

		scheduler.run();

		// The parent counts two ticks, one per spawn, and then returns on its third pass through
		// the loop.
		assertEquals(2,thread.numTicks);

		// The child is spawned twice, and each time its request at 10 yields suspends it, so it
		// records 10+10 yields in total.
		singleThreadTests(thread.child, scheduler,
				false, 10+10, // 10 from calling 2x (even though calling should be non blocking)
				false, false, CoopThread.Mode.DESTROYED);
	}

	/** Sees if the thread was correctly disposed of */
	@Test
	public void testDisposeFunction()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		ControlThread thread = new ControlThread();
		// Set before the run, so on its second tick the parent disposes of the suspended child
		// instead of spawning it again.
		thread.disposeOfChild();
		scheduler.addInitialThread(thread);

		scheduler.run();

		// the parent continues
		assertEquals(2,thread.numTicks);
		// child should have been disposd of. Only called once
		singleThreadTests(thread.child, scheduler,
				false, 10,
				false, false, CoopThread.Mode.DESTROYED);
	}


	/** An unexpected exception was thrown in a thread. 
	 * Prompt termination of the process is expected */
	@Test
	public void testUnexpectedException()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		DebugThread thread = new DebugThread(20);
		thread.doThrowException();
		scheduler.addInitialThread(thread);

		scheduler.run();

		// only preprocess should have been called
		singleThreadTests(thread, scheduler,
				1, 0, 1, 1,
				true, false, CoopThread.Mode.DESTROYED);
	}

	/** Two external requests active at once are taken as one */
	@Test
	public void testExternalRequests()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);

		DebugThread thread = new DebugThread(-1);
		RequestInterface stop = new RequestInterface() {
			public CoopThread.Request getRequest() { return CoopThread.Request.STOP; }
		};
		thread.addExternalRequest(stop);
		thread.addExternalRequest(stop);
		scheduler.addInitialThread(thread);

		scheduler.run();

		singleThreadTests(thread, scheduler, false, 1, false, false,
				CoopThread.Mode.DESTROYED);
	}

	/** A thread that ends mid-round hands its turn to the thread after it */
	@Test
	public void testExitKeepsTurnOrder()
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 20, -1);

		List<DebugThread> order = new java.util.Vector<DebugThread>();
		DebugThread ending = new DebugThread(1);
		for( DebugThread t : new DebugThread[]{new DebugThread(-1), new DebugThread(-1), ending} ) {
			t.order = order;
			scheduler.addInitialThread(t);
		}

		scheduler.run();

		// the first round runs all three; the next begins after the ending thread has gone
		int i = order.indexOf(ending);
		assertSame(order.get((i+1)%3), order.get(3));
		assertSame(order.get((i+2)%3), order.get(4));
		assertFalse(scheduler.wasThereExceptions());
	}

	/** A thread may ask the scheduler to suspend as it ends */
	@Test
	public void testSuspendAsThreadEnds() throws InterruptedException
	{
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 20, -1);

		DebugThread other = new DebugThread(-1);
		DebugThread ending = new DebugThread(1) {
			@Override
			public void doProcessing() {
				super.doProcessing();
				getScheduler().requestSuspend();
			}
		};
		scheduler.addInitialThread(other);
		scheduler.addInitialThread(ending);

		for( int run = 0; run < 2; run++ ) {
			Thread t = new Thread(scheduler);
			t.start();
			t.join(60000);
			assertFalse("The run did not end", t.isAlive());
			assertFalse(scheduler.wasThereExceptions());
			// the first run ends suspended, with the other thread still alive
			assertEquals(run == 0, other.getMode() == CoopThread.Mode.RUNNING);
		}
		// the second run resumed the other thread and used up the cycle
		assertTrue(scheduler.wasEndOfCycledReached());
		assertEquals(CoopThread.Mode.DESTROYED, other.getMode());
	}

	/**
	 * Given a single thread run it to see if the normal expected sequence occurs.
	 */
	private void singleThreadTests( DebugThread thread ,
									CoopScheduler scheduler ,
									boolean selfTerminate ,
									int numYields ,
									boolean exceptions ,
									boolean endOfCycle,
									CoopThread.Mode mode)
	{
		int expectedPost = selfTerminate ? 1 : 0;
		// Terminate is expected exactly once whether or not the thread ended itself; only the
		// postprocess count depends on selfTerminate.
		int expectedTerm = selfTerminate ? 1 : 1;
		singleThreadTests(thread,scheduler,
				1, expectedPost, expectedTerm,
				numYields, exceptions, endOfCycle, mode);
	}

	/** Run a single thread and see if the proper sequence is has been completed.
	 * Tests exceptions too */
	private void singleThreadTests( DebugThread thread ,
									CoopScheduler scheduler ,
									int numPre ,
									int numPost ,
									int numTerm ,
									int numYields ,
									boolean exceptions ,
									boolean endOfCycle,
									CoopThread.Mode mode)
	{
		assertEquals("Unexpected number of times preprocess called",
				numPre, thread.preProcess);
		assertEquals("Unexpected number of times postprocess called",
				numPost, thread.postProcess);
		assertEquals("Unexpected number of times terminate called",
				numTerm, thread.numTerminated);
		assertEquals("Thread did not run expected amount",
				numYields, thread.yields);
		assertTrue("Unexpected exception/no exception. It expected "+exceptions,
				scheduler.wasThereExceptions()==exceptions);
		assertTrue("Unexpected end of cycle, or lack of",
				scheduler.wasEndOfCycledReached()==endOfCycle);
		assertEquals("Unexpected thread mode = "+mode,
				mode, thread.getMode());
	}

	/** Basic CoopThread that counts the number of times certain modules are called */
	public class DebugThread extends CoopThread
	{

		// the number of times it calls yield before done; read by the test thread while it runs
		volatile int yields;
		/**
		 * A negative value means the thread loops forever until a request or the scheduler ends
		 * it.
		 */
		int desiredYields;

		int preProcess;
		int postProcess;
		int numTerminated;

		long sleep = -1;

		/** If set, each turn the thread takes is added to it */
		List<DebugThread> order;

		boolean throwException = false;

		/**
		 * Parallel lists kept in the same order: index i of requestTime is the yield count at
		 * which requestMode entry i takes effect.
		 */
		List<Integer> requestTime = new ArrayList<Integer>();
		List<Request> requestMode = new ArrayList<Request>();

		public DebugThread( int desiredYields ) {
			super(TimingType.CYCLICAL);
			this.desiredYields = desiredYields;
		}

		public void doThrowException() {
			this.throwException = true;
		}

		/** The amount of timer it should wait before yielding */
		public void setWaitTime( long ms ) {this.sleep = ms;}

		@Override
		public void setSoftRequest( Request r ) {super.setSoftRequest(r);}

		/**
		 * Set a threadAdd where it is expected that the thread is running at that time.
		 * When that time occurs the requests is set but will not take effect until
		 * the next call to yield
		 */
		public void addRequest( int tickRequest , Request requestType ) {
			requestTime.add(tickRequest);
			requestMode.add(requestType);
		}

		@Override
		public void prepareForResume() {
			super.prepareForResume();
		}

		@Override
		protected void handleEvent( Events event ) {
			super.handleEvent(event);

			switch( event ) {
				case BEFORE_PROCESSING:
					preProcess++; break;
				case AFTER_PROCESSING:
					postProcess++; break;
				default:
					break;
			}
		}

		@Override
		public void _schedulerDiscardThread() {
			super._schedulerDiscardThread();
			numTerminated++;
		}

		@Override
		public void doProcessing() {
			do {
				yields++;
				if( order != null )
					order.add(this);
				if(throwException)
					throw new RuntimeException();

				if( sleep > 0 ) {
					try {
						// CoopWrapper.run is synchronized, so this thread holds the monitor.
						getJavaThread().wait(sleep);
					} catch( InterruptedException ignore ) {}
				}

				if( !requestTime.isEmpty() ) {
					// Requests are taken one at a time in the order they were added; each one
					// takes effect at the next doYield.
					if (yields >= requestTime.get(0)) {
						Request r = requestMode.remove(0);
						setSoftRequest(r);
						requestTime.remove(0);
					}
				}
				CoopRequests.doYield();
			} while( yields < desiredYields || desiredYields < 0);
		}
	}

	public class ControlThread extends CoopThread
	{
		int numTicks = 0;

		boolean doDispose = false;

		DebugThread child;

		public ControlThread() {
			super(TimingType.CYCLICAL);
			// The child wants 40 yields but is suspended at 10 and stopped at 20, so it never
			// reaches 40.
			child = new DebugThread(40);
			child.addRequest(10, Request.SUSPEND);
			child.addRequest(20, Request.STOP);
		}

		public void disposeOfChild() {
			doDispose = true;
		}

		@Override
		public void doProcessing() {
			while( true ) {
				switch( numTicks ) {
					case 0:
						// this should be called much later and was called
						// call enough yields to allow for that thread to finish
						spawnThread(child,true);
						break;
					case 1:
						if( doDispose ) {
							getScheduler().disposeThread(child);
						} else {
							spawnThread(child,true);
						}
						break;
					default:
						return;
				}
				numTicks++;
				CoopRequests.doYield();
			}
		}
	}
}
