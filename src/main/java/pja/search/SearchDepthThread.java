/*
 * Worker for DepthFirstSearchMulti that searches depth first from its model, reporting each goal
 * to the owner and then backtracking, so its branch is searched exhaustively. After applying an
 * action it asks the owner whether the model can still beat the best, and prunes if not. It then
 * hands the action's remaining alternatives to free pool threads, each on a clone. It ends on
 * exhaustion or a state-change request, then recycles itself or frees its logged data.
 */
package pja.search;

import java.util.ArrayList;

import pja.util.SafeThread;
import pja.util.Startable;
import pja.util.StartableException;

public class SearchDepthThread extends SafeThread implements SearchThread {

	public static final long ALIVE_PULSE = 30000;
	boolean exhausted = false;
	ArrayList<ActionData> undoLog = new ArrayList<ActionData>();
	Model model;
	DepthFirstSearchMulti owner;

	static final boolean DEBUG = true;
	static int NUM = 0;
	int ID = NUM++;

	@Override
	public void reset(SearchMulti owner, Model model) {
		this.owner = (DepthFirstSearchMulti) owner;
		this.model = model;
		exhausted = false;
		try {
			setStartableState(Startable.State.IDLE);
		} catch (StartableException e) {
			throw new RuntimeException(e);
		}
		undoLog.clear();
	}

	@Override
	public void run() {
		if (DEBUG) {
			setThisThread();
		}
		long last;
		long old;
		if (DEBUG) {
			last = System.currentTimeMillis() + ALIVE_PULSE;
			old = System.currentTimeMillis();
		}

		while (!exhausted && noRequest()) {
			try {
				process();
			} catch (ImpossibleException e) {
				undoUntill();
			} catch (GoalException e) {
				// Unlike DFSMSingleThread, backtracking follows a goal, so the search goes on to
				// find better or equal models.
				owner.processModel(model, this);
				undoUntill();
			}

			Thread.yield();
			if (DEBUG && last < System.currentTimeMillis()) {
				old = System.currentTimeMillis();
				last = old + ALIVE_PULSE;
			}
			checkSuspend();
		}

		// Recycle the thread unless a state change was requested, in which
		// case the pending action data is released instead
		if (noRequest()) {
			owner.recycleThread(this);
		} else {
			for (int i = 0; i < undoLog.size(); i++) {
				model.destroyData(undoLog.get(i));
			}
		}
		reportStoped();
	}

	private void process() throws ImpossibleException, GoalException {
		ActionData action = model.getAction();
		undoLog.add(action);
		// The action is applied to this model before any hand-out. Pruning is checked only when
		// process returns true.
		if (model.process(action)) {
			if (!owner.canBeBetter(model)) {
				throw new ImpossibleException();
			}
		}
		while (action.actionsRemain()) {
			if (owner == null) {
				throw new RuntimeException("WTF Failed sanity..");
			}
			// The loop stops when no thread is free; any remaining alternatives stay with this
			// action for undoUntill.
			SearchDepthThread t = (SearchDepthThread) owner.getThread();
			if (t == null) {
				break;
			}
			Model gc = (Model) model.clone();
			gc.process(action, model);
			t.reset(owner, gc);
			try {
				t.startST();
			} catch (StartableException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void undoUntill() {
		while (undoLog.size() > 0) {
			ActionData undo = undoLog.remove(undoLog.size() - 1);
			model.undo(undo);
			if (undo.actionsRemain()) {
				// Alternatives are resumed only while the undone model can still beat the best;
				// otherwise the walk keeps unwinding toward exhaustion.
				if (owner.canBeBetter(model)) {
					model.process(undo);
					undoLog.add(undo);
					return;
				}
			}
		}

		exhausted = true;
	}

	/**
	 * Drops the owner reference and the log before the base destroy.
	 */
	@Override
	public boolean destroyST() throws StartableException {
		owner = null;
		undoLog.clear();
		return super.destroyST();
	}
}
