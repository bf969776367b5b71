/*
 * Declares a single accessor returning the object's value as an int.
 */
package pja.util;

public interface IntegerVal {

	public int intValue();
	
}
