package pja.util;

/**
 * Something that can be started, suspended, resumed, stopped and finally destroyed.
 */
public interface Startable {

	/**
	 * DESTROYED is final: StartableClass throws on any change out of it.
	 */
	public static enum State {
		IDLE, RUNNING, SUSPENDED, DESTROYED
	}

	public boolean startST() throws StartableException;

	public boolean suspendST() throws StartableException;

	public boolean resumeST() throws StartableException;

	public boolean stopST() throws StartableException;

	public boolean destroyST() throws StartableException;

	public State getSTState();

	/**
	 * Destroys it whatever its state, stopping it first; never throws.
	 */
	public void destroySTUber();
}
