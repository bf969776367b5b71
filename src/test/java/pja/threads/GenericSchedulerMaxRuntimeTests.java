/*
 * Abstract JUnit suite checking how a CoopScheduler implementation, built reflectively from the
 * class a subclass passes in, enforces tick limits, time limits and per-thread stop runtimes. Each
 * test sets CYCLICAL timing, adds small CoopThread subclasses that loop on CoopRequests.doYield(),
 * runs the scheduler and asserts counts kept by the threads or by the scheduler's TickCounter.
 * Child scenarios run once with a blocking spawnThread and once with callThread, so both ways of
 * starting a child are covered.
 */
package pja.threads;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test used to check to see if max runtime works.
 */
public abstract class GenericSchedulerMaxRuntimeTests {

	private Class<CoopScheduler> schedulerClass;

	/**
	 * The class needs an accessible no-argument constructor; either reflection failure is rethrown
	 * unchecked so the test fails.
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

	protected GenericSchedulerMaxRuntimeTests(Class<CoopScheduler> schedulerClass) {
		this.schedulerClass = schedulerClass;
	}

	@Test
	public void testFractionRuntime() {

		CoopScheduler scheduler = createScheduler();
		// 100 ticks with no time limit (-1); with a stop runtime of 0.5 the assertion expects 0.5
		// × 100 = 50 passes of the thread's loop.
		scheduler.configureTiming(TimingType.CYCLICAL,100,-1);

		DebugThread thread = new DebugThread();

		UtilCoopThread.addInitialThread(scheduler, thread, 0.5);
		scheduler.run();

		Assert.assertEquals(50L,thread.count);
	}

	@Test
	public void testChildSpawnFraction() {
		checkChildSpawnFraction(false);
		checkChildSpawnFraction(true);
	}

	private void checkChildSpawnFraction( boolean shouldSpawn ) {
		// With dontCallFunc false the override forwards to CoopThread.spawnThread; the child stops
		// at 0.4, so of 100 ticks it must make at least 39 passes and the parent more than 50.
		DebugThread thread = new DebugThread(false);
		thread.setFractionChild(0.4);
		thread.shouldSpawn = shouldSpawn;

		RunCoopThread.debug( thread , 100 );

		Assert.assertTrue("No child spawned",thread.child != null );
		Assert.assertTrue("Child did not ran enough",thread.child.count >= 39 );
		Assert.assertTrue("main thread not run enough "+thread.count,thread.count > 50 );
	}

	// Check to make sure that requests are indeed working when a thread is run.
	@Test
	public void testRunRegularSpawn() {
		ForeverThread forever = new ForeverThread();
		CallerThread caller = new CallerThread(forever);

		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL,300,-1);

		// The caller stops at 0.5 while its blocking ForeverThread child never ends by itself, so
		// the cycle must finish before its 300-tick budget is spent.
		UtilCoopThread.addInitialThread(scheduler,caller, 0.5);
		scheduler.run();

		junit.framework.Assert.assertFalse("All of the ticks should have not been used",300 == scheduler.getTickCounter().getTicks() );
		junit.framework.Assert.assertFalse("No exceptions expected",scheduler.wasThereExceptions() );
	}

	/**
	 * If a thread requests something and times out make sure things keep going as they should
	 */
	@Test
	public void testRequestAndTimeOut() {
		doRequestAndTimeOut(true);
		doRequestAndTimeOut( false);
	}

	private void doRequestAndTimeOut( boolean shouldSpawn ) {

		RequestThread requester = new RequestThread(CoopThread.Request.SUSPEND);
		// A stop runtime of 0 is already reached at the first yield, so threadIsYeilding replaces
		// the pending SUSPEND with STOP and RequestThread never gets to its second ticks++.
		requester.setStopRuntime(0);			// have it stop as soon as it can

		CallerThread caller = new CallerThread(requester);
		// CallerThread keeps restarting the requester until isStopped() holds.
		caller.respawn = true;
		caller.shouldSpawn = shouldSpawn;

		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL,300,-1);

		UtilCoopThread.addInitialThread(scheduler,caller);

		scheduler.run();

		int expectedTicks = shouldSpawn ? 3 : 2;

		Assert.assertEquals(expectedTicks,scheduler.getTickCounter().getTicks());
		Assert.assertEquals(1L,requester.ticks);
		junit.framework.Assert.assertFalse("No exceptions expected",scheduler.wasThereExceptions() );
	}

	/**
	 * A cycle limited only by time runs for about that long.
	 */
	@Test
	public void testTimeLimitedCycle() {
		// a tick limit of zero is no limit, as is -1
		for( long maxTicks : new long[]{-1, 0} ) {
			CoopScheduler scheduler = createScheduler();
			// The elapsed-time assertion treats 200 as milliseconds; 5000 bounds a run that never
			// ends.
			scheduler.configureTiming(TimingType.CYCLICAL,maxTicks,200);
			scheduler.addInitialThread(new ForeverThread());

			long start = System.currentTimeMillis();
			scheduler.run();
			long elapsed = System.currentTimeMillis() - start;

			Assert.assertTrue("ran for "+elapsed,elapsed >= 200 && elapsed < 5000);
			Assert.assertTrue(scheduler.getTickCounter().getNumYields() > 1);
			Assert.assertTrue(scheduler.wasEndOfCycledReached());
			Assert.assertTrue(scheduler.getRuntime() >= 1.0);
		}
	}

	/**
	 * A time limit of zero is no limit: the cycle ends at its tick limit.
	 */
	@Test
	public void testTickLimitedCycleWithZeroTime() {
		CoopScheduler scheduler = createScheduler();
		// Two ForeverThreads share the 2000-tick budget; time 0 means no limit, so the counter
		// must stop at exactly 2000.
		scheduler.configureTiming(TimingType.CYCLICAL,2000,0);
		scheduler.addInitialThread(new ForeverThread());
		scheduler.addInitialThread(new ForeverThread());
		scheduler.run();

		Assert.assertEquals(2000,scheduler.getTickCounter().getTicks());
		Assert.assertTrue(scheduler.wasEndOfCycledReached());
	}

	@Test( expected=IllegalArgumentException.class )
	public void testTimingTypeNoneRefused() {
		createScheduler().configureTiming(TimingType.NONE,100,-1);
	}

	private static class DebugThread extends CoopThread {

		/**
		 * Incremented once per loop pass; tests compare it with the share of ticks the thread was
		 * allowed.
		 */
		int count = 0;

		/**
		 * When true, the spawnThread override drops spawn requests; callThread is unaffected.
		 */
		boolean dontCallFunc = false;
		/**
		 * Stop runtime for a single child; zero means no child, and it is reset after the first so
		 * only one child is started.
		 */
		double fracChild = 0;
		DebugThread child;

		boolean shouldSpawn = true;

		DebugThread() {
			super( TimingType.CYCLICAL);
		}

		DebugThread( boolean dontCallFunc ) {
			super( TimingType.CYCLICAL);
			this.dontCallFunc = dontCallFunc;
		}

		public void setFractionChild(double frac) {
			this.fracChild = frac;
		}

		@Override
		public void doProcessing() {
			while( true ) {
				count++;
				if( fracChild > 0 ) {
					child = new DebugThread();
					child.setStopRuntime(fracChild);
					// A blocking spawn sets SUSPEND and yields inside spawnThread, so this branch
					// needs no doYield of its own; callThread instead runs the child on this Java
					// thread until it stops.
					if( shouldSpawn ) {
						spawnThread(child,true);
					} else {
						callThread(child);
					}

					// make sure this state can't happen again
					fracChild = 0;
				} else {
					CoopRequests.doYield();
				}
			}
		}

		@Override
		public void spawnThread( CoopThread thread , boolean blocking  ) {
			if( !dontCallFunc )
				super.spawnThread(thread,blocking);
		}
	}

	private static class CallerThread extends CoopThread {

		CoopThread thread;
		public boolean respawn = false;
		public boolean shouldSpawn = true;

		public CallerThread(CoopThread thread) {
			super( TimingType.CYCLICAL);
			this.thread = thread;
		}

		@Override
		public void doProcessing() {
			startThread();
			// Once the child is DESTROYED the loop ends; without respawn the child starts only
			// once.
			while (respawn && !thread.isStopped()) {
				startThread();
			}
		}

		private void startThread() {
			if (shouldSpawn) {
				spawnThread(thread,true);
			} else {
				callThread(thread);
			}
		}
	}

	private static class ForeverThread extends CoopThread {

		public ForeverThread() {
			super( TimingType.CYCLICAL);
		}

		@Override
		public void doProcessing() {
			// Never returns, so only the stop runtime or the scheduler's limits end it.
			while( true )
				CoopRequests.doYield();
		}
	}

	private static class RequestThread extends CoopThread {

		CoopThread.Request request;
		int ticks = 0;

		public RequestThread(CoopThread.Request request) {
			super( TimingType.CYCLICAL);
			this.request = request;
		}

		@Override
		protected void doProcessing() {
			// The request is stored before the yield so the scheduler sees it there; ticks of 1
			// means execution never resumed after the yield.
			setSoftRequest(request);
			ticks++;
			CoopRequests.doYield();
			ticks++;
		}
	}
}
