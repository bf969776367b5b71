/*
 * Single-threaded depth-first search that runs to completion inside startST. It stops at the first
 * goal or when every alternative is exhausted, then broadcasts FINISHED. The undo log records
 * applied actions so undoUntill can backtrack. setModel resets the model, solution, log and flag,
 * and must be called before each restart, since startST throws while a solution is held. Suspend,
 * resume and stop are not supported.
 */
package pja.search;

import java.util.ArrayList;

import pja.util.Startable;
import pja.util.StartableException;

public class DFSSingleNoSpawn extends SearchGenericClass {

	boolean exhausted = false;
	ArrayList<ActionData> undoLog = new ArrayList<ActionData>();
	Model model; // current model
	Model solution; // solution provided here

	public DFSSingleNoSpawn() {
		super();
	}

	public DFSSingleNoSpawn(Model m) {
		super();
		setModel(m);
	}

	public void setModel(Model m) {
		model = m;
		solution = null;
		undoLog.clear();
		exhausted = false;
	}

	/**
	 * Blocks the caller for the whole search. The state is assigned directly instead of through
	 * setStartableState, so no startable events are broadcast for RUNNING or IDLE.
	 */
	@Override
	public boolean startST() throws StartableException {
		if (solution != null) {
			throw new RuntimeException(
					"Dont forget to setModel before starting it up again");
		}

		state = Startable.State.RUNNING;

		runSearch();

		state = Startable.State.IDLE;
		broadCastEvent(new SearchEvent(SearchEvent.Type.FINISHED));

		return true;

	}

	// loop here
	private void runSearch() {

		// The loop ends once foundSolution sets solution or undoUntill sets exhausted. A
		// GoalException does not backtrack.
		while (!exhausted && solution == null) {
			try {
				process();
			} catch (ImpossibleException e) {
				undoUntill();
			} catch (GoalException e) {
				foundSolution(model);
			}
			Thread.yield();
		}

	}

	/**
	 * Each fetched action is logged before it is applied, so undoUntill can reverse it. Dead ends
	 * and goals surface as exceptions from getAction.
	 */
	private void process() throws ImpossibleException, GoalException {
		ActionData action = model.getAction();
		undoLog.add(action);
		model.process(action);
	}

	/**
	 * Backtracks to the last action with alternatives left; marks the search
	 * exhausted if there is none.
	 */
	private void undoUntill() {
		while (undoLog.size() > 0) {
			ActionData undo = undoLog.remove(undoLog.size() - 1);
			model.undo(undo);
			if (undo.actionsRemain()) {
				model.process(undo);
				undoLog.add(undo);
				return;
			}
		}
		exhausted = true; // notify traversal exhuasted..
	}

	@Override
	public boolean suspendST() throws StartableException {
		throw new RuntimeException("This does not suport suspendST");
	}

	@Override
	public boolean resumeST() throws StartableException {
		throw new RuntimeException("This does not suport resumeST");
	}

	@Override
	public boolean stopST() throws StartableException {
		throw new RuntimeException("This does not suport stopST");
	}

	/**
	 * Only an IDLE search can be destroyed. A second destroy throws too, because DESTROYED is not
	 * IDLE.
	 */
	@Override
	public final boolean destroyST() throws StartableException {
		if (state != Startable.State.IDLE) {
			throw new RuntimeException("Shouldnt be here");
		}
		state = Startable.State.DESTROYED;
		return true;
	}

	protected void recycleThread(SearchThread t) {
		// dont recycle in single isntance case
	}

	/**
	 * Keeps only the first solution; later calls return without broadcasting.
	 */
	protected void foundSolution(Model m) {
		if (solution != null) { // already solved
			return;
		}
		solution = m;
		broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND, m));
	}
}
