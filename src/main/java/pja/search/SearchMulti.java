/*
 * Runs a search across several worker Startables and keeps the search's own state in step with
 * them through a monitor thread. Public state calls only record one pending request under the
 * monitor's lock and wake it. The monitor nudges workers toward that state on each pass and
 * commits the search's state once threadsInState finds none left to move. Workers report
 * completion through searchFinished, which becomes an IDLE request. startST must run first, since
 * it creates the monitor.
 */
package pja.search;

import java.util.List;
import java.util.Vector;

import pja.util.SafeThread;
import pja.util.Startable;
import pja.util.StartableException;

public abstract class SearchMulti extends SearchGenericClass
{
	
	/**
	 * Workers the monitor drives; threadsInState locks on it, and superDestroyST sets it to null,
	 * so later users must check for null as recycleThread does.
	 */
	protected volatile List<Startable> threads = new Vector<Startable>();
	/**
	 * Null until startST; while null, stateChangeRequest assigns state directly, and once set it
	 * is the lock for the request fields.
	 */
	MonitorThread monitorThread;
	
	/** if this flag is true then the state can only be changed internaly */
	boolean blockState = false;
	
	/**
	 * Set by searchFinished and cleared only by startST; while set, the monitor turns a RUNNING or
	 * SUSPENDED request into IDLE.
	 */
	protected volatile boolean finished_search = false;
	
	/**
	 * If true the state will be locked after being started until it is done
	 * @param blocked
	 */
	public void setBlockState( boolean blocked ) {
		this.blockState = blocked;
	}
	
	private void blockUntillState( State state ) {
		if( !blockState )
			return;
		
		
		while( getSTState() != state )  {
			Thread.yield();
		}
	}
	
	@Override
	protected boolean stateChangeRequest( State newState ) throws StartableException {
		if( monitorThread == null ) {
			state = newState;
			return true;
		}
		
		synchronized ( monitorThread ) {
			if (getSTState() == State.DESTROYED)
				throw new StartableException("Search has already been dstroyed");
			
			// Only one request is queued at a time: a second call queues nothing and returns true
			// only if it asks for the same state, so resume while a suspend is pending returns
			// false.
			if (pendingChangeRequest)
				return stateChangeRequest == newState;
			
			stateChangeRequest = newState;
			pendingChangeRequest = true;
			monitorThread.resumeST();
		}
		
		return true;
	}
	
	
	
	public void searchFinished() {
		synchronized ( monitorThread ) {
			// Only the first report of a running or suspended search counts; later calls return at
			// once.
			if (state == State.DESTROYED || state == State.IDLE || finished_search)
				return;
			finished_search = true;
			try { monitorThread.resumeST(); }
			catch ( StartableException e ) {}
		}

	}

	@Override
	public boolean suspendST() throws StartableException {
		if (checkStateSuspend())
			return true;
		
		
		return stateChangeRequest(State.SUSPENDED);
	}

	@Override
	public synchronized boolean startST() throws StartableException {
		if (checkStateStart())
			return true;

		if (monitorThread != null)
			throw new RuntimeException("Monitor not null");
		finished_search = false;
		monitorThread = new MonitorThread();
		new Thread(monitorThread,"SearchMulti-Monitor ID="+stID).start();
		
		while( !monitorThread.ready()) 
			Thread.yield();
		
		
		
		// Workers start only after the monitor is ready and the search is RUNNING, because a worker
		// may finish and call searchFinished at once.
		setStartableState(State.RUNNING);
		_startST();
		
		return true;
	}
	
	protected abstract void _startST();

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

	@Override
	public final boolean destroyST() throws StartableException {
		if( getSTState() != State.IDLE )
			throw new StartableException("Dont call unless it is idle already");
		
		return stateChangeRequest(State.DESTROYED);
	}
	
	/**
	 * Runs on the monitor after threadsInState found every worker DESTROYED; it still forces each
	 * with destroySTUber, and a failure in the parent's destroyST is printed, not thrown.
	 */
	protected void superDestroyST() {
		for( int i = 0; i < threads.size(); i++ ) {
			threads.get(i).destroySTUber();
		}
		
		threads.clear();
		threads = null;
		try {
			super.destroyST();
		} catch (StartableException e) {
			System.out.println(e);
		}
	}
	
	
	private class MonitorThread extends SafeThread {
		
		
		public MonitorThread() {
			setSelfDestruct(true);
		}
		
		public boolean ready() {
			return thread != null;
		}
		
		
		/**
		 * Returns true when no worker needs moving; otherwise each lagging worker gets one call
		 * and false is returned, so the monitor retries on a later pass, which is why exceptions
		 * are ignored.
		 */
		private boolean threadsInState( State state ) {
			synchronized( SearchMulti.this.threads ) {
				boolean ret=true;
				for( int i = 0; i < SearchMulti.this.threads.size(); i++ ) {
					Startable s = SearchMulti.this.threads.get(i);
					State st = s.getSTState();
					if (st != state) {
						try {
							
							
							// Workers that count as done without a call: an IDLE one for any
							// target but DESTROYED, and a DESTROYED one. Example: toward
							// SUSPENDED, a RUNNING worker gets suspendST and an IDLE one is
							// skipped.
							boolean special = false;
							if (st == State.IDLE) {
								// we probably don't need to handle this case since
								// any state changes to idle must be internal actions
								// but to be on the safe side lets put this code here anyway
								if (state != State.DESTROYED ) {
									special = true;
								}
							} else if (st == State.RUNNING) {
								if( state == State.DESTROYED) {
									ret = false;
									s.stopST();
									special = true;
								}
							} else if (st == State.SUSPENDED) {
								if( state == State.DESTROYED) {
									ret = false;
									s.stopST();
									special = true;
								}
							} else if ( st == State.DESTROYED ) {
								special = true;
							}
							
							
							if (!special) {
								ret = false;
								switch( state ) {
								
								case IDLE:
									s.stopST();
									break;
								case RUNNING:
									s.resumeST();
									break;
								case SUSPENDED:
									s.suspendST();
									break;
								case DESTROYED:
									s.destroyST();
									break;
								default:
									throw new RuntimeException("Egads");
								}
							}
						} catch( StartableException e ) {
						}
					}

					
				}
				
				
				return ret;
			}
			
		}
		
		@Override
		public boolean suspendST() throws StartableException {
			throw new RuntimeException("This should never be called");
		}

		@Override
		public boolean resumeST() throws StartableException {
			// Clears suspend and interrupts the monitor's thread so the next pass sees the new
			// request.
			suspend = false;
			thread.interrupt();
			
			return true;
		}
		
		boolean watch = false;
		@Override
		public void run() {
			suspend = true;
			
			setThisThread();
			

			while( noRequest() ) {
				
				
				// Until the workers are in step, each pass re-sends the calls.
				if (SearchMulti.this.pendingChangeRequest && threadsInState(SearchMulti.this.stateChangeRequest)) {
					
					if (SearchMulti.this.stateChangeRequest == State.DESTROYED) {
						SearchMulti.this.superDestroyST();
						SearchMulti.this.pendingChangeRequest = false;
						
						try { 
							if( !stopST() ) {
								throw new RuntimeException("Shit this shouldnt be happending");
							}
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						
					} else {
						
						suspend = true;
						
						// The request is cleared before its state is set, so a destroyST made as
						// soon as IDLE shows finds nothing pending.
						State next = SearchMulti.this.stateChangeRequest;
						SearchMulti.this.pendingChangeRequest = false;
						try {
							SearchMulti.this.setStartableState(next);
						} catch (StartableException e) {
							throw new RuntimeException(e);
						}
						/**
						 * See if you need to self destruct now that we are finished
						 * with the job.
						 */
						if( SearchMulti.this.destroy && SearchMulti.this.getSTState() == State.IDLE ) {
							// With the destroy flag set, reaching IDLE queues DESTROYED and keeps
							// the monitor awake to carry it out.
							SearchMulti.this.stateChangeRequest = State.DESTROYED;
							SearchMulti.this.pendingChangeRequest = true;
							suspend = false;
						}
					}
				}
				Thread.yield();
				
				// A finished search becomes an IDLE request, overriding a queued RUNNING or
				// SUSPENDED one.
				if (SearchMulti.this.finished_search && (SearchMulti.this.stateChangeRequest != State.IDLE && SearchMulti.this.stateChangeRequest != State.DESTROYED )) {
					suspend = false;
					SearchMulti.this.stateChangeRequest = State.IDLE;
					SearchMulti.this.pendingChangeRequest = true;
				}
				
				if (suspend && SearchMulti.this.pendingChangeRequest) {
					System.out.println("Egads");
					watch = true;
					System.out.println("suspend = "+suspend+"  "+SearchMulti.this.stateChangeRequest);
				}
					
				
				checkSuspend();
				
				if( watch )  {
					System.out.println("Escaped!");
					watch = false;
				}
				
			}
			
			reportStoped();
		}
		
		
		
		
	}

}
