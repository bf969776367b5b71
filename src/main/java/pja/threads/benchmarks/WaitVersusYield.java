package pja.threads.benchmarks;

/**
 * When faced with busy waiting, which is faster thread.wait() or thread.yield()?  This
 * class provides a simple test to benchmark the speed of running a process.
 */
public class WaitVersusYield {
	
	/**
	 * Two threads hand control back and forth; returns as soon as either finishes its 10000 ticks.
	 */
	public void runTheTest( boolean shouldWait ) {
		DaThread a = new DaThread();
		DaThread b = new DaThread();

		// Both threads start waiting; the first thread wakes its partner.
		a.shouldWait = true;
		b.shouldWait = true;
		a.doWait = shouldWait;
		b.doWait = shouldWait;

		a.a = b;
		b.a = a;

		// Only one thread may start the hand-off, otherwise both would wait for each other.
		a.isFirstThread = true;

		a.start();
		b.start();

		while( true ) {
			if( a.isDone || b.isDone )
				return;
			Thread.yield();
		}
	}

	/**
	 * Field a is the partner thread; each pass clears the partner's shouldWait and spins until the
	 * partner has taken its turn by setting its own shouldWait again.
	 */
	private static class DaThread extends Thread {
		DaThread a;
		int ticks = 0;
		boolean doWait;
		volatile boolean shouldWait;
		volatile boolean isDone = false;
		volatile boolean isFirstThread = false;
		
		double results;
		
		@Override
		public synchronized void run() {

			if( isFirstThread )
				wakeUpThread();

			while( ticks < 10000 ) {
				// Spins until the partner clears shouldWait; with doWait the thread sleeps and is
				// woken by the partner's interrupt.
				while( shouldWait ) {
					if( doWait ) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					} else {
						yield();
					}
				}
				shouldWait = true;

				// do some trivial computations so that compiler hopefully won't
				// mess with the yield call which is actually the thing can be measured
				results = 1;
				results *= 102.3;
				results = Math.sqrt(results)*Math.cos(5);
				results /= 32.0;

				ticks++;
				wakeUpThread();
			}

			isDone = true;
		}

		private void wakeUpThread() {
			a.shouldWait = false;
			// Keeps prodding until the partner has taken this turn or is done, so a wake-up cannot
			// be missed.
			while( !a.shouldWait && !a.isDone ) {
				if( doWait )
					a.interrupt();
				Thread.yield();
			}
		}
	}

	public static void main(String args[]) {
		WaitVersusYield wvy = new WaitVersusYield();
		long startTime,stopTime;

		startTime = System.currentTimeMillis();
		wvy.runTheTest(true);
		stopTime = System.currentTimeMillis();

		System.out.println("Waiting = "+(stopTime-startTime));

		startTime = System.currentTimeMillis();
		wvy.runTheTest(false);
		stopTime = System.currentTimeMillis();

		System.out.println("Yielding = "+(stopTime-startTime));
	}
}
