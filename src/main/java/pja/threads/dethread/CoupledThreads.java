package pja.threads.dethread;

import java.util.ArrayList;
import java.util.List;

import pja.threads.CoopThread;
import pja.threads.CoopWrapper;

/**
 * Contains a set of {@link pja.threads.CoopThread}, but only one thread runs at a time.
 *
 */
public class CoupledThreads {

	/**
	 * owner is the first thread and is never replaced; active is the one member currently allowed
	 * to run.
	 */
	private CoopThread owner;
	private CoopThread active;

	private DeterministicScheduler scheduler;

	/**
	 * Ordered as a call stack, with suspended members left in place: the caller of the active
	 * thread is the nearest member below it that is not suspended.
	 */
	List<CoopThread> all = new ArrayList<CoopThread>();

	private boolean unexpectedException;

	/**
	 * Constructor for CoupledThreads
	 *
	 * @param owner The first thread members of this thread group.
	 */
	public CoupledThreads( CoopThread owner ) {
		this.owner = owner;
		this.active = owner;
		this.unexpectedException = false;

		// let the thread know who is in control of it now
		DeterministicData ownerData = owner.getSchedulerData();
		ownerData.setCoupled(this);

		this.scheduler = (DeterministicScheduler)owner.getScheduler();
		all.add(owner);
	}

	public void threadHadUnexpectedException() {
		unexpectedException = true;
	}

	public void notifyParentOfStop() {
		DeterministicData data = active.getSchedulerData();
		CoopThread parent = data.getParent();

		if( parent != null ) {
			parent._handleChildStop(active);
		}
	}

	public boolean hasHadException() {
		return unexpectedException;
	}

	/**
	 * Scheduler thread only; active is cleared first so no member counts as running while the
	 * others are stopped.
	 */
	public void destroyAll() {
		if( Thread.currentThread() != scheduler.getThread() )
			throw new RuntimeException("Only the scheduler can call this function");

		active = null;

		// a copy, because stopping a thread also discards the threads its called threads spawned
		for( CoopThread thread : new ArrayList<CoopThread>(all) ) {
			if( thread.getMode() != CoopThread.Mode.DESTROYED )
				DeterministicScheduler.stopThread(thread);
		}

		all.clear();
	}

	public void discardThread( CoopThread thread ) {
		if( active == thread )
			throw new RuntimeException("Can't discard the active thread");

		// A suspended thread is still in the list and must be stopped here; any other thread must
		// already be destroyed and unlisted.
		if( thread.getMode() == CoopThread.Mode.SUSPENDED ) {
			DeterministicScheduler.stopThread(thread);

			if( ! all.remove(thread) ) {
				throw new RuntimeException("Told to remove a thread that does not exist");
			}
		} else {
			// should have already been removed once the thread stopped

			if( all.contains(thread) )
				throw new RuntimeException("Should already be removed!");
			
			if( thread.getMode() != CoopThread.Mode.DESTROYED )
				throw new RuntimeException("Egads, work on thiscode some more");
		}

	}

	/**
	 * Discards the suspended threads which the parent spawned, and theirs.
	 */
	public void discardChildren( CoopThread parent ) {
		for( CoopThread thread : new ArrayList<CoopThread>(all) ) {
			DeterministicData data = thread.getSchedulerData();
			if( data != null && data.getParent() == parent && thread.getMode() == CoopThread.Mode.SUSPENDED ) {
				discardChildren(thread);
				discardThread(thread);
			}
		}
	}

	/**
	 * <p>
	 * Moves execution control back to the parent of the active thread.  Returns false if the
	 * active thread is the owner and there is no parent to return to.
	 *
	 * <p>
	 * Can only be called by the scheduler.
	 */
	public boolean activeNotRunning() {
		if( Thread.currentThread() != scheduler.getThread() )
			throw new RuntimeException("Only the scheduler can call this function");

		// a thread that ended takes the suspended threads it spawned with it
		if( active.getMode() == CoopThread.Mode.DESTROYED )
			discardChildren(active);

		CoopThread parent = null;
		// The caller is the nearest member below the active one that is not suspended; only the
		// owner has none.
		for( int i = all.indexOf(active)-1; i >= 0 && parent == null; i-- ) {
			if( all.get(i).getMode() != CoopThread.Mode.SUSPENDED )
				parent = all.get(i);
		}
		if( parent == null && active != owner ) {
			// there should always be a parent because it's not the owner
			throw new RuntimeException("Unexpected no parent");
		}

		// if the parent is null then the last thread to escape was the owner and can't run any longer
		if( parent == null ) {
			// Owner left with nothing to return to; it must have ended rather than be parked.
			if( active.getMode() == CoopThread.Mode.SUSPENDED )
				throw new RuntimeException("THe last thread was suspended, this is most likely a bug");

			return false;
		}

		DeterministicData parentData = parent.getSchedulerData();
		if( parentData.getCoupled() != this )
			throw new RuntimeException("Parent is not a member of this coupled threads");

		// It was a subthread called by the parent.  It is done now
		if( active.getMode() == CoopThread.Mode.DESTROYED ) {
			if( ! all.remove(active))
				throw new RuntimeException("THe active thread is not in the all list!");
		}

		// mark the parent as the active thread now
		active = parent;
		// let it prepare to resume
		active.prepareForResume();
		return true;
	}

	public void callThread( CoopThread newbie ) {
		// sanity check ... this function can only be called by the active thread while
		// it is it's thread of execution
		if( Thread.currentThread() != active.getJavaThread() )
			throw new RuntimeException("Only the active thread is allowed to call a function");

		// sanity check ... can't call a thread which is running
		if( newbie.isRunning() )
			throw new RuntimeException("Can't call a thread which is already running");

		DeterministicData newbieData;
		CoopThread old = active;

		switch( newbie.getMode() ) {
			// A fresh thread gets the scheduler, data linked to the caller and this group, then is
			// started and held until it parks.
			case READY: {
				newbie.setScheduler(scheduler);

				// assign the new thread scheduler data
				newbieData = new DeterministicData(newbie,scheduler);
				newbie.setSchedulerData(newbieData);
				newbieData.setParent(old);

				CoopWrapper wrapper = new CoopWrapper(newbie);
				newbieData.setCoupled(this);
				all.add(newbie);
				wrapper.start();

				// wait for them to get to the suspend state
				DeterministicScheduler.waitForThreadToEnterWaitingState(newbie);
			} break;

			// An already suspended member is resumed in place; it keeps its existing data and list
			// entry.
			case SUSPENDED: {
				newbieData = newbie.getSchedulerData();

				// sanity check ... shouldn't happen, but just in case
				if( newbie.getMode() != CoopThread.Mode.SUSPENDED )
					throw new RuntimeException("A Thread that was not suspended was called as a function");

				// allow it to do a wait for the active signal
				newbie.prepareForResume();
			} break;

			default:
				throw new RuntimeException("UNexpected mode");
		}

		// this is now the current active thread
		active = newbie;

		if( newbieData.getCoupled() != this )
			throw new RuntimeException("Egads");

		// sanity check ... the called thread must still be alive
		if( ! newbie.getJavaThread().isAlive() )
			throw new RuntimeException("Crap, it should still be alive");
	}

	public final boolean isYieldingToScheduler() {
		DeterministicData activeData = active.getSchedulerData();
		return activeData.isYieldingToOwner();
	}

	public CoopThread getActive() {
		if( Thread.currentThread() != scheduler.getThread() )
			throw new RuntimeException("Only the scheduler can call this function");

		return active;
	}
}
