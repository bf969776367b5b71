/*
 * Stores TrieData items in a TrieNode keyed by each item's name, lists them all, and finds one by
 * name or throws UndefinedNodeException.
 */
package pja.storage;

import java.util.Vector;

public class TrieDataHandler {
	
	protected TrieNode base;
	
	public TrieDataHandler() {
		base = new TrieNode();
	}
	
	public void insert( TrieData d ) {
		base.insert( d.name() , d );
	}
	
	public Vector getList() {
		Vector v = new Vector();
		base.generateList(v);
		return v;
	}
	
	public TrieData find( String name ) throws UndefinedNodeException {
		return base.search(name);
	}
}
