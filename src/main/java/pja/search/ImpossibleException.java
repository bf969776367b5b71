/*
 * Checked signal that the current branch is a dead end, prompting backtracking.
 */
package pja.search;

public class ImpossibleException extends Exception {

	private static final long serialVersionUID = 1L;
}
