/*
 * Declares a type-specific equivalence test between this object and another of type T.
 */
package pja.util;

public interface Equivalent<T> {

	public boolean equivalent( T o );
	
}
