/*
 * Presents one object as a read-only list of Integer.MAX_VALUE entries, every index returning that
 * same object; add throws.
 */
package pja.util;

import java.util.AbstractList;

public class LoopList extends AbstractList {

	Object o;
	
	public LoopList( Object o ) {
		this.o = o;
	}
	
	@Override
	public Object get( int i ) {
		return o;
	}
	
	@Override
	public int size() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public boolean add( Object o ) {
		throw new RuntimeException("Cant add to this list..");
	}
	
}
