package pja.search;

public interface Model extends Comparable<Model> {

	public int compareTo(Model best);

	/**
	 * Throws GoalException at a goal and ImpossibleException at a dead end.
	 */
	public ActionData getAction() throws ImpossibleException, GoalException;

	/**
	 * Returning true asks the search to run its canBeBetter check.
	 */
	public boolean process(ActionData action);

	public boolean process(ActionData action, Model source);

	public void undo(ActionData action);

	public boolean canBeBetter(Model best);

	public void destroyData(ActionData d);

	// for passing back data when it's processed by a single thread
	public Model getBareSolution();

	public Object clone();
}
