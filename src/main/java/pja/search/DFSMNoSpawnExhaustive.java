/*
 * Runs an exhaustive depth-first search over one Model on the calling thread, with no helper
 * threads. Each step takes an action from the model, logs it and applies it. ImpossibleException
 * or GoalException trigger backtracking through the undo log, and goals are first compared against
 * the best solution seen so far. The loop ends when backtracking empties the log, which sets
 * exhausted and broadcasts FINISHED, or when an IDLE state change is requested.
 */
package pja.search;

import java.util.ArrayList;

import pja.util.Startable;
import pja.util.StartableException;

public class DFSMNoSpawnExhaustive extends SearchSingle {

	boolean exhausted = false;
	ArrayList<ActionData> undoLog = new ArrayList<ActionData>();
	Model model;
	Model bestModel;

	public DFSMNoSpawnExhaustive(Model model) {
		super();
		this.model = model;
	}

	@Override
	protected void _startST() throws StartableException {
		setStartableState(Startable.State.RUNNING);

		while (!exhausted && checkRequest()) {
			try {
				process();
			} catch (ImpossibleException e) {
				undoUntill();
			} catch (GoalException e) {
				// Here a larger compareTo counts as better. A strictly better goal replaces
				// bestModel, while an equal one is still reported as FOUND but leaves the stored
				// best in place.
				if (bestModel != null) {
					int c = model.compareTo(bestModel);
					// compareTo only promises a sign, so any positive value replaces the best.
					if (c > 0) {
						bestModel = model.getBareSolution();
						broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND,
								bestModel));
					} else if (c == 0) {
						broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND,
								model.getBareSolution()));
					}
				} else {
					bestModel = model.getBareSolution();
					broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND,
							bestModel));
				}
				undoUntill();
			}
			Thread.yield();
			checkSuspend();
		}

		setStartableState(Startable.State.IDLE);
		if (exhausted) {
			broadCastEvent(new SearchEvent(SearchEvent.Type.FINISHED));
		}
	}

	// Note i'm not doing anything with asking for a suspend for now that case
	// is wierd in general
	public boolean checkRequest() {
		if (pendingChangeRequest && stateChangeRequest == Startable.State.IDLE) {
			pendingChangeRequest = false;
			return false;
		}
		return true;
	}

	public void checkSuspend() {
		if (pendingChangeRequest
				&& stateChangeRequest == Startable.State.SUSPENDED) {
			throw new RuntimeException("Suspend not yet supported");
		}
	}

	private void process() throws ImpossibleException, GoalException {
		ActionData action = model.getAction();
		undoLog.add(action);
		// A true return from process is the only point where the model is checked against the
		// best. A model that can no longer beat bestModel is abandoned as if it were impossible.
		if (model.process(action)) {
			if (bestModel != null) {
				if (!model.canBeBetter(bestModel)) {
					throw new ImpossibleException();
				}
			}
		}
	}

	/**
	 * Pops actions off the log and undoes each. An action with alternatives left is processed
	 * again and put back on the log. The walk stops there only if no best exists or the model can
	 * still beat it; otherwise it keeps unwinding. An empty log marks the search exhausted.
	 */
	private void undoUntill() {
		while (undoLog.size() > 0) {
			ActionData undo = undoLog.remove(undoLog.size() - 1);
			model.undo(undo);
			if (undo.actionsRemain()) {
				model.process(undo);
				undoLog.add(undo);
				if (bestModel != null) {
					if (model.canBeBetter(bestModel)) {
						return;
					}
				} else {
					return;
				}
			}
		}
		exhausted = true;
	}

}
