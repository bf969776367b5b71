/*
 * Checked signal from getAction that the model has reached a goal.
 */
package pja.search;

public class GoalException extends Exception {

	private static final long serialVersionUID = 1L;

}
