package pja.search;

import java.util.List;
import java.util.Vector;

import pja.util.Startable;
import pja.util.StartableException;

public abstract class SearchSpawning extends SearchMulti {
	
	/**
	 * The maxinmum number of threads which can be spawned at any one time
	 */
	protected int MAX_THREADS = -1;

	protected int totalThreads = 0;
	
	/**
	 * Threads which finished search and after being recycled
	 */
	protected volatile List<SearchThread> finishedThreads = new Vector<SearchThread>();
	
	protected volatile SearchThread firstThread = null;
	
	/**
	 * The initial model to search upon
	 */
	protected Model startModel;
	
	protected abstract SearchThread createSearchThread();
	
	@Override
	protected void _startST() {
		firstThread = getThread();
		firstThread.reset(this, startModel);
		try { firstThread.startST(); }
		catch( StartableException e ) { throw new RuntimeException(e); }
	}
	
	/**
	 * Destroys the active threads and sets firstThread to null.
	 */
	public void reset() {
		synchronized( threads ) {
			if (threads.size() > 0) {
				// Only active threads are taken off totalThreads. The recycled pool in
				// finishedThreads is kept.
				totalThreads -= threads.size();
				for( int i = 0; i < threads.size(); i++ ) {
					threads.get(i).destroySTUber();
				}
				threads.clear();
			}
		
			firstThread = null;
		}
	}

	protected SearchThread getThread() {
		synchronized( threads ) {
			// The limit counts active threads only, and a negative limit means none. Example:
			// MAX_THREADS 4 with 3 active and 1 recycled reuses the recycled one.
			if( MAX_THREADS >= 0 && threads.size() >= MAX_THREADS)
				return null;

			SearchThread ret = null;
			// Recycled threads are reused first. totalThreads grows only when a new one is
			// created.
			if( finishedThreads.size() > 0 )
				ret = finishedThreads.remove(0);
			else {
				ret = createSearchThread(); 
				totalThreads++;
			}
			
			threads.add(ret);
			return ret;
		}
	}
	
	protected void recycleThread( SearchThread s ) {
		// A local copy is taken because superDestroyST may null the field at any time.
		List<Startable> threads = this.threads;
		
		if( threads == null )
			return;
		
		synchronized( threads ) {
			if( getSTState() == State.DESTROYED) {
				return;
			}

			threads.remove(s);
			finishedThreads.add(s);

			// When the last active worker returns, the whole search is finished: FINISHED is
			// broadcast and the monitor is told.
			if( threads.size() == 0 ) {
				broadCastEvent(new SearchEvent(SearchEvent.Type.FINISHED));
				searchFinished();
			}
		}
	}
	
	@Override
	protected void superDestroyST() {
		super.superDestroyST();
		
		for( int i = 0; i < finishedThreads.size(); i++ ) {
			finishedThreads.get(i).destroySTUber();
		}
		
		finishedThreads.clear();
		
	}

}
