/*
 * Worker thread for DFSMSingle that searches depth first from the model given in reset. At each
 * step it takes an action, and while the action has alternatives and the owner has a free thread,
 * it starts that thread on a clone given the action; this thread keeps whatever is left. It stops
 * when its branch is exhausted, a state change is requested, or the owner holds a solution. It
 * then returns itself to the owner's pool or, when a request stopped it, releases the logged
 * action data.
 */
package pja.search;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import pja.util.SafeThread;
import pja.util.Startable;
import pja.util.StartableException;

public class DFSMSingleThread extends SafeThread implements SearchThread {

	public static final long ALIVE_PULSE = 30000;
	boolean exhausted = false;
	ArrayList<ActionData> undoLog = new ArrayList<ActionData>();
	Model model;
	DFSMSingle owner;

	static final boolean DEBUG = true;
	static int NUM = 0;
	int ID = NUM++;

	/**
	 * Must run before each start: it clears the log and the exhausted flag and sets the state to
	 * IDLE, rethrowing state errors unchecked.
	 */
	@Override
	public void reset(SearchMulti owner, Model model) {
		this.owner = (DFSMSingle) owner;
		this.model = model;
		exhausted = false;
		undoLog.clear();

		try {
			setStartableState(Startable.State.IDLE);
		} catch (StartableException e) {
			throw new RuntimeException(e.toString());
		}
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

		while (!exhausted && noRequest() && !owner.hasSolution()) {
			try {
				process();

			} catch (ImpossibleException e) {
				undoUntill();
			} catch (GoalException e) {
				// No backtracking follows a goal, because the loop condition ends this thread as
				// soon as the owner holds a solution.
				owner.foundSolution(model);
			}

			// Debug heartbeat: once ALIVE_PULSE (30000 ms) has passed, prints the time and the
			// milliseconds since the last report, then re-arms.
			if (DEBUG && last < System.currentTimeMillis()) {
				System.out.println(DateFormat.getTimeInstance().format(
						new Date()));
				System.out.println("ID = " + ID + " I'm alive  "
						+ (System.currentTimeMillis() - old));
				old = System.currentTimeMillis();
				last = old + ALIVE_PULSE;
			}

			Thread.yield();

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

	/**
	 * Hands alternatives to free pool threads before this thread takes one. The action is logged
	 * only after the hand-out, so undoUntill never reverses alternatives that other threads took.
	 */
	private void process() throws ImpossibleException, GoalException {
		ActionData action = model.getAction();
		while (action.actionsRemain()) {
			SearchThread t = owner.getThread();
			if (t == null) {
				break;
			}
			// Each child gets a separate clone, prepared through process(action, model), and this
			// model is left as it was for the check below.
			Model gc = (Model) model.clone();
			gc.process(action, model);
			t.reset(owner, gc);
			try {
				t.startST();
			} catch (StartableException e) {
				throw new RuntimeException(e);
			}
		}
		// This thread takes whatever alternative is left after the hand-out; with none left its
		// branch is used up, as at a dead end.
		if (!action.actionsRemain()) {
			throw new ImpossibleException();
		}
		undoLog.add(action);
		model.process(action);
	}

	/**
	 * Pops and undoes logged actions until one still has alternatives; that action is processed
	 * again and kept on the log. No pruning is done here, and an empty log sets exhausted.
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

		exhausted = true;
	}

	/**
	 * Clears the log before the base destroy so a destroyed worker keeps no action data.
	 */
	@Override
	public boolean destroyST() throws StartableException {
		undoLog.clear();
		return super.destroyST();
	}

}
