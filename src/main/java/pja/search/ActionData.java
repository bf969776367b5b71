package pja.search;

/**
 * The searches keep reapplying the same object after undo until actionsRemain returns false.
 */
public interface ActionData {

	/**
	 * Elligent method for telling weather there are actions remaining on this Stack
	 * */
	boolean actionsRemain();

}
