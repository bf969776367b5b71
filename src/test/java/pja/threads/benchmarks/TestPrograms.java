package pja.threads.benchmarks;

import org.junit.Test;

import pja.threads.adhoc.AdhocScheduler;
import pja.threads.dethread.DeterministicScheduler;

/**
 * The two scheduler programs run to their end.
 */
public class TestPrograms {

	/**
	 * Both tests fail if the program runs past 120000 ms, which is two minutes.
	 */
	@Test( timeout = 120000 )
	public void testWaitVersusYield() {
		WaitVersusYield.main(new String[0]);
	}

	/** One measurement, on both schedulers; it throws if a computation falls short */
	@Test( timeout = 120000 )
	public void testThreadSpeedBenchmarks() {
		ThreadSpeedBenchmarks benchmarks = new ThreadSpeedBenchmarks();
		benchmarks.addScheduler((Class) AdhocScheduler.class);
		benchmarks.addScheduler((Class) DeterministicScheduler.class);
		benchmarks.performanceCallThread();
	}
}
