package pja.search;

import pja.util.Startable;
import pja.util.StartableException;

/**
 * Abstract parent class for search class that seach through a single thread. 
 *
 */
public abstract class SearchSingle extends SearchGenericClass {

	/**
	 * True if a change is pending.
	 */
	boolean pendingStateChange = false;

	@Override
	public boolean startST() throws StartableException {
		if (checkStateStart())
			return true;

		_startST();
		
		return true;
	
	}
	
	/**
	 * What should be done upon starting the search
	 * @throws StartableException
	 */
	protected abstract void _startST() throws StartableException;
	
	/**
	 * State changes go through stateChangeRequest, and stopping is requested as IDLE. startST
	 * sets no state itself, so _startST has to do it.
	 */
	@Override
	public boolean suspendST() throws StartableException {
		if (checkStateSuspend())
			return true;

		return stateChangeRequest(State.SUSPENDED);

	}

	@Override
	public boolean resumeST() throws StartableException {
		if (checkStateResume())
			return true;

		return stateChangeRequest(State.RUNNING);
	}

	@Override
	public boolean stopST() throws StartableException {
		if (checkStateStop())
			return true;
		
		return stateChangeRequest(State.IDLE);
	}

	
}
