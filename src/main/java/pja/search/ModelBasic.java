/*
 * Model whose every method throws a RuntimeException. Any method a subclass leaves unoverridden
 * therefore fails loudly as soon as a search calls it.
 */
package pja.search;

public class ModelBasic implements Model {

	@Override
	public int compareTo(Model m) {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public ActionData getAction() throws ImpossibleException, GoalException {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public boolean process(ActionData action) {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public boolean process(ActionData action, Model l) {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public void undo(ActionData undo) {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public boolean canBeBetter(Model m) {
		throw new RuntimeException("Not Supported");
	}

	@Override
	public void destroyData(ActionData d) {
		throw new RuntimeException("Not Supported");
	}

	// for passing back data when it's processed by a single thread
	@Override
	public Model getBareSolution() {
		throw new RuntimeException("Not Supported");
	}

	/**
	 * Never calls super.clone, so this throws without any Cloneable check taking place.
	 */
	@Override
	public Object clone() {
		throw new RuntimeException("Not Supported");
	}
}
