package pja.util;

/**
 * Thrown when a Startable can not make the requested change of state.
 */
public class StartableException extends Exception {

	/**
	 * Fixed version id, since every Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public StartableException( String message ) {
		super(message);
	}
}
