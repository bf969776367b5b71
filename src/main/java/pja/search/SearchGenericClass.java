/*
 * Base for searches that holds one listener and at most one pending state-change request.
 * broadCastEvent stamps each event with its source and calls the listener on the calling thread.
 * Worker loops poll the two volatile request fields to know when to stop.
 */
package pja.search;

import pja.util.Startable;
import pja.util.StartableClass;
import pja.util.StartableException;

public abstract class SearchGenericClass extends StartableClass implements SearchGeneric {

	SearchGeneric.Listener listener;

	volatile boolean pendingChangeRequest = false;
	volatile Startable.State stateChangeRequest;

	public SearchGenericClass() {
		super();
	}

	protected void broadCastEvent(SearchEvent e) {
		// Read into a local so that a concurrent destroyST clearing listener can't null it between
		// the check and the call.
		SearchGeneric.Listener l = listener;
		if (l != null) {
			e.which = this;
			l.eventSearch(e);
		}else{
			System.out.println("BOOOGIIEIEIEIE ");
		}
	}

	@Override
	public void setListener(SearchGeneric.Listener l) {
		listener = l;
	}

	@Override
	public boolean destroyST() throws StartableException {
		listener = null;
		return super.destroyST();
	}

	
	public boolean changeingState() {
		return pendingChangeRequest;
	}

	public Startable.State getRequestedChange() {
		return stateChangeRequest;
	}

	/**
	 * Only one request can be pending. A later request returns true only if it matches the pending
	 * one, and it is not recorded.
	 */
	protected boolean stateChangeRequest(Startable.State r) throws StartableException {
		if (pendingChangeRequest) {
			return stateChangeRequest == r;
		} else {
			stateChangeRequest = r;
			pendingChangeRequest = true;
			return true;
		}
	}

	/**
	 * Broadcasts only on an actual change. Leaving DESTROYED throws, so a destroyed search can't
	 * be started again.
	 */
	@Override
	protected synchronized void setStartableState(Startable.State state) throws StartableException {
		if (this.state != state) {
			if (this.state == Startable.State.DESTROYED) {
				throw new StartableException("Transitioning out of destroyed state!");
			}
			this.state = state;
			broadcastStartableEvent(state);
		}
	}
}
