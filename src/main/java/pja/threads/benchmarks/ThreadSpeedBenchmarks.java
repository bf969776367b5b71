/*
 * Times each registered cooperative scheduler class on small synthetic workloads and prints the
 * elapsed milliseconds for each scheduler and level of parallelism. Every measurement builds a
 * fresh scheduler by reflection, adds its initial threads, configures cyclical timing with a 10000
 * tick budget, runs it, and then checks each thread's step count against a minimum, throwing if
 * the count falls short. TrivialComputation yields after every step. ParentComputation loops,
 * creating bounded TrivialComputation children that it either spawns or calls, and each child adds
 * its steps to the parent's childSteps counter.
 */
package pja.threads.benchmarks;

import java.util.ArrayList;
import java.util.List;

import pja.threads.CoopRequests;
import pja.threads.CoopScheduler;
import pja.threads.CoopThread;
import pja.threads.TimingType;
import pja.threads.adhoc.AdhocScheduler;

/**
 * Benchmark for testing different thread schedulers
 */
public class ThreadSpeedBenchmarks {

	/**
	 * Raw element type, so main has to cast the class literal to register AdhocScheduler.
	 */
	List<Class<CoopScheduler>> schedulers = new ArrayList<Class<CoopScheduler>>();

	public void addScheduler( Class<CoopScheduler> scheduler ) {
		schedulers.add(scheduler);
	}

	private CoopScheduler createScheduler( Class<CoopScheduler> c ) {
		try {
			// Needs an accessible no-argument constructor; the checked reflection failures are
			// rethrown unchecked, which aborts the whole benchmark.
			return c.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void performanceSingleComputation() {
		System.out.println("--------------- performanceSingleComputation");

		// Parallelism runs from 1 to 4, with a new scheduler for every scheduler and count pair,
		// so no state carries between runs.
		for( int num = 1; num <= 4; num++ ) {
			System.out.println("Num Parrallel : "+num);
			for( Class<CoopScheduler> c : schedulers ) {
				CoopScheduler s = createScheduler(c);
				long runtime = doSingleComputation(s,num);
				System.out.println("   "+c.getSimpleName()+"  "+runtime);
			}
		}
	}

	public void performanceSpawnChild() {
		System.out.println("--------------- performanceSpawnChild");
		System.out.println("                child yield 50");
		for( int num = 1; num <= 4; num++ ) {
			System.out.println("Num Parrallel : "+num);
			for( Class<CoopScheduler> c : schedulers ) {
				CoopScheduler s = createScheduler(c);
				long runtime = doChildCallSpawn(s,num,true,50);
				System.out.println("   "+c.getSimpleName()+"  "+runtime);
			}
		}
		System.out.println("                child yield 1");
		for( int num = 1; num <= 4; num++ ) {
			System.out.println("Num Parrallel : "+num);
			for( Class<CoopScheduler> c : schedulers ) {
				CoopScheduler s = createScheduler(c);
				long runtime = doChildCallSpawn(s,num,true,1);
				System.out.println("   "+c.getSimpleName()+"  "+runtime);
			}
		}
	}

	public void performanceCallThread() {
		System.out.println("--------------- performanceCallThread");

		for( Class<CoopScheduler> c : schedulers ) {
			CoopScheduler s = createScheduler(c);
			long runtime = doChildCallSpawn(s,1,false,50);
			System.out.println("   "+c.getSimpleName()+"  "+runtime);
		}
	}

	public void performanceSpawnInf() {
		System.out.println("--------------- performanceSpawnInf");

		for( Class<CoopScheduler> c : schedulers ) {
			CoopScheduler s = createScheduler(c);
			long runtime = doChildCallSpawn(s,1,true,Integer.MAX_VALUE);
			System.out.println("   "+c.getSimpleName()+"  "+runtime);
		}
	}

	private long doSingleComputation( CoopScheduler scheduler, int numParallel ) {
		long MAX_TICKS = 10000;

		List<TrivialComputation> threads = new ArrayList<TrivialComputation>();

		for( int i = 0; i < numParallel; i++ ) {
			TrivialComputation t = new TrivialComputation();
			scheduler.addInitialThread(t);
			threads.add(t);
		}

		long timeStart = System.currentTimeMillis();
		// Timing is configured after the initial threads are added and before run; only
		// configureTiming and run fall inside the timed interval.
		scheduler.configureTiming(TimingType.CYCLICAL, MAX_TICKS, -1);
		scheduler.run();
		long timeStop = System.currentTimeMillis();

		// check the computations outcomes
		for( TrivialComputation t : threads ) {
			// Minimum steps is the tick budget over one more than the thread count, using long
			// division; for example, with 3 threads that is 10000/4 = 2500 steps each.
			if( t.numSteps < MAX_TICKS/(threads.size()+1) ) {
				throw new RuntimeException("Did not do enough computations.  "+t.numSteps);
			}
		}

		return timeStop-timeStart;
	}

	private long doChildCallSpawn( CoopScheduler scheduler, int numParallel , boolean shouldSpawn, int numChildSteps ) {
		long MAX_TICKS = 10000;
		List<ParentComputation> threads = new ArrayList<ParentComputation>();

		for( int i = 0; i < numParallel; i++ ) {
			ParentComputation t = new ParentComputation(shouldSpawn);
			t.childProcessLength = numChildSteps;
			scheduler.addInitialThread(t);
			threads.add(t);
		}

		long timeStart = System.currentTimeMillis();
		scheduler.configureTiming(TimingType.CYCLICAL, MAX_TICKS, -1);
		scheduler.run();
		long timeStop = System.currentTimeMillis();

		// check the computations outcomes
		for( ParentComputation t : threads ) {
			// Ticks spent on each child's final step are discounted first; for example, with 50
			// child steps and 2 parents that gives (10000-200)/3 = 3266. With 1 child step the
			// bound is 0, so the check cannot fail. With Integer.MAX_VALUE it is 10000/2 = 5000.
			if( t.childSteps < (MAX_TICKS-MAX_TICKS/numChildSteps)/(threads.size()+1) ) {
				throw new RuntimeException("Did not do enough computations.  "+t.childSteps );
			}
		}
		return timeStop-timeStart;
	}

	private static class TrivialComputation extends CoopThread {

		public double results;
		public int numSteps = 0;
		/**
		 * Without a limit the loop is effectively unbounded; only ParentComputation sets a smaller
		 * one.
		 */
		public int maxSteps = Integer.MAX_VALUE;

		public ParentComputation parent;

		public TrivialComputation() {
			super(TimingType.NONE);
		}

		@Override
		protected void doProcessing() {

			while( numSteps < maxSteps ) {
				// Steps of every child a parent creates accumulate in one counter, which is the
				// figure doChildCallSpawn checks.
				if( parent != null )
					parent.childSteps++;

				numSteps++;
				results = 1;
				results *= 102.3;
				results = Math.sqrt(results)*Math.cos(5);
				results /= 32.0;
				// Yielding after each step hands control back to the scheduler, so each step costs
				// one scheduling round.
				CoopRequests.doYield();
			}
		}
	}

	private static class ParentComputation extends CoopThread {

		// should it spawn of just call the child
		boolean shouldSpawn = true;
		int childSteps = 0;
		int childProcessLength;

		public ParentComputation( boolean shouldSpawn ) {
			super(TimingType.NONE);
			this.shouldSpawn = shouldSpawn;
		}

		@Override
		protected void doProcessing() {

			// The loop never exits by itself; each pass creates a fresh child limited to
			// childProcessLength steps and linked back to this parent.
			while( true ) {
				TrivialComputation child = new TrivialComputation();
				child.maxSteps = childProcessLength;
				child.parent = this;

				// Only performanceCallThread passes false, so it is the only benchmark that uses
				// callThread instead of spawning.
				if( shouldSpawn )
					spawnThread(child,true);
				else
					callThread(child);
			}
		}
	}

	public static void main( String args[] ) {
		ThreadSpeedBenchmarks benchmarks = new ThreadSpeedBenchmarks();
		// The raw cast is needed because the literal is typed Class<AdhocScheduler>, not
		// Class<CoopScheduler>.
		benchmarks.addScheduler( (Class)AdhocScheduler.class);

		benchmarks.performanceSingleComputation();
		benchmarks.performanceSpawnChild();
		benchmarks.performanceCallThread();
		benchmarks.performanceSpawnInf();
	}
}
