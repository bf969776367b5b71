package pja.threads.dethread;

/**
 * This stores and updates time information in memory
 * in a form that it can be temporally ordered.
 */
public class PersistentTime {
	/**
	 * Starts at 0 and only ever grows, so a larger value always means a later step.
	 */
	private long time = 0;
	
	/**
	 * Increments the time by one step.
	 */
	public void increment () {
		time += 1;
	}

	/**
	 * @return time
	 * 		the current step count
	 */
	public long getTime() {
		return time;
	}

}
