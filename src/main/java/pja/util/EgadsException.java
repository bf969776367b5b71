package pja.util;

/**
 * General purpose exception.
 */
public class EgadsException extends RuntimeException {
}
