/*
 * Tests UtilCoopThread's runtime arithmetic without running threads: the scheduler reports a fixed
 * runtime, and the threads skip real spawning, so each test only checks the stop runtime that the
 * helpers compute.
 */
package pja.threads;

import org.junit.Assert;
import org.junit.Test;

import pja.threads.dethread.DeterministicScheduler;

public class TestUtilCoopThread
{

	@Test
	public void testCalcRemainingRuntime() {
		DebugScheduler scheduler = new DebugScheduler(0.5);
		DebugThread parent = new DebugThread(true);
		parent.setScheduler(scheduler);

		double val = UtilCoopThread.calcRemainingRuntimeFaction(parent);
		Assert.assertEquals(0.5,val,1e-5);

		parent.setStopRuntime(0.75);
		val = UtilCoopThread.calcRemainingRuntimeFaction(parent);
		// With the stop runtime at 0.75 and the current runtime at 0.5, the asserted value matches
		// (0.75-0.5)/(0.75-0), which is one third.
		Assert.assertEquals(0.33333,val,1e-5);
	}

	@Test
	public void testSpawnRelative() {
		DebugScheduler scheduler = new DebugScheduler(0.5);
		DebugThread parent = new DebugThread(true);
		parent.setScheduler(scheduler);

		DebugThread child = new DebugThread(true);
		child.setScheduler(scheduler);
		UtilCoopThread.spawnRelative(parent, child, 0.1);

		// The parent has no stop runtime set yet, so the span counts as 1.0 and the child's stop
		// is 1.0*0.1+0.5.
		Assert.assertEquals(0.6,child.getStopRuntime(),1e-5);

		parent.setStopRuntime(0.75);
		UtilCoopThread.spawnRelative(parent, child, 0.1);
		// The span is now 0.75, giving 0.75*0.1+0.5 = 0.575.
		Assert.assertEquals(0.575,child.getStopRuntime(),1e-5);

		UtilCoopThread.spawnRelative(parent, child, 0.99);
		// 0.75*0.99+0.5 = 1.2425, which spawnRelative clamps to 1.0.
		Assert.assertEquals(1.0,child.getStopRuntime(),1e-5);
	}

	@Test
	public void tesetSpawnAbsolute() {
		DebugScheduler scheduler = new DebugScheduler(0.5);
		DebugThread parent = new DebugThread(true);
		parent.setStopRuntime(0.75);
		parent.setScheduler(scheduler);
		DebugThread child = new DebugThread(true);
		child.setScheduler(scheduler);

		UtilCoopThread.spawnAbsolute(parent, child, 0.70);
		Assert.assertEquals(0.7,child.getStopRuntime(),1e-5);

		UtilCoopThread.spawnAbsolute(parent, child, 0.80);
		// A requested 0.80 is later than the parent's 0.75, so the child gets the parent's stop
		// runtime.
		Assert.assertEquals(0.75,child.getStopRuntime(),1e-5);
	}

	private static class DebugThread extends CoopThread
	{
		int count = 0;
		boolean dontCallFunc = false;
		double fracChild = 0;
		DebugThread child;

		DebugThread(){ super(TimingType.CYCLICAL);}

		DebugThread( boolean dontCallFunc ) {
			super(TimingType.CYCLICAL);
			this.dontCallFunc = dontCallFunc;
		}

		public void setFractionChild( double frac ) {
			this.fracChild = frac;
		}

		@Override
		public void doProcessing() {
			while(true) {
				count++;
				if( fracChild > 0 ) {
					child = new DebugThread();
					UtilCoopThread.spawnRelative(this,child,fracChild);
					fracChild = 0;
				}
				CoopRequests.doYield();
			}
		}

		/**
		 * When dontCallFunc is true, spawning is skipped, so the spawn helpers only set the
		 * child's stop runtime.
		 */
		@Override
		public void spawnThread( CoopThread thread , boolean blocking ) {
			if( !dontCallFunc )
				super.spawnThread(thread,blocking);
		}
	}

	private static class DebugScheduler extends DeterministicScheduler
	{
		double fraction;

		boolean threadAdded = false;

		public DebugScheduler( double fraction ) {
			this.configureTiming(TimingType.CYCLICAL, 2000, -1);
			this.fraction = fraction;
		}

		public boolean wasThreadAdded() {return threadAdded;}

		/**
		 * The runtime is fixed at the constructor's fraction, which makes the tests' stop runtimes
		 * exact.
		 */
		@Override
		public double getRuntime() {
			return fraction;
		}

		@Override
		public void spawnThread( CoopThread parent , CoopThread child ) {
			threadAdded = true;
		}
	}
}
