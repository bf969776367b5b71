package pja.threads;

/**
 * <p>
 * Useful method for blindly executing a thread and it might yield occasionally.  Uses simple logic to determine
 * when a thread might need to yield.  No guarantees are made.  This function should be used in low level functions
 * when they are known to be in a loop and can't leave the function.
 * </p>
 *
 * <p>
 * The most common use for this function is in a function and implementing interface, such as Iterator, where the
 * programmer knows a yield would be good, but because of the interface the programmer can't call CoopRequest.doYield().
 * </p>
 *
 * <p>
 * The length of the blind processing is controlled by the period and should be selected based on the expected
 * processing time of these low level cycles.
 * </p>
 *
 * <pre>
 *  In the following example yield will be called every 10 cycles:
 *
 *  ConsiderYield yield = new ConsiderYield(10);
 *  while( true ) {
 *      yield.yield();
 *  }
 *</pre>
 *
 */
public class ConsiderYield {

    // shared counter used to stagger the starting tick of each instance
    private static int GLOBAL = 0;
    private int period;
    private int offByOne;
    private int tick;

    /**
     * The period should be based on the processing time for each cycle.
     *
     * @param period How frequently yield should be consider.  Processing time for each cycle is indirectly proportional.
     */
    public ConsiderYield(int period) {
        setPeriod(period);
    }

    /**
     * Uses a default period of 100.
     */
    public ConsiderYield() {
        setPeriod(100);
    }

    private void setPeriod(int period) {
        this.period = period;
        // Holds the tick remainder at which yield fires, the last slot of each period.
        this.offByOne = period-1;
        // Staggers instances so they do not all yield on the same call; for example, the third
        // instance with period 10 starts at tick 2. A period of zero throws ArithmeticException
        // here.
        this.tick = GLOBAL++ % period;
    }

    /**
     * Should be called every cycles.
     */
    final public void yield() {
        // Fires once per period; with period 10 and a start tick of 2, the first yield comes on
        // the eighth call. The int tick can overflow after very many calls and give negative
        // remainders.
        if( tick++ % period == offByOne ) {
            CoopRequests.doYield();
        }
    }
}
