package pja.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the state of a Startable and tells its listeners of every change.
 */
public abstract class StartableClass implements Startable {

	/**
	 * Shared across threads, so every instance gets its own stID.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	protected volatile State state = State.IDLE;
	protected final int stID = NEXT_ID.getAndIncrement();
	/** If true it is destroyed once it has stopped */
	protected volatile boolean destroy = false;

	protected EventManager<State> events = new EventManager<State>(this);

	public void setSelfDestruct( boolean destroy ) {
		this.destroy = destroy;
	}

	@Override
	public State getSTState() {
		return state;
	}

	/**
	 * Synchronized so the DESTROYED check and the change are one step; setting the current state
	 * again broadcasts nothing.
	 */
	protected synchronized void setStartableState( State state ) throws StartableException {
		if (this.state != state) {
			if (this.state == State.DESTROYED)
				throw new StartableException("Transitioning out of destroyed state!");
			this.state = state;
			// Listeners are told inside the lock, on the caller's thread.
			broadcastStartableEvent(state);
		}
	}

	protected void broadcastStartableEvent( State state ) {
		// The ordinal is the event id, so reordering State changes what listeners receive.
		events.broadcastEvent(state.ordinal(), state);
	}

	/**
	 * The check* functions return true if it already is where the call leads, throw if it can't get
	 * there, and return false otherwise.
	 */
	protected boolean checkStateStart() throws StartableException {
		checkNotDestroyed();
		return state == State.RUNNING || state == State.SUSPENDED;
	}

	protected boolean checkStateSuspend() throws StartableException {
		checkNotDestroyed();
		if (state == State.IDLE)
			throw new StartableException("Can't suspend when idle");
		return state == State.SUSPENDED;
	}

	protected boolean checkStateResume() throws StartableException {
		checkNotDestroyed();
		if (state == State.IDLE)
			throw new StartableException("Can't resume when idle");
		return state == State.RUNNING;
	}

	protected boolean checkStateStop() throws StartableException {
		checkNotDestroyed();
		// Stopping an idle object does nothing and returns true; a suspended one can be stopped.
		return state == State.IDLE;
	}

	private void checkNotDestroyed() throws StartableException {
		if (state == State.DESTROYED)
			throw new StartableException("Already destroyed");
	}

	@Override
	public boolean destroyST() throws StartableException {
		// On an object already destroyed the state does not change, so this returns true without
		// throwing.
		setStartableState(State.DESTROYED);
		return true;
	}

	@Override
	public void destroySTUber() {
		try {
			// Stops first so the run can end before the state becomes DESTROYED.
			if (state == State.RUNNING || state == State.SUSPENDED)
				stopST();
			destroyST();
		} catch (Exception e) {
			// never throws
		}
	}
}
