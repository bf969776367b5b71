package pja.threads;

import org.junit.Assert;
import org.junit.Test;

/**
 * The helpers which run threads: ConsiderYield through RunCoopThread.debug, and callRelative in
 * the default scheduler.
 */
public class TestRunHelpers {

	static class Looper extends CoopThread {
		int calls;

		Looper() {
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing() {
			ConsiderYield yield = new ConsiderYield(10);
			for (calls = 0; calls < 100; calls++)
				yield.yield();
		}
	}

	static class Forever extends CoopThread {
		int ticks;

		Forever() {
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing() {
			while (true) {
				ticks++;
				CoopRequests.doYield();
			}
		}
	}

	static class Caller extends CoopThread {
		Forever child = new Forever();
		boolean returned;

		Caller() {
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing() {
			// half of the parent's runtime, which is the whole cycle
			UtilCoopThread.callRelative(this, child, 0.5);
			returned = true;
		}
	}

	@Test
	public void testCallRelative() {
		CoopScheduler scheduler = UtilCoopThread.createDefaultScheduler();
		scheduler.configureTiming(TimingType.CYCLICAL, 100, -1);
		Caller caller = new Caller();
		UtilCoopThread.addInitialThread(scheduler, caller);
		scheduler.run();

		Assert.assertTrue(caller.returned);
		Assert.assertEquals(50, caller.child.ticks);
		Assert.assertFalse(scheduler.wasThereExceptions());
		Assert.assertFalse(scheduler.wasEndOfCycledReached());
	}

	@Test
	public void testConsiderYieldInDebug() {
		Looper thread = new Looper();
		TickCounter ticks = RunCoopThread.debug(thread);
		Assert.assertEquals(100, thread.calls);
		// once a period, wherever in the period it started
		Assert.assertEquals(10, ticks.getNumYields());
		Assert.assertEquals(CoopThread.Mode.DESTROYED, thread.getMode());
	}
}
