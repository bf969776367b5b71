package pja.threads;

import org.junit.Assert;
import org.junit.Test;

/**
 * ConsiderYield inside a scheduler, run through RunCoopThread.debug.
 */
public class TestRunHelpers {

	static class Looper extends CoopThread {
		int calls;

		Looper() {
			super(TimingType.CYCLICAL);
		}

		@Override
		protected void doProcessing() {
			// With a period of 10, the 100 calls below are expected to yield 10 times, and calls
			// is left at 100 when the loop ends.
			ConsiderYield yield = new ConsiderYield(10);
			for (calls = 0; calls < 100; calls++)
				yield.yield();
		}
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
