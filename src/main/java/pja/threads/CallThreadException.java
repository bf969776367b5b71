package pja.threads;

/**
 * Thrown to abort the execution of a "called" thread.
 */
public class CallThreadException extends RuntimeException {
}
