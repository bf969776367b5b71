/*
 * Shared JUnit checks for cooperative schedulers: a concrete subclass passes in a scheduler class,
 * and each check builds a fresh instance of it, sets cyclical timing for a fixed cycle count, adds
 * helper threads and runs it to the end. The assertions then read tick counts, thread modes,
 * child-stop counts and the scheduler's tick counter. The helpers all extend BaseHelperClass,
 * which adds a public ticks counter to CoopThread. They spawn or call children, request a stop or
 * a suspend, dispose of children, or record a trace, so the tests can check where control goes
 * when a child ends. Some checks run inside helper bodies while the scheduler runs them, and their
 * failures are asserted through wasThereExceptions.
 */
package pja.threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public abstract class GenericThreadCallTests
{
	/**
	 * Set once by the subclass constructor. It needs a public no-argument constructor, because
	 * createScheduler instantiates it by reflection.
	 */
	private Class<CoopScheduler> schedulerClass;
	
	protected GenericThreadCallTests(Class<CoopScheduler> schedulerClass)
	{
		this.schedulerClass = schedulerClass;
	}
	
	/**
	 * Builds a new scheduler on every call, so no timing or thread state carries over between
	 * checks, including the two variants run inside one test. The checked reflection exceptions
	 * are wrapped in RuntimeException, so test methods need not declare them.
	 */
	private CoopScheduler createScheduler()
	{
		try 
		{
			return schedulerClass.newInstance();
		} 
		catch (InstantiationException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	@Test
	public void testLaunchChild()
	{
		checkLaunchChild(true);
		checkLaunchChild(false);
	}
	
	/**
	 * The parent starts a child at its 10th tick and then never ticks again, so it ends with 10
	 * ticks. The child has no stop, suspend or exit tick, so it yields until the 30 cycles run
	 * out.
	 */
	private void checkLaunchChild(boolean shouldSpawn)
	{
		DebugThread thread = new DebugThread(10);
		thread.setSpawn(shouldSpawn);
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();
		
		// The assertions expect 30 cycles minus the parent's 10 to give a spawned child 20 ticks,
		// while a called child gets one tick more, 21.
		int expectedChildTicks = shouldSpawn ? 20 : 21;
		
		Assert.assertTrue(thread.child != null);
		Assert.assertEquals(10, thread.ticks);
		Assert.assertEquals(expectedChildTicks, thread.child.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.child.getMode());
		Assert.assertEquals(0, thread.numChildStop);
		Assert.assertEquals(0, thread.child.numChildStop);
	}
	
	@Test
	public void testSpawnThenResumeOrRespondImmediately()
	{
		checkResumeOrRespawn(true);
		checkResumeOrRespawn(false);
	}
	
	/**
	 * The same child is handed to SpawnResumeThread's two spawnThread calls. At its first tick it
	 * asks either to suspend or to stop. Either way it must end with exactly 2 ticks and the
	 * parent with 28 ticks across the 29 yields.
	 */
	private void checkResumeOrRespawn(boolean doResume)
	{
		SpawnResumeThread thread = new SpawnResumeThread();
		thread.child = new DebugThread();
		if (doResume)
			thread.child.requestSuspendTick = 1;
		else
			thread.child.requestStopTick = 1;
			
		// The child leaves doProcessing at its second tick without any request, so two runs of one
		// tick each give its expected total of 2.
		thread.child.exitTick = 2;
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();

		Assert.assertEquals(29, scheduler.getTickCounter().getNumYields());
		Assert.assertEquals(1, scheduler.getTickCounter().getNumUnrequested());
		Assert.assertTrue(thread.child != null);
		Assert.assertEquals(28, thread.ticks);
		Assert.assertEquals(2, thread.child.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.child.getMode());
	}
	
	/**
	 * Three levels: the checker spawns a SpawnThread, which spawns a helper that suspends. The
	 * SpawnThread returns after its single tick, and CheckerThread asserts that the suspended
	 * grandchild was destroyed along with it.
	 */
	@Test
	public void testParentDeathKillsChildren()
	{
		ActionHelper actionThread = new ActionHelper(Action.SUSPEND);
		SpawnThread spawnThread = new SpawnThread(actionThread);
		CheckerThread thread = new CheckerThread(spawnThread);
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 10, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();
		
		Assert.assertEquals(3, scheduler.getTickCounter().getNumYields());
		Assert.assertEquals(2, scheduler.getTickCounter().getNumUnrequested());
		Assert.assertEquals(2, thread.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertFalse(scheduler.wasThereExceptions());
	}
	
	/**
	 * The same tree as the previous test, but the checker uses callThread, and the scheduler
	 * counter expects one yield and one unrequested end fewer: 2 and 1 rather than 3 and 1... that
	 * is, 2 and 1 rather than 3 and 2.
	 */
	@Test
	public void testCalledThreadSpawnsThread()
	{
		ActionHelper actionThread = new ActionHelper(Action.SUSPEND);
		SpawnThread spawnThread = new SpawnThread(actionThread);
		CheckerThread thread = new CheckerThread(spawnThread);
		thread.shouldSpawn = false;
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 10, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();

		Assert.assertEquals(2, scheduler.getTickCounter().getNumYields());
		Assert.assertEquals(1, scheduler.getTickCounter().getNumUnrequested());
		Assert.assertEquals(2, thread.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertFalse(scheduler.wasThereExceptions());
	}
	
	@Test
	public void testParentResumeAfterChildStop()
	{
		checkParentResumeAfterChildStop(true);
		checkParentResumeAfterChildStop(false);
	}
		
	/**
	 * The child stops itself by a soft request at its 10th tick, and the parent then keeps ticking
	 * to the end. Only the spawn path reports the stop through _handleChildStop (1 against 0), and
	 * the parent ends with 20 ticks after a spawn or 21 after a call.
	 */
	private void checkParentResumeAfterChildStop(boolean shouldSpawn)
	{
		DebugThread thread = new DebugThread(10);
		thread.setSpawn(shouldSpawn);
		// The parent never acts on this itself, because its own stop check needs spawnTick < 0.
		// The value only takes effect once it is copied into the child at tick 10.
		thread.requestStopTick = 10;
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();

		int expectedParentTicks = shouldSpawn ? 20 : 21;
		int expectedChildStop = shouldSpawn ? 1 : 0;
		
		Assert.assertEquals(30, scheduler.getTickCounter().getNumYields());
		Assert.assertEquals(0, scheduler.getTickCounter().getNumUnrequested());
		Assert.assertTrue(thread.child != null);
		Assert.assertEquals(expectedParentTicks, thread.ticks);
		Assert.assertEquals(10, thread.child.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.child.getMode());
		Assert.assertEquals(expectedChildStop, thread.numChildStop);
		Assert.assertEquals(0, thread.child.numChildStop);
	}
	
	@Test
	public void testParentResumeExitStop()
	{
		checkParentResumeExitStop(true);
		checkParentResumeExitStop(false);
	}
		
	private void checkParentResumeExitStop(boolean shouldSpawn)
	{
		DebugThread thread = new DebugThread(10);
		thread.setSpawn(shouldSpawn);
		// It is moved to the child at spawn time, so the child breaks out of its loop at its 10th
		// tick and the parent keeps running.
		thread.exitTick = 10;
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(thread);
		scheduler.run();

		// Worked counts: after a spawn there are 29 yields, 1 unrequested end and 20 parent ticks.
		// After a call there are 30 yields, none unrequested and 22 parent ticks.
		int expectedSchedulerTicks = shouldSpawn ? 29 : 30;
		int expectedUnrequestered = shouldSpawn ? 1 : 0;
		int expectedParentTicks = shouldSpawn ? 20 : 22;
		int expectedChildStop = shouldSpawn ? 1 : 0;

		Assert.assertEquals(expectedSchedulerTicks, scheduler.getTickCounter().getNumYields());
		Assert.assertEquals(expectedUnrequestered, scheduler.getTickCounter().getNumUnrequested());
		Assert.assertTrue(thread.child != null);
		Assert.assertEquals(expectedParentTicks, thread.ticks);
		Assert.assertEquals(10, thread.child.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.child.getMode());
		Assert.assertEquals(expectedChildStop, thread.numChildStop);
		Assert.assertEquals(0, thread.child.numChildStop);
	}
	
	@Test
	public void testDisposeThreadRunning()
	{
		checkDisposeThread(Action.SUSPEND);
		// the disposed child has a suspended child of its own
		checkDisposeThread(Action.SPAWN_SUSPEND);
	}

	/**
	 * The helper spawns a child running childAction at its first tick, then disposes of it at its
	 * second and stops. With SPAWN_SUSPEND the child switches itself to SUSPEND after spawning,
	 * which is why the child's action is checked to be SUSPEND in both variants.
	 */
	private void checkDisposeThread(Action childAction)
	{
		ActionHelper helper = new ActionHelper(Action.DISCARD_KILL);
		helper.childAction = childAction;
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(helper);
		
		scheduler.run();
		
		Assert.assertTrue(helper.child != null);
		Assert.assertEquals(Action.DISCARD_CHILD, helper.action);
		Assert.assertEquals(Action.SUSPEND, helper.child.action);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, helper.getMode());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, helper.child.getMode());		
		Assert.assertFalse(scheduler.wasThereExceptions());
	}

	@Test
	public void testCalledThreadEndsBesideOthers()
	{
		checkCalledThreadEndsBesideOthers(true, 1);
		checkCalledThreadEndsBesideOthers(false, 2);
	}

	/** The called child stops or suspends itself at its 4th tick while other threads run */
	private void checkCalledThreadEndsBesideOthers(boolean stop, int neighbours)
	{
		// With spawnTick 1 the parent calls its child at its very first tick. The stop or suspend
		// tick then applies only to the child, and the parent just yields afterwards. More than 10
		// parent ticks over 60 cycles shows it got control back after the child ended.
		DebugThread thread = new DebugThread(1);
		thread.setSpawn(false);
		if (stop)
			thread.requestStopTick = 4;
		else
			thread.requestSuspendTick = 4;

		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 60, -1);
		scheduler.addInitialThread(thread);
		List<DebugThread> others = new ArrayList<DebugThread>();
		// Neighbours have no spawn, stop, suspend or exit tick, so they yield on every cycle. Each
		// must also pass 10 ticks, showing the called child's end did not starve them.
		for (int i = 0; i < neighbours; i++) {
			others.add(new DebugThread());
			scheduler.addInitialThread(others.get(i));
		}
		scheduler.run();

		Assert.assertFalse(scheduler.wasThereExceptions());
		Assert.assertEquals(4, thread.child.ticks);
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.child.getMode());
		Assert.assertTrue(thread.ticks > 10);
		for (DebugThread other : others)
			Assert.assertTrue(other.ticks > 10);
	}

	@Test
	public void testSpawnBesideSuspendedChild()
	{
		List<String> trace = new ArrayList<String>();
		// The list is shared with both TraceThreads the parent builds, so it records the
		// interleaving of all three threads in order.
		HandOffParent parent = new HandOffParent(trace);

		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(parent);
		scheduler.run();

		// control goes back to the parent, not to the suspended G, when W ends
		Assert.assertEquals(Arrays.asList("G1", "P1", "W1", "W2", "G2", "P2"), trace);
		Assert.assertFalse(scheduler.wasThereExceptions());
	}

	@Test
	public void testSpawnAbsolute()
	{
		AbsoluteParent parent = new AbsoluteParent();

		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 40, -1);
		// addInitialThread goes through the UtilCoopThread helper here rather than through the
		// scheduler directly.
		UtilCoopThread.addInitialThread(scheduler, parent, 0.75);
		scheduler.run();

		// the parent was blocked until its child had stopped at 0.5
		Assert.assertEquals(CoopThread.Mode.DESTROYED, parent.childModeAfterSpawn);
		// Compared with a tolerance because the runtime is a double.
		Assert.assertEquals(0.5, parent.runtimeAfterSpawn, 1e-9);
		Assert.assertFalse(scheduler.wasThereExceptions());
	}
	
	@Test
	public void testDeadOnArival()
	{
		// Both DOA threads have a stop requested before they are scheduled. threadA is a top-level
		// thread and threadB is spawned, so the spawner must still finish its single tick and get
		// exactly one child-stop notification.
		DOAThread threadA = new DOAThread();
		DOAThread threadB = new DOAThread();
		SpawnThread spawner = new SpawnThread(threadB);
		
		CoopScheduler scheduler = createScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 30, -1);
		scheduler.addInitialThread(threadA);
		scheduler.addInitialThread(spawner);
		
		scheduler.run();
		
		Assert.assertTrue(spawner.ticks == 1);
		Assert.assertEquals(1, spawner.numChildStop);		
	}
	
	/**
	 * DISCARD_KILL spawns a child and becomes DISCARD_CHILD. DISCARD_CHILD disposes of that child
	 * and stops. SPAWN_SUSPEND spawns a suspending child and becomes SUSPEND. SUSPEND suspends on
	 * every tick.
	 */
	private enum Action
	{
		DISCARD_KILL,
		SUSPEND,
		DISCARD_CHILD,
		SPAWN_SUSPEND,
	}
	
	/**
	 * A small per-tick state machine. Each loop pass counts a tick, acts on the current action
	 * (which may change it for the next pass), then yields.
	 */
	public static class ActionHelper extends BaseHelperClass
	{
		Action action;
		Action childAction = Action.SUSPEND;
		ActionHelper child;
		
		public ActionHelper(Action action)
		{
			super(TimingType.CYCLICAL);
			this.action = action;
		}
		
		@Override
		public void doProcessing()
		{
			while (true)
			{
				ticks++;
				switch (action)
				{
				case DISCARD_KILL:
					child = new ActionHelper(childAction);
					spawnThread(child, true);
					action = Action.DISCARD_CHILD;
					break;
				case SUSPEND:
					suspend();
					break;
				case SPAWN_SUSPEND:
					// Spawns a child that suspends, then suspends itself on the next cycle.
					child = new ActionHelper(Action.SUSPEND);
					spawnThread(child, true);
					action = Action.SUSPEND;
					break;
				case DISCARD_CHILD:
					// The child has been suspended since its own first tick, so here it is
					// disposed of while not running.
					getScheduler().disposeThread(child);
					// the disposed child's own suspended child goes with it
					if (child.child != null)
						Assert.assertEquals(Mode.DESTROYED, child.child.getMode());
					stop();
					break;
				}
				
				CoopRequests.doYield();
			}
		}
	}

	/**
	 * A spawnTick of -1 means the thread never starts a child. The stop, suspend and exit ticks
	 * are checked only while spawnTick < 0, so a thread that starts a child passes those ticks on
	 * to it rather than using them itself.
	 */
	public static class DebugThread extends BaseHelperClass
	{
		boolean shouldSpawn = true;
		int spawnTick = -1;
		DebugThread child;
		int requestStopTick = -1;
		int requestSuspendTick = -1;
		int exitTick = -1;
		int numChildStop = 0;

		public DebugThread()
		{
			super(TimingType.CYCLICAL);
		}
		
		public DebugThread(int spawnTick)
		{
			super(TimingType.CYCLICAL);
			this.spawnTick = spawnTick;
		}

		@Override
		public void doProcessing()
		{
			while (true)
			{
				ticks++;

				if (ticks == spawnTick)
				{
					child =  new DebugThread();
					child.requestStopTick = requestStopTick;
					child.requestSuspendTick = requestSuspendTick;
					child.exitTick = exitTick;
					exitTick = -1; // the exit tick now belongs to the child
					if (shouldSpawn)
						spawnThread(child, true);
					else
						callThread(child);
					// Skips the yield, so the tick after the spawn or call returns is counted on
					// the next pass without waiting for another cycle.
					continue;
				}
				else if (spawnTick < 0 && ticks == requestStopTick)
				{
					setSoftRequest(Request.STOP);
				}
				else if (spawnTick < 0 && ticks == requestSuspendTick)
				{
					setSoftRequest(Request.SUSPEND);
				}
								
				// Leaving the loop ends doProcessing with no stop request, which is the
				// unrequested end the tick counter counts.
				if (spawnTick < 0 && ticks == exitTick)
					break;
				
				CoopRequests.doYield();
			}
		}
		
		@Override
		public void _handleChildStop(CoopThread child)
		{
			// Calls the base handling first, then counts the notification that the tests compare
			// with numChildStop.
			super._handleChildStop(child);
			
			numChildStop++;
		}
		
		public void setSpawn(boolean val)
		{
			shouldSpawn = val;
		}
	}
	
	public static class SpawnResumeThread extends BaseHelperClass
	{
		DebugThread child;
		
		public SpawnResumeThread()
		{
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing()
		{
			ticks++;
			
			spawnThread(child, true);
			
			if (child.getMode() == Mode.DESTROYED)
			{
				child._doStartCycle();
			}
			
			ticks++;
			
			spawnThread(child, true);
			
			while (true)
			{
				ticks++;
				CoopRequests.doYield();
			}
		}
	}
	
	/**
	 * Uses TimingType.NONE and returns after a single tick. The check after spawnThread makes sure
	 * the child is no longer RUNNING once control is back with the spawner.
	 */
	public static class SpawnThread extends BaseHelperClass
	{
		BaseHelperClass child;
		int numChildStop = 0;
		
		public SpawnThread(BaseHelperClass child)
		{
			super(TimingType.NONE);
			this.child = child;
		}
		
		@Override
		protected void doProcessing()
		{
			spawnThread(child, true);
			Assert.assertNotSame(Mode.RUNNING, child.getMode());
			ticks++;
		}
		
		@Override
		public void _handleChildStop(CoopThread child)
		{
			super._handleChildStop(child);
			
			numChildStop++;
		}
	}
	
	/**
	 * Records one tick before and one after starting the child. It accepts only a SpawnThread
	 * child and throws otherwise, so the grandchild checks below always run.
	 */
	public static class CheckerThread extends BaseHelperClass
	{
		public BaseHelperClass child;
		public boolean shouldSpawn = true;
		
		public CheckerThread(BaseHelperClass child)
		{
			super(TimingType.NONE);
			this.child = child;
		}
		
		@Override
		protected void doProcessing()
		{
			ticks++;
			
			if (shouldSpawn)
				spawnThread(child, true);
			else
				callThread(child);
			ticks++;

			if (child instanceof SpawnThread)
			{
				SpawnThread a = (SpawnThread)child;
				// both the spawned thread and its child must be ticked exactly once
				// and both must have been destroyed
				Assert.assertEquals(1, a.ticks);
				Assert.assertEquals(Mode.DESTROYED, a.getMode());
				Assert.assertEquals(1, a.child.ticks);
				Assert.assertEquals(Mode.DESTROYED, a.child.getMode());
			}
			else
				throw new RuntimeException("Unexpected thread type");
		}
	}
	
	/** Adds its name and tick to the trace at every tick; G suspends each time, W ends at its 2nd */
	public static class TraceThread extends BaseHelperClass
	{
		List<String> trace;
		String name;

		public TraceThread(List<String> trace, String name)
		{
			super(TimingType.CYCLICAL);
			this.trace = trace;
			this.name = name;
		}

		@Override
		protected void doProcessing()
		{
			while (true)
			{
				ticks++;
				trace.add(name + ticks);
				// Only the thread named G suspends on every tick; any other name returns at its
				// second tick and ends.
				if (name.equals("G"))
					suspend();
				else if (ticks == 2)
					return;
				else
					CoopRequests.doYield();
			}
		}
	}

	/** Spawns G, then W, then G again, adding what G counted after each spawn of G */
	public static class HandOffParent extends BaseHelperClass
	{
		List<String> trace;
		TraceThread g, w;

		public HandOffParent(List<String> trace)
		{
			super(TimingType.CYCLICAL);
			this.trace = trace;
			g = new TraceThread(trace, "G");
			w = new TraceThread(trace, "W");
		}

		@Override
		protected void doProcessing()
		{
			// The expected trace follows from G suspending after G1, so P1 is written next. W then
			// runs W1 and W2 and ends. The second spawn resumes G for G2, and P2 closes the trace.
			spawnThread(g, true);
			trace.add("P" + g.ticks);
			spawnThread(w, true);
			spawnThread(g, true);
			trace.add("P" + g.ticks);
		}
	}

	/** At a quarter of the cycle spawns a child to stop at 0.5 */
	public static class AbsoluteParent extends BaseHelperClass
	{
		DebugThread child = new DebugThread();
		CoopThread.Mode childModeAfterSpawn;
		double runtimeAfterSpawn;

		public AbsoluteParent()
		{
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing()
		{
			// Counts ticks until the scheduler's runtime reaches a quarter of the run.
			while (getScheduler().getRuntime() < 0.25)
			{
				ticks++;
				CoopRequests.doYield();
			}
			// The child has no stop or exit tick of its own, so a stop by 0.5 can only come from
			// spawnAbsolute. The mode and runtime are read as soon as it returns.
			UtilCoopThread.spawnAbsolute(this, child, 0.5);
			childModeAfterSpawn = child.getMode();
			runtimeAfterSpawn = getScheduler().getRuntime();
			// Keeps the parent alive until the cycles run out, so it is destroyed by the scheduler
			// and not by returning.
			while (true)
				CoopRequests.doYield();
		}
	}

	public static class DOAThread extends BaseHelperClass
	{
		public DOAThread()
		{
			super(TimingType.NONE);
			// The stop is requested before the thread is scheduled, so the scheduler must never
			// call doProcessing, which fails the test if it does.
			setSoftRequest(Request.STOP);
		}

		@Override
		protected void doProcessing()
		{
			Assert.fail("Shouldn't do any processing");
		}
	}
	
	/**
	 * ticks is public so that tests and other helpers, such as CheckerThread reading its child,
	 * can assert on it directly.
	 */
	private static abstract class BaseHelperClass extends CoopThread
	{
		public int ticks = 0;
		
		public BaseHelperClass(TimingType timingType)
		{
			super(timingType);
		}
	}
}
